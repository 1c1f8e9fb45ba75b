/*
 * Reports device facts to React Native in two ways: as constants fixed when the module is
 * registered, and as promise-based queries for the phone or tablet form factor. The form factor
 * comes from the string resource device_type, which is read once and kept in static fields shared
 * by every instance. That string is then mapped to the DeviceType enum, and every phone and tablet
 * check goes through the cached value. getConstants gathers name, OS, hardware and identifier
 * values. It falls back to Unknown for the device name when no Bluetooth adapter exists or the
 * lookup throws.
 */
package com.melririx.modules.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.melririx.R;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class DeviceUtilsModule extends ReactContextBaseJavaModule {

    private static final String TAG = DeviceUtilsModule.class.getName();

    private final Context context;

    public DeviceUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "DeviceUtilsModule";
    }

    @ReactMethod
    public void isTablet(Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        // The flag is sent here as the string "true" or "false", whereas getConstants stores the
        // same flag as a boolean.
        writableMap.putString("isTablet", String.valueOf(DeviceUtilsModule.isTablet(this.context)));
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void isPhone(Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("isPhone", String.valueOf(DeviceUtilsModule.isPhone(this.context)));
        promise.resolve(writableMap);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();

        String deviceName = "Unknown";

        try {
            // The Bluetooth adapter name serves as the device name; an exception here is logged
            // and leaves deviceName as Unknown.
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

            if (myDevice != null) {
                deviceName = myDevice.getName();
            }
        }
        catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        constants.put("deviceName", deviceName);
        constants.put("systemName", "Android");
        constants.put("systemVersion", Build.VERSION.RELEASE);
        constants.put("model", Build.MODEL);
        // deviceId carries the board name from Build.BOARD, while uniqueId below carries the
        // Settings.Secure ANDROID_ID.
        constants.put("deviceId", Build.BOARD);
        constants.put("uniqueId", Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        constants.put("systemManufacturer", Build.MANUFACTURER);
        constants.put("isTablet", DeviceUtilsModule.isTablet(this.context));
        constants.put("isPhone", DeviceUtilsModule.isPhone(this.context));
        return constants;
    }

    public enum DeviceType {
        SmallPhone,
        Phone,
        Tablet7inch,
        Tablet10inch
    }

    /**
     * These caches are filled lazily on the first lookup. Being static, they outlive any single
     * module instance, and nothing here resets them.
     */
    private static DeviceType deviceType = null;
    private static String deviceTypeAsString = null;

    private static DeviceType getDeviceTypeFromResources(Context context) {
        // Any resource value other than the four listed falls through the switch and keeps this
        // Phone default; for example, "desktop" counts as a phone.
        DeviceType deviceType = DeviceType.Phone;
        switch (getDeviceTypeAsString(context)) {
            case "smallPhone":
                deviceType = DeviceType.SmallPhone;
                break;

            case "phone":
                deviceType = DeviceType.Phone;
                break;

            case "tablet7inch":
                deviceType = DeviceType.Tablet7inch;
                break;

            case "tablet10inch":
                deviceType = DeviceType.Tablet10inch;
                break;
        }
        return deviceType;
    }

    private static DeviceType getDeviceType(Context context) {
        if (deviceType == null) {
            deviceType = getDeviceTypeFromResources(context);
        }

        return deviceType;
    }

    private static String getDeviceTypeAsString(Context context) {
        if (deviceTypeAsString == null) {
            // The first Context passed in decides the cached string for as long as this class
            // stays loaded.
            deviceTypeAsString = context.getString(R.string.device_type);
        }

        return deviceTypeAsString;
    }

    private static boolean isSmallPhone(Context context) {
        return DeviceUtilsModule.getDeviceType(context) == DeviceType.SmallPhone;
    }

    private static boolean isNormalPhone(Context context) {
        return DeviceUtilsModule.getDeviceType(context) == DeviceType.Phone;
    }

    /**
     * SmallPhone and Phone count as phones, and Tablet7inch and Tablet10inch as tablets. For any
     * resolved type, exactly one of isPhone and isTablet is therefore true.
     */
    private static boolean isPhone(Context context) {
        return isSmallPhone(context) || isNormalPhone(context);
    }

    private static boolean isTablet7Inch(Context context) {
        return DeviceUtilsModule.getDeviceType(context) == DeviceType.Tablet7inch;
    }

    private static boolean isTablet10Inch(Context context) {
        return DeviceUtilsModule.getDeviceType(context) == DeviceType.Tablet10inch;
    }

    private static boolean isTablet(Context context) {
        return isTablet7Inch(context) || isTablet10Inch(context);
    }
}
