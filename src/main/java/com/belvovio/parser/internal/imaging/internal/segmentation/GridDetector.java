package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.shaded.imaging.core.internal.imagedata.ImageSize;
import com.belvovio.parser.internal.shaded.imaging.core.internal.imagedata.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Extracts a bit matrix (representing an image) from the input bitmap according to the given corners
 */
public class GridDetector implements Condition {
    @Override
    public final boolean test(ExecutionContext context) {
        // The instance binds to the context before lookups; it returns false if binding failed.
        context.bind(this);
        ImageSource op = (ImageSource) context.find(ImageSource.class);
        ImageSize sz = (ImageSize) context.find(ImageSize.class);
        if (!context.isBound())
            return false;
        BitMatrix m = detectPoints(op.bitmap, sz.width, sz.height, op.threshold, op.corners);
        if (m == null)
            return false;
        context.add(new Block(m, op.corners, op.rotation));
        return true;
    }

    /**
     * Extracts a bit matrix from an input bitmap according to given quadrilateral corners
     *
     * @param bitmap    Bitmap from which to extract a grid.
     * @param bmpWidth  Width of the bitmap.
     * @param bmpHeight Height of the bitmap.
     * @param threshold Pixel threshold for black/white classification.
     * @param corners   Corners of the grid.
     * @return Bit matrix extracted from given source
     */
    public static BitMatrix detectPoints(ByteBitmap2 bitmap, int bmpWidth, int bmpHeight, int threshold, Quadrilateral corners) {
        ClampedTransform M = corners.toPath(bitmap, bmpWidth, bmpHeight);

        // generate a bit matrix of the size of the original grid
        BitMatrix bits = new BitMatrix(bmpWidth, bmpHeight);
        // Two floats per column; the loop steps cx by 2 and uses cx>>1 as the column.
        float[] curr = new float[bmpWidth << 1];    // two entries per column

        // loop through all rows
        for (int y = 0; y < bmpHeight; y++) {
            int length = curr.length;
            // Samples at pixel centres, offset by half a pixel.
            float fy = y + .5f;
            for (int cx = 0; cx < length; cx += 2) {
                float fx = (cx >> 1) + .5f;

                int px, py;
                int[] itemRet1 = {0}, itemRet2 = {0};
                // Maps the grid point through the corner transform, returning rounded coordinates
                // through one-element arrays.
                PointRounder.computeRoundedPoint(M, fx, fy, itemRet1, itemRet2);
                px = itemRet1[0];
                py = itemRet2[0];

                // set the entry of the matrix depending on whether its pixel is below the threshold value
                if ((0xff & bitmap.getPixel(px, py)) < threshold)
                    bits.setBit(y, cx >> 1);
            }
        }
        return bits;
    }

    /**
     * Spaces lines evenly using only corner coordinates; the bitmap is not read.
     */
    public static void computeGridLines(ByteBitmap2 bitmap, int gridCellCountX, int gridCellCountY, Quadrilateral path, IntList[] yLines, IntList[] xLines) {
        int topY = path.topRight.getY();
        int bottomY = path.bottomRight.getY();
        int leftX = path.topLeft.getX();
        int rightX = path.topRight.getX();
        yLines[0] = new IntList();
        while (yLines[0].size() < gridCellCountY) {
            // Places each line at a cell centre; e.g. span 90 with 3 cells gives offsets near 15,
            // 45, 75.
            int rowHeight = topY + TypeUtils.roundScaled(1.0f * (bottomY - topY) * (0.5f + yLines[0].size()) / (gridCellCountY) + 0.5f, 13);
            yLines[0].add(rowHeight);
        }
        xLines[0] = new IntList();
        while (xLines[0].size() < gridCellCountX) {
            int colWidth = leftX + TypeUtils.roundScaled(1.0f * (rightX - leftX) * (0.5f + xLines[0].size()) / (gridCellCountX) + 0.5f, 13);
            xLines[0].add(colWidth);
        }
    }

    public static Table2 detectGrid(ByteBitmap2 bitmap, int gridCellCountX, int gridCellCountY, Quadrilateral path) {
        IntList xLines;
        IntList yLines;
        xLines = null;
        yLines = null;
        IntList[] xLinesRef = {xLines},
                yLinesRef = {yLines};
        // Arrays act as out parameters; yLines goes before xLines here.
        computeGridLines(bitmap, gridCellCountX, gridCellCountY, path, yLinesRef, xLinesRef);
        xLines = xLinesRef[0];
        yLines = yLinesRef[0];
        // Uses fixed threshold 128 with line counts equal to the cell counts.
        return new Dither().dither(bitmap, xLines.size(), yLines.size(), 128, xLines, yLines, false, 0, 0);
    }
}
