/*
 * Converts the planar channel data of a layer into packed ARGB32 pixels or interleaved raw CMYK(A)
 * bytes, one tile at a time. Both load methods hand ImageProcessor.process a TileCallback.
 * PartialPixelProcessor clips each tile, gathers the channel planes by id under the layer's lock,
 * picks a converter by color mode and passes the finished pixel block to the caller's processor.
 * RawDataProcessor does the same for color mode 4 only and writes into the caller's settings
 * object as it goes. The static decodeImage helpers run a PixelConverter over streams rewound to
 * their start, and the profile-based CMYK path depends on them.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mathutils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.ColorTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.sources.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class PixelDataLoader implements DataLoader {
    /**
     * Palette whose colors convertPalette reads in three 256-entry blocks, at index, 256 + index
     * and 512 + index.
     */
    private final Palette stream;
    /**
     * Settings object returned by getRawDataSettings; loadRawData writes to the settings passed in
     * instead.
     */
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();
    private PsdLayer image;
    private ColorModel2 colorModel;

    public PixelDataLoader(PsdLayer image, Palette stream, ColorModel2 colorModel) {
        this.image = image;
        this.stream = stream;
        this.colorModel = colorModel;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Raw data is offered only for color mode 4, the one mode RawDataProcessor handles; a null
        // color model gives false.
        return this.colorModel != null && this.colorModel.getColorMode() == 4;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    public final PsdLayer getImage() {
        return this.image;
    }

    public final void setImage(PsdLayer value) {
        this.image = value;
    }

    public final ColorModel2 getColorModel() {
        return this.colorModel;
    }

    public final void setColorModel(ColorModel2 value) {
        this.colorModel = value;
    }

    /**
     * The tile callback receives the layer's header as its color model, not the colorModel field,
     * and gets the same rectangle for both of its rectangle parameters.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor2 processor) {
        ImageProcessor.process(rect, new PartialPixelProcessor(image, stream, image.getHeader(), rect, processor, rect));
    }

    /**
     * RawDataProcessor changes the rawSettings passed here: its constructor sets the line size and
     * each non-empty tile sets the pixel data format.
     */
    @Override
    public final void loadRawData(Rectangle2 rect, RawDataSettings2 rawSettings, ByteRowSink processor) {
        ImageProcessor.process(rect, new RawDataProcessor(image, image.getHeader(), rect, processor, rect, rawSettings));
    }

    /**
     * convertCmykWithProfile calls this with the interleaved CMYK buffer as dest and the RGB
     * output buffer as alphaDest.
     */
    public static void decodeImage(Rectangle2 rect, byte[] dest, byte[] alphaDest, ByteSource src, ByteSource alphaSrc,
                                   PixelDataFormat2 pixelDataFormat, PixelDataFormat2 alphaPixelDataFormat, Object tag,
                                   ColorModel2 colorModel) {
        decodeImageWithOffset(rect, dest, alphaDest, src, alphaSrc, pixelDataFormat, alphaPixelDataFormat, tag, colorModel, 0);
    }

    public static void decodeImageWithOffset(Rectangle2 rect, byte[] dest, byte[] alphaDest, ByteSource src,
                                             ByteSource alphaSrc, PixelDataFormat2 pixelDataFormat, PixelDataFormat2 alphaPixelDataFormat,
                                             Object tag, ColorModel2 colorModel, int destOffset) {
        PixelConverter converter = new PixelConverter();
        // The row strides are the rectangle width times the channel count of each format; for a
        // 10-pixel-wide rectangle in CMYK and RGB24 that would be 40 and 30 bytes.
        converter.configure(rect.getWidth(), rect.getHeight(), rect.getWidth() * pixelDataFormat.getChannelsCount(),
                null, pixelDataFormat, rect, null, alphaPixelDataFormat,
                rect.getWidth() * alphaPixelDataFormat.getChannelsCount(),
                0, null, null, 0, tag);
        // Both sources are rewound to position 0 before use, so an earlier read of the same source
        // does not shift where decoding starts.
        DwgOutputStream inStream = rewindStream(src.openStream());
        // With no alpha source, the default stream container from FrameFactory stands in as the
        // second input.
        DwgOutputStream inAlphaStream = alphaSrc != null ? rewindStream(alphaSrc.openStream()) : FrameFactory.getDefault().getStreamContainer();
        try {
            converter.open(inStream, inAlphaStream, false, true);
            converter.decode(rect, dest, 0, alphaDest, 0);
        } finally {
            ImageCache.disposeQuietly(inStream);
            ImageCache.disposeQuietly(inAlphaStream);
        }
    }

    private static DwgOutputStream rewindStream(DataStream src) {
        // Resetting the position makes each decode read the source from its first byte.
        src.setPosition(0L);
        DwgOutputStream result = new DwgOutputStream(src);
        return result;
    }

    /**
     * Tile callback that turns one tile of the layer into ARGB32 ints, packed as alpha << 24 | red
     * << 16 | green << 8 | blue and stored row by row with the region width as stride.
     */
    private static class PartialPixelProcessor implements TileCallback {
        private final PixelProcessor2 processor;
        private final PsdLayer image;
        private final Palette stream;
        private final ColorModel2 colorModel;
        /**
         * Copy of the requested area; every tile is clipped to it, so work outside it is skipped.
         */
        private final Rectangle2 bounds = new Rectangle2();

        public PartialPixelProcessor(PsdLayer image, Palette stream, ColorModel2 colorModel, Rectangle2 rect,
                                     PixelProcessor2 processor, Rectangle2 rect2) {
            this.image = image;
            rect.CloneTo(bounds);
            this.processor = processor;
            this.stream = stream;
            this.colorModel = colorModel;
        }

        @Override
        public final void processRegion(Rectangle2 rect) {
            // For bounds (0,0,100,100) and a tile (64,64,64,64) the region is (64,64,36,36), and
            // only 1296 pixels are converted.
            Rectangle2 region = Rectangle2.intersect(bounds, rect);
            int[] argb32Pixels;
            // A tile that misses the bounds does nothing, and the processor is not called.
            if (!region.isEmpty()) {
                argb32Pixels = new int[region.getWidth() * region.getHeight()];
                // Channel map building, conversion and the processor callback all run while the
                // layer's lock object is held.
                synchronized (image.getLockObject()) {
                    ResourceMap<byte[]> channels = new ResourceMap<>();
                    for (int i = 0; i < image.getChannels().length; i++) {
                        channels.put(image.getChannels()[i].getChannelId(), image.getChannels()[i].getData());
                    }
                    // channel id -1 holds the alpha plane
                    boolean hasAlpha = channels.containsKey(-1);
                    // Modes 1 and 8 share the gray converter; any mode not listed throws
                    // FormatException2.
                    switch (colorModel.getColorMode()) {
                        case 1:
                        case 8:
                            convertGray(region, argb32Pixels, channels);
                            break;
                        case 2:
                            convertPalette(region, channels, argb32Pixels);
                            break;
                        case 3:
                            convertPlanar(region, channels, hasAlpha, argb32Pixels);
                            break;
                        case 4:
                            convertCmykToRgb(region, channels, hasAlpha, argb32Pixels);
                            break;
                        case 7:
                            convertInvertedCmyk(region, channels, hasAlpha, argb32Pixels);
                            break;
                        case 9:
                            convertLab(region, channels, argb32Pixels, hasAlpha);
                            break;
                        default:
                            throw new FormatException2("Unknown color mode detected");
                    }
                    // The end point passed is (right, bottom) of the clipped region, and the array
                    // holds width * height pixels in row order.
                    processor.process(region, argb32Pixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
                }
            }
        }

        // Returns the alpha plane (or null) and stores the four color planes, reduced to one byte per sample.
        private static byte[] splitChannels(ResourceMap<byte[]> channelsData, int bitsPerChannel, byte[][] channel0,
                                            byte[][] channel1, byte[][] channel2, byte[][] channel3) {
            byte[] alphaPlane = null;
            boolean hasAlpha = channelsData.containsKey(-1);
            // Depths other than 8 are reduced to one byte per sample so the CMYK loops can index
            // planes by pixel number.
            if (bitsPerChannel != 8) {
                Functions.Func2 getSample = ColorConverter.getSampleAccessor(bitsPerChannel);
                // Bytes per sample; 16 bits gives step 2, so a 2000-byte plane becomes a 1000-byte
                // plane.
                int step = bitsPerChannel / 8;
                // Every output plane, alpha included, is sized from channel 0's length, so all
                // planes are expected to be as long as channel 0.
                channel0[0] = new byte[channelsData.get(0).length / step];
                channel1[0] = new byte[channelsData.get(0).length / step];
                channel2[0] = new byte[channelsData.get(0).length / step];
                channel3[0] = new byte[channelsData.get(0).length / step];
                if (hasAlpha) {
                    alphaPlane = new byte[channelsData.get(0).length / step];
                }
                // i walks channel 0 in byte steps of one sample and reads the same offset from
                // every other plane; i / step is the pixel index.
                for (int i = 0; i < channelsData.get(0).length; i += step) {
                    channel0[0][i / step] = (Byte) getSample.invoke(channelsData.get(0), i);
                    channel1[0][i / step] = (Byte) getSample.invoke(channelsData.get(1), i);
                    channel2[0][i / step] = (Byte) getSample.invoke(channelsData.get(2), i);
                    channel3[0][i / step] = (Byte) getSample.invoke(channelsData.get(3), i);
                    if (hasAlpha) {
                        alphaPlane[i / step] = (Byte) getSample.invoke(channelsData.get(-1), i);
                    }
                }
            } else {
                // At 8 bits the planes are used as they are, without copying.
                channel0[0] = channelsData.get(0);
                channel1[0] = channelsData.get(1);
                channel2[0] = channelsData.get(2);
                channel3[0] = channelsData.get(3);
                if (hasAlpha) {
                    alphaPlane = channelsData.get(-1);
                }
            }
            return alphaPlane;
        }

        private void convertPlanar(Rectangle2 region, ResourceMap<byte[]> channelsData, boolean hasAlpha, int[] argb32Pixels) {
            Functions.Func2 getSample = ColorConverter.getSampleAccessor(colorModel.getBitDepth());
            // Bytes per sample from the bit depth, or 1 when the depth is 0.
            int step = (colorModel.getBitDepth() != 0) ? BinaryStreamHelper.getBytesPerSample(colorModel.getBitDepth()) : 1;
            for (int y = 0; y < region.getHeight(); y++) {
                int i = y * region.getWidth();
                // The planes cover the full layer width, so the row start is (top + y) *
                // layerWidth * step; with layer width 100, step 2 and row 1 that is 200.
                int rowOffset = (region.getTop() + y) * image.getWidth() * step;
                for (int x = 0; x < region.getWidth(); x++) {
                    // Pixel (3, 1) of a region at the origin in that layer reads offset 200 + 3 *
                    // 2 = 206 in every plane.
                    int offset = rowOffset + (region.getLeft() + x) * step;
                    byte r = (Byte) getSample.invoke(channelsData.get(0), offset);
                    byte g = (Byte) getSample.invoke(channelsData.get(1), offset);
                    byte b = (Byte) getSample.invoke(channelsData.get(2), offset);
                    // Without an alpha plane the pixel is fully opaque.
                    byte a = hasAlpha ? ((Byte) getSample.invoke(channelsData.get(-1), Integer.valueOf(offset))).byteValue() : (byte) 255;
                    int temp0 = i++;
                    byte b2 = a;
                    byte b3 = r;
                    byte b4 = g;
                    byte b5 = b;
                    // Each byte is masked with 255 before shifting so sign extension of negative
                    // bytes cannot spill into higher channels.
                    argb32Pixels[temp0] = (b5 & 255) | ((b4 & 255) << 8) | ((b3 & 255) << 16) | ((b2 & 255) << 24);
                }
            }
        }

        private void convertCmykToRgb(Rectangle2 region, ResourceMap<byte[]> channelsData, boolean hasAlpha, int[] argb32Pixels) {
            // When the containing PsdImage has primary aux data, the conversion goes through the
            // profile-based path.
            if (((PsdImage) image.getContainer()).getPrimaryAuxData() != null) {
                convertCmykWithProfile(region, channelsData, hasAlpha, argb32Pixels);
                return;
            }
            byte[][] cPlane = new byte[1][];
            byte[][] mPlane = new byte[1][];
            byte[][] yPlane = new byte[1][];
            byte[][] kPlane = new byte[1][];
            byte[] alphaPlane;
            // splitChannels fills the one-element arrays with one-byte-per-sample planes, so
            // offsets below count pixels, not bytes.
            alphaPlane = splitChannels(channelsData, colorModel.getBitDepth(), cPlane, mPlane, yPlane, kPlane);
            byte[] cData = cPlane[0];
            byte[] mData = mPlane[0];
            byte[] yData = yPlane[0];
            byte[] kData = kPlane[0];
            for (int yOffset = 0; yOffset < region.getHeight(); yOffset++) {
                int pixIdx = yOffset * region.getWidth();
                int imgIdx = (region.getTop() + yOffset) * image.getWidth();
                for (int xOffset = 0; xOffset < region.getWidth(); xOffset++) {
                    int offset = imgIdx + (region.getLeft() + xOffset);
                    // Stored bytes are inverted first: a stored 255 gives 0 ink and a stored 0
                    // gives full ink.
                    int c = 255 - (cData[offset] & 255);
                    int m = 255 - (mData[offset] & 255);
                    int y = 255 - (yData[offset] & 255);
                    int k = 255 - (kData[offset] & 255);
                    // Stored C 0 and K 255 give c 255 and k 0, so red is 255 - min(255, 255) = 0;
                    // stored C 255 and K 127 give c 0 and k 128, so red is 127; all stored bytes
                    // at 255 give white.
                    int r = 255 - MathUtils.min(255, c * (255 - k) / 255 + k);
                    int g = 255 - MathUtils.min(255, (m * (255 - k)) / 255 + k);
                    int b = 255 - MathUtils.min(255, (y * (255 - k)) / 255 + k);
                    // The alpha byte is already shifted into the top 8 bits here, so it is ORed in
                    // directly.
                    int a = hasAlpha ? (((alphaPlane[offset] & 255) << 24)) : (int) (255 << 24);
                    argb32Pixels[pixIdx++] = a | ((int) (r << 16)) | ((int) (g << 8)) | (int) b;
                }
            }
        }

        /**
         * Converts CMYK through the PsdImage's primary aux and transparency data via decodeImage,
         * then packs the RGB result with the layer's alpha.
         */
        private void convertCmykWithProfile(Rectangle2 region, ResourceMap<byte[]> channelsData, boolean hasAlpha,
                                            int[] argb32Pixels) {
            Rectangle2 cropRect = image.getBounds();
            int bytesPerPixel = 4;
            // The region is narrowed to the layer bounds, and the planes are cropped to it, so
            // every index below is relative to the narrowed region.
            region = Rectangle2.intersect(region, cropRect);
            byte[] alphaPlane;
            byte[][] cPlane = new byte[1][];
            byte[][] mPlane = new byte[1][];
            byte[][] yPlane = new byte[1][];
            byte[][] kPlane = new byte[1][];
            alphaPlane = splitChannels(channelsData, colorModel.getBitDepth(), cPlane, mPlane, yPlane, kPlane);
            byte[] cData = cPlane[0];
            byte[] mData = mPlane[0];
            byte[] yData = yPlane[0];
            byte[] kData = kPlane[0];
            // The planes are cropped with the layer bounds as source rectangle and the narrowed
            // region as target.
            cData = BlendCompositor.cropChannel(cData, cropRect, region);
            mData = BlendCompositor.cropChannel(mData, cropRect, region);
            yData = BlendCompositor.cropChannel(yData, cropRect, region);
            kData = BlendCompositor.cropChannel(kData, cropRect, region);
            // The alpha plane is cropped only if it exists; otherwise it stays null and is never
            // read.
            alphaPlane = hasAlpha ? BlendCompositor.cropChannel(alphaPlane, cropRect, region) : alphaPlane;
            // interleave the planes into CMYK pixels for the profile-based conversion
            byte[] inData = new byte[bytesPerPixel * kData.length];
            int k = 0, i = 0;
            // The loop header's k++ moves past the K byte, so each pixel takes four bytes in C, M,
            // Y, K order; pixel 2 fills bytes 8 to 11.
            for (; i < kData.length; i++, k++) {
                inData[k] = cData[i];
                k++;
                inData[k] = mData[i];
                k++;
                inData[k] = yData[i];
                k++;
                inData[k] = kData[i];
            }
            PixelDataFormat2 pixelDataFormat = PixelDataFormat2.getRgb24Bpp();
            PsdImage psdImage = (PsdImage) image.getContainer();
            // Output buffer of width * height pixels in RGB24, three bytes per pixel.
            byte[] dest = new byte[region.getWidth() * region.getHeight() * pixelDataFormat.getChannelsCount()];
            decodeImage(region, inData, dest, psdImage.getPrimaryAuxData(), psdImage.getTransparencyData(),
                    PixelDataFormat2.getCmyk(), pixelDataFormat, psdImage.getTag(), colorModel);
            // i restarts at 0 and counts pixels of the narrowed region in row order, matching the
            // cropped alpha plane and the dest triples.
            i = 0;
            for (int y = 0; y < region.getHeight(); y++) {
                int pixelIndex = y * region.getWidth();
                for (int x = 0; x < region.getWidth(); x++, i++) {
                    int a = hasAlpha ? ((alphaPlane[i] & 255) << 24) : (int) (255 << 24);
                    // From each three-byte group in dest, byte 2 goes to bits 16 to 23, byte 1 to
                    // bits 8 to 15 and byte 0 to bits 0 to 7.
                    argb32Pixels[pixelIndex++] = a | ((dest[i * pixelDataFormat.getChannelsCount() + 2] & 255) << 16) | ((dest[i * pixelDataFormat.getChannelsCount() + 1] & 255) << 8) | (dest[i * pixelDataFormat.getChannelsCount()] & 255);
                }
            }
        }

        /**
         * Builds RGB directly from inverted channels 0, 1 and 2; channel 3 is not read.
         */
        private void convertInvertedCmyk(Rectangle2 region, ResourceMap<byte[]> channelsData, boolean hasAlpha, int[] argb32Pixels) {
            for (int y = 0; y < region.getHeight(); y++) {
                int pixelOffset = y * region.getWidth();
                int offset = (region.getTop() + y) * image.getWidth();
                for (int x = 0; x < region.getWidth(); x++) {
                    int imgOffset = offset + (region.getLeft() + x);
                    // Inversion maps a stored 0 to 255 and a stored 200 to 55.
                    int b = 255 - (channelsData.get(2)[imgOffset] & 255);
                    int g = 255 - (channelsData.get(1)[imgOffset] & 255);
                    int r = 255 - (channelsData.get(0)[imgOffset] & 255);
                    // The alpha byte comes from channel -1 when present, else 255, and is shifted
                    // into the top byte.
                    int alpha = hasAlpha ? (channelsData.get(-1)[imgOffset] & 255) << 24 : (255 << 24);
                    argb32Pixels[pixelOffset++] = (alpha | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255));
                }
            }
        }

        /**
         * Gray conversion reads one byte per pixel from channel 0 and takes the alpha bits from a
         * GrayLookup built from the layer and its channel map.
         */
        private void convertGray(Rectangle2 region, int[] argb32Pixels, ResourceMap<byte[]> channelsData) {
            // lookup(x, y, i) returns bits that are ORed straight into the pixel, so they already
            // sit in the alpha position.
            GrayLookup reader = GrayLookup.create(image, channelsData);
            int height = region.getHeight();
            int width = region.getWidth();
            int top = region.getTop();
            int baseWidth = image.getWidth();
            int left = region.getLeft();
            byte[] data = channelsData.get(0);
            // Bytes per sample; 8 bits gives 1 and 16 bits gives 2.
            int step = this.colorModel.getBitDepth() / 8;
            // clr is the byte used within each sample: the only byte at 8 bits, the second of two
            // at 16 bits.
            int clr = step - 1;
            PsdImage container = (PsdImage) image.getContainer();
            ImageSource header = container.getLayerAndMaskInfo().getColorSettings();
            // The profile-based gray path needs secondary aux data, non-null color settings and
            // the use-ICC-profile flag all set; otherwise the gray byte is copied into red, green
            // and blue.
            if (container.getSecondaryAuxData() != null && header != null && header.getUseIccProfileConversion()) {
                ColorTransformer colorTransformer = new ColorTransformer(container.getSecondaryAuxData().openStream(), container.getTransparencyData().openStream(), false, false);
                // Three-byte output buffer that the transformer fills for each gray sample.
                byte[] cmyk = new byte[3];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    int srcOffset = ((top + y) * baseWidth) * step;
                    for (int x = 0; x < width; x++) {
                        // For step 2, left 0 and x 5 on row 0, i is 0 + 1 + 10 = 11.
                        int i = srcOffset + clr + (left + x) * step;
                        colorTransformer.transform(data[i], cmyk);
                        int a = reader.lookup(x, y, i);
                        // The three transformer output bytes are packed as red, green and blue in
                        // that order.
                        argb32Pixels[offset++] = a | (cmyk[0] & 255) << 16 | (cmyk[1] & 255) << 8 | (cmyk[2] & 255);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    int srcOffset = (top + y) * baseWidth * step;
                    for (int x = 0; x < width; x++) {
                        int i = srcOffset + clr + ((left + x) * step);
                        int alpha = reader.lookup(x, y, i);
                        // The same gray byte becomes red, green and blue, so a stored 128 gives
                        // 0x808080 under the alpha bits.
                        byte a = (byte) (255 & data[i]);
                        argb32Pixels[offset++] = alpha | (a & 255) << 16 | (a & 255) << 8 | (a & 255);
                    }
                }
            }
        }

        /**
         * Palette images store one index byte per pixel in channel 0, and the color comes from the
         * palette; these pixels are fully opaque.
         */
        private void convertPalette(Rectangle2 region, ResourceMap<byte[]> channelsData, int[] argb32Pixels) {
            for (int y = 0; y < region.getHeight(); y++) {
                int pixelOffset = y * region.getWidth();
                int imgOffset = (region.getTop() + y) * image.getWidth();
                for (int x = 0; x < region.getWidth(); x++) {
                    int offset = imgOffset + (region.getLeft() + x);
                    int index = channelsData.get(0)[offset] & 255;
                    // The three lookups read the same index in three 256-entry blocks; index 5
                    // reads entries 5, 261 and 517.
                    int b2 = stream.getArgb32Color(index);
                    int g = stream.getArgb32Color(256 + index);
                    int r = stream.getArgb32Color(512 + index);
                    // The first lookup fills bits 16 to 23, the second bits 8 to 15 and the third
                    // bits 0 to 7.
                    argb32Pixels[pixelOffset++] = (int) (255 << 24) | (b2 << 16) | (g << 8) | r;
                }
            }
        }

        /**
         * Converts 8-bit Lab to RGB by way of XYZ, one pixel at a time.
         */
        private void convertLab(Rectangle2 region, ResourceMap<byte[]> channelsData, int[] argb32Pixels, boolean hasAlpha) {
            for (int y = 0; y < region.getHeight(); y++) {
                int pixelOffset = y * region.getWidth();
                int offset = (region.getTop() + y) * image.getWidth();
                for (int x = 0; x < region.getWidth(); x++) {
                    int imgOffset = offset + (region.getLeft() + x);
                    byte l = channelsData.get(0)[imgOffset];
                    byte a = channelsData.get(1)[imgOffset];
                    byte b = channelsData.get(2)[imgOffset];
                    // L is scaled from 0..255 to 0..100, and a and b are centered by subtracting
                    // 128; stored (255, 128, 128) becomes L 100, a 0, b 0.
                    double lightness = (l & 255) / 255.0 * 100.0;
                    double aValue = (a & 255) - 128;
                    double bValue = (b & 255) - 128;
                    double x1 = 0, y1 = 0, z1 = 0;
                    // One-element arrays act as output parameters for the converter; the initial
                    // zeros are overwritten.
                    double[] rLab = {x1};
                    double[] gLab = {y1};
                    double[] bLab = {z1};
                    ColorConverter.convertLabToXyz(lightness, aValue, bValue, rLab, gLab, bLab);
                    x1 = rLab[0];
                    y1 = gLab[0];
                    z1 = bLab[0];
                    int x2 = 0, y2 = 0, z2 = 0;
                    byte[] rXyz = {(byte) x2};
                    byte[] gXyz = {(byte) y2};
                    byte[] bXyz = {(byte) z2};
                    // XYZ goes to RGB bytes through the same output-array pattern.
                    ColorConverter.convertXyzToRgb(x1, y1, z1, rXyz, gXyz, bXyz);
                    x2 = rXyz[0];
                    y2 = gXyz[0];
                    z2 = bXyz[0];
                    // The alpha byte comes from channel -1 when present, else 255.
                    int alpha = hasAlpha ? (channelsData.get(-1)[imgOffset] & 255) << 24 : (255 << 24);
                    argb32Pixels[pixelOffset++] = z2 & 255 | (alpha | ((x2 & 255) << 16) | ((y2 & 255) << 8));
                }
            }
        }
    }

    /**
     * Tile callback for raw output: it interleaves the CMYK planes, plus alpha when present, of
     * each clipped tile into a byte buffer and passes it to a ByteRowSink.
     */
    public static class RawDataProcessor implements TileCallback {
        private final ByteRowSink processor;
        private final PsdLayer image;
        private final ColorModel2 colorModel;
        private final Rectangle2 bounds = new Rectangle2();
        private final RawDataSettings2 rawSettings;

        public RawDataProcessor(PsdLayer image, ColorModel2 colorModel, Rectangle2 rect, ByteRowSink processor,
                                Rectangle2 rect2, RawDataSettings2 rawDataSettings) {
            this.image = image;
            rect.CloneTo(bounds);
            this.processor = processor;
            this.colorModel = colorModel;
            this.rawSettings = rawDataSettings;
            // The line size is the channel count, read as an unsigned 16-bit value, times the
            // bounds width; 5 channels over a 100-pixel width gives 500 bytes.
            this.rawSettings.setLineSize((image.getChannelCount() & 0xFFFF) * this.bounds.getWidth());
        }

        @Override
        public final void processRegion(Rectangle2 rect) {
            ChannelData[] srcChannels;
            // The area processed is the part of the tile passed in that lies within the stored bounds.
            Rectangle2 rect1 = Rectangle2.intersect(bounds, rect);
            if (rect1.isEmpty()) {
                return;
            }
            synchronized (image.getLockObject()) {
                // Only color mode 4 is handled; the channels are read and written while the
                // layer's lock is held.
                if (colorModel.getColorMode() == 4) {
                    srcChannels = image.getChannels();
                    writeChannels(rect1, srcChannels);
                    return;
                }
            }
            // Reached only when the color mode is not 4, after the lock has been released.
            throw new FormatException2("Unknown color mode detected");
        }

        // Interleaves the planar CMYK(A) channels into rows of the requested width.
        private void writeChannels(Rectangle2 rect, ChannelData[] channelData) {
            // With no channels the tile is skipped, and the sink is not called.
            if (channelData.length == 0) {
                return;
            }
            boolean alphaPresent = false;
            byte[] cPlane = null;
            byte[] mPlane = null;
            byte[] yPlane = null;
            byte[] kPlane = null;
            byte[] alpha = null;
            // Planes are chosen by channel id; ids outside 0 to 3 and -1 are ignored.
            for (ChannelData channelDatum : channelData) {
                switch (channelDatum.getChannelId()) {
                    case 0:
                        cPlane = channelDatum.getData();
                        break;
                    case 1:
                        mPlane = channelDatum.getData();
                        break;
                    case 2:
                        yPlane = channelDatum.getData();
                        break;
                    case 3:
                        kPlane = channelDatum.getData();
                        break;
                    case -1:
                        alphaPresent = true;
                        alpha = channelDatum.getData();
                        break;
                    default:
                        break;
                }
            }
            // The pixel format is set on the shared settings before the completeness check, so it
            // changes even when the check then throws.
            rawSettings.setPixelDataFormat(alphaPresent ? PixelDataFormat2.getCmyka() : PixelDataFormat2.getCmyk());
            // All four color planes must be present, and a present alpha channel must carry data,
            // or ArgumentNullException is thrown.
            if (cPlane == null || mPlane == null || yPlane == null || kPlane == null || (alphaPresent && alpha == null)) {
                throw new ArgumentNullException("Information about colors is not enough");
            }
            // The buffer holds channel count bytes per pixel of the whole tile; parts the loop
            // does not reach stay zero.
            byte[] argbData = new byte[channelData.length * rect.getWidth() * rect.getHeight()];
            // yEnd and xEnd clip the tile to the layer edges, so a tile at left 90 and width 20 on
            // a 100-pixel-wide layer copies only 10 columns.
            int yEnd = MathUtils.min(rect.getHeight(), image.getHeight() - rect.getTop());
            int xEnd = MathUtils.min(rect.getWidth(), image.getWidth() - rect.getLeft());
            // Bytes skipped after each row for the clipped columns; with 5 channels in that
            // example this is (20 - 10) * 5 = 50.
            int padding = (rect.getWidth() - xEnd) * channelData.length;
            int k = 0;
            // The planes hold full layer rows, so each row of the tile is read from its own
            // offset, (top + y) * layerWidth + left.
            for (int y = 0; y < yEnd; y++) {
                int i = (rect.getTop() + y) * image.getWidth() + rect.getLeft();
                for (int x = 0; x < xEnd; x++) {
                    argbData[k++] = cPlane[i];
                    argbData[k++] = mPlane[i];
                    argbData[k++] = yPlane[i];
                    argbData[k++] = kPlane[i];
                    if (alphaPresent) {
                        argbData[k++] = alpha[i];
                    }
                    i++;
                }
                // Skipping the padding keeps each output row starting at a multiple of width times
                // channel count.
                k += padding;
            }
            // The whole tile rectangle is reported, including any zero-filled area beyond the
            // layer edges.
            processor.process(rect, argbData, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
