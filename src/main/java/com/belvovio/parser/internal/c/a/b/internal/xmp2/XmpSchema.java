/*
 * Represents one XMP schema, identified by a prefix and a namespace URI, that holds named property
 * values plus extra type-namespace prefixes. Values go in through setProperty overloads or through
 * protected helpers that try a typed wrapper and store a TextValue when construction fails.
 * serialize writes each property as an element named after it. getProperty returns the plain value
 * taken out of its wrapper, and mergeFrom adds only the properties this schema lacks.
 * toXmlnsDeclaration and getTypeNamespaceDeclarations produce the xmlns text for the schema's own
 * prefix and for its type prefixes.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.shared.lib.core.internal.generic.Collection2;
import com.belvovio.parser.internal.shared.lib.core.internal.generic.Cursor;
import com.belvovio.parser.internal.shared.lib.core.internal.generic.IndexedValue;
import com.belvovio.parser.internal.shared.lib.core.internal.generic.ObjectMap;
import com.belvovio.parser.internal.bundled.library.core.internal.values.QualifiedId;
import com.belvovio.parser.internal.shared.lib.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.Named;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;
import com.belvovio.parser.internal.shared.lib.core.internal.system.ComparerProvider;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.lib.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.shared.lib.core.internal.values.DateValue;
import com.belvovio.parser.internal.shared.lib.core.internal.values.LocalizedTextValue;
import com.belvovio.parser.internal.shared.lib.core.internal.values.NumericValue;
import com.belvovio.parser.internal.shared.lib.core.internal.values.TextValue;

import java.util.Iterator;

/**
 * Class representing a XMP Schema.
 */
public class  XmpSchema implements XmpValue2, Collection2<IndexedValue<String, Object>> {
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Maps each property name to its stored value, which may be a wrapper object, an XmpValue2 or
     * any other object.
     */
    protected ObjectMap<String, Object> properties;
    /**
     * Maps each extra prefix to its namespace URI; the map is filled by addTypeNamespace and read
     * by getTypeNamespaceDeclarations.
     */
    private final ObjectMap<String, String> typeNamespaces;

    protected XmpSchema(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new ObjectMap(ComparerProvider.defaultComparer());
        this.typeNamespaces = new ObjectMap(ComparerProvider.defaultComparer());
    }

    public final String toXmlnsDeclaration() {
        return StringUtils.format("xmlns:{0}=\"{1}\"", new Object[]{this.prefix, this.namespaceUri});
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    protected String serializeProperty(String propertyName) {
        Object value = null;
        Object[] tryGetValueResult0 = new Object[1];
        // tryGetValue writes its result into slot 0 of the array. For a missing name the slot
        // stays null, and the method then emits an empty element such as <title></title>.
        this.properties.tryGetValue(propertyName, tryGetValueResult0);
        value = tryGetValueResult0[0];

        String serialized = StringUtils.EMPTY;
        if (value != null) {
            // XmpValue2 values write their own markup, so an XmpArray becomes a nested container.
            // Named values contribute their name without escaping.
            if (TypeUtils.isInstance(value, XmpValue2.class)) {
                serialized = ((XmpValue2)value).serialize();
            } else if (TypeUtils.isInstance(value, Named.class)) {
                serialized = ((Named)value).getName();
            } else {
                // The & replacement runs first so that the entities added by the later
                // replacements are not escaped again. For example, "a<b" becomes "a&lt;b" rather
                // than "a&amp;lt;b".
                serialized = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            }
        }

        // {0} appears twice, so the property name serves as both the opening and the closing tag.
        return StringUtils.format("<{0}>{1}</{0}>", new Object[]{propertyName, serialized});
    }

    public ObjectMap.KeySet<String, Object> getPropertyNames() {
        return this.properties.keySet();
    }

    public boolean hasProperty(String name) {
        return this.properties.containsKey(name);
    }

    public Object getProperty(String name) {
        Object value = null;
        Object[] tryGetValueResult0 = new Object[1];
        this.properties.tryGetValue(name, tryGetValueResult0);
        value = tryGetValueResult0[0];

        // Wrapper types are unwrapped before they are returned, so callers get plain values or,
        // for arrays, a String[].
        return this.unwrapValue(value);
    }

    public void setProperty(String name, Object value) {
        // This Object overload does no name check, and the XmpValue2 and NamedBase overloads route
        // straight here.
        this.properties.set(name, value);
    }

    public void setProperty(String name, String value) {
        // Only the String overload rejects a null or empty name, and its exception reports the
        // parameter as "key".
        if (StringUtils.isNullOrEmpty(name)) {
            throw new ArgumentNullException2("key");
        } else {
            this.setProperty(name, (Object)value);
        }
    }

    public boolean removeProperty(String name) {
        // An absent name returns false without calling remove.
        return !this.properties.containsKey(name) ? false : this.properties.remove(name);
    }

    public void clearProperties() {
        this.properties.clear();
    }

    public void setProperty(String name, XmpValue2 value) {
        this.setProperty(name, (Object)value);
    }

    public void setProperty(String name, NamedBase value) {
        this.setProperty(name, (Object)value);
    }

    public String serialize() {
        BitStringBuilder builder = new BitStringBuilder();

        // Each property is preceded by a newline, so a non-empty result starts with '\n' and a
        // schema with no properties serializes to an empty string.
        Iterator iterator = this.getPropertyNames().iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                builder.append('\n');
                builder.append(this.serializeProperty(name));
            }
        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return builder.toString();
    }

    public final Cursor<IndexedValue<String, Object>> getEntries() {
        return this.properties.getEntries();
    }

    /**
     * iterator and getEnumerator both return the cursor over the property map's entries.
     */
    public Iterator iterator() {
        return this.getEntries();
    }

    public Enumerator getEnumerator()
    {
        return this.getEntries();
    }

    /**
     * When QualifiedId construction throws ArgumentException2, the raw string is stored as a
     * TextValue. Any other exception propagates.
     */
    protected final void setUriValue(String key, String value) {
        try
        {
            this.setProperty(key, new QualifiedId(value));
        }
        catch (ArgumentException2 ex)
        {
            this.setProperty(key, new TextValue(value));
        }
    }

    /**
     * The same fallback pattern applies, with LocalizedTextValue as the first choice.
     */
    protected final void setTextValue(String key, String value) {
        try
        {
            this.setProperty(key, new LocalizedTextValue(value));
        }
        catch (ArgumentException2 ex)
        {
            this.setProperty(key, new TextValue(value));
        }
    }

    /**
     * Values that NumericValue rejects with ArgumentException2 are kept as TextValue.
     */
    protected final void setNumericValue(String key, String value) {
        try
        {
            this.setProperty(key, new NumericValue(value));
        }
        catch (ArgumentException2 ex)
        {
            this.setProperty(key, new TextValue(value));
        }
    }

    /**
     * Tries a DateValue and falls back to TextValue only on InvalidItemFormatException.
     */
    protected final void setQualifiedValue(String key, String value) {
        try
        {
            this.setProperty(key, new DateValue(value));
        }
        catch (InvalidItemFormatException ex)
        {
            this.setProperty(key, new TextValue(value));
        }
    }

    public final void addTypeNamespace(String prefix, String ns) {
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("typePrefix");
        } else if (StringUtils.isNullOrEmpty(ns)) {
            throw new ArgumentNullException2("typeNamespaceUri");
        } else {
            // Both arguments must be non-empty, checked prefix first. A repeated prefix keeps the
            // latest URI because set replaces an existing key.
            this.typeNamespaces.set(prefix, ns);
        }
    }

    /**
     * Result starts with a space so it can be appended straight after other attributes; each
     * declaration is preceded by a space.
     */
    final String getTypeNamespaceDeclarations() {
        if (this.typeNamespaces.size() == 0) {
            return StringUtils.EMPTY;
        } else {
            BitStringBuilder builder = new BitStringBuilder();

            Iterator iterator = this.typeNamespaces.getEntries();
            try {
                while (iterator.hasNext()) {
                    IndexedValue<String, String> entry = (IndexedValue)iterator.next();
                    builder.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{entry.getKey(), entry.getValue()});
                }
            } finally {
                if (TypeUtils.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return builder.toString();
        }
    }

    public final void mergeFrom(XmpSchema other)
    {
        if(other == null)
        {
            throw new ArgumentNullException2("other");
        }

        Iterator iterator = other.getEntries();
        try
        {
            while (iterator.hasNext())
            {
                IndexedValue<String, Object> entry = (IndexedValue)iterator.next();
                // Properties already in this schema win. For this {a:1} and other {a:2, b:3}, the
                // result is {a:1, b:3}.
                if (!this.hasProperty(entry.getKey()))
                {
                    // Stores the other schema's stored value rather than the unwrapped getProperty
                    // form, so typed wrappers keep their type.
                    this.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        finally
        {
            if (TypeUtils.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Known NamedBase wrappers yield their inner value, and QualifiedId yields its id. An XmpArray
     * yields its items as a String[]. Any other value, including a NamedBase of another type, is
     * returned unchanged.
     */
    private Object unwrapValue(Object value) {
        if (TypeUtils.isInstance(value, NamedBase.class)) {
            if (TypeUtils.isInstance(value, TextValue.class)) {
                return ((TextValue)value).getValue();
            }

            if (TypeUtils.isInstance(value, NumericValue.class)) {
                return ((NumericValue)value).getValue();
            }
            if (TypeUtils.isInstance(value, LocalizedTextValue.class)) {
                return ((LocalizedTextValue)value).getValue();
            }
            if (TypeUtils.isInstance(value, DateValue.class)) {
                return ((DateValue)value).getValue();
            }

            if (TypeUtils.isInstance(value, QualifiedId.class)) {
                return ((QualifiedId)value).getId();
            }
        }

        if (TypeUtils.isInstance(value, XmpArray.class)) {
            return ((XmpArray)value).getItems();
        } else {
            return value;
        }
    }
}
