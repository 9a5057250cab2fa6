/*
 * Abstract holder for two pieces of per-image state, an index map and an offset point, with plain
 * getters and setters that do no validation, so either is null until set.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.render.callbacks.IndexMap;

public abstract class ImageContext {
	private IndexMap indexMap;
	private PointD2 offset;

	protected ImageContext() {
	}

	public IndexMap getIndexMap() {
		return indexMap;
	}

	public void setIndexMap(IndexMap value) {
		indexMap = value;
	}

	public PointD2 getOffset() {
		return offset;
	}

	public void setOffset(PointD2 value) {
		offset = value;
	}
}
