// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.TextRecognizer): finds text in images.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

/**
 * Text recognizer without a recognition model: it finds no text in any image.
 */
public class TextRecognizer {
    TextRecognizer() {}

    /** Holds no native detector, so there is nothing to release. */
    public void close() {}

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text("", Collections.emptyList()));
    }
}
