// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.TextRecognizerOptionsInterface): recognizer settings.
package com.google.mlkit.vision.text;

/**
 * Settings of a text recognizer for one script.
 */
public interface TextRecognizerOptionsInterface {
}
