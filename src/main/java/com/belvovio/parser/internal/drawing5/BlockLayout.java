package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Base class for the layout nodes of math elements.
 */
abstract class BlockLayout implements LayoutContext2 {
    /**
     * The context is taken from the parent in the constructor, so every node in one tree shares
     * the parent's builder.
     */
    private final MathLayoutBuilder context;
    /**
     * The parent layout node.
     */
    final BlockLayout parent;
    List<BlockLayout> children = new List<>();
    public final ReadOnlyCollection<BlockLayout> childrenView;
    /**
     * Sibling layout node that comes before this one.
     */
    BlockLayout precedingSibling;
    /** Computed format state of this node. */
    private LayoutBox formatState = new LayoutBox();
    /** Position offset for this layout node. */
    private PointF2 layout = new PointF2();

    /**
     * Gets a copy of the current format state.
     */
    public final LayoutBox getFormatState() {
        return formatState.copy();
    }

    private void setFormatState(LayoutBox value) {
        formatState = value.copy();
    }

    /**
     * Gets a copy of this block's position offset.
     */
    public final PointF2 getLayout() {
        return layout.copy();
    }

    /**
     * Sets the block's position offset from a point.
     */
    public final void setLayout(PointF2 value) {
        layout = value.copy();
    }

    /**
     * The underlying math element this layout node represents.
     */
    public final IMathElement element;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean dirty;

    /**
     * Returns the dirty flag.
     */
    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Sets the dirty flag.
     */
    public final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Initializes the layout block with a math element and parent.
     */
    protected BlockLayout(IMathElement element, LayoutContext2 parent) {
        // childrenView is created before any child can be added, and this node never adds itself
        // to its own parent here.
        childrenView = new ReadOnlyCollection<BlockLayout>(children);
        this.context = parent.getContext();
        // The parent may be a context that is not a BlockLayout, so this field can hold null;
        // attachToParent and resolveFillColor both allow for that.
        this.parent = ObjectCasts.castTo(parent, BlockLayout.class);
        this.element = element;

        // precedingSibling is whatever the parent holds last at construction time. It is the true
        // previous sibling only if each node is attached through attachToParent before the next
        // sibling is constructed.
        if (ObjectCasts.isInstanceOf(parent, BlockLayout.class)) {
            if (((BlockLayout) parent).childrenView.size() > 0) {
                precedingSibling = ((BlockLayout) parent).childrenView.get_Item(((BlockLayout) parent).childrenView.size() - 1);
            }
        }
    }

    /**
     * Attaches this layout node to its parent's children list.
     */
    final void attachToParent() {
        if (parent != null) {
            parent.children.addItem(this);
        }
    }

    /**
     * Lays out all child block layouts with graphics scoping.
     */
    public void layoutChildren(DrawParams dp) {
        // A copy of dp is passed down, so children never receive the caller's instance.
        layoutChildrenWith(dp.copy(), children);
    }

    /**
     * Lays out the specified child layouts with graphics scoping.
     * <p>
     * Each child is handled inside its own graphics scope, with the origin
     * offset by the child's position.
     */
    public static void layoutChildrenWith(DrawParams dp, IGenericList<BlockLayout> children) {
        GraphicsContext graphics = dp.first;
        for (int i = 0; i < children.size(); i++) {
            BlockLayout bl = children.get_Item(i);
            // Each child gets its own LayoutScope, which is disposed in the finally block even if
            // the child's layout throws. The next sibling then starts without the previous child's
            // setOffset call inside its scope.
            IDisposable layoutScope = new LayoutScope(graphics);
            try {
                PointF2 lo = bl.getLayout().copy();
                // The offset is the child's own layout position. Grandchildren are offset again
                // inside a nested scope by their own positions.
                graphics.setOffset(lo.x, lo.y);
                bl.layoutChildren(dp.copy());
            }
            finally {
                if (layoutScope != null) {
                    layoutScope.dispose();
                }
            }
        }
    }

    /**
     * Recursively applies layout offsets to children and computes format state.
     * <p>
     * Resets each child's layout to zero, then recursively applies layout offsets
     * with the specified point offset, and finally computes this block's format state.
     */
    public final void applyLayoutRecursive(PointF2 offset) {
        // Children are finished before computeFormatState runs for this node, so a subclass can
        // read its children's format states there.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                BlockLayout child = (BlockLayout) iterator.next();
                // Any position set on a child before this call is discarded. The same offset value
                // is passed unchanged to every level.
                child.setLayout(PointF2.ZERO.copy());
                child.applyLayoutRecursive(offset.copy());
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable; otherwise nothing is
            // released.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        setFormatState(computeFormatState(offset.copy()).copy());
    }

    /**
     * Computes the layout format state for this block.
     * <p>
     * Subclasses implement this.
     */
    protected abstract LayoutBox computeFormatState(PointF2 offset);

    /**
     * Sets the layout position offset from X and Y coordinates.
     */
    final void setLayoutOffset(float x, float y) {
        this.setLayout(new PointF2(x, y));
    }

    /**
     * Creates a child layout for an element through the layout context.
     */
    protected final BlockLayout createChild(IMathElement element, NativeImage clientRect) {
        // The request is routed through the shared builder with this node as parent; clientRect is
        // passed as a copy.
        return getContext().layout(element, this, clientRect.copy());
    }

    /**
     * Resolves the fill brush for this element.
     * <p>
     * Walks up the parent tree to the nearest element whose control character
     * properties carry a solid fill and returns a brush of that color;
     * otherwise returns the fallback brush.
     */
    protected final Paint2 resolveFillColor(Paint2 fallbackBrush) {
        // Search starts at this node, so the nearest node with a solid fill wins over anything
        // further up.
        BlockLayout current = this;
        while (current != null) {
            IMathElement element = current.element;
            // Nodes whose element is not a DoubleCompare are skipped, as are those with no portion
            // format or a fill type other than 1. The search then continues with the parent.
            if (ObjectCasts.isInstanceOf(element, DoubleCompare.class)) {
                PortionFormatHolder cfp = ObjectCasts.castTo(element, DoubleCompare.class).getControlCharacterProperties();
                IPortionFormat format = null;
                if (cfp.getPortionFormat() != null) {
                    format = cfp.getPortionFormat();
                }
                if (format != null) {
                    IFillFormat fillFormat = format.getFillFormat();
                    if (fillFormat != null && fillFormat.getFillType() == 1) {
                        // Simple solid fill - extract the color
                        return new SolidBrush2(((ColorFormat) fillFormat.getSolidFillColor()).getColorValue().toDrawingColor());
                    }
                }
            }
            current = current.parent;
        }
        // No explicit fill found in hierarchy
        return fallbackBrush;
    }

    @Override
    public final MathLayoutBuilder getContext() {
        return context;
    }
}
