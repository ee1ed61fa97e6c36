// Small replacement for the mini-game apk downloader library (own code, not the library):
// downloads an apk over HttpURLConnection on a background thread into the app's files folder.
package com.chuanqu.minigame;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApkDownloaderAPI {
    private static final String TAG = "ApkDownloaderAPI";

    private static final ApkDownloaderAPI instance = new ApkDownloaderAPI();
    /** Urls whose download is running. */
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    private ApkDownloaderAPI() {
    }

    public static ApkDownloaderAPI getInstance() {
        return instance;
    }

    /** Where download1 writes the apk of {@code name}. */
    public File getApkFile(Context context, String name) {
        return new File(context.getFilesDir(), "apk/" + name + ".apk");
    }

    public boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    /**
     * Downloads url to getApkFile(context, name) (through a temp file, renamed when complete).
     * Does nothing while the same url is already downloading.
     */
    public void download1(Context context, String id, String name, String url, int flag) {
        Log.d(TAG, "download1() called with: id = [" + id + "], name = [" + name + "], url = [" + url + "], flag = [" + flag + "]");
        if (!downloading.add(url)) {
            Log.d(TAG, "download1: 正在下载 " + url);
            return;
        }
        final File target = getApkFile(context, name);
        new Thread(() -> {
            File temp = new File(target.getPath() + ".tmp");
            try {
                target.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    in.transferTo(out);
                } finally {
                    connection.disconnect();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("rename failed: " + target);
                }
                Log.d(TAG, "download1: 下载完成 " + target);
            } catch (IOException e) {
                temp.delete();
                Log.e(TAG, "download1: 下载失败 " + url, e);
            } finally {
                downloading.remove(url);
            }
        }, "apk-download").start();
    }
}
