/*
 * Reassembles stacked Code 16K symbols from per-row segments. Each Segment holds the bar clusters
 * of one scanned row, plus geometry taken from their edges. decodeRows links segments into chains
 * that start at row 1, each time picking a nearby segment with the next row number. For each
 * chain, buildDecodeInfo joins the row texts into one codeword sequence, checks the row count held
 * in the first codeword, and verifies and strips the two trailing check values. It then walks the
 * codewords with a code-set stack to produce text and rewrites function characters. buildResult
 * pairs that text with a fitted quadrangle and module-size statistics.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

class Code16KDecoder extends BarcodeDecoder {
    protected static final int CODE_SET_A = 1, CODE_SET_B = 2, CODE_SET_C = 3;
    /**
     * Placeholder characters written into the decoded text for function codes; encodeFncMarkers
     * later strips them or turns them into <FNCn> tags.
     */
    protected static final char FNC1_CHAR = 0xCF, FNC2_CHAR = 0xCA, FNC3_CHAR = 0xC9, FNC4_CHAR = 0xCD;
    /**
     * Codeword values that decodeCodeWords treats as function codes or padding rather than data;
     * FNC1_MARKER and SKIP_MARKER are tested before the current code set is consulted, so they act
     * the same in every set.
     */
    protected static final char FNC1_MARKER = 'f', FNC2_MARKER = 'a', FNC3_MARKER = 96, SKIP_MARKER = 'g';

    /**
     * One decoded row: its clusters in reading order and the row's own DecodeResult, whose text
     * characters are the row's codeword values. The constructor derives all geometry at once, so
     * symbols must not be empty.
     */
    static class Segment {
        public List<BarCluster> symbols;
        public DecodeResult decodeInfo;

        /**
         * Replaced by computeGeometry with 1..16 for a valid indicator pair, or -1 or 0 otherwise;
         * only row 1 can start a chain.
         */
        public int rowNumber = -1;
        public IntPoint startCenter = new IntPoint();
        public IntPoint endCenter = new IntPoint();
        public IntPoint center = new IntPoint();
        /**
         * Longest start or end edge over all clusters; findNextSegment accepts a neighbour only
         * within twice this length.
         */
        public double maxExtent;
        /**
         * Mean of the clusters' moduleSize values, used by findNextSegment to choose between
         * competing neighbours.
         */
        public float averageHeight;

        public Segment(List<BarCluster> symbols, DecodeResult decodeInfo) {
            this.symbols = symbols;
            this.decodeInfo = decodeInfo;
            computeGeometry();
        }

        protected static IntPoint midpoint(IntPoint a, IntPoint b) {
            return new IntPoint((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        }

        protected void computeGeometry() {
            final int leftIndex = symbols.get(0).value, rightIndex = symbols.get(symbols.size() - 1).value;
            // The first and last cluster values are the row's start and stop indicators.
            rowNumber = computeRowNumber(symbols.get(0).value, symbols.get(symbols.size() - 1).value);

            LineSegment segment = symbols.get(0).startEdge;
            // Midpoints use integer division, so coordinates are truncated; for example, edge ends
            // at x=3 and x=6 give 4.
            startCenter = new IntPoint((segment.start.getX() + segment.end.getX()) / 2, (segment.start.getY() + segment.end.getY()) / 2);

            segment = symbols.get(symbols.size() - 1).endEdge;
            endCenter = new IntPoint((segment.start.getX() + segment.end.getX()) / 2, (segment.start.getY() + segment.end.getY()) / 2);
            // center and endCenter together give the row direction used by the side test in
            // findNextSegment.
            center = new IntPoint((startCenter.getX() + endCenter.getX()) / 2, (startCenter.getY() + endCenter.getY()) / 2);

            maxExtent = 0;
            float heightSum = 0;
            for (int i = 0; i < symbols.size(); i++) {
                BarCluster cluster = symbols.get(i);

                maxExtent = MathUtil.max(maxExtent, GeometryUtils.distance(cluster.startEdge.start, cluster.startEdge.end));
                maxExtent = MathUtil.max(maxExtent, GeometryUtils.distance(cluster.endEdge.start, cluster.endEdge.end));
                heightSum += cluster.moduleSize;
            }
            // Dividing by symbols.size() assumes at least one cluster, as do the get(0) calls
            // above.
            averageHeight = heightSum / symbols.size();
        }
    }

    // Maps a start/stop indicator pair to a row number from 1 to 16, or -1 if the pair is invalid
    protected static int computeRowNumber(int left, int right) {
        int result = -1;
        // Left indicators are expected in 220..227 and right ones in 240..247. Example: 222 and
        // 246 give 2 and 6, which map to 10, so row 11 is returned; 223 and 243 give 3 and 3, so
        // row 4 is returned. In-range pairs that are unequal and not listed leave result at -1 and
        // return 0, which callers reject just like -1.
        left -= 220;
        right -= 240;
        if (left < 0 || left > 7) return -1;
        if (right < 0 || right > 7) return -1;
        if (left == right) result = left;
        else {
            if (0 == left && 4 == right) result = 8;
            if (1 == left && 5 == right) result = 9;
            if (2 == left && 6 == right) result = 10;
            if (3 == left && 7 == right) result = 11;
            if (4 == left && 0 == right) result = 12;
            if (5 == left && 1 == right) result = 13;
            if (6 == left && 2 == right) result = 14;
            if (7 == left && 3 == right) result = 15;
        }
        return result + 1;
    }

    @Override
    public BarcodeDecoder createInstance() {
        return new Code16KDecoder();
    }

    @Override
    public DecodeResult decode(Integer[] content, BaseDecodeType baseTypeHint, DecodeOptions2 options) {
        DecodeResult decodeResult = new DecodeResult(DecodeType.CODE_16_K, content);

        // condition 0: read as a single line
        if (content.length != 7) return null;
        // A single-line read: the first and last values are the row indicators, and the row is
        // rejected unless computeRowNumber yields at least 1.
        String string = DigitsUtils.subString(content, 1, content.length - 2);
        final int rowNum = computeRowNumber(content[0], content[content.length - 1]);
        if (rowNum < 1) return null;

        decodeResult.text = string;

        return decodeResult;
    }

    /**
     * Each chain is decoded on its own. Chains that fail any check are dropped, so the list can be
     * empty.
     */
    public List<DecodeCandidate> decodeRows(List<Segment> unconnectedSegments, DecodeOptions2 decodeOptions, AbortCheck abortCheck) {
        List<DecodeCandidate> result = new ArrayList();

        List<List<Segment>> segmentChains = splitIntoChains(unconnectedSegments, abortCheck);

        for (int i = 0; i < segmentChains.size(); i++) {
            DecodeCandidate decodeCandidate = buildResult(segmentChains.get(i), decodeOptions);
            if (null != decodeCandidate) result.add(decodeCandidate);
        }

        return result;
    }

    /**
     * confidence gets the rotation angle of the fitted quadrangle. width gets the mean module size
     * over every cluster of every row, height the smallest module size, and score the mean cluster
     * quality. count is positive because each chain holds at least one segment with at least one
     * cluster.
     */
    protected DecodeCandidate buildResult(List<Segment> current, DecodeOptions2 decodeOptions) {
        DecodeResult decodeResult = buildDecodeInfo(current, decodeOptions);
        if (null == decodeResult) return null;

        DecodeCandidate result = new DecodeCandidate(decodeResult);
        final Quadrangle quadrangle = computeBounds(current);
        final double angle = DecoderUtils.angleOf(quadrangle);


        double sum = 0, indexSum = 0, count = 0, minModule = current.get(0).symbols.get(0).moduleSize;
        for (int i = 0; i < current.size(); i++) {
            for (int j = 0; j < current.get(i).symbols.size(); j++) {
                double currentModule = current.get(i).symbols.get(j).moduleSize;
                sum += currentModule;

                indexSum += current.get(i).symbols.get(j).quality;
                minModule = MathUtil.min(minModule, currentModule);
                ++count;
            }
        }
        sum /= count;
        indexSum /= count;

        result.pattern = quadrangle;
        result.confidence = angle;
        result.width = (float) sum;
        result.height = (float) minModule;
        result.score = (float) indexSum;

        return result;
    }

    /**
     * Fits one line through both endpoints of the first cluster's start edge in every row, and
     * another through the last cluster's end edges, then builds the quadrangle from the two lines.
     * With one row, each line rests on just two points.
     */
    protected Quadrangle computeBounds(List<Segment> current) {
        final Quadrangle quadrangle;
        List<IntPoint> upper = new ArrayList();
        List<IntPoint> lower = new ArrayList();
        for (int i = 0; i < current.size(); i++) {
            Segment segment = current.get(i);

            upper.add(segment.symbols.get(0).startEdge.start.copy());
            upper.add(segment.symbols.get(0).startEdge.end.copy());

            lower.add(segment.symbols.get(segment.symbols.size() - 1).endEdge.start.copy());
            lower.add(segment.symbols.get(segment.symbols.size() - 1).endEdge.end.copy());
        }

        quadrangle = RowExtractor.toQuadrangle(RowExtractor.fitLine(upper), RowExtractor.fitLine(lower));
        return quadrangle;
    }

    /**
     * The row-count test, the checksum check and the code-set walk each reject the chain by
     * returning null, and only the data left after removing the check values is decoded into text.
     */
    protected DecodeResult buildDecodeInfo(List<Segment> current, DecodeOptions2 options) {
        DecodeResult result = new DecodeResult();

        result.type = DecodeType.CODE_16_K;
        BitStringBuilder stringBuilder = new BitStringBuilder();
        for (int i = 0; i < current.size(); i++)
            stringBuilder.append(current.get(i).decodeInfo.text);
        String sequence = stringBuilder.toString();
        // At least the mode codeword and two check values are needed.
        if (sequence.length() < 3) return null;
        Integer[] symbolVector = new Integer[sequence.length()];
        for (int i = 0; i < sequence.length(); i++)
            symbolVector[i] = (int) sequence.charAt(i);
        result.symbols = symbolVector;

        // The first codeword encodes the row count. Example: value 16 gives 16 / 7 + 2 = 4, so the
        // chain must hold exactly four segments; a chain missing a row fails here.
        if (getRowCount(symbolVector[0]) != current.size()) return null;

        ChecksumResult checksumResult = decodeRowData(sequence);
        if (null == checksumResult) return null;
        result.checksum = checksumResult.checksum;

        String decoded = decodeCodeWords(checksumResult.data);
        if (null == decoded) return null;
        // FNC placeholders are rewritten only after the walk, because the walk itself emits them.
        decoded = encodeFncMarkers(options.ignoreFnc, decoded);
        result.text = decoded;

        return result;
    }

    /**
     * Integer division: values 0..6 mean 2 rows, 7..13 mean 3 rows, and so on.
     */
    protected int getRowCount(int symbolCount) {
        return symbolCount / 7 + 2;
    }

    /**
     * When ignore is true the placeholders are removed; otherwise each becomes a readable tag such
     * as <FNC1>.
     */
    protected String encodeFncMarkers(boolean ignore, String decoded) {
        if (ignore) {
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC4_CHAR), "");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC3_CHAR), "");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC2_CHAR), "");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC1_CHAR), "");
        } else {
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC4_CHAR), "<FNC4>");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC3_CHAR), "<FNC3>");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC2_CHAR), "<FNC2>");
            decoded = StringUtils.replace(decoded, CharHelper.toString(FNC1_CHAR), "<FNC1>");
        }

        return decoded;
    }

    /**
     * The first codeword gives the starting mode through its remainder modulo 7; it is the same
     * value whose quotient gave the row count.
     */
    protected String decodeCodeWords(String string) {
        if (StringUtils.isNullOrEmpty(string)) return null;
        if (string.length() < 1) return null;
        char figure = string.charAt(0);
        // This skips the mode symbol. Padding is skipped later through the skip marker.
        string = StringUtils.substring(string, 1);
        char[] chars = StringUtils.toCharArray(string);
        BitStringBuilder stringBuilder = new BitStringBuilder();

        List<Integer> switches = new ArrayList();
        // switches works as a stack: the bottom entry is the latched code set, and each extra
        // entry is a one-codeword shift. Example: mode 16 % 7 = 2 starts in set C, while mode 5
        // pushes C then B, so the first data codeword is read in set B and the rest in set C.
        switch (figure % 7) {
            case 0:
                switches.add(CODE_SET_A);
                break;
            case 1:
                switches.add(CODE_SET_B);
                break;
            case 2:
                switches.add(CODE_SET_C);
                break;
            case 3:
                switches.add(CODE_SET_B);
                // Modes 3 and 4 start the text with an FNC1 placeholder before any data.
                stringBuilder.appendChar(FNC1_CHAR);
                break;
            case 4:
                switches.add(CODE_SET_C);
                stringBuilder.appendChar(FNC1_CHAR);
                break;
            case 5:
                switches.add(CODE_SET_C);
                appendRepeated(switches, CODE_SET_B, 1);
                break;
            case 6:
                switches.add(CODE_SET_C);
                appendRepeated(switches, CODE_SET_B, 2);
                break;
            default:
                return null;
        }

        for (int i = 0; i < chars.length; i++) {
            char code = chars[i];
            // The top entry is the set for this codeword. It is popped unless it is the only
            // entry, so shifts expire after one codeword each while a latch persists. The pop also
            // happens for FNC1 and padding codewords, so these use up a pending shift.
            int codeSet = switches.get(switches.size() - 1);
            if (1 < switches.size())
                switches.remove(switches.size() - 1);
            if (code == FNC1_MARKER)
                stringBuilder.appendChar(FNC1_CHAR);
            else if (SKIP_MARKER == code)
                continue;
            else
                switch (codeSet) {
                    case CODE_SET_A:
                        // Values below 96 are data in sets A and B; higher values are function or
                        // switch codes. 'c' and 'd' latch through resetSequence, 'b' shifts for
                        // one codeword, and 'h', 'i' and 'j' push shifts for two or three
                        // codewords. Example: 'i' pushes C twice, so the next two codewords are
                        // read as digit pairs and then set A resumes.
                        if (code < 96) stringBuilder.append(translateChar(code, CODE_SET_A));
                        if (code == FNC2_MARKER) stringBuilder.appendChar(FNC2_CHAR);
                        if (code == FNC3_MARKER) stringBuilder.appendChar(FNC3_CHAR);
                        if (code == 'e') stringBuilder.appendChar(FNC4_CHAR);
                        if ('c' == code) resetSequence(switches, CODE_SET_C);
                        if ('d' == code) resetSequence(switches, CODE_SET_B);
                        if ('b' == code) switches.add(CODE_SET_B);
                        if ('h' == code) appendRepeated(switches, CODE_SET_B, 2);
                        if ('i' == code) appendRepeated(switches, CODE_SET_C, 2);
                        if ('j' == code) appendRepeated(switches, CODE_SET_C, 3);
                        break;
                    case CODE_SET_B:
                        if (code < 96) stringBuilder.append(translateChar(code, CODE_SET_B));
                        if (code == FNC2_MARKER) stringBuilder.appendChar(FNC2_CHAR);
                        if (code == FNC3_MARKER) stringBuilder.appendChar(FNC3_CHAR);
                        if (code == 'd') stringBuilder.appendChar(FNC4_CHAR);
                        if ('c' == code) resetSequence(switches, CODE_SET_C);
                        if ('e' == code) resetSequence(switches, CODE_SET_A);
                        if ('b' == code) switches.add(CODE_SET_A);
                        if ('h' == code) appendRepeated(switches, CODE_SET_A, 2);
                        if ('i' == code) appendRepeated(switches, CODE_SET_C, 2);
                        if ('j' == code) appendRepeated(switches, CODE_SET_C, 3);
                        break;
                    case CODE_SET_C:
                        // In set C, values below 100 are digit pairs; 'd' and 'e' latch back to B
                        // or A, and 'h', 'i' and 'j' shift to set B for one, two or three
                        // codewords.
                        if (code < 100) stringBuilder.append(translateChar(code, CODE_SET_C));
                        if ('d' == code) resetSequence(switches, CODE_SET_B);
                        if ('e' == code) resetSequence(switches, CODE_SET_A);
                        if ('h' == code) appendRepeated(switches, CODE_SET_B, 1);
                        if ('i' == code) appendRepeated(switches, CODE_SET_B, 2);
                        if ('j' == code) appendRepeated(switches, CODE_SET_B, 3);
                        break;
                    default:
                        return null;
                }
        }

        return stringBuilder.toString();
    }

    /**
     * Latch: drops any pending shifts and makes toElement the only set, lasting until the next
     * latch.
     */
    protected void resetSequence(List<Integer> container, int toElement) {
        container.clear();
        container.add(toElement);
    }

    /**
     * Shift: pushes element amount times, so it covers the next amount codewords before the
     * earlier set returns.
     */
    protected void appendRepeated(List<Integer> container, int element, int amount) {
        for (int i = 0; i < amount; i++)
            container.add(element);
    }

    /**
     * Set A moves 0..63 up by 32 (0 becomes a space, 33 becomes 'A') and 64..95 down by 64 to
     * control codes 0..31. Set B moves 0..95 to 32..127. Set C writes the value as two decimal
     * digits, so 7 becomes "07" and 42 stays "42". Any other set yields an empty string.
     */
    private String translateChar(char c, int codeSet) {
        switch (codeSet) {
            case CODE_SET_A:
                if (c <= '?')
                    return CharHelper.toString((char) (c + 32));
                else
                    return CharHelper.toString((char) (c - 64));
            case CODE_SET_B:
                return CharHelper.toString((char) (c + 32));
            case CODE_SET_C:
                char digit = c;
                if (digit < 10)
                    return StringUtils.concat("0", IntFormatter.format(digit));
                else
                    return IntFormatter.format(digit);
        }

        return "";
    }

    /**
     * The last two characters are the check values, compared as text of the form "a;b" built from
     * their numeric values; for example, values 12 and 45 must equal a generated "12;45". A
     * missing calculator, a null generated value or a mismatch returns null; on success, data
     * holds everything before the check values.
     */
    protected ChecksumResult decodeRowData(String string) {
        ChecksumResult result = new ChecksumResult();

        if (string.length() < 3) return null;

        String data = StringUtils.substring(string, 0, string.length() - 2);
        String checksum = StringUtils.concat(IntFormatter.format(string.charAt(string.length() - 2)), ";", IntFormatter.format(string.charAt(string.length() - 1)));

        String actualChecksum = null;
        ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
        ChecksumGenerator calculator = factory.createDecodeCalculator(DecodeType.CODE_16_K, data);
        if (calculator != null) {
            String candidate = calculator.generate();
            if (candidate != null)
                actualChecksum = candidate;
        }

        if (actualChecksum == null) return null;
        if (!StringUtils.equals(actualChecksum, checksum)) return null;

        result.checksum = checksum;
        result.data = data;

        return result;
    }

    /**
     * Every row-1 segment starts its own chain, so a segment can appear in several chains if more
     * than one start links to it. Each step raises the row number by one, and row numbers never
     * exceed 16, so a chain holds at most 16 segments.
     */
    protected List<List<Segment>> splitIntoChains(List<Segment> segmentList, AbortCheck abortCheck) {
        List<List<Segment>> result = new ArrayList();
        abortCheck.checkAbort(true);

        List<Segment> first = new ArrayList();
        for (int i = 0; i < segmentList.size(); i++) {
            if (1 == segmentList.get(i).rowNumber)
                first.add(segmentList.get(i));
        }

        for (int i = 0; i < first.size(); i++) {
            abortCheck.checkAbort(true);

            List<Segment> current = new ArrayList();
            Segment f = first.get(i);
            current.add(f);

            while (null != f) {
                f = findNextSegment(f, segmentList);
                if (null != f)
                    current.add(f);
            }
            result.add(current);
        }

        return result;
    }

    /**
     * A candidate must carry the next row number, lie on the counter-clockwise side of the line
     * from prev.center through prev.endCenter, and have its center within twice the larger
     * maxExtent of the two segments; extents 10 and 12, for example, allow a distance up to 24.
     * Among those, the largest averageHeight wins, and ties keep the earliest in the list.
     */
    public Segment findNextSegment(Segment prev, List<Segment> segments) {
        Segment result = null;
        int nextRow = prev.rowNumber + 1;
        for (int i = 0; i < segments.size(); i++) {
            Segment candidate = segments.get(i);
            if (candidate.rowNumber != nextRow) continue;
            if (!GeometryUtils.isCounterClockwise(prev.center, prev.endCenter, candidate.center)) continue;

            final double dist = GeometryUtils.distance(prev.center, candidate.center);
            final double max_extent = MathUtil.max(prev.maxExtent, candidate.maxExtent);
            if (2 * max_extent < dist) continue;

            if (null == result) result = candidate;
            if (result.averageHeight < candidate.averageHeight) result = candidate;
        }

        return result;
    }

}
