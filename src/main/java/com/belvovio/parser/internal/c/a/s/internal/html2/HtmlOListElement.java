package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlOListElement extends StyledElement {
	/**
	 * Possible type attribute codes. Is not null.
	 */
	private static final NameTable typeCodes = new NameTable("1", "a", "A", "i", "I");

	/**
	 * Reduced interitem spacing.
	 */
	public final boolean isCompact() {
		return getBooleanAttribute("compact");
	}

	public final void setCompact(boolean value) {
		setBooleanAttribute("compact", value);
	}

	/**
	 * Starting sequence number.
	 */
	public final int getStart() {
		return getTypedAttribute("start", 1, Integer.class);
	}

	public final void setStart(int value) {
		setIntAttribute("start", value);
	}

	/**
	 * The numbering type. Is not null.
	 */
	public final String getType() {
		return getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	public final void setType(String value) {
		setAttributeValue("type", value);
	}

	/**
	 * Gets the list style type using the TYPE HTML attribute.
	 *
	 * @return The type of the list style.
	 */
	public final String getListStyleType() {
		// Any missing or unknown type falls to the default and gives "decimal", the same as "1".
		switch (typeCodes.indexOf(getAttribute("type"))) {
			case 0:
				return ("decimal");
			case 1:
				return ("lower-alpha");
			case 2:
				return ("upper-alpha");
			case 3:
				return ("lower-roman");
			case 4:
				return ("upper-roman");
			default:
				return ("decimal");
		}
	}

	/**
	 * Initializes a new instance of the class.
	 * <p>
	 *
	 * @param name     The name.
	 * @param document The document.
	 */
	public HtmlOListElement(XmlQualifiedName name, XmlDocument2 document) {
		super(name, document);
	}

	@Override
	public void accept(NodeVisitor v) {
		// Uses the visitEnd and visitExit hooks when display code is 0 or no child qualifies;
		// otherwise the visit and leave hooks.
		if (getComputedStyle().getDisplay().getCode() == 0 || !hasListParent()) {
			v.visitEnd(this);
			acceptChildren(v);
			v.visitExit(this);
		} else {
			v.visit(this);
			acceptChildren(v);
			v.leave(this);
		}
	}

	/**
	 * Determines whether any child element has display code 2 and list style position code 2.
	 *
	 * @return <c>true</c> if it is so, <c>false</c> otherwise.
	 */
	private boolean hasListParent() {
		// Only direct children are checked, not deeper descendants; non-styled nodes such as text
		// are skipped.
		XmlNode node = getFirstChild();
		while (node != null) {
			StyledElement element = ObjectCasts.castTo(node, StyledElement.class);
			if (element != null && element.getComputedStyle().getDisplay().getCode() == 2
					&& element.getComputedStyle().getListStylePosition() == 2) {
				return true;
			}

			node = node.getNextSibling();
		}
		return false;
	}
}
