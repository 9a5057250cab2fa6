/*
 * Shared base for the JPEG region decoders, turning decoded component buffers into an emitted
 * tile. The constructor decides once whether colour conversion is needed, falling back to the
 * source stream as target when no colour state is given. emitTile shifts tile by region's origin,
 * picks a converter from the source colour type, writes the pixels and passes the tile to the
 * FrameLoader. When conversion applies, the source and target ICC profiles come from the options
 * or from built-in profiles.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.decoding;

import com.belvovio.parser.internal.core.rendering.shared.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.ImageConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.RgbConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.CmykConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.CmykProfileConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.PassThroughConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.GrayscaleConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.IndexedConverter;
import com.belvovio.parser.internal.core.rendering.shared.internal.converters.Rgb16Converter;
import com.belvovio.parser.internal.core.rendering.shared.internal.frames.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegDecoderBase;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.core.rendering.shared.internal.pixels.SeekableStreamHolder;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.core.rendering.shared.internal.streams.SeekableStream;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.StringHelper;

import java.awt.image.BufferedImage;

public class ImageDecoder<T extends JpegDecoderBase>
{
    private final JpegImage2 options;
    
    private final BufferedImage image;
    
    /**
     * Origin of the decoded raster area; emitTile subtracts its left and top from tile.
     */
    protected Rectangle2 region = new Rectangle2();
    
    /**
     * Bounds of the pixels to emit; emitTile translates them by region's origin before writing.
     */
    protected Rectangle2 tile = new Rectangle2();
    
    /**
     * True only when a target colour state was given and its colour type differs from the source
     * stream's.
     */
    protected final boolean needsConversion;
    
    protected final T source;
    
    protected final FrameLoader output;
    
    protected final ImageDataSource converter;
    
    protected final GraphicsState2 colorSpace;
    
    
    ImageDecoder(T source, FrameLoader output, GraphicsState2 colorSpace, ImageDataSource converter,
                 LayerState layers, JpegImage2 options, BufferedImage image
    )
    {
        this.source = source;
        this.output = output;
        this.converter = converter;
        // With no colour state given, the source stream serves as the target, and needsConversion
        // is false.
        this.colorSpace = colorSpace != null ? colorSpace : source.getStream();
        this.needsConversion = colorSpace != null && source.getStream().getPixelFormat().getColorType() !=
                colorSpace.getPixelFormat().getColorType();
        this.options = options;
        this.image = image;
    }
    
    protected void emitTile(byte[][] components)
    {
        // shift the tile by the origin of the decoded region
        tile.getBuffer().translate(-region.getLeft(), -region.getTop());
        PixelFormat2 pixelFormat = source.getStream().getPixelFormat();
        // Row stride passed to the converter, computed with IntMath.bytesPerLine from the image
        // width and 8 × bit depth, the same way BlockDecoder computes its raster width.
        int length = IntMath
                .bytesPerLine(ObjectCasts.toInt32((Object) source.getContext().getFilter().getWidth(), 8),
                        8 * source.getContext().getFilter().getBitDepth());
        
        // A converter is built for each tile, sized to that tile.
        ImageConverter converter = createConverter(tile.getWidth(), tile.getHeight(), pixelFormat);
        
        // write raster data
        converter.writeIntPixels(components, length);
        
        // emit tile
        output
                .writeTo(tile.getBuffer(), new byte[0], tile.getRawBuffer().getValue(),
                        new Point2(tile.getRight(), tile.getBottom()));
    }
    
    /**
     * Colour types 5 and 4 use a profile-based converter when needsConversion is set and
     * PassThroughConverter otherwise. Types 1, 2, 0 and 3 each map to one converter, whatever
     * needsConversion holds. Any other type throws NotImplementedException.
     */
    private ImageConverter createConverter(int width, int height, PixelFormat2 pixelFormat)
    {
        if (pixelFormat.getColorType() == 5)
        {
            if (this.needsConversion)
                return new CmykConverter(width, height, new SeekableStreamHolder(getSourceProfile()),
                        new SeekableStreamHolder(getTargetProfile()), this.image);
            else
                return new PassThroughConverter(width, height, this.image);
        }
        else if (pixelFormat.getColorType() == 4)
        {
            if (this.needsConversion)
                return new CmykProfileConverter(
                        width, height, new SeekableStreamHolder(getSourceProfile()),
                        new SeekableStreamHolder(getTargetProfile()), this.image);
            else
                return new PassThroughConverter(width, height, this.image);
        }
        else if (pixelFormat.getColorType() == 1)
        {
            return new GrayscaleConverter(width, height, this.image);
        }
        else if (pixelFormat.getColorType() == 2)
        {
            return new RgbConverter(width, height, this.image);
        }
        else if (pixelFormat.getColorType() == 0)
        {
            return new IndexedConverter(width, height, this.image);
        }
        else if (pixelFormat.getColorType() == 3)
        {
            return new Rgb16Converter(width, height, this.image);
        }
        else
        {
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion for {0} format.", new Object[]{pixelFormat}));
        }
    }
    
    private SeekableStream getSourceProfile()
    {
        // Uses the options' preview stream when one exists and the options are not modified;
        // otherwise it uses IccProfiles' Rswop profile.
        return (this.options.getPreview() != null && !this.options.isModified()) ?
                this.options.getPreview().getStream() :
                IccProfiles.createRswopProfile().getStream();
    }
    
    private SeekableStream getTargetProfile()
    {
        // Uses the options' thumbnail stream under the same conditions; otherwise it uses
        // IccProfiles' sRGB profile.
        return (this.options.getThumbnail() != null && !this.options.isModified())
                ? this.options.getThumbnail().getStream()
                : IccProfiles.createSrgbProfile().getStream();
    }
}
