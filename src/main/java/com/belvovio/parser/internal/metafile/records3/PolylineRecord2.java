package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/**
 * Record that specifies a sequence of points in logical space together with
 * their bounding rectangle.
 */
public class PolylineRecord2 extends BoundedRecord
{
	/**
	 * A RectL object that defines the bounding rectangle, using logical units.
	 */
	private Rectangle2 bounds;

	/**
	 * A 32-bit unsigned integer that specifies the number of points in the
	 * APoints array.
	 */
	private long count;

	/**
	 * An array of PointL objects that specifies the points in logical space.
	 */
	private Point2[] aPoints;

	/**
	 * Initializes a new instance of the PolylineRecord2 class.
	 * @param instanceHolder The instance holder.
	 */
	public PolylineRecord2(EmfRecord instanceHolder) {
		// Points and count start as null and zero; count is stored separately and is not checked
		// against the array length.
		super(instanceHolder);
	}

	/**
	 * Gets the bounding rectangle.
	 */
	public final Rectangle2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value;
	}

	/**
	 * Gets the number of points in the APoints array.
	 */
	public final long getCount() {
		return this.count;
	}

	public final void setCount(long value) {
		this.count = value;
	}

	/**
	 * Gets the An array of PointL objects that specifies the points in logical
	 * space.
	 */
	public final Point2[] getAPoints() {
		return this.aPoints;
	}

	public final void setAPoints(Point2[] value) {
		this.aPoints = value;
	}

	/**
	 * Returns a string that represents the current object.
	 * @return A string that represents the current object.
	 **/
	@Override
	public String toString() {
		// Throws NullPointerException when no point array has been set, since the loop reads it
		// directly.
		TextBuilder2 builder = new TextBuilder2();
		// Every point, including the last, is followed by ", ", so the text ends with a trailing
		// separator.
		for (Point2 point : getAPoints()) {
			builder.append(point.toString());
			builder.append(", ");
		}

		return StringHelper.format("{0}, Bounds: {1}, Count: {2}, APoints: {3}", new Object[]{ super.toString(), bounds, count, builder.toString() });
	}

	/**
	 * Points are compared element by element through arraysEqual, so two separate arrays with
	 * equal points match.
	 */
	protected final boolean equalsFields(PolylineRecord2 other) {
		return super.equalsFields(other)
			&& ObjectUtils.referenceOrEquals(this.bounds, other.bounds)
			&& this.count == other.count
			&& GraphicsUtils2.arraysEqual(this.aPoints, other.aPoints);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}

		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}

		return equalsFields((PolylineRecord2) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (result * 397) ^ (this.bounds != null ? this.bounds.hashCode() : 0);
		result = (result * 397) ^ (int) this.count;
		// Arrays are wrapped so the hash depends on the contents, matching the element-wise
		// comparison in equals.
		result = (result * 397) ^ (this.aPoints != null
				? ArrayHelper2.wrap((Object) this.aPoints).hashCode() : 0);
		return result;
	}
}
