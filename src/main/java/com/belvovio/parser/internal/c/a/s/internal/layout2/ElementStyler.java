/*
 * Styles each part block that the paragraph layout creates. The block gets the element's box
 * properties, and then either a named destination registered under the element's id or, when there
 * is no id, a hyperlink target. The destination registry from getDestinations is passed to every
 * applyStyle call. An id that already has an entry is matched through attachExisting, and if the
 * anchor reports a duplicate it is neither registered again nor attached to the block.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.formatting.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.AnchorRegistry;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout6.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GroupElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.nodes.Hyperlink;
import com.belvovio.parser.internal.c.a.s.internal.nodes.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.nodes.NamedDestination;
import com.belvovio.parser.internal.c.a.s.internal.values.PropertyStrings;

public class ElementStyler extends ParagraphLayout {
    public ElementStyler(StyledElement element) {
        super(element);
    }

    @Override
    protected LayoutElement createPartState(boolean partial) {
        LayoutElement block = super.createPartState(partial);

        applyStyle(block, (StyledElement) element, getDestinations());

        return block;
    }

    /**
     * An id takes precedence over a link, so an element with both gets only the anchor.
     */
    public static void applyStyle(LayoutNode block, StyledElement element, AnchorRegistry registry) {
        BoxPositioner.apply(block, element.getStyleProperties());

        if (element.hasId()) {
            String id = element.getId();
            NamedDestination anchor = new NamedDestination(id, block);
            // The new anchor is compared with whatever the registry already holds for this id,
            // which may be nothing, before isDuplicate is read.
            anchor.attachExisting(id, registry.get(id));
            if (!anchor.isDuplicate()) {
                registry.put(id, anchor);
                // Only BlockElement blocks keep the anchor themselves; other nodes just have it
                // registered.
                if (ObjectCasts.isInstanceOf(block, BlockElement.class)) {
                    ((BlockElement) block).addDestination(anchor);
                }
            }
        } else if (element.hasLink()) {
            String name = PropertyStrings.asText(element.getLinkTarget());

            // Link kind 190 marks the target as on-page, and any other kind leaves it false.
            boolean onPage = element.getLinkKind() == 190;

            // Empty target text sets no link property.
            if (name.length() > 0) {
                block.setProperty(2, new Hyperlink.Target(name, onPage));
            }
        }
    }

    @Override
    protected GroupElement createInitialState() {
        return new BlockElement();
    }
}
