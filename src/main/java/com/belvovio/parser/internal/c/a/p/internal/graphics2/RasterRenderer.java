/*
 * Turns decoded raster data into render nodes: a transform node built from a vertical translation
 * by the raster height, a mapping to the source size and the raster scale, followed by an image
 * node. For some pixel formats the pixel buffer is first rewrapped behind a newly written raster
 * header, with rows unpacked or packed to match the header's bit depth. A color map, when present,
 * is applied to the image as a brush. Static helpers also re-render encoded image bytes to PNG,
 * save a numbered debug PNG and check a bit depth.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.UnpackedRasterWriter;

import java.io.ByteArrayOutputStream;

public class RasterRenderer {
    /**
     * Number placed in each file name written by saveDebugPng; it advances only after a save
     * returns, so a save that throws leaves it unchanged.
     */
    static int rasterCounter = 0;

    /**
     * Creates an empty node list, lets fillRasterElement append the transform and image nodes, and
     * returns it.
     */
    public static com.belvovio.parser.internal.foundation.rendering.RenderNodeList buildRasterElement(com.belvovio.parser.internal.pcl.document.RasterData rasterData, float width, float height, int pclVersion)
    {
        com.belvovio.parser.internal.foundation.rendering.RenderNodeList renderNodes = new com.belvovio.parser.internal.foundation.rendering.RenderNodeList();

        fillRasterElement(rasterData, renderNodes, width, height, pclVersion);

        return renderNodes;
    }

    /**
     * Appends two nodes to renderNodes, the transform matrix first and then the image source, and
     * may change rasterData's transparent color. Width and height are truncated to int where they
     * size a raster header but kept as floats for the image source size.
     */
    public static void fillRasterElement(com.belvovio.parser.internal.pcl.document.RasterData rasterData, com.belvovio.parser.internal.foundation.rendering.RenderNodeList renderNodes, float width, float height, int pclVersion)
    {
        // Pixel format codes as read from rasterData; any code other than 2, 3, 5, 6 and 7 leaves
        // the pixel buffer as given.
        final int pixelFormat_GrayPalette = 1;
        final int pixelFormat_Gray1bppPlanar = 2;
        final int pixelFormat_Rgb = 3;        
        final int pixelFormat_Gray1bpp = 4;

        if (rasterData.getPixelFormat() == pixelFormat_GrayPalette)
        {
            // An inverted gray-palette raster without a color map takes palette entry 1 as its
            // transparent color, so the palette must then hold at least two entries.
            if (rasterData.isInverted() && rasterData.getColorMap() == null)
            {
                rasterData.setTransparentColor(rasterData.getPalette().getEntries()[1]);
            }
        }
    
        // create matrix to invert image and map coordinates to points				
        com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2 invertYMatrix = new com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2();
        invertYMatrix.translateY(-rasterData.getHeight());

        com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2 mapMatrix = new com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2();
        mapMatrix.scaleTo(rasterData.getSourceWidth(), rasterData.getSourceHeight());
        // invertYMatrix accumulates translation, source-size mapping and scale in that order of
        // calls; only invertYMatrix is added as a node.
        invertYMatrix.append(mapMatrix, 1);			
                
        // apply scaling
        com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2 scaleMatrix = new com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2();
        float scaleX = rasterData.getScaleX();
        float scaleY = scaleX;

        // A zero Y scale falls back to the X scale, so scaleX 2 with scaleY 0 gives a uniform 2,
        // while scaleY 0.5 gives 2 by 0.5.
        if (rasterData.getScaleY() != 0) {
            scaleY = rasterData.getScaleY();
        }

        scaleMatrix.scale(scaleX, scaleY);
        invertYMatrix.multiply(scaleMatrix);
        
        // add transform render node
        renderNodes.add(invertYMatrix);

        byte[] rasterBuffer = rasterData.getPixelData();

        if (rasterData.getPixelFormat() == pixelFormat_Gray1bppPlanar)
        { 
            // Planar 1-bit gray data is rewrapped as a 4-bit image with an 8-slot palette, 4 of
            // whose colors are counted as used.
            com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterHeader rasterHeader = new com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterHeader();
            rasterHeader.setWidth((int)width);
            rasterHeader.setHeight((int)height);
            rasterHeader.setBitDepth(4);
            rasterHeader.setPaletteSize(8);

            rasterHeader.setColorsUsed(4);
    			
            com.belvovio.parser.internal.pcl.document.Color2[] grays = new com.belvovio.parser.internal.pcl.document.Color2[8];
            // Palette entries fill the front of the 8-slot array and the remaining slots stay
            // null; more than 8 entries would make arraycopy throw.
            System.arraycopy(rasterData.getPalette().getEntries(), 0, grays, 0, rasterData.getPalette().getEntries().length);

            com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries palette = new com.belvovio.parser.internal.c.a.p.internal.palette.GrayPalette(grays);
            palette.setClosed(true);
            rasterHeader.setPalette(palette);
                
            // finish is called before getSize sizes the output stream and before writeTo emits the
            // header.
            rasterHeader.finish();
            try{
                LittleEndianBinaryWriter pays = new LittleEndianBinaryWriter(new ByteArrayOutputStream(rasterHeader.getSize()));
                rasterHeader.writeTo( pays );

                // unpack the rows of pixel data after the header
                byte[] bytes = UnpackedRasterWriter.unpackRows(rasterBuffer, rasterData.getRowBytes(), (int)width);
    			
                pays.write(bytes, 0, bytes.length );
                    
                // rasterBuffer now holds the header followed by the unpacked rows and replaces the
                // original pixel data for the image source.
                rasterBuffer = ((ByteArrayOutputStream)pays.getStream()).toByteArray();
            } catch (Exception e) {

                // Any failure is rethrown unchecked, after the transform node has already been
                // added to renderNodes.
                throw new RuntimeException(e);
            }
        }
        else if (rasterData.getPixelFormat() == pixelFormat_Rgb || (rasterData.getPixelFormat() > pixelFormat_Gray1bpp && rasterData.getPixelFormat() < 8))
        {		    
            // creating RasterHeader
            com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterHeader rasterHeader = new com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterHeader();
            rasterHeader.setWidth((int)width);
            rasterHeader.setHeight((int)height);				
    		// Bit depth comes from the format code: values below 4 become 4 and 5 to 7 become 8,
    		// so format 3 gives depth 4 and format 6 gives depth 8.
    		int bitDepth = rasterData.getPixelFormat(); 

    		if (bitDepth < 4)
    			bitDepth = 4;
    		else if (bitDepth > 4 && bitDepth < 8)
                bitDepth = 8;
    			
    		rasterHeader.setBitDepth(bitDepth);
    				
            if (rasterData.getPalette() != null) {
                // Palette size is 2 to the bit depth, 16 slots at depth 4 or 256 at depth 8;
                // colorsUsed records how many entries were supplied, and more entries than slots
                // would make arraycopy throw.
                int paletteSize = (int)Math.pow(2, (double)bitDepth);
                rasterHeader.setPaletteSize(paletteSize);

                rasterHeader.setColorsUsed(rasterData.getPalette().getEntries().length);
    			
                com.belvovio.parser.internal.pcl.document.Color2[] grays = new com.belvovio.parser.internal.pcl.document.Color2[paletteSize];
                System.arraycopy(rasterData.getPalette().getEntries(), 0, grays, 0, rasterData.getPalette().getEntries().length);

                rasterHeader.setPalette(new com.belvovio.parser.internal.c.a.p.internal.palette.GrayPalette(grays));
            }
                
            rasterHeader.finish();	
    			
            try{
                LittleEndianBinaryWriter pays = new LittleEndianBinaryWriter(new ByteArrayOutputStream(rasterHeader.getSize()));
                rasterHeader.writeTo( pays );

                byte[] bytes = null;

                if (rasterData.getPixelFormat() == 3)
                {
                    bytes = UnpackedRasterWriter.packRows(rasterBuffer, rasterData.getRowBytes(), (int)width);
                }
    			
                pays.write(bytes, 0, bytes.length );
                        
                rasterBuffer = ((ByteArrayOutputStream)pays.getStream()).toByteArray();
            } catch (Exception e) {

                throw new RuntimeException(e);
            }
        }

        // The image source is placed at the origin with the requested size, using either the
        // rewritten buffer or the original pixel data.
        com.belvovio.parser.internal.foundation.rendering.ImageSource imageSrc = new com.belvovio.parser.internal.foundation.rendering.ImageSource(
                new PointF2(0, 0), 
                new SizeF2(width, height), 
                rasterBuffer);

        // The color map is applied as a brush whenever the raster is inverted, otherwise only for
        // an RGB map; the boolean passed to applyBrush matches the inverted flag.
        if (rasterData.getColorMap() != null)
        {
            com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3 colorMap = BrushFactory.toBrush(rasterData.getColorMap());

            if (rasterData.isInverted())
            {
                imageSrc = com.belvovio.parser.internal.foundation.rendering.ImageSource.applyBrush(imageSrc, colorMap, true);
            }
            else
            {
                if (rasterData.getColorMap().getColorSpace().equals(com.belvovio.parser.internal.pcl.document.ColorSpace2.RGB))
                    imageSrc = com.belvovio.parser.internal.foundation.rendering.ImageSource.applyBrush(imageSrc, colorMap, false);
            }
        }

        renderNodes.add(imageSrc);
    }
    
    /**
     * Saves the encoded image bytes as a PNG numbered by rasterCounter; the image is disposed even
     * if saving throws.
     */
    static void saveDebugPng(byte[] bytes){
        
        com.belvovio.parser.internal.imaging4.RasterImage2 img = new com.belvovio.parser.internal.imaging4.RasterImage2( bytes );

        try{
            img.save( "D:\\vendor\\Vendor.Common\\Vendor.Net.Git\\Extensions.NET\\test\\testout\\pcl\\regression\\raster_" + Integer.toString(rasterCounter) + ".png", 5);
        } finally {
            if (img != null)
                img.dispose();
        }
    
        rasterCounter++;
    }
    
    /**
     * Decodes imgBytes, draws the image onto a new bitmap of the same size and returns that bitmap
     * encoded as PNG.
     */
    static byte[] renderToBytes(byte[] imgBytes, boolean premultAlpha){
        
        com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase img = com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase.openStream( new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2( imgBytes ) );
        com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3 bmp = new com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3( img.getWidth21(), img.getHeight16() );
        com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas cnvs = com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas.createCanvas( bmp );
        
        com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform imgTransform = new com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform();
            
        // With premultAlpha the transform gets white for both colors before drawing.
        if ( premultAlpha )
            imgTransform.setColors(com.belvovio.parser.internal.c.a.p.internal.graphics.Color2.white(), com.belvovio.parser.internal.c.a.p.internal.graphics.Color2.white());
            
        // The three points take the image's top-left, top-right and bottom-left corners onto the
        // whole bitmap, which matches the image size, so the image is drawn at its own size and
        // not flipped.
        cnvs.drawImage( 
            img, 
            new PointF2[] {
                new PointF2( 0, 0),
                new PointF2( bmp.getWidth21(), 0 ),
                new PointF2( 0, bmp.getHeight16() )                  
            }, 
            new RectangleF2(
                0,
                0,
                bmp.getWidth21(),
                bmp.getHeight16()                                                
            ),
            2,
            imgTransform
        );
    
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2 res = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2();
        bmp.saveAs( res, com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2.getPng() );
            
        byte[] resBuf = res.toArray();
        res.close();                                      
    
        img.dispose();
        bmp.dispose();
        cnvs.dispose();
    
        return resBuf;        
    }
    
    /**
     * Accepts only 1, 4, 8, 16 and 24; for example 2 or 32 returns false.
     */
    static boolean isValidBitDepth(int bitDepth){
        boolean result = true;
        
        if( bitDepth != 1 && bitDepth != 4 && bitDepth != 8 && bitDepth != 16 && bitDepth != 24)
            result = false;
        
        return result;
    }
}
