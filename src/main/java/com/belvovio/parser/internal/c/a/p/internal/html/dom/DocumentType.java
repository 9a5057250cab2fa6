/*
 * Represents a doctype node (node type 10) whose name, public id, system id and internal subset
 * are fixed at construction. The name doubles as the node name, and toString rebuilds the
 * declaration text from the name and the two identifiers; the internal subset is kept only for its
 * getter.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentType")
public class DocumentType extends Node {
	private final String name;
	private final String publicId;
	private final String systemId;
	private final String internalSubset;

	/**
	 * Values are stored as given with no checks; toString treats a null or empty public or system
	 * id as absent.
	 */
	public DocumentType(String name, String publicId, String systemId, String internalSubset, HtmlDocument doc) {
		super(doc);
		this.name = name;
		this.publicId = publicId;
		this.systemId = systemId;
		this.internalSubset = internalSubset;

	}

	@DOMNameAttribute(name = "name")
	public String getName() {
		return this.name;
	}

	@DOMNameAttribute(name = "publicId")
	public String getPublicId() {
		return this.publicId;
	}

	@DOMNameAttribute(name = "systemId")
	public String getSystemId() {
		return this.systemId;
	}

	@DOMNameAttribute(name = "internalSubset")
	public String getInternalSubset() {
		return this.internalSubset;
	}

	@Override
	public String getNodeName() {
		// The node name is the doctype name, for example "html".
		return this.getName();
	}

	@Override
	public int getNodeType() {
		// 10 is the DOM node-type code for a document type.
		return 10;
	}

	@Override
	public String toString() {
		// Null or empty identifiers are left out. For example, name "html", an empty publicId and
		// systemId "about:legacy-compat" give <!DOCTYPE html SYSTEM "about:legacy-compat">. When
		// both identifiers are set, the system id follows the public id with no keyword.
		TextBuilder2 textBuilder = new TextBuilder2();
		textBuilder.appendFormat("<!DOCTYPE {0}", new Object[] { this.name });
		// With name "html", publicId "p" and systemId "s" the output is <!DOCTYPE html PUBLIC "p"
		// "s">; with only publicId "p" it is <!DOCTYPE html PUBLIC "p">.
		if (!StringHelper.isNullOrEmpty(this.publicId)) {
			textBuilder.appendFormat(" PUBLIC \"{0}\"", new Object[] { this.publicId });
		}
		if (!StringHelper.isNullOrEmpty(this.systemId)) {
			textBuilder.appendFormat(StringHelper.isNullOrEmpty(this.publicId) ? " SYSTEM \"{0}\"" : " \"{0}\"", new Object[] { this.systemId });
		}
		// internalSubset is never written, so a doctype that has one prints the same as one
		// without.
		textBuilder.append(">");
		return textBuilder.toString();
	}
}
