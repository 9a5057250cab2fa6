/*
 * Copies four-byte pixels from raster rows into a byte-backed BufferedImage, reversing the byte
 * order within each pixel. convertAll fetches every row with getByteRow and writeRow writes it at
 * rowIndex times width times four. The target must therefore hold four bytes per pixel. convertRow
 * instead packs each pixel into an int through ScanLineUtil.getRgba.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLineUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgba8888Converter extends ImageRowConverter
{

    public Rgba8888Converter(RasterFrame render, BufferedImage target) 
    {
        super(render, target);
    }
    
    @Deprecated()
    @Override
    protected void convertRow(ScanLine row, int[] output) 
    {        
        for (int i = 0; i < output.length; i++) 
        {
            output[i] = ScanLineUtil.getRgba(row, i);
        }
    }

    @Override
    public void convertAll() 
    {
        final int rowsCount = render.header.height;
        for (int i = 0; i < rowsCount; i++) 
        {
            ScanLine row = render.getByteRow(i);
            writeRow(row, target);
        }
    }
    
    @Override
    protected void writeRow(ScanLine rasterRow, BufferedImage destRow) 
    {
        DataBufferByte buffer = (DataBufferByte) destRow.getRaster().getDataBuffer();
        byte[] bytes = buffer.getData();
        
        final int rowIndex = rasterRow.getRowIndex();
        final int rowWidth = render.header.width;
        // Example: with width 25, row 4 starts at byte 4 * 100 = 400.
        int i = rowIndex * (rowWidth * 4);
        
        byte[] sourceBytes = rasterRow.getBytes();
        int sourceIndex = 0;
        // Source and destination both advance four bytes per pixel, so the source row must hold at
        // least width * 4 bytes.
        for (int x = 0; x < rowWidth; x++) 
        {
            byte r = sourceBytes[sourceIndex++];
            byte g = sourceBytes[sourceIndex++];
            byte b = sourceBytes[sourceIndex++];
            byte a = sourceBytes[sourceIndex++];
            // The last source byte is written first and the first last; e.g. source 01 02 03 04
            // becomes 04 03 02 01.
            bytes[i++] = a;
            bytes[i++] = b;
            bytes[i++] = g;
            bytes[i++] = r;
        }
    }
    
}
