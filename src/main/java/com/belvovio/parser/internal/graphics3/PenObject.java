/*
 * A pen record holding pen data and the brush the pen strokes with. toPen builds a Pen2 from that
 * brush and the pen width, then applies each optional setting of the pen style only when its flag
 * bit is set in the pen data flags. The type accepts only 0, and equality demands the exact same
 * runtime class. getSize adds both parts to a fixed 8.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;

public class PenObject extends EmfPlusRecord2 {

	private int type;

	public final int getType() {
		return this.type;
	}

	public final void setType(int value) {
		// Any value other than 0 is rejected with ArgumentOutOfRangeException. Since the field
		// starts at 0, getType returns 0 whether or not the setter ran.
		if (value != 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		this.type = value;
	}

	private PenData2 penData;

	public final PenData2 getPenData() {
		return this.penData;
	}

	public final void setPenData(PenData2 value) {
		this.penData = value;
	}

	private BrushData4 brushObject;

	public final BrushData4 getBrushObject() {
		return this.brushObject;
	}

	public final void setBrushObject(BrushData4 value) {
		this.brushObject = value;
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"{0}, Type: {1}, PenData: [{2}], BrushObject: [{3}]",
				new Object[] { super.toString(), type, penData, brushObject });
	}

	protected final boolean equalsPenInternal(PenObject other) {
		return super.isSameRecordInternal(other)
				&& type == other.type
				&& ObjectUtils.referenceOrEquals(penData, other.penData)
				&& ObjectUtils.referenceOrEquals(brushObject, other.brushObject);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		// The class is not final, so an exact class match keeps a subclass from matching a plain
		// pen.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}
		return equalsPenInternal((PenObject) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (result * 397) ^ type;
		result = (result * 397) ^ (penData != null ? penData.hashCode() : 0);
		result = (result * 397)
				^ (brushObject != null ? brushObject.hashCode() : 0);
		return result;
	}

	@Override
	public int getSize() {
		// Pen data and brush must both be non-null here.
		return 8 + getPenData().getSize() + getBrushObject().getSize();
	}

	public final Pen2 toPen() {
		Pen2 pen = new Pen2(getBrushObject().createBrush());
		pen.setWidth(getPenData().getPenWidth());
		// The style is fetched up front but is read only inside a flag test, so with no flag bits
		// set its members are never touched.
		PenStyle style = getPenData().getOptionalData();

		// each flag bit selects one optional value of the pen data
		if ((getPenData().getPenDataFlags() & 0x80L) > 0L) {
			pen.setDashOffset(style.getDashOffset());
		}
		if ((getPenData().getPenDataFlags() & 1L) > 0L) {
			pen.setTransform(style.getTransformMatrix().toMatrix());
		}
		if ((getPenData().getPenDataFlags() & 2L) > 0L) {
			pen.setStartCap((int) style.getStartCap());
		}
		if ((getPenData().getPenDataFlags() & 4L) > 0L) {
			pen.setEndCap((int) style.getEndCap());
		}
		if ((getPenData().getPenDataFlags() & 8L) > 0L) {
			pen.setLineJoin(style.getJoin());
		}
		if ((getPenData().getPenDataFlags() & 0x10L) > 0L) {
			pen.setMiterLimit(style.getMiterLimit());
		}
		if ((getPenData().getPenDataFlags() & 0x200L) > 0L) {
			pen.setAlignment(style.getPenAlignment());
		}
		if ((getPenData().getPenDataFlags() & 0x400L) > 0L) {
			pen.setCompoundArray(style.getCompoundLineData().getCompoundArray());
		}
		if ((getPenData().getPenDataFlags() & 0x20L) > 0L) {
			pen.setDashStyle(style.getLineStyle());
		}
		// This is tested after 0x20, so when both bits are set the custom dash style and pattern
		// override the line style set above.
		if ((getPenData().getPenDataFlags() & 0x100L) > 0L) {
			pen.setDashStyle(5); // DashStyle.Custom;
			pen.setDashPattern(style.getDashedLineData().getDashPattern());
		}
		if ((getPenData().getPenDataFlags() & 0x40L) > 0L) {
			pen.setDashCap(style.getDashedLineCapType());
		}
		if ((getPenData().getPenDataFlags() & 0x800L) > 0L) {
			pen.setCustomStartCap(style.getCustomStartCapData().getCustomCap()
					.getCap());
		}
		if ((getPenData().getPenDataFlags() & 0x1000L) > 0L) {
			pen.setCustomEndCap(style.getCustomEndCapData().getCustomCap()
					.getCap());
		}

		return pen;
	}
}
