/*
 * Represents the rdf:RDF element as a set of namespace declarations. They are stored in the
 * inherited case-insensitive map, keyed by prefix after XmlHelper.normalizePrefix. The constructor
 * seeds the rdf namespace, so the header is never empty. toPacketString renders the declarations
 * and leaves a {0} slot, which XmpDocument.serialize fills with the schema descriptions.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.lib.core.internal.xml.XmlHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The RDF header of XMP document.
 */
public final class XmpRdfHeader extends XmpElementBase implements XmpSerializable
{
    /**
     * Initializes a new instance of the XmpRdfHeader class.
     */
    public XmpRdfHeader()
    {
        // Seeding here declares the rdf prefix used by the rdf:Description and rdf:li elements
        // written inside this element.
        this.addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * The method add prefixed namespace.
     */
    public final void addNamespace(String prefix, String namespaceUri)
    {
        if (StringHelper.isNullOrEmpty(prefix))
        {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        if (StringHelper.isNullOrEmpty(namespaceUri))
        {
            throw new ArgumentNullException("namespaceUri", "Namespace URI is not provided");
        }

        // Add and get normalize the prefix the same way, so lookups find stored entries, and
        // adding an existing prefix replaces its URI.
        super.setValue(XmlHelper.normalizePrefix(prefix), namespaceUri);
    }

    /**
     * The method return a namespace associated with specified prefix.
     */
    public final String getNamespace(String prefix)
    {
        if (StringHelper.isNullOrEmpty(prefix))
        {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        // Returns null when the prefix was never added.
        return super.getValue(XmlHelper.normalizePrefix(prefix));
    }

    @Override
    public final String toPacketString()
    {
        TextBuilder2 sb = new TextBuilder2();

        sb.append('\n');
        sb.appendFormat("<{0}", new Object[]{"rdf:RDF"});
        {
            Iterator<KeyValuePair<String, String>> iterator = this.values.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, String> kvp = iterator.next();
                    // Each stored key is written after literal xmlns: text, e.g. key k with value
                    // u gives xmlns:k="u".
                    sb.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{kvp.getKey(), kvp.getValue()});
                }
            }
            finally
            {
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        sb.append(" >");
        sb.append('\n');
        // The {0} line is the slot for the schema descriptions and must survive until XmpDocument
        // formats it.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"rdf:RDF"});

        return sb.toString();
    }
}
