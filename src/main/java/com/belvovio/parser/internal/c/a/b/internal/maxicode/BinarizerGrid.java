/*
 * Turns a located quadrangle into a 30x33 bit matrix. sampleGrid lays out a hexagonal grid of cell
 * centres on a fixed reference rectangle. It maps that grid onto the quadrangle with a perspective
 * transform, shifts it by the margin and samples the image there. binarize then sets each bit
 * whose sampled value is at or below the threshold.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.bitmap.PointGrid;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.scanning.GridTransform;

public class BinarizerGrid {

    /**
     * Gives null when the quad is null. Otherwise bit (row i, column j) is set for dark samples,
     * meaning a value at or below thresh compared as unsigned bytes.
     */
    public static BitMatrix binarize(ByteBitmap2 image, Quadrangle quad, PointF2 margin, byte thresh){
        ByteBitmap2 cropped = sampleGrid(image, quad, margin);
        if(cropped == null)
            return null;

        BitMatrix matrix = new BitMatrix(30, 33);
        int i;
        int j;
        for (i = 0; i < 33; ++i) {
            for (j = 0; j < 30; ++j) {
                if ((cropped.getPixel(j, i) & 0xFF) <= (thresh & 0xFF))
                    matrix.setBit(i, j);
                else
                    matrix.clearBit(i, j);
            }
        }
        return matrix;
    }

    /**
     * The reference rectangle is 253.4 x 237.6, so a cell is about 8.447 wide and exactly 7.2
     * high. Points are added row by row, 33 rows of 30, which is the order PointGrid(30, 33)
     * expects.
     */
    private static ByteBitmap2 sampleGrid(ByteBitmap2 image, Quadrangle quad, PointF2 margin) {
        if (quad == null)
            return null;

        float gridWidth = 253.4f;
        float gridHeight = 237.6f;
        float cellW = gridWidth / 30.0f;
        float cellH = gridHeight / 33.0f;
        ObjectList<PointF2> src = new ObjectList<PointF2>();
        final float PIXEL_OFFSET = 0.5f;

        // odd rows are shifted by half a cell (hexagonal layout)
        for (int i = 0; i < 33; ++i) {
            for (int k = 0; k < 30; ++k) {
                if (i % 2 == 0)
                    src.add(new PointF2(cellW / 2.0f + cellW * k + PIXEL_OFFSET, cellH / 2.0f + cellH * i + PIXEL_OFFSET));
                else
                    src.add(new PointF2(cellW + cellW * k + PIXEL_OFFSET, cellH / 2.0f + cellH * i + PIXEL_OFFSET));
            }
        }

        // Maps the corners of the reference rectangle onto the corners of the quad, in the order
        // top-left, top-right, bottom-right, bottom-left.
        PerspectiveWarp.PerspectiveMatrix projector = new PerspectiveWarp.PerspectiveMatrix(new PointQuad(new PointF2(0.0f, 0.0f), new PointF2(gridWidth, 0.0f), new PointF2(gridWidth, gridHeight), new PointF2(0.0f, gridHeight)), new PointQuad(quad));
        PointGrid template = new PointGrid(30, 33);
        template.cells = (PointF2[]) projector.warpPoints(src).toArray(new PointF2[0]);
        for (int j = 0; j < template.cells.length; ++j) {
            PointF2 point = template.cells[j];
            // The margin is added after the perspective mapping, so it is a shift in image pixels,
            // not in grid units.
            point.setX(point.getX() + margin.getX());
            point.setY(point.getY() + margin.getY());
        }
        return GridTransform.bilinearWarp(image, template, (byte) 255);
    }
}
