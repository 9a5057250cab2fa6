/*
 * Holds a required prefix and namespace URI along with a name-to-value attribute map. toXmlString
 * writes only the attributes, each as its own element on its own line, leaving out the prefix and
 * namespace.
 */
package com.belvovio.parser.internal.core.platform.runtime.internal.xml;

import com.belvovio.parser.internal.core.platform.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.platform.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.platform.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.platform.runtime.internal.values.ValueBase;
import com.belvovio.parser.internal.core.platform.runtime.ms.System.DefaultComparers;
import com.belvovio.parser.internal.core.platform.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.platform.runtime.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Element
 */
public class XmlElement extends ValueBase {
    private final String prefix;
    private final String namespaceUri;
    protected final Dictionary<String, Object> attributes;

    public XmlElement(String prefix, String namespaceUri) {
        // An empty prefix or namespace also throws ArgumentNullException, not only null.
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix");
        }
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        // Attribute names are compared with the default string comparer.
        this.attributes = new Dictionary<String, Object>(DefaultComparers.<String>getComparer());
    }

    /**
     * Prefix
     */
    public final String getPrefix() {
        return this.prefix;
    }

    /**
     * NamespaceUri
     */
    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     * Puts the attribute
     *
     * @param name  Name of the attribute
     * @param value Value of the attribute
     */
    public final void putAttribute(String name, Object value) {
        // A duplicate name overwrites the earlier value, so the last put wins.
        if (!attributes.containsKey(name)) {
            attributes.addItem(name, value);
        } else {
            attributes.set_Item(name, value);
        }
    }

    @Override
    public String toXmlString() {
        TextBuilder2 res = new TextBuilder2();
        Iterator<KeyValuePair<String, Object>> iterator = this.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> attribute = iterator.next();
                // Attributes with null values are skipped; a name "a" with value 5 becomes
                // "<a>5</a>" followed by a newline.
                if (attribute.getValue() != null)
                    res.appendFormat("<{0}>{1}</{0}>{2}", new Object[] { attribute.getKey(), attribute.getValue(), '\n' });
            }
        } finally {
            // The iterator is disposed even if formatting throws.
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return res.toString();
    }
}
