/*
 * Lists ICC tag type signatures as int constants and registers each one by name with EnumBase.
 * Each value packs its four ASCII characters big-endian, so 'curv' is 0x63 'c', 0x75 'u', 0x72
 * 'r', 0x76 'v'. Because they are compile-time ints, TagFactory and the LUT readers can use them
 * as switch labels and compare them with the int read from a tag's first four bytes.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Describes the ICC Tag Type enumeration
 */
public final class TagTypes extends EnumBase {
    /**
     * 'chrm'. Type 'Chromaticity'
     */
    public static final int ChromaticityType = 0x6368726d;
    /**
     * 'clro'. Type 'ColorantOrder'
     */
    public static final int ColorantOrderType = 0x636c726f;
    /**
     * 'clrt'. Type 'ColorantTable'
     */
    public static final int ColorantTableType = 0x636c7274;
    /**
     * 'crdi'. Type 'CrdInfo'
     */
    public static final int CrdInfoType = 0x63726469;
    /**
     * 'curv'. Type 'Curve'
     */
    public static final int CurveType = 0x63757276;
    /**
     * 'data'. Type 'Data'
     */
    public static final int DataType = 0x64617461;
    /**
     * 'dict'. Type 'Dict'
     */
    public static final int DictType = 0x64696374;
    /**
     * 'dtim'. Type 'DateTime'
     */
    public static final int DateTimeType = 0x6474696d;
    /**
     * 'devs'. Type 'DeviceSettings'
     */
    public static final int DeviceSettingsType = 0x64657673;
    /**
     * 'mft2'. Type 'Lut16'
     */
    public static final int Lut16Type = 0x6d667432;
    /**
     * 'mft1'. Type 'Lut8'
     */
    public static final int Lut8Type = 0x6d667431;
    /**
     * 'mAB '. Type 'LutAtoB'
     */
    public static final int LutAtoBType = 0x6d414220;
    /**
     * 'mBA '. Type 'LutBtoA'
     */
    public static final int LutBtoAType = 0x6d424120;
    /**
     * 'meas'. Type 'Measurement'
     */
    public static final int MeasurementType = 0x6d656173;
    /**
     * 'mluc'. Type 'MultiLocalizedUnicode'
     */
    public static final int MultiLocalizedUnicodeType = 0x6d6c7563;
    /**
     * 'mpet'. Type 'MultiProcessElement'
     */
    public static final int MultiProcessElementType = 0x6d706574;
    /**
     * 'ncl2'. Type 'NamedColor2'
     */
    public static final int NamedColor2Type = 0x6e636c32;
    /**
     * 'para'. Type 'ParametricCurve'
     */
    public static final int ParametricCurveType = 0x70617261;
    /**
     * 'pseq'. Type 'ProfileSequenceDesc'
     */
    public static final int ProfileSequenceDescType = 0x70736571;
    /**
     * 'psid'. Type 'ProfileSequenceId'
     */
    public static final int ProfileSequceIdType = 0x70736964;
    /**
     * 'rcs2'. Type 'ResponseCurveSet16'
     */
    public static final int ResponseCurveSet16Type = 0x72637332;
    /**
     * 'sf32'. Type 'S15Fixed16Array'
     */
    public static final int S15Fixed16ArrayType = 0x73663332;
    /**
     * 'scrn'. Type 'Screening'
     */
    public static final int ScreeningType = 0x7363726e;
    /**
     * 'sig '. Type 'Signature'
     */
    public static final int SignatureType = 0x73696720;
    /**
     * 'text'. Type 'Text'
     */
    public static final int TextType = 0x74657874;
    /**
     * 'desc'. Type 'TextDescription'
     */
    public static final int TextDescriptionType = 0x64657363;
    /**
     * 'uf32'. Type 'U16Fixed16Array'
     */
    public static final int U16Fixed16ArrayType = 0x75663332;
    /**
     * 'bfd '. Type 'UcrBg'
     */
    public static final int UcrBgType = 0x62666420;
    /**
     * 'ui16'. Type 'UInt16Array'
     */
    public static final int UInt16ArrayType = 0x75693136;
    /**
     * 'ui32'. Type 'UInt32Array'
     */
    public static final int UInt32ArrayType = 0x75693332;
    /**
     * 'ui64'. Type 'UInt64Array'
     */
    public static final int UInt64ArrayType = 0x75693634;
    /**
     * 'ui08'. Type 'UInt8Array'
     */
    public static final int UInt8ArrayType = 0x75693038;
    /**
     * 'view'. Type 'ViewingConditions'
     */
    public static final int ViewingConditionsType = 0x76696577;
    /**
     * 'XYZ '. Type 'Xyz'
     */
    public static final int XyzType = 0x58595a20;

    /**
     * 'XYZ '. Type 'XyzArray'
     */
    public static final int XyzArrayType = 0x58595a20;

    /**
     * 'chad'. Type 'ChromaticAdaptation'
     */
    public static final int ChromaticAdaptationType = 0x63686164;

    static {
        // The static block runs once, when the class is initialized; it builds an anonymous
        // EnumEntry whose instance initializer adds every constant declared above, 36 names in
        // all, and passes it to register.
        register(new EnumBase.EnumEntry(TagTypes.class, Integer.class) {
            {
                // Each int is widened to long for addValue; every constant here begins with a byte
                // below 0x80, so all are positive and the long holds the same number.
                addValue("ChromaticityType", (long) ChromaticityType);
                addValue("ColorantOrderType", (long) ColorantOrderType);
                addValue("ColorantTableType", (long) ColorantTableType);
                addValue("CrdInfoType", (long) CrdInfoType);
                // CurveType and ParametricCurveType are the two types LutBtoAType accepts for the
                // curves inside a LUT tag.
                addValue("CurveType", (long) CurveType);
                addValue("DataType", (long) DataType);
                addValue("DictType", (long) DictType);
                addValue("DateTimeType", (long) DateTimeType);
                addValue("DeviceSettingsType", (long) DeviceSettingsType);
                // In TagFactory, Lut16Type and Lut8Type select the fixed-layout LUT readers, while
                // LutAtoBType and LutBtoAType select the offset-based ones.
                addValue("Lut16Type", (long) Lut16Type);
                addValue("Lut8Type", (long) Lut8Type);
                addValue("LutAtoBType", (long) LutAtoBType);
                addValue("LutBtoAType", (long) LutBtoAType);
                addValue("MeasurementType", (long) MeasurementType);
                addValue("MultiLocalizedUnicodeType", (long) MultiLocalizedUnicodeType);
                addValue("MultiProcessElementType", (long) MultiProcessElementType);
                addValue("NamedColor2Type", (long) NamedColor2Type);
                addValue("ParametricCurveType", (long) ParametricCurveType);
                addValue("ProfileSequenceDescType", (long) ProfileSequenceDescType);
                addValue("ProfileSequceIdType", (long) ProfileSequceIdType);
                addValue("ResponseCurveSet16Type", (long) ResponseCurveSet16Type);
                addValue("S15Fixed16ArrayType", (long) S15Fixed16ArrayType);
                addValue("ScreeningType", (long) ScreeningType);
                addValue("SignatureType", (long) SignatureType);
                // Like most entries, TextType has no case in TagFactory; eleven of the 36
                // constants, counting XyzArrayType through its shared value, have one, and the
                // rest make TagFactory throw.
                addValue("TextType", (long) TextType);
                addValue("TextDescriptionType", (long) TextDescriptionType);
                addValue("U16Fixed16ArrayType", (long) U16Fixed16ArrayType);
                addValue("UcrBgType", (long) UcrBgType);
                addValue("UInt16ArrayType", (long) UInt16ArrayType);
                addValue("UInt32ArrayType", (long) UInt32ArrayType);
                addValue("UInt64ArrayType", (long) UInt64ArrayType);
                addValue("UInt8ArrayType", (long) UInt8ArrayType);
                addValue("ViewingConditionsType", (long) ViewingConditionsType);
                // XyzType and XyzArrayType share one value, so a signature read from data cannot
                // tell them apart, and TagFactory treats it as XyzType.
                addValue("XyzType", (long) XyzType);
                addValue("XyzArrayType", (long) XyzArrayType);
                // TagFactory serves ChromaticAdaptationType with S15Fixed16ArrayType.
                addValue("ChromaticAdaptationType", (long) ChromaticAdaptationType);
            }
        });
    }

    /**
     * The private constructor keeps TagTypes from being instantiated outside the class, leaving it
     * a holder of constants.
     */
    private TagTypes() {
    }
}
