package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Defined extrusion 3D lighting scheme preset type.
 */
public final class LightRigPresetType extends SimpleEnum
{
    /**
     * No preset. This scheme is defined with lightRig element.
     */
    public static final int NotDefined = -1;

    /**
     * A soft balanced light rig.
     */
    public static final int Balanced = 0;

    /**
     * A Bright scene where there are not exaggerated shades but all of them are rather light, as if the scene is very bright with lamps or windows open.
     */
    public static final int BrightRoom = 1;

    /**
     * A light rig that shows the 3D scene as if there was ice on it - so it has blue shades.
     */
    public static final int Chilly = 2;

    /**
     * A contrasting light rig with the background as a brighter shade.
     */
    public static final int Contrasting = 3;

    /**
     * A lighting scheme with minimal additional lighting to enhance perceived depth.
     */
    public static final int Flat = 4;

    /**
     * A light rig that shows the 3D scene as if there was a bright lamp pointing straight to it from the camera.
     */
    public static final int Flood = 5;

    /**
     * A very blue light rig that shows the 3D scene as if was seen in freezing conditions.
     */
    public static final int Freezing = 6;

    /**
     * A light rig aimed to show the 3D scene as if it was lighted by a glowing lamp.
     */
    public static final int Glow = 7;

    /**
     * A light rig aimed to show the 3D scene with very clear definition of the objects’ shades directly from a source of light.
     */
    public static final int Harsh = 8;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyFlat1 = 9;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyFlat2 = 10;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyFlat3 = 11;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyFlat4 = 12;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyHarsh1 = 13;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyHarsh2 = 14;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyHarsh3 = 15;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyHarsh4 = 16;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyNormal1 = 17;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyNormal2 = 18;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyNormal3 = 19;

    /**
     * The legacy lighting scheme.  In general this lighting scheme is used for historical copy from versions of rendering systems anterior to DrawingML.
     */
    public static final int LegacyNormal4 = 20;

    /**
     * A light rig that shows the 3D scene as if the light comes from the sun up ahead of the virtual scene camera.
     */
    public static final int Morning = 21;

    /**
     * A soft balanced light rig with the background as a brighter shade.
     */
    public static final int Soft = 22;

    /**
     * A light rig that shows the 3D scene as if the light comes from the rising sun behind the virtual scene camera.
     */
    public static final int Sunrise = 23;

    /**
     * A light rig that shows the 3D scene as if the light comes from the sunset sun behind the virtual scene camera.
     */
    public static final int Sunset = 24;

    /**
     * A three point light rig with one direct key light and two dimmer supporting lights.
     */
    public static final int ThreePt = 25;

    /**
     * A two point light rig with one direct key light and 1 direct supporting light.
     */
    public static final int TwoPt = 26;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LightRigPresetType()
    {}

    /**
     * Registers all 28 presets under their exact names. A preset added above but missing here
     * cannot be converted by name.
     */
    static
    {
        // Values are registered as Integer, matching the int type of the constants.
        register(new SimpleEnum.SimpleEnumInfo(LightRigPresetType.class, Integer.class)
        {
            {
                // NotDefined (-1) means no preset: the scheme is given by the lightRig element
                // itself. The named presets run contiguously from 0 (Balanced) to 26 (TwoPt).
                addConstant("NotDefined", LightRigPresetType.NotDefined);
                addConstant("Balanced", LightRigPresetType.Balanced);
                addConstant("BrightRoom", LightRigPresetType.BrightRoom);
                addConstant("Chilly", LightRigPresetType.Chilly);
                addConstant("Contrasting", LightRigPresetType.Contrasting);
                addConstant("Flat", LightRigPresetType.Flat);
                addConstant("Flood", LightRigPresetType.Flood);
                addConstant("Freezing", LightRigPresetType.Freezing);
                addConstant("Glow", LightRigPresetType.Glow);
                addConstant("Harsh", LightRigPresetType.Harsh);
                // The twelve legacy presets occupy 9 through 20, in groups of four: Flat 9-12,
                // Harsh 13-16, Normal 17-20. Within each group the value rises with the suffix, so
                // LegacyHarsh1 is 13 and LegacyHarsh4 is 16.
                addConstant("LegacyFlat1", LightRigPresetType.LegacyFlat1);
                addConstant("LegacyFlat2", LightRigPresetType.LegacyFlat2);
                addConstant("LegacyFlat3", LightRigPresetType.LegacyFlat3);
                addConstant("LegacyFlat4", LightRigPresetType.LegacyFlat4);
                addConstant("LegacyHarsh1", LightRigPresetType.LegacyHarsh1);
                addConstant("LegacyHarsh2", LightRigPresetType.LegacyHarsh2);
                addConstant("LegacyHarsh3", LightRigPresetType.LegacyHarsh3);
                addConstant("LegacyHarsh4", LightRigPresetType.LegacyHarsh4);
                addConstant("LegacyNormal1", LightRigPresetType.LegacyNormal1);
                addConstant("LegacyNormal2", LightRigPresetType.LegacyNormal2);
                addConstant("LegacyNormal3", LightRigPresetType.LegacyNormal3);
                addConstant("LegacyNormal4", LightRigPresetType.LegacyNormal4);
                // After the legacy block the values continue with Morning at 21 and end with TwoPt
                // at 26.
                addConstant("Morning", LightRigPresetType.Morning);
                addConstant("Soft", LightRigPresetType.Soft);
                addConstant("Sunrise", LightRigPresetType.Sunrise);
                addConstant("Sunset", LightRigPresetType.Sunset);
                addConstant("ThreePt", LightRigPresetType.ThreePt);
                addConstant("TwoPt", LightRigPresetType.TwoPt);
            }
        });
    }
}
