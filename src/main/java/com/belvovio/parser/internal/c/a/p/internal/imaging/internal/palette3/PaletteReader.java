/*
 * Decodes a palette from an ImageStream at construction. The layout is a version byte, a 16-bit
 * color count, that many three-byte colors, and, when the version's high bit is set, a 32-bit
 * alpha count followed by that many 16-bit alpha values read through a substream. alphaValues
 * stays null when no alpha block is present.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageFormatException;

public class PaletteReader {

    private int version;
    private int[] colors;
    private int[] alphaValues;

    public PaletteReader(ImageStream stream) {
        this.read(stream);
    }

    public int getVersion() {
        return version;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getAlphaValues() {
        return alphaValues;
    }

    /**
     * Has no bounds check of its own. colors is set whenever construction succeeds, and an
     * out-of-range index throws from the array access.
     */
    public int getColor(int index) {
        return colors[index];
    }

    private void read(ImageStream stream) {
        // The byte is masked to 0..255, and only the high bit may be set, so 0 and 0x80 pass and
        // any other value throws.
        this.version = stream.readByte() & 0xff;
        if ((version & 0x7f) != 0) {
            throw new ImageFormatException("Bad palette version");
        }

        int colorCount = stream.readInt16();
        BitmapMask colorCollector = new BitmapMask();
        for (int i = 0; i < colorCount; i++) {
            byte blue = stream.readSignedByte();
            byte green = stream.readSignedByte();
            // Bytes arrive blue, green, red and are packed into opaque ARGB. Example: blue 0x10,
            // green 0x20, red 0x30 gives 0xFF302010. A negative red only sign-extends into the
            // alpha byte, which is already 0xFF.
            colorCollector.add(0xff000000 | (stream.readSignedByte() << 16) | ((green << 8) & 0xffff) | (blue & 0xff));
        }

        this.colors = colorCollector.toArray();

        // The high bit of the version marks an appended block of alpha values.
        if ((this.version & 0x80) > 0) {
            int alphaCount = stream.readInt();
            if (alphaCount < 0) {
                throw new ImageFormatException("Bad palette alpha count");
            }
            // The alpha count is validated before the substream opens, and finally closes the
            // substream even if a read throws.
            ImageStream alphaStream = stream.createSubStream();
            try {
                BitmapMask alphaCollector = new BitmapMask();
                for (int i = 0; i < alphaCount; i++) {
                    int a = alphaStream.readInt16();
                    alphaCollector.add(a);
                }

                this.alphaValues = alphaCollector.toArray();
            } finally {
                alphaStream.close();
            }
        }
    }
}
