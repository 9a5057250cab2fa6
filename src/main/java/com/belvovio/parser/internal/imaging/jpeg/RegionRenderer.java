/*
 * Decodes a clipped area of a JPEG source and sends the result to a ByteRenderer or an
 * IntArrayCallback. Construction records the decoder and graphics state and classifies the decoder
 * as scan-line (2), pixel (3) or other (0). handle then routes the clip to an ImageScanner, a
 * DirectImageConverter or a TiledImageConverter according to that type. setSources must come
 * before renderClip, which reads the colour model. The stream and bitmaps are passed to the
 * converters as they are, so they may be null.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.codec.JpegCodec;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.codec.ScanLineDecoder;
import com.belvovio.parser.internal.engine.graphics.render.internal.conversion.DirectImageConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.conversion.ImageScanner;
import com.belvovio.parser.internal.engine.graphics.render.internal.conversion.TiledImageConverter;
import com.belvovio.parser.internal.jpeg.JpegDecoder;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JpegBitmap;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.image.BufferedImage;

public class RegionRenderer implements ClipCallback
{
    
    private int sourceType;
    
    private IntPoint __pixelBuffer = new IntPoint();
    private IRasterFrame __stream;
    private ColorModel2 colorSpace;
    private JpegBitmap image;
    private BufferedImage bitmap;
    public void setSources(ColorModel2 colorSpace, JpegBitmap image, BufferedImage bitmap)
    {
        this.colorSpace = colorSpace;
        this.image = image;
        this.bitmap = bitmap;
    }
    
    /**
     * Each overload funnels into initSource. The source type is tested at run time, so the
     * overload chosen at the call site does not decide it.
     */
    public RegionRenderer(JpegDecoder decoder, GraphicsState2 options)
    {
        initSource(decoder, options);
    }

    public RegionRenderer(ScanLineDecoder decoder, GraphicsState2 options)
    {
        initSource(decoder, options);
    }

    public RegionRenderer(PixelDecoder decoder, GraphicsState2 options)
    {
        initSource(decoder, options);
    }

    
    public final IntPoint getPixelBuffer() {
        return __pixelBuffer.copy();
    }

    public final void setPixelBuffer(IntPoint value) {
        __pixelBuffer = value.copy();
    }

    
    public final IRasterFrame getStream() {
        return __stream;
    }

    public final void setStream(IRasterFrame value) {
        __stream = value;
    }

    
    /**
     * Decided by the codec's channel count alone: every value other than 5 counts as tiled.
     */
    public final boolean isTiled() {
        return context.getChannels() != 5;
    }

    
    public final ConversionSettings getState() {
        return context.getSource();
    }

    
    public final int getSourceType() {
        return sourceType;
    }

    
    public final FrameSession getSourceData() {
        return context.getColorModel();
    }

    
    /**
     * Wraps the int callback so it can receive ByteRenderer output, and counts row width in
     * samples. For example, a clip width of 50 with a 4-channel model gives 200 columns.
     */
    public void renderClip(Rectangle2 clip, IntArrayCallback callback) {
        CallbackAdapter tempVar = new CallbackAdapter(callback);
        ConversionSettings tempVar2 = new ConversionSettings();
        tempVar2.setConverter(colorSpace);
        tempVar2.setColumnCount(clip.getWidth() * colorSpace.getChannelCount());
        handle(clip.getBounds(), tempVar2, tempVar);
    }


    private JpegCodec context;
    private GraphicsState2 options;
    
    public void handle(Rectangle2 clip, ConversionSettings settings, ByteRenderer outBuf) {
        // Null if setStream was never called; it is passed to the converter unchanged.
        IRasterFrame strm = getStream();

        // Types 2 and 3 cast the codec to their decoder class and walk the full clip area through
        // AreaProcessor. Every other type is cast to JpegDecoder and handed the clip directly.
        if(getSourceType() == 2) {
            ImageScanner scanner = new ImageScanner((ScanLineDecoder)context, outBuf, settings, strm, options, image, bitmap);
            AreaProcessor.processFullArea(clip.getBounds(), scanner);
        } else if(getSourceType() == 3) {
            DirectImageConverter directConverter = new DirectImageConverter((PixelDecoder)context, outBuf, settings, strm, options, image, bitmap);
            AreaProcessor.processFullArea(clip.getBounds(), directConverter);
        } else {
            TiledImageConverter decoder = new TiledImageConverter((JpegDecoder)context, outBuf, settings, strm, options, image, bitmap);
            decoder.accept(clip.getBounds());
        }
    }


    // Source type: 2 for a scan-line decoder, 3 for a pixel decoder, 0 for any other source
    private void initSource(JpegCodec source, GraphicsState2 options) {
        context = source;
        this.options = options;

        // ScanLineDecoder is tested first, so a source of both kinds is treated as type 2.
        if(TypeUtils.isInstanceOf(source, ScanLineDecoder.class))
            sourceType = 2;
        else if(TypeUtils.isInstanceOf(source, PixelDecoder.class))
            sourceType = 3;
        else
            sourceType = 0;
    }

}
