package com.teltedex.tikijeweled.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw resources as text.
 */
public final class ResourceLoader {
	/**
	 * Returns the whole text of the raw resource with the given id.
	 */
	public static String load(Resources res, int id) {
		try {
			InputStream in = res.openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new Resources.NotFoundException("Cannot read raw resource " + id);
		}
	}
}
