package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.layout3.InlineLayout;
import com.belvovio.parser.internal.c.a.s.internal.inline.InlineNode;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRegistry;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ParagraphBreaker;
import com.belvovio.parser.internal.c.a.s.internal.styling.StyleSource;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Holds layout data for element.
/// </summary>
public class Fragment {
    private Element2 element;
    /// <summary>
	/// List of nodes in fragment (set explicitly by <see cref="setNodes"/>).
	/// </summary>
    private List<InlineNode> nodes = null;
    /// <summary>
	/// Source for text style (ancestor element).
	/// </summary>
    private StyleSource styleSource = null;
    /// <summary>
	/// Source to search list of nodes in layout registry.
	/// </summary>
    private InlineLayout inlineLayout = null;
    /// <summary>
	/// Ancestor frame.
	/// </summary>
    private FrameBox frame = null;
    private MathRow mathRow;
    /// <summary>
    /// Whether an ancestor paragraph breaker exists.
    /// </summary>
    private boolean blockParent = false;
    /**
     * Records which source resolveNodes used: 0 none, 1 explicit, 2 row, 3 registry, 4 frame.
     */
    private int sourceKind = 0;

    public final Element2 getElement() {
        return element;
    }

    public final List<InlineNode> getNodes() {
        return nodes;
    }

    public final void setNodes(List<InlineNode> value) {
        nodes = value;
    }

    public final StyleSource getStyleSource() {
        return styleSource;
    }

    public final InlineLayout getInlineLayout() {
        return inlineLayout;
    }

    public final FrameBox getFrame() {
        return frame;
    }

    public final boolean hasBlockParent() {
        return blockParent;
    }

    /// <param name="element">Current element.</param>
    public Fragment(Element2 element) {
        // Every ancestor lookup runs once here, so later reparenting does not update these cached
        // fields.
        this.element = element;
        inlineLayout = inlineLayoutOf(this.element);
        styleSource = styleSourceOf(this.element);
        frame = frameOf(this.element);
        mathRow = mathRowOf(this.element);
        blockParent = breakerOf(this.element) != null;
    }

    /// <summary>
    /// Layout style width;
    /// </summary>
    public final int getWidthValue() {
        // Throws if the element has no style or width; callers must make sure a width is set.
        return element.getStyle().getWidth().getValue().intValue();
    }

    /**
     * Searches the element itself, then its ancestors, and returns the nearest inline layout, or
     * null at the root.
     */
    private InlineLayout inlineLayoutOf(Element2 start) {
        if (start == null)
            return null;

        InlineLayout layout = ObjectCasts.castTo(start, InlineLayout.class);
        if (layout != null)
            return layout;

        return inlineLayoutOf(start.getParentElement());
    }

    /**
     * Searches from the element itself upward, so an element that is a style source returns
     * itself.
     */
    public static StyleSource styleSourceOf(Element2 start) {
        if (start == null)
            return null;

        StyleSource source = ObjectCasts.castTo(start, StyleSource.class);
        if (source != null)
            return source;

        return styleSourceOf(start.getParentElement());
    }

    /**
     * Searches ancestors only; the walk stops at a math row, so a frame above a row is never
     * found.
     */
    private FrameBox frameOf(Element2 start) {
        Element2 parent = start.getParentElement();
        if (parent == null || ObjectCasts.isInstanceOf(parent, MathRow.class))
            return null;

        if (ObjectCasts.isInstanceOf(parent, FrameBox.class))
            return ObjectCasts.castTo(parent, FrameBox.class);

        return frameOf(parent);
    }

    /**
     * Searches ancestors only; a non-null result sets blockParent.
     */
    private ParagraphBreaker breakerOf(Element2 start) {
        final Element2 parent = start.getParentElement();
        if (parent == null)
            return null;

        if (ObjectCasts.isInstanceOf(parent, ParagraphBreaker.class))
            return ObjectCasts.castTo(parent, ParagraphBreaker.class);

        return breakerOf(parent);
    }

    /// <summary>
    /// Locate layout nodes in ancestor frame.
    /// <returns>List of layout nodes.</returns>
    /// </summary>
    public final List<InlineNode> getFrameNodes() {
        if (frame == null)
            return null;

        return frame.getLayoutNodes();
    }

    /// <summary>
    /// Locate layout nodes in parent row.
    /// <returns>List of layout nodes.</returns>
    /// </summary>
    public final List<InlineNode> getRowNodes() {
        return getChildNodes(false);
    }

    private MathRow mathRowOf(Element2 start) {
        Element2 parent = start.getParentElement();
        if (parent == null)
            return null;

        if (ObjectCasts.isInstanceOf(parent, MathRow.class))
            return ObjectCasts.castTo(parent, MathRow.class);

        return mathRowOf(parent);
    }

    /// <summary>
    /// Gets list of layout nodes from the parent math row.
    /// <param name = "force">
    ///     Return the row's nodes even when <see cref="MathRow.getCursor"/> is set.
    /// </param>
    /// <returns>List of nodes or null.</returns>
    /// </summary>
    public final List<InlineNode> getChildNodes(boolean force) {
        // With force false, a row whose cursor is set yields null so another source can be tried.
        if (mathRow != null) {
            if (!force && mathRow.getCursor())
                return null;

            // Returns the row's new empty run, not a copy of nodes already in it.
            return mathRow.newEmptyRun();
        }

        return null;
    }

    /// <summary>
    /// Gets list of layout nodes.
    /// <returns>List of nodes or null if nodes are not ready.</returns>
    /// </summary>
    public final List<InlineNode> resolveNodes() {
        // Reset first so a null result always leaves sourceKind at 0.
        sourceKind = 0;

        // 1. Set directly.
        if (nodes != null) {
            sourceKind = 1;
            return nodes;
        }

        // 2. Ancestor inline layout.
        if (inlineLayout != null
                && !LayoutRegistry.getInstance().isPendingReset()) {
            List layouts = LayoutRegistry.getInstance().getEntriesFor(inlineLayout);
            if (layouts != null) {
                sourceKind = 3;
                return layouts;
            }
        }

        // 3. Ancestor frame
        List framed = getFrameNodes();
        if (framed != null) {
            sourceKind = 4;
            return framed;
        }

        // 4. Parent row
        List rows = getRowNodes();
        if (rows != null) {
            sourceKind = 2;
            return rows;
        }

        // 5. No nodes
        return rows;
    }
}
