/*
 * Picks the factory that creates each XML element, keyed by namespace text. Handlers are stored
 * under a key built from a prefix and an optional namespace; the constructor seeds a default under
 * the empty key. resolve tries the most specific key first and falls back to a plain XmlElement.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.document.core.Collections.Generic.SortedList;
import com.belvovio.parser.internal.compat.document.core.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.document.core.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.compat.document.core.ms.System.Xml.XmlElementBase;

final class NamespaceResolver {
	private final SortedList<String, ElementFactory> handlers = new SortedList();
	private String prefix = "";

	/**
	 * The default handler goes under the empty key, which is the last key resolve tries. Because
	 * of this, the size check in resolve passes for every instance built here.
	 */
	public NamespaceResolver(String prefix, ElementFactory defaultHandler) {
		this.prefix = prefix;
		this.addPrefixedHandler(StringHelper.EMPTY, StringHelper.EMPTY, defaultHandler);
	}

	public final void addHandler(String namespace, ElementFactory handler) {
		this.addPrefixedHandler(this.prefix, namespace, handler);
	}

	public final void addPrefixedHandler(String prefix, String namespace, ElementFactory handler) {
		String key = prefix;
		// An empty namespace leaves the key as the bare prefix; otherwise prefix "a" and namespace
		// "ns" give "a#ns".
		if (!StringHelper.isNullOrEmpty(namespace)) {
			key = StringHelper.concat(key, StringHelper.concat(new Object[]{Character.valueOf('#'), namespace}));
		}

		this.handlers.set_Item(key, handler);
	}

	/**
	 * Tries "namespace#name" first, then the bare namespace, then the empty key. For namespace "n"
	 * and name "e" that means "n#e", then "n", then "".
	 */
	public final XmlElementBase resolve(String qname, String name, String namespace, XmlDocument document) {
		if (this.handlers.size() > 0) {
			String key = StringHelper.concat(new Object[]{namespace, Character.valueOf('#'), name});
			int index = this.handlers.indexOfKey(key);
			if (index < 0) {
				index = this.handlers.indexOfKey(namespace);
			}

			if (index < 0) {
				index = this.handlers.indexOfKey(StringHelper.EMPTY);
			}

			if (index >= 0) {
				ElementFactory h = (ElementFactory) this.handlers.getValues().get_Item(index);
				return h.create(qname, name, namespace, document);
			}
		}

		// Only reached when no stored key matched.
		return new XmlElement(qname, name, namespace, document);
	}
}
