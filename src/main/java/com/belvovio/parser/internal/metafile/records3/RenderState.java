/*
 * Record extending BitmapRecordBase that carries a large set of rendering values. These are
 * bounds, a Size2 point array with a separate count and start and end indexes, a mode, a Matrix2
 * pen and an RgbQuad brush. It also holds long offset, scale, skew, extent, margin and rotation
 * values, a colour index, a layer and two DibImage values. It adds only accessors and value
 * equality, and equalsFields and hashCode cover every field in the same order on top of the
 * inherited record.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class RenderState extends BitmapRecordBase
{
	private Rectangle2 bounds;
	public final Rectangle2 getBounds()
	{
		return bounds;
	}
	public final void setBounds(Rectangle2 value)
	{
		bounds = value;
	}

	/**
	 * pointCount, startIndex and endIndex are stored independently of points; nothing here checks
	 * them against the array length.
	 */
	private Size2[] points;
	public final Size2[] getPoints()
	{
		return points;
	}
	public final void setPoints(Size2[] value)
	{
		points = value;
	}

	private int pointCount;
	public final int getPointCount()
	{
		return pointCount;
	}
	public final void setPointCount(int value)
	{
		pointCount = value;
	}

	private int startIndex;
	public final int getStartIndex()
	{
		return startIndex;
	}
	public final void setStartIndex(int value)
	{
		startIndex = value;
	}

	private int endIndex;
	public final int getEndIndex()
	{
		return endIndex;
	}
	public final void setEndIndex(int value)
	{
		endIndex = value;
	}

	private int mode;
	public final int getMode()
	{
		return mode;
	}
	public final void setMode(int value)
	{
		mode = value;
	}

	/**
	 * Holds a Matrix2. Like brush, clipRegion and transform, it is compared through
	 * referenceOrEquals and hashed as 0 when null.
	 */
	private Matrix2 pen;
	public final Matrix2 getPen()
	{
		return pen;
	}
	public final void setPen(Matrix2 value)
	{
		pen = value;
	}

	private RgbQuad brush;
	public final RgbQuad getBrush()
	{
		return brush;
	}
	public final void setBrush(RgbQuad value)
	{
		brush = value;
	}

	/**
	 * The long values from here on are compared in full in equalsFields, but only their low 32
	 * bits reach hashCode.
	 */
	private long offsetX;
	public final long getOffsetX()
	{
		return offsetX;
	}
	public final void setOffsetX(long value)
	{
		offsetX = value;
	}

	private long offsetY;
	public final long getOffsetY()
	{
		return offsetY;
	}
	public final void setOffsetY(long value)
	{
		offsetY = value;
	}

	private long scaleX;
	public final long getScaleX()
	{
		return scaleX;
	}
	public final void setScaleX(long value)
	{
		scaleX = value;
	}

	private long scaleY;
	public final long getScaleY()
	{
		return scaleY;
	}
	public final void setScaleY(long value)
	{
		scaleY = value;
	}

	private long skewX;
	public final long getSkewX()
	{
		return skewX;
	}
	public final void setSkewX(long value)
	{
		skewX = value;
	}

	private int colorIndex;
	public final int getColorIndex()
	{
		return colorIndex;
	}
	public final void setColorIndex(int value)
	{
		colorIndex = value;
	}

	private int layer;
	public final int getLayer()
	{
		return layer;
	}
	public final void setLayer(int value)
	{
		layer = value;
	}

	private long extentX;
	public final long getExtentX()
	{
		return extentX;
	}
	public final void setExtentX(long value)
	{
		extentX = value;
	}

	private long extentY;
	public final long getExtentY()
	{
		return extentY;
	}
	public final void setExtentY(long value)
	{
		extentY = value;
	}

	private long marginX;
	public final long getMarginX()
	{
		return marginX;
	}
	public final void setMarginX(long value)
	{
		marginX = value;
	}

	private long marginY;
	public final long getMarginY()
	{
		return marginY;
	}
	public final void setMarginY(long value)
	{
		marginY = value;
	}

	private long rotation;
	public final long getRotation()
	{
		return rotation;
	}
	public final void setRotation(long value)
	{
		rotation = value;
	}

	private DibImage clipRegion;
	public final DibImage getClipRegion()
	{
		return clipRegion;
	}
	public final void setClipRegion(DibImage value)
	{
		clipRegion = value;
	}

	private DibImage transform;
	public final DibImage getTransform()
	{
		return transform;
	}
	public final void setTransform(DibImage value)
	{
		transform = value;
	}

	public RenderState(EmfRecord2 record)
	{
		super(record);
	}

	protected final boolean equalsFields(RenderState other)
	{
		// One chained condition that stops at the first differing field, starting with the
		// inherited ones. points goes through GraphicsUtils2.arraysEqual rather than a reference
		// comparison.
		return (super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && GraphicsUtils2.arraysEqual(points, other.points) && pointCount == other.pointCount && startIndex == other.startIndex && endIndex == other.endIndex && mode == other.mode && ObjectUtils.referenceOrEquals(pen, other.pen) && ObjectUtils.referenceOrEquals(brush, other.brush) && offsetX == other.offsetX && offsetY == other.offsetY && scaleX == other.scaleX && scaleY == other.scaleY && skewX == other.skewX && colorIndex == other.colorIndex && layer == other.layer && extentX == other.extentX && extentY == other.extentY && marginX == other.marginX && marginY == other.marginY && rotation == other.rotation && ObjectUtils.referenceOrEquals(clipRegion, other.clipRegion) && ObjectUtils.referenceOrEquals(transform, other.transform));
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
		// Fields are compared only after an exact runtime type match, so the cast below cannot
		// fail.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsFields((RenderState) obj);
	}

	@Override
	public int hashCode()
	{
		// Folds the fields in the same order as equalsFields using result*397 ^ field, with each
		// null object counted as 0.
		int result = super.hashCode();
		result = (result * 397) ^ (bounds != null ? bounds.hashCode() : 0);
		result = (result * 397) ^ (points != null ? ArrayHelper2.wrap((Object) points).hashCode() : 0);
		result = (result * 397) ^ pointCount;
		result = (result * 397) ^ startIndex;
		result = (result * 397) ^ endIndex;
		result = (result * 397) ^ mode;
		result = (result * 397) ^ (pen != null ? pen.hashCode() : 0);
		result = (result * 397) ^ (brush != null ? brush.hashCode() : 0);
		// The (int) casts keep the low 32 bits, so offsetX values 1 and 4294967297 add the same
		// term, while equalsFields still tells them apart.
		result = (result * 397) ^ (int)offsetX;
		result = (result * 397) ^ (int)offsetY;
		result = (result * 397) ^ (int)scaleX;
		result = (result * 397) ^ (int)scaleY;
		result = (result * 397) ^ (int)skewX;
		result = (result * 397) ^ colorIndex;
		result = (result * 397) ^ layer;
		result = (result * 397) ^ (int)extentX;
		result = (result * 397) ^ (int)extentY;
		result = (result * 397) ^ (int)marginX;
		result = (result * 397) ^ (int)marginY;
		result = (result * 397) ^ (int)rotation;
		result = (result * 397) ^ (clipRegion != null ? clipRegion.hashCode() : 0);
		result = (result * 397) ^ (transform != null ? transform.hashCode() : 0);
		return result;
	}
}
