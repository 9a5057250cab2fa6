/*
 * Gives record classes a target container that is stored at construction and can be replaced
 * through setTarget, as TargetAware requires.
 */
package com.belvovio.parser.internal.records2;

public abstract class ContainerBase extends AtomRecord implements TargetAware {
    private ObjectContainer target;

    /** 
     Target container 
     
    */
    public final ObjectContainer getTarget()
	{
		return target;
	}

    /** 
     Target container 
     
    */
    @Override
    public final void setTarget(ObjectContainer value)
	{
		target = value;
	}

    protected ContainerBase(ObjectContainer target)
    {
        // The constructor goes through the final setter, so subclasses cannot change how the
        // target is stored.
        this.setTarget(target);
    }
}
