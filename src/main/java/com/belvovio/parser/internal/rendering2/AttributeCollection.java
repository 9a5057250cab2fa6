/*
 * Keeps an insertion-ordered list of Attribute2 objects with at most one entry per name, as judged
 * by MessageFormatter.equalsName. The list is created only on the first add and can be dropped
 * again by compact, so every reader treats a null list as empty.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;
import java.util.Iterator;

final class AttributeCollection implements Iterable<Attribute2> {
	private ArrayList<Attribute2> attributes;

	/**
	 * An attribute whose name already matches one in the list is ignored, so the first attribute
	 * added under a name is the one kept.
	 */
	final void add(Attribute2 attribute) {
		if (attributes == null) {
			attributes = new ArrayList<>();
		}

		if (findAttribute(attribute.getName()) == null) {
			ListHelper.add(attributes, attribute);
		}
	}

	final void remove(String name) {
		StringHelper.requireNonNull(name);

		if (attributes == null) {
			return;
		}

		Attribute2 attribute = findAttribute(name);
		if (attribute == null) {
			return;
		}

		attributes.remove(attribute);
	}

	@Override
	public final Iterator<Attribute2> iterator() {
		if (attributes == null) {
			// An iterator over a fresh empty list lets callers loop without checking for a null
			// list.
			return new ArrayList<Attribute2>().iterator();
		}

		return attributes.iterator();
	}

	final void apply(AttributeVisitor visitor) {
		if (attributes == null) {
			return;
		}

		for (Attribute2 attribute : attributes) {
			attribute.apply(visitor);
		}
	}

	/**
	 * Trims the backing array to its size, or returns an emptied list to null so getCount,
	 * iterator and apply take their empty paths.
	 */
	final void compact() {
		if (attributes != null) {
			if (attributes.size() > 0) {
				attributes.trimToSize();
			}
			else {
				attributes = null;
			}
		}
	}

	final int getCount() {
		return attributes != null ? attributes.size() : 0;
	}

	final Attribute2 findAttribute(String name) {
		StringHelper.requireNonNull(name);

		if (attributes == null) {
			return null;
		}

		// Linear scan in insertion order, returning the first match.
		for (int i = 0; i < attributes.size(); i++) {
			Attribute2 attribute = attributes.get(i);
			if (MessageFormatter.equalsName(attribute.getName(), name)) {
				return attribute;
			}
		}

		return null;
	}
}
