/*
 * Turns one element of a layout definition into layout nodes for a data tree node and then links
 * those nodes together. arrange creates a LayoutNode4 for the data node and attaches it to its
 * parent and to the nearest LayoutBase solver. It then binds label text and attribute nodes, and
 * recurses into the child elements with the new node as their parent. getFormatFor supplies the
 * shape each layout node formats, reusing a diagram shape when one exists. prepareLayout shares
 * scale groups and links states between related nodes, updateDescendants solves the layout nodes
 * of this element and of every nested ChartTreeNode, and resolveString looks up a property through
 * layout parents and then element ancestors.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.drawing5.internal.casting.Operators;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutNode3;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ChartTreeNode extends ChartElementBase
{
    /**
     * Layout nodes held by this element; prepareLayout links them and updateDescendants solves
     * them.
     */
    private List<LayoutNode4> children4 = new List<LayoutNode4>();

    @Override
    public String getLabel()
    {
        return getModel().getName();
    }

    public final List<LayoutNode4> getChildren2()
    {
        return children4;
    }

    private LayoutNode3 getModel()
    {
        return (LayoutNode3) getSource();
    }

    public final String getTitle()
    {
        return getModel().getStyleLabel();
    }

    /**
     * Label of a sibling layout node whose scale group this element's nodes join in prepareLayout;
     * a null or empty value turns that search off.
     */
    public final String getDataName()
    {
        return getModel().getMoveWith();
    }

    public final int getIndex()
    {
        return getModel().getChildOrder();
    }

    public ChartTreeNode(SmartArtLayoutBuilder layoutBuilder, LayoutNode3 model)
    {
        super(layoutBuilder, model);
    }

    @Override
    public void arrange(LayoutNode4 parent, SmartArtTreeNode node)
    {
        LayoutNode4 layout = new LayoutNode4(parent, getFormatFor(node), this, node);

        // If no LayoutBase solver is found from this node, nothing is attached and the child
        // elements are not arranged, so the whole branch is skipped.
        LayoutBase layoutNode = findInSubtree(LayoutBase.class, node, layout);
        if (layoutNode != null)
        {
            // decide whether this node is left out of the layout
            boolean cancel = layoutNode.isStrict() && node.getDirection() ==
                    6 &&
                    node.isLastChild();

            if (cancel)
            {
                AxisLayoutNode axisLayout = findAncestor(AxisLayoutNode.class);
                if (axisLayout != null)
                {
                    AxisQuery query = axisLayout.getQuery();

                    // A cancelled node is kept when the nearest AxisLayoutNode ancestor's query
                    // ends in a false flag or has 12 as its last axis; the test groups as (flags
                    // non-empty and last flag false) or (axes non-empty and last axis 12).
                    if (query.getFlags().size() > 0 && !query.getFlags().get_Item(query.getFlags().size() - 1)
                            || (query.getAxes().size() > 0 && query.getAxes().get_Item(query.getAxes().size() - 1) == 12))
                        cancel = false;
                }
            }

            if (!cancel)
            {
                // The node joins its parent's children only when it is kept; a cancelled layout
                // object is dropped without being attached anywhere.
                if (parent != null)
                    parent.getChildren4().addItem(layout);
                layoutNode.getLayoutNodes().addItem(layout);
                layout.setSolver(layoutNode);
                DataLabelLayoutNode labelLayout = findInSubtree(DataLabelLayoutNode.class, node, layout);

                // Label binding and attribute selection happen only when the label element has a
                // text index other than -1 or text of its own.
                if (labelLayout != null && (labelLayout.getTextIndex() != -1 || labelLayout.hasText()))
                {
                    layout.getState().bindLabel(getContext().getDiagram(), labelLayout);

                    List<SmartArtTreeNode> attrs = null;

                    // Attribute nodes come from the series element's query when one exists;
                    // otherwise a SmartArtTextFitter solver selects with a query parsed from
                    // "self"; with neither, no attributes are added.
                    SeriesLayoutNode seriesLayout = findInSubtree(SeriesLayoutNode.class, node, layout);
                    if (seriesLayout != null)
                        attrs = node.selectNodes(seriesLayout.getQuery(), layoutNode.isStrict());
                    else
                    {
                        if (Operators.is(layoutNode, SmartArtTextFitter.class))
                        {
                            AxisOptions options = new AxisOptions();
                            options.parseLong("self");
                            attrs = node.selectNodes(new AxisQuery(options), layoutNode.isStrict());
                        }
                    }

                    if (attrs != null)
                        for (SmartArtTreeNode item : attrs)
                            layout.getAttributes().addItem(item);
                }

                // Each child element is arranged against the same data node, with the new layout
                // node as its parent.
                for (ChartElementBase item : getChildren())
                    item.arrange(layout, node);
            }
        }
    }

    public final SmartArtShapeSync getFormatFor(SmartArtTreeNode current)
    {
        // A diagram shape that already exists for this model id and label is reused; only when
        // there is none is a blank point with a presentation set, shape properties and text built.
        SmartArtShapeSync result = getContext().getDiagram().findShape(current.getModelId(), getLabel());
        if (result == null)
        {
            MathContext mathContext =
                    new MathContext(getContext().getDiagram().getPresentation(), InterruptionToken.getNone());

            DiagramPoint dgm = new DiagramPoint();
            dgm.createPresentationSet();
            dgm.createShapeProperties();
            dgm.createText();
            result = new SmartArtShapeSync(dgm, getContext().getDiagram(), mathContext);
            // The alt text is a new GUID in upper case wrapped in braces, so each created shape
            // gets its own value.
            result.setAltText(StringHelper.concat(new String[] { "{", StringHelper.toUpper(Guid.newGuid().toString()), "}" }));
            result.setPosition(4);
            result.getTextBody().setLabel(getLabel());
            result.getTextBody().setStyleLabel(getModel().getStyleLabel());
        }
        // This runs for reused and new shapes alike, so the text body always carries the current
        // data node's model id.
        result.getTextBody().setModelId(current.getModelId());
        return result;
    }

    public final void updateDescendants()
    {
        // This is pushed first and popped last, and each ChartTreeNode is pushed before its own
        // descendants, so every node's layout nodes are solved after those of all ChartTreeNodes
        // nested under it.
        Stack<ChartTreeNode> stack = new Stack<ChartTreeNode>();
        stack.push(this);
        pushDescendants(this, stack);
        while (stack.size() != 0)
        {
            ChartTreeNode n = stack.pop();

            for (LayoutNode4 item : n.getChildren2())
                item.solve();
        }
    }

    public final String resolveString(int propertyId, LayoutNode4 context)
    {
        // Looks in the context's own format first, then in each layout ancestor through
        // getParent4, and falls back to element ancestors only when none of them yields a value.
        String p = PropertyValueProvider.formatPropertyValue(context.getFormat().getProperties().getValues(), propertyId);
        if (p != null)
            return p;

        context = context.getParent4();
        while (context != null)
        {
            String inherited = PropertyValueProvider.formatPropertyValue(context.getFormat().getProperties().getValues(), propertyId);
            if (inherited != null)
                return inherited;

            context = context.getParent4();
        }

        return findInheritedString(propertyId);
    }

    public final List<ChartTreeNode> getDescendants()
    {
        List<ChartTreeNode> result = new List<ChartTreeNode>();
        collectDescendants(this, result);
        return result;
    }

    private String findInheritedString(int propertyId)
    {
        // Property id 0 never resolves through element ancestors.
        if (propertyId == 0)
            return null;

        ChartElementBase item = this;

        while (item != null)
        {
            ChartTreeNode node = Operators.as(item, ChartTreeNode.class);
            if (node != null)
            {
                PropertyValueProvider provider = null;

                // The first PropertyValueProvider child is used; if no child matches, the loop
                // leaves provider null.
                for (Object item2 : node.getChildren())
                    if ((provider = Operators.as(item2, PropertyValueProvider.class)) != null)
                        break;

                if (provider != null)
                {
                    String inherited = provider.getPropertyValue(propertyId);
                    if (inherited != null)
                        return inherited;
                }
            }

            // A provider without the value passes the search to the parent element, up to the
            // root.
            item = item.getParent();
        }

        return null;
    }

    private static void pushDescendants(ChartElementBase node, Stack<ChartTreeNode> result)
    {
        // Direct ChartTreeNode children are pushed before any grandchildren, and recursion goes
        // through every child, so ChartTreeNodes nested under other element types are found too.
        for (ChartElementBase item : node.getChildren())
        {
            ChartTreeNode c = Operators.as(item, ChartTreeNode.class);
            if (c != null)
                result.push(c);
        }

        for (ChartElementBase item : node.getChildren())
            pushDescendants(item, result);
    }

    private static void collectDescendants(ChartElementBase node, List<ChartTreeNode> result)
    {
        // Pre-order: each ChartTreeNode is added before its own descendants, and this element
        // itself is not included.
        for (ChartElementBase item : node.getChildren())
        {
            ChartTreeNode c = Operators.as(item, ChartTreeNode.class);
            if (c != null)
                result.addItem(c);

            collectDescendants(item, result);
        }
    }

    private static void collectMatching(LayoutNode4 node, String name, List<LayoutNode4> result)
    {
        // A node matches when its first attribute has the given model id, its state is active and
        // its solver is a SmartArtTextFitter; the whole subtree is searched whether or not a node
        // matches.
        if (node.getAttributes().size() > 0 &&
                StringHelper.areEqual(node.getAttributes().get_Item(0).getModelId(), name) &&
                node.getState().isActive() && Operators.is(node.getSolver(), SmartArtTextFitter.class))
            result.addItem(node);

        for (LayoutNode4 child : node.getChildren4())
            collectMatching(child, name, result);
    }

    @Override
    protected void prepareLayout()
    {
        LayoutNode4 node;
        for (LayoutNode4 item : children4)
        {
            node = item;

            // Siblings are searched as a ring, starting after this node and wrapping to the
            // parent's first child, until a peer labelled with the data name is found or the
            // search is back at the node; with no parent, the search stops at the last sibling.
            if (!StringHelper.isNullOrEmpty(getDataName()))
            {
                LayoutNode4 peer = node.getNextSibling();

                if (peer == null && node.getParent4() != null)
                    peer = node.getParent4().getChildren4().get_Item(0);

                while (peer != null && peer != node)
                {
                    if (StringHelper.areEqual(peer.getContext().getLabel(), getDataName()))
                    {
                        // The first match wins: this node adopts the peer's scale group, and the
                        // peer's state links to this node's state.
                        node.setScaleGroup(peer.getScale().getGroup());
                        peer.getState().linkTo(node.getState());
                        break;
                    }

                    peer = peer.getNextSibling();

                    if (peer == null && node.getParent4() != null)
                        peer = node.getParent4().getChildren4().get_Item(0);
                }
            }

            // Active text-fitter nodes anywhere under the root whose first attribute has the same
            // model id join this node's scale group; for example, with three such nodes sharing id
            // A, the other two take this node's group and this node's state links to both.
            if (node.getAttributes().size() > 0)
            {
                List<LayoutNode4> result = new List<LayoutNode4>();
                collectMatching(node.getRoot(), node.getAttributes().get_Item(0).getModelId(), result);

                for (LayoutNode4 item2 : result)
                {
                    LayoutNode4 n = item2;
                    // Skips the node itself and any state already linked from this one or returned
                    // by getLinked, so a pair is not linked twice.
                    if (n != node && !node.getState().isLinkedTo(n.getState()) &&
                            node.getState().getLinked() != n.getState())
                    {
                        n.setScaleGroup(node.getScale().getGroup());
                        node.getState().linkTo(n.getState());
                    }
                }
            }
        }
    }
}
