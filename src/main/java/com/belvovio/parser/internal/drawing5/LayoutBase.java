package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;

import java.util.Iterator;

/**
 * Abstract base class for all SmartArt layout algorithm implementations.
 * <p>
 * Provides shared handling of constraints, scaling of child nodes and
 * alignment spacing. Concrete subclasses implement specific
 * SmartArt layout strategies.
 */

abstract class LayoutBase extends LayoutNode2 {
    private AlignmentParser options;

    private List<LayoutNode4> nodes;

    private ChartTreeNode textMetrics;

    /**
     * Factory method that instantiates the appropriate {@link LayoutBase} subclass
     * for the algorithm type code of the given algorithm element.
     */

    public static LayoutBase createLayout(Algorithm algorithm) {
        // Codes 0 to 9 each map to exactly one subclass; any other code throws, so the caller
        // never gets null back.
        LayoutBase layout = null;
        switch (algorithm.getType())
        {
            case 9:
                layout = new SmartArtTextFitter();
                break;
            case 7:
                layout = new GridAligner();
                break;
            case 2:
                layout = new RadialLayout2();
                break;
            case 8:
                layout = new LayoutArranger();
                break;
            case 6:
                layout = new PlaceholderInfo();
                break;
            case 5:
                layout = new SeriesLayoutEngine();
                break;
            case 4:
                layout = new ConnectorLayout();
                break;
            case 3:
                layout = new ItemArranger();
                break;
            case 1:
                layout = new ElbowConnectorRouter();
                break;
            case 0:
                layout = new ShapeLayout2();
                break;
            default:
                throw new PptxException("Unsuppotred SmartArt layout algorithm");
        }
        // This is the only place that assigns options, so layouts built here always have them and
        // layouts constructed directly return null from getOptions.
        layout.options = AlignmentParser.create(algorithm);
        return layout;
    }

    /**
     * Gets the parameters created from the algorithm element of this layout.
     */
    public final AlignmentParser getOptions() {
        return options;
    }

    /**
     * Indicates whether nodes in this layout can be rotated. Returns {@code false} by default.
     */
    public boolean isRotatable() {
        return false;
    }

    /**
     * Indicates whether the layout algorithm preserves shape proportions.
     * Returns {@code true} by default.
     */
    public boolean keepsAspect() {
        return true;
    }

    /**
     * Indicates whether this layout scales its shapes. Returns {@code false} by default.
     */
    public boolean isScaled() {
        return false;
    }

    /**
     * Inverse of {@link #isScaled()}.
     */
    public boolean isUnscaled() {
        return !isScaled();
    }

    /**
     * Returns the nearest ancestor {@link ChartTreeNode}, cached after the first lookup.
     */
    public final ChartTreeNode getTextMetrics() {
        // A missing ancestor is not cached, so each call with no ancestor repeats the lookup.
        if (textMetrics == null) {
            textMetrics = findAncestor(ChartTreeNode.class);
        }
        return textMetrics;
    }

    /**
     * Gets a list of layout nodes arranged by this layout, lazily initializing if needed.
     */
    public final List<LayoutNode4> getNodes() {
        if (nodes == null) {
            nodes = new List<LayoutNode4>();
        }
        return nodes;
    }

    /**
     * Lays out the given node. Each concrete subclass implements the specific logic.
     */
    public abstract boolean layoutNode(LayoutNode4 node);

    /**
     * Prepares a node before layout. Does nothing by default.
     */
    public void prepareNode(LayoutNode4 node) {
    }

    /**
     * Fits a node's children within the given available size.
     * <p>
     * Computes per-axis ratios between the available size and the parent's
     * resolved minimum size, and shrinks every child on each axis whose ratio
     * is below the scale threshold. Returns whether any axis was shrunk.
     */
    public boolean fitChildren(LayoutNode4 parent, Dimensions availableSize) {
        // A ratio below 1 means the minimum size does not fit; for example, 80 available over a
        // minimum of 100 gives 0.8. A zero minimum gives infinity, or NaN when both are zero, and
        // neither of those shrinks anything.
        double widthScale = availableSize.getWidth() / parent.getState().getResolvedMinWidth();
        double heightScale = availableSize.getHeight() / parent.getState().getResolvedMinHeight();
        Iterator iterator = parent.getChildren4().iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode4 child = (LayoutNode4) iterator.next();
                // Each axis is checked on its own for every child. Codes 61 and 15 are the same
                // ones hasContent pairs with width and height.
                if (isBelowUnit(widthScale)) {
                    child.shrinkValue(widthScale, 61);
                }
                if (isBelowUnit(heightScale))
                {
                    child.shrinkValue(heightScale, 15);
                }
            }
        }
        finally
        {
            // The iterator is disposed even when shrinking a child throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        // This is true when at least one axis was shrunk.
        return isBelowUnit(widthScale) || isBelowUnit(heightScale);
    }

    /**
     * Applies a scale factor to a child node. Does nothing by default.
     */
    public void applyNodeScale(LayoutNode4 child, double scale) {
    }

    /**
     * Returns the sum of the node's offset and extent, scaled by the node's width and height.
     */
    public Vector2D getNodeOffset(LayoutNode4 node) {
        // The sum of offset and extent is scaled by the state width and height. For example,
        // offset (0.1, 0.2) plus extent (0.5, 0.5) with width 200 and height 100 gives (120, 70).
        Vector2D offset = Vector2D.add(node.getOffset(), node.getExtent()).copy();
        return new Vector2D(offset.getX() * node.getState().getWidth29(), offset.getY() * node.getState().getHeight21());
    }

    /**
     * Whether this layout algorithm supports the specified shape type. Returns {@code false} by default.
     */
    public boolean supportsShapeType(int shapeType) {
        return false;
    }

    /**
     * Applies the node's own constraints to its values, skipping types that an
     * ancestor already sets for this node.
     */
    public void applyConstraints(LayoutNode4 target)
    {
        if (target.getConstraints() != null)
        {
            // One scope serves all own constraints in this call, so ranges for the same target and
            // type build on each other.
            EffectItemCollection effectScope = new EffectItemCollection();
            for (ParsedFormulaToken constraint : target.getConstraints().getOwnConstraints())
            {
                double rawScale = target.getConstraintFactor(constraint);
                double constraintValue = target.getValue(constraint.getReferenceType()) * rawScale;
                // A constraint applies only while the referenced value still equals its scaled
                // initial value, and only when no ancestor already constrains this type on the
                // node.
                if (isApproximatelyEqual(constraintValue, target.getInitialValue(constraint.getReferenceType()) * rawScale) && !hasAncestorRule(target, constraint.getType()))
                {
                    AxisRange effect = effectScope.findOrCreate(target, constraint.getType());
                    // Operator 3 raises the minimum, operator 4 sets the limit, and every other
                    // operator sets the maximum.
                    switch (constraint.getOperator())
                    {
                        case 3:
                            {
                                effect.setMinValue(constraintValue);
                                break;
                            }
                        case 4:
                            {
                                effect.setMaxLimit(constraintValue);
                                break;
                            }
                        default:
                            {
                                effect.setMaxValue(constraintValue);
                                break;
                            }
                    }
                    // The effect's maximum is written back whatever the operator was.
                    target.setValue(constraint.getType(), effect.getMaxValue());
                }
            }
        }
    }

    /**
     * Walks up the node tree from {@code node} checking whether any ancestor carries
     * a constraint of the specified type that targets the node.
     */
    private static boolean hasAncestorRule(LayoutNode4 node, int type)
    {
        // Types that pass isMarkerCodeA never consult ancestors and are always reported as having
        // no ancestor rule.
        if (!GeometryHelper.isMarkerCodeA(type))
        {
            // The walk goes all the way to the root and stops at the first match.
            for (LayoutNode4 ancestor = node.getParent();
                    ancestor != null; ancestor = ancestor.getParent())
            {
                if (hasRuleWithTarget(type, ancestor, node))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the given owner has a constraint of the specified type whose
     * targets contain the given node.
     */
    private static boolean hasRuleWithTarget(int type, LayoutNode4 owner,
            LayoutNode4 target)
    {
        if (owner.getConstraints() != null)
        {
            for (ParsedFormulaToken constraint : owner.getConstraints().getTargetConstraints())
            {
                if (constraint.getType() == type && constraint.getTargets(owner).containsItem(target))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies equality constraints taken from referenced nodes to this node.
     * Returns {@code false} once a value was set to its constraint value.
     */
    public boolean satisfiesConstraints(LayoutNode4 owner)
    {
        boolean valid = true;
        if (owner.getConstraints() != null)
        {
            for (ParsedFormulaToken constraint : owner.getConstraints().getReferenceConstraints())
            {
                LayoutNode4 reference = constraint.getReferenceNode(owner);
                if (reference != null && hasContent(reference))
                {
                    double scale = owner.getConstraintFactor(constraint);
                    double value = reference.getComputedValue(constraint.getReferenceType()) * scale;
                    if (isApproximatelyEqual(value, reference.getInitialValue(constraint.getReferenceType()) * scale))
                    {
                        double current = owner.getValue(constraint.getType());
                        // Only operator 2 is applied, and only for types that supportsShapeType
                        // accepts. In the base class that method always returns false, so this
                        // method changes nothing and returns true.
                        if (constraint.getOperator() == 2 && isApproximatelyEqual(value, current) && supportsShapeType(constraint.getType()))
                        {
                            owner.setValue(constraint.getType(), value);
                            valid &= owner.getValue(constraint.getType()) != value;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Propagates constraints from the owner node to all of their target nodes.
     * Returns {@code false} once a target value was set to its constraint value.
     */
    public boolean applyChildConstraints(LayoutNode4 owner)
    {
        boolean valid = true;
        if (owner.getConstraints() != null)
        {
            // One scope serves all target constraints, so ranges for the same target node and type
            // build on each other.
            EffectItemCollection effectScope = new EffectItemCollection();
            for (ParsedFormulaToken constraint : owner.getConstraints().getTargetConstraints())
            {
                LayoutNode4 reference = constraint.getReferenceNode(owner);
                if (reference != null && hasContent(reference))
                {
                    Iterator<LayoutNode4> iterator = constraint.getTargets(owner).iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {

                            LayoutNode4 targetNode = iterator.next();
                            double scale = owner.getConstraintFactor(constraint);
                            double value = reference.getValue(constraint.getReferenceType()) * scale;
                            // Operator 4 bypasses the requirement that the reference still holds
                            // its initial value.
                            if (isApproximatelyEqual(value, reference.getInitialValue(constraint.getReferenceType()) * scale) || constraint.getOperator() ==
                                    4)
                            {
                                double current = targetNode.getValue(constraint.getType());
                                // Only targets whose current value already approximately equals
                                // the constraint value are considered.
                                if (isApproximatelyEqual(value, current))
                                {
                                    AxisRange effect = effectScope.findOrCreate(targetNode, constraint.getType());
                                    switch (constraint.getOperator())
                                    {
                                        case 2:
                                            {
                                                effect.setMaxValue(value);
                                                break;
                                            }
                                        case 4:
                                            {
                                                effect.setMaxLimit(value);
                                                break;
                                            }
                                        case 3:
                                            {
                                                effect.setMinValue(value);
                                                break;
                                            }
                                        default:
                                            {
                                                // The default operator sets the maximum only when
                                                // current is zero or its magnitude exceeds the
                                                // value's. It is also skipped for target scope 1,
                                                // and for reference scope 3 when both types pass
                                                // isMarkerCodeA.
                                                if ((constraint.getReferenceScope() == 3 && GeometryHelper.isMarkerCodeA(constraint.getType()) && GeometryHelper
                                                        .isMarkerCodeA(constraint.getReferenceType())) || constraint.getTargetScope() == 1
                                                        || !(MathHelper.abs(current) > MathHelper.abs(value)) && current != 0)
                                                {
                                                    break;
                                                }
                                                effect.setMaxValue(value);
                                                break;
                                            }
                                    }
                                    // The target is written only when the effect's maximum differs
                                    // from the constraint value.
                                    if (!isApproximatelyEqual(effect.getMaxValue(), value))
                                    {
                                        targetNode.setValue(constraint.getType(), effect.getMaxValue());
                                        valid &= targetNode.getValue(constraint.getType()) != value;
                                    }
                                }
                            }
                        }
                    }
                    finally
                    {
                        // The target iterator is disposed even when a constraint update throws.
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                        {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns a human-readable string combining the layout type name and the associated text metrics label.
     */
    @Override
    public String toString()
    {
        // With no ancestor found, the label is empty and the text ends in " - ".
        String label = getTextMetrics() != null ? getTextMetrics().getLabel() : StringHelper.EMPTY;
        return StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(),
                " - ", label});
    }

    /**
     * Determines whether a node has enough content to participate in layout calculations.
     * A renderable node always qualifies. Otherwise the node needs children and a non-zero
     * width and height, each from either its state or its values.
     */
    protected static boolean hasContent(LayoutNode4 node)
    {
        if (node.isRenderable())
        {
            return true;
        }
        // Codes 61 and 15 are the value-based fallbacks for width and height. Either source being
        // non-zero satisfies that axis.
        return node.getChildren4().size() > 0 && (node.getState().getWidth29() != 0 || node.getValue(61)
                != 0) && (node.getState().getHeight21() != 0 || node.getValue(15) != 0);
    }

    protected static boolean isBelowUnit(double value)
    {
        // The tolerance keeps ratios that only miss 1 by rounding, such as 0.99995, from
        // triggering a shrink.
        return value < 0.9999;
    }

    protected static boolean isApproximatelyEqual(double first, double second)
    {
        return GeometryHelper.isApproximatelyEqual(first, second);
    }

    /**
     * Calculates spacing adjustments to center or right/bottom-align a node when
     * its resolved size is not smaller than its minimum size.
     */
    protected static Vector2D computeSpacing(LayoutNode4 node, int horizontalAlignment, int verticalAlignment)
    {
        SmartArtNode2 state = node.getState();
        Dimensions scaledSize = new Dimensions(state.getScaledWidth(), state.getScaledHeight());
        Dimensions minSize = new Dimensions(state.getResolvedMinWidth(), state.getResolvedMinHeight());
        Dimensions resolvedSize = new Dimensions(state.getResolvedWidth(), state.getResolvedHeight());
        double dx = 0, dy = 0;
        // An axis whose resolved size is below its minimum gets no offset. Alignment 2 centres and
        // 3 aligns to the far end; any other alignment gives 0.
        if (resolvedSize.getWidth() >= minSize.getWidth())
        {
            if (horizontalAlignment == 2)
            {
                // For example, resolved 100 and scaled 60 give 20 when centred, and 40 when
                // aligned to the far end. The offset is negative when the scaled size exceeds the
                // resolved size.
                dx = (resolvedSize.getWidth() - scaledSize.getWidth()) / 2;
            }
            else if (horizontalAlignment == 3)
            {
                dx = resolvedSize.getWidth() - scaledSize.getWidth();
            }
        }
        if (resolvedSize.getHeight() >= minSize.getHeight())
        {
            if (verticalAlignment == 2)
            {
                dy = (resolvedSize.getHeight() - scaledSize.getHeight()) / 2;
            }
            else if (verticalAlignment == 3)
            {
                dy = resolvedSize.getHeight() - scaledSize.getHeight();
            }
        }
        return new Vector2D(dx, dy);
    }

    /**
     * Moves the node's state to the computed spacing on each axis whose alignment is not 0.
     */
    protected static void applySpacing(LayoutNode4 node, int horizontalAlignment, int verticalAlignment)
    {
        Vector2D spacedPoint = computeSpacing(node, horizontalAlignment, verticalAlignment).copy();
        // Alignment 0 keeps the current coordinate. Any other alignment replaces it with the
        // computed spacing, so alignments other than 2 or 3 move the coordinate to 0.
        Vector2D position = new Vector2D(horizontalAlignment == 0 ? node.getState().getX() : spacedPoint.getX(), verticalAlignment == 0 ? node.getState().getY() : spacedPoint.getY());
        node.getState().setPosition(position.copy());
    }
}
