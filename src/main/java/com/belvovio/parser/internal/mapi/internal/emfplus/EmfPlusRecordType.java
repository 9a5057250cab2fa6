/*
 * Registers 58 Short-backed record type constants with the enum base class. The values run
 * consecutively from 16385 (0x4001) to 16442 (0x403A), each one above the last, so all fit in a
 * signed short and share the high byte 0x40 that BitFields.getHighByte would return.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public final class EmfPlusRecordType extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    static {
        register(new SimpleEnum(EmfPlusRecordType.class, Short.class) {
            {
                // A constant's position in this list is its value minus 16385; for example, 16392
                // - 16385 = 7 makes EmfPlusObject the eighth entry.
                addConstant("EmfPlusHeader", 16385L);
                addConstant("EmfPlusEndOfFile", 16386L);
                addConstant("EmfPlusComment", 16387L);
                addConstant("EmfPlusGetDC", 16388L);
                // The three multi-format values, 16389 to 16391, are adjacent, so start, section
                // and end follow one another numerically.
                addConstant("EmfPlusMultiFormatStart", 16389L);
                addConstant("EmfPlusMultiFormatSection", 16390L);
                addConstant("EmfPlusMultiFormatEnd", 16391L);
                addConstant("EmfPlusObject", 16392L);
                addConstant("EmfPlusClear", 16393L);
                // The fill and draw constants occupy 16394 through 16412 with no gaps between
                // them.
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
                // The eight setting constants fill 16413 to 16420, between the drawing values and
                // save.
                addConstant("EmfPlusSetRenderingOrigin", 16413L);
                addConstant("EmfPlusSetAntiAliasMode", 16414L);
                addConstant("EmfPlusSetTextRenderingHint", 16415L);
                addConstant("EmfPlusSetTextContrast", 16416L);
                addConstant("EmfPlusSetInterpolationMode", 16417L);
                addConstant("EmfPlusSetPixelOffsetMode", 16418L);
                addConstant("EmfPlusSetCompositingMode", 16419L);
                addConstant("EmfPlusSetCompositingQuality", 16420L);
                // Save and restore take 16421 and 16422, followed by the three container values at
                // 16423 to 16425.
                addConstant("EmfPlusSave", 16421L);
                addConstant("EmfPlusRestore", 16422L);
                addConstant("EmfPlusBeginContainer", 16423L);
                addConstant("EmfPlusBeginContainerNoParams", 16424L);
                addConstant("EmfPlusEndContainer", 16425L);
                // The seven world and page transform values run from 16426 to 16432.
                addConstant("EmfPlusSetWorldTransform", 16426L);
                addConstant("EmfPlusResetWorldTransform", 16427L);
                addConstant("EmfPlusMultiplyWorldTransform", 16428L);
                addConstant("EmfPlusTranslateWorldTransform", 16429L);
                addConstant("EmfPlusScaleWorldTransform", 16430L);
                addConstant("EmfPlusRotateWorldTransform", 16431L);
                addConstant("EmfPlusSetPageTransform", 16432L);
                // The five clip values follow at 16433 to 16437.
                addConstant("EmfPlusResetClip", 16433L);
                addConstant("EmfPlusSetClipRect", 16434L);
                addConstant("EmfPlusSetClipPath", 16435L);
                addConstant("EmfPlusSetClipRegion", 16436L);
                addConstant("EmfPlusOffsetClip", 16437L);
                addConstant("EmfPlusDrawDriverString", 16438L);
                addConstant("EmfPlusStrokeFillPath", 16439L);
                addConstant("EmfPlusSerializableObject", 16440L);
                addConstant("EmfPlusSetTSGraphics", 16441L);
                // 16442 (0x403A) is the highest value, 57 above the first.
                addConstant("EmfPlusSetTSClip", 16442L);
            }
        });
    }

    /**
     * Only the static registration above exposes the constants, so no instances are ever created.
     */
    private EmfPlusRecordType() {
    }
}
