package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.Equatable;
import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.Nullable2;
import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.ObjectUtils;

/**
 * Value holder compared field by field; the default instance has level 1 and indent 3, with every
 * flag false and no tab stops.
 */
class TextLayoutState2 implements Equatable<TextLayoutState2>
{
	private boolean enabled;
	private boolean hidden;

	private int level;
	private int indent;
	private Nullable2<Byte> tabStops = new Nullable2<Byte>();
	private boolean wrapped;

	/** 
	 <summary>
	 Gets a value indicating whether this state is enabled.
	 </summary>
	*/
	public final boolean getEnabled()
	{
		return this.enabled;
	}

	/** 
	 <summary>
	 Gets a value indicating whether this state is hidden.
	 </summary>
	 <value>
	 <c>true</c> if hidden; otherwise, <c>false</c>.
	 </value>
	*/
	public final boolean getHidden()
	{
		return this.hidden;
	}

	/** 
	 <summary>
	 Gets the level.
	 </summary>
	 <value>
	 The level.
	 </value>
	*/
	public final int getLevel()
	{
		return this.level;
	}
	/** 
	 <summary>
	 Sets the level.
	 </summary>
	 <value>
	 The level.
	 </value>
	*/
	public final void setLevel(int value)
	{
		this.level = value;
	}

	/** 
	 <summary>
	 Gets the indent.
	 </summary>
	 <value>
	 The indent.
	 </value>
	*/
	public final int getIndent()
	{
		return this.indent;
	}
	/** 
	 <summary>
	 Sets the indent.
	 </summary>
	 <value>
	 The indent.
	 </value>
	*/
	public final void setIndent(int value)
	{
		this.indent = value;
	}

	public final Nullable2<Byte> getTabStops()
	{
		return this.tabStops.copy();
	}

	/** 
	 <summary>
	 Gets a value indicating whether this state is wrapped.
	 </summary>
	 <value>
	 <c>true</c> if wrapped; otherwise, <c>false</c>.
	 </value>
	*/
	public final boolean getWrapped()
	{
		return this.wrapped;
	}

	/** 
	 <summary>
	 Gets a value indicating whether this state equals a newly created one.
	 </summary>
	*/
	final boolean isDefault()
	{
		// Compares against a fresh instance, so any change to the constructor defaults also
		// changes what counts as default.
		return EqualityHelper.areEqual(new TextLayoutState2(), this);
	}

	/** 
	 <summary>
	 Initializes a new instance with level 1 and indent 3.
	 </summary>
	*/
	public TextLayoutState2()
	{
		this.setLevel(1);
		this.setIndent(3);
	}

	/** 
	 <summary>
	 Compares all fields with those of another state.
	 </summary>
	*/
	public final boolean isSameAs(TextLayoutState2 other)
	{
		if (other == null)
		{
			return false;
		}

		// Tab stops are compared through Nullable2.areEqual, so two states that both have no tab
		// stops count as equal.
		return this.getEnabled() == other.getEnabled()
		&& this.getHidden() == other.getHidden()
		&& this.getLevel() == other.getLevel()
		&& this.getIndent() == other.getIndent()
		&& Nullable2.areEqual(this.getTabStops(), other.getTabStops())
		&& this.getWrapped() == other.getWrapped();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// Requires the exact same runtime type, so a subclass instance never equals a base
		// instance even when all fields match.
		return ObjectUtils.getType(obj) == ObjectUtils.getType(this) && isSameAs((TextLayoutState2) obj);
	}

	@Override
	public int hashCode()
	{
		// Hashes the fields compared by isSameAs except tab stops, so equal states hash alike.
		int hash = Boolean.hashCode(this.enabled);
		hash = 31 * hash + Boolean.hashCode(this.hidden);
		hash = 31 * hash + this.level;
		hash = 31 * hash + this.indent;
		hash = 31 * hash + Boolean.hashCode(this.wrapped);
		return hash;
	}
}
