/*
 * Describes a window over an array by holding the array reference, a start offset and an element
 * count, without copying elements. The three-argument constructor checks that the window fits
 * inside the array. duplicate and copyTo copy only those three fields into another instance.
 * Equality compares the array by reference plus offset and count, so windows over different arrays
 * with equal contents are unequal.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class SegmentList<T> extends TypedWrapper
{
	private int count;
	public int getCount()
	{
		return count;
	}

	private int offset;
	public int getOffset()
	{
		return offset;
	}

	private T[] array;
	public T[] getArray()
	{
		return array;
	}

	/**
	 * Leaves array null and offset and count zero; duplicate uses such an instance as the target
	 * that copyTo fills.
	 */
	public SegmentList() 
	{
	}
	public SegmentList(T[] array)
	{
		if (array == null)
		{
			throw new ArgumentNullException2("array");
		}
		this.array = array;
		this.offset = 0;
		this.count = array.length;
	}
	public SegmentList(T[] array, int offset, int count)
	{
		if (array == null)
		{
			throw new ArgumentNullException2("array");
		}
		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException2("offset", "Non-negative number required");
		}
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException2("count", "Non-negative number required");
		}
		// Written as a subtraction so offset plus count cannot overflow; for length 5 and offset
		// 3, count 3 gives 2 < 3 and is rejected, while count 2 fits.
		if (array.length - offset < count)
		{
			throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection");
		}
		this.array = array;
		this.offset = offset;
		this.count = count;
	}
	@Override
	public int hashCode()
	{
		// XOR of offset and count makes offset 2, count 3 and offset 3, count 2 hash alike over
		// the same array; equals still tells them apart.
		return ArrayUtils.wrap((Object)array).hashCode() ^ offset ^ count;
	}
	@Override
	public boolean equals(Object obj)
	{
		return TypeUtils.isInstance(obj, SegmentList.class) && this.equalsSegment((SegmentList<T>) obj);
	}
	public boolean equalsSegment(SegmentList<T> obj)
	{
		return obj.array == this.array && obj.offset == this.offset && obj.count == this.count;
	}
	public static < T> boolean contentEquals(SegmentList<T> obj1, SegmentList<T> obj2)
	{
		// duplicate carries the same array reference, offset and count, so the result matches
		// obj1.equalsSegment(obj2).
		return obj1.equalsSegment(obj2.duplicate());
	}
	public static < T> boolean contentNotEquals(SegmentList<T> obj1, SegmentList<T> obj2)
	{
		return !SegmentList.< T> contentEquals(obj1, obj2);
	}
	public void copyTo(SegmentList copy) 
	{
		// Shares the array reference, so writes through one segment's array show through the
		// other.
		copy.array = this.array;
		copy.offset = this.offset;
		copy.count = this.count;
	}
	public SegmentList duplicate()
	{
		SegmentList copy = new SegmentList();
		copyTo(copy);
		return copy;
	}
	@Override
	public Object Clone()
	{
		return this.duplicate();
	}
	@Override
	public Object clone()
	{
		return this.duplicate();
	}
	public static boolean equalSegments(SegmentList segmentList_1, SegmentList segmentList_2)
	{
		return segmentList_1.equalsSegment(segmentList_2);
	}
	@Override
	public void CloneTo(Object obj)
	{
		// Throws ClassCastException if obj is not a SegmentList.
		copyTo((SegmentList)obj);
	}
}
