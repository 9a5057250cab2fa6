/*
 * ValueRegistry that never holds values: contains is always false, fillFrom does nothing and
 * setArray throws InvalidOperationException. Only the noValue marker given to the constructor is
 * kept, and getNoValue returns it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class NoValueArray
<
	TObj,
	TEqualityComparer extends IGenericEqualityComparer<TObj>,
	TNoValue
>
implements ValueRegistry<TObj, TNoValue>
{
	private final TNoValue noValue;
	
	public NoValueArray(TNoValue noValue)
	{
		this.noValue = noValue;
	}
	
	@Override
	public final void setArray(TObj[] value)
	{
		throw new InvalidOperationException();
	}
	
	@Override
	public final boolean contains(TObj value)
	{
		return false;
	}
	
	@Override
	public final void fillFrom(TObj value, IndexMap<TObj> indexMap)
	{}
	
	@Override
	public final TNoValue getNoValue()
	{
		return noValue;
	}
}
