/*
 * Supplies element factories for the SVG namespace: an element named svg becomes an
 * SvgContentBuilder, and the entry under "<default>" makes a plain SvgElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

/**
 * Represents an implementation of the SVG namespace factory.
 */
public class SvgNamespaceFactory extends NamespaceFactory
{
    public SvgNamespaceFactory()
    {
        this.namespaceUri = ("http://www.w3.org/2000/svg");
    }

    @Override
    protected void initialize()
    {
        // The table is filled once, on the first call; later calls keep the existing entries.
        if (factories == null)
        {
            factories = new Dictionary<String, ElementFactory>();
            factories.addItem("svg", new SvgElementFactory());
            factories.addItem("<default>", new DefaultElementFactory());
        }
    }

    @Override
    public String getPrefix()
    {
        // ElementNode.applyAttributes uses this prefix to rebuild the name of an attribute this
        // factory matches, as "svg:" plus the local name.
        return "svg";
    }

    /**
     * Represents an {@link ElementFactory} for all other elements.
     */
    private static class DefaultElementFactory extends ElementFactory
    {
        /**
         * @see ElementFactory#create(TreeNode)
         */
        @Override
        public TreeNode create(TreeNode parent)
        {
            return new SvgElement(parent);
        }
    }

    /**
     * Represents an {@link ElementFactory} for svg elements.
     */
    private static class SvgElementFactory extends ElementFactory
    {
        /**
         * @see ElementFactory#create(TreeNode)
         */
        @Override
        public TreeNode create(TreeNode parent)
        {
            return new SvgContentBuilder(parent);
        }
    }
}
