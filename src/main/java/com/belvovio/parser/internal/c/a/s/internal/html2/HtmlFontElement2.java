package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * This element makes it possible to set text color or font face or font size
 */
public class HtmlFontElement2 extends StyledElement {

	public final String getColor() {
		return getAttributeOrDefault("color", StringHelper.EMPTY);
	}

	public final void setColor(String value) {
		setAttributeValue("color", value);
	}

	public final String getFace() {
		return getAttributeOrDefault("face", StringHelper.EMPTY);
	}

	public final void setFace(String value) {
		setAttributeValue("face", value);
	}

	public final String getSize() {
		// Size defaults to "3" when absent, while color and face default to an empty string.
		return getAttributeOrDefault("size", "3");
	}

	public final void setSize(String value) {
		setAttributeValue("size", value);
	}

	/**
	 * Initializes a new instance of the class.
	 * <p>
	 *
	 * @param name     The name.
	 * @param document The document.
	 */
	public HtmlFontElement2(XmlQualifiedName name, XmlDocument2 document) {
		super(name, document);
	}

	@Override
	public void accept(NodeVisitor v) {
		// Children are always traversed; the return of visit is not consulted.
		v.visit(this);
		acceptChildren(v);
		v.leave(this);
	}
}
