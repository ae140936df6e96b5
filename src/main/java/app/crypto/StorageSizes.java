/*
 * Reports total and free byte counts for the data, external and download cache partitions through
 * StatFs, and formats a byte count for display. Each size is the block size times a block count.
 * The external queries return -1 when isExternalStorageAvailable is false. hasExternalSpaceFor and
 * getAvailableSize rely on those checks.
 */
package app.crypto;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

import app.core.common.StringDecoder;

public class StorageSizes {
	public static long getDataTotalSize() {
		StatFs lStatFs = new StatFs(Environment.getDataDirectory().getPath());
		// The cast comes before the multiply because both getters return int. For example, 4096
		// bytes × 1,000,000 blocks would overflow int.
		return (long) lStatFs.getBlockSize() * lStatFs.getBlockCount();
	}

	public static String formatSize(long size) {
		// Zero and negative sizes, including the -1 from the external queries, take this early
		// return, which also keeps log10 defined.
		if (size <= 0)
			return StringDecoder.decode(new byte[] {}, new byte[] {});

		String[] lUnits = new String[] { StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}),
				StringDecoder.decode(new byte[] {}, new byte[] {}) };
		// This is floor(log base 1024 of size). For 1536, log10 gives 3.186 / 3.010 ≈ 1.06, which
		// truncates to 1, so 1536 / 1024 = 1.5 is formatted with the unit at index 1.
		int lDigitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat(StringDecoder.decode(new byte[] {}, new byte[] {})).format(size / Math.pow(1024, lDigitGroups)) + lUnits[lDigitGroups];
	}

	public static long getDataAvailableSize() {
		StatFs lStatFs = new StatFs(Environment.getDataDirectory().getPath());
		return (long) lStatFs.getBlockSize() * lStatFs.getAvailableBlocks();
	}

	public static long getExternalAvailableSize() {
		if (!isExternalStorageAvailable())
			return -1;

		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
	}

	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		// Calling equals on the decoded constant rather than on the state avoids a
		// NullPointerException if the state is null.
		return StringDecoder.decode(new byte[] {}, new byte[] {}).equals(extStorageState);
	}

	public static long getExternalTotalSize() {
		if (!isExternalStorageAvailable())
			return -1;

		StatFs lStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) lStatFs.getBlockSize() * lStatFs.getBlockCount();
	}

	public static boolean hasExternalSpaceFor(long size) {
		long lSize = getExternalAvailableSize();
		// A result of -1 or 0 means no space. The request must be strictly smaller than the free
		// bytes, so a size equal to the free count returns false.
		return lSize > 0 && size < lSize;
	}

	public static long getDownloadCacheAvailableSize() {
		StatFs lStatFs = new StatFs(Environment.getDownloadCacheDirectory().getPath());
		return (long) lStatFs.getBlockSize() * lStatFs.getAvailableBlocks();
	}

	public static long getAvailableSize(Context pContext) {
		// Uses the external volume's free bytes when isExternalStorageAvailable holds, and
		// otherwise falls back to the data partition.
		if (isExternalStorageAvailable()) {
			String lStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
			StatFs lStatFs = new StatFs(lStorage);
			return (long) lStatFs.getBlockSize() * lStatFs.getAvailableBlocks();
		} else
			return getInternalAvailableSize();
	}

	public static long getInternalAvailableSize() {
		StatFs lStatFs = new StatFs(Environment.getDataDirectory().getPath());
		// Same query as getDataAvailableSize.
		return (long) lStatFs.getBlockSize() * lStatFs.getAvailableBlocks();
	}
}
