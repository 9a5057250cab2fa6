/*
 * Assembles Codablock F symbols from single-row Code 128 candidates. decode runs four stages in
 * order and checks for abort between them. groupRows merges repeated reads of the same row into
 * Row2 objects. buildBlocks chains rows into Block objects by their header row and group numbers
 * and by geometric proximity. filterValidBlocks decodes each block's text and verifies its two
 * check characters, and toResults merges each surviving block into one DecodeCandidate with
 * combined codes and a fitted outline. Row2 objects are not consumed when a block takes them, so
 * one row can appear in several blocks.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Joins Code 128 row results into Codablock F symbols.
 */
class CodablockFTranslator extends Code128Reader {
    protected static final int MAX_ROW_COUNT = 44;
    protected static final int MIN_ROW_COUNT = 2;
    protected static final int MIN_GROUP_NUMBER = 1;
    protected static final int MAX_GROUP_NUMBER = 43;
    protected static final int CODE_SET_A_INDICATOR = 98;
    protected static final int CODE_SET_B_INDICATOR = 100;
    protected static final int CODE_SET_C_INDICATOR = 99;
    protected static final float MAX_CENTER_DISTANCE_FACTOR = 12.0f;
    protected static final float MAX_ROW_DISTANCE_FACTOR = 30.0f;

    /**
     * Accepts a candidate only if it has more than seven values, its first value is 103 and its
     * second lies in 98..100, a range that covers all three code-set indicators. Row2's
     * constructor and groupRows rely on this check so that codes[1] and codes[2] exist.
     */
    public static boolean isValidResult(DecodeCandidate cod) {
        if (7 >= cod.values.length) return false;
        if (103 != cod.values[0]) return false;
        if (CodablockFTranslator.CODE_SET_A_INDICATOR <= cod.values[1] && cod.values[1] <= CodablockFTranslator.CODE_SET_B_INDICATOR) {
            return true;
        }
        return false;
    }

    public static List<DecodeCandidate> decode(List<DecodeCandidate> codes, DecodeOptions2 options) {
        options.abortCheck.checkAbort(true);

        List<CodablockFTranslator.Row2> rows = groupRows(codes);
        options.abortCheck.checkAbort(true);

        List<CodablockFTranslator.Block> blocks = buildBlocks(rows, options.abortCheck);
        options.abortCheck.checkAbort(true);

        // On a checksum mismatch a block is dropped here unless checksum validation is OFF.
        List<CodablockFTranslator.Block> validBlocks = filterValidBlocks(blocks, options);
        options.abortCheck.checkAbort(true);

        return toResults(validBlocks);
    }

    /**
     * Produces one candidate for each block whose rows hold at least one symbol. A block with no
     * symbols is skipped, so the output can be shorter than the input.
     */
    protected static List<DecodeCandidate> toResults(List<CodablockFTranslator.Block> blocks) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();

        for (int j = 0; j < blocks.size(); ++j) {
            CodablockFTranslator.Block block = blocks.get(j);

            DecodeCandidate cod = new DecodeCandidate();
            cod.decodeType = DecodeType.CODABLOCK_F;
            {
                // values
                {
                    // Each row's full code array is appended in block order, top row first, so
                    // values is all the rows' codes back to back.
                    List<Integer> allCodes = new ArrayList<Integer>();
                    for (int k = 0; k < block.rows.size(); ++k) {
                        Row2 row = block.rows.get(k);
                        allCodes.addAll(Arrays.asList(row.codes));
                    }
                    cod.values = allCodes.toArray(new Integer[allCodes.size()]);
                }

                cod.checksumMode = block.status;
                cod.text = block.text;
                cod.extraData = block.checkChars;
            }

            // width, pattern, quality
            {
                // width and score become means over every symbol of every row, while height keeps
                // the smallest symbol height. Starting height at Integer.MAX_VALUE lets the first
                // symbol set it.
                float width = 0;
                float height = Integer.MAX_VALUE;
                float score = 0;
                List<Point> tops = new ArrayList<Point>();
                List<Point> bottoms = new ArrayList<Point>();
                int symbols = 0;

                for (int r = 0; r < block.rows.size(); ++r) {
                    Row2 row = block.rows.get(r);
                    for (int s = 0; s < row.symbols.size(); ++s) {
                        DecodeCandidate symbol = row.symbols.get(s);
                        ++symbols;

                        width += symbol.width;
                        score += symbol.score;

                        height = MathUtil.min(height, symbol.height);

                        // The left corners of every symbol feed one fitted line and the right
                        // corners feed the other. The quadrangle is built between these two lines,
                        // so it spans the whole stacked block.
                        tops.add(symbol.pattern.topLeft.copy());
                        tops.add(symbol.pattern.bottomLeft.copy());
                        bottoms.add(symbol.pattern.topRight.copy());
                        bottoms.add(symbol.pattern.bottomRight.copy());
                    }
                }
                if (0 != symbols) {
                    width = width / symbols;
                    score = score / symbols;

                    Quadrangle pattern = PointSetUtils.buildQuadrangle(
                            PointSetUtils.fitLine(tops),
                            PointSetUtils.fitLine(bottoms)
                    );
                    // confidence comes from PathUtils.angleOf on the fitted outline, not from the
                    // symbol scores.
                    double confidence = PathUtils.angleOf(pattern);

                    cod.pattern = pattern;
                    cod.confidence = confidence;
                    cod.width = width;
                    cod.height = height;
                    cod.score = score;

                    results.add(cod);
                }
            }
        }

        return results;
    }

    protected static List<CodablockFTranslator.Block> filterValidBlocks(List<CodablockFTranslator.Block> blocks, DecodeOptions2 options) {
        List<CodablockFTranslator.Block> result = new ArrayList<CodablockFTranslator.Block>();

        for (int bl = 0; bl < blocks.size(); ++bl) {
            CodablockFTranslator.Block block = blocks.get(bl);

            if (validateBlock(block, options)) {
                result.add(block);
            }
        }
        return result;
    }

    /**
     * Decodes the block text and checks it against the two check characters of the last row. text
     * and checkChars are stored on the block whatever the outcome. status becomes 3 on a match and
     * 0 otherwise, and after a mismatch the block is kept only when checksum validation is OFF.
     */
    protected static boolean validateBlock(CodablockFTranslator.Block block, DecodeOptions2 options) {
        BitStringBuilder buf = new BitStringBuilder();

        // decode text
        BitStringBuilder check = new BitStringBuilder();
        // The loop bound leaves out the last row, which is decoded separately with two more
        // trailing values removed.
        for (int ri = 0; ri < block.rows.size() - 1; ++ri) {
            Row2 row = block.rows.get(ri);
            buf.append(decodeSegment(row.codes, false));
        }
        // decode the last row
        {
            Row2 row = block.rows.get(block.rows.size() - 1);
            buf.append(decodeSegment(row.codes, true)); // decode without checkChars and stop sequence
            // The check characters sit fourth and third from the end of the last row, and their
            // raw code values are cast directly to chars; for example, code 44 becomes ','.
            check.append((char) row.codes[row.codes.length - 4].intValue()); // first CheckCharacter
            check.append((char) row.codes[row.codes.length - 3].intValue()); // second CheckCharacter
        }

        //  Last code set of the last row:
        //              'CODE A'->1
        //              'CODE B'->2
        //              'CODE C'->3
        int StartC = getCodeSetIndex(block.rows.get(block.rows.size() - 1).codes);

        String text = buf.toString();
        String check_text = check.toString();

        String prefix = "";

        // Gs1Parser.parse returns the parsed text and a flag. When the flag is set the GS1 form is
        // stored; otherwise the FNC-marked text is stored.
        Pair gs1_text = Gs1Parser.parse(text);

        String markedText = applyFncMarkers(true, text);

        if ((Boolean) gs1_text.second)
            block.text = (String) gs1_text.first;
        else
            block.text = markedText;

        block.checkChars = check_text;

        // For the checksum input, GS1 data drops its first character from the raw text, while
        // other data uses the same FNC-marked text stored above.
        if ((Boolean) gs1_text.second)
            prefix = StringUtils.substring(text, 1);
        else
            prefix = applyFncMarkers(true, text);

        // Data and the two check characters are joined so that decodeChecked can split the pair
        // off again.
        String calculated = decodeChecked(StringUtils.concat(new String[]{prefix, check_text}), StartC);

        // decodeChecked returns null on a mismatch and the computed pair on a match, so a
        // non-empty result means the checksum held.
        if (!StringUtils.isNullOrEmpty(calculated)) {
            block.status = 3;
            return true;
        } else {
            block.status = 0;
            return (options.checksumValidation == ChecksumValidation.OFF);
        }
    }

    /**
     * Walks backwards from the fifth value from the end down to index 1 and returns 3, 2 or 1 for
     * the first 99, 100 or 101 it meets. Index 0 is never checked, and if none is found the result
     * is 1. Example: with ten codes the scan starts at index 5; if codes[5] is 42 and codes[4] is
     * 101, it returns 1.
     */
    protected static int getCodeSetIndex(Integer[] codes) {
        // StartC =	'CODE A'->1
        //	        'CODE B'->2
        // 	        'CODE C'->3
        int codeSet = 1;
        for (int i = codes.length - 5; 0 < i; --i) {
            switch (codes[i]) {
                case 99:
                    return 3;
                case 100:
                    return 2;
                case 101:
                    return 1;
            }
        }
        return codeSet;
    }

    //get content for one row with Code Set in beginning and without check Chars
    protected static String decodeSegment(Integer[] codes, boolean last_row) {
        // Content starts at index 3 and ends at length-3 inclusive, or at length-5 for the last
        // row so that its check characters are left out. Example: ten codes give codes[3..7] for a
        // middle row and codes[3..5] for the last row.
        int firstContentCharIndex = 3;
        int lastContentCharIndex = codes.length - 3;
        if (last_row) lastContentCharIndex -= 2;
        // A row too short to hold content contributes empty text instead of failing.
        if (lastContentCharIndex < firstContentCharIndex) return "";
        // One extra leading slot holds a substituted start value, so the segment decodes as if it
        // began in the row's code set: 98 maps to 103, 100 to 104 and 99 to 105.
        Integer[] contents = new Integer[lastContentCharIndex - firstContentCharIndex + 1 + 1];
        for (int i = 1; i < contents.length; ++i) {
            contents[i] = codes[firstContentCharIndex + i - 1];
        }
        switch (codes[1]) {
            case CodablockFTranslator.CODE_SET_A_INDICATOR:
                contents[0] = 103;
                break;
            case CodablockFTranslator.CODE_SET_B_INDICATOR:
                contents[0] = 104;
                break;
            case CodablockFTranslator.CODE_SET_C_INDICATOR:
                contents[0] = 105;
                break;
            default:
                return "";
        }

        return decodeSymbols(IntegerArrayUtils.toPrefixString(contents, contents.length));
    }

    /**
     * Treats the last two characters as the expected check pair and the rest as data. Input
     * shorter than three characters returns null, as does any mismatch with computeCheckChars, so
     * a non-null result is always the matching pair.
     */
    protected static String decodeChecked(String source_text, int StartC) {
        if (source_text.length() < 3) return null;

        String check = "";
        check = StringUtils.concat(new Object[]{check,
                TypeUtils.valueOf(source_text.charAt(source_text.length() - 2)),
                TypeUtils.valueOf(source_text.charAt(source_text.length() - 1))});

        String text = StringUtils.substring(source_text, 0, source_text.length() - 2); // source_text without checkChars

        String calculated = computeCheckChars(text, StartC);

        if (null == calculated) return null;

        if (StringUtils.equals(calculated, check)) return calculated;

        return null;
    }

    /**
     * Computes two mod-86 sums over the character values. For each position i, c2 adds i*ch mod
     * 86, and c1 adds that term plus ch, mod 86. Example for "AB": at i=0, 'A'=65 gives c1=65 and
     * c2=0; at i=1, 'B'=66 gives a term of 66, so c1=(65+132%86)%86=25 and c2=66.
     */
    protected static String computeCheckChars(String text, int StartC) {
        int c1 = 0, c2 = 0;
        for (int i = 0; i < text.length(); ++i) {
            // Character 207 is replaced with the group separator U+001D before each position is
            // read. The replacement keeps the length, so the indexes stay aligned.
            text = StringUtils.replace(text, (char) 207, '\u001d');
            int cStep1 = i * text.charAt(i) % 86;
            c1 = (c1 + (cStep1 + text.charAt(i)) % 86) % 86;
            c2 = (c2 + cStep1) % 86;
        }
        // For code sets A and B, each sum is mapped through an 86-entry table: 0..31 to 64..95,
        // 32..47 to 0..15 and 48..85 to 26..63. Continuing the example, 25 becomes 89 and 66
        // becomes 44. Code set C keeps the raw sums.
        if (1 == StartC || 2 == StartC) {
            // transform C1 and C2 for CODE A and CODE B
            List<Integer> codes = new ArrayList<Integer>();
            for (int i = 64; i <= 95; ++i) codes.add(i);
            for (int i = 0; i <= 15; ++i) codes.add(i);
            for (int i = 26; i <= 63; ++i) codes.add(i);
            c1 = codes.get(c1);
            c2 = codes.get(c2);
        }
        String calculated = "";
        // The result is the two values as characters in c1, c2 order, the same order in which
        // validateBlock builds check_text from the last row.
        calculated = StringUtils.concat(new Object[]{calculated,
                TypeUtils.valueOf((char) c1),
                TypeUtils.valueOf((char) c2)});
        return calculated;
    }

    /**
     * Each row with a valid row number starts a candidate block that must reach exactly that many
     * rows. For each group number from 1 to rowNumber-1 in turn, it picks the nearest qualifying
     * row below the current one. A missing group, or a step with no candidate, discards the whole
     * block. Example: a top row with rowNumber 3 needs a row from group 1 and then one from group
     * 2.
     */
    protected static List<CodablockFTranslator.Block> buildBlocks(List<CodablockFTranslator.Row2> rows, AbortCheck abortCheck) {
        List<CodablockFTranslator.Row2> top_rows = new ArrayList<CodablockFTranslator.Row2>();
        ObjectMap<Integer, List<CodablockFTranslator.Row2>> groups = new ObjectMap<Integer, List<CodablockFTranslator.Row2>>();
        for (int i = 0; i < rows.size(); ++i) {
            CodablockFTranslator.Row2 row = rows.get(i);
            // rowNumber is -1 when the header is out of range, so this test selects only rows
            // whose row count is 2..44.
            if (CodablockFTranslator.MIN_ROW_COUNT <= row.rowNumber) {
                top_rows.add(row);
            }
            List<CodablockFTranslator.Row2> group = null;
            // Rows whose group number is out of range (-1) are left out of the lookup map.
            if (0 < row.groupNumber) {
                List<CodablockFTranslator.Row2>[] refType = new List[]{group};
                boolean exists = groups.tryGetValue(row.groupNumber, refType);
                group = refType[0];

                if (exists) {
                    group.add(row);
                } else {
                    // create new group
                    group = new ArrayList<CodablockFTranslator.Row2>();
                    groups.add(row.groupNumber, group);
                    group.add(row);
                }
            }
        }

        List<Block> blocks = new ArrayList<Block>();
        for (int j = 0; j < top_rows.size(); ++j) {
            // Abort is checked once per top row because each attempt can scan many groups.
            abortCheck.checkAbort(true);
            CodablockFTranslator.Row2 top_row = top_rows.get(j);
            int block_row_qnt = top_row.rowNumber;

            CodablockFTranslator.Block block = new CodablockFTranslator.Block(top_row);

            CodablockFTranslator.Row2 cur_row = top_row;
            boolean valid_block = true;

            for (int g = 1; g < block_row_qnt; ++g) {
                List<Row2> group;

                List<CodablockFTranslator.Row2>[] refType = new List[]{null};
                // tryGetValue returns false for an absent key, so the negated flag is true exactly
                // when group g has no rows.
                boolean exists = !groups.tryGetValue(g, refType);
                group = refType[0];

                if (exists) {
                    // group with this number does not exist. The current block is not valid
                    valid_block = false;
                    break;
                }

                // search rows only in the current group
                List<CodablockFTranslator.Row2> candidates = findCandidateRows(cur_row, group, CodablockFTranslator.MAX_ROW_DISTANCE_FACTOR);
                if (!(candidates.size() > 0)) {
                    // next row for the current block does not exist
                    valid_block = false;
                    break;
                }

                CodablockFTranslator.Row2 next_row = nearestRow(cur_row, candidates);
                block.addRow(next_row);
                cur_row = next_row;
            }
            if (valid_block) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    /**
     * Returns the candidate whose center is closest to row.center. candidates must be non-empty,
     * and on a tie the earliest candidate stays because the comparison is strict.
     */
    protected static CodablockFTranslator.Row2 nearestRow(CodablockFTranslator.Row2 row, List<CodablockFTranslator.Row2> candidates) {
        CodablockFTranslator.Row2 res = candidates.get(0);
        double mindist = GeometryUtils.distance(row.center, res.center);

        for (int i = 0; i < candidates.size(); ++i) {
            CodablockFTranslator.Row2 row2 = candidates.get(i);
            double dist = GeometryUtils.distance(row.center, row2.center);
            if (dist < mindist) {
                res = row2;
                mindist = dist;
            }
        }
        return res;
    }

    /**
     * Keeps the group rows whose center lies on the counter-clockwise side of the row's
     * first-symbol top edge and that are close enough. The limit is the smaller averageWidth times
     * the factor; for example, averages of 4 and 5 with factor 30 give 120. A row whose center is
     * farther away than that is still kept if its top edge comes within the limit of this row's
     * bottom edge.
     */
    protected static List<CodablockFTranslator.Row2> findCandidateRows(CodablockFTranslator.Row2 row, List<CodablockFTranslator.Row2> groups, float max_relative_distance) {
        List<CodablockFTranslator.Row2> ret = new ArrayList<CodablockFTranslator.Row2>();
        for (int gi = 0; gi < groups.size(); ++gi) {
            CodablockFTranslator.Row2 gr = groups.get(gi);
            // gr must be below row
            if (!GeometryUtils.isCounterClockwise(row.symbols.get(0).pattern.topLeft, row.symbols.get(0).pattern.topRight, gr.center))
                continue;
            // max_vertical_distance
            float max_vertical_distance = MathUtil.min(row.averageWidth * max_relative_distance, gr.averageWidth * max_relative_distance);

            // vertical distance too large
            if (max_vertical_distance < (float) GeometryUtils.distance(row.center, gr.center)) {
                // check distance between bottom line of row and top line of gr
                // middle of gr's top points
                List<Point> pts = new ArrayList<Point>();
                // The fallback takes the least of three measures: the distance from the midpoint
                // of gr's top edge to this row's bottom-edge segment, and the distances between
                // the matching left corners and between the matching right corners.
                pts.add(gr.bounds.topLeft.copy());
                pts.add(gr.bounds.topRight.copy());
                Point topCenter = PointSetUtils.centerOf(pts);
                // distance from this point to the bottom line of row
                double max_bottom_dist = GeometryUtils.pointToSegmentDistance(topCenter, row.bounds.bottomLeft, row.bounds.bottomRight);
                // check distance from bottom pt1 pt2 to gr's top pt1 pt2
                double bottom_min_dist = MathUtil.min(
                        GeometryUtils.distance(row.bounds.bottomLeft, gr.bounds.topLeft),
                        GeometryUtils.distance(row.bounds.bottomRight, gr.bounds.topRight)
                );
                bottom_min_dist = MathUtil.min(bottom_min_dist, max_bottom_dist);
                // choose minimal distance to check
                // then compare it with max_vertical_distance
                if (max_vertical_distance < bottom_min_dist) continue;
            }
            ret.add(gr);
        }
        return ret;
    }

    /**
     * Candidates are first bucketed by PathUtils.bucketOf. Within a bucket, each valid candidate
     * joins the first Row2 it matches or starts a new one, so repeated scans of the same row
     * merge. Invalid candidates are skipped before Row2's constructor can throw, and the output
     * order follows the map's value iteration.
     */
    protected static List<CodablockFTranslator.Row2> groupRows(List<DecodeCandidate> codes) {
        ObjectMap<Integer, List<CodablockFTranslator.Row2>> groups = new ObjectMap<Integer, List<CodablockFTranslator.Row2>>();

        for (int i = 0; i < codes.size(); ++i) {
            DecodeCandidate cod = codes.get(i);
            if (!isValidResult(cod)) continue;

            int index = PathUtils.bucketOf(cod);
            List<CodablockFTranslator.Row2> bucket = null;

            List<CodablockFTranslator.Row2>[] refType = new List[]{bucket};
            boolean exists = groups.tryGetValue(index, refType);
            bucket = refType[0];

            if (exists) {
                boolean matched = false;
                for (int j = 0; j < bucket.size(); ++j) {
                    if (bucket.get(j).matches(cod)) {
                        // tryAdd runs matches again, which has just succeeded, and then recomputes
                        // the row's statistics with the new symbol included.
                        bucket.get(j).tryAdd(cod);
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    bucket.add(new CodablockFTranslator.Row2(cod));
                }
            } else {
                // bucket doesn't exist
                bucket = new ArrayList<CodablockFTranslator.Row2>();
                bucket.add(new CodablockFTranslator.Row2(cod));
                groups.add(index, bucket);
            }
        }
        List<CodablockFTranslator.Row2> rows = new ArrayList<CodablockFTranslator.Row2>();

        Iterator iter = groups.getValues().getIterator();
        while (iter.hasNext()) {
            rows.addAll((List<CodablockFTranslator.Row2>) iter.next());
        }

        return rows;
    }

    @Override
    public BarcodeDecoder createDecoder() {
        return new AustralianPostDecoder();
    }

    /**
     * Registers the letters A, B and C as 1, 2 and 3, the same numbers that getCodeSetIndex
     * returns.
     */
    protected final static class Variant extends EnumBase {
        public static final int LETTER_A = 1;
        public static final int LETTER_B = 2;
        public static final int LETTER_C = 3;

        static {
            register(new EnumEntry(Variant.class, Integer.class) {
                {
                    add("A", (long) Variant.LETTER_A);
                    add("B", (long) Variant.LETTER_B);
                    add("C", (long) Variant.LETTER_C);
                }
            });
        }

        private Variant() {
        }
    }

    /**
     * Holds one row: every symbol that matched it, the first symbol's codes, the row and group
     * numbers taken from the header (each -1 when out of range), and geometry that is recomputed
     * whenever a symbol is added.
     */
    protected static class Row2 {
        public List<DecodeCandidate> symbols = new ArrayList<DecodeCandidate>();
        public Integer[] codes;

        public Point center = new Point();
        public Quadrangle bounds = null;
        public float averageWidth = -1;
        public int rowNumber = -1;
        public int groupNumber = -1;

        public Row2(DecodeCandidate cod) {
            if (!isValidResult(cod)) {
                throw new ArgumentException2("Incorrect CodeOneDResult in CodablockFTranslator");
            }
            symbols.add(cod);
            codes = cod.values;

            // init row
            parseHeader();
            updateStats();
        }

        protected void parseHeader() {
            // With a code set C header, values 0..42 give row numbers 2..44 and values 43..85 give
            // group numbers 1..43, so a row carries at most one of them. Example: 5 gives
            // rowNumber 7 and group -1; 50 gives rowNumber -1 and group 8.
            if (CodablockFTranslator.CODE_SET_C_INDICATOR == codes[1]) {
                // start in Code C
                rowNumber = codes[2] + 2;
                if (CodablockFTranslator.MAX_ROW_COUNT < rowNumber ||
                        CodablockFTranslator.MIN_ROW_COUNT > rowNumber) {
                    rowNumber = -1;
                }
                groupNumber = codes[2] - 42;
                if (CodablockFTranslator.MAX_GROUP_NUMBER < groupNumber ||
                        CodablockFTranslator.MIN_GROUP_NUMBER > groupNumber) {
                    groupNumber = -1;
                }
            } else {
                // Otherwise rowNumber is the value minus 62, plus 95 when that is not positive.
                // The group is the value minus 10 when below 20, or minus 20 from 20 upward.
                // Example: 66 gives row 4 and group -1; 25 gives row -1 (58 is too high) and group
                // 5; 11 gives row 44 and group 1.
                rowNumber = codes[2] - 62;
                if (0 >= rowNumber) rowNumber = rowNumber + 95;
                if (CodablockFTranslator.MAX_ROW_COUNT < rowNumber ||
                        CodablockFTranslator.MIN_ROW_COUNT > rowNumber) {
                    rowNumber = -1;
                }
                groupNumber = codes[2];
                if (20 > groupNumber) {
                    groupNumber = groupNumber - 10;
                } else {
                    groupNumber = groupNumber - 20;
                }
                if (CodablockFTranslator.MAX_GROUP_NUMBER < groupNumber ||
                        CodablockFTranslator.MIN_GROUP_NUMBER > groupNumber) {
                    groupNumber = -1;
                }
            }
        }

        /**
         * averageWidth is the mean of the symbols' score values, not their widths, and it is the
         * figure that matches and findCandidateRows compare against. center is the centroid of all
         * left corners, and bounds is built from lines fitted through the left and right corners.
         * symbols is never empty here because the constructor adds one first.
         */
        protected void updateStats() {
            float score = 0;
            List<Point> nodes = new ArrayList<Point>();
            List<Point> topList = new ArrayList<Point>();
            List<Point> bottomList = new ArrayList<Point>();
            for (int i = 0; i < symbols.size(); ++i) {
                DecodeCandidate symbol = symbols.get(i);
                score += symbol.score;

                nodes.add(symbol.pattern.topLeft.copy());
                nodes.add(symbol.pattern.bottomLeft.copy());

                topList.add(symbol.pattern.topLeft.copy());
                topList.add(symbol.pattern.bottomLeft.copy());
                bottomList.add(symbol.pattern.topRight.copy());
                bottomList.add(symbol.pattern.bottomRight.copy());
            }

            averageWidth = score / symbols.size();
            Point nodeCenter = PointSetUtils.centerOf(nodes);
            nodeCenter.copyTo(center);

            bounds = PointSetUtils.buildQuadrangle(
                    PointSetUtils.fitLine(topList),
                    PointSetUtils.fitLine(bottomList)
            );
        }

        /**
         * A candidate joins only if its code array has the same length and passes the element
         * comparison, its score is close to averageWidth, and the midpoint of its left edge lies
         * near center.
         */
        public boolean matches(DecodeCandidate cod) {

            // each value
            {
                if (codes.length != cod.values.length) return false; // length

                for (int i = 0; i < codes.length; ++i) {
                    if (codes[i] != cod.values[i]) return false;
                }
            }
            // Each width
            {
                float min_width = MathUtil.min(cod.score, averageWidth);
                float max_width = MathUtil.max(cod.score, averageWidth);
                float difference = (max_width - min_width) / max_width;
                // Small widths use an absolute tolerance and larger ones a relative tolerance.
                // Values of 2 and 3.5 differ by 1.5 and fail; 10 and 12 differ by 2/12, about
                // 0.17, and pass.
                if (min_width < 3) {
                    if (1.0f < (max_width - min_width)) {
                        return false;
                    }
                } else {
                    if (0.3f < difference) {
                        return false;
                    }
                }
                // distance between centers
                float max_difference = min_width * CodablockFTranslator.MAX_CENTER_DISTANCE_FACTOR;

                List<Point> pts = new ArrayList<Point>();
                pts.add(cod.pattern.topLeft.copy());
                pts.add(cod.pattern.bottomLeft.copy());

                float distance = (float) GeometryUtils.distance(PointSetUtils.centerOf(pts), center);
                if (max_difference < distance) return false;
            }
            return true;
        }

        public boolean tryAdd(DecodeCandidate cod) {
            if (!matches(cod)) return false;

            symbols.add(cod);

            // update row
            updateStats();
            return true;
        }
    }

    /**
     * Collects rows from the top row downward. rowCount is the top row's row number, and text,
     * checkChars and status keep their defaults until validateBlock fills them.
     */
    protected static class Block {
        public List<CodablockFTranslator.Row2> rows = new ArrayList<CodablockFTranslator.Row2>();
        public int rowCount = -1;
        public String text = "";
        public String checkChars = "";
        public int status = 0;

        public Block(CodablockFTranslator.Row2 row) {
            rows.add(row);
            rowCount = row.rowNumber;
        }

        public void addRow(CodablockFTranslator.Row2 row) {
            rows.add(row);
        }
    }
}
