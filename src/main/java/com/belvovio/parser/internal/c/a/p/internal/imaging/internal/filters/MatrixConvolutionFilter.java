/*
 * Runs a complex-valued kernel over the image in horizontal tiles that overlap by the kernel size,
 * writing results back into the source pixel list. prepare builds the kernels, and
 * buildPixelStream cuts the bounds into tiles and calls processTile for each. processTile copies
 * the tile into a temporary complex buffer and combines it element by element with a shared buffer
 * that holds the kernel laid out at the image row stride. applyToTile then turns the outcome back
 * into pixels. The shared buffer lives across tiles, is rebuilt when the tile length changes, and
 * is disposed with the managed resources.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching.IntArrayCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexBufferAccess;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexBufferOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexNumber;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexPixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lists.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.MatrixFilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.iterables.ResettableIterable;

public abstract class MatrixConvolutionFilter extends ConvolutionFilter2
{
    public static final int WHITE = 0xFFFFFFFF;
    /**
     * WHITE masked with this is 0xFF000000, the opaque alpha byte that every written pixel gets.
     */
    public static final int ALPHA_MASK = 0xFF000000;
    private final MatrixFilterOptions filterOptions;

    private ComplexNumber[][] kernels;

    private ComplexPixelBuffer buffer;//Shared between tiles, read only

    protected MatrixConvolutionFilter(FilterOptions options)
    {
        super(options);

        // A null result means the options are not MatrixFilterOptions, which is rejected at once.
        filterOptions = TypeUtils.cast(options, MatrixFilterOptions.class);

        if (filterOptions == null)
            throw new ArgumentException("Error filter options");
    }

    @Override
    public void prepare()
    {
        // Kernels must exist before tiling, since buildPixelStream and createBuffer read their
        // dimensions.
        this.kernels = createKernels();

        super.prepare();
    }

    protected abstract ComplexNumber[][] createKernels();

    @Override
    protected void releaseManagedResources()
    {
        //Release shared resources
        if (buffer != null)
        {
            buffer.dispose();
        }
        super.releaseManagedResources();
    }

    @Override
    protected ResettableIterable<PixelBuffer> buildPixelStream(IntList source)
    {
        int kernelSize = kernels[0].length;
        int minimumTileSize = MathUtils.limit(kernelSize * 2, 128);
        Rectangle2 bounds = getBounds();
        // Multi-tile contexts use the minimum height; a single tile covers the whole height plus
        // the kernel size, raised to the minimum when smaller.
        int tileHeight = !getContext().isSingleTile() ?
                minimumTileSize :
                bounds.getHeight() + kernelSize < minimumTileSize ?
                        minimumTileSize  :
                        bounds.getHeight() + kernelSize;

        int destLeft = bounds.getLeft();
        int destTop = bounds.getTop();
        int rowLength = bounds.getWidth();

        // Tiles step by tileHeight - kernelSize, so neighbours overlap by kernelSize rows and
        // tileHeight must exceed kernelSize. With 100 rows, kernelSize 7 and tileHeight 64, the
        // first tile yields 57 rows. The second starts at 57 and shrinks to 50 rows, assuming the
        // minimum is at least 50. It yields 43, and the loop ends at offset 100.
        for (int offset = 0; offset < bounds.getHeight(); offset = offset + (tileHeight - kernelSize))
        {
            //Reset filter options for every tile after the first one
            if (offset > 0)
                filterOptions.reset(true);

            //This is to avoid data processing out of bounds.
            if (tileHeight > bounds.getHeight() - offset + kernelSize)
                tileHeight = MathUtils.min(bounds.getHeight() - offset + kernelSize, minimumTileSize);

            Rectangle2 innerBounds = new Rectangle2(
                    destLeft,
                    destTop + offset,
                    rowLength,
                    tileHeight);

            Rectangle2 resultBounds = new Rectangle2(
                    destLeft,
                    destTop + offset,
                    rowLength,
                    tileHeight - kernelSize);

            processTile(source, innerBounds, resultBounds);

            getContext().nextTile();
        }

        // A pixel cache is read back block by block, an array-backed source becomes one buffer
        // over the bounds, and an unrecognized source gives an empty stream.
        if (source instanceof PixelCache)
        {
            return Enumerable.ofType(PixelBuffer.class, getSourceCache().getStream(true)).select(new Functions.Func1<DataBlock2<Integer>, PixelBuffer>()
            {
                @Override
                public PixelBuffer invoke(DataBlock2<Integer> block) {
                    return ConvolutionFilter2.toPixelData(block);
                }
            });
        }
        else if (source instanceof IntArrayCache)
        {
            return ArrayHelper2.toIterable(new PixelBuffer[]{new PixelBuffer(getBounds(), (int[])source.getData())});
        }
        else if (source instanceof PrimitiveArray)
        {
            return Enumerable.ofType(int.class, getSourceCache().getStream(true)).select(kernelConverter);
        }
        else if (TypeUtils.isInstanceOf(source.getData(), int[].class))
        {
            return ArrayHelper2.toIterable(new PixelBuffer[]{new PixelBuffer(bounds, (int[])source.getData())});
        }
        else
        {
            return ArrayHelper2.toIterable(new PixelBuffer[0]);
        }
    }

    private void processTile(IntList source, Rectangle2 innerBounds, Rectangle2 resultBounds)
    {
        int lengthBuffer = PixelBufferHelper.getCapacity(innerBounds.getHeight() * innerBounds.getWidth());
        // The linear index of the tile's first pixel in the source; a tile 57 rows below the
        // bounds top in a 200-pixel-wide image starts at 11400.
        int targetOffset = (innerBounds.getTop() - getBounds().getTop()) * getBounds().getWidth();
        // The temporary tile buffer is disposed in finally, even when processing throws.
        ComplexPixelBuffer tileSize = new ComplexPixelBuffer(getContext(), lengthBuffer, ComplexBufferOptions.of(WHITE));
        try
        {
            ComplexBufferAccessor lockContainer = ComplexBufferAccess.open(tileSize);
            //Auto commit
            lockContainer.setAutoCommit(true);
            //Fill buffer
            lockContainer.writeFrom(source, targetOffset);
            //Lock
            lockContainer.setLocked(true);

            //Init shared buffer, or re-init if buffer size has been changed for the final tile
            if (buffer != null && buffer.getSize() != lengthBuffer)
            {
                buffer.dispose();
                buffer = null;
            }

            //Init if necessary
            if (buffer == null)
            {
                buffer = createBuffer(lengthBuffer);
                ComplexBufferAccessor rLock = ComplexBufferAccess.open(buffer);
                rLock.setAutoCommit(false);
                rLock.setLocked(true);
            }

            //Convolve the image matrix
            normalizeVectors(tileSize, buffer);

            //Unlock
            lockContainer.setLocked(false);

            // resultBounds limits writing to the first tileHeight - kernelSize rows of the tile,
            // and the results go into source itself.
            applyToTile(tileSize, source, resultBounds, targetOffset);
        }
        finally
        {
            tileSize.dispose();
        }
    }

    private void normalizeVectors(ListItem<ComplexNumber> item1, ListItem<ComplexNumber> item2) {
        MatrixFilterOptions options = (MatrixFilterOptions)this.options;
        ComplexNumber v1 = new ComplexNumber();
        ComplexNumber scalar = new ComplexNumber();
        ComplexNumber square = new ComplexNumber();
        // The length comes from the tile buffer, so the shared kernel buffer must be at least as
        // long, which processTile keeps by rebuilding it on a size change.
        int size = item1.size();
        for (int i = 0; i < size; i++)
        {
            item2.get(i).copyTo(v1);
            // Positions whose kernel entry has zero magnitude keep their tile value.
            if(v1.getMagnitude() != 0)
            {
                // The tile value is divided by the kernel magnitude and added to the squared
                // kernel entry, whose magnitude is raised by the scale option; the sum is then
                // multiplied by the offset option.
                item1.get(i).copyTo(scalar);
                //Get square vector
                ComplexNumber.multiply(v1, v1, square);
                //New normalized vector
                item1.set(
                        i, scalar.scale(1 / v1.getMagnitude())
                                .add(square.withMagnitude(square.getMagnitude() + options.getScale()))
                                .scale(options.getOffset()));
            }
        }
    }

    private void applyToTile(ListItem<ComplexNumber> dataBuffer, IntList target, Rectangle2 innerBounds, int targetOffset)
    {
        // Reads skip kernelHeight rows and kernelWidth columns, so pixel x,y reads index (y +
        // kernelHeight) * width + x + kernelWidth; with width 200 and a 7 by 7 kernel, pixel 0,0
        // reads 1407.
        int kernelWidth = kernels.length;
        int kernelHeight = kernels[0].length;
        int width = innerBounds.getWidth();
        int height = innerBounds.getHeight();
        int len = target.size();

        if(filterOptions.isGrayscale())
        {
            for (int y = 0; y < height; y++)
            {
                int yWidth = y * width;

                int yImgWidth = (y + kernelHeight) * width;

                for (int x = 0; x < width; x++)
                {
                    // Writing stops for the rest of the tile once the index reaches the end of the
                    // list.
                    if(yWidth + x + targetOffset >= len)
                        return;

                    // Grayscale takes the rounded absolute magnitude, limited to 255, and writes
                    // it to red, green and blue of an opaque pixel.
                    byte sumG = TypeUtils.toByte(MathUtils.limit(MathUtils.round(MathUtils.abs(dataBuffer.get(yImgWidth + x + kernelWidth)
                            .getMagnitude())), 255.0));

                    target.set(yWidth + x + targetOffset , Integer.valueOf((int)(WHITE & ALPHA_MASK) | ((sumG & 0xFF) << 16)
                                                     | ((sumG & 0xFF) << 8) | (sumG & 0xFF)));
                }
            }
        }
        else
        {
            for (int y = 0; y < height; y++)
            {
                int yWidth = y * width;

                int yImgWidth = (y + kernelHeight) * width;

                for (int x = 0; x < width; x++)
                {
                    if(yWidth + x + targetOffset >= len)
                        return;

                    // Colour mode scales every channel by the magnitude divided by the pixel's
                    // gray level, keeping channel ratios; gray 100 with magnitude 150 multiplies
                    // each channel by 1.5 before the 255 limit.
                    int pixel = target.get(yWidth + x + targetOffset);
                    byte r = (byte)((pixel >> 16) & 0xFF);
                    byte g = (byte)((pixel >> 8) & 0xFF);
                    byte b = (byte)(pixel & 0xFF);
                    byte gray = (byte)(((r & 0xFF) + (g & 0xFF) + (b & 0xFF)) / 3);
                    // A gray level of 0 divides a double by zero, giving infinity or NaN rather
                    // than an exception.
                    double sum = dataBuffer.get(yImgWidth + x + kernelWidth).getMagnitude() / (gray & 0xFF);
                    target.set(yWidth + x + targetOffset, (int)(WHITE & ALPHA_MASK) | ((TypeUtils.toByte(MathUtils.limit((r & 0xFF) * sum, 255.0)) & 0xFF) << 16)
                                      | ((TypeUtils.toByte(MathUtils.limit((g & 0xFF) * sum, 255.0)) & 0xFF) << 8) | (TypeUtils.toByte(MathUtils.limit((b & 0xFF) * sum, 255.0)) & 0xFF));
                }
            }
        }
    }

    private ComplexPixelBuffer createBuffer(int length)
    {
        //Lay out the kernel values using the image row stride
        ComplexPixelBuffer memoryBuffer = new ComplexPixelBuffer(getContext(), length);

        int kernelRanks = kernels.length;
        int kernelCount = kernels[0].length;
        int imageWidth = getBounds().getWidth();

        for (int u = 0; u < kernelCount; u++)
        {
            // Kernel column u becomes buffer row u at the image width and entry v its place in
            // that row, so with width 200, kernels[2][1] lands at index 202, matching the tile
            // pixel there.
            int uPos = u * imageWidth;
            for (int v = 0; v < kernelRanks; v++)
            {
                memoryBuffer.set(uPos + v, kernels[v][u]);
            }
        }
        return memoryBuffer;
    }
}
