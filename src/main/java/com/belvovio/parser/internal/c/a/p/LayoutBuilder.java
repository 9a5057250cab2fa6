package com.belvovio.parser.internal.c.a.p;

import java.util.Iterator;

import com.belvovio.parser.internal.conversion.engine.layout.internal.runtime.TypeHelper;

class LayoutBuilder {
    /**
     * Builds the box tree for a node; a page marker root is given a blank node, and
     * skipPageMarkers drops page markers at every depth.
     */
    static LayoutBox build(BlockNode node, boolean skipPageMarkers) {
        LayoutBox layoutBox = LayoutBoxFactory.getInstance()
                .create(TypeHelper.isInstance(node, PageMarker.class) ? new BlankBlockNode() : node);
        Iterator iterator = ((CompositeNode) node).getChildren().toList().iterator();
        while (iterator.hasNext()) {
            CompositeNode child = (CompositeNode) iterator.next();
            if (skipPageMarkers && TypeHelper.isInstance(child, PageMarker.class)) {
                continue;
            }
            BlockNode block = TypeHelper.tryCast(child, BlockNode.class);
            CompositeNode group = TypeHelper.tryCast(child, GroupNode.class);
            if (block != null) {
                int value = 1;
                int mode = 1;
                StyledNode styled = TypeHelper.tryCast(child, StyledNode.class);
                if (styled != null) {
                    DisplayProperty display = TypeHelper.tryCast(styled.getProperty(DisplayProperty.getKey()),
                            DisplayProperty.class);
                    if (display != null) {
                        // A display value of 0 that is only the default counts as 1, so only an
                        // explicitly set value of 0 combined with mode 1 hides the block.
                        value = display.getValue() == 0 && display.isDefault() ? 1 : display.getValue();
                        mode = display.getMode();
                    }
                }
                if (value == 0 && mode == 1) {
                    continue;
                }
                // Block children recurse and become nested boxes.
                layoutBox.addChild(build(block, skipPageMarkers));
                continue;
            }
            // Children of a group are added as if they belonged to the parent directly.
            if (group != null) {
                Iterator groupIterator = group.getChildren().toList().iterator();
                while (groupIterator.hasNext()) {
                    CompositeNode groupChild = (CompositeNode) groupIterator.next();
                    BlockNode groupBlock = TypeHelper.tryCast(groupChild, BlockNode.class);
                    // Group children that are not blocks are ignored, so a visual node inside a
                    // group gets no element.
                    if (groupBlock != null) {
                        int value = 1;
                        int mode = 1;
                        StyledNode styled = TypeHelper.tryCast(groupChild, StyledNode.class);
                        if (styled != null) {
                            DisplayProperty display = TypeHelper.tryCast(styled.getProperty(DisplayProperty.getKey()),
                                    DisplayProperty.class);
                            if (display != null) {
                                value = display.getValue() == 0 && display.isDefault() ? 1 : display.getValue();
                                mode = display.getMode();
                            }
                        }
                        if (value == 0 && mode == 1) {
                            continue;
                        }
                        layoutBox.addChild(build(groupBlock, skipPageMarkers));
                    }
                }
                continue;
            }
            VisualNode visual = TypeHelper.tryCast(child, VisualNode.class);
            if (visual != null) {
                // Chained frames become ChainedItem so that arrangeChildren can link overflow
                // content to them.
                layoutBox.addChild(TypeHelper.isInstance(child, ChainedFrameNode.class) ? new ChainedItem(visual)
                        : new LayoutElement(visual));
            }
        }
        return layoutBox;
    }
}
