/*
 * Represents an XSL-FO multi-property-set element. As with MultiCaseElement, the first instance
 * constructed registers the type through a static flag, and later instances skip that step.
 * readProperties stores nothing beyond what the base class reads, and handleElement sends
 * FO-namespace children to the default handling while ignoring all others.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MultiPropertySetElement extends LayoutKey
{
    private static boolean registered = false;

    public MultiPropertySetElement(TreeNode treeNode)
    {
        super(treeNode);
        // The element type is registered only once, by the first instance.
        if (MultiPropertySetElement.registered)
            return;
        // The namespace is passed as both the second and the third argument, and the kind comes
        // from getKind rather than getNodeKind.
        this.getTypeRegistry().registerType(this, this.getNamespace(), this.getNamespace(), this.getKind());
        MultiPropertySetElement.registered = true;
    }

    @Override
    public void readProperties(ElementNode nodeBase)
    {
        // Only the base class's properties are read; this element keeps no properties of its own.
        super.readProperties(nodeBase);
    }

    @Override
    public void handleElement(XmlPosition xmlPosition, String namespaceURI, String localName)
    {
        if (!StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceURI))
            return;
        // Every FO child goes to the base class's default handling, with no special case for any
        // element name.
        this.handleDefault(xmlPosition, namespaceURI, localName);
    }

    @Override
    public String getLocalName()
    {
        return "multi-property-set";
    }

    @Override
    public int getNodeKind()
    {
        return 47;
    }
}
