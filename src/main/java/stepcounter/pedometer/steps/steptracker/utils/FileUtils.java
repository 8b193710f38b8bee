/*
 * Provides path and byte-level file helpers around a cache directory that is chosen once when the
 * class loads. The static block prefers the app's external cache directory and falls back to the
 * system download cache directory when that is null; getCachePath joins sub-paths onto it.
 * writeBytes and readBytes move whole files as byte arrays. getFileName and getParentPath split a
 * path at its last separator.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File utils to read and write files
 *
 */
public class FileUtils {

    private static String cacheDir;

    static {
        // This runs on first use of the class, so bbase.getContext() must already return a usable
        // context. Later changes in external storage are not picked up, because cacheDir is never
        // reassigned.
        if (bbase.getContext().getApplicationContext().getExternalCacheDir() == null) {
            cacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
        } else {
            cacheDir = bbase.getContext().getApplicationContext().getExternalCacheDir().getAbsolutePath();
        }
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getCachePath(String subPath) {
        // Example: with cacheDir "/x/cache" and subPath "img/a.png", the result is
        // "/x/cache/img/a.png". A null subPath becomes the text "null".
        return String.format("%s%s%s", cacheDir, File.separator, subPath);
    }

    public static String getFileName(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            // Example: "/a/b/c.txt" gives "c.txt". A path without a separator, and a null or empty
            // path, are returned unchanged.
            int end = fullPath.lastIndexOf(File.separator);
            if (end >= 0) {
                fullPath = fullPath.substring(end + 1, fullPath.length());
            }
        }
        return fullPath;
    }

    public static String getParentPath(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            int end = fullPath.lastIndexOf(File.separator);
            if (end >= 0) {
                // Example: "/a/b/c.txt" gives "/a/b", and "/c.txt" gives an empty string. A path
                // without a separator is returned unchanged.
                fullPath = fullPath.substring(0, end);
            }
        }
        return fullPath;
    }

    public static long getFileSize(File file) {
        long size = 0;

        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            // Returns 0 for a null or missing file and for any IOException. The size comes from
            // the file channel, so no content is read.
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                size = fc.size();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            size = 0;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (fc != null) fc.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return size;
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        boolean ret = false;

        // Parent directories are created and any existing file is deleted before writing. Returns
        // true only after both write and flush succeed.
        File parent = new File(getParentPath(path));
        if (!parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }

        File file = new File(path);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.flush();
            ret = true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            ret = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return ret;
    }

    public static byte[] readBytes(String path) {
        byte[] bytes = null;

        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The buffer is sized to the file length read through the channel and is filled by
                // a single read call. When the file does not exist, null is returned.
                bytes = new byte[(int) inputStream.getChannel().size()];
                inputStream.read(bytes);
                inputStream.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return bytes;
    }

    public static boolean fileExists(String filePath) {
        // Null or empty paths return false without touching the file system.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
