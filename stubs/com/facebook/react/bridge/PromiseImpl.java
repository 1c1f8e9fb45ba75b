// Stand-in for React Native's PromiseImpl: the promise that the bridge hands a module for a JS
// call, keeping how it was settled for the JS side to read.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private boolean mSettled;
    private boolean mResolved;
    private Object mValue;
    private String mCode;
    private String mMessage;

    @Override
    public void resolve(Object value) {
        settle(true, value, null, null);
    }

    @Override
    public void reject(String code, String message) {
        settle(false, null, code, message);
    }

    @Override
    public void reject(Throwable throwable) {
        settle(false, null, "EUNSPECIFIED", throwable.getMessage());
    }

    private void settle(boolean resolved, Object value, String code, String message) {
        // A later resolve or reject overwrites the earlier outcome here; React Native's promise
        // ignores calls after the first.
        mSettled = true;
        mResolved = resolved;
        mValue = value;
        mCode = code;
        mMessage = message;
    }

    public boolean isResolved() {
        return mSettled && mResolved;
    }

    public Object getValue() {
        return mValue;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return !mSettled ? "pending" : mResolved ? "resolved " + mValue : "rejected " + mCode + ": " + mMessage;
    }
}
