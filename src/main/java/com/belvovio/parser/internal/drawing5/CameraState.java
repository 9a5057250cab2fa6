package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

/**
 * Camera rendering state.
 */
class CameraState implements ICamera, Versioned {

    //region Members
    private float fieldOfView;
    private float zoom;
    private int cameraType;
    private float[] rotation = null;

    private final CameraEvents owner;

    // Parent for this camera
    private final ParentContainer parent;

    private IPresentationComponent component;

    private long version;
    //endregion Members

    //region Constructor
    /**
     * Initializes a new instance of the class.
     *
     * @param parent The parent format.
     * @param owner The owner of camera.
     */
    CameraState(ParentContainer parent, CameraEvents owner) {
        this.parent = parent;
        // NaN and -1 mark values that have not been set.
        this.fieldOfView = Float.NaN;
        this.zoom = Float.NaN;
        this.cameraType = -1;
        this.rotation = null;

        this.owner = owner;
    }

//endregion Constructor
    //region Camera properties

    /**
     * Gets the type of camera.
     */
    @Override
    public final int getCameraType() {
        return this.cameraType;
    }

    @Override
    public final void setCameraType(int value) {
        this.cameraType = value;

        // Any type assignment locks the owner, including ones made through copyFrom and
        // copyFromEffective.
        this.getOwner().setLocked(true);

        this.markChanged();
    }

    /**
     * Gets the field of view angle. It makes sence only for the cameras of
     * perspective... types.
     */
    @Override
    public final float getFieldOfViewAngle() {
        return this.fieldOfView;
    }

    @Override
    public final void setFieldOfViewAngle(float value) {
        this.fieldOfView = value;
        this.markChanged();
    }

    /**
     * Gets zoom of a camera.
     */
    @Override
    public final float getZoom() {
        return this.zoom;
    }

    @Override
    public final void setZoom(float value) {
        this.zoom = value;
        this.markChanged();
    }

    /**
     * Sets rotation of a camera.
     */
    @Override
    public final void setRotation(float latitude, float longitude, float revolution) {
        // The sum is NaN when any component is NaN, and then the rotation is cleared to null
        // instead of stored.
        if (!FloatHelper.isNaN(latitude + longitude + revolution)) {
            if (this.rotation == null) {
                // The existing array is reused, so holders of getRotationData see later updates.
                this.rotation = new float[3];
            }

            this.rotation[0] = latitude;
            this.rotation[1] = longitude;
            this.rotation[2] = revolution;
        } else {
            this.rotation = null;
        }

        this.markChanged();
    }

    /**
     * Gets a copy of the rotation of a camera.
     */
    @Override
    public final float[] getRotation() {
        // A clone is returned so callers cannot change the stored rotation.
        return (this.rotation != null) ? this.rotation.clone() : null;
    }

//endregion Camera properties
    //region Internal methods
    final CameraEvents getOwner() {
        return this.owner;
    }

    /**
     * Gets rotation array direct access.
     *
     * @return The rotation.
     */
    final float[] getRotationData() {
        return this.rotation;
    }

    final void copyFrom(ICamera cameraData) {
        // Stores the array the source returns; from a CameraState source that is already a clone.
        this.rotation = cameraData.getRotation();
        this.setCameraType(cameraData.getCameraType());
        this.fieldOfView = cameraData.getFieldOfViewAngle();
        this.zoom = cameraData.getZoom();

        // Together with setCameraType this raises the version by two per copy.
        this.markChanged();
    }

    final void copyFromEffective(ICameraEffectiveData cameraData) {
        this.rotation = cameraData.getRotation();
        this.setCameraType(cameraData.getCameraType());
        this.fieldOfView = cameraData.getFieldOfViewAngle();
        this.zoom = cameraData.getZoom();

        this.markChanged();
    }

//endregion Internal methods
    //region Versioned

    /**
     * Gets the version.
     */
    @Override
    public final long getVersion() {
        return this.version;
    }

//endregion Versioned
    //region Mark changed
    /**
     * Marks this format as changed.
     */
    private void markChanged() {
        this.version++;
    }

    //endregion Mark changed
    //region ParentNode

    /**
     * Gets the parent format.
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parent;
    }

    /**
     * Gets the presentation component.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        if (this.component == null) {
            IPresentationComponent[] p = new IPresentationComponent[]{this.component};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, p);
            this.component = p[0];
        }
        return this.component;
    }

//endregion ParentNode
    //region Object overrides
    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current object;
     * otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        ICamera camc = ObjectCasts.castTo(obj, ICamera.class);
        if (camc == null) {
            return super.equals(obj);
        }

        float[] rotc;
        // Raw arrays are read to avoid cloning. An ICamera that is neither a Camera nor a
        // CameraState makes this cast throw.
        if (ObjectCasts.isInstanceOf(camc, Camera.class)) {
            rotc = ((Camera) camc).getRotationValues(); // We don't want a copy
        } else {
            rotc = ((CameraState) camc).getRotationData(); // We don't want a copy
        }

        // Comparing rotations
        if (this.rotation == null && rotc != null || this.rotation != null && rotc == null) {
            return false;
        } else if (this.rotation != null && rotc != null) {
            if (this.rotation.length != rotc.length) {
                return false;
            }

            for (int i = 0; i < this.rotation.length; i++) {
                // Exact float comparison is used. An unset (NaN) field of view or zoom is
                // treated as equal to another unset one below.
                if (this.rotation[i] != rotc[i]) {
                    return false;
                }
            }
        }

        return (this.fieldOfView == camc.getFieldOfViewAngle()
                || FloatHelper.isNaN(this.fieldOfView) && FloatHelper.isNaN(camc.getFieldOfViewAngle()))
                && (this.zoom == camc.getZoom() || FloatHelper.isNaN(this.zoom) && FloatHelper.isNaN(camc.getZoom()))
                && this.cameraType == camc.getCameraType();
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, since equal cameras always share it.
        return 23456;
    }

//endregion Object overrides
}
