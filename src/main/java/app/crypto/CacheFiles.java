/*
 * Builds paths for files kept in one subdirectory of the app cache directory, and rewrites names
 * into file names through a chain of literal replacements. getCacheFile joins the path from
 * getCachePath with a name, a separator string, a version and the shared extension. getCachePath
 * makes sure the subdirectory exists through getCacheSubDir, so each call to either method may
 * touch the file system.
 */
package app.crypto;

import android.content.Context;

import com.ralrivia.cctool.app.App;

import java.io.File;

import app.core.common.StringDecoder;

public class CacheFiles {
	/**
	 * Appended last to every name built by getCacheFile.
	 */
	public static final String extension = StringDecoder.decode(new byte[] {}, new byte[] {});

	public static String getCachePath() {
		// The directory is checked and created again on each call; no File is kept between calls.
		return getCacheSubDir(App.getApp(), StringDecoder.decode(new byte[] {}, new byte[] {})).getAbsolutePath();
	}

	public static File getCacheFile(String fileName, String version) {
		// The parts are joined as name, separator, version, extension, in that order. The file
		// itself is not created here.
		return new File(getCachePath(), fileName + StringDecoder.decode(new byte[] {}, new byte[] {}) + version + extension);
	}

	// Creates the directory under the cache dir, replacing a plain file of the same name
	private static File getCacheSubDir(Context context, String subDirName) {
		File subDir = new File(context.getCacheDir(), subDirName);
		// The result of mkdirs is ignored, so if creation fails the File is still returned.
		if (!subDir.exists())
			subDir.mkdirs();
		else if (subDir.isFile()) {
			// A plain file at this path would stop mkdirs, so it is deleted first.
			subDir.delete();
			subDir.mkdirs();
		}
		return subDir;
	}

	public static String sanitizeFileName(String fileName) {
		// Each replace swaps every occurrence of one literal, and the steps run left to right, so
		// a later step also sees text produced by earlier ones. A null name throws
		// NullPointerException.
		return fileName.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}))
				.replace(" ", StringDecoder.decode(new byte[] {}, new byte[] {}));
	}
}
