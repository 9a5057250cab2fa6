/*
 * Copies a raster frame into a byte-backed BufferedImage row by row, with no pixel conversion.
 * convertAll fetches each row as bytes and passes it to writeRow. writeRow copies that row's bytes
 * straight into the image's DataBufferByte. The target's data buffer must be a DataBufferByte
 * whose row stride equals the header's rowBytes, because each row lands at rowIndex times
 * rowBytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CopyConverter extends ImageRowConverter 
{

    private boolean hasColorKey;
    private int[] colorKeys;

    public CopyConverter(RasterFrame render, BufferedImage target) 
    {
        super(render, target);
        this.hasColorKey = render.getMetadata().getTransparency() != null;
        if (hasColorKey) 
        {
            colorKeys = render.getMetadata().getTransparency().getRawValues();
        }
    }

    @Deprecated()
    @Override
    protected void convertRow(ScanLine rasterRow, int[] output) 
    {
    }

    @Override
    public void convertAll() 
    {
        final int rowsCount = render.header.height;
        // The frame is set this way before any row is fetched, because writeRow copies rowBytes
        // bytes of each row exactly as getByteRow returns them.
        render.setUnpacked(false);
        for (int i = 0; i < rowsCount; i++)
        {
            ScanLine row = render.getByteRow(i);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine rasterRow, BufferedImage dest) 
    {
        final int rowIndex = rasterRow.getRowIndex();
        final byte[] sourceBuffer = rasterRow.getBytes();
        DataBufferByte buffer = (DataBufferByte) dest.getRaster().getDataBuffer();
        byte[] bytes = buffer.getData();
        final int rowWidth = render.header.rowBytes;
        // Rows are packed back to back, so with rowBytes 12, row 3 starts at byte 36 of the
        // destination array and fills bytes 36 to 47.
        final int destIndex = rowIndex * rowWidth;
        System.arraycopy(sourceBuffer, 0, bytes, destIndex, rowWidth);
    }
}
