/*
 * Recolors a bitmap of packed 32-bit pixels in place through an embedded ICC profile. Subclasses
 * decide which profiles they accept, which color space the pixels are in, and how the ints are
 * packed into bytes. decode packs the pixels, runs an ICC transform from the embedded profile
 * against a default profile into three-channel bytes, widens those to four channels, and repacks
 * the result into the same int array.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.streams.RowDecoder;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.pixelconvert2.ColorConverter;
import com.belvovio.parser.internal.pixelconvert2.ConverterRegistry;
import com.belvovio.parser.internal.pixelconvert2.IccTransform;
import com.belvovio.parser.internal.text.sst.Rectangle2;

abstract class PixelConverter implements RowDecoder {
    public final void decode(int[] imageBitmap, Rectangle2 imageRect, AbstractStream embeddedIccProfile, GraphicsState2 state) {
        // A missing or unsupported profile leaves the bitmap untouched, and this check comes
        // before the null test on the bitmap.
        if (embeddedIccProfile == null || !supportsFormat(embeddedIccProfile))
            return;
            
        if (imageBitmap == null)
            throw new ArgumentNullException2("imageBitmap");
        
        AbstractStream xyz10data = IccProfiles.createDefaultProfile().getData();
    
        byte[] cmykData = packPixels(imageBitmap);
        byte[] bgrData = new byte[imageBitmap.length * ColorModel2.getBgr24().getChannelCount()];
        
        IccTransform iccProf = new IccTransform();
        Object transParams = null;
        if(state != null) {
            transParams = state.getValue();
        }
        // Each stride is the row width times the channel count of its color space, and the
        // graphics state's value, when present, is passed as the transform parameter.
        iccProf.initialize(imageRect.getWidth(), imageRect.getHeight(), imageRect.getWidth() * getColorSpace().getChannelCount(),
                null, getColorSpace(), imageRect.getRegion(), null, ColorModel2.getBgr24(), imageRect.getWidth() * ColorModel2.getBgr24().getChannelCount(),
                0, null, null, 0, transParams);
    
        BaseStream embeded = null;
        BaseStream xyz10 = null;
        try {
            embeded = new BaseStream(embeddedIccProfile);
            xyz10 = new BaseStream(xyz10data);
            // The third argument is true only when the subclass color space equals
            // ColorModel2.getCmyk32().
            iccProf.init(embeded, xyz10, ColorModel2.equal(getColorSpace(), ColorModel2.getCmyk32()), true);
            iccProf.convert(imageRect.getRegion(), cmykData, 0, bgrData, 0);
        } finally {
            // Both streams are released even when init or convert throws.
            StreamCache cache = (StreamCache) StreamCache.getInstance();
            cache.release(embeded);
            cache.release(xyz10);
        }
    
        ColorConverter converter = ConverterRegistry.convert(imageRect.getWidth(), imageRect.getHeight(), imageRect.getWidth() * ColorModel2.getBgr24().getChannelCount(), 
                null, ColorModel2.getBgr24(), imageRect.getRegion(), null, ColorModel2.getBgra32(),
                ColorModel2.getBgra32().getChannelCount()*imageRect.getWidth(), 0, null, null, 0, transParams);

        int bgra32ChannelsCount = ColorModel2.getBgra32().getChannelCount();
        byte[] argb = new byte[imageBitmap.length * bgra32ChannelsCount];
        converter.convert(imageRect.getRegion(), bgrData, 0, argb, 0);
        
        for (int i = 0; i < imageBitmap.length; i++) {
            // Byte 3 of each four-byte group goes to the top eight bits, and bytes 0, 1 and 2 go
            // to bits 16, 8 and 0.
            imageBitmap[i] = ((argb[i * bgra32ChannelsCount + 3] & 0xff) << 24) | ((argb[i * bgra32ChannelsCount + 0] & 0xff) << 16) | ((argb[i * bgra32ChannelsCount + 1] & 0xff) << 8) | (argb[i * bgra32ChannelsCount + 2] & 0xff);
        }
    }
    
    protected abstract byte[] packPixels(int[] pixels);
    
    protected abstract boolean supportsFormat(AbstractStream profile);
    
    protected abstract ColorModel2 getColorSpace();
}
