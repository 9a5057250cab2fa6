/*
 * Finds candidate regions in a grayscale bitmap and tries several ways of sampling each one into a
 * module grid that DataMatrixDecoder.decodeMatrix accepts. decodeRegions runs the region finder,
 * tries decodeWithScaling on each region, and falls back to decodeCropped when a second pass is
 * allowed. decodeImage binarizes the image, finds quadrilaterals, tries decodeQuad and then
 * decodeWithThresholds on each, and finally appends results from the cell scan in decodeFromScan.
 * Each strategy catches RuntimeException per attempt, so a failed attempt just moves on to the
 * next one. abortCheck.checkAbort(true) is called between nearly every step.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodes;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.decoding.SkewCorrector;
import com.belvovio.parser.internal.barcode.datamatrix3.CellDetector;
import com.belvovio.parser.internal.barcode.datamatrix3.TableRegionFinder;
import com.belvovio.parser.internal.c.a.b.internal.dither.AdaptiveThresholdDither;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.GridLineDetector;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.ProjectionProfileSegmenter;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.imaging.lines.LineRefiner;
import com.belvovio.parser.internal.imaging.lines.SkeletonFilter;
import com.belvovio.parser.internal.imaging.lines.TableLineRemover;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.shaded.imaging.barcode.internal.sampling.ImageSource;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.imaging.internal.segmentation.BoundaryLocator;
import com.belvovio.parser.internal.imaging.internal.segmentation.GridDetector;
import com.belvovio.parser.internal.imaging.internal.segmentation.RegionRenderer;
import com.belvovio.parser.internal.imaging.internal.segmentation.RegionTracer;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.shaded.imaging.barcode.internal.symbols.SymbolSizeTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, so calls share no state beyond the bitmaps and
 * ImageBounds objects passed in.
 */
public class RegionBarcodeDecoder {

    /**
     * Each region adds at most one result, in the order the finder returned the regions. An empty
     * region list gives an empty list. useYMirror is passed on as the orientation flag of the
     * helper methods.
     */
    public static List<BarcodeResult> decodeRegions(ByteBitmap2 data, boolean detectInversed, BaseDecodeType hintType, boolean useYMirror, boolean allowSecondPass, AbortCheck abortCheck) {
        List<BarcodeResult> results = new ArrayList<>();
        abortCheck.checkAbort(true);
        List<ImageBounds> regions = DataMatrixRegionFinder.findRegions(data, abortCheck);
        for (int i = 0; i < regions.size(); i++) {
            ImageBounds region = regions.get(i);
            BarcodeResult code = null;
            abortCheck.checkAbort(true);
            code = decodeWithScaling(data, region, detectInversed, hintType, useYMirror, abortCheck);
            if (null != code) {
                results.add(code);
                continue;
            }
            // Without the second pass, a region that decodeWithScaling cannot read is dropped
            // silently.
            if (!allowSecondPass) {
                continue;
            }
            abortCheck.checkAbort(true);
            // decodeCropped first deskews the region into a new image, so it can succeed where
            // sampling the skewed source failed.
            code = decodeCropped(data, region, detectInversed, hintType, useYMirror, abortCheck);
            if (null != code) {
                results.add(code);
                continue;
            }
        }
        return results;
    }

    /**
     * Quadrilateral search, decodeQuad and decodeWithThresholds all work on the Wolf-binarized
     * copy. A candidate adds a result from decodeQuad or, failing that, from decodeWithThresholds,
     * never both. Scan results are appended after all candidate results, so the list can hold the
     * same symbol twice if both routes find it.
     */
    public static List<BarcodeResult> decodeImage(ByteBitmap2 data, boolean detectInversed, BaseDecodeType hintType, boolean useYMirror, AbortCheck abortCheck) {
        List<BarcodeResult> results = new ArrayList<>();
        abortCheck.checkAbort(true);
        ByteBitmap2 binarized = Thresholding.binarizeWolf(data, abortCheck);
        abortCheck.checkAbort(true);
        List<Quadrilateral> candidates = TableRegionFinder.findTableRegions(binarized, abortCheck);
        for (int i = 0; i < candidates.size(); i++) {
            abortCheck.checkAbort(true);
            Quadrilateral quad = candidates.get(i);
            BarcodeResult code = null;
            code = decodeQuad(binarized, quad, detectInversed, hintType, useYMirror, abortCheck);
            if (null != code) {
                results.add(code);
            } else {
                abortCheck.checkAbort(true);
                code = decodeWithThresholds(binarized, quad, detectInversed, hintType, useYMirror, abortCheck);
                if (null != code) {
                    results.add(code);
                }
            }
        }
        abortCheck.checkAbort(true);
        // the cell scan works on the original, not the binarized image
        results.addAll(decodeFromScan(data, detectInversed, hintType, useYMirror, abortCheck));
        return results;
    }

    /**
     * Each detected cell is trimmed in place by shrinkBounds with threshold 128 before decodeBlock
     * reads its corners. Cells that fail to decode add nothing.
     */
    protected static List<BarcodeResult> decodeFromScan(ByteBitmap2 data, boolean detectInversed, BaseDecodeType hintType, boolean tryAllOrientations, AbortCheck abort) {
        List<BarcodeResult> codes = new ArrayList<>();
        abort.checkAbort(true);
        CellDetector cellDetector = new CellDetector(data, true, abort);
        for (int j = 0; j < cellDetector.getCells().size(); j++) {
            abort.checkAbort(true);
            ImageBounds region = cellDetector.getCells().get(j);
            shrinkBounds(region, data, 128, abort);
            abort.checkAbort(true);
            final BarcodeResult dataMatrix = decodeBlock(data, region, detectInversed, hintType, tryAllOrientations, abort);
            if (null != dataMatrix) {
                codes.add(dataMatrix);
            }
        }
        abort.checkAbort(true);
        return codes;
    }

    /**
     * getRotatedCorners returns the corner quadrilateral and writes the skew angle into the array.
     * The Otsu threshold of the corner box, the angle, the region scale and the threshold
     * configure one ImageSource, which is reused across six attempts (0 to 5) that differ only in
     * its attempt field. detectUniform builds the grid, and the first attempt whose parent matrix
     * decodes wins. Returns null when all six fail.
     */
    protected static BarcodeResult decodeBlock(final ByteBitmap2 data, final  ImageBounds bounds, final boolean allowInverted, final BaseDecodeType typeHint, final boolean orientationHints, AbortCheck abort) {
        abort.checkAbort(true);
        float skewAngle = 0.0f;
        // One-element array used as an out parameter. The angle written into it is read back on
        // the line after the call.
        float[] slopeRef = {skewAngle};
        final  Quadrilateral corners = bounds.getRotatedCorners(slopeRef);
        skewAngle = slopeRef[0];
        // The rectangle is spanned by topLeft and bottomRight only. The mask keeps the threshold
        // in 0 to 255.
        int adaptiveThreshold = BinaryImageUtils.otsuThreshold(data, new BoundingBox(corners.topLeft, corners.bottomRight).toRectangle()) & 255;
        final ImageSource imageSource = new ImageSource(corners, skewAngle, bounds.scale, adaptiveThreshold);
        final Quadrangle decoded = createPointQuad(corners);
        for (int attemptNumber = 0; attemptNumber <= 5; ++attemptNumber) {
            abort.checkAbort(true);
            try {
                imageSource.attempt = attemptNumber;
                final Block block = BoundaryLocator.detectUniform(data, imageSource);
                // A block without a parent matrix has nothing to decode, so the attempt is
                // skipped.
                if (block == null || block.parent == null) {
                    continue;
                }
                abort.checkAbort(true);
                final BarcodeResult result = DataMatrixDecoder.decodeMatrix(decoded, block.parent, allowInverted, typeHint, orientationHints, false);
                if (null == result) {
                    continue;
                }
                return result;
            } catch (final RuntimeException obj) {
            }
        }
        abort.checkAbort(true);
        return null;
    }

    /**
     * Trims up to ten columns off the right edge and then up to ten rows off the bottom, moving
     * inward. It stops at the first line that has ten or more runs at the threshold, or whose
     * average intensity is below the threshold. The guard returns early for a null bitmap, a
     * bitmap 10 pixels wide or less, maxX of 10 or less, or an empty box. That also keeps the
     * first divisors above zero.
     */
    protected static void shrinkBounds(ImageBounds i, ByteBitmap2 bitmap, int threshold, AbortCheck abort) {
        try {
            if (bitmap == null || bitmap.width <= 10 || i.maxX <= 10 || i.minX >= i.maxX || i.minY >= i.maxY) {
                return;
            }
            int maxX = i.maxX - 1;
            int iMaxX = i.maxX - 10;
            // iMaxX is fixed before the loop, so at most ten columns, maxX-1 down to maxX-10, are
            // examined even though trimRight moves maxX.
            for (int x = maxX; x >= iMaxX; --x) {
                abort.checkAbort(true);
                final IntList lengths = BinaryImageUtils.lineRunLengths(bitmap, new IntPoint(x, i.minY), new IntPoint(x, i.maxY), threshold);
                int sum = 0;
                for (int y = i.minY; y < i.maxY; ++y) {
                    sum += (bitmap.getPixel(x, y) & 255);
                }
                // Integer average. For example, a 100-pixel column summing to 15000 averages 150,
                // which is not below 128, so the column counts as light and can be trimmed if it
                // has fewer than ten runs.
                final boolean isEdge = sum / (i.maxY - i.minY) < threshold;
                if (lengths.size() >= 10 || isEdge) {
                    break;
                }
                i.trimRight(x);
            }
            int maxY = i.maxY - 1;
            int iMaxY = i.maxY - 10;
            for (int y2 = maxY; y2 >= iMaxY; --y2) {
                abort.checkAbort(true);
                final IntList lengths = BinaryImageUtils.lineRunLengths(bitmap, new IntPoint(i.minX, y2), new IntPoint(i.maxX, y2), threshold);
                int sum = 0;
                for (int x2 = i.minX; x2 < i.maxX; ++x2) {
                    sum += (bitmap.getPixel(x2, y2) & 255);
                }
                final boolean isEdge = sum / (i.maxX - i.minX) < threshold;
                if (lengths.size() >= 10 || isEdge) {
                    break;
                }
                // Only a row strictly between minY and maxY can become the new bottom edge.
                if (y2 >= i.maxY || y2 <= i.minY) {
                    continue;
                }
                // The two bottom corner points are kept at the same Y as maxY so that later
                // corner-based code sees the trimmed box.
                i.maxY = y2;
                i.maxYMinX.setY(y2);
                i.maxYMaxX.setY(y2);
            }
        } catch (final RuntimeException ex) {
            throw ex;
        }
    }

    /**
     * Crops the quadrilateral's bounding box. It takes projection marks from the left half
     * scanning right, and from the right edge scanning inward. The mark counts are passed to
     * Dither as the grid dimensions. If either profile is null, nothing is tried. One
     * RuntimeException anywhere, including during the shift loop, ends every remaining
     * combination, because the catch is outside the loops.
     */
    protected static BarcodeResult decodeQuad(final ByteBitmap2 bitmap, final Quadrilateral quad, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        try {
            Rectangle2 bounds = quad.getBoundingBox();
            final Quadrangle quadrangle = createPointQuad(quad);
            abortCheck.checkAbort(true);
            final ByteBitmap2 subBitmap = ImageTransforms.crop(bitmap, bounds);
            final int halfWidth = subBitmap.width / 2;
            abortCheck.checkAbort(true);
            final IntList leftProfile = ProjectionProfileSegmenter.extractProfileMarks(subBitmap, 0, halfWidth, false);
            abortCheck.checkAbort(true);
            final IntList rightProfile = ProjectionProfileSegmenter.extractProfileMarks(subBitmap, subBitmap.width - 1, subBitmap.width - halfWidth, true);
            if (leftProfile != null && rightProfile != null) {
                // Both base values are read once, before the loops, so each shift is relative to
                // the original mark and not cumulative. For example, if the first right mark is
                // 40, the loop tries 39, 40 and 41, nine combinations in all with the other mark.
                final int leftLast = (int) rightProfile.getItem(0);
                final int rightLast = (int) leftProfile.getItem(leftProfile.size() - 1);
                // try the boundary marks shifted by one in each direction
                for (int dx = -1; dx <= 1; ++dx) {
                    for (int dy = -1; dy <= 1; ++dy) {
                        abortCheck.checkAbort(true);
                        rightProfile.setItem(0, (int) (leftLast + dx));
                        leftProfile.setItem(leftProfile.size() - 1, (int) (rightLast + dy));
                        final Table2 table = new Dither().dither(subBitmap, leftProfile.size(), rightProfile.size(), 128, leftProfile, rightProfile, false, -1, -1);
                        abortCheck.checkAbort(true);
                        // The table comes from the cropped bitmap, but the quadrangle passed in
                        // keeps the quadrilateral's original image coordinates.
                        final BarcodeResult result = DataMatrixDecoder.decodeMatrix(quadrangle, table, allowInverted, typeHint, includeOrientations, true);
                        if (null != result) {
                            return result;
                        }
                    }
                }
            }
        } catch (final RuntimeException obj) {
        }
        abortCheck.checkAbort(true);
        return null;
    }

    /**
     * Tries bias values 1 to 4 in turn. Each gets its column and row counts from detectGrid,
     * renders a table with those counts and decodes it. An exception at one bias only skips that
     * bias.
     */
    protected static BarcodeResult decodeWithThresholds(ByteBitmap2 bitmap, Quadrilateral quad, boolean allowInverted, BaseDecodeType typeHint, boolean includeOrientations, AbortCheck abortCheck) {
        final Quadrangle quadrangle = createPointQuad(quad);
        for (int bias = 1; bias < 5; ++bias) {
            abortCheck.checkAbort(true);
            try {
                // out placeholders
                int[] cols = new int[] { 0 };
                int[] rows = new int[] { 0 };

                GridLineDetector.detectGrid(bitmap, quad, bias, 0.0f, 128, cols, rows);

                // cols[0] and rows[0] hold whatever detectGrid wrote. If it wrote nothing they
                // stay 0.
                final Table2 table = RegionRenderer.render(bitmap, quad, cols[0], rows[0], false);
                abortCheck.checkAbort(true);
                final BarcodeResult result = DataMatrixDecoder.decodeMatrix(quadrangle, table, allowInverted, typeHint, includeOrientations, true);
                if (null != result) {
                    return result;
                }
            } catch (final RuntimeException obj) {

            }
        }
        abortCheck.checkAbort(true);
        return null;
    }

    /**
     * Mirrors decodeBlock, but samples the deskewed image with detectStandard and takes the
     * threshold and angle from the deskew result. Returns null at once when deskewing fails.
     */
    protected static BarcodeResult decodeCropped(final ByteBitmap2 data, final ImageBounds region, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        final SkewCorrector.DeskewResult transform = SkewCorrector.deskew(data, region, abortCheck);
        if (transform == null) {
            return null;
        }
        abortCheck.checkAbort(true);
        final ByteBitmap2 image = transform.image;
        final Quadrilateral corners = transform.corners;
        final int adaptiveThreshold = BinaryImageUtils.otsuThreshold(image, new BoundingBox(corners.topLeft, corners.bottomRight).toRectangle()) & 255;
        final ImageSource imageSource = new ImageSource(corners, transform.angle, region.scale, adaptiveThreshold);
        // Sampling uses the deskewed corners, while the quadrangle given to the decoder is built
        // from the corners in the source image.
        final Quadrangle decoded = createPointQuad(transform.originalCorners);
        for (int attemptNumber = 0; attemptNumber <= 5; ++attemptNumber) {

            abortCheck.checkAbort(true);
            try {
                imageSource.attempt = attemptNumber;
                final Block block = BoundaryLocator.detectStandard(image, imageSource);
                if (block == null || block.parent == null) {
                    continue;
                }
                abortCheck.checkAbort(true);
                final BarcodeResult result = DataMatrixDecoder.decodeMatrix(decoded, block.parent, allowInverted, typeHint, includeOrientations, false);
                if (null == result) {
                    continue;
                }
                return result;
            } catch (final RuntimeException obj) {
            }
        }
        abortCheck.checkAbort(true);
        return null;
    }

    /**
     * Converts to the Quadrangle corner order topLeft, topRight, bottomRight, bottomLeft, which
     * goes around the shape. This is not the argument order used by the Quadrilateral constructor
     * in decodeGridSampled.
     */
    protected static Quadrangle createPointQuad(final Quadrilateral corners) {
        return new Quadrangle(corners.topLeft, corners.topRight, corners.bottomRight, corners.bottomLeft);
    }

    /**
     * Each of the six attempts builds a grid with detectStandard. It then tries a cascade: a plain
     * decode, and a decode after table-line removal when the grid size is in SymbolSizeTable.
     * After that come decodeWarped, decodeGridSampled and decodeScaledCandidate. The first
     * non-null result is returned. An exception in any step ends only the current attempt, so the
     * later fallbacks of that attempt are skipped.
     */
    protected static BarcodeResult decodeWithScaling(final ByteBitmap2 bitmap, final ImageBounds region, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {

        abortCheck.checkAbort(true);

        float skewAngle = 0.0f;
        float[] slopeRef = {skewAngle};
        final  Quadrilateral corners = region.getRotatedCorners(slopeRef);
        skewAngle = slopeRef[0];
        int adaptiveThreshold = BinaryImageUtils.otsuThreshold(bitmap, new BoundingBox(corners.topLeft, corners.bottomRight).toRectangle()) & 255;
        final ImageSource imageSource = new ImageSource(corners, skewAngle, region.scale, adaptiveThreshold);
        final Quadrangle decoded = createPointQuad(corners);
        for (int attemptNumber = 0; attemptNumber <= 5; ++attemptNumber) {

            abortCheck.checkAbort(true);
            try {
                imageSource.attempt = attemptNumber;
                final Block block = BoundaryLocator.detectStandard(bitmap, imageSource);
                if (block == null || block.parent == null) {
                    continue;
                }
                abortCheck.checkAbort(true);
                BarcodeResult result = DataMatrixDecoder.decodeMatrix(decoded, block.parent, allowInverted, typeHint, includeOrientations, false);
                // The lookup is passed height first, then width. Line removal is tried only when
                // the detected grid matches a listed symbol size.
                if (null == result && null != SymbolSizeTable.lookup(block.parent.getHeight(), block.parent.getWidth())) {
                    // tempMatrix refers to the same BitMatrix as block.parent, not a copy. The
                    // later fallbacks read that matrix's width and height.
                    final  BitMatrix tempMatrix = block.parent;
                    abortCheck.checkAbort(true);

                    TableLineRemover.removeTableLines(bitmap, region.toBounds(), tempMatrix);

                    abortCheck.checkAbort(true);
                    result = DataMatrixDecoder.decodeMatrix(decoded, tempMatrix, allowInverted, typeHint, includeOrientations, true);
                }
                abortCheck.checkAbort(true);
                if (null == result) {
                    // The remaining fallbacks resample the bitmap using the grid size detected in
                    // this attempt, together with the rotated corners.
                    result = decodeWarped(decoded, bitmap, block, corners, allowInverted, typeHint, includeOrientations, abortCheck);
                }
                abortCheck.checkAbort(true);
                if (null == result) {
                    result = decodeGridSampled(decoded, bitmap, block, corners, allowInverted, typeHint, includeOrientations, abortCheck);
                }
                abortCheck.checkAbort(true);
                if (null == result) {
                    result = decodeScaledCandidate(decoded, bitmap, block, corners, allowInverted, typeHint, includeOrientations, abortCheck);
                }
                if (null == result) {
                    continue;
                }

                return result;
            } catch (final RuntimeException ex) {
            }
        }

        abortCheck.checkAbort(true);
        return null;
    }

    /**
     * Needs a grid of more than 8 modules on each side and a scale ratio from SkeletonFilter
     * within 2.8 to 5.0. It then computes grid lines and dithers with the ratio rounded to the
     * nearest integer as both cell sizes. The last decodeMatrix flag is true here, unlike the
     * plain decodes in the attempt loops.
     */
    protected static BarcodeResult decodeScaledCandidate(final Quadrangle decoded, final ByteBitmap2 bitmap, final Block block, final Quadrilateral corners, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {
        final int width = block.parent.getWidth();
        final int height = block.parent.getHeight();
        if (width <= 8 || height <= 8) {
            return null;
        }
        abortCheck.checkAbort(true);
        final float ratio = SkeletonFilter.scaleRatio(width, height, corners.toPath(bitmap, width, height));
        // The literal is the float 2.8 widened to double, so a ratio of exactly 2.8f passes.
        // Accepted ratios round to 3, 4 or 5: 2.8 plus 0.5 gives 3, and 5.0 plus 0.5 gives 5.
        if (ratio < 2.800000011920929 || 5.0 < ratio) {
            return null;
        }
        IntList vertical = null;
        IntList horizontal = null;
        abortCheck.checkAbort(true);

        // One-element arrays act as out parameters. The lists are read back from them after
        // computeGridLines returns.
        IntList[] verticalRef = new IntList[] { vertical };
        IntList[] horizontalRef = new IntList[] { horizontal };
        GridDetector.computeGridLines(bitmap, width, height, corners, verticalRef, horizontalRef);

        vertical = verticalRef[0];
        horizontal = horizontalRef[0];

        // The horizontal list is passed before the vertical one here. decodeGridSampled passes
        // vertical2 first.
        final Table2 table = new AdaptiveThresholdDither().dither(bitmap, width, height, 128, horizontal, vertical, false, (int) (ratio + 0.5f), (int) (ratio + 0.5f));
        abortCheck.checkAbort(true);
        return DataMatrixDecoder.decodeMatrix(decoded, table, allowInverted, typeHint, includeOrientations, true);
    }

    /**
     * Samples the traced boundary into a BitMatrix with the detected grid width and height, using
     * a fixed threshold of 127.
     */
    protected static BarcodeResult decodeWarped(final Quadrangle decoded, final ByteBitmap2 bitmap, final Block block, final Quadrilateral corners, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        final BitMatrix table = RegionTracer.traceBoundary(bitmap, corners, block.parent.getWidth(), block.parent.getHeight(), 127);
        abortCheck.checkAbort(true);
        return DataMatrixDecoder.decodeMatrix(decoded, table, allowInverted, typeHint, includeOrientations, true);
    }

    /**
     * The spans are integer pixels per module along the top edge and along the left edge. For
     * example, a top edge 60 pixels long over 20 modules gives 3. When both spans are below 4, the
     * bounding box is cropped and scaled by 3, and the corners are mapped into the scaled crop as
     * (x - left) * 3. A grid width or height of zero would throw ArithmeticException, which the
     * attempt loop in decodeWithScaling absorbs.
     */
    protected static BarcodeResult decodeGridSampled(final Quadrangle decoded, final ByteBitmap2 bitmap, final Block block, final Quadrilateral corners, final boolean allowInverted, final BaseDecodeType typeHint, final boolean includeOrientations, final AbortCheck abortCheck) {

        final int width = block.parent.getWidth();
        final int height = block.parent.getHeight();
        final int horizontalSpan = MathUtil.abs(corners.topRight.getX() - corners.topLeft.getX()) / width;
        final int verticalSpan = MathUtil.abs(corners.bottomLeft.getY() - corners.topLeft.getY()) / height;
        ByteBitmap2 target = bitmap;
        Quadrilateral targetCorners = corners;
        int cellScale = 1;
        // small modules: crop and upscale the region before sampling
        if (horizontalSpan < 4 && verticalSpan < 4) {
            final int scaleFactor = 3;
            Rectangle2 roi = corners.getBoundingBox();
            final ByteBitmap2 crop = ImageTransforms.crop(bitmap, roi);
            final ByteBitmap2 scaled = ImageTransforms.scale(crop, scaleFactor);
            // For example, a corner at (105, 210) with the crop's top-left at (100, 200) maps to
            // (15, 30).
            final IntPoint topLeft = new IntPoint((corners.topLeft.getX() - roi.getLeft()) * scaleFactor, (corners.topLeft.getY() - roi.getTop()) * scaleFactor);
            final IntPoint topRight = new IntPoint((corners.topRight.getX() - roi.getLeft()) * scaleFactor, (corners.topRight.getY() - roi.getTop()) * scaleFactor);
            final IntPoint bottomLeft = new IntPoint((corners.bottomLeft.getX() - roi.getLeft()) * scaleFactor, (corners.bottomLeft.getY() - roi.getTop()) * scaleFactor);
            final IntPoint bottomRight = new IntPoint((corners.bottomRight.getX() - roi.getLeft()) * scaleFactor, (corners.bottomRight.getY() - roi.getTop()) * scaleFactor);
            // The arguments go in the order topLeft, topRight, bottomLeft, bottomRight.
            final Quadrilateral scaledCorners = new Quadrilateral(topLeft, topRight, bottomLeft, bottomRight);
            target = scaled;
            targetCorners = scaledCorners;
            cellScale = scaleFactor;
        }

        // Prepare outputs for grid computation
        IntList[] verticalOut = new IntList[1];
        IntList[] horizontalOut = new IntList[1];

        abortCheck.checkAbort(true);
        GridDetector.computeGridLines(target, width, height, targetCorners, verticalOut, horizontalOut);

        // Unpack results
        IntList vertical = verticalOut[0];
        IntList horizontal = horizontalOut[0];
        abortCheck.checkAbort(true);
        // Refinement runs on target, so it works in the upscaled coordinates when the crop was
        // taken.
        final IntList horizontal2 = LineRefiner.refineXCoordinates(target, vertical, horizontal);
        abortCheck.checkAbort(true);
        final IntList vertical2 = LineRefiner.refineYCoordinates(target, horizontal2, horizontal);
        abortCheck.checkAbort(true);
        // The span values are taken before any upscaling, so they are multiplied by the same
        // scale as target to match its module sizes.
        final Table2 table = new Dither().dither(target, width, height, 128, vertical2, horizontal2, false, horizontalSpan * cellScale, verticalSpan * cellScale);
        abortCheck.checkAbort(true);
        // decoded stays in source-image coordinates even when the sampling was done on an upscaled
        // crop.
        return DataMatrixDecoder.decodeMatrix(decoded, table, allowInverted, typeHint, includeOrientations, true);
    }
}
