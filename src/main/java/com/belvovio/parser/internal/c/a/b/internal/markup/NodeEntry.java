/*
 * Records an XmlNode parent, a start, a length and a value of any type; all four are set only by
 * the package-private constructor and have no setters.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlNode;

public class NodeEntry extends ColorProfiles {

	private XmlNode parent;
	private int start;
	private int length;
	private Object value;

	NodeEntry(XmlNode parent, int start, int length, Object value) {
		this.parent = parent;
		this.start = start;
		this.length = length;
		this.value = value;
	}

	public XmlNode getParent() {
		return this.parent;
	}

	public int getStart() {
		return this.start;
	}

	public int getLength() {
		return this.length;
	}

	public Object getValue() {
		return this.value;
	}

	/**
	 * Unlike the other fields, the name is not a constructor argument: it stays null until code in
	 * this package calls setName.
	 */
	private String name;

	public String getName() {
		return this.name;
	}

	void setName(String value) {
		this.name = value;
	}
}
