/*
 * Represents an XSL-FO multi-case element. Its constructor registers the element type with the
 * type registry through a static flag shared by all instances, and readProperties stores an int
 * read from property slot 234.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;

public class MultiCaseElement extends LayoutKey
{
    private int caseProperty;
    private static boolean registered = false;

    public MultiCaseElement(TreeNode treeNode)
    {
        super(treeNode);
        // The element type is registered only once, by the first instance.
        if (MultiCaseElement.registered)
            return;
        this.getTypeRegistry().registerType(this, this.getNamespace(), this.getNamespace(), this.getKind());
        // The flag is set only after registerType returns, so if registration throws, the next
        // instance constructed tries again.
        MultiCaseElement.registered = true;
    }

    @Override
    public void readProperties(ElementNode nodeBase)
    {
        super.readProperties(nodeBase);
        this.caseProperty = nodeBase.getPropertyValue(234).getInt();
    }

    @Override
    public String getLocalName()
    {
        return "multi-case";
    }

    @Override
    public int getNodeKind()
    {
        return 45;
    }
}
