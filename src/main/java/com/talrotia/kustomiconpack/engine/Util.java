/*
 * Saves icon bitmaps as PNG files under a folder in external storage and announces each file to
 * another app by broadcast intent, sending a variable name and the file's path. A boolean "Share"
 * preference, stored under the app's package name, decides whether a .nomedia marker sits in the
 * KustomIcons folder. writeBitmapToFile only creates that marker, while deleteNoMediaAndUpdatePref
 * creates or deletes it to match the preference. forceUpdateVariables sends the variable again for
 * every file already in the icons folder. drawableToBitmap turns any Drawable into a Bitmap that
 * can be written.
 */
package com.talrotia.kustomiconpack.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import roboguice.util.Ln;

public class Util {

    public static final String STORAGE_APPNAME = "/KustomIcons";
    public static final String STORAGE_ALBUMART = "/Icons/";
    public static final String KUSTOM_PREFIX = "$br(kustomicons,";
    public static final String KUSTOM_SUFFIX = ")$";
    private static final String KUSTOM_NAME = "kustomicons";
    /**
     * Read once when the class loads, so every path below uses the storage root as it was at that
     * moment.
     */
    private static final String STORAGE_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Ends in a slash, so callers append a bare file name, as forceUpdateVariables does.
     */
    public static final String PATH_TO_MY_SHIT = STORAGE_LOCATION + STORAGE_APPNAME + STORAGE_ALBUMART;
    /**
     * The 36 characters, digits then uppercase letters, that randomString draws from.
     */
    private static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random random = new Random();
    // Kustom Variable
    private static final String KUSTOM_ACTION = "org.kustom.action.SEND_VAR";
    /**
     * Extra keys of the broadcast built in sendVariable; EXT_NAME carries KUSTOM_NAME as the
     * sender's name.
     */
    private static final String KUSTOM_ACTION_VAR_NAME = "org.kustom.action.VAR_NAME";
    private static final String KUSTOM_ACTION_VAR_VALUE = "org.kustom.action.VAR_VALUE";
    private static final String KUSTOM_ACTION_EXT_NAME = "org.kustom.action.EXT_NAME";

    /**
     * Any exception is caught and printed, so the method returns normally even when nothing was
     * written.
     */
    public static void writeBitmapToFile(Context context, Bitmap bmp, String path) {
        // create the parent directory if it is missing
        File file = new File(path);
        File dir = new File(file.getParent());
        if (file.getParent() != null) {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        FileOutputStream fos = null;
        try {
            // The .nomedia file goes one level above the bitmap's folder, so for PATH_TO_MY_SHIT
            // files it lands in the KustomIcons folder that deleteNoMediaAndUpdatePref manages, and
            // only while the "Share" preference is false.
            File nomedia = new File(dir.getParent(), ".nomedia");
            if (!nomedia.exists() && !getShareablePreference(context)) {
                nomedia.createNewFile();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, and "Share" defaults to false, so on a fresh install the .nomedia
     * marker gets created.
     */
    public static boolean getShareablePreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
        boolean value = pref.getBoolean("Share", false);
        return value;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setShareablePreference(Context context, boolean value) {
        Ln.d("Updated shareable pref to : " + String.valueOf(value));
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
        // commit() stores the value synchronously, so a deleteNoMediaAndUpdatePref call right
        // after this sees the new value.
        pref.edit().putBoolean("Share", value).commit();
    }

    public static void sendVariable(Context context, String key, String value) {
        // The receiver gets the action string plus three string extras: the sender name, the
        // variable key and its value.
        Intent temp = new Intent(KUSTOM_ACTION);
        temp.putExtra(KUSTOM_ACTION_EXT_NAME, KUSTOM_NAME);
        temp.putExtra(KUSTOM_ACTION_VAR_NAME, key);
        temp.putExtra(KUSTOM_ACTION_VAR_VALUE, value);
        context.sendBroadcast(temp);
        Ln.d("Updated " + key + " with value " + value);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable that holds a bitmap returns that same bitmap, so the caller shares it
        // with the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size, such as plain color fills, report -1 and are drawn
        // into a 1x1 bitmap; a 48x48 drawable gets a 48x48 ARGB_8888 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds set here stay on the drawable after this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String randomString() {
        // Ten characters from 36 choices each, giving 36^10 possible strings.
        int len = 10;
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(random.nextInt(AB.length())));
        return sb.toString();
    }

    public static void forceUpdateVariables(Context context) {
        File check = new File(PATH_TO_MY_SHIT);
        try {
            // listFiles() returns null when the path is not a readable directory; the
            // NullPointerException that follows is caught below and only logged.
            if (check.exists() && check.listFiles().length != 0) {
                for (File f : check.listFiles()) {
                    // The key is the name less its extension and the value is the file's path,
                    // so "org.sample~clock.png" sends key "org.sample~clock" with value
                    // PATH_TO_MY_SHIT + "org.sample~clock.png".
                    String itemToCopy = f.getName().replaceFirst("\\.[^.]*$", "");
                    sendVariable(context, itemToCopy, PATH_TO_MY_SHIT + f.getName());
                }
            }
        } catch (Exception e) {
            Ln.d("Ignored null pointer");
        }
    }

    public static void deleteNoMediaAndUpdatePref(Context context) {
        // Creating the folder first gives createNewFile a parent to write into.
        File path = new File(STORAGE_LOCATION + STORAGE_APPNAME);
        if (!path.isDirectory()) {
            path.mkdirs();
        }
        File nomedia = new File(path, ".nomedia");
        // Only the two mismatched cases act: an existing marker with sharing on is deleted, and a
        // missing marker with sharing off is created; the other two cases already match.
        if (nomedia.exists() && Util.getShareablePreference(context)) {
            Ln.d("deleting nomedia");
            nomedia.delete();
        } else if (!nomedia.exists() && !Util.getShareablePreference(context)) {
            try {
                Ln.d("creating new nomedia");
                nomedia.createNewFile();
            } catch (IOException e) {
                Ln.i("IOException occured when creating nomedia");
            }
        }
    }
}
