/*
 * Finds candidate code regions in a grayscale image from pairs of roughly perpendicular line
 * segments, then warps each region out for decoding. The constructor does all the detection: it
 * downsamples the image, inverts or enhances it, detects segments and repeatedly merges collinear
 * pieces until a pass merges nothing. It then drops thin strokes that are very long or have no
 * dark pixels beside them, pairs the rest with LinePairMatcher, scales them back to input
 * coordinates and turns each pair into a region quad plus a bounds quad. regions and regionBounds
 * are filled together and share indices. hasNext and nextRegion walk the regions in order through
 * index, while findLargestRegion picks one region without moving index.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.core.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.tiff.frame.DecodeContext;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.core.imaging.barcode.internal.generic.GenericList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.core.imaging.barcode.internal.lines.LineDetector;
import com.belvovio.parser.internal.core.imaging.barcode.internal.lines.SegmentGeometry;
import com.belvovio.parser.internal.core.imaging.barcode.internal.lines.SegmentType;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;

import java.util.List;
import java.util.stream.Collectors;

public class LineRegionExtractor
{
    /**
     * Region quads in the coordinates of the constructor's input image; entry i matches entry i of
     * regionBounds.
     */
    public List<PointQuad> regions;
    /**
     * Position of the next region nextRegion will return; it only moves forward.
     */
    public int index = 0;
    private List<PointQuad> regionBounds;
    public LineRegionExtractor(ByteBitmap2 imgarg)
    {
        // Measured on the full-size input before resizing.
        float blackFraction = ImageBinarizer.foregroundRatio(imgarg);
        regions = new GenericList<>();
        regionBounds = new GenericList<>();
        // scale multiplies both width and height and always falls between 0.3 and 0.8 (see
        // computeScale).
        double scale = computeScale(imgarg);
        int width = (int)(imgarg.width * scale);
        int height = (int)(imgarg.height * scale);
        ByteBitmap2 img = ImageResampler.resizeBilinear(imgarg, new Size2(width, height));
        FloatBitmap info;
        ByteBitmap2 res;
        // A mostly dark image (over 90% foreground) is inverted and used as it is; any other image
        // goes through enhance instead. res is the image that detection, merging and filtering all
        // read.
        if (blackFraction > 0.9)
        {
            img = ImageTransforms.invert(img);
            res = img;
            info = new FloatBitmap(img);
        }
        else
        {
            res = ImageTransforms.enhance(img, 1);
            info = new FloatBitmap(res);
        }

        LineDetector l = new LineDetector();
        GenericList<SegmentType> segments = l.detect(info, scale);

        // Each merge nulls two entries and appends one, so the count drops by one per merge. An
        // unchanged count means a pass merged nothing, and further passes would change nothing.
        while (true)
        {
            GenericList<SegmentType> segments2 = mergeSegments(res, segments);
            if (segments.size() == segments2.size())
                break;

            segments = segments2;
        }

        segments = filterSegments(segments, scale, res);

        // scale is at least 0.3 and is floored to tenths, so it equals 0.3 only when the input has
        // more than 7.5 million pixels. Those heavily shrunk images get the looser closeness
        // tolerance.
        List<SegmentType> pairs = new LinePairMatcher(segments).findPairs(scale <= 0.3);
        // Divides every positional field, including rho and the direction vector, by scale so the
        // segments match the input image; the segment objects are changed in place.
        pairs = pairs.stream().map(x->
        {
            x.setX1(x.getX1() / scale);
            x.setY1(x.getY1() / scale);
            x.setX2(x.getX2() / scale);
            x.setY2(x.getY2() / scale);
            x.setCenterX(x.getCenterX() / scale);
            x.setCenterY(x.getCenterY() / scale);
            x.setRho(x.getRho() / scale);
            x.setDirX(x.getDirX() / scale);
            x.setDirY(x.getDirY() / scale);
            return x;
        }).collect(Collectors.toList());

        // pairs holds partners at consecutive indices, so stepping by two keeps each pair
        // together.
        for (int i = 0; i < pairs.size(); i += 2)
        {
            SegmentType ap1 = pairs.get(i);
            SegmentType ap2 = pairs.get(i + 1);

            // single-element arrays let the helpers replace the segments
            SegmentType[] adirRef = new SegmentType[]{ap1};
            SegmentType[] bdirRef = new SegmentType[]{ap2};
            SegmentGeometry.alignDirections(adirRef, bdirRef);
            SegmentType adir = adirRef[0];
            SegmentType bdir = bdirRef[0];

            // Each segment is first lengthened toward its partner and then lengthened overall,
            // both with factor 0.1, before the corner is computed.
            adir = SegmentGeometry.extendToward(adir, bdir, 0.1);
            bdir = SegmentGeometry.extendToward(bdir, adir, 0.1);
            adir = SegmentGeometry.extend(adir, 0.1);
            bdir = SegmentGeometry.extend(bdir, 0.1);

            DualPoint means = GeometryUtils.intersect(
                    new LineDirection(new PointF2((float)adir.getX1(), (float)adir.getY1()), new PointF2((float)adir.getX2(), (float)adir.getY2())),
                    new LineDirection(new PointF2((float)bdir.getX1(), (float)bdir.getY1()), new PointF2((float)bdir.getX2(), (float)bdir.getY2()))
            );

            // When intersect returns a point, the second endpoints of both segments are moved onto
            // it so the pair meets at one exact corner; otherwise the segments keep their extended
            // ends.
            if (null != means)
            {
                PointF2 p = means.getPoint().copy();
                adir.setX2(p.getX());
                adir.setY2(p.getY());
                bdir.setX2(p.getX());
                bdir.setY2(p.getY());
            }

            adirRef[0] = adir;
            bdirRef[0] = bdir;
            SegmentGeometry.restoreDirections(adirRef, bdirRef);
            adir = adirRef[0];
            bdir = bdirRef[0];

            // Region and bounds are built from the same adjusted pair, which keeps the two lists
            // index-aligned.
            PointQuad region = SegmentGeometry.toQuad(adir, bdir);
            regions.add(region);

            PointQuad bounds = SegmentGeometry.toBoundsQuad(adir, bdir);
            regionBounds.add(bounds);
        }
    }
    /**
     * Drops thin segments with little dark ink beside them. w holds the vertical extent and h the
     * horizontal one, both divided by scale to give their size in the input image. tooThin means
     * w/h is below 0.06 or above 15; a perfectly vertical segment (h of 0) gets a ratio of 0 and
     * so counts as thin. Thin segments longer than 500 in either extent are always dropped. If any
     * step throws a RuntimeException, the unfiltered list is returned.
     */
    private GenericList<SegmentType> filterSegments(GenericList<SegmentType> segment, double scale, ByteBitmap2 img)
    {
        try
        {
            GenericList<SegmentType> outSegments = new GenericList<>();

            for (int j = 0; j < segment.size(); j++)
            {
                SegmentType line = segment.get(j);
                float rawH = (float)MathUtil.abs(line.getY1() - line.getY2());
                float rawW = (float)MathUtil.abs(line.getX1() - line.getX2());
                float w = (float)(rawH / scale);
                float h = (float)(rawW / scale);

                final float LongShort = 15.0f;

                float lsRatio = 0.0f;
                if (h > 0.0f)
                {
                    lsRatio = w / h;
                }

                boolean tooThin = (lsRatio < 0.06) || (lsRatio > LongShort);

                boolean tooLong = h > 500.0f || w > 500.0f;
                // By operator precedence this evaluates as (not tooLong and h over 10) or w over
                // 10.
                boolean notlong = !tooLong && h > 10.0f || w > 10.0f;

                if (tooLong && tooThin)
                    continue;
                if (notlong && tooThin)
                {
                    int minX = 0;
                    int maxX = 0;
                    int minY = 0;
                    int maxY = 0;
                    int[] arg = new int[]{minX};
                    int[] arg2 = new int[]{maxX};
                    int[] arg3 = new int[]{minY};
                    int[] arg4 = new int[]{maxY};
                    // Single-element arrays act as out-parameters for the bounds, which are in
                    // pixels of the resized image.
                    SegmentType.getBounds(line, arg, arg2, arg3, arg4);
                    minX = arg[0];
                    maxX = arg2[0];
                    minY = arg3[0];
                    maxY = arg4[0];
                    // Vertical case: scans five columns on each side (minX-6 to minX-2 and maxX+1
                    // to maxX+5). For a height of 50 the threshold is 5, so the segment is dropped
                    // when some column on the left and some column on the right each hold fewer
                    // than 5 dark pixels.
                    if (maxY - minY > 10)
                    {
                        int leftSum = minDarkCountRows(minX - 6, minX - 1, minY, maxY, img);
                        int rightSum = minDarkCountRows(maxX + 1, maxX + 6, minY, maxY, img);

                        if (leftSum < (maxY - minY) * 0.1 && rightSum < (maxY - minY) * 0.1)
                            continue;
                    }
                    // Horizontal case: the same test on five rows above and five rows below,
                    // against 10% of the width.
                    if (maxX - minX > 10)
                    {
                        int topSum = minDarkCountCols(minX, maxX, minY - 6, minY - 1, img);
                        int bottomSum = minDarkCountCols(minX, maxX, maxY + 1, maxY + 6, img);

                        if (topSum < (maxX - minX) * 0.1 && bottomSum < (maxX - minX) * 0.1)
                            continue;
                    }
                }

                outSegments.add(line);
            }
            return outSegments;
        }
        catch (RuntimeException ex)
        {
            return segment; // No filtering
        }
    }

    /**
     * Returns the fewest dark pixels (unsigned value below 127) found in any single column from x1
     * to x2-1, counted over rows scanY1 to scanY2-1. An empty column range returns
     * Integer.MAX_VALUE, which never passes the 10% test in filterSegments, so the segment is
     * kept.
     */
    public static int minDarkCountRows(int x1, int x2, int scanY1, int scanY2, ByteBitmap2 img)
    {
        int minArgument = Integer.MAX_VALUE;
        for (int x = x1; x < x2; x++)
        {
            int count = 0;
            for (int y = scanY1; y < scanY2; y++)
            {
                // Masking with 0xFF reads the byte as a value from 0 to 255, so bright pixels are
                // not treated as negative.
                if ((img.getPixel(x, y) & 0xFF) < 127)
                    count++;
            }
            if (count < minArgument)
                minArgument = count;
        }
        return minArgument;
    }

    /**
     * Row-wise counterpart of minDarkCountRows: the fewest dark pixels in any single row from
     * scanY1 to scanY2-1 across columns x1 to x2-1, and also Integer.MAX_VALUE when the range is
     * empty.
     */
    private int minDarkCountCols(int x1, int x2, int scanY1, int scanY2, ByteBitmap2 img)
    {
        int minArgument = Integer.MAX_VALUE;
        for (int y = scanY1; y < scanY2; y++)
        {
            int count = 0;
            for (int x = x1; x < x2; x++)
            {
                if ((img.getPixel(x, y) & 0xFF) < 127)
                    count++;
            }
            if (count < minArgument)
                minArgument = count;
        }
        return minArgument;
    }

    /**
     * One merge pass over the input list. Only pairs with i greater than j are tried. Reading from
     * added means a segment already merged in this pass is null and skipped, so each input segment
     * merges at most once per pass. Merged segments are appended past the input size and wait for
     * the next pass.
     */
    private GenericList<SegmentType> mergeSegments(ByteBitmap2 img, List<SegmentType> segments)
    {
        GenericList<SegmentType> added = new GenericList<>();
        added.addAll(segments);

        for (int i = 0; i < segments.size(); i++)
        {
            for (int j = 0; j < segments.size(); j++)
            {
                if (i <= j)
                    continue;

                SegmentType a = added.get(i);
                SegmentType b = added.get(j);

                if (a == null || b == null)
                    continue;

                // Manhattan distances for the four endpoint pairings, in the order a1-b1, a1-b2,
                // a2-b1, a2-b2.
                double[] pointDist = new double[]
                        {
                                MathUtil.abs(a.getX1() - b.getX1()) + MathUtil.abs(a.getY1() - b.getY1()),
                                MathUtil.abs(a.getX1() - b.getX2()) + MathUtil.abs(a.getY1() - b.getY2()),
                                MathUtil.abs(a.getX2() - b.getX1()) + MathUtil.abs(a.getY2() - b.getY1()),
                                MathUtil.abs(a.getX2() - b.getX2()) + MathUtil.abs(a.getY2() - b.getY2())
                        };

                final double ANGLE_DIFF = 0.15;
                final double RANGE_DIFF = 1;

                // Angle and rho must each nearly agree: the angle difference must be under 0.15
                // and the rho difference under 1.
                if (MathUtil.abs(a.getAngle() - b.getAngle()) >= ANGLE_DIFF)
                    continue;
                if (MathUtil.abs(a.getRho() - b.getRho()) >= RANGE_DIFF)
                    continue;

                if (!shouldMerge(img, pointDist[0], pointDist[1], pointDist[2], pointDist[3], a, b))
                    continue;

                SegmentType seg = new SegmentType();
                // Keeps the endpoint of a that lies farther from b: pd0 and pd1 measure from a's
                // first point, pd2 and pd3 from its second. The next test picks b's far endpoint
                // the same way, so the merged segment spans the two outer ends.
                if (MathUtil.max(pointDist[0], pointDist[1]) >= MathUtil.max(pointDist[2], pointDist[3]))
                {
                    seg.setX1(a.getX1());
                    seg.setY1(a.getY1());
                }
                else
                {
                    seg.setX1(a.getX2());
                    seg.setY1(a.getY2());
                }

                if (MathUtil.max(pointDist[0], pointDist[2]) >= MathUtil.max(pointDist[1], pointDist[3]))
                {
                    seg.setX2(b.getX1());
                    seg.setY2(b.getY1());
                }
                else
                {
                    seg.setX2(b.getX2());
                    seg.setY2(b.getY2());
                }

                // Angle, normal, direction and rho are plain averages of the two inputs and are
                // not refitted to the new endpoints.
                seg.setCenterX((seg.getX1() + seg.getX2()) * 0.5);
                seg.setCenterY((seg.getY1() + seg.getY2()) * 0.5);

                seg.setAngle((a.getAngle() + b.getAngle()) * 0.5);

                seg.setNormalX((a.getNormalX() + b.getNormalX()) * 0.5);
                seg.setNormalY((a.getNormalY() + b.getNormalY()) * 0.5);

                seg.setDirX((a.getDirX() + b.getDirX()) * 0.5);
                seg.setDirY((a.getDirY() + b.getDirY()) * 0.5);

                seg.setRho((a.getRho() + b.getRho()) * 0.5);

                // Entries are nulled rather than removed so indices stay valid during the pass;
                // the nulls are stripped in reverse order at the end.
                added.set(i, null);
                added.set(j, null);
                added.add(seg);
            }
        }
        for (int i = added.size() - 1; i >= 0; i--)
        {
            if (added.get(i) == null)
                added.remove(i);
        }
        return added;
    }

    /**
     * Decides from the endpoint distances pd0 to pd3. Exactly one pairing under 5 means the pieces
     * touch end to end, and they merge; two or more pairings under 5 reject the merge. With none
     * under 5, exactly one pairing must be under 9, and the gap between those two endpoints must
     * then pass hasDarkBetween. Example: values 12, 7, 20, 15 give none under 5 and one under 9,
     * so the gap from a1 to b2 is checked.
     */
    private boolean shouldMerge(ByteBitmap2 img, double pd0, double pd1, double pd2, double pd3, SegmentType a, SegmentType b)
    {
        double ENDDIST = 5.0;
        double UNCONNDIST = 9.0;
        int sum = (pd0 < ENDDIST ? 1 : 0) + (pd1 < ENDDIST ? 1 : 0) + (pd2 < ENDDIST ? 1 : 0) + (pd3 < ENDDIST ? 1 : 0);
        if (sum > 1)
            return false;

        boolean shouldMerge = (sum == 1);
        if (!shouldMerge) // sum == 0
        {
            int upper2 = pd0 < UNCONNDIST ? 1 : 0;
            int upperright2 = pd1 < UNCONNDIST ? 1 : 0;
            int bottomleft2 = pd2 < UNCONNDIST ? 1 : 0;
            int bottom2 = pd3 < UNCONNDIST ? 1 : 0;
            sum = upper2 + upperright2 + bottomleft2 + bottom2;
            if (sum != 1)
                return false;

            IntPoint first = new IntPoint();
            IntPoint second = new IntPoint();
            if (upper2 == 1)
            { // upper
                // Coordinates are truncated to int for the pixel walk.
                first = new IntPoint((int)a.getX1(), (int)a.getY1());
                second = new IntPoint((int)b.getX1(), (int)b.getY1());
            }
            else if (upperright2 == 1)
            { // upperright
                first = new IntPoint((int)a.getX1(), (int)a.getY1());
                second = new IntPoint((int)b.getX2(), (int)b.getY2());
            }
            else if (bottomleft2 == 1)
            { // bottomleft
                first = new IntPoint((int)a.getX2(), (int)a.getY2());
                second = new IntPoint((int)b.getX1(), (int)b.getY1());
            }
            else if (bottom2 == 1)
            { // bottom
                first = new IntPoint((int)a.getX2(), (int)a.getY2());
                second = new IntPoint((int)b.getX2(), (int)b.getY2());
            }

            shouldMerge = hasDarkBetween(img, first.copy(), second.copy());
        }
        return shouldMerge;
    }

    /**
     * Walks the pixels between the two points and scores the fraction darker than 127, once along
     * the path itself and once each with shift arguments 1 and -1, oriented by horz. Any of the
     * three ratios above 0.6 counts as a dark connection.
     */
    private boolean hasDarkBetween(ByteBitmap2 img, IntPoint first, IntPoint cc)
    {
        ObjectList points = LineUtils.pointsBetween(first, cc);
        // horz is true when the gap is taller than it is wide.
        boolean horz = MathUtil.abs(first.getX() - cc.getX()) < MathUtil.abs(first.getY() - cc.getY());
        byte darkValue2 = (byte)127;

        float d1 = BinaryImageUtils.darkRatioShifted(img, points, 1, horz, 1, darkValue2);
        float d2 = BinaryImageUtils.darkRatio(img, points, darkValue2);
        float d3 = BinaryImageUtils.darkRatioShifted(img, points, 1, horz, -1, darkValue2);

        float distToDark = 0.6F;
        return (d1 > distToDark || d2 > distToDark || d3 > distToDark);
    }

    public final boolean hasNext()
    {
        return (index < regions.size());
    }

    /**
     * Returns null once all regions are used. img must be in the same coordinates as the
     * constructor's input, because the regions were scaled back to it. The output size is the
     * bounds' bottom-right corner plus one, and warp gets 0xFF as its fill value. index advances
     * only after the warp.
     */
    public final DecodeContext nextRegion(ByteBitmap2 img)
    {
        if (!hasNext())
            return null;

        PointQuad r = regions.get(index);
        PointQuad bounds = regionBounds.get(index);

        PerspectiveWarp.PerspectiveMatrix persp = new PerspectiveWarp.PerspectiveMatrix(bounds, r);

        Size2 gdim = new Size2(TypeUtils.toInt32(Float.valueOf(bounds.bottomRight.getX()), 13) + 1, TypeUtils.toInt32(Float.valueOf(bounds.bottomRight.getY()), 13) + 1);
        ByteBitmap2 grayImg = new ByteBitmap2(PerspectiveWarp.warp(img, gdim, persp, (byte)0xFF));

        index++;

        DecodeContext context = new DecodeContext(grayImg, r, persp);
        return context;
    }

    /**
     * Divides a 3,000,000-pixel target by the image's pixel count, caps the result at 0.8, floors
     * it to one decimal, then raises it to at least 0.3. Example: 4000x3000 is 12,000,000 pixels,
     * giving 0.25, which floors to 0.2 and is raised to 0.3; 1000x1000 gives 3.0, which is capped
     * to 0.8.
     */
    private double computeScale(ByteBitmap2 img)
    {
        double targetWH = 3000000;

        double size = img.width * img.height;
        double scale = targetWH / size;

        if (scale > 0.8)
            scale = 0.8;

        scale = MathUtil.floor(scale * 10.0) / 10.0;
        if (scale < 0.3)
            scale = 0.3;

        return scale;
    }

    /**
     * Picks the region with the largest product of top-edge and left-edge lengths as an area
     * estimate. Because the comparison is strict, the first region wins ties. Returns null when
     * there are no regions and leaves index unchanged; the warp works as in nextRegion.
     */
    public final DecodeContext findLargestRegion(ByteBitmap2 img)
    {
        int maxIndex = -1;
        double maxArea = -1;
        for (int i = 0; i < regions.size(); i++)
        {
            double area = GeometryUtils.euclideanDistance(regions.get(i).topLeft, regions.get(i).topRight) * GeometryUtils.euclideanDistance(regions.get(i).topLeft, regions.get(i).bottomLeft);
            if (maxArea < area)
            {
                maxArea = area;
                maxIndex = i;
            }
        }

        if (maxIndex < 0)
            return null;

        PointQuad r = regions.get(maxIndex);
        PointQuad bounds = regionBounds.get(maxIndex);

        PerspectiveWarp.PerspectiveMatrix persp = new PerspectiveWarp.PerspectiveMatrix(bounds, r);

        Size2 gdim = new Size2(TypeUtils.toInt32(Float.valueOf(bounds.bottomRight.getX()), 13) + 1, TypeUtils.toInt32(Float.valueOf(bounds.bottomRight.getY()), 13) + 1);
        ByteBitmap2 grayImg = new ByteBitmap2(PerspectiveWarp.warp(img, gdim, persp, (byte)0xFF));

        DecodeContext context = new DecodeContext(grayImg, r, persp);
        return context;
    }
}
