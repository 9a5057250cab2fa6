/*
 * Keeps a raster image's pixels in a PixelCache and rebuilds that cache for cropping, dithering,
 * fixed rotate/flip codes and rotation by any angle. Each transform follows one path. The image's
 * pixels are loaded into a RasterBuffer subclass, whose process method places them at their
 * transformed positions. applyTransform copies that buffer, one rectangle at a time, into a new
 * PixelCache through PixelFetcher. replaceCache then installs the cache as the source, calls
 * renderPixels with its size and runs onUpdated. Buffer storage is an int array, a
 * four-bytes-per-pixel byte array or a stream, chosen by the static bufferMode; the static
 * maxPixels limits each rectangle PixelFetcher copies, and every instance shares both.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.imaging.core.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.core.engine.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.raster.cache.PixelCache;
import com.belvovio.parser.internal.imaging.core.engine.internal.collections.ArrayHelper;
import com.belvovio.parser.internal.imaging.core.engine.internal.dithering.DitheringProcessor;
import com.belvovio.parser.internal.imaging.core.engine.internal.errors.ImageProcessingException;
import com.belvovio.parser.internal.imaging.core.engine.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.imaging.core.engine.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.imaging.core.engine.internal.pixels.IPixelWriter;
import com.belvovio.parser.internal.imaging.core.engine.internal.pixels.ITileProcessor;
import com.belvovio.parser.internal.imaging.core.engine.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.imaging.core.engine.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.core.engine.internal.util.BitConverter2;
import com.belvovio.parser.internal.imaging.core.engine.internal.util.MathHelper;
import com.belvovio.parser.internal.imaging.core.engine.system.Enum;
import com.belvovio.parser.internal.imaging.core.engine.system.io.MemoryStream;

public abstract class RasterImage2 extends RasterImage3 {
    /**
     * Read by each RasterBuffer constructor when it picks its storage, so a change affects only
     * buffers built afterwards; any value other than REGULAR_MODE or BYTE_ARRAY_MODE leads to
     * stream storage.
     */
    private static int bufferMode = CacheMode.REGULAR_MODE;
    /**
     * Upper bound on width times height of each rectangle PixelFetcher copies; zero or a negative
     * value disables the check. With 1000, a 50 by 30 rectangle (1500 pixels) raises
     * OutOfMemoryException.
     */
    private static int maxPixels = 0;

    protected RasterImage2() {
    }

    protected RasterImage2(ColorPalette2 colorPalette2) {
        super(colorPalette2);
    }

    public static int getBufferMode() {
        return bufferMode;
    }

    public static void setBufferMode(int value) {
        bufferMode = value;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    @Override
    public final boolean hasCache() {
        // True once the source has been replaced by a PixelCache, which writePixels, setRegion,
        // fill and both rotation paths do through replaceCache.
        return TypeUtils.isInstanceOf(getSource(), PixelCache.class);
    }

    @Override
    public final void resetTransform() {
        // An empty rectangle with null pixels writes nothing. If the source is not yet a
        // PixelCache it is copied whole into a new one and installed; if it already is one, the
        // call does nothing.
        writePixels(Rectangle2.getEmpty().copy(), (int[]) null);
    }

    @Override
    public final void fillRows(int startY, int lineCount, int fillColor) {
        GlyphId.fillRows(this, startY, lineCount, fillColor);
    }

    @Override
    public final void rotateFlip(int dataProviderType) {
        // 0 and 14 leave the image unchanged
        if (dataProviderType == 14 || dataProviderType == 0) {
            return;
        }

        RasterBuffer buffer = null;
        try {
            // Each pair of codes shares one buffer. Buffers built as (getHeight(), getMeasurer())
            // swap the output width and height, since getMeasurer() fills the width slot as it
            // does for PixelCache elsewhere here; those built as (getMeasurer(), getHeight()) keep
            // the source size.
            switch (dataProviderType) {
                case 1:
                case 15:
                    buffer = new Rotate90Flipped(getHeight(), getMeasurer());
                    break;
                case 2:
                case 12:
                    buffer = new RotateFlipX(getMeasurer(), getHeight());
                    break;
                case 3:
                case 13:
                    buffer = new Rotate270Flip(getHeight(), getMeasurer());
                    break;
                case 4:
                case 10:
                    buffer = new Rotate90Flip(getMeasurer(), getHeight());
                    break;
                case 5:
                case 11:
                    buffer = new Rotate270Flipped(getHeight(), getMeasurer());
                    break;
                case 6:
                case 8:
                    buffer = new RotateFlipY(getMeasurer(), getHeight());
                    break;
                case 7:
                case 9:
                    buffer = new Rotate180Flip(getHeight(), getMeasurer());
                    break;
                default:
                    // Any code outside 0 to 15 ends here; the finally block then sees a null
                    // buffer and skips disposal.
                    throw new ImageProcessingException("Unsupported rotate flip operation.");
            }

            // The buffer is passed as the listener, so the image's pixels reach its process
            // method, which writes them to their transformed positions.
            loadPixels(getBounds().copy(), buffer);
            // The result size is taken from the buffer, not the image, because the swapping
            // buffers exchange width and height.
            applyTransform(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            // Runs on success and on failure; by this point a successful applyTransform has
            // already copied the buffer into the new cache, so its storage can be released.
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public void applyFilter(float backgroundLevelFloat, boolean antiAlias, int passCount) {
        verifyNotDisposed();

        RasterBuffer buffer = null;
        try {
            // The angle is brought into [0, 360). Float.MIN_VALUE is the smallest positive float,
            // so the early return happens only for an angle that normalises to exactly 0, such as
            // 0, 720 or -360.
            float normalAngle = FreeRotation.normalizeAngle(backgroundLevelFloat);
            if (normalAngle < Float.MIN_VALUE) {
                return;
            }

            // backgroundLevelFloat is the angle in degrees. antiAlias decides whether the output
            // grows to the rotated bounding box. passCount is the colour given to output pixels
            // that have no source pixel.
            buffer = FreeRotation.create(getMeasurer(), getHeight(), normalAngle, antiAlias, passCount);
            loadPixels(getBounds().copy(), buffer);
            applyTransform(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public void setRegion(Rectangle2 clip) {
        verifyNotDisposed();

        // Empty rectangles and negative origins or sizes are rejected before the containment test.
        // For example (10, 20, 100, 50) on a 200 by 100 image passes both checks and yields a 100
        // by 50 image.
        if (clip.isEmpty()
                || clip.getX() < 0
                || clip.getY() < 0
                || clip.getWidth() < 0
                || clip.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        if (!getBounds().contains(clip.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        PixelCache sourceCache = null;
        try {
            // The new cache is only the clip's size, and the clip's pixels are saved at its
            // origin, so after replaceCache the image is the cropped region.
            sourceCache = new PixelCache(clip.getWidth(), clip.getHeight());

            int[] pixels = getPixels(clip.copy());

            sourceCache.savePixels(new Rectangle2(IntPoint.getEmpty().copy(), clip.getSize().copy()), pixels);
        } catch (RuntimeException e) {
            if (sourceCache != null) {
                sourceCache.dispose();
            }
            throw new ImageProcessingException("Can't clone cache image.", e);
        }

        replaceCache(sourceCache);
    }

    @Override
    public void fill(int firstLevels, int secondLevels, ColorPalette2 intensities) {
        verifyNotDisposed();

        PixelCache sourceCache = null;
        try {
            // The dithered result goes through a Pen2 into a fresh cache of the image's size, and
            // the current source stays in place until replaceCache.
            sourceCache = new PixelCache(getMeasurer(), getHeight());
            Pen2 pen = new Pen2(sourceCache);

            // The level counts and palette go to DitheringProcessor.create unchanged, together
            // with the image size, bounds and the pen aimed at the new cache. The processor then
            // serves as the listener for loadPixels.
            DitheringProcessor dithering = DitheringProcessor.create(firstLevels, secondLevels, intensities,
                    getMeasurer(), getHeight(), getBounds().copy(), pen);
            loadPixels(getBounds().copy(), dithering);
        } catch (RuntimeException e) {
            if (sourceCache != null) {
                sourceCache.dispose();
            }
            throw new ImageProcessingException("Can't perform dithering.", e);
        }

        replaceCache(sourceCache);
    }

    /**
     * pixelCount and gammaTableSize become the width and height of the writer's new PixelCache;
     * when the writer's finish runs, that cache replaces this image's source.
     */
    IPixelWriter createWriter(int pixelCount, int gammaTableSize) {
        return new CacheWriter(this, pixelCount, gammaTableSize);
    }

    /**
     * Called by replaceCache with the new cache's width and height, after the source has been
     * swapped.
     */
    protected abstract void renderPixels(int width, int height);

    /**
     * Hook run last in replaceCache, after renderPixels; it does nothing here.
     */
    protected void onUpdated() {
    }

    @Override
    protected final void writePixels(Rectangle2 rectangle, int[] pixels) {
        // On the first write to a non-cache source, the image is converted to a PixelCache with
        // the current palette before the write lands.
        if (!TypeUtils.isInstanceOf(getSource(), PixelCache.class)) {
            PixelCache sourceCache = null;
            try {
                sourceCache = new PixelCache(getMeasurer(), getHeight());
                sourceCache.setPalette(getPalette());

                // A partial rectangle, or no pixels at all, needs the existing image copied in
                // first so that areas outside the write keep their content. Only a full-bounds
                // write that has pixels can skip that read.
                if (!Rectangle2.areEqual(rectangle, getBounds()) || pixels == null) {
                    Pen2 pen = new Pen2(sourceCache);
                    // readPixels pushes every source pixel through the Pen2 into the new cache;
                    // the given pixels are saved afterwards, so they win where the two overlap.
                    readPixels(getBounds().copy(), pen);
                    if (pixels != null) {
                        sourceCache.savePixels(rectangle.copy(), pixels);
                    }
                } else {
                    sourceCache.savePixels(rectangle.copy(), pixels);
                }
            } catch (RuntimeException e) {
                if (sourceCache != null) {
                    sourceCache.dispose();
                }

                throw e;
            }

            replaceCache(sourceCache);
        } else if (pixels != null) {
            TypeUtils.castTo(getSource(), PixelCache.class).savePixels(rectangle.copy(), pixels);
        }
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 dataProviderTypeDesc, ColorPalette2 writerMeasurer) {
        // The cache holds its own palette, so it is moved to the new one (the second argument)
        // before the base class handles the change.
        if (TypeUtils.isInstanceOf(getSource(), PixelCache.class)) {
            TypeUtils.castTo(getSource(), PixelCache.class).setPalette(writerMeasurer);
        }
        super.onPaletteChanged(dataProviderTypeDesc, writerMeasurer);
    }

    protected void replaceCache(PixelCache sourceCache) {
        // The source is set before renderPixels runs so that rendering sees the new cache. A null
        // cache just clears the source and skips rendering, but onUpdated still runs.
        setSource((IPixelSource) sourceCache);

        if (sourceCache != null) {
            renderPixels(sourceCache.getWidth(), sourceCache.getHeight());
        }

        onUpdated();
    }

    /**
     * sourceWidth and bitmapAlphaCount are the buffer's width and height; the result cache takes
     * the image's current palette.
     */
    private void applyTransform(int sourceWidth, int bitmapAlphaCount, RasterBuffer pixelFetcher) {
        PixelCache resultImage = new PixelCache(sourceWidth, bitmapAlphaCount);
        try {
            resultImage.setPalette(getPalette());

            PixelFetcher imageCacheWriter = new PixelFetcher(pixelFetcher, resultImage);
            // TileProcessor.process covers the whole result rectangle through
            // PixelFetcher.fetchPixels. Each region it is given is copied from the buffer into the
            // same region of the cache.
            TileProcessor.process(new Rectangle2(0, 0, sourceWidth, bitmapAlphaCount), imageCacheWriter);
        } catch (RuntimeException e) {
            resultImage.dispose();
            throw e;
        }

        replaceCache(resultImage);
    }

    /**
     * Output buffer for rotation by an arbitrary angle. Every output pixel is sampled back from
     * the source with nearest-neighbour rounding, and pixels with no source pixel get the
     * background colour.
     */
    private static class FreeRotation extends RasterBuffer {
        /**
         * Converted from degrees in the constructor; 90 becomes about 1.5708.
         */
        private final float angleRadians;
        private final int background;

        /**
         * passCount here carries the angle in degrees, not a count.
         */
        private FreeRotation(int sourceRight, int sourceHeight, double passCount, int backgroundColor) {
            super(sourceRight, sourceHeight);
            this.angleRadians = (float) (passCount * Math.PI / 180.0f);
            this.background = backgroundColor;
        }

        /**
         * circleRadius is the angle in degrees and passCount the background colour. With
         * randomName true the output is sized to the rotated bounding box from rotatePoint.
         * Otherwise it keeps the source size, and source areas that turn outside that frame are
         * dropped.
         */
        public static FreeRotation create(int columnLength, int recordCount, float circleRadius, boolean randomName, int passCount) {
            if (randomName) {
                IntSize dimensions = rotatePoint(columnLength, recordCount, circleRadius);
                return new FreeRotation(dimensions.getWidth(), dimensions.getHeight(), circleRadius, passCount);
            }
            return new FreeRotation(columnLength, recordCount, circleRadius, passCount);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            // Rewrites every output pixel on each call. Source indices come from offsets, which
            // treat sourceColorCount as a row-major block rectangle.getWidth() wide; the
            // rectangle's left and top are not applied.
            int newBitmapAlphaCount = getWidth();
            int rowsToProcess = getHeight();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();

            int[] offsets = buildRowOffsets(rectangle.getWidth(), rectangle.getHeight());
            int centerX = newBitmapAlphaCount / 2;
            int centerY = rowsToProcess / 2;
            int halfWidth = innerWidth / 2;
            int halfHeight = strings / 2;
            // Sampling goes from output to source, so the inverse rotation (minus the angle) is
            // used. A source point is the output point's offset from the output centre, rotated,
            // plus the source half-size. The output centre always maps to the source centre. At 90
            // degrees in a 4 by 4 image, output (3, 0) has offset (1, -2) and samples source (0,
            // 1).
            double sina = MathHelper.sin(-angleRadians);
            double cosa = MathHelper.cos(-angleRadians);

            // The three branches match the buffer's storage; the RasterBuffer constructor sets
            // only one of the int array, the byte array and the stream.
            if (pixel != null) {
                int index = 0;
                for (int i = 0; i < rowsToProcess; i++) {
                    int y = i - centerY;
                    for (int j = 0; j < newBitmapAlphaCount; j++) {
                        int x = j - centerX;

                        int sourceX = TypeUtils.toInt(MathHelper.round((cosa * x) - (sina * y) + halfWidth));
                        int sourceY = TypeUtils.toInt(MathHelper.round((sina * x) + (cosa * y) + halfHeight));

                        // Source positions outside the rectangle's width and height get the
                        // background colour.
                        if (sourceX >= 0 && sourceX < innerWidth &&
                                sourceY >= 0 && sourceY < strings) {
                            pixel[index++] = sourceColorCount[offsets[sourceY] + sourceX];
                        } else {
                            pixel[index++] = background;
                        }
                    }
                }
            } else if (buffer != null) {
                int index = 0;
                // The background's four bytes are computed once and copied for every uncovered
                // pixel. Covered pixels are written with ByteOrderConverter, the same converter
                // PixelFetcher uses to read byte storage back.
                byte[] backColor = ByteOrderConverter.toBytes(background);
                for (int i = 0; i < rowsToProcess; i++) {
                    int y = i - centerY;
                    for (int j = 0; j < newBitmapAlphaCount; j++) {
                        int x = j - centerX;

                        int sourceX = TypeUtils.toInt(MathHelper.round((cosa * x) - (sina * y) + halfWidth));
                        int sourceY = TypeUtils.toInt(MathHelper.round((sina * x) + (cosa * y) + halfHeight));
                        if (sourceX >= 0 && sourceX < innerWidth &&
                                sourceY >= 0 && sourceY < strings) {
                            ByteOrderConverter.writeInt(sourceColorCount[offsets[sourceY] + sourceX],
                                    buffer, index << 2);
                        } else {
                            ArrayHelper.copy(backColor, 0, buffer, index << 2, 4);
                        }
                        index++;
                    }
                }
            } else {
                int index = 0;
                // Stream storage uses BitConverter2 here for writing and in PixelFetcher for
                // reading, four bytes per pixel.
                byte[] backColor = BitConverter2.getBytes(background);
                for (int i = 0; i < rowsToProcess; i++) {
                    int y = i - centerY;
                    for (int j = 0; j < newBitmapAlphaCount; j++) {
                        int x = j - centerX;

                        int sourceX = TypeUtils.toInt(MathHelper.round((cosa * x) - (sina * y) + halfWidth));
                        int sourceY = TypeUtils.toInt(MathHelper.round((sina * x) + (cosa * y) + halfHeight));

                        byte[] color;
                        if (sourceX >= 0 && sourceX < innerWidth &&
                                sourceY >= 0 && sourceY < strings) {
                            color = BitConverter2.getBytes(sourceColorCount[offsets[sourceY] + sourceX]);
                        } else {
                            color = backColor;
                        }

                        // Each pixel seeks to its own offset, index times 4, before writing.
                        getStream().seek(index << 2, 0);
                        getStream().write(color, 0, 4);
                        index++;
                    }
                }
            }
        }

        /**
         * Adds or subtracts whole turns until the angle lies in [0, 360); -30 becomes 330 and 725
         * becomes 5.
         */
        public static float normalizeAngle(float backgroundLevelFloat) {
            if (backgroundLevelFloat < 0) {
                do {
                    backgroundLevelFloat += 360;
                } while (backgroundLevelFloat < 0);
            } else {
                while (backgroundLevelFloat >= 360) {
                    backgroundLevelFloat -= 360;
                }
            }

            return backgroundLevelFloat;
        }

        /**
         * Maps an angle in [0, 360) to the angle in [0, 90] that gives the same bounding box; 150
         * gives 30 and 300 gives 60.
         */
        private static float foldAngle(float backgroundLevelFloat) {
            float angle = backgroundLevelFloat <= 180 ? backgroundLevelFloat : 360 - backgroundLevelFloat;
            if (angle > 90) {
                angle = 180 - angle;
            }

            return angle;
        }

        /**
         * Size, rounded up, of the box that holds a columnLength by recordCount image turned by
         * the angle. For 100 by 50 at 30 degrees, width = ceil(100 x 0.866 + 50 x 0.5) = 112 and
         * height = ceil(100 x 0.5 + 50 x 0.866) = 94.
         */
        private static IntSize rotatePoint(int columnLength, int recordCount, float circleRadius) {
            float angleDegrees = foldAngle(circleRadius);
            float angleRadians = (float) (angleDegrees * Math.PI / 180.0f);

            int newHeight = TypeUtils.toInt(MathHelper.ceiling(columnLength * MathHelper.sin(angleRadians) +
                    recordCount * MathHelper.cos(angleRadians)));

            int newWidth = TypeUtils.toInt(MathHelper.ceiling(columnLength * MathHelper.cos(angleRadians) +
                    recordCount * MathHelper.sin(angleRadians)));

            return new IntSize(newWidth, newHeight);
        }

        /**
         * Start index of each row in a row-major block of columnLength columns; 5 columns and 3
         * rows give {0, 5, 10}.
         */
        private static int[] buildRowOffsets(int columnLength, int recordCount) {
            int[] rowOffsets = new int[recordCount];
            int pos = 0;
            for (int i = 0; i < rowOffsets.length; i++) {
                rowOffsets[i] = pos;
                pos += columnLength;
            }
            return rowOffsets;
        }
    }

    /**
     * Keeps the source size and mirrors both axes. Source (X, Y), made absolute by adding the
     * rectangle's left and top, lands at column W - 1 - X and row H - 1 - Y of the W by H buffer.
     * In a 4 by 3 image, source (0, 0) goes to index 3 + 2 x 4 = 11, the last pixel.
     */
    private static class RotateFlipX extends RasterBuffer {
        public RotateFlipX(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int rowsToProcess = getHeight();
            int newBitmapAlphaCount = getWidth();

            int sourceOffsetX = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[newBitmapAlphaCount - (x + firstIndex) - 1 + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount] =
                                sourceColorCount[sourceOffsetX++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[sourceOffsetX++],
                                buffer, (newBitmapAlphaCount - (x + firstIndex) - 1 + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((newBitmapAlphaCount - (x + firstIndex) - 1 + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[sourceOffsetX++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the source size and reverses only the rows: (X, Y) goes to column X, row H - 1 - Y. In
     * a 4 by 3 image, source (1, 0) lands at index 1 + 2 x 4 = 9.
     */
    private static class RotateFlipY extends RasterBuffer {
        public RotateFlipY(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int rowsToProcess = getHeight();
            int newBitmapAlphaCount = getWidth();

            int sourceOffsetX = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[x + firstIndex + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount] =
                                sourceColorCount[sourceOffsetX++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[sourceOffsetX++],
                                buffer, (x + firstIndex + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((x + firstIndex + (rowsToProcess - (y + sourceOffsetY) - 1) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[sourceOffsetX++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions, so W is the source height and H the source width; (X, Y) goes
     * to column Y, row H - 1 - X. For a 4 wide, 3 high source (a 3 by 4 buffer), source (3, 0)
     * lands at column 0, row 0.
     */
    private static class Rotate270Flip extends RasterBuffer {
        public Rotate270Flip(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int rowsToProcess = getHeight();
            int newBitmapAlphaCount = getWidth();

            int pos = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[y + sourceOffsetY + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount] =
                                sourceColorCount[pos++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[pos++], buffer,
                                (y + sourceOffsetY + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((y + sourceOffsetY + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[pos++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the source size and reverses only the columns: (X, Y) goes to column W - 1 - X, row Y.
     */
    private static class Rotate90Flip extends RasterBuffer {
        public Rotate90Flip(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            getHeight();
            int newBitmapAlphaCount = getWidth();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            int sourceOffsetX = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[newBitmapAlphaCount - (x + firstIndex) - 1 + (y + sourceOffsetY) * newBitmapAlphaCount] =
                                sourceColorCount[sourceOffsetX++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[sourceOffsetX++],
                                buffer, (newBitmapAlphaCount - (x + firstIndex) - 1 + (y + sourceOffsetY) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((newBitmapAlphaCount - (x + firstIndex) - 1 + (y + sourceOffsetY) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[sourceOffsetX++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Swapped dimensions; (X, Y) goes to column W - 1 - Y, row H - 1 - X. With a 4 by 3 source (a
     * 3 by 4 buffer), source (0, 0) lands at column 2, row 3, index 2 + 3 x 3 = 11.
     */
    private static class Rotate180Flip extends RasterBuffer {
        public Rotate180Flip(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int rowsToProcess = getHeight();
            int newBitmapAlphaCount = getWidth();

            int sourceOffsetX = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount] =
                                sourceColorCount[sourceOffsetX++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[sourceOffsetX++],
                                buffer,
                                (newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (rowsToProcess - (x + firstIndex) - 1) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[sourceOffsetX++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Swapped dimensions; (X, Y) goes to column W - 1 - Y, row X. With a 4 by 3 source (a 3 by 4
     * buffer), source (0, 0) lands at column 2, row 0.
     */
    private static class Rotate90Flipped extends RasterBuffer {
        public Rotate90Flipped(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int newBitmapAlphaCount = getWidth();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            int pos = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (x + firstIndex) * newBitmapAlphaCount] =
                                sourceColorCount[pos++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[pos++],
                                buffer, (newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (x + firstIndex) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((newBitmapAlphaCount - (y + sourceOffsetY) - 1 + (x + firstIndex) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[pos++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Swapped dimensions; (X, Y) goes to column Y, row X, so source rows become buffer columns.
     */
    private static class Rotate270Flipped extends RasterBuffer {
        public Rotate270Flipped(int sourceHeight, int letterHeight) {
            super(sourceHeight, letterHeight);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs) {
            int newBitmapAlphaCount = getWidth();
            int innerWidth = rectangle.getWidth();
            int strings = rectangle.getHeight();

            int pos = 0;
            int sourceOffsetY = rectangle.getTop();
            int firstIndex = rectangle.getLeft();
            int[] pixel = getPixels();
            byte[] buffer = getBytes();

            if (pixel != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        pixel[y + sourceOffsetY + (x + firstIndex) * newBitmapAlphaCount] = sourceColorCount[pos++];
                    }
                }
            } else if (buffer != null) {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        ByteOrderConverter.writeInt(sourceColorCount[pos++], buffer, (y + sourceOffsetY + (x + firstIndex) * newBitmapAlphaCount) * 4);
                    }
                }
            } else {
                for (int y = 0; y < strings; y++) {
                    for (int x = 0; x < innerWidth; x++) {
                        getStream().seek((y + sourceOffsetY + (x + firstIndex) * newBitmapAlphaCount) * 4, 0);
                        getStream().write(BitConverter2.getBytes(sourceColorCount[pos++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Output image for one transform, width by height pixels of four bytes each. Subclasses fill
     * it in process, and PixelFetcher reads it back with the converter that matches the storage.
     * Only the stream storage needs disposing.
     */
    private static abstract class RasterBuffer extends DisposableObject implements ImageProgressListener {
        private final int width;
        private final int height;
        private StreamSegment buffer = null;
        private int[] pixels = null;
        private byte[] bytes = null;

        protected RasterBuffer(int columnLength, int letterHeight) {
            this.width = columnLength;
            this.height = letterHeight;

            // Storage falls back from an int array to a byte array to a stream
            int pointCount = this.width * letterHeight;
            // Only REGULAR_MODE tries the int array. The byte array is tried only in
            // BYTE_ARRAY_MODE, so a failed int array in regular mode falls straight through to a
            // stream.
            if (bufferMode == CacheMode.REGULAR_MODE) {
                this.pixels = allocatePixels(pointCount);
            }

            if (this.pixels == null) {
                int bCount = pointCount * 4;

                if (bufferMode == CacheMode.BYTE_ARRAY_MODE) {
                    this.bytes = allocateBytes(bCount);
                }

                if (this.bytes == null) {
                    // Sized at four bytes per pixel; a 100 by 50 buffer gets 20000 bytes.
                    this.buffer = StreamAllocator.allocate((long) bCount);
                    this.buffer.rewind();
                }
            }
        }

        public int[] getPixels() {
            return pixels;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public StreamSegment getStream() {
            return buffer;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public abstract void process(Rectangle2 rectangle, int[] sourceColorCount, IntPoint isUseGlyphs, IntPoint xs);

        @Override
        protected void disposeResources() {
            // The arrays are left to the garbage collector; the stream is the only store released
            // here.
            if (buffer != null) {
                buffer.dispose();
            }
            super.disposeResources();
        }

        /**
         * Returns null instead of failing when the heap cannot hold the array, so the constructor
         * can fall back to another store.
         */
        private static int[] allocatePixels(int pointCount) {
            int[] pixels = null;
            try {
                pixels = new int[pointCount];
            } catch (OutOfMemoryError e) {
                // ignored
            }
            return pixels;
        }

        /**
         * Same fallback as allocatePixels, for the four-bytes-per-pixel array.
         */
        private static byte[] allocateBytes(int bCount) {
            byte[] bytes = null;
            try {
                bytes = new byte[bCount];
            } catch (OutOfMemoryError e) {
                // ignored
            }
            return bytes;
        }
    }

    /**
     * Collects rectangles of pixels into its own PixelCache and hands that cache to the owning
     * image when finish runs.
     */
    private static class CacheWriter extends DisposableObject implements IPixelWriter {
        private final RasterImage2 owner;
        private PixelCache cache;

        public CacheWriter(RasterImage2 owner, int columnLength, int letterHeight) {
            this.cache = new PixelCache(columnLength, letterHeight);
            this.owner = owner;
        }

        @Override
        public void copyRows(int[] sourceColorCount, Rectangle2 dataRect, IntPoint isUseGlyphs, IntPoint xs) {
            // Each call saves one rectangle of pixels at that rectangle's own position in the
            // cache.
            cache.savePixels(dataRect.copy(), sourceColorCount);
        }

        @Override
        public void finish() {
            // After replaceCache the image owns the cache; clearing the field keeps
            // disposeResources from disposing it.
            owner.replaceCache(cache);
            cache = null;
        }

        @Override
        protected void disposeResources() {
            // Disposes only a cache that finish never handed over.
            if (cache != null) {
                cache.dispose();
            }
            super.disposeResources();
        }
    }

    /**
     * Copies rectangles out of a RasterBuffer into the same rectangles of a PixelCache. Both are
     * the same size, because applyTransform builds the cache from the buffer's width and height.
     */
    private static class PixelFetcher implements ITileProcessor {
        private final RasterBuffer source;
        private final PixelCache target;

        public PixelFetcher(RasterBuffer source, PixelCache target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void fetchPixels(Rectangle2 bufferRectangle) {
            // The limit is checked before any copy array is allocated.
            if (getMaxPixels() > 0 && bufferRectangle.getWidth() * bufferRectangle.getHeight() > getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int innerWidth = bufferRectangle.getWidth();
            int strings = bufferRectangle.getHeight();
            int sourceOffsetX = bufferRectangle.getLeft();
            int sourceOffsetY = bufferRectangle.getTop();
            int newWidth = target.getWidth();
            int newHeight = target.getHeight();

            if (source.getPixels() != null) {
                // A rectangle covering the whole target passes the buffer's int array to
                // savePixels directly, with no copy.
                if (sourceOffsetX == 0 && sourceOffsetY == 0 && innerWidth == newWidth && strings == newHeight) {
                    target.savePixels(bufferRectangle.copy(), source.getPixels());
                } else {
                    // Otherwise the region is packed row by row into a new array, with source rows
                    // one target width apart. For a rectangle at (2, 1), 3 wide, in a 10-wide
                    // target, packed row 0 starts at source index 12.
                    int[] sourceColorCount = new int[innerWidth * strings];
                    int[] sourcePixel = source.getPixels();

                    for (int i = 0; i < strings; i++) {
                        int yPos = i * innerWidth;
                        int cellY = (i + sourceOffsetY) * newWidth;
                        for (int j = 0; j < innerWidth; j++) {
                            sourceColorCount[j + yPos] = sourcePixel[j + sourceOffsetX + cellY];
                        }
                    }

                    target.savePixels(bufferRectangle.copy(), sourceColorCount);
                }

                return;
            }

            if (source.getBytes() != null) {
                // Byte storage is read four bytes per pixel with ByteOrderConverter, the converter
                // the buffers write with.
                int[] sourceColorCount = new int[innerWidth * strings];
                byte[] sourcePixel = source.getBytes();

                for (int i = 0; i < strings; i++) {
                    int yPos = i * innerWidth;
                    int cellY = (i + sourceOffsetY) * newWidth;
                    for (int j = 0; j < innerWidth; j++) {
                        sourceColorCount[j + yPos] = ByteOrderConverter.readInt(sourcePixel,
                                (j + sourceOffsetX + cellY) * 4);
                    }
                }

                target.savePixels(bufferRectangle.copy(), sourceColorCount);
                return;
            }

            byte[] colorBuffer = new byte[4];
            int[] sourceColorCount = new int[innerWidth * strings];
            // Stream storage is read from an in-memory copy of the stream's bytes, wrapped in a
            // new segment that the finally block disposes.
            StreamSegment streamSegment = new StreamSegment(new MemoryStream(source.getStream().toByteArray()));

            try {
                for (int i = 0; i < strings; i++) {
                    int yPos = i * innerWidth;
                    int cellY = (i + sourceOffsetY) * newWidth;

                    for (int j = 0; j < innerWidth; j++) {
                        int cellX = (j + sourceOffsetX + cellY) * 4;
                        int index = j + yPos;

                        streamSegment.seek(cellX, 0);
                        // A short read means the stream holds fewer bytes than the rectangle
                        // needs, and the copy stops with an exception.
                        if (streamSegment.read(colorBuffer) != colorBuffer.length) {
                            throw new ImageProcessingException("Cannot read color data. Unable to continue execution.");
                        }

                        sourceColorCount[index] = BitConverter2.toInt32(colorBuffer, 0);
                    }
                }
            } finally {
                if (streamSegment != null) {
                    streamSegment.dispose();
                }
            }

            target.savePixels(bufferRectangle.copy(), sourceColorCount);
        }
    }

    /**
     * Integer values for bufferMode, registered with Enum under names; the private constructor
     * prevents instances.
     */
    public final static class CacheMode extends Enum {
        public final static int REGULAR_MODE = 0;
        public final static int BYTE_ARRAY_MODE = 1;
        public final static int STREAM_MODE = 2;

        static {
            Enum.register(new Enum.SimpleEnum(CacheMode.class, Integer.class) {{
                addConstant("RegularMode", (long) REGULAR_MODE);
                addConstant("ByteArrayMode", (long) BYTE_ARRAY_MODE);
                addConstant("StreamMode", (long) STREAM_MODE);
            }});
        }

        private CacheMode() {
        }
    }
}
