package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;

/**
 * Bounded record that holds a pair of points.
 */
public class PointPairRecord extends BoundedRecord {
	/**
	 * Logical units. Playback MUST NOT alter the contents of this field.
	 */
	private Rectangle2 bounds;

	/**
	 * The first point of the pair.
	 */
	private Size2 pointA;

	/**
	 * The second point of the pair.
	 */
	private Size2 pointB;

	/**
	 * Initializes a new instance of the PointPairRecord class.
	 * @param instanceHolder The instance holder.
	 */
	public PointPairRecord(EmfRecord instanceHolder) {
		// Bounds and both points start as null until set; equals and hashCode accept nulls.
		super(instanceHolder);
	}

	/**
	 * Gets the Bounds.
	 * <p>
	 * Logical units. Playback MUST NOT alter the contents of this field.
	 */
	public final Rectangle2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value;
	}

	/**
	 * Gets the first point of the pair.
	 */
	public final Size2 getPointA() {
		return this.pointA;
	}

	public final void setPointA(Size2 value) {
		this.pointA = value;
	}

	/**
	 * Gets the second point of the pair.
	 */
	public final Size2 getPointB() {
		return this.pointB;
	}

	public final void setPointB(Size2 value) {
		this.pointB = value;
	}

	/**
	 * Both points and the bounds compare by value, with two nulls counting as equal.
	 */
	protected final boolean equalsFields(PointPairRecord other) {
		return super.equalsFields(other) 
			&& ObjectUtils.referenceOrEquals(this.bounds, other.bounds)
			&& ObjectUtils.referenceOrEquals(this.pointA, other.pointA)
			&& ObjectUtils.referenceOrEquals(this.pointB, other.pointB);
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

		return equalsFields((PointPairRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Order is bounds, point A, point B; swapping the points changes the hash, so the pair is
		// ordered.
		result = (result * 397) ^ (this.bounds != null ? this.bounds.hashCode() : 0);
		result = (result * 397) ^ (this.pointA != null ? this.pointA.hashCode() : 0);
		result = (result * 397) ^ (this.pointB != null ? this.pointB.hashCode() : 0);
		return result;
	}
}
