/*
 * Reads a whole asset file into one string.
 */
package com.lanrenia.minigame.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {
    private static final String TAG = "AssetsUtil";

    /**
     * The text of the asset file (UTF-8), or "" when it cannot be read.
     */
    public static String getAssetsJson(String name, Context context) {
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream, so the loop copies chunks of up to 4096 bytes
            // until the file ends.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps intact any multi-byte UTF-8 character that spans a
            // chunk boundary.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "getAssetsJson: " + name + " " + e.getMessage());
            return "";
        }
    }
}
