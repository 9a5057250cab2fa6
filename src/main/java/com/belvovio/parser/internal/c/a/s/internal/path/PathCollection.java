package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

/** 
 The list of paths.
*/
public class PathCollection
{
	/** 
	 The list of paths.
	*/
	private final List<FontInfo> items = new List<FontInfo>();
	
	/** 
	 Returns an array, which contains the paths of this object.
	 
	 @return The paths of this object.
	*/
	public final FontInfo[] toArray()
	{
		return items.toArray(new FontInfo[0]);
	}
	
	/** 
	 Returns the text of all paths of this object.
	 
	 @return All text from the paths of this object.
	*/
	public final String toText()
	{
		TextBuilder2 s = new TextBuilder2();
		{
			// The iterator is disposed in finally when it supports disposal, even if an append
			// throws.
			Iterator<FontInfo> tempVar = items.iterator();
			try
			{
				while (tempVar.hasNext())
				{
					FontInfo item = tempVar.next();
					// Names are joined with no separator, so an empty collection gives an empty
					// string.
					s.append(item.getName());
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
				{
					((IDisposable)tempVar).dispose();
				}
			}
		}
		return s.toString();
	}

	/** 
	 Returns a rectangle which represents the union of the bounds of all paths of this object.
	 
	 @return A rectangle which bounds the paths of this object.
	*/
	public final RectangleF2 unionBounds()
	{
		// EMPTY serves as a marker for no bounds yet. An empty collection returns a copy of EMPTY.
		RectangleF2 bounds = RectangleF2.EMPTY.copy();
		{
			Iterator<FontInfo> tempVar = items.iterator();
			try
			{
				while (tempVar.hasNext())
				{
					FontInfo item = tempVar.next();
					RectangleF2 rect = item.getMetrics().copy();
					RectangleF2 tempRectangleF22;
					// The first rectangle replaces the marker instead of being united with it, so
					// the origin is not pulled into the bounds. A path whose metrics equal EMPTY
					// resets the start the same way.
					if (RectangleF2.areEqual(bounds, RectangleF2.EMPTY))
					{
						tempRectangleF22 = rect;
					}
					else
					{
						tempRectangleF22 = RectangleF2.union(bounds.copy(), rect.copy());
					}
					// The result is copied into bounds instead of reassigning it, so bounds stays
					// a separate object from the item's metrics.
					tempRectangleF22.copyTo(bounds);
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
				{
					((IDisposable)tempVar).dispose();
				}
			}
		}
		return bounds;
	}

	/** 
	 Adds the specified path to the list of paths.
	 
	 @param path The path to add the list of paths.
	*/
	public final void add(FontInfo path)
	{
		items.addItem(path);
	}
}
