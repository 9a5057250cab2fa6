package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlParagraphElement extends StyledElement {
	/**
	 * Gets the alignment. Is not null.
	 *
	 * @return The alignment.
	 */
	public final String getAlign() {
		return getAttributeOrDefault("align", StringHelper.EMPTY);
	}

	/**
	 * Sets the alignment.
	 *
	 * @param value The alignment value.
	 */
	public final void setAlign(String value) {
		setAttributeValue("align", value);
	}

	/**
	 * Initializes a new instance of the class.
	 * <p>
	 *
	 * @param name     The name.
	 * @param document The document.
	 */
	public HtmlParagraphElement(XmlQualifiedName name, XmlDocument2 document) {
		super(name, document);
	}

	@Override
	public void accept(NodeVisitor v) {
		// Display code 21 drops the paragraph and its children from the visit entirely.
		if (getComputedStyle().getDisplay().getCode() == 21) {
			return;
		}
		// Skip paragraphs pushed out of view by a text indent of -9999.
		if (getComputedStyle().getOverflow() == 2 && getComputedStyle().getTextStyle().getTextIndent().getValue() == -9999) {
			return;
		}

		v.visit(this);
		acceptChildren(v);
		v.leave(this);
	}
}
