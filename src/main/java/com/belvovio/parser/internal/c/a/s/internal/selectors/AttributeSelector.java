/*
 * Base for attribute selectors. It holds an optional namespace, an attribute name and an optional
 * value. Subclasses use hasAttribute and attributeValue, which resolve the namespace through the
 * context's style sheet, and then apply their own value test. The base matches ignores the
 * namespace: it tests presence, or exact equality when a value is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public abstract class AttributeSelector extends SelectorBase implements SelectorMatcher
{
	private String namespace;
	private String attributeName;
	/**
	 * A null value makes the selector test only for the attribute's presence.
	 */
	private String value;
	
	protected AttributeSelector(String namespace, String attributeName, String value) 
    {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }
	
	public String getNamespace() 
    {
        return namespace;
    }

	public String getAttributeName() 
    {
        return attributeName;
    }
	
	public final String getValue() 
    {
        return value;
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        // With no value, this is a presence test on the plain attribute name.
        if (this.value == null)
        	return element.hasAttribute(this.attributeName);
        
        return StringHelper.equals(element.getAttributeValue(this.attributeName), this.value);
    }

	@Override
	public int specificity() 
    {
        // Attribute selectors count 10 toward specificity.
        return 10;
    }
	
	protected final String attributeValue(Property element) 
    {
        // A null namespace looks the attribute up by its plain name.
        if (this.namespace == null)
        	return element.getAttributeValue(getAttributeName());
        
        // For "*", the namespace string itself is passed through unchanged.
        if ("*".equals(getNamespace()))
            return element.getAttributeValue(this.namespace, getAttributeName());

        // Any other namespace is treated as a prefix and resolved through the style sheet's
        // namespace table. This needs a context that has been set.
        return element.getAttributeValue(getContext().getStyleSheet().getNamespaces().lookup(getNamespace()), getAttributeName());
    }
	
	protected final boolean hasAttribute(Property element) 
    {
        if (this.namespace == null)
        	return element.hasAttribute(getAttributeName());

        if ("*".equals(getNamespace()))
            return element.hasAttribute(this.namespace, getAttributeName());

        return element.hasAttribute(getContext().getStyleSheet().getNamespaces().lookup(getNamespace()), getAttributeName());
    }
	
	@Override
	public String toCss() 
    {
        // Prints [name] for a presence test and [name="value"] otherwise.
        if (this.value == null)
        	return StringHelper.concat('[', this.attributeName, ']');
        else
            return StringHelper.concat('[', this.attributeName, "=\"", this.value, "\"]");
    }

}
