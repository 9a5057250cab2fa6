/*
 * Maps three-byte red, green, blue pixels to indices in a ColorMap and packs several indices into
 * each output byte, filling from the high bits down. palette, fallbackIndex, frW, pixW and pixS
 * are inherited from PackedPaletteConverter. The convert method starts every row at the given
 * shift and walks height rows of width pixels, with sourceLineSize and destinationStride as the
 * row pitches.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

class PaletteIndexConverter extends PackedPaletteConverter {
    // output byte that collects the packed palette indices
    private byte packedByte;

    public PaletteIndexConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize, ColorMap colorMap, int bitsPerIndex) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize, colorMap, bitsPerIndex);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedPaletteConverter
    protected void convert(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int startShift) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destinationStride) + destinationOffset;
            int shift = startShift;
            int srcIndex = rowStart;
            for (int x = 0; x < width; x++) {
                // Builds an opaque 0xFFRRGGBB value from the three source bytes, which are read in
                // red, green, blue order. Masking with 255 keeps a negative byte from
                // sign-extending into the higher channels.
                int withRed = -16777216 | ((source[srcIndex] & 255) << 16);
                int greenIndex = srcIndex + 1;
                int withGreen = withRed | ((source[greenIndex] & 255) << 8);
                int blueIndex = greenIndex + 1;
                int index = this.palette.findIndex(withGreen | (source[blueIndex] & 255));
                // Any index above frW is replaced by fallbackIndex before it is packed.
                if (index > this.frW) {
                    index = this.fallbackIndex;
                }
                // The index is ORed in at the current shift, and the shift then drops by pixW. For
                // example, with pixW 4 and a start shift of 4, index 3 lands in the high nibble
                // (0x30) and the next pixel fills the low nibble.
                this.packedByte = (byte) ((this.packedByte & 255) | ((byte) (index << shift)));
                shift -= this.pixW;
                // flush the byte when it is full or the row ends
                if (shift < 0 || x + 1 == width) {
                    // The byte is also flushed on a row's last pixel, so rows never share an
                    // output byte. A row whose width does not fill its final byte leaves that
                    // byte's low bits zero.
                    shift = this.pixS;
                    destination[destIndex] = this.packedByte;
                    destIndex++;
                    this.packedByte = (byte) 0;
                }
                // Each pixel consumes three source bytes; this layout has no alpha or padding
                // byte.
                srcIndex = blueIndex + 1;
            }
        }
    }
}
