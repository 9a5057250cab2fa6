package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.GraphicsRecordConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.GraphicsPathFlags;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/// <summary>
/// Path record holding points, point types and padding.
/// </summary>
public final class PathRecord extends EmfPlusRecord2
{
	/// <summary>
	/// Number of path points.
	/// </summary>
	private long pathPointCount;
	/// <summary>
	/// Gets or sets the path point count.
	/// </summary>
	public final long getPathPointCount()
	{
		return pathPointCount;
	}
	public final void setPathPointCount(long value)
	{
		pathPointCount = value;
	}
	/// <summary>
	/// Flags of the path points.
	/// </summary>
	private short pathPointFlags;
	/// <summary>
	/// Gets or sets the path point flags.
	/// </summary>
	public final short getPathPointFlags()
	{
		return pathPointFlags;
	}
	public final void setPathPointFlags(short value)
	{
		pathPointFlags = value;
	}
	/// <summary>
	/// Point coordinates of the path.
	/// </summary>
	private PathHolder[] pathPoints;
	/// <summary>
	/// Gets or sets the path points.
	/// </summary>
	public final PathHolder[] getPathPoints()
	{
		return pathPoints;
	}
	public final void setPathPoints(PathHolder[] value)
	{
		pathPoints = value;
	}
	/// <summary>
	/// Reserved value.
	/// </summary>
	private short reserved;
	/// <summary>
	/// Gets or sets the reserved.
	/// </summary>
	public final short getReserved()
	{
		return reserved;
	}
	public final void setReserved(short value)
	{
		reserved = value;
	}
	/// <summary>
	/// Types of the path points.
	/// </summary>
	private PathHolder[] pathPointTypes;
	/// <summary>
	/// Gets or sets the path point types.
	/// </summary>
	public final PathHolder[] getPathPointTypes()
	{
		return pathPointTypes;
	}
	public final void setPathPointTypes(PathHolder[] value)
	{
		pathPointTypes = value;
	}
	/// <summary>
	/// Padding bytes that align the record size to a multiple of 4 bytes.
	/// </summary>
	private byte[] alignmentPadding;
	/// <summary>
	/// Gets or sets the alignment padding.
	/// </summary>
	public final byte[] getAlignmentPadding()
	{
		return alignmentPadding;
	}
	public final void setAlignmentPadding(byte[] value)
	{
		alignmentPadding = value;
	}
	/// <summary>
	/// Returns a string that represents the current object.
	/// </summary>
	/// <returns>
	/// A string that represents the current object.
	/// </returns>
	@Override
	public String toString()
	{
		TextBuilder2 pages = new TextBuilder2();

		if (getPathPoints() != null)
		{
			for (PathHolder p : getPathPoints())
			{
				pages.appendFormat("{0},", new Object[]{p});
			}
		}

		TextBuilder2 pageUnits = new TextBuilder2();

		if (pathPointTypes != null)
		{
			for (PathHolder u : getPathPointTypes())
			{
				pageUnits.appendFormat("{0},", new Object[]{u.toString()});
			}
		}

		return StringHelper.format("{0}, PathPointCount: {1}, PathPointFlags: {2}, PathPoints: [{3}], PathPointTypes: [{4}], AlignmentPadding: {5}, Reserved: {6}", new Object[]{super.toString(), Long.valueOf(pathPointCount), EnumHelper.format(GraphicsPathFlags.class, this.pathPointFlags), pages, pageUnits, alignmentPadding, Short.valueOf(reserved)});
	}
	/// <summary>
	/// Equalses the fields.
	/// </summary>
	/// <param name="other">The other.</param>
	private boolean equalsFields(PathRecord other)
	{
		// Record-level fields are checked first through isSameRecord, and then every field of this
		// record is compared; arrays are compared by content.
		return super.isSameRecord(other) && pathPointCount == other.pathPointCount
			&& pathPointFlags == other.pathPointFlags && GraphicsUtils2.arraysEqual(pathPoints, other.pathPoints)
			&& GraphicsUtils2.arraysEqual(pathPointTypes, other.pathPointTypes)
			&& GraphicsUtils2.arraysEqual(alignmentPadding, other.alignmentPadding) && reserved == other.reserved;
	}
	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>
	/// <c>true</c> if the specified object  is equal to the current object; otherwise, <c>false</c>.
	/// </returns>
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

		// An instanceof test is used here rather than an exact class match, which is possible
		// because the class is final.
		return ObjectCasts.isInstanceOf(obj, PathRecord.class) && equalsFields((PathRecord)obj);
	}
	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		int hash = super.hashCode();
		// The count is a long, and the int cast keeps only its low 32 bits for the hash.
		hash = (hash * 397) ^ (int)pathPointCount;

		hash = (hash * 397) ^ (int)pathPointFlags;
		hash = (hash * 397) ^ (pathPoints != null ? ArrayHelper.wrapArray((Object) pathPoints).hashCode() : 0);

		hash = (hash * 397) ^ (pathPointTypes != null ? ArrayHelper.wrapArray((Object) pathPointTypes).hashCode() : 0);
		hash = (hash * 397) ^ (alignmentPadding != null ? ArrayHelper.wrapArray(alignmentPadding).hashCode() : 0);

		hash = (hash * 397) ^ ShortHexFormatter.hashShort(reserved);

		return hash;
	}
	public final GraphicsPath2 toPathData()
	{
		// Both arrays are read without a null check, so this method requires pathPoints and
		// pathPointTypes to be set. Each type element must be an ObjectTypeFlags, or the cast
		// below throws.
		byte[] types = new byte[getPathPointTypes().length];
		PointF2[] points = (PointF2[]) ArrayHelper.unwrapArray(ArrayHelper.newArray(ObjectCasts.typeOf(PointF2.class), getPathPoints().length));

		for (int i = 0; i < getPathPointTypes().length; i++)
		{
			types[i] = (byte)((ObjectTypeFlags)getPathPointTypes()[i]).getData();
		}

		for (int i = 0; i < getPathPoints().length; i++)
		{
			// Each holder writes its coordinates into the matching element of points, so points
			// must be the same length as the holder array. The types array is sized separately
			// from points.
			getPathPoints()[i].getPoint().setPoint(points[i]);
		}

		GraphicsPath2 graphicsPath = new GraphicsPath2(points, types);
		// the fill mode is taken from bit 13 of the point flags
		graphicsPath.setFillMode(GraphicsRecordConverter.isBitSet(getPathPointFlags(), 13) ? 1 : 0);

		return graphicsPath;
	}
	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		// The 12 bytes are a fixed header counted ahead of the point and type data.
		int size = 12;

		// The count is treated as unsigned 32-bit. The type of the first point decides the width
		// of every point: 4 bytes for Point16 and 8 bytes otherwise. With a nonzero count, a null
		// pathPoints throws here.
		if ((pathPointCount & 0xffffffffL) > 0L && pathPoints.length > 0)
		{
			if (ObjectCasts.isInstanceOf(pathPoints[0], Point16.class))
			{
				size += 4 * pathPoints.length;
			}
			else
			{
				size += 8 * pathPoints.length;
			}
		}

		if (pathPointTypes != null && pathPointTypes.length > 0)
		{
			if (ObjectCasts.isInstanceOf(pathPointTypes[0], ObjectTypeFlags.class))
			{
				// ObjectTypeFlags types take 1 byte each and PathPointData types take 2; any other
				// type adds nothing.
				size += pathPointTypes.length;
			}
			else if (ObjectCasts.isInstanceOf(pathPointTypes[0], PathPointData.class))
			{
				size += 2 * pathPointTypes.length;
			}
		}

		// pad the size to a multiple of 4 bytes
		if (size % 4 != 0)
		{
			// This line replaces the alignmentPadding field as a side effect. For example, 12 +
			// 4*3 + 3 = 27 bytes gets 1 padding byte, making 28. When the size is already a
			// multiple of 4, the old padding is left in place and is not counted.
			alignmentPadding = new byte[4 - (size % 4)];

			if (alignmentPadding != null)
			{
				size += alignmentPadding.length;
			}
		}

		return size;
	}
}
