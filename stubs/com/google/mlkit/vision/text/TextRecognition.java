// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.TextRecognition): makes text recognizers.
package com.google.mlkit.vision.text;

/**
 * Makes text recognizers.
 */
public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer();
    }
}
