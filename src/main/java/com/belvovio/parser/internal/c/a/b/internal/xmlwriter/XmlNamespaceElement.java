/*
 * Holds a required prefix and namespace URI and a map of attributes keyed by name under an ordinal
 * comparer. setAttribute adds or overwrites entries, and getName walks the entries in the map's
 * iteration order, emitting each non-null value as an element named after its key.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmlwriter;

import com.belvovio.parser.internal.c.a.b.internal.core.Comparers;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.collections.IndexedValue;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;

import java.util.Iterator;

public class XmlNamespaceElement extends NamedBase {

    /// Initializes a new instance of the {@link XmlNamespaceElement}.
    public XmlNamespaceElement(String prefix, String namespaceUri) {
        // A null or empty prefix or URI raises ArgumentNullException, so every instance holds two
        // non-empty strings.
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix");
        if (StringHelper.isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");

        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.attributes = new ObjectMap<String, Object>(Comparers.ordinalComparer());
    }

    /// Gets prefix.
    private final String prefix;

    public final String getPrefix() {
        return prefix;
    }

    /// Gets namespace URI.
    private final String namespaceUri;

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    /// Sets the attribute.
    public final void setAttribute(String name, Object value) {

        // A new key goes in with put and an existing one is overwritten with replace, so a
        // repeated name keeps a single entry. A null value is stored but skipped later by getName.
        if (!this.attributes.containsKey(name))
            this.attributes.put(name, value);
        else
            this.attributes.replace(name, value);
    }

    protected final ObjectMap<String, Object> attributes;

    /**
     * Writes each attribute that has a value as an element, one per line.
     */
    @Override
    public String getName() {
        BitStringBuilder sb = new BitStringBuilder();
        Iterator iterator = this.attributes.entries();
        try {
            while (iterator.hasNext()) {
                IndexedValue next = (IndexedValue) iterator.next();
                if (next.getValue() != null) {
                    // The key "a" with value 5 gives "<a>5</a>" and then a newline, because {0}
                    // fills both the opening and the closing tag.
                    sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{next.getKey(), next.getValue(), '\n'});
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if formatting throws.
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return sb.toString();
    }
}
