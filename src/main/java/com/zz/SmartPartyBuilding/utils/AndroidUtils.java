/*
 * Helpers for web views and file pickers. openOutsideLink splits URLs into site pages and links
 * for the system. getImageAbsolutePath turns document, content or file Uris into filesystem paths,
 * querying the media store through getDataColumn where needed.
 */
package com.zz.SmartPartyBuilding.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.zz.SmartPartyBuilding.R;

public class AndroidUtils {
    /**
     * 站外链接交给系统打开并返回true；本站链接返回false，由WebView加载
     */
    public static boolean openOutsideLink(Context context, String url) {
        if (url.startsWith(context.getString(R.string.host_server))) {
            return false;
        }
        try {
            // If no app can open the link, the error is swallowed and true is still returned, so
            // the WebView never loads it itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    /**
     * 根据Uri获取图片的绝对路径，无则返回null
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:123"; the part before the
            // colon picks the branch.
            String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
            if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0])) {
                    // "primary:DCIM/a.jpg" becomes the external storage directory plus
                    // "/DCIM/a.jpg"; other volumes fall through to null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                if ("image".equals(split[0])) {
                    // "image:123" is looked up in the media store by _ID 123.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // Plain content Uris are queried for the DATA column directly.
            return getDataColumn(context, imageUri, null, null);
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path; a null or empty cursor yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
