package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Holds fixed lookup tables and, for each numeric shape key, one AdjustWriter and one
 * AdjustReader. All of it is built once in the static initializer below. Java runs that block
 * under the class-initialization lock, so other threads only see the class after every table and
 * converter is in place. If any step in the block throws, the first use fails with
 * ExceptionInInitializerError and every later use fails with NoClassDefFoundError. Every entry
 * added here must therefore be valid at load time.
 */
class AdjustConverter {
    /**
     * This table and the other BiDictionary fields are each assigned exactly once, in the static
     * initializer, from a matching AdjustmentTables factory.
     */
    private static final BiDictionary<Integer, Byte> intToByteTableA2;
    private static final BiDictionary<Byte, Integer> byteToIntTableA;
    private static final BiDictionary<Byte, Integer> byteToIntTableB;
    private static final BiDictionary<Byte, Integer> byteToIntTableC;
    private static final BiDictionary<Byte, Integer> byteToIntTableD;
    private static final BiDictionary<Byte, Integer> byteToIntTableE;
    private static final BiDictionary<Integer, Integer> intToIntTableA;
    private static final BiDictionary<Integer, Integer> codePageMap;
    private static final BiDictionary<Integer, Byte> intToByteTableA;
    private static final BiDictionary<Byte, Integer> byteToIntMap;
    /**
     * Direct-index copy of keyToValue. Slot k holds the value for key k, or -1 when keyToValue has
     * no key k. Its length must stay one more than the largest key in keyToValue.
     */
    private static final int[] monthDayCounts;
    /**
     * Unlike the private tables, this field and the four after it without a modifier are
     * package-visible. Other classes in the package can read them, so changing their contents or
     * type reaches beyond this class.
     */
    static final BiDictionary<Byte, Integer> byteToIndex;
    private static final Dictionary<Integer, Integer> keyToValue;
    static final BiDictionary<Integer, Byte> intToByte;
    static final BiDictionary<Byte, Integer> byteToCount;
    static final BiDictionary<Integer, Byte> intToByteTable;
    static final BiDictionary<Byte, Integer> byteToIntTable;
    private static final BiDictionary<Integer, Byte> intToByteLookup;
    private static final BiDictionary<Integer, Byte> intToByteTableE;
    private static final BiDictionary<Byte, Integer> byteToIntTableJ;
    private static final BiDictionary<Byte, Integer> byteToFieldIndex;
    /**
     * Maps the first value of each 14-slot record in cultureDateTimeData to that record's number.
     * Keys are kept sorted.
     */
    private static final SortedList<Integer, Integer> indexByCode;
    /**
     * Writers keyed by shape key. Each takes a packed int array and applies it to an adjustment
     * array. Every key here also has a reader under the same key in domToPptConverters.
     */
    private static final Dictionary<Integer, AdjustWriter> lcidToPathFiller;
    /**
     * Readers keyed by the same shape keys as lcidToPathFiller. Each one builds a packed int array
     * from an adjustment array.
     */
    private static final Dictionary<Integer, AdjustReader> domToPptConverters;

    /**
     * Converter from an adjustment array to a packed int array. The instances below hold no state.
     * Each only forwards centerX, centerY and the adjustments to one static helper of this class.
     */
    private abstract static class AdjustReader extends DelegateBase {
        public abstract int[] convert(float centerX, float centerY, AdjustValueEntry[] adjustments);
    }

    /**
     * Counterpart of AdjustReader that receives the packed ints as input. It returns nothing, so
     * any result has to go through the adjustments or input arguments it is given.
     */
    private abstract static class AdjustWriter extends DelegateBase {
        public abstract void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input);
    }

    static
    {
        // Keys run from 0 to 202 with gaps: 14, 17, 18, 24 to 31, 75, 129, 136 to 175 and 201 are
        // absent. Values are not unique. Keys 1 and 202 both give 5, 178 and 179 give 105, and 180
        // and 181 give 111. Fourteen keys give 0: 0, 8, 19, 74, 76, 83, 89, 90, 91, 93, 99, 100,
        // 101 and 182. So the table cannot be inverted, and 0 is a real value, distinct from the
        // -1 that monthDayCounts uses for an absent key.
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
        // 202 is the largest key and fixes the size of monthDayCounts at 203. A larger key needs a
        // larger array, or the copy loop below throws during class initialization.
        AdjustConverter.keyToValue.addItem(202, 5);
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
        // 203 slots cover keys 0 through 202, one slot per possible key.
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
        // The copy must run after every keyToValue entry has been added and after the -1 fill. An
        // addItem moved below this loop would leave its slot at -1. Filling with -1 after the copy
        // would erase every entry. Example: key 53 sets slot 53 to 122, while key 14 has no entry
        // and slot 14 stays -1.
        Iterator<KeyValuePair<Integer, Integer>> iterator2;
        // iterator and iterator2 refer to the same object. The loop advances iterator2, and the
        // finally block disposes through iterator.
        final Iterator<KeyValuePair<Integer, Integer>> iterator = iterator2 = keyToValue.iterator();
        try {
            while (iterator2.hasNext()) {
                final KeyValuePair<Integer, Integer> entry = iterator2.next();
                final int n = entry.getKey();
                // The Integer value is unboxed when stored into the int array. Every value added
                // above is a non-null literal.
                final Integer n2 = entry.getValue();
                // Any key outside 0..202 throws ArrayIndexOutOfBoundsException here, during class
                // initialization, and makes the whole class unusable.
                AdjustConverter.monthDayCounts[n] = n2;
            }
        } finally {
            // Disposal sits in finally so it also runs when a store above throws. The type check
            // lets iterators that are not IDisposable pass without a dispose call.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        indexByCode = new SortedList<Integer, Integer>();
        // Records in cultureDateTimeData are 14 values wide, and only the first value of each
        // record is read. With a length of 42, the loop adds the values in slots 0, 14 and 28 as
        // records 0, 1 and 2. With a length of 30 it still adds slot 28 as record 2, because the
        // test only requires the record's first slot to exist. cultureDateTimeData must already be
        // assigned when this line runs, since Java executes static initializers in textual order.
        for (int j = 0; j * 14 < AdjustConverter.cultureDateTimeData.length; ++j) {
            // The stored value is the record number j, not the array offset. A caller turns it
            // back into an offset as j * 14.
            AdjustConverter.indexByCode.addItem(ObjectCasts.castTo(AdjustConverter.cultureDateTimeData[j * 14], int.class), j);
        }
        // Both maps are created empty before any registration. Each key below is then added to
        // each map exactly once.
        lcidToPathFiller = new Dictionary<Integer, AdjustWriter>();
        domToPptConverters = new Dictionary<Integer, AdjustReader>();
        // Every key is registered as a writer and reader pair with matching helpers; here they are
        // setAnglesFromPacked and getAnglesAsPacked. The anonymous classes only forward their
        // arguments, so the behaviour for a key is changed in the helper, not here. Adding a key
        // needs both a writer entry and a reader entry.
        AdjustConverter.lcidToPathFiller.addItem(89, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                // The id text names the paired conversion together with its parameter list. Writer
                // ids end in an Int32[] parameter that matches the extra input argument of
                // AdjustWriter.convert. Reader ids lack it, matching AdjustReader.convert. New
                // registrations follow the same pattern.
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.setAnglesFromPacked(centerX, centerY, adjustments, input);
            }
        });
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
        // Key 40 is the only key using setReversedAngles with getReversedAngles.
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
        // Key 82 is the only key using fillInvertedGuides with readInvertedGuides.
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
        // Keys 90 and 91 below reuse this helper pair and these delegate ids. A change to
        // fillScaledGuides or readScaledGuides therefore affects keys 74, 90 and 91 together.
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
        // Key 7 is the only key using fillRatioGuides with readRatioGuides.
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
        // Same helpers and delegate ids as key 74; only the key differs.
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
        // Third key on the fillScaledGuides and readScaledGuides pair, together with 74 and 90.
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
        // Key 79 is the only key using setOffsetFromBase with getOffsetFromBase.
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
        // setSphericalPosition with getSphericalPosition serves key 41 only. Key 65 uses the
        // separate setSphericalPair with getSphericalPair.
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
        // Keys 92 and 93 share setMixedPair with getMixedPair and the same delegate ids. Changing
        // either helper changes both keys.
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
        // Same helpers and delegate ids as key 92.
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
        // Keys 44 and 49 share setComplementPair with getComplementPair and the same delegate ids.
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
        // Same helpers and delegate ids as key 44.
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
        // Keys 45 and 51 share setSwappedPair with getSwappedPair. Key 51 also reuses this key's
        // delegate ids.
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
        // Key 47 is the only key using setMirroredPair with getMirroredPair.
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
        // setReversedMixedPair with getReversedMixedPair is used by key 46 alone, separate from
        // the other mixed-pair helpers.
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
        // Key 11 is the only key using setScaledSingle with getScaledSingle.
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
        // Writing and reading are not mirror images for key 10. The writer forwards to
        // setFixedValues, while the reader forwards to getNoValues, not to a getter named after
        // the writer.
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
        // Reuses key 45's helpers and delegate ids unchanged.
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
        // setSwappedMixedPair with getSwappedMixedPair is distinct from the swapped pair of keys
        // 45 and 51 and from the mixed pair of keys 92 and 93. Only key 52 uses it.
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
        // Keys 37 and 38 share setHorizontalFromInts with getHorizontalAsInts and the same
        // delegate ids.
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
        // Same helpers and delegate ids as key 37.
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
        // Key 69 is the only key using setTriplePositions with getTriplePositions.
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
        // The letter suffix pairs each writer with its reader. fillPositionsA goes with
        // computeTimesA here, B with key 70, C with key 71, D with key 57, E with key 56, F with
        // key 59 and G with key 58. Each letter is used by exactly one key, so changing one side
        // of a letter means checking its same-letter partner.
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
        // Keys 129 and 130 share fillEdgeTimes with computeEdgeTimes and the same delegate ids.
        AdjustConverter.lcidToPathFiller.addItem(129, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillEdgeTimes(centerX, centerY, adjustments, input);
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
        // Same helpers and delegate ids as key 129.
        AdjustConverter.lcidToPathFiller.addItem(130, new AdjustWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float centerX, float centerY, AdjustValueEntry[] adjustments, int[] input) {
                AdjustConverter.fillEdgeTimes(centerX, centerY, adjustments, input);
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
        // Continues the letter pairing: D belongs to key 57 only.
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
        // Key 60 uses writeFourScaled with readFourScaled. Key 61 uses the Alt variants of the
        // same names; the two keys do not share helpers.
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
        // Keys 16, 18, 20, 22, 23, 24 and 25 all share fillSingleEdge with readSingleAngle and the
        // same delegate ids. A change to either helper reaches all seven keys.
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
        // Key 17 sits inside the range of the single-edge keys but has its own helpers. As with
        // key 10, the writer forwards to writeFixedHandles, while the reader forwards to
        // readNoValues rather than to a getter named after the writer.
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
        // Keys 122 to 125 each have their own helper pair. 124 uses writeThreeAngles, 125
        // writeMirroredThree, 122 writeTwoAngles and 123 writeTwoMirrored, each with the read
        // method of the matching name.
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
        // Keys 117, 119 and 120 share writeTwoOffset with readPairOffsetTwo and the same delegate
        // ids. Key 118, between them, uses writeThreeOffset with readPairWithOffset instead.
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
        // The only key on writeThreeOffset with readPairWithOffset.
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
        // Same helpers and delegate ids as key 119.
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
        // Same helpers and delegate ids as key 119.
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
        // Keys 105 to 116 cycle through three helper pairs by their distance from 105, modulo 3. A
        // remainder of 0 (105, 108, 111, 114) uses the four-value pair, 1 (106, 109, 112, 115) the
        // six-value pair, and 2 (107, 110, 113, 116) the eight-value pair. The mapping is written
        // out key by key, not computed, so a key added to this range needs its own pair of
        // entries.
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
        // Remainder 1 from 105: keys 106, 109, 112 and 115 share writeSixReversed with
        // readSixReversed.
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
        // Remainder 2 from 105: keys 107, 110, 113 and 116 share writeEightReversed with
        // readEightReversed.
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
}
