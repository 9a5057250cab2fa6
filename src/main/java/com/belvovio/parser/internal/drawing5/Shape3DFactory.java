/*
 * Builds lighting settings for a 3D-rendered shape and returns them as a Camera holding a color,
 * an ambient level, an intensity and a direction vector. createSettings reads the shape type and
 * preset type from ThreeDFormatData and passes control to one private builder per case, or to
 * createDefaultSettings when nothing matches. Most builders start from the default camera,
 * overwrite its four values, and then choose a direction from the lighting type with a switch.
 * Many then rotate that direction by the shape's rotation angles, using createTransform for the
 * matrix and, in some builders, hasNonZeroOffsets to decide whether to rotate at all. The class
 * has no fields, so no state is kept between calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.shapes.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;

/**
 * All members are static and the class holds no fields, so calls may come in any order and from
 * any caller in the package.
 */
class Shape3DFactory {
    /**
     * Base values that most builders start from: color (0.3, 0.3, 0.3), ambient 0.3, intensity 5
     * and direction (1.5, -1, -2). That direction has length sqrt(7.25), about 2.69, so it
     * normalizes to about (0.56, -0.37, -0.74). Builders overwrite only what they need, so a
     * change here also changes every case that leaves a value untouched, including the fallback at
     * the end of createSettings.
     */
    static Camera createDefaultSettings() {
        Camera camera = Camera.create();
        camera.setColor(new Vector3(0.3f, 0.3f, 0.3f));
        camera.setDirection(new Vector3(1.5f, -1f, -2f).normalized().copy());
        camera.setAmbient(new Vector3(0.3f));
        camera.setIntensity(5f);
        return camera;
    }

    /**
     * Same as the two-argument form with isMetafile false. Shape 25 therefore always goes to
     * createLinkSettings, and shape 1 with preset 9 falls through to the default.
     */
    static Camera createSettings(ThreeDFormatData cs) {
        return createSettings(cs, false);
    }

    /**
     * Picks a builder by shape type first and, for some shapes, by preset type. isMetafile only
     * matters for shapes 25 and 1. The ranges and single values in the chain do not overlap, so
     * reordering the tests would not change which builder is chosen. Example: shape 3 with preset
     * 8 goes to createTriangleSettings, and shape 3 with any other preset goes to
     * createArrowSettings.
     */
    static Camera createSettings(ThreeDFormatData cs, boolean isMetafile) {
        int shape = cs.getShapeType();
        int preset = cs.getPresetType();
        // Covers 17 to 20 inclusive, but createBranchSettings varies the direction only for 18 and
        // 19.
        if (shape >= 17 && shape <= 20) {
            return createBranchSettings(cs);
        } else if (shape >= 13 && shape <= 16) {
            return createLeafSettings(cs);
        } else if (shape >= 10 && shape <= 12) {
            return createTreeSettings(cs);
        } else if (shape == 22) {
            return createTowerSettings(cs);
        } else if (shape == 8) {
            return createPointerSettings(cs);
        } else if (shape == 0) {
            // Preset 10 selects the stack builder. Every other preset value, including 0, selects
            // the ramp builder.
            return (preset == 10 ? createStackSettings(cs) : createRampSettings(cs));
        } else if (shape == 26) {
            return (cs.getPresetType() == 7 ? createFrameSettings(cs) : createPanelSettings(cs));
        } else if (shape == 2) {
            return (cs.getPresetType() == 1 ? createColumnSettings(cs) : createCapsuleSettings(cs));
        } else if (shape == 3) {
            return (preset == 8 ? createTriangleSettings(cs) : createArrowSettings(cs));
        } else if (shape == 25) {
            // Both conditions must hold. Preset 14 outside a metafile still goes to
            // createLinkSettings.
            return (preset == 14 && isMetafile ? createPlateSettings(cs) : createLinkSettings(cs));
        } else if (shape == 1 && preset == 9 && isMetafile) {
            return createWedgeSettings(cs);
        } else if (shape == 7) {
            return (preset == 2 ? createBlockSettings(cs) : createSphereSettings(cs));
        } else if (shape == 4) {
            // Shape 4 with a preset other than 7 or 9 returns nothing here and falls through to
            // the default camera.
            if (preset == 7) {
                return createRoofSettings(cs);
            }

            if (preset == 9) {
                return createVariantSettings(cs);
            }
        }

        // Reached for any shape type not listed above, and for the shape 1 and shape 4 cases that
        // fail their preset test.
        return createDefaultSettings();
    }

    /**
     * Returns the same settings on every call. Direction (0, -0.5, -0.5) has length about 0.707
     * and normalizes to about (0, -0.707, -0.707).
     */
    private static Camera createVariantSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        camera.setAmbient(new Vector3(0.6f));
        camera.setIntensity(8f);
        camera.setDirection(new Vector3(0f, -0.5f, -0.5f).normalized().copy());
        return camera;
    }

    /**
     * Uses the same color, ambient and intensity as createVariantSettings; only the direction
     * differs. (0, -0.5, -1) has length about 1.118 and normalizes to about (0, -0.447, -0.894).
     */
    private static Camera createRoofSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        camera.setAmbient(new Vector3(0.6f));
        camera.setIntensity(8f);
        camera.setDirection(new Vector3(0f, -0.5f, -1f).normalized().copy());
        return camera;
    }

    /**
     * The direction is set in three steps, each overriding the last: a base of (1, -1, -1), then
     * (0.7, -1, -1.2) when the lighting type is 0, then a rotation by the shape's angles. The
     * rotation step depends on hasNonZeroOffsets rather than a null check, so an all-zero rotation
     * array leaves the chosen direction as it is.
     */
    private static Camera createStackSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        camera.setAmbient(new Vector3(0.35f));
        camera.setIntensity(3f);
        camera.setDirection(new Vector3(1f, -1f, -1f).normalized().copy());
        if (cs.getLightingType() == 0) {
            camera.setDirection(new Vector3(0.7f, -1f, -1.2f).normalized().copy());
        }

        // hasNonZeroOffsets returns true only when the rotation array is non-null, so
        // createTransform never receives null here.
        if (hasNonZeroOffsets(cs)) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            // transformPoint is called on a copy of the matrix with a copy of the current
            // direction. The result is normalized again before it is stored, so the direction is
            // rescaled after the rotation.
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }

        return camera;
    }

    /**
     * Starts from Camera.create() rather than createDefaultSettings. The default only adds the
     * four values this method sets anyway, so the result is the same as starting from the default.
     * Any non-null rotation array is applied, even an all-zero one, and it must hold at least
     * three angles.
     */
    private static Camera createSphereSettings(ThreeDFormatData cs) {
        Camera camera = Camera.create();
        camera.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        camera.setAmbient(new Vector3(0.3f));
        camera.setIntensity(5f);
        camera.setDirection(new Vector3(1f, 0f, -0.5f).normalized().copy());
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Follows the same steps as createSphereSettings with brighter values: color 0.7, ambient 0.5,
     * intensity 8. The base direction (0, -1, -0.5) normalizes to about (0, -0.894, -0.447) before
     * any rotation.
     */
    private static Camera createBlockSettings(ThreeDFormatData cs) {
        Camera camera = Camera.create();
        camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        camera.setAmbient(new Vector3(0.5f));
        camera.setIntensity(8f);
        camera.setDirection(new Vector3(0f, -1f, -0.5f).normalized().copy());
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Only lighting type 1 changes anything; for every other value the default camera is returned
     * unchanged. The shape's rotation angles are not used here.
     */
    private static Camera createPlateSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        if (cs.getLightingType() == 1) {
            camera.setColor(new Vector3(0.5f, 0.5f, 0.5f));
            camera.setAmbient(new Vector3(0.25f));
            camera.setIntensity(8f);
            camera.setDirection(new Vector3(0f, -0.5f, -0.6f).normalized().copy());
        }
        return camera;
    }

    /**
     * Follows the same pattern as createPlateSettings. Lighting type 1 switches to color 0.8,
     * ambient 0.35, intensity 6 and a direction straight along negative z; other types keep the
     * default.
     */
    private static Camera createWedgeSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        if (cs.getLightingType() == 1) {
            camera.setColor(new Vector3(0.8f, 0.8f, 0.8f));
            camera.setAmbient(new Vector3(0.35f));
            camera.setIntensity(6f);
            // (0, 0, -1) is already unit length, so normalizing it leaves the same vector.
            camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        }
        return camera;
    }

    /**
     * A rotation array, when present, takes precedence over the lighting type: a fixed vector is
     * rotated and the lighting switch is skipped. Without rotation, lighting types 0 to 7 each
     * pick a direction, and any other value keeps the (0, 0, -1) set just before.
     */
    private static Camera createTriangleSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        camera.setAmbient(new Vector3(0.45f));
        camera.setIntensity(20f);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            // The vector rotated here is the constant (1, 0, -0.9), not the direction set above,
            // so the earlier setDirection has no effect on this branch.
            camera.setDirection(transfrom.copy().transformPoint(new Vector3(1f, 0f, -0.9f).copy()).normalized().copy());
        } else {
            // Reached only when the rotation array is null. An all-zero array still takes the
            // rotation branch above.
            switch (cs.getLightingType()) {
                case 0:
                    camera.setDirection(new Vector3(1f, 1f, -0.5f).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(1.5f, 0.3f, -1f).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(1f, -0.5f, -1f).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1f, -1f, -1f).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-1f, 0f, -1f).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(-1f, 1f, -1f).normalized().copy());
                    break;
                // Gives the same direction as case 3.
                case 7:
                    camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                    break;
            }
        }

        return camera;
    }

    /**
     * Unlike createTriangleSettings, the lighting switch runs first and the rotation is applied on
     * top of its result. Lighting types outside 0 to 7 keep (0, 0, -1) before the rotation.
     * Example: lighting type 2 gives (1, 0, -1), about (0.707, 0, -0.707), and with a null
     * rotation that is the final direction.
     */
    private static Camera createCapsuleSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        camera.setAmbient(new Vector3(0.2f));
        camera.setIntensity(16);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        switch (cs.getLightingType()) {
            case 0:
                camera.setDirection(new Vector3(0f, 1f, -0.6f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(1, 1, -1).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(1, 0, -1).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(1, -1, -1).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(0, -1, -1).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-1, -1, -1).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-1, 1, -1).normalized().copy());
                break;
            // Gives the same (-1, 1, -1) direction as case 6.
            case 7:
                camera.setDirection(new Vector3(-1, 1, -1).normalized().copy());
                break;
        }
        // The test is != null, so an all-zero array still passes through createTransform.
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Only lighting type 1 changes the base direction; every other type stays (0, 0, -1) before
     * any rotation.
     */
    private static Camera createColumnSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        camera.setAmbient(new Vector3(0.2f));
        camera.setIntensity(10);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        if (cs.getLightingType() == 1) {
            // Length is sqrt(0.1925), about 0.439, so this normalizes to about (-0.684, -0.456,
            // -0.570).
            camera.setDirection(new Vector3(-0.3f, -0.2f, -0.25f).normalized().copy());
        }
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Pairs a low color of 0.3 with a high ambient of 0.7. Every lighting case keeps z at -0.8, so
     * only the sideways part of the direction varies; rotation is applied afterwards when the
     * array is non-null.
     */
    private static Camera createPointerSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.3f, 0.3f, 0.3f));
        camera.setAmbient(new Vector3(0.7f));
        camera.setIntensity(12);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        switch (cs.getLightingType()) {
            case 0:
                camera.setDirection(new Vector3(1, 1, -0.8f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(0.8f, -0.8f, -0.8f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(1, -1, -0.8f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(0, -1, -0.8f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(-1, -1, -0.8f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-1, 0, -0.8f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-1, 1, -0.8f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(0, 1, -0.8f).normalized().copy());
                break;
        }
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Returns the default camera unchanged unless some rotation angle is non-zero. Only then are
     * all four values overwritten and (0.5, -1, -1) rotated. hasNonZeroOffsets also ensures the
     * rotation array is non-null before createTransform reads it.
     */
    private static Camera createLinkSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        if (hasNonZeroOffsets(cs)) {
            camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
            camera.setAmbient(new Vector3(0.5f));
            camera.setIntensity(8f);
            camera.setDirection(new Vector3(0.5f, -1f, -1f).normalized().copy());
            // Reads back the direction set on the line above and rotates it, so these two
            // setDirection calls must stay in this order.
            camera.setDirection(createTransform(cs.getRotation()).copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * The base direction (1, -1, -1) equals lighting case 3, so lighting types outside 0 to 7 end
     * up the same as type 3. As in createStackSettings, rotation depends on hasNonZeroOffsets, so
     * an array of zeros skips it.
     */
    private static Camera createRampSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        camera.setAmbient(new Vector3(0.5f));
        camera.setIntensity(8);
        camera.setDirection(new Vector3(1f, -1f, -1f).normalized().copy());
        switch (cs.getLightingType()) {
            case 0:
                camera.setDirection(new Vector3(1f, 1f, -1f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(1f, 0.7f, -1f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(-1f, -0.5f, -1f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(1f, -1f, -1f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-1f, -1f, -1f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-1f, 0f, -1f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(-1f, 1f, -1f).normalized().copy());
                break;
        }
        if (hasNonZeroOffsets(cs)) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Lighting types come in pairs: 2 and 3 share (-1, 0, -1.2), 4 and 5 share (0, 1, -1), and 6
     * and 7 share (1, 0, -1.2). Types 0 and 1 differ only in z. Any non-null rotation is applied
     * afterwards.
     */
    private static Camera createTowerSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.55f, 0.55f, 0.55f));
        camera.setAmbient(new Vector3(0.2f));
        camera.setIntensity(8);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        switch (cs.getLightingType()) {
            case 0:
                camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(0f, -1f, -1.2f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(-1f, 0f, -1.2f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(-1f, 0f, -1.2f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(0f, 1f, -1f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(0f, 1f, -1f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(1f, 0f, -1.2f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(1f, 0f, -1.2f).normalized().copy());
                break;
        }
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Uses the same color, ambient and intensity as createPanelSettings. The two differ only in
     * how the lighting type picks the direction; here type 1 is the single override.
     */
    private static Camera createFrameSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        camera.setAmbient(new Vector3(0.4f));
        camera.setIntensity(12);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        if (cs.getLightingType() == 1) {
            // Length is sqrt(1.4825), about 1.218, so this normalizes to about (0.287, 0.821,
            // -0.493) before any rotation.
            camera.setDirection(new Vector3(0.35f, 1f, -0.6f).normalized().copy());
        }
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Lighting types 0 to 7 step x and y through (0,1), (1,1), (1,0), (1,-1), (0,-1), (-1,-1),
     * (-1,0) and (-1,1) with z fixed at -1. Other values keep (0, 0, -1), and the rotation then
     * applies when the array is non-null.
     */
    private static Camera createPanelSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        camera.setAmbient(new Vector3(0.4f));
        camera.setIntensity(12);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        switch (cs.getLightingType()) {
            case 0:
                camera.setDirection(new Vector3(0f, 1f, -1f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(1f, 1f, -1f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(1f, 0f, -1f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(1f, -1f, -1f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-1f, -1f, -1f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-1f, 0f, -1f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(-1f, 1f, -1f).normalized().copy());
                break;
        }
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(camera.getDirection().copy()).normalized().copy());
        }
        return camera;
    }

    /**
     * Has the same structure as createTriangleSettings with a brighter color of 0.85. Only
     * lighting case 1 differs, using (1.5, 0, -1) in place of (1.5, 0.3, -1). A rotation array
     * replaces the lighting choice with the rotated constant (1, 0, -0.9).
     */
    private static Camera createArrowSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.85f, 0.85f, 0.85f));
        camera.setAmbient(new Vector3(0.45f));
        camera.setIntensity(20);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        if (cs.getRotation() != null) {
            Matrix4x4 transfrom = createTransform(cs.getRotation());
            camera.setDirection(transfrom.copy().transformPoint(new Vector3(1f, 0f, -0.9f).copy()).normalized().copy());
        } else {
            switch (cs.getLightingType()) {
                case 0:
                    camera.setDirection(new Vector3(1f, 1f, -0.5f).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(1.5f, 0f, -1f).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(1f, -0.5f, -1f).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1f, -1f, -1f).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-1f, 0f, -1f).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(-1f, 1f, -1f).normalized().copy());
                    break;
                case 7:
                    camera.setDirection(new Vector3(0f, -1f, -1f).normalized().copy());
                    break;
            }
        }
        return camera;
    }

    /**
     * Reached for shapes 13 to 16, but only 14 and 15 get a lighting-dependent direction; 13 and
     * 16 keep (0, 0, -1). The shape type is read again from cs rather than passed in, and no
     * rotation is applied.
     */
    private static Camera createLeafSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        camera.setAmbient(new Vector3(0.35f));
        camera.setIntensity(8);
        camera.setDirection(new Vector3(0f, 0f, -1f).normalized().copy());
        int lightingType = cs.getLightingType();
        int shape = cs.getShapeType();
        if (shape == 14) {
            switch (lightingType) {
                case 0:
                    camera.setDirection(new Vector3(1.5f, 0f, -1.0f).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1.5f, 0f, -1.0f).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                    break;
                case 7:
                    camera.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
            }
        }
        // Written as a separate if rather than else-if. Since shape cannot equal both 14 and 15,
        // at most one switch runs.
        if (shape == 15) {
            switch (lightingType) {
                case 0:
                    camera.setDirection(new Vector3(1.0f, 1.0f, 1).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(1.4f, 0f, -1).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(1f, -1f, -1).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(0f, -0.7f, -1.3f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1f, -1f, -1).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-1f, 0f, -1).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(-1f, 1f, -1).normalized().copy());
                    break;
                case 7:
                    camera.setDirection(new Vector3(0f, 1.5f, -1).normalized().copy());
                    break;
            }
        }

        return camera;
    }

    /**
     * Uses the same direction tables as createLeafSettings, with shape 18 matching 14 and shape 19
     * matching 15, but with color 0.35 and intensity 15. Shapes 17 and 20, and lighting types
     * outside 0 to 7, keep (0, 0, -1).
     */
    private static Camera createBranchSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        camera.setColor(new Vector3(0.35f, 0.35f, 0.35f));
        camera.setAmbient(new Vector3(0.35f));
        camera.setIntensity(15f);
        // Stored without normalizing; the vector is already unit length.
        camera.setDirection(new Vector3(0f, 0f, -1f));
        int lightingType = cs.getLightingType();
        int shape = cs.getShapeType();
        if (shape == 18) {
            switch (lightingType) {
                case 0:
                    camera.setDirection(new Vector3(1.5f, 0f, -1.0f).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1.5f, 0f, -1.0f).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                    break;
                case 7:
                    camera.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
            }
        }

        if (shape == 19) {
            switch (lightingType) {
                case 0:
                    camera.setDirection(new Vector3(1.0f, 1.0f, 1).normalized().copy());
                    break;
                case 1:
                    camera.setDirection(new Vector3(1.4f, 0f, -1).normalized().copy());
                    break;
                case 2:
                    camera.setDirection(new Vector3(1f, -1f, -1).normalized().copy());
                    break;
                case 3:
                    camera.setDirection(new Vector3(0f, -0.7f, -1.3f).normalized().copy());
                    break;
                case 4:
                    camera.setDirection(new Vector3(-1f, -1f, -1).normalized().copy());
                    break;
                case 5:
                    camera.setDirection(new Vector3(-1f, 0f, -1).normalized().copy());
                    break;
                case 6:
                    camera.setDirection(new Vector3(-1f, 1f, -1).normalized().copy());
                    break;
                case 7:
                    camera.setDirection(new Vector3(0f, 1.5f, -1).normalized().copy());
                    break;
            }
        }

        return camera;
    }

    /**
     * Splits shapes 10 to 12 further. Shape 10 uses the preset (3 selects
     * createSmallPlantSettings, any other value createRockSettings), and shapes 11 and 12 each
     * have one builder. The default camera built first is returned only for shapes outside 10 to
     * 12.
     */
    private static Camera createTreeSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        int shape = cs.getShapeType();
        if (shape == 10) {
            return (cs.getPresetType() == 3 ? createSmallPlantSettings(cs) : createRockSettings(cs));
        } else if (shape == 11) {
            return createBushSettings(cs);
        } else if (shape == 12) {
            return createFernSettings(cs);
        }

        return camera;
    }

    /**
     * Starts from the default, but any lighting type outside 0 to 7 hits the default branch and
     * resets the direction to (0, 0, -1) instead of keeping (1.5, -1, -2). No rotation is applied.
     */
    private static Camera createRockSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        int lightingType = cs.getLightingType();
        camera.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        camera.setAmbient(new Vector3(0.1f));
        camera.setIntensity(8f);
        switch (lightingType) {
            case 0:
                camera.setDirection(new Vector3(1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(0.8f, 0.7f, -0.7f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(-1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            default:
                camera.setDirection(new Vector3(0f, 0f, -1f));
                break;
        }
        return camera;
    }

    /**
     * This switch has no default branch. A lighting type outside 0 to 7 therefore keeps the
     * direction from createDefaultSettings, about (0.56, -0.37, -0.74), unlike createRockSettings
     * and createFernSettings.
     */
    private static Camera createBushSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        int lightingType = cs.getLightingType();
        camera.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        camera.setAmbient(new Vector3(0.1f));
        camera.setIntensity(8f);
        switch (lightingType) {
            case 0:
                camera.setDirection(new Vector3(1f, 1f, -1f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(1.3f, 0.4f, -1.0f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(-1f, -1f, -1.0f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-1.2f, -0.5f, -1.0f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                break;
        }
        return camera;
    }

    /**
     * Several entries match rock entries two positions earlier: fern case 2 uses rock case 0's
     * (1.5, 0, -1), fern case 4 uses rock case 2's (0, -1.5, -1), and fern case 6 uses rock case
     * 4's (-1.5, 0, -1). Unmatched types fall to (0, 0, -1).
     */
    private static Camera createFernSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        int lightingType = cs.getLightingType();
        camera.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        camera.setAmbient(new Vector3(0.1f));
        camera.setIntensity(8f);
        switch (lightingType) {
            case 0:
                camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                break;
            case 1:
                camera.setDirection(new Vector3(1f, -0.6f, -1.0f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-0.8f, 0.5f, -0.7f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(-1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalized().copy());
                break;
            default:
                camera.setDirection(new Vector3(0f, 0f, -1f));
                break;
        }
        return camera;
    }

    /**
     * Sets color 0.05 with ambient and intensity both 0. The direction table matches
     * createRockSettings except case 1, including the (0, 0, -1) default.
     */
    private static Camera createSmallPlantSettings(ThreeDFormatData cs) {
        Camera camera = createDefaultSettings();
        int lightingType = cs.getLightingType();
        camera.setColor(new Vector3(0.05f, 0.05f, 0.05f));
        camera.setAmbient(new Vector3(0f));
        camera.setIntensity(0f);
        switch (lightingType) {
            case 0:
                camera.setDirection(new Vector3(1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 1:
                // Length is sqrt(0.125), about 0.354, so this normalizes to about (0.566, 0.424,
                // -0.707).
                camera.setDirection(new Vector3(0.2f, 0.15f, -0.25f).normalized().copy());
                break;
            case 2:
                camera.setDirection(new Vector3(0f, -1.5f, -1.0f).normalized().copy());
                break;
            case 3:
                camera.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            case 4:
                camera.setDirection(new Vector3(-1.5f, 0f, -1.0f).normalized().copy());
                break;
            case 5:
                camera.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalized().copy());
                break;
            case 6:
                camera.setDirection(new Vector3(0f, 1.5f, -1.0f).normalized().copy());
                break;
            case 7:
                camera.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            default:
                camera.setDirection(new Vector3(0f, 0f, -1f));
                break;
        }
        return camera;
    }

    /**
     * Returns true as soon as one rotation angle differs from zero, and false for a null or empty
     * rotation array. A NaN angle counts as non-zero because NaN != 0 is true, while -0.0f
     * compares equal to 0 and counts as zero. A null argument throws ArgumentNullException instead
     * of returning false.
     */
    private static boolean hasNonZeroOffsets(ThreeDFormatData shape3DBaseSettings) {
        if (shape3DBaseSettings == null) {
            throw new ArgumentNullException("shape3DBaseSettings");
        }
        if (shape3DBaseSettings.getRotation() != null) {
            for (int i = 0; i < shape3DBaseSettings.getRotation().length; i++) {
                float rotation = shape3DBaseSettings.getRotation()[i];
                if (rotation != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // Builds the rotation from angles in degrees around X, Y and Z (Z inverted)
    private static Matrix4x4 createTransform(float[] rotationAngle) {
        // Needs at least three angles. A shorter array throws ArrayIndexOutOfBoundsException, a
        // null one throws NullPointerException, and entries past index 2 are ignored.
        Matrix4x4 matrix = Matrix4x4.rotationX(GeometryHelper.toRadians(rotationAngle[0])).copy();
        Matrix4x4 matrix2 = Matrix4x4.rotationY(GeometryHelper.toRadians(rotationAngle[1])).copy();
        Matrix4x4 matrix3 = Matrix4x4.rotationZ(-GeometryHelper.toRadians(rotationAngle[2])).copy();
        // The Y matrix is passed before the X matrix, and that product before Z. Matrix products
        // do not commute, so swapping arguments here changes the combined rotation applied to
        // every rotated light direction.
        matrix = Matrix4x4.multiply(matrix2, matrix);
        return Matrix4x4.multiply(matrix, matrix3);
    }
}
