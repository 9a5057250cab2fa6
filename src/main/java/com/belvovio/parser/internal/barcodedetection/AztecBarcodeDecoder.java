/*
 * Finds Aztec symbols in a grayscale bitmap and decodes them to text. decode gets candidate points
 * from a region detector and hands them to decodeCandidates, which decodeRegions and subclasses
 * also use. For each candidate, detectSymbols calls locateSymbol to grow and tighten a box around
 * the point, then runs four sampling stages that each return bit matrices. decodeCandidates
 * removes duplicate matrices, decodes each symbol and records its type, corners, score and scale.
 * The image, the fixed threshold and the abort check are shared by every step, and checkAbort is
 * called between steps so a long search can be stopped.
 */
package com.belvovio.parser.internal.barcodedetection;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.aztec.AztecCandidate;
import com.belvovio.parser.internal.aztec.AztecCode;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.aztec.AztecDataExtractor;
import com.belvovio.parser.internal.aztec.AztecGeometry;
import com.belvovio.parser.internal.aztec.DecodeResult;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.decoding.AztecDecoder;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.decoding.DecodeInput;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.eed.RegionDetector;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.BlockDetector;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.ContourTracer;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.DetectionParams;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.GridDetector;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.ProjectionDetector;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection.Stage;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

public class AztecBarcodeDecoder
{
    protected ByteBitmap2 image;

    /**
     * Gray level that splits dark from light pixels. The constructor fixes it at 128, and every
     * detector, stage and sampler gets it.
     */
    protected final int threshold;

    /**
     * Polled through checkAbort(true) before each costly step, including once per candidate and
     * once per symbol.
     */
    protected AbortCheck progress;

    /**
     * Set of wanted types. Only the two HIBC checks consult it, and plain AZTEC results are
     * produced either way.
     */
    protected BaseDecodeType decodeTypes;

    public AztecBarcodeDecoder(ByteBitmap2 image, AbortCheck abortCheck, BaseDecodeType decodeTypes)
    {
        this.image = image;
        this.threshold = 128;
        this.progress = abortCheck;
        this.decodeTypes = decodeTypes;
    }

    /**
     * Returns a new empty list when the detector finds no regions, so callers never receive null.
     */
    public List<DecodeResult> decode(DecodeInput input)
    {
        final List<AztecCandidate> regions = new RegionDetector(image, threshold, progress).detect(input);
        if (regions.size() == 0)
            return new ArrayList<DecodeResult>();

        progress.checkAbort(true);

        return decodeCandidates(regions);
    }

    /**
     * Entry point for callers that already hold candidates. It skips region detection but uses the
     * same per-candidate decoding.
     */
    public List<DecodeResult> decodeRegions(java.util.List<AztecCandidate> regions)
    {
        if (regions.size() == 0)
            return new ArrayList<DecodeResult>();

        return decodeCandidates(regions);
    }

    /**
     * Final, so the fast subclass and both entry points share one decoding path. Results keep the
     * order of regions and, within a region, the order of its unique symbols.
     */
    protected final List<DecodeResult> decodeCandidates(java.util.List<AztecCandidate> regions)
    {
        List<DecodeResult> results = new ArrayList<DecodeResult>();
        for (AztecCandidate region : regions)
        {
            progress.checkAbort(true);

            // A candidate marked by an earlier successful decode is skipped, so the same object
            // listed twice is decoded once.
            if (region.isMarked())
                continue;

            List<AztecCode> symbols = detectSymbols(region);
            java.util.List<AztecCode> uniqueSymbols = new ArrayList<AztecCode>();
            // Keeps a symbol only if no kept symbol has an equal matrix and the same type. The
            // four stages often sample the same grid, and without this step one code would be
            // reported several times.
            for (int i = 0; i < symbols.size(); i++)
            {
                boolean isUnique = true;
                for (AztecCode entry : uniqueSymbols)
                    if (symbols.get(i) != null && symbols.get(i).getMatrix().isEqualTo(entry.getMatrix()) && symbols.get(i).getType() == entry.getType())
                    {
                        isUnique = false;
                        break;
                    }
                if (isUnique)
                    uniqueSymbols.add(symbols.get(i));
            }

            if (uniqueSymbols.size() == 0)
                continue;

            for (AztecCode symbol : uniqueSymbols)
            {
                progress.checkAbort(true);

                // A RuntimeException from extraction, decoding or the checksum tests is swallowed.
                // The failing symbol gives no result and the loop goes on to the next one.
                try
                {
                    String decodedText = "";
                    // Rune symbols carry only their format value, which is formatted as a number.
                    // Every other symbol goes through bit extraction and the Aztec text decoder.
                    if (symbol.isRune())
                        decodedText = IntFormatter.format(symbol.getFormatInfo());
                    else
                        decodedText = AztecDecoder.decode(AztecDataExtractor.extract(symbol));

                    // Null or whitespace-only text produces no result and leaves the region
                    // unmarked, so later symbols of the same region still get a chance.
                    if (decodedText != null && !"".equals(StringUtils.trim(decodedText)))
                    {
                        DecodeResult decodeResult = null;

                        // LIC check: the generator gets every character except the last, and the
                        // first character it returns must equal that last character.
                        if (decodeTypes.containsAny(DecodeType.HIBC_AZTEC_LIC))
                        {
                            String lastSymbol = new HibcLicGenerator(StringUtils.substring(decodedText, 0, decodedText.length() - 1))
                                    .generate();
                            char sym = decodedText.charAt(decodedText.length() - 1);
                            if (lastSymbol != null && (lastSymbol.charAt(0) == sym) && StringUtils.startsWith(decodedText, ""))
                                decodeResult = new DecodeResult(DecodeType.HIBC_AZTEC_LIC, decodedText);
                        }

                        // PAS check, run after LIC. When the start and end tests pass, 7 leading
                        // characters are skipped and the length shrinks by 9 before the check
                        // character is computed. At least 4 characters must remain. If both checks
                        // pass, the PAS result replaces the LIC one.
                        if (decodeTypes.containsAny(DecodeType.HIBC_AZTEC_PAS))
                        {
                            int shift = 0;
                            int txLen = decodedText.length();
                            if (StringUtils.startsWith(decodedText, "") && StringUtils.endsWith(decodedText, ""))
                            {
                                shift += 7;
                                txLen -= 9;
                            }
                            String lastSymbol = new HibcLicGenerator(StringUtils.substring(decodedText, shift, txLen - 1)).generate();
                            char sym = decodedText.charAt(shift + txLen - 1);
                            if (txLen >= 4 && lastSymbol != null && (lastSymbol.charAt(0) == sym) && "".equals(StringUtils.substring(decodedText, shift,
                                    2)))
                                decodeResult = new DecodeResult(DecodeType.HIBC_AZTEC_PAS, decodedText);
                        }

                        // Fallback when neither HIBC check applied or passed, so every decoded
                        // text yields exactly one result.
                        if (decodeResult == null)
                            decodeResult = new DecodeResult(DecodeType.AZTEC, decodedText);

                        // Corners are reordered by the symbol's rotation. The score is the line
                        // angle of those ordered corners, and the scale is the symbol's ratio.
                        decodeResult.point = orientCorners(symbol.getResultPoints(), symbol.getRotation());
                        decodeResult.score = BarcodeGeometry.lineAngle(decodeResult.point);
                        decodeResult.scale = symbol.getRatio();
                        results.add(decodeResult);
                        // Marking comes after the result is added, so a region with several
                        // distinct valid symbols can still report each of them in this pass.
                        region.setMarked(true);
                    }
                }
                catch (RuntimeException e)
                {
                }
            }
        }

        return results;
    }

    /**
     * Snaps angle to the nearest of 0, 90, 180 and 270 by smallest absolute difference, keeping
     * the earlier value on a tie. It then rotates the corner order so the first corner matches
     * that orientation. Example: angle 100 gives differences 100, 10, 80 and 170, so rot is 90 and
     * the result starts at topRight, going round through bottomRight, bottomLeft and topLeft.
     */
    private Quadrangle orientCorners(Quadrilateral quad, float angle)
    {
        int[] quadRot = new int[]{0, 90, 180, 270};
        int rot = quadRot[0];
        float delta = MathUtil.abs(quadRot[0] - angle);
        for (int dir = 0; dir < quadRot.length; dir++)
        {
            float r = MathUtil.abs(quadRot[dir] - angle);
            if (r < delta)
            {
                delta = r;
                rot = quadRot[dir];
            }
        }

        switch (rot)
        {
            case 0:
                return new Quadrangle(quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft);
            case 90:
                return new Quadrangle(quad.topRight, quad.bottomRight, quad.bottomLeft, quad.topLeft);
            case 180:
                return new Quadrangle(quad.bottomRight, quad.bottomLeft, quad.topLeft, quad.topRight);
            case 270:
                return new Quadrangle(quad.bottomLeft, quad.topLeft, quad.topRight, quad.bottomRight);
        }

        // Never reached while rot comes from quadRot. It repeats the 0-degree order.
        return new Quadrangle(quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft);
    }

    /**
     * Returns an empty list when locateSymbol finds no closed frame. Otherwise it collects
     * matrices from all four stages before building any AztecCode.
     */
    private List<AztecCode> detectSymbols(AztecCandidate candidate)
    {
        List<AztecCode> results = new ArrayList<AztecCode>();

        DetectionParams detectionParams = locateSymbol(candidate);
        if (detectionParams == null)
            return results;

        Quadrilateral start = detectionParams.getStartPoint();
        List<BitMatrix> symbols = new ArrayList<BitMatrix>();
        float maxDeformation = 0;

        progress.checkAbort(true);

        // The stages run in a fixed order on the same DetectionParams, and their outputs are
        // concatenated, duplicates included. Only BlockDetector also gets the candidate rank.
        List<Stage> stages = new ArrayList<Stage>();
        stages.add(new ContourTracer(image, threshold));
        stages.add(new ProjectionDetector(image, threshold));
        stages.add(new GridDetector(image, threshold));
        stages.add(new BlockDetector(image, threshold, candidate.getRank()));
        for (Stage processor : stages)
        {
            progress.checkAbort(true);

            List<BitMatrix> processingResult = processor.process(detectionParams, progress);

            // maxDeformation keeps the largest value reported by any stage. It is then given to
            // every AztecCode built below, not only to the matrices of that stage.
            if (maxDeformation < processor.getValue())
                maxDeformation = processor.getValue();
            for (BitMatrix entry : processingResult)
                symbols.add(entry);
        }

        progress.checkAbort(true);

        for (BitMatrix symbol : symbols)
        {
            if (symbol == null)
                continue;
            // A matrix the AztecCode constructor rejects with a RuntimeException is dropped
            // without stopping the others.
            try
            {
                results.add(new AztecCode((symbol), candidate.getRank(), start, maxDeformation));
            }
            catch (RuntimeException e)
            {
            }
        }

        return results;
    }

    /**
     * Estimates a module density, grows a square frame outward from the candidate point until the
     * same-colored closed border is seen three times, then balances and tightens the box using
     * traced edges and run counts. Returns null when no border appears within columns * 151
     * pixels.
     */
    private DetectionParams locateSymbol(AztecCandidate candidate)
    {
        final int SEARCH_RANGE = 151;
        final int SEARCH_MIN_COUNT = 2;

        float scale = AztecGeometry.estimateDensity(candidate.getPoint().copy(), image, threshold);
        int columns = TypeUtils.clamp(scale, 13);
        int rows = TypeUtils.clamp(scale + 1 / 2d, 14);
        // rows is used only to bump columns by one when it comes out larger.
        if (rows > columns)
            columns = columns + 1;

        // closedEnd first holds the starting half-size, columns * 6 for rank 0 and columns * 8
        // otherwise, and is then reused as the upper bound. Example: columns 13 at rank 0 starts
        // limit at 78 and gives up past 1963.
        int closedLimit = candidate.getRank() == 0 ? 6 : 8;

        int closedCount = 0;
        int closedColor = -1;
        IntPoint center = candidate.getPoint().copy();
        int closedEnd = columns * closedLimit;
        int limit = closedEnd;
        int ret = limit;
        closedEnd = columns * SEARCH_RANGE;

        while (true)
        {
            progress.checkAbort(true);

            IntPoint topLeft = new IntPoint(center.getX() - limit, center.getY() - limit);
            IntPoint topRight = new IntPoint(center.getX() + limit, center.getY() - limit);
            IntPoint bottomRight = new IntPoint(center.getX() + limit, center.getY() + limit);
            IntPoint bottomLeft = new IntPoint(center.getX() - limit, center.getY() + limit);

            if (limit > closedEnd)
            {
                limit = -1;
                break;
            }

            // A corner coordinate of exactly zero stops the growth and keeps the current limit as
            // the result.
            if (topLeft.getX() == 0 || topLeft.getY() == 0 || topRight.getX() == 0 || topRight.getY() == 0 ||
                    bottomRight.getX() == 0 || bottomRight.getY() == 0 || bottomLeft.getX() == 0 || bottomLeft.getY() == 0)
            {
                ret = limit;

                break;
            }

            Rectangle2 bounds = new Rectangle2(0, 0, image.width, image.height);

            // An edge counts as closed when sampling along it gives at most SEARCH_MIN_COUNT (2)
            // entries. The bottom edge is not sampled.
            boolean top = AztecGeometry.sampleGrid(topLeft, topRight, threshold, image).size() <= SEARCH_MIN_COUNT;
            boolean right = AztecGeometry.sampleGrid(topRight, bottomRight, threshold, image).size() <= SEARCH_MIN_COUNT;
            boolean left = AztecGeometry.sampleGrid(bottomLeft, topLeft, threshold, image).size() <= SEARCH_MIN_COUNT;

            if (top && right && left) //full frame
            {
                // Frame color is taken from the top-left pixel: 0 when darker than threshold, else
                // 255. ret is updated only when this color differs from the last closed frame's
                // color. A run is broken by a non-closed frame (count back to 0), but ret is not
                // reset. Example: light frames at 90, 91 and 92 give ret 90, and the loop stops at
                // 92 with ret 88.
                int color = (image.getPixelSafe(topLeft) & 0xFF) < threshold ? 0 : 255;
                if (closedColor != color)
                {
                    closedColor = color;
                    closedCount = 1;
                    ret = limit;
                }
                else
                    closedCount++;
            }
            else
                closedCount = 0;

            if (closedCount == 3)
            {
                ret = ret - 2; //shift up more
                break;
            }

            limit++;
        }

        if (limit == -1)
            return null;

        // zone is the square of half-size ret, clipped to the image, and is stored as the end
        // point.
        Quadrilateral zone = new Quadrilateral();
        limit = ret;
        zone.topLeft = new IntPoint(Math.max(0, center.getX() - limit), Math.max(0, center.getY() - limit));
        zone.bottomLeft = new IntPoint(Math.max(0, center.getX() - limit), Math.min(image.height - 1, center.getY() + limit));
        zone.topRight = new IntPoint(Math.min(image.width - 1, center.getX() + limit), Math.max(0, center.getY() - limit));
        zone.bottomRight = new IntPoint(Math.min(image.width - 1, center.getX() + limit), Math.min(image.height - 1, center.getY() + limit));

        int l_up = limit;
        int l_right = limit;
        int l_bottom = limit;
        int l_left = limit;

        {
            IntPoint result, result1;

            // The comparison treats result as the horizontal edge point to the left of the
            // candidate and result1 as the one to the right. The box is shifted toward the longer
            // side by the difference in distances. The opposite edge column loses one pixel when
            // sampling it without a threshold gives exactly one entry.
            result = AztecGeometry.traceEdge(candidate.getPoint().copy(), 0, image, threshold).copy();
            result1 = AztecGeometry.traceEdge(candidate.getPoint().copy(), 2, image, threshold).copy();


            if ((result1.getX() - candidate.getPoint().getX()) > (candidate.getPoint().getX() - result.getX()))
            {
                IntPoint upLeft = new IntPoint(center.getX() - l_left, center.getY() - l_up);
                IntPoint upRight = new IntPoint(center.getX() - l_left, center.getY() + l_bottom);

                int p = AztecGeometry.sampleGrid(upLeft, upRight, -1, image).size();
                if (p == 1)
                    l_left--;

                l_right += (result1.getX() - candidate.getPoint().getX()) - (candidate.getPoint().getX() - result.getX());
            }
            else
            {
                IntPoint upLeft = new IntPoint(center.getX() + l_right, center.getY() - l_up);
                IntPoint upRight = new IntPoint(center.getX() + l_right, center.getY() + l_bottom);

                int p = AztecGeometry.sampleGrid(upLeft, upRight, -1, image).size();
                if (p == 1)
                    l_right--;

                l_left += (result1.getX() - candidate.getPoint().getX()) - (candidate.getPoint().getX() - result.getX());
            }

            // Same balancing on the vertical axis, using directions 1 and 3 and comparing Y
            // distances.
            result = AztecGeometry.traceEdge(candidate.getPoint().copy(), 1, image, threshold).copy();
            result1 = AztecGeometry.traceEdge(candidate.getPoint().copy(), 3, image, threshold).copy();


            if ((result1.getY() - candidate.getPoint().getY()) > (candidate.getPoint().getY() - result.getY()))
            {
                IntPoint upLeft = new IntPoint(center.getX() - l_left, center.getY() + l_bottom);
                IntPoint upRight = new IntPoint(center.getX() + l_right, center.getY() + l_bottom);

                int p = AztecGeometry.sampleGrid(upLeft, upRight, -1, image).size();
                if (p == 1)
                    l_bottom--;

                l_bottom += (result1.getY() - candidate.getPoint().getY()) - (candidate.getPoint().getY() - result.getY());
            }
            else
            {
                IntPoint upLeft = new IntPoint(center.getX() - l_left, center.getY() - l_up);
                IntPoint upRight = new IntPoint(center.getX() + l_right, center.getY() - l_up);

                int p = AztecGeometry.sampleGrid(upLeft, upRight, -1, image).size();
                if (p == 1)
                    l_up--;

                l_up += (result1.getY() - candidate.getPoint().getY()) - (candidate.getPoint().getY() - result.getY());
            }

        }

        Quadrilateral startPoint = new Quadrilateral();
        startPoint.topLeft = new IntPoint(center.getX() - l_left, center.getY() - l_up);
        startPoint.bottomLeft = new IntPoint(center.getX() - l_left, center.getY() + l_bottom);
        startPoint.topRight = new IntPoint(center.getX() + l_right, center.getY() - l_up);
        startPoint.bottomRight = new IntPoint(center.getX() + l_right, center.getY() + l_bottom);

        // Repeats while the left, right or top edge moved. Each edge slides inward until its line
        // samples at least two entries, then left and right widen by one pixel. The bottom moves
        // up from a derived start but never sets isChanged.
        boolean isChanged = true;
        while (isChanged)
        {
            isChanged = false;

            while (startPoint.topLeft.getX() < image.width)
            {
                int count = AztecGeometry.sampleGrid(startPoint.topLeft, startPoint.bottomLeft.copy(), threshold, image).size();
                if (count >= 2)
                    break;
                startPoint.topLeft.setX(startPoint.topLeft.getX() + 1);
                startPoint.bottomLeft.setX(startPoint.bottomLeft.getX() + 1);
                isChanged = true;
            }

            while (startPoint.topRight.getX() > 0)
            {
                int count = AztecGeometry.sampleGrid(startPoint.topRight, startPoint.bottomRight, threshold, image).size();
                if (count >= 2)
                    break;
                startPoint.topRight.setX(startPoint.topRight.getX() - 1);
                startPoint.bottomRight.setX(startPoint.bottomRight.getX() - 1);
                isChanged = true;
            }

            startPoint.topLeft.setX(startPoint.topLeft.getX() - 1);
            startPoint.bottomLeft.setX(startPoint.bottomLeft.getX() - 1);
            startPoint.topRight.setX(startPoint.topRight.getX() + 1);
            startPoint.bottomRight.setX(startPoint.bottomRight.getX() + 1);

            while (startPoint.topLeft.getY() < image.height)
            {
                int count = AztecGeometry.sampleGrid(startPoint.topLeft, startPoint.topRight, threshold, image).size();
                if (count >= 2)
                    break;
                startPoint.topLeft.setY(startPoint.topLeft.getY() + 1);
                startPoint.topRight.setY(startPoint.topRight.getY() + 1);
                isChanged = true;
            }

            // _l adds the left, right and top distances from the center, so _r is their average.
            // Example: 40, 44 and 36 give 120 / 3 = 40, and the bottom restarts at center.y + 41.
            int _l = center.getX() - startPoint.topLeft.getX() +
                    startPoint.topRight.getX() - center.getX() +
                    center.getY() - startPoint.topLeft.getY();
            int _r = _l / 3;
            startPoint.bottomLeft.setY(center.getY() + _r + 1);
            startPoint.bottomRight.setY(center.getY() + _r + 1);

            while (startPoint.bottomLeft.getY() > 0)
            {
                int count = AztecGeometry.sampleGrid(startPoint.bottomLeft, startPoint.bottomRight, threshold, image).size();
                if (count >= 2)
                    break;
                startPoint.bottomLeft.setY(startPoint.bottomLeft.getY() - 1);
                startPoint.bottomRight.setY(startPoint.bottomRight.getY() - 1);
            }

            // Undoes the one-pixel widening before the next pass or before the box is returned.
            startPoint.topLeft.setX(startPoint.topLeft.getX() + 1);
            startPoint.bottomLeft.setX(startPoint.bottomLeft.getX() + 1);
            startPoint.topRight.setX(startPoint.topRight.getX() - 1);
            startPoint.bottomRight.setX(startPoint.bottomRight.getX() - 1);

        }

        // Packs the density estimate, the last closed-frame color, the column estimate, the
        // tightened start box and the clipped zone for the detection stages.
        DetectionParams params = new DetectionParams();
        params.setScale(scale);
        params.setColumnCount(closedColor);
        params.setRowCount(columns);
        params.setStartPoint(startPoint);
        params.setEndPoint(zone);

        return params;
    }
}
