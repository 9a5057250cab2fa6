/*
 * Gives value equality and hashing for 3-D formats. It checks contour width, extrusion height,
 * depth, top and bottom bevels, contour and extrusion colors, camera, light rig and material, and
 * hands each nested part to its own shared comparer. DEFAULT is the shared instance.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

class ThreeDFormatComparer extends ComparerBase<IThreeDFormat, ThreeDFormatComparer> {
    public static final ThreeDFormatComparer DEFAULT = new ThreeDFormatComparer();

    @Override
    protected boolean areEqual(IThreeDFormat a, IThreeDFormat b) {
        // The floats go through MiscUtils.sameFloat, while material is compared with ==.
        return MiscUtils.sameFloat(a.getContourWidth(), b.getContourWidth()) && MiscUtils.sameFloat(a.getExtrusionHeight(), b.getExtrusionHeight()) && MiscUtils.sameFloat(a.getDepth(), b.getDepth()) && BevelComparer.Default.equals(a.getBevelTop(), b.getBevelTop()) && BevelComparer.Default.equals(a.getBevelBottom(), b.getBevelBottom()) && ColorFormatComparer.DEFAULT.equals(a.getContourColor(), b.getContourColor()) && ColorFormatComparer.DEFAULT.equals(a.getExtrusionColor(), b.getExtrusionColor()) && CameraComparer.DEFAULT.equals(a.getCamera(), b.getCamera()) && LightRigComparer.DEFAULT.equals(a.getLightRig(), b.getLightRig()) && a.getMaterial() == b.getMaterial();
    }

    @Override
    protected int getHashCode(IThreeDFormat t) {
        // The hash starts from a fixed seed and folds in each part by multiplying by 486187739 and
        // adding, with int overflow wrapping around. Material is left out of the hash.
        return ((((((((-324743029 + DoubleHelper.getHash(t.getContourWidth())) * 486187739 + DoubleHelper.getHash(t.getExtrusionHeight())) * 486187739 + DoubleHelper.getHash(t.getDepth())) * 486187739 + BevelComparer.Default.computeHash(t.getBevelTop())) * 486187739 + BevelComparer.Default.computeHash(t.getBevelBottom())) * 486187739 + ColorFormatComparer.DEFAULT.computeHash(t.getContourColor())) * 486187739 + ColorFormatComparer.DEFAULT.computeHash(t.getExtrusionColor())) * 486187739 + CameraComparer.DEFAULT.computeHash(t.getCamera())) * 486187739 + LightRigComparer.DEFAULT.computeHash(t.getLightRig());
    }
}
