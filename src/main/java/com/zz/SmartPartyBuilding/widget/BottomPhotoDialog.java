/*
 * Title-less dialog pinned to the bottom of the screen at full width, offering camera, photo and
 * cancel buttons. Each click dismisses it and forwards to the matching listener method.
 */
package com.zz.SmartPartyBuilding.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zz.SmartPartyBuilding.R;

/**
 * 底部弹出的拍照/相册选择对话框
 */
public class BottomPhotoDialog extends Dialog implements View.OnClickListener {
    private final OnClickListener listener;

    public BottomPhotoDialog(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_photo);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width, with the height wrapping the buttons.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before dispatch; any id other than camera or photo, meaning btn_cancel, goes
        // to onCancelClick.
        dismiss();
        if (view.getId() == R.id.btn_camera) {
            listener.onCameraClick(view);
        } else if (view.getId() == R.id.btn_photo) {
            listener.onPhotoClick(view);
        } else {
            listener.onCancelClick(view);
        }
    }

    public interface OnClickListener {
        void onCameraClick(View view);

        void onPhotoClick(View view);

        void onCancelClick(View view);
    }
}
