/*
 * Represents an XMP name (prefix, local name and namespace) paired with an XmpValue2. Every
 * constructor funnels into the four-argument XmpValue2 form, wrapping raw objects, child arrays or
 * qualifier arrays first. Equality and hashing use only the name parts, never the value. Two
 * shared instances, empty and xml:lang, are created lazily again after reset clears them.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents the property.
 */
public class XmpProperty {
    private String prefix;
    private String namespace;
    private String localName;
    private XmpValue2 value;

    /**
     * The (XmpValue2) cast selects that constructor; an uncast null would be ambiguous among the
     * four-argument overloads taking XmpValue2, XmpProperty[] and XmpValue2[].
     */
    private static XmpProperty EMPTY = new XmpProperty("", "", "", (XmpValue2) null);
    private static XmpProperty XML_LANG = new XmpProperty(XmpConstants.XML_PREFIX, "lang", "http://www.w3.org/XML/1998/namespace", new XmpValue2("en-US"));

    /**
     * Returns the empty property.
     *
     * @return The empty property.
     */
    public static XmpProperty empty() {
        if (EMPTY == null)
            EMPTY = new XmpProperty(StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY, (XmpValue2) null);

        return EMPTY;
    }

    /**
     * The instance is shared, so its "en-US" value is a default; callers that build new
     * XmpProperty(xmlLang(), v) keep only its name.
     */
    public static XmpProperty xmlLang() {
        if (XML_LANG == null)
            XML_LANG = new XmpProperty(XmpConstants.XML_PREFIX, XmpConstants.LANG, "http://www.w3.org/XML/1998/namespace", "en-US");

        return XML_LANG;
    }

    /**
     * Once reset runs, the next empty() or xmlLang() call builds fresh objects, while references
     * taken earlier still point to the old ones.
     */
    public static void reset() {
        XML_LANG = null;
        EMPTY = null;
    }

    /**
     * A raw value is wrapped in XmpValue2. Passing an XmpValue2 picks the more specific overload
     * instead.
     */
    XmpProperty(String prefix, String localName, String namespace, Object value) {
        this(prefix, localName, namespace, new XmpValue2(value));
    }

    XmpProperty(String prefix, String localName, String namespace, XmpValue2 value) {
        initPrefix(prefix);
        initLocalName(localName);
        initNamespace(namespace);
        setValue(value);
    }

    XmpProperty(String prefix, String localName, String namespace, XmpProperty[] children) {
        this(prefix, localName, namespace, new XmpValue2(children));
    }

    XmpProperty(String prefix, String localName, String namespace, XmpValue2[] qualifiers) {
        this(prefix, localName, namespace, new XmpValue2(qualifiers));
    }

    /**
     * Only the three name parts are copied from name, and its value is dropped in favour of
     * qualifiers.
     */
    XmpProperty(XmpProperty name, XmpValue2 qualifiers) {
        this(name.getPrefix(), name.getLocalName(), name.getNamespace(), qualifiers);
    }

    XmpProperty(XmpProperty name, Object value) {
        this(name, new XmpValue2(value));
    }

    /**
     * Gets the PREFIX.
     *
     * @return The PREFIX.
     */
    public String getPrefix() {
        return prefix;
    }

    void setPrefix(String value) {
        prefix = value;
    }


    private void initPrefix(String value) {
        prefix = value;
    }

    /**
     * Gets the namespace.
     *
     * @return The namespace.
     */
    public String getNamespace() {
        return namespace;
    }

    void setNamespace(String value) {
        namespace = value;
    }

    private void initNamespace(String value) {
        namespace = value;
    }

    /**
     * Gets the LocalName.
     *
     * @return The LocalName.
     */
    public String getLocalName() {
        return localName;
    }


    void setLocalName(String value) {
        localName = value;
    }

    private void initLocalName(String value) {
        localName = value;
    }

    /**
     * Gets the qualified name (prefix:localName).
     *
     * @return The qualified name.
     */
    public String getQualifiedName() {
        // The namespace is not part of the result: prefix "dc" and local name "title" give
        // "dc:title".
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), getLocalName()});
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public XmpValue2 getValue() {
        return value;
    }

    void setValue(XmpValue2 value) {
        this.value = value;
    }

    /**
     * Gets the kind: 0 for property arrays and maps, 1 for value arrays, 2 otherwise.
     *
     * @return The kind.
     */
    public int getKind() {
        // The value-array test runs first, so a value that passed both tests would be kind 1.
        if (getValue().isValueArray())
            return 1;
        if (getValue().isPropertyArray() || getValue().isMap())
            return 0;
        return 2;
    }

    public boolean isEmpty() {
        return this.equals(empty());
    }

    @Override
    public boolean equals(Object obj) {
        // The value is ignored, so two properties with the same name but different values are
        // equal.
        if (obj instanceof XmpProperty) {
            XmpProperty that = (XmpProperty) obj;
            return StringHelper.areEqual(that.getLocalName(), getLocalName()) &&
                StringHelper.areEqual(that.getNamespace(), getNamespace()) &&
                StringHelper.areEqual(that.getPrefix(), getPrefix());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal objects share prefix, local name and namespace, so their hashes match. The
        // namespace must be non-null here, because a method is called on it.
        return this.getQualifiedName().hashCode() + this.getNamespace().hashCode();
    }

    public XmpProperty[] getChildren() {
        // Value arrays (kind 1) and plain values (kind 2) yield null.
        if (getKind() == 0)
            return getValue().getProperties();
        return null;
    }

    public XmpValue2[] getQualifiers() {
        // Plain values (kind 2) yield null. For the other kinds the array is copied, so replacing
        // its slots leaves this property's array unchanged, but the XmpValue2 elements themselves
        // are shared.
        if (getKind() != 0 && getKind() != 1)
            return null;
        XmpValue2[] qs = getValue().getValues();

        int len = qs.length;
        XmpValue2[] result = new XmpValue2[len];
        System.arraycopy(qs, 0, result, 0, len);

        return result;
    }
}
