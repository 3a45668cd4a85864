// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.BarcodeScanner): finds barcodes in images.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the barcodes of an image with ZXing.
 */
public class BarcodeScanner {
    BarcodeScanner() {}

    /** Holds no native detector, so there is nothing to release. */
    public void close() {}

    /**
     * Finds every barcode in the image; the task's listeners run on the main thread.
     */
    public Task<List<Barcode>> process(InputImage image) {
        // Decoding blocks the calling thread and returns a finished task, whereas ML Kit works in
        // the background and completes the task later.
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binaryBitmap, hints)) {
                barcodes.add(new Barcode(result.getText(), formatOf(result.getBarcodeFormat()), boundsOf(result.getResultPoints())));
            }
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.emptyList());
        }
        return Tasks.forResult(barcodes);
    }

    /**
     * The box spans ZXing's result points rather than the whole code as in ML Kit: for QR codes
     * these points are finder-pattern centres, and 1D codes can give a zero-height box.
     */
    private static Rect boundsOf(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        Rect bounds = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
        for (ResultPoint point : points) {
            bounds.union((int) point.getX(), (int) point.getY());
        }
        return bounds;
    }

    private static int formatOf(BarcodeFormat format) {
        switch (format) {
            case AZTEC: return Barcode.FORMAT_AZTEC;
            case CODABAR: return Barcode.FORMAT_CODABAR;
            case CODE_39: return Barcode.FORMAT_CODE_39;
            case CODE_93: return Barcode.FORMAT_CODE_93;
            case CODE_128: return Barcode.FORMAT_CODE_128;
            case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
            case EAN_8: return Barcode.FORMAT_EAN_8;
            case EAN_13: return Barcode.FORMAT_EAN_13;
            case ITF: return Barcode.FORMAT_ITF;
            case PDF_417: return Barcode.FORMAT_PDF417;
            case QR_CODE: return Barcode.FORMAT_QR_CODE;
            case UPC_A: return Barcode.FORMAT_UPC_A;
            case UPC_E: return Barcode.FORMAT_UPC_E;
            default: return Barcode.FORMAT_UNKNOWN;
        }
    }
}
