/*
 * Maintains a tree of layout nodes, each holding numeric values keyed by integer id, that a
 * pluggable solver reads and writes while laying out a diagram. calculate runs one layout pass and
 * then solve, which repeats passes until isConverged reports true or 100 passes have run. Each
 * pass resets positions top-down and then solves every descendant from a stack, so nested nodes
 * run their own convergence loops. Sizes move through four maps: resolved, current, a per-id cap
 * on magnitude, and pending values that shrinkValue stages and commitPending flushes. reset must
 * run before any value setter or shrink, because it creates the cap and pending maps.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPoint;

import java.util.Iterator;

/**
 * A node in the resolver tree. Its parent and siblings come from DocumentNode, and each instance
 * adds itself to its context's resolver list when it is constructed.
 */
class ReferenceResolver extends DocumentNode {
    /**
     * Child resolvers in list order. The constructor creates this list empty, and every recursive
     * pass below walks it in this order.
     */
    private final List<ReferenceResolver> children;
    /**
     * Data items bound to this node. appendLinks, findNodeByName and collectDescendants read them.
     */
    private final List<SmartArtTreeNode> attributes;
    private final SmartArtTreeNode element;
    private ChartTreeNode context;
    private SmartArtNode2 state;
    private LayoutBase solver;
    private ConstraintSet constraints;
    private RecordCollection links;
    private Vector2D offset = new Vector2D();
    private Vector2D extent = new Vector2D();
    private Vector2D scale = new Vector2D();
    /**
     * Resolved values per id. getResolvedValue reads them, and getCurrentValue uses them as its
     * second source.
     */
    private Dictionary<Integer, Double> resolvedValues;
    /**
     * Current values per id, which getCurrentValue checks first.
     */
    private Dictionary<Integer, Double> currentValues;
    /**
     * Per id, the value with the smallest magnitude recorded so far, or the last bounds-only
     * store. Setters replace any value of larger magnitude with this one. The map is created only
     * in reset.
     */
    private Dictionary<Integer, Double> minimumValues;
    /**
     * Shrink results that shrinkValue stages and commitPending flushes. The map is created only in
     * reset.
     */
    private Dictionary<Integer, Double> pendingValues;
    /**
     * Counts solve passes since the last reset and caps the loop in solve.
     */
    private double iterations = 0;
    /**
     * Keyword lookup used by resolveKeyword. Its contents are set in the static block, and their
     * order fixes the indexes.
     */
    private static final NameTable keywordIndex;

    /**
     * The cast assumes every parent is a ReferenceResolver. On the root this returns null.
     */
    public final ReferenceResolver getParentResolver() {
        return (ReferenceResolver) super.getParent();
    }

    public final List<ReferenceResolver> getChildResolvers() {
        return this.children;
    }

    public final ReferenceResolver getPreviousSibling() {
        return (ReferenceResolver) super.getPrevious();
    }

    public final ReferenceResolver getNextSibling() {
        return (ReferenceResolver) super.getNext();
    }

    public final SmartArtTreeNode getElement() {
        return this.element;
    }

    public final List<SmartArtTreeNode> getAttributes() {
        return this.attributes;
    }

    public final ChartTreeNode getContext() {
        return this.context;
    }

    public final SmartArtNode2 getState() {
        return this.state;
    }

    /**
     * Walks parent links until one is null, so a lone node returns itself.
     */
    public final ReferenceResolver getRoot() {
        ReferenceResolver current;
        for (current = this; current.getParentResolver() != null; current = current.getParentResolver()) {
        }

        return current;
    }

    public final LayoutBase getSolver() {
        return this.solver;
    }

    public final void setSolver(LayoutBase value) {
        this.solver = value;
    }

    public final ConstraintSet getConstraints() {
        return this.constraints;
    }

    public final void setConstraints(ConstraintSet value) {
        this.constraints = value;
    }

    public final RecordCollection getLinks() {
        return this.links;
    }

    public final void setLinks(RecordCollection value) {
        this.links = value;
    }

    public final Vector2D getOffset() {
        return this.offset;
    }

    public final Vector2D getExtent() {
        return this.extent;
    }

    public final Vector2D getScale() {
        return this.scale;
    }

    /**
     * Copies into the existing vector instead of replacing it, so a vector obtained earlier from
     * getScale sees the new values.
     */
    public final void setScale(Vector2D value) {
        value.copyTo(this.scale);
    }

    /**
     * Reads custom scale and linear factors from the structure's text body, links the node to its
     * context and element, and registers it with context.getResolvers(). The context must
     * therefore be non-null. No children are attached here.
     */
    public ReferenceResolver(ReferenceResolver parent, SmartArtShapeSync structure, ChartTreeNode context, SmartArtTreeNode element) {
        super(parent, structure);
        PresentationPoint layoutInfo = structure.getTextBody();
        double size = layoutInfo.getCustScaleX();
        double form = layoutInfo.getCustScaleY();
        // Values are stored in thousandths of a percent; zero means no custom scale.
        this.scale = new Vector2D(size != 0.0D ? size / 100000.0D : 1.0D, form != 0.0D ? form / 100000.0D : 1.0D);
        // Offset and extent use the same divisor as scale, but zero stays zero here with no
        // fallback to 1. For example, 50000 becomes 0.5.
        this.offset = new Vector2D(layoutInfo.getCustLinFactX() / 100000.0D, layoutInfo.getCustLinFactY() / 100000.0D);
        this.extent = new Vector2D(layoutInfo.getCustLinFactNeighborX() / 100000.0D, layoutInfo.getCustLinFactNeighborY() / 100000.0D);
        this.element = element;
        this.children = new List();
        this.attributes = new List();
        this.resolvedValues = new Dictionary();
        this.currentValues = new Dictionary();
        this.context = context;
        this.state = new SmartArtNode2(this);
        this.context.getResolvers().addItem(this);
    }

    @Override
    public void appendLinks(ShapeItemCollection handlers) {
        Iterator iterator = this.getAttributes().iterator();

        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode value = (SmartArtTreeNode) iterator.next();
                handlers.createItem(2, value.getData(), this.getData(), this.context.getLayout().getDataModel().getKey());
            }
        } finally {
            // Iterators are disposed only when they implement IDisposable. Every loop in this
            // class follows the same pattern.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver node = (ReferenceResolver) iterator.next();
                handlers.createItem(3, this.getData(), node.getData(), this.context.getLayout().getDataModel().getKey());
                node.appendLinks(handlers);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /**
     * Returns 0 for an id that has no value, so a stored zero looks the same as a missing one. Use
     * hasResolvedValue to tell them apart.
     */
    public final double getResolvedValue(int index) {
        return this.resolvedValues.containsKey(index) ? this.resolvedValues.get_Item(index) : 0.0D;
    }

    /**
     * Lowers the cap when the new value has a smaller magnitude, then stores the value. For
     * example, with a cap of 10, applying -4 sets the cap and the value to -4. Applying 8
     * afterwards leaves the cap at -4, and setResolvedValue stores -4.
     */
    public final void applyValue(int valueId, double value) {
        if (!this.minimumValues.containsKey(valueId)) {
            this.minimumValues.addItem(valueId, value);
        } else if (MathHelper.abs(this.minimumValues.get_Item(valueId)) > MathHelper.abs(value)) {
            this.minimumValues.set_Item(valueId, value);
        }

        this.setResolvedValue(valueId, value);
    }

    public final void setResolvedValue(int valueId, double value) {
        // A value whose magnitude exceeds the cap is replaced by the cap itself, sign included.
        // For example, with a cap of 5, storing -7 stores 5.
        if (this.minimumValues.containsKey(valueId) && MathHelper.abs(this.minimumValues.get_Item(valueId)) < MathHelper.abs(value)) {
            value = this.minimumValues.get_Item(valueId);
        }

        if (this.resolvedValues.containsKey(valueId)) {
            this.resolvedValues.set_Item(valueId, value);
        } else {
            this.resolvedValues.addItem(valueId, value);
        }

    }

    public final boolean hasResolvedValue(int id) {
        return this.resolvedValues.containsKey(id);
    }

    public final boolean hasMinimum(int id) {
        return this.minimumValues.containsKey(id);
    }

    /**
     * Applies the same ratio to each id in the order given.
     */
    public final void shrinkValues(double ratio, int... typeIds) {
        for (int typeId : typeIds) {
            this.shrinkValue(ratio, typeId);
        }

    }

    /**
     * Stages shrunk values for this node in pendingValues, then recurses into every child. Nothing
     * reaches the value maps until commitPending. A ratio of 1 or more returns at once, so this
     * method can only shrink.
     */
    public final void shrinkValue(double ratio, int typeId) {
        if (ratio >= 1.0D) {
            return;
        }

        ScaleState scaleState = ObjectCasts.castTo(this.getSolver().getScaling(), ScaleState.class);
        // Uniform handling applies only when the solver's scaling is a ScaleState and the id is a
        // size type.
        boolean asUniform = scaleState != null && GeometryHelper.isSizeType(typeId);
        double current;
        if (asUniform) {
            // With a fixed aspect ratio, 61 and 15 are both scaled together, whichever size id was
            // requested.
            if (scaleState.getAspectRatio() != 0.0D) {
                this.setPendingValue(61, this.getCurrentValue(61) * ratio);
                this.setPendingValue(15, this.getCurrentValue(15) * ratio);
            } else {
                // Without an aspect ratio, the state's minimum width (for 61) or minimum height
                // (otherwise) acts as a floor before scaling. For example, a minimum of 40, a
                // current value of 30 and a ratio of 0.5 stage 20.
                current = typeId == 61 ? this.getState().getMinWidth() : this.getState().getMinHeight();
                double actual = this.getCurrentValue(typeId);
                if (actual < current) {
                    actual = current;
                }

                this.setPendingValue(typeId, actual * ratio);
            }
        } else {
            // For 61, when both 61 and 63 are resolved, 63 is scaled too and the base is the
            // current 61. Otherwise the base is the state's width. Id 15 works the same way with
            // 17 and the height.
            if (typeId == 61) {
                if (this.hasResolvedValue(61) && this.hasResolvedValue(63)) {
                    current = this.getCurrentValue(typeId);
                    this.setPendingValue(63, this.getCurrentValue(63) * ratio);
                } else {
                    current = this.getState().getWidth();
                }
            } else if (typeId == 15) {
                if (this.hasResolvedValue(15) && this.hasResolvedValue(17)) {
                    current = this.getCurrentValue(typeId);
                    this.setPendingValue(17, this.getCurrentValue(17) * ratio);
                } else {
                    current = this.getState().getHeight();
                }
            } else {
                current = this.getCurrentValue(typeId);
            }

            this.setPendingValue(typeId, current * ratio);
        }

        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver child = (ReferenceResolver) iterator.next();
                if (asUniform) {
                    // Under a fixed aspect ratio, each child shrinks both 61 and 15 by the same
                    // ratio.
                    if (scaleState.getAspectRatio() != 0.0D) {
                        child.shrinkValue(ratio, 61);
                        child.shrinkValue(ratio, 15);
                        continue;
                    }

                    if (child.getSolver().scalesWithParent()) {
                        child.shrinkValue(ratio, typeId);
                        continue;
                    }

                    double limit;
                    // A nonzero state value 13 (for 61) or 14 (for 15) tightens the child's ratio
                    // by 1 - (1 - v) / 4. For example, v = 0.6 gives 0.9, so a ratio of 0.5
                    // becomes 0.45.
                    if (typeId == 61 && this.getState().getValue(13) != 0.0D) {
                        limit = 1.0D - (1.0D - this.getState().getValue(13)) / 4.0D;
                        child.shrinkValue(ratio * limit, typeId);
                        continue;
                    }

                    if (typeId == 15 && this.getState().getValue(14) != 0.0D) {
                        limit = 1.0D - (1.0D - this.getState().getValue(14)) / 4.0D;
                        child.shrinkValue(ratio * limit, typeId);
                        continue;
                    }

                    double childSize;
                    if (typeId == 61) {
                        // pendingValues already holds this id here, because the uniform branch
                        // above staged it. The limit is the smaller of this node's scaled bounds
                        // and that staged size.
                        limit = MathHelper.min(this.getState().getBoundsWidth() * ratio, this.pendingValues.get_Item(61));
                        childSize = child.getState().getWidth();
                    } else {
                        limit = MathHelper.min(this.getState().getBoundsHeight() * ratio, this.pendingValues.get_Item(15));
                        childSize = child.getState().getHeight();
                    }

                    // The child shrinks by the larger of ratio and limit / childSize, and only
                    // when that quotient is below 1. For example, bounds 200, ratio 0.5 and
                    // pending 90 give a limit of 90. With a child width of 120 that is 0.75, so
                    // the child uses 0.75. A zero child size yields an infinite or NaN quotient,
                    // and the child is skipped.
                    limit = limit / childSize;
                    if (limit < 1.0D) {
                        child.shrinkValue(MathHelper.max(ratio, limit), typeId);
                    }
                    continue;
                }

                // Outside uniform handling, each child receives the same ratio and id.
                child.shrinkValue(ratio, typeId);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }
    }

    /**
     * Flushes children before this node. Each pending value then goes through updateValue, which
     * also lowers the cap, so a committed shrink becomes the new upper bound in magnitude.
     */
    public final void commitPending() {
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).commitPending();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        iterator = this.pendingValues.getKeys().iterator();

        try {
            while (iterator.hasNext()) {
                // Map keys come back boxed, and requireNonNull unboxes them to int.
                int markerId = ObjectCasts.requireNonNull(iterator.next(), int.class).intValue();
                this.updateValue(markerId, this.pendingValues.get_Item(markerId));
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        this.pendingValues.clear();
    }

    /**
     * Applies the same cap clamp as setResolvedValue, then stores the value in the current map.
     */
    public final void setCurrentValue(int typeId, double value) {
        if (this.minimumValues.containsKey(typeId) && MathHelper.abs(this.minimumValues.get_Item(typeId)) < MathHelper.abs(value)) {
            value = this.minimumValues.get_Item(typeId);
        }

        if (!this.currentValues.containsKey(typeId)) {
            this.currentValues.addItem(typeId, value);
        } else {
            this.currentValues.set_Item(typeId, value);
        }

        // Ids 22 and 27 also make the state refresh its cached size.
        if (typeId == 22 || typeId == 27) {
            this.getState().cacheSize();
        }

    }

    public final void updateValue(int valueId, double value) {
        this.storeValue(valueId, value, false);
    }

    /**
     * With boundsOnly false, the cap only ever moves toward zero. With boundsOnly true, the cap is
     * replaced outright, even by a larger magnitude. For example, with a cap of 10, storing 15 as
     * bounds-only makes both the cap and the current value 15. Storing it otherwise leaves the cap
     * at 10 and clamps the current value to 10.
     */
    public final void storeValue(int valueId, double value, boolean boundsOnly) {
        if (!this.minimumValues.containsKey(valueId)) {
            this.minimumValues.addItem(valueId, value);
        } else if (boundsOnly || MathHelper.abs(this.minimumValues.get_Item(valueId)) > MathHelper.abs(value)) {
            this.minimumValues.set_Item(valueId, value);
        }

        this.setCurrentValue(valueId, value);
    }

    /**
     * A later staging of the same id overwrites the earlier one.
     */
    private void setPendingValue(int valueId, double value) {
        if (!this.pendingValues.containsKey(valueId)) {
            this.pendingValues.addItem(valueId, value);
        } else {
            this.pendingValues.set_Item(valueId, value);
        }

    }

    /**
     * An id with no cap reports Double.MAX_VALUE.
     */
    public final double getMinimumValue(int valueId) {
        return this.minimumValues.containsKey(valueId) ? this.minimumValues.get_Item(valueId) : Double.MAX_VALUE;
    }

    /**
     * Checks the current map, then the resolved map, then derives a value from the state. Size ids
     * use the state's width or height when it is nonzero. Any other id gets a computed position.
     */
    public final double getCurrentValue(int typeId) {
        if (this.currentValues.containsKey(typeId)) {
            return this.currentValues.get_Item(typeId);
        }
        if (this.resolvedValues.containsKey(typeId)) {
            return this.resolvedValues.get_Item(typeId);
        }
        if (GeometryHelper.isSizeType(typeId)) {
            if (typeId == 61 && this.getState().getWidth() != 0.0D) {
                return this.getState().getWidth();
            }
            if (typeId == 15 && this.getState().getHeight() != 0.0D) {
                return this.getState().getHeight();
            }
            // A size id with zero state size falls back to the parent, if one exists; on the root,
            // getParentResolver returns null and zero is returned.
            if (this.getParentResolver() != null && ObjectCasts.isInstanceOf(this.getParentResolver().getSolver(), ShapeLayout2.class)) {
                return this.getParentResolver().getComputedValue(typeId);
            }
            return 0.0D;
        }

        // Position values are derived from the node's origin and size.
        switch (typeId) {
            // Ids 18 and 32 are the origin's coordinates, 24 and 1 are the far edges, and 8 and 10
            // are the midpoints. For example, value(0) = 10 with width 40 gives 30 for id 8 and 50
            // for id 24.
            case 1:
                return this.getState().getValue(1) + this.getState().getHeight();
            case 8:
                return this.getState().getValue(0) + this.getState().getWidth() / 2.0D;
            case 10:
                return this.getState().getValue(1) + this.getState().getHeight() / 2.0D;
            case 18:
                return this.getState().getValue(0);
            case 24:
                return this.getState().getValue(0) + this.getState().getWidth();
            case 32:
                return this.getState().getValue(1);
            default:
                return 0.0D;
        }
    }

    /**
     * For a size id under a fixed aspect ratio, fits the current 61 and 15 to that ratio and
     * returns the fitted width or height. Every other case is a plain getCurrentValue. The solver
     * must be set.
     */
    public final double getComputedValue(int typeId) {
        ScaleState scaleState = ObjectCasts.castTo(this.solver.getScaling(), ScaleState.class);
        if (scaleState != null && scaleState.getAspectRatio() != 0.0D && GeometryHelper.isSizeType(typeId)) {
            Dimensions dim = GeometryHelper.fitAspectRatio(scaleState.getAspectRatio(), this.getCurrentValue(61), this.getCurrentValue(15)).getSize();
            return typeId == 61 ? dim.getWidth() : dim.getHeight();
        } else {
            return this.getCurrentValue(typeId);
        }
    }

    /**
     * Returns the value of the first unique link whose type equals the id and whose forType is 1.
     * It returns NaN when no link matches or when links is null.
     */
    public final double getLinkValue(int valueId) {
        double result = Double.NaN;
        if (this.links != null) {
            for (Link link : this.links.getUniqueItems()) {
                if (link.getType() == valueId && link.getForType() == 1) {
                    return link.getValue();
                }
            }
        }

        return result;
    }

    /**
     * Starts from the token's raw value and lowers it to the smallest max value among visible
     * links that match the token's forType, forName and type. Links count only when the token's
     * refForType is not 1. For example, a raw value of 20 with matching maxima 15 and 12 gives 12.
     */
    public final double resolveConstraint(ParsedFormulaToken token) {
        double min = token.getRawValue();
        if (this.links != null) {
            for (Link link : this.links.getVisibleItems()) {
                if (link.getForType() == token.getForType() && StringHelper.areEqual(link.getForName(), token.getForName()) && link.getType() == token.getType() && token.getRefForType() != 1 && link.getMaxValue() < min) {
                    min = link.getMaxValue();
                }
            }
        }

        return min;
    }

    /**
     * Collects matches into a fresh list, starting the search at this node.
     */
    public final List<ReferenceResolver> findDescendants(int depth, String key, int type) {
        List matchList = new List();
        this.collectDescendants(this, depth, key, type, matchList);
        return matchList;
    }

    /**
     * Searches depth-first. Each child's own attribute names are checked before its subtree, and
     * the subtree is searched before the next sibling. This node's own attributes are never
     * checked. Returns null when nothing matches.
     */
    public final ReferenceResolver findNodeByName(String value) {
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver child = (ReferenceResolver) iterator.next();
                Iterator attributeIterator = child.getAttributes().iterator();

                try {
                    while (attributeIterator.hasNext()) {
                        SmartArtTreeNode attr = (SmartArtTreeNode) attributeIterator.next();
                        if (StringHelper.areEqual(attr.getName(), value)) {
                            return child;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(attributeIterator, IDisposable.class)) {
                        ((IDisposable) attributeIterator).dispose();
                    }

                }

                ReferenceResolver found = child.findNodeByName(value);
                if (found != null) {
                    return found;
                }
            }

            return null;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }
    }

    public final ReferenceResolver findNodeByNameAt(String nodeName, SmartArtTreeNode item) {
        // Checks this node first, then its subtree in preorder. A null item matches any element,
        // and elements are compared by identity.
        if (StringHelper.areEqual(this.getContext().getLabel(), nodeName) && (item == null || this.getElement() == item)) {
            return this;
        }

        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver found = ((ReferenceResolver) iterator.next()).findNodeByNameAt(nodeName, item);
                if (found != null) {
                    return found;
                }
            }

            return null;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }
    }

    /**
     * Returns a new list of the children whose solver is not an ElbowConnectorRouter, keeping
     * their order.
     */
    public final List<ReferenceResolver> getFilteredChildren() {
        List result = new List();
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver item = (ReferenceResolver) iterator.next();
                if (!ObjectCasts.isInstanceOf(item.solver, ElbowConnectorRouter.class)) {
                    result.addItem(item);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        return result;
    }

    /**
     * Clears the pass counter and replaces all four value maps, so the cap and pending maps exist
     * from here on. It then resets the state and every child. Finally, for each unique link with
     * forType 3 and a uniform type, it marks every node the link resolves to as dirty.
     */
    public final void reset() {
        this.iterations = 0.0D;
        this.resolvedValues = new Dictionary();
        this.currentValues = new Dictionary();
        this.pendingValues = new Dictionary();
        this.minimumValues = new Dictionary();
        this.getState().reset();
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).reset();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        if (this.links != null) {
            for (Link link : this.links.getUniqueItems()) {
                if (link.getForType() == 3 && GeometryHelper.isUniformType(link.getType())) {
                    Iterator targetIterator = link.resolveAll(this).iterator();

                    try {
                        while (targetIterator.hasNext()) {
                            ((ReferenceResolver) targetIterator.next()).getState().markDirty();
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(targetIterator, IDisposable.class)) {
                            ((IDisposable) targetIterator).dispose();
                        }

                    }
                }
            }
        }
    }

    /**
     * The pass counter is not cleared here, so repeated calls share one 100-pass budget until
     * reset runs. isConverged runs once even before the first pass, and it may itself trigger
     * layout passes.
     */
    public final void solve() {
        boolean converged = this.isConverged();
        // At most 100 layout passes are run before giving up.
        while (!converged && this.iterations < 100.0D) {
            this.runLayout();
            converged = this.isConverged();
            this.iterations += 1.0D;
        }

    }

    /**
     * For each child with a nonzero placement offset, clamps the offset to the canvas and moves
     * the child and its children by it. It then recurses into every child, so offsets apply
     * top-down.
     */
    public final void applyOffsets() {
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver child = (ReferenceResolver) iterator.next();
                Vector2D offset = this.solver.getPlacement(child).getOffset();
                if (offset.getX() == 0.0D && offset.getY() == 0.0D) {
                    continue;
                }

                // The clamped result is written back into the vector that getOffset returned, so
                // later reads of that vector see the clamped offset.
                child.clampOffset(offset.copy()).copyTo(offset);
                child.getState().moveBy(offset.getX(), offset.getY());
                child.getState().moveChildrenBy(offset.getX(), offset.getY());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).applyOffsets();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    public final void solveConstraints() {
        if (this.getConstraints() != null) {
            for (ParsedFormulaToken constraint : this.getConstraints().getItems()) {
                // Only constraints of type 7 are handled. For each one, the smallest non-NaN route
                // length among the resolved nodes that have elbow routers is stored as value 7 on
                // every resolved node, including nodes without routers.
                if (constraint.getType() != 7) {
                    continue;
                }

                List nodes = constraint.resolveAll(this);
                double minimum = Double.NaN;
                Iterator iterator = nodes.iterator();

                try {
                    while (iterator.hasNext()) {
                        ReferenceResolver node = (ReferenceResolver) iterator.next();
                        ElbowConnectorRouter elbowSolver = ObjectCasts.castTo(node.getSolver(), ElbowConnectorRouter.class);
                        if (elbowSolver != null) {
                            double routeLength = elbowSolver.measureRouteLength(node);
                            if (!DoubleHelper.isNaN(routeLength) && (DoubleHelper.isNaN(minimum) || minimum > routeLength)) {
                                minimum = routeLength;
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }

                }

                if (!DoubleHelper.isNaN(minimum)) {
                    iterator = nodes.iterator();

                    try {
                        while (iterator.hasNext()) {
                            ((ReferenceResolver) iterator.next()).updateValue(7, minimum);
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }

                    }
                }
            }
        }

        // The solver lays out this node before any child is visited, so children see values their
        // parent has already settled.
        this.solver.layout(this);

        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).solveConstraints();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /**
     * Resets positions on this node and then on each child recursively, in preorder.
     */
    public final void updateState() {
        this.getState().resetPosition();
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).updateState();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /**
     * Runs one pass before solve, so a tree that already converges still gets laid out once.
     */
    public final void calculate() {
        this.runLayout();
        this.solve();
    }

    /**
     * Resets positions across the subtree, then calls solve on every descendant except this node.
     * Each popped node runs its own convergence loop, and that loop can run layout again for its
     * own subtree.
     */
    private void runLayout() {
        this.updateState();
        Stack stack = new Stack();
        this.pushDescendants(stack);

        // Deepest descendants are pushed last, so they are solved first.
        while (stack.size() != 0) {
            ((ReferenceResolver) stack.pop()).solve();
        }

    }

    /**
     * Order matters here. prepare runs first. If checkLimits lowered any sizes, the solver
     * arranges and a layout pass follows. arrange then runs again, with a further pass if it
     * reports false. After applyLimits, the node converges only if validate, the text-fit check,
     * arrange and finish all hold. Each later check is skipped once an earlier one fails, so
     * finish runs only when everything before it passed.
     */
    private boolean isConverged() {
        this.solver.prepare(this);
        if (!this.checkLimits()) {
            this.solver.arrange(this);
            this.runLayout();
        }

        boolean arranged = this.solver.arrange(this);
        if (!arranged) {
            this.runLayout();
        }

        this.applyLimits();
        boolean convergence = this.solver.validate(this);
        if (convergence) {
            convergence &= this.validateTextFit(this);
        }

        if (convergence) {
            convergence &= arranged;
        }

        if (convergence) {
            convergence = this.solver.finish(this);
        }

        return convergence;
    }

    /**
     * Visits each link target once. The first link to reach a node decides which id and value are
     * used for it. It tracks the smallest current value across the blocks and asks each fitter
     * whether it can resize to the link value. If any cannot, every collected block is refit to
     * that smallest value and false is returned. For example, blocks at 18 and 14 are both refit
     * to 14.
     */
    private boolean validateTextFit(ReferenceResolver term) {
        boolean result = true;
        if (term.getLinks() != null) {
            double maximumFontSize = Double.MAX_VALUE;
            List textBlocks = new List();

            for (Link link : term.getLinks().getUniqueItems()) {
                Iterator iterator = link.resolveTargets(term).iterator();

                try {
                    while (iterator.hasNext()) {
                        ReferenceResolver node = (ReferenceResolver) iterator.next();
                        if (!textBlocks.containsItem(node)) {
                            textBlocks.addItem(node);
                            SmartArtTextFitter textLayout = ObjectCasts.castTo(node.getSolver(), SmartArtTextFitter.class);
                            maximumFontSize = MathHelper.min(maximumFontSize, node.getCurrentValue(link.getType()));
                            result &= textLayout.canResize(node, link.getValue(), link.getValue());
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }

                }
            }

            if (!result) {
                Iterator iterator = textBlocks.iterator();

                try {
                    while (iterator.hasNext()) {
                        SmartArtTextFitter.fitWidth((ReferenceResolver) iterator.next(), maximumFontSize);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }

                }

                return false;
            }
        }

        return result;
    }

    /**
     * Every size-type constraint brings its resolved text-fitter nodes to their largest size.
     */
    private void applyLimits() {
        if (this.constraints != null) {
            for (ParsedFormulaToken item : this.constraints.getItems()) {
                if (GeometryHelper.isSizeType(item.getType())) {
                    alignToMaximum(item.resolveAll(this), item.getType());
                }
            }
        }

    }

    /**
     * The largest value is taken only from text-fitter nodes that have text and are hidden (for id
     * 15) or locked (for other ids). Every text-fitter node whose value differs then has its state
     * width or height set to that value, whatever its text or flags. For example, values 30 and 45
     * both become 45. Ids other than 61 and 15 are measured but never written.
     */
    private static void alignToMaximum(List<ReferenceResolver> nodes, int typeId) {
        double largest = Double.NaN;
        Iterator iterator = nodes.iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver node = (ReferenceResolver) iterator.next();
                if (ObjectCasts.isInstanceOf(node.getSolver(), SmartArtTextFitter.class) && node.getState().hasText() && (typeId == 15 ? node.getState().isHidden() : node.getState().isLocked())) {
                    double size = node.getCurrentValue(typeId);
                    if (DoubleHelper.isNaN(largest) || largest < size) {
                        largest = size;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        if (!DoubleHelper.isNaN(largest)) {
            iterator = nodes.iterator();

            try {
                while (iterator.hasNext()) {
                    ReferenceResolver node = (ReferenceResolver) iterator.next();
                    if (ObjectCasts.isInstanceOf(node.getSolver(), SmartArtTextFitter.class) && GeometryHelper.differs(node.getCurrentValue(typeId), largest)) {
                        if (typeId == 15) {
                            node.getState().setHeight(largest);
                        } else if (typeId == 61) {
                            node.getState().setWidth(largest);
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }
        }

    }

    /**
     * Returns false when any group had a value lowered. The non-short-circuit &= ensures every
     * group is still aligned after one reports a change.
     */
    private boolean checkLimits() {
        boolean result = true;
        if (this.constraints != null) {
            for (ParsedFormulaToken item : this.constraints.getItems()) {
                if (GeometryHelper.isUniformType(item.getType())) {
                    result &= alignToMinimum(item.resolveAll(this), item.getType());
                }
            }

            for (ParsedFormulaToken item : this.constraints.getRules()) {
                // Rules with type 22, reference type 22 and operator 2 align their targets and
                // references together, and only when more than one node is found.
                if (item.getType() == 22 && item.getRefType() == 22 && item.getOperator() == 2) {
                    List nodes = item.resolveAll(this);
                    nodes.addRange(item.resolveReferences(this));
                    if (nodes.size() > 1) {
                        result &= alignToMinimum(nodes, item.getType());
                    }
                }
            }
        }

        return result;
    }

    /**
     * The minimum is taken over text-fitter nodes that have text and are not hidden. Any
     * text-fitter node with text that sits above that minimum is lowered to it through
     * updateValue, hidden ones included, which also lowers its cap. For example, values 12 and 10
     * become 10 and 10, and the method returns false. It returns true only when nothing changed.
     */
    private static boolean alignToMinimum(List<ReferenceResolver> resolvers, int typeId) {
        boolean result = true;
        double minimum = Double.NaN;
        Iterator iterator = resolvers.iterator();

        try {
            while (iterator.hasNext()) {
                ReferenceResolver resolver = (ReferenceResolver) iterator.next();
                if (ObjectCasts.isInstanceOf(resolver.getSolver(), SmartArtTextFitter.class) && resolver.getState().hasText() && !resolver.getState().isHidden()) {
                    double size = resolver.getCurrentValue(typeId);
                    if (DoubleHelper.isNaN(minimum) || minimum > size) {
                        minimum = size;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        if (!DoubleHelper.isNaN(minimum)) {
            iterator = resolvers.iterator();

            try {
                while (iterator.hasNext()) {
                    ReferenceResolver resolver = (ReferenceResolver) iterator.next();
                    if (ObjectCasts.isInstanceOf(resolver.getSolver(), SmartArtTextFitter.class) && resolver.getState().hasText()) {
                        double value = resolver.getCurrentValue(typeId);
                        if (minimum < value && GeometryHelper.differs(value, minimum)) {
                            resolver.updateValue(typeId, minimum);
                            result = false;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }
        }

        return result;
    }

    /**
     * Maps keyword index 0 to 0, 1 to 1 and 2 to 3. Any other index, including the fourth keyword
     * and a missing value, maps to 4.
     */
    public final int resolveKeyword(ChartTreeNode context) {
        String value = context.resolveString(7, this);
        switch (keywordIndex.indexOf(value)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    public final boolean isRenderable() {
        // Requires a geometry and a nonzero width and height. Because && binds tighter than ||,
        // the flip check applies only to the LayoutArranger case.
        return this.getState().getGeometry() != null && (ObjectCasts.isInstanceOf(this.solver, SmartArtTextFitter.class) || ObjectCasts.isInstanceOf(this.solver, LayoutArranger.class) && !this.getState().isFlipX()) && this.getState().getWidth() != 0.0D && this.getState().getHeight() != 0.0D;
    }

    @Override
    public String toString() {
        // Delegates to the solver, which must be set.
        return this.getSolver().toString();
    }

    @Override
    protected List<DocumentNode> getChildren() {
        List output = new List(this.children.size());
        Iterator iterator = this.children.iterator();

        try {
            while (iterator.hasNext()) {
                output.addItem((ReferenceResolver) iterator.next());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        return output;
    }

    private void collectDescendants(ReferenceResolver resolver, int depth, String value, int type, List<ReferenceResolver> matchList) {
        // Depth 1 yields only the start node, and depth 0 yields nothing. Any other depth checks
        // direct children: a label equal to the value matches. When the value is null or empty, a
        // child matches if the type is 1 or any of its attributes matches the type. A non-empty
        // value with a different label never matches.
        if (depth == 1) {
            matchList.addItem(resolver);
        } else if (depth != 0) {
            Iterator iterator = resolver.getChildResolvers().iterator();

            try {
                while (iterator.hasNext()) {
                    ReferenceResolver child = (ReferenceResolver) iterator.next();
                    if (StringHelper.areEqual(value, child.getContext().getLabel())) {
                        matchList.addItem(child);
                    } else if (StringHelper.isNullOrEmpty(value)) {
                        boolean found = type == 1;
                        if (!found) {
                            Iterator attributeIterator = child.getAttributes().iterator();

                            try {
                                while (attributeIterator.hasNext()) {
                                    SmartArtTreeNode attr = (SmartArtTreeNode) attributeIterator.next();
                                    if (attr.matchesType(attr.getNodeType(), type)) {
                                        found = true;
                                    }
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(attributeIterator, IDisposable.class)) {
                                    ((IDisposable) attributeIterator).dispose();
                                }

                            }
                        }

                        if (found) {
                            matchList.addItem(child);
                        }
                    }

                    // Depth 3 searches the whole subtree.
                    if (depth == 3) {
                        this.collectDescendants(child, depth, value, type, matchList);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }
        }

    }

    /**
     * Pushes all direct children first, then each child's descendants. For example, with children
     * B and C, where B has a child D, the pushes are B, C, D and the pops are D, C, B.
     */
    private void pushDescendants(Stack<ReferenceResolver> stack) {
        Iterator iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                stack.push((ReferenceResolver) iterator.next());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        iterator = this.getChildResolvers().iterator();

        try {
            while (iterator.hasNext()) {
                ((ReferenceResolver) iterator.next()).pushDescendants(stack);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /**
     * Shifts the offset so the moved bounds stay on the canvas. On each axis the near edge is
     * checked first, and at most one correction applies. For example, with bounds left 10, width
     * 50, canvas width 100 and offset x 70, the box spans 80 to 130, so x becomes 70 - 30 = 40.
     */
    private Vector2D clampOffset(Vector2D position) {
        double x = position.getX();
        double y = position.getY();
        Dimensions canvasSize = this.getContext().getLayout().getCanvas().getSize();
        double left = this.getState().getBoundsLeft() + position.getX();
        double right = left + this.getState().getBoundsWidth();
        if (left < 0.0D) {
            x -= left;
        } else if (right > canvasSize.getWidth()) {
            x -= right - canvasSize.getWidth();
        }

        double top = this.getState().getBoundsTop() + position.getY();
        double bottom = top + this.getState().getBoundsHeight();
        if (top < 0.0D) {
            y -= top;
        } else if (bottom > canvasSize.getHeight()) {
            y -= bottom - canvasSize.getHeight();
        }

        return new Vector2D(x, y);
    }

    static {
        // The array order fixes the indexes 0 to 3 that resolveKeyword switches on.
        keywordIndex = new NameTable(new String[]{"l", "r", "std", "init"});
    }
}
