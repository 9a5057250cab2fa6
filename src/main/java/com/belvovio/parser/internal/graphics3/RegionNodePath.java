/*
 * A region node holding a path and a stored length. Equality needs the exact same runtime class
 * and an equal path and length, and hashCode mixes the two with the 397 multiplier.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class RegionNodePath extends GraphicsObjectBase {

	/**
	 * Path of the node
	 * 
	 * @return Value type: GraphicsPath2
	 */
	private GraphicsPath2 path;

	public final GraphicsPath2 getPath() {
		return path;
	}

	public final void setPath(GraphicsPath2 value) {
		path = value;
	}

	/**
	 * Length of NodedData
	 * 
	 * @return Value type: int32
	 */
	private int length;

	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	protected final boolean equalsPathInternal(RegionNodePath other) {
		return ObjectUtils.referenceOrEquals(path, other.path)
				&& length == other.length;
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
		return equalsPathInternal((RegionNodePath) obj);
	}

	@Override
	public int hashCode() {
		return ((path != null ? path.hashCode() : 0) * 397) ^ length;
	}

	@Override
	public int getSize() {
		// Size is 4 plus the path's size. The stored length is not used here, and the path must be
		// non-null.
		return 4 + path.getSize();
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"RegionNodePathLength: {0}, RegionNodePath: [{1}]",
				new Object[] { length, path });
	}
}
