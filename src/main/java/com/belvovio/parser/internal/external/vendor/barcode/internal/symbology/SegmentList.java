/*
 * Turns a text into the rows of a stacked bar symbol, which its error messages call Code 16K, and
 * returns them as '1' (bar) and '0' (space) characters with '\n' between rows. encode first calls
 * compressText, which rewrites the input into a character stream with marker characters for
 * code-set latches, digit-pair prefixes and padding, and derives the row count from its length.
 * encode then walks that stream, looks each piece up in the shared static symbolTable under the
 * current code set, and lets nextEncodation switch sets when a latch marker is read. The packed
 * widths are laid out five per row between the start and stop patterns of rowPatterns, and the
 * codeword values go to a checksum generator whose results become extra symbols before the final
 * stop pattern. Both tables are built once by the static initializer and are only read after that.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.symbology;

import com.belvovio.parser.internal.external.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.external.vendor.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.external.vendor.barcode.internal.generics.IndexedValue;
import com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.external.vendor.barcode.internal.chars.CharClassUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.external.vendor.barcode.internal.ms.System.Text.BitStringBuilder;

import java.util.Iterator;

/**
 * Encodes text as a Code 16K barcode.
 */
public class SegmentList extends SymbologyBase
{
    // region Nested Types
    private static final char LATCH_A = (char)202;
    /**
     * These marker chars, like LATCH_A, are not printed directly: they sit in the compressed text
     * and in the Symbol lookup strings, so code-set switches, digit-pair prefixes and padding can
     * move through the same char stream as ordinary input characters and be found by the same
     * string search.
     */
    private static final char CODEWORD_CB = (char)203;
    private static final char CODEWORD_CC = (char)204;
    private static final char CODEWORD_CD = (char)205;
    /**
     * CODEWORD_CE is the pad character compressText appends; symbol 103 holds it under all three
     * code sets, so a pad encodes as value 103 whatever mode is current when it is reached.
     */
    private static final char CODEWORD_CE = (char)206;
    /**
     * compressText writes LATCH_B before a character it moves into mode 0 and LATCH_C before one
     * it moves into mode 1; nextEncodation maps these two markers back to MODE_0 and MODE_1.
     */
    private static final char LATCH_B = (char)207;
    private static final char LATCH_C = (char)208;
    /**
     * CODEWORD_D1 precedes a pair of digits whenever the compressor is not already in mode 2, and
     * nextEncodation turns it into MODE_2; it is also one of the three markers that may open the
     * compressed stream.
     */
    private static final char CODEWORD_D1 = (char)209;
    /**
     * encode also maps the checksum values '104', '105' and '106' to D2, D6 and D7, the markers
     * that symbols 104 to 106 hold under code set C.
     */
    private static final char CODEWORD_D2 = (char)210;
    private static final char CODEWORD_D3 = (char)211;
    private static final char CODEWORD_D5 = (char)213;
    private static final char CODEWORD_D6 = (char)214;
    private static final char CODEWORD_D7 = (char)215;
    private static final char CODEWORD_D9 = (char)217;
    private static final char CODEWORD_DA = (char)218;

    /**
     * Mode numbers double as code-set keys in Symbol.lookup: MODE_0 is searched under key 0
     * (CODE_A), MODE_1 under key 1 (CODE_B) and MODE_2 under key 2 (CODE_C). The first codeword is
     * 7 * (rows - 2) + mode, so seven mode slots exist per row count, though the start switch in
     * encode only selects the first three.
     */
    private static final class EncodationMode extends com.belvovio.parser.internal.barcode.core.EnumBase {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
        public static final int MODE_5 = 5;
        public static final int MODE_6 = 6;
        
        static { com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(EncodationMode.class, Integer.class) {{ addValue("Mode0", 0L); addValue("Mode1", 1L); addValue("Mode2", 2L); addValue("Mode3", 3L); addValue("Mode4", 4L); addValue("Mode5", 5L); addValue("Mode6", 6L); }}); }
    }

    /**
     * Keys for the three strings each Symbol holds; the short Symbol constructors use CODE_B and
     * CODE_C as the keys of the entries they fill in themselves.
     */
    private static final class CodeSet extends com.belvovio.parser.internal.barcode.core.EnumBase {
        public static final int CODE_A = 0;
        public static final int CODE_B = 1;
        public static final int CODE_C = 2;
        
        static { com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(CodeSet.class, Integer.class) {{ addValue("A", 0L); addValue("B", 1L); addValue("C", 2L); }}); }
    }

    private static final class SpecialCharacter extends com.belvovio.parser.internal.barcode.core.EnumBase {
        public static final int NONE = 0;
        public static final int FNC1 = 1;
        public static final int SB1 = 2;
        public static final int SB2 = 3;
        
        static { com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(SpecialCharacter.class, Integer.class) {{ addValue("None", 0L); addValue("FNC1", 1L); addValue("SB1", 2L); addValue("SB2", 3L); }}); }
    }

    /**
     * Start and stop widths for one row number: encode packs barWidths bar-first in front of a
     * row's codewords and spaceWidths space-first after them.
     */
    private static class RowPattern {
        /**
         * One-based and matched by findRow, not by list position.
         */
        public int rowNumber;
        public com.belvovio.parser.internal.barcode.collections.IntList barWidths;
        public com.belvovio.parser.internal.barcode.collections.IntList spaceWidths;

        public RowPattern(int rowNumber, int[] barWidths, int[] spaceWidths) {
            this.rowNumber = rowNumber;
            this.barWidths = new com.belvovio.parser.internal.barcode.collections.IntList(barWidths);
            this.spaceWidths = new com.belvovio.parser.internal.barcode.collections.IntList(spaceWidths);
        }

        public RowPattern(int rowNumber, com.belvovio.parser.internal.external.vendor.barcode.internal.generics.GenericCollection<Integer> barWidths, com.belvovio.parser.internal.external.vendor.barcode.internal.generics.GenericCollection<Integer> spaceWidths) {
            this.rowNumber = rowNumber;
            this.barWidths = new com.belvovio.parser.internal.barcode.collections.IntList(barWidths);
            this.spaceWidths = new com.belvovio.parser.internal.barcode.collections.IntList(spaceWidths);
        }
    }

    private static class RowPatternList extends com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList<RowPattern> {
        /**
         * Linear scan returning the first pattern with this number, or null; encode only asks for
         * rows 1 to rowCount and rejects more than 16 rows, and buildRowPatterns adds rows 1 to
         * 16, so every request finds a pattern.
         */
        public RowPattern findRow(int rowNumber) {
            for (RowPattern pattern : this) {
                if (pattern.rowNumber == rowNumber) {
                    return pattern;
                }
            }

            return null;
        }
    }

    /**
     * One codeword: value is the number passed to the checksum and, for the first codeword, the
     * list index; widths are its six alternating space and bar widths, packed space-first; lookup
     * holds what the codeword stands for under each code-set key.
     */
    private static class Symbol {
        public int value;
        public com.belvovio.parser.internal.barcode.collections.IntList widths;
        /**
         * Values are single characters, marker characters or, under CODE_C, two-digit numbers;
         * findSymbol and findValuesFor compare whole strings against these.
         */
        public com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectMap<Integer, String> lookup;

        /**
         * Short form for symbols whose A and B strings match: the B entry copies the given string
         * and the C entry is the value left-padded to two digits, so value 5 gets '05' and value
         * 33 gets '33'.
         */
        public Symbol(int value, int[] widths, com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForFnc1) {
            this(value, widths, lookupForFnc1,
                    new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(CodeSet.CODE_B, lookupForFnc1.second),
                    new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(CodeSet.CODE_C,
                            StringHelper.padLeft(java.lang.Integer.toString(value), 2, '0')));
        }

        /**
         * Form with separate A and B strings; the C entry is still the padded value, so value 64
         * gets '64' under key 2.
         */
        public Symbol(int value, int[] widths, com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForFnc1,
                      com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForSb1) {
            this(value, widths, lookupForFnc1, lookupForSb1,
                    new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(CodeSet.CODE_C,
                            StringHelper.padLeft(java.lang.Integer.toString(value), 2, '0')));
        }

        /**
         * Full form used for values 100 to 106, whose three-digit values have no two-digit C
         * string, so a marker is given for code set C as well.
         */
        public Symbol(int value, int[] widths, com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForFnc1,
                      com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForSb1,
                      com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String> lookupForSb2) {
            this.value = value;
            this.widths = new com.belvovio.parser.internal.barcode.collections.IntList(widths);

            this.lookup = new com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectMap<Integer, String>();
            // Each entry is keyed by the pair's first element; buildSymbolTable passes 0, 1 and 2
            // in that order, and the short constructors supply CODE_B and CODE_C, so each symbol
            // ends up with keys 0, 1 and 2.
            this.lookup.addEntry(lookupForFnc1.first, lookupForFnc1.second);
            this.lookup.addEntry(lookupForSb1.first, lookupForSb1.second);
            this.lookup.addEntry(lookupForSb2.first, lookupForSb2.second);
        }
    }

    private static class SymbolTable extends com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList<Symbol> {
        /**
         * Collects the code-set key of every lookup entry, across all symbols, whose string is
         * exactly this character, so one key can appear more than once. For 'A' (symbol 33: 'A',
         * 'A', '33') it yields keys 0 and 1; for char 1 only symbol 65's A entry matches, giving
         * [0]; a single digit never equals a two-digit C string, so '5' yields keys 0 and 1.
         * compressText uses the result to decide whether a latch is needed.
         */
        public com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList<Integer> findValuesFor(char value) {
            com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList<Integer> result = new com.belvovio.parser.internal.external.vendor.barcode.internal.generics.ObjectList<Integer>();

            for(Symbol symbol : this) {
                Iterator iterator = symbol.lookup.entryIterator();
                try {
                    while (iterator.hasNext()) {
                        IndexedValue pair = (IndexedValue) iterator.next();
                        if (StringHelper.areEqual((String) pair.getValue(), CharHelper.toString(value))) {
                            result.addItem(pair.getKey());
                        }
                    }
                } finally {
                    // Disposal sits in finally so the iterator is released even if the loop
                    // throws; only iterators implementing Disposable are disposed.
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            return result;
        }

        /**
         * Returns the first symbol in table order whose entry under exactly this code set equals
         * value, or null. Order matters where a string repeats: findSymbol(2, D2) passes over
         * symbol 98, whose D2 is under key 1, and returns 104; findSymbol(2, "05") returns symbol
         * 5.
         */
        public Symbol findSymbol(int codeSet, String value) {
            for (Symbol symbol : this) {
                Iterator iterator = symbol.lookup.entryIterator();
                try {
                    while (iterator.hasNext()) {
                        IndexedValue pair = (IndexedValue) iterator.next();
                        if (StringHelper.areEqual((String) pair.getValue(), value) && ((Integer) pair.getKey()).intValue() == codeSet) {
                            return symbol;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            return null;
        }
    }
    // endregion

    // region Constants
    private static final int FIRST_ROW = 1;
    // endregion

    // region Fields
    private static String initResult = initAll();
    /**
     * Assigned by initAll through initResult's initializer, which runs first because static
     * initializers run in textual order; rowPatterns and symbolTable have no initializer of their
     * own, so nothing resets them afterwards. Adding one, even '= null', would run after initAll
     * and discard the tables.
     */
    private static RowPatternList rowPatterns;
    /**
     * Read both by search and by position: encode calls get_Item(n) for the first codeword, which
     * works because buildSymbolTable adds values 0 to 106 in ascending order.
     */
    private static SymbolTable symbolTable;
    /**
     * Checksum pieces arrive as decimal strings; indexOf turns '100' to '106' into positions 0 to
     * 6 for the switch in encode. This field is initialized after initAll runs, which is fine
     * because initAll does not use it.
     */
    private static final StringIndexMap functionCodes = new StringIndexMap("100", "101", "102", "103", "104", "105", "106");
    // endregion

    // region Static Methods
    private static String initAll() {
        // Neither table refers to the other, so the build order is free; the returned string only
        // gives initResult a value.
        buildRowPatterns();
        buildSymbolTable();
        return "ok";
    }

    /**
     * Each row from 1 to 16 gets five start widths summing to 8 and four stop widths summing to 7;
     * rows 9 to 16 reuse the start widths of rows 1 to 8 with different stops.
     */
    private static void buildRowPatterns() {
        rowPatterns = new RowPatternList();

        rowPatterns.addItem(new RowPattern(1, new int[] {3, 2, 1, 1, 1}, new int[] { 3, 2, 1, 1 }));
        rowPatterns.addItem(new RowPattern(2, new int[] { 2, 2, 2, 1, 1 }, new int[] { 2, 2, 2, 1 }));
        rowPatterns.addItem(new RowPattern(3, new int[] { 2, 1, 2, 2, 1 }, new int[] { 2, 1, 2, 2 }));
        rowPatterns.addItem(new RowPattern(4, new int[] { 1, 4, 1, 1, 1 }, new int[] { 1, 4, 1, 1 }));
        rowPatterns.addItem(new RowPattern(5, new int[] { 1, 1, 3, 2, 1 }, new int[] { 1, 1, 3, 2 }));
        rowPatterns.addItem(new RowPattern(6, new int[] { 1, 2, 3, 1, 1 }, new int[] { 1, 2, 3, 1 }));
        rowPatterns.addItem(new RowPattern(7, new int[] { 1, 1, 1, 4, 1 }, new int[] { 1, 1, 1, 4 }));
        rowPatterns.addItem(new RowPattern(8, new int[] { 3, 1, 1, 2, 1 }, new int[] { 3, 1, 1, 2 }));
        rowPatterns.addItem(new RowPattern(9, new int[] { 3, 2, 1, 1, 1 }, new int[] { 1, 1, 3, 2 }));
        rowPatterns.addItem(new RowPattern(10, new int[] { 2, 2, 2, 1, 1 }, new int[] { 1, 2, 3, 1 }));
        rowPatterns.addItem(new RowPattern(11, new int[] { 2, 1, 2, 2, 1 }, new int[] { 1, 1, 1, 4 }));
        rowPatterns.addItem(new RowPattern(12, new int[] { 1, 4, 1, 1, 1 }, new int[] { 3, 1, 1, 2 }));
        rowPatterns.addItem(new RowPattern(13, new int[] { 1, 1, 3, 2, 1 }, new int[] { 3, 2, 1, 1 }));
        rowPatterns.addItem(new RowPattern(14, new int[] { 1, 2, 3, 1, 1 }, new int[] { 2, 2, 2, 1 }));
        rowPatterns.addItem(new RowPattern(15, new int[] { 1, 1, 1, 4, 1 }, new int[] { 2, 1, 2, 2 }));
        rowPatterns.addItem(new RowPattern(16, new int[] { 3, 1, 1, 2, 1 }, new int[] { 1, 4, 1, 1 }));
    }

    /**
     * Adds values 0 to 106 in ascending order so each symbol's list index equals its value. Values
     * 0 to 63 carry one printable character under A and B; 64 to 95 carry control characters 0 to
     * 31 under A and other characters under B; 96 to 99 carry markers under A and B; every value
     * up to 99 stands for its own two-digit number under C.
     */
    private static void buildSymbolTable() {
        symbolTable = new SymbolTable();

        symbolTable.addItem(new Symbol(0, new int[] { 2, 1, 2, 2, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, " ")));
        symbolTable.addItem(new Symbol(1, new int[] { 2, 2, 2, 1, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "!")));
        symbolTable.addItem(new Symbol(2, new int[] { 2, 2, 2, 2, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "\"")));
        symbolTable.addItem(new Symbol(3, new int[] { 1, 2, 1, 2, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "#")));
        symbolTable.addItem(new Symbol(4, new int[] { 1, 2, 1, 3, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "$")));
        symbolTable.addItem(new Symbol(5, new int[] { 1, 3, 1, 2, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "%")));
        symbolTable.addItem(new Symbol(6, new int[] { 1, 2, 2, 2, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "&")));
        symbolTable.addItem(new Symbol(7, new int[] { 1, 2, 2, 3, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "'")));
        symbolTable.addItem(new Symbol(8, new int[] { 1, 3, 2, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "(")));
        symbolTable.addItem(new Symbol(9, new int[] { 2, 2, 1, 2, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ")")));
        symbolTable.addItem(new Symbol(10, new int[] { 2, 2, 1, 3, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "*")));
        symbolTable.addItem(new Symbol(11, new int[] { 2, 3, 1, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "+")));
        symbolTable.addItem(new Symbol(12, new int[] { 1, 1, 2, 2, 3, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ",")));
        symbolTable.addItem(new Symbol(13, new int[] { 1, 2, 2, 1, 3, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "-")));
        symbolTable.addItem(new Symbol(14, new int[] { 1, 2, 2, 2, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ".")));
        symbolTable.addItem(new Symbol(15, new int[] { 1, 1, 3, 2, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "/")));
        symbolTable.addItem(new Symbol(16, new int[] { 1, 2, 3, 1, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "0")));
        symbolTable.addItem(new Symbol(17, new int[] { 1, 2, 3, 2, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "1")));
        symbolTable.addItem(new Symbol(18, new int[] { 2, 2, 3, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "2")));
        symbolTable.addItem(new Symbol(19, new int[] { 2, 2, 1, 1, 3, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "3")));
        symbolTable.addItem(new Symbol(20, new int[] { 2, 2, 1, 2, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "4")));
        symbolTable.addItem(new Symbol(21, new int[] { 2, 1, 3, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "5")));
        symbolTable.addItem(new Symbol(22, new int[] { 2, 2, 3, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "6")));
        symbolTable.addItem(new Symbol(23, new int[] { 3, 1, 2, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "7")));
        symbolTable.addItem(new Symbol(24, new int[] { 3, 1, 1, 2, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "8")));
        symbolTable.addItem(new Symbol(25, new int[] { 3, 2, 1, 1, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "9")));
        symbolTable.addItem(new Symbol(26, new int[] { 3, 2, 1, 2, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ":")));
        symbolTable.addItem(new Symbol(27, new int[] { 3, 1, 2, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ";")));
        symbolTable.addItem(new Symbol(28, new int[] { 3, 2, 2, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "<")));
        symbolTable.addItem(new Symbol(29, new int[] { 3, 2, 2, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "=")));
        symbolTable.addItem(new Symbol(30, new int[] { 2, 1, 2, 1, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, ">")));
        symbolTable.addItem(new Symbol(31, new int[] { 2, 1, 2, 3, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "?")));
        symbolTable.addItem(new Symbol(32, new int[] { 2, 3, 2, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "@")));
        symbolTable.addItem(new Symbol(33, new int[] { 1, 1, 1, 3, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "A")));
        symbolTable.addItem(new Symbol(34, new int[] { 1, 3, 1, 1, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "B")));
        symbolTable.addItem(new Symbol(35, new int[] { 1, 3, 1, 3, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "C")));
        symbolTable.addItem(new Symbol(36, new int[] { 1, 1, 2, 3, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "D")));
        symbolTable.addItem(new Symbol(37, new int[] { 1, 3, 2, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "E")));
        symbolTable.addItem(new Symbol(38, new int[] { 1, 3, 2, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "F")));
        symbolTable.addItem(new Symbol(39, new int[] { 2, 1, 1, 3, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "G")));
        symbolTable.addItem(new Symbol(40, new int[] { 2, 3, 1, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "H")));
        symbolTable.addItem(new Symbol(41, new int[] { 2, 3, 1, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "I")));
        symbolTable.addItem(new Symbol(42, new int[] { 1, 1, 2, 1, 3, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "J")));
        symbolTable.addItem(new Symbol(43, new int[] { 1, 1, 2, 3, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "K")));
        symbolTable.addItem(new Symbol(44, new int[] { 1, 3, 2, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "L")));
        symbolTable.addItem(new Symbol(45, new int[] { 1, 1, 3, 1, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "M")));
        symbolTable.addItem(new Symbol(46, new int[] { 1, 1, 3, 3, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "N")));
        symbolTable.addItem(new Symbol(47, new int[] { 1, 3, 3, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "O")));
        symbolTable.addItem(new Symbol(48, new int[] { 3, 1, 3, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "P")));
        symbolTable.addItem(new Symbol(49, new int[] { 2, 1, 1, 3, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "Q")));
        symbolTable.addItem(new Symbol(50, new int[] { 2, 3, 1, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "R")));
        symbolTable.addItem(new Symbol(51, new int[] { 2, 1, 3, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "S")));
        symbolTable.addItem(new Symbol(52, new int[] { 2, 1, 3, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "T")));
        symbolTable.addItem(new Symbol(53, new int[] { 2, 1, 3, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "U")));
        symbolTable.addItem(new Symbol(54, new int[] { 3, 1, 1, 1, 2, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "V")));
        symbolTable.addItem(new Symbol(55, new int[] { 3, 1, 1, 3, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "W")));
        symbolTable.addItem(new Symbol(56, new int[] { 3, 3, 1, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "X")));
        symbolTable.addItem(new Symbol(57, new int[] { 3, 1, 2, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "Y")));
        symbolTable.addItem(new Symbol(58, new int[] { 3, 1, 2, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "Z")));
        symbolTable.addItem(new Symbol(59, new int[] { 3, 3, 2, 1, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "[")));
        symbolTable.addItem(new Symbol(60, new int[] { 3, 1, 4, 1, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "\\")));
        symbolTable.addItem(new Symbol(61, new int[] { 2, 2, 1, 4, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "]")));
        symbolTable.addItem(new Symbol(62, new int[] { 4, 3, 1, 1, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "^")));
        symbolTable.addItem(new Symbol(63, new int[] { 1, 1, 1, 2, 2, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, "_")));
        // From here the constructor takes a separate B string, so A and B differ, and control
        // characters exist only under code set A.
        symbolTable.addItem(new Symbol(64, new int[] { 1, 1, 1, 4, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(0))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "'")));
        symbolTable.addItem(new Symbol(65, new int[] { 1, 2, 1, 1, 2, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(1))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "a")));
        symbolTable.addItem(new Symbol(66, new int[] { 1, 2, 1, 4, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(2))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "b")));
        symbolTable.addItem(new Symbol(67, new int[] { 1, 4, 1, 1, 2, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(3))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "c")));
        symbolTable.addItem(new Symbol(68, new int[] { 1, 4, 1, 2, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(4))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "d")));
        symbolTable.addItem(new Symbol(69, new int[] { 1, 1, 2, 2, 1, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(5))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "e")));
        symbolTable.addItem(new Symbol(70, new int[] { 1, 1, 2, 4, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(6))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "f")));
        symbolTable.addItem(new Symbol(71, new int[] { 1, 2, 2, 1, 1, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(7))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "g")));
        symbolTable.addItem(new Symbol(72, new int[] { 1, 2, 2, 4, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(8))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "h")));
        symbolTable.addItem(new Symbol(73, new int[] { 1, 4, 2, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(9))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "i")));
        symbolTable.addItem(new Symbol(74, new int[] { 1, 4, 2, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(10))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "j")));
        symbolTable.addItem(new Symbol(75, new int[] { 2, 4, 1, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(11))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "k")));
        symbolTable.addItem(new Symbol(76, new int[] { 2, 2, 1, 1, 1, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(12))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "l")));
        symbolTable.addItem(new Symbol(77, new int[] { 4, 1, 3, 1, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(13))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "m")));
        symbolTable.addItem(new Symbol(78, new int[] { 2, 4, 1, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(14))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "n")));
        symbolTable.addItem(new Symbol(79, new int[] { 1, 3, 4, 1, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(15))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "o")));
        symbolTable.addItem(new Symbol(80, new int[] { 1, 1, 1, 2, 4, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(16))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "p")));
        symbolTable.addItem(new Symbol(81, new int[] { 1, 2, 1, 1, 4, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(17))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "q")));
        symbolTable.addItem(new Symbol(82, new int[] { 1, 2, 1, 2, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(18))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "r")));
        symbolTable.addItem(new Symbol(83, new int[] { 1, 1, 4, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(19))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "s")));
        symbolTable.addItem(new Symbol(84, new int[] { 1, 2, 4, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(20))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "t")));
        symbolTable.addItem(new Symbol(85, new int[] { 1, 2, 4, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(21))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "u")));
        symbolTable.addItem(new Symbol(86, new int[] { 4, 1, 1, 2, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(22))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "v")));
        symbolTable.addItem(new Symbol(87, new int[] { 4, 2, 1, 1, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(23))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "w")));
        symbolTable.addItem(new Symbol(88, new int[] { 4, 2, 1, 2, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(24))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "x")));
        symbolTable.addItem(new Symbol(89, new int[] { 2, 1, 2, 1, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(25))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "y")));
        symbolTable.addItem(new Symbol(90, new int[] { 2, 1, 4, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(26))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "z")));
        symbolTable.addItem(new Symbol(91, new int[] { 4, 1, 2, 1, 2, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(27))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "{")));
        symbolTable.addItem(new Symbol(92, new int[] { 1, 1, 1, 1, 4, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(28))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "|")));
        symbolTable.addItem(new Symbol(93, new int[] { 1, 1, 1, 3, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(29))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "}")));
        symbolTable.addItem(new Symbol(94, new int[] { 1, 3, 1, 1, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(30))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, "~")));
        symbolTable.addItem(new Symbol(95, new int[] { 1, 1, 4, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString((char)(31))), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString((char)(127)))));
        // Markers start here; values 96 to 99 still keep their two-digit strings under code set C.
        symbolTable.addItem(new Symbol(96, new int[] { 1, 1, 4, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_CC))));
        symbolTable.addItem(new Symbol(97, new int[] { 4, 1, 1, 1, 1, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_CB))));
        symbolTable.addItem(new Symbol(98, new int[] { 4, 1, 1, 3, 1, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_D5)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_D2))));
        // Value 99 is D1 under A and B, so reading it in mode 0 or 1 switches to mode 2, while in
        // mode 2 its C entry means the digits '99'.
        symbolTable.addItem(new Symbol(99, new int[] { 1, 1, 3, 1, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_D1))));
        // Value 100 is LATCH_C under A and C but CD under B, so it moves mode 0 or mode 2 into
        // mode 1.
        symbolTable.addItem(new Symbol(100, new int[] { 1, 1, 4, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(LATCH_C)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_CD)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(LATCH_C))));
        // Value 101 is LATCH_B under B and C, so it moves mode 1 or mode 2 into mode 0.
        symbolTable.addItem(new Symbol(101, new int[] { 3, 1, 1, 1, 4, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_CD)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(LATCH_B)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(LATCH_B))));
        symbolTable.addItem(new Symbol(102, new int[] { 4, 1, 1, 1, 3, 1 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(LATCH_A)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(LATCH_A)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(LATCH_A))));
        symbolTable.addItem(new Symbol(103, new int[] { 2, 1, 1, 4, 1, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_CE)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_CE)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(CODEWORD_CE))));
        symbolTable.addItem(new Symbol(104, new int[] { 2, 1, 1, 2, 1, 4 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_D6)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_D3)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(CODEWORD_D2))));
        symbolTable.addItem(new Symbol(105, new int[] { 2, 1, 1, 2, 3, 2 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_D9)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_D9)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(CODEWORD_D6))));
        symbolTable.addItem(new Symbol(106, new int[] { 2, 1, 1, 1, 3, 3 }, new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(0, CharHelper.toString(CODEWORD_DA)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(1, CharHelper.toString(CODEWORD_DA)), new com.belvovio.parser.internal.external.vendor.barcode.internal.tuples.Pair<Integer, String>(2, CharHelper.toString(CODEWORD_D7))));
    }
    // endregion

    // region Ctors
    public SegmentList(BaseEncodeOptions options) {
        super(options);
    }
    // endregion

    // region Public Methods

    @Override
    public String encode(String text) {
        // Input that is empty after trimming returns the empty string before anything is stored or
        // encoded.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(text))) {
            return StringHelper.EMPTY;
        }

        // The original input is stored here because text is about to be replaced by the compressed
        // stream.
        setText(text);

        Pair<String, Integer> compressed = compressText(text);
        if (compressed == null) {
            return StringHelper.EMPTY;
        }

        // From here text is the compressed stream: it begins with LATCH_B, LATCH_C or D1, since
        // compressText inserts LATCH_C otherwise, and it is padded so its codewords plus two
        // checksum slots fill whole rows.
        text = compressed.first;
        if (StringHelper.isNullOrEmpty(StringHelper.trim(text))) {
            return StringHelper.EMPTY;
        }

        // compressText raises the column count to at least 10, so the smallest result has 2 rows;
        // above 80 columns, or 16 rows, the text is rejected, matching the 16 entries in
        // rowPatterns.
        int rowCount = compressed.second;
        if (rowCount < 2) {
            throw new BarCodeException("Code 16K - too short string. Please make codetext longer.");
        }

        if (rowCount > 16) {
            throw new BarCodeException("Code 16K - too long string. Please make codetext shorter.");
        }

        // codeWords keeps numeric values for the checksum, and encodedWidths keeps each codeword's
        // packed bit string in the same order.
        IntList codeWords = new IntList();

        // currentRow advances once for each row laid out below.
        int currentRow = FIRST_ROW;
        int currentEncodation = EncodationMode.MODE_1; // It will be change on start values
        ObjectList<String> encodedWidths = new ObjectList<String>();

        // The first Codeword combines the row count and the initial mode
        switch (text.charAt(0)) {
            // The first codeword merges the row count with the start mode as 7 * (rowCount - 2) +
            // mode, and the start marker itself is consumed without a codeword of its own.
            case LATCH_B:
                currentEncodation = EncodationMode.MODE_0;
                // For 3 rows starting with LATCH_B this is 7 * 1 + 0 = 7, and get_Item(7) is
                // symbol 7 because list index equals value.
                encodedWidths.addItem(packWidths(symbolTable.get_Item(7 * (rowCount - 2) + EncodationMode.MODE_0).widths, true));
                text = StringHelper.remove(text, 0, 1);
                codeWords.addItem(7 * (rowCount - 2) + EncodationMode.MODE_0);
                break;
            case LATCH_C:
                currentEncodation = EncodationMode.MODE_1;
                encodedWidths.addItem(packWidths(symbolTable.get_Item(7 * (rowCount - 2) + EncodationMode.MODE_1).widths, true));
                text = StringHelper.remove(text, 0, 1);
                codeWords.addItem(7 * (rowCount - 2) + EncodationMode.MODE_1);
                break;
            case CODEWORD_D1:
                currentEncodation = EncodationMode.MODE_2;
                encodedWidths.addItem(packWidths(symbolTable.get_Item(7 * (rowCount - 2) + EncodationMode.MODE_2).widths, true));
                text = StringHelper.remove(text, 0, 1);
                codeWords.addItem(7 * (rowCount - 2) + EncodationMode.MODE_2);
                break;
        }

        // Others
        while (text.length() > 0) {
            // Modes 0 and 1 take the default branch and read one character per codeword; mode 2
            // may read two digits at once.
            switch (currentEncodation) {
                default:
                    // Find symbol for current position
                    Symbol symbol = symbolTable.findSymbol(currentEncodation, CharHelper.toString(text.charAt(0)));
                    // A character that exists in no code set arrives here unchanged, because
                    // compressText passes it through without a latch when findValuesFor finds
                    // nothing.
                    if (symbol == null) {
                        throw new BarCodeException(StringHelper.format("Code 16K - unable to find symbol for char - {0}.", new Object[]{CharHelper.toString(text.charAt(0))}));
                    }

                    // The new mode is taken from the symbol just read, so a latch codeword is
                    // encoded under the old mode and the new one applies from the next character.
                    currentEncodation = nextEncodation(currentEncodation, symbol);

                    // Save data
                    encodedWidths.addItem(packWidths(symbol.widths, true));
                    codeWords.addItem(symbol.value);

                    // Next 
                    text = StringHelper.remove(text, 0, 1);
                    break;
                case EncodationMode.MODE_2:
                    String encodingText;
                    // A single remaining character cannot form a pair.
                    if (text.length() < 2) {
                        encodingText = StringHelper.substring(text, 0, 1);
                    }
                    else {
                        encodingText = StringHelper.substring(text, 0, 2); // try use second state - it more compression.
                        // Two digits become one codeword, so '47' finds symbol 47 through its C
                        // string '47'; a marker such as LATCH_C or CE is read alone and matched by
                        // its C entry.
                        if (!CharClassUtils.isDigits(encodingText)) {
                            encodingText = StringHelper.substring(text, 0, 1);
                        }
                    }

                    // Find symbol for new figure
                    symbol = symbolTable.findSymbol(EncodationMode.MODE_2, encodingText);
                    // In mode 2 a plain single character has no C entry and would fail here;
                    // compressText always latches out of mode 2 before any character that is not
                    // part of a digit pair.
                    if (symbol == null) {
                        throw new BarCodeException(StringHelper.format("Code 16K - unable to find symbol for char - {0}.", new Object[]{encodingText}));
                    }

                    currentEncodation = nextEncodation(currentEncodation, symbol);

                    encodedWidths.addItem(packWidths(symbol.widths, true));
                    codeWords.addItem(symbol.value);

                    // Next 
                    text = StringHelper.remove(text, 0, encodingText.length());
                    break;
            }
        }

        // Create array of rows
        int currentRowSymbolCount = 0;
        // Five codewords per row, which is why compressText rounds the column count to a multiple
        // of 5.
        int maxsymbolsInRow = 5;
        // Collects '1' and '0' characters for each row, with '\n' between rows.
        BitStringBuilder encodedText = new BitStringBuilder();
        // Each pass lays out one row: the start pattern, up to five packed codewords and, unless
        // it is the last row, the stop pattern and a newline. With 3 rows there are 13 codewords,
        // so the rows take 5, 5 and 3, and the last row's two free slots are filled by the
        // checksum symbols appended below.
        for (int i = 0; i < encodedWidths.size(); i++) {
            // k keeps the index of the row's first codeword for the step-back test below.
            int k = i;

            // currentRow runs from 1 to rowCount, so each row uses its own start and stop widths.
            RowPattern pattern = rowPatterns.findRow(currentRow);
            // Start widths are packed bar-first while codewords and stops are packed space-first,
            // so bars and spaces keep alternating: five start widths end on a bar, each six-width
            // codeword starts with a space and ends with a bar, and the stop starts with a space.
            encodedText.append(packWidths(pattern.barWidths, false));

            while (currentRowSymbolCount < maxsymbolsInRow && (i < encodedWidths.size())) {
                encodedText.append(encodedWidths.get_Item(i));
                currentRowSymbolCount++;
                i++;
            }

            currentRowSymbolCount = 0;

            // The last row ends here without its stop pattern; that pattern is added only after
            // the checksum symbols.
            if (i < encodedWidths.size()) {
                encodedText.append(packWidths(pattern.spaceWidths, true));

                // Delimiter
                encodedText.appendChar('\n');
            }

            // Step back so that the outer loop increment does not skip a codeword
            if (i > k + 1) {
                // Trace: a full row starts with i = 0 and leaves the inner loop with i = 5;
                // stepping back to 4 lets the loop increment land on 5, the next unused codeword.
                i--;
            }

            currentRow++;
        }

        // Checksum
        String prevText = StringHelper.EMPTY;
        // Each codeword value becomes one char whose code is that value, so value 8 becomes char 8
        // and the string has one char per codeword, the first codeword included.
        Iterator iterator = codeWords.iterator();
        while (iterator.hasNext()) {
            prevText = StringHelper.concat(prevText, TypeUtils.asString((char) ((Integer) iterator.next()).intValue()));
        }

        // Disabling the checksum is rejected for encode types the factory reports as fixed-length;
        // for other types NO simply skips the checksum block below.
        if (getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(getSettings().getEncodeType())) {
            throw new BarCodeException(StringHelper.format("Unable to use {0} symbology without checksum.", new Object[]{getSettings().getEncodeType()}));
        }

        if (getChecksumMode() == EnableChecksum.DEFAULT || getChecksumMode() == EnableChecksum.YES) {
            // The factory picks a generator by encode type; when none is returned, prevText
            // becomes null and no checksum symbols are added.
            ChecksumGenerator checksumGenerator = new ChecksumCalculatorFactory().createEncodeCalculator(
                    getSettings().getEncodeType(), prevText);
            if (checksumGenerator != null) {
                prevText = checksumGenerator.generate();
            } else {
                prevText = null;
            }

            if (prevText != null) {
                // The raw generator output is stored before it is split and turned into symbols.
                setChecksumText(prevText);

                // Pieces are separated by ';', and each becomes one symbol appended to the last
                // row in front of the final stop pattern.
                for (String checksum : StringHelper.split(prevText, new char[]{';'})) {
                    prevText = checksum;

                    // Values 100 to 106 have no two-digit C string, so each is replaced by the
                    // marker its symbol holds under C: '100' becomes LATCH_C, found as symbol 100,
                    // and '104' becomes D2, found as symbol 104 rather than 98. A piece with no
                    // matching case keeps its own text.
                    switch (functionCodes.indexOf(checksum)) {
                        case 0:
                            prevText = CharHelper.toString(LATCH_C);
                            break;
                        case 1:
                            prevText = CharHelper.toString(LATCH_B);
                            break;
                        case 2:
                            prevText = CharHelper.toString(LATCH_A);
                            break;
                        case 3:
                            prevText = CharHelper.toString(CODEWORD_CE);
                            break;
                        case 4:
                            prevText = CharHelper.toString(CODEWORD_D2);
                            break;
                        case 5:
                            prevText = CharHelper.toString(CODEWORD_D6);
                            break;
                        case 6:
                            prevText = CharHelper.toString(CODEWORD_D7);
                            break;
                    }

                    // Digit pieces are left-padded to two places to match C strings, so '7'
                    // becomes '07' and finds symbol 7; a marker piece is looked up as it stands.
                    Symbol symbol = symbolTable.findSymbol(EncodationMode.MODE_2, CharClassUtils.isDigits(prevText) ? StringHelper.padLeft(prevText, 2, '0') : prevText);
                    if (symbol == null) {
                        throw new BarCodeException("Code 16K - unable to find symbol for char.");
                    }

                    // Checksum symbols are packed space-first like data codewords, but their
                    // values are not added to codeWords.
                    encodedText.append(packWidths(symbol.widths, true));
                }
            }
        }

        // The closing stop pattern belongs to the last row, rowCount, whose start pattern was
        // written in the row loop.
        RowPattern pattr = rowPatterns.findRow(rowCount);
        encodedText.append(packWidths(pattr.spaceWidths, true));

        // A row whose five symbols are each 11 wide, as symbol 0's widths are, comes to 8 + 55 + 7
        // = 70 characters.
        return encodedText.toString();
    }
    // endregion

    // region Private Methods
    private static String packWidths(IntList widths, boolean start) {
        // Expands widths into alternating runs of '1' (bar) and '0' (space), with start choosing
        // the first run: {3, 2, 1} gives '111001' when start is false and '000110' when it is
        // true.
        String result = "";
        for (int i = 0; i < widths.size(); i++) {
            boolean bmod = i % 2 == 0;
            if (start) {
                bmod = !bmod;
            }

            // padRight on an empty string yields exactly width copies of the fill character, so
            // each width becomes one run.
            String temp = StringHelper.padRight("", ((Integer) widths.get_Item(i)).intValue(), bmod ? '1' : '0');
            result = StringHelper.concat(result, temp);
        }

        return result;
    }

    private Pair<String, Integer> compressText(String text) {
        // Mode tracking here mirrors encode: it starts in mode 1, and a marker is emitted whenever
        // the next character is not available in the current mode, so encode's lookups under the
        // current code set succeed.
        BitStringBuilder compressedText = new BitStringBuilder();
        int currentEncodationMode = EncodationMode.MODE_1;
        // counterCC counts digit pairs, each two characters long but one codeword, so length minus
        // counterCC is the codeword count.
        int counterCC = 0;

        // Compress symbols
        while (text.length() > 0) {
            // Compression of double figure
            if (text.length() >= 2) {
                // Two leading digits always go to mode 2 as one codeword, preceded by D1 unless
                // already in mode 2: '1234' becomes D1 '12' '34', five chars with counterCC 2,
                // which is three codewords.
                String subText = StringHelper.substring(text, 0, 2);
                if (CharClassUtils.isDigits(subText)) {
                    subText = (currentEncodationMode == EncodationMode.MODE_2)
                        ? subText
                        : StringHelper.concatArray(new String[]{ CharHelper.toString(CODEWORD_D1), subText });

                    compressedText.append(subText);
                    currentEncodationMode = EncodationMode.MODE_2;
                    text = StringHelper.remove(text, 0, 2);
                    counterCC++;
                    continue;
                }
            }

            // If double figure is not comprassing then single symbol is compress.
            ObjectList<Integer> codes = symbolTable.findValuesFor(text.charAt(0));
            int mode = EncodationMode.MODE_1;
            // The character exists in the current mode and is emitted with no latch.
            if (codes.containsItem(currentEncodationMode)) {
                compressedText.appendChar(text.charAt(0));
            }
            else {
                // A character found in no code set is passed through unchanged, and encode later
                // stops on it with 'unable to find symbol'.
                if (codes.size() == 0) {
                    compressedText.appendChar(text.charAt(0));
                }
                else {
                    // Mode 1 is preferred when available, so leaving mode 2 for 'A' latches to
                    // mode 1, while a control character, found only under key 0, selects mode 0.
                    if (codes.containsItem(EncodationMode.MODE_1)) {
                        mode = EncodationMode.MODE_1;
                    }
                    else {
                        mode = codes.get_Item(0);
                    }

                    // append latch to the new mode
                    char latch = mode == EncodationMode.MODE_0 ? LATCH_B : LATCH_C;

                    // Latch and character go out together, LATCH_B for mode 0 and LATCH_C
                    // otherwise, so char 1 read in mode 1 becomes LATCH_B followed by char 1.
                    String subText = StringHelper.concatObjects(new Object[]{
                            CharHelper.toString(latch),
                            TypeUtils.asString(text.charAt(0))
                    });
                    compressedText.append(subText);
                    currentEncodationMode = mode;
                }
            }

            text = StringHelper.remove(text, 0, 1);
        }

        if (compressedText.getLength() > 0) {
            // encode reads the start mode from the first character, so a stream not opening with
            // one of the three mode markers gets LATCH_C in front: 'AB' becomes LATCH_C 'A' 'B'.
            if (compressedText.charAt(0) != LATCH_B && compressedText.charAt(0) != LATCH_C && compressedText.charAt(0) != CODEWORD_D1) {
                compressedText = compressedText.insert(0, CharHelper.toString(LATCH_C));
            }
        }

        // Columns are codewords plus two checksum slots; for LATCH_C 'A' 'B' that is 3 + 2 - 0 =
        // 5.
        int columnCount = compressedText.getLength() + 2 - counterCC;

        // The number of symbols must be multiple of 5
        if (columnCount % 5 > 0) {
            // Rounds up to the next multiple of 5, for example 12 becomes 15.
            columnCount = columnCount + (5 - columnCount % 5);
        }

        if (columnCount < 10) {
            // Enforces at least two rows, so the 5 from the example becomes 10.
            columnCount = 10;
        }

        // For the correct creation of rows it is required to append pad codes
        while (compressedText.getLength() - counterCC + 2 < columnCount) {
            // Pads with CE until codewords plus 2 equal columnCount; the example gains five CE for
            // 8 codewords, which encode lays out as 5 and 3, with the two checksum symbols
            // completing row 2.
            compressedText.appendChar(CODEWORD_CE);
        }

        // Row count is columns divided by 5, so 10 columns give 2 rows.
        return new Pair<String, Integer>(compressedText.toString(), columnCount / 5);
    }

    private int nextEncodation(int currentEncodation, Symbol symbol) {
        // Only the symbol's entry under the current code set counts: if it is LATCH_B, LATCH_C or
        // D1 the new mode is 0, 1 or 2, otherwise the mode stays. Symbol 99 read in mode 1 (entry
        // D1) gives mode 2, while read in mode 2 (entry '99') it leaves mode 2 in place.
        Iterator iterator = symbol.lookup.entryIterator();
        try {
            while (iterator.hasNext()) {
                IndexedValue pr = (IndexedValue) iterator.next();
                // Search same encodation
                if (((Integer) pr.getKey()).intValue() != currentEncodation) {
                    continue;
                }

                // detect change encodation
                if (StringHelper.areEqual((String) pr.getValue(), CharHelper.toString(LATCH_B))) {
                    return EncodationMode.MODE_0;
                }

                if (StringHelper.areEqual((String) pr.getValue(), CharHelper.toString(LATCH_C))) {
                    return EncodationMode.MODE_1;
                }

                if (StringHelper.areEqual((String) pr.getValue(), CharHelper.toString(CODEWORD_D1))) {
                    return EncodationMode.MODE_2;
                }
            }

            // Reached when the matching entry is not a latch or the symbol has no entry for this
            // mode, so the mode is kept.
            return currentEncodation;
        } finally {
            // Runs on every return path, including the early returns inside the loop, so the
            // iterator is always disposed when it supports it.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
    // endregion
}
