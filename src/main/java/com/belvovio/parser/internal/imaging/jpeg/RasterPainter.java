/*
 * Encodes a region of a TiffImageData as a JPEG stream. drawPage writes SOI, then the optional
 * JFIF, EXIF, XMP and comment segments, then colour markers that depend on the density option. It
 * then hands the pixels to one of three scan writers, chosen by the restart interval mode, and
 * finally writes EOI; the bit writer is disposed on every path. All three writers follow one
 * pattern: build a colour model and an encoder over the bit writer, and intersect the image region
 * with the clip. They then either feed tiles through an InterlacedDecoder, when the image is tiled
 * and bit depths match, or push pixels through a ColorFilter with optional remap and alpha
 * wrappers.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.AdobeMarker;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.IccProfile;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BlockDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.RawFrameRenderer;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JpegBitmap;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.codec.SingleBlockEncoder;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.Disposer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.filters.ColorFilter;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.filters.FixedColorFilter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.imaging.AlphaBlender;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.InterlacedDecoder;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.IndexRemapper;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.InterlacedPixelWriter;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.text.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

public class RasterPainter
{
    /** Writes the image to the stream as a JPEG, with the headers and markers that the options ask for.
     * @throws ArgumentException2 for an unknown restart interval mode */
    public static void drawPage(TiffImageData image, AbstractStream stream,
                                                              JfifHeader jfifHeader,
                                                              TiffDirectory tiffInfo,
                                                              XmpDocument xmp,
                                                              ImageOptions options, Rectangle2 clipRect)
    {
        // Most segments go through this writer, but the ICC profile and the Adobe markers are
        // written straight to the underlying stream.
        ScanBitWriter os=new ScanBitWriter(stream);
        try
        {
            JpegBitmap.writeSoi(os);
            
            // Write the resolution to the TIFF directory or to the JFIF header
            if (options.getResolution() != null)
            {
                if (tiffInfo != null)
                {
                    // scaleToLong with argument 14 converts each double. The result is stored as a
                    // rational over a denominator of 1, and resolution unit 2 is set on the
                    // directory.
                    tiffInfo.setXResolution(new Rational(TypeUtils.scaleToLong(Double.valueOf(options.getResolution().getX()), 14), 1L));
                    tiffInfo.setYResolution(new Rational(TypeUtils.scaleToLong(Double.valueOf(options.getResolution().getY()), 14), 1L));
                    tiffInfo.setResolutionUnit(2);
                }
                else
                {
                    if (jfifHeader==null )
                        jfifHeader = new JfifHeader();
                    jfifHeader.setXDensity(TypeUtils.scaleToInt(Double.valueOf(options.getResolution().getX()), 14));
                    jfifHeader.setYDensity(TypeUtils.scaleToInt(Double.valueOf(options.getResolution().getY()), 14));
                }
            }
            
            // A JFIF segment is written only when a header was passed in or was created above for
            // the resolution.
            if (jfifHeader != null)
                JfifHeader.write(jfifHeader, os);
            
            // The EXIF and XMP writers are called whether or not tiffInfo or xmp is null.
            JpegBitmap.writeExif(os, tiffInfo);
            JpegBitmap.writeXmp(os, xmp);
            if (options != null && !StringHelper.isNullOrEmpty(options.getTitle()))
                JpegBitmap.writeComment(os, options.getTitle());
            
            // Density chooses the colour markers. Value 2 writes nothing extra. Value 3 writes an
            // ICC profile and an Adobe marker with transform 2. Value 4 writes an Adobe marker
            // with transform 0. Any other value writes no marker.
            if (options.getDensity()== 2 )
            {
            }
            else if (options.getDensity()== 3 )
            {
                // This first profile choice only selects the stream used as the cache key for the
                // lock below. The profile actually written is chosen again inside the lock.
                AbstractStream profileStream=null;
                if (options.getBottomPad()!=null)
                    profileStream=options.getBottomPad().getReference();
                else
                    profileStream=IccProfiles.createSwopProfile().getReference();
                
                // The acquired entry must be released in the finally block. Its value is the
                // monitor, so the profile choice, the writes and the updates to options all happen
                // under one lock.
                RefCountedStream rcs = StreamCache.getInstance().acquireDefault(profileStream );
                try
                {
                    synchronized(rcs.getValue())
                    {
                        // Inside the lock, an explicit bottom pad takes precedence. Next comes the
                        // source bitmap's own ICC profile, when the image is a JpegBitmap that has
                        // one. Otherwise a fresh SWOP profile is used.
                        if (options.getBottomPad()!=null)
                            profileStream=options.getBottomPad().getReference();
                        else
                        {
                            JpegBitmap jbSrc=TypeUtils.castTo(image, JpegBitmap.class);
                            if (jbSrc!=null && jbSrc.getIccProfile()!=null)
                                profileStream=jbSrc.getIccProfile().getReference();
                            else
                                profileStream=IccProfiles.createSwopProfile().getReference();
                        }
                        
                        IccProfile.writeIccProfile(profileStream, stream);
                        AdobeMarker amarker=new AdobeMarker();
                        amarker.setVersion(100);
                        amarker.setFlags0(0);
                        amarker.setFlags1(0);
                        amarker.setTransform((byte)2);
                        AdobeMarker.write(stream, amarker);
                        
                        // The written profile is stored back into the caller's options, and a
                        // missing top pad is filled with the default profile. Later uses of the
                        // same options object see these values.
                        options.setBottomPad(new ReferenceSpec(profileStream));
                        
                        if (options.getTopPad()==null)
                            options.setTopPad(IccProfiles.createDefaultProfile());
                    }
                }
                finally
                {
                    StreamCache.getInstance().release(rcs);
                }
            }
            else if (options.getDensity()== 4 )
            {
                AdobeMarker amarker=new AdobeMarker();
                amarker.setVersion(100);
                amarker.setFlags0(0);
                amarker.setFlags1(0);
                amarker.setTransform((byte)0);
                AdobeMarker.write(stream, amarker);
            }
            
            
            // The restart interval mode picks the scan writer: 3 selects the raw frame, 2 the
            // single block, and 0 or 1 the tiled passes. Any other value throws after the header
            // segments have already been written.
            switch (options.getRestartInterval())
            {
                case 3:
                    RasterPainter.drawRawImage(image, options, os, clipRect.getBounds());
                    break;
                    
                case 2:
                    RasterPainter. drawSingleBlock(image, options, os, clipRect.getBounds());
                    break;
                    
                case 0:
                case 1:
                    drawTiledImage(image, options, os, clipRect.getBounds());
                    break;
                    
                default:
                    throw new ArgumentException2();
            }
            
            // EOI is written only when the scan writer returns normally.
            JpegBitmap.writeEoi(os);
        }
        finally
        {
            // Disposal runs on every path, including the ArgumentException2 case and any exception
            // from the writers.
            Disposer.disposeStream(os);
        }
    }
    
    /**
     * Encodes in repeated passes over the same clip, each pass with a new JpegImageCodec and
     * ScanDecoder. Data gathered in one pass feeds the next: the colour map after mode 2 and the
     * tile list after mode 0. The usual sequence is 2 then 1, or 2, 0, 1 when high precision is
     * set.
     */
    private static void drawTiledImage(TiffImageData image, ImageOptions options, ScanBitWriter bitWriter, Rectangle2 clipRect)
    {
        ConversionSettings ps =new ConversionSettings();
        
        // Precision is masked to 0..255 before the colour model is picked.
        ColorModel2 colorModel = JpegBitmap.toColorModelMasked(options.getDensity(), options.getPrecision() & 0xFF);
        // The encoded clip starts at the origin with the caller's size. The original clipRect is
        // still passed to the InterlacedDecoder and the InterlacedPixelWriter.
        Rectangle2 clip = new Rectangle2(0, 0, clipRect.getWidth(), clipRect.getHeight());
        
        // Null during the early passes. It is set from the codec's collected tiles after a mode 0
        // pass and handed to the next codec.
        ObjectList list=null;
        
        // Null until a mode 2 pass supplies the decoder's colour map to later decoders.
        ComponentTable map = null;
        // Passes run from mode 2 to mode 1, through mode 0 when high precision is set
        int jobType = 2;
        // Created on the first filtered pass and rebound to each new decoder afterwards. It is
        // reset once, after all passes.
        ColorFilter filter = null;
        boolean bRepeat = true;
        
        try
        {
            while (bRepeat)
            {
                JpegImageCodec tileBuffer = new JpegImageCodec(clip.getBounds(), options, bitWriter, colorModel, jobType, list);
                try
                {
                    ScanDecoder decoder = new ScanDecoder(bitWriter, options, clip.getBounds(), colorModel, tileBuffer, jobType, map);
                    ps.setConverter(colorModel);
                    Rectangle2 streamClip = clip.getBounds();
                    
                    // Only the part of the image region inside the clip is rendered. An empty
                    // intersection skips rendering, but the decoder is still flushed and the pass
                    // still advances.
                    Rectangle2 renderClip = Rectangle2.intersect(image.getRegion().getBounds(), streamClip.getBounds()).getBounds();
                    if (renderClip.getWidth() > 0 && renderClip.getHeight() > 0)
                    {
                        // Tiles are fed straight through when the image is tiled and its pixel
                        // depth equals that of the target colour model. Otherwise pixels are
                        // converted through the colour filter chain.
                        if (image.isTiled() && ps.getConverter().getBitsPerPixel() == image.getColorModel().getBitsPerPixel())
                        {
                            ps.setTarget(null);
                            ps.setColorSpace(image.getColorSpace());
                            ps.setRowCount(image.getRowCount());
                            ps.setProfile(image.getProfile());
                            // Columns are counted in samples. For example, a 100-pixel-wide clip
                            // with a 3-channel model gives 300.
                            ps.setColumnCount(clip.getWidth() * ps.getConverter().getChannelCount());
                            InterlacedDecoder c = new InterlacedDecoder(image, ps, clipRect.getBounds(), decoder);
                            try
                            {
                                image.renderRegion(renderClip.getBounds(), renderClip.getBounds(), ps, c);
                            }
                            finally
                            {
                                if (c != null)
                                    c.dispose();
                            }
                        }
                        else
                        {
                            if (filter == null)
                                filter = createFilter(decoder, image, options);
                            else
                                filter.setSource(decoder);
                            // The writer follows the image's interlaced flag and is disposed at
                            // the end of each pass.
                            InterlacedPixelWriter dcs = new InterlacedPixelWriter(image, clipRect.getBounds(), filter, image.isInterlaced());
                            
                            try
                            {
                                IntArrayCallback ia = dcs;
                                // Wrappers are applied in this order, so alpha blending onto white
                                // runs ahead of index remapping. As in the other two paths,
                                // remapping here requires a colour key.
                                if (image.needsRemap() && image.isColorKeyed())
                                    ia = new IndexRemapper(image.getToColor().toArgb(), image.getFromColor().toArgb(), ia);
                                if (image.hasAlphaMask() && options.isEnabled())
                                    ia = new AlphaBlender(DrawingColor.getWhite().toArgb(), ia);
                                image.renderClip(renderClip.getBounds(), ia);
                            }
                            finally
                            {
                                if (dcs != null)
                                    dcs.dispose();
                            }
                        }
                    }
                    
                    
                    if (decoder != null)
                    {
                        // Flushing finishes the pass. The mode the decoder reports, not the one it
                        // was created with, then decides the next step.
                        decoder.flushRows(true);
                        jobType = decoder.getMode();
                    }
                    
                    // Mode 2 keeps the colour map and moves to 0 or 1. Mode 0 keeps the collected
                    // tiles and moves to 1. Mode 1 ends the loop. Any other mode leaves jobType as
                    // it is and runs another pass with it.
                    if (jobType == 2)
                    {
                        map = decoder.getColorMap();
                        jobType = JpegImageCodec.isHighPrecision(options) ? 0 : 1;
                    }
                    else if (jobType == 0)
                    {
                        list = tileBuffer.collectTiles();
                        jobType = 1;
                    }
                    else if (jobType == 1)
                    {
                        bRepeat = false;
                        // continue returns to the loop test, which now fails; the finally block
                        // still disposes this pass's codec.
                        continue;
                    }
                }
                finally
                {
                    // Each pass disposes its own codec, including when the pass throws.
                    if (tileBuffer != null)
                        tileBuffer.dispose();
                }
            }
        }
        finally
        {
            // reset runs once, after the last pass or on failure.
            if (filter != null)
                filter.reset();
        }
    }
    
    /**
     * A single-pass form of the tiled writer. A SingleBlockEncoder on the bit writer receives
     * pixels through a BlockDecoder, with no colour map or tile list carried over. Unlike the
     * tiled path, the precision is passed to toColorModel without masking, and the filter is
     * created and reset within this call.
     */
    private static void drawSingleBlock(TiffImageData image, ImageOptions options, ScanBitWriter bitWriter, Rectangle2 clipRect)
    {
        ConversionSettings ps =new ConversionSettings();
        
        ColorModel2 colorModel = JpegBitmap.toColorModel(options.getDensity(), options.getPrecision());
        Rectangle2 clip = new Rectangle2(0, 0, clipRect.getWidth(), clipRect.getHeight());
        
        // The encoder is disposed in the outer finally, even if rendering throws.
        SingleBlockEncoder engine = new SingleBlockEncoder(clip.getBounds(), options, bitWriter);
        try
        {
            BlockDecoder pdsv = new BlockDecoder(bitWriter, colorModel, engine);
            ps.setConverter(colorModel);
            Rectangle2 streamClip = clip.getBounds();
            
            Rectangle2 renderClip = Rectangle2.intersect(image.getRegion().getBounds(),streamClip.getBounds()).getBounds();
            if (renderClip.getWidth() > 0 && renderClip.getHeight() > 0)
            {
                if (image.isTiled() && ps.getConverter().getBitsPerPixel() == image.getColorModel().getBitsPerPixel())
                {
                    ps.setTarget(null);
                    ps.setColorSpace(image.getColorSpace());
                    ps.setRowCount(image.getRowCount());
                    ps.setProfile(image.getProfile());
                    // As in the tiled path, the column count is clip width times channel count,
                    // taken from the origin-anchored clip.
                    ps.setColumnCount(clip.getWidth() * ps.getConverter().getChannelCount());
                    InterlacedDecoder c = new InterlacedDecoder(image, ps, clipRect.getBounds(), pdsv);
                    try
                    {
                        image.renderRegion(renderClip.getBounds(), renderClip.getBounds(), ps, c);
                    }
                    finally
                    {
                        if (c != null)
                            c.dispose();
                    }
                }
                else
                {
                    // A new filter is made on each call and reset in the same finally block that
                    // disposes the pixel writer.
                    ColorFilter filter = createFilter(pdsv, image, options);
                    InterlacedPixelWriter dcs = new InterlacedPixelWriter(image, clipRect.getBounds(), filter, image.isInterlaced());
                    
                    try
                    {
                        IntArrayCallback ia = dcs;
                        if (image.needsRemap() && image.isColorKeyed())
                            ia = new IndexRemapper(image.getToColor().toArgb(), image.getFromColor().toArgb(), ia);
                        
                        // options.isEnabled() gates only the white-background blend. Remapping
                        // depends on the image alone.
                        if (image.hasAlphaMask() && options.isEnabled())
                            ia = new AlphaBlender(DrawingColor.getWhite().toArgb(), ia);
                        image.renderClip(renderClip.getBounds(), ia);
                    }
                    finally
                    {
                        if (dcs != null)
                            dcs.dispose();
                        if (filter != null)
                            filter.reset();
                    }
                }
            }
        }
        finally
        {
            if (engine != null)
                engine.dispose();
        }
    }
    
    /**
     * Writes the clip as a raw frame. A FrameHeader is filled from the options and the clipped
     * size, then a RawFrameRenderer encodes the pixels in a single pass. Unlike the other two
     * writers, the clip keeps the caller's offset rather than being moved to the origin.
     */
    private static void drawRawImage(TiffImageData image, ImageOptions options, ScanBitWriter bitWriter, Rectangle2 clipRect)
    {
        ColorModel2 colorModel = JpegBitmap.toColorModelAlt(options.getDensity(), options.getPrecision());
        
        Rectangle2 streamClip = clipRect.getBounds();
        
        Rectangle2 renderClip = Rectangle2.intersect(image.getRegion().getBounds(),streamClip.getBounds()).getBounds();
        
        FrameHeader fi = new FrameHeader();
        // The frame size is the intersected region, so an empty intersection gives a zero-size
        // header. The renderer is still created in that case.
        fi.setWidth(renderClip.getWidth());
        fi.setHeight(renderClip.getHeight());
        // The options fields map as the code stands: getWidth feeds the precision, getHeight the
        // predictor, getFilter2 the colour transform, and the masked precision byte the MCU width.
        fi.setPrecision(options.getWidth());
        fi.setPredictor(options.getHeight());
        fi.setColorTransform(options.getFilter2());
        fi.setMcuWidth(options.getPrecision() & 0xFF);
        fi.setNumComponents(colorModel.getChannelCount());
        
        // sw takes the header bytes and becomes the horizontal factors; sh takes the footer bytes
        // and becomes the vertical ones. Each array, when present, needs at least one entry per
        // component, or the loop throws ArrayIndexOutOfBoundsException.
        byte[] samplingHeight = options.getHeaderBytes();
        byte[] samplingWidth = options.getFooterBytes();
        
        // Missing sampling factors default to 1
        byte[] sw = new byte[fi.getNumComponents()];
        byte[] sh = new byte[fi.getNumComponents()];
        // For example, with 3 components and no header bytes, sw is {1, 1, 1}.
        for (int i = 0; i < fi.getNumComponents(); i++)
        {
            sw[i] = samplingHeight == null ? (byte)1 : samplingHeight[i];
            sh[i] = samplingWidth == null ? (byte)1 : samplingWidth[i];
        }
        fi.setHorizontalFactors(sw);
        fi.setVerticalFactors(sh);
        // Scaling is derived only after both factor arrays are set.
        fi.computeScaling();
        
        RawFrameRenderer rv = new RawFrameRenderer(bitWriter, fi);
        
        ConversionSettings ps =new ConversionSettings();
        ps.setConverter(colorModel);
        if (renderClip.getWidth() > 0 && renderClip.getHeight() > 0)
        {
            if (image.isTiled() &&  ps.getConverter().getBitsPerPixel() == image.getColorModel().getBitsPerPixel())
            {
                ps.setTarget(null);
                ps.setColorSpace(image.getColorSpace());
                ps.setRowCount(image.getRowCount());
                ps.setProfile(image.getProfile());
                // The column count uses the caller's clip width, because this path keeps clipRect
                // at its original offset.
                ps.setColumnCount(clipRect.getWidth() * ps.getConverter().getChannelCount());
                InterlacedDecoder c = new InterlacedDecoder(image, ps, clipRect.getBounds(), rv);
                try
                {
                    image.renderRegion(renderClip.getBounds(), renderClip.getBounds(), ps, c);
                }
                finally
                {
                    if (c != null)
                        c.dispose();
                }
            }
            else
            {
                // The filter wraps the raw frame renderer and is reset in the finally block below.
                ColorFilter filter = createFilter(rv, image, options);
                InterlacedPixelWriter dcs = new InterlacedPixelWriter(image, clipRect.getBounds(), filter, image.isInterlaced());
                try
                {
                    IntArrayCallback ia = dcs;
                    if (image.needsRemap() && image.isColorKeyed())
                        ia = new IndexRemapper(image.getToColor().toArgb(), image.getFromColor().toArgb(), ia);
                    if (image.hasAlphaMask() && options.isEnabled())
                        ia = new AlphaBlender(DrawingColor.getWhite().toArgb(), ia);
                    image.renderClip(renderClip.getBounds(), ia);
                }
                finally
                {
                    if (dcs != null)
                        dcs.dispose();
                    if (filter != null)
                        filter.reset();
                }
            }
        }
    }
    
    /**
     * The source's own options can force fixed CMYK (density 2) or YCCK (density 3) output, but
     * only when the environment supports pure CMYK. Sources that are not a JpegBitmap use the
     * filter from the given options.
     */
    private static ColorFilter createFilter(ByteRenderer iv, TiffImageData src, ImageOptions s)
    {
        
        // The cast yields null for a source that is not a JpegBitmap. That case falls through to
        // the generic filter.
        JpegBitmap jbSrc = TypeUtils.castTo(src, JpegBitmap.class);
        if (jbSrc != null && isCmykOutput(jbSrc.getOptions()))
            return new FixedColorFilter(iv, ColorModel2.getCmyk32());
        else if (jbSrc != null && isYcckOutput(jbSrc.getOptions()))
            return new FixedColorFilter(iv, ColorModel2.getYccK());
        
        // ColorFilter.create works from the encoding options s, not from the source bitmap's
        // options.
        return ColorFilter.create(iv, s);
    }
    
    public static boolean isCmykOutput(ImageOptions options)
    {
        // Both tests require the environment to support pure CMYK. Density 2 selects CMYK here and
        // density 3 selects YCCK, matching the fixed filters in createFilter.
        return JavaImageHelper.isEnvSupportPureCmyk() && options.getDensity() == 2;
    }
    
    public static boolean isYcckOutput(ImageOptions options)
    {
        return JavaImageHelper.isEnvSupportPureCmyk() && options.getDensity() == 3;
    }
}
