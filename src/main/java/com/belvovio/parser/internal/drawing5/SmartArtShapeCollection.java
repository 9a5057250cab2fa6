/*
 * Holds SmartArt shapes in insertion order behind the collection interface. Only package code can
 * add shapes, through addShape; every read or copy goes straight to the inner list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

/**
 Represents SmartArt shape collection.
*/
public class SmartArtShapeCollection implements ISmartArtShapeCollection
{
	private List<ISmartArtShape> shapes = new List<ISmartArtShape>();

	/** 
	 Gets the number of shapes.
	*/
	@Override
	public final int size()
	{
		return shapes.size();
	}

	/** 
	 Gets SmartArt shape object by index.
	 
	 param index Index
	 @return SmartArt shape object
	*/
	@Override
	public final ISmartArtShape get_Item(int index)
	{
		// No bounds check of its own; an out-of-range index fails however the inner list fails.
		return this.shapes.get_Item(index);
	}

	/**
	 * Reports itself as unsynchronized and returns itself as the sync root.
	 */
	@Override
	public final boolean isSynchronized()
	{
		return false;
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final void copyTo(ArrayHelper2 array, int arrayIndex)
	{
		this.shapes.copyTo(array, arrayIndex);
	}

	@Override
	public final IGenericEnumerator<ISmartArtShape> iterator()
	{
		return this.shapes.iterator();
	}

	@Override
	public final IGenericEnumerator<ISmartArtShape> iteratorJava()
	{
		return this.shapes.iteratorJava();
	}

	SmartArtShapeCollection()
	{
	}

	final void addShape(ISmartArtShape shape)
	{
		this.shapes.addItem(shape);
	}
}
