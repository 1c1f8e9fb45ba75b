// Stand-in for React Native's CatalystInstance, the bridge between the native modules and JS. No JS
// engine runs on a JVM, so the JS side (the example, a test) uses it directly: it calls a module by
// the name that getName returns and a @ReactMethod by its name, the bridge adding the promise last
// and turning JSONArray arguments into ReadableArray; it reads a module's constants; and it attaches
// its own JavaScriptModule implementations, such as DeviceEventManagerModule.RCTDeviceEventEmitter,
// to receive what the modules send.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstance {
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final Map<Class<?>, JavaScriptModule> mJSModules = new HashMap<>();

    public CatalystInstance(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String moduleName) {
        NativeModule module = mNativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        return module;
    }

    public Map<String, Object> getConstants(String moduleName) {
        return ((ReactContextBaseJavaModule) getNativeModule(moduleName)).getConstants();
    }

    public PromiseImpl callNativeMethod(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = getNativeModule(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                PromiseImpl promise = new PromiseImpl();
                Object[] values = Arrays.copyOf(args, args.length + 1);
                values[args.length] = promise;
                for (int i = 0; i < args.length; i++) {
                    if (values[i] instanceof JSONArray) {
                        values[i] = new ReadableArray((JSONArray) values[i]);
                    }
                }
                method.invoke(module, values);
                return promise;
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    public <T extends JavaScriptModule> void attachJSModule(Class<T> jsInterface, T implementation) {
        mJSModules.put(jsInterface, implementation);
    }

    boolean isJSAttached() {
        return !mJSModules.isEmpty();
    }

    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Gives null for an interface that nothing attached, unlike React Native, which always
        // returns a proxy that forwards calls to JS.
        return jsInterface.cast(mJSModules.get(jsInterface));
    }
}
