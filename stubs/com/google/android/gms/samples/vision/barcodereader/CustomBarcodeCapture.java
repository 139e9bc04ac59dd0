// Stand-in for the barcode reader's capture fragment: a camera preview whose frames are decoded off the main thread until a code closes the screen.
package com.google.android.gms.samples.vision.barcodereader;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.vision.barcode.Barcode;
import ui.styled.StyledBaseFragment;

/**
 * Each code read goes to barcodeListener, on the decoding thread, until one leaves the activity finishing.
 */
public class CustomBarcodeCapture extends StyledBaseFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /** Set while a frame is being decoded; frames arriving meanwhile are dropped. */
    public final AtomicBoolean busy = new AtomicBoolean();
    public volatile boolean found;
    public SurfaceView preview;
    public boolean surfaceReady;
    public Camera camera;
    public int frameWidth, frameHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new SurfaceView(requireContext());
        preview.getHolder().addCallback(this);
        return preview;
    }

    /** The preview may start before the surface exists; surfaceCreated then sets it (Camera allows that once). */
    @Override
    public void onResume() {
        super.onResume();
        found = false;
        camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            showPreview(preview.getHolder());
        }
        camera.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    void showPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            showPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (found || !busy.compareAndSet(false, true)) {
            return;
        }
        int width = frameWidth, height = frameHeight;
        decoder.execute(() -> {
            Barcode result = getBarcodeDetector().detect(data, width, height);
            if (result != null && !found) {
                barcodeListener.onQrCodeScanned(result);
                found = getActivity().isFinishing();
            }
            busy.set(false);
        });
    }
}
