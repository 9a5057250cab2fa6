/*
 * Models the rdf:RDF element of an XMP packet, keeping namespace declarations as inherited
 * attributes. serialize emits an opening tag carrying those declarations, then a literal {0} line,
 * then the closing tag. The {0} is left for a caller to fill by string formatting, as
 * XmpDocument.toXml does with its schema descriptions.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.common.imaging.lib.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.MapItem;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.binarycodec.XmlUtils;

import java.util.Iterator;

/**
 * Tag contains specific properties and schemas container.
 */
public final class RdfRoot extends XmpElementBase implements XmpValue2 {

    public RdfRoot() {
        // Every instance starts with the RDF syntax namespace already declared.
        this.addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * A null or empty key or value throws ArgumentNullException2 before anything is stored.
     */
    public final void addNamespace(String key, String value) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("prefix", "Prefix is not provided");
        }

        if (StringUtils.isNullOrEmpty(value)) {
            throw new ArgumentNullException2("prefix", "Prefix is not provided");
        }

        // Stored under the name XmlUtils.getLocalName returns for the key. serialize then writes
        // "xmlns:" before that stored name, so the constructor's entry appears as xmlns:rdf only
        // when the local name is "rdf".
        super.setAttribute(XmlUtils.getLocalName(key), value);
    }

    public final String getNamespace(String prefix) {
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix", "Prefix is not provided");
        }

        // Applies the same key reduction as addNamespace, so a lookup reaches the entry that
        // addNamespace stored.
        return super.getAttribute(XmlUtils.getLocalName(prefix));
    }

    public final String serialize() {
        BitStringBuilder sb = new BitStringBuilder();
        sb.append('\n');
        sb.appendFormat("<{0}", new Object[]{"rdf:RDF"});

        Iterator iterator = attributes.entryIterator();
        try {
            while (iterator.hasNext()) {
                MapItem item = (MapItem) iterator.next();
                sb.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{item.getKey(), item.getValue()});
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        sb.append(" >");
        sb.append('\n');
        // Appends the literal placeholder, not a value, so the output stays a format template
        // until a caller substitutes {0}.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"rdf:RDF"});
        return sb.toString();
    }
}
