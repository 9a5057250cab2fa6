/*
 * Registers the known tag signature names and their int values with EnumBase. TagEntry.toString
 * uses this registration to print a name for a signature read from the tag table. The class is
 * never instantiated and exists only for this static registration, which runs once when the class
 * is initialized.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class TagSignature extends EnumBase {

    private TagSignature() {
    }

    static {
        // The values are written as long literals, but the registered type is Integer. Every value
        // here is below 2147483647, so each one fits an int and can equal TagEntry.signature,
        // which parse fills by casting the unsigned read to int.
        EnumBase.register(new PlainEnumInfo(TagSignature.class, Integer.class) {
            {
                // The three AtoB values are consecutive, one apart per index, and so are the three
                // BtoA values below. IccProfile.loadTagData switches on exactly these six numbers
                // to set the color space order on curve tags.
                addConstant("AtoB0Tag", 1093812784l);
                addConstant("AtoB1Tag", 1093812785l);
                addConstant("AtoB2Tag", 1093812786l);
                // BlueColorantTag and BlueMatrixColumnTag share one value, as do the green and the
                // red pairs below. A signature read from a file therefore cannot show which name
                // of its pair it stands for.
                addConstant("BlueColorantTag", 1649957210l);
                addConstant("BlueMatrixColumnTag", 1649957210l);
                addConstant("BlueTrcTag", 1649693251l);
                addConstant("BtoA0Tag", 1110589744l);
                addConstant("BtoA1Tag", 1110589745l);
                addConstant("BtoA2Tag", 1110589746l);
                addConstant("CalibrationDateTimeTag", 1667329140l);
                addConstant("CharTargetTag", 1952543335l);
                addConstant("ChromaticAdaptationTag", 1667785060l);
                addConstant("ChromaticityTag", 1667789421l);
                addConstant("ColorantOrderTag", 1668051567l);
                addConstant("ColorantTableTag", 1668051572l);
                addConstant("ColorantTableOutTag", 1668050804l);
                addConstant("ColorimetricIntentImageStateTag", 1667852659l);
                addConstant("CopyrightTag", 1668313716l);
                addConstant("CrdInfoTag", 1668441193l);
                addConstant("DataTag", 1684108385l);
                addConstant("DateTimeTag", 1685350765l);
                addConstant("DeviceMfgDescTag", 1684893284l);
                addConstant("DeviceModelDescTag", 1684890724l);
                addConstant("DeviceSettingsTag", 1684371059l);
                // The DtoB, BtoD, Preview and Ps2Crd groups also step by one per index, so the
                // constant for index N lies N above the first value of its group.
                addConstant("DtoB0Tag", 1144144432l);
                addConstant("DtoB1Tag", 1144144433l);
                addConstant("DtoB2Tag", 1144144434l);
                addConstant("DtoB3Tag", 1144144435l);
                addConstant("BtoD0Tag", 1110590512l);
                addConstant("BtoD1Tag", 1110590513l);
                addConstant("BtoD2Tag", 1110590514l);
                addConstant("BtoD3Tag", 1110590515l);
                addConstant("GamutTag", 1734438260l);
                addConstant("GrayTrcTag", 1800688195l);
                addConstant("GreenColorantTag", 1733843290l);
                addConstant("GreenMatrixColumnTag", 1733843290l);
                addConstant("GreenTrcTag", 1733579331l);
                addConstant("LuminanceTag", 1819635049l);
                addConstant("MeasurementTag", 1835360627l);
                addConstant("MediaBlackPointTag", 1651208308l);
                addConstant("MediaWhitePointTag", 2004119668l);
                addConstant("NamedColor2Tag", 1852009522l);
                addConstant("OutputResponseTag", 1919251312l);
                addConstant("PerceptualRenderingIntentGamutTag", 1919510320l);
                addConstant("Preview0Tag", 1886545200l);
                addConstant("Preview1Tag", 1886545201l);
                addConstant("Preview2Tag", 1886545202l);
                addConstant("PrintConditionTag", 1886675822l);
                addConstant("ProfileDescriptionTag", 1684370275l);
                addConstant("ProfileSequenceDescTag", 1886610801l);
                addConstant("ProfileSequceIdTag", 1886611812l);
                addConstant("Ps2Crd0Tag", 1886610480l);
                addConstant("Ps2Crd1Tag", 1886610481l);
                addConstant("Ps2Crd2Tag", 1886610482l);
                addConstant("Ps2Crd3Tag", 1886610483l);
                addConstant("Ps2CsaTag", 1886597747l);
                addConstant("Ps2RenderingIntentTag", 1886597737l);
                addConstant("RedColorantTag", 1918392666l);
                addConstant("RedMatrixColumnTag", 1918392666l);
                addConstant("RedTrcTag", 1918128707l);
                addConstant("SaturationRenderingIntentGamutTag", 1919510322l);
                addConstant("ScreeningDescTag", 1935897188l);
                addConstant("ScreeningTag", 1935897198l);
                addConstant("TechnologyTag", 1952801640l);
                addConstant("UcrBgTag", 1650877472l);
                addConstant("ViewingCondDescTag", 1987405156l);
                addConstant("ViewingConditionsTag", 1986618743l);
            }
        });

    }
}
