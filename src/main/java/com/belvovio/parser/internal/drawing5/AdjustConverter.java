/*
 * Converts shape adjustment data between two forms: integer guide arrays, whose positions are
 * measured against 21600 or whose angles are scaled by 65536, and AdjustValueEntry objects that
 * hold scaled values or whole-degree angles. The static initializer fills keyToValue and a set of
 * BiDictionary tables from AdjustmentTables, then derives the dense monthDayCounts array and the
 * indexByCode locale index from data already in place. After that it registers one AdjustWriter
 * and one AdjustReader per type key, and each anonymous delegate forwards straight to one private
 * static converter. applyGuides and calculateGuides pick the delegate for a type and fall back to
 * the absolute conversion when none is registered. The other static methods translate single codes
 * through the tables, convert slide and notes sizes to and from a SlideFlagsAtom, and map date and
 * time field formats per locale through the 14-slot records of localeDateFormats.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.lookup.LookupTable;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import java.util.Iterator;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.records.NormalViewSetBarStates;
import com.belvovio.parser.internal.records2.SlideFlagsAtom;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

// Lookup tables and the reader and writer types for adjust values.
class AdjustConverter {

    // Builds values from a width, a height and a set of adjust values.
    private abstract static class AdjustReader extends DelegateBase {
        /**
         * Callers pass the shape width and then the height in the parameters named centerX and
         * centerY, and the returned array is the guide list for the shape. Some implementations
         * ignore one or both sizes.
         */
        public abstract int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments);
    }

    // Writes values back into a set of adjust values.
    private abstract static class AdjustWriter extends DelegateBase {
        /**
         * Receives the width and then the height in its first two parameters from applyGuides. It
         * writes into the given entries in place and returns nothing, so the caller's array
         * carries the result.
         */
        public abstract void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input);
    }
    /**
     * Read by encodeFlagA through getSecondOrDefault, so an int with no pair becomes byte 11
     * instead of failing.
     */
    private static final BiDictionary<Integer, Byte> intToByteTableA;
    /**
     * Read by decodeFlagA. A byte with no pair decodes to 0.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableA;
    /**
     * Read by decodeFlagB, with 0 for bytes that have no pair.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableB;
    /**
     * Read by decodeFlagC, with 0 for bytes that have no pair.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableC;
    /**
     * Chosen by decodeFlagD when its second byte is 0.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableD;
    /**
     * Chosen by decodeFlagD for any nonzero second byte. It also defaults to 0, like its partner
     * table.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableE;
    /**
     * Maps the level read from a SlideFlagsAtom to the slide size type in readSlideSize.
     * writeSlideSize goes the other way through codePageMap, not through this table.
     */
    private static final BiDictionary<Integer, Integer> intToIntTableA;
    private static final LookupTable<Integer, Integer> intToIntTableB;
    private static final LookupTable<Integer, Byte> intToByteTableB;
    private static final LookupTable<Byte, Integer> byteToIntTableF;
    static final LookupTable<Byte, Integer> byteToIntTableG;
    static final LookupTable<Integer, Byte> intToByteTableC;
    static final LookupTable<Byte, Integer> byteToIntTableH;
    static final LookupTable<Integer, Byte> intToByteTableD;
    static final LookupTable<Byte, Integer> byteToIntTableI;
    /**
     * Read by encodeFlagF through getSecond, with no default value.
     */
    private static final BiDictionary<Integer, Byte> intToByteTableE;
    private static final LookupTable<Integer, Byte> intToByteTableF;
    /**
     * Consulted by getTextAnchorCode when the anchor-center byte is anything other than 1.
     */
    private static final BiDictionary<Byte, Integer> byteToIntTableJ;
    private static final LookupTable<Byte, Integer> byteToIntTableK;
    private static final int[] codeTable = new int[203];
    private static final Dictionary<Integer, Integer> intToIntDictionary;
    private static final int[] selectedCodes = {0, 1, 2, 3, 4, 5, 10, 11};
    private static final SortedList<Integer, Integer> sortedIntMap = new SortedList<>();
    // Locale ids, each followed by its date and time format entries.
    private static final Object[] localeDateFormats = {1033, 0, 1, 8, 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 2057, 0, 1, "d MMMM, yyy",
            2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 3081, 0, 1, "d MMMM, yyy", 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 1041,
            0, 8, 7, 3, 0, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 15, 16, 1028, 0, 1, 3, 7, 12, 9, 10, 4, 11, "HH:mm",
            "HH:mm:ss", "H:mm AMPM", "H:mm:ss AMPM", 2052, 0, 1, 2, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14,
            1042, 0, 1, 6, 3, 4, 10, 7, 12, 11, "HH:mm", "HH:mm:ss", 13, 14, 1025, 0, 1, 2, 3, 4, 5, 8, 7, 8, 1, 10, 11,
            5, 1037, 0, 1, 2, 6, 11, 5, 12, 7, 8, 9, 1, 11, 6, 1053, 0, 1, 3, 2, 7, 9, 10, 11, 12, 15, 16, 13, 14, 4100,
            0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 5124, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm",
            "HH:mm:ss", 13, 14, 3076, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 1054, 0, 1, 2, 3, 5, 6,
            7, 8, 9, 10, 11, 13, 14, 1066, 0, 1, 2, 3, 5, 6, 10, 11, 12, 13, 14, 15, 16, 1081, 1, 2, 3, 5, 7, 11, 13, 0,
            1, 5, 10, 11, 14, 1114, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private static final Dictionary<Integer, AdjustWriter> adjustWriters;
    private static final Dictionary<Integer, AdjustReader> adjustReaders;

    /**
     * Read by fillCodeFlags to turn an int code into the byte stored in codeBytes[0].
     */
    private static final BiDictionary<Integer, Byte> intToByteTableA2;
    /**
     * Read backwards with getFirst in writeSlideSize, which turns a slide size type back into an
     * atom level.
     */
    private static final BiDictionary<Integer, Integer> codePageMap;
    /**
     * Read by decodeFlagE. A byte with no pair decodes to 16.
     */
    private static final BiDictionary<Byte, Integer> byteToIntMap;
    /**
     * Dense copy of keyToValue indexed by key. It is sized 203 so that keys 0 to 202 fit. Slots
     * without a key keep -1, and lookupValue returns that -1 unchanged.
     */
    private static final int[] monthDayCounts;
    /**
     * Read by decodeFlagF through getSecond.
     */
    static final BiDictionary<Byte, Integer> byteToIndex;
    /**
     * Sparse source table for monthDayCounts. Every key must be below 203, because the static
     * initializer stores each value at the array index equal to its key.
     */
    private static final Dictionary<Integer, Integer> keyToValue;
    /**
     * Read by encodeFlagB through getSecond.
     */
    static final BiDictionary<Integer, Byte> intToByte;
    /**
     * Read in the reverse direction by encodeFlagC, which asks for the byte whose paired int is
     * given.
     */
    static final BiDictionary<Byte, Integer> byteToCount;
    /**
     * Read in the reverse direction by decodeFlagG, which asks for the int whose paired byte is
     * given.
     */
    static final BiDictionary<Integer, Byte> intToByteTable;
    /**
     * Read both ways. encodeFlagD turns an int into its byte with getFirst, and decodeFlagH turns
     * a byte into its int with getSecond.
     */
    static final BiDictionary<Byte, Integer> byteToIntTable;
    /**
     * Read by encodeFlagE through getSecond.
     */
    private static final BiDictionary<Integer, Byte> intToByteLookup;
    /**
     * Consulted by getTextAnchorCode when the anchor-center byte equals 1.
     */
    private static final BiDictionary<Byte, Integer> byteToFieldIndex;
    /**
     * Maps the first value of each 14-slot record in localeDateFormats to that record's number.
     * Keys are kept sorted.
     */
    private static final SortedList<Integer, Integer> indexByCode;
    /**
     * Writers keyed by type, used by applyGuides to turn guide ints into adjust values. A type
     * with no writer falls back to fillAbsoluteGuides.
     */
    private static final Dictionary<Integer, AdjustWriter> lcidToPathFiller;
    /**
     * Readers keyed by type, used by calculateGuides. The static initializer adds every key to
     * this map and to lcidToPathFiller together, so within this class a type has either both
     * delegates or neither.
     */
    private static final Dictionary<Integer, AdjustReader> domToPptConverters;

    /**
     * Runs once at class initialization, in four stages that must keep this order: fill
     * keyToValue, build the tables, derive monthDayCounts and indexByCode from data already
     * assigned, then register the delegates. calendarTypes is declared below this block, so it is
     * still null while the block runs and must not be read here.
     */
    static
    {
        // Keys are type numbers and values the numbers they map to. The map is not one-to-one: 0,
        // 8, 19, 74, 76, 83, 89 to 91, 93, 99 to 101 and 182 all map to 0, 178 and 179 share 105,
        // and 180 and 181 share 111.
        keyToValue = new Dictionary<Integer, Integer>();
        AdjustConverter.keyToValue.addItem(0, 0);
        AdjustConverter.keyToValue.addItem(1, 5);
        AdjustConverter.keyToValue.addItem(2, 26);
        AdjustConverter.keyToValue.addItem(3, 35);
        AdjustConverter.keyToValue.addItem(4, 6);
        AdjustConverter.keyToValue.addItem(5, 3);
        AdjustConverter.keyToValue.addItem(6, 4);
        AdjustConverter.keyToValue.addItem(7, 7);
        AdjustConverter.keyToValue.addItem(8, 0);
        AdjustConverter.keyToValue.addItem(9, 11);
        AdjustConverter.keyToValue.addItem(10, 13);
        AdjustConverter.keyToValue.addItem(11, 131);
        AdjustConverter.keyToValue.addItem(12, 17);
        AdjustConverter.keyToValue.addItem(13, 44);
        AdjustConverter.keyToValue.addItem(15, 37);
        AdjustConverter.keyToValue.addItem(16, 73);
        AdjustConverter.keyToValue.addItem(19, 0);
        AdjustConverter.keyToValue.addItem(20, 1);
        AdjustConverter.keyToValue.addItem(21, 34);
        AdjustConverter.keyToValue.addItem(22, 74);
        AdjustConverter.keyToValue.addItem(23, 42);
        AdjustConverter.keyToValue.addItem(32, 1);
        AdjustConverter.keyToValue.addItem(33, 97);
        AdjustConverter.keyToValue.addItem(34, 98);
        AdjustConverter.keyToValue.addItem(35, 99);
        AdjustConverter.keyToValue.addItem(36, 100);
        AdjustConverter.keyToValue.addItem(37, 101);
        AdjustConverter.keyToValue.addItem(38, 102);
        AdjustConverter.keyToValue.addItem(39, 103);
        AdjustConverter.keyToValue.addItem(40, 104);
        AdjustConverter.keyToValue.addItem(41, 105);
        AdjustConverter.keyToValue.addItem(42, 106);
        AdjustConverter.keyToValue.addItem(43, 107);
        AdjustConverter.keyToValue.addItem(44, 108);
        AdjustConverter.keyToValue.addItem(45, 109);
        AdjustConverter.keyToValue.addItem(46, 110);
        AdjustConverter.keyToValue.addItem(47, 111);
        AdjustConverter.keyToValue.addItem(48, 112);
        AdjustConverter.keyToValue.addItem(49, 113);
        AdjustConverter.keyToValue.addItem(50, 114);
        AdjustConverter.keyToValue.addItem(51, 115);
        AdjustConverter.keyToValue.addItem(52, 116);
        AdjustConverter.keyToValue.addItem(53, 122);
        AdjustConverter.keyToValue.addItem(54, 123);
        AdjustConverter.keyToValue.addItem(55, 38);
        AdjustConverter.keyToValue.addItem(56, 10);
        AdjustConverter.keyToValue.addItem(57, 43);
        AdjustConverter.keyToValue.addItem(58, 20);
        AdjustConverter.keyToValue.addItem(59, 23);
        AdjustConverter.keyToValue.addItem(60, 25);
        AdjustConverter.keyToValue.addItem(61, 117);
        AdjustConverter.keyToValue.addItem(62, 118);
        AdjustConverter.keyToValue.addItem(63, 119);
        AdjustConverter.keyToValue.addItem(64, 129);
        AdjustConverter.keyToValue.addItem(65, 82);
        AdjustConverter.keyToValue.addItem(66, 45);
        AdjustConverter.keyToValue.addItem(67, 47);
        AdjustConverter.keyToValue.addItem(68, 46);
        AdjustConverter.keyToValue.addItem(69, 51);
        AdjustConverter.keyToValue.addItem(70, 52);
        AdjustConverter.keyToValue.addItem(71, 80);
        AdjustConverter.keyToValue.addItem(72, 81);
        AdjustConverter.keyToValue.addItem(73, 75);
        AdjustConverter.keyToValue.addItem(74, 0);
        AdjustConverter.keyToValue.addItem(76, 0);
        AdjustConverter.keyToValue.addItem(77, 56);
        AdjustConverter.keyToValue.addItem(78, 57);
        AdjustConverter.keyToValue.addItem(79, 58);
        AdjustConverter.keyToValue.addItem(80, 59);
        AdjustConverter.keyToValue.addItem(81, 60);
        AdjustConverter.keyToValue.addItem(82, 61);
        AdjustConverter.keyToValue.addItem(83, 0);
        AdjustConverter.keyToValue.addItem(84, 83);
        AdjustConverter.keyToValue.addItem(85, 90);
        AdjustConverter.keyToValue.addItem(86, 91);
        AdjustConverter.keyToValue.addItem(87, 92);
        AdjustConverter.keyToValue.addItem(88, 93);
        AdjustConverter.keyToValue.addItem(89, 0);
        AdjustConverter.keyToValue.addItem(90, 0);
        AdjustConverter.keyToValue.addItem(91, 0);
        AdjustConverter.keyToValue.addItem(92, 24);
        AdjustConverter.keyToValue.addItem(93, 0);
        AdjustConverter.keyToValue.addItem(94, 49);
        AdjustConverter.keyToValue.addItem(95, 41);
        AdjustConverter.keyToValue.addItem(96, 79);
        AdjustConverter.keyToValue.addItem(97, 127);
        AdjustConverter.keyToValue.addItem(98, 128);
        AdjustConverter.keyToValue.addItem(99, 0);
        AdjustConverter.keyToValue.addItem(100, 0);
        AdjustConverter.keyToValue.addItem(101, 0);
        AdjustConverter.keyToValue.addItem(102, 68);
        AdjustConverter.keyToValue.addItem(103, 69);
        AdjustConverter.keyToValue.addItem(104, 70);
        AdjustConverter.keyToValue.addItem(105, 71);
        AdjustConverter.keyToValue.addItem(106, 120);
        AdjustConverter.keyToValue.addItem(107, 124);
        AdjustConverter.keyToValue.addItem(108, 125);
        AdjustConverter.keyToValue.addItem(109, 132);
        AdjustConverter.keyToValue.addItem(110, 133);
        AdjustConverter.keyToValue.addItem(111, 134);
        AdjustConverter.keyToValue.addItem(112, 135);
        AdjustConverter.keyToValue.addItem(113, 136);
        AdjustConverter.keyToValue.addItem(114, 137);
        AdjustConverter.keyToValue.addItem(115, 138);
        AdjustConverter.keyToValue.addItem(116, 139);
        AdjustConverter.keyToValue.addItem(117, 140);
        AdjustConverter.keyToValue.addItem(118, 141);
        AdjustConverter.keyToValue.addItem(119, 142);
        AdjustConverter.keyToValue.addItem(120, 143);
        AdjustConverter.keyToValue.addItem(121, 144);
        AdjustConverter.keyToValue.addItem(122, 145);
        AdjustConverter.keyToValue.addItem(123, 146);
        AdjustConverter.keyToValue.addItem(124, 147);
        AdjustConverter.keyToValue.addItem(125, 148);
        AdjustConverter.keyToValue.addItem(126, 149);
        AdjustConverter.keyToValue.addItem(127, 150);
        AdjustConverter.keyToValue.addItem(128, 151);
        AdjustConverter.keyToValue.addItem(130, 153);
        AdjustConverter.keyToValue.addItem(131, 154);
        AdjustConverter.keyToValue.addItem(132, 155);
        AdjustConverter.keyToValue.addItem(133, 156);
        AdjustConverter.keyToValue.addItem(134, 157);
        AdjustConverter.keyToValue.addItem(135, 158);
        AdjustConverter.keyToValue.addItem(176, 159);
        AdjustConverter.keyToValue.addItem(177, 160);
        AdjustConverter.keyToValue.addItem(178, 105);
        AdjustConverter.keyToValue.addItem(179, 105);
        AdjustConverter.keyToValue.addItem(180, 111);
        AdjustConverter.keyToValue.addItem(181, 111);
        AdjustConverter.keyToValue.addItem(182, 0);
        AdjustConverter.keyToValue.addItem(183, 77);
        AdjustConverter.keyToValue.addItem(184, 78);
        AdjustConverter.keyToValue.addItem(185, 94);
        AdjustConverter.keyToValue.addItem(186, 95);
        AdjustConverter.keyToValue.addItem(187, 16);
        AdjustConverter.keyToValue.addItem(188, 130);
        AdjustConverter.keyToValue.addItem(189, 161);
        AdjustConverter.keyToValue.addItem(190, 162);
        AdjustConverter.keyToValue.addItem(191, 163);
        AdjustConverter.keyToValue.addItem(192, 164);
        AdjustConverter.keyToValue.addItem(193, 165);
        AdjustConverter.keyToValue.addItem(194, 166);
        AdjustConverter.keyToValue.addItem(195, 167);
        AdjustConverter.keyToValue.addItem(196, 168);
        AdjustConverter.keyToValue.addItem(197, 169);
        AdjustConverter.keyToValue.addItem(198, 170);
        AdjustConverter.keyToValue.addItem(199, 171);
        AdjustConverter.keyToValue.addItem(200, 172);
        // 202 is the largest key and lands in the last slot of the 203-element monthDayCounts
        // array. A larger key would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        AdjustConverter.keyToValue.addItem(202, 5);
        // The remaining tables come prebuilt from AdjustmentTables. Class initialization
        // guarantees they exist before any static method of this class can run.
        intToByteTableA2 = AdjustmentTables.createIntToByteTableA2();
        byteToIntTableA = AdjustmentTables.createByteToIntTableA();
        byteToIntTableB = AdjustmentTables.createByteToIntTableB();
        byteToIntTableC = AdjustmentTables.createByteToIntTableC();
        byteToIntTableD = AdjustmentTables.createByteToIntTableD();
        byteToIntTableE = AdjustmentTables.createByteToIntTableE();
        intToIntTableA = AdjustmentTables.createIntToIntTableA();
        codePageMap = AdjustmentTables.createCodePageMap();
        intToByteTableA = AdjustmentTables.createIntToByteTableA();
        byteToIntMap = AdjustmentTables.createByteToIntMap();
        // The 203 slots cover keys 0 to 202. They are first set to -1 below and then overwritten
        // for each key present in keyToValue.
        monthDayCounts = new int[203];
        byteToIndex = AdjustmentTables.createByteToIndex();
        intToByte = AdjustmentTables.createIntToByte();
        byteToCount = AdjustmentTables.createByteToCount();
        intToByteTable = AdjustmentTables.createIntToByteTable();
        byteToIntTable = AdjustmentTables.createByteToIntTable();
        intToByteLookup = AdjustmentTables.createIntToByteLookup();
        intToByteTableE = AdjustmentTables.createIntToByteTableE();
        byteToIntTableJ = AdjustmentTables.createByteToIntTableJ();
        byteToFieldIndex = AdjustmentTables.createByteToFieldIndex();
        // -1 marks keys that have no entry in keyToValue
        for (int i = 0; i < AdjustConverter.monthDayCounts.length; ++i) {
            AdjustConverter.monthDayCounts[i] = -1;
        }
        // After this loop, the slots for keys 14, 17, 18, 24 to 31, 75, 129, 136 to 175 and 201
        // are still -1. iterator2 and iterator refer to the same object; the final copy is the one
        // the finally block can inspect.
        Iterator<KeyValuePair<Integer, Integer>> iterator2;
        final Iterator<KeyValuePair<Integer, Integer>> iterator = iterator2 = keyToValue.iterator();
        try {
            while (iterator2.hasNext()) {
                final KeyValuePair<Integer, Integer> entry = iterator2.next();
                final int n = entry.getKey();
                final Integer n2 = entry.getValue();
                // The Integer value unboxes here. Key 33, for example, stores 97 in slot 33.
                AdjustConverter.monthDayCounts[n] = n2;
            }
        } finally {
            // dispose runs only when the iterator implements IDisposable, and it runs even if the
            // loop throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        indexByCode = new SortedList<Integer, Integer>();
        // Records in localeDateFormats are 14 values wide, and only the first value of each
        // record is read. With a length of 42, the loop adds the values in slots 0, 14 and 28 as
        // records 0, 1 and 2. With a length of 30 it still adds slot 28 as record 2, because the
        // test only requires the record's first slot to exist. localeDateFormats must already be
        // assigned when this line runs, since Java executes static initializers in textual order.
        for (int j = 0; j * 14 < AdjustConverter.localeDateFormats.length; ++j) {
            // For the data as declared, 1033 becomes record 0, 2057 record 1, 3081 record 2 and
            // 1041 record 3. getFieldFormat and findFormatIndex multiply these record numbers by
            // 14 to reach a locale's formats.
            AdjustConverter.indexByCode.addItem(ObjectCasts.castTo(AdjustConverter.localeDateFormats[j * 14], int.class), j);
        }
        // Both maps start empty and are filled in pairs below. Each anonymous delegate forwards
        // its arguments unchanged to one private static converter.
        lcidToPathFiller = new Dictionary<Integer, AdjustWriter>();
        domToPptConverters = new Dictionary<Integer, AdjustReader>();
        // Type 89 reads guides as angles scaled by 65536 and gives entries non-negative whole
        // degrees. Guide 5898240 becomes 90, and getAnglesAsPacked turns 90 back into 5898240.
        AdjustConverter.lcidToPathFiller.addItem(89, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                // Returns a fixed identifier describing the conversion and its parameter types.
                // Keys that forward to the same converter return identical identifiers, as types
                // 74, 90 and 91 do.
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setAnglesFromPacked(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 89 returns at most eight ints, each an entry's angle times 65536.
        AdjustConverter.domToPptConverters.addItem(89, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getAnglesAsPacked(centerX, centerY, adjustments);
            }
        });
        // Type 40 reverses the order: the last guide becomes the first entry's angle, taken as
        // whole degrees without the 65536 scale used for type 89. Guides [90, -30] give angles 330
        // and 90.
        AdjustConverter.lcidToPathFiller.addItem(40, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setReversedAngles(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 40 returns the first eight or fewer angles in reverse order, each rounded
        // to a whole number.
        AdjustConverter.domToPptConverters.addItem(40, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getReversedAngles(centerX, centerY, adjustments);
            }
        });
        // Type 82 measures each guide from 21600 downward. Guide 5400 gives 75000, and
        // readInvertedGuides turns 75000 back into 5400.
        AdjustConverter.lcidToPathFiller.addItem(82, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillInvertedGuides(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 82 subtracts each unscaled value from 21600, and returns at most eight
        // guides.
        AdjustConverter.domToPptConverters.addItem(82, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readInvertedGuides(centerX, centerY, adjustments);
            }
        });
        // Type 74 scales by height over the shorter side. A 200 by 100 shape leaves the values
        // unscaled, while a 100 by 200 shape doubles them.
        AdjustConverter.lcidToPathFiller.addItem(74, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillScaledGuides(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 74 divides the height factor back out, so on a 100 by 200 shape the value
        // 100000 returns to 10800.
        AdjustConverter.domToPptConverters.addItem(74, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readScaledGuides(centerX, centerY, adjustments);
            }
        });
        // Type 7 scales by width over the shorter side. With width 300 and height 100, guide 10800
        // becomes 150000.
        AdjustConverter.lcidToPathFiller.addItem(7, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillRatioGuides(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 7 divides the width factor back out; the value 150000 on a 300 by 100 shape
        // returns to 10800.
        AdjustConverter.domToPptConverters.addItem(7, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readRatioGuides(centerX, centerY, adjustments);
            }
        });
        // Types 90 and 91 share the height-scaled converters registered for 74, so a change to
        // fillScaledGuides or readScaledGuides affects all three types.
        AdjustConverter.lcidToPathFiller.addItem(90, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillScaledGuides(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(90, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readScaledGuides(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(91, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillScaledGuides(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(91, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readScaledGuides(centerX, centerY, adjustments);
            }
        });
        // Type 79 subtracts a fixed base of 15510 before scaling by 500 / 216. Guide 15510 gives 0
        // and guide 17670 gives 5000.
        AdjustConverter.lcidToPathFiller.addItem(79, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setOffsetFromBase(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 79 scales by 216 / 500 and then adds 15510 back.
        AdjustConverter.domToPptConverters.addItem(79, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getOffsetFromBase(centerX, centerY, adjustments);
            }
        });
        // Type 41 fills three entries from two guides: an angle, a second angle derived from the
        // first, and one scaled value. The entries array therefore needs at least three elements.
        AdjustConverter.lcidToPathFiller.addItem(41, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setSphericalPosition(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 41 returns exactly two ints, one packed angle and one value; entries[1] is
        // not read.
        AdjustConverter.domToPptConverters.addItem(41, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getSphericalPosition(centerX, centerY, adjustments);
            }
        });
        // Type 65 turns both guide angles into angles on a width-by-height ellipse and fills a
        // third entry with a scaled value.
        AdjustConverter.lcidToPathFiller.addItem(65, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setSphericalPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 65 also returns two ints: the first entry's angle with the stretch removed,
        // and the third entry's value.
        AdjustConverter.domToPptConverters.addItem(65, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getSphericalPair(centerX, centerY, adjustments);
            }
        });
        // Types 92 and 93 share setMixedPair and getMixedPair: the first value is scaled by height
        // and the second is not.
        AdjustConverter.lcidToPathFiller.addItem(92, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setMixedPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns two guides; the first has the height factor divided back out.
        AdjustConverter.domToPptConverters.addItem(92, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getMixedPair(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(93, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setMixedPair(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(93, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getMixedPair(centerX, centerY, adjustments);
            }
        });
        // Types 44 and 49 share the complement converters, in which entries[0] comes from guide 1
        // and entries[1] from guide 0.
        AdjustConverter.lcidToPathFiller.addItem(44, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setComplementPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns two guides, each mirrored back from the end of its range.
        AdjustConverter.domToPptConverters.addItem(44, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getComplementPair(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(49, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setComplementPair(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(49, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getComplementPair(centerX, centerY, adjustments);
            }
        });
        // Types 45 and 51 share setSwappedPair. entries[0] is mirrored around 10800 and doubled,
        // while entries[1] is scaled by width but not mirrored.
        AdjustConverter.lcidToPathFiller.addItem(45, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setSwappedPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading rebuilds guide 0 from entries[1] and guide 1 from entries[0].
        AdjustConverter.domToPptConverters.addItem(45, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getSwappedPair(centerX, centerY, adjustments);
            }
        });
        // Type 47 uses the complement layout of type 44, with height instead of width in the scale
        // factor.
        AdjustConverter.lcidToPathFiller.addItem(47, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setMirroredPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading rebuilds guide 0 from entries[1], dividing the height factor out, and guide 1
        // from entries[0].
        AdjustConverter.domToPptConverters.addItem(47, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getMirroredPair(centerX, centerY, adjustments);
            }
        });
        // Type 46 is the height-scaled form of the swapped pair used by types 45 and 51.
        AdjustConverter.lcidToPathFiller.addItem(46, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setReversedMixedPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading rebuilds guide 0, unmirrored, from entries[1] with the height factor divided
        // out.
        AdjustConverter.domToPptConverters.addItem(46, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getReversedMixedPair(centerX, centerY, adjustments);
            }
        });
        // Type 11 carries one guide. Its writer also sets entries[1] to a constant, so it needs
        // two entries, while its reader returns a single int.
        AdjustConverter.lcidToPathFiller.addItem(11, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setScaledSingle(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 11 returns a one-element array built from entries[0] only.
        AdjustConverter.domToPptConverters.addItem(11, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getScaledSingle(centerX, centerY, adjustments);
            }
        });
        // Type 10 carries no guides. The reader returns an empty array, and the writer ignores its
        // guides and sets two constant entries.
        AdjustConverter.lcidToPathFiller.addItem(10, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setFixedValues(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 10 returns an empty array whatever the entries hold.
        AdjustConverter.domToPptConverters.addItem(10, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getNoValues(centerX, centerY, adjustments);
            }
        });
        // Type 51 reuses the converters and identifier strings of type 45.
        AdjustConverter.lcidToPathFiller.addItem(51, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setSwappedPair(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(51, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getSwappedPair(centerX, centerY, adjustments);
            }
        });
        // Type 52 keeps the guide order. Guide 0 becomes the doubled value mirrored around 10800,
        // and guide 1 becomes the height-scaled value.
        AdjustConverter.lcidToPathFiller.addItem(52, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setSwappedMixedPair(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 52 rebuilds guide 0 from entries[0] and guide 1 from entries[1], keeping
        // the same order.
        AdjustConverter.domToPptConverters.addItem(52, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getSwappedMixedPair(centerX, centerY, adjustments);
            }
        });
        // Types 37 and 38 mirror each guide from 21600 and scale it by width over the shorter
        // side. With width 200 and height 100, guide 16200 gives 50000.
        AdjustConverter.lcidToPathFiller.addItem(37, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setHorizontalFromInts(centerX, centerY, adjustments, input);
            }
        });
        // Reading caps the result at eight guides and mirrors each one back from 21600.
        AdjustConverter.domToPptConverters.addItem(37, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getHorizontalAsInts(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(38, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setHorizontalFromInts(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(38, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getHorizontalAsInts(centerX, centerY, adjustments);
            }
        });
        // Type 69 derives three entries from three guides. The first two values come from sums and
        // differences of guides 0 and 1, so changing one guide moves both values.
        AdjustConverter.lcidToPathFiller.addItem(69, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setTriplePositions(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 69 returns three guides rebuilt from all three entries.
        AdjustConverter.domToPptConverters.addItem(69, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.getTriplePositions(centerX, centerY, adjustments);
            }
        });
        // Types 68, 70 and 71 each have their own writer and reader. They differ in whether width
        // or height leads the diagonal scale, and in whether guide 2 is measured from 21600.
        AdjustConverter.lcidToPathFiller.addItem(68, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsA(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns three positions, and position 1 is computed before position 0.
        AdjustConverter.domToPptConverters.addItem(68, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesA(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(70, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsB(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(70, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesB(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(71, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsC(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(71, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesC(centerX, centerY, adjustments);
            }
        });
        // Keys 129 and 130 share fillEdgePositions with computeEdgeTimes and the same delegate ids.
        AdjustConverter.lcidToPathFiller.addItem(129, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillEdgePositions(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(129, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeEdgeTimes(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(130, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillEdgePositions(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(130, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeEdgeTimes(centerX, centerY, adjustments);
            }
        });
        // Types 57, 56, 59 and 58 each take four guides. In all of them, entries[0] comes from
        // guide 3 and entries[3] from guide 0.
        AdjustConverter.lcidToPathFiller.addItem(57, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsD(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns four values, each rebuilt from the entry that the writer filled from it.
        AdjustConverter.domToPptConverters.addItem(57, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesD(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(56, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsE(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(56, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesE(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(59, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsF(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(59, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesF(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(58, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillPositionsG(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(58, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.computeTimesG(centerX, centerY, adjustments);
            }
        });
        // Types 60 and 61 also take four guides in the same reversed pattern. Type 60 scales the
        // first two values by height over the diagonal, and type 61 scales them by width.
        AdjustConverter.lcidToPathFiller.addItem(60, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourScaled(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 60 returns four guides, with result 0 taken from entries[3].
        AdjustConverter.domToPptConverters.addItem(60, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourScaled(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(61, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourScaledAlt(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(61, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourScaledAlt(centerX, centerY, adjustments);
            }
        });
        // Types 16, 18, 20 and 22 to 25 share the single-guide converters, which read and write
        // only the first entry.
        AdjustConverter.lcidToPathFiller.addItem(16, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns one guide, taken from entries[0] and mirrored around 10800.
        AdjustConverter.domToPptConverters.addItem(16, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        // Type 17 writes three constant entries and reads nothing back, so its guides are
        // discarded in both directions.
        AdjustConverter.lcidToPathFiller.addItem(17, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFixedHandles(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 17 returns an empty array, so no guides are stored for it.
        AdjustConverter.domToPptConverters.addItem(17, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readNoValues(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(18, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(18, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(20, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(20, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(22, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(22, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(23, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(23, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(24, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(24, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(25, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillSingleEdge(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(25, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSingleAngle(centerX, centerY, adjustments);
            }
        });
        // Types 124 and 125 take three guides. In type 124 the third guide is mirrored from 21600;
        // in type 125 the second one is.
        AdjustConverter.lcidToPathFiller.addItem(124, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeThreeAngles(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 124 returns three guides and needs three entries.
        AdjustConverter.domToPptConverters.addItem(124, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readThreeAngles(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(125, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeMirroredThree(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(125, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readMirroredThree(centerX, centerY, adjustments);
            }
        });
        // Types 122 and 123 take two guides in swapped order: entries[0] comes from guide 1, and
        // entries[1] from guide 0 mirrored around 10800.
        AdjustConverter.lcidToPathFiller.addItem(122, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeTwoAngles(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 122 returns two guides, undoing the swap.
        AdjustConverter.domToPptConverters.addItem(122, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readTwoAngles(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(123, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeTwoMirrored(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(123, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readTwoMirrored(centerX, centerY, adjustments);
            }
        });
        // Types 117, 119 and 120 share writeTwoOffset, which takes each guide relative to 10800.
        // The matching reader adds 10800 back.
        AdjustConverter.lcidToPathFiller.addItem(119, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeTwoOffset(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns two guides with 10800 added back to each.
        AdjustConverter.domToPptConverters.addItem(119, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readPairOffsetTwo(centerX, centerY, adjustments);
            }
        });
        // Type 118 writes a constant third entry next to the two offset values, and its reader
        // returns only the two offsets.
        AdjustConverter.lcidToPathFiller.addItem(118, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeThreeOffset(centerX, centerY, adjustments, input);
            }
        });
        // Reading type 118 returns two guides; the constant third entry is not turned into a
        // guide.
        AdjustConverter.domToPptConverters.addItem(118, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readPairWithOffset(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(117, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeTwoOffset(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(117, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readPairOffsetTwo(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(120, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeTwoOffset(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(120, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readPairOffsetTwo(centerX, centerY, adjustments);
            }
        });
        // Types 105, 108, 111 and 114 reverse four guides, types 106, 109, 112 and 115 reverse
        // six, and types 107, 110, 113 and 116 reverse eight. Both arrays must hold at least that
        // many elements.
        AdjustConverter.lcidToPathFiller.addItem(105, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourReversed(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns four guides in reverse entry order.
        AdjustConverter.domToPptConverters.addItem(105, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(111, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(111, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(108, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(108, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(114, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeFourReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(114, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readFourReversed(centerX, centerY, adjustments);
            }
        });
        // Six-guide reversal, shared with types 109, 112 and 115.
        AdjustConverter.lcidToPathFiller.addItem(106, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeSixReversed(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns six guides and needs six entries.
        AdjustConverter.domToPptConverters.addItem(106, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSixReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(112, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeSixReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(112, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSixReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(109, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeSixReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(109, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSixReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(115, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeSixReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(115, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readSixReversed(centerX, centerY, adjustments);
            }
        });
        // Eight-guide reversal, shared with types 110, 113 and 116.
        AdjustConverter.lcidToPathFiller.addItem(107, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeEightReversed(centerX, centerY, adjustments, input);
            }
        });
        // Reading returns eight guides and needs eight entries.
        AdjustConverter.domToPptConverters.addItem(107, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readEightReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(113, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeEightReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(113, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readEightReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(110, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeEightReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(110, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readEightReversed(centerX, centerY, adjustments);
            }
        });
        AdjustConverter.lcidToPathFiller.addItem(116, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.writeEightReversed(centerX, centerY, adjustments, input);
            }
        });
        AdjustConverter.domToPptConverters.addItem(116, new AdjustReader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments) {
                return AdjustConverter.readEightReversed(centerX, centerY, adjustments);
            }
        });
    }

    /**
     * Assigned after the static initializer, because Java runs static initializers in textual
     * order. dateTimeFormatType reads it only after class initialization has finished.
     */
    private static final int[] calendarTypes = new int[]
    {
        0, 1, 2, 3, 4, 5, 10, 11
    };

    static void fillCodeFlags(int code, byte[] codeBytes, byte[] flagBytes)
    {
        // codeBytes and flagBytes must each have at least one element, and only index 0 of each is
        // written.
        codeBytes[0] = intToByteTableA2.getSecond(code);
        // Codes 17 and 18 set the flag to 1, and every other code clears it to 0, independent of
        // the table lookup above.
        switch (code) {
            case 17:
            case 18:
                flagBytes[0] = 1;
                break;
            default:
                flagBytes[0] = 0;
                break;
        }
    }

    static int decodeFlagA(byte code)
    {
        // Bytes with no pair in the table return 0 rather than throwing.
        return byteToIntTableA.getSecondOrDefault(code, 0);
    }

    static int decodeFlagB(byte code)
    {
        return byteToIntTableB.getSecondOrDefault(code, 0);
    }

    static int decodeFlagC(byte code)
    {
        return byteToIntTableC.getSecondOrDefault(code, 0);
    }

    static int decodeFlagD(byte a, byte b)
    {
        // The second byte only selects the table: 0 picks byteToIntTableD and any other value
        // picks byteToIntTableE. A first byte with no pair gives 0 from either table.
        return b == 0
                ? byteToIntTableD.getSecondOrDefault(a, 0)
                : byteToIntTableE.getSecondOrDefault(a, 0);
    }

    static int lookupValue(int index)
    {
        // Returns -1 both for an index outside 0 to 202 and for a slot with no key, so callers
        // cannot tell the two cases apart. lookupValue(11) gives 131 and lookupValue(14) gives -1.
        return index < 0 || index >= monthDayCounts.length ? -1 : monthDayCounts[index];
    }

    static byte codeForType(int type)
    {
        // Eleven types give 0 and every other type gives 2. Apart from 0 and 95, the types that
        // give 0 are all keys with registered converters.
        switch (type) {
            case 0:
            case 82:
            case 92:
            case 93:
            case 95:
            case 122:
            case 123:
            case 124:
            case 125:
            case 129:
            case 130:
                return 0;
            default:
                return 2;
        }
    }

    static void readSlideSize(SlideFlagsAtom value, SlideSize size)
    {
        // The slide size type comes from the atom's level through intToIntTableA.
        size.sizeType = intToIntTableA.getSecond(value.getLevel());
        Size2 extent = value.getPoint1().toSize();
        // Each dimension is multiplied by 12700, divided by 8 and rounded, so a width of 5760
        // becomes 9144000.
        size.width = ObjectCasts.toLong(MathHelper.round(extent.getWidth() * 12700L / 8f), 14);
        size.height = ObjectCasts.toLong(MathHelper.round(extent.getHeight() * 12700L / 8f), 14);
    }

    static void readNotesSize(SlideFlagsAtom value, NotesSize size)
    {
        // Uses the atom's second point and the same 12700 / 8 factor as readSlideSize. Notes sizes
        // carry no size type.
        Size2 extent = value.getPoint2().toSize();
        size.width = ObjectCasts.toLong(MathHelper.round(extent.getWidth() * 12700L / 8f), 14);
        size.height = ObjectCasts.toLong(MathHelper.round(extent.getHeight() * 12700L / 8f), 14);
    }

    static void writeSlideSize(SlideSize size, SlideFlagsAtom value)
    {
        // Inverse of the readSlideSize scaling: multiply by 8, divide by 12700 and round, so
        // 9144000 returns to 5760. The level is found with getFirst on codePageMap.
        value.setLevel(codePageMap.getFirst(size.sizeType));
        value.setPoint1(new Size2(
                ObjectCasts.toInt(Double.valueOf(MathHelper.round(size.width * 8f / 12700f)), 14),
                ObjectCasts.toInt(Double.valueOf(MathHelper.round(size.height * 8f / 12700f)), 14)));
    }

    static void writeNotesSize(NotesSize val, SlideFlagsAtom size)
    {
        // Writes only the second point. Small values lose precision in the rounding: a width of
        // 1000 becomes 1, and readNotesSize turns that into 1588.
        size.setPoint2(new Size2(
                ObjectCasts.toInt(Double.valueOf(MathHelper.round(val.width * 8f / 12700f)), 14),
                ObjectCasts.toInt(Double.valueOf(MathHelper.round(val.height * 8f / 12700f)), 14)));
    }

    static byte encodeFlagA(int val)
    {
        // Any int with no pair in intToByteTableA gives byte 11.
        return intToByteTableA.getSecondOrDefault(val, (byte)11);
    }

    static int decodeFlagE(byte val)
    {
        // Any byte with no pair in byteToIntMap gives 16.
        return byteToIntMap.getSecondOrDefault(val, 16);
    }

    /**
     * Clamp the index to 0..7 and look up the matching calendar type.
     */
    public static int dateTimeFormatType(int dateTimeFormatType)
    {
        // For example, -3 reads calendarTypes[0] and gives 0, 6 gives 10, and 99 clamps to index 7
        // and gives 11.
        int idx = dateTimeFormatType < 0
                ? 0
                : dateTimeFormatType > 7
                    ? 7
                    : dateTimeFormatType;
        return calendarTypes[idx];
    }

    static byte encodeFlagB(int val)
    {
        return intToByte.getSecond(val);
    }

    static int decodeFlagF(byte val)
    {
        return byteToIndex.getSecond(val);
    }

    static byte encodeFlagC(int val)
    {
        // getFirst searches by the int side, so the result is the byte key whose paired value is
        // val.
        return byteToCount.getFirst(val);
    }

    static int decodeFlagG(byte val)
    {
        // getFirst searches by the byte side of this Integer-to-Byte table and returns the int key
        // paired with val.
        return intToByteTable.getFirst(val);
    }

    static byte encodeFlagD(int val)
    {
        // Looks the value up in the int-to-byte direction and returns the mapped byte key.
        return byteToIntTable.getFirst(val);
    }

    static int decodeFlagH(byte val)
    {
        // Forward direction of the table that encodeFlagD reads backwards.
        return byteToIntTable.getSecond(val);
    }

    static byte encodeFlagE(int val)
    {
        return intToByteLookup.getSecond(val);
    }

    static byte encodeFlagF(int val)
    {
        return intToByteTableE.getSecond(val);
    }

    /**
     * Map a text anchor type and its anchor-center flag to a code.
     */
    static int getTextAnchorCode(byte byteValue0, byte byteValue1)
    {
        // An anchor-center byte of 1 selects byteToFieldIndex; 0 and every other value select
        // byteToIntTableJ. containsFirst guards each lookup, so an anchor type absent from the
        // chosen table falls through to the exception below.
        if (byteValue1 == 1)
        {
            if (byteToFieldIndex.containsFirst(byteValue0))
                return byteToFieldIndex.getSecond(byteValue0);
        }
        else
        {
            if (byteToIntTableJ.containsFirst(byteValue0))
                return byteToIntTableJ.getSecond(byteValue0);
        }

        // Thrown for any anchor type absent from the chosen table. The message formats both bytes
        // through their enum types.
        throw new PptException(StringHelper.concat(new String[] { "Wrong TextAnchorType, AnchorCenter values: ", EnumHelper.format(TextAnchorType.class, byteValue0), ", ", EnumHelper.format(NullableBool.class, byteValue1) }));
    }

    static void applyGuides(AdjustValueEntry[] adjustValues, int type, int[] guides, float w, float h)
    {
        // The argument order changes here: applyGuides takes values, type, guides, width and
        // height, but every converter takes width, height, values and guides.
        AdjustWriter filler = null;
        // containsKey is checked before get_Item, so a type with no writer, such as 0, leaves
        // filler null and takes the absolute conversion.
        if (lcidToPathFiller.containsKey(type))
            filler = lcidToPathFiller.get_Item(type);

        if (filler != null)
        {
            filler.convert(w, h, adjustValues, guides);
        }
        else
        {
            fillAbsoluteGuides(w, h, adjustValues, guides);
        }

        // Names are applied after the values, so they come from the format table whichever
        // converter ran. adjustValues must be at least as long as the table's adjust value list,
        // or the indexing throws ArrayIndexOutOfBoundsException.
        FormatTable formatTable = FormatTableRegistry.find(type);
        // A null table or a null adjust value list leaves the existing names unchanged.
        if (formatTable != null && formatTable.getAdjustValues() != null)
        {
            for (int i = 0; i < formatTable.getAdjustValues().length; i++)
            {
                adjustValues[i].setName(formatTable.getAdjustValues()[i].getName());
            }
        }
    }

    /**
     * Reverse of applyGuides. A registered reader decides how many guides come back, while a type
     * without one gets at most eight guides from readAbsoluteGuides. No names are read or changed.
     */
    static int[] calculateGuides(AdjustValueEntry[] adjustValues, int type, float w, float h)
    {
        AdjustReader reader = null;
        if (domToPptConverters.containsKey(type))
            reader = domToPptConverters.get_Item(type);

        if (reader != null)
        {
            return reader.convert(w, h, adjustValues);
        }
        return readAbsoluteGuides(w, h, adjustValues);
    }

    static byte flagFromLong(long flags)
    {
        // Only the low 32 bits count. The result is 1 when those bits are nonzero and the bit with
        // value 2 is clear, and 0 otherwise. Flags 1 gives 1, 3 gives 0, 2 gives 0, and
        // 0x100000000L gives 0.
        if ((flags & 0xffffffffL) != 0L && (flags & 2L & 0xffffffffL) == 0L)
        {
            if ((flags & 0xffffffffL) != 1L && (flags & 2L & 0xffffffffL) == 1L)
                return 1;
            return 1;
        }
        return 0;
    }

    static long longFromFlag(byte flag)
    {
        // Any flag of 1 or more gives 1, and 0 or a negative byte gives 2. flagFromLong maps 1
        // back to 1 and 2 back to 0, so the pair round-trips those two flags.
        return flag >= 1 ? 1L : 2L;
    }

    static String getFieldFormat(int index, Nullable<Integer> culture)
    {
        // A culture without a value, or one absent from indexByCode, uses record 0, the first
        // locale in localeDateFormats.
        int cultureIdx = 0;
        if (culture.getHasValue() && indexByCode.containsKey(culture.getValue()))
            cultureIdx = indexByCode.get_Item(culture.getValue());

        // each culture takes 14 entries; the formats start after the first one
        Object value = localeDateFormats[cultureIdx * 14 + 1 + index];

        // index must be 0 to 12 to stay inside the record. With culture 2057 and index 2 the slot
        // is 17, which holds a String and is returned as is. With culture 1033 and index 2 the
        // slot holds 8, which dateFormatName sends to its default branch.
        if (ObjectCasts.isInstanceOf(value, String.class))
            return (String) value;

        // Slots that are not strings hold Integer codes, which dateFormatName turns into a field
        // type string.
        int code = ObjectCasts.getInitialized(value, int.class).intValue();
        return dateFormatName(code);
    }

    static byte findFormatIndex(String culFormat, Nullable<Integer> culture)
    {
        int cultureIdx = 0;
        if (culture.getHasValue() && indexByCode.containsKey(culture.getValue()))
            cultureIdx = indexByCode.get_Item(culture.getValue());

        // An unrecognised format string becomes code 4 here, the same code dateFormatCode gives
        // the plain date-time type.
        int date = dateFormatCode(culFormat);
        int offset = cultureIdx * 14 + 1;
        // The byte counter is masked with 255 so the comparison treats it as unsigned. It runs
        // from 0 to 12 over the 13 format slots after the locale id. String slots are skipped, so
        // a format stored as text never matches.
        for (byte i = 0; (i & 255) < 13; i++)
        {
            Object o = localeDateFormats[offset + (i & 255)];
            if (!ObjectCasts.isInstanceOf(o, String.class))
            {
                int code = ObjectCasts.getInitialized(o, int.class).intValue();
                // The first match wins. In the 1025 record code 8 appears at positions 6 and 8,
                // and 6 is returned; with culture 1033 and code 2, position 3 is returned.
                if (date == code) return i;
            }
        }

        // 0 is returned both for a match at position 0 and for no match at all, for example code 4
        // in the 1033 record.
        return 0;
    }

    // Maps a date/time format index to the matching FieldType string
    static String dateFormatName(int index)
    {
        // Codes 13 to 16 do not follow the getter numbering: 13 gives DateTime12, 14 gives
        // DateTime13, 15 gives DateTime10 and 16 gives DateTime11. Codes 6, 7, 8 and any other
        // unlisted code fall to the default, which gives the same result as 4.
        switch (index) {
            case 0:
                return FieldType.getDateTime1().getInternalString();
            case 1:
                return FieldType.getDateTime2().getInternalString();
            case 2:
                return FieldType.getDateTime3().getInternalString();
            case 3:
                return FieldType.getDateTime4().getInternalString();
            case 4:
                return FieldType.getDateTime().getInternalString();
            case 5:
                return FieldType.getDateTime5().getInternalString();
            case 9:
                return FieldType.getDateTime6().getInternalString();
            case 10:
                return FieldType.getDateTime7().getInternalString();
            case 11:
                return FieldType.getDateTime8().getInternalString();
            case 12:
                return FieldType.getDateTime9().getInternalString();
            case 13:
                return FieldType.getDateTime12().getInternalString();
            case 14:
                return FieldType.getDateTime13().getInternalString();
            case 15:
                return FieldType.getDateTime10().getInternalString();
            case 16:
                return FieldType.getDateTime11().getInternalString();
            default:
                return FieldType.getDateTime().getInternalString();
        }
    }

    // Reverse of dateFormatName
    static int dateFormatCode(String dateTime)
    {

        // The plain date-time string is tested first and gives 4, and a string that matches
        // nothing also gives 4. Codes 6, 7 and 8 therefore come back as 4 after a trip through
        // dateFormatName.
        if (StringHelper.equals(FieldType.getDateTime().getInternalString(), dateTime)) return 4;

        if (StringHelper.equals(FieldType.getDateTime1().getInternalString(), dateTime)) return 0;

        if (StringHelper.equals(FieldType.getDateTime2().getInternalString(), dateTime)) return 1;

        if (StringHelper.equals(FieldType.getDateTime3().getInternalString(), dateTime)) return 2;

        if (StringHelper.equals(FieldType.getDateTime4().getInternalString(), dateTime)) return 3;

        if (StringHelper.equals(FieldType.getDateTime5().getInternalString(), dateTime)) return 5;

        if (StringHelper.equals(FieldType.getDateTime6().getInternalString(), dateTime)) return 9;

        if (StringHelper.equals(FieldType.getDateTime7().getInternalString(), dateTime)) return 10;

        if (StringHelper.equals(FieldType.getDateTime8().getInternalString(), dateTime)) return 11;

        if (StringHelper.equals(FieldType.getDateTime9().getInternalString(), dateTime)) return 12;

        if (StringHelper.equals(FieldType.getDateTime10().getInternalString(), dateTime)) return 15;

        if (StringHelper.equals(FieldType.getDateTime11().getInternalString(), dateTime)) return 16;

        if (StringHelper.equals(FieldType.getDateTime12().getInternalString(), dateTime)) return 13;

        if (StringHelper.equals(FieldType.getDateTime13().getInternalString(), dateTime)) return 14;

        return 4;
    }

    static int viewTypeToCode(int viewType)
    {
        // View types 0 and 1 both give 1, and types 6, 7 and 8 jump to 7, 8 and 15. Any other view
        // type throws PptEditException.
        switch (viewType) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 15;
            default:
                throw new PptEditException(StringHelper.concat(new String[] { "Unknown view type: ", EnumHelper.format(ViewType.class, viewType) }));
        }
    }

    // Reverse of viewTypeToCode; unknown codes map to 1
    static int normalViewCode(int value)
    {
        // Code 1 gives view type 1, never 0, so view type 0 does not survive a round trip. Codes
        // 0, 6, 9 to 14, anything above 15 and negatives all fall through to 1.
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 15:
                return 8;
        }

        return 1;
    }

    static int splitterStateCode(int value)
    {
        // Values 0 to 2 pass through unchanged. Anything else throws, with the message formatted
        // through SplitterBarStateType.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new PptEditException(StringHelper.concat(new String[] { "Unknown view type: ", EnumHelper.format(SplitterBarStateType.class, value) }));
        }
    }

    static int normalViewSetBarCode(int value)
    {
        // Values 0 to 2 pass through unchanged. Anything else throws, with the value formatted
        // through NormalViewSetBarStates.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new PptEditException(StringHelper.concat(new String[] { "Unknown NormalViewSetBarStates enum item: ", EnumHelper.format(NormalViewSetBarStates.class, value) }));
        }
    }

    // Guides use a 21600-unit range, adjust values a 100000-unit range.

    private static void fillAbsoluteGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
        // Converts only as many entries as both arrays share; extra entries keep their old values
        // and extra guides are dropped. Guide 10800 becomes 10800 * 1000 / 216 = 50000. Width and
        // height are not used.
        int guidesCount = MathHelper.min(values.length, guides.length);
        for (int i = 0; i < guidesCount; i++) {
            values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round(guides[i] * 1000.0 / 216.0)), 14));
        }
    }

    /**
     * Returns at most eight guides even when more entries are given, and an empty entries array
     * gives an empty result. The value 50000 maps back to 50000 * 216 / 1000 = 10800.
     */
    private static int[] readAbsoluteGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
        int[] guides = new int[MathHelper.min(values.length, 8)];
        for (int i = 0; i < guides.length; i++) {
            guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round(values[i].getValue() * 216L / 1000.0F)), 14);
        }

        return guides;
    }

    // Same conversion, measured from the far end of the range (21600 - guide).

    private static void fillInvertedGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
        // Guide 5400 becomes (21600 - 5400) * 1000 / 216 = 75000, and guide 21600 gives 0.
        int guidesCount = MathHelper.min(values.length, guides.length);
        for (int i = 0; i < guidesCount; i++) {
            values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((21600 - guides[i]) * 1000.0 / 216.0)), 14));
        }
    }

    /**
     * Capped at eight guides like readAbsoluteGuides. The value 75000 unscales to 16200, which is
     * subtracted from 21600 to give back 5400.
     */
    private static int[] readInvertedGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
        int guidesCount = MathHelper.min(values.length, 8);
        int[] guides = new int[guidesCount];
        for (int i = 0; i < guidesCount; i++) {
            guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round(21600F - values[i].getValue() * 216F / 1000F)), 14);
        }

        return guides;
    }

    // Same conversion, scaled by the shape height relative to the smaller side.

    private static void fillScaledGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
        // The factor height / min(height, width) is 1 when height is the shorter side and above 1
        // otherwise; with width 100 and height 200, guide 10800 becomes 100000. A zero side makes
        // the divisor 0, so both sizes must be positive.
        int guidesCount = MathHelper.min(values.length, guides.length);
        for (int i = 0; i < guidesCount; i++) {
            values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((guides[i] * 1000.0 / 216.0 * shapeHeight) / MathHelper.min(shapeHeight, shapeWidth))), 14));
        }
    }

    /**
     * Undoes fillScaledGuides: with width 100 and height 200, the value 100000 gives 100 * 216 /
     * 200 * 100 = 10800. At most eight guides are returned.
     */
    private static int[] readScaledGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
        int guidesCount = MathHelper.min(values.length, 8);
        int[] guides = new int[guidesCount];
        for (int i = 0; i < guidesCount; i++) {
            guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round((values[i].getValue() / 1000F * 216F / shapeHeight) * MathHelper.min(shapeHeight, shapeWidth))), 14);
        }

        return guides;
    }

    // Same conversion, scaled by the shape width relative to the smaller side.

    private static void fillRatioGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values, int[] guides) {
        // With width 300 and height 100 the factor is 3, so guide 10800 becomes 150000. A square
        // shape leaves the value unscaled.
        int guidesCount = MathHelper.min(values.length, guides.length);
        for (int i = 0; i < guidesCount; i++) {
            values[i].setValue(ObjectCasts.toLong(Double.valueOf(MathHelper.round((guides[i] * 1000.0 / 216.0 * shapeWidth) / MathHelper.min(shapeHeight, shapeWidth))), 14));
        }
    }

    /**
     * The value 150000 on a 300 by 100 shape gives 150 * 216 / 300 * 100 = 10800. At most eight
     * guides are returned.
     */
    private static int[] readRatioGuides(float shapeWidth, float shapeHeight, AdjustValueEntry[] values) {
        int guidesCount = MathHelper.min(values.length, 8);
        int[] guides = new int[guidesCount];
        for (int i = 0; i < guidesCount; i++) {
            guides[i] = ObjectCasts.toInt(Double.valueOf(MathHelper.round((values[i].getValue() / 1000F * 216F / shapeWidth) * MathHelper.min(shapeHeight, shapeWidth))), 14);
        }

        return guides;
    }

    /**
     * Combines the mirroring of fillInvertedGuides with width-based scaling. With width 200 and
     * height 100, guide 16200 gives 5400 * 1000 / 216 * 2 = 50000.
     */
    private static void setHorizontalFromInts(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            entries[i].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[i]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
        }
    }

    /**
     * Reads at most eight entries. The value 50000 at width 200 and height 100 gives 21600 - 50 *
     * 216 / 200 * 100 = 16200.
     */
    private static int[] getHorizontalAsInts(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[i].getValue() / (float) 1000.0) * 216 / width * MathHelper.min(height, width)), 14);
        }
        return ints;
    }

    /**
     * Divides by 65536 before reducing modulo 360 and rounding, so 5898240 gives 90 and -5898240
     * gives -90, which the check below lifts to 270.
     */
    private static void setAnglesFromPacked(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            entries[i].setAngle((float) ObjectCasts.toInt64(MathHelper.round((ints[i] / (float) 65536.0 % 360)), 14));
            if (entries[i].getAngle() < 0) {
                entries[i].setAngle(entries[i].getAngle() + 360);
            }
        }
    }

    private static int[] getAnglesAsPacked(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            // Angles are multiplied by 65536 without reduction, so 270 becomes 17694720 rather
            // than a negative number. At most eight entries are read.
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[i].getAngle() * 65536), 14);
        }
        return ints;
    }

    private static void setReversedAngles(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        // j walks the guides from the last one down while i walks the entries up, so entries[0]
        // gets the last guide. With guides [90, -30], entries[0] becomes -30 and then 330, and
        // entries[1] becomes 90. Here the guides are whole degrees, not scaled by 65536.
        for (int i = 0, j = len - 1; j >= 0; i++, j--) {
            entries[i].setAngle((float) (ints[j] % 360));
            if (entries[i].getAngle() < 0) {
                entries[i].setAngle(entries[i].getAngle() + 360);
            }
        }
    }

    private static int[] getReversedAngles(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        // Reads only the first min(length, 8) entries, in reverse: angles 330 and 90 produce [90,
        // 330], each rounded to a whole number.
        for (int i = 0, j = ints.length - 1; j >= 0; i++, j--) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[j].getAngle()), 14);
        }
        return ints;
    }

    private static void setOffsetFromBase(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            // 15510 is subtracted before scaling by 500 / 216, so 15510 gives 0, 17670 gives 5000
            // and 13350 gives -5000.
            entries[i].setValue(ObjectCasts.toInt64(MathHelper.round((ints[i] - 15510) * 500.0 / 216.0), 14));
        }
    }

    private static int[] getOffsetFromBase(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            // Reverse step: 5000 / 500 * 216 + 15510 = 17670. At most eight entries are read.
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[i].getValue() / (float) 500 * 216 + 15510), 14);
        }
        return ints;
    }

    private static void setSphericalPosition(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The guide holds degrees times 65536; dividing by 65536 and by 180 and multiplying by pi
        // gives radians.
        double radAngle = ints[0] / 65536.0F / 180.0F * Math.PI;

        // atan2 of the sine stretched by height and the cosine stretched by width gives the
        // matching angle on a width-by-height ellipse. A square leaves the angle unchanged; with
        // width 200 and height 100, 45 degrees becomes atan(0.5), about 26.57, rounded to 27.
        entries[0].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[0].getAngle() < 0) {
            entries[0].setAngle(entries[0].getAngle() + 360);
        }

        // The second angle is 180 minus the first, lifted by 360 when negative: 27 gives 153, and
        // 200 gives -20, which becomes 340.
        entries[1].setAngle(180 - entries[0].getAngle());
        if (entries[1].getAngle() < 0) {
            entries[1].setAngle(entries[1].getAngle() + 360);
        }

        // Guide 1 becomes a plain value, so 5400 gives 25000. This writer needs three entries and
        // two guides.
        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getSphericalPosition(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];

        // The tangent of the stored angle is divided by height and multiplied by width to remove
        // the stretch. atan gives a result between -90 and 90 degrees before the scaling by 65536,
        // so on a square shape 45 becomes 2949120. entries[1] is not read.
        ints[0] = ObjectCasts.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan((entries[0].getAngle() / (float) 180) * Math.PI) / height * width) * (double) 65536 * (double) 180 / Math.PI), 14);
        // entries[2] goes back through 216 / 1000, so 25000 returns 5400.
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[2].getValue() / (float) 1000) * 216), 14);

        return ints;
    }

    private static void setSphericalPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        double radAngle = ints[0] / 65536.0F / 180.0F * Math.PI;

        // Same ellipse stretch as setSphericalPosition, applied here to guide 0.
        entries[0].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[0].getAngle() < 0) {
            entries[0].setAngle(entries[0].getAngle() + 360);
        }
        // Guide 1 is also an angle in degrees times 65536, and it gets the same stretch and
        // normalisation as guide 0.
        radAngle = ints[1] / 65536.0F / 180.0F * Math.PI;
        entries[1].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[1].getAngle() < 0) {
            entries[1].setAngle(entries[1].getAngle() + 360);
        }

        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getSphericalPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // Reads only entries[0] and entries[2]; the angle is unstretched with the same atan step
        // as getSphericalPosition.
        ints[0] = ObjectCasts.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan((entries[0].getAngle() / (float) 180) * Math.PI) / height * width) * (double) 65536 * (double) 180 / Math.PI), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[2].getValue() * (long) 216 / (float) 1000)), 14);
        return ints;
    }

    private static void setMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The first guide is scaled by height over the shorter side and the second is not. With
        // width 100 and height 200, guides [10800, 5400] give 100000 and 25000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round(((ints[0] * (double) 1000) / (double) 216) * height / MathHelper.min(height, width)), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // Undoes setMixedPair: 100000 at width 100 and height 200 gives 100 * 216 / 200 * 100 =
        // 10800, and 25000 gives 5400.
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[0].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() * (long) 216 / (float) 1000)), 14);
        return ints;
    }

    private static void setComplementPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The guide indices cross over. entries[0] comes from guide 1, mirrored around 10800 with
        // a 2000 / 216 factor; entries[1] comes from guide 0, mirrored from 21600 and scaled by
        // width. Guides [16200, 5400] at width 200 and height 100 give 50000 and 50000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
    }

    private static int[] getComplementPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // Undoes the crossover: the values 50000 and 50000 at width 200 and height 100 give back
        // [16200, 5400].
        ints[0] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[1].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setSwappedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Like setComplementPair, except that guide 0 is not mirrored. Guides [5400, 5400] on a
        // square give the entries 50000 and 25000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
    }

    private static int[] getSwappedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // On a square, the values 50000 and 25000 give back [5400, 5400].
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setMirroredPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Same layout as setComplementPair, with height in the scale factor. With width 100 and
        // height 200, guides [16200, 5400] give 50000 and 50000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[0]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getMirroredPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // Guide 0 is 21600 minus the unscaled entries[1], and guide 1 is 10800 minus entries[0] *
        // 216 / 2000.
        ints[0] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setReversedMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Height-scaled twin of setSwappedPair. Guide 0 keeps its direction, and guide 1 is
        // mirrored around 10800 into entries[0].
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getReversedMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // Guide 0 comes from entries[1] with the height factor divided out, and guide 1 from
        // entries[0].
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setScaledSingle(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Guide 0 is scaled by width, so width 200, height 100 and guide 5400 give 50000.
        // entries[1] is set to a fixed number whatever the guides are, so the entries array needs
        // two elements.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
        entries[1].setValue(115470);
    }

    private static int[] getScaledSingle(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[1];
        // Reads only entries[0]; the fixed second entry is not stored as a guide.
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[0].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        return ints;
    }


    private static void setFixedValues(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The guides are ignored and two fixed values are written, so the entries array needs two
        // elements.
        entries[0].setValue(105146);
        entries[1].setValue(110557);
    }

    private static int[] getNoValues(float width, float height, AdjustValueEntry[] entries) {
        // Returns an empty array, so no guides are stored for this type; setFixedValues supplies
        // the entries when guides are converted back.
        return new int[0];
    }

    private static void setSwappedMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Unlike setSwappedPair, the guides keep their positions: guide 0 is mirrored around 10800
        // and doubled into entries[0], and guide 1 is scaled by height into entries[1].
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[0]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getSwappedMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        // On a square, the entries 50000 and 25000 give [5400, 5400].
        ints[0] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        return ints;
    }

    private static void setTriplePositions(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // widthDHeight holds the shorter side, not a ratio.
        double widthDHeight = MathHelper.min(width, height);
        // For a square shape with guides 5400 and 16200, entries[0] is (32400 - 5400 - 21600) *
        // 1000 / 216 = 25000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((((2 * ints[1] - ints[0]) - 21600) * (double) 1000 / (double) 216 * height / widthDHeight)), 14));
        // entries[1] is the rounded scaled value of 2 * (guide 1 - guide 0) minus entries[0],
        // which must already be set. The same guides give 100000 - 25000 = 75000.
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round(((2 * (ints[1] - ints[0])) * (double) 1000) / (double) 216 * height / widthDHeight), 14) - entries[0].getValue());
        double third = ints[2];
        // Since ratio squared is 1 - (guide 2 / 21600)^2, the square root on the next line equals
        // |guide 2| / 21600 for guides within plus or minus 21600. Guide 10800 on a square shape
        // gives 50000.
        double ratio = MathHelper.sqrt(21600.0 * 21600.0 - third * third) / 21600.0;
        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round(MathHelper.sqrt(1.0 - ratio * ratio) * 100000.0 * width / widthDHeight), 14));
    }

    private static int[] getTriplePositions(float width, float height, AdjustValueEntry[] entries) {
        double widthDHeight = MathHelper.min(width, height);
        double calculation1 = 21600 + (entries[0].getValue() * widthDHeight / (double) height * (double) 216 / (double) 1000);
        double calculation2 = (entries[0].getValue() + entries[1].getValue()) * widthDHeight / (double) height * (double) 216 / (double) 1000;
        int[] ints = new int[3];
        // ints[1] must be computed before ints[0], which subtracts half of calculation2 from the
        // rounded ints[1]. The values 25000 and 75000 on a square give calculation1 = 27000 and
        // calculation2 = 21600, so ints[1] = 16200 and ints[0] = 5400.
        ints[1] = ObjectCasts.toInt32(MathHelper.round(calculation1 - (calculation2 / (double) 2)), 14);
        ints[0] = ObjectCasts.toInt32(MathHelper.round(ints[1] - (calculation2 / (double) 2)), 14);
        // y is the cosine that matches the sine entries[2] / 100000 once the width factor is
        // removed. The value 50000 on a square gives y = sqrt(0.75) and ints[2] = 21600 * 0.5 =
        // 10800.
        double y = MathHelper.sqrt(1 - MathHelper.pow(entries[2].getValue() * widthDHeight / width / (double) 100000, 2.0));
        ints[2] = ObjectCasts.toInt32(MathHelper.round(MathHelper.sqrt(21600.0 * 21600.0 - y * 21600 * (y * 21600))), 14);
        return ints;
    }

    private static void fillPositionsA(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Same formulas as setTriplePositions, except that the scale factor divides by the
        // diagonal hypot(w, h) instead of the shorter side, and guide 2 is first subtracted from
        // 21600; a 300 by 400 shape has a diagonal of 500. Each result passes through
        // MathHelper.Sqrt before the conversion to long.
        double hypot = MathHelper.hypot(w, h);
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * h / hypot), 14));
        // Depends on adjustValues[0], which the previous statement sets.
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * h / hypot), 14) - adjustValues[0].getValue());
        double val1 = 21600.0 - positions[2];
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * w / hypot), 14));
    }

    private static int[] computeTimesA(float w, float h, AdjustValueEntry[] adjustValues) {
        // val1 and val2 rebuild the two guides from the first two values using hypot / h.
        // positions[1] is formed first, because positions[0] subtracts val2 from it.
        double hypot = MathHelper.hypot(w, h);

        double val1 = adjustValues[0].getValue() * hypot / h * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / h * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / w / 100000.0, 2.0));
        val3 = MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0));
        // Guide 2 is measured from 21600 here, matching the 21600 - positions[2] used by
        // fillPositionsA.
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt((double) 21600 - val3), 14);
        return positions;
    }

    private static void fillPositionsB(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Width leads the scale instead of height, and guide 2 is used directly instead of being
        // mirrored from 21600; these are the two differences from fillPositionsA.
        double hypot = MathHelper.hypot(w, h);
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * w / hypot), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * w / hypot), 14) - adjustValues[0].getValue());
        double val1 = positions[2];
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * h / hypot), 14));
    }

    private static int[] computeTimesB(float w, float h, AdjustValueEntry[] adjustValues) {
        // Divides by w where computeTimesA divides by h, and positions[2] is not mirrored from
        // 21600.
        double hypot = MathHelper.hypot(w, h);

        double val1 = adjustValues[0].getValue() * hypot / w * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / w * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / h / 100000.0, 2.0));
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt(MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0))), 14);
        return positions;
    }

    private static void fillPositionsC(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Width leads the scale as in fillPositionsB, but guide 2 is mirrored from 21600 as in
        // fillPositionsA.
        double hypot = MathHelper.hypot(w, h);
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * w / hypot), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * w / hypot), 14) - adjustValues[0].getValue());
        double val1 = 21600.0 - positions[2];
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * h / hypot), 14));
    }

    private static int[] computeTimesC(float w, float h, AdjustValueEntry[] adjustValues) {
        // Reader with width leading and guide 2 mirrored from 21600, the layout that
        // fillPositionsC writes.
        double hypot = MathHelper.hypot(w, h);

        double val1 = adjustValues[0].getValue() * hypot / w * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / w * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / h / 100000.0, 2.0));
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt((double) 21600 - MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0))), 14);
        return positions;
    }

    private static void fillEdgePositions(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Guide 0 is converted as an offset from zero and guide 1 as an offset from 10800, each
        // through MathHelper.Sqrt. Width and height are not used.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((positions[1] - 10800) * 1000.0 / 216.0), 14));
    }

    private static int[] computeEdgeTimes(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] positions = new int[2];
        // 10800 is added back to the second value inside the Sqrt argument, matching the offset
        // that fillEdgePositions removes.
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 1000.0f * (216.0f)), 14);
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) + 10800.0f), 14);
        return positions;
    }

    private static void fillPositionsD(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Four guides map in reverse. Guide 3, mirrored around 10800 with a 2000 factor, feeds
        // value 0; guide 1 feeds value 1; guide 2, mirrored from 21600, feeds value 2; and guide
        // 0, unscaled, feeds value 3. Values 0 and 1 scale by h / hypot(h, w), and value 2 by w /
        // hypot.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[2]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesD(float w, float h, AdjustValueEntry[] adjustValues) {
        // Here the mirroring subtractions sit outside the Sqrt call, and each value is multiplied
        // back by the diagonal over the matching side.
        int[] times = new int[4];
        times[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[2] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        return times;
    }

    private static void fillPositionsE(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Differs from fillPositionsD only in guides 0 and 2: guide 2 is taken directly, and guide
        // 0 is measured from 21600.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((double) positions[2] * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesE(float w, float h, AdjustValueEntry[] adjustValues) {
        // Inverse layout of fillPositionsE: times[0] is subtracted from 21600, and times[2] has no
        // mirroring.
        int[] times = new int[4];
        times[0] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[2] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        return times;
    }

    private static void fillPositionsF(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Layout of fillPositionsD with width and height swapped in the scale factors.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[2]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesF(float w, float h, AdjustValueEntry[] adjustValues) {
        // Layout of computeTimesD with width and height swapped in the scale factors.
        int[] times = new int[4];
        times[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[2] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        return times;
    }

    private static void fillPositionsG(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Layout of fillPositionsE with width and height swapped in the scale factors.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((double) positions[2] * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesG(float w, float h, AdjustValueEntry[] adjustValues) {
        // Layout of computeTimesE with width and height swapped in the scale factors.
        int[] times = new int[4];
        times[0] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[2] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        return times;
    }

    private static void fillSingleEdge(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // Writes only adjustValues[0], from guide 0 mirrored around 10800; other entries and
        // guides are left alone.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

    /**
     * Reads a single adjust value, mirrored around 10800.
     */
    private static int[] readSingleAngle(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Returns a one-element array and reads only adj[0], so the entries array needs at least
        // one element.
        return new int[]{
                10800
                        - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
    }

    private static void writeFixedHandles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // The guides are ignored and three fixed values are written, so the array needs three
        // entries. Pairs with readNoValues, which stores no guides.
        adjustArr[0].setValue(19098L);
        adjustArr[1].setValue(105146L);
        adjustArr[2].setValue(110557L);
    }

    /**
     * Reads a shape type that has no adjust values (empty array).
     */
    private static int[] readNoValues(float coordW, float coordH, AdjustValueEntry[] adjustArr) {
        return new int[0];
    }

    private static void writeThreeAngles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Guides 0 and 2 use a 1000 / 216 factor and guide 1 a 2000 / 216 factor, with guide 2
        // measured from 21600. Each scaled number is passed to MathHelper.sqrt before the
        // conversion to long.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 2000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[2]) * 1000.0 / 216.0)), 14));
    }

    /**
     * Reads a shape type with three adjust values.
     * Entries [0] and [2] are scaled by 216 / 1000, entry [1] by 216 / 2000,
     * and the third result is mirrored as 21600 - value.
     */
    private static int[] readThreeAngles(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Needs at least three entries; with fewer, the indexing throws
        // ArrayIndexOutOfBoundsException.
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    private static void writeMirroredThree(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Same factors as writeThreeAngles, but here guide 1 is measured from 21600 and guide 2 is
        // taken directly.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[1]) * 2000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
    }

    /**
     * Reads a shape type with three adjust values where the
     * second one is mirrored (21600 - value) while [0] and [2] are read directly.
     */
    private static int[] readMirroredThree(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Needs at least three entries, matching the three values that writeMirroredThree fills.
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    private static void writeTwoAngles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // The guide order is swapped: value 0 comes from guide 1, and value 1 comes from guide 0
        // mirrored around 10800 with a 2000 / 216 factor.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readTwoAngles(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Undoes the swap: result[0] is built from adj[1] and result[1] from adj[0].
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    private static void writeTwoMirrored(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Like writeTwoAngles, except that guide 1 is measured from 21600 before it becomes value
        // 0.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[1]) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readTwoMirrored(float coordW, float coordH, AdjustValueEntry[] adj) {
        // result[0] comes from adj[1] mirrored around 10800, and result[1] comes from adj[0]
        // mirrored from 21600.
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    private static void writeTwoOffset(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Each guide is taken relative to 10800 before the 1000 / 216 factor; guide 16200 gives an
        // argument of 25000.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[0] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[1] - 10800) * 1000.0 / 216.0)), 14));
    }

    private static int[] readPairOffsetTwo(float coordW, float coordH, AdjustValueEntry[] adj) {
        // 10800 is added after the square root, restoring the offset that writeTwoOffset removed.
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14) + 10800,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F)), 14) + 10800
        };
        return result;
    }

    private static void writeThreeOffset(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Two offset values as in writeTwoOffset, plus a fixed third value, so the array needs
        // three entries.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[0] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[1] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(16667L);
    }

    private static int[] readPairWithOffset(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Computes the same two numbers as readPairOffsetTwo; the fixed third value is not
        // returned.
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14) + 10800,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F)), 14) + 10800
        };
        return result;
    }


    private static void writeFourReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Guides are stored in reverse, from guide 3 into entry 0 down to guide 0 into entry 3,
        // all with the plain 1000 / 216 factor. Both arrays need four elements.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    private static int[] readFourReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[4];
        for (int idx = 0; idx < 4; idx++) {
            // adj[3 - idx] walks the entries backwards, so the first result comes from the last of
            // the four entries.
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    private static void writeSixReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Same reversal as writeFourReversed over six guides, from guide 5 into entry 0 down to
        // guide 0 into entry 5.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[5] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[4] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[4].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[5].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    private static int[] readSixReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[6];
        for (int idx = 0; idx < 6; idx++) {
            // adj[5 - idx] walks six entries backwards, undoing the reversal in writeSixReversed.
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[5 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    private static void writeEightReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Same reversal over eight guides, from guide 7 into entry 0 down to guide 0 into entry 7.
        // Both arrays need eight elements.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[7] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[6] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[5] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[4] * 1000.0 / 216.0)), 14));
        adjustArr[4].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[5].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[6].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[7].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    private static int[] readEightReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[8];
        for (int idx = 0; idx < 8; idx++) {
            // adj[7 - idx] walks eight entries backwards, so the first result comes from entry 7.
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[7 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    private static void writeFourScaled(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Guide 3, mirrored around 10800 with a 2000 factor, feeds value 0, and guide 0 feeds
        // value 3 in the same way. Values 0 and 1 scale by height over the diagonal, value 2 by
        // width over the diagonal, and value 3 is unscaled.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[3]) * 2000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[1]) * 1000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readFourScaled(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3].getValue() / 2000.0F * 216.0F)), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F / coordH * MathHelper.hypot(coordW, coordH))), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 2000.0F * 216.0F / coordH * MathHelper.hypot(coordH, coordW))), 14)
        };
        return result;
    }

    private static void writeFourScaledAlt(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // writeFourScaled with width and height exchanged in every scale factor.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[3]) * 2000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[1]) * 1000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readFourScaledAlt(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3].getValue() / 2000.0F * 216.0F)), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F / coordH * MathHelper.hypot(coordW, coordH))), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 2000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14)
        };
        return result;
    }
}
