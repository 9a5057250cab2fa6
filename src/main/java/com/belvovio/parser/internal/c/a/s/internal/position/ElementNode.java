package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.StringRange;
import com.belvovio.parser.internal.c.a.s.internal.engine.RenderContextFactory;
import com.belvovio.parser.internal.c.a.s.internal.properties.AlignSpec;
import com.belvovio.parser.internal.c.a.s.internal.properties.BorderSpec;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.properties.CellBorders2;
import com.belvovio.parser.internal.c.a.s.internal.properties.ColorSpec;
import com.belvovio.parser.internal.c.a.s.internal.properties.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.Property;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.SpacingSpec;
import com.belvovio.parser.internal.c.a.s.internal.properties.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.xmlnames.PrefixedName;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.PropertyException;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlAttributeList;

/**
 * Base class for nodes that carry XSL-FO properties. Implements property
 * lookup and the parsing of property attributes.
 */
public abstract class ElementNode
{
    /**
     * The owning {@link LayoutKey}.
     */
    private LayoutKey owner = null;

    /**
     * The parent {@link ElementNode}.
     */
    protected ElementNode parent = null;
    
    /// <summary>
    /// Initializes a new instance of the <see cref="ElementNode"/> class.
    /// </summary>
    /// <param name="owner">
    /// The owning <see cref="LayoutKey"/> instance.</param>
    /// <param name="parent">
    /// The parent <see cref="ElementNode"/> instance.</param>
    public ElementNode(LayoutKey owner, ElementNode parent)
    {
        this.owner = owner;
        this.parent = parent;
    }
    
    /// <summary>
    /// Gets the owning <see cref="LayoutKey"/> instance.
    /// </summary>
    public final LayoutKey getOwner()
    {
        return owner;
    }

    /**
     * @return The owner of the parent node or null if the parent node is null
     */
    public final LayoutKey getParentOwner()
    {
        return (getParent() != null) ? getParent().getOwner() : null;
    }

    /**
     * @return The parent {@link ElementNode} instance.
     */

    public final ElementNode getParent()
    {
        return parent;
    }

    /**
     * Resolves a property value.
     *
     * @param key The property key.
     * @return The property's value.
     */
    public final PropertyValue resolveValue(int key)
    {
        // Only this node's own value is checked before falling back to the initial value;
        // ancestors are never consulted on this path.
        PropertyValue value = findLocalValue(key);
        if (value == null)
            value = getInitialValue(key);
        return value;
    }

    /**
     * Finds a property value.
     *
     * @param key The property key.
     * @return The value instance.
     */
    public abstract PropertyValue findLocalValue(int key);

    /**
     * Inserts a local property value.
     *
     * @param key   The property key.
     * @param value The property's value.
     */
    public abstract void setLocalValue(int key, PropertyValue value);

    /**
     * Gets a property's inherited value.
     *
     * @param key The property key.
     * @return The value instance.
     */
    public final PropertyValue getInheritedValue(int key)
    {
        // Non-inheritable properties skip the parent and take the computed default. Inheritable
        // ones take the parent's fully computed value, which recurses up to the root.
        if (isInheritable(key))
            return getParentValue(key);
        return getComputedDefault(key);
    }

    /**
     * Gets a computed value.
     *
     * @param key The property key.
     * @return The computed value.
     */
    public final PropertyValue getPropertyValue(int key)
    {
        // Identical to getPropertyValueFully; both pass true for both flags.
        return computeValue(key, true, true);
    }

    /**
     * Gets a computed value.
     *
     * @param key The property key.
     * @return The computed value.
     */

    public final PropertyValue getPropertyValueFully(int key)
    {
        return computeValue(key, true, true);
    }

    /**
     * Computes a property value. The low nine bits of the key select the
     * property; the remaining bits are passed to the property handler.
     *
     * @param key              The property key.
     * @param looseInheritance Passed to the property handler.
     * @param wantByteBuffer   Passed to the property handler.
     * @return The computed value, or <code>null</code> if the property is
     *         unknown.
     */
    public PropertyValue computeValue(int key, boolean looseInheritance, boolean wantByteBuffer)
    {
        // The key is split by masking. For example, key 1034 (1024 + 10) selects handler 10 and
        // passes 1024 on to it. A handler index of 0 or above 301 yields null.
        Property handler = findProperty(key & 511);
        if (handler != null)
            return handler.resolveValueAt(key & ~511, this, looseInheritance, wantByteBuffer);
        return null;
    }

    /**
     * Finds a property value in an ancestor.
     *
     * @param key The property key.
     * @return The value instance.
     */
    public final PropertyValue findInheritedValue(int key)
    {
        // Walks the ancestors only, not this node, and returns the first local value found. If no
        // ancestor has one, the computed default is used.
        PropertyValue value = null;
        ElementNode current = parent;
        while (current != null)
        {
            value = current.findLocalValue(key);
            if (value != null)
                return value;
            current = current.parent;
        }
        return getComputedDefault(key);
    }

    /**
     * Gets a property value from the parent.
     *
     * @param key The property key.
     * @return The value instance.
     */
    public final PropertyValue getParentValue(int key)
    {
        if (parent != null)
            return parent.getPropertyValue(key);
        return getComputedDefault(key);
    }

    /**
     * Selects one of four values depending on the kind of the value of
     * property 267.
     *
     * @param key0    Returned for kind 79.
     * @param key1    Returned for kind 121.
     * @param key2    Returned for kind 140.
     * @param key3    Returned for kind 205.
     * @return The selected value, or -1 for any other kind or if the value
     *         can't be computed.
     */
    public final int selectValue(int key0, int key1, int key2, int key3)
    {
        // Stays -1 when the kind matches no case or when computing the value throws
        // PropertyException, which is swallowed.
        int propvalue = -1;
        try
        {
            PropertyValue value = getPropertyValue(267);
            // A null value from an unknown property would throw NullPointerException here, which
            // the catch does not cover.
            switch (value.getKind())
            {
            case 79:
                propvalue = key0;
                break;
            case 121:
                propvalue = key1;
                break;
            case 140:
                propvalue = key2;
                break;
            case 205:
                propvalue = key3;
                break;
            }
        }
        catch (PropertyException e)
        {
        }
        return propvalue;
    }

    /**
     * Consumes an attribute.
     *
     * @param attributes The attribute list.
     * @param name       The name of the property to read.
     * @return The attribute value.
     */
    private String readAttribute(XmlAttributeList attributes, String name)
    {
        String value;
        // The attribute is applied only when present. The value is returned either way, so the
        // caller can tell whether it existed.
        if ((value = attributes.getAttribute(name)) != null)
            applyAttribute(attributes, name, value);
        return value;
    }

    /**
     * Applies specified properties of an attribute list.
     *
     * @param attributes The XML attribute list.
     */
    public void applyAttributes(XmlAttributeList attributes)
    {

        // These attributes are applied before the loop below, and the loop applies them a second
        // time.
        readAttribute(attributes, "writing-mode");
        readAttribute(attributes, "column-number");
        readAttribute(attributes, "number-columns-spanned");

        String font;
        // Font-size and font-family are re-read only when the font shorthand has a value.
        if (StringHelper.hasValue(font = readAttribute(attributes, "font")))
        {
            readAttribute(attributes, "font-size");
            readAttribute(attributes, "font-family");
        }

        String name, prefix, value;
        RenderContextFactory factory = getOwner().getRenderState().getFactory();
        for (int i = 0; i < attributes.getCount(); i++)
        {
            prefix = attributes.getPrefix(i);
            name = attributes.getName(i);
            value = attributes.getValue(i);
            // Unprefixed attributes, plus xml:lang and xml:base, are applied as properties.
            // Prefixed ones are handled only when the factory does not know the prefix.
            if (prefix == null || prefix.length() == 0 || StringHelper.equals("xml:lang", name)
                    || StringHelper.equals("xml:base", name))
                applyAttribute(attributes, name, value);
            else if (!factory.hasNamespace(prefix))
            {
                NamespaceFactory nsfactory = factory.getNamespaceFactories().get(prefix);
                PrefixedName prefixedName = new PrefixedName(prefix, name);
                // An unknown prefix is registered, a matching namespace factory gets the attribute
                // renamed with its prefix, and anything else is stored raw on the owner.
                if (nsfactory == null)
                    declareNamespace(prefixedName);
                else if (nsfactory.matches(prefixedName) && nsfactory.getPrefix() != null)
                    applyAttribute(attributes, StringHelper.concat(new String[] { nsfactory.getPrefix(), ":", prefixedName.getLocalName() }), value);
                else
                    getOwner().putAttribute(prefixedName, value);
            }
        }
    }

    /**
     * Applies an attribute.
     *
     * @param attributes The attribute list.
     * @param qname      The XML qualified name.
     * @param value      The attribute value.
     */
    private void applyAttribute(XmlAttributeList attributes, String qname, String value)
    {
        // Namespace declarations are never treated as properties.
        if (StringHelper.startsWith(qname, "xmlns:") || StringHelper.equals("xmlns", qname))
            return;
        if (value != null)
        {
            String prefix = getPrefix(qname);
            String localName = getLocalName(qname);
            // The part before the first dot selects the property and the part after it selects a
            // component. For example, "space-before.minimum" gives "space-before" and "minimum".
            int key = NamespaceIndex.getPrefixIndex(prefix);
            int compoundkey = NamespaceIndex.getLocalIndex(localName);
            // Because && binds tighter than ||, an unknown base name always triggers registration,
            // while an unknown component triggers it only when a component was given.
            if ((key == -1) || (compoundkey == -1) && (localName != null))
                declareNamespace(new PrefixedName(null, qname));
            PropertyValue newvalue;
            LayoutKey buffer = owner.getValueBuffer();
            Property handler = findProperty(key);
            if (handler == null)
                return;
            try
            {
                // A plain attribute never overwrites a value already set on this node. A component
                // attribute, by contrast, is merged into the existing value.
                if (localName == null)
                {
                    if (findLocalValue(key) != null)
                        return;    // a value is already set
                    newvalue = handler.parseValue(this, value, buffer);
                }
                else
                {
                    PropertyValue subpropertyvalue = getValueOrCompute(attributes, buffer, key, prefix, handler);
                    newvalue = handler.convertValue(subpropertyvalue, compoundkey, this, value, buffer);
                }
                if (newvalue != null)
                    setLocalValue(key, newvalue);
            }
            catch (PropertyException e)
            {
                // A parse failure is reported and not rethrown, so the remaining attributes still
                // get applied.
                owner.getSettings().reportError(this, owner.getState(), qname, value, e, owner.flags);
            }
        }
    }

    /**
     * Gets the current value of an attribute, or returns the value as retrieved
     * from the attribute list.
     *
     * @param attributes The attribute list.
     * @param buffer     The layout key passed to the property handler.
     * @param key        The attribute's key.
     * @param localName  The name of the base attribute to read.
     * @param handler    The {@link Property} instance that processes the value.
     * @return The value.
     */
    private PropertyValue getValueOrCompute(XmlAttributeList attributes, LayoutKey buffer, int key, String localName, Property handler)
    {
        PropertyValue value;
        String propvalue;
        // An existing local value wins over re-parsing the base attribute. If neither exists, the
        // result is null and is passed to convertValue as is.
        if ((value = findLocalValue(key)) != null)
        {
            return value;
        }

        propvalue = attributes.getAttribute(localName);
        if (propvalue != null && handler != null)
        {
            value = handler.parseValue(this, propvalue, buffer);
        }

        return value;
    }

    /**
     * Declares a new namespace unless the name starts with
     * <code>xmlns</code>.
     *
     * @param name The attribute's name.
     */

    protected final void declareNamespace(PrefixedName name)
    {
        // Names starting with xmlns are ignored.
        if (!StringHelper.startsWith(name.getQualifiedName(), "xmlns"))
            owner.getSettings().register(this, owner.getState(), name, true, owner.flags);
    }

    /**
     * Extracts the part before the first dot of an attribute name.
     *
     * @param name The attribute name.
     * @return The prefix part, or the whole name if it has no dot.
     */

    protected static String getPrefix(String name)
    {
        int p = StringHelper.indexOf(name, '.');
        if (p > -1)
            return StringRange.substring(name, 0, p);
        else
            return name;
    }

    /**
     * Extracts the part after the first dot of an attribute name.
     *
     * @param name The attribute name.
     * @return The local part, or <code>null</code> if the name has no dot.
     */

    protected static String getLocalName(String name)
    {
        int p = StringHelper.indexOf(name, '.');
        String local = null;
        if (p > -1)
            local = StringHelper.substring(name, p + 1);
        return local;
    }

    /**
     * Gets a property's default value.
     *
     * @param key The property key.
     * @return The value instance.
     */
    private PropertyValue getInitialValue(int key)
    {
        Property handler = findProperty(key);
        return (handler != null)? handler.findSubpropertyValue(this) : null;
    }

    /**
     * Gets a property's default value.
     *
     * @param key The property key.
     * @return The value instance.
     */

    private PropertyValue getComputedDefault(int key)
    {
        Property handler = findProperty(key);
        return (handler != null)? handler.resolveCached(this) : null;
    }

    private static boolean[] handlerCache;
    
    /**
     * Tests whether or not a property is inheritable.
     * @param key The property key.
     * @return <code>true</code> if the property is inheritable. 
     * Otherwise <code>false</code>.
     */
    private static boolean isInheritable(int key)
    {
        // The table is built lazily on first use and is not synchronized; concurrent first calls
        // may each build it. Any key outside 0..301 throws ArrayIndexOutOfBoundsException.
        if (handlerCache == null)
        {
            handlerCache = new boolean[302];
            Property handler = null;
            for (int propid = 1; propid <= 301; propid++)
            {
                handler = findProperty(propid);
                if (handler != null)
                    handlerCache[propid] = handler.isInheritable();
                else
                    handlerCache[propid] = false;
            }
        }
        return handlerCache[key];
    }
    
    /**
     * Finds a property handler.
     * @param propid The property key.
     * @return A handler instance or <code>null</code> if the property could
     * not be recognized.
     */
    private static Property findProperty(int propid)
    {
        // Valid property keys run from 1 to 301.
        if (propid >= 1 && propid <= 301)
            return LayoutKey.getProperty(propid);
        return null;
    }

    public final BoxMeasure getBoxMeasure()
    {
        return BoxMeasure.of(this);
    }

    public final ColorSpec getColorSpec()
    {
        return ColorSpec.of(this);
    }

    public final FontInfo getFontInfo()
    {
        return FontInfo.of(this);
    }


    public final Dimensions createDimensions()
    {
        return new Dimensions(this);
    }

    public final CellBorders2 createCellBorders()
    {
        return new CellBorders2(this);
    }

    public final ValueBuffer createValueBuffer()
    {
        return new ValueBuffer(this);
    }

    public final BorderSpec createBorderSpec()
    {
        return new BorderSpec(this);
    }

    public final FontDescriptor getFontDescriptor()
    {
        return FontDescriptor.create(this);
    }

    public final AlignSpec getAlignSpec()
    {
        return AlignSpec.of(this);
    }

    public final SpacingSpec getSpacingSpec()
    {
        return SpacingSpec.of(this);
    }
}
