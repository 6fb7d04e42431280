/*
 * Exercises X5WebViewActivity end to end under Robolectric. It covers device registration with
 * push, page loading with progress and splash, back-key handling, history clearing, values the
 * page stores and reads through the "js" interface, location callbacks, photo upload from camera
 * or album, and QR scanning through ScanActivity. Activities usually start through start, which
 * grants every permission and fixes the device id first. Each activity is recorded so the After
 * hook can unregister any that are still subscribed to the static default EventBus, which would
 * otherwise keep them across tests.
 */
package com.zz.SmartPartyBuilding.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zz.ScanActivity;
import com.zz.SmartPartyBuilding.R;
import com.zz.SmartPartyBuilding.widget.BottomPhotoDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    /**
     * Granted before each normal start; denying READ_PHONE_STATE alone is enough to make start-up
     * close, as the first test shows.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Fake device id fed to the telephony service; the push alias, the tag and the JSON push id
     * are all expected to equal it.
     */
    private static final String DEVICE_ID = "860000000000001";

    private final Application app = RuntimeEnvironment.getApplication();
    private final String host = app.getString(R.string.host_server);
    /**
     * Activities built by this class, kept for the After hook.
     */
    private final List<Activity> started = new ArrayList<>();

    @After
    public void unregister() {
        for (Activity activity : started) {
            // The check skips activities that are no longer registered, such as the one whose
            // onDestroy runs in pageHelpers.
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /**
     * Grants and device id are set before setup so start-up sees them; a null intent gives the
     * default start page.
     */
    private X5WebViewActivity start(Intent intent) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        started.add(activity);
        return activity;
    }

    /**
     * The x5WebView container holds the platform WebView as its first child; that child's shadow
     * exposes loads, history and clients.
     */
    private static WebView page(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.x5WebView)).getChildAt(0);
    }

    /**
     * The object exposed to pages as "js" is the activity, so page calls are made directly on it.
     */
    private static X5WebViewActivity js(Activity activity) {
        return (X5WebViewActivity) shadowOf(page(activity)).getJavascriptInterface("js");
    }

    /**
     * Mimics a link click: the client must keep the URL, the entry is pushed onto the shadow
     * history so canGoBack and goBack see it, and the page-finished callbacks run.
     */
    private static void open(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        shadowOf(page).pushEntryToHistory(url);
        client.onPageFinished(page, url);
    }

    /**
     * Sends a back key-down and returns whether the activity consumed it.
     */
    private static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startRegistersDeviceWithPushOrClosesWhenRefused() {
        X5WebViewActivity activity = start(null);
        assertFalse(activity.isFinishing());
        // The push calls are checked through their log lines: the alias and the single tag are
        // both the device id.
        String pushLog = ShadowLog.getLogsForTag("JPushInterface").toString();
        assertTrue(pushLog, pushLog.contains("setAlias 1: " + DEVICE_ID));
        assertTrue(pushLog, pushLog.contains("setTags 2: [" + DEVICE_ID + "]"));

        // Built without the start helper, so only READ_PHONE_STATE is withdrawn from the earlier
        // grants; that alone makes the activity toast a refusal and finish.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        X5WebViewActivity refused = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();
        started.add(refused);
        assertEquals("用户拒绝了权限", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void showsSiteWithProgressAndHidesSplash() {
        X5WebViewActivity activity = start(null);
        WebView page = page(activity);
        assertEquals(host + "guide.html", shadowOf(page).getLastLoadedUrl());
        // Progress below 100 shows the dialog with the percentage, 40 giving "加载进度:40%"; at 100
        // the dialog is dismissed.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("加载进度:40%", ((ShadowProgressDialog) shadowOf(progress)).getMessage());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(progress.isShowing());

        View splash = activity.findViewById(R.id.img);
        open(page, host + "news.html");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/"));
        assertEquals("http://example.com/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(host + "news.html", shadowOf(page).getLastLoadedUrl());
        // The splash stays visible on other pages and is hidden only once index.html finishes.
        assertEquals(View.VISIBLE, splash.getVisibility());
        open(page, host + "index.html");
        assertEquals(View.GONE, splash.getVisibility());

        // The static start helper puts a URL in the intent, and an activity built from that intent
        // loads it instead of guide.html.
        X5WebViewActivity.start(app, host + "login.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(host + "login.html", shadowOf(page(start(intent))).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackExceptOnIndexWhereTwoBacksExit() {
        X5WebViewActivity activity = start(null);
        WebView page = page(activity);
        open(page, host + "news.html");
        open(page, host + "detail.html");
        // On an ordinary page, back is consumed and goes back one entry.
        assertTrue(back(activity));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        open(page, host + "index.html");
        // On index.html the first back is not consumed and only toasts; the second finishes the
        // activity without another goBack, so the count stays 1.
        assertFalse(back(activity));
        assertEquals("双击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void clearHistoryTakesEffectAfterNextLoad() {
        X5WebViewActivity activity = start(null);
        WebView page = page(activity);
        open(page, host + "news.html");
        open(page, host + "detail.html");
        // The request acts on the next finished load, not at once: canGoBack stays true until
        // index.html finishes.
        js(activity).clearHistory();
        assertTrue(page.canGoBack());
        open(page, host + "index.html");
        assertFalse(page.canGoBack());
    }

    @Test
    public void loginInfoIsKeptAcrossRestart() {
        // Stored through one activity and read back through a fresh one, so the value must outlive
        // the instance.
        String info = "{\"userId\":\"42\",\"name\":\"张三\"}";
        js(start(null)).setLoginAllPro(info);
        assertEquals(info, js(start(null)).getLoginAllPro());
    }

    @Test
    public void pushIdIsDeviceId() throws Exception {
        // The push id comes back as a JSON string with jpush_id and deviceType fields.
        JSONObject json = new JSONObject(js(start(null)).getJPushId());
        assertEquals(DEVICE_ID, json.getString("jpush_id"));
        assertEquals("android", json.getString("deviceType"));
    }

    @Test
    public void pageHelpers() {
        X5WebViewActivity js = js(start(null));
        js.showProgressDialog("提交中");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("提交中", ((ShadowProgressDialog) shadowOf(progress)).getMessage());
        // An empty message keeps the same dialog showing with empty text.
        js.showProgressDialog("");
        assertTrue(progress.isShowing());
        assertEquals("", ((ShadowProgressDialog) shadowOf(progress)).getMessage().toString());
        js.dismissProgressDialog();
        assertFalse(progress.isShowing());
        js.showToast("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        js.functionQuit();
        assertTrue(js.isFinishing());
        // onDestroy must leave the activity unregistered from the EventBus.
        js.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(js));
    }

    @Test
    public void locationGoesToPageOrFails() {
        X5WebViewActivity activity = start(null);
        // A null location sends '0','0' to onLocationCallback; startLocation with no known fix
        // makes the same call plus a failure toast.
        activity.onReceiveLocation(null);
        assertEquals("javascript:onLocationCallback('0','0')", shadowOf(page(activity)).getLastLoadedUrl());
        js(activity).startLocation();
        assertEquals("javascript:onLocationCallback('0','0')", shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(104.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        js(activity).startLocation();
        // The arguments go longitude first, then latitude, as strings: 104.25, then 30.5.
        assertEquals("javascript:onLocationCallback('104.25','30.5')", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void geolocationPromptIsGranted() {
        WebView page = page(start(null));
        boolean[] granted = new boolean[1];
        // The callback records whether the prompt was allowed for this exact origin.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(host,
                (origin, allow, retain) -> granted[0] = host.equals(origin) && allow);
        assertTrue(granted[0]);
    }

    private Uri[][] chooseFile(WebView page) {
        // Storage is mounted so the chooser offers the photo dialog; received starts as an empty
        // array, so a null result can be told apart from no call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri[][] received = new Uri[1][];
        received[0] = new Uri[0];
        // The Uri array the page would receive lands in received[0].
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> received[0] = value, null);
        return received;
    }

    private static void click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The chooser must have shown the bottom photo dialog, and each button must dismiss it.
        assertTrue(dialog instanceof BottomPhotoDialog && dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void photoUploadFromCameraAlbumOrCancel() {
        X5WebViewActivity activity = start(null);
        ShadowActivity shadow = shadowOf(activity);
        WebView page = page(activity);

        Uri[][] received = chooseFile(page);
        click(R.id.btn_camera);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Camera output goes under wenjiang/temp on external storage, in a file named with digits
        // only plus .jpg.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wenjiang/temp"), photo.getParentFile());
        assertTrue(photo.getName().matches("\\d+\\.jpg"));
        // A successful capture returns no data intent; the page receives the file Uri of the
        // output, and the path is handed to the media scanner.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, received[0]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));

        received = chooseFile(page);
        click(R.id.btn_photo);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        Uri png = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/a.png"));
        // An album pick delivers its data Uri unchanged to the page.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(png));
        assertArrayEquals(new Uri[]{png}, received[0]);

        received = chooseFile(page);
        click(R.id.btn_cancel);
        // Cancel delivers null, replacing the empty starting array.
        assertNull(received[0]);
    }

    @Test
    public void photoUploadRefusesOtherTypesAndMissingCard() {
        X5WebViewActivity activity = start(null);
        WebView page = page(activity);
        Uri[][] received = chooseFile(page);
        click(R.id.btn_photo);
        Uri gif = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/a.gif"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(gif));
        // A gif is refused with a toast, and the page receives null.
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
        assertNull(received[0]);

        Dialog before = ShadowDialog.getLatestDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without mounted storage the chooser only toasts and opens no new dialog, so the latest
        // dialog is unchanged.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> { }, null);
        assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraPermissionIsAskedBeforeScanning() {
        // Built without the start helper and with CAMERA denied, so scanning has to ask first.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();
        started.add(activity);
        js(activity).qrScanfAction();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Drains anything queued during start-up, so the next checks see only what the permission
        // result starts.
        shadowOf(app).getNextStartedActivity();
        // A denial starts nothing; a grant for the same request starts ScanActivity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the camera is granted, scanning starts ScanActivity directly without a request.
        js(activity).qrScanfAction();
        assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrScanHandsTextToPage() throws Exception {
        X5WebViewActivity activity = start(null);
        js(activity).qrScanfAction();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The content of ScanActivity is a single SurfaceView; firing the fake holder's callbacks
        // by hand delivers the surface, which starts the preview.
        SurfaceView surfaceView = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera opened in onResume is read from the private field so frames can be fed to it.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 size: width*height luma bytes plus half as many chroma bytes; an all-white frame
        // holds no code, so scanning continues.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());

        String text = "member-42 \"ok\"";
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The 300x300 code is drawn into the top-left of the luma plane, with dark modules
                // as 0 on white.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // The decoded text reaches the page JSON-quoted inside a setQRCodeFromNative call, which
        // shows the ScanEvent path ending in the web view.
        assertEquals("javascript:setQRCodeFromNative(" + JSONObject.quote(text) + ")",
                shadowOf(page(activity)).getLastLoadedUrl());
    }
}
