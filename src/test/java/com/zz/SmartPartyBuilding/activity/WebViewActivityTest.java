/*
 * Drives WebViewActivity under Robolectric through start-up, link handling, the back key and the
 * page's scan call. Along the way it checks the permission requests, the loaded URLs and the
 * progress dialog.
 */
package com.zz.SmartPartyBuilding.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zz.SmartPartyBuilding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsIndexWithProgressKeepsLinksAndAsksPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        String host = app.getString(R.string.host_server);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Storage and camera permissions are requested in this order right after setup.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        WebView webView = activity.findViewById(R.id.webView);
        // The start page is index.html under the host_server string.
        assertEquals(host + "index.html", shadowOf(webView).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The loading dialog shows the loading_data text until a page finishes.
        assertEquals(app.getString(R.string.loading_data), ((ShadowProgressDialog) shadowOf(progress)).getMessage());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A site link returns true and loads in place, so the last loaded URL moves to news.html.
        assertTrue(client.shouldOverrideUrlLoading(webView, host + "news.html"));
        assertEquals(host + "news.html", shadowOf(webView).getLastLoadedUrl());
        // An outside link also returns true, but it leaves the last loaded URL unchanged and
        // starts a VIEW activity instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
        assertEquals(host + "news.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        client.onPageFinished(webView, host + "news.html");
        assertFalse(progress.isShowing());

        // With history available, back is consumed and goBack runs once.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        ((WebViewActivity) shadowOf(webView).getJavascriptInterface("js")).qrScanfAction();
        // The object registered as "js" is the activity itself; its scan call asks for the camera
        // permission alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
