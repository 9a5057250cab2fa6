/*
 * Maps preset names to integer indexes and back through one shared StringIndexTable built from a
 * fixed list of names. Both lookups are static and share only that table, so a listed name and its
 * index can be converted in either direction.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class CameraPresets {
    /**
     * For a name outside the list, the result is whatever StringIndexTable.indexOf gives. Unlike
     * LabelPositions, no fallback to 0 is applied here.
     */
    public static int getPresetIndex(final String name) {
        return CameraPresets.presetNames.indexOf(name);
    }

    public static String getPresetName(final int index) {
        return CameraPresets.presetNames.nameAt(index);
    }

    /**
     * Indexes follow each name's position in this array, which is in alphabetical order. Inserting
     * or reordering entries changes the number that every later name maps to.
     */
    private static final StringIndexTable presetNames = new StringIndexTable(new String[]{
            "isometricBottomDown", "isometricBottomUp", "isometricLeftDown", "isometricLeftUp",
            "isometricOffAxis1Left", "isometricOffAxis1Right", "isometricOffAxis1Top", "isometricOffAxis2Left",
            "isometricOffAxis2Right", "isometricOffAxis2Top", "isometricOffAxis3Bottom", "isometricOffAxis3Left",
            "isometricOffAxis3Right", "isometricOffAxis4Bottom", "isometricOffAxis4Left", "isometricOffAxis4Right",
            "isometricRightDown", "isometricRightUp", "isometricTopDown", "isometricTopUp", "legacyObliqueBottom",
            "legacyObliqueBottomLeft", "legacyObliqueBottomRight", "legacyObliqueFront", "legacyObliqueLeft",
            "legacyObliqueRight", "legacyObliqueTop", "legacyObliqueTopLeft", "legacyObliqueTopRight",
            "legacyPerspectiveBottom", "legacyPerspectiveBottomLeft", "legacyPerspectiveBottomRight",
            "legacyPerspectiveFront", "legacyPerspectiveLeft", "legacyPerspectiveRight", "legacyPerspectiveTop",
            "legacyPerspectiveTopLeft", "legacyPerspectiveTopRight", "obliqueBottom", "obliqueBottomLeft",
            "obliqueBottomRight", "obliqueLeft", "obliqueRight", "obliqueTop", "obliqueTopLeft", "obliqueTopRight",
            "orthographicFront", "perspectiveAbove", "perspectiveAboveLeftFacing", "perspectiveAboveRightFacing",
            "perspectiveBelow", "perspectiveContrastingLeftFacing", "perspectiveContrastingRightFacing",
            "perspectiveFront", "perspectiveHeroicExtremeLeftFacing", "perspectiveHeroicExtremeRightFacing",
            "perspectiveHeroicLeftFacing", "perspectiveHeroicRightFacing", "perspectiveLeft", "perspectiveRelaxed",
            "perspectiveRelaxedModerately", "perspectiveRight"});
}
