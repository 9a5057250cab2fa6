/*
 * Moves zoom settings between the model's scale effect and a markup ZoomEffect element.
 * applyScaleEffects imports the from, to and by points and the zoom-contents flag from markup.
 * readScaleEffects builds a new animScale element and exports the same values into it. Both cast
 * the IScaleEffect to ScaleEffect, so they accept only that implementation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.NodeFactory;

class ScaleEffectSetter {
    public static void applyScaleEffects(IScaleEffect scale, ZoomEffect sourceScale) {
        // A point missing from the markup leaves the effect's current point as it was.
        if (sourceScale.getFrom() != null) {
            ((ScaleEffect) scale).setFromPoint(new PointF2(sourceScale.getFrom().getX(), sourceScale.getFrom().getY()));
        }
        if (sourceScale.getTo() != null) {
            ((ScaleEffect) scale).setToPoint(new PointF2(sourceScale.getTo().getX(), sourceScale.getTo().getY()));
        }
        if (sourceScale.getBy() != null) {
            ((ScaleEffect) scale).setByPoint(new PointF2(sourceScale.getBy().getX(), sourceScale.getBy().getY()));
        }
        scale.setZoomContent(sourceScale.getZoomContents());
    }

    public static void readScaleEffects(IScaleEffect scale, NodeFactory factory, AnimationBehavior[] behavior) {
        ZoomEffect animEffect = (ZoomEffect) factory.create("animScale").getElement();
        // The element's behavior is returned through behavior[0], so the caller passes an array
        // with at least one slot.
        behavior[0] = animEffect.getBehavior();

        // A point is written only when both of its coordinates are numbers; a NaN in either one
        // marks the point as unset, and it is left out.
        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getFromPoint().getX())
                && !com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getFromPoint().getY())) {
            PointSerializer.write(animEffect.addFrom(), ((ScaleEffect) scale).getFromPoint().copy());
        }

        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getToPoint().getX())
                && !com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getToPoint().getY())) {
            PointSerializer.write(animEffect.addTo(), ((ScaleEffect) scale).getToPoint().copy());
        }

        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getByPoint().getX())
                && !com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(((ScaleEffect) scale).getByPoint().getY())) {
            PointSerializer.write(animEffect.addBy(), ((ScaleEffect) scale).getByPoint().copy());
        }
        // The zoom-contents flag is always copied, with no presence check.
        animEffect.setZoomContents(scale.getZoomContent());
    }
}
