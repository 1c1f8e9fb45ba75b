/*
 * Prepares on-disk content before the app runs and supplies the React Native host. At startup,
 * onCreate copies a bundled SQLite database out of the assets if it is absent. It then moves
 * cached "sections" and "videos" directories into permanent files storage, renames section
 * directories to short numbered names, and registers Appboy lifecycle callbacks. The file steps
 * run in that order because the section renames act on files/sections, which the cache move may
 * have just created. File-step failures are logged rather than thrown.
 */
package com.melririx;

import android.app.Application;
import android.util.Log;

import com.appboy.AppboyLifecycleCallbackListener;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.melririx.modules.assets.AssetsPackage;
import com.melririx.modules.device.DeviceUtilsPackage;
import com.melririx.modules.video.VideoPackage;

import io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private static String TAG = MainApplication.class.getName();

  /**
   * The host is created once per application and returned by getReactNativeHost. It fixes the
   * package list and the JS entry module.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support follows the generated DEBUG flag, which Boolean.parseBoolean(null) makes
      // false.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Starts from the generated package list and appends four packages registered by hand.
      List<ReactPackage> packages = new PackageList(this).getPackages();

      packages.add(new RNFirebaseAnalyticsPackage());
      packages.add(new VideoPackage());
      packages.add(new AssetsPackage());
      packages.add(new DeviceUtilsPackage());

      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();

    copyDbFile();
    moveCacheContent();
    moveSections();

    registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  private void moveSections() {
    // Each call renames files/sections/<id> to files/sections/<number> when the old name exists.
    // On later launches a source that is gone is skipped, so these calls are cheap to repeat.
    moveFilesDirectory("sections/47a8e804-d4a5-4daa-bda0-7126c4c71454", "sections/0");
    moveFilesDirectory("sections/b2d25fcc-6e12-4898-9966-9b5addfcfafb", "sections/1");
    moveFilesDirectory("sections/0a7c295e-e916-48d6-a97f-2c85fdad381f", "sections/2");
    moveFilesDirectory("sections/742acf54-367a-499f-84b0-6b0ab8cc5b56", "sections/3");
    moveFilesDirectory("sections/e4431321-8c1d-4ae1-a613-f89fcc7fcc77", "sections/4");
    moveFilesDirectory("sections/717f8e24-b84e-4dff-bfe4-dcdca64b1cfe", "sections/6");
    moveFilesDirectory("sections/4e9f67bf-18f4-4916-8f3b-8dfcf439261a", "sections/7");
    moveFilesDirectory("sections/d5028574-08e4-44aa-81be-e121cd5ec97d", "sections/8");
    moveFilesDirectory("sections/708d8790-ed9c-448d-a960-b9d958b56fb5", "sections/9");
    moveFilesDirectory("sections/d900bc38-7f31-4ec7-b6ae-ceba8602eb92", "sections/10");
    moveFilesDirectory("sections/adfd8efc-7464-47da-b9c3-7d5096437117", "sections/11");
    moveFilesDirectory("sections/9f4f863e-55e9-40f9-b6a9-766ce1fb23cc", "sections/12");
    moveFilesDirectory("sections/90241ce4-bf7d-402e-bc3c-c9ff5ee14261", "sections/13");
    moveFilesDirectory("sections/251124e6-7d2c-4f09-b326-b3a308d2c850", "sections/14");
  }

  /**
   * Both paths are relative to getFilesDir(). A missing source is ignored without a log. renameTo
   * can fail, for instance when the destination already exists; that is only logged, and the
   * source stays put.
   */
  private void moveFilesDirectory(String from, String to) {
    File sourceDirectory = new File(getFilesDir(), from);
    File destinationDirectory = new File(getFilesDir(), to);
    if (sourceDirectory.exists()) {
      boolean result = sourceDirectory.renameTo(destinationDirectory);
      if (!result) {
        Log.i(TAG, "Can't move '" + from + "' directory.");
      }
    }
  }

  private void moveCacheContent() {
    moveCacheToFiles("sections");
    moveCacheToFiles("videos");
  }

  /**
   * Moves getCacheDir()/name to getFilesDir()/name with one rename, so the contents move as a
   * whole without copying. It follows the same skip and log rules as moveFilesDirectory.
   */
  private void moveCacheToFiles(String name) {
    File sourceDirectory = new File(getCacheDir(), name);
    File destinationDirectory = new File(getFilesDir(), name);
    if (sourceDirectory.exists()) {
      boolean result = sourceDirectory.renameTo(destinationDirectory);
      if (!result) {
        Log.i(TAG, "Can't move '" + name + "' directory.");
      }
    }
  }

  private void copyDbFile() {
    // The copy runs only when no file is at the app's database path for content.sqlite.
    File dbFile = getDatabasePath("content.sqlite");

    if (!dbFile.exists()) {

      // mkdirs also returns false when the directory already exists, so this log can appear on a
      // normal run; the copy proceeds either way.
      boolean result = dbFile.getParentFile().mkdirs();

      if (!result) {
        Log.i(TAG, "Unable to create directory for db file");
      }

      // The copy is written beside the database and takes its name only once it is whole, so a
      // failed or cut-off copy is made again at the next launch.
      File partFile = new File(dbFile.getPath() + ".part");
      InputStream inputStream = null;
      FileOutputStream outputStream = null;
      try {
        outputStream = new FileOutputStream(partFile);

        inputStream = getAssets().open("content.sqlite");

        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        int length = inputStream.read(buffer);
        while (length > 0) {
          outputStream.write(buffer, 0, length);
          length = inputStream.read(buffer);
        }
        // Closed before the rename so every byte is written under the part name before it becomes
        // the database.
        outputStream.close();
        if (!partFile.renameTo(dbFile)) {
          Log.i(TAG, "Unable to rename the copied db file");
        }
      } catch (IOException exception) {
        // An IOException skips the rename, leaving at most the part file.
        Log.e(TAG, exception.getMessage(), exception);
      } finally {
        // These closes cover the failure path; after success, closing the output stream again has
        // no effect.
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException exception) {
            Log.e(TAG, exception.getMessage(), exception);
          }
        }

        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException exception) {
            Log.e(TAG, exception.getMessage(), exception);
          }
        }
      }


    }

  }
}
