/*
 * Decodes the image through a ScanReader limited to the requested bounds, then resamples the
 * components with ImageResampler into one byte plane each. Planes with a bit depth below 8 are
 * stretched to the full byte range. blocks stays null until decode has run.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.ImageResampler;
import com.belvovio.parser.internal.jpeg4.ScanReader;
import com.belvovio.parser.internal.streams2.StreamContainer2;

public final class ScanLinearDecoder extends JpegDecoderBase {
    private byte[][] blocks;

    public final void decode(BufferedStreamReader reader, Rectangle2 rect) {
        StreamContainer2 source = reader.source;
        // Rewinds the source so the scan reader starts at its first byte, whatever position the
        // reader had reached.
        source.setPosition(0L);

        ScanReader scanReader = new ScanReader();
        scanReader.setBounds(rect.getBounds());

        byte[][] resampledData = ImageResampler.resampleComponents(scanReader.read(source), scanReader.getHeader(), scanReader.getFrame().getComponents());

        blocks = resampledData;
        scaleBlocks(scanReader.getHeader().getBitDepth());
    }

    public final byte[][] getBlocks() {
        return blocks;
    }

    /**
     * Rescales in place; for example, bitDepth 2 gives maxValue 3, so the value 2 becomes 2 * 255
     * / 3 = 170. Depths of 8 or more are left unchanged.
     */
    private void scaleBlocks(int bitDepth) {
        if (bitDepth < 8) {
            int maxValue = (1 << bitDepth) - 1;
            int byteMax = 255;

            for (int i = 0; i < blocks.length; i++) {
                byte[] block = blocks[i];
                for (int j = 0; j < block.length; j++) {
                    block[j] = (byte) ((block[j] & 0xff) * byteMax / maxValue);
                }
            }
        }
    }
}
