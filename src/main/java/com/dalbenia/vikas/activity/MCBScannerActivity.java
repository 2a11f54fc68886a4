/*
 * Scans a barcode with the device camera and returns the first decoded value to the calling
 * activity, while a bar sweeps up and down over the preview. onCreate builds a BarcodeDetector and
 * a CameraSource that feeds it frames, starts the camera only once the SurfaceView's surface
 * exists, and stops it when that surface goes away. The detector's processor puts the first
 * barcode into a result intent and finishes the activity. The camera is also stopped in onStop and
 * onBackPressed, and it is released together with the sweep animator in onDestroy.
 */
package com.dalbenia.vikas.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.dalbenia.vikas.R;

import java.io.IOException;

public class MCBScannerActivity extends AppCompatActivity {
    private static final String TAG = "com.dalbenia.vikas.activity.MCBScannerActivity";
    private SurfaceView cameraPriview;
    private CameraSource cameraSource;
    private RelativeLayout scannerLayout;
    private View scannerBar;
    /**
     * Built only after the first layout pass, so it is null until then; onDestroy checks for that
     * before cancelling.
     */
    private ObjectAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcb_scanner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run after setContentView because it looks up the scanner views in that layout
        // and starts the sweep.
        init();

        cameraPriview = findViewById(R.id.surface_view);
        final BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();
        // Frames captured by the camera source are handed to barcodeDetector, whose processor is
        // set further down; 1600x1024 is only the requested preview size.
        cameraSource = new CameraSource.Builder(this,barcodeDetector).setAutoFocusEnabled(true).setRequestedPreviewSize(1600,1024).build();

        cameraPriview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // If the camera permission is not already granted, the camera is never started
                // here, so no frames reach the detector and the preview stays empty.
                if(ActivityCompat.checkSelfPermission(MCBScannerActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }

                try{
                    cameraSource.start(cameraPriview.getHolder());
                }catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                // Stopping here frees the camera while there is no surface to draw on;
                // surfaceCreated starts it again if the surface is recreated.
                cameraSource.stop();

            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames keep arriving after finish() has been called, so the isFinishing check
                // keeps a later detection from overwriting the result or finishing a second time.
                if(barcodes.size()>0 && !isFinishing()) {

                    Intent intent = new Intent();

                    // Barcode is Parcelable, so the whole detected object goes into the extra, not
                    // just its text; only the first of several barcodes in a frame is returned.
                    intent.putExtra("ScanValue", barcodes.valueAt(0));
                    intent.putExtra("scan_type",0);

                    // CommonStatusCodes.SUCCESS is 0, the value of RESULT_CANCELED, so callers must
                    // look at the extras rather than test for RESULT_OK.
                    setResult(CommonStatusCodes.SUCCESS, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void init() {
        scannerLayout = findViewById(R.id.scanner_layout);
        scannerBar = findViewById(R.id.scanner_bar);
        animator = null;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scannerBar.getLayoutParams();
        // The bar starts with a top margin of -280 pixels; the sweep below then moves it with
        // translationY on top of that margin.
        layoutParams.setMargins(0, -280, 0, 0);
        scannerBar.setLayoutParams(layoutParams);
        startScannerAnimation();
    }

    private void startScannerAnimation() {
        // Until layout has run, getY and getHeight return 0, so the animator is built in a global
        // layout listener that removes itself on its first call and therefore runs once.
        scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
                } else {
                    scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                }
                // For a layout at y=200 with height 800, the bar's translationY runs from 200 to
                // 1000, then back, and so on.
                final float translationY = scannerLayout.getY() + scannerLayout.getHeight();
                animator = ObjectAnimator.ofFloat(scannerBar, "translationY", scannerLayout.getY(), translationY);

                animator.setRepeatMode(ValueAnimator.REVERSE);
                // REVERSE with INFINITE repeats makes the bar go down and back up without end,
                // 3000 ms per leg, until onDestroy cancels it.
                animator.setRepeatCount(Animation.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(3000);
                animator.start();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The camera is stopped whenever the activity is no longer visible; it is not released
        // until onDestroy.
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the sweep repeats forever and the camera source holds the detector until released
        if (animator != null) {
            animator.cancel();
        }
        cameraSource.release();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The camera is stopped right after the back press so it does not keep running while the
        // activity closes.
        cameraSource.stop();
        finish();

    }

}
