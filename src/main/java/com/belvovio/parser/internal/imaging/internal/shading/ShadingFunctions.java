/*
 * Merges two gradient fills by taking colors and positions from the first gradient and alpha from
 * the second. mergeShading checks both fills, applyAlphaMask builds new stops whose alpha comes
 * from getAlphaAt on the second gradient, and the first gradient's other settings are copied over.
 */
package com.belvovio.parser.internal.imaging.internal.shading;

import com.belvovio.parser.internal.bundled.engine.core.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.bundled.engine.core.internal.model.FillStyle;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.BrowsingContext;
import com.belvovio.parser.internal.bundled.engine.core.internal.elements.byteWriter;
import com.belvovio.parser.internal.bundled.engine.core.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.bundled.engine.core.internal.collections.ObjectList;

import java.util.Iterator;

public final class ShadingFunctions {
    private ShadingFunctions() {
    }

    /**
     * Gets the alpha in the specified position of gradient.
     *
     * @param gradient The gradient.
     * @param position The position.
     */
    private static byte getAlphaAt(byteWriter gradient, double position) {
        // An exact position match returns that stop's alpha; otherwise the first later stop past
        // index 0 returns the plain average of its alpha and the previous one, so stops at 0
        // (alpha 0) and 1 (alpha 200) give 100 at position 0.3. At least one stop is required.
        for (int i = 0; i < gradient.getStops().size(); i++) {
            BrowsingContext stop = (BrowsingContext) gradient.getStops().get_Item(i);
            if (position == stop.getPosition()) {
                return (byte) stop.getColor().getAlpha();
            }
            if (position < stop.getPosition() && i > 0)
                return TypeUtils.toByte(((float) stop.getColor().getAlpha() + (float) ((BrowsingContext) gradient
                        .getStops().get_Item(i - 1)).getColor().getAlpha()) / 2);
        }
        // Positions past the last stop take the last stop's alpha.
        return (byte) ((BrowsingContext) gradient.getStops().get_Item(gradient.getStops().size() - 1)).getColor().getAlpha();
    }

    /**
     * Applies the alpha from one gradient to the other gradient.
     */
    private static byteWriter applyAlphaMask(byteWriter colorGradient,
                                             byteWriter alphaGradient) {
        ObjectList stops = new ObjectList();
        Iterator iterator = colorGradient.getStops().iterator();
        try {
            while (iterator.hasNext()) {
                BrowsingContext bGradientStop = (BrowsingContext) iterator.next();
                BrowsingContext stop = new BrowsingContext();

                stop.setPosition(bGradientStop.getPosition());
                stop.setColor(bGradientStop.getColor());

                byte alpha = getAlphaAt(alphaGradient, stop.getPosition());
                // Keeps the low 24 RGB bits and puts the looked-up alpha in the top byte; masking
                // with 255 turns the signed byte into 0 to 255, so 0x80FF0000 with alpha 0x40
                // becomes 0x40FF0000.
                stop.getColor().setArgb(0xffffff & stop.getColor().getArgb() | (alpha & 255) << 24);

                stops.addItem(stop);
            }
        } finally {
            // The iterator is disposed when it supports it, even if reading a stop throws.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        byteWriter result = new byteWriter();

        // Only the stops differ from colorGradient; every other setting is copied from it.
        result.setStops(stops);
        result.setAngle(colorGradient.getAngle());
        result.setPoint(colorGradient.getPoint());
        result.setOrigin(colorGradient.getOrigin());
        result.setTileMode(colorGradient.getTileMode());
        result.setFocus(colorGradient.getFocus());
        result.setScale(colorGradient.getScale());
        result.setType(colorGradient.getType());

        return result;
    }

    /**
     * Combines two gradient shadings into one; otherwise returns the first shading.
     */
    public static FillStyle mergeShading(FillStyle shading1,
                                         FillStyle shading2) {
        // Unless both fills are type 2, shading1 is returned unchanged; the merged fill sets only
        // type and gradient, so other properties of shading1 are not carried over.
        if (shading1.getType() != 2 || shading2.getType() != 2) return shading1;

        FillStyle result = new FillStyle();

        result.setType(shading1.getType());
        result.setGradient(applyAlphaMask(shading1.getGradient(), shading2.getGradient()));

        return result;
    }
}
