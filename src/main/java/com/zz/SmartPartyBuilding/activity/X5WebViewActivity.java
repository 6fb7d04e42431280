/*
 * Hosts a web app in an X5 WebView and connects the page to native features: photo picking for
 * file inputs, QR scanning, location, stored login info and push registration. onCreate registers
 * for EventBus scan results, builds the LocationHelper and requests a batch of permissions; JPush
 * is configured only when that request reports granted, otherwise the activity finishes. initView
 * loads the "newUrl" extra or the guide page, installs the JavaScript bridge named "js" and hides
 * the splash image after 30 seconds or when the login or index page finishes loading. Answers go
 * back to the page either through the pending file-chooser callbacks in uploadFile/uploadFiles or
 * through javascript: URLs such as onLocationCallback and setQRCodeFromNative.
 */
package com.zz.SmartPartyBuilding.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zz.ScanActivity;
import com.zz.SmartPartyBuilding.App;
import com.zz.SmartPartyBuilding.R;
import com.zz.SmartPartyBuilding.ScanEvent;
import com.zz.SmartPartyBuilding.account.UserManage;
import com.zz.SmartPartyBuilding.activity.base.BaseActivity;
import com.zz.SmartPartyBuilding.utils.AndroidUtils;
import com.zz.SmartPartyBuilding.utils.DialogUtil;
import com.zz.SmartPartyBuilding.utils.FileUtils;
import com.zz.SmartPartyBuilding.utils.X5WebView;
import com.zz.SmartPartyBuilding.widget.BottomPhotoDialog;
import com.zz.loc.LocationHelper;
import com.zz.loc.MathUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * onReceiveLocation is the BDLocationListener callback; the activity passes itself to
 * LocationHelper in onCreate, and location results are turned into onLocationCallback calls on the
 * page.
 */
public class X5WebViewActivity extends BaseActivity implements BDLocationListener {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the url travels
     * in the "newUrl" extra that initView reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("newUrl", url);
        intent.setClass(context, X5WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Every page URL here is built by appending a file name to this resource value, so the
     * login/index comparisons in the load listener and the back-key handler only match when the
     * loaded URL uses exactly the same prefix.
     */
    private final String host = App.getApp().getString(R.string.host_server);
    private final String URL = host + "guide.html";
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private X5WebView webView;
    private ImageView imageView;

    /**
     * uploadFile is filled by the openFileChooser overloads and uploadFiles by onShowFileChooser;
     * each is set back to null once answered, so the page is never given two values for one
     * request.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    private String currentUrl = "";
    /**
     * imagePaths is the file the camera is told to write, read back in afterOpenCamera;
     * compressPath is prepared in selectImage and deleted in choosePic.
     */
    Uri cameraUri;
    String imagePaths;
    String compressPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive ScanEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        locationHelper = new LocationHelper(this, this);

        // RxPermissions' request emits one Boolean for the whole set, true only when every listed
        // permission is granted; READ_PHONE_STATE is needed by getDeviceId inside configJpush.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            configJpush();
                        } else {
                            // Oups permission denied
                            Toast.makeText(X5WebViewActivity.this, "用户拒绝了权限", Toast.LENGTH_LONG).show();
                            X5WebViewActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_x5_webview);
        webView = findViewById(R.id.x5WebView);
        imageView = findViewById(R.id.img);
        // With no "newUrl" extra, for example when launched from the launcher, the guide page is
        // loaded instead.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("newUrl")) {
            String url = intent.getExtras().getString("newUrl");
            initWebView(url);
        } else {
            initWebView(URL);
        }
        setJSNativeFunctions();
        if (imageView.getVisibility() == View.VISIBLE) {
            // Timer runs its task on a background thread, so the visibility change is posted back
            // to the UI thread; the load listener may already have hidden the image earlier.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> imageView.setVisibility(View.GONE));
                }
            }, 30 * 1000);
        }
    }


    private void initWebView(String url) {

        WebSettings webSetting = webView.getSettings();

        webSetting.setDatabaseEnabled(true);
        // The geolocation database lives in the app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(dir);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // Remote debugging of page content is switched on only for debuggable builds, and the API
        // exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setVerticalScrollBarEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network rather than from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {

            // The three openFileChooser overloads serve older engine versions with a single-Uri
            // callback; all of them route to the same photo dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                Log.i("test", "openFileChooser 2");
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }


            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                Log.d("zane", "newProgress:" + newProgress + webView.getOriginalUrl());
                // At 100 the progress view is closed; any other value replaces its text, for
                // example "…45%".
                if (newProgress == 100) {
                    dissmissProgressView();
                } else {
                    showProgressView("加载进度:" + newProgress + "%");
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // invoke(origin, true, false) grants geolocation to every origin without retaining
                // the grant, so no prompt is ever shown.
                geolocationPermissionsCallback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }
        });

        webView.loadUrl(url);
        showProgressView(R.string.loading_data);

        // The last loaded URL is stored for onKeyDown; reaching the login or index page also hides
        // the splash image before the 30-second timer does.
        webView.setOnLoadingFinishedListener(
                (String loadedUrl) -> {
                    currentUrl = loadedUrl;
                    dissmissProgressView();
                    if ((TextUtils.equals(host + "login.html", loadedUrl) ||
                            TextUtils.equals(host + "index.html", loadedUrl))
                            && (imageView.getVisibility() == View.VISIBLE)) {
                        imageView.setVisibility(View.GONE);
                    }
                });
        Log.d("zane", (webView.getX5WebViewExtension() != null ? "X5  Core" + ":" + QbSdk.getTbsVersion(this) : "") + " ---  " + getPackageName()
                + "-pid:" + Process.myPid());
    }

    private void openFileChooseProcess() {
        selectImage();
    }

    /**
     * Returns true only when external storage is mounted; otherwise it shows a toast and returns
     * false.
     */
    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT)
                    .show();
        }
        return flag;
    }

    /**
     * Without mounted storage this returns before any dialog is shown.
     */
    protected final void selectImage() {
        if (!checkSDcard())
            return;
        // Creates the temp directory under external storage and points compressPath at
        // compress.jpg inside it.
        compressPath = Environment.getExternalStorageDirectory().getPath()
                + "/wenjiang/temp";
        File file = new File(compressPath);
        file.mkdirs();// 创建照片的存储目录
        compressPath = compressPath + File.separator + "compress.jpg";
        DialogUtil.creatBottomPhotoDialog(this, new BottomPhotoDialog.OnClickListener() {
            @Override
            public void onCameraClick(View view) {
                openCamera();
            }

            @Override
            public void onPhotoClick(View view) {
                choosePic();
            }

            @Override
            public void onCancelClick(View view) {
                // Cancelling answers whichever callback is pending with null, which closes the
                // page's file request.
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                } else if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }).show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file named by the current time in milliseconds inside the temp
        // directory; the parent directory is created if the file is new, and a file already at
        // that path is deleted first.
        imagePaths = Environment.getExternalStorageDirectory().getPath()
                + "/wenjiang/temp/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Rebuilds the file from imagePaths, which openCamera set before launching the camera, and
     * hands it to the media scanner before returning it.
     */
    private File afterOpenCamera() {
        File f = new File(imagePaths);
        addImageGallery(f);
        return f;
    }

    // 将拍摄的照片登记到系统相册
    private void addImageGallery(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    private void choosePic() {
        // Clears any previous compress.jpg before a new gallery pick.
        FileUtils.delFile(compressPath);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, ""), REQ_CHOOSE);
    }

    public void onEventMainThread(ScanEvent event) {
        // Events without a scan result are ignored.
        if (event == null || TextUtils.isEmpty(event.getScanResult())) return;
        final String qrCode = event.getScanResult();
        // JSONObject.quote turns the text into a quoted, escaped JavaScript string, so abc"d
        // becomes "abc\"d" and cannot break the javascript: call.
        webView.loadUrl("javascript:setQRCodeFromNative(" + JSONObject.quote(qrCode) + ")");

    }

    /**
     * Returns a file Uri only when the resolved path ends in .png, .PNG, .jpg or .JPG; a .jpeg
     * file or an unresolvable path shows the format toast and yields null, and a null intent
     * yields null without a toast.
     */
    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        if (null != data) {
            String path = AndroidUtils.getImageAbsolutePath(this, data.getData());
            if (path != null && (path.endsWith(".png") ||
                    path.endsWith(".PNG") ||
                    path.endsWith(".jpg") ||
                    path.endsWith(".JPG"))) {
                File newFile = new File(path);
                uri = Uri.fromFile(newFile);
            } else {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A camera result is delivered only with RESULT_OK, as a file Uri for the single-Uri
        // callback or a one-element array for the array callback.
        if (requestCode == REQ_CAMERA) {// 拍照返回
            if (uploadFile != null && resultCode == RESULT_OK) {
                uploadFile.onReceiveValue(Uri.fromFile(afterOpenCamera()));
                uploadFile = null;
            } else if (uploadFiles != null && resultCode == RESULT_OK) {
                uploadFiles.onReceiveValue(new Uri[]{Uri.fromFile(afterOpenCamera())});
                uploadFiles = null;
            }
        } else if (requestCode == REQ_CHOOSE) {// 从相册选择返回
            // A gallery result is always answered, even when cancelled, because afterChosePic
            // returns null for a null intent.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(afterChosePic(intent));
                uploadFile = null;
            }

            if (uploadFiles != null) {
                // A rejected pick is sent as a null array rather than an array holding null; for
                // an accepted path afterChosePic runs twice and both calls resolve the same Uri.
                uploadFiles.onReceiveValue(afterChosePic(intent) == null ? null : new Uri[]{afterChosePic(intent)});
                uploadFiles = null;
            }
        }
        // Reached with a pending callback only after a cancelled camera capture, since the gallery
        // branch has already cleared its callbacks.
        if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            } else if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPermissionGranted(String... permission) {
        // Opens the QR scanner once the CAMERA permission asked for by qrScanfAction is granted;
        // onEventMainThread handles ScanEvent results and passes them to the page.
        if (permission != null && permission.length > 0 && TextUtils.equals(permission[0], Manifest.permission.CAMERA)) {
            ScanActivity.launch(this, ScanActivity.ScanType.QRCODE);
        }
        super.onPermissionGranted(permission);
    }


    @SuppressLint("JavascriptInterface")
    private void setJSNativeFunctions() {
        // Up to Jelly Bean the plain inner object is exposed; later versions expose the activity
        // itself, where only the @JavascriptInterface methods are reachable. Both use the name
        // "js", so the page calls the same functions either way.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(new JavaScriptObject(this), "js");
        } else {
            webView.addJavascriptInterface(this, "js");
        }
    }

    /**
     * Mirrors the annotated bridge methods of the activity for the older bridge path and delegates
     * to the same activity state.
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        public void qrScanfAction() {

            requestPermissions(Manifest.permission.CAMERA);
        }

        public String getLoginAllPro() {
            return UserManage.getInstance().getUserInfo();
        }

        public void setLoginAllPro(String info) {

            UserManage.getInstance().setUserInfo(info);
        }

        public void functionQuit() {
            finish();
        }

        public String getJPushId() {
            return joinJpushJson();
        }

        public void clearHistory() {
            webView.setNeedClearHistory(true);
        }

        /**
         * Bridge calls may arrive off the UI thread, so UI work is posted with runOnUiThread; a
         * null or empty text shows the default progress view.
         */
        public void showProgressDialog(String txt) {
            Log.d("zane", "showProgressDialog:" + txt);
            runOnUiThread(() -> {
                if (TextUtils.isEmpty(txt)) {
                    X5WebViewActivity.this.showProgressView();
                } else {
                    X5WebViewActivity.this.showProgressView(txt);
                }
            });
        }

        public void dismissProgressDialog() {
            runOnUiThread(() -> X5WebViewActivity.this.dissmissProgressView());

        }

        public void showToast(String txt) {
            // The "" + txt concatenation turns a null argument into the text "null" rather than
            // failing.
            runOnUiThread(() -> Toast.makeText(X5WebViewActivity.this, "" + txt, Toast.LENGTH_LONG).show());
        }

        public void startLocation() {
            runOnUiThread(() -> locationClientStart());
        }

    }


    @JavascriptInterface
    public void qrScanfAction() {
        requestPermissions(Manifest.permission.CAMERA);
    }

    @JavascriptInterface
    public String getJPushId() {
        return joinJpushJson();
    }

    @JavascriptInterface
    public String getLoginAllPro() {
        return UserManage.getInstance().getUserInfo();
    }

    @JavascriptInterface
    public void setLoginAllPro(String info) {
        UserManage.getInstance().setUserInfo(info);
    }

    @JavascriptInterface
    public void functionQuit() {
        finish();
    }

    /**
     * Same behaviour as the inner object's showProgressDialog; the two copies must be kept in
     * step.
     */
    @JavascriptInterface
    public void showProgressDialog(String txt) {
        Log.d("zane", "showProgressDialog:" + txt);
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(txt)) {
                X5WebViewActivity.this.showProgressView();
            } else {
                X5WebViewActivity.this.showProgressView(txt);
            }
        });
    }

    @JavascriptInterface
    public void dismissProgressDialog() {
        runOnUiThread(() -> X5WebViewActivity.this.dissmissProgressView());

    }

    @JavascriptInterface
    public void showToast(String txt) {
        runOnUiThread(() -> Toast.makeText(X5WebViewActivity.this, "" + txt, Toast.LENGTH_LONG).show());
    }


    /**
     * The location client is started on the UI thread; its result reaches the page through
     * onLocationCallback.
     */
    @JavascriptInterface
    public void startLocation() {
        runOnUiThread(() -> locationClientStart());
    }

    @JavascriptInterface
    public void clearHistory() {
        // Sets the X5WebView's need-clear-history flag instead of clearing history directly.
        webView.setNeedClearHistory(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops scan events and location updates before the WebView is destroyed, so neither can
        // call into a destroyed view.
        EventBus.getDefault().unregister(this);
        locationClientStop();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back walks the web history except on the index and login pages, where, as with an
            // empty history, it falls through to the double-press exit.
            if (webView.canGoBack()
                    && !TextUtils.equals(currentUrl, host + "index.html")
                    && !TextUtils.equals(currentUrl, host + "login.html")) {
                webView.goBack();
                return true;
            } else {
                exitBy2Click();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so the pending-exit state is shared by every instance of this activity.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        Timer tExit = null;
        // First press sets isExit and shows a hint, and a Timer clears it after 2000 ms; a second
        // press before then sets the launcher badge to 3 and finishes. Presses at 0 s and 1.5 s
        // exit, while presses at 0 s and 2.5 s only show the hint twice.
        if (isExit == false) {
            isExit = true; // 准备退出
            tExit = new Timer();
            Toast.makeText(this, "双击退出程序", Toast.LENGTH_SHORT).show();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            ShortcutBadger.applyCount(getApplication(), 3);
            finish();
        }
    }


    protected LocationHelper locationHelper;


    public void onLocationError() {
        // The page receives '0','0' as its failure value.
        webView.loadUrl("javascript:onLocationCallback('0','0')");
        Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
    }


    double oldLongitude = 0, oldLatitude = 0, newLongitude = 0, newLatitude = 0;

    public void onLocationReceived(BDLocation location) {
        // Returns early when either coordinate equals the stored old value; with both starting at
        // 0, a fix whose latitude is exactly 0 is dropped.
        if (location == null || oldLatitude == location.getLatitude() || oldLongitude == location.getLongitude()) {
            return;
        }

        Log.d("zane", location.getLatitude() + "   " + location.getLongitude());

        newLongitude = location.getLongitude();
        newLatitude = location.getLatitude();

        // Longitude comes first, for example onLocationCallback('104.06','30.67').
        webView.loadUrl("javascript:onLocationCallback('" + newLongitude + "','" + newLatitude + "')");

        // Stops the client after any fix whose longitude is not Double.MIN_VALUE.
        if (newLongitude != Double.MIN_VALUE) {
            locationClientStop();
        }
    }


    public void locationClientStart() {
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    public void locationClientStop() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            Log.d("zane", "latitude:" + bdLocation.getLatitude() + "    longitude:" + bdLocation.getLongitude());
        }
        if (locationHelper != null) {
            // A null fix or a latitude of Double.MIN_VALUE counts as failure, and the helper is
            // stopped after every callback.
            if (bdLocation == null || bdLocation.getLatitude() == Double.MIN_VALUE) {
                onLocationError();
            } else {
                onLocationReceived(bdLocation);
            }
            locationHelper.stop();
        }
        // A fix whose coordinates both compare equal to zero through MathUtil is also reported as
        // an error.
        if (bdLocation == null || (MathUtil.compareEquals(bdLocation.getLatitude(), 0) && MathUtil.compareEquals(bdLocation.getLongitude(), 0))) {
            onLocationError();
        }

    }

    /**
     * Builds {"jpush_id": device ID, "deviceType": "android"}; a null device ID makes put drop the
     * jpush_id key, and a JSONException leaves an empty string.
     */
    private String joinJpushJson() {
        String s = "";
        try {
            String deviceId = getDeviceId(getApplication());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jpush_id", deviceId);
            jsonObject.put("deviceType", "android");
            s = jsonObject.toString();
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * The device ID serves as both the JPush alias and the only tag; the sequence numbers 1 and 2
     * tell the two operations apart in JPush's results.
     */
    public void configJpush() {
        String deviceId = getDeviceId(getApplication());

        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(deviceId);
        JPushInterface.setAlias(getApplicationContext(), 1, deviceId);
        JPushInterface.setTags(getApplicationContext(), 2, tagSet);
    }

    /**
     * TelephonyManager.getDeviceId needs READ_PHONE_STATE, which onCreate requests before
     * configJpush runs; it can return null on devices without telephony.
     */
    public static String getDeviceId(Application context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressLint("MissingPermission") String DEVICE_ID = tm.getDeviceId();
        return DEVICE_ID;
    }


}
