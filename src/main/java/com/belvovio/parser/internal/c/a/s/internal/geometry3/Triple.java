/*
 * Holds three doubles with value equality. copy, clone and Clone all create a new Triple and fill
 * it through copyTo, while CloneTo fills an existing one. equals compares each field with ==, and
 * hashCode combines the same three fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

public class Triple extends ObservableBase
{
	private double first;
	private double second;
	private double third;

	public Triple()
	{
		this.first = 0.0;
		this.second = 0.0;
		this.third = 0.0;
	}

	public Triple(double first, double second, double third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	/**
	 * Writes straight into the target's fields, so target must not be null.
	 */
	public void copyTo(Triple target)
	{
		target.first = this.first;
	    target.second = this.second;
	    target.third = this.third;
	}

	public Triple copy()
	{
		Triple clone = new Triple();
	    this.copyTo(clone);
	    return clone;
	}
	
	private boolean valueEquals(Triple other)
	{
		// Exact == comparison means a NaN field never equals anything, though equals still returns
		// true for the same instance.
		return 
			other.first == this.first &&
			other.second == this.second &&
			other.third == this.third;
	}
	
	@Override
	public Object clone()
	{
		return copy(); 
	}
	
	@Override
	public int hashCode()
	{
		return HashUtils.combine(first, second, third);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof Triple)) 
			return false; 
		return valueEquals((Triple) obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object newObject)
	{
		// A non-Triple argument fails the cast with ClassCastException.
		copyTo((Triple)newObject);		
	}
}
