package com.teltedex.eggine.ActivityHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltedex.eggine.Eggine;

/**
 *	Basic bitmap loader not using any modern toys
 *	Used on devices with SDK level 3 or lower
 */
final class LegacyBitmapLoader extends BitmapLoader {
	@Override
	public final Bitmap decode(final int id, final BitmapFactory.Options opts) {
		// Decoding goes through the engine activity's resources, so that activity must be set
		// before any decode.
		return BitmapFactory.decodeResource(Eggine.getInstance().activity.getResources(), id, opts);
	}
}
