/*
 * Holds the resolved camera settings (type, field of view, zoom and rotation) for a format, built
 * by copying inherited values and then overlaying a local Camera. NaN and -1 mark unset values,
 * both at construction and in the camera being applied, so a local field that is unset leaves the
 * inherited one in place. isEffectiveEqual compares the four resolved values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

final class EffectiveCamera extends FormatDataBase<Camera, EffectiveCamera> implements ICameraEffectiveData {
    private int cameraType;
    private float fieldOfViewAngle;
    private float zoom;
    private float[] rotation;

    /**
     * Starts fully unset: type -1, NaN angle and zoom, and a three-element zero rotation.
     */
    EffectiveCamera() {
        this.fieldOfViewAngle = Float.NaN;
        this.zoom = Float.NaN;
        this.cameraType = -1;
        rotation = new float[]
                {
                    0f, 0f, 0f
                };
    }

    /**
     * Restores the constructor defaults, giving a new zeroed rotation array.
     */
    final void reset() {
        this.fieldOfViewAngle = Float.NaN;
        this.zoom = Float.NaN;
        this.cameraType = -1;

        if (rotation != null) {
            rotation = new float[] {0, 0, 0};
        }
    }

    @Override
    public final int getCameraType() {
        return this.cameraType;
    }

    @Override
    public final float getFieldOfViewAngle() {
        return this.fieldOfViewAngle;
    }

    @Override
    public final float getZoom() {
        return this.zoom;
    }

    @Override
    public final float[] getRotation() {
        // Returns a deep copy, so callers cannot change the stored array; a null rotation is
        // returned as null.
        if(rotation != null){
            return ObjectCasts.cast(ArrayHelper2.wrap( rotation ).deepClone(), float[].class);
        }

        return  null;
    }

    /**
     * The rotation array is shared with the source, not copied; reset() replaces it rather than
     * zeroing it, so the source is left unchanged.
     */
    final void copyFrom(Copyable source) {
        // The cast throws ClassCastException for any source that is not an EffectiveCamera.
        EffectiveCamera other = (EffectiveCamera) source;
        this.cameraType = other.cameraType;
        this.fieldOfViewAngle = other.fieldOfViewAngle;
        this.zoom = other.zoom;
        this.rotation = other.rotation;
    }

    @Override
    void applyLocalData(Copyable source, Camera camera) {
        // Inherited values go in first, so the camera's set fields can then override them.
        this.copyFrom(source);
        this.setFromCamera(camera);
    }

    final void setFromCamera(Camera camera) {
        // A camera type of -1 means the camera carries nothing, so every field, rotation included,
        // stays as inherited.
        if (camera.getCameraType() != -1) {
            this.cameraType = camera.getCameraType();
            // A NaN angle on the camera keeps the inherited one; zoom below follows the same rule.
            if (!ObjectUtils.referenceOrEquals(Float.valueOf(camera.getFieldOfViewAngle()), Float.valueOf(Float.NaN))) {
                this.fieldOfViewAngle = camera.getFieldOfViewAngle();
            }

            if (!ObjectUtils.referenceOrEquals(Float.valueOf(camera.getZoom()), Float.valueOf(Float.NaN))) {
                this.zoom = camera.getZoom();
            }

            // Rotation has no unset check and is always replaced once the type is set, so a null
            // from the camera clears it.
            this.rotation = camera.getRotation();
        }
    }

    @Override
    boolean isEffectiveEqual(EffectiveCamera other) {
        if (other == null)
        {
            return false;
        }
        else
        {
            return MiscUtils.sameFloats(rotation, other.rotation) &&
                    this.cameraType == other.cameraType &&
                    MiscUtils.sameFloat(this.fieldOfViewAngle, other.fieldOfViewAngle) &&
                    MiscUtils.sameFloat(this.zoom, other.zoom);
        }
    }
}
