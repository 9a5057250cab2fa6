/*
 * A region node made of a node type and an optional child object of any graphics type. Equality
 * needs the exact same runtime class plus an equal child and type. getSize is 4 plus the child's
 * size, so a node without a child has size 4.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.RegionNodeType;

/**
 * Implements the RegionNodeData object
 */
public class RegionNodeData extends GraphicsObjectBase {

	/**
	 * Data of the node
	 * 
	 * @return Value type <see cref="GraphicsObjectBase" />
	 */

	private GraphicsObjectBase data;

	public final GraphicsObjectBase getData() {
		return data;
	}

	public final void setData(GraphicsObjectBase value) {
		data = value;
	}

	/**
	 * Type of RegionNodedData
	 * 
	 * @return Value type: long
	 */
	private long type;

	public final long getType() {
		return type;
	}

	public final void setType(long value) {
		type = value;
	}

	protected final boolean equalsDataInternal(RegionNodeData other) {
		return ObjectUtils.referenceOrEquals(data, other.data)
				&& type == other.type;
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
		return equalsDataInternal((RegionNodeData) obj);
	}

	@Override
	public int hashCode() {
		// The child's hash, or 0 when there is no child, is multiplied by 397 and XORed with the
		// type truncated to int.
		return ((data != null ? data.hashCode() : 0) * 397) ^ (int) type;
	}

	@Override
	public int getSize() {
		int size = 4;
		if (data != null) {
			size += data.getSize();
		}
		return size;
	}

	@Override
	public String toString() {
		// The placeholders are out of array order, so the type prints first, by its enum name, and
		// the child second.
		return StringHelper.format("[Type: {1}, RegionNodeData: {0}]",
				new Object[] { data,
						EnumHelper.format(RegionNodeType.class, type) });
	}
}
