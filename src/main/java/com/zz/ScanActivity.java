/*
 * Shows a full-screen camera preview and decodes each preview frame with zxing. On the first
 * successful read it posts the text as a ScanEvent on the default EventBus and closes. The camera
 * is opened in onResume and released in onPause, while the surface arrives through the
 * SurfaceHolder callbacks. Whichever of the two becomes available second calls startPreview, since
 * a preview needs both. Frames then flow through onPreviewFrame, which shares one
 * MultiFormatReader whose hints are fixed in onCreate.
 */
package com.zz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zz.SmartPartyBuilding.ScanEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;

/**
 * 扫码：相机预览帧交给zxing解码，结果以ScanEvent发出
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public enum ScanType {
        QRCODE
    }

    private static final String EXTRA_SCAN_TYPE = "scanType";
    /**
     * One reader serves every frame; decodeWithState reuses the hints set in onCreate instead of
     * resetting them per frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Size previewSize;

    public static void launch(Context context, ScanType scanType) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(EXTRA_SCAN_TYPE, scanType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // Enum extras come back as the same constant, so == works; with no extra the reader keeps
        // its default hints and tries every format it supports.
        if (getIntent().getSerializableExtra(EXTRA_SCAN_TYPE) == ScanType.QRCODE) {
            reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches
            // onPreviewFrame with a released camera; nulling the field stops surfaceCreated from
            // starting a preview on it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // The cached size tells onPreviewFrame how to read the raw frame bytes.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            // If the surface cannot be attached, the scanner closes instead of running without a
            // preview.
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first width*height bytes, the luminance plane, are read over the whole frame
        // without mirroring; for a 640x480 preview that is 307200 of the 460800 bytes in an NV21
        // frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Stopping callbacks first keeps frames that are already queued from posting a second
            // event before finish takes effect.
            camera.setPreviewCallback(null);
            EventBus.getDefault().post(new ScanEvent(text));
            finish();
        } catch (ReaderException e) {
            // 此帧无二维码，等下一帧
        } finally {
            // Runs on success and on failure, so every frame decodes from a fresh reader state.
            reader.reset();
        }
    }
}
