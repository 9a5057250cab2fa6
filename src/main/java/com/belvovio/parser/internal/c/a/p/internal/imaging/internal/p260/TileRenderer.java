/*
 * Renders one tile of a progressive frame by having the frame builder prepare the tile, turning
 * each cached block into bytes in the wanted pixel format and passing them to a row sink.
 * processTile checks a memory limit, flushes the image's write streams, prepares the builder,
 * renders every block and then finishes the builder. The converter used per tile is chosen from
 * whether the requested pixel format differs from the builder's and from the source pixel format,
 * with some paths first running stream conversion. Source data taken from an optional image source
 * is handed to every converter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2.ProgressiveFrameBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.TypedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.TypedArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageStreamHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.ColorPixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelDataConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PlanarPixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.RawPixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Renders a tile.
 */
public class TileRenderer implements TileCallback {
    private final ProgressiveFrameBuilder frameBuilder;
    private final ByteRowSink rowSink;
    private final ImageStreamHolder streamHolder;
    private final RawDataSettings2 rawSettings;
    /**
     * One-element byte array created once and passed to every RowConverter this renderer builds.
     */
    private final TypedArray<Byte> byteArray;
    /**
     * True only when explicit settings were given and their pixel format differs from the
     * builder's; it selects the raw copy path in createConverter when false.
     */
    private final boolean needsConversion;
    /**
     * Stays null when no image source is given; it is passed as is to each converter.
     */
    private Object sourceData;

    public TileRenderer(ProgressiveFrameBuilder frameBuilder, ByteRowSink rowSink, RawDataSettings2 rawSettings, ImageStreamHolder streamHolder, ImageSource imageSource) {
        this.frameBuilder = frameBuilder;
        this.rowSink = rowSink;
        this.streamHolder = streamHolder;
        // Without explicit settings the builder's own settings are used, so no format conversion
        // is needed.
        if (rawSettings == null) {
            this.rawSettings = this.frameBuilder.getRawSettings();
            needsConversion = false;
        } else {
            this.rawSettings = rawSettings;
            needsConversion = this.frameBuilder.getRawSettings().getPixelDataFormat().getPixelFormat() != rawSettings.getPixelDataFormat().getPixelFormat();
        }

        if (imageSource != null) {
            this.setSource(imageSource);
        }

        byteArray = TypedArrayFactory.create(byte.class, 1);
    }

    @Override
    public void processTile(Rectangle2 tile) {
        // The check is skipped when the limit is zero or less; otherwise a tile needing more than
        // the limit at four bytes per pixel, e.g. 1000 x 1000 = 4,000,000 bytes, is refused before
        // any work.
        if (PixelBufferConverter.getMemoryLimit() > 0 && tile.getWidth() * tile.getHeight() * 4 > PixelBufferConverter.getMemoryLimit()) {
            throw new OutOfMemoryException();
        } else {
            // The image's write streams are flushed before the builder is prepared on them for the
            // new tile.
            this.frameBuilder.getImage().writeStreams().flush();
            this.frameBuilder.prepare(this.frameBuilder.getImage().writeStreams(), tile);
            // The tile is passed as both tile and region, so the converter's offset rectangle
            // starts at the origin.
            this.renderBlocks(this.frameBuilder.getBuffer(), this.frameBuilder.getScale(), tile, tile);
            this.frameBuilder.finish();
        }
    }

    private void setSource(ImageSource imageSource) {
        this.sourceData = imageSource.getData();
    }

    private void renderBlocks(ByteCachedBuffer byteCachedBuffer, int scale, Rectangle2 tile, Rectangle2 region) {
        RowConverter converter = this.createConverter(tile, region);
        // The iterator is kept so it can be disposed in the finally block even if conversion or
        // the sink throws.
        Iterator<DataBlock2> iterator = byteCachedBuffer.getBlocks(true).iterator();

        try {
            while (iterator.hasNext()) {
                DataBlock2 dataBlock = iterator.next();
                // Block coordinates are relative to the tile, so they are shifted by the tile's
                // top-left; the width is divided by the builder's scale, e.g. a 64-wide block at
                // scale 2 covers 32 pixels.
                Rectangle2 blockRect = new Rectangle2(tile.getLeft() + dataBlock.rect.getLeft(), tile.getTop() + dataBlock.rect.getTop(), dataBlock.rect.getWidth() / scale, dataBlock.rect.getHeight());
                // Each block is converted as its own rectangle at the origin, sized like the
                // block.
                byte[] bs = converter.convert(dataBlock.getBytes(), new Rectangle2(Point2.getEmpty(), blockRect.getSize()));
                this.rowSink.process(blockRect, bs, blockRect.getLocation(), new Point2(blockRect.getRight(), blockRect.getBottom()));
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the per-tile row converter; offsetRect is the tile expressed relative to the region.
     */
    private RowConverter createConverter(Rectangle2 tile, Rectangle2 region) {
        Rectangle2 offsetRect = tile.Clone();
        offsetRect.offset(-region.getX(), -region.getY());
        PixelDataFormat2 sourceFormat = this.frameBuilder.getRawSettings().getPixelDataFormat();
        PixelDataFormat2 destFormat = this.rawSettings.getPixelDataFormat();
        // Input to every converter is described as one 8-bit byte per channel, keeping the
        // source's channel count, pixel format and caption, which matches the bytes the blocks
        // deliver.
        int[] channelBits = new int[sourceFormat.getChannelsCount()];
        Arrays.fill(channelBits, 8);
        PixelDataFormat2 bitFormat = PixelDataFormat2.create(channelBits, sourceFormat.getPixelFormat(), sourceFormat.getCaption());
        // Same pixel format on both sides: bytes are copied by a raw converter with source stride
        // channels * region width and destination stride destination channels * offsetRect width.
        if (!this.needsConversion) {
            PixelDataConverter converter = new RawPixelConverter();
            converter.initialize(region.getWidth(), region.getHeight(), bitFormat.getChannelsCount() * region.getWidth(), null, bitFormat, offsetRect, null, destFormat, destFormat.getChannelsCount() * offsetRect.getWidth(), 0, null, null, 0, this.sourceData);
            return new RowConverter(converter, destFormat.getChannelsCount(), region.getWidth(), this.byteArray);
        } else if (bitFormat.getPixelFormat() == 4) {
            // The holder's streams are used only when present and the holder is not default;
            // otherwise FrameFactory's default streams are used.
            DataStream stream1 = this.streamHolder.getPrimaryStream() != null && !this.streamHolder.isDefault() ? this.streamHolder.getPrimaryStream().toDataStream() : FrameFactory.defaultFirstStream().toDataStream();
            DataStream stream2 = this.streamHolder.getSecondaryStream() != null && !this.streamHolder.isDefault() ? this.streamHolder.getSecondaryStream().toDataStream() : FrameFactory.defaultSecondStream().toDataStream();
            DwgOutputStream out1 = new DwgOutputStream(stream1);
            DwgOutputStream out2 = new DwgOutputStream(stream2);

            try {
                PlanarPixelConverter converter = new PlanarPixelConverter();
                converter.initialize(region.getWidth(), region.getHeight(), bitFormat.getChannelsCount() * region.getWidth(), null, bitFormat, offsetRect, null, destFormat, destFormat.getChannelsCount() * offsetRect.getWidth(), 0, null, null, 0, this.sourceData);
                converter.convertStreams(out1, out2, true, true);
                return new RowConverter(converter, destFormat.getChannelsCount(), region.getWidth(), this.byteArray);
            } finally {
                // The output wrappers are released whether initialization and stream conversion
                // succeed or throw, including after the converter is returned.
                ImageCache.release(out1);
                ImageCache.release(out2);
            }
        } else if (this.frameBuilder.getRawSettings().getPixelDataFormat().getPixelFormat() == 5) {
            DataStream stream1 = this.streamHolder.getPrimaryStream() != null && !this.streamHolder.isDefault() ? this.streamHolder.getPrimaryStream().toDataStream() : FrameFactory.defaultFirstStream().toDataStream();
            DataStream stream2 = this.streamHolder.getSecondaryStream() != null && !this.streamHolder.isDefault() ? this.streamHolder.getSecondaryStream().toDataStream() : FrameFactory.defaultSecondStream().toDataStream();
            DwgOutputStream out1 = new DwgOutputStream(stream1);
            DwgOutputStream out2 = new DwgOutputStream(stream2);

            try {
                ColorPixelConverter converter = new ColorPixelConverter();
                converter.initialize(region.getWidth(), region.getHeight(), bitFormat.getChannelsCount() * region.getWidth(), null, bitFormat, offsetRect, null, destFormat, destFormat.getChannelsCount() * offsetRect.getWidth(), 0, null, null, 0, this.sourceData);
                converter.convertStreams(out1, out2, true, true);
                return new RowConverter(converter, destFormat.getChannelsCount(), region.getWidth(), this.byteArray);
            } finally {
                ImageCache.release(out1);
                ImageCache.release(out2);
            }
        } else {
            // All other formats go through the factory, the only path that receives the settings'
            // color palette.
            PixelDataConverter converter = PixelConverterFactory.convert(region.getWidth(), region.getHeight(), bitFormat.getChannelsCount() * region.getWidth(), null, bitFormat, offsetRect, this.rawSettings.getColorPalette(), destFormat, destFormat.getChannelsCount() * offsetRect.getWidth(), 0, null, null, 0, this.sourceData);
            return new RowConverter(converter, destFormat.getChannelsCount(), region.getWidth(), this.byteArray);
        }
    }
}
