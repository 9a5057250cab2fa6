package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.core.api.base.internal.collections.ItemList;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlAttributePair;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlChecks;

import java.util.Iterator;

/**
 * Collection of attributes.
 */
public class AttributeCollection {

	private KeyMap map;

	/**
	 * Initializes a new instance of the class.
	 */
	public AttributeCollection() {
		this.map = null;
	}

	/**
	 * Initializes a new instance of the class.
	 * @param collection The collection.
	 */
	public AttributeCollection(AttributeCollection collection) {
		// A null collection throws here; a source with no map gets an empty one, so the copy never
		// shares the map.
		this.map = (KeyMap) collection.getMap().deepClone();
	}

	/**
	 * Initializes a new instance of the class.
	 * @param attributes The attributes.
	 */
	public AttributeCollection(XmlAttributePair[] attributes) {
		// Pairs are set in array order, so a repeated name keeps its last value.
		this.map = null;

		for (int i = 0; i < attributes.length; i++) {
			XmlAttributePair attribute = attributes[i];
			this.setAttribute(attribute.getName(), attribute.getValue());
		}
	}

	/**
	 * Checks the name and value, then sets the specified attribute.
	 * @param name The name of the attribute.
	 * @param value The value of the attribute.
	 */
	public final void setAttribute(String name, String value) {
		// Null and empty names and values skip the checks and are stored as they are.
		if (name != null && name.length() > 0) {
			XmlChecks.checkName(name);
		}

		if (value != null && value.length() > 0) {
			XmlChecks.checkValue(value);
		}

		this.putAttribute(name, value);
	}

	/**
	 * Sets the value of the specified attribute.
	 * @param name The name of the attribute.
	 * @param value The value of the attribute.
	 */
	public final void putAttribute(String name, String value) {
		// No checks are made here; use setAttribute when the name and value need validation.
		getMap().setItem(name, value);
	}

	/**
	 * Returns the collection of attributes as array.
	 * @return The array of attributes.
	 */
	public final XmlAttributePair[] toArray() {
		// toPairs returns null for an empty map, so this gives an empty array instead.
		if (this.toPairs() == null) {
			return new XmlAttributePair[0];
		}
		else {
			// Builds the pair list a second time, since the first call's result is not kept.
			return TypeUtils.toJavaArray(this.toPairs().toTypedArray(TypeUtils.typeOf(XmlAttributePair.class)), XmlAttributePair[].class);
		}
	}

	/**
	 * Returns the number of stored pairs.
	 * @return The number of stored pairs.
	 */
	public final int size2() {
		// Calling this creates the map when none exists, so it never fails on a new collection.
		return getMap().size();
	}

	/**
	 * Returns a list of the attributes, or null when there are none.
	 * @return A list of attributes.
	 */
	public final ItemList toPairs() {
		// Checks the field directly so that a read on an empty collection does not create a map.
		if (this.map == null || this.map.size() == 0) {
			return null;
		}

		ItemList list = new ItemList();

		Iterator iterator = this.getMap().getKeys().createIterator();

		try {

			while (iterator.hasNext()) {
				String attribute = (String) iterator.next();
				list.addItem(new XmlAttributePair(attribute, (String) this.getMap().getItem(attribute)));
			}

		}
		finally {
			// The iterator is disposed only when it implements Disposable, even if building the
			// list throws.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		return list;
	}

	/**
	 * Gets internal dictionary with attributes.
	 * @return Internal dictionary with attributes.
	 */
	public final KeyMap getMap() {
		// The map is created lazily on first use, so the field may be null until then.
		if (this.map == null) {
			this.map = new KeyMap();
		}

		return this.map;
	}

	/**
	 * Sets internal dictionary with attributes.
	 * @param value Internal dictionary with attributes.
	 */
	public final void setMap(KeyMap value) {
		// The map is stored as given; a null value makes getMap create a new one on the next call.
		this.map = value;
	}

	/**
	 * Finds name of attribute by it's value.
	 * @param value Attributes value.
	 * @return Attributes name.
	 */
	public final String findName(String value) {
		// A null or empty value always gives null, so empty values cannot be looked up.
		if (StringUtils.isNullOrEmpty(value)) {
			return null;
		}

		if (this.map != null && this.map.size() != 0) {
			Iterator iterator = this.map.getKeys().createIterator();

			try {

			
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// Returns the first key in map order with a matching value; keys that are null
					// or empty are skipped.
					if (!StringUtils.isNullOrEmpty(key)
							&& StringUtils.areEqual((String) this.map.getItem(key), value)) {
						return key;
					}
				}

			}
			finally {
				if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}

			}

			return null;
		}
		else {
			return null;
		}
	}

}
