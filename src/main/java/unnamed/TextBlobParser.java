/*
 * Reads serialized text blobs from a ReadBuffer into TextBlob objects. Each blob is a bounding
 * rectangle followed by runs, and each run holds glyph ids, per-glyph positions, optional clusters
 * and text, and font settings. Every variable-length array is followed by padding up to its
 * aligned length, which is skipped so the next field starts on the boundary. parse and
 * parseTextBlobList both delegate to the static parseTextBlob; the list form reads a count first.
 */
package unnamed;

import com.microsoft.clarity.models.display.blobs.TextBlob;
import com.microsoft.clarity.models.display.blobs.TextBlobRun;
import com.microsoft.clarity.models.display.common.Point;
import com.microsoft.clarity.models.display.common.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextBlobParser implements Parser {
    public final Decoder decoder;

    public TextBlobParser(final Decoder decoder) {
        this.decoder = decoder;
    }

    public final ArrayList parseTextBlobList(final ReadBuffer buffer) {

        // An int count prefixes the list; zero or a negative count yields an empty list.
        final int count = buffer.readInt();
        final ArrayList textBlobs = new ArrayList();
        for (int i = 0; i < count; i++) {
            final TextBlob textBlob = parseTextBlob(buffer);
            textBlobs.add(textBlob);
        }
        return textBlobs;
    }

    @Override
    public final Object parse(final ReadBuffer buffer) {
        return parseTextBlob(buffer);
    }

    public static TextBlob parseTextBlob(final ReadBuffer buffer) {
        final Rect bounds = buffer.readRect();
        final ArrayList<TextBlobRun> runs = new ArrayList<>();
        while (true) {
            // a run with no glyphs ends the blob
            final int glyphCount = buffer.readVarInt();
            if (glyphCount == 0) {
                return new TextBlob(bounds, runs);
            }
            // positioning indexes scalarsPerPosition below, so it must be 0 to 3 or the lookup
            // throws.
            final int positioning = buffer.readByte();
            final boolean hasClusters = buffer.readByte() != 0;
            // Two bytes are skipped, and when clusters are present one more int is read and
            // discarded.
            buffer.skip(2);
            if (hasClusters) {
                buffer.readInt();
            }
            final Point offset = buffer.readPoint();
            final int flags = buffer.readInt();
            // with the top flag bit set the font size is packed into bits 16..23
            final float fontSize = UnsignedInt.of(UnsignedInt.of(Integer.MIN_VALUE) & flags) != 0
                    ? (float) UnsignedMath.toDouble(UnsignedInt.of(UnsignedInt.of(flags >>> 16) & 0xff))
                    : buffer.readFloat();
            // Bits 30, 29 and 28 of flags mark whether scaleX, skewX and a typeface value follow;
            // an absent field is null.
            final Float scaleX = UnsignedInt.of(UnsignedInt.of(1073741824) & flags) != 0 ? Float.valueOf(buffer.readFloat()) : null;
            final Float skewX = UnsignedInt.of(UnsignedInt.of(536870912) & flags) != 0 ? Float.valueOf(buffer.readFloat()) : null;
            Integer typeface;
            if (UnsignedInt.of(flags & UnsignedInt.of(268435456)) != 0) {
                typeface = buffer.readVarInt();
                if (typeface.intValue() < 0) {
                    buffer.skip(UnsignedInt.of(typeface));
                } else {
                    // A non-negative stored typeface is one higher than the value kept, so 1
                    // becomes 0 and 0 becomes -1.
                    typeface = typeface.intValue() - 1;
                }
            } else {
                typeface = null;
            }

            final int glyphsLength = buffer.readInt();
            final int glyphsPaddedLength = Alignment.align(glyphsLength);
            final ArrayList<UnsignedInt> glyphs = new ArrayList<>();
            // The glyph count from the run header, not glyphsLength, decides how many ids are
            // read; glyphsLength only sets the padding skipped afterwards.
            for (int i = 0; i < glyphCount; i++) {
                glyphs.add(UnsignedInt.box(buffer.readGlyphId()));
            }
            buffer.skip(glyphsPaddedLength - glyphsLength);

            final int positionsLength = buffer.readInt();
            final int positionsPaddedLength = Alignment.align(positionsLength);
            // number of scalars stored per glyph for each positioning mode
            final ArrayList scalarsPerPosition = CollectionUtilsKt.arrayListOf(new Integer[]{0, 1, 2, 4});
            final ArrayList positions = new ArrayList<>();
            for (int glyph = 0; glyph < glyphCount; glyph++) {
                final ArrayList<Float> scalars = new ArrayList<>();
                // Example: with positioning 2 and 3 glyphs, each glyph gets 2 floats, 6 in all;
                // positioning 0 gives empty lists.
                final Object scalarCount = scalarsPerPosition.get(positioning);
                final int count = ((Number) scalarCount).intValue();
                for (int i = 0; i < count; i++) {
                    scalars.add(Float.valueOf(buffer.readFloat()));
                }
                positions.add(scalars);
            }
            buffer.skip(positionsPaddedLength - positionsLength);

            ArrayList<UnsignedInt> clusters;
            String text;
            if (hasClusters) {
                clusters = new ArrayList<>();
                final int clustersLength = buffer.readInt();
                final int clustersPaddedLength = Alignment.align(clustersLength);
                // One cluster int is read per glyph, then a string of textLength bytes, and each
                // array has its own padding.
                for (int i = 0; i < glyphCount; i++) {
                    clusters.add(UnsignedInt.box(buffer.readInt()));
                }
                buffer.skip(clustersPaddedLength - clustersLength);
                final int textLength = buffer.readInt();
                final int textPaddedLength = Alignment.align(textLength);
                text = buffer.readString(textLength);
                buffer.skip(textPaddedLength - textLength);
            } else {
                clusters = null;
                text = null;
            }

            final ArrayList<Long> glyphValues = new ArrayList<>(CollectionUtilsKt.collectionSizeOrDefault(glyphs, 10));
            for (final UnsignedInt glyph : glyphs) {
                // Masking widens the unsigned 32-bit value to a non-negative long, so a raw -1
                // becomes 4294967295.
                glyphValues.add(Long.valueOf(glyph.unbox() & 0xffffffffL));
            }
            final List glyphIds = CollectionUtilsKt.toList(glyphValues);

            ArrayList<Long> clusterValues;
            if (clusters != null) {
                clusterValues = new ArrayList<>(CollectionUtilsKt.collectionSizeOrDefault(clusters, 10));
                final Iterator iterator = clusters.iterator();
                while (iterator.hasNext()) {
                    clusterValues.add(Long.valueOf(((UnsignedInt) iterator.next()).unbox() & 0xffffffffL));
                }
            } else {
                clusterValues = null;
            }

            // Runs collect until a zero glyph count returns the blob.
            runs.add(new TextBlobRun(offset, fontSize, scaleX, skewX, typeface, glyphIds, positions, clusterValues, text));
        }
    }

}
