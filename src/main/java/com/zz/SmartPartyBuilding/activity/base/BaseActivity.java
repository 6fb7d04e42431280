/*
 * Base activity that calls initView from onCreate and owns one reusable progress dialog. It also
 * wraps runtime permission requests so that subclasses get a single onPermissionGranted callback
 * once every requested permission is held.
 */
package com.zz.SmartPartyBuilding.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class BaseActivity extends Activity {
    private static final int REQ_PERMISSIONS = 100;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can set their content view here.
        initView();
    }

    protected abstract void initView();

    public void showProgressView() {
        showProgressView(null);
    }

    public void showProgressView(int resId) {
        showProgressView(getString(resId));
    }

    /**
     * One dialog per activity, created lazily and reused; calling again while it is showing only
     * swaps the message.
     */
    public void showProgressView(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dissmissProgressView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void requestPermissions(String... permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to re-request the whole array; when all are held,
            // the callback runs at once without a system prompt.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQ_PERMISSIONS);
                return;
            }
        }
        onPermissionGranted(permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted; like any denial, it ends silently
        // with no callback.
        if (requestCode != REQ_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionGranted(permissions);
    }

    public void onPermissionGranted(String... permissions) {
    }
}
