/*
 * Mutable record that extends BoundedRecord with a pen rectangle and start and end Size2 values,
 * all set through plain setters after construction from an EmfRecord2 handle. equals and hashCode
 * both start from the base class result and then add these three fields, so equal objects get
 * equal hashes.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class ArcRecord extends BoundedRecord {
	private Rectangle2 pen;
	private Size2 startPoint;
	private Size2 endPoint;

	public ArcRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final Rectangle2 getPen() {
		return this.pen;
	}

	public final void setPen(Rectangle2 value) {
		this.pen = value;
	}

	public final Size2 getStartPoint() {
		return this.startPoint;
	}

	public final void setStartPoint(Size2 value) {
		this.startPoint = value;
	}

	public final Size2 getEndPoint() {
		return this.endPoint;
	}

	public final void setEndPoint(Size2 value) {
		this.endPoint = value;
	}

	protected final boolean equalsFields(ArcRecord obj) {
		// Base-class fields are compared first, and the && chain stops at the first mismatch.
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals(this.pen, obj.pen)
				&& ObjectUtils.referenceOrEquals(this.startPoint, obj.startPoint)
				&& ObjectUtils.referenceOrEquals(this.endPoint, obj.endPoint);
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
		return equalsFields((ArcRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Each step multiplies the running hash by 397 and XORs in the next field's hash, using 0
		// for null; a base hash of 1 and a pen hash of 2 give 1*397 ^ 2 = 399.
		result = result * 397 ^ ((this.pen != null) ? this.pen.hashCode() : 0);
		result = result * 397 ^ ((this.startPoint != null) ? this.startPoint.hashCode() : 0);
		result = result * 397 ^ ((this.endPoint != null) ? this.endPoint.hashCode() : 0);
		return result;
	}
}
