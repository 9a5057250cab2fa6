/*
 * Holds the stroking parameters for one path. The weight and the enabled and locked flags can be
 * changed by any caller. The name, color space, transform, index and owning PathBuilder are set
 * only by the constructor, because their setters are private. The transform goes through
 * RectangleF2.copy() both when it is stored and when getTransform returns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;

/** 
 The stroking parameters.
*/
public class PaintState
{
	private float privateWeight;
	public final float getWeight()
	{
		return privateWeight;
	}
	public final void setWeight(float value)
	{
		privateWeight = value;
	}
	private boolean privateEnabled;
	public final boolean isEnabled()
	{
		return privateEnabled;
	}
	public final void setEnabled(boolean value)
	{
		privateEnabled = value;
	}
	private boolean privateLocked;
	public final boolean isLocked()
	{
		return privateLocked;
	}
	public final void setLocked(boolean value)
	{
		privateLocked = value;
	}
	private String privateName;
	private void setName(String value)
	{
		privateName = value;
	}
	private ImageNode privateColorSpace;
	public final ImageNode getColorSpace()
	{
		return privateColorSpace;
	}
	private void setColorSpace(ImageNode value)
	{
		privateColorSpace = value;
	}
	private RectangleF2 privateTransform = new RectangleF2();
	public final RectangleF2 getTransform()
	{
		return privateTransform.copy();
	}
	private void setTransform(RectangleF2 value)
	{
		privateTransform = value.copy();
	}
	private int privateIndex;
	public final int getIndex()
	{
		return privateIndex;
	}
	private void setIndex(int value)
	{
		privateIndex = value;
	}
	private PathBuilder privateOwner;
	public final PathBuilder getOwner()
	{
		return privateOwner;
	}
	private void setOwner(PathBuilder value)
	{
		privateOwner = value;
	}
	
	/**
	 * transform must not be null, since copy() is called on it here and again in setTransform.
	 * name, colorSpace and owner are stored without any null check.
	 */
	public PaintState(String name, ImageNode colorSpace, RectangleF2 transform, int index, PathBuilder owner)
	{
		setName(name);
		setColorSpace(colorSpace);
		setTransform(transform.copy());
		setIndex(index);
		setOwner(owner);
	}
}
