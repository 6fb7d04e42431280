/*
 * Checks that AndroidUtils.getImageAbsolutePath turns file, media-store and document-provider
 * image Uris into a file path, and returns null for Uris it cannot resolve. The test registers two
 * document providers with Robolectric's package manager and inserts one image row into the media
 * store. It then reads back that row's stored path and compares the method's results with it and
 * with a file under external storage.
 */
package com.zz.SmartPartyBuilding.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    private static final String EXTERNAL_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    @Test
    public void imagePathFromFileContentAndDocumentUris() {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[]{EXTERNAL_DOCUMENTS, MEDIA_DOCUMENTS}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.packageName = authority;
            info.name = "DocumentsProvider";
            // Each authority is registered as a provider with a
            // DocumentsContract.PROVIDER_INTERFACE filter, so Uris built under it can be
            // recognised as document Uris.
            shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(authority, info.name),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        Uri content = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String stored;
        // The expected path is read back from the DATA column because it is whatever the store
        // recorded, not a value the test chose.
        try (Cursor cursor = app.getContentResolver().query(content, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            stored = cursor.getString(0);
        }

        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg");
        assertEquals(file.getPath(), AndroidUtils.getImageAbsolutePath(app, Uri.fromFile(file)));
        assertEquals(stored, AndroidUtils.getImageAbsolutePath(app, content));
        // The document id "image:<row id>" reuses the inserted row's id, so it should resolve to
        // the same stored path as the content Uri.
        assertEquals(stored, AndroidUtils.getImageAbsolutePath(app,
                DocumentsContract.buildDocumentUri(MEDIA_DOCUMENTS, "image:" + content.getLastPathSegment())));
        // "primary:DCIM/b.jpg" is expected to resolve to the same file under external storage that
        // the file Uri used.
        assertEquals(file.getPath(), AndroidUtils.getImageAbsolutePath(app,
                DocumentsContract.buildDocumentUri(EXTERNAL_DOCUMENTS, "primary:DCIM/b.jpg")));

        // The null cases are a non-image media type, a volume other than "primary", a row id that
        // was never inserted, and an http Uri.
        assertNull(AndroidUtils.getImageAbsolutePath(app, DocumentsContract.buildDocumentUri(MEDIA_DOCUMENTS, "video:1")));
        assertNull(AndroidUtils.getImageAbsolutePath(app, DocumentsContract.buildDocumentUri(EXTERNAL_DOCUMENTS, "1234-5678:b.jpg")));
        assertNull(AndroidUtils.getImageAbsolutePath(app, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
        assertNull(AndroidUtils.getImageAbsolutePath(app, Uri.parse("http://127.0.0.1/b.jpg")));
    }
}
