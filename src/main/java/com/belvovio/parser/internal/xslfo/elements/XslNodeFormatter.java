/*
 * Copies a node tree supplied by a DrawContext under this element. Each node is cloned, its style
 * is resolved against the inherited one, and the clone is attached. loadProperties must run before
 * format, since it records the class name and the parent style that the root copy inherits. format
 * clears any pending state, walks from the context root, and hands a LayoutException to the error
 * handler instead of throwing it.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutException;
import com.belvovio.parser.internal.c.a.s.internal.position.DeferredElement;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.position.XmlElementWriter;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class XslNodeFormatter extends DeferredElement
{
    /**
     * Set in loadProperties and used as the inherited style for the root, so it is null until
     * loadProperties has run.
     */
    private ElementNode parentNode;
    private String className;

    public XslNodeFormatter(TreeNode parent)
    {
        super(parent);
    }

    @Override
    public void processAttribute(XmlPosition pos, String prefix, String name)
    {
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", prefix))
            addAttribute(pos, prefix, name);
    }

    @Override
    public void loadProperties(ElementNode styles)
    {
        super.loadProperties(styles);
        this.className = styles.getPropertyValueFully(207).asString();
        if (StringHelper.isNullOrEmpty(this.className))
            reportMissingProperty("retrieve-class-name");
        this.parentNode = styles.getParent();
    }

    private ElementNode resolveStyle(LayoutKey source, ElementNode style)
    {
        // Delegates to the owner document's style resolver, combining the cloned node with the
        // style inherited from its parent.
        return getOwnerDocument().getStyleResolver().resolve(source, style);
    }

    // Copies the source node and its descendants under the given parent
    private void processNode(TreeNode src, TreeNode parent, DrawContext context, ElementNode style)
    {
        // A null source does nothing, which is how recursion stops at absent children.
        if (src != null)
        {
            // Each node is cloned under the new parent before its type is checked, and every clone
            // receives finishNode at the end whether or not it was added.
            TreeNode target = src.cloneNode(parent, true);
            if (ObjectCasts.isInstanceOf(src, LayoutKey.class))
            {
                // The style is resolved on the clone, and the children then inherit this resolved
                // style.
                ElementNode resolved = this.resolveStyle((LayoutKey) target, style);
                DrawContext.Scope resultContext = context.createScope(src);

                target.initialize(src.elementName(), this.getLocation(), resultContext, resolved);

                this.addChild(target, parent);
                // Children are read from src and placed under target. A pair does first then
                // second. A table model does items, first, second and then content, in that order.
                // Every other kind does only content.
                switch (target.getNodeKind())
                {
                    case 41:
                        PairElement pair = (PairElement) src;
                        processNode(pair.getFirst(), target, context, resolved);
                        processNode(pair.getSecond(), target, context, resolved);
                        break;
                    case 71:
                        TableModel model = (TableModel) src;
                        processNodes(new ListCursor(model.getItems()), target, context, resolved);
                        processNode(model.getFirst(), target, context, resolved);
                        processNode(model.getSecond(), target, context, resolved);
                        processNode(src.getContent(), target, context, resolved);
                        break;
                    default:
                        processNode(src.getContent(), target, context, resolved);
                        break;
                }
            }
            else if (ObjectCasts.isInstanceOf(src, TextNode.class))
            {
                TextNode textTarget = (TextNode) target;

                // Text takes its properties straight from the style passed in by its parent, with
                // no resolution of its own.
                textTarget.loadProperties(style);

                this.addChild(target, parent);
            }
            else if (ObjectCasts.isInstanceOf(src, XmlElementWriter.class))
            {
                this.addChild(target, parent);
            }

            // Nodes that are none of the three handled types are cloned and finished but never
            // added to the tree.
            target.finishNode();
        }
    }

    private <T> void processNodes(ListIterator2<T> nodes, TreeNode parent, DrawContext context, ElementNode style)
    {
        if (nodes != null)
        {
            // Each item is cast to TreeNode and copied under the same parent with the same
            // inherited style. A null iterator is skipped.
            while (nodes.moveNext())
            {
                processNode(ObjectCasts.castTo(nodes.getCurrent(), TreeNode.class), parent, context, style);
            }
        }
    }

    private void processRoot(DrawContext context)
    {
        processNode(context.getRoot(), this, context, this.parentNode);
        // Called only after the whole tree has been copied.
        attachChild((DeferredElement) this, (TreeNode) null);
    }

    public final void format(DrawContext context)
    {
        // When a pending value exists, both it and anchor are cleared before the tree is copied
        // again.
        if (this.pending != null)
        {
            this.anchor = null;
            this.pending = null;
        }

        // A null root copies nothing. Only a LayoutException is caught and reported with the
        // context's source and this element's location, so other exceptions propagate.
        if (context.getRoot() != null)
        {
            try
            {
                processRoot(context);
            }
            catch (LayoutException ex)
            {
                getErrorHandler().handleError(this, context.getSource(), ex, this.getLocation());
            }
        }
    }

    public final String getClassName()
    {
        return this.className;
    }
}
