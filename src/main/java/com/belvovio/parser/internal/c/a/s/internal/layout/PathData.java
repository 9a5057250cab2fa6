/*
 * Packs a sequence of segments into parallel primitive arrays. The Builder appends one kind byte
 * per segment and pushes only the values that are present, and build then turns each list into an
 * array. Because the x, y, z and repeat values are stored sparsely, their arrays can be shorter
 * than kinds and are matched back to segments only by walking kinds in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

public class PathData
{

	private float[] xs;
	private float[] ys;
	private float[] zs;

	private Repeat[] extents;
	private byte[] kinds;

	/**
	 * Leaves every array null; only the Builder path fills them.
	 */
	public PathData()
	{
	}

	private PathData(Builder builder)
	{
		this.xs = toFloatArray(builder.getXValues());
		this.ys = toFloatArray(builder.getYValues());
		this.zs = toFloatArray(builder.getZValues());
		this.extents = builder.getExtents().toArray(new Repeat[0]);
		this.kinds = toByteArray(builder.getKinds());
	}

	private float[] toFloatArray(List<Float> values)
	{
		int valuesSize = values.size();
		float[] floatArray = new float[valuesSize];

		// Passes through a boxed Float[] because the list holds objects; ArrayHelper then moves
		// the values into the primitive array.
		ArrayHelper.copy(ArrayHelper.fromObject(values.toArray(new Float[valuesSize])), ArrayHelper.fromFloats(floatArray), valuesSize);

		return floatArray;
	}

	private byte[] toByteArray(List<Byte> kinds)
	{
		int size = kinds.size();
		byte[] byteArray = new byte[size];

		ArrayHelper.copy(ArrayHelper.fromObject(kinds.toArray(new Byte[size])), ArrayHelper.fromBytes(byteArray), size);

		return byteArray;
	}

	public static class Builder
	{
		private List<Float> xValues;
		private List<Float> yValues;
		private List<Float> zValues;
		private List<Repeat> extentList;
		private List<Byte> kindList;

		public Builder()
		{
			xValues = new List<>();
			yValues = new List<>();
			zValues = new List<>();
			extentList = new List<>();
			kindList = new List<>();
		}

		/**
		 * Returns the live list; items added to it directly get no kind byte, so the arrays would
		 * no longer line up with kinds.
		 */
		public final List<Repeat> getExtents()
		{
			return extentList;
		}

		public final List<Float> getXValues()
		{
			return xValues;
		}

		public final List<Float> getYValues()
		{
			return yValues;
		}

		public final List<Float> getZValues()
		{
			return zValues;
		}

		public final List<Byte> getKinds()
		{
			return kindList;
		}

		public final void addX(float x)
		{
			// A zero x stores nothing, leaving only a kind byte of 0.
			addSegment(null, x, 0, 0);
		}

		// The kind byte flags which of the optional values were stored.
		public final void addSegment(Repeat repeat, float x, float y, float z)
		{
			byte kind = 0;

			// x, y and z are each kept only when non-zero; a reader must
			// skip a value whose bit is clear.
			if (x != 0)
			{
				xValues.addItem(x);
				kind |= 1;
			}

			if (y != 0)
			{
				yValues.addItem(y);
				kind |= 2;
			}

			if (z != 0)
			{
				zValues.addItem(z);
				kind |= 4;
			}

			if (repeat != null)
			{
				extentList.addItem(repeat);
				kind |= 8;
			}

			// Example: addSegment(null, 3, 0, 5) pushes 3 to xValues and 5 to zValues and records
			// kind 1|4 = 5.
			kindList.addItem((byte) kind);
		}

		public final PathData build()
		{
			return new PathData(this);
		}
	}

	public static class Repeat
	{
		private int repeatX;
		private int repeatY;

		public Repeat()
		{
			repeatX = 1;
			repeatY = 1;
		}
	}
}
