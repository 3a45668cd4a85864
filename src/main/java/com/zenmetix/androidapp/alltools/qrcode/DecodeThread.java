/*
 * Run prepares a looper on this thread, binds a handler to it and only then releases getHandler,
 * which blocks until that point. Frames arrive as R.id.decode messages and are decoded one at a
 * time, all with one MultiFormatReader. R.id.quit stops the looper, which ends run. Each result
 * goes to whatever handler the activity returns at that moment.
 */
package com.zenmetix.androidapp.alltools.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.BarCodeActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Thread that decodes preview frames with ZXing and tells the scan screen's handler whether a
 * frame held a barcode (decode_succeeded, with the code and a thumbnail) or not (decode_failed).
 */
final class DecodeThread extends Thread {

    private final BarCodeActivity activity;
    /**
     * Counted down once, after the handler exists; getHandler waits on it, so a call made before
     * start blocks until run gets that far.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(BarCodeActivity activity) {
        this.activity = activity;
    }

    Handler getHandler() {
        try {
            // An interrupt ends the wait early, and the handler returned can then still be null.
            handlerReady.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    // arg1 and arg2 are width and height, the order
                    // CameraManager.requestPreviewFrame puts them in.
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // The crop is the whole frame, from 0,0 at full width and height, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no barcode in this frame
        } finally {
            // Runs after every frame, found or not, so no decoding state carries into the next
            // frame.
            reader.reset();
        }
        // Looked up for each frame; with no handler the outcome is dropped and no reply is sent.
        Handler target = activity.getHandler();
        if (target == null) {
            return;
        }
        if (result != null) {
            Message message = Message.obtain(target, R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            bundle.putByteArray("barcode_bitmap", out.toByteArray());
            // Thumbnail width over frame width, e.g. a 320-pixel-wide thumbnail of a 640-pixel
            // frame gives 0.5.
            bundle.putFloat("barcode_scaled_factor", (float) source.getThumbnailWidth() / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(target, R.id.decode_failed).sendToTarget();
        }
    }
}
