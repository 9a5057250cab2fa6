package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ut;
import com.belvovio.parser.internal.c.a.s.internal.markup.ima;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;

/**
 * Shadow effect writer
 */
class ShadowEffectWriter {

    /**
     * Write shadow effect to the graphic properties
     *
     * @param effectParamSources Effect parameter sources
     * @param gp                 Graphic properties
     * @param context            Serialization context
     */
    public static void writeShadowEffect(IEffectFormatEffectiveData effectParamSources, ima gp, final OdpSerializationContext context) {
        // The null check reports the second argument as "graphicProperties".
        if (effectParamSources == null) throw new ArgumentNullException("effectParamSources");
        if (gp == null) throw new ArgumentNullException("graphicProperties");

        // If no effects are set, nothing is written, not even the shadow flag.
        if (effectParamSources.isNoEffects()) return;

        if (effectParamSources.getOuterShadowEffect() != null) {

            gp.v6(1);
            IOuterShadowEffectiveData os = effectParamSources.getOuterShadowEffect();

            gp.it(hbm.w9(((dkr) os).ky().ds()));

            // Alpha below 255 is written as a transparency percentage: alpha*100/255. For example,
            // alpha 128 gives about 50.196, which is rounded to 14 digits.
            if ((((dkr) os).ky().b4() & 0xFF) < 255)
                gp.mp(hbm.w9(ut.dz(Double.valueOf(ge.dz((((dkr) os).ky().b4() & 0xFF) * 100 / 255.0f)), 14)));

            // Direction is split into bands that decide the sign of the x offset (b4) and y offset
            // (ng). Both offsets use the full distance rather than its trigonometric parts. For 90
            // and 270 the x offset is "0cm". For 0, 180 and 360 only x is written. Directions
            // outside 0 to 360 match no band, so no offset is written.
            if (os.getDirection() == 0 || os.getDirection() == 360) {
                gp.b4(hbm.w9(os.getDistance()));
            } else if (os.getDirection() > 0 && os.getDirection() < 90) {
                gp.b4(hbm.w9(os.getDistance()));
                gp.ng(hbm.w9(os.getDistance()));
            } else if (os.getDirection() == 90) {
                gp.b4("0cm");
                gp.ng(hbm.w9(os.getDistance()));
            } else if (os.getDirection() > 90 && os.getDirection() < 180) {
                gp.b4(hbm.w9(os.getDistance() * -1.0));
                gp.ng(hbm.w9(os.getDistance()));
            } else if (os.getDirection() == 180) {
                gp.b4(hbm.w9(os.getDistance() * -1.0));
            } else if (os.getDirection() > 180 && os.getDirection() < 270) {
                gp.b4(hbm.w9(os.getDistance() * -1.0));
                gp.ng(hbm.w9(os.getDistance() * -1.0));
            } else if (os.getDirection() == 270) {
                gp.b4("0cm");
                gp.ng(hbm.w9(os.getDistance() * -1.0));
            } else if (os.getDirection() > 270 && os.getDirection() < 360) {
                gp.b4(hbm.w9(os.getDistance()));
                gp.ng(hbm.w9(os.getDistance() * -1.0));
            }
        }
    }
}
