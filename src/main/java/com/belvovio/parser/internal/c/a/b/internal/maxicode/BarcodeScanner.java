/*
 * Finds candidate symbols in a grayscale bitmap by scanning it along lines and clustering
 * run-length pattern matches. scanBarcodes first scans the whole image horizontally to get coarse
 * regions. ScanTask then rescans around each region's centre vertically and along both diagonals,
 * using the same scanDirection entry point. filterCandidates keeps only hits close to that centre
 * and of similar size. refineCenter finally moves each centre to the centroid of a flood-filled
 * blob in an Otsu-binarized crop, and it changes the passed result in place.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.BarcodeClusterer;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.CandidateSource;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.barcode.geometry.LineSegments;
import com.belvovio.parser.internal.c.a.b.internal.detection.RowScanner;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.FloodFill;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarcodeScanner extends RowScanner {

    enum ScanDirection {
        Horizontal,
        Vertical,
        DiagonalPi4,
        Diagonal3Pi4
    }

    /**
     * The horizontal pass covers the full image. Its clustered results are only seeds: ScanTask
     * returns just those that are also confirmed by vertical and both diagonal scans. The flag is
     * forwarded unchanged.
     */
    public static List<DecodeResult> scanBarcodes(ByteBitmap2 image, boolean single, AbortCheck monitor) {
        List<DecodeResult> results = scanDirection(image, new Rectangle2(0, 0, image.width, image.height), ScanDirection.Horizontal, single, monitor);
        return new ScanTask(image, results, single, monitor).collect();
    }

    /**
     * Builds a square with side 4/3 unit centred on the point. For unit 30 the offset is round(20)
     * = 20 and the side is round(40) = 40, so the square spans (cx-20, cy-20) to (cx+20, cy+20).
     */
    public static Rectangle2 squareAround(IntPoint center, float unit){
        Rectangle2 rect = new Rectangle2();
        rect.setY(center.getY() - Math.round(unit * 2.0f / 3.0f));
        rect.setX(center.getX() - Math.round(unit * 2.0f / 3.0f));
        rect.setWidth(Math.round(unit * 4.0f / 3.0f));
        rect.setHeight(Math.round(unit * 4.0f / 3.0f));
        return rect;
    }

    /**
     * Rectangle starting 2/3 unit above and 1/5 unit left of the centre; its width is 2/5 unit and
     * its height 4/3 unit.
     */
    public static Rectangle2 rectAround(IntPoint center, float unit){
        Rectangle2 rect = new Rectangle2();
        rect.setY(center.getY() - Math.round(unit * 2.0f / 3.0f));
        rect.setX(center.getX() - Math.round(unit / 5.0f));
        rect.setWidth(Math.round(unit * 2.0f / 5.0f));
        rect.setHeight(Math.round(unit * 4.0f / 3.0f));
        return rect;
    }

    /**
     * Flattens the candidates of every result that has a comparable height and lies near the
     * centre. For example, with average 30, a height of 50 gives a ratio of 1.67 and is kept,
     * while 60 gives 2.0 and is dropped. With unit 30, centres further than 12 pixels away are
     * dropped.
     */
    public static List<Candidate> filterCandidates(List<DecodeResult> results, IntPoint center, float unit, float average){
        float th = 0.4f;
        float maxRatio = 1.76f;
        float minRatio = 0.57f;
        List<Candidate> candidates = new ArrayList<Candidate>();
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).averageHeight / average > maxRatio)
                continue;

            if (results.get(i).averageHeight / average < minRatio)
                continue;

            if (GeometryUtils.distanceFloat(center, results.get(i).center) > unit * th)
                continue;

            candidates.addAll(results.get(i).items);
        }
        return candidates;
    }

    /**
     * Only the segment generator depends on the direction. The candidate search, the clustering
     * settings and the ScanFilter rules are the same for all four directions, and segments are
     * generated with step 1.
     */
    public static List<DecodeResult> scanDirection(ByteBitmap2 image, Rectangle2 rect, ScanDirection direction, boolean single, AbortCheck monitor) {

        List<Segment> segments;
        switch (direction) {
            case Horizontal:
                segments = LineSegments.horizontalSegments(image, rect, 1);
                break;
            case Vertical:
                segments = LineSegments.verticalSegments(image, rect, 1);
                break;
            case DiagonalPi4:
                segments = LineSegments.antiDiagonalSegments(image, rect, 1);
                break;
            case Diagonal3Pi4:
                segments = LineSegments.diagonalSegments(image, rect, 1);
                break;
            default:
                throw new BarCodeException("Unknown scan direction");
        }

        CandidateSource source = new DefaultScanner();
        // Offsets passed to ScanPass. On large images scanned with single false, ScanPass replaces
        // them with {2, 3}.
        int[] offsets = { 1, 2 };
        List<Candidate> main = new ScanPass(image, segments, source, 1, offsets, single, monitor).scan();
        // The abort check runs between the line scan and the clustering, so a cancel request stops
        // the work before the costlier clustering stage.
        monitor.checkAbort(true);
        return BarcodeClusterer.clusterAndDecode(main, new ScanFilter(monitor, new ScanParams()), image, true, true);
    }

    /**
     * The crop is the square of side averageHeight around the current centre, clipped to the
     * bitmap. The abort check runs before and after binarization.
     */
    public static void refineCenter(DecodeResult result, ByteBitmap2 src, AbortCheck monitor){
        Rectangle2 bounds = ImageTransforms.clipToBitmap(src, boundsOf(result));
        ByteBitmap2 cropped = ImageTransforms.crop(src, bounds);

        monitor.checkAbort(true);
        ByteBitmap2 binary = Thresholding.binarizeOtsu(cropped);
        monitor.checkAbort(true);

        // The mask starts at 255 everywhere. Pixels that Otsu made white are cleared to 0, so only
        // dark pixels keep the value 255.
        ByteBitmap mask = new ByteBitmap(binary.width, binary.height, (byte)255);
        for(int i = 0; i < mask.getData().length; i++)
            if ((binary.data[i] & 0xFF) == 255)
                mask.getData()[i] = 0;

        // The centre is moved into crop-local coordinates, because mask indices start at the
        // crop's top-left corner.
        IntPoint ptSeed = new IntPoint(result.center.getX() - bounds.getX(), result.center.getY() - bounds.getY());
        mask.setValue(ptSeed.getX(), ptSeed.getY(), (byte)1);

        List<IntPoint> comet = new ArrayList<IntPoint>();
        // The collected points are capped at a quarter of the crop area. For a 40x40 crop that is
        // 400 points.
        int limit = bounds.getWidth() * bounds.getHeight() / 4;
        FloodFill.fill(mask, Collections.singletonList(ptSeed), (byte)1, false, comet, limit);

        IntPoint refined = GeometryUtils.centroidOf(comet).toIntPoint();
        // A null point leaves result.center as it was.
        if(refined == null)
            return;

        // Adds the crop origin back, so the centroid is in full-image coordinates again.
        refined.offsetBy(bounds.getLocation());
        result.center = refined;
    }

    /**
     * Builds a square of side averageHeight centred on the result. For averageHeight 40 and centre
     * (100, 80), the corner is at (80, 60) and the size is 40x40.
     */
    private static Rectangle2 boundsOf(DecodeResult result){
        float rad = result.averageHeight / 2.0f;
        return new Rectangle2(GeometryUtils.toIntPoint(new PointF2(result.center.getX() - rad, result.center.getY() - rad)), new Size2(Math.round(rad * 2.0f), Math.round(rad * 2.0f)));
    }
}
