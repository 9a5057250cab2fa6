/*
 * Holds the settings of one effect as plain fields with getters and setters, on top of BaseEffect.
 * The constructor fills in defaults, including a random nameHash. No setter checks or copies its
 * argument, and apart from the constructor no method changes a field on its own.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.MathHelper;
import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;

class EffectData extends BaseEffect
{
	private boolean enabled;
	private double scale;
	private ExtensionBase baseExtension;
	/**
	 * The three ExtensionBase references and the four ExtensionListElement references are stored
	 * independently and default to null.
	 */
	private ExtensionBase secondaryExtension;
	private ExtensionBase tertiaryExtension;
	private int index;
	private boolean flagged;
	private int width;
	private int nameHash;
	private int sizeValue;
	
	private ExtensionListElement primaryList;
	private ExtensionListElement secondaryList;
	private ExtensionListElement tertiaryList;
	private ExtensionListElement quaternaryList;
	
	/**
	 * Index and width start at -1 rather than the int default 0, while scale and sizeValue stay at
	 * 0.
	 */
	public EffectData()
	{
		enabled = true;
		index = -1;
		flagged = false;
		width = -1;
		// Despite the field's name, the value comes from a newly generated GUID rather than from
		// any name, so two instances almost always differ.
		nameHash = computeNameHash();
	}
	
	public final double getScale()
	{
		return scale;
	}
	
	public final void setScale(double value)
	{
		scale = value;
	}
	
	public final ExtensionBase getBaseExtension()
	{
		return baseExtension;
	}
	
	public final void setBaseExtension(ExtensionBase value)
	{
		baseExtension = value;
	}
	
	public final ExtensionBase getSecondaryExtension()
	{
		return secondaryExtension;
	}
	
	public final void setSecondaryExtension(ExtensionBase value)
	{
		secondaryExtension = value;
	}
	
	public final ExtensionBase getTertiaryExtension()
	{
		return tertiaryExtension;
	}
	
	public final void setTertiaryExtension(ExtensionBase value)
	{
		tertiaryExtension = value;
	}
	
	public final int getIndex()
	{
		return index;
	}
	
	public final void setIndex(int value)
	{
		index = value;
	}
	
	public final boolean isFlagged()
	{
		return flagged;
	}
	
	public final void setFlagged(boolean value)
	{
		flagged = value;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final void setWidth(int value)
	{
		width = value;
	}
	
	public final int getNameHash()
	{
		return nameHash;
	}
	
	/**
	 * A value set here replaces the random one assigned at construction.
	 */
	public final void setNameHash(int value)
	{
		nameHash = value;
	}
	
	public final int getSizeValue()
	{
		return sizeValue;
	}
	
	public final void setSizeValue(int value)
	{
		sizeValue = value;
	}
	
	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	/**
	 * The string form of a new GUID is hashed and passed through MathHelper.abs, so each call
	 * gives a different value that can't be reproduced between runs.
	 */
	private int computeNameHash()
	{
		return MathHelper.abs(Guid.newGuid().toString().hashCode());
	}

	public final ExtensionListElement getPrimaryList()
	{
		return primaryList;
	}
	
	public final void setPrimaryList(ExtensionListElement value)
	{
		primaryList = value;
	}
	
	public final ExtensionListElement getSecondaryList()
	{
		return secondaryList;
	}
	
	public final void setSecondaryList(ExtensionListElement value)
	{
		secondaryList = value;
	}
	
	public final ExtensionListElement getTertiaryList()
	{
		return tertiaryList;
	}
	
	public final void setTertiaryList(ExtensionListElement value)
	{
		tertiaryList = value;
	}
	
	public final ExtensionListElement getQuaternaryList()
	{
		return quaternaryList;
	}
	
	public final void setQuaternaryList(ExtensionListElement value)
	{
		quaternaryList = value;
	}
}
