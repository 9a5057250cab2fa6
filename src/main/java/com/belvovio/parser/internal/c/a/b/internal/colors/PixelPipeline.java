/*
 * Clips one pixel's values in place with a ClippingGamutMappingContext built once per instance
 * around a HueGamutMapper.
 */
package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.imaging.color.engine.internal.gamut.ClippingGamutMappingContext;
import com.belvovio.parser.internal.c.a.b.internal.ffh.GamutMapper;
import com.belvovio.parser.internal.c.a.b.internal.ffh.GamutMappingContext;
import com.belvovio.parser.internal.c.a.b.internal.ffh.HueGamutMapper;

class PixelPipeline {

    private GamutMapper toneCurve = new HueGamutMapper();
    /**
     * Declared after toneCurve, so field initialisation order makes the mapper non-null when the
     * context is built.
     */
    private GamutMappingContext stage = new ClippingGamutMappingContext(toneCurve);

    public PixelPipeline() {
    }

    public final void apply(float[] values) {
        stage.clipToGamut(values, null);
    }
}
