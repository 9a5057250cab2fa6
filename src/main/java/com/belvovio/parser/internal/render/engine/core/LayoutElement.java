package com.belvovio.parser.internal.render.engine.core;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/*<OOXML.Markdown>
_Layout element_ holding a single text layout part, created on first request for a text or break part.
</OOXML.Markdown>*/
class LayoutElement extends ElementBase
{
    @Override
    final ParagraphHolder createEmpty()
    {
        return new LayoutElement();
    }

    @Override
    final CharsetConverter getPart(LayoutNode2 forNode)
    {
        // Part types 8 and 32 share a single TextLayout2 that is created lazily; any other part
        // type is an error.
        switch(forNode.getPartType())
        {
            case 8:
            case 32:
                if (this.textLayout == null)
                {
                    this.textLayout = new TextLayout2();
                    // The new layout is owned by this element, so getFirst and getLast both return
                    // it and give null before the first request.
                    this.textLayout.setOwner(this);
                }

                return this.textLayout;

            default:
                throw new IllegalStateException("Unexpected part type.");
        }
    }

    @Override
    final LayoutNode2 getFirst()
    {
        return this.textLayout;
    }

    @Override
    final LayoutNode2 getLast()
    {
        return this.textLayout;
    }

    final Container getContainer()
    {
        // This cast assumes the parent node is always a Container.
        return (Container)this.getParentNode();
    }

    /*<OOXML.Markdown>
    Link this element's nodes to the [container](Container.md):
     - Walk the node cursor backwards until a boundary node, collecting the subject of each node
     - Relink the collected subjects in forward order
     - Attach the last relinked node and the container to each other
    </OOXML.Markdown>*/
    final void link(Container container) throws Exception
    {
        // The cursor is shared through the document's layout info and must be positioned on this
        // element's last node before the call.
        NodeCursor nodeCursor = ((Document)this.getDocument()).getLayoutInfo().getNodeCursor();
        nodeCursor.setSource(((ElementFormat)this.getFormat()).getStyleSource());

        // Map each node to its subject, walking backwards
        HashMap<Portion, Portion> portions = new HashMap<Portion, Portion>();
        ArrayList<Portion> substitutions = new ArrayList<Portion>();
        // At least one node is always collected, the current one, even if the previous node is
        // already a boundary.
        do
        {
            Portion portion = (Portion)nodeCursor.current();
            Portion subject = portion.getSubject();

            ListHelper.add(substitutions, subject);
            // The map from each original node to its subject is what relink uses to redirect
            // references between collected nodes.
            NodeUtils.put(portions, portion, subject);
        }
        while (nodeCursor.movePrevious() && !BoundaryCheck.isBoundary(((Portion)nodeCursor.current()).getKind()));

        substitutions.size();

        // Relink the collected nodes in forward order
        Portion target = null;

        Linker linker = new Linker((Document)this.getDocument());
        // The list was filled backwards, so iterating from the end replays the nodes in document
        // order while the cursor steps forward to the matching source node.
        for (int index = substitutions.size() - 1; index >= 0; index--)
        {
            nodeCursor.moveNext();
            Portion source = (Portion)nodeCursor.current();

            Portion substitution = substitutions.get(index);
            // On the first pass target is null, so the linker receives no predecessor for the
            // first node.
            linker.link(target, substitution);
            substitution.relink(portions, source);
            target = substitution;
        }

        // Since the loop always runs at least once, target holds the last relinked node here.
        target.attach(container);
        container.attach(target);

        linker.finish();
    }

    private TextLayout2 textLayout;
}
