/*
 * Builds one decoder as soon as the class loads, chosen by the device SDK level, and sends every
 * static decodeResource call to it; subclasses supply decode.
 */
package com.teltedex.eggine.ActivityHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public abstract class BitmapLoader {
	private static BitmapLoader instance;
	
	static {
		// Choose a loader based on the device's SDK level
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			instance = new ModernBitmapLoader();
		} else {
			instance = new LegacyBitmapLoader();
		}
	}

	public static Bitmap decodeResource(int resourceId, BitmapFactory.Options opts) {
		return instance.decode(resourceId, opts);
	}
	
	public abstract Bitmap decode(int resourceId, BitmapFactory.Options opts);
}
