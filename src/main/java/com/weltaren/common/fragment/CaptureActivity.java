/*
 * Runs a camera preview, takes one frame at a time, decodes it on a background thread and returns
 * the first code found. onResume opens the camera once the preview surface exists, either at once
 * or from surfaceCreated. Each frame goes to the decode thread, and its result comes back through
 * mHandler, which either finishes with the text or requests the next frame. mScanning gates both
 * the frame callback and the result step, so after a hit or onPause no frame is requested and no
 * result is used.
 */
package com.weltaren.common.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.google.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lhx.library.activity.AppBaseActivity;

import java.io.IOException;

/**
 * QR code and barcode scanner. The decoded text is returned with RESULT_OK in the extra
 * "com.qianseit.EXTRA_ID"; leaving with back returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. It lets onResume open the camera at
     * once when the surface survived a pause.
     */
    private boolean mHasSurface;
    /**
     * True while the camera runs and no code has been found yet.
     */
    private boolean mScanning;
    /**
     * Carries decode results back to this thread. mDecodeHandler runs the decoding on the decode
     * thread.
     */
    private Handler mHandler = new Handler();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Used only on the decode thread, one frame at a time, and reset after each frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    public int getContentViewRes() {
        return R.layout.capture_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so CameraManager.get() already works during layout setup.
        CameraManager.init(getApplication());
        super.onCreate(savedInstanceState);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            // The camera opens in surfaceCreated once the surface exists.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the camera closes, so a result that arrives later is dropped and no frame
        // is requested from a closed camera.
        mScanning = false;
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the decode thread's looper, and any tasks still queued are discarded.
        mDecodeThread.quit();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            // Set before the first frame request so that onPreviewFrame accepts the frame.
            mScanning = true;
            CameraManager.get().requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            CameraManager.get().closeDriver();
            Run.alert(this, "无法打开摄像头");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Point resolution = CameraManager.get().getCameraResolution();
        // Ignores frames after a hit or pause, and frames that arrive before the resolution is
        // known.
        if (!mScanning || data == null || resolution == null) {
            return;
        }
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, resolution.x, resolution.y);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because a pause or an earlier hit may have happened
                        // while decoding ran.
                        if (!mScanning) {
                            return;
                        }
                        if (text != null) {
                            mScanning = false;
                            Intent intent = new Intent();
                            intent.putExtra("com.qianseit.EXTRA_ID", text);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A new frame is requested only after each result, so frames never
                            // pile up on the decode thread.
                            CameraManager.get().requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the landscape frame upright, so a barcode lying across the portrait screen lies
     * across the image too, then decodes the part inside the framing rectangle.
     */
    private String decode(byte[] data, int width, int height) {
        // Rotates the luminance bytes 90° clockwise. Pixel (x, y) moves to row x, column
        // height-1-y of an image that is height pixels wide. With width 4 and height 3, (0,0) goes
        // to index 2 and (3,2) goes to 3*3+0 = 9.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect rect = CameraManager.get().getFramingRectInPreview();
        try {
            // The upright image is height wide and width tall, so the size arguments are swapped.
            // A crop that does not fit throws IllegalArgumentException, which is treated as no
            // code found.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Runs after every attempt, whether a code was found or not.
            mReader.reset();
        }
    }
}
