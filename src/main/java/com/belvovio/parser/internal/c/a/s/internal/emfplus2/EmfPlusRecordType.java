/*
 * Registers the EMF+ record type names with their numeric record codes, so code that reads a
 * record's type value can map it to one of these named constants through the shared EnumBase
 * registry. The class holds no instances. All of its work happens once, in the static initializer,
 * when the class is first loaded.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 This enumeration contains the record values used in EMF+ files.
 */
public final class EmfPlusRecordType extends EnumBase {

    /**
     * Private so the type is never instantiated; the constants exist only as registered name and
     * value pairs.
     */
    private EmfPlusRecordType() {
    }

    static {
        // The registry entry ties this class to Short as its underlying type, so every value below
        // must fit in a signed 16-bit number, whose maximum is 32767; the largest value here,
        // 16442, does.
        register(new PlainEnumInfo(EmfPlusRecordType.class, Short.class) {
            {
                // The 58 codes run without gaps, each one greater than the one before, from 16385
                // here to 16442 on the last line, so a code minus 16385 gives its position in this
                // list: EmfPlusObject is 16392, which is position 7 counting from zero.
                addConstant("EmfPlusHeader", 16385L);
                addConstant("EmfPlusEndOfFile", 16386L);
                addConstant("EmfPlusComment", 16387L);
                addConstant("EmfPlusGetDC", 16388L);
                addConstant("EmfPlusMultiFormatStart", 16389L);
                addConstant("EmfPlusMultiFormatSection", 16390L);
                addConstant("EmfPlusMultiFormatEnd", 16391L);
                addConstant("EmfPlusObject", 16392L);
                addConstant("EmfPlusClear", 16393L);
                addConstant("EmfPlusFillRects", 16394L);
                addConstant("EmfPlusDrawRects", 16395L);
                addConstant("EmfPlusFillPolygon", 16396L);
                addConstant("EmfPlusDrawLines", 16397L);
                addConstant("EmfPlusFillEllipse", 16398L);
                addConstant("EmfPlusDrawEllipse", 16399L);
                addConstant("EmfPlusFillPie", 16400L);
                addConstant("EmfPlusDrawPie", 16401L);
                addConstant("EmfPlusDrawArc", 16402L);
                addConstant("EmfPlusFillRegion", 16403L);
                addConstant("EmfPlusFillPath", 16404L);
                addConstant("EmfPlusDrawPath", 16405L);
                addConstant("EmfPlusFillClosedCurve", 16406L);
                addConstant("EmfPlusDrawClosedCurve", 16407L);
                addConstant("EmfPlusDrawCurve", 16408L);
                addConstant("EmfPlusDrawBeziers", 16409L);
                addConstant("EmfPlusDrawImage", 16410L);
                addConstant("EmfPlusDrawImagePoints", 16411L);
                addConstant("EmfPlusDrawString", 16412L);
                addConstant("EmfPlusSetRenderingOrigin", 16413L);
                addConstant("EmfPlusSetAntiAliasMode", 16414L);
                addConstant("EmfPlusSetTextRenderingHint", 16415L);
                addConstant("EmfPlusSetTextContrast", 16416L);
                addConstant("EmfPlusSetInterpolationMode", 16417L);
                addConstant("EmfPlusSetPixelOffsetMode", 16418L);
                addConstant("EmfPlusSetCompositingMode", 16419L);
                addConstant("EmfPlusSetCompositingQuality", 16420L);
                addConstant("EmfPlusSave", 16421L);
                addConstant("EmfPlusRestore", 16422L);
                addConstant("EmfPlusBeginContainer", 16423L);
                addConstant("EmfPlusBeginContainerNoParams", 16424L);
                addConstant("EmfPlusEndContainer", 16425L);
                addConstant("EmfPlusSetWorldTransform", 16426L);
                addConstant("EmfPlusResetWorldTransform", 16427L);
                addConstant("EmfPlusMultiplyWorldTransform", 16428L);
                addConstant("EmfPlusTranslateWorldTransform", 16429L);
                addConstant("EmfPlusScaleWorldTransform", 16430L);
                addConstant("EmfPlusRotateWorldTransform", 16431L);
                addConstant("EmfPlusSetPageTransform", 16432L);
                addConstant("EmfPlusResetClip", 16433L);
                addConstant("EmfPlusSetClipRect", 16434L);
                addConstant("EmfPlusSetClipPath", 16435L);
                addConstant("EmfPlusSetClipRegion", 16436L);
                addConstant("EmfPlusOffsetClip", 16437L);
                addConstant("EmfPlusDrawDriverString", 16438L);
                addConstant("EmfPlusStrokeFillPath", 16439L);
                addConstant("EmfPlusSerializableObject", 16440L);
                addConstant("EmfPlusSetTSGraphics", 16441L);
                // This is the highest registered code, so a record value outside 16385 to 16442
                // matches none of these names.
                addConstant("EmfPlusSetTSClip", 16442L);
            }
        });
    }


}
