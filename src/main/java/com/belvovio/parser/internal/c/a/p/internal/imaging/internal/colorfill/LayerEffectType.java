/*
 * Defines integer codes for the ten layer effect kinds and registers a display name for each
 * through EnumBase when the class initializes. InnerShadowEffect works in slot 1 of LayerEffects,
 * the value of INNER_SHADOW.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class LayerEffectType extends EnumBase
{
    public static final int DROP_SHADOW = 0;
    public static final int INNER_SHADOW = 1;
    public static final int OUTER_GLOW = 2;
    public static final int INNER_GLOW = 3;
    public static final int SATIN = 4;
    public static final int COLOR_OVERLAY = 5;
    public static final int GRADIENT_OVERLAY = 6;
    public static final int PATTERN_OVERLAY = 7;
    public static final int STROKE = 8;
    public static final int BEVEL_EMBOSS = 9;

    static
    {
        // Runs once when the class is loaded, before any lookup by name can see these constants.
        register(new LayerEffectTypeRegistry());
    }

    /**
     * Private, so the class is never instantiated and serves as a holder of constants.
     */
    private LayerEffectType()
    {
    }

    /**
     * Declares LayerEffectType as the enum type with Integer values and pairs each name with its
     * code.
     */
    private static final class LayerEffectTypeRegistry extends EnumRegistration
    {
        LayerEffectTypeRegistry()
        {
            super(LayerEffectType.class, Integer.class);

            addConstant("DropShadow", DROP_SHADOW);
            addConstant("InnerShadow", INNER_SHADOW);
            addConstant("OuterGlow", OUTER_GLOW);
            addConstant("InnerGlow", INNER_GLOW);
            addConstant("Satin", SATIN);
            addConstant("ColorOverlay", COLOR_OVERLAY);
            addConstant("GradientOverlay", GRADIENT_OVERLAY);
            addConstant("PatternOverlay", PATTERN_OVERLAY);
            addConstant("Stroke", STROKE);
            addConstant("BevelEmboss", BEVEL_EMBOSS);
        }
    }
}
