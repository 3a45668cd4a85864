/*
 * One position counter, shared by every read path, chooses the current phase. The phases are: the
 * wrapped stream up to offset 2, then the header table, then the orientation byte, then the
 * wrapped stream again. Both read methods advance the counter, and skip advances it too.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes the first two bytes (the JPEG start-of-image
 * marker) of the wrapped stream through, then inserts an EXIF segment whose
 * orientation tag holds the orientation passed in, and then returns the rest
 * of the wrapped stream.
 */
public final class ExifOrientationStream extends FilterInputStream {

    // JPEG image marker.
    private static final int SEGMENT_START_ID = 0xFF;
    /**
     * 0xE1 is the JPEG APP1 segment marker and follows the 0xFF marker prefix.
     */
    private static final int EXIF_SEGMENT_TYPE = 0xE1;

    private static final byte[] EXIF_HEADER =
            new byte[] {
                    (byte) SEGMENT_START_ID,
                    (byte) EXIF_SEGMENT_TYPE,
                    0x00,
                    0x1C, // exif header length (28)
                    0x45,
                    0x78,
                    0x69,
                    0x66,
                    0x00,
                    0x00,
                    0x4D,
                    0x4D,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x08,
                    0x00,
                    0x01,
                    0x01,
                    0x12,
                    0x00,
                    0x02,
                    0x00,
                    0x00,
                    0x00,
                    0x01,
                    0x00
            };

    /**
     * The table has 29 bytes, so stream offsets 2 to 30 come from the table.
     */
    private static final int exifHeaderLength = EXIF_HEADER.length;

    // The first two bytes (the start-of-image marker) are read from the wrapped stream.
    private static final int tagStartLengthInBytes = 2;

    /**
     * Output offset of the injected orientation byte: 29 + 2 = 31. From offset 32 on, bytes come
     * from the wrapped stream again.
     */
    private static final int orientationPosition = exifHeaderLength + 2;

    private final byte orientation;

    /**
     * Counts the bytes handed to the caller, both inserted and passed through. The read and skip
     * methods use it to pick the current phase.
     */
    private int position;

    public ExifOrientationStream(InputStream in, int orientation) {
        super(in);
        // Accepts -1 through 8 and rejects anything else before the stream is used.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    @Override
    public void mark(int readlimit) {
        // Marking is refused because position cannot be rolled back to a marked point.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int numBytesRead;

        if (position > orientationPosition) {
            numBytesRead = super.read(buffer, byteOffset, byteCount);
        } else if (position == orientationPosition) {
            buffer[byteOffset] = orientation;
            numBytesRead = 1;
        } else if (position < tagStartLengthInBytes) {
            // The request is capped at the bytes left before offset 2, so the header starts
            // exactly after the marker. If the wrapped stream returns only one byte, the next call
            // asks for the other one.
            numBytesRead = super.read(buffer, byteOffset, tagStartLengthInBytes - position);
        } else {
            // Copies header bytes up to, but not including, the orientation slot. From position 2
            // with byteCount 100: min(31 - 2, 100) = 29 bytes, starting at table index 0, and
            // position becomes 31.
            numBytesRead = Math.min(orientationPosition - position, byteCount);
            System.arraycopy(
                    EXIF_HEADER, position - tagStartLengthInBytes, buffer, byteOffset, numBytesRead);
        }

        // End of stream (-1) or a zero-length read leaves position unchanged.
        if (numBytesRead > 0) {
            position += numBytesRead;
        }

        return numBytesRead;
    }

    @Override
    public int read() throws IOException {
        final int value;
        if (position < tagStartLengthInBytes || position > orientationPosition) {
            value = super.read();
        } else if (position == orientationPosition) {
            value = orientation;
        } else {
            // Masking keeps header bytes such as 0xFF as 255, so they are not mistaken for the -1
            // end-of-stream value.
            value = EXIF_HEADER[position - tagStartLengthInBytes] & 0xFF;
        }

        if (value != -1) {
            ++position;
        }
        return value;
    }

    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // The skipped bytes always come from the wrapped stream, whatever the phase, and are added
        // to position like bytes that were read.
        long numberOfBytesSkipped = super.skip(byteCount);
        if (numberOfBytesSkipped > 0) {
            position += numberOfBytesSkipped;
        }
        return numberOfBytesSkipped;
    }
}
