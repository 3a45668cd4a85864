// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.BarcodeScannerOptions): scanner settings.
package com.google.mlkit.vision.barcode;

/**
 * Settings of a barcode scanner.
 */
public class BarcodeScannerOptions {
    private BarcodeScannerOptions() {}
}
