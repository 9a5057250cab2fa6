/*
 * Decodes one rectangle of a scan and delivers it as pixels in a target format. The constructor
 * picks the target: the decoder's own stream when no graphics state is given, otherwise that
 * state, and records whether its color type differs. decode checks memory, resets the reader and
 * positions the scan decoder on the region. emitBlock then passes the decoder's blocks through a
 * converter from createTransform and writes the bytes to the frame loader with the row stride and
 * origin.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.imaging.RecordHandler;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.ScanLinearDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.CmykColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ConverterRegistry;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.InvertedCmykConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.PlanarInterleaver;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.c.a.s.internal.streams2.MemoryLimit;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RegionDecoder implements RecordHandler {
    private final ScanLinearDecoder context;
    private final FrameLoader writer;
    private final ImageDataSource colorOptions;
    private final GraphicsState2 referenceImage;
    private final boolean formatDiffers;
    /**
     * Tag of the layer given to the constructor, passed unchanged as the last argument to every
     * converter; null when no layer was given.
     */
    private Object paletteData;

    public RegionDecoder(ScanLinearDecoder decoder, FrameLoader writer, GraphicsState2 gs, ImageDataSource options, LayerState layer) {
        this.context = decoder;
        this.writer = writer;
        this.colorOptions = options;
        if (gs == null) {
            this.referenceImage = decoder.getStream();
            this.formatDiffers = false;
        } else {
            this.referenceImage = gs;
            // Only color types are compared, so formats that differ in depth alone still take the
            // plain interleaving path.
            this.formatDiffers = decoder.getStream().getClipPath().getColorType() != gs.getClipPath().getColorType();
        }
        if (layer != null) {
            setPalette(layer);
        }
    }

    /**
     * Width times height is computed as a long so large regions cannot overflow before the
     * comparison; a limit of zero or below disables the check.
     */
    @Override
    public final void decode(Rectangle2 rg) {
        // Reject regions whose buffer would exceed the configured memory limit
        if (MemoryLimit.getLimit() > 0 && ((long) rg.getWidth() * rg.getHeight() * ObjectCasts.sizeOf(9)) > MemoryLimit.getLimit()) {
            throw new OutOfMemoryException();
        }
        // The shared reader is reset before the region is set, so each call starts from the same
        // reader state whatever regions came before.
        this.context.getContext().getReader().reset();
        this.context.setRegion(this.context.getContext().getReader(), rg.copy());
        // The same rectangle is passed as both region and source, so emitBlock works in
        // coordinates relative to the region itself.
        emitBlock(this.context.getBlocks(), rg.copy(), rg.copy());
    }

    private void emitBlock(byte[][] blocks, Rectangle2 region, Rectangle2 source) {
        Rectangle2 rg = region.copy();
        // Shifting by the source corner makes rg relative to the decoded blocks: with equal region
        // and source at (100, 50), rg starts at (0, 0) with the same size.
        rg.offset(-source.getX(), -source.getY());
        byte[] bs = createTransform(region.copy(), source.copy()).apply(blocks, rg.copy());
        // Row stride and origin come from the absolute region, so the frame loader places the
        // bytes at the region's position in the frame.
        this.writer.write(region.copy(), bs, region.getStrides().getRowBytes(), new Point2(region.getOriginX(), region.getOriginY()));
    }

    private TileCodec createTransform(Rectangle2 region, Rectangle2 source) {
        Rectangle2 rg = region.copy();
        rg.offset(-source.getX(), -source.getY());
        PixelFormat2 pv = this.context.getStream().getClipPath();
        PixelFormat2 pf = this.referenceImage.getClipPath();
        // The input format is rebuilt with 8 bits per channel, keeping the stream's channel count,
        // color type and name; the converters read the blocks at this depth.
        int[] bits = new int[pv.getChannelCount()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 8;
        }
        PixelFormat2 pixelInput = new PixelFormat2(bits, pv.getColorType(), pv.getName());
        region.getWidth();
        byte[] scratch = new byte[(region.getWidth() * region.getHeight()) * pf.getChannelCount()];
        // Equal color types need only interleaving. Input stride is source width times input
        // channels, e.g. 64 pixels of 3 channels give 192 bytes; output stride is region width
        // times target channels.
        if (!this.formatDiffers) {
            ColorConverter converter = new PlanarInterleaver();
            converter.initialize(source.getWidth(), source.getHeight(), (source.getWidth() * pixelInput.getChannelCount()), null, pixelInput, rg.copy(), null, pf, (rg.getWidth() * pf.getChannelCount()), 0, null, null, 0, this.paletteData);
            return new TileCodec(converter, pf.getChannelCount(), source.getWidth());
        }
        // Color types 4 and 5 are converted through ICC profiles. The options' primary and
        // secondary profiles are used when set and not marked default; otherwise the bundled RSWOP
        // source and sRGB target are used.
        if (pixelInput.getColorType() == 4) {
            SeekableStream is = (this.colorOptions.getPrimary() == null || this.colorOptions.isDefault()) ? IccProfiles.createRswopProfile().toStream() : this.colorOptions.getPrimary().toStream();
            SeekableStream dest = (this.colorOptions.getSecondary() == null || this.colorOptions.isDefault()) ? IccProfiles.createSrgbProfile().toStream() : this.colorOptions.getSecondary().toStream();
            StreamContainer2 srcAgent = new StreamContainer2(is);
            StreamContainer2 destAgent = new StreamContainer2(dest);
            try {
                InvertedCmykConverter icc = new InvertedCmykConverter();
                icc.initialize(source.getWidth(), source.getHeight(), (source.getWidth() * pixelInput.getChannelCount()), null, pixelInput, rg.copy(), null, pf, (rg.getWidth() * pf.getChannelCount()), 0, null, null, 0, this.paletteData);
                icc.setConverters(srcAgent, destAgent, false, false);
                return new TileCodec(icc, pf.getChannelCount(), source.getWidth());
            } finally {
                ImageStreamCache imageStreamCache = (ImageStreamCache) ImageStreamCache.getInstance();
                imageStreamCache.releaseStream(srcAgent);
                imageStreamCache.releaseStream(destAgent);
            }
        }
        if (pixelInput.getColorType() == 5) {
            SeekableStream is2 = (this.colorOptions.getPrimary() == null || this.colorOptions.isDefault()) ? IccProfiles.createRswopProfile().toStream() : this.colorOptions.getPrimary().toStream();
            SeekableStream dest2 = (this.colorOptions.getSecondary() == null || this.colorOptions.isDefault()) ? IccProfiles.createSrgbProfile().toStream() : this.colorOptions.getSecondary().toStream();
            StreamContainer2 srcAgent2 = new StreamContainer2(is2);
            StreamContainer2 destAgent2 = new StreamContainer2(dest2);
            try {
                CmykColorTransform cmc = new CmykColorTransform();
                cmc.initialize(source.getWidth(), source.getHeight(), (source.getWidth() * pixelInput.getChannelCount()), null, pixelInput, rg.copy(), null, pf, (rg.getWidth() * pf.getChannelCount()), 0, null, null, 0, this.paletteData);
                cmc.setConverters(srcAgent2, destAgent2, false, false);
                return new TileCodec(cmc, pf.getChannelCount(), source.getWidth());
            } finally {
                ImageStreamCache imageStreamCache2 = (ImageStreamCache) ImageStreamCache.getInstance();
                imageStreamCache2.releaseStream(srcAgent2);
                imageStreamCache2.releaseStream(destAgent2);
            }
        }
        // Any other pair of color types goes to the registry, which also receives the reference
        // image's color table.
        ColorConverter converter2 = ConverterRegistry.convert(source.getWidth(), source.getHeight(), (pixelInput.getChannelCount() * source.getWidth()), null, pixelInput, rg.copy(), this.referenceImage.getColorTable(), pf, (rg.getWidth() * pf.getChannelCount()), 0, null, null, 0, this.paletteData);
        return new TileCodec(converter2, pf.getChannelCount(), source.getWidth());
    }

    private void setPalette(LayerState layer) {
        this.paletteData = layer.getTag();
    }
}
