/*
 * Holds one text unit as either a single char or a char pair, marked by hasSecond, with value
 * equality and copying. toCodePoint and toString combine the pair through CharHelper when
 * hasSecond is set and use first alone otherwise. copy, clone, Clone and CloneTo all go through
 * copyTo, which copies the three public fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class CodeUnit extends ObservableBase
{
	public static final CodeUnit Zero = new CodeUnit((char)0);
	
	public boolean hasSecond;
	public char first;
	public char second;
	
	public CodeUnit()
	{
		this.hasSecond = false;
	}
	
	public CodeUnit(char first, char second)
	{
		this.hasSecond = true;
		this.first = first;
		this.second = second;
	}
	
	public CodeUnit(char first)
	{
		this.hasSecond = false;
		this.first = first;
		this.second = (char)0;
	}
	
	public final int toCodePoint()
	{
		// With no second char the result is the char value itself, so 'A' gives 65.
		return this.hasSecond
		? CharHelper.convertToUtf32(this.first, this.second)
		: (int)this.first;
	}
	
	@Override
	public String toString()
	{
		return this.hasSecond
		? CharHelper.convertFromUtf32(CharHelper.convertToUtf32( this.first, this.second))
		: StringHelper.repeat(this.first, 1);
	}
	
	public void copyTo(CodeUnit target)
	{
		target.hasSecond = this.hasSecond;
		target.first = this.first;
		target.second = this.second;
	}
	
	public CodeUnit copy()
	{
		CodeUnit copy = new CodeUnit();
		this.copyTo(copy);
		return copy;
	}
	
	@Override
	@SuppressWarnings("CloneDoesntCallSuperClone")
	public Object clone()
	{
		return this.copy();
	}
	
	/**
	 * second is compared even when hasSecond is false, so two single units that differ only in
	 * second are unequal. hashCode uses the same three fields, which keeps it consistent with
	 * equals.
	 */
	private boolean isSame(CodeUnit other)
	{
		return other.hasSecond == this.hasSecond
		&& other.first == this.first
		&& other.second == this.second;
	}
	
	@Override
	public int hashCode()
	{
		return HashUtils.combine(this.hasSecond, this.first, this.second);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null,obj))
		return false;
		
		if (ObjectUtils.isSameReference(this,obj))
		return true;
		
		if (!(obj instanceof CodeUnit))
		return false;
		
		return this.isSame((CodeUnit)obj);
	}
	
	@Override
	public Object Clone()
	{
		return this.copy();
	}
	
	@Override
	public void CloneTo(Object target)
	{
		// Throws ClassCastException when target isn't a CodeUnit.
		this.copyTo((CodeUnit)target);
	}
}
