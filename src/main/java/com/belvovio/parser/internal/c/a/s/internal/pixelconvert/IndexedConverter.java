/*
 * Expands packed palette indices into fixed-size destination pixels. onInitialize derives masks
 * and counts from the two bit depths and rejects a null palette. The first convertLine call then
 * has the subclass build a table keyed by whole source byte, and each row copies the pre-expanded
 * bytes for every source byte it spans.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class IndexedConverter extends ColorConverter {
    /**
     * Built once on the first convertLine call and reused afterwards; the subclasses here give 256
     * entries, each holding the pixels for all indices packed in one source byte.
     */
    private byte[][] expandedPalette;
    protected int bytesPerPixel;
    protected int indexMask;
    protected int indicesPerByte;
    protected int indicesPerPixel;

    protected abstract byte[][] buildPalette(int[] palette);

    @Override
    protected void onInitialize() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }
        // Example: 4 bits per source pixel and 24 per destination pixel give mask 15, 2 indices
        // per byte and 3 bytes per pixel.
        this.indexMask = ObjectCasts.toInt32(MathHelper.pow(2.0d, this.sourceBitsPerPixel), 14) - 1;
        this.indicesPerByte = 8 / this.sourceBitsPerPixel;
        this.indicesPerPixel = this.destBitsPerPixel / this.sourceBitsPerPixel;
        this.bytesPerPixel = this.destBitsPerPixel / 8;
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        if (this.expandedPalette == null) {
            this.expandedPalette = buildPalette(padPalette(this.sourcePalette, this.sourceBitsPerPixel).getEntries());
        }
        for (int j = 0; j < height; j++) {
            int sourcePixelX = srcX;
            int destPixelX = 0;
            // srcX and sourceX are bit positions in the row, and len counts the source bytes they
            // span. For example, srcX 4 and width 3 at 4 bits give sourceX 16 and len 2.
            int sourceX = srcX + (width * this.sourceBitsPerPixel);
            int len = (((sourceX - 1) / 8) - (srcX / 8)) + 1;
            // only the first source byte may start in the middle of its expanded entry
            int t = ((srcX % 8) / this.sourceBitsPerPixel) * this.bytesPerPixel;
            for (int w = 0; w < len; w++) {
                byte[] expPalette = this.expandedPalette[src[((this.sourceLineSize * j) + srcOffset) + w] & 255];
                // Pixels taken from this byte, capped at the row end; in that example the first
                // byte yields 1 pixel copied from entry offset 3 and the second yields 2.
                int pixelsInPart = (MathHelper.min(((sourcePixelX + 8) / 8) * 8, sourceX) - sourcePixelX) / this.sourceBitsPerPixel;
                BlockCopy.blockCopy(expPalette, t, dest, destOffset + destPixelX, pixelsInPart * this.bytesPerPixel);
                sourcePixelX += this.sourceBitsPerPixel * pixelsInPart;
                t = 0;
                destPixelX += pixelsInPart * this.bytesPerPixel;
            }
            destOffset += destStride;
        }
    }
}
