package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

/** 
 Describes an object specific to a WMF path.
*/
public class PathObject extends FontRecordBase
{
	/// 
	/// Describes a path.
	/// 
	private TableRecord segment;
	public final TableRecord getSegment()
	{
		return this.segment;
	}
	public final void setSegment(TableRecord value)
	{
		this.segment = value;
	}

	/// 
	/// The rectangles that make up the path.
	///         
	private Rectangle2[] segments;
	public final Rectangle2[] getSegments()
	{
		return this.segments;
	}
	public final void setSegments(Rectangle2[] value)
	{
		this.segments = value;
	}

	/**
	 Converts the internal Path to the GDI+ Path data.
	 <returns>A new GraphicsPath object.</returns>
	*/
	public final Brush2 toPath()
	{
		Brush2 path = new Brush2();

		path.startFigure();
		
		if (this.getSegments() != null)
		{
			for (Rectangle2 item : this.getSegments())
			{
				// Each rectangle is added in array order; a null entry in the array throws.
				path.addRectangle(item.toRect().toRectangleF());
			}
		}
		
		return path;
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(PathObject obj)
	{
		// Segments are compared element by element, not by array reference.
		return ObjectUtils.referenceOrEquals(this.getSegment(), obj.getSegment())
			&& GraphicsUtils2.arraysEqual(this.getSegments(), obj.getSegments());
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
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((PathObject)obj);
	}
	
	@Override
	public int hashCode()
	{
		// The array hash is taken over the wrapped elements, matching the element-wise comparison
		// in equalsFields.
		return ((segment != null ? this.segment.hashCode() : 0) * 397) ^ (segments != null ? ArrayHelper2.wrap((Object)segments).hashCode() : 0);
	}
}
