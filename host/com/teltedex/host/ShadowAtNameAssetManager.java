/*
 * Part of the Android host set-up (Robolectric): Android's resource-name parser skips a leading
 * '@', as in getIdentifier("@layout/main", null, pkg), and Robolectric's does not. This shadow
 * drops the '@' before Robolectric looks the name up.
 */
package com.teltedex.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAtNameAssetManager extends ShadowArscAssetManager14 {
    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        return ShadowArscAssetManager10.nativeGetResourceIdentifier(ptr, plain, defType, defPackage);
    }
}
