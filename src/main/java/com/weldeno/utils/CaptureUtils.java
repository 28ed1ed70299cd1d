/*
 * Draws a part of a view tree into a PNG in the app's pictures folder and returns the file's path.
 */
package com.weldeno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of a part of a window.
 */
public final class CaptureUtils {

    private CaptureUtils() {
    }

    /** Draws the window's root into a PNG the size of target, at target's place; returns the file's path, or null. */
    public static String capture(Context context, View root, View target) {
        // The size is at least 1 by 1, because createBitmap rejects zero when the target has not
        // been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] rootAt = new int[2];
        int[] targetAt = new int[2];
        root.getLocationInWindow(rootAt);
        target.getLocationInWindow(targetAt);
        // Shifting by the root's offset from the target puts the target's top-left corner at the
        // bitmap's origin; e.g. a root at (0,0) and a target at (40,100) draw the root moved by
        // (-40,-100).
        canvas.translate(rootAt[0] - targetAt[0], rootAt[1] - targetAt[1]);
        root.draw(canvas);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when external files are unavailable; the time in the name
        // keeps each picture separate.
        File file = new File(dir != null ? dir : context.getFilesDir(), "account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("CaptureUtils", "capture failed: " + e);
            return null;
        } finally {
            // The bitmap is recycled whether or not the write worked, after compress is done with
            // it.
            bitmap.recycle();
        }
    }
}
