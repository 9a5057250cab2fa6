/*
 * Neither write method produces output. For a non-null argument, each one only logs a message at
 * level 3 through the logger of the document, which it reaches from the shape's context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.RecordTable;

class InnerShadowSerializer
{
    static void skipInnerShadow(final IInnerShadow innerShadow, final RecordTable recordTable, final SlideShapeWrapper slideShapeWrapper) {
    }
    
    static void writeInnerShadow(final IInnerShadow innerShadow, final AnimatedShapeBase animatedShapeBase) {
        // A null effect returns before the context is touched, so nothing is logged.
        if (innerShadow == null) {
            return;
        }
        animatedShapeBase.getContext().getDocument().getLogger().log("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }
    
    static void writeInnerShadowEffectiveData(final IInnerShadowEffectiveData innerShadowEffectiveData, final AnimatedShapeBase animatedShapeBase) {
        if (innerShadowEffectiveData == null) {
            return;
        }
        animatedShapeBase.getContext().getDocument().getLogger().log("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }
}
