/*
 * Models one XMP schema element: a prefix, a namespace URI and a map of named attributes whose
 * values may be wrapped XMP types, arrays or plain objects. The protected setters wrap strings in
 * typed value objects and fall back to XmpText when the wrapper rejects the input. getAttribute
 * unwraps them again through unwrapValue. serialize turns each attribute into a child element via
 * getElementXml, and strings that begin with an XML declaration are first re-parsed in
 * normalizeXml. copyFrom, deepClone2 and mergeAttributes copy attribute and namespace state
 * between instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp2;

import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Activator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringComparers;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.xml.JsonElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.xml.JsonReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.xmpextended.XmpStringValue;
import com.belvovio.parser.internal.c.a.p.internal.xmptypes.XmpTypeBase;
import com.belvovio.parser.internal.c.a.p.internal.xmptypes.XmpXmlValue;
import com.belvovio.parser.internal.c.a.p.internal.xmpvalues.XmpNamedType;
import com.belvovio.parser.internal.c.a.p.internal.xmpvalues.XmpParsedValue;
import com.belvovio.parser.internal.c.a.p.internal.xmpvalues.XmpText;
import com.belvovio.parser.internal.c.a.p.internal.xmpvalues.XmpUri;

import java.util.Iterator;

public class XmpElement implements XmpSerializable,
        ResettableIterable<CollectionEntry<String, Object>> {
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Attribute name to value. Values set through the protected helpers are wrapper objects that
     * getAttribute unwraps.
     */
    protected DictionaryMap<String, Object> attributes;
    /**
     * Extra prefix-to-URI declarations, separate from this element's own prefix and URI.
     */
    private final DictionaryMap<String, String> namespaces;
    /**
     * Created lazily by normalizeXml and reused for every later normalization on this instance.
     */
    private JsonReader document;

    public XmpElement(String prefix, String namespaceUri)
    {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        attributes = new DictionaryMap<String, Object>(StringComparers.getComparer());
        namespaces = new DictionaryMap<String, String>(StringComparers.getComparer());
    }

    public String getNamespaceDeclaration()
    {
        // For prefix "dc" and URI "u" this gives xmlns:dc="u".
        return StringHelper.format("xmlns:{0}=\"{1}\"", new Object[]{prefix, namespaceUri});
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getNamespaceUri()
    {
        return namespaceUri;
    }

    /**
     * Builds <name>xml</name> for one attribute. When the name is absent or its value is null, the
     * content is empty and the result is <name></name>.
     */
    protected String getElementXml(String name)
    {
        Object[] value = new Object[]{null};
        attributes.tryGetValue(name, value);
        String xml = StringHelper.EMPTY;
        if (value[0] != null)
        {
            // XmpSerializable is checked before XmpXmlValue, so a value implementing both is
            // written with serialize. Any other value goes through toString and normalizeXml.
            if (TypeUtils.isInstanceOf(value[0], XmpSerializable.class))
                xml = ((XmpSerializable)value[0]).serialize();
            else if (TypeUtils.isInstanceOf(value[0], XmpXmlValue.class))
                xml = ((XmpXmlValue) value[0]).toXml();
            else
                xml = normalizeXml(value[0].toString());
        }
        return StringHelper.format("<{0}>{1}</{0}>", new Object[]{name, xml});
    }

    public DictionaryMap.KeyCollection<String, Object> getAttributeNames()
    {
        return attributes.getKeys();
    }

    public boolean hasAttribute(String name)
    {
        return attributes.containsKey(name);
    }

    public Object getAttribute(String name)
    {
        // For a missing name the slot stays null, and that null is what unwrapValue receives.
        Object[] value = new Object[]{null};
        attributes.tryGetValue(name, value);
        return unwrapValue(value[0]);
    }

    public void setAttribute(String name, Object value)
    {
        // Adds the name or replaces its current value. This overload does not check the key.
        attributes.set_Item(name, value);
    }

    public void setAttribute(String key, String value)
    {
        // Only the String overload rejects a null or empty key.
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key");

        // The cast selects the Object overload. Without it the call would resolve back to this
        // method and recurse forever.
        setAttribute(key, (Object) value);
    }

    public boolean removeAttribute(String key)
    {
        // Absent keys return false without touching the map.
        if (attributes.containsKey(key))
            return attributes.removeItemByKey(key);

        return false;
    }

    public void clearAttributes()
    {
        attributes.clear();
    }

    /**
     * Forwards through the Object overload, so arrays and other serializable values are stored
     * unchanged and written with their own serialize.
     */
    public void setAttribute(String key, XmpSerializable array)
    {
        setAttribute(key, (Object) array);
    }

    public void setAttribute(String key, XmpTypeBase langAlt)
    {
        setAttribute(key, (Object) langAlt);
    }

    @Override
	public String serialize()
    {
        // Each attribute becomes "\n" plus its element XML, in map iteration order. There is no
        // wrapping element and no namespace declaration, and an element without attributes yields
        // an empty string.
        StringAccumulator container = new StringAccumulator();
        Iterator<String> iterator = getAttributeNames().iterator();
        try {
            while (iterator.hasNext()) {
                String name = iterator.next();
			    container.append('\n');
			    container.append(getElementXml(name));
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return container.toString();
    }

    @Override
	public ResettableIterator<CollectionEntry<String, Object>> iterator() {
        return attributes.iterator();
    }

    /**
     * Replaces this element's attributes and namespaces with those of other. The prefix and
     * namespace URI are final and are not copied.
     */
    public void copyFrom(XmpElement other)
    {
        attributes.clear();
        Iterator<CollectionEntry<String, Object>> iterator = other.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                CollectionEntry<String, Object> item = iterator.next();
                // DeepCloneable values get their own copy. All other values, including strings and
                // arrays that are not DeepCloneable, are shared by reference with the source.
                attributes.addItem(item.getKey(), TypeUtils.isInstanceOf(item.getValue(), DeepCloneable.class)
                    ? ((DeepCloneable) (item.getValue())).deepClone() : item.getValue());
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        namespaces.clear();
        Iterator<CollectionEntry<String, String>> namespaceIterator = other.namespaces.iterator();
        try {
            while (namespaceIterator.hasNext()) {
                CollectionEntry<String, String> item = namespaceIterator.next();
                namespaces.addItem(item.getKey(), item.getValue());
            }
        } finally {
            if (TypeUtils.isAssignable(namespaceIterator, Disposable.class)) {
                ((Disposable)namespaceIterator).dispose();
            }
        }
    }

    public final XmpElement deepClone2() {
        XmpElement xmpElement;
        // An exact XmpElement is rebuilt with the same prefix and URI. A subclass is created
        // through its no-argument constructor, so the subclass must have one, and its prefix and
        // URI come from that constructor.
        if (ObjectUtils.getType(this) == TypeUtils.typeOf(XmpElement.class))
            xmpElement = new XmpElement(prefix, namespaceUri);
        else
            xmpElement = (XmpElement) Activator.createInstance(ObjectUtils.getType(this), new Object[0]);

        // The cached document is not copied; the clone creates its own when it first needs one.
        xmpElement.copyFrom(this);
        return xmpElement;
    }

    /**
     * Stores an XmpStringValue. If that constructor throws ArgumentException, the raw text is kept
     * as XmpText, so the attribute is always set.
     */
    protected void setBasicAttribute(String key, String value)
    {
        try
        {
            setAttribute(key, new XmpStringValue(value));
        }
        catch (ArgumentException ex)
        {
            setAttribute(key, new XmpText(value));
        }
    }

    /**
     * Same fallback pattern as setBasicAttribute, with XmpNamedType as the preferred wrapper.
     */
    protected void setTypedAttribute(String key, String typeName)
    {
        try
        {
            setAttribute(key, new XmpNamedType(typeName));
        }
        catch (ArgumentException ex)
        {
            setAttribute(key, new XmpText(typeName));
        }
    }

    /**
     * Same fallback pattern, with XmpUri as the preferred wrapper.
     */
    protected void setUriAttribute(String key, String value)
    {
        try
        {
            setAttribute(key, new XmpUri(value));
        }
        catch (ArgumentException ex)
        {
            setAttribute(key, new XmpText(value));
        }
    }

    /**
     * Here the fallback to XmpText is triggered by FormatException instead of ArgumentException.
     */
    protected void setTextAttribute(String key, String value)
    {
        try
        {
            setAttribute(key, new XmpParsedValue(value));
        }
        catch (FormatException ex)
        {
            setAttribute(key, new XmpText(value));
        }
    }

    /**
     * Both arguments must be non-empty. An existing prefix is remapped to the new URI.
     */
    public void setNamespace(String prefix, String namespaceUri)
    {
        if (StringHelper.isNullOrEmpty(prefix))
        {
            throw new ArgumentNullException("typePrefix");
        }
        if (StringHelper.isNullOrEmpty(namespaceUri))
        {
            throw new ArgumentNullException("typeNamespaceUri");
        }

        namespaces.set_Item(prefix, namespaceUri);
    }

    /**
     * Returns an empty string when there are no namespaces; otherwise each declaration is
     * preceded by a space.
     */
    String getNamespaceAttributes()
    {
        StringAccumulator line;
        // The result is also empty when the only declared prefix equals this element's prefix,
        // because that entry is skipped below.
        if (0 == namespaces.size())
            return StringHelper.EMPTY;

        line = new StringAccumulator();
        Iterator<CollectionEntry<String, String>> iterator = namespaces.iterator();
        while (iterator.hasNext()) {
            CollectionEntry<String, String> entry = iterator.next();
            // the element's own prefix is declared separately
            if (entry.getKey().equals(prefix))
                continue;

            line.appendFormat(" xmlns:{0}=\"{1}\"", new Object[]{entry.getKey(), entry.getValue()});
        }

        return line.toString();
    }

    /**
     * Copies only names this element does not already have, so existing values win. Copied values
     * are shared with other, not cloned.
     */
    public void mergeAttributes(XmpElement other)
    {
        if (other == null)
            throw new ArgumentNullException("other");

        Iterator<CollectionEntry<String, Object>> iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                CollectionEntry<String, Object> entry = iterator.next();
                if (!hasAttribute(entry.getKey()))
                    setAttribute(entry.getKey(), entry.getValue());
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Each XMP wrapper type is reduced to its getValue result, and an XmpArray to a copied String
     * array. Anything else, including unrecognised XmpTypeBase subclasses, is returned unchanged.
     */
    private static Object unwrapValue(Object value)
    {
        if (TypeUtils.isInstanceOf(value, XmpTypeBase.class))
        {
            if (TypeUtils.isInstanceOf(value, XmpText.class))
                return ((XmpText) value).getValue();
            else if (TypeUtils.isInstanceOf(value, XmpUri.class))
                return ((XmpUri) value).getValue();
            else if (TypeUtils.isInstanceOf(value, XmpNamedType.class))
                return ((XmpNamedType) value).getValue();
            else if (TypeUtils.isInstanceOf(value, XmpParsedValue.class))
                return ((XmpParsedValue) value).getValue();
            else if (TypeUtils.isInstanceOf(value, XmpStringValue.class))
                return ((XmpStringValue) value).getValue();
        }

        if (TypeUtils.isInstanceOf(value, XmpArray.class))
            return ((XmpArray)value).getValues();

        return value;
    }

    // Values holding an XML document are passed through a temporary element
    private String normalizeXml(String xml)
    {
        // Only strings starting with an XML declaration, as judged by StringHelper.startsWith in
        // mode 3, are re-parsed. All others pass through unchanged.
        if (!StringHelper.startsWith(xml, "<?xml", (short) 3))
            return xml;

        if (document == null)
            document = new JsonReader();

        // Setting the text as the inner XML of a throwaway element, then reading it back, returns
        // the parser's rendering of the content rather than the raw input.
        JsonElement tempEl = document.createElement("temp");
        tempEl.setInnerXml(xml);
        return tempEl.getInnerXml();
    }
}
