package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

	/**
	 * Tag signatures. Alternative names sharing the same signature are also listed.
	 */
public final class TagSignature extends EnumBase { 
    /** 
     A to B 0
    */
    public static final int atoB0Tag = 1093812784;

    /** 
     A to B 1
    */
    public static final int atoB1Tag = 1093812785;

    /** 
     A to B 2
    */
    public static final int atoB2Tag = 1093812786;

    /** 
     Blue Colorant
    */
    public static final int blueColorantTag = 1649957210;

    /** 
     Equivalent to BlueColorantTag
    */
    public static final int blueMatrixColumnTag = 1649957210;

    /** 
     Blue Tone reproduction curve
    */
    public static final int blueTrcTag = 1649693251;

    /** 
     B to A 0
    */
    public static final int btoA0Tag = 1110589744;

    /** 
     B to A 1
    */
    public static final int btoA1Tag = 1110589745;

    /** 
     B to A 2
    */
    public static final int btoA2Tag = 1110589746;

    /** 
     Calibration date/time
    */
    public static final int calibrationDateTimeTag = 1667329140;

    /** 
     Characterization target
    */
    public static final int charTargetTag = 1952543335;

    /** 
     Chromatic Adaptation
    */
    public static final int chromaticAdaptationTag = 1667785060;

    /** 
     Chromaticity
    */
    public static final int chromaticityTag = 1667789421;

    /** 
     Colorant order
    */
    public static final int colorantOrderTag = 1668051567;

    /** 
     Colorant table
    */
    public static final int colorantTableTag = 1668051572;

    /** 
     Colorant table out
    */
    public static final int colorantTableOutTag = 1668050804;

    /** 
     Colorimetric intent image state
    */
    public static final int colorimetricIntentImageStateTag = 1667852659;

    /** 
     Copyright
    */
    public static final int copyrightTag = 1668313716;

    /** 
     CRD Info
    */
    public static final int crdInfoTag = 1668441193;

    /** 
     Data
    */
    public static final int dataTag = 1684108385;

    /** 
     Date/time
    */
    public static final int dateTimeTag = 1685350765;

    /** 
     Device manufacturer description
    */
    public static final int deviceMfgDescTag = 1684893284;

    /** 
     Device model description
    */
    public static final int deviceModelDescTag = 1684890724;

    /** 
     Device settings
    */
    public static final int deviceSettingsTag = 1684371059;

    /** 
     D to B 0
    */
    public static final int dtoB0Tag = 1144144432;

    /** 
     D to B 1
    */
    public static final int dtoB1Tag = 1144144433;

    /** 
     D to B 2
    */
    public static final int dtoB2Tag = 1144144434;

    /** 
     D to B 3
    */
    public static final int dtoB3Tag = 1144144435;

    /** 
     B to D 0
    */
    public static final int btoD0Tag = 1110590512;

    /** 
     B to D 1
    */
    public static final int btoD1Tag = 1110590513;

    /** 
     B to D 2
    */
    public static final int btoD2Tag = 1110590514;

    /** 
     B to D 3
    */
    public static final int btoD3Tag = 1110590515;

    /** 
     Gamut
    */
    public static final int gamutTag = 1734438260;

    /** 
     Gray Tone reproduction curve
    */
    public static final int grayTrcTag = 1800688195;

    /** 
     Green Colorant
    */
    public static final int greenColorantTag = 1733843290;

    /** 
     Equivalent to GreenColorantTag
    */
    public static final int greenMatrixColumnTag = 1733843290;

    /** 
     Green TRC
    */
    public static final int greenTrcTag = 1733579331;

    /** 
     Luminance
    */
    public static final int luminanceTag = 1819635049;

    /** 
     Measurement
    */
    public static final int measurementTag = 1835360627;

    /** 
     Media Black Point
    */
    public static final int mediaBlackPointTag = 1651208308;

    /** 
     Media White point
    */
    public static final int mediaWhitePointTag = 2004119668;

    /** 
     Named Color 2
    */
    public static final int namedColor2Tag = 1852009522;

    /** 
     Output response
    */
    public static final int outputResponseTag = 1919251312;

    /** 
     Perceptual Rendering Intent Gamut
    */
    public static final int perceptualRenderingIntentGamutTag = 1919510320;

    /** 
     Preview 0
    */
    public static final int preview0Tag = 1886545200;

    /** 
     Preview 1
    */
    public static final int preview1Tag = 1886545201;

    /** 
     Preview 2
    */
    public static final int preview2Tag = 1886545202;

    /** 
     Print Condition
    */
    public static final int printConditionTag = 1886675822;

    /** 
     Description
    */
    public static final int profileDescriptionTag = 1684370275;

    /** 
     Profile Sequence Description
    */
    public static final int profileSequenceDescTag = 1886610801;

    /** 
     Profile Sequence Identifier
    */
    public static final int profileSequenceIdTag = 1886611812;

    /** 
     PostScript Level 2 Color rendering dictionary 0
    */
    public static final int ps2Crd0Tag = 1886610480;

    /** 
     PostScript Level 2 Color rendering dictionary 1
    */
    public static final int ps2Crd1Tag = 1886610481;

    /** 
     PostScript Level 2 Color rendering dictionary 2
    */
    public static final int ps2Crd2Tag = 1886610482;

    /** 
     PostScript Level 2 Color rendering dictionary 3
    */
    public static final int ps2Crd3Tag = 1886610483;

    /** 
     PostScript Level 2 Color space array
    */
    public static final int ps2CsaTag = 1886597747;

    /** 
     PostScript Level 2 Rendering intent
    */
    public static final int ps2RenderingIntentTag = 1886597737;

    /** 
     Red Colorant
    */
    public static final int redColorantTag = 1918392666;

    /** 
     Equivalent to RedColorantTag
    */
    public static final int redMatrixColumnTag = 1918392666;

    /** 
     Red Tone reproduction curve
    */
    public static final int redTrcTag = 1918128707;

    /** 
     Saturation Rendering Intent Gamut
    */
    public static final int saturationRenderingIntentGamutTag = 1919510322;

    /** 
     Screening Description
    */
    public static final int screeningDescTag = 1935897188;

    /** 
     Screening
    */
    public static final int screeningTag = 1935897198;

    /** 
     Technology
    */
    public static final int technologyTag = 1952801640;

    /** 
     Under Color Removal and Black Generation
    */
    public static final int ucrBgTag = 1650877472;

    /** 
     Viewing Condition Description
    */
    public static final int viewingCondDescTag = 1987405156;

    /** 
     Viewing Conditions
    */
    public static final int viewingConditionsTag = 1986618743;
     
     static {
     // Registers every signature by name for the toString lookup in TagEntry. Several pairs share
     // one value: blue, green and red colorant each equal the matching matrix-column tag. A lookup
     // by value cannot tell those pairs apart.
     register(new EnumEntry(TagSignature.class, Integer.class) {
         {
             // Each value packs a four-character ASCII signature into an int, first character in
             // the highest byte. The A-to-B and B-to-A series differ only in the last byte, so
             // consecutive values follow the index.
             add("AtoB0Tag", atoB0Tag);
             add("AtoB1Tag", atoB1Tag);
             add("AtoB2Tag", atoB2Tag);
             // Same value as BlueMatrixColumnTag below. Both names are registered on purpose, so
             // keep them in step.
             add("BlueColorantTag", blueColorantTag);
             add("BlueMatrixColumnTag", blueMatrixColumnTag);
             add("BlueTrcTag", blueTrcTag);
             add("BtoA0Tag", btoA0Tag);
             add("BtoA1Tag", btoA1Tag);
             add("BtoA2Tag", btoA2Tag);
             add("CalibrationDateTimeTag", calibrationDateTimeTag);
             add("CharTargetTag", charTargetTag);
             add("ChromaticAdaptationTag", chromaticAdaptationTag);
             add("ChromaticityTag", chromaticityTag);
             add("ColorantOrderTag", colorantOrderTag);
             add("ColorantTableTag", colorantTableTag);
             add("ColorantTableOutTag", colorantTableOutTag);
             add("ColorimetricIntentImageStateTag", colorimetricIntentImageStateTag);
             add("CopyrightTag", copyrightTag);
             add("CrdInfoTag", crdInfoTag);
             add("DataTag", dataTag);
             add("DateTimeTag", dateTimeTag);
             add("DeviceMfgDescTag", deviceMfgDescTag);
             add("DeviceModelDescTag", deviceModelDescTag);
             add("DeviceSettingsTag", deviceSettingsTag);
             // The D-to-B and B-to-D series each run through indices 0 to 3, one value apart, like
             // the A-to-B series.
             add("DtoB0Tag", dtoB0Tag);
             add("DtoB1Tag", dtoB1Tag);
             add("DtoB2Tag", dtoB2Tag);
             add("DtoB3Tag", dtoB3Tag);
             add("BtoD0Tag", btoD0Tag);
             add("BtoD1Tag", btoD1Tag);
             add("BtoD2Tag", btoD2Tag);
             add("BtoD3Tag", btoD3Tag);
             add("GamutTag", gamutTag);
             add("GrayTrcTag", grayTrcTag);
             // Same value as GreenMatrixColumnTag below.
             add("GreenColorantTag", greenColorantTag);
             add("GreenMatrixColumnTag", greenMatrixColumnTag);
             add("GreenTrcTag", greenTrcTag);
             add("LuminanceTag", luminanceTag);
             add("MeasurementTag", measurementTag);
             add("MediaBlackPointTag", mediaBlackPointTag);
             add("MediaWhitePointTag", mediaWhitePointTag);
             add("NamedColor2Tag", namedColor2Tag);
             add("OutputResponseTag", outputResponseTag);
             add("PerceptualRenderingIntentGamutTag", perceptualRenderingIntentGamutTag);
             add("Preview0Tag", preview0Tag);
             add("Preview1Tag", preview1Tag);
             add("Preview2Tag", preview2Tag);
             add("PrintConditionTag", printConditionTag);
             add("ProfileDescriptionTag", profileDescriptionTag);
             add("ProfileSequenceDescTag", profileSequenceDescTag);
             // This display name is spelled differently from the constant. Text matching on names
             // must use the spelling registered here.
             add("ProfileSequceIdTag", profileSequenceIdTag);
             // The PostScript CRD tags 0 to 3 are consecutive values that differ only in the last
             // byte.
             add("Ps2Crd0Tag", ps2Crd0Tag);
             add("Ps2Crd1Tag", ps2Crd1Tag);
             add("Ps2Crd2Tag", ps2Crd2Tag);
             add("Ps2Crd3Tag", ps2Crd3Tag);
             add("Ps2CsaTag", ps2CsaTag);
             add("Ps2RenderingIntentTag", ps2RenderingIntentTag);
             // Same value as RedMatrixColumnTag below.
             add("RedColorantTag", redColorantTag);
             add("RedMatrixColumnTag", redMatrixColumnTag);
             add("RedTrcTag", redTrcTag);
             add("SaturationRenderingIntentGamutTag", saturationRenderingIntentGamutTag);
             add("ScreeningDescTag", screeningDescTag);
             add("ScreeningTag", screeningTag);
             add("TechnologyTag", technologyTag);
             add("UcrBgTag", ucrBgTag);
             add("ViewingCondDescTag", viewingCondDescTag);
             add("ViewingConditionsTag", viewingConditionsTag);
         }
     });
     }

     /**
      * The private constructor keeps this a holder of constants that is never created.
      */
     private TagSignature() {
         
     }
}
