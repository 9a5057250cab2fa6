/*
 * Fills an int array with the palette color of each pixel of one raster row through
 * ScanLineUtil.getIndexedColor. Only convertRow is overridden, so fetching rows and writing them
 * to the image are left to ImageRowConverter.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLineUtil;

import java.awt.image.BufferedImage;

public class IndexedConverter extends ImageRowConverter 
{

    public IndexedConverter(RasterFrame render, BufferedImage target) 
    {
        super(render, target);
    }
    
    @Override
    protected void convertRow(ScanLine rasterRow, int[] output) 
    {
        // The output length sets how many pixels are read, so the row must hold at least that
        // many.
        for (int i = 0; i < output.length; i++) 
        {
            output[i] = ScanLineUtil.getIndexedColor(rasterRow, i);
        }
    }
    
    
}
