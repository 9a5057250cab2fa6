/*
 * Turns a 13-digit item number, optionally prefixed with 01, into a bit string of bar and space
 * modules for the DATABAR_LIMITED encode type. encode normalizes and validates the text,
 * optionally shifts the number, then splits it by 2013571 into two values. buildSegment maps each
 * value through GroupTable and enumerateWidths to 14 element widths, and computeCheckPattern
 * weights both width lists through ChecksumWeights to pick a 14-width check pattern.
 * buildBinaryString lays out segment, check pattern and segment as alternating runs between fixed
 * guard bits. GroupTable and ChecksumWeights are lazily built shared instances that hold only
 * constant tables.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.shaded.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.text.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.generic.Collection2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.generic.ObjectList;

import java.util.Iterator;

/**
 * The only per-instance state is two flags read from the options at construction; everything else
 * is computed on each call to encode.
 */
public class DatabarLimitedEncoder extends SymbologyBase {
    /**
     * Serves both as the leading guard bits of the output and as the two-character prefix stripped
     * from the cleaned input in encode.
     */
    private static final String PREFIX_BITS = "01";
    /**
     * Trailing guard bits appended after the last width run.
     */
    private static final String SUFFIX_BITS = "0100000";
    /**
     * When set, encode adds a fixed offset to the number before splitting it; taken from the
     * auto-size option.
     */
    protected boolean useOffset = false;
    /**
     * When set, a difference between the normalized text and the caller's text is an error even
     * without human-readable output; taken from the check-digit-included option.
     */
    protected boolean strict = false;

    /**
     * The two flags are copied once here as booleans, so later changes to those options do not
     * reach this instance.
     */
    public DatabarLimitedEncoder(LinearOptions settings) {
        super(settings);
        useOffset = settings.isAutoSize();
        strict = settings.isCheckDigitIncluded();
    }

    /**
     * Returns the module bit string and, as a side effect, stores the normalized (01) text and any
     * generated check text on the base class. Throws BarCodeException when the number does not
     * start with 0 or 1, when a strict or human-readable run gets text that differs from the
     * normalized form, or when a split value falls outside the group table.
     */
    @Override
    public String encode(String text) {
        // The prefix test runs on this cleaned form; the second cleaning pass, after the prefix is
        // stripped, uses 13 instead of 15.
        String input = BarcodeCleaner.clean(text, BarcodeCleaner.MODE, 15);
        // Any cleaned input beginning with 01 loses those two characters, whether or not they were
        // written as a prefix.
        if (StringHelper.startsWith(input, PREFIX_BITS)) {
            input = input.substring(2);
        }
        String stringValue = BarcodeCleaner.clean(input, BarcodeCleaner.MODE, 13);
        // A check text is generated only for DEFAULT and YES; other modes leave the stored check
        // text as it was.
        if (this.getChecksumMode() == EnableChecksum.DEFAULT || this.getChecksumMode() == EnableChecksum.YES) {
            ChecksumGenerator checksumGenerator = new ChecksumCalculatorFactory().createEncodeCalculator(this.getSettings().getEncodeType(), stringValue);
            // The factory may return no generator and the generator may return null; in either
            // case the check text is not set here.
            if (checksumGenerator != null) {
                String tmp = checksumGenerator.generate();
                if (tmp != null) {
                    this.setChecksumText(tmp);
                }
            }
        }
        // Parsing drops leading zeros, which the padding to 13 digits below restores when the text
        // is built.
        long gtin = Convert2.toInt64(stringValue);
        // Only 0 or 1 may lead. With 13 digits this caps gtin at 1999999999999, which keeps
        // groupCount near 993260, or about 1994036 with the offset, so it stays below 2013571 and
        // the int casts hold.
        if (stringValue.charAt(0) != '0' && stringValue.charAt(0) != '1') {
            throw new BarCodeException("GTIN must start with 0 or 1 in DatabarLimited. For example (01)08888888888888 or (01)17777777777779.");
        }
        // Example: stringValue 0888888888888 parses to 888888888888, and padding back to 13 digits
        // gives (01)0888888888888 followed by the check text.
        this.setText("(01)" + StringHelper.padLeft(LongHelper.format(gtin), 13, '0') + this.getChecksumText());
        // Any caller text that does not equal the normalized form exactly, such as one lacking the
        // (01) prefix, is rejected only when human-readable output is on or strict is set.
        // Otherwise encoding carries on with the normalized text.
        if (!this.getText().equals(text)) {
            if (this.getSettings().isHumanReadable() || strict)
                throw new BarCodeException(this.getInvalidMessage());
        }
        // 2015133531096 is 2013571 × 1000776, so adding it raises groupCount by exactly 1000776,
        // the lower bound of the fourth group row, and leaves groupPart unchanged.
        long offset = 2015133531096L;
        long _num = gtin;
        if (this.useOffset) {
            _num += offset;
        }

        // 2013571 is one more than the top of the group table, which covers 0 to 2013570, so for
        // nonnegative input groupPart always lands in the table. Example: gtin 888888888888 gives
        // groupCount 441448 (row 2) and groupPart 1998080 (row 7).
        int n = 2013571;
        int groupCount = (int) (_num / n);
        int groupPart = (int) (_num % n);
        IntList segment1 = buildSegment(groupCount);
        IntList segment2 = buildSegment(groupPart);
        // Null means the value fell outside every group range.
        if (segment1 == null || segment2 == null)
            throw new BarCodeException("Databar Limited - unable to encode symbol.");
        // The check pattern depends on both segments, so both must be built first.
        IntList checksumPattern = computeCheckPattern(segment1, segment2);
        // The insertion order is the left-to-right order of the widths in the output: segment1,
        // check pattern, segment2.
        SequenceList groups = new SequenceList();
        groups.add(segment1);
        groups.add(checksumPattern);
        groups.add(segment2);
        // Only the bit string is returned; the human-readable text stays on the base class through
        // setText.
        return buildBinaryString(groups);
    }

    // Expands the element widths into a bit string of alternating 0 and 1 runs, framed by guard bits.
    private static String buildBinaryString(Collection2<IntList> groups) {
        // All widths are flattened into one list first, so the alternation of 0 and 1 runs carries
        // on across group boundaries.
        IntList all = new IntList();
        Iterator<IntList> groupIterator = groups.iterator();
        try {
            while (groupIterator.hasNext()) {
                IntList group = groupIterator.next();
                Iterator<Integer> valueIterator = group.iterator();
                while (valueIterator.hasNext()) {
                    int value = valueIterator.next();
                    all.add(value);
                }
            }
        } finally {
            // The iterator is disposed whenever it implements Disposable, even if iteration
            // throws.
            if (TypeUtils.isInstance(groupIterator, Disposable.class)) {
                ((Disposable) groupIterator).dispose();
            }
        }
        // The first width becomes a 0 run right after the 01 guard. Example: widths 1 and 3 give
        // 01, then 0, then 111, then the suffix, which is 0101110100000.
        String text = PREFIX_BITS;
        char c = '0';
        Iterator<Integer> widthIterator = all.iterator();
        while (widthIterator.hasNext()) {
            Integer width = widthIterator.next();
            // Lengthens the text by exactly width copies of the current character, then the
            // character flips for the next width.
            text = StringHelper.padRight(text, text.length() + width, c);
            c = c == '0' ? '1' : '0';
        }
        return StringHelper.concat(new String[]{text, SUFFIX_BITS});
    }

    /**
     * Maps a value from 0 to 2013570 to 14 widths. Its group row gives the odd and even module
     * totals and width caps; the quotient becomes the odd widths, the remainder the even widths,
     * and the two lists are interleaved odd first. Example: 441448 falls in row 2, 441448 − 183064
     * = 258384, and dividing by 728 gives quotient 354 and remainder 672.
     */
    private static IntList buildSegment(int value) {
        DataBarGroup foundTable = GroupTable.getInstance().findGroup(value);
        if (foundTable == null)
            return null;

        int firstPart = foundTable.quotient(value);
        int secondPart = foundTable.remainder(value);
        // Seven widths per half give 14 per segment, matching the 14 weight positions per row that
        // computeCheckPattern reads.
        int elementCnt = 7;
        IntList oddElements = enumerateWidths(firstPart, foundTable.moduleCount, elementCnt, foundTable.maxOdd, 1);
        // The odd call passes 1 and the even call 0 as the last argument, so only the even half
        // takes the branch in enumerateWidths that leaves out width patterns with no width-1
        // element.
        IntList evenElements = enumerateWidths(secondPart, foundTable.otherModuleCount, elementCnt, foundTable.maxEven, 0);

        IntList results = new IntList();
        // Expects both lists to have the same length. Because the odd widths sum to moduleCount,
        // the even widths sum to otherModuleCount, and each row's pair adds up to 26, every
        // segment spans 26 modules.
        for (int i = 0; i < oddElements.size(); i++) {
            results.add(oddElements.get(i));
            results.add(evenElements.get(i));
        }
        return results;
    }

    private static IntList computeCheckPattern(IntList segment1, IntList segment2) {
        // The weighted sum of segment1 under row 1 plus segment2 under row 2 is reduced modulo 89.
        // Since the sum is nonnegative, the result from 0 to 88 always names one of the 89 stored
        // patterns.
        int checkValue = (ChecksumWeights.computeChecksum(segment1, 1) + ChecksumWeights.computeChecksum(segment2, 2)) % 89;
        return ChecksumWeights.getInstance().getPattern(checkValue);
    }

    // Converts a value into element widths that add up to moduleSum, each at most maxVal wide.
    public static IntList enumerateWidths(int value, int moduleSum, int elementCount, int maxVal, int noEvenValues) {
        // A fixed scratch array: only the first elementCount slots are filled, and the untouched
        // zero slots above them are skipped when the result is built.
        int[] elements = new int[100];
        // Bit e is set while element e still has width 1 and cleared once it grows, so a zero mask
        // means no element chosen so far has width 1.
        int evenCnt = 0;

        // v is what remains of the value to rank; mod is the module total still to share among the
        // elements not yet fixed.
        int v = value;
        int mod = moduleSum;
        int e;
        // Fixes every element but the last, one at a time. For each candidate width it counts the
        // valid completions that start with that width and subtracts the count from v until v
        // would turn negative, which settles the width. The valid patterns are walked in order, so
        // value is the rank of the chosen pattern.
        for (e = 0; e < elementCount - 1; e++) {
            elements[e] = 1;
            evenCnt |= 1 << e;
            while (true) {
                // Counts the ways to split the R = mod − width modules left into m = elementCount
                // − e − 1 parts of at least 1, which is C(R − 1, m − 1).
                int subVal = binomial(mod - elements[e] - 1, elementCount - e - 2);
                // For the even half, when no width-1 element has appeared yet, this drops the
                // completions in which every remaining part is at least 2. Those are counted as
                // C(R − m − 1, m − 1) and exist only when R ≥ 2m.
                if (noEvenValues == 0 && evenCnt == 0 && (mod - elements[e] - (elementCount - e - 1)) >= (elementCount - e - 1)) {
                    subVal -= binomial(mod - elements[e] - (elementCount - e), elementCount - e - 2);
                }
                // With two or more parts left, this subtracts, for each of the m positions, the
                // completions in which that position is wider than maxVal. Each k above maxVal
                // leaves R − k modules for the other m − 1 parts, giving C(R − k − 1, m − 2).
                if (elementCount - e - 1 > 1) {
                    int lessVal = 0;
                    for (int k = mod - elements[e] - (elementCount - e - 2); k > maxVal; k--) {
                        lessVal += binomial(mod - elements[e] - k - 1, elementCount - e - 3);
                    }
                    subVal -= (elementCount - 1 - e) * lessVal;
                } else if (mod - elements[e] > maxVal) {
                    subVal--;
                }
                // If v goes negative, the current width holds the target pattern, so v is restored
                // and the width kept; otherwise those patterns are skipped and the element tries
                // one module more.
                v -= subVal;
                if (v < 0) {
                    v += subVal;
                    break;
                }
                elements[e]++;
                evenCnt &= ~(1 << e);
            }
            mod -= elements[e];
        }
        // The last element takes whatever modules remain, so the widths sum to moduleSum.
        elements[e] = mod;
        IntList result = new IntList();
        // Reads the array from the top down, skipping zero slots until the first nonzero one, so
        // the filled elements come out in reverse order with the last-chosen element first.
        for (int e1 = elements.length - 1; e1 >= 0; --e1) {
            if (!(elements[e1] == 0 && result.size() == 0)) {
                result.add(elements[e1]);
            }
        }
        result.compact();
        return result;
    }

    // Binomial coefficient n over k.
    private static int binomial(int n, int k) {
        int minVal;
        int maxVal;
        // Using the larger of k and n − k as the stopping point means the loop multiplies only
        // min(k, n − k) factors.
        if (n - k > k) {
            minVal = k;
            maxVal = n - k;
        } else {
            maxVal = k;
            minVal = n - k;
        }
        int v = 1;
        int e = 1;
        // Multiplies n down to maxVal + 1 and divides by 1, 2, ... along the way. Each division is
        // exact because after j steps v equals C(n, j). Example: n 5, k 2 gives 5 / 1 = 5, then 5
        // × 4 / 2 = 10.
        for (int r = n; r > maxVal; --r) {
            v *= r;
            if (e <= minVal) {
                v /= e;
                e++;
            }
        }
        while (e <= minVal) {
            v /= e;
            e++;
        }
        return v;
    }

    /**
     * Holds seven contiguous value ranges covering 0 to 2013570. In each row the range size equals
     * subCount × divisor (6538 × 28 = 183064 for row 1), so the quotient stays below subCount and
     * the remainder below divisor.
     */
    private static class GroupTable {
        private final ObjectList<DataBarGroup> groups = new ObjectList<DataBarGroup>();
        private static GroupTable instance;

        private GroupTable() {
            // Columns are group number, lower and upper bound, base, odd and even module totals,
            // odd and even width caps, subCount and divisor; in every row base equals the lower
            // bound.
            this.groups.add(new DataBarGroup(1, 0, 183063, 0, 17, 9, 6, 3, 6538, 28));
            this.groups.add(new DataBarGroup(2, 183064, 820063, 183064, 13, 13, 5, 4, 875, 728));
            this.groups.add(new DataBarGroup(3, 820064, 1000775, 820064, 9, 17, 3, 6, 28, 6454));
            this.groups.add(new DataBarGroup(4, 1000776, 1491020, 1000776, 15, 11, 5, 4, 2415, 203));
            this.groups.add(new DataBarGroup(5, 1491021, 1979844, 1491021, 11, 15, 4, 5, 203, 2408));
            this.groups.add(new DataBarGroup(6, 1979845, 1996938, 1979845, 19, 7, 8, 1, 17094, 1));
            this.groups.add(new DataBarGroup(7, 1996939, 2013570, 1996939, 7, 19, 1, 8, 1, 16632));
        }

        /**
         * Built on the first call and reused afterwards.
         */
        public static GroupTable getInstance() {
            if (instance == null)
                instance = new GroupTable();
            return instance;
        }

        /**
         * Returns the first row whose inclusive bounds contain value, or null when value is
         * negative or above 2013570.
         */
        public DataBarGroup findGroup(int value) {
            Iterator<DataBarGroup> tableIterator = this.groups.iterator();
            try {
                while (tableIterator.hasNext()) {
                    DataBarGroup table = tableIterator.next();
                    if (table.lowerBound > value || table.upperBound < value)
                        continue;
                    return table;
                }
            } finally {
                if (TypeUtils.isInstance(tableIterator, Disposable.class)) {
                    ((Disposable) tableIterator).dispose();
                }
            }
            return null;
        }
    }

    /**
     * Holds two 14-entry weight rows for the check sum and 89 check patterns of 14 widths each,
     * indexed 0 to 88.
     */
    private static class ChecksumWeights {
        private final ObjectList<WeightEntry> weights = new ObjectList<WeightEntry>();
        private final ObjectList<ElementPattern> patterns = new ObjectList<ElementPattern>();
        private static ChecksumWeights instance;

        private ChecksumWeights() {
            // Each weight is the previous one times 3 modulo 89 (81 × 3 = 243, and 243 mod 89 =
            // 65). Row 2 continues the same sequence, since 66 × 3 = 198 and 198 mod 89 = 20.
            this.weights.add(new WeightEntry(1, 1, 1));
            this.weights.add(new WeightEntry(1, 2, 3));
            this.weights.add(new WeightEntry(1, 3, 9));
            this.weights.add(new WeightEntry(1, 4, 27));
            this.weights.add(new WeightEntry(1, 5, 81));
            this.weights.add(new WeightEntry(1, 6, 65));
            this.weights.add(new WeightEntry(1, 7, 17));
            this.weights.add(new WeightEntry(1, 8, 51));
            this.weights.add(new WeightEntry(1, 9, 64));
            this.weights.add(new WeightEntry(1, 10, 14));
            this.weights.add(new WeightEntry(1, 11, 42));
            this.weights.add(new WeightEntry(1, 12, 37));
            this.weights.add(new WeightEntry(1, 13, 22));
            this.weights.add(new WeightEntry(1, 14, 66));
            this.weights.add(new WeightEntry(2, 1, 20));
            this.weights.add(new WeightEntry(2, 2, 60));
            this.weights.add(new WeightEntry(2, 3, 2));
            this.weights.add(new WeightEntry(2, 4, 6));
            this.weights.add(new WeightEntry(2, 5, 18));
            this.weights.add(new WeightEntry(2, 6, 54));
            this.weights.add(new WeightEntry(2, 7, 73));
            this.weights.add(new WeightEntry(2, 8, 41));
            this.weights.add(new WeightEntry(2, 9, 34));
            this.weights.add(new WeightEntry(2, 10, 13));
            this.weights.add(new WeightEntry(2, 11, 39));
            this.weights.add(new WeightEntry(2, 12, 28));
            this.weights.add(new WeightEntry(2, 13, 84));
            this.weights.add(new WeightEntry(2, 14, 74));
            // Patterns are added in index order, 0 through 88.
            this.patterns.add(new ElementPattern(0, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1}));
            this.patterns.add(new ElementPattern(1, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1}));
            this.patterns.add(new ElementPattern(2, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(3, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1}));
            this.patterns.add(new ElementPattern(4, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(5, new int[]{1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(6, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1}));
            this.patterns.add(new ElementPattern(7, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(8, new int[]{1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(9, new int[]{1, 1, 1, 1, 1, 3, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(10, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1}));
            this.patterns.add(new ElementPattern(11, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(12, new int[]{1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(13, new int[]{1, 1, 1, 2, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(14, new int[]{1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(15, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1}));
            this.patterns.add(new ElementPattern(16, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(17, new int[]{1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(18, new int[]{1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(19, new int[]{1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(20, new int[]{1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}));
            this.patterns.add(new ElementPattern(21, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1}));
            this.patterns.add(new ElementPattern(22, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(23, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(24, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(25, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(26, new int[]{1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(27, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(28, new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(29, new int[]{1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(30, new int[]{1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(31, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(32, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(33, new int[]{1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(34, new int[]{1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(35, new int[]{1, 1, 1, 3, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(36, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(37, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(38, new int[]{1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(39, new int[]{1, 2, 1, 1, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(40, new int[]{1, 2, 1, 2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(41, new int[]{1, 3, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(42, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1}));
            this.patterns.add(new ElementPattern(43, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1}));
            this.patterns.add(new ElementPattern(44, new int[]{1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 2, 1, 1}));
            this.patterns.add(new ElementPattern(45, new int[]{1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1}));
            this.patterns.add(new ElementPattern(46, new int[]{1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1}));
            this.patterns.add(new ElementPattern(47, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1}));
            this.patterns.add(new ElementPattern(48, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(49, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(50, new int[]{1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(51, new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(52, new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(53, new int[]{1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(54, new int[]{1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(55, new int[]{1, 1, 1, 3, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(56, new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(57, new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(58, new int[]{1, 2, 1, 2, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(59, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1}));
            this.patterns.add(new ElementPattern(60, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(61, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(62, new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(63, new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(64, new int[]{1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(65, new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(66, new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(67, new int[]{1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(68, new int[]{1, 2, 1, 1, 2, 2, 1, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(69, new int[]{1, 2, 1, 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(70, new int[]{1, 3, 1, 1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(71, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1}));
            this.patterns.add(new ElementPattern(72, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(73, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(74, new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(75, new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(76, new int[]{1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(77, new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(78, new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(79, new int[]{1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(80, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(81, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(82, new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1}));
            this.patterns.add(new ElementPattern(83, new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(84, new int[]{2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(85, new int[]{2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(86, new int[]{2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(87, new int[]{2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1}));
            this.patterns.add(new ElementPattern(88, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1}));
        }

        /**
         * Created on first use and reused afterwards.
         */
        public static ChecksumWeights getInstance() {
            ChecksumWeights i = instance;
            if (i == null)
                i = instance = new ChecksumWeights();
            return i;
        }

        /**
         * Searches the weight list linearly and returns -1 for a row or position that is not in
         * the table, which computeChecksum turns into an exception.
         */
        public int getWeight(int segment, int position) {
            Iterator<WeightEntry> weightIterator = this.weights.iterator();
            try {
                while (weightIterator.hasNext()) {
                    WeightEntry weight = weightIterator.next();
                    if (weight.row != segment || weight.column != position)
                        continue;
                    return weight.weight;
                }
            } finally {
                if (TypeUtils.isInstance(weightIterator, Disposable.class)) {
                    ((Disposable) weightIterator).dispose();
                }
            }
            return -1;
        }

        /**
         * Returns a new width list for the pattern with that index, or null when no index matches.
         */
        public IntList getPattern(int index) {
            Iterator<ElementPattern> patternIterator = this.patterns.iterator();
            try {
                while (patternIterator.hasNext()) {
                    ElementPattern pattern = patternIterator.next();
                    if (pattern.index != index)
                        continue;
                    return pattern.toWidthList();
                }
            } finally {
                if (TypeUtils.isInstance(patternIterator, Disposable.class)) {
                    ((Disposable) patternIterator).dispose();
                }
            }
            return null;
        }

        /**
         * Positions are 1-based, so a segment of up to 14 widths finds a weight for each width,
         * while a 15th width hits the -1 case and throws. Example: widths 2 and 1 in row 1 give 2
         * × 1 + 1 × 3 = 5.
         */
        public static int computeChecksum(IntList segment, int row) {
            ChecksumWeights chksums = getInstance();
            int checksum = 0;
            for (int i = 0; i < segment.size(); ++i) {
                int weight = chksums.getWeight(row, i + 1);
                if (weight == -1)
                    throw new BarCodeException(StringHelper.format("Unable to calculate checksum for {0} symbology.", new Object[]{EncodeTypes.DATABAR_LIMITED}));
                checksum += segment.get(i) * weight;
            }
            return checksum;
        }

        /**
         * Pairs an index with its width array; toWidthList copies the widths into a new IntList on
         * each call.
         */
        private static class ElementPattern {
            public int index;
            public int[] widths;

            public ElementPattern(int index, int[] widths) {
                this.index = index;
                this.widths = widths;
            }

            public IntList toWidthList() {
                IntList result = new IntList();
                int[] widths = this.widths;
                for (int width : widths) {
                    result.add(width);
                }
                return result;
            }
        }

        /**
         * One weight, looked up by row (segment number) and 1-based column (width position).
         */
        private static class WeightEntry {
            public int row;
            public int column;
            public int weight;

            public WeightEntry(int row, int column, int weight) {
                this.row = row;
                this.column = column;
                this.weight = weight;
            }
        }
    }

    /**
     * One row of GroupTable: a value range, the module totals and width caps for the odd and even
     * halves, and the divisor that splits the distance of a value from base into its odd and even
     * parts.
     */
    private static class DataBarGroup {
        private int group;
        public int lowerBound;
        public int upperBound;
        private int base;
        public int moduleCount;
        public int otherModuleCount;
        public int maxOdd;
        public int maxEven;
        private int subCount;
        private int divisor;

        public DataBarGroup(int group, int lowerBound, int upperBound, int base, int moduleCount, int otherModuleCount, int maxOdd, int maxEven, int subCount, int divisor) {
            this.group = group;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.base = base;
            this.moduleCount = moduleCount;
            this.otherModuleCount = otherModuleCount;
            this.maxOdd = maxOdd;
            this.maxEven = maxEven;
            this.subCount = subCount;
            this.divisor = divisor;
        }

        /**
         * Example: in row 2, value 441448 gives (441448 − 183064) / 728 = 354, which feeds the odd
         * widths.
         */
        public int quotient(int value) {
            return (value - this.base) / this.divisor;
        }

        /**
         * Same example: 258384 mod 728 = 672, which feeds the even widths.
         */
        public int remainder(int value) {
            return (value - this.base) % this.divisor;
        }
    }
}
