// Stand-in for React Native's ReactInstanceManager: builds the ReactApplicationContext and the
// modules of every package when the React activity starts, and tells the context which activity
// is resumed. No JS engine runs here: the JS side (the example, a test) reaches the modules
// through the context's CatalystInstance.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final boolean mUseDeveloperSupport;
    private final String mJSMainModulePath;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages,
                         boolean useDeveloperSupport, String jsMainModulePath) {
        mApplication = application;
        mPackages = packages;
        mUseDeveloperSupport = useDeveloperSupport;
        mJSMainModulePath = jsMainModulePath;
    }

    /**
     * Builds the context synchronously on the caller's thread here, whereas React Native's does so
     * on a background thread and reports it to listeners later.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstance(modules));
        mCurrentReactContext = context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public boolean getUseDeveloperSupport() {
        return mUseDeveloperSupport;
    }

    public String getJSMainModulePath() {
        return mJSMainModulePath;
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        mCurrentReactContext.onHostDestroy(activity);
    }
}
