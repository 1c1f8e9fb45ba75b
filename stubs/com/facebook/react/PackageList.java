// Stand-in for the PackageList that React Native's autolinking generates: this build links no
// third-party native packages, so the list starts empty and the host adds its own packages to it.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * Empty here; React Native's list holds MainReactPackage.
     */
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
