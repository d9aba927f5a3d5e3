/*
 * Handles uncaught exceptions by saving the stack trace, when the handler is enabled and has a
 * context, as a timestamped text file in a per-package error folder under public Documents. Below
 * API 30 the file is written directly. From API 30 a pending MediaStore entry is inserted, the
 * bytes are streamed into it, and on success it is published. Whether or not anything was written,
 * the process is then killed.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util4.Utils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static volatile CrashHandler instance;
    public Context context;
    public boolean enabled;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (this.enabled && ex != null) {
            String message = AppUtils.getStackTraceString(ex);
            if (this.context != null && message != null) {
                File docDirectory = Environment.getExternalStoragePublicDirectory("Documents");
                String dirPath = docDirectory.getAbsolutePath();
                String errorDir = dirPath + "/" + this.context.getPackageName() + "/error/";
                long time = System.currentTimeMillis();
                // The name has second resolution, so two crashes within the same second map to the
                // same file name.
                String fileName = "Crash_" + TimeUtil.formatDate(time, "yyyy_MM_dd_HH_mm_ss");
                File file = new File(errorDir, Utils.concat(fileName, ".txt"));
                String filePath = file.getAbsolutePath();
                if (Build.VERSION.SDK_INT < 30) {
                    AppUtils.createFile(filePath, true);
                    AppUtils.writeStringToFile(message, file, false);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("title", fileName);
                    values.put("_display_name", file.getName());
                    String relativePath = AppUtils.getRelativeStoragePath(filePath);
                    // The MediaStore branch writes only when the helper returns a relative path
                    // that differs from the absolute one; otherwise nothing is saved.
                    if (!AppUtils.objectEquals(filePath, relativePath)) {
                        values.put("relative_path", relativePath);
                        values.put("mime_type", "text/plain");
                        values.put("_size", message.length());
                        values.put("date_added", time / 1000L);
                        values.put("date_modified", time / 1000L);
                        // The expiry is 86,400,000 ms (24 h) after now, in seconds, so a pending
                        // entry left by a failed write lapses after a day.
                        values.put("date_expires", (time + 86400000L) / 1000L);
                        // A pending entry stays hidden from other apps while its bytes are
                        // written.
                        values.put("is_pending", 1);
                        ContentResolver contentResolver = this.context.getContentResolver();
                        Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                        if (uri != null) {

                            byte[] bytes = message.getBytes();
                            OutputStream os = null;
                            InputStream ins = null;
                            boolean written = false;

                            try {
                                os = contentResolver.openOutputStream(uri);
                                ins = new ByteArrayInputStream(bytes);
                                AppUtils.copyStream(ins, os);
                                written = true;
                            } catch (IOException e) {
                                boolean inCompany = Logger.inCompany;
                            } finally {
                                AppUtils.closeStream(ins);
                                AppUtils.closeStream(os);

                            }

                            // Only after a successful copy is the pending flag cleared and the
                            // expiry removed, which makes the file visible and permanent.
                            if (written) {
                                values.clear();
                                values.put("is_pending", 0);
                                values.putNull("date_expires");
                                contentResolver.update(uri, values, null, null);
                            }
                        }
                    }
                }
            }
        }
        // This runs on every path, so the crashed process ends here instead of returning.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
