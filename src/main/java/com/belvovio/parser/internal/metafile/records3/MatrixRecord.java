/*
 * Extends EmfExtendedHeaderRecord with a LongSize matrix, and builds each instance by copying
 * another extended header record.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongSize;

public class MatrixRecord extends EmfExtendedHeaderRecord {

	/**
	 * After the base copy, the source's header extension is set again explicitly, so the new
	 * record carries the same extension that the source's getter returns.
	 */
	public MatrixRecord(EmfExtendedHeaderRecord source) {
		super(source);
		this.setHeaderExtension(source.getHeaderExtension());
	}

	/**
	 * Created here and never replaced, since there is no setter; getMatrix hands out this same
	 * object.
	 */
	private LongSize matrix = new LongSize();

	public final LongSize getMatrix() {
		return matrix;
	}

	protected final boolean isSameAs(MatrixRecord other) {
		return super.isSameAs(other)
				&& ObjectUtils.referenceOrEquals(matrix, other.matrix);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((MatrixRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		code = (code * 397) ^ (matrix != null ? matrix.hashCode() : 0);
		return code;
	}
}
