/*
 * Builds ACTION_SEND intents for sharing text or an image and starts them from an activity.
 * createShareIntent sets the action, flags, MIME type and an optional target package. getFileUri
 * turns a file into a Uri the receiving app can read, and the two share methods combine these
 * steps.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class IntentUtils {
    public static Intent createShareIntent(final String contentType, String... pkgNames) {
        final Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Each non-empty name replaces the previous one, so only the last non-empty package
        // becomes the target. With none, no package is set and the system chooses among all
        // matching apps.
        for (String pkgName : pkgNames) {
            if (!TextUtils.isEmpty(pkgName)) {
                shareIntent.setPackage(pkgName);
            }
        }
        shareIntent.setType(contentType);
        return shareIntent;
    }

    public static Uri getFileUri(Context context, File file) {
        // From API 24 the authority is the package name plus ".share.fileprovider", so
        // "com.example.app" gives "com.example.app.share.fileprovider". If FileProvider throws,
        // for instance because no provider with that authority is declared, the method falls
        // through to a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String authority = context.getPackageName() + ".share.fileprovider";
                return FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return Uri.fromFile(file);
    }

    public static void shareImage(final Activity currentContext, File imageFile, String... pkgNames) {
        Intent shareIntent = createShareIntent("image/*", pkgNames);
        Uri imageUri = getFileUri(currentContext, imageFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //给目标应用一个临时授权
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If a package was set and no activity in it handles the intent, startActivity throws
        // ActivityNotFoundException to the caller.
        currentContext.startActivity(shareIntent);
    }

    public static void shareText(final Activity currentContext, String sharetext, String... pkgNames) {
        Intent shareIntent = createShareIntent("text/plain", pkgNames);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
        currentContext.startActivity(shareIntent);
    }
}
