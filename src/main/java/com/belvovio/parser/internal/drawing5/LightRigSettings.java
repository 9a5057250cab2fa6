package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Stores light rig definition - parameters of virtual light set that is used when rendering shape apperance in 3D
 */
class LightRigSettings implements ILightRig, Versioned
{
    private ParentContainer parent;
    private IPresentationComponent parentComponent;

	private float[] rotation;
	private int direction;
	private int lightType;
	private boolean changed;
    private long version;

	LightRigSettings(ParentContainer parent)
	{
		this.parent = parent;
		
		this.rotation = null;
		// -1 marks direction and light type as not set.
		this.direction = -1;
		this.lightType = -1;
		this.changed = false;
	}

	LightRigSettings()
	{
		this.rotation = null;
		this.direction = -1;
		this.lightType = -1;
		this.changed = false;
	}

	/**
	 * Gets lighting direction of light rig settings
	 */
	public final int getDirection()
	{
		return this.direction;
	}

	/**
	 * Sets lighting direction of light rig settings
	 */
	public final void setDirection(int value)
	{
		this.direction = value;
        
        // Every setter clears the changed flag and bumps the version, so observers comparing
        // versions can see the update.
        changed = false;
        incrementVersion();
	}

	/**
	 * Gets light rig preset used to specify set of virtual lights used for shape rendering.
	 */
	public final int getLightType()
	{
		return this.lightType;
	}

	/**
	 * Sets light rig preset used to specify set of virtual lights used for shape rendering.
	 */
	public final void setLightType(int value)
	{
		this.lightType = value;
        
        changed = false;
        incrementVersion();
	}

	/**
	 * Sets light rig rotation in spherical coordinate system
	 */
	public final void setRotation(float latitude, float longitude, float revolution)
	{
		// if any element is NaN then array is removed
        // (reset rotation to not defined)
		if (!FloatHelper.isNaN(latitude + longitude + revolution))
		{
			if (this.rotation == null)
			{
				this.rotation = new float[3];
			}

			this.rotation[0] = latitude;
			this.rotation[1] = longitude;
			this.rotation[2] = revolution;
		}
		else
		{
			this.rotation = null;
		}
        incrementVersion();
	}

	/**
	 * Gets lighting rotation of light rig settings
	 */
	public final float[] getRotation()
	{
		// A clone is returned so callers cannot change the stored angles; getRotationValues
		// returns the live array for internal comparisons.
		return this.rotation != null ? (float[]) this.rotation.clone() : null;
	}

	/**
	 * Gets lighting rotation of light rig settings
	 */
	final float[] getRotationValues()
	{
		return this.rotation;
	}

    final void copyFrom(ILightRig rig)
    {
        // The rotation array comes from the source's getter, so it is shared only if that getter
        // does not copy. These overloads do not reset the changed flag.
        this.rotation = rig.getRotation();
        this.direction = rig.getDirection();
        this.lightType = rig.getLightType();
        incrementVersion();
    }

    final void copyFrom(ILightRigEffectiveData rig)
    {
        this.rotation = rig.getRotation();
        this.direction = rig.getDirection();
        this.lightType = rig.getLightType();
        incrementVersion();
    }

	final boolean isChanged()
	{
		return changed;
	}

	final void setChanged(boolean value)
	{
		changed = value;
	}

    public final long getVersion()
    {
        return version;
    }

    private void incrementVersion()
    {
        version++;
    }

    public final ParentContainer getParent_Immediate()
    {
        return this.parent;
    }

    public final IPresentationComponent getParent_IPresentationComponent()
    {
        if(this.parentComponent == null)
        {
            // The ancestor lookup result is cached; a null result is looked up again on the next
            // call.
            IPresentationComponent[] parentOut = new IPresentationComponent[]{this.parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, parentOut);
            this.parentComponent = parentOut[0];
        }
        return this.parentComponent;
    }

    @Override
    public boolean equals(Object o)
    {
        ILightRig rig = ObjectCasts.castTo(o, ILightRig.class);
        if (rig == null)
        {
            return super.equals(o);
        }

        float[] rotationValues;
        // Any ILightRig that is not a LightRig is cast to LightRigSettings, so another
        // implementation would throw ClassCastException.
        if (rig instanceof LightRig)
        {
            rotationValues = ((LightRig)rig).v6();
        }
        else
        {
            rotationValues = ((LightRigSettings)rig).getRotationValues();
        }

        if ((this.rotation == null && rotationValues != null) || (this.rotation != null && rotationValues == null))
        {
            return false;
        }

        if (this.rotation != null && rotationValues != null)
        {
            if (this.rotation.length != rotationValues.length)
                return false;
            for (int i = 0; i < this.rotation.length; ++i)
                if (this.rotation[i] != rotationValues[i])
                    return false;
        }

        return this.direction == rig.getDirection() && this.lightType == rig.getLightType();
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current {@link Object}.
     */
    @Override
    public int hashCode()
    {
        // A constant hash keeps equal objects consistent with equals, at the cost of every
        // instance sharing one hash bucket.
        return 23456;
    }
}
