/*
 * Registers the EMF+ record type names with their numeric codes in EnumBase, using Short as the
 * underlying type, so that a record code can be matched to a name. Registration happens once, in
 * the static initializer, when the class is first initialised. The private constructor keeps the
 * class from being instantiated outside itself, so the type serves only as the key for that
 * registration.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class EmfPlusRecordType extends EnumBase
{
    static {
        // The anonymous subclass's instance initializer adds every constant while the
        // PlainEnumInfo is being constructed. The info object is therefore complete before
        // register receives it.
        register(new PlainEnumInfo(EmfPlusRecordType.class, Short.class){
                  {
                // The codes run consecutively from 16385 (0x4001) for EmfPlusHeader to 16442
                // (0x403A) for EmfPlusSetTSClip, one step per line, giving 58 constants in all.
                // Every value fits within a short, whose maximum is 32767, which the Short.class
                // argument requires. A new constant needs a code that no other line already uses.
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
                // Save and Restore are separate codes, as are the paired container records that
                // follow.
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
                addConstant("EmfPlusSetTSClip", 16442L);
            }});
    }

    /**
     * Private, so no instances are created outside this class; only the static registration
     * matters.
     */
    private EmfPlusRecordType() {
    }
}
