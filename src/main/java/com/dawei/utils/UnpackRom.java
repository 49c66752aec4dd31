package com.dawei.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnpackRom {
	/**
	 * Copies the asset romName into the files folder, unless a copy is already there, and sets
	 * Constant.ROMPATH to it. When the asset can't be read, ROMPATH is null.
	 */
	public static void unpackTheRom(Context context, String romName) {
		File rom = new File(context.getFilesDir(), romName);
		// Cleared first, so a failed copy leaves ROMPATH null instead of a path from an earlier
		// call.
		Constant.ROMPATH = null;
		// A file already present is kept unchanged, even if it differs from the asset.
		if (!rom.exists()) {
			try (InputStream in = context.getAssets().open(romName);
					OutputStream out = new FileOutputStream(rom)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} catch (IOException e) {
				return;
			}
		}
		Constant.ROMPATH = rom.getPath();
	}
}
