/*
 * Holds the name, source and weight of a color-profile element, filled from an element node's
 * property values when apply runs and exposed through getters. Attribute handling forwards to
 * readAttribute for the XSL-FO namespace and drops every other attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ColorProfile extends com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey
{
    private String profileName;
    private String profileSource;
    private int weight;

    public ColorProfile(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode ftb)
    {
        super(ftb);
    }

    @Override
    public void apply(com.belvovio.parser.internal.c.a.s.internal.position.ElementNode g)
    {
        // Each apply call overwrites all three fields, so until apply runs the getters return null
        // or zero.
        profileName = g.getPropertyValue(232).asString();
        profileSource = g.getPropertyValue(73).asString();
        weight = g.getPropertyValue(204).asInt();
    }

    @Override
    public void handleAttribute(com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition position, String namespaceUri, String name)
    {
        // Only attributes from the XSL-FO namespace are read
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", namespaceUri))
            readAttribute(position, namespaceUri, name);
    }

    public final String getProfileSource()
    {
        return profileSource;
    }

    @Override
    public String getElementName()
    {
        return "color-profile";
    }

    @Override
    public int getTypeId()
    {
        // Each element class returns its own id here, as RegionStart does with the 61 that
        // RegionBase passes to findElement.
        return 11;
    }

    public final String getProfileName()
    {
        return profileName;
    }
}
