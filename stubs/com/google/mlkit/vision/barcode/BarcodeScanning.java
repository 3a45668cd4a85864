// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.BarcodeScanning): makes barcode scanners.
package com.google.mlkit.vision.barcode;

/**
 * Makes barcode scanners; every scanner looks for all supported formats.
 */
public final class BarcodeScanning {
    private BarcodeScanning() {}

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner();
    }
}
