/*
 * Gathers the subpaths of one path from a content stream together with the clip and paint
 * operators that end it, and keeps a bit set of how the path is painted. The constructor starts
 * with a single subpath. appendElement and appendElementAndClose write into the last subpath, and
 * addPaintElement closes it. Both addPaintElement and addClipElement record their operator in one
 * shared list and may raise PaintMode bits. The overall bounds are the union of the subpath
 * bounds, computed on first request and then kept. findSubpathAt serves clip-only paths, and
 * setDisposed detaches the builder from the graphics state that owns it.
 */
package com.belvovio.parser.internal.c.a.p.internal.paths;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.text.justify.ContentStreamProcessor.OperatorRef;
import com.belvovio.parser.internal.text.justify.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Flags;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.Clip;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathEOFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.EOClip;
import com.belvovio.parser.internal.c.a.p.operators.EOFill;
import com.belvovio.parser.internal.c.a.p.operators.EOFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.FillStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

/**
 * The path builder.
 */
public class PathBuilder {
    /**
     * Flags telling how the path is painted.
     */
    @Flags
    public static final class PaintMode extends EnumBase {
        /**
         * The path is stroked
         */
        public static final int Stroking = 1;
        /**
         * The path is filled
         */
        public static final int Filling = 1 << 1;
        /**
         * The path is used as a clip
         */
        public static final int Clipping = 1 << 2;

        static {
            // Registers each flag name with the same value as its int field; the values are
            // distinct powers of two, so they combine with bitwise OR, for example Stroking |
            // Filling gives 3 and all three together give 7.
            EnumBase.register(new EnumBase.FlaggedEnum(PathBuilder.PaintMode.class, Integer.class) {
                {
                    addConstant("Stroking", 1L);
                    addConstant("Filling", 2L);
                    addConstant("Clipping", 4L);
                }
            });
        }

        /**
         * Only the static constants are used; the private constructor keeps the class from being
         * instantiated.
         */
        private PaintMode() {}
    }

    /**
     * Kinds of element a path may stand for.
     */
    public static final class ElementType extends EnumBase {
        public static final int Unknown = 0;
        public static final int Background = 1;
        public static final int Underline = 2;
        public static final int Strikeout = 3;
        public static final int TableElement = 4;
        public static final int FormElement = 5;
        public static final int SectionDivider = 6;
        public static final int ColumnDivider = 7;

        static {
            // Registers the element kinds as a plain enumeration whose values 0 to 7 mirror the
            // int fields; unlike PaintMode these are single choices, not combinable bits.
            EnumBase.register(new EnumBase.SimpleEnum(PathBuilder.ElementType.class, Integer.class) {
                {
                    addConstant("Unknown", 0L);
                    addConstant("Background", 1L);
                    addConstant("Underline", 2L);
                    addConstant("Strikeout", 3L);
                    addConstant("TableElement", 4L);
                    addConstant("FormElement", 5L);
                    addConstant("SectionDivider", 6L);
                    addConstant("ColumnDivider", 7L);
                }
            });
        }

        private ElementType() {}
    }

    /**
     * Union of all subpath bounds; null until getBounds first asks for it, and it stays null while
     * there are no subpaths.
     */
    private Rectangle bounds = null;
    /**
     * The constructor puts one subpath here; the last entry is the one that appendElement,
     * appendElementAndClose and addPaintElement act on.
     */
    private GenericList<ClippingPath> subpaths = new GenericList<ClippingPath>();
    private GraphicsState2 owner;
    /**
     * Shared list of accepted clip operators and every paint operator, in call order; set to null
     * on disposal.
     */
    private GenericList<OperatorRef> clipElements;
    /**
     * OR of the PaintMode bits raised by addClipElement and addPaintElement; no shown method
     * clears a bit.
     */
    private int paintFlags;
    private int index;
    private boolean disposed;
    /**
     * Overwritten by every accepted clip operator or by setClipIndex, so it holds the most recent
     * value passed in.
     */
    private int clipIndex;
    private int tag;

    /**
     * Creates a builder that starts with one subpath.
     */
    public PathBuilder(OperatorRef op, GraphicsState2 gs) {
        // The owner is kept so that setDisposed can later remove this builder from the owner's
        // path builder list.
        owner = gs;
        addSubpath(new ClippingPath(this, op));
        clipElements = new GenericList<OperatorRef>();

        index = 0;
        clipIndex = 0;
    }

    /**
     * Folds join over the subpaths in order, so three subpaths give b0.join(b1).join(b2). It does
     * nothing when a value is already cached and leaves bounds null when the list is empty.
     */
    private void recalculateBounds() {
        if ((bounds != null)) {
            return;
        }
        if (getSubpaths().size() == 0) {
            return;
        }

        ClippingPath subpath = getSubpaths().get_Item(0);
        bounds = subpath.getBounds();
        for (int i = 1; i < getSubpaths().size(); i++) {
            subpath = getSubpaths().get_Item(i);
            bounds = bounds.join(subpath.getBounds());
        }
    }

    /**
     * Adds the subpath.
     */
    public final void addSubpath(ClippingPath subpath) {
        // The parent is set to this builder before the subpath is added, so a subpath built
        // elsewhere is re-attached here.
        subpath.setParent(this);
        subpaths.addItem(subpath);
    }

    /**
     * Appends the element.
     */
    public final void appendElement(OperatorRef elm) {
        // Always targets the last subpath, so it relies on the list holding at least one entry.
        getSubpaths().get_Item(getSubpaths().size() - 1).appendElement(elm);
    }

    /**
     * Appends the element and close.
     */
    public final void appendElementAndClose(OperatorRef elm) {
        appendElement(elm);
        // Closes the same last subpath that the element was just appended to.
        getSubpaths().get_Item(getSubpaths().size() - 1).close();
    }

    /**
     * Adds the clip element.
     */
    public final void addClipElement(OperatorRef element, int clipIndex) {
        // Only Clip and EOClip are accepted; any other operator is ignored and leaves the clip
        // index, flags and list unchanged.
        if (!TypeHelper.isOfType(element.getOperator(), Clip.class)
                && !TypeHelper.isOfType(element.getOperator(), EOClip.class)) {
            return;
        }

        this.clipIndex = clipIndex;
        // 1 << 2 is PaintMode.Clipping (4).
        paintFlags |= (1 << 2);
        clipElements.addItem(element);
    }

    /**
     * Adds the paint element.
     */
    public final void addPaintElement(OperatorRef elm) {
        // Stroke-only operators raise Stroking (1), fill-only ones raise Filling (2), and the
        // fill-and-stroke variants raise both (3); for example a ClosePathEOFillStroke after an
        // earlier clip leaves paintFlags at 7.
        if (TypeHelper.isOfType(elm.getOperator(), Stroke.class)
                || TypeHelper.isOfType(elm.getOperator(), ClosePathStroke.class)) {
            paintFlags |= (1 << 0);
        }

        if (TypeHelper.isOfType(elm.getOperator(), Fill.class) || TypeHelper.isOfType(elm.getOperator(), EOFill.class)) {
            paintFlags |= (1 << 1);
        }

        if (TypeHelper.isOfType(elm.getOperator(), FillStroke.class)
                || TypeHelper.isOfType(elm.getOperator(), EOFillStroke.class)
                || TypeHelper.isOfType(elm.getOperator(), ClosePathFillStroke.class) || TypeHelper
                .isOfType(elm.getOperator(), ClosePathEOFillStroke.class)) {
            paintFlags |= (1 << 0) | (1 << 1);
        }

        // The operator is recorded and the last subpath closed even when it matched none of the
        // checks above.
        clipElements.addItem(elm);
        getSubpaths().get_Item(getSubpaths().size() - 1).close();
    }

    /**
     * Gets the clip elements.
     */
    public final GenericList<OperatorRef> getClipElements() {
        return clipElements;
    }

    /**
     * Finds the subpath at.
     */
    public final ClippingPath findSubpathAt(ContentContext renderer) {
        // A disposed builder never reports a subpath.
        if (disposed) {
            return null;
        }

        // The flags must equal Clipping exactly. A clip path that was also stroked or filled
        // (flags 5, 6 or 7) returns null, as does a path with no clip.
        if (getPaintFlags() != PaintMode.Clipping) {
            return null;
        }

        Point pt = new Point(renderer.getX(0), renderer.getY(0, 1));

        // This local list shadows the field and collects only the subpaths whose bounds contain
        // the point; if none do, the loop below runs zero times and null is returned.
        GenericList<ClippingPath> subpaths = new GenericList<ClippingPath>();
        for (int i = 0; i < getSubpaths().size(); i++) {
            ClippingPath subpath = getSubpaths().get_Item(i);
            if (subpath.getBounds().contains(pt)) {
                subpaths.addItem(subpath);
            }
        }

        // among the subpaths containing the point, take the one whose first operator is nearest
        int mmin = Integer.MAX_VALUE;
        ClippingPath nearest = null;
        for (ClippingPath clip : subpaths) {
            int distance = (int) MathHelper.abs(InternalHelper.getOperatorIndex(renderer.getCurrentOperator())
                    - InternalHelper.getOperatorIndex(clip.getElements().get_Item(0)));
            // Distance is the gap between operator indexes: a current operator at 40 and first
            // elements at 35 and 48 give 5 and 8, so the first subpath wins. The strict comparison
            // keeps the earlier subpath on a tie.
            if (distance < mmin) {
                mmin = distance;
                nearest = clip;
            }
        }
        return nearest;
    }

    /**
     * Gets the bounds.
     */
    public final Rectangle getBounds() {
        // Computes the union lazily; the result is null when there are no subpaths.
        if (bounds == null) {
            recalculateBounds();
        }
        return bounds;
    }

    /**
     * Gets the subpaths.
     */
    public final GenericList<ClippingPath> getSubpaths() {
        return subpaths;
    }

    /**
     * Gets the owner.
     */
    public final GraphicsState2 getOwner() {
        return owner;
    }

    /**
     * Gets a value indicating whether this instance is disposed.
     */
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Setting true removes this builder from the owner's path builder list, then drops the owner
     * and the clip list, after which getOwner and getClipElements return null. Setting false only
     * changes the flag and restores nothing.
     */
    public final void setDisposed(boolean value) {
        disposed = value;
        if (disposed) {
            if (owner.getPathBuilders().containsItem(this)) {
                owner.getPathBuilders().removeItem(this);
            }
            owner = null;
            clipElements = null;
        }
    }

    /**
     * Gets the paint flags.
     */
    public final int getPaintFlags() {
        return paintFlags;
    }

    /**
     * Gets the index.
     */
    final int getIndex() {
        return index;
    }

    /**
     * Sets the index.
     */
    final void setIndex(int value) {
        index = value;
    }

    /**
     * Gets the index of the clip.
     */
    public final int getClipIndex() {
        return clipIndex;
    }

    /**
     * Sets the index of the clip.
     */
    public final void setClipIndex(int value) {
        clipIndex = value;
    }

    public final int getTag() {
        return tag;
    }

    public final void setTag(int value) {
        tag = value;
    }

}
