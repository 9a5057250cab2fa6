/*
 * Holds three Matrix4x4 values and an int level. Every getter and setter passes its matrix through
 * copy(), and deepClone produces a clone whose matrices are copied as well.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.core.shared.runtime.ms.System.ErrorLogger;

public class Pose   implements ErrorLogger, Cloneable

{

    private Matrix4x4 first = new Matrix4x4();

    public final Matrix4x4 getFirst() {
        return first.copy();
    }

    public final void setFirst(Matrix4x4 value) {
        first = value.copy();
    }
    
    private Matrix4x4 second = new Matrix4x4();
    
    public final Matrix4x4 getSecond() {
        return second.copy();
    }

    public final void setSecond(Matrix4x4 value) {
        second = value.copy();
    }

    private Matrix4x4 third = new Matrix4x4();
    
    public final Matrix4x4 getThird() {
        return third.copy();
    }

    public final void setThird(Matrix4x4 value) {
        third = value.copy();
    }
    
    
    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }
    
    @Override
    public final Object deepClone() {
        // deepClone is final but hands off to the protected cloneState, so a subclass changes
        // cloning by overriding cloneState.
        return cloneState();
    }
    
    protected Object cloneState()
	{
		try
		{
			// super.clone() copies every field shallowly, including level. The three matrix fields
			// are then replaced with copy() results so the clone does not keep the source's
			// references. Pose implements Cloneable, so the catch only wraps the checked
			// exception.
			Pose clone = (Pose)super.clone();
			if ( second != null)
			{
				clone.second = second.copy();
			}
			if ( first != null)
			{
				clone.first = first.copy();
			}
			if ( third != null)
			{
				clone.third = third.copy();
			}

			return clone;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
