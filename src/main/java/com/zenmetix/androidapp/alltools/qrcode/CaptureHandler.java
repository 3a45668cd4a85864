/*
 * Runs the scan loop on the handler's thread. It asks the camera for a preview frame addressed to
 * the decode thread. The decode thread's reply either requests a new frame (on failure) or passes
 * the result to BarCodeActivity (on success). The state field gates restartPreview, which requests
 * a frame only while the state is SUCCESS, so quitSynchronously's DONE keeps restart messages from
 * starting new frames. Call quitSynchronously before dropping the handler, so the decode thread is
 * told to quit and queued results are discarded.
 */
package com.zenmetix.androidapp.alltools.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.zenmetix.androidapp.mainmodule.activitys.BarCodeActivity;
import com.zenmetix.androidapp.R;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    private final BarCodeActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager viewfinder;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureHandler(BarCodeActivity activity, CameraManager viewfinderView) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreview call below pass its guard and request the
        // first frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        viewfinder = viewfinderView;
        viewfinder.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.decode_succeeded:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                float scaleFactor = 1.0f;
                if (bundle != null) {
                    byte[] compressedBitmap = bundle
                            .getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0,
                                compressedBitmap.length, null);
                        // The copy hands the activity a mutable ARGB_8888 bitmap, whereas
                        // decodeByteArray returns an immutable one.
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    // If the bundle lacks this key, getFloat yields 0, which replaces the 1.0
                    // default.
                    scaleFactor = bundle.getFloat("barcode_scaled_factor");
                }

                activity.onBarcodeResult((Result) message.obj, barcode, scaleFactor);
                break;

            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                viewfinder.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;

            case R.id.return_scan_result:
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
            default:
                break;
        }
    }


    private void restartPreview() {
        // Requests a frame only when leaving SUCCESS, so a restart while in PREVIEW or DONE does
        // nothing and never queues a second frame request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            viewfinder.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }

    }

    public void quitSynchronously() {
        state = State.DONE;
        viewfinder.stopPreview();
        // Asks the decode thread to stop through its own handler. The join below may return before
        // the thread has ended, and an interrupt just ends the wait.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
