/*
 * Root rdf:RDF element whose properties map namespace prefixes to URIs and always begins with the
 * RDF namespace under "rdf". addNamespace stores each prefix under its BooleanItem.encodeName
 * form. serialize writes every stored pair as an xmlns attribute on the opening tag, leaves a
 * literal {0} placeholder as the body, and then closes the tag.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp2;

import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.escaping.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

import java.util.Iterator;

public final class XmpRdfRoot extends XmpElementBase implements XmpSerializable {
	public XmpRdfRoot() {
		// The key is passed as the bare prefix "rdf", and serialize adds "xmlns:" when writing
		// the attribute.
		addNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
	}

	/**
	 * Both checks throw ArgumentNullException naming "prefix", including the one for a missing
	 * URI. Re-adding a prefix replaces its URI through setProperty.
	 */
	public void addNamespace(String prefix, String namespaceUri) {
		if (StringHelper.isNullOrEmpty(prefix))
			throw new ArgumentNullException("prefix", "Prefix is not provided");

		if (StringHelper.isNullOrEmpty(namespaceUri))
			throw new ArgumentNullException("prefix", "Prefix is not provided");

		super.setProperty(BooleanItem.encodeName(prefix), namespaceUri);
	}

	public String getNamespace(String prefix) {
		if (StringHelper.isNullOrEmpty(prefix))
			throw new ArgumentNullException("prefix", "Prefix is not provided");

		// Looks up the same encoded key that addNamespace stored, and returns null for an unknown
		// prefix.
		return super.getProperty(BooleanItem.encodeName(prefix));
	}

	@Override
	public String serialize() {
		StringAccumulator xmlBuilder = new StringAccumulator();
		xmlBuilder.append('\n');
		// For the default root this writes "\n<rdf:RDF xmlns:rdf=\"...\" >\n", with one xmlns
		// attribute per stored property in map order.
		xmlBuilder.appendFormat("<{0}", new Object[]{"rdf:RDF"});
		Iterator<CollectionEntry<String, String>> iterator = properties.iterator();
		try {
			while (iterator.hasNext()) {
				CollectionEntry<String, String> property = iterator.next();
				// Keys are written exactly as stored, that is, in their encodeName form.
				xmlBuilder.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{property.getKey(), property.getValue()});
			}
		} finally {
			if (TypeUtils.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		xmlBuilder.append(" >");
		xmlBuilder.append('\n');

		// Writes the literal text {0}, not a formatted value, so the result holds a placeholder
		// between the opening and closing tags.
		xmlBuilder.appendLine("{0}");
		xmlBuilder.appendFormat("</{0}>", new Object[]{"rdf:RDF"});

		return xmlBuilder.toString();
	}
}
