/*
 * Encodes a short alphanumeric code as a four-state bar string. normalize cleans the input, and
 * encodeBars turns each character into four digits 0 to 3 from BarTable. CheckTable derives one
 * check character from the same patterns. The ordered bars list then renames digits 3, 2, 1 and 0
 * to T, D, A and 1. A start symbol and a stop symbol wrap data and check, with a 0 between
 * neighbouring symbols, and the text becomes code plus check.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.helpers.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.helpers.CharClassUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.CharConverter;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.collections.Collection2;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import java.util.Iterator;

public class SingaporePostEncoder extends SymbologyBase
{
    private static final int DIGIT_COUNT = 6;
    private static final String ONE = "1";
    private static final String ZERO = "0";
    private static final String DEFAULT_INPUT = "123456";
    /**
     * Ordered rename rules, filled by initBars in the constructor and applied in list order by
     * encode.
     */
    private ObjectList<Bar> bars;

    /**
     * A rename rule as encode uses it: bar is the digit to find, space is what replaces it.
     */
    private static class Bar extends TypedWrapper
    {
        public final char bar;
        public final char space;

        public Bar()
        {
            bar = '\0';
            space = '\0';
        }

        public Bar(char bar, char space)
        {
            this.bar = bar;
            this.space = space;
        }

        /**
         * Equal when both characters match; hashCode XORs the same two chars, so equal Bars hash
         * alike.
         */
        public static boolean equal(Bar a, Bar b)
        {
            return a.bar == b.bar & a.space == b.space;
        }

        public static boolean notEqual(Bar a, Bar b)
        {
            return a.bar != b.bar | a.space != b.space;
        }


        @Override
        public boolean equals(Object p)
        {
            if (!(TypeUtils.isOfType(p, Bar.class))) return false;
            return equal((Bar) p, this);
        }


        @Override
        public int hashCode()
        {
            return bar ^ space;
        }

        public void copyTo(Bar p)
        {
        }

        public Bar copy()
        {
            Bar p = new Bar();
            copyTo(p);
            return p;
        }


        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Delegates to equals, so it agrees with equal.
         */
        public static boolean same(Bar a, Bar b) {
            return a.equals(b);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object p)
        {
            copyTo((Bar) p);
        }
    }

    public SingaporePostEncoder(BaseEncodeOptions settings)
    {
        super(settings);
        initBars();
    }

    private void initBars()
    {
        bars = new ObjectList<Bar>();
        // Rules run top to bottom, so 0 to 1 must stay last. Placed earlier, the 1 to A rule would
        // then turn every original 0 into A.
        bars.addItem(new Bar('3', 'T'));
        bars.addItem(new Bar('2', 'D'));
        bars.addItem(new Bar('1', 'A'));
        bars.addItem(new Bar('0', '1'));
    }

    @Override
    protected String normalize(String code)
    {
        // This pass only drops disallowed characters, so input with nothing usable falls back to
        // DEFAULT_INPUT.
        String cleaned = BarcodeCleaner.filter(code, BarcodeCleaner.ALLOWED_CHARS);
        if (CharClassUtils.isNullOrEmpty(cleaned)) cleaned = DEFAULT_INPUT;
        cleaned = BarcodeCleaner.filter(cleaned, BarcodeCleaner.ALLOWED_CHARS, 6, true);
        // With human-readable text on, any change throws, including empty input, since it was
        // replaced by 123456.
        if (!StringUtils.areEqual(cleaned, code) && getSettings().isHumanReadable())
            throw new BarCodeException(getInvalidMessage());
        return cleaned;
    }

    @Override
    public String encode(String code)
    {
        code = normalize(code);

        String el = encodeBars(code);
        // Characters missing from BarTable are skipped, so input with none of them leaves el
        // empty.
        if (CharClassUtils.isNullOrEmpty(el))
            throw new BarCodeException("Singapore Post Encode Error - nothing to encode.");
        // Checks the encoded length is a multiple of 4.
        if (el.length() % 4 != 0)
            throw new BarCodeException("Singapore Post Encode Error - abnormal length of encoded value.");

        // Start and stop are written in digit form, so the rename loop turns left into A and right
        // into 1.
        String left = ONE;
        String right = ZERO;
        // Empty unless code is exactly six alphanumeric characters, and then we is empty too.
        // Example: 123456 gives check 2, and we becomes 3201.
        String check = CheckTable.checkSymbol(code, barTable);
        String we = encodeBars(check);

        // Each rule is applied to all four strings before the next rule, so every string gets the
        // same ordered renaming.
        Iterator<Bar> iterator = bars.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                Bar bar = iterator.next();
                char barChar = bar.bar;
                char spaceChar = bar.space;

                el = StringUtils.replace(el, barChar, spaceChar);
                left = StringUtils.replace(left, barChar, spaceChar);
                right = StringUtils.replace(right, barChar, spaceChar);
                we = StringUtils.replace(we, barChar, spaceChar);
            }
        } finally
        {
            // Disposable iterators are released even if a replace throws.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        String bin = "";
        // Each symbol is followed by a 0 and the trailing 0 is then removed, so n symbols give
        // 2n-1 characters. Example: A and T become A0T0, then A0T.
        for (char c : StringUtils.toCharArray(StringUtils.concat(new String[]{left, el, we, right})))
            bin = StringUtils.concat(bin, StringUtils.concat(new Object[]{TypeUtils.charToString(c), "0"}));
        if (bin.length() > 0)
            bin = StringUtils.remove(bin, bin.length() - 1, 1);

        // Example: code 123456 is shown as 1234562.
        setText(StringUtils.concat(new String[]{code, check}));
        return bin;
    }

    /**
     * Concatenates the four-digit pattern of each character in input order; characters without a
     * pattern add nothing.
     */
    private String encodeBars(String code)
    {
        BitStringBuilder sb = new BitStringBuilder();
        for (char c : StringUtils.toCharArray(code))
        {
            Collection2<Character> codeBar = barTable.getPattern(c);
            if (codeBar == null)
                continue;
            String chunk = "";
            Iterator<Character> iterator = codeBar.createIterator();
            try
            {
                // Unboxes each stored char and appends it, rebuilding the pattern as a string.
                while (iterator.hasNext())
                    chunk = StringUtils.concat(chunk, TypeUtils.charToString(TypeUtils.unbox(iterator.next(), char.class).charValue()));
            } finally
            {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            if (!CharClassUtils.isNullOrEmpty(chunk))
                sb.append(chunk);
        }
        return sb.toString();
    }

    /**
     * Maps letters and digits to four-symbol patterns of digits 0 to 3. Each getPattern call
     * returns a new list built from the stored array.
     */
    private static class BarTable
    {
        private static final int WIDTH = 4;
        private final ObjectMap<Character, char[]> patterns = new ObjectMap();

        public static BarTable create()
        {
            return new BarTable();
        }


        private BarTable()
        {
            fill();
        }


        /**
         * Patterns not exactly WIDTH long or not alphanumeric are ignored without error. Keys are
         * stored upper-cased, and only letters or digits.
         */
        private void put(char ch, char[] pattern)
        {
            if (pattern == null || pattern.length != WIDTH)
                return;
            String tmp = "";
            for (char c : pattern)
                tmp = StringUtils.concat(tmp, TypeUtils.charToString(c));
            if (!CharClassUtils.isAlphanumeric(tmp))
                return;
            char c = CharConverter.toUpperCase(ch);
            if (CharClassUtils.isLetter(c) || CharClassUtils.isDigit(c))
                this.patterns.putItem(c, pattern);
        }


        private void fill()
        {
            put('A', StringUtils.toCharArray("2121"));
            put('B', StringUtils.toCharArray("2031"));
            put('C', StringUtils.toCharArray("3102"));
            put('D', StringUtils.toCharArray("3012"));
            put('E', StringUtils.toCharArray("3003"));
            put('F', StringUtils.toCharArray("2112"));
            put('G', StringUtils.toCharArray("2103"));
            put('H', StringUtils.toCharArray("2013"));
            put('I', StringUtils.toCharArray("1320"));
            put('J', StringUtils.toCharArray("1230"));
            put('K', StringUtils.toCharArray("1221"));
            put('L', StringUtils.toCharArray("0330"));
            put('M', StringUtils.toCharArray("0321"));
            put('N', StringUtils.toCharArray("0231"));
            put('O', StringUtils.toCharArray("1302"));
            put('P', StringUtils.toCharArray("1212"));
            put('Q', StringUtils.toCharArray("1203"));
            put('R', StringUtils.toCharArray("0312"));
            put('S', StringUtils.toCharArray("0303"));
            put('T', StringUtils.toCharArray("0213"));
            put('U', StringUtils.toCharArray("1122"));
            put('V', StringUtils.toCharArray("1032"));
            put('W', StringUtils.toCharArray("1023"));
            put('X', StringUtils.toCharArray("0132"));
            put('Y', StringUtils.toCharArray("0123"));
            put('Z', StringUtils.toCharArray("0033"));
            put('0', StringUtils.toCharArray("3300"));
            put('1', StringUtils.toCharArray("3210"));
            put('2', StringUtils.toCharArray("3201"));
            put('3', StringUtils.toCharArray("2310"));
            put('4', StringUtils.toCharArray("2301"));
            put('5', StringUtils.toCharArray("2211"));
            put('6', StringUtils.toCharArray("3120"));
            put('7', StringUtils.toCharArray("3030"));
            put('8', StringUtils.toCharArray("3021"));
            put('9', StringUtils.toCharArray("2130"));
        }


        /**
         * Returns null for characters without a pattern so callers can skip them.
         */
        public Collection2<Character> getPattern(char c)
        {
            if (!contains(c))
                return null;
            ObjectList<Character> res = new ObjectList<Character>();
            for (char i : this.patterns.getItem(c))
                res.add(i);
            return res;
        }


        private boolean contains(char c)
        {
            // Upper-cases before the lookup, matching how put stores keys.
            c = CharConverter.toUpperCase(c);
            return this.patterns.hasKey(c);
        }

    }


    /**
     * Chooses the check character from a 6x6 grid of 0-9 and A-Z, using two sums derived from the
     * bar patterns of the data.
     */
    private static class CheckTable
    {
        private static final int LEVELS = 4;
        private static final int ROWS = 6;
        private static final int COLUMNS = 6;
        private static final int SIZE = 6;
        private static final char[][] table = new char[ROWS][COLUMNS];

        static
        {
            table[0][0] = '0';
            table[0][1] = '1';
            table[0][2] = '2';
            table[0][3] = '3';
            table[0][4] = '4';
            table[0][5] = '5';
            table[1][0] = '6';
            table[1][1] = '7';
            table[1][2] = '8';
            table[1][3] = '9';
            table[1][4] = 'A';
            table[1][5] = 'B';
            table[2][0] = 'C';
            table[2][1] = 'D';
            table[2][2] = 'E';
            table[2][3] = 'F';
            table[2][4] = 'G';
            table[2][5] = 'H';
            table[3][0] = 'I';
            table[3][1] = 'J';
            table[3][2] = 'K';
            table[3][3] = 'L';
            table[3][4] = 'M';
            table[3][5] = 'N';
            table[4][0] = 'O';
            table[4][1] = 'P';
            table[4][2] = 'Q';
            table[4][3] = 'R';
            table[4][4] = 'S';
            table[4][5] = 'T';
            table[5][0] = 'U';
            table[5][1] = 'V';
            table[5][2] = 'W';
            table[5][3] = 'X';
            table[5][4] = 'Y';
            table[5][5] = 'Z';
        }


        /**
         * Empty, wrongly sized or non-alphanumeric data yields an empty string rather than an
         * error.
         */
        public static String checkSymbol(String data, BarTable table)
        {
            if (CharClassUtils.isNullOrEmpty(data)) return "";
            if (data.length() != SIZE) return "";
            if (!CharClassUtils.isAlphanumeric(data)) return "";

            // One value from 0 to 5 per character with a pattern, one list for each weighting.
            IntList weight0 = new IntList();
            IntList weight1 = new IntList();
            char[] chunk = StringUtils.toCharArray(data);
            for (char c : chunk)
            {
                Collection2<Character> codeBar = table.getPattern(c);
                if (codeBar == null)
                    continue;
                IntList wt0 = new IntList();
                IntList wt1 = new IntList();
                Iterator<Character> iterator = codeBar.createIterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        char ch = TypeUtils.unbox(iterator.next(), char.class).charValue();
                        wt0.addItem(Integer.valueOf(weight(ch, true)));
                        wt1.addItem(Integer.valueOf(weight(ch, false)));
                    }
                } finally
                {
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }

                // binary weights 4, 2, 1, 0 over the four bars
                int ch0 = 0;
                // Example: A is 2121, giving weights 0,1,0,1 and 1,0,1,0, so ch0 = 2 and ch1 = 4+1
                // = 5.
                for (int sz = wt0.size(), index = 0; index < sz; index++)
                    ch0 += (TypeUtils.castToInt(MathUtil.pow(2.0, 2.0), 14) >> index) * ((Integer) wt0.getItem(index)).intValue();
                // A sum of 6 or 7 is folded to 0, keeping each value in 0 to 5.
                if (ch0 >= SIZE)
                    ch0 = 0;
                weight0.addItem(Integer.valueOf(ch0));

                int ch1 = 0;
                for (int sz = wt1.size(), index = 0; index < sz; ++index)
                    ch1 += (TypeUtils.castToInt(MathUtil.pow(2.0, 2.0), 14) >> index) * ((Integer) wt1.getItem(index)).intValue();
                if (ch1 >= SIZE)
                    ch1 = 0;
                weight1.addItem(Integer.valueOf(ch1));
            }

            int sum0 = 0;
            // The loop body is empty; the addition happens in the update clause.
            for (Iterator iterator = weight0.iterator(); iterator.hasNext(); sum0 += (Integer)iterator.next()) ;

            int sum1 = 0;
            for (Iterator iterator = weight1.iterator(); iterator.hasNext(); sum1 += (Integer)iterator.next()) ;

            // Example for 123456: ch0 values 1,1,1,1,1,2 sum to 7. ch1 values 2,3,4,5,0,1 sum to
            // 15; for 5, 6 folds to 0. So index0 = 1 and index1 = 3.
            int index0 = sum0 % SIZE;
            int index1 = sum1 % SIZE;
            String res = "";
            try
            {
                // For 123456, symbolAt(1, 3) reads table[0][2], so the check is 2. An out-of-range
                // index throws and is caught below, leaving res empty.
                res = CharHelper.toString(symbolAt(index0, index1));
            }
            catch (RuntimeException e) {
                // an invalid table index yields an empty check symbol
            }
            return res;
        }


        /**
         * With pos true, bars 0 and 1 count as 1; with pos false, bars 0 and 2 count as 1; 3 is 0
         * in both.
         */
        private static int weight(char c, boolean pos)
        {
            int res = 1;
            if (c == '3')
                res = 0;
            else if (c == '0')
                res = 1;
            else if (pos)
                res = c == '1' ? 1 : 0;
            else
                res = c == '2' ? 1 : 0;
            return res;
        }

        private static char symbolAt(int row, int column)
        {
            if ((row < 0) || (column < 0) || (row >= ROWS) || column >= COLUMNS)
                throw new ArgumentException2("GetSymbolFromCheckTable - invalid row or column index");
            // Index 0 maps to the last row or column and the others shift down by one, so (0, 0)
            // reads Z and (1, 1) reads 0.
            row = row == 0 ? ROWS - 1 : row - 1;
            column = column == 0 ? COLUMNS - 1 : column - 1;
            return table[row][column];
        }

    }

    /**
     * Instance initializers run before the constructor body, so the table exists before any encode
     * call despite being declared last.
     */
    private final BarTable barTable = BarTable.create();
}
