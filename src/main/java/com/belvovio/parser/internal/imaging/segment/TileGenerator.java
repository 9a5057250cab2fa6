/*
 * Proposes candidate cell grids for a quadrilateral region and renders one chosen grid into an
 * image. From a Transform's side lengths and its per-axis scales it estimates cell counts. It asks
 * MatrixSize or AltMatrixSize for nearby supported sizes and turns each into a Geometry. It then
 * drops repeated width and height pairs, keeping the first one seen, and sorts the rest by score,
 * ascending. The clamped value from computeScale is fed to those lookups as their maxScore;
 * buildTile then warps the input into a bitmap sized from a Geometry and can binarize it.
 */
package com.belvovio.parser.internal.imaging.segment;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.datamatrix.MatrixSize;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.Transform;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.altmatrix.AltMatrixSize;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.numeric.IntMath;

import java.util.Comparator;

public class TileGenerator {
    /**
     * Takes the larger of a and b, divides it by 7 and clamps the result to [2, 5]. For 10 and 35
     * this gives 35/7 = 5. For 7 and 10, 10/7 ≈ 1.43 is raised to 2. For 49, 7 is lowered to 5.
     */
    public static double scaleFactor(double a, double b) {
        return MathUtil.max(2.0d, MathUtil.min(5.0d, MathUtil.max(a, b) / 7.0d));
    }

    public static double computeScale(Transform transform) {
        double scaledW = transform.scaleX;
        double scaledH = transform.scaleY;
        // Side lengths run from pointA to pointD and to pointC, plus 1. Dividing them by scaleX
        // and scaleY gives cell counts: with rawW 140, rawH 100 and both scales 5, the counts are
        // 28 and 20, and the result is 28/7 = 4.
        double rawW = GeometryUtils.distance(transform.pointA, transform.pointD) + 1.0d;
        double rawH = GeometryUtils.distance(transform.pointA, transform.pointC) + 1.0d;
        return scaleFactor(rawH / scaledH, rawW / scaledW);
    }

    public static boolean isAltSizeSupported(Geometry geometry) {
        // True when AltMatrixSize knows a size for these dimensions; height is passed before
        // width.
        return null != AltMatrixSize.ofSize(geometry.height, geometry.width);
    }

    public static boolean isMatrixSizeSupported(Geometry geometry) {
        // Same check against MatrixSize, again with height first.
        return null != MatrixSize.ofSize(geometry.height, geometry.width);
    }

    public static ObjectList<Geometry> generateTiles(Transform transform, boolean fullMatrices) {
        // Overload that derives maxScore from the transform itself through computeScale.
        double scale = computeScale(transform);
        return generateTiles(transform, fullMatrices, scale);
    }

    public static ObjectList<Geometry> generateTiles(Transform transform, boolean fullMatrices, double scale) {
        double scaledW = transform.scaleX;
        double scaledH = transform.scaleY;
        double rawW = GeometryUtils.distance(transform.pointA, transform.pointD) + 1.0d;
        double rawH = GeometryUtils.distance(transform.pointA, transform.pointC) + 1.0d;
        ObjectList<Pair<Geometry, Double>> candidates = new ObjectList<>();
        // The first lookup uses the transform's own per-axis scales, so its tiles are added first
        // and win any duplicate removal below.
        candidates.addRange((Iterable) collectMatrixTiles(scaledW, scaledH, rawW, rawH, scale));
        // With fullMatrices, three more lookups assume square cells at the smaller, larger and
        // mean scale; for example, scaleX 4 and scaleY 6 give 4, 6 and 5.
        if (fullMatrices) {
            double smallSide = MathUtil.min(transform.scaleX, transform.scaleY);
            candidates.addRange((Iterable) collectMatrixTiles(smallSide, smallSide, rawW, rawH, scale));
            double bigSide = MathUtil.max(transform.scaleX, transform.scaleY);
            candidates.addRange((Iterable) collectMatrixTiles(bigSide, bigSide, rawW, rawH, scale));
            double mean = (transform.scaleX + transform.scaleY) / 2.0d;
            candidates.addRange((Iterable) collectMatrixTiles(mean, mean, rawW, rawH, scale));
        }
        ObjectList<Geometry> result = new ObjectList<>();
        // Duplicates are removed before sorting, so the score kept for a size is the first one
        // found, not the best one.
        ObjectList<Pair<Geometry, Double>> unique = removeDuplicateTiles(candidates);
        unique.sort(new TileComparator());
        // Only the geometries are returned; the scores serve just to order them.
        for (int i = 0; i < unique.size(); i++) {
            result.addItem(unique.getItem(i).key);
        }
        return result;
    }

    // Orders scored tiles by their score, ascending.
    private static class TileComparator implements Comparator {
        public final int compareByScore(Pair<Geometry, Double> a, Pair<Geometry, Double> b) {
            return DoubleHelper.compare(a.value.doubleValue(), b.value.doubleValue());
        }

        @Override
        public int compare(Object left, Object right) {
            return compareByScore((Pair) left, (Pair) right);
        }
    }

    public static ObjectList<Geometry> generateAltTiles(Transform transform, boolean fullMatrices) {
        double scale = computeScale(transform);
        return generateAltTilesWithScale(transform, fullMatrices, scale);
    }

    /**
     * Same flow as generateTiles, but candidates come from the AltMatrixSize lookup.
     */
    public static ObjectList<Geometry> generateAltTilesWithScale(Transform transform, boolean fullMatrices, double scale) {
        double scaledW = transform.scaleX;
        double scaledH = transform.scaleY;
        double rawW = GeometryUtils.distance(transform.pointA, transform.pointD) + 1.0d;
        double rawH = GeometryUtils.distance(transform.pointA, transform.pointC) + 1.0d;
        ObjectList<Pair<Geometry, Double>> candidates = new ObjectList<>();
        // The per-axis lookup comes first, so its results take precedence over the square-cell
        // ones added under fullMatrices.
        candidates.addRange((Iterable) collectAltTiles(scaledW, scaledH, rawW, rawH, scale));
        if (fullMatrices) {
            double smallSide = MathUtil.min(transform.scaleX, transform.scaleY);
            candidates.addRange((Iterable) collectAltTiles(smallSide, smallSide, rawW, rawH, scale));
            double bigSide = MathUtil.max(transform.scaleX, transform.scaleY);
            candidates.addRange((Iterable) collectAltTiles(bigSide, bigSide, rawW, rawH, scale));
            double mean = (transform.scaleX + transform.scaleY) / 2.0d;
            candidates.addRange((Iterable) collectAltTiles(mean, mean, rawW, rawH, scale));
        }
        ObjectList<Geometry> result = new ObjectList<>();
        ObjectList<Pair<Geometry, Double>> unique = removeDuplicateTiles(candidates);
        unique.sort(new TileComparator());
        for (int i = 0; i < unique.size(); i++) {
            result.addItem(unique.getItem(i).key);
        }
        return result;
    }

    /**
     * Quadratic scan that compares each tile by width and height with every tile kept so far and
     * keeps it only if none matches. Input order therefore decides which score survives, and an
     * empty input yields an empty list.
     */
    protected static ObjectList<Pair<Geometry, Double>> removeDuplicateTiles(ObjectList<Pair<Geometry, Double>> tiles) {
        ObjectList<Pair<Geometry, Double>> unique = new ObjectList<>();
        for (int i = 0; i < tiles.size(); i++) {
            Pair<Geometry, Double> scored = tiles.getItem(i);
            boolean isNew = true;
            int j = 0;
            while (true) {
                if (j >= unique.size()) {
                    break;
                }
                Pair<Geometry, Double> check = unique.getItem(j);
                // Cell sizes are not compared; within one generate call they share rawW and rawH,
                // so they follow from width and height anyway.
                if (scored.key.width != check.key.width || scored.key.height != check.key.height) {
                    j++;
                } else {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                unique.addItem(scored);
            }
        }
        return unique;
    }

    protected static ObjectList<Pair<Geometry, Double>> collectMatrixTiles(double scaledW, double scaledH, double rawW, double rawH, double maxScore) {
        ObjectList<Pair<Geometry, Double>> candidates = new ObjectList<>();
        // Estimated counts go in height first, then width; each returned size carries its score,
        // and maxScore is passed through unchanged.
        ObjectList<Pair<MatrixSize, Double>> sizes = MatrixSize.findAllNearby(rawH / scaledH, rawW / scaledW, maxScore);
        for (int i = 0; i < sizes.size(); i++) {
            Pair<MatrixSize, Double> m = sizes.getItem(i);
            int w = m.key.width;
            int h = m.key.height;
            // Cell size per axis is side length over cell count; for example, rawW 140 over width
            // 28 gives 5.0.
            Geometry geom = new Geometry(rawW / w, rawH / h, w, h);
            candidates.addItem(new Pair<>(geom, m.value));
        }
        return candidates;
    }

    protected static ObjectList<Pair<Geometry, Double>> collectAltTiles(double scaledW, double scaledH, double rawW, double rawH, double maxScore) {
        ObjectList<Pair<Geometry, Double>> candidates = new ObjectList<>();
        // Same as collectMatrixTiles, but sizes come from AltMatrixSize and width and height are
        // read through getters.
        ObjectList<Pair<AltMatrixSize, Double>> sizes = AltMatrixSize.findAllNearby(rawH / scaledH, rawW / scaledW, maxScore);
        for (int i = 0; i < sizes.size(); i++) {
            Pair<AltMatrixSize, Double> item = sizes.getItem(i);
            int w = item.key.getWidth();
            int h = item.key.getHeight();
            Geometry geom = new Geometry(rawW / w, rawH / h, w, h);
            candidates.addItem(new Pair<>(geom, item.value));
        }
        return candidates;
    }

    public static ImageState buildTile(Transform transform, ByteBitmap2 input, Geometry geometry, boolean useNearest, boolean binarize) {
        // Corners are taken from the transform before warping and go into the result unchanged.
        PointQuad corners = transform.toPointQuad();
        // Output size is cell size times cell count, for example 5.0 × 28 = 140, rounded and then
        // passed through IntMath.limit with 14.
        int width = IntMath.limit(MathUtil.round(geometry.cellWidth * geometry.width), 14);
        int height = IntMath.limit(MathUtil.round(geometry.cellHeight * geometry.height), 14);
        Quadrangle quad = transform.toQuad();
        ByteBitmap2 warped;
        // useNearest selects nearest-neighbour sampling, and otherwise bilinear is used; both get
        // the same size, quad and fill byte.
        if (useNearest) {
            warped = PerspectiveWarp.warpNearest(input, new Size2(width, height), quad, (byte) -1);
        } else {
            warped = PerspectiveWarp.warpBilinear(input, new Size2(width, height), quad, (byte) -1);
        }
        ByteBitmap2 image = warped;
        if (binarize) {
            // Thresholding uses the mask from transform.getIndices on the original input, not on
            // the warped image.
            image = Binarization.applyAdaptiveThreshold(warped, transform.getIndices(input, false));
        }
        return new ImageState(new Geometry(geometry), image, corners);
    }
}
