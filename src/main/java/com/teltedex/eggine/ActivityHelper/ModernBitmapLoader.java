package com.teltedex.eggine.ActivityHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltedex.eggine.Eggine;

/**
 *	Bitmap loader for devices above SDK level 3
 *	Density scaling is turned off, so the pixels match the texture maps on every screen
 */
final class ModernBitmapLoader extends BitmapLoader {
	@Override
	public final Bitmap decode(final int id, final BitmapFactory.Options opts) {
		opts.inScaled = false;
		return BitmapFactory.decodeResource(Eggine.getInstance().activity.getResources(), id, opts);
	}
}
