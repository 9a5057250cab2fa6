/*
 * Holds one XMP namespace, as a prefix and URI, with its properties and any extra type namespaces
 * it needs, and writes the properties as XML elements. Properties live in a case-insensitive
 * dictionary of plain objects that setProperty and its wrappers fill. The protected typed setters
 * try one specific value class and fall back to StringValue when parsing fails.
 * XmpDocument.serialize takes getXmlnsDeclaration and serializeNamespaces for the rdf:Description
 * attributes and toPacketString for its body, which calls serializeProperty once per key.
 * mergeProperties and the enumerator work on the same map.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.guids.GuidWithPrefix;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.lib.core.internal.types.SerializableValue;
import com.belvovio.parser.internal.bundled.lib.core.internal.types.ValueBase;
import com.belvovio.parser.internal.c.a.s.internal.valuetypes.BooleanValue;
import com.belvovio.parser.internal.c.a.s.internal.valuetypes.DateTimeValue;
import com.belvovio.parser.internal.c.a.s.internal.valuetypes.LongValue;
import com.belvovio.parser.internal.bundled.lib.core.internal.values.StringValue;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringComparer;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Base class for all schemas that represents namespace and set of key/value parameters.
 */
public class XmpSchema implements IGenericEnumerable<KeyValuePair<String, Object>>, XmpSerializable
{
    /**
     * Prefix and URI are fixed at construction, and XmpDocument's registry identifies a schema by
     * namespaceUri.
     */
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Keys compare ignoring case, so setting a key again in a different case replaces the entry
     * instead of adding one.
     */
    protected Dictionary<String, Object> properties;
    /**
     * Extra prefix-to-URI declarations written on the rdf:Description element, also
     * case-insensitive by prefix.
     */
    private final Dictionary<String, String> typeNamespaces;

    protected XmpSchema(String prefix, String namespaceUri)
    {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new Dictionary<String, Object>(StringComparer.getOrdinalIgnoreCase());
        this.typeNamespaces = new Dictionary<String, String>(StringComparer.getOrdinalIgnoreCase());
    }

    public final String getXmlnsDeclaration()
    {
        // Example: prefix dc and URI u give xmlns:dc="u", and neither part is escaped.
        return StringHelper.format("xmlns:{0}=\"{1}\"", new Object[]{this.prefix, this.namespaceUri});
    }

    public final String getPrefix()
    {
        return this.prefix;
    }

    public final String getNamespaceUri()
    {
        return this.namespaceUri;
    }

    /**
     * Wraps the stored value in an element named by key and picks the text by type: an
     * XmpSerializable writes its own markup, a SerializableValue uses its serialize form, and
     * anything else uses its escaped toString. A missing key or a null value gives an empty
     * element such as <k></k>.
     */
    protected String serializeProperty(String key)
    {
        Object value[] = new Object[1];
        // A found value arrives in value[0], and a null there is handled the same as an absent
        // key.
        this.properties.tryGetValue(key, value);

        String valueRep = StringHelper.EMPTY;

        if (value[0] != null)
        {
            if (Operators.is(value[0], XmpSerializable.class))
            {
                valueRep = ((XmpSerializable) value[0]).toPacketString();
            }
            else if (Operators.is(value[0], SerializableValue.class))
            {
                valueRep = ((SerializableValue) value[0]).serialize();
            }
            else
            {
                valueRep = escapeXml(value[0].toString());
            }
        }

        return StringHelper.format("<{0}>{1}</{0}>", new Object[]{key, valueRep});
    }

    private static String escapeXml(String text)
    {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time; e.g. a<b&c becomes a&lt;b&amp;c. Quotes are left as they are,
        // which is enough for element content.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public Dictionary.KeyCollection<String, Object> getPropertyNames()
    {
        return this.properties.getKeys();
    }

    public boolean hasProperty(String key)
    {
        return this.properties.containsKey(key);
    }

    public void setProperty(String key, Object value)
    {
        // Adds or overwrites without checking key or value; a null value is allowed and serializes
        // as an empty element.
        this.properties.set_Item(key, value);
    }

    public void setStringProperty(String key, String value)
    {
        // Only this setter rejects a null or empty key; the others pass any key through.
        if (StringHelper.isNullOrEmpty(key))
        {
            throw new ArgumentNullException("key");
        }
        setProperty(key, (Object) value);
    }

    public void setNodeProperty(String key, XmpSerializable value)
    {
        setProperty(key, (Object) value);
    }

    public void setStructuredProperty(String key, ValueBase value)
    {
        setProperty(key, (Object) value);
    }

    @Override
    public String toPacketString()
    {
        TextBuilder2 sb = new TextBuilder2();
        {
            // Each property starts on a new line, so non-empty output begins with a newline, and a
            // schema with no properties yields an empty string.
            Iterator<String> iterator = getPropertyNames().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    sb.append('\n');
                    sb.append(serializeProperty(key));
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
        return sb.toString();
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<String, Object>> iterator()
    {
        return this.properties.iterator();
    }

    /**
     * Tries GuidWithPrefix first and stores a StringValue when that constructor throws
     * ArgumentException; other exceptions propagate.
     */
    protected final void setTypedProperty(String key, String value)
    {
        try
        {
            setStructuredProperty(key, new GuidWithPrefix(value));
        }
        catch (ArgumentException e)
        {
            setStructuredProperty(key, new StringValue(value));
        }
    }

    /**
     * Same fallback pattern as above, with DateTimeValue as the first attempt.
     */
    protected final void setUriProperty(String key, String value)
    {
        try
        {
            setStructuredProperty(key, new DateTimeValue(value));
        }
        catch (ArgumentException e)
        {
            setStructuredProperty(key, new StringValue(value));
        }
    }

    /**
     * Same fallback pattern, with LongValue as the first attempt.
     */
    protected final void setTextProperty(String key, String value)
    {
        try
        {
            setStructuredProperty(key, new LongValue(value));
        }
        catch (ArgumentException e)
        {
            setStructuredProperty(key, new StringValue(value));
        }
    }

    /**
     * Falls back to StringValue only on FormatException from BooleanValue; an ArgumentException
     * would propagate.
     */
    protected final void setFormattedProperty(String key, String value)
    {
        try
        {
            setStructuredProperty(key, new BooleanValue(value));
        }
        catch (FormatException e)
        {
            setStructuredProperty(key, new StringValue(value));
        }
    }

    public final void registerTypeNamespace(String typePrefix, String typeNamespaceUri)
    {
        if (StringHelper.isNullOrEmpty(typePrefix))
        {
            throw new ArgumentNullException("typePrefix");
        }
        if (StringHelper.isNullOrEmpty(typeNamespaceUri))
        {
            throw new ArgumentNullException("typeNamespaceUri");
        }
        // Registering an existing prefix again replaces its URI.
        this.typeNamespaces.set_Item(typePrefix, typeNamespaceUri);
    }

    final String serializeNamespaces()
    {
        if (this.typeNamespaces.size() == 0)
        {
            return StringHelper.EMPTY;
        }
        // Each declaration is preceded by a space, which separates it from the schema's own xmlns
        // attribute and from the previous declaration.
        TextBuilder2 sb = new TextBuilder2();
        {
            Iterator<KeyValuePair<String, String>> iterator = this.typeNamespaces.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, String> entry = iterator.next();
                    sb.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{entry.getKey(), entry.getValue()});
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
        return sb.toString();
    }

    /**
     * Copies only keys this schema lacks, so existing values win; e.g. this {a:1} merged with
     * {a:2, b:3} gives {a:1, b:3}. Key matching ignores case.
     */
    public final void mergeProperties(XmpSchema other)
    {
        if (other == null)
        {
            throw new ArgumentNullException("other");
        }
        {
            Iterator<KeyValuePair<String, Object>> iterator = other.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, Object> entry = iterator.next();
                    if (!hasProperty(entry.getKey()))
                    {
                        setProperty(entry.getKey(), entry.getValue());
                    }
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
    }
}
