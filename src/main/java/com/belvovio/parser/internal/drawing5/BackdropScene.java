package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.Vector3;

/**
 * Represents scene properties that are applied to a backdrop in the rendered scene.
 */
class BackdropScene extends DomObject<ParentContainer> implements IBackdrop3DScene, Versioned
{
    /**
     * Normal vector for the backdrop plane.
     */
    private Vector3 normalVector = new Vector3(0.0f, 0.0f, 0.0f);

    /**
     * Anchor point of the backdrop plane.
     */
    private Vector3 anchorPoint = new Vector3(0.0f, 0.0f, 0.0f);

    /**
     * Up vector of the backdrop plane.
     */
    private Vector3 upVector = new Vector3(0.0f, 0.0f, 0.0f);
    /**
     * This caches the first ancestor found by getParent_IPresentationComponent.
     */
    private IPresentationComponent parentComponent;
    private long version;

    /**
     * Initializes a new instance of the {@link BackdropScene} class.
     *
     * @param parent The parent container object.
     */
    BackdropScene(ParentContainer parent)
    {
        super(parent);
    }

    /**
     * Gets or sets the normal vector of the backdrop plane; the value is normalized when set.
     *
     * @return A {@code float array}, which contains x, y, and z coordinates.
     */
    @Override
    public final float[] getNormalVector()
    {
        // Each getter returns a new array. Changing it does not change the scene; the setter must
        // be called.
        return new float[] { normalVector.x, normalVector.y, normalVector.z };
    }
    
    @Override
    public final void setNormalVector(float[] value)
    {
        // Only the first three elements are read. A shorter array throws
        // ArrayIndexOutOfBoundsException, and extra elements are ignored. The initial zero vectors
        // are never normalized.
        normalVector = new Vector3(value[0],value[1],value[2]);
        normalVector.normalize();
        incrementVersion();
    }

    /**
     * Gets or sets the anchor point of the backdrop plane.
     *
     * @return A {@code float array}, which contains x, y, and z coordinates.
     */
    @Override
    public final float[] getAnchorPoint()
    {
        return new float[] { anchorPoint.x, anchorPoint.y, anchorPoint.z };
    }
    
    @Override
    public final void setAnchorPoint(float[] value)
    {
        // Unlike the normal and up vectors, the anchor point is stored unnormalized.
        anchorPoint = new Vector3(value[0],value[1],value[2]);
        incrementVersion();
    }

    /**
     * Gets or sets the up vector of the backdrop plane; the value is normalized when set.
     *
     * @return A {@code float array}, which contains x, y, and z coordinates.
     */
    @Override
    public final float[] getUpVector()
    {
        return new float[] { upVector.x, upVector.y, upVector.z };
    }
    
    @Override
    public final void setUpVector(float[] value)
    {
    	upVector = new Vector3(value[0],value[1],value[2]);
        upVector.normalize();
        incrementVersion();
    }

    /**
     * Values are copied without renormalizing, and the version goes up by one even when nothing
     * differs.
     */
    final void copyFrom(IBackdrop3DScene from)
    {
        anchorPoint = new Vector3(from.getAnchorPoint()[0], from.getAnchorPoint()[1], from.getAnchorPoint()[2]);
        normalVector = new Vector3(from.getNormalVector()[0], from.getNormalVector()[1], from.getNormalVector()[2]);
        upVector = new Vector3(from.getUpVector()[0], from.getUpVector()[1], from.getUpVector()[2]);
        incrementVersion();
    }

    /**
     * Gets the version, incremented on every change.
     *
     * @return The current version.
     */
    @Override
    public final long getVersion()
    {
        return version;
    }

    /**
     * Increments the version after a change.
     */
    private void incrementVersion()
    {
        // The version increases on every set, even when the value is unchanged. Comparing versions
        // shows that a set happened, not that the value differs.
        version += 1;
    }

    /**
     * Gets the parent presentation component, looked up once among the ancestors.
     *
     * @return The parent object.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent()
    {
        // If no ancestor is found, the field stays null and the search runs again on the next
        // call.
        if (parentComponent == null)
        {
        	IPresentationComponent[] out0 = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, out0);
            parentComponent = out0[0];
        }

        return parentComponent;
    }
}
