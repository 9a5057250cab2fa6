/*
 * Holds per-level list settings around a ListLevel: a start number that defaults to 1, an override
 * flag and an inherit flag. When inherit is set, equivalence and hashing leave out the start
 * fields. Copying gives the new settings their own ListLevel.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.MeasuredRun;

final class ListLevelSettings implements Cloneable
{
	int startAt;
	
	boolean overrideStart;
	
	boolean inherit;
	
	int indentLeft;
	
	int indentHanging;
	
	private ListLevel level;
	
	ListLevelSettings()
	{
		this.startAt = 1;  
	}

	ListLevelSettings(DocumentBase parent, int index)
	{
		this.startAt = 1;  
		this.level = new ListLevel(parent, index);
	}

	final ListLevelSettings copyFor(DocumentBase parent)
	{
		// The memberwise clone shares level, so it is replaced with a copy for the new parent;
		// level must not be null here.
		ListLevelSettings copy = (ListLevelSettings)this.memberwiseClone();
		copy.level = this.level.copyFor(parent);
		return copy;
	}
	
	final int getStart()
	{
		// The ListLevel's own start is used only when both overrideStart and inherit are true;
		// otherwise startAt, 1 unless changed, is returned.
		return this.overrideStart && this.inherit ? this.level.getStartAt() : this.startAt;
	}
		
	final ListLevel getListLevel()
	{
		return this.level;
	}

	final void setListLevel(ListLevel value)
	{
		// level can be set only once, so this suits settings made with the no-argument
		// constructor; the other constructor has already set it.
		if (this.level != null)
			throw new IllegalStateException("ListLevel object already assigned.");

		this.level = value;
	}

	final boolean isEquivalentTo(ListLevelSettings obj, IdSet<MeasuredRun> checked)
	{
		if (!this.level.isEquivalentTo(obj.level, checked))
			return false;

		// If either side inherits, start values are ignored. Otherwise overrideStart must match,
		// and startAt is compared only when overriding.
		if (!this.inherit && !obj.inherit) 
		{
			boolean result = this.overrideStart == obj.overrideStart;
			if (this.overrideStart)
			{
				result &= this.startAt == obj.startAt;
			}

			return result;
		}

		return true;
	}

	@Override
	public final int hashCode()
	{
		// Follows the rules of isEquivalentTo: an inheriting instance hashes only its level, and
		// startAt is mixed in only when overriding.
		int hash = this.level.hashCode();

		if (this.inherit)
			return hash;
		
		hash = hash * 397 ^ HashUtils.hashBoolean(this.overrideStart);
		
		if (this.overrideStart)
			hash = hash * 397 ^ this.startAt;

		return hash;
	}
	
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
