/*
 * Mutable record that extends MetafileRecordBase with a pattern rectangle, a numeric bitmap handle
 * and a raw byte array, each set after construction. equals compares the array through
 * GraphicsUtils2.arraysEqual rather than with ==, and hashCode passes the array through
 * ArrayHelper2.hashOf, using 0 when it is null.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class BitmapDataRecord extends MetafileRecordBase {
	private Rectangle2 pattern;
	private long bitmapHandle;
	private byte[] bitmapData;

	public BitmapDataRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final Rectangle2 getPattern() {
		return this.pattern;
	}

	public final void setPattern(Rectangle2 value) {
		this.pattern = value;
	}

	public final long getBitmapHandle() {
		return this.bitmapHandle;
	}

	public final void setBitmapHandle(long value) {
		this.bitmapHandle = value;
	}

	public final byte[] getBitmapData() {
		return this.bitmapData;
	}

	/**
	 * The array is stored as given and is not copied, so later writes to it by the caller change
	 * what equals and hashCode report.
	 */
	public final void setBitmapData(byte[] value) {
		this.bitmapData = value;
	}

	protected final boolean equalsFields(BitmapDataRecord obj) {
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals(this.pattern, obj.pattern)
				&& this.bitmapHandle == obj.bitmapHandle
				&& GraphicsUtils2.arraysEqual(this.bitmapData, obj.bitmapData);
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
		return equalsFields((BitmapDataRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ ((this.pattern != null) ? this.pattern.hashCode() : 0);
		// The cast keeps only the low 32 bits of the handle, so handles 0x100000005 and 5 hash
		// alike, though equals still tells them apart.
		result = result * 397 ^ (int) this.bitmapHandle;
		result = result * 397 ^ ((this.bitmapData != null) ? ArrayHelper2.hashOf(this.bitmapData).hashCode() : 0);
		return result;
	}
}
