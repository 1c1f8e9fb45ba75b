/*
 * Runs DeviceUtilsModule on a sw600dp screen, where it must report a tablet: the isTablet constant
 * is true, and the two methods resolve with the strings "true" and "false", the reverse of
 * AppTest's phone results.
 */
package com.melririx;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DeviceUtilsModule keeps the device type for the process, so this screen runs in its own fork. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletTest {
  @Test
  public void deviceUtilsModuleReportsTablet() throws Exception {
    // MainActivity must be set up first so the bridge that AppTest.js reads exists.
    Robolectric.buildActivity(MainActivity.class).setup();
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    assertEquals(true, AppTest.js(app).getConstants("DeviceUtilsModule").get("isTablet"));
    assertEquals("true", ((WritableMap) AppTest.js(app).callNativeMethod("DeviceUtilsModule", "isTablet").getValue()).getString("isTablet"));
    assertEquals("false", ((WritableMap) AppTest.js(app).callNativeMethod("DeviceUtilsModule", "isPhone").getValue()).getString("isPhone"));
  }
}
