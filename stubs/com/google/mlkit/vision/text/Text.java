// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.Text): text found in an image.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Recognised text: the whole text and its blocks.
 */
public class Text {
    private final String text;
    private final List<TextBlock> textBlocks;

    Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = textBlocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * A block of text and where it is.
     */
    public static class TextBlock {
        private final String text;
        private final Rect boundingBox;

        TextBlock(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
