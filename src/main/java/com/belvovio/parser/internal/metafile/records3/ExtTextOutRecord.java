/*
 * Mutable text-output record on top of BoundedRecord that carries a bounds rectangle, a graphics
 * mode number, two float scale factors and a Pen2 value. toString appends these to the base
 * description and shows the mode through EnumHelper against LayoutRecordBase. equals chains the
 * base comparison with the five fields, using FloatHelper for the floats, and hashCode mixes the
 * same fields in the same order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.LayoutRecordBase;

public class ExtTextOutRecord extends BoundedRecord {
	private Rectangle2 bounds;
	private long graphicsMode;
	private float exScale;
	private float eyScale;
	private Pen2 emrText;

	public ExtTextOutRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final Rectangle2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value;
	}

	public final long getGraphicsMode() {
		return this.graphicsMode;
	}

	public final void setGraphicsMode(long value) {
		this.graphicsMode = value;
	}

	public final float getExScale() {
		return this.exScale;
	}

	public final void setExScale(float value) {
		this.exScale = value;
	}

	public final float getEyScale() {
		return this.eyScale;
	}

	public final void setEyScale(float value) {
		this.eyScale = value;
	}

	public final Pen2 getEmrText() {
		return this.emrText;
	}

	public final void setEmrText(Pen2 value) {
		this.emrText = value;
	}

	@Override
	public String toString() {
		// Placeholders {0} to {5} map in order to the Object[] entries, with {0} being the base
		// class text; the floats are boxed to fit the array.
		return StringHelper.format("{0}, Bounds: {1}, IGraphicsMode: {2}, ExScale: {3}, EyScale: {4}, WEmrText: {5}",
				new Object[] { super.toString(), getBounds(),
						EnumHelper.format(LayoutRecordBase.class, getGraphicsMode()),
						Float.valueOf(getExScale()), Float.valueOf(getEyScale()), getEmrText() });
	}

	protected final boolean equalsFields(ExtTextOutRecord obj) {
		// Floats are compared with FloatHelper.areEqual and hashed with FloatHelper.hashFloat, so
		// a change to either one must be mirrored in the other to keep equal objects on equal
		// hashes.
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals((Object) this.bounds, (Object) obj.bounds)
				&& this.graphicsMode == obj.graphicsMode && FloatHelper.areEqual(this.exScale, obj.exScale)
				&& FloatHelper.areEqual(this.eyScale, obj.eyScale)
				&& ObjectUtils.referenceOrEquals((Object) this.emrText, (Object) obj.emrText);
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
		return equalsFields((ExtTextOutRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
		// Only the low 32 bits of graphicsMode feed into the hash.
		result = result * 397 ^ (int) this.graphicsMode;
		result = result * 397 ^ FloatHelper.hashFloat(this.exScale);
		result = result * 397 ^ FloatHelper.hashFloat(this.eyScale);
		result = result * 397 ^ ((this.emrText != null) ? this.emrText.hashCode() : 0);
		return result;
	}
}
