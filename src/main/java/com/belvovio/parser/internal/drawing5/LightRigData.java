/*
 * Holds the effective light rig values: direction, light type and a three-value rotation, which
 * default to 1, 25 and zeros. Effective data is built by copying another instance and then
 * overriding it with the values an element sets, where -1 marks an unset direction or type.
 * Equality compares all three values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

final class LightRigData extends FormatDataBase<LightRig, LightRigData> implements ILightRigEffectiveData {
    int direction = 1;

    int lightType = 25;

    float[] rotation = new float[] {0, 0, 0};

    final void reset() {
        direction = 1;
        lightType = 25;

        // A null rotation stays null after reset; only an existing array is replaced by fresh
        // zeros.
        if (rotation != null) {
            rotation = new float[] {0, 0, 0};
        }
    }

    /**
     
     Specifies the direction of the light.
     
     */
    @Override
    public final int getDirection() {
        return direction;
    }

    /**
     
     Specifies which lighting scheme is used when rendering the 3-D scene.
     
     */
    @Override
    public final int getLightType() {
        return this.lightType;
    }

    /**
     
     Returns a copy of the rotation values, or null if none are set.
     
     */
    @Override
    public final float[] getRotation() {
        // Callers get a deep clone, so changing the returned array leaves this object's rotation
        // untouched.
        return rotation != null ? ObjectCasts.cast(ArrayHelper2.fromArray(this.rotation).deepClone(), float[].class) :
                null;
    }

    final void copyFrom(Copyable original) {
        LightRigData srcProps = (LightRigData) original;

        direction = srcProps.direction;
        lightType = srcProps.lightType;
        // The rotation array is shared with the source, not copied.
        rotation = srcProps.rotation;
    }

    @Override
    void applyLocalData(Copyable effective, LightRig element) {
        // Copying the effective values first lets setFromRig override only what the element sets.
        copyFrom(effective);
        setFromRig(element);
    }

    final void setFromRig(LightRig mLightRig) {
        if ((mLightRig.getDirection() != -1) || (mLightRig.getLightType() != -1) ||
                (mLightRig.v6() != null)) {
            if (mLightRig.getDirection() != -1) {
                this.direction = mLightRig.getDirection();
            }

            if (mLightRig.getLightType() != -1) {
                this.lightType = mLightRig.getLightType();
            }

            // Once any check passes, the rotation is replaced by the element's, even when only the
            // direction or type was set.
            this.rotation = mLightRig.getRotation();
        }
    }

    @Override
    boolean isEffectiveEqual(LightRigData data) {
        // Null never matches; otherwise the direction, the type and the rotation values must all
        // agree.
        if (data == null) {
            return false;
        }

        if ((this.direction == data.direction) && (this.lightType == data.lightType) &&
                MiscUtils.sameFloats(this.rotation, data.rotation)) {
            return true;
        }

        return false;
    }
}
