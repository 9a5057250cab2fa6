/*
 * Turns a tree of layout nodes into layout elements. It recurses from a factory-made root,
 * dispatching on each node's algorithm type. Three collections are filled during construction: a
 * map from configured layouts back to their nodes, the sequence nodes, and the grid nodes. After
 * the tree exists, sequences get their linked layouts and a fixed series of rule-set passes runs.
 * Each pass covers the whole tree before the next begins.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

final class LayoutTreeBuilder
{
    /**
     * Filled only by configureNode, so only grid, div and widget layouts are keys. The resolve
     * passes in finishNodes look nodes up here.
     */
    private HashMap<LayoutElement, LayoutNode> nodeMap = new HashMap<LayoutElement, LayoutNode>();
    private LayoutContext context;
    /**
     * Sequence nodes recorded by createSequence. linkChildren sets their linked layouts only after
     * the whole tree is built.
     */
    private ArrayList<LayoutNode> pendingSequences = new ArrayList<LayoutNode>();
    /**
     * Grid (type 0) nodes. Their rule sets get a resolveReferences pass before the general resolve
     * pass.
     */
    private ArrayList<LayoutNode> tableNodes = new ArrayList<LayoutNode>();

    public LayoutTreeBuilder(LayoutContext context)
    {
        this.context = context;
    }

    public final LayoutElement build()
    {
        LayoutNode rootNode = LayoutNodeFactory.createRoot(this.context);
        // The returned element is not used here. The result is read from rootNode.layout, which
        // createSequence and configureNode assign.
        this.createLayout(rootNode);
        this.context.getNodeRegistry().register(rootNode);
        // Linking waits until construction is complete so that each sequence sees the layouts of
        // all its owner's nodes.
        this.linkChildren();
        this.finishNodes(rootNode);
        return rootNode.layout;
    }

    private void linkChildren()
    {
        for (LayoutNode item : this.pendingSequences)
        {
            ((SequenceLayout) item.layout).setLinkedLayouts(LayoutTreeBuilder.collectChildren(item));
        }
    }

    private static ArrayList<LayoutElement> collectChildren(LayoutNode node)
    {
        ArrayList<LayoutElement> l = new ArrayList<LayoutElement>();

        // The linked layouts are those of every node the owner returns, not the node's own
        // children.
        for (LayoutNode item : node.owner.getNodes(false))
            ListHelper.add(l, item.layout);

        return l;
    }

    private void finishNodes(LayoutNode node)
    {
        // Every layout finishes before any rule work starts.
        for (LayoutNode item : node.getDescendants(false))
        {
            item.layout.finishLayout();
        }

        // Rules 61 and 16 are applied to the root's rule set only, after layouts finish and before
        // any prepare.
        node.ruleSet.applyRule(61);
        node.ruleSet.applyRule(16);

        for (LayoutNode item : node.getDescendants(false))
        {
            item.ruleSet.prepare();
        }

        for (LayoutNode item : this.tableNodes)
        {
            // Grid references are resolved before the general resolve pass over all descendants.
            item.ruleSet.resolveReferences(this.nodeMap);
        }

        for (LayoutNode item : node.getDescendants(true))
        {
            item.ruleSet.resolve(this.nodeMap);
        }

        for (LayoutNode item : node.getDescendants(true))
        {
            // Evaluate runs only once every rule set has been resolved, and complete only once all
            // have been evaluated.
            item.ruleSet.evaluate();
        }

        for (LayoutNode item : node.getDescendants(true))
        {
            item.ruleSet.complete();
        }
    }

    private LayoutElement createLayout(LayoutNode node)
    {
        // A node without an algorithm cannot be dispatched, so the build stops with
        // IllegalStateException.
        if (node.algorithm == null)
        {
            throw new IllegalStateException("Missing node algorithm.");
        }

        // Type 0 gives a grid, 1 a sequence, 5 a div, 7 a text run, 8 a wrapper and 9 a paragraph.
        // Types 2, 3, 4 and 6 are rejected as unsupported; any other type is unexpected.
        switch (node.algorithm.getType())
        {
        case 0:
            return this.createRow(node);

        case 8:
            return this.createWrapperLayout(node);

        case 9:
            return this.createParagraphLayout(node);

        case 1:
            return this.createSequence(node);

        case 5:
            return this.createDiv(node);

        case 7:
            return this.createWidget(node);

        case 2:
        case 3:
        case 4:
        case 6:

            throw new IllegalStateException("Unsupported layout algorithm.");

        default:

            throw new IllegalStateException("Unexpected layout algorithm type.");
        }
    }

    private void buildChildren(LayoutStage parent, LayoutNode node)
    {
        // Each child node is laid out recursively first, then appended to the parent's child list
        // and given its parent link.
        for (LayoutNode childNode : node.children)
        {
            LayoutElement child = this.createLayout(childNode);
            ListHelper.add(parent.getChildren(), child);
            child.setParent(parent);
        }
    }

    private LayoutElement createWrapperLayout(LayoutNode node)
    {
        WrapperLayout wrapperLayout = new WrapperLayout(this.context);
        this.buildChildren(wrapperLayout, node);
        // Post-processing runs only after all children exist.
        NumberListParser.postProcessWrapper(node);
        return wrapperLayout;
    }

    private LayoutElement createParagraphLayout(LayoutNode node)
    {
        ParagraphLayout2 paraLayout = new ParagraphLayout2(this.context);
        this.buildChildren(paraLayout, node);
        NumberListParser.postProcessParagraph(node);
        return paraLayout;
    }

    private LayoutElement createSequence(LayoutNode node)
    {
        SequenceLayout sequenceLayout = new SequenceLayout(this.context);
        this.buildChildren(sequenceLayout, node);
        // arrange runs after the children are built. The label is taken afterwards from the
        // primary node and from isOneDimensional.
        sequenceLayout.arrange();
        sequenceLayout.setStyleLabel(this.nodeLabel(sequenceLayout.getPrimaryNode(), node.definition.getStyleLabel(), sequenceLayout.isOneDimensional()));
        NumberListParser.postProcessSequence(node);
        // The trailing part copies the sequence's style label, so it is attached only after that
        // label is set.
        this.attachTrailing(node.children, sequenceLayout);
        node.layout = sequenceLayout;
        ListHelper.add(this.pendingSequences, node);
        return sequenceLayout;
    }

    private void attachTrailing(ArrayList<LayoutNode> children, SequenceLayout sequence)
    {
        if (children == null || children.size() == 0)
        {
            return;
        }

        // Only the first child is considered. It was already laid out through buildChildren; here
        // its children are built again under a TrailingLayout.
        LayoutNode trailing = children.get(0);

        if (trailing.algorithm.getType() != 9)
        {
            return;
        }

        TrailingLayout trailingLayout = new TrailingLayout(this.context);
        this.buildChildren(trailingLayout, trailing);
        NumberListParser.postProcessParagraph(trailing);
        trailingLayout.setStyleLabel(sequence.getStyleLabel());
        sequence.setTrailing(trailingLayout);
        trailingLayout.setParent(sequence);
    }

    private LayoutElement createDiv(LayoutNode node)
    {
        DivLayout divLayout = new DivLayout(this.context);
        // Div and widget are configured and post-processed before their children are built.
        // Wrapper and paragraph build their children first.
        this.configureNode(divLayout, node);
        NumberListParser.postProcessDiv(node);
        this.buildChildren(divLayout, node);
        return divLayout;
    }

    private LayoutElement createWidget(LayoutNode node)
    {
        TextLayoutRun widgetLayout = new TextLayoutRun(this.context);
        this.configureNode(widgetLayout, node);
        NumberListParser.postProcessTextRun(node);
        this.buildChildren(widgetLayout, node);
        return widgetLayout;
    }

    private LayoutElement createRow(LayoutNode node)
    {
        GridLayout grid = new GridLayout(this.context);
        this.configureNode(grid, node);
        this.buildChildren(grid, node);
        ListHelper.add(this.tableNodes, node);
        return grid;
    }

    private void configureNode(LayoutElement layoutNode, LayoutNode xmlNode)
    {
        layoutNode.setDataNode(xmlNode.dataNode);
        layoutNode.setShape(xmlNode.shape);
        layoutNode.setName(xmlNode.definition.getName());
        layoutNode.setStyleLabel(this.nodeLabel(xmlNode.dataNode, xmlNode.definition.getStyleLabel(), false));
        layoutNode.setConstraints(xmlNode.constraints);
        // When the node has no dataNodes list, a one-element list holding its own dataNode is
        // used.
        ArrayList<DataNode> childList = xmlNode.dataNodes != null ? xmlNode.dataNodes : LayoutTreeBuilder.newChildList(xmlNode.dataNode);
        layoutNode.setDataNodes(childList);
        layoutNode.setParameters(xmlNode.algorithm.getParameters());
        xmlNode.layout = layoutNode;
        this.nodeMap.put(layoutNode, xmlNode);
    }

    private static ArrayList<DataNode> newChildList(DataNode node)
    {
        ArrayList<DataNode> l = new ArrayList<DataNode>();
        ListHelper.add(l, node);
        return l;
    }

    private String nodeLabel(DataNode node, String xmlLabel, boolean flag)
    {
        // An explicit label from the definition wins. Otherwise one is built from the node type
        // and its level, capped at 4.
        if (StringHelper.hasValue(xmlLabel))
        {
            return xmlLabel;
        }

        int data = this.context.getDataModel().getLevel(node);

        // Style labels only go up to level 4.
        if (data > 4)
        {
            data = 4;
        }

        String dim = flag ? "1D" : "2D";

        // For example, a type 5 node at level 6 with flag true gives sibTrans1D4, and a type 2
        // node at level 3 gives node3. Type 1 always gives node1, and any other type gives an
        // empty string.
        switch (node.getType())
        {
        case 2:
            return MessageFormatter.format("node{0}", data);

        case 1:
            return "node1";

        case 5:
            return MessageFormatter.format("sibTrans{0}{1}", dim, data);

        case 3:
            return MessageFormatter.format("parChTrans{0}{1}", dim, data);
        }

        return "";
    }
}
