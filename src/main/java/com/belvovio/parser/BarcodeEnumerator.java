package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Reads the barcodes of rendered pages with ZXing. Page images come from the page cache; sizes and
 * positions are divided by the scale at which each page was drawn (its image's width over its own)
 * to give page units.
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
        private final IGenericList<PageInfo> pageInfos;
        private final Nullable<Integer> pageIndex;
        private final PageAreaOptions options;

        public Collection(PageStreamCache pages, IGenericList<PageInfo> pageInfos, Nullable<Integer> pageIndex, PageAreaOptions options)
        {
            if (pages == null)
            {
                throw new IllegalArgumentException("pages");
            }

            this.pages = pages;
            this.pageInfos = pageInfos;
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

            double scale = image.getWidth() / (double) pageInfos.get_Item(index).getWidth();
            Page page = new Page(index, new Size(image.getWidth() / scale, image.getHeight() / scale));
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
            Result[] results;
            BitMatrix matrix;
            try
            {
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
                matrix = bitmap.getBlackMatrix();
            }
            catch (NotFoundException e)
            {
                return;
            }

            for (Result result : results)
            {
                Rectangle rectangle = bounds(matrix, result.getResultPoints(), scale);
                if (DateTimeFormatter.intersectsArea(rectangle, options))
                {
                    areas.addItem(new PageBarcodeArea(result.getText(), result.getBarcodeFormat().name(), page, rectangle));
                }
            }
        }

        /**
         * The code to its outer edge. ZXing's points are the centres of a QR code's finder patterns,
         * or two points on one row inside a 1-D code's end patterns; their box grows, a side at a
         * time, to each dark line that stands within three modules beyond it (less than a code's
         * quiet zone). The module is the narrowest whole run on the first point's row.
         */
        private static Rectangle bounds(BitMatrix matrix, ResultPoint[] points, double scale)
        {
            int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0 };
            for (ResultPoint point : points)
            {
                box[0] = Math.min(box[0], (int) point.getX());
                box[1] = Math.min(box[1], (int) point.getY());
                box[2] = Math.max(box[2], (int) point.getX());
                box[3] = Math.max(box[3], (int) point.getY());
            }

            int y = (int) points[0].getY();
            int module = Integer.MAX_VALUE;
            for (int x = box[0] + 1, start = -1; x <= box[2]; x++)
            {
                if (matrix.get(x - 1, y) != matrix.get(x, y))
                {
                    module = start < 0 ? module : Math.min(module, x - start);
                    start = x;
                }
            }

            int gap = 3 * (module == Integer.MAX_VALUE ? 1 : module);
            for (boolean grown = true; grown; )
            {
                grown = false;
                for (int side = 0; side < 4; side++)
                {
                    for (int step = 1; step <= gap; step++)
                    {
                        int line = box[side] + (side < 2 ? -step : step);
                        if (side % 2 == 0 ? dark(matrix, line, box[1], line, box[3]) : dark(matrix, box[0], line, box[2], line))
                        {
                            box[side] = line;
                            grown = true;
                            break;
                        }
                    }
                }
            }

            return new Rectangle(box[0] / scale, box[1] / scale, (box[2] + 1) / scale, (box[3] + 1) / scale);
        }

        private static boolean dark(BitMatrix matrix, int left, int top, int right, int bottom)
        {
            for (int x = Math.max(left, 0); x <= Math.min(right, matrix.getWidth() - 1); x++)
            {
                for (int y = Math.max(top, 0); y <= Math.min(bottom, matrix.getHeight() - 1); y++)
                {
                    if (matrix.get(x, y))
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
