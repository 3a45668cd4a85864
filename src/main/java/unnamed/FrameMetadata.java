/*
 * An immutable value holding a frame's width, height and rotation. Instances come from Builder,
 * whose setters return the builder so calls chain, and build passes the values held at that
 * moment. ImageConverter reads all three values to decode the NV21 bytes and turn the bitmap
 * upright.
 */
package unnamed;

/**
 * Size and rotation of a camera frame held in a byte buffer.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    private FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Rotation of the frame in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return rotation;
    }

    /** Builds a FrameMetadata. */
    public static class Builder {
        /**
         * Fields left unset keep Java's default of 0; for example, skipping setRotation gives
         * rotation 0, which ImageConverter returns unrotated.
         */
        private int width;
        private int height;
        private int rotation;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * No value is checked, so negative sizes pass through. The builder can be reused, and each
         * build takes its current values.
         */
        public FrameMetadata build() {
            return new FrameMetadata(width, height, rotation);
        }
    }
}
