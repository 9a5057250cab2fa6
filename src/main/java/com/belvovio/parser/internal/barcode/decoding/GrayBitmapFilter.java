/*
 * Converts one rendered page region into an 8-bit gray bitmap and a 256-bin intensity histogram,
 * and serves them as bitmap and filter entities. getEntity calls loadRegion, which renders the
 * page through source, accepts only two four-byte pixel format codes, and hands the conversion to
 * GrayConversionTask. That task spreads the rows over parallel workers. Each worker fills its own
 * histogram and then merges it into the shared one under a lock. The abort check is polled between
 * stages and once per row, so a cancelled scan stops early.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.entities.BitmapEntity;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.entities.Entity2;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.entities.EntityType;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.entities.FilterEntity;
import com.belvovio.parser.internal.barcode.imaging.PageBitmap;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class GrayBitmapFilter extends SourceFilter
{
    /**
     * Builds the gray bitmap and histogram for one region. The bitmap has the same width and
     * height as the rendered page, and the conversion task fills hist in place before it is
     * wrapped in the returned BarPattern.
     */
    protected BarPattern loadRegion(int regionIndex)
    {
        // Only indices greater than the region count are rejected here; equal or smaller values go
        // on to renderPage.
        if (source.getRegionCount() < regionIndex)
            throw new BarCodeRecognitionException(StringUtils.concat(new String[] {"Incorrect region value:", IntFormatter.toString(regionIndex)}));

        abortCheck.checkAbort(true);
        PageBitmap bitmap = source.renderPage(regionIndex);
        ByteBitmap2 dst = new ByteBitmap2(bitmap.size.getX(), bitmap.size.getY());
        byte[] gray = dst.data;
        int[] hist = new int[256];

        abortCheck.checkAbort(true);
        switch (bitmap.handle)
        {
            // both supported formats store four bytes per pixel
            case 925707:
            case 2498570:
                // Both format codes take the same conversion. Input rows are addressed with the
                // rendered bitmap's stride, while output rows are packed at exactly width bytes.
                new GrayConversionTask(gray, bitmap.data, bitmap.stride, 
                    bitmap.size.getX(), bitmap.size.getY(), hist, abortCheck).runParallel();
                break;
            default:
                throw new BarCodeRecognitionException("Unexpected PixelFormat.");
        }

        abortCheck.checkAbort(true);
        return new BarPattern(dst, hist);
    }

    @Override
    protected Entity2 getEntity(int region, int entity)
    {
        // Ids 0, 1 and 2 each trigger a full region load; any other id falls through to the
        // exception below.
        if (entity == 0 ||
            entity == 1 ||
            entity == 2)
        {
            abortCheck.checkAbort(true);
            BarPattern pattern = loadRegion(region);
            BitmapEntity bitmap = new BitmapEntity(pattern.bitmap);
            FilterEntity filter = new FilterEntity(pattern.widths);

            // Both results are stored with putCached under ids 1 and 2, whichever id was asked
            // for, so one load supplies both the bitmap and the filter entity.
            putCached(region, 1, bitmap);
            putCached(region, 2, filter);

            abortCheck.checkAbort(true);
            // Id 0 is answered with the bitmap, the same as id 1.
            switch (entity)
            {
            case 0:
            case 1:
                return bitmap;
            case 2:
                return filter;
            }
        }

        // The message names the requested id through EnumHelper on EntityType.
        throw new BarCodeRecognitionException(StringUtils.concat(new String[] {EnumHelper.nameOf(EntityType.class, entity), " entity is not supported by GrayBitmapFilter."}));
    }

    public GrayBitmapFilter(PageCache cache, BinarizerContext settings, AbortCheck abortCheck)
    {
        super(cache, settings, abortCheck);
    }

    /**
     * Reads four bytes per pixel, taken by index as blue, green, red and alpha, and writes one
     * gray byte per pixel while counting each value into histogram.
     */
    protected static class GrayConversionTask implements ParallelAction
    {
        private byte[] gray;
        private byte[] pixels;
        private int stride;
        private int width;
        private int height;
        private int[] histogram;
        private AbortCheck cancellation;

        GrayConversionTask(byte[] gray, byte[] pixels, int stride, int width, int height, int[] buffer, AbortCheck cancellation)
        {
            this.gray = gray;
            this.pixels = pixels;
            this.stride = stride;
            this.width = width;
            this.height = height;
            this.histogram = buffer;
            this.cancellation = cancellation;
        }

        void runParallel()
        {
            int frameSize = gray.length;
            // The worker count is at least one and never above the row count, so every worker has
            // at least one row. The upper estimate comes from the frame size in units of one
            // million bytes, passed through TypeUtils.scale.
            int maxWorkers = MathUtil.max(1, MathUtil.min(height, TypeUtils.scale((double)MathUtil.ceil(frameSize / (double)1000000), 14)));
            ParallelRunner.defaultRunner.execute(maxWorkers, this);
        }

        @Override
        public void process(WorkSlice task)
        {
            // Each worker counts into a private histogram, so the pixel loop needs no locking; the
            // counts are merged once at the end.
            int[] hist = new int[histogram.length];
            // Rows are interleaved: worker k handles rows k, k+count, k+2*count and so on. With 3
            // workers and 7 rows, worker 0 gets rows 0, 3 and 6.
            for(int y = task.index; y < height; y += task.count)
            {
                // Polled once per row. A worker that stops here returns before merging, so its
                // counts never reach the shared histogram.
                if (cancellation.checkAbort(false))
                    return;

                for(int x = 0; x < width; ++x)
                {
                    // The source offset uses stride for the row and four bytes per pixel for the
                    // column, so any padding at the end of a row is skipped.
                    int i = y * stride + (x << 2);
                    int b = TypeUtils.scale(pixels[i], 6) & 0xFF;
                    int g = TypeUtils.scale(pixels[i + 1], 6) & 0xFF;
                    int r = TypeUtils.scale(pixels[i + 2], 6) & 0xFF;
                    int alpha = TypeUtils.scale(pixels[i + 3], 6) & 0xFF;
                    // average intensity blended over a white background by alpha
                    int y0 = 255 - (255 - (r + g + b) / 3) * alpha / 255;

                    // y0 stays in 0..255, so it is always a valid histogram index. For example, an
                    // average of 0 with alpha 128 gives 255 - 255*128/255 = 127, and alpha 0 gives
                    // 255 whatever the colour.
                    gray[y * width + x] = (byte)y0;
                    ++hist[y0];
                }
            }

            // Workers add their local counts inside a block synchronized on task.item, so merges
            // by workers sharing that item do not interleave.
            synchronized (task.item)
            {
                for(int i = 0; i < histogram.length; ++i)
                {
                    histogram[i] += hist[i];
                }
            }
        }
    }
}
