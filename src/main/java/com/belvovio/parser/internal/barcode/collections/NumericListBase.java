/*
 * Abstract base for numeric lists built on ObjectList: subclasses supply the aggregates (mean,
 * sum, rangeSum, min, max, floorValue), while slicing, counting by value and copying are
 * implemented here for every subclass.
 */
package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.Collection2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.ObjectList;

abstract class NumericListBase<T> extends ObjectList<T> {
	protected NumericListBase()
	{
		super();
	}
	
	protected NumericListBase(Collection2<T> initItems)
	{
		super(initItems);
	}
	
	public abstract float mean();
	public abstract T sum();
	public abstract T rangeSum(int i, int j);
	public abstract T min();
	public abstract T max();
	public abstract T floorValue(T minValue);
	
	public ObjectList<T> sublist(int i, int j)
	{
		if(i < 0 || j < 0)
		{
			return null;
		}
		
		if(i <= this.size()-1 &&  j <= this.size()-1)
		{
		}
		else
		{
			return null;
		}
		
		if(j < i)
		{
			int tmp = i;
			i = j;
			j = tmp;
		}
	
		ObjectList<T> res = new ObjectList<T>();
				
		for(int sx = i; sx <= j; sx++)
		{
			res.addItem(this.getItem(sx));
		}
	
		return res;
	}
	
	public int countOf(T num)
	{
		int res = 0;
		for(T i: this)
		{
			// Each stored element's equals is called with num, so occurrences are counted by value
			// rather than identity.
			if(i.equals(num))
			{
				res++;
			}
		}
		return res;
	}
	
	public ObjectList<T> copy()
	{
		// Shallow copy into a plain ObjectList: the same element references, and the result is not
		// an instance of the subclass.
		ObjectList<T> res = new ObjectList<T>();
		for(T i: this)
		{
			res.addItem(i);
		}
		return res;
	}
}
