/*
 * Builds the absolute path of one fixed file inside the app's private files directory.
 */
package app.storage.files;

import android.content.Context;

import java.io.File;

import app.core.common.StringDecoder;

public abstract class FilePaths {
   private static final String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String className = FilePaths.class.getName();

   /**
    * The path is rebuilt on each call; the file is neither created nor checked.
    */
   public static final String getFilePath(Context context) {
      return new File(context.getFilesDir(), fileName).getAbsolutePath();
   }
}
