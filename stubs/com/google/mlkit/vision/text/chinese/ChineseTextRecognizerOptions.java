// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions): Chinese script settings.
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

/**
 * Settings of a recognizer for Chinese and Latin script.
 */
public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {
    private ChineseTextRecognizerOptions() {}

    /**
     * Builds the options.
     */
    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
