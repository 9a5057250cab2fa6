/*
 * Finds and decodes bar codes whose bars differ in length across the reading direction, in a
 * grayscale bitmap. decodeBarcodes scans every second row left to right and every second column
 * from the right edge, each column top to bottom. scanLine binarizes each line and looks for a
 * long stretch of regular runs. scanSegment traces bar ends to find the code's axis and extends a
 * line along it, and decodeBetween re-reads runs along that line and tries the enabled symbology
 * decoders in a fixed order, keeping the first hit. Each decoder turns measured bar lengths into a
 * symbol string and retries alternative readings; a success with the flagged reading sets the
 * result's enabled flag, which later turns the reported angle by 180 degrees.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.FloatStatistics;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.c.a.b.internal.codetext.CodetextDecoder;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.TextBarcodeResult;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.statistics.ThresholdCalculator;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Stateless: every member is static, and all intermediate data (run lists, point lists,
 * candidates) lives in locals passed from method to method, so calls need no ordering beyond the
 * pipeline itself.
 */
class LinearBarcodeDecoder {

    /**
     * Returns every hit from both passes, each wrapped as a TextBarcodeResult, with angles moved
     * into the non-negative range.
     */
    public static ObjectList<BarcodeResult> decodeBarcodes(ByteBitmap2 sourceImage2, DecodeContext decodeContext) {
        ObjectList<BarcodeResult> barcodeResults = new ObjectList<BarcodeResult>();

        ObjectList<FlaggedDecodeResult> decodeResults = new ObjectList<FlaggedDecodeResult>();

        // The context's cancellation check runs before each pass and again before the results are
        // wrapped.
        decodeContext.cancellation.checkCancelled(true);
        decodeResults.addRange(scanRows(sourceImage2, decodeContext));

        decodeContext.cancellation.checkCancelled(true);
        decodeResults.addRange(scanColumns(sourceImage2, decodeContext));

        decodeContext.cancellation.checkCancelled(true);

        // Every row and column hit is kept in scan order, rows first; hits of the same code found
        // on neighbouring lines are not merged here.
        for (int i = 0; i < decodeResults.size(); i++) {
            TextBarcodeResult textResult = new TextBarcodeResult(decodeResults.getItem(i));
            // keep reported angles non-negative
            if (textResult.angle < 0) {
                // For example, a row hit at -30 degrees is reported as 330.
                textResult.angle += 360;
            }

            barcodeResults.addItem(textResult);
        }

        return barcodeResults;
    }

    /**
     * Runs one horizontal scan per even row, across the full width, so a 100-pixel-high image gets
     * 50 scans (y = 0, 2, ..., 98). scanLine returns at most one candidate per line, so each row
     * adds zero or one result.
     */
    private static ObjectList<FlaggedDecodeResult> scanRows(ByteBitmap2 sourceImage2, DecodeContext decodeContext) {
        int width = sourceImage2.width;
        int height = sourceImage2.height;
        int heightStep = 2;

        ObjectList<FlaggedDecodeResult> decodeResults = new ObjectList<FlaggedDecodeResult>();

        for (int y = 0; y < height; y += heightStep) {
            decodeContext.cancellation.checkCancelled(true);

            FlaggedDecodeResult scanResult = scanLine(new Segment(0, y, width - 1, y), sourceImage2, decodeContext, ScanDirection.LEFT_TO_RIGHT);
            if (scanResult != null) {
                // A hit made with the flagged reading is turned by 180 degrees, so a code read at
                // 10 degrees this way is reported at 190.
                if (scanResult.enabled)
                    scanResult.angle += 180;

                decodeResults.addItem(scanResult);
            }
        }

        return decodeResults;
    }

    /**
     * Mirrors scanRows for columns, stepping leftwards from the last column, so for width 7 it
     * scans x = 6, 4, 2, 0.
     */
    private static ObjectList<FlaggedDecodeResult> scanColumns(ByteBitmap2 sourceImage2, DecodeContext decodeContext) {
        int width = sourceImage2.width;
        int height = sourceImage2.height;
        int widthStep = 2;

        ObjectList<FlaggedDecodeResult> decodeResults = new ObjectList<FlaggedDecodeResult>();

        for (int x = width - 1; x >= 0; x -= widthStep) {
            decodeContext.cancellation.checkCancelled(true);

            // Each column segment runs from y = 0 down to height - 1.
            FlaggedDecodeResult scanResult = scanLine(new Segment(x, 0, x, height - 1), sourceImage2, decodeContext, ScanDirection.TOP_TO_DOWN);
            if (scanResult != null) {
                // scanSegment's atan gives angles of at most 90 degrees in magnitude; adding 180
                // to negatives moves column hits into the range 0 to 180, e.g. -80 becomes 100,
                // before the flagged-reading turn adds a further 180.
                if (scanResult.angle < 0)
                    scanResult.angle += 180;

                if (scanResult.enabled)
                    scanResult.angle += 180;

                decodeResults.addItem(scanResult);
            }
        }

        return decodeResults;
    }

    /**
     * Samples the pixels along seg and binarizes them at a threshold taken from their own
     * histogram. It splits the result into run lengths and walks the runs, looking for a start
     * followed by at least ten regular same-colour runs. The first start that scanSegment turns
     * into a result ends the scan; otherwise the method returns null.
     */
    private static FlaggedDecodeResult scanLine(Segment seg, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection) {
        decodeContext.cancellation.checkCancelled(true);

        ByteBitmap2 linePixels = LineUtils.extractLineSamples(image, seg.start, seg.end, (byte) 255);
        decodeContext.cancellation.checkCancelled(true);

        // The & 0xFF reads the returned byte as 0..255, so a level of 200 is not taken as -56.
        int lineIntensity = ThresholdCalculator.estimateLevel(Thresholding.computeHistogram(linePixels), 6) & 0xFF;
        // Levels below 20 are raised to 20, e.g. 7 becomes 20, and that raised value is also the
        // threshold every later stage compares pixels against.
        if (Integer.compare(lineIntensity, 20) < 0) {
            lineIntensity = 20;
        }
        decodeContext.cancellation.checkCancelled(true);
        ByteBitmap2 bin = Thresholding.binarizeAtLevel(linePixels, (byte) lineIntensity);
        decodeContext.cancellation.checkCancelled(true);
        // Runs alternate between the two binary values, starting with the first sample's value.
        IntList runs = RasterOps.computeRunLengths(bin.data);
        for (int runIndex = 0; Integer.compare(runIndex, runs.size()) < 0; runIndex++) {
            // Here the check is read as a boolean; when it is true the walk stops and the scan
            // returns null.
            if (decodeContext.cancellation.checkCancelled(false)) {
                break;
            }

            // a candidate needs at least ten regular bars in a row
            int repsCount = countMatchingRuns(runs, runIndex, 10);
            // Short stretches are skipped: with repsCount 4 at index 10, runIndex becomes 13 and
            // the loop's increment makes the next start 14. Counts of 0 or 1 just move on to the
            // next run.
            if (Integer.compare(repsCount, 10) < 0) {
                if (Integer.compare(repsCount, 1) > 0)
                    runIndex += repsCount - 1;

            } else if (Integer.compare(runIndex, 2) < 0 || Integer.compare((Integer) runs.getItem(runIndex - 1), (Integer) runs.getItem(runIndex) * 3) > 0) {
                // scanSegment gets the original image, not the binarized samples, and compares its
                // pixels against lineIntensity itself.
                FlaggedDecodeResult scanResult = scanSegment(seg, runs, runIndex, image, decodeContext, scanDirection, lineIntensity);
                if (scanResult != null) {
                    return scanResult;
                }
            }
        }

        return null;
    }

    /**
     * Estimates the direction of the code from the ends of its bars and decodes along a line from
     * the first candidate pixel to the image border in that direction. The decoding line's angle
     * in degrees is stored on the result. Returns null when no second bar end moves the direction
     * estimate or when decoding fails.
     */
    private static FlaggedDecodeResult scanSegment(Segment seg, IntList runs, int runIndex, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection, int lineIntensity) {
        int width = image.width;
        int height = image.height;
        ObjectList<IntPoint> linePoints = LineUtils.getLinePoints(seg.start, seg.end);

        // pointIndex is the sum of the run lengths before runIndex, used as the index of the start
        // in linePoints; runs 3, 5, 2 before the start give 10.
        int pointIndex = 0;
        for (int j = 0; j < runIndex; j++) {
            pointIndex += (Integer) runs.getItem(j);
        }

        IntPoint startPoint = linePoints.getItem(pointIndex).copy();
        IntPoint pnt1 = new IntPoint();
        IntPoint pnt2 = new IntPoint();

        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
            // Both ends start as the same trace from the start point; pnt1 stays there while pnt2
            // is moved below as later bars are traced.
            pnt1 = GeometryUtil.traceVertical(startPoint, 1, image, lineIntensity);
            pnt2 = GeometryUtil.traceVertical(startPoint, 1, image, lineIntensity);

            // countMatchingRuns returns 0 when the list has fewer than runIndex + 49 entries (25 *
            // 2 - 1), and then the loop stops after two traces.
            int countTopElems = countMatchingRuns(runs, runIndex, 25);
            int topIndex = 0;

            for (int i = runIndex; Integer.compare(i, runs.size()) < 0; i++) {
                pointIndex += (Integer) runs.getItem(i);
                // After adding run i at an odd offset, pointIndex is where run i + 1 begins, so
                // pointIndex + 1 is one pixel into the next run of the start run's colour.
                if ((i - runIndex) % 2 != 0) {
                    if (linePoints.size() > pointIndex + 1) {
                        IntPoint pntTemp = GeometryUtil.traceVertical(linePoints.getItem(pointIndex + 1), 1, image, lineIntensity);
                        // A trace becomes the new pnt2 only if its Y is within 2 pixels of the
                        // current pnt2, so ends that jump are ignored and pnt2 follows ends that
                        // drift gradually along the code.
                        if (Integer.compare(MathUtil.abs(pntTemp.getY() - pnt2.getY()), 3) < 0) {
                            pnt2 = pntTemp;
                        }

                        topIndex++;
                    }

                    // topIndex counts traced bars, so with 25 regular runs the walk stops after 27
                    // traces.
                    if (topIndex == countTopElems + 2) {
                        break;
                    }
                }
            }

        } else {
            // Column scans trace horizontally in direction -1 and track X instead of Y, with the
            // same 2-pixel tolerance and stop count.
            pnt1 = GeometryUtil.traceHorizontal(startPoint, -1, image, lineIntensity);
            pnt2 = GeometryUtil.traceHorizontal(startPoint, -1, image, lineIntensity);

            int countTopElems = countMatchingRuns(runs, runIndex, 25);
            int topIndex = 0;

            for (int i = runIndex; Integer.compare(i, runs.size()) < 0; i++) {
                pointIndex += (Integer) runs.getItem(i);
                if ((i - runIndex) % 2 != 0) {
                    if (linePoints.size() > pointIndex + 1) {
                        IntPoint pntTemp = GeometryUtil.traceHorizontal(linePoints.getItem(pointIndex + 1), -1, image, lineIntensity);
                        if (Integer.compare(MathUtil.abs(pntTemp.getX() - pnt2.getX()), 3) < 0) {
                            pnt2 = pntTemp;
                        }

                        topIndex++;
                    }

                    if (topIndex == countTopElems + 2) {
                        break;
                    }
                }
            }
        }

        // Equal ends mean no later trace moved pnt2, leaving no second point to define a
        // direction.
        if(pnt1.equals(pnt2)) {
            return null;
        }

        IntPoint pnt3 = startPoint.copy();

        IntPoint pnt4;

        // Ends sharing X: a row scan keeps its own row up to the right border, a column scan its
        // own column down to the bottom border.
        if (Integer.compare(pnt1.getX(), pnt2.getX()) == 0) {
            if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
                pnt4 = new IntPoint(width - 1, startPoint.getY());
            } else if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.TOP_TO_DOWN))) {
                pnt4 = new IntPoint(startPoint.getX(), height - 1);
            } else {
                pnt4 = new IntPoint(width, height);
            }

        } else {
            int dy = pnt2.getY() - pnt1.getY();
            int dx = pnt2.getX() - pnt1.getX();

            if (Integer.compare(dx, 0) != 0) {
                // extend the line through the bar ends up to the image border
                double m = dy * 1.0 / dx;
                // m and c describe the line through the start point with the slope of the line
                // through the two traced ends; start (10, 20) with ends (10, 5) and (40, 8) gives
                // m = 0.1 and c = 19.
                double c = pnt3.getY() - m * pnt3.getX();

                int ty;
                int tx;

                if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
                    // Row scans aim at the right border: with width 100 the example gives tx = 99
                    // and ty = (int)(9.9 + 19 + 0.5) = 29. A ty outside the image is clamped and
                    // tx recomputed from the line.
                    tx = width - 1;
                    ty = (int) (m * tx + c + 0.5);

                    if (Integer.compare(ty, 0) < 0) {
                        ty = 0;
                        tx = (int) ((ty - c) / m + 0.5);
                    } else if (Integer.compare(ty, height - 1) > 0) {
                        ty = height - 1;
                        tx = (int) ((ty - c) / m + 0.5);
                    }

                    tx = Integer.compare(tx, width) < 0 ? tx : width - 1;

                } else if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.TOP_TO_DOWN))) {
                    // Column scans aim at the bottom border instead, solving x from y and clamping
                    // x into the image the same way.
                    ty = height - 1;
                    tx = (int) ((ty - c) / m + 0.5);

                    if (Integer.compare(tx, 0) < 0) {
                        tx = 0;
                        ty = (int) (m * tx + c + 0.5);
                    } else if (Integer.compare(tx, width - 1) > 0) {
                        tx = width - 1;
                        ty = (int) (m * tx + c + 0.5);
                    }

                    ty = Integer.compare(ty, height) < 0 ? ty : height - 1;
                } else {
                    // Any other direction value aims at the top border.
                    ty = 0;
                    tx = (int) ((ty - c) / m + 0.5);

                    if (Integer.compare(tx, 0) < 0) {
                        tx = 0;
                        ty = (int) (m * tx + c + 0.5);
                    } else if (Integer.compare(tx, width - 1) > 0) {
                        tx = width - 1;
                        ty = (int) (m * tx + c + 0.5);
                    }

                    if (Integer.compare(ty, 0) < 0)
                        ty = 0;
                }

                pnt4 = new IntPoint(tx, ty);
            } else {
                return null;
            }
        }

        FlaggedDecodeResult result = decodeBetween(pnt3.copy(), pnt4.copy(), image, decodeContext, scanDirection, lineIntensity);
        if (result != null) {
            // Angle in degrees of the decoding line; the line from (10, 20) to (99, 29) gives
            // about 5.8. The division is done in double, so a vertical line with dy > 0 gives
            // +infinity and an angle of 90.
            result.angle = (float) (Math.atan((double) (pnt4.getY() - pnt3.getY()) / (pnt4.getX() - pnt3.getX())) * 180.0 / Math.PI);
            return result;
        }

        return null;
    }

    /**
     * Re-samples the image along p1 to p2, builds run lengths with the first and last point of
     * each run, and tries each enabled decoder in a fixed order; the first non-null result gets a
     * confidence from the spacing of the run starts. Returns null when the line starts on a pixel
     * above the threshold, has fewer than 32 runs, or its regular stretch ends before run 32.
     */
    private static FlaggedDecodeResult decodeBetween(IntPoint p1, IntPoint p2, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection, int lineIntensity) {
        LineIterator iter = new LineIterator(p1.copy(), p2.copy());

        // The line must start on a pixel at or below the threshold; a brighter start ends the
        // attempt.
        if ((image.getPixelSafe(p1.getX(), p1.getY()) & 0xFF) > lineIntensity) {
            return null;
        }

        // The flag is true for values below the threshold, so a start pixel exactly equal to
        // lineIntensity passes the check above but begins with the flag false.
        boolean previousIsWhite = (image.getPixelSafe(p1.getX(), p1.getY()) & 0xFF) < lineIntensity;

        IntList runs = new IntList();
        // runs holds alternating run lengths, the first already counting the start pixel; index
        // points at the run currently being extended.
        int runCount = 1;
        runs.addItem(runCount);
        int index = 0;
        // Parallel lists: entry k of each holds the first and the last point of run k.
        PointList whiteRunStartPoints = new PointList();
        PointList whiteRunEndPoints = new PointList();

        whiteRunStartPoints.containsPoint(p1.copy());

        if (iter.hasNext()) {
            while (iter.hasNext()) {
                IntPoint prevPoint = iter.current();
                boolean colorIsWhite = (image.getPixelSafe(iter.current().getX(), iter.current().getY()) & 0xFF) < lineIntensity;
                // The same class extends the current run in place; a change starts a new run of
                // length 1 and records where it begins and where the previous run ended
                // (prevPoint).
                if (previousIsWhite == colorIsWhite) {
                    runCount++;
                    runs.setItem(index, runCount);

                } else {
                    previousIsWhite = !previousIsWhite;
                    runCount = 1;
                    index++;

                    runs.addItem(runCount);

                    whiteRunStartPoints.containsPoint(iter.current().copy());
                    whiteRunEndPoints.containsPoint(prevPoint.copy());
                }
            }

            // Closes the last run with the line's final point, so every recorded start has an end.
            whiteRunEndPoints.containsPoint(iter.current().copy());
        }

        if (isShortSequence(runs)) {
            return null;
        }

        // splitIndex is the odd run index where the regular stretch ends; a value below 32 rejects
        // the line.
        int splitIndex = findSplitIndex(runs);

        if (isShortLength(splitIndex)) {
            return null;
        }

        // The run at the split must be more than 1.65 times run 2: with runs[2] = 4 it needs 7 or
        // more (7 > 6.6). Every decoder below requires this.
        boolean hasCheckFrame = (Integer) runs.getItem(splitIndex) > (Integer) runs.getItem(2) * 1.65;

        FlaggedDecodeResult result = null;
        // Decoders are tried in the order POSTNET, PLANET, ONE_CODE, AUSTRALIA_POST, RM_4_SCC,
        // DUTCH_KIX, MAILMARK, each only if enabled in decodeContext.types and no earlier one
        // succeeded, so reordering these blocks changes which type wins when two can read the same
        // bars.
        if (decodeContext.types.containsAny(DecodeType.POSTNET) && hasCheckFrame) {
            FlaggedDecodeResult postnetResult = decodePostnet(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection, whiteRunEndPoints);
            if (postnetResult != null)
                result = postnetResult;
        }

        if (decodeContext.types.containsAny(DecodeType.PLANET) && hasCheckFrame && result == null) {
            FlaggedDecodeResult planetResult = decodePlanet(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection, whiteRunEndPoints);
            if (planetResult != null)
                result = planetResult;
        }

        if (decodeContext.types.containsAny(DecodeType.ONE_CODE) && hasCheckFrame && result == null) {
            FlaggedDecodeResult oneCodeResult = decodeOneCode(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection);
            if (oneCodeResult != null)
                result = oneCodeResult;
        }

        if (decodeContext.types.containsAny(DecodeType.AUSTRALIA_POST) && hasCheckFrame && result == null) {
            FlaggedDecodeResult AusPostResult = decodeAustraliaPost(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection);
            if (AusPostResult != null)
                result = AusPostResult;
        }

        if (decodeContext.types.containsAny(DecodeType.RM_4_SCC) && hasCheckFrame && result == null) {
            FlaggedDecodeResult kixResult = decodeDutchKixOrRm4Scc(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection, false);
            if (kixResult != null)
                result = kixResult;
        }

        if (decodeContext.types.containsAny(DecodeType.DUTCH_KIX) && hasCheckFrame && result == null) {
            FlaggedDecodeResult planetResult = decodeDutchKixOrRm4Scc(whiteRunStartPoints, splitIndex, lineIntensity, image, decodeContext, scanDirection, true);
            if (planetResult != null)
                result = planetResult;
        }

        if (decodeContext.types.containsAny(DecodeType.MAILMARK) && hasCheckFrame && result == null) {
            FlaggedDecodeResult postnetResult = extractMailmarkCandidate(whiteRunStartPoints, splitIndex, lineIntensity, image, scanDirection);
            if (postnetResult != null)
                result = postnetResult;
        }

        if (result == null) {
            return null;
        }

        // The coordinate lists take every run start, of both colours, in line order.
        IntList xCoords = new IntList();
        IntList yCoords = new IntList();

        PointList intPoints = whiteRunStartPoints;
        Iterator iterator = intPoints.createIterator();
        while (iterator.hasNext()) {
            IntPoint w = (IntPoint) iterator.next();
            xCoords.addItem(w.getX());
            yCoords.addItem(w.getY());
        }

        // Confidence uses the coordinate that spreads more along the line, X for mostly horizontal
        // lines and Y otherwise; a tie picks Y.
        boolean processIsHorizontal = Integer.compare(xCoords.max2() - xCoords.min2(), yCoords.max2() - yCoords.min2()) > 0;
        IntList coords = processIsHorizontal ? xCoords : yCoords;
        float confidence = computeConfidence(coords);
        result.confidence = confidence;
        return result;
    }

    /**
     * Classifies each bar before the split as F, T, A or D from its length across the line and how
     * that length splits on either side of its sampling point. Returns the string with the bar
     * ends traced from the run starts, or null when the lengths do not fall into three sizes with
     * the ratios checked below.
     */
    private static DecodeCandidate extractCandidate(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, int scanDirection) {
        PointList processPoints = new PointList();

        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
            // Row scans sample each bar halfway between its start and the next run start, on the
            // first start's row: starts at x = 10 and 14 give x = 12.
            for (int i = 0; i < whiteRunStartPoints.size() - 1; i++) {
                processPoints.add(new IntPoint((whiteRunStartPoints.get(i).getX() + whiteRunStartPoints.get(i + 1).getX()) / 2, whiteRunStartPoints.get(i).getY()));
            }

            // The last point averages the last two starts, so at least two run starts are needed.
            processPoints.add(new IntPoint((whiteRunStartPoints.get(whiteRunStartPoints.size() - 1).getX() + whiteRunStartPoints.get(whiteRunStartPoints.size() - 2).getX()) / 2, whiteRunStartPoints.get(whiteRunStartPoints.size() - 1).getY()));
        } else {
            // Column scans sample each bar at its run start.
            for (int i = 0; i < whiteRunStartPoints.size(); i++) {
                processPoints.add(whiteRunStartPoints.get(i));
            }
        }

        IntList barWidths = new IntList();
        IntList barWidthsTop = new IntList();
        IntList barWidthsBottom = new IntList();

        PointList a1 = new PointList();
        PointList a2 = new PointList();
        PointList b1 = new PointList();
        PointList b2 = new PointList();

        // Only even indexes are used, as in every decoder here: runs alternate, so even-indexed
        // starts begin runs of the first run's colour, one per bar.
        for (int i = 0; i < processPoints.size() && i < splitIdx; i += 2) {
            IntPoint pntA1 = new IntPoint();
            IntPoint pntA2 = new IntPoint();
            IntPoint pntB1 = new IntPoint();
            IntPoint pntB2 = new IntPoint();
            if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
                pntA1 = GeometryUtil.traceVertical(processPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceVertical(processPoints.getItem(i), 1, image, lineIntensity);

                pntB1 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntB2 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);
            } else {
                pntA1 = GeometryUtil.traceHorizontal(processPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceHorizontal(processPoints.getItem(i), 1, image, lineIntensity);

                pntB1 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntB2 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);
            }

            // swap both pairs of bar ends in place
            if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.TOP_TO_DOWN))) {
                IntPoint temp = pntA1.copy();
                pntA2.copyTo(pntA1);
                temp.copyTo(pntA2);

                pntB1.copyTo(temp);
                pntB2.copyTo(pntB1);
                temp.copyTo(pntB2);
            }

            a1.containsPoint(pntA1.copy());
            a2.containsPoint(pntA2.copy());
            b1.containsPoint(pntB1.copy());
            b2.containsPoint(pntB2.copy());

            // The top part counts the sampling pixel itself (+1) and the bottom part does not;
            // barWidth is the rounded end-to-end distance and is what the size clustering sees.
            int barWidthTop = (int) (GeometryUtil.distance(pntA1, processPoints.getItem(i)) + 0.5 + 1.0);
            int barWidthBottom = (int) (GeometryUtil.distance(pntA2, processPoints.getItem(i)) + 0.5);

            int barWidth = (int) (GeometryUtil.distance(pntA1, pntA2) + 0.5);
            barWidths.addItem(barWidth);

            barWidthsTop.addItem(barWidthTop);
            barWidthsBottom.addItem(barWidthBottom);
        }

        Integer[] widths = estimateBarWidths(barWidths);

        // widths is sorted [short, middle, long]. It is rejected if long exceeds 3 x middle, 3 x
        // short exceeds long, or short + middle exceeds long: [4, 8, 14] passes, while [5, 8, 12]
        // fails since 15 > 12.
        if (widths == null || Integer.compare(widths[2], 3 * widths[1]) > 0 || Integer.compare(widths[0] * 3, widths[2]) > 0 || Integer.compare(widths[0] + widths[1], widths[2]) > 0) {
            return null;
        }

        // F = full bar, T = tracker, A = ascender, D = descender
        BitStringBuilder res = new BitStringBuilder();
        // The tolerance is half the short size, integer-divided: with [4, 8, 14] it is 2, so 13
        // gives F, 5 gives T, and 9 falls to the top/bottom comparison. F is tested first, so a
        // length close to both sizes takes F.
        int blackBarThreshold = widths[0] / 2;
        for (int i = 0; i < barWidths.size(); i++) {
            if (Integer.compare(MathUtil.abs(widths[2] - (Integer) barWidths.getItem(i)), blackBarThreshold) < 0) {
                res.append("F");

            } else if (Integer.compare(MathUtil.abs(widths[0] - (Integer) barWidths.getItem(i)), blackBarThreshold) < 0) {
                res.append("T");

            } else {
                // Equal top and bottom parts give D.
                if (Integer.compare((Integer) barWidthsTop.getItem(i), (Integer) barWidthsBottom.getItem(i)) > 0)
                    res.append("A");
                else
                    res.append("D");
            }
        }

        // The point lists hold the ends traced from the run starts on the -1 and +1 sides (swapped
        // for column scans), indexed per bar like the string.
        return new DecodeCandidate(res.toString(), b1, b2);
    }

    /**
     * Decodes the F/T/A/D string with ScanOptions, trying four readings in turn: as is; A and D
     * swapped with the extra flag; as is with the flag; swapped without it. The first valid one is
     * kept. For RM_4_SCC a check character is split off and verified unless checking is OFF;
     * DUTCH_KIX keeps the whole text.
     */
    private static FlaggedDecodeResult decodeDutchKixOrRm4Scc(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection, boolean isKix) {
        DecodeCandidate candidate = extractCandidate(whiteRunStartPoints, splitIdx, lineIntensity, image, scanDirection);
        if (candidate == null) {
            return null;
        }

        String result = null;
        String scanResult = null;
        boolean invertedText = false;

        scanResult = ScanOptions.decode(candidate.getText(), isKix);
        // result keeps the first decode even when it is not valid, so if no reading validates,
        // that first output goes on to the length and blank checks.
        result = scanResult;
        if (!ScanOptions.isValid(scanResult)) {
            BitStringBuilder inverts = new BitStringBuilder(candidate.getText());

            // Swapping A and D turns each ascender into a descender and back, leaving F and T
            // untouched; the same swap recurs in every F/T/A/D decoder here.
            for (int i = 0; i < inverts.length(); i++) {
                if (Character.compare(inverts.charAt(i), 'A') == 0) {
                    inverts.setCharAt(i, 'D');

                } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                    inverts.setCharAt(i, 'A');
                }
            }

            scanResult = ScanOptions.decode(inverts.toString(), isKix, true);
            if (ScanOptions.isValid(scanResult)) {
                result = scanResult;
                // invertedText marks a reading made with the flag set; it becomes the result's
                // enabled flag.
                invertedText = true;
            }
        }

        if (!ScanOptions.isValid(result)) {
            scanResult = ScanOptions.decode(candidate.getText(), isKix, true);

            if (ScanOptions.isValid(scanResult)) {
                result = scanResult;
                invertedText = true;

            } else {
                BitStringBuilder inverts = new BitStringBuilder(candidate.getText());

                for (int i = 0; i < inverts.length(); i++) {
                    if (Character.compare(inverts.charAt(i), 'A') == 0) {
                        inverts.setCharAt(i, 'D');

                    } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                        inverts.setCharAt(i, 'A');
                    }
                }

                scanResult = ScanOptions.decode(inverts.toString(), isKix);
                if (ScanOptions.isValid(scanResult)) {
                    result = scanResult;
                }
            }
        }

        // Only DUTCH_KIX has a minimum: results shorter than five characters are rejected unless
        // decodeContext.allowShortText is set.
        if (isKix && Integer.compare(result.length(), 5) < 0 && !decodeContext.allowShortText) {
            result = null;
        }

        if (result == null || "".equals(StringUtils.trim(result))) {
            return null;
        }

        String text = "";
        String checkSumm = null;

        // The last character is the check character: for a decoded "ABC1X" the text is "ABC1", and
        // "X" must equal computeCheckChar("ABC1"). A one-character result leaves checkSumm null
        // and is rejected.
        if (decodeContext.checksum != ChecksumValidation.OFF && !isKix) {
            text = result;

            if (result.length() > 1) {
                text = StringUtils.substring(result, 0, result.length() - 1);
            }

            if (result.length() > 1) {
                checkSumm = CharHelper.charToString(result.charAt(result.length() - 1));
            }

            char calculatedCheckSumm = ScanOptions.computeCheckChar(text);

            if (checkSumm == null || Integer.compare(checkSumm.length(), 1) != 0 || Character.compare(checkSumm.charAt(0), calculatedCheckSumm) != 0) {
                return null;
            }

        } else {
            text = result;

        }

        // A zero-width box means no F bar was found, which computeBoundingBox signals with an
        // empty rectangle.
        Rectangle2 region = computeBoundingBox(candidate.getText(), candidate.getPoints(), candidate.getSidePoints(), whiteRunStartPoints, image, scanDirection);

        if (Integer.compare(region.getWidth(), 0) == 0) {
            return null;
        }

        // One method serves both types; isKix alone picks the reported type.
        SingleDecodeType foundType = isKix ? DecodeType.DUTCH_KIX : DecodeType.RM_4_SCC;

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(foundType, text);
        decodeResult.checksumValue = checkSumm;
        decodeResult.enabled = invertedText;
        // Corners run from the box's location through top-right and bottom-right to bottom-left.
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));
        return decodeResult;
    }

    /**
     * Same candidate and four-try scheme as the RM_4_SCC path but decoded by CodetextDecoder: as
     * is, swapped, as is, swapped. Success of the second or third try sets invertedText. There is
     * no checksum step, and the type is MAILMARK.
     */
    private static FlaggedDecodeResult extractMailmarkCandidate(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, int scanDirection) {
        DecodeCandidate candidate = extractCandidate(whiteRunStartPoints, splitIdx, lineIntensity, image, scanDirection);
        if (candidate == null) {
            return null;
        }

        String result = null;
        String scanResult = null;
        boolean invertedText = false;

        // One-element array used as an out parameter: each decode call writes its verdict into
        // strIsCorrect[0], overwriting the previous one.
        boolean[] strIsCorrect = new boolean[1];

        scanResult = CodetextDecoder.decode(candidate.getText(), strIsCorrect);
        result = scanResult;
        if (!strIsCorrect[0]) {
            BitStringBuilder inverts = new BitStringBuilder(candidate.getText());

            for (int i = 0; i < inverts.length(); i++) {
                if (Character.compare(inverts.charAt(i), 'A') == 0) {
                    inverts.setCharAt(i, 'D');

                } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                    inverts.setCharAt(i, 'A');
                }
            }

            scanResult = CodetextDecoder.decode(inverts.toString(), strIsCorrect);
            if (strIsCorrect[0]) {
                result = scanResult;
                invertedText = true;
            }
        }

        if (!strIsCorrect[0]) {
            scanResult = CodetextDecoder.decode(candidate.getText(), strIsCorrect);

            if (strIsCorrect[0]) {
                result = scanResult;
                invertedText = true;

            } else {
                BitStringBuilder inverts = new BitStringBuilder(candidate.getText());

                for (int i = 0; i < inverts.length(); i++) {
                    if (Character.compare(inverts.charAt(i), 'A') == 0) {
                        inverts.setCharAt(i, 'D');

                    } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                        inverts.setCharAt(i, 'A');
                    }
                }

                scanResult = CodetextDecoder.decode(inverts.toString(), strIsCorrect);
                if (strIsCorrect[0]) {
                    result = scanResult;
                }
            }
        }

        if (result == null || "".equals(result.trim())) {
            return null;
        }

        String text = result;

        Rectangle2 region = computeBoundingBox(candidate.getText(), candidate.getPoints(), candidate.getSidePoints(), whiteRunStartPoints, image, scanDirection);

        if (Integer.compare(region.getWidth(), 0) == 0) {
            return null;
        }

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(DecodeType.MAILMARK, text);
        decodeResult.enabled = invertedText;
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));
        return decodeResult;
    }

    /**
     * Reads two-level bars: each bar's length across the line is compared with the mean length;
     * shorter gives L and the rest H. PostNetCodec decodes the string with up to four tries (as
     * is; L/H swapped with the flag; as is with the flag; swapped without). The last digit is then
     * checked against PostNetCodec.checkDigit unless checking is OFF.
     */
    private static FlaggedDecodeResult decodePostnet(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection, PointList whiteRunEndPoints) {
        IntList barWidths = new IntList();

        int lastIdx = 0;
        int smallBarThickness = 0;
        // Even start indexes below splitIdx are the bars, as in extractCandidate; lastIdx ends as
        // the last one measured.
        for (int i = 0; i < whiteRunStartPoints.size() && i < splitIdx; i += 2) {
            lastIdx = i;
            IntPoint pnt = whiteRunStartPoints.getItem(i);

            int barWidth = measureWidth(pnt, image, scanDirection, lineIntensity);
            smallBarThickness += barWidth;
            barWidths.addItem(barWidth);
        }

        // lastIdx moves one bar further when that start exists, and the run end at that index, if
        // recorded, becomes the far end of the region.
        if (Integer.compare(lastIdx + 2, whiteRunStartPoints.size()) < 0)
            lastIdx += 2;

        IntPoint lastPnt = whiteRunStartPoints.getItem(lastIdx);

        if (Integer.compare(lastIdx, whiteRunEndPoints.size()) < 0) {
            lastPnt = whiteRunEndPoints.getItem(lastIdx);
        }

        // Threshold example: lengths 10, 20, 20, 10 give mean 15 and the string LHHL; a length
        // equal to the mean gives H.
        float splitWidth = smallBarThickness * 1.0f / barWidths.size();

        BitStringBuilder symbols = new BitStringBuilder();
        for (int i = 0; i < barWidths.size(); i++) {
            symbols.append((Integer) barWidths.getItem(i) < splitWidth ? 'L' : 'H');
        }

        // The first try passes false; the retries below pair the flag with the L/H swap, and
        // midInvertedText records whether a flagged call produced the kept text.
        String text = PostNetCodec.decode(symbols.toString(), false);

        String resultText = text;
        boolean midInvertedText = false;
        if (!PostNetCodec.isValid(text)) {
            BitStringBuilder inverts = new BitStringBuilder(symbols.toString());

            for (int i = 0; i < inverts.length(); i++) {
                if (Character.compare(inverts.charAt(i), 'L') == 0) {
                    inverts.setCharAt(i, 'H');

                } else if (Character.compare(inverts.charAt(i), 'H') == 0) {
                    inverts.setCharAt(i, 'L');
                }
            }

            String scanResult = PostNetCodec.decode(inverts.toString(), true);

            if (PostNetCodec.isValid(scanResult)) {
                resultText = scanResult;
                midInvertedText = true;
            }
        }

        if (!PostNetCodec.isValid(resultText)) {
            String scanResult = PostNetCodec.decode(symbols.toString(), true);

            if (PostNetCodec.isValid(scanResult)) {
                resultText = scanResult;
                midInvertedText = true;

            } else {
                BitStringBuilder inverts = new BitStringBuilder(symbols.toString());

                for (int i = 0; i < inverts.length(); i++) {
                    if (Character.compare(inverts.charAt(i), 'L') == 0) {
                        inverts.setCharAt(i, 'H');

                    } else if (Character.compare(inverts.charAt(i), 'H') == 0) {
                        inverts.setCharAt(i, 'L');
                    }
                }

                String invertedScanResult = PostNetCodec.decode(inverts.toString(), false);

                if (PostNetCodec.isValid(invertedScanResult)) {
                    resultText = invertedScanResult;
                }
            }
        }

        if (resultText == null || "".equals(StringUtils.trim(resultText))) {
            return null;
        }

        String fullText = resultText.toString();
        text = fullText;

        String checksumSymbol = null;
        if (decodeContext.checksum != ChecksumValidation.OFF) {
            // With checking on, fewer than five characters are rejected; otherwise "12345" splits
            // into text "1234" and check digit 5, which must equal checkDigit("1234").
            if (Integer.compare(fullText.length(), 5) < 0) {
                return null;
            }

            if (fullText.length() > 1) {
                text = StringUtils.substring(fullText, 0, fullText.length() - 1);
            }

            if (fullText.length() > 1) {
                checksumSymbol = CharHelper.charToString(fullText.charAt(fullText.length() - 1));
            }

            int expectedCheckSumm = PostNetCodec.checkDigit(text);
            if (checksumSymbol == null || Integer.compare(checksumSymbol.length(), 1) != 0 || Integer.compare(checksumSymbol.charAt(0) - '0', expectedCheckSumm) != 0) {
                return null;
            }
        }

        // The region spans from the first run start to lastPnt, with its cross size traced at the
        // first start.
        Rectangle2 region = computeRegion(whiteRunStartPoints.getItem(0), lastPnt, image, scanDirection, lineIntensity);

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(DecodeType.POSTNET, text);
        decodeResult.checksumValue = checksumSymbol;
        decodeResult.enabled = midInvertedText;
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));

        return decodeResult;
    }

    /**
     * Reads two-level bars like decodePostnet but skips the first and last run starts. It decides
     * from where the bars sit relative to the line whether to read them backwards, and maps each
     * group of five L/H marks through PostNetCodec.oddTable. With checking on, the check digit
     * brings the digit sum to a multiple of ten.
     */
    private static FlaggedDecodeResult decodePlanet(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection, PointList whiteRunEndPoints) {
        IntList barWidths = new IntList();

        int lastIdx = 0;

        int smallBarThickness = 0;
        int deltaAllBars = 0;
        // Starts at index 2 and stops before size - 2, so the first and last bars are not
        // measured.
        for (int i = 2; i < whiteRunStartPoints.size() - 2 && i < splitIdx; i += 2) {
            lastIdx = i;
            IntPoint pnt = whiteRunStartPoints.getItem(i).copy();
            IntPoint pnt1 = new IntPoint();
            IntPoint pnt2 = new IntPoint();

            IntPoint[] arrPnt1 = new IntPoint[]{pnt1};
            IntPoint[] arrPnt2 = new IntPoint[]{pnt2};

            int barWidth = measureWithSpans(pnt, image, scanDirection, lineIntensity, arrPnt1, arrPnt2);

            arrPnt1[0].copyTo(pnt1);
            arrPnt2[0].copyTo(pnt2);

            // 0 and 1 are the values of LEFT_TO_RIGHT and TOP_TO_DOWN; deltaAllBars adds how far
            // each bar reaches on the -1 side of the line.
            if (TypeUtils.areEqual(Integer.valueOf(0), Integer.valueOf(scanDirection))) {
                deltaAllBars += pnt.getY() - pnt1.getY();

            } else if (TypeUtils.areEqual(Integer.valueOf(1), Integer.valueOf(scanDirection))) {
                deltaAllBars += pnt.getX() - pnt1.getX();
            }

            smallBarThickness += barWidth;
            barWidths.addItem(barWidth);
        }

        if (Integer.compare(lastIdx + 2, whiteRunStartPoints.size()) < 0)
            lastIdx += 2;

        IntPoint lastPnt = whiteRunStartPoints.getItem(lastIdx);

        if (Integer.compare(lastIdx, whiteRunEndPoints.size()) < 0) {
            lastPnt = whiteRunEndPoints.getItem(lastIdx);
        }

        // If the loop stopped at the split, the region instead ends at the end of the run just
        // before the split.
        if (Integer.compare(splitIdx, lastIdx) <= 0 && Integer.compare(0, lastIdx) < 0) {
            lastPnt = whiteRunEndPoints.getItem(splitIdx - 1);
        }

        float splitWidth = smallBarThickness * 1.0f / barWidths.size();
        // meanDelta / splitWidth is the mean share of a bar's length on the -1 side. A row scan
        // with a share of 0.4 or less, or a column scan with more than 0.4, reverses the bars and
        // sets the enabled flag; && binds tighter than ||, so these are the two cases. A share of
        // 0.3 on a row is reversed.
        float meanDelta = deltaAllBars * 1.0f / barWidths.size();
        boolean invertFrame = false;
        if (meanDelta / splitWidth > 0.4 &&
                TypeUtils.areEqual(Integer.valueOf(1), Integer.valueOf(scanDirection)) ||
                meanDelta / splitWidth <= 0.4 &&
                        TypeUtils.areEqual(Integer.valueOf(0), Integer.valueOf(scanDirection))) {
            invertFrame = true;

            // After reversing, the loop below starts at size % 5 so the leftover bars drop from
            // the front: 32 bars give groups at 0 to 25 normally and 2 to 27 reversed, six digits
            // either way.
            barWidths.reverse();
        }

        BitStringBuilder bitBuilder = new BitStringBuilder();
        BitStringBuilder sourceStrPlanet = new BitStringBuilder();

        // every five bars encode one digit
        for (int i = invertFrame ? barWidths.size() % 5 : 0; Integer.compare(i, barWidths.size() - 5) <= 0; i += 5) {
            for (int j = i; Integer.compare(j, barWidths.size()) < 0 && j < i + 5; j++) {
                sourceStrPlanet.append((Integer) barWidths.getItem(j) < splitWidth ? 'L' : 'H');
            }

            // Any group pattern missing from oddTable rejects the whole line.
            String str = sourceStrPlanet.toString();
            if (!PostNetCodec.oddTable.containsKey(str)) {
                return null;
            }

            bitBuilder.append(PostNetCodec.oddTable.getValue(str));
            sourceStrPlanet.setLength(0);
        }

        if ("".equals(StringUtils.trim(bitBuilder.toString()))) {
            return null;
        }

        // Fewer than five digits are rejected even with checking off.
        if (Integer.compare(bitBuilder.length(), 5) < 0) {
            return null;
        }

        String fullText = bitBuilder.toString();
        String text = fullText;

        String checksumSymbol = null;
        // When checking is OFF the whole digit string is the text and no check digit is reported.
        if (decodeContext.checksum != ChecksumValidation.OFF) {
            if (fullText.length() > 1) {
                text = StringUtils.substring(fullText, 0, fullText.length() - 1);
            }

            if (fullText.length() > 1) {
                checksumSymbol = CharHelper.charToString(fullText.charAt(fullText.length() - 1));
            }

            int sum = 0;
            for (int i = 0; i < text.length(); i++) {
                sum += text.charAt(i) - '0';
            }

            // Digits 1, 2, 3, 7 sum to 13, giving (10 - 3) % 10 = 7; a sum of 20 gives 0 through
            // the outer % 10.
            int expectedCheckSumm = (10 - ((sum % 10))) % 10;
            if (checksumSymbol == null || Integer.compare(checksumSymbol.length(), 1) != 0 || Integer.compare(checksumSymbol.charAt(0) - '0', expectedCheckSumm) != 0) {
                return null;
            }
        }

        Rectangle2 region = computeRegion(whiteRunStartPoints.getItem(0), lastPnt, image, scanDirection, lineIntensity);

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(DecodeType.PLANET, text);
        decodeResult.checksumValue = checksumSymbol;
        decodeResult.enabled = invertFrame;
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));
        return decodeResult;
    }

    /**
     * Reads exactly 65 bars into an F/T/A/D string and decodes it with BinaryCodeDecoder, passing
     * the context's checksum mode and getting the checksum text back in checksumSymbol[0]. Unlike
     * extractCandidate, it does not check the ratios of the three sizes.
     */
    private static FlaggedDecodeResult decodeOneCode(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection) {
        IntList barWidths = new IntList();
        IntList barWidthsTop = new IntList();

        IntList barWidthsBottom = new IntList();

        PointList a1 = new PointList();
        PointList a2 = new PointList();

        // Each bar is measured at its run start, not at a midpoint as extractCandidate does on
        // rows.
        for (int i = 0; i < whiteRunStartPoints.size() && i < splitIdx; i += 2) {
            IntPoint pntA1 = new IntPoint();
            IntPoint pntA2 = new IntPoint();

            if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
                pntA1 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);

            } else {
                pntA1 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);
            }

            a1.containsPoint(pntA1.copy());
            a2.containsPoint(pntA2.copy());

            int barWidthTop = (int) (GeometryUtil.distance(pntA1, whiteRunStartPoints.getItem(i)) + 0.5 + 1.0);
            int barWidthBottom = (int) (GeometryUtil.distance(pntA2, whiteRunStartPoints.getItem(i)) + 0.5);

            // Here the length is top + bottom, so parts of 6 (5 rounded + 1) and 4 give 10.
            int barWidth = barWidthTop + barWidthBottom;
            barWidths.addItem(barWidth);

            barWidthsTop.addItem(barWidthTop);
            barWidthsBottom.addItem(barWidthBottom);
        }

        // Any count other than 65 measured bars rejects the line before decoding.
        if (Integer.compare(barWidths.size(), 65) != 0) {
            return null;
        }

        Integer[] widths = estimateBarWidths(barWidths);
        if (widths == null) {
            return null;
        }

        BitStringBuilder sourceStr = new BitStringBuilder();
        // Same F/T/A/D rule as extractCandidate, with a tolerance of half the short size.
        int error = widths[0] / 2;
        for (int i = 0; i < barWidths.size(); i++) {
            if (Integer.compare(MathUtil.abs(widths[2] - (Integer) barWidths.getItem(i)), error) < 0) {
                sourceStr.append("F");

            } else if (Integer.compare(MathUtil.abs(widths[0] - (Integer) barWidths.getItem(i)), error) < 0) {
                sourceStr.append("T");

            } else {
                if (Integer.compare((Integer) barWidthsTop.getItem(i), (Integer) barWidthsBottom.getItem(i)) > 0)
                    sourceStr.append("A");
                else
                    sourceStr.append("D");
            }
        }

        if ("".equals(StringUtils.trim(sourceStr.toString()))) {
            return null;
        }

        String text = sourceStr.toString();
        String[] checksumSymbol = new String[]{""};

        String scanResult = BinaryCodeDecoder.decode(text, false, decodeContext.checksum, checksumSymbol);
        String result = scanResult;
        checksumSymbol[0] = checksumSymbol[0];

        boolean invertedText = false;
        // A result failing isValidLength is retried with the flag true; any non-null retry sets
        // invertedText even if its length is not valid, and the final check below then rejects it.
        if (!BinaryCodeDecoder.isValidLength(result)) {
            scanResult = BinaryCodeDecoder.decode(text, true, decodeContext.checksum, checksumSymbol);
            result = scanResult;
            checksumSymbol[0] = checksumSymbol[0];

            if (result != null) {
                invertedText = true;
            }
        }

        // Only a null result leads to the A/D swap. text becomes the swapped string, which
        // computeBoundingBox reads only for F positions, and the swap leaves F and T in place.
        if (result == null) {
            BitStringBuilder inverts = new BitStringBuilder(text);

            for (int i = 0; i < inverts.length(); i++) {
                if (Character.compare(inverts.charAt(i), 'A') == 0) {
                    inverts.setCharAt(i, 'D');

                } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                    inverts.setCharAt(i, 'A');
                }
            }

            text = inverts.toString();

            scanResult = BinaryCodeDecoder.decode(text, false, decodeContext.checksum, checksumSymbol);
            result = scanResult;
            checksumSymbol[0] = checksumSymbol[0];

            if (!BinaryCodeDecoder.isValidLength(result)) {
                scanResult = BinaryCodeDecoder.decode(text, true, decodeContext.checksum, checksumSymbol);
                result = scanResult;
                checksumSymbol[0] = checksumSymbol[0];

                if (result != null) {
                    invertedText = true;
                }
            }
        }

        if (result == null || "".equals(StringUtils.trim(result))) {
            return null;
        }

        String resultText = null;

        // Final gate: whatever reading was kept must pass isValidLength.
        if (BinaryCodeDecoder.isValidLength(result)) {
            resultText = result;

        } else {
            return null;
        }

        Rectangle2 region = computeBoundingBox(text, a1, a2, whiteRunStartPoints, image, scanDirection);

        if (Integer.compare(region.getWidth(), 0) == 0) {
            return null;
        }

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(DecodeType.ONE_CODE, resultText);
        decodeResult.checksumValue = checksumSymbol[0];
        decodeResult.enabled = invertedText;
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));
        return decodeResult;
    }

    /**
     * Same measuring and classification as decodeOneCode, but accepts 37, 52 or 67 bars and
     * decodes with TripletCodeDecoder, which receives the whole context. A result counts only if
     * hasDigitPrefix accepts it.
     */
    private static FlaggedDecodeResult decodeAustraliaPost(PointList whiteRunStartPoints, int splitIdx, int lineIntensity, ByteBitmap2 image, DecodeContext decodeContext, int scanDirection) {
        IntList barWidths = new IntList();
        IntList barWidthsTop = new IntList();

        IntList barWidthsBottom = new IntList();

        PointList a1 = new PointList();
        PointList a2 = new PointList();

        for (int i = 0; i < whiteRunStartPoints.size() && i < splitIdx; i += 2) {
            IntPoint pntA1 = new IntPoint();
            IntPoint pntA2 = new IntPoint();

            if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
                pntA1 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceVertical(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);

            } else {
                pntA1 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), -1, image, lineIntensity);
                pntA2 = GeometryUtil.traceHorizontal(whiteRunStartPoints.getItem(i), 1, image, lineIntensity);
            }

            a1.containsPoint(pntA1.copy());
            a2.containsPoint(pntA2.copy());

            int barWidthTop = (int) (GeometryUtil.distance(pntA1, whiteRunStartPoints.getItem(i)) + 0.5 + 1.0);
            int barWidthBottom = (int) (GeometryUtil.distance(pntA2, whiteRunStartPoints.getItem(i)) + 0.5);

            int barWidth = barWidthTop + barWidthBottom;
            barWidths.addItem(barWidth);

            barWidthsTop.addItem(barWidthTop);
            barWidthsBottom.addItem(barWidthBottom);
        }

        // Any other bar count rejects the line.
        if (Integer.compare(barWidths.size(), 67) != 0 && Integer.compare(barWidths.size(), 37) != 0 && Integer.compare(barWidths.size(), 52) != 0) {
            return null;
        }

        Integer[] widths = estimateBarWidths(barWidths);
        if (widths == null) {
            return null;
        }

        BitStringBuilder sourceStr = new BitStringBuilder();
        int error = widths[0] / 2;
        for (int i = 0; i < barWidths.size(); i++) {
            if (Integer.compare(MathUtil.abs(widths[2] - (Integer) barWidths.getItem(i)), error) < 0) {
                sourceStr.append("F");

            } else if (Integer.compare(MathUtil.abs(widths[0] - (Integer) barWidths.getItem(i)), error) < 0) {
                sourceStr.append("T");

            } else {
                if (Integer.compare((Integer) barWidthsTop.getItem(i), (Integer) barWidthsBottom.getItem(i)) > 0)
                    sourceStr.append("A");
                else
                    sourceStr.append("D");
            }
        }

        String text = sourceStr.toString();

        String[] checksumSymbol = new String[]{""};
        boolean invertedText = false;
        String scanResult = TripletCodeDecoder.decode(text, false, decodeContext, checksumSymbol);
        String result = scanResult;
        checksumSymbol[0] = checksumSymbol[0];

        // A result without the prefix is retried with the flag true; a non-null retry sets
        // invertedText.
        if (!TripletCodeDecoder.hasDigitPrefix(result)) {
            scanResult = TripletCodeDecoder.decode(text, true, decodeContext, checksumSymbol);
            result = scanResult;
            checksumSymbol[0] = checksumSymbol[0];

            if (result != null) {
                invertedText = true;
            }
        }

        if (result == null) {
            BitStringBuilder inverts = new BitStringBuilder(text);

            for (int i = 0; i < inverts.length(); i++) {
                if (Character.compare(inverts.charAt(i), 'A') == 0) {
                    inverts.setCharAt(i, 'D');

                } else if (Character.compare(inverts.charAt(i), 'D') == 0) {
                    inverts.setCharAt(i, 'A');
                }
            }

            text = inverts.toString();

            scanResult = TripletCodeDecoder.decode(text, false, decodeContext, checksumSymbol);
            result = scanResult;
            checksumSymbol[0] = checksumSymbol[0];

            // After the A/D swap the flagged retry happens only on a null result, not on a failed
            // prefix check as above.
            if (result == null) {
                scanResult = TripletCodeDecoder.decode(text, true, decodeContext, checksumSymbol);
                result = scanResult;
                checksumSymbol[0] = checksumSymbol[0];
                if (result != null) {
                    invertedText = true;
                }
            }
        }

        if (result == null || "".equals(StringUtils.trim(result))) {
            return null;
        }

        String resultText = null;

        if (TripletCodeDecoder.hasDigitPrefix(result)) {
            resultText = result;

        } else {
            return null;
        }

        Rectangle2 region = computeBoundingBox(text, a1, a2, whiteRunStartPoints, image, scanDirection);

        if (Integer.compare(region.getWidth(), 0) == 0) {
            return null;
        }

        FlaggedDecodeResult decodeResult = new FlaggedDecodeResult(DecodeType.AUSTRALIA_POST, resultText);
        decodeResult.checksumValue = checksumSymbol[0];
        decodeResult.enabled = invertedText;
        decodeResult.region = new Quadrangle(region.getLocation(), new IntPoint(region.getRight(), region.getTop()), new IntPoint(region.getRight(), region.getBottom()), new IntPoint(region.getLeft(), region.getBottom()));
        return decodeResult;
    }

    /**
     * Builds an axis-aligned box from the first F bar. Its traced ends give the size across the
     * line, and the distance from run start 0 to run start 2n - 1, for n bars, gives the size
     * along it. The origin is that bar's first end, projected when needed and clamped into the
     * image. Returns an empty rectangle when there is no F, which callers treat as failure.
     */
    private static Rectangle2 computeBoundingBox(String strFrameBin, PointList a1, PointList a2, PointList whiteRunStartPoints, ByteBitmap2 image, int scanDirection) {
        int firstFullIdx = -1;
        // Positions in the string match indexes into a1 and a2.
        for (int i = 0; i < strFrameBin.length(); i++) {
            if (Character.compare(strFrameBin.charAt(i), 'F') == 0) {
                firstFullIdx = i;
                break;
            }
        }

        if (Integer.compare(firstFullIdx, -1) == 0) {
            return new Rectangle2(0, 0, 0, 0);
        }

        IntPoint pnt = a1.getItem(firstFullIdx).copy();
        int barsLength = (int) (GeometryUtil.distance(pnt, a2.getItem(firstFullIdx).copy()) + 0.5);
        // Needs at least 2n run starts; for 65 bars it measures from start 0 to start 129.
        int barsHeight = (int) (GeometryUtil.distance(whiteRunStartPoints.getItem(0), whiteRunStartPoints.getItem(strFrameBin.length() * 2 - 1)) + 0.5);

        IntPoint crossX = a1.getItem(firstFullIdx).copy();

        // project the first full bar onto the line through the ends of the first bar
        if (Character.compare(strFrameBin.charAt(0), 'F') != 0 && (IntPoint.isNotEqual(a1.getItem(0), a2.getItem(0)))) {
            EdgeTracker cutEdf = new EdgeTracker(a1.getItem(0).copy(), a2.getItem(0).copy());
            cutEdf.projectPoint(pnt.copy()).copyTo(crossX);
        }

        // haxis1 bounds Y and haxis2 bounds X: in a 100 x 50 image a point (120, -3) is clamped to
        // (99, 0).
        double haxis1 = image.height - 1;
        double haxis2 = image.width - 1;
        if (Double.compare(crossX.getX(), 0) < 0) {
            crossX.setX(0);
        }
        if (Double.compare(crossX.getX(), haxis2) > 0) {
            crossX.setX((int) haxis2);
        }

        if (Double.compare(crossX.getY(), 0) < 0) {
            crossX.setY(0);
        }
        if (Double.compare(crossX.getY(), haxis1) > 0) {
            crossX.setY((int) haxis1);
        }

        // Column scans run the code vertically, so bar length is the box width; row scans swap the
        // two.
        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.TOP_TO_DOWN))) {
            return new Rectangle2(crossX.getX(), crossX.getY(), barsLength, barsHeight);

        } else {
            return new Rectangle2(crossX.getX(), crossX.getY(), barsHeight, barsLength);
        }
    }

    /**
     * Box for the two-level decoders: the along-line size is the distance from p1 to p2, and the
     * cross size is the traced length of the bar at p1 (at p2 for an unknown direction). The
     * origin is that bar's end on the -1 side. Row scans put the along-line size in width; column
     * scans put it in height.
     */
    private static Rectangle2 computeRegion(IntPoint p1, IntPoint p2, ByteBitmap2 sourceImage2, int scanDirection, int lineIntensity) {
        int height = 0;
        int width = 0;

        IntPoint pnt = new IntPoint();

        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
            pnt = GeometryUtil.traceVertical(p1, -1, sourceImage2, lineIntensity);
            IntPoint pntT = GeometryUtil.traceVertical(p1, 1, sourceImage2, lineIntensity);

            height = (int) (GeometryUtil.distance(pnt, pntT) + 0.5);
            width = (int) (GeometryUtil.distance(p1, p2) + 0.5);

        } else if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.TOP_TO_DOWN))) {
            pnt = GeometryUtil.traceHorizontal(p1, -1, sourceImage2, lineIntensity);

            IntPoint pntT = GeometryUtil.traceHorizontal(p1, 1, sourceImage2, lineIntensity);
            width = (int) (GeometryUtil.distance(pnt, pntT) + 0.5);

            height = (int) (GeometryUtil.distance(p1, p2) + 0.5);

        } else {
            pnt = GeometryUtil.traceHorizontal(p2, -1, sourceImage2, lineIntensity);

            IntPoint pntT = GeometryUtil.traceHorizontal(p2, 1, sourceImage2, lineIntensity);
            width = (int) (GeometryUtil.distance(pnt, pntT) + 0.5);

            height = (int) (GeometryUtil.distance(p1, p2) + 0.5);
        }

        return new Rectangle2(pnt.getX(), pnt.getY(), width, height);
    }

    /**
     * Length of the bar through pnt across the scan direction: vertical traces for row scans,
     * horizontal otherwise. The distance between the two ends is rounded to nearest, so ends 17.4
     * apart give 17.
     */
    private static int measureWidth(IntPoint pnt, ByteBitmap2 sourceImage2, int scanDirection, int lineIntensity) {
        int lineWidth = 0;

        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
            IntPoint toppoint = GeometryUtil.traceVertical(pnt, -1, sourceImage2, lineIntensity);
            IntPoint bottompoint = GeometryUtil.traceVertical(pnt, 1, sourceImage2, lineIntensity);
            lineWidth = (int) (GeometryUtil.distance(toppoint, bottompoint) + 0.5);

        } else {
            IntPoint toppoint = GeometryUtil.traceHorizontal(pnt, -1, sourceImage2, lineIntensity);

            IntPoint bottompoint = GeometryUtil.traceHorizontal(pnt, 1, sourceImage2, lineIntensity);
            lineWidth = (int) (GeometryUtil.distance(toppoint, bottompoint) + 0.5);
        }

        return lineWidth;
    }

    /**
     * Same length as measureWidth, but also copies the two traced ends into pnt1[0] and pnt2[0];
     * decodePlanet passes one-element arrays holding fresh points and reads the ends back from
     * them.
     */
    private static int measureWithSpans(IntPoint pnt, ByteBitmap2 sourceImage2, int scanDirection, int lineIntensity, IntPoint[] pnt1, IntPoint[] pnt2) {
        int lineWidth = 0;

        if (Integer.valueOf(scanDirection).equals(Integer.valueOf(ScanDirection.LEFT_TO_RIGHT))) {
            IntPoint toppoint = GeometryUtil.traceVertical(pnt, -1, sourceImage2, lineIntensity);
            IntPoint bottompoint = GeometryUtil.traceVertical(pnt, 1, sourceImage2, lineIntensity);
            toppoint.copyTo(pnt1[0]);
            bottompoint.copyTo(pnt2[0]);

            lineWidth = (int) (GeometryUtil.distance(toppoint, bottompoint) + 0.5);

        } else {
            IntPoint toppoint = GeometryUtil.traceHorizontal(pnt, -1, sourceImage2, lineIntensity);

            IntPoint bottompoint = GeometryUtil.traceHorizontal(pnt, 1, sourceImage2, lineIntensity);
            toppoint.copyTo(pnt1[0]);
            bottompoint.copyTo(pnt2[0]);

            lineWidth = (int) (GeometryUtil.distance(toppoint, bottompoint) + 0.5);
        }

        return lineWidth;
    }

    /**
     * Reduces measured lengths to three typical sizes, returned sorted as [short, middle, long],
     * or null when they cannot be reduced to exactly three. Distinct lengths are clustered with a
     * gap rule scaled by their mean absolute pairwise difference. If more than three clusters
     * remain, the values around the two biggest gaps are kept and the closest pair is merged.
     */
    private static Integer[] estimateBarWidths(IntList widths) {
        // Counts per distinct length; only the keys are read later.
        ObjectMap<Integer, Integer> set = new ObjectMap<Integer, Integer>();
        int delta = 0;
        for (int i = 0; i < widths.size(); i++) {
            int summ_of_module = 0;

            if (!set.containsKey((Integer) widths.getItem(i))) {
                set.addEntry((Integer) widths.getItem(i), 1);

            } else {
                int val = set.getValue((Integer) widths.getItem(i));
                val++;
                set.removeKey((Integer) widths.getItem(i));
                set.addEntry((Integer) widths.getItem(i), val);
            }

            for (int j = 0; j < widths.size(); j++) {
                summ_of_module += MathUtil.abs((Integer) widths.getItem(i) - (Integer) widths.getItem(j));
            }
            // delta sums each item's truncated mean distance to all items, so med is the mean
            // absolute pairwise difference: lengths 4, 5, 9, 14 give per-item means 4, 3, 3, 6 and
            // med 4.
            delta += (int) (summ_of_module * 1.0 / widths.size());
        }
        int med = (int) (delta * 1.0 / widths.size());

        // The distinct lengths, sorted ascending just below.
        int[] sub_arr = new int[set.size()];
        int number = 0;
        Iterator iterator = set.getKeys().getIterator();
        while (iterator.hasNext()) {
            sub_arr[number] = (Integer) iterator.next();
            number++;
        }

        // merge neighbouring widths that differ by less than a third of the mean deviation
        Arrays.sort(sub_arr);
        IntList lst_barwidth = new IntList();
        for (int i = 0; i < sub_arr.length; ) {
            int count = 1;
            int val = sub_arr[i];

            // A key joins the current cluster while it is less than med / 3 above the previous key
            // (chaining, not measured from the cluster's first). Med 9 with keys 4, 5, 9, 14 gives
            // clusters {4, 5}, {9}, {14}, averaged and rounded to 5, 9, 14.
            while ((++i) < sub_arr.length && Integer.compare(sub_arr[i - 1] + med / 3, sub_arr[i]) > 0) {
                val += sub_arr[i];
                count++;
            }
            lst_barwidth.addItem((int) (val * 1.0 / count + 0.5));
        }

        IntList lst_barwidthNew = new IntList();
        // More than three clusters: 4, 9, 10, 16 have gaps 5, 1, 6. The values around the two
        // largest gaps (6 and 5) are taken, giving 4, 9, 10, 16 again; with four values, the
        // closest neighbours 9 and 10 merge to (int)(9.5 + 0.5) = 10, leaving 4, 10, 16.
        if (lst_barwidth.size() > 3) {
            int[] int_lst_barwidth = new int[lst_barwidth.size()];
            int[] difference = new int[lst_barwidth.size()];
            int[] difference_mn = new int[lst_barwidth.size()];

            lst_barwidth.copyTo(ArrayUtils.wrap(int_lst_barwidth), 0);

            Arrays.sort(int_lst_barwidth);
            // difference has one more slot than there are gaps; its last slot stays 0 and is
            // included in the sorted copy.
            for (int i = 0; i < int_lst_barwidth.length - 1; i++) {
                difference[i] = MathUtil.abs(int_lst_barwidth[i] - int_lst_barwidth[i + 1]);
                difference_mn[i] = difference[i];
            }

            Arrays.sort(difference_mn);
            for (int i = 0; i < difference.length - 1; i++) {
                if (Integer.compare(difference[i], difference_mn[difference_mn.length - 1]) == 0 || Integer.compare(difference[i], difference_mn[difference_mn.length - 2]) == 0) {
                    lst_barwidthNew.addItem(int_lst_barwidth[i]);
                    lst_barwidthNew.addItem(int_lst_barwidth[i + 1]);
                }
                if (Integer.compare(lst_barwidthNew.size(), 3) >= 0) {
                    break;
                }
            }

            lst_barwidth.clear();

            for (int i = 0; i < lst_barwidthNew.size(); i++) {
                int numb = (Integer) lst_barwidthNew.getItem(i);
                if (!lst_barwidth.containsItem(numb)) {
                    lst_barwidth.addItem(numb);
                }
            }
            if (Integer.compare(lst_barwidth.size(), 3) != 0) {
                Integer[] widthNew = new Integer[4];

                lst_barwidth.copyToArray(widthNew);
                ArrayUtils.sort(widthNew);
                int[] deltaBarWidth = new int[3];
                deltaBarWidth[0] = MathUtil.abs(widthNew[0] - widthNew[1]);
                deltaBarWidth[1] = MathUtil.abs(widthNew[1] - widthNew[2]);
                deltaBarWidth[2] = MathUtil.abs(widthNew[2] - widthNew[3]);

                Arrays.sort(deltaBarWidth);
                lst_barwidth.clear();

                if (Integer.compare(deltaBarWidth[0], MathUtil.abs(widthNew[0] - widthNew[1])) == 0) {
                    lst_barwidth.addItem(widthNew[2]);
                    lst_barwidth.addItem(widthNew[3]);
                    lst_barwidth.addItem((int) ((widthNew[1] + widthNew[0]) * 1.0 / 2.0 + 0.5));

                } else if (Integer.compare(deltaBarWidth[0], MathUtil.abs(widthNew[1] - widthNew[2])) == 0) {
                    lst_barwidth.addItem(widthNew[0]);
                    lst_barwidth.addItem(widthNew[3]);

                    lst_barwidth.addItem((int) ((widthNew[1] + widthNew[2]) * 1.0 / 2.0 + 0.5));
                } else if (Integer.compare(deltaBarWidth[0], MathUtil.abs(widthNew[2] - widthNew[3])) == 0) {
                    lst_barwidth.addItem(widthNew[0]);
                    lst_barwidth.addItem(widthNew[1]);

                    lst_barwidth.addItem((int) ((widthNew[2] + widthNew[3]) * 1.0 / 2.0 + 0.5));
                }
            }
        }

        // Exactly three sizes are required; fewer or more yield null.
        if (Integer.compare(lst_barwidth.size(), 3) < 0) {
            return null;
        }

        if (Integer.compare(lst_barwidth.size(), 3) > 0) {
            return null;
        }

        // Sorted ascending, so index 0 is the short size and index 2 the long one; every caller
        // relies on that order.
        Integer[] width = new Integer[3];

        lst_barwidth.copyToArray(width);
        ArrayUtils.sort(width);

        return width;
    }

    /**
     * 32 is the limit both for the run count and for the split index checked in decodeBetween.
     */
    private static boolean isShortSequence(IntList runs) {
        return Integer.compare(runs.size(), 32) < 0;
    }

    private static boolean isShortLength(int length) {
        return Integer.compare(length, 32) < 0;
    }

    /**
     * Walks the odd-indexed runs from 1 while each stays near the running mean of those accepted.
     * It returns the first odd index that breaks the pattern, or the first odd index at or past
     * size - 2; lists shorter than 32 give -1. The tolerance is 1.25 x half the larger of run and
     * mean: with mean 3.25, a run of 12 allows 7.5 but differs by 8.75, so the walk stops there.
     */
    private static int findSplitIndex(IntList runs) {
        if (isShortSequence(runs)) {
            return -1;
        }

        int sumOfWhite = 0;
        int i = 1;

        // The first comparison is runs[1] against itself, so it is always accepted.
        float meanA = (Integer) runs.getItem(i);
        for (int itemsCount = 0; Integer.compare(i, runs.size() - 2) < 0; i = i + 2) {
            float delta = MathUtil.max((Integer) runs.getItem(i), meanA) / 2.0f;

            if (MathUtil.abs((Integer) runs.getItem(i) - meanA) <= delta * 1.25) {
                sumOfWhite += (Integer) runs.getItem(i);
                itemsCount++;
                meanA = sumOfWhite * 1.0f / itemsCount;
            } else {
                break;
            }
        }

        return i;
    }

    /**
     * Counts how many same-colour runs, stepping by two from startIndex, stay regular. Returns 0
     * when runs.size() is below startIndex + 2 * minimalCount - 1; otherwise the count starts at 1
     * and can exceed minimalCount.
     */
    private static int countMatchingRuns(IntList runs, int startIndex, int minimalCount) {
        int maxIndex = startIndex + minimalCount * 2 - 1;
        if (Integer.compare(maxIndex, runs.size()) > 0) {
            return 0;
        }

        float meanA = (Integer) runs.getItem(startIndex);
        float alternateMeanA = (Integer) runs.getItem(startIndex);
        int count = 1;
        for (int i = startIndex; i + 2 < runs.size(); i = i + 2) {
            int a0 = (Integer) runs.getItem(i);
            int a1 = (Integer) runs.getItem(i + 1);
            int a2 = (Integer) runs.getItem(i + 2);
            // The walk stops when a run in the triple is more than three times its neighbour of
            // the other colour, or the neighbour more than three times it: runs 4, 13, 4 stop it.
            if (a0 * 3 < a1 || a0 > a1 * 3 || a2 * 3 < a1 || a2 > a1 * 3) {
                break;
            }

            float rateA = MathUtil.min(a0, a2) / 2.0f;
            float rateB = alternateMeanA / 2.0f;
            float rate = MathUtil.max(rateA, rateB);

            // The next same-colour run must be within the larger of half the smaller pair member
            // and half the running mean. Runs 4, 4, 5, 4, 4: 5 is within 2 of 4, then 4 is within
            // 2.25 of 5 (mean 4.5), giving count 3.
            if (MathUtil.abs(a0 - a2) <= rate) {
                count++;
                meanA += a2;
                alternateMeanA = meanA / count;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * Scores how evenly run starts are spaced, as 100 x (1 - total absolute deviation of the
     * two-apart spacings / their sum). Fewer than 3 coordinates, or a non-positive sum, gives 0.
     * Coordinates 0, 5, 10, 15, 22 give spacings 10 and 12, mean 11 and deviation 2, so 100 x (1 -
     * 2/22) is about 90.9.
     */
    private static float computeConfidence(IntList intervals) {
        if (Integer.compare(intervals.size(), 3) < 0) {
            return 0;
        }

        IntList k = new IntList();

        // Stepping by 2 compares starts of same-colour runs, i.e. the pitch from bar to bar.
        for (int i = 2; i < intervals.size(); i = i + 2) {
            k.addItem((Integer) intervals.getItem(i) - (Integer) intervals.getItem(i - 2));
        }

        if (Integer.compare(k.size(), 2) > 0) {
            k.countOf(0);
            k.countOf(k.size() - 1);
        }
        int sum = (int) k.sum();

        // A non-positive total, e.g. coordinates that do not increase along the line, gives 0.
        if (Integer.compare(sum, 0) <= 0) {
            return 0.0f;
        }
        float meaning = (float) sum / k.size();
        ObjectList<Float> varianse = new ObjectList<Float>();
        for (int i = 0; i < k.size(); i++) {
            // The square root of a square is the absolute deviation from the mean spacing.
            varianse.addItem((float) MathUtil.sqrt((float) MathUtil.pow((Integer) k.getItem(i) - meaning, 2.0d)));
        }

        float result = (1.0f - FloatStatistics.sum(varianse) / sum) * 100.0f;
        return result;
    }

    /**
     * Direction constants passed around as plain ints; decodePlanet compares against the literals
     * 0 and 1, so renumbering these would change its branches.
     */
    private static final class ScanDirection extends EnumBase {
        public static final int LEFT_TO_RIGHT = 0;
        public static final int TOP_TO_DOWN = 1;

        static {
            register(new EnumEntry(ScanDirection.class, Integer.class) {
                {
                    this.addConstant("Left2Right", ScanDirection.LEFT_TO_RIGHT);
                    this.addConstant("Top2Down", ScanDirection.TOP_TO_DOWN);
                }
            });
        }
    }

    /**
     * Result of extractCandidate: the F/T/A/D string and two lists of bar ends, one entry per
     * character, which computeBoundingBox indexes by character position.
     */
    private static class DecodeCandidate {
        private String text;
        private PointList points;
        private PointList sidePoints;

        public DecodeCandidate(String text, PointList points, PointList sidePoints) {
            this.text = text;
            this.points = points;
            this.sidePoints = sidePoints;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String value) {
            this.text = value;
        }

        public PointList getPoints() {
            return points;
        }

        public void setPoints(PointList value) {
            this.points = value;
        }

        public PointList getSidePoints() {
            return sidePoints;
        }

        public void setSidePoints(PointList value) {
            this.sidePoints = value;
        }
    }
}
