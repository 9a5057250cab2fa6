package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.aztec.AztecCapacity;
import com.belvovio.parser.internal.aztec.AztecGeometry;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.imaging.internal.segmentation.TableDetector;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.components.imaging.recognition.internal.geometry.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.QuadRectifier;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.components.imaging.recognition.internal.transforms.BitGrid;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.barcode.decoding.QuadToQuadMatrix;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ContourTracer extends Stage {
    private ByteBitmap2 bitmap;
    private final int blockSize;
    private Quadrilateral region;

    private Quadrilateral getRegion() {
        return region;
    }

    private void setRegion(Quadrilateral value) {
        region = value;
    }

    private float scale;

    public ContourTracer(ByteBitmap2 bitmap, int blockSize) {
        this.bitmap = bitmap;
        this.blockSize = blockSize;
    }

    @Override
    public ObjectList<BitMatrix> process(DetectionParams data, AbortCheck abortCheck) {
        return traceContours(data.getStartPoint(), data.getScale(), abortCheck);
    }

    protected ObjectList<BitMatrix> traceContours(Quadrilateral region, float scale, AbortCheck abortCheck) {
        ObjectList<BitMatrix> result = new ObjectList<>();
        setRegion(new Quadrilateral(region));
        this.scale = scale;
        float scale1 = Math.abs(1 + getRegion().bottomRight.getY() - getRegion().topLeft.getY()) / this.scale;
        float scale2 = Math.abs(1 + getRegion().bottomRight.getX() - getRegion().topLeft.getX()) / this.scale;
        // average module count of both axes, rounded to an odd number
        int size = AztecCapacity.getNearestWordSize(Math.round(((scale1 + scale2) / 2.0f + 1.0f) / 2.0f) * 2 - 1);

        boolean second = size == 11;

        result.addAll(traceRegion(getRegion(), size, abortCheck));

        if (second) {
            Quadrilateral newRegion = new Quadrilateral(getRegion());
            newRegion.bottomLeft.setY(getRegion().bottomLeft.getY() + (int) this.scale);
            newRegion.bottomRight.setY(getRegion().bottomRight.getY() + (int) this.scale);
            newRegion.topRight.setX(getRegion().topRight.getX() + (int) this.scale);
            newRegion.bottomRight.setX(getRegion().bottomRight.getX() + (int) this.scale);
            result.addAll(traceRegion(newRegion, size, abortCheck));
        }
        return result;
    }

    protected ObjectList<BitMatrix> traceRegion(Quadrilateral region, int size, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        ByteBitmap2 gray = bitmap;
        if (size > 60 && scale > 12) {
            abortCheck.checkAbort(true);
            Quadrilateral[] cornersOut = {null};
            Quadrilateral[] regionOut = {null};

            gray = QuadRectifier.rectifyQuad(bitmap, getRegion(), 10, 0, cornersOut, regionOut);
            Quadrilateral corners = cornersOut[0];
            Quadrilateral rect = regionOut[0];
            int cellSize = countSegments(new IntPoint(gray.width / 2, gray.height / 2), gray, 10);
            if (cellSize > 0) {
                size = cellSize;
            }
            region = rect;
        }
        Rectangle2 contourRect = new Rectangle2(region.topLeft.getX(), region.topLeft.getY(),
                region.topRight.getX() - region.topLeft.getX(), region.bottomLeft.getY() - region.topLeft.getY());
        float foregroundRatio = contourRect.getWidth() < bitmap.width && contourRect.getHeight() < bitmap.height
                ? ImageBinarizer.foregroundRatioInRegion(bitmap, contourRect)
                : ImageBinarizer.foregroundRatio(bitmap);
        abortCheck.checkAbort(true);
        ObjectList<BitGrid> candidates = computeCandidates(region, size, blockSize, gray, foregroundRatio);
        ObjectList<BitMatrix> result = new ObjectList<>();
        for (int i = 0; i < candidates.size(); i++) {
            abortCheck.checkAbort(true);
            if (candidates.get(i).getWidth() != candidates.get(i).getHeight())
                continue;
            BitMatrix square2 = new BitMatrix(candidates.get(i).getHeight());
            for (int ii = 0; ii < candidates.get(i).getHeight(); ii++) {
                for (int jj = 0; jj < candidates.get(i).getWidth(); jj++) {
                    square2.setValue(ii, jj, candidates.get(i).getBit(ii, jj));
                }
            }
            result.add(square2);
        }
        return result;
    }

    protected ObjectList<BitGrid> computeCandidates(Quadrilateral contour,
                                                    int size, int blockSize, ByteBitmap2 map, float foregroundRatio) {
        setValue(0.0f);
        ClampedTransform clampedTransform = new ClampedTransform(QuadToQuadMatrix.quadToQuad((float) 0, (float) 0, (float) size, (float) 0,
                (float) size, (float) size, (float) 0, (float) size,
                (float) contour.topLeft.getX(), (float) contour.topLeft.getY(),
                (float) contour.topRight.getX(), (float) contour.topRight.getY(),
                (float) contour.bottomRight.getX(), (float) contour.bottomRight.getY(),
                (float) contour.bottomLeft.getX(), (float) contour.bottomLeft.getY()));
        clampedTransform.setBounds(map.width, map.height);
        BitGrid matrix = null;
        ObjectList<BitGrid> matrices = new ObjectList<>();

        matrix = TableDetector.detectTable(map, contour, size, size, blockSize, clampedTransform, foregroundRatio);

        if (matrix != null) {
            matrices.add(matrix);
        }

        BitGrid matrix1 = new BitGrid(size, size);
        int imgThreshold = Math.max(blockSize, 0xFF - blockSize) / 2;
        float scale = 1.0f;

        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                PointF2 p1 = clampedTransform.getPoint(x, y).toPointF();
                PointF2 p2 = clampedTransform.getPoint(x + 1, y + 1).toPointF();

                // area-weighted average brightness of the module cell
                float total = 0;
                float sum = 0;
                for (int ix = TypeUtils.extractBits(p1.getX(), 13); ix < p2.getX(); ix++) {
                    float dx = Math.min(ix - p1.getX(), p2.getX() - ix);
                    if (dx <= 0)
                        continue;

                    for (int iy = TypeUtils.extractBits(p1.getY(), 13); iy < p2.getY(); iy++) {
                        float dy = Math.min(iy - p1.getY(), p2.getY() - iy);
                        if (dy <= 0)
                            continue;

                        float d = dx * dy;
                        total += d;
                        sum += ((int) map.getPixel(ix, iy) & 0xFF) * d;
                    }
                }
                float pxPattern = sum / total;
                if (pxPattern < blockSize)
                    matrix1.setBit(y, x);
                if (Math.abs(pxPattern - blockSize) > imgThreshold)
                    scale++;
                else
                    scale += Math.abs(pxPattern - blockSize) / imgThreshold;
            }

        setValue(scale / (size * size));
        matrices.add(matrix1);

        return matrices;
    }

    protected int countSegments(IntPoint start, ByteBitmap2 map, int threshold) {
        IntPoint top = AztecGeometry.traceEdge(start.copy(), (0x00 | 0x00 | 0x01), map, blockSize).copy();
        top.setY(top.getY() - 1);
        IntPoint bottom = AztecGeometry.traceEdge(start.copy(), (0x00 | 0x02 | 0x01), map, blockSize).copy();
        bottom.setY(bottom.getY() + 1);
        IntPoint left = AztecGeometry.traceEdge(start.copy(), (0x00 | 0x00 | 0x00), map, blockSize).copy();
        left.setX(left.getX() - 1);
        IntPoint right = AztecGeometry.traceEdge(start.copy(), (0x00 | 0x02 | 0x00), map, blockSize).copy();
        right.setX(right.getX() + 1);
        IntList horizontalRunsAbove = BinaryImageUtils.lineMergedRuns(map, top.copy(), new IntPoint(top.getX(), threshold));
        IntList horizontalRunsBelow = BinaryImageUtils.lineMergedRuns(map, bottom.copy(), new IntPoint(bottom.getX(), map.height - 1 - threshold));
        IntList verticalRunsLeft = BinaryImageUtils.lineMergedRuns(map, left.copy(), new IntPoint(threshold, left.getY()));
        IntList verticalRunsRight = BinaryImageUtils.lineMergedRuns(map, right.copy(), new IntPoint(map.width - 1 - threshold, left.getY()));

        trimTail(horizontalRunsAbove);
        trimTail(horizontalRunsBelow);
        trimTail(verticalRunsLeft);
        trimTail(verticalRunsRight);

        int count = 0;
        if (horizontalRunsAbove.size() == verticalRunsRight.size()
                && horizontalRunsAbove.size() == verticalRunsLeft.size()
                && horizontalRunsAbove.size() == horizontalRunsBelow.size())
            count = horizontalRunsAbove.size() * 2;
        if (count > 0) count++;
        return count;
    }

    protected static void trimTail(IntList runs) {
        if (runs.size() > 7) {
            float avg = 1.0f * runs.sublist2(1, 7).total() / 7.0f;
            if (avg / runs.get(runs.size() - 1) >= 3)
                runs.removeAt(runs.size() - 1);
        }
    }
}
