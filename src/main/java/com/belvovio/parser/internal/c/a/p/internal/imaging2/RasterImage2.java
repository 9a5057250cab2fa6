/*
 * Keeps a raster image's pixels in a CachedRasterImage installed as the image source, and rebuilds
 * that cache for region crops, pixel writes, flips and rotations. Flips and rotations run in two
 * stages: a PixelTransform sized to the output is passed to loadPixels together with the full
 * bounds, its applyTransform writes each incoming pixel into the transform's own buffer at its new
 * position, and renderTransformed then dispatches the output rectangle to a PixelWriter that
 * copies that buffer into a fresh cache. setRegion, writePixelsInternal and renderTransformed each
 * dispose their new cache when a runtime exception is thrown, and pass it to setCacheImage only on
 * success, so the old source stays in place. The static cacheMode picks int array, byte array or
 * temporary stream storage for transform buffers, and the static maxCacheSize caps the pixel count
 * of each region PixelWriter copies; both are shared by all instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImagingException;
import com.belvovio.parser.internal.c.a.p.internal.rastercache.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.sources.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.sources.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.sources.PixelOperation;
import com.belvovio.parser.internal.c.a.p.internal.sources.PixelSink;
import com.belvovio.parser.internal.c.a.p.internal.sources.Surface;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArrayCopy;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MemoryLimitException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

/**
 * Represents base class for raster image cache.
 */
public abstract class RasterImage2 extends RasterImage3
{
    /**
     * Read by the PixelTransform constructor each time a transform is built, so a change affects
     * only later flips and rotations. The default 0 equals CacheMode.regularMode.
     */
    private static int cacheMode;
    /**
     * PixelWriter tests getMaxCacheSize() > 0 before comparing, so 0 or a negative value disables
     * the cap.
     */
    private static int maxCacheSize;

    protected RasterImage2()
    {
    }

    protected RasterImage2(ColorMap colorMap)
    {
        super(colorMap);
    }

    /** Gets global mode for caching images. */
    public static int getCacheMode()
    {
        return cacheMode;
    }

    /** Sets global mode for caching images. */
    public static void setCacheMode(int value)
    {
        // Any int is accepted; values other than regularMode and byteArrayMode make transforms go
        // straight to the temporary stream.
        cacheMode = value;
    }

    /**
     * Gets the max size of allowable cache in pixels. By default it's 0, meaning no constraints.
     *
     * @return Max size of the cache.
     */
    public static int getMaxCacheSize() {
        return maxCacheSize;
    }

    /** Sets the max size of allowable cache in pixels; 0 means no constraints. */
    public static void setMaxCacheSize(int value) {
        // Applies to the next region PixelWriter copies; a region over the cap aborts the whole
        // flip or rotation with MemoryLimitException before the cache is swapped.
        maxCacheSize = value;
    }

    /**
     * Gets a value indicating whether this image has cached version.
     *
     * @return true if this image has cached image; otherwise, false.
     */
    @Override
    public final boolean hasCachedImage()
    {
        // True only while a CachedRasterImage is the source; writePixelsInternal and
        // updateColorMap branch on the same test.
        return TypeHelper.isOfType(this.getSource(), CachedRasterImage.class);
    }

    /** Ensures a cached copy of the image exists. */
    @Override
    public final void resetCache()
    {
        // An empty rectangle with null pixels makes writePixelsInternal copy the current pixels
        // into a new cache when none exists, and do nothing when a cache is already the source.
        this.writePixelsInternal(ByteWriter.empty().toBounds(), null);
    }

    /**
     * Draws the pixel.
     *
     * @param x     the x coordinate.
     * @param y     the y coordinate.
     * @param color The pixel color.
     */
    @Override
    public final void drawPixels(int x, int y, int color)
    {
        DrawHelper.fill(this, x, y, color);
    }

    /**
     * Applies transformation to processed image.
     *
     * @param rotateFlipType the rotate flip type.
     */
    @Override
    public final void rotateFlip(int rotateFlipType)
    {
        // These two values return at once, without allocating a transform or touching the cache.
        if (rotateFlipType == 14 || rotateFlipType == 0)
            return;

        // Declared outside the try so the finally block can dispose it; it stays null when the
        // default case throws, which the null check covers.
        PixelTransform transform = null;
        try
        {
            switch (rotateFlipType)
            {
                // Output takes the source height as width and the width as height; Transpose moves
                // source (x, y) to (outWidth - 1 - y, x), so a 4x3 source's top-left pixel lands
                // at (2, 0), the top-right corner of the 3x4 result.
                case 1:
                case 15:
                transform = new Transpose(getHeight(), getWidth());
                break;

                // Rotate180 keeps the size and sends (x, y) to (w - 1 - x, h - 1 - y).
                case 2:
                case 12:
                transform = new Rotate180(getWidth(), getHeight());
                break;

                // Rotate90 swaps the size and sends (x, y) to (y, outHeight - 1 - x); a 4x3
                // source's top-left pixel goes to (0, 3), the bottom-left corner of the 3x4
                // result.
                case 3:
                case 13:
                transform = new Rotate90(getHeight(), getWidth());
                break;

                // FlipVertical keeps the size and mirrors left to right: (x, y) goes to (w - 1 -
                // x, y).
                case 4:
                case 10:
                transform = new FlipVertical(getWidth(), getHeight());
                break;

                // TransposeFlip swaps the size and moves (x, y) to (y, x), mirroring across the
                // main diagonal.
                case 5:
                case 11:
                transform = new TransposeFlip(getHeight(), getWidth());
                break;

                // FlipHorizontal keeps the size and mirrors top to bottom: (x, y) goes to (x, h -
                // 1 - y).
                case 6:
                case 8:
                transform = new FlipHorizontal(getWidth(), getHeight());
                break;

                // Rotate270 swaps the size and moves (x, y) to (outWidth - 1 - y, outHeight - 1 -
                // x); a 4x3 source's top-left pixel ends at (2, 3), the bottom-right corner of the
                // 3x4 result.
                case 7:
                case 9:
                transform = new Rotate270(getHeight(), getWidth());
                break;
                default:
                // Any other value is rejected before loadPixels runs, so the image is unchanged.
                throw new ImagingException("Unsupported rotate flip operation.");
            }
            // loadPixels gets the full image bounds together with the transform, whose
            // applyTransform writes into the buffer the transform allocated; this has to finish
            // before renderTransformed reads that buffer.
            loadPixels(this.getColorMap().toBounds(), transform);
            // The size comes from the transform, not the image, so the swapped dimensions of
            // quarter turns and transposes reach the new cache.
            renderTransformed(transform.getWidth(), transform.getHeight(), transform);
        }
        finally
        {
            // disposeCore releases only the spill stream; int or byte arrays are left to the
            // garbage collector.
            if (transform != null)
            {
                transform.dispose();
            }
        }
    }

    /**
     * Rotates image by specified angle.
     *
     * @param angle Specified angle of rotation.
     * @param resize If true, the image size is changed so that all rotated pixels stay visible;
     * otherwise the size is kept and some pixels may be cut off.
     * @param backgroundColor Specified color to fill canvas next to rotated image.
     */
    @Override
    public void setRotation(float angle, boolean resize, int backgroundColor)
    {
        checkNotDisposed();

        PixelTransform transform = null;
        try
        {
            // Normalizing first lets the zero check below catch whole turns such as 360 or -720.
            float normalized = ArbitraryRotate.normalizeAngle(angle);
            // Normalized values are never negative, so this is true only for zero, including -0.0,
            // and the image is left unchanged.
            if (normalized < Float.MIN_VALUE)
            {
                return;
            }
            // With resize the output takes the size of the rotated bounding box; without it the
            // output keeps width and height, so corners may be cut off. The background colour
            // fills output pixels that have no source pixel.
            transform = ArbitraryRotate.create(getWidth(), getHeight(), normalized, resize, backgroundColor);
            loadPixels(this.getColorMap().toBounds(), transform);
            renderTransformed(transform.getWidth(), transform.getHeight(), transform);
        }
        finally
        {
            if (transform != null)
            {
                transform.dispose();
            }
        }
    }

    /**
     * Sets the cached rectangular region of this image.
     *
     * @param rectangle Specifies the cached region of the image.
     */
    @Override
    public void setRegion(ByteWriter rectangle)
    {
        checkNotDisposed();
        // Empty rectangles and negative positions or sizes fail here with ArgumentException3
        // before anything is allocated.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
        {
            throw new ArgumentException3("Rectangle incorrect.", "rectangle");
        }
        // The rectangle must lie wholly inside the bounds given by getColorMap().
        if (!this.getColorMap().contains(rectangle.toBounds()))
            throw new ArgumentException3("Rectangle must be contained in the image bounds.", "rectangle");
        CachedRasterImage newCacheImage = null;
        try
        {
            // The new cache is only as large as the rectangle and receives its pixels at (0, 0),
            // so it holds just the region, shifted to the origin.
            newCacheImage = new CachedRasterImage(rectangle.getWidth(), rectangle.getHeight());
            // Pixels come from the current source, which is replaced only after this whole block
            // succeeds.
            int[] cache = getPixels(rectangle.toBounds());
            newCacheImage.writePixels(new ByteWriter(0, 0, rectangle.getWidth(), rectangle.getHeight()), cache);
        }
        catch (RuntimeException e) {
            if (newCacheImage != null) {
                newCacheImage.dispose();
            }
            throw new ImagingException("Can't clone cache image.", e);
        }
        // Reached only on success; setCacheImage also runs initCache and onCacheReleased.
        this.setCacheImage(newCacheImage);
    }

    /**
     * Writes made through the returned surface go to a new cache of the given size, which replaces
     * this image's source only when commit is called.
     */
    Surface createSurface(int width, int height)
    {
        return new ImageSurface(this, width, height);
    }

    /**
     * Initiates internal cache if needed.
     *
     * @param width  Required width of cache.
     * @param height Required height of cache.
     */
    protected abstract void initCache(int width, int height);

    /** Hook invoked after the cache image has been set. */
    protected void onCacheReleased()
    {
    }

    /**
     * Sets the pixels internally.
     *
     * @param rectangle Region to set.
     * @param cache     New pixels value.
     */
    @Override
    protected final void writePixelsInternal(ByteWriter rectangle, int[] cache)
    {
        // No cache yet: build a full-size one, seed it with pixels, then install it.
        if (!TypeHelper.isOfType(this.getSource(), CachedRasterImage.class))
        {
            CachedRasterImage newCacheImage = null;
            try
            {
                // Full image size whatever the rectangle is, because this cache replaces the whole
                // source.
                newCacheImage = new CachedRasterImage(this.getWidth(), this.getHeight());
                newCacheImage.setDefaultCacheMode(this.getCacheFlags());
                // When the supplied pixels cover the entire image, reading the old pixels is
                // skipped, since every one would be overwritten.
                if (ByteWriter.coversEntire(rectangle, this.getColorMap()) && cache != null)
                {
                    newCacheImage.writePixels(rectangle.toBounds(), cache);
                }
                else
                {
                    // Otherwise every current pixel is copied into the new cache through
                    // readRegion first, and the supplied pixels then overlay their rectangle; with
                    // null pixels, as from resetCache, the cache is a plain copy of the image.
                    final CachePixelHandler handler = new CachePixelHandler(newCacheImage);
                    this.readRegion(this.getColorMap().toBounds(), handler);
                    if (cache != null)
                    {
                        newCacheImage.writePixels(rectangle.toBounds(), cache);
                    }
                }
            }
            catch (RuntimeException e)
            {
                // Disposes the unfinished cache and rethrows the same exception, so the image
                // keeps its old source.
                if (newCacheImage != null)
                {
                    newCacheImage.dispose();
                }
                throw e;
            }
            this.setCacheImage(newCacheImage);
        }
        else if (cache != null)
        {
            (TypeHelper.castTo(this.getSource(), CachedRasterImage.class)).writePixels(rectangle.toBounds(), cache);
        }
    }

    /**
     * Invoked when the color map of the pixel image container is changed.
     *
     * @param oldValue Old color map.
     * @param newValue New color map.
     */
    @Override
    protected void updateColorMap(ColorMap oldValue, ColorMap newValue)
    {
        // The cache receives the new colour map before the base class handles the change.
        if (TypeHelper.isOfType(this.getSource(), CachedRasterImage.class))
        {
            (TypeHelper.castTo(this.getSource(), CachedRasterImage.class)).applyColorMap(newValue);
        }
        super.updateColorMap(oldValue, newValue);
    }

    protected void setCacheImage(CachedRasterImage value)
    {
        // The source is swapped first so initCache, which subclasses implement, sees the new
        // cache; a null value clears the source and skips initCache.
        this.setSource((PixelFormat2)value);
        if (value != null)
        {
            initCache(value.getWidth(), value.getHeight());
        }
        // Called after every swap, a null one included.
        onCacheReleased();
    }

    private void renderTransformed(int width, int height, PixelTransform transform)
    {
        // Sized to the transform output rather than the current image; PixelWriter relies on this,
        // using the target width as the row stride of the transform buffer.
        CachedRasterImage newCacheImage = new CachedRasterImage(width, height);
        try
        {
            // Takes this image's cache flags, as the cache built in writePixelsInternal does.
            newCacheImage.setDefaultCacheMode(getCacheFlags());
            PixelWriter sink = new PixelWriter(transform, newCacheImage);
            // PixelWriter places each region it receives by that region's offsets, so any split of
            // this rectangle copies the same pixels.
            Dispatcher.dispatch(new ByteWriter(0, 0, width, height), sink);
        }
        catch (RuntimeException e)
        {
            // Releases the half-written cache, for example after MemoryLimitException from
            // PixelWriter, and rethrows; the current source stays.
            newCacheImage.dispose();
            throw e;
        }
        setCacheImage(newCacheImage);
    }

    /**
     * Rotates by any angle with inverse mapping: each output pixel looks up the source pixel that
     * lands on it, so the output has no holes, and output pixels whose source falls outside the
     * input take the background colour.
     */
    private static class ArbitraryRotate
            extends PixelTransform
    {
        /**
         * Radians, converted from the degree angle in the constructor; applyTransform uses its
         * negation.
         */
        private final float angle;
        /**
         * Holds the background colour passed in by create, written to output pixels that have no
         * source pixel.
         */
        private final int angleOffset;

        private ArbitraryRotate(int width, int height, double angle, int angleOffset)
        {
            super(width, height);
            this.angle = TypeHelper.roundScaled(
                    (angle * 3.14159265358979323846 /* System.Math.PI */ / 180.0), 14);
            this.angleOffset = angleOffset;
        }

        /**
         * Without resize the output matches the input; with resize, rotatedBounds gives the
         * bounding box of the rotated input and getRotated of that Extent supplies the output
         * width and height.
         */
        public static ArbitraryRotate create(int width, int height, float angle, boolean resize, int background)
        {
            if (resize)
            {
                Extent extent = rotatedBounds(width, height, angle).getRotated();
                return new ArbitraryRotate(extent.getFirst(), extent.getSecond(), angle, background);
            }
            else
            {
                return new ArbitraryRotate(width, height, angle, background);
            }
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            // Probe size is this transform's output size; image size comes from the incoming
            // rectangle, whose offsets are not used, so cache is read as a whole source with row
            // stride imageWidth.
            int probeWidth = this.getWidth();
            int probeHeight = this.getHeight();
            int imageWidth = rectangle.getWidth();
            int imageHeight = rectangle.getHeight();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            // rowOffsets[y] is y * imageWidth, precomputed so each lookup is one addition; width
            // 100 gives 0, 100, 200 and so on.
            int[] rowOffsets = buildRowOffsets(imageWidth, imageHeight);
            // Both images turn about their integer centres: offsets from the output centre are
            // rotated back and rebased on the input centre.
            final int xOrigin = probeWidth / 2;
            final int yOrigin = probeHeight / 2;
            final int xDest = imageWidth / 2;
            final int yDest = imageHeight / 2;
            // Cosine and sine of the negated angle give the inverse rotation, from output position
            // back to source position.
            final double cosTheta = MathHelper.cos(-angle);
            final double sinTheta = MathHelper.sin(-angle);
            int index = 0;
            if (pointer != null)
            {
                // Output is filled row-major; index counts output pixels and means the same
                // position in every storage branch.
                for (int y = 0; y < probeHeight; y++)
                {
                    final int dy = y - yOrigin;
                    for (int x = 0; x < probeWidth; x++)
                    {
                        final int dx = x - xOrigin;
                        // xSource is floor(dx cos - dy sin + xDest) and ySource is floor(dx sin +
                        // dy cos + yDest); for the output centre, dx = dy = 0, so it reads the
                        // input centre (xDest, yDest) at any angle.
                        int xSource = TypeHelper.roundScaledInt(MathHelper.floor(dx * cosTheta - dy * sinTheta + xDest), 14);
                        int ySource = TypeHelper.roundScaledInt(MathHelper.floor(dx * sinTheta + dy * cosTheta + yDest), 14);
                        // A source position outside the input falls back to the background colour;
                        // this is how corners exposed by the turn get filled.
                        if (xSource >= 0 && xSource < imageWidth && ySource >= 0 && ySource < imageHeight)
                        {
                            pointer[index++] = cache[rowOffsets[ySource] + xSource];
                        }
                        else
                        {
                            pointer[index++] = angleOffset;
                        }
                    }
                }
            }
            else if (buffer != null)
            {
                // Background is encoded once with ColorBytes, the same encoding PixelWriter's byte
                // branch reads back.
                final byte[] color = ColorBytes.encode(angleOffset);
                for (int y = 0; y < probeHeight; y++)
                {
                    final int dy = y - yOrigin;
                    for (int x = 0; x < probeWidth; x++)
                    {
                        final int dx = x - xOrigin;
                        int xSource = TypeHelper.roundScaledInt(MathHelper.floor(dx * cosTheta - dy * sinTheta + xDest), 14);
                        int ySource = TypeHelper.roundScaledInt(MathHelper.floor(dx * sinTheta + dy * cosTheta + yDest), 14);
                        if (xSource >= 0 && xSource < imageWidth && ySource >= 0 && ySource < imageHeight)
                        {
                            // Each pixel takes 4 bytes, so index << 2 is its byte offset; pixel 5
                            // starts at byte 20.
                            ColorBytes.write(cache[rowOffsets[ySource] + xSource], buffer, index << 2);
                        }
                        else
                        {
                            // Pixel outside initial image, fill with specified color
                            ArrayCopy.copy(SystemArray.wrap(color), 0, SystemArray.wrap(buffer), index << 2, 4);
                        }
                        index++;
                    }
                }
            }
            else
            {
                // The stream branch encodes with ByteConverter2, matching the ByteConverter2.toInt
                // that PixelWriter reads with.
                final byte[] color = ByteConverter2.getBytes(angleOffset);
                for (int y = 0; y < probeHeight; y++)
                {
                    final int dy = y - yOrigin;
                    for (int x = 0; x < probeWidth; x++, index++)
                    {
                        final int dx = x - xOrigin;
                        int xSource = TypeHelper.roundScaledInt(MathHelper.floor(dx * cosTheta - dy * sinTheta + xDest), 14);
                        int ySource = TypeHelper.roundScaledInt(MathHelper.floor(dx * sinTheta + dy * cosTheta + yDest), 14);
                        byte[] pixel;
                        if (xSource >= 0 && xSource < imageWidth && ySource >= 0 && ySource < imageHeight)
                        {
                            pixel = ByteConverter2.getBytes(cache[rowOffsets[ySource] + xSource]);
                        }
                        else
                        {
                            // Pixel outside initial image, fill with specified color
                            pixel = color;
                        }
                        // Seeks to the absolute offset index * 4 from the start of the temporary
                        // stream, then writes the pixel's 4 bytes.
                        this.getSpillStream().seek(index << 2, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(pixel, 0, 4);
                    }
                }
            }
        }

        /**
         * Adds or subtracts one full turn per loop pass until the value lies in [0, 360); -450
         * becomes 270 after two additions, and 725 becomes 5.
         */
        public static float normalizeAngle(float angle)
        {
            if (angle < 0.0f)
            {
                do
                {
                    angle += 360.0f;
                }
                while (angle < 0.0f);
            }
            else
            {
                while (angle >= 360.0f)
                {
                    angle -= 360.0f;
                }
            }
            return angle;
        }

        /**
         * Folds [0, 360) into [0, 90] without changing the bounding box: angles over 180 become
         * 360 - a, then those over 90 become 180 - a; 250 gives 110, then 70.
         */
        private static float foldAngle(float angle)
        {
            angle = (angle <= 180.0f) ? angle : 360.0f - angle;
            return (angle > 90.0f) ? 180.0f - angle : angle;
        }

        /**
         * With the folded angle, sine and cosine are both non-negative, so x = w cos + h sin and y
         * = w sin + h cos are the width and height of the rotated box; 100x50 at 30 degrees gives
         * about 111.6 and 93.3 before roundScaledInt. They are returned as Extent(y, x).
         */
        private static Extent rotatedBounds(int width, int height, float angle)
        {
            final float radian = TypeHelper.roundScaled(
                    foldAngle(angle) * 3.14159265358979323846 /* System.Math.PI */ / 180.0, 14);
            final int x =
                    TypeHelper.roundScaledInt(MathHelper.abs(width * MathHelper.cos(radian) + height * MathHelper.sin(radian)), 14);
            final int y =
                    TypeHelper.roundScaledInt(MathHelper.abs(width * MathHelper.sin(radian) + height * MathHelper.cos(radian)), 14);
            return new Extent(y, x);
        }

        /**
         * Returns the start index of each row in a row-major array with the given stride; a height
         * of zero gives an empty array.
         */
        private static int[] buildRowOffsets(int stride, int height)
        {
            int[] rowOffsets = new int[height];
            for (int i = 0, offset = 0; i < rowOffsets.length; i++, offset += stride)
            {
                rowOffsets[i] = offset;
            }
            return rowOffsets;
        }
    }


    /**
     * Writes each pixel of an incoming region to its point-mirrored position; the region's offsets
     * place the block within the full source.
     */
    private static class Rotate180
            extends PixelTransform
    {
        public Rotate180(int width, int height)
        {
            super(width, height);
        }

        /**
         * cache holds the region row-major from its first pixel, so index walks it in step with
         * (x, y); the source position is (x + column, y + row), and the output index is destX +
         * destY * width. As in the other fixed transforms, the branch follows whichever buffer the
         * constructor allocated.
         */
        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int height = this.getHeight();
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // In a 4x3 output, source (0, 0) goes to index 3 + 2 * 4 = 11, the last
                        // pixel.
                        pointer[(width - (x + column) - 1) + (height - (y + row) - 1) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((width - (x + column) - 1) + (height - (y + row) - 1) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((width - (j + column) - 1) + (height - (i + row) - 1) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Mirrors top to bottom: rows are reversed, columns kept.
     */
    private static class FlipHorizontal
            extends PixelTransform
    {
        public FlipHorizontal(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int height = this.getHeight();
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // With width 4 and height 3, source (1, 0) goes to index 1 + 2 * 4 = 9.
                        pointer[(x + column) + (height - (y + row) - 1) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((x + column) + (height - (y + row) - 1) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((j + column) + (height - (i + row) - 1) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Mirrors left to right: each row is reversed, rows kept.
     */
    private static class FlipVertical
            extends PixelTransform
    {
        public FlipVertical(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int height = this.getHeight();
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // With width 4, source (0, 2) goes to index 3 + 2 * 4 = 11.
                        pointer[(width - (x + column) - 1) + (y + row) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((width - (x + column) - 1) + (y + row) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((width - (j + column) - 1) + (i + row) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the source size swapped, so width here is the source height and serves as the
     * output stride.
     */
    private static class Rotate90
            extends PixelTransform
    {
        public Rotate90(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int height = this.getHeight();
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // The source column becomes output row height - 1 - x, and the source row
                        // becomes the output column; in a 3x4 output, source (1, 0) goes to 0 + (4
                        // - 1 - 1) * 3 = 6.
                        pointer[(y + row) + (height - (x + column) - 1) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((y + row) + (height - (x + column) - 1) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((i + row) + (height - (j + column) - 1) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the source size swapped; both output coordinates are counted back from the far
     * edges.
     */
    private static class Rotate270
            extends PixelTransform
    {
        public Rotate270(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int height = this.getHeight();
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // In a 3x4 output from a 4x3 source, source (1, 2) goes to (3 - 2 - 1) +
                        // (4 - 1 - 1) * 3 = 6.
                        pointer[(width - (y + row) - 1) + (height - (x + column) - 1) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((width - (y + row) - 1) + (height - (x + column) - 1) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((width - (i + row) - 1) + (height - (j + column) - 1) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the source size swapped; the source row is counted back from the right edge of
     * the output.
     */
    private static class Transpose
            extends PixelTransform
    {
        public Transpose(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            // Only the output width is needed, both as the stride and to reverse source rows into
            // output columns.
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        // In a 3x4 output, source (2, 1) goes to (3 - 1 - 1) + 2 * 3 = 7.
                        pointer[(width - (y + row) - 1) + (x + column) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, ((width - (y + row) - 1) + (x + column) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek(((width - (i + row) - 1) + (j + column) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the source size swapped; pixels move straight across the diagonal with no
     * reversal.
     */
    private static class TransposeFlip
            extends PixelTransform
    {
        public TransposeFlip(int width, int height)
        {
            super(width, height);
        }

        @Override
        public void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            final int width = this.getWidth();
            final int regionWidth = rectangle.getWidth();
            final int regionHeight = rectangle.getHeight();
            int index = 0;
            final int row = rectangle.getOffsetY();
            final int column = rectangle.getOffsetX();
            int[] pointer = this.getPixels();
            final byte[] buffer = this.getPixelBytes();
            if (pointer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    // The source row becomes the output column and the source column the output
                    // row; with width 3, source (2, 1) goes to 1 + 2 * 3 = 7.
                    final int rowIndex = y + row;
                    for (int x = 0; x < regionWidth; x++)
                    {
                        pointer[rowIndex + (x + column) * width] = cache[index++];
                    }
                }
            }
            else if (buffer != null)
            {
                for (int y = 0; y < regionHeight; y++)
                {
                    final int rowIndex = y + row;
                    for (int x = 0; x < regionWidth; x++)
                    {
                        ColorBytes.write(cache[index++], buffer, (rowIndex + (x + column) * width) * 4);
                    }
                }
            }
            else
            {
                for (int i = 0; i < regionHeight; i++)
                {
                    final int rowIndex = i + row;
                    for (int j = 0; j < regionWidth; j++)
                    {
                        this.getSpillStream().seek((rowIndex + (j + column) * width) * 4, 0 /* SeekOrigin.Begin */);
                        this.getSpillStream().writeWrittenLength(ByteConverter2.getBytes(cache[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Owns the output buffer of one transform, sized width by height; the constructor sets pixels,
     * or else pixelBytes, or else spillStream, and subclasses and PixelWriter test them in that
     * same order.
     */
    private static abstract class PixelTransform
            extends buildCommentIcon implements PixelOperation
    {
        private ByteWriter2 spillStream = null;
        private int[] pixels = null;
        private byte[] pixelBytes = null;
        private final int width;
        private final int height;

        protected PixelTransform(int width, int height)
        {
            this.width = width;
            this.height = height;
            final int count = width * height;
            // The global cacheMode is read at construction, so a transform keeps its storage
            // choice even if the mode changes while it is in use.
            if (cacheMode == CacheMode.regularMode)
            {
                // A failed allocation gives null instead of throwing, so the next check picks
                // other storage.
                pixels = allocateInts(count);
            }
            if (pixels == null)
            {
                // Four bytes per pixel; 100x50 needs 20000 bytes.
                final int len = count * 4;
                // Only byteArrayMode tries a byte array; any other mode, regularMode after a
                // failed int allocation included, goes on to the temporary stream.
                if (cacheMode == CacheMode.byteArrayMode)
                {
                    pixelBytes = allocateBytes(len);
                }
                if (pixelBytes == null)
                {
                    // The stream is sized to the full pixel byte length and initialized before any
                    // seek or write.
                    spillStream = TempStreamManager.createStream((long)len);
                    spillStream.initialize();
                }
            }
        }

        public int[] getPixels()
        {
            return pixels;
        }

        public byte[] getPixelBytes()
        {
            return pixelBytes;
        }

        public ByteWriter2 getSpillStream()
        {
            return spillStream;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        @Override
        public abstract void applyTransform(ByteWriter rectangle, int[] cache, Dimensions2 inMeasure, Dimensions2 outMeasure);

        @Override
        protected void disposeCore()
        {
            // Only the stream holds a resource here; base disposal runs last.
            if (spillStream != null)
            {
                spillStream.dispose();
            }
            super.disposeCore();
        }

        /**
         * Catches an OutOfMemoryError from this one allocation and reports it as null.
         */
        private static int[] allocateInts(int count)
        {
            int[] buffer = null;
            try
            {
                buffer = new int[count];
            }
            catch (OutOfMemoryError e)
            {
                // Allocation failure falls back to the next cache mode
            }
            return buffer;
        }

        private static byte[] allocateBytes(int count)
        {
            byte[] buffer = null;
            try
            {
                buffer = new byte[count];
            }
            catch (OutOfMemoryError e)
            {
                // Allocation failure falls back to the next cache mode
            }
            return buffer;
        }
    }

    /**
     * Collects region writes into its own cache and hands that cache over on commit; after commit
     * the field is null, so disposal no longer touches a cache the owner now uses.
     */
    private static class ImageSurface
            extends buildCommentIcon implements Surface
    {
        private final RasterImage2 owner;
        private CachedRasterImage cacheImage;

        public ImageSurface(RasterImage2 owner, int width, int height)
        {
            // The surface owns this cache from here until commit.
            cacheImage = new CachedRasterImage(width, height);
            this.owner = owner;
        }

        @Override
        public void writeRegion(int[] pixels, ByteWriter region, Dimensions2 inMeasure, Dimensions2 outMeasure)
        {
            cacheImage.writePixels(region.toBounds(), pixels);
        }

        @Override
        public void commit()
        {
            // The owner installs the cache through setCacheImage, which also runs initCache and
            // onCacheReleased; clearing the field afterwards hands ownership over.
            owner.setCacheImage(cacheImage);
            cacheImage = null;
        }

        /**
         * Disposes the cache image if it was not committed.
         */
        @Override
        protected void disposeCore()
        {
            if (cacheImage != null)
            {
                cacheImage.dispose();
            }
            super.disposeCore();
        }
    }

    /**
     * Copies regions out of the transform's output buffer into the target cache, taking the target
     * width as the buffer's row stride; that holds because renderTransformed sizes the target from
     * the transform.
     */
    private static class PixelWriter implements PixelSink
    {
        private final PixelTransform transform;
        private final CachedRasterImage target;

        public PixelWriter(PixelTransform transform, CachedRasterImage target)
        {
            this.transform = transform;
            this.target = target;
        }

        @Override
        public void writePixels(ByteWriter region)
        {
            // Checked before any copying: with a cap of 10000, a 200x100 region of 20000 pixels
            // throws MemoryLimitException.
            if (getMaxCacheSize() > 0 && region.getWidth() * region.getHeight() > getMaxCacheSize())
            {
                throw new MemoryLimitException();
            }
            int regionWidth = region.getWidth();
            int regionHeight = region.getHeight();
            // column holds the region's Y offset and row its X offset, and they are used that way
            // below: row shifts within a line, column picks the line.
            int column = region.getOffsetY();
            int row = region.getOffsetX();
            int width = target.getWidth();
            int height = target.getHeight();
            if (transform.getPixels() != null)
            {
                // Any region other than the whole target at (0, 0) is copied row by row into a
                // compact array.
                if (row != 0 || column != 0 || regionWidth != width || regionHeight != height)
                {
                    int[] pixels = new int[regionWidth * regionHeight];
                    int[] buf = transform.getPixels();
                    for (int y = 0; y < regionHeight; y++)
                    {
                        int yWidth = y * regionWidth;
                        int yLeft = (y + column) * width;
                        for (int x = 0; x < regionWidth; x++)
                        {
                            // With target width 10 and offsets X 2, Y 3, the source index for y =
                            // 0 is x + 2 + 30, so the first pixel copied is buf[32].
                            pixels[x + yWidth] = buf[x + row + yLeft];
                        }
                    }
                    target.writePixels(region.toBounds(), pixels);
                }
                else
                {
                    // For the whole target, the transform's int array is passed as is, with no
                    // copy here.
                    target.writePixels(region.toBounds(), transform.getPixels());
                }
            }
            else if (transform.getPixelBytes() != null)
            {
                // Byte storage is always decoded into a new int array with ColorBytes.read,
                // matching the ColorBytes.write the transforms use.
                int[] pixels = new int[regionWidth * regionHeight];
                byte[] buffer = transform.getPixelBytes();
                for (int y = 0; y < regionHeight; y++)
                {
                    int yWidth = y * regionWidth;
                    int yLeft = (y + column) * width;
                    for (int x = 0; x < regionWidth; x++)
                    {
                        pixels[x + yWidth] = ColorBytes.read(buffer, (x + row + yLeft) * 4);
                    }
                }
                target.writePixels(region.toBounds(), pixels);
            }
            else
            {
                byte[] buffer = new byte[4];
                int[] cache = new int[regionWidth * regionHeight];
                // Reading goes through a separate ByteWriter2 over a MemoryStream2 built from the
                // spill stream's underlying stream; the finally block disposes this reader.
                ByteWriter2 stream = new ByteWriter2(new MemoryStream2(this.transform.getSpillStream().getStream()));
                try
                {
                    for (int y = 0; y < regionHeight; y++)
                    {
                        int yWidth = y * regionWidth;
                        int yLeft = (y + column) * width;
                        for (int x = 0; x < regionWidth; x++)
                        {
                            stream.seek((x + row + yLeft) * 4, 0 /* SeekOrigin.Begin */);
                            // Reading fewer than 4 bytes aborts the region with ImagingException.
                            if (stream.read(buffer) != buffer.length)
                            {
                                throw new ImagingException("Cannot read color data. Unable to continue execution.");
                            }
                            // Decoded with ByteConverter2.toInt, matching the
                            // ByteConverter2.getBytes the transforms wrote the stream with.
                            cache[x + yWidth] = ByteConverter2.toInt(buffer, 0);
                        }
                    }
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
                target.writePixels(region.toBounds(), cache);
            }
        }
    }

    /**
     * Int constants for the static cacheMode, with their names registered with EnumBase in the
     * static block; the registered values and the constants have to stay equal.
     */
    public static final class CacheMode extends EnumBase
    {
        static
        {
            EnumBase.register(new EnumBase.EnumRegistration(CacheMode.class, Integer.class) {
                {
                    addValue("RegularMode", 0L);
                    addValue("ByteArrayMode", 1L);
                    addValue("StreamMode", 2L);
                }
            });
        }

        /** Imaging cache uses a regular int array. */
        public static final int regularMode = 0;

        /** Imaging cache uses a byte array. */
        public static final int byteArrayMode = 1;

        /** Imaging cache uses a temporary stream. */
        public static final int streamMode = 2;

        private CacheMode()
        {
        }
    }

}
