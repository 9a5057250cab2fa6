package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.PageAreaOptions;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Reads the barcodes of rendered pages with ZXing. Page images come from the page cache at the
 * cache's scale; sizes and positions are divided by that scale to give page units.
 */
final class BarcodeEnumerator
{
    private BarcodeEnumerator()
    {
    }

    /**
     * The barcodes of one page, or of every page when no index is given. The pages are read on
     * each iteration.
     */
    public static final class Collection implements IGenericEnumerable<PageBarcodeArea>
    {
        private final PageStreamCache pages;
        private final Nullable<Integer> pageIndex;
        private final PageAreaOptions options;

        public Collection(PageStreamCache pages, Nullable<Integer> pageIndex, PageAreaOptions options)
        {
            if (pages == null)
            {
                throw new IllegalArgumentException("pages");
            }

            this.pages = pages;
            this.pageIndex = pageIndex;
            this.options = options;
        }

        @Override
        public IGenericEnumerator<PageBarcodeArea> iterator()
        {
            List<PageBarcodeArea> areas = new List<PageBarcodeArea>();
            if (pageIndex.hasValue())
            {
                readPage(pageIndex.getValue(), areas);
            }
            else
            {
                for (int i = 0; i < pages.getPageCount(); i++)
                {
                    readPage(i, areas);
                }
            }

            return areas.iterator();
        }

        private void readPage(int index, List<PageBarcodeArea> areas)
        {
            BufferedImage image;
            Stream stream = pages.getPageStream(index);
            try
            {
                image = ImageIO.read(new MemoryCacheImageInputStream(stream.toInputStream()));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            finally
            {
                stream.dispose();
            }

            double scale = pages.getScaleFactor();
            Page page = new Page(index, new Size(image.getWidth() / scale, image.getHeight() / scale));
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
            Result[] results;
            try
            {
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
            }
            catch (NotFoundException e)
            {
                return;
            }

            for (Result result : results)
            {
                Rectangle rectangle = bounds(result.getResultPoints(), scale);
                if (DateTimeFormatter.intersectsArea(rectangle, options))
                {
                    areas.addItem(new PageBarcodeArea(result.getText(), result.getBarcodeFormat().name(), page, rectangle));
                }
            }
        }

        private static Rectangle bounds(ResultPoint[] points, double scale)
        {
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            double right = 0;
            double bottom = 0;
            for (ResultPoint point : points)
            {
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }

            return new Rectangle(left / scale, top / scale, right / scale, bottom / scale);
        }
    }
}
