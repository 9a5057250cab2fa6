/*
 * Models an abstract solid-model entity with a Matrix2 position, plus helpers that subclasses use
 * to describe themselves and to reorder polygon vertices. appendParts and getObjectName render
 * extra parts as space-separated names, where only the first TextRenderer gets the direction form.
 * reorderVertices calls findBestOrder, which may brute-force every permutation of up to ten cached
 * points through permute, swap and perimeterLength, keeping the order with the shortest closed
 * perimeter. equals adds the position to the base comparison, while hashCode leaves it out.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.orientation.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brep.BrepEntity;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.lang.Disposable;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.collections.ObjectList;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.linear.Matrix2;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.types.TypeUtils;

import java.util.Iterator;

/// <summary>
/// Base entity for BREP objects
/// </summary>
public abstract class DwgObject extends BrepEntity
{
	private Matrix2 position;

	/// <summary>
	/// Gets the position.
	/// </summary>
	/// <value>
	/// The position.
	/// </value>
	public final Matrix2 getPosition()
	{
		return this.position;
	}

	/// <summary>
	/// Sets the position.
	/// </summary>
	/// <value>
	/// The position.
	/// </value>
	public final void setPosition(Matrix2 value)
	{
		this.position = value;
	}

	/// <summary>
	/// Epsilon constants for validation of mathematical calculations
	/// </summary>
	public final float getEpsilon()
	{
		return 0.0001f;
	}

	/**
	 * Treats both segments as lines y = m·x + b and checks whether their crossing x lies inside
	 * the x-range the two segments share. For example, (0,0)-(2,2) and (0,2)-(2,0) give slopes 1
	 * and -1 and intercepts 0 and 2, so x = 1, which lies within [0,2] and returns true.
	 */
	protected static boolean segmentsIntersect(PointF3 lineFrom1, PointF3 lineTo1, PointF3 lineFrom2,
			PointF3 lineTo2)
	{
		double slope1 = (lineFrom1.getY() - lineTo1.getY()) / (lineFrom1.getX() - lineTo1.getX());
		double slope2 = (lineFrom2.getY() - lineTo2.getY()) / (lineFrom2.getX() - lineTo2.getX());
		// Slopes within 0.0001 of each other count as parallel, so no crossing is reported even
		// when the lines overlap.
		if (MathUtils.abs(slope1 - slope2) < 0.0001f)
		{
			return false;
		}

		double b1 = lineFrom1.getY() - (slope1 * lineFrom1.getX());
		double b2 = lineFrom2.getY() - (slope2 * lineFrom2.getX());
		double intersectionX = (b2 - b1) / (slope1 - slope2);
		double minCommonX = MathUtils.max(MathUtils.min(lineFrom1.getX(), lineTo1.getX()),
				MathUtils.min(lineFrom2.getX(), lineTo2.getX()));
		double maxCommonX = MathUtils.min(MathUtils.max(lineFrom1.getX(), lineTo1.getX()),
				MathUtils.max(lineFrom2.getX(), lineTo2.getX()));

		return intersectionX >= minCommonX && intersectionX <= maxCommonX;
	}

	/**
	 * This is a box test, not a distance: each axis must differ by strictly less than 5 units on
	 * its own.
	 */
	protected static boolean isNear(AnglePoint pointA, AnglePoint pointB)
	{
		float tolerance = 5f;
		return MathUtils.abs(pointA.getX() - pointB.getX()) < tolerance
				&& MathUtils.abs(pointA.getY() - pointB.getY()) < tolerance;
	}

	@Override
	protected String appendParts(String parts, ObjectList<Object> restPart)
	{
		// Only the first TextRenderer in the list is written with getDirectionName; any later one
		// goes through getObjectName.
		boolean reverseWritten = false;
		Iterator<Object> iterator = restPart.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Object part = iterator.next();
				String partName;
				if (TypeUtils.isInstance(part, TextRenderer.class) && !reverseWritten)
				{
					reverseWritten = true;
					partName = getDirectionName((TextRenderer) part);
				}
				else
				{
					partName = getObjectName(part);
				}

				// Each non-empty name is appended with a leading space, so a null or empty name
				// adds nothing.
				if (!StringUtils.isNullOrEmpty(partName))
				{
					parts = StringUtils.concat(parts, StringUtils.format(" {0}", partName));
				}
			}
		}
		finally
		{
			// release the iterator when it is disposable
			if (TypeUtils.as(iterator, Disposable.class) != null)
			{
				((Disposable) iterator).dispose();
			}
		}

		return parts;
	}

	protected static String getDirectionName(TextRenderer direction)
	{
		return direction == TextRenderer.Forward ? "forward_v" : "reverse_v";
	}

	@Override
	protected String getObjectName(Object theObject)
	{
		if (TypeUtils.isInstance(theObject, TextRenderer.class))
		{
			// This differs from getDirectionName: a part that is not Forward still yields
			// "reverse_v", but Forward yields "I" instead of "forward_v".
			return theObject == TextRenderer.Forward ? "I" : "reverse_v";
		}
		else
		{
			return super.getObjectName(theObject);
		}
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified
	 * object.
	 * 
	 * @param obj An object to compare with this instance.
	 * @return true if obj equals the type and value of this instance;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		DwgObject other = TypeUtils.as(obj, DwgObject.class);
		if (other == null)
			return false;

		// The base comparison has already passed here, so position is the only extra field this
		// level checks.
		return Matrix2.areEqual(this.position, other.position);
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Position is left out of the hash, so objects that differ only in position share a hash
		// code, which still agrees with equals.
		return super.hashCode();
	}

	/**
	 * Reorders the vertices.
	 * 
	 * @param cachedPoints The cached points.
	 * @param anglePoints
	 *            An existing angle point collection with vertices in the correct
	 *            order.
	 * @param indicies
	 *            The changed indicies
	 * 
	 * @return Angle point collection with vertices in the correct order.
	 */
	protected final AnglePoint[] reorderVertices(ObjectList<Matrix2> cachedPoints,
			ObjectList<AnglePoint> anglePoints, boolean deep, int[][] indicies)
	{
		// The chosen order is handed back through indicies[0] as well as being used here. Each of
		// its entries must be a valid anglePoints index, and the result array is sized by
		// cachedPoints while only anglePoints.size() slots are filled.
		indicies[0] = findBestOrder(cachedPoints, deep);
		AnglePoint[] reordered = new AnglePoint[cachedPoints.size()];

		for (int i = 0; i < anglePoints.size(); i++)
		{
			reordered[i] = anglePoints.get_Item(indicies[0][i]);
		}

		return reordered;
	}

	private int[] findBestOrder(ObjectList<Matrix2> cachedPoints, boolean deep)
	{
		int[] perm = new int[cachedPoints.size()];
		int[] bestPerm = new int[cachedPoints.size()];

		for (int i = 0; i < cachedPoints.size(); i++)
		{
			perm[i] = i;
			bestPerm[i] = i;
		}

		// The identity order built above is returned unchanged when the search below is skipped,
		// for example for three points without deep.
		double bestLength = Float.MAX_VALUE;
		// The search is limited to ten points, since it tries n! orders, which is 3,628,800 for
		// ten. Three points run it only when deep is set, and six points run it when deep is set
		// or isCoplanar holds.
		if (cachedPoints.size() <= 10
				&& (deep || cachedPoints.size() != 3 && cachedPoints.size() != 6
						|| cachedPoints.size() == 6 && isCoplanar(cachedPoints)))
		{
			// The single-element arrays let the recursive permute update the current order, the
			// best order and the best length in place.
			int[][] permArray = new int[][] { perm };
			int[][] bestPermArray = new int[][] { bestPerm };
			double[] bestLengthArray = new double[] { Float.MAX_VALUE };

			permute(0, permArray, bestPermArray, bestLengthArray, cachedPoints);

			perm = permArray[0];
			bestPerm = bestPermArray[0];
			bestLength = bestLengthArray[0];
		}

		return bestPerm;
	}

	private boolean isCoplanar(ObjectList<Matrix2> cachedPoints)
	{
		for (int i = 0; i < cachedPoints.size(); i++)
		{
			Matrix2 ac = cachedPoints.get_Item(i);
			Matrix2 bd = cachedPoints.get_Item(i == cachedPoints.size() - 1 ? 0 : i + 1);
			for (int j = 0; j < cachedPoints.size(); j++)
			{
				// This skips the same edge and its neighbours, including the wrap-around pair of
				// the first and last edges, so only non-adjacent edge pairs are tested.
				if (MathUtils.abs(j - i) <= 1 || MathUtils.abs(j - i) == cachedPoints.size() - 1)
				{
					continue;
				}

				Matrix2 ac1 = cachedPoints.get_Item(j);
				Matrix2 bd1 = cachedPoints.get_Item(j == cachedPoints.size() - 1 ? 0 : j + 1);

				Matrix2 u = Matrix2.cross(bd, ac);
				Matrix2 v1 = Matrix2.cross(bd1, ac1);
				Matrix2 v2 = Matrix2.cross(ac1, ac);

				// This is the scalar triple product of u, v1 and v2, expanded as a 3×3
				// determinant.
				double volume = (u.getX() * v1.getY() * v2.getZ()) - (u.getX() * v2.getY() * v1.getZ())
						- (v1.getX() * u.getY() * v2.getZ()) + (v1.getX() * v2.getY() * u.getZ())
						+ (v2.getX() * u.getY() * v1.getZ()) - (v2.getX() * v1.getY() * u.getZ());

				// The first non-adjacent pair with an exactly zero result makes the whole method
				// return true.
				if (volume == 0f)
				{
					return true;
				}
			}
		}

		return false;
	}

	private void permute(int level, int[][] perm, int[][] bestPerm, double[] bestLength,
			ObjectList<Matrix2> cachedPoints)
	{
		int count = cachedPoints.size();
		if (level == count)
		{
			double length = perimeterLength(cachedPoints, perm[0]);
			// A new order replaces the best one only if it is shorter by more than the epsilon, so
			// on near-ties the order found first is kept.
			if (length - bestLength[0] < -getEpsilon())
			{
				bestLength[0] = length;
				System.arraycopy(perm[0], 0, bestPerm[0], 0, perm[0].length);
			}
		}
		else
		{
			for (int i = level; i < count; i++)
			{
				// Swapping, recursing and then swapping back restores perm, so each position tries
				// every remaining index exactly once.
				swap(perm, level, i);
				permute(level + 1, perm, bestPerm, bestLength, cachedPoints);
				swap(perm, level, i);
			}
		}
	}

	private void swap(int[][] perm, int i0, int i) // swap value in the arrays
	{
		int temp = perm[0][i0];
		perm[0][i0] = perm[0][i];
		perm[0][i] = temp;
	}

	private double perimeterLength(ObjectList<Matrix2> cachedPoints, int[] items)
	{
		double result = 0;
		// The loop closes the path from the last point back to the first. A unit square visited in
		// order 0,1,2,3 gives 4, and in order 0,2,1,3 it gives 2 + 2√2.
		for (int i = 0; i < items.length; i++)
		{
			int i1 = i == items.length - 1 ? 0 : i + 1;
			double dx = cachedPoints.get_Item(items[i]).getX() - cachedPoints.get_Item(items[i1]).getX();
			double dy = cachedPoints.get_Item(items[i]).getY() - cachedPoints.get_Item(items[i1]).getY();
			double dz = cachedPoints.get_Item(items[i]).getZ() - cachedPoints.get_Item(items[i1]).getZ();
			result += MathUtils.sqrt(dx * dx + dy * dy + dz * dz);
		}

		return result;
	}

}
