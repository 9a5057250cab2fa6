/*
 * Models a document fragment node (node type 11) that holds children and answers parent-node
 * queries over them. Markup and text go through the owning document: serialization uses the
 * context's SerializationService, parsing uses HtmlContext.parseFragment, and selector queries use
 * the browsing context's selector engine with this fragment as the root. Element-child lookups use
 * either document tree walkers limited to elements or a collection filtered by ChildElementFilter.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.FilteredElementCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.ChildElementFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.InnerHtmlFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.services.SerializationService;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentFragment")
public class DocumentFragment extends Node implements IParentNode {

	public DocumentFragment(HtmlDocument ownerDocument) {
		super(ownerDocument);

	}

	@Override
	public String getNodeName() {
		return nodeDocument.strDocumentFragmentName;
	}

	@Override
	public int getNodeType() {
		// 11 is the DOM node-type code for a document fragment.
		return 11;
	}

	public String getInnerHTML() {
		// Serializes through an InnerHtmlFilter built on this node, while getOuterHTML uses the
		// serializer overload without a filter.
		return nodeDocument.getContext().getService(SerializationService.class).getSerializer().serialize(this,
				new InnerHtmlFilter(this), true);
	}

	/**
	 * Clears every existing child, then parses value into this fragment; the owner document's
	 * context must be an HtmlContext or the cast throws ClassCastException.
	 */
	public void setInnerHTML(String value) {
		Node node = null;
		// The next sibling is read before removeChild, so the loop can still advance once node2 is
		// detached; it ends after the old last child is removed.
		for (Node node2 = this.getFirstChild(); node2 != null; node2 = node) {
			node = node2.getNextSibling();
			this.removeChild(node2);
		}
		((HtmlContext) this.getOwnerDocument().getContext()).parseFragment(this, value);
	}

	public String getOuterHTML() {
		return nodeDocument.getContext().getService(SerializationService.class).getSerializer().serialize(this, true);
	}

	public void setOuterHTML(String value) {
	}

	@Override
	public String getTextContent() {
		// 4 = show text nodes only
		ITreeWalker treeWalker = nodeDocument.createTreeWalker(this, 0x00000004, null);
		// The walker visits text nodes only, in document order, and each one is appended to the
		// builder.
		TextBuilder2 textBuilder = new TextBuilder2();
		while (treeWalker.nextNode() != null) {
			textBuilder.append(treeWalker.getCurrentNode());
		}
		return textBuilder.toString();
	}

	@Override
	public void setTextContent(String value) {
		Text text = null;
		// A null or empty value creates no Text node, so replaceAll receives null instead of a
		// node.
		if (!StringHelper.isNullOrEmpty(value)) {
			text = new Text(value, this.nodeDocument);
		}
		this.replaceAll(text, this);
	}

	@Override
	public HTMLCollection getChildren() {
		// A new filtered collection is built on each call, and getChildElementCount counts through
		// it.
		return new FilteredElementCollection(this, new ChildElementFilter(this));
	}

	@Override
	public Element getFirstElementChild() {
		// whatToShow 1 shows elements only, so firstChild skips text and comment children; the
		// walker is disposed in finally even when the lookup throws.
		ITreeWalker treeWalker = this.getOwnerDocument().createTreeWalker(this, 1, null);
		try {
			return TypeHelper.as(treeWalker.firstChild(), Element.class);
		} finally {
			if (treeWalker != null) {
				treeWalker.dispose();
			}
		}
	}

	@Override
	public Element getLastElementChild() {
		// Same walk as getFirstElementChild, but taken from the end of the child list.
		ITreeWalker treeWalker = this.getOwnerDocument().createTreeWalker(this, 1, null);
		try {
			return TypeHelper.as(treeWalker.lastChild(), Element.class);
		} finally {
			if (treeWalker != null) {
				treeWalker.dispose();
			}
		}
	}

	@Override
	public Element getPreviousElementSibling() {
		// Scans earlier siblings nearest first and returns the first of node type 1 (element), or
		// null when none is found.
		for (Node node = this.getPreviousSibling(); node != null; node = node.getPreviousSibling()) {
			if (node.getNodeType() == 1) {
				return (Element) node;
			}
		}
		return null;
	}

	@Override
	public Element getNextElementSibling() {
		for (Node node = this.getNextSibling(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == 1) {
				return (Element) node;
			}
		}
		return null;
	}

	@Override
	public int getChildElementCount() {
		return this.getChildren().getLength();
	}

	@Override
	public Element querySelector(String selector) {
		// Matching is delegated with this fragment as the search root, so only its subtree is
		// searched.
		return this.nodeDocument.getBrowsingContext().getSelectorEngine().querySelector(selector, this);
	}

	@Override
	public NodeList querySelectorAll(String selector) {
		return this.nodeDocument.getBrowsingContext().getSelectorEngine().querySelectorAll(selector, this);
	}
}
