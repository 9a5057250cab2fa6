/*
 * Holds a light rig together with an intensity and a direction code, and supports deep copies
 * through IGenericCloneable. Each constructor stores its own copy of the LightRig, so an instance
 * never holds the rig object its caller passed in. copy and cloneT both go through the
 * three-argument constructor, which makes that copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

/**
 * <c>LightRig</c> structure that contains the information the current renderer
 * needs to create a virtual lighting rig from a list of predefined lighting
 * rigs and the direction to apply it.
 */
public final class SceneLightRig implements IGenericCloneable {
    private int intensity;
    private int direction;
    private LightRig rig;

    private static final NameTable presetNames = new NameTable(
            "balanced",
            "brightRoom",
            "chilly",
            "contrasting",
            "flat",
            "flood",
            "freezing",
            "glow",
            "harsh",
            "legacyFlat1",
            "legacyFlat2",
            "legacyFlat3",
            "legacyFlat4",
            "legacyHarsh1",
            "legacyHarsh2",
            "legacyHarsh3",
            "legacyHarsh4",
            "legacyNormal1",
            "legacyNormal2",
            "legacyNormal3",
            "legacyNormal4",
            "morning",
            "soft",
            "sunrise",
            "sunset",
            "threePt",
            "twoPt",
            "b",
            "bl",
            "br",
            "l",
            "r",
            "t",
            "tl",
            "tr"
    );

    /**
     * The defaults are intensity 25, direction code 1 and a copy of the default light, so the rig
     * held is never the object getDefaultLight returns.
     */
    public SceneLightRig() {
        intensity = 25;
        direction = 1;
        rig = LightRig.getDefaultLight().copy();
    }

    /**
     * rig must be non-null, because it is copied straight away; the copy keeps later changes to
     * the caller's rig from reaching this instance.
     */
    public SceneLightRig(int intensity, int direction, LightRig rig) {
        this.intensity = intensity;
        this.direction = direction;
        this.rig = rig.copy();
    }

    public SceneLightRig copy() {
        return new SceneLightRig(intensity, direction, rig);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
