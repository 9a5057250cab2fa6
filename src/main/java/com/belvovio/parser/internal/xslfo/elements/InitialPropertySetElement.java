/*
 * Represents an XSL-FO initial-property-set element. readProperties keeps its break-before info,
 * which getBreakBefore exposes through BreakBeforeSource, and a style context from slot 144.
 * handleElement sends every child in the FO namespace to the default handling and ignores children
 * from any other namespace.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.properties.BreakBeforeInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.BreakBeforeSource;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class InitialPropertySetElement extends LayoutKey implements BreakBeforeSource
{
    private BreakBeforeInfo breakBefore;
    private StyleContext colorRef;

    public InitialPropertySetElement(TreeNode treeNode)
    {
        super(treeNode);
    }

    @Override
    public void readProperties(ElementNode nodeBase)
    {
        super.readProperties(nodeBase);
        this.breakBefore = BreakBeforeInfo.create(nodeBase);
        // Unlike BlockElement, which reads the same slot with getPropertyValue, this read goes
        // through getPropertyValueFully.
        this.colorRef = nodeBase.getPropertyValueFully(144).getStyleContext();
    }

    @Override
    public void handleElement(XmlPosition xmlPosition, String namespaceURI, String localName)
    {
        if (!StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceURI))
            return;
        // No child is accepted specially here, so each FO child goes to the base class's default
        // handling.
        this.handleDefault(xmlPosition, namespaceURI, localName);
    }

    @Override
    public String getLocalName()
    {
        return "initial-property-set";
    }

    @Override
    public int getNodeKind()
    {
        return 34;
    }

    @Override
    public final BreakBeforeInfo getBreakBefore()
    {
        return this.breakBefore;
    }
}
