/*
 * Expands three-byte pixels into four-byte pixels in a byte-backed BufferedImage. It adds an alpha
 * byte and reverses each pixel's color bytes. The constructor stores the optional transparent
 * color twice: packed into an int for convertRow, and as three bytes for writeRow's byte-by-byte
 * comparison. convertAll fetches every row with getByteRow and writeRow places it at rowIndex
 * times width times four. A pixel matching the key gets no alpha write, while every other pixel
 * gets 0xFF.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLineUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbColorKeyConverter extends ImageRowConverter {

    private boolean hasColorKey;
    private int colorKey = 0;
    private byte[] colorKeyBytes;

    public RgbColorKeyConverter(RasterFrame render, BufferedImage target) 
    {
        super(render, target);
        hasColorKey = render.getMetadata().getTransparency() != null;
        if (hasColorKey) 
        {
            int[] rgb = render.getMetadata().getTransparency().getRgb();
            colorKey = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
            colorKeyBytes = new byte[3];
            // The casts keep the low eight bits so they compare equal to signed source bytes; e.g.
            // 200 becomes -56, matching a source byte 0xC8.
            colorKeyBytes[0] = (byte) rgb[0];
            colorKeyBytes[1] = (byte) rgb[1];
            colorKeyBytes[2] = (byte) rgb[2];
        }
    }
    
    @Deprecated()
    @Override
    protected void convertRow(ScanLine rasterRow, int[] output) 
    {
        for (int i = 0; i < output.length; i++) 
        {
            output[i] = ScanLineUtil.getRgb(rasterRow, i);
            if (!hasColorKey || output[i] != colorKey) {
                output[i] |= 0xff000000;
            }
        }
    }

    @Override
    public void convertAll() 
    {
        final int rowsCount = render.header.height;
        for (int i = 0; i < rowsCount; i++) 
        {
            ScanLine aRow = render.getByteRow(i);
            writeRow(aRow, target);
        }
    }

    @Override
    protected void writeRow(ScanLine rasterRow, BufferedImage image) 
    {
        DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        byte[] bytes = buffer.getData();

        final int rowIndex = rasterRow.getRowIndex();
        final int rowWidth = render.header.width;
        // Four bytes per pixel: with width 50, row 2 starts at byte 2 * 200 = 400.
        int i = rowIndex * (rowWidth * 4);

        byte[] sByte = rasterRow.getBytes();
        for (int x = 0, k = 0; x < rowWidth; x++) 
        {
            // Each pixel consumes three source bytes, so the row must hold at least width * 3 of
            // them.
            final byte b = sByte[k++];
            final byte g = sByte[k++];
            final byte r = sByte[k++];
            // The key is matched in source order: the first source byte against rgb[0], the second
            // against rgb[1], the third against rgb[2].
            if (!hasColorKey ||
                   !(b == colorKeyBytes[0] && g == colorKeyBytes[1] && r == colorKeyBytes[2])) {
                bytes[i++] = (byte) 0xFF;
            } else {
                // A keyed pixel steps over its alpha byte, keeping whatever the buffer already
                // holds there, which is zero if that byte was never written.
                i = i + 1;
            }
            // The color bytes are written in reverse of their source order, after the alpha slot.
            bytes[i++] = r;
            bytes[i++] = g;
            bytes[i++] = b;
        }
    }
}
