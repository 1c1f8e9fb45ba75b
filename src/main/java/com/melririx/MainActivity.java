/*
 * The app's only activity: React Native renders the JavaScript component "melririx" inside it.
 */
package com.melririx;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * The name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    return "melririx";
  }
}
