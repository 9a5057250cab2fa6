/*
 * Finds and decodes dot-grid barcodes in a grayscale bitmap. decode binarizes the image, groups
 * repeated shapes into regions and hands them to RegionScanner, which binarizes each region again
 * and runs a CandidateSearch over the dot candidates found there. Each candidate is fitted to a
 * polygon, turned into quadrangles, warped into an upright grid and sampled along chessboard point
 * sets into a bit string. That string is split into two mask bits and 9-bit patterns, mapped to
 * codewords, Reed-Solomon corrected over a prime field, unmasked and decoded by SegmentMode. Both
 * parallel classes gather per-slice results and merge them into shared lists under a lock.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.Dictionary;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.GenericList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.CheckedBarcodeResult;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.decoderesults.DecodedBarcode;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.fields.PrimeFields;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp.PerspectiveMatrix;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.barcode.ElementRule;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.patterns.ZebraPatternTable;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.reedsolomon.ErrorCorrector;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.reedsolomon.PrimeField;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.tuples.Pair;

import java.util.Iterator;

class BarcodeDecoder {

    /**
     * Runs in two guarded phases. If locating regions throws a RuntimeException, an empty list is
     * returned at once. If scanning throws, results still holds the empty list created above,
     * because the assignment only happens when collectResults returns.
     */
    public static GenericList<BarcodeResult> decode(ByteBitmap2 image, ScanOptions options) {
        GenericList<BarcodeResult> results = new GenericList<BarcodeResult>();
        GenericList<Pair<Polygon, GenericList<BoundsState>>> searchRegions = new GenericList<Pair<Polygon, GenericList<BoundsState>>>();
        try {
            // Global Otsu binarization, used only to find the repeated shapes that become search
            // regions; each region is binarized again later at its own level.
            ByteBitmap2 binaryImage = Thresholding.binarizeOtsu(image);

            options.reader.checkAbort(true);

            // Each pair is a region polygon plus the bounds hints that travel with it into
            // MarkerLocator and QuadDetector.
            searchRegions = RepeatedShapeFinder.findRepeatedShapes(image, binaryImage, options.reader);

        } catch (RuntimeException ex) {
            return results;
        }
        try
        {
            results = new RegionScanner(image, searchRegions, options).collectResults();
        } catch (RuntimeException excep) {
            // a failed scan yields no results
        }

        return results;

    }


    /**
     * Finalizes decoded barcodes: fills geometry, tags GS1 DotCode when the text parses as GS1 element strings, skips nulls.
     */
    private static GenericList<BarcodeResult> finalizeCodes(GenericList<CheckedBarcodeResult> candidates,
                                                            Quadrangle quad,
                                                            ScanOptions options) {
        GenericList<BarcodeResult> results = new GenericList<BarcodeResult>();
        for (int i = 0; i < candidates.size(); i++) {
            // The list holds CheckedBarcodeResult values and they are added to a BarcodeResult
            // list, so the loop relies on that subtype chain; null entries are dropped rather than
            // kept as gaps.
            DecodedBarcode candidate = candidates.get(i);
            if (null == candidate) continue;

            // Every code decoded from one quadrangle gets the same bounds object, and its angle is
            // derived from that quadrangle, so callers must pass the quad in image coordinates.
            candidate.bounds = quad;
            candidate.angle = BarcodeGeometry.lineAngle(candidate.bounds);
            candidate.confidence = 100f;

            // The GS1 rewrite is attempted only when the requested decode types include GS1
            // DotCode; otherwise the text is left exactly as decoded.
            if (options.decodeType.containsAny(DecodeType.GS_1_DOT_CODE)) {
                Pair<String, Boolean> hasFnc1 = parseFnc1(candidate.text);
                // The text and type change only when parseFnc1 reports a full GS1 parse; a partial
                // parse keeps the raw text.
                if ((Boolean) hasFnc1.second) {
                    candidate.type = DecodeType.GS_1_DOT_CODE;
                    candidate.text = (String) hasFnc1.first;
                }
            }

            results.add(candidate);
        }
        return results;
    }

    /**
     * Decodes one quadrangle: it scales the quad by the dot radius, warps and binarizes that area
     * into an upright grid, gathers chessboard point sets for it and decodes every set. Results
     * from all sets are concatenated rather than stopping at the first success, and a null from
     * decodeCandidate adds nothing.
     */
    private static GenericList<CheckedBarcodeResult> decodeSegments(ByteBitmap2 image, DotCandidate arc, Quadrangle quad, GenericList<IntPoint> polygon, ScanOptions options) {
        GenericList<CheckedBarcodeResult> results = new GenericList<CheckedBarcodeResult>();
        // The mean candidate radius is the dot size that drives quad scaling, board spacing and
        // the sampling radius used further down.
        double bitSize = arc.computeMeanRadius();

        options.reader.checkAbort(true);

        Quadrangle scaledQuad = QuadDetector.scaleQuad(quad, bitSize);

        ByteBitmap2 gridImage = extractGrid(image, scaledQuad);
        ByteBitmap2 binaryGrid = Thresholding.binarizeOtsu(gridImage);

        options.reader.checkAbort(true);

        // Board detection works in grid coordinates, while quad and polygon are still in image
        // coordinates, so both quads are passed on for collectCandidates to map between them.
        GenericList<Pair<GenericList<IntPoint>, Integer>> boardCandidates = collectCandidates(binaryGrid, scaledQuad, polygon, bitSize, arc, quad, options.reader);

        Iterator<Pair<GenericList<IntPoint>, Integer>> en = boardCandidates.iterator();

        try
        {
            while (en.hasNext()) {
                Pair<GenericList<IntPoint>, Integer> candidate = en.next();

                options.reader.checkAbort(true);

                GenericList<CheckedBarcodeResult> str = decodeCandidate(binaryGrid, candidate, bitSize, options);
                if (str != null) results.addAll(str);
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // even when an abort check or a decode throws.
            if (TypeUtils.isInstanceOf(en, Disposable.class))
                ((Disposable) en).dispose();
        }

        return results;
    }

    /**
     * Works through one region's dot candidates in parallel. For each one it fits a shape, rejects
     * it if it duplicates an accepted shape, refines small dots, finds quadrangles and decodes
     * them. results holds the accepted shapes and codes holds the finished barcodes; both are
     * shared by all slices.
     */
    static class CandidateSearch implements ParallelAction
    {
        private GenericList<DotCandidate> candidates;
        private ByteBitmap2 image;
        private ByteBitmap2 originalImage;
        private GenericList<BoundsState> hints;
        private ScanOptions options;
        public GenericList<Pair<Polygon, DotCandidate>> results = new GenericList<Pair<Polygon, DotCandidate>>();
        public GenericList<BarcodeResult> codes = new GenericList<BarcodeResult>();

        public CandidateSearch(ByteBitmap2 image, ByteBitmap2 binaryImage, ScanOptions options, GenericList<DotCandidate> candidates, GenericList<BoundsState> hints)
        {
            // The field named image holds the binarized bitmap, and that is the bitmap every
            // fitting and decoding step below uses.
            this.image = binaryImage;
            this.options = options;
            this.candidates = candidates;
            this.hints = hints;
            this.originalImage = image;
        }

        public GenericList<BarcodeResult> collectResults()
        {
            if (this.candidates.size() <= 0)
            {
                return this.codes;
            }

            options.reader.checkAbort(true);

            ParallelRunner.defaultRunner.run(this.candidates.size(), this);

            options.reader.checkAbort(true);

            return this.codes;
        }

        @Override
        public void execute(WorkSlice slice)
        {
            GenericList<BarcodeResult> localCodes = new GenericList<BarcodeResult>();

            // Stride loop: slice k handles candidates k, k+count, k+2·count and so on, so every
            // index is visited by exactly one slice.
            for (int i = slice.index; i < this.candidates.size(); i += slice.count) {

                ByteBitmap2 img = image;
                DotCandidate seg = candidates.get(i);

                // results is read under the lock that guards its writes, and checked again when a
                // fitted shape is added, so two threads do not both keep the same dot.
                synchronized (slice.item) {
                    // overlapsExisting returns false when an accepted shape already contains this
                    // dot and its candidate is similar, so false means skip.
                    if (!overlapsExisting(this.results, seg)) {
                        continue;
                    }
                }

                options.reader.checkAbort(true);

                // Fitting runs outside the lock, so another slice may accept an equal dot
                // meanwhile; the second check below catches that before the shape is recorded.
                Pair<Polygon, GenericList<IntPoint>> shape = ShapeFitter.fit(img, seg, options.reader);
                if (null == shape) {
                    continue;
                }

                synchronized (slice.item) {
                    if (!overlapsExisting(this.results, seg)) {
                        continue;
                    }
                    this.results.add(new Pair<Polygon, DotCandidate>(shape.first, seg));
                }

                PerspectiveMatrix warpMatrix = null;

                double bitSize = seg.computeMeanRadius();

                // Below a mean radius of 6 the refine step may replace the image, candidate and
                // shape and set a warp matrix. Single-element arrays act as out parameters, and
                // the values are read back from them afterwards.
                if (bitSize < 6) {
                    // small dots: the image, candidate and shape are refined in place
                    ByteBitmap2[] arrImg = new ByteBitmap2[] {img};
                    DotCandidate[] arrS = new DotCandidate[] {seg};
                    Pair[] arrSh = new Pair[] {shape};
                    PerspectiveMatrix[] arrV = new PerspectiveMatrix[] {warpMatrix};
                    ShapeFitter.refine(arrImg, arrS, arrSh, arrV, bitSize, options.reader);
                    img = arrImg[0];
                    seg = arrS[0];
                    shape = arrSh[0];
                    warpMatrix = arrV[0];
                    // Refinement signals a rejected dot by leaving a null shape, and the candidate
                    // is skipped.
                    if (shape == null) {
                        continue;
                    }
                }

                Polygon polygon = (Polygon) shape.first;
                GenericList<IntPoint> score = (GenericList<IntPoint>) shape.second;

                options.reader.checkAbort(true);

                // The polygon's point list is passed both to quad detection and later to
                // decodeSegments as the polygon points used for board candidates.
                GenericList<Quadrangle> quads = QuadDetector.detectQuads(img, polygon, score, seg, hints, options.reader);

                Iterator<Quadrangle> en = quads.iterator();

                while (en.hasNext()) {

                    Quadrangle curQuad = en.next();

                    GenericList<CheckedBarcodeResult> str = decodeSegments(img, seg, curQuad, score, options);
                    // A quadrangle that produces no code is skipped, so finalizeCodes only sees
                    // quads with at least one result.
                    if (str.size() == 0) continue;
                    Quadrangle adjQuad = curQuad;
                    // When refinement warped the image, the quad lies in warped coordinates;
                    // mapping its four corners through the inverse matrix returns bounds in the
                    // coordinates of the bitmap used before refinement.
                    if (warpMatrix != null) {
                        IntPoint[] corners = warpMatrix.inverse().transform(new IntPoint[]{
                                curQuad.topLeft, curQuad.topRight, curQuad.bottomRight, curQuad.bottomLeft
                        });
                        adjQuad = new Quadrangle(corners[0], corners[1], corners[2], corners[3]);
                    }

                    GenericList<BarcodeResult> codes = finalizeCodes(str, adjQuad, options);
                    localCodes.addAll(codes);
                }
            }
            // Codes are kept in a local list and merged once per slice, so the shared list is
            // locked once per slice instead of once per code.
            synchronized (slice.item)
            {
                codes.addAll(localCodes);
            }
        }
    }

    /**
     * Builds the list of point sets to sample, each paired with its column count. It first maps
     * the scaled quad onto the full grid rectangle, then adds boards found by searching the
     * binarized grid and after them boards built from the original quad and polygon. The
     * grid-search boards come first in the list, so decodeSegments tries them first.
     */
    private static GenericList<Pair<GenericList<IntPoint>, Integer>> collectCandidates(ByteBitmap2 binaryGrid, Quadrangle quad, GenericList<IntPoint> polygon, double bitSize, DotCandidate arc, Quadrangle trueQuad, AbortCheck reader) {
        GenericList<Pair<GenericList<IntPoint>, Integer>> boardCandidates = new GenericList<Pair<GenericList<IntPoint>, Integer>>();

        reader.checkAbort(true);

        // The target is the whole grid bitmap, from (0,0) to (width-1,height-1), so the matrix
        // maps the scaled quad onto grid pixel coordinates.
        Quadrangle destQuad = new Quadrangle(new IntPoint(0, 0),
                new IntPoint(binaryGrid.width - 1, 0),
                new IntPoint(binaryGrid.width - 1, binaryGrid.height - 1),
                new IntPoint(0, binaryGrid.height - 1)
        );

        PerspectiveMatrix toBinaryGridMatrix = new PerspectiveMatrix(quad, destQuad);

        reader.checkAbort(true);

        // boards found in the binarized grid
        GenericList<Pair<GenericList<IntPoint>, Integer>> principalCandidates = ChessboardDetector.searchBoardCorners(binaryGrid, arc, toBinaryGridMatrix, reader);
        boardCandidates.addAll(principalCandidates);

        reader.checkAbort(true);

        // boards built from the original quadrangle and polygon points
        GenericList<Pair<GenericList<IntPoint>, Integer>> complementCandidates = ChessboardDetector.collectBoardCandidates(trueQuad, polygon, toBinaryGridMatrix, bitSize, reader);
        boardCandidates.addAll(complementCandidates);

        return boardCandidates;
    }

    /**
     * Tries two sampling radii: 0 reads the single pixel at each board point, and the second
     * averages a disc of radius rounded from bitSize/5. For bitSize 12 the ratio is 2.4 before
     * rounding. The first non-null decode wins, and null means both failed.
     */
    private static GenericList<CheckedBarcodeResult> decodeCandidate(ByteBitmap2 binaryGrid, final Pair<GenericList<IntPoint>, Integer> candidate, double bitSize, ScanOptions options) {
        options.reader.checkAbort(true);

        GenericList<IntPoint> boardPoints = candidate.first;
        int columnCount = candidate.second.intValue();

        options.reader.checkAbort(true);

        GenericList<CheckedBarcodeResult> result = decodeString(binaryGrid, boardPoints, columnCount, 0, options);
        if (result != null) {
            return result;
        }

        result = decodeString(binaryGrid, boardPoints, columnCount, TypeUtils.toInt(Double.valueOf(MathUtil.roundUp(bitSize / 5d)), 14), options);
        if (result != null) {
            return result;
        }

        return null;
    }

    /**
     * The grid size comes from the top edge length for width and the right edge length for height,
     * so a skewed quad becomes an upright rectangle of those sizes. Area outside the source is
     * filled with 0xFF, which buildBitString reads as a 0 bit.
     */
    private static ByteBitmap2 extractGrid(ByteBitmap2 image, Quadrangle quad) {
        int width = TypeUtils.toInt(MathUtil.roundUp(GeometryUtils.distanceFloat(quad.topLeft.copy(), quad.topRight.copy())), 14);
        int height = TypeUtils.toInt(MathUtil.roundUp(GeometryUtils.distanceFloat(quad.topRight.copy(), quad.bottomRight.copy())), 14);
        return PerspectiveWarp.warp(image, new Size2(width, height), quad, (byte) -1);

    }

    /**
     * Returns true when no accepted shape contains this candidate's transform point while holding
     * a similar candidate, and false on the first such match. With an empty list it returns true.
     */
    private static boolean overlapsExisting(GenericList<Pair<Polygon, DotCandidate>> occupied, DotCandidate arc) {
        for (int j = 0; j < occupied.size(); j++) {
            Polygon polygon = occupied.get(j).first;
            DotCandidate otherArc = occupied.get(j).second;

            if (polygon.containsPoint(arc.transform.copy()) && otherArc.isSimilarTo(arc))
                return false;
        }
        return true;
    }

    /**
     * Rewrites decoded text as GS1 element strings, with each application identifier in
     * parentheses and FNC1 markers removed. The Boolean is true only when the whole text was
     * consumed by known rules. Empty text, text starting with a marker, or any RuntimeException
     * returns the input unchanged with false.
     */
    private static Pair<String, Boolean> parseFnc1(String text) {
        try {
            String residual = text;
            if (StringUtils.isEmpty(residual) || StringUtils.startsWith(residual, "<FNC1>")) {
                return new Pair<String, Boolean>(residual, false);
            }

            BitStringBuilder result = new BitStringBuilder();

            while (residual.length() > 0) {
                // Markers between elements are separators only and are dropped from the output.
                if (StringUtils.startsWith(residual, "<FNC1>")) {
                    residual = StringUtils.skip(residual, 0, "<FNC1>".length());
                    continue;
                }

                ElementRule rule = Gs1Parser.findRule(residual);
                if (rule == null) {
                    // An unknown identifier ends the parse: the rest is appended raw and false is
                    // returned, so the caller keeps the original text.
                    return new Pair<String, Boolean>(result.append(residual).toString(), false);
                }

                // As a worked case, if the rule found for "0112345678901231" has prefix length 2
                // and minLength 14, this builds "(01)" and the fixed branch appends the 14 digits
                // after it.
                String segmentAI = StringUtils.format("({0})", new Object[]{StringUtils.take(residual, 0, rule.prefixLength())});
                String segmentValue = StringUtils.skip(residual, 0, rule.prefixLength());

                result.append(segmentAI);

                if (rule.isFixedLength()) {
                    // A fixed-length value shorter than minLength is taken as it stands, without
                    // failing, and leaves residual empty.
                    int takeCount = MathUtil.min(segmentValue.length(), rule.minLength);
                    String segment = StringUtils.take(segmentValue, 0, takeCount);
                    residual = StringUtils.skip(segmentValue, 0, takeCount);
                    result.append(segment);
                } else {
                    // A variable-length value runs to the next marker; with no marker left it
                    // takes the rest of the text, and the parse counts as complete.
                    int fnc = StringUtils.indexOf(segmentValue, "<FNC1>");
                    if (fnc == -1) {
                        return new Pair<String, Boolean>(result.append(segmentValue).toString(), true);
                    }

                    String segment = StringUtils.take(segmentValue, 0, fnc);
                    // Skipping fnc + 6 drops the value and the six-character marker together.
                    residual = StringUtils.skip(segmentValue, 0, fnc + 6);
                    result.append(segment);
                }
            }

            return new Pair<String, Boolean>(result.toString(), true);
        } catch (RuntimeException ex) {
            return new Pair<String, Boolean>(text, false);
        }
    }

    /**
     * Samples the board into bits and rejects strings too lopsided to be a real symbol before the
     * more costly codeword decoding runs.
     */
    private static GenericList<CheckedBarcodeResult> decodeString(ByteBitmap2 binaryGrid, GenericList<IntPoint> boardPoints, int columnCount, int offset, ScanOptions options) {
        String bitString = buildBitString(binaryGrid, boardPoints, offset, columnCount);
        if (isUnbalanced(bitString)) {
            return null;
        }
        return decodeBitString(bitString, options);
    }

    /**
     * Builds the bit string in board order, with dark samples (unsigned value below 25) as '1'.
     * Six corner and edge positions are held back and appended at the end in slot order 0..5: last
     * point, end of first row, end of second-to-last row, end of second row, start of last row,
     * first point.
     */
    private static String buildBitString(ByteBitmap2 binaryGrid, GenericList<IntPoint> boardPoints, int offset, int columnCount) {
        char[] uncertainBits = new char[6];

        BitStringBuilder bitBuilder = new BitStringBuilder();
        for (int i = 0; i < boardPoints.size(); i++) {
            byte pixel = measureDarkness(binaryGrid, boardPoints.get(i).copy(), offset);
            boolean isUncertain = false;
            int uncertainIndex = -1;

            // The else-if order sets priority: if two positions coincide, such as 12 points and 4
            // columns where both the third and fourth tests give index 7, only the earlier slot is
            // filled and the later slot keeps its default char.
            if (i == boardPoints.size() - 1) {
                isUncertain = true;
                uncertainIndex = 0;
            } else if (i == columnCount - 1) {
                isUncertain = true;
                uncertainIndex = 1;
            } else if (i == boardPoints.size() - columnCount - 1) {
                isUncertain = true;
                uncertainIndex = 2;
            } else if (i == 2 * columnCount - 1) {
                isUncertain = true;
                uncertainIndex = 3;
            } else if (i == boardPoints.size() - columnCount) {
                isUncertain = true;
                uncertainIndex = 4;
            } else if (i == 0) {
                isUncertain = true;
                uncertainIndex = 5;
            }

            if (!isUncertain) {
                if ((pixel & 0xFF) < 25) {
                    bitBuilder.append("1");
                } else {
                    bitBuilder.append("0");
                }
                continue;
            }

            if ((pixel & 0xFF) < 25) {
                uncertainBits[uncertainIndex] = '1';
            } else {
                uncertainBits[uncertainIndex] = '0';
            }
        }

        bitBuilder.append(uncertainBits);

        return bitBuilder.toString();
    }

    /**
     * True when either ones or zeros make up less than 28 percent. For 100 bits, 27 ones is
     * rejected and 28 is accepted; an empty string passes, because 0 < 0 is false.
     */
    private static boolean isUnbalanced(String bitString) {
        int onesCount = 0;
        for (int i = 0; i < bitString.length(); i++) {
            if (bitString.charAt(i) == '1') {
                onesCount++;
            }
        }
        int zerosCount = bitString.length() - onesCount;
        if (onesCount < bitString.length() * 0.28 || zerosCount < bitString.length() * 0.28) {
            return true;
        }
        return false;
    }


    /**
     * Splits the pattern count into the two lengths returned through the holder arrays. For 20
     * patterns, (17·2)/3 = 11; 11+3+5 = 19 < 20 raises it to 12, and the other length is 3+12/2 =
     * 9. For 3 patterns both tests give 0, which decodeBitString rejects.
     */
    private static void computeSplitPoints(int[] patterns, int[] dataCodewordsHolder, int[] ecCodewordsHolder) {

        int length = patterns.length;

        ecCodewordsHolder[0] = (length - 3) * 2 / 3;

        if (ecCodewordsHolder[0] + 3 + ecCodewordsHolder[0] / 2 < length) {
            ecCodewordsHolder[0]++;
        }

        dataCodewordsHolder[0] = 3 + ecCodewordsHolder[0] / 2;
    }


    /**
     * Reads values from index 1 on, because index 0 holds the mask value. With m = 0 they are
     * copied as they are; otherwise codeword i has (i·weights[m]) mod 113 subtracted, wrapping
     * negatives. For a code of 5 and d = 10 that is -5+113 = 108; the first data value is never
     * adjusted.
     */
    private static byte[] toBytes(int length, int m, int[] codesReordered) {
        byte[] data = new byte[length];
        if (m == 0) {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) codesReordered[i + 1];
            }
        } else {
            int qj = ZebraPatternTable.weights[m];
            data[0] = (byte) codesReordered[1];
            for (int i = 1; i < length; i++) {
                int d = i * qj % 113;
                int index = codesReordered[i + 1] - d;
                if (index < 0) {
                    index += 113;
                    index %= 113;
                }
                data[i] = (byte) (index);
            }
        }
        return data;
    }

    /**
     * @return может вернуть null
     */
    private static int[] correctErrors(int[] data, int ecCodewordsLength) {
        // More than 112 check values cannot fit a field of 113 elements, so the input is refused
        // before any correction is tried.
        if (112 < ecCodewordsLength) {
            return null;
        }

        int[] outData = new int[data.length];
        PrimeField polynomialGF113 = PrimeFields.getDefaultField();
        int[] reedSolomonInput = data;
        ErrorCorrector reedSolomonDecoder = new ErrorCorrector(polynomialGF113);
        int[] received = reedSolomonDecoder.correct(reedSolomonInput, ecCodewordsLength - 2, ecCodewordsLength);
        if (received != null) {
            int z = 0;
            for (int i = 0; i < received.length; i++) {
                int v = received[i];
                if (v == 0) {
                    z++;
                }
            }
            // An all-zero corrected array counts as a failure, the same as a null from the
            // corrector.
            if (z == received.length) {
                return null;
            }
        }
        return received;


    }

    /**
     * @return может вернуть null
     */
    private static int[] parseBits(String byteString, int[] mHolder) {
        // The first two bits form the mask number, 0 to 3, returned through mHolder; the 9-bit
        // patterns start after them.
        int m = Convert2.parseInt32(StringUtils.take(byteString, 0, 2), 2);
        mHolder[0] = m;
        byteString = StringUtils.skip(byteString, 0, 2);

        char[] byteStringChar = StringUtils.toCharArray(byteString);

        int clen = byteString.length();

        // Rounding down to a multiple of 9 makes the trailing scan start at the last bit of the
        // last complete pattern, so a partial tail group is ignored.
        clen = (clen / 9) * 9;


        int extraOnes = 0;
        for (int l = clen - 1; l >= 0; l--) {
            char c = byteString.charAt(l);
            if (c == '1') {
                extraOnes++;
            } else {
                break;
            }
        }
        // Only whole runs of nine trailing ones are dropped. With 40 bits, clen is 36; if bits
        // 18..35 are ones and bit 17 is zero, the count is 18, which is two groups, leaving 4 - 2
        // = 2 codewords.
        extraOnes = extraOnes / 9;

        int[] codesReordered = new int[(byteString.length() / 9) - extraOnes];
        Dictionary<String, Byte> patternTable = ZebraPatternTable.patterns;

        for (int i = 0; i < codesReordered.length; i++) {
            String code = StringUtils.fromChars(byteStringChar, i * 9, 9);
            if (patternTable.containsKey(code)) {
                codesReordered[i] = TypeUtils.toInt(patternTable.get(code), 6);
            } else {
                // Patterns missing from the table are snapped to the closest key by bit
                // differences, so every group yields a codeword value and none is rejected here.
                String nakedCode = findNearestKey(code, patternTable);
                codesReordered[i] = TypeUtils.toInt(patternTable.get(nakedCode), 6);
            }
        }

        return codesReordered;
    }

    /**
     * Averages the pixels inside a disc of the given radius that also lie inside the bitmap.
     * Radius 0 samples just the centre pixel. The integer mean is split at 200: below gives 0
     * (dark), otherwise 0xFF.
     */
    private static byte measureDarkness(ByteBitmap2 binaryImage,
                                        final IntPoint point, int averageRadius) {

        int darknessSum = 0;
        int darknessCount = 0;

        for (int x = point.getX() - averageRadius; x <= point.getX() + averageRadius; x++) {
            for (int y = point.getY() - averageRadius; y <= point.getY() + averageRadius; y++) {
                if (BinaryImageUtils.isInside(binaryImage, x, y)) {
                    if ((x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY()) <= averageRadius * averageRadius) {
                        darknessSum += TypeUtils.toInt(binaryImage.getPixel(x, y), 6);
                        darknessCount++;
                    }
                }
            }
        }

        // With no pixel in the bitmap, the centre point is clamped into range and that single raw
        // pixel is returned without the 200 split.
        if (darknessCount == 0) {
            return binaryImage.getPixel(BinaryImageUtils.clampPoint(binaryImage, point.copy()).copy());
        }

        int averageDarkness = darknessSum / darknessCount;

        if (averageDarkness < 200) {
            return (byte) 0;
        }
        return (byte) 0xFF;
    }

    /**
     * Turns a sampled bit string into results: it parses the mask and codewords, computes the two
     * lengths, prepends the mask as element 0 and runs error correction. On success the mask is
     * read back from the corrected element 0 before unmasking and SegmentMode decoding.
     */
    private static GenericList<CheckedBarcodeResult> decodeBitString(String byteString, ScanOptions options) {

        boolean approximateErrorCorrection = false;

        //#region extract codes
        int[] mHolder = new int[]{0};
        int[] patternCodes = parseBits(byteString, mHolder);
        int m = mHolder[0];
        //#endregion

        //#region code correction
        int ecCodewordsLength = 0;
        int dataCodewordsLength = 0;

        int[] ecCodewordsLengthHolder = new int[]{0};
        int[] dataCodewordsLengthHolder = new int[]{0};
        computeSplitPoints(patternCodes, dataCodewordsLengthHolder, ecCodewordsLengthHolder);
        dataCodewordsLength = dataCodewordsLengthHolder[0];
        ecCodewordsLength = ecCodewordsLengthHolder[0];
        // Non-positive lengths mean too few patterns for a symbol, such as 3 or fewer, so decoding
        // stops with null.
        if (dataCodewordsLength <= 0 || ecCodewordsLength <= 0) {
            return null;
        }
        int[] codesWithM = new int[patternCodes.length + 1];
        ArrayUtils.arraycopy(ArrayUtils.toArray(patternCodes), 0, ArrayUtils.toArray(codesWithM), 1, patternCodes.length);
        codesWithM[0] = m;

        int[] correctedCodes = correctErrors(codesWithM, dataCodewordsLength);
        if (correctedCodes == null) {
            // When correction fails, the uncorrected values are used only if allowIncorrect is set
            // and the pattern count leaves remainder 5 when divided by 6 (for example 11 or 17).
            // The result is then decoded with the approximate flag set.
            if (!options.allowIncorrect) {
                return null;
            }

            if ((codesWithM.length - 1) % 6 != 5) {
                return null;
            }

            correctedCodes = codesWithM;
            approximateErrorCorrection = true;
        }
        //#endregion

        return SegmentMode.decodeBytes(toBytes(ecCodewordsLength, correctedCodes[0], correctedCodes), approximateErrorCorrection);
    }

    /**
     * Linear search for the key with the fewest differing characters over the length of code.
     * Exact matches are handled by the caller, so a distance of 1 cannot be beaten and returns at
     * once. On ties the first key seen is kept, and an empty table returns the initial value of
     * nakedCode.
     */
    private static String findNearestKey(String code, Dictionary<String, Byte> patternTable) {
        int min = Integer.MAX_VALUE;
        String nakedCode = "";
        Iterator<String> en = patternTable.keys().iterator();

        try
        {
            while (en.hasNext()) {
                String key = en.next();
                int distance = 0;
                for (int i = 0; i < code.length(); i++) {
                    if (key.charAt(i) != code.charAt(i)) {
                        distance++;
                    }
                }
                if (distance < min) {
                    min = distance;
                    nakedCode = key;
                    if (distance == 1) {
                        return key;
                    }
                }
            }
            return nakedCode;
        }
        finally
        {
            if (TypeUtils.isInstanceOf(en, Disposable.class))
                ((Disposable) en).dispose();
        }
    }

    /**
     * Runs one task per region: it derives a threshold from the region polygon, binarizes the
     * whole image at that level, locates dot candidates with the region's hints and runs a nested
     * CandidateSearch. Codes and accepted shapes from all regions are merged into the shared
     * lists.
     */
    static class RegionScanner implements ParallelAction
    {
        private GenericList<Pair<Polygon, GenericList<BoundsState>>> groups;
        private ByteBitmap2 image;
        private ScanOptions options;
        private GenericList<Pair<Polygon, DotCandidate>> results = new GenericList<Pair<Polygon, DotCandidate>>();
        public GenericList<BarcodeResult> codes = new GenericList<BarcodeResult>();

        public RegionScanner(ByteBitmap2 image, GenericList<Pair<Polygon, GenericList<BoundsState>>> groups, ScanOptions options) {
            this.image = image;
            this.groups = groups;
            this.options = options;
        }

        public GenericList<BarcodeResult> collectResults()
        {
            if (this.groups.size() <= 0)
            {
                return this.codes;
            }

            options.reader.checkAbort(true);

            ParallelRunner.defaultRunner.run(this.groups.size(), this);

            options.reader.checkAbort(true);

            return this.codes;
        }

        @Override
        public void execute(WorkSlice slice) {
            GenericList<BarcodeResult> localCodes = new GenericList<BarcodeResult>();

            for (int i = slice.index; i < this.groups.size(); i += slice.count) {
                Polygon polygon = this.groups.get(i).first;
                GenericList<BoundsState> hints = (GenericList<BoundsState>) this.groups.get(i).second;

                // Each region gets its own threshold level, so regions of different brightness are
                // binarized separately rather than sharing the global Otsu level.
                byte thresholdLevel = polygon.computeCode(image, 30);

                ByteBitmap2 binaryImage = Thresholding.binarizeAtLevel(image, thresholdLevel);

                options.reader.checkAbort(true);

                GenericList<DotCandidate> candidates = MarkerLocator.locateCandidates(binaryImage, hints, options.reader);

                CandidateSearch deco = new CandidateSearch(image, binaryImage, options, candidates, hints);
                // The nested search starts its own parallel run through the default runner, inside
                // this slice's task.
                deco.collectResults();

                // localCodes is private to this slice and needs no lock; only the merges into the
                // shared lists are synchronized.
                localCodes.addAll(deco.codes);

                synchronized (slice.item) {
                    results.addAll(deco.results);
                }
            }

            synchronized (slice.item)
            {
                this.codes.addAll(localCodes);
            }
        }
    }
}
