/*
 * Holds the mutable layout state of one SmartArt layout node, including position, size, optional
 * size overrides and minimums, rotation, flips, level and a sparse table of numeric values, and
 * keeps a SmartArtShape in step with it. Absolute position changes and moves reach the states of
 * the layout node's children recursively. Several setters end by calling updateShape, which writes
 * the box, alignment and, for leveled text, a text transform onto the shape. The shape is created
 * in applyLayout, and until then updateShape and applyRotation return without effect. Instances
 * order themselves by index plus style index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.codecs.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.codecs.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.codecs.office.slides.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.codecs.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.codecs.office.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.codecs.office.slides.ms.System.StringHelper;

import java.util.Iterator;

class SmartArtNode2 implements Comparable {
    private LayoutNode4 node;
    private SmartArtShape shape;
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * NaN means no override is set, and the getResolved accessors then fall back to the plain
     * width or height.
     */
    private double widthOverride = Double.NaN;
    private double heightOverride = Double.NaN;
    /**
     * NaN means no minimum is set, and getResolvedMinWidth and getResolvedMinHeight then return
     * the current width or height.
     */
    private double minWidth = Double.NaN;
    private double minHeight = Double.NaN;
    private int index;
    private int styleIndex;
    private double rotation;
    private boolean flipX;
    private boolean flipY;
    private int level;
    /**
     * Width and height of the last text box computed by updateShape. Zero makes getCachedWidth and
     * getCachedHeight fall back to the scaled size.
     */
    private double cachedX;
    private double cachedY;
    /**
     * Snapshot taken by cacheSize. NaN until then, and getEffectiveWidth and getEffectiveHeight
     * fall back to the live cached values.
     */
    private double cachedWidth = Double.NaN;
    private double cachedHeight = Double.NaN;
    private double textAnchor = Double.NaN;
    private double cachedLeftWidth = Double.NaN;
    private double cachedRightWidth = Double.NaN;
    /**
     * Set by markDirty and read by updateShape to choose how the text box is derived. Only reset
     * clears it.
     */
    private boolean dirty = false;
    private boolean locked = false;
    private boolean hidden = false;
    private double angle;
    /**
     * Nodes attached through addChild. This list is separate from the layout node's own children,
     * which setX, setY and moveBy walk.
     */
    private List<SmartArtNode2> children;
    private byte optionA;
    private byte optionB;
    /**
     * Sparse per-index values. Indices that were never set read as zero through getValue.
     */
    private Dictionary<Integer, Double> values;
    private SmartArtNode2 parent;

    public final LayoutNode4 getNode() {
        return this.node;
    }

    public final SmartArtShape getShape() {
        return this.shape;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x = value;
        // Each child state receives this same absolute x rather than an offset. The child's own
        // setX then repeats this for its subtree, so every descendant ends up at one x.
        Iterator<LayoutNode4> it = this.node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                child.getState().setX(this.x);
            }
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, so an
            // exception thrown inside the loop still releases it.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Runs after the children are updated, so the shape is placed from the new x.
        updateShape();
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y = value;
        // Mirrors setX: every descendant state is given this absolute y.
        Iterator<LayoutNode4> it = this.node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                child.getState().setY(this.y);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        updateShape();
    }

    public final Vector2D getPosition() {
        LayoutNode4 parentNode = getNode().getParent4();
        if (parentNode != null) {
            // Relative to the parent layout node's state. For example, this at (30, 20) under a
            // parent at (10, 5) yields (20, 15). A root node returns its absolute position.
            return new Vector2D(this.x - parentNode.getState().x, this.y - parentNode.getState().y);
        }
        return new Vector2D(this.x, this.y);
    }

    public final void setPosition(Vector2D value) {
        // Converts the wanted relative position into a delta. For example, from (10, 5) to (30, 5)
        // calls moveBy(20, 0), which also shifts every descendant by the same amount.
        Vector2D position = getPosition().copy();
        moveBy(value.getX() - position.getX(), value.getY() - position.getY());
    }

    public final double getScaledWidth() {
        // Stored width times the layout node's horizontal scale. For example, 50 at scale 1.5
        // gives 75.
        return getWidth29() * getNode().getScale().getX();
    }

    public final double getWidth29() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
        // These two calls only read values and discard them, so the width change reaches the shape
        // solely through updateShape.
        getCachedWidth();
        getCachedHeight();
        updateShape();
    }

    public final double getResolvedWidth() {
        // A root node always reports its owner's full width, whatever is stored here.
        if (this.node.getParent4() == null) {
            return this.node.getContext().getOwner().getSize().getWidth();
        }
        // The override can only enlarge the width. Width 40 with override 60 gives 60, and width
        // 80 with override 60 gives 80.
        return DoubleHelper.isNaN(this.widthOverride) ? getWidth29() : MathHelper.max(getWidth29(), this.widthOverride);
    }

    public final void setWidthOverride(double value) {
        this.widthOverride = value;
    }

    public final double getResolvedMinWidth() {
        return DoubleHelper.isNaN(this.minWidth) ? getWidth29() : this.minWidth;
    }

    public final void setMinWidth(double value) {
        this.minWidth = value;
    }

    public final double getScaledHeight() {
        // Stored height times the layout node's vertical scale.
        return getHeight21() * getNode().getScale().getY();
    }

    public final double getHeight21() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
        updateShape();
    }

    public final double getResolvedHeight() {
        // Like getResolvedWidth, a root node reports its owner's full height.
        if (this.node.getParent4() == null) {
            return this.node.getContext().getOwner().getSize().getHeight();
        }
        return DoubleHelper.isNaN(this.heightOverride) ? getHeight21() : MathHelper.max(getHeight21(), this.heightOverride);
    }

    public final void setHeightOverride(double value) {
        this.heightOverride = value;
    }

    public final double getResolvedMinHeight() {
        return DoubleHelper.isNaN(this.minHeight) ? getHeight21() : this.minHeight;
    }

    public final void setMinHeight(double value) {
        this.minHeight = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getStyleIndex() {
        return this.styleIndex;
    }

    public final void setStyleIndex(int value) {
        this.styleIndex = value;
    }

    public final boolean isFlipX() {
        return this.flipX;
    }

    public final boolean isFlipY() {
        return this.flipY;
    }

    public final boolean isTopLevelOffscreen() {
        // True only when the node's solver is an ElbowConnectorRouter that is not in elbow mode.
        // Any other solver type casts to null and yields false. compareTo3 relies on this.
        ElbowConnectorRouter routing = ObjectCasts.castTo(this.node.getSolver(), ElbowConnectorRouter.class);
        return routing != null && !routing.isElbowMode();
    }

    public final boolean hasText() {
        // Needs at least one attribute on the layout node plus a shape with a text frame. The
        // frame counts as holding text when its text is non-empty or it has more than one
        // paragraph, so several empty paragraphs still count.
        return this.node.getAttributes().size() > 0 && this.shape != null && this.shape.getTextFrameImpl() != null && (!StringHelper.areEqual(this.shape.getTextFrameImpl().getText(), StringHelper.EMPTY) || this.shape.getTextFrameImpl().getParagraphs().getCount() > 1);
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final double getCachedWidth() {
        // cachedX holds the last text-box width from updateShape. Until that is non-zero, the
        // scaled width is used instead.
        return this.cachedX == 0.0d ? getScaledWidth() : this.cachedX;
    }

    public final double getCachedHeight() {
        return this.cachedY == 0.0d ? getScaledHeight() : this.cachedY;
    }

    public final double getLeftWidth() {
        // Returns the textAnchor field, which only setTextAnchor writes.
        return this.textAnchor;
    }

    public final void setTextAnchor(double value) {
        this.textAnchor = value;
    }

    public final double getRightWidth() {
        // Returns cachedLeftWidth, which only setLeftWidth writes.
        return this.cachedLeftWidth;
    }

    public final void setLeftWidth(double value) {
        this.cachedLeftWidth = value;
    }

    public final double getEffectiveWidth() {
        // After cacheSize this returns the frozen snapshot. Before it, or after reset, it follows
        // getCachedWidth live.
        return DoubleHelper.isNaN(this.cachedWidth) ? getCachedWidth() : this.cachedWidth;
    }

    public final double getEffectiveHeight() {
        return DoubleHelper.isNaN(this.cachedHeight) ? getCachedHeight() : this.cachedHeight;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final boolean isHiddenOrLocked() {
        // True if either flag is set.
        return this.hidden || this.locked;
    }

    public final byte getOptionB() {
        return this.optionB;
    }

    public final void setOptionB(byte value) {
        this.optionB = value;
    }

    public final byte getOptionA() {
        return this.optionA;
    }

    public final void setOptionA(byte value) {
        this.optionA = value;
    }

    public final SmartArtNode2 getParent() {
        return this.parent;
    }

    /**
     * Starts at level 0 with empty child and value collections and both option bytes at -1. Shape,
     * parent and all coordinates stay unset until applyLayout and the setters run.
     */
    public SmartArtNode2(LayoutNode4 node) {
        this.node = node;
        this.level = 0;
        this.children = new List<>();
        this.optionB = (byte) -1;
        this.optionA = (byte) -1;
        this.values = new Dictionary<>();
    }

    /**
     * Merges formatting from another AutoShape into this node's shape, and does nothing while the
     * shape is null. Text is always copied when the source has a frame, and a frame is created
     * first if needed. Fill, line and 3-D formatting are copied only when this shape's own is
     * undefined and the source's is defined. Effects, transform and placement are taken from the
     * source outright.
     */
    public final void mergeShape(AutoShape shape) {
        if (this.shape == null) {
            return;
        }
        if (shape.getTextFrame() != null) {
            if (this.shape.getTextFrameImpl() == null) {
                // The frame must exist before copyFrom2, which writes into it.
                this.shape.setTextFrame(new TextFrame(this.shape));
            }
            this.shape.getTextFrameImpl().copyFrom2((ITextFrame) shape.getTextFrameInternal());
        }
        // A fill type of -1 is treated as undefined on both sides, so a defined fill here is never
        // overwritten.
        if (this.shape.getFillFormat().getFillType() == -1 && shape.getFillFormat().getFillType() != -1) {
            ((FillFormat) this.shape.getFillFormat()).copyFrom(shape.getFillFormat());
        }
        if (this.shape.getLineFormat().isFormatNotDefined() && !shape.getLineFormat().isFormatNotDefined()) {
            ((LineFormat) this.shape.getLineFormat()).copyFrom(shape.getLineFormat());
        }
        if (!((ThreeDFormat) this.shape.getThreeDFormat()).isDefined(true) && ((ThreeDFormat) shape.getThreeDFormat()).isDefined(true)) {
            ((ThreeDFormat) this.shape.getThreeDFormat()).copyFrom(shape.getThreeDFormat());
        }
        // Effects are read from the source into a fresh list and then applied, so no list is
        // shared between the two shapes.
        ShapeProperties6 effectList = new ShapeProperties6();
        SegmentMode.readEffects(shape, effectList);
        SegmentMode.applyEffects(this.shape, effectList);
        this.shape.getShapeData().setTransform(shape.getShapeProperties().getTransform());
        this.shape.setPlacement(shape.getPlacement());
    }

    public final void applyLayout(SmartArt smartArt, DataLabelLayoutNode layoutEntry) {
        this.index = layoutEntry.getIndex();
        // Normalizes the angle to [0, 360). Java's remainder keeps the sign, so -90 % 360 is -90
        // and the next step turns it into 270. 450 becomes 90.
        this.rotation = layoutEntry.getRotation() % 360.0d;
        if (this.rotation < 0.0d) {
            this.rotation += 360.0d;
        }
        this.flipX = layoutEntry.isFlipX();
        this.flipY = layoutEntry.isFlipY();
        // The shape is built only on the first call. Later calls refresh index, rotation and flips
        // but leave the existing shape's type, adjustments and rotation untouched.
        if (this.shape == null) {
            this.shape = new SmartArtShape(smartArt, this);
            this.shape.getShapeData().setStyleReference(this.node.getStyleReference());
            if (this.node.getShapeInfo().getShapeType() != -1) {
                this.shape.setShapeTypeRaw(this.node.getShapeInfo().getShapeType());
                // Shape type 8 has its first geometry path set to unfilled.
                if (this.shape.getShapeType() == 8) {
                    this.shape.getGeometry().getPaths()[0].setFilled(false);
                }
            } else if (!layoutEntry.isShapeSkipped()) {
                this.shape.applyWidth(layoutEntry.getWidthValue());
                if (layoutEntry.getAdjustValues() != null) {
                    ShapeGeometry geometry = this.shape.getGeometry().getDefinition().getShapeGeometry();
                    Dictionary<Integer, Boolean> flags = buildFlagMap(geometry.getFormulas(), geometry.getAdjustValues().length);
                    for (IndexValueElement param : layoutEntry.getAdjustValues()) {
                        // Adjust indices in the entry are 1-based. Index 2 addresses adjustment 1.
                        // Any index at or beyond the shape's adjustment count is ignored.
                        int index = ((int) param.getIndex()) - 1;
                        if (this.shape.getAdjustments().size() > index) {
                            // Adjustments that buildFlagMap flags as angles take the value as
                            // degrees, and negatives wrap, so -30 becomes 330. All others are
                            // stored as a raw value scaled by 100000, so 0.25 becomes 25000.
                            if (flags.containsKey(Integer.valueOf(index)) && flags.get_Item(Integer.valueOf(index)).booleanValue()) {
                                this.shape.getAdjustments().get_Item(index).setAngleValue((float) (param.getValue() < 0.0d ? 360.0d + param.getValue() : param.getValue()));
                            } else {
                                this.shape.getAdjustments().get_Item(index).setRawValue(ObjectCasts.toInt64(param.getValue() * 100000.0d, 14));
                            }
                        }
                    }
                }
            }
            // Runs only for a newly built shape.
            applyRotation(this.rotation);
        }
    }

    /**
     * Returns the largest width and the largest height among the direct layout children, each
     * found independently, so the two maxima may come from different children. With no children
     * the result is (0, 0). forRotation picks scaled sizes, otherwise the resolved minimum sizes.
     */
    public final Dimensions computeExtent(boolean forRotation) {
        double maxWidth = 0.0d;
        double maxHeight = 0.0d;
        Iterator<LayoutNode4> it = this.node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                double width = forRotation ? child.getState().getScaledWidth() : child.getState().getResolvedMinWidth();
                double height = forRotation ? child.getState().getScaledHeight() : child.getState().getResolvedMinHeight();
                if (maxWidth < width) {
                    maxWidth = width;
                }
                if (maxHeight < height) {
                    maxHeight = height;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return new Dimensions(maxWidth, maxHeight);
    }

    /**
     * Returns the union of the filtered children's boxes. For example, boxes (0, 0, 10, 10) and
     * (5, 5, 20, 8) give (0, 0, 20, 10). Boxes with zero width or zero height are skipped. When no
     * child qualifies, a default Segment2 is returned.
     */
    public final Segment2 computeBounds() {
        List<LayoutNode4> children = this.node.getFilteredChildren();
        if (children.size() > 0) {
            // Starts at the most negative finite double, so the first counted box always replaces
            // it.
            double maxRight = -1.7976931348623157E308d;
            double maxBottom = -1.7976931348623157E308d;
            double minLeft = Double.MAX_VALUE;
            double minTop = Double.MAX_VALUE;
            boolean found = false;
            Iterator<LayoutNode4> it = children.iterator();
            try {
                while (it.hasNext()) {
                    LayoutNode4 child = it.next();
                    Segment2 bounds = child.getState().getBox().copy();
                    if (bounds.getWidth() != 0.0d && bounds.getHeight() != 0.0d) {
                        minLeft = MathHelper.min(minLeft, bounds.getLeft());
                        minTop = MathHelper.min(minTop, bounds.getTop());
                        maxRight = MathHelper.max(maxRight, bounds.getRight());
                        maxBottom = MathHelper.max(maxBottom, bounds.getBottom());
                        found = true;
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            if (found) {
                return new Segment2(minLeft, minTop, maxRight, maxBottom);
            }
        }
        return new Segment2();
    }

    /**
     * Collects boxes whose element equals this node's own element or is among that element's
     * children. The walk stops at the first non-matching node, so nothing below it is visited.
     */
    public final Segment2[] collectBoxesFromRoot() {
        List<Segment2> boxes = new List<>();
        collectBoxesForKind(this.node.getElement(), this.node, boxes);
        return (Segment2[]) boxes.toArray(new Segment2[0]);
    }

    /**
     * A null level matches every element, so every renderable node in the subtree, this one
     * included, contributes its box.
     */
    public final Segment2[] collectBoxesFromAll() {
        List<Segment2> boxes = new List<>();
        collectBoxesForLevel(null, this.node, boxes);
        return (Segment2[]) boxes.toArray(new Segment2[0]);
    }

    public final Segment2 getBox() {
        Vector2D scale = getNode().getScale().copy();
        // Segment2 takes left, top, right and bottom. The unscaled box is returned as is when both
        // scale factors are 1.
        Segment2 box = new Segment2(getX(), getY(), getX() + getWidth29(), getY() + getHeight21());
        if (scale.getX() == 1.0d && scale.getY() == 1.0d) {
            return box;
        }
        double width = getScaledWidth();
        double height = getScaledHeight();
        // The top-left corner stays fixed and only the extent is scaled, so scaling grows the box
        // to the right and downward.
        return new Segment2(box.getLeft(), box.getTop(), box.getLeft() + width, box.getTop() + height);
    }

    public final void moveBy(double deltaX, double deltaY) {
        // A zero move returns before updateShape, so a no-op move does not touch the shape.
        if (deltaX == 0.0d && deltaY == 0.0d) {
            return;
        }
        this.x += deltaX;
        this.y += deltaY;
        Iterator<LayoutNode4> it = this.node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                // Each child state is shifted by the same delta, so relative offsets within the
                // subtree are kept. Compare setX, which sets every descendant to one absolute x.
                child.getState().moveBy(deltaX, deltaY);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        updateShape();
    }

    /**
     * Moves only the nodes attached with addChild, not this node. Each of them also drags its own
     * layout subtree through moveBy.
     */
    public final void moveChildrenBy(double deltaX, double deltaY) {
        if (deltaX == 0.0d && deltaY == 0.0d) {
            return;
        }
        Iterator<SmartArtNode2> it = this.children.iterator();
        try {
            while (it.hasNext()) {
                SmartArtNode2 child = it.next();
                child.moveBy(deltaX, deltaY);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    public final void resetPosition() {
        this.y = 0.0d;
        this.x = 0.0d;
        updateShape();
    }

    /**
     * Clears sizes, overrides, minimums, cached snapshots, flags, attached children and values,
     * and drops the shape's text frame. Index, rotation, flips, level, parent and cachedX and
     * cachedY keep their values. The text frame is removed before resetPosition, so the
     * updateShape run inside it skips the text-transform branch.
     */
    public final void reset() {
        if (this.shape != null) {
            this.shape.setTextFrame(null);
        }
        this.height = 0.0d;
        this.width = 0.0d;
        this.heightOverride = Double.NaN;
        this.widthOverride = Double.NaN;
        this.minHeight = Double.NaN;
        this.minWidth = Double.NaN;
        this.cachedHeight = Double.NaN;
        this.cachedWidth = Double.NaN;
        this.hidden = false;
        this.locked = false;
        this.dirty = false;
        resetPosition();
        this.children.clear();
        this.values.clear();
    }

    public final void setAngle(double value) {
        // applyRotation records the angle that layoutText later reads, so it must run before
        // updateShape.
        applyRotation(value);
        updateShape();
    }

    /**
     * Makes this node the exact union of its filtered children's boxes. No compensating move is
     * applied to the children, because only the fields are overwritten.
     */
    public final void updateFromBounds() {
        Segment2 bounds = computeBounds().copy();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        this.x = bounds.getLeft();
        this.y = bounds.getTop();
        updateShape();
    }

    /**
     * Freezes the current cached text-box size, or the scaled size, so that later text layout does
     * not change getEffectiveWidth and getEffectiveHeight until reset.
     */
    public final void cacheSize() {
        this.cachedHeight = getCachedHeight();
        this.cachedWidth = getCachedWidth();
    }

    /**
     * Marks this node and every descendant state. updateShape then derives the text box from the
     * unscaled size and the frame's anchoring.
     */
    public final void markDirty() {
        this.dirty = true;
        Iterator<LayoutNode4> it = getNode().getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                child.getState().markDirty();
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    public final double getValue(int index) {
        if (this.values.containsKey(Integer.valueOf(index))) {
            return this.values.get_Item(Integer.valueOf(index)).doubleValue();
        }
        return 0.0d;
    }

    public final void setValue(int index, double value) {
        // Overwrites an existing entry or adds a new one, so each index holds exactly one value.
        if (this.values.containsKey(index)) {
            this.values.set_Item(index, Double.valueOf(value));
        } else {
            this.values.addItem(Integer.valueOf(index), Double.valueOf(value));
        }
    }

    public final boolean hasChild(SmartArtNode2 node) {
        return this.children.containsItem(node);
    }

    /**
     * Sets the back-pointer that getParent returns. Duplicates are not checked here, and hasChild
     * can test for one first.
     */
    public final void addChild(SmartArtNode2 node) {
        this.children.addItem(node);
        node.parent = this;
    }

    /**
     * Has two paths. With a SmartArtTextFitter solver, it takes the level from the fit info and
     * lays out text over the placed frame, then writes the result into the existing transform.
     * Without one, it decomposes the transform and, if the decomposed opacity is zero, sets the
     * transform rotation to the negative placement rotation.
     */
    public final void applyShapeText() {
        ElementPlacement placement = this.shape.getPlacement();
        SmartArtTextFitter textFitter = ObjectCasts.castTo(getNode().getSolver(), SmartArtTextFitter.class);
        if (textFitter != null) {
            this.level = ((TextFitInfo) textFitter.getFitInfo()).getLevel();
            PointD2 size = this.shape.getFrame().getSize();
            Segment2 bounds = new Segment2(placement.getLocation().X, placement.getLocation().Y, placement.getLocation().X + size.X, placement.getLocation().Y + size.Y);
            float rotation = DoubleHelper.isNaN(placement.getRotation()) ? 0.0f : placement.getRotation();
            // Stored before layoutText, because layoutText picks the text orientation from this
            // field rather than from its rotation argument.
            this.angle = rotation;
            float[] orientation = new float[1];
            Segment2 adjusted = layoutText(bounds.copy(), rotation, placement.getVerticalAlign() == 1, orientation).copy();
            float orientation2 = orientation[0];
            Transform2D transform = this.shape.getShapeData().getTransform();
            if (transform != null) {
                transform.getExtent().setY(adjusted.getHeight());
                transform.getExtent().setX(adjusted.getWidth());
                // A negative extent shifts the offset by that amount. Left 100 with width -20
                // gives offset 80.
                transform.getOffset().setX(adjusted.getLeft() + MathHelper.min(adjusted.getWidth(), 0.0d));
                transform.getOffset().setY(adjusted.getTop() + MathHelper.min(adjusted.getHeight(), 0.0d));
                // The computed orientation replaces the rotation only when the transform had none
                // or matched the placement rotation. Any other existing rotation is kept.
                if (transform.getRotation() == 0.0f || transform.getRotation() == rotation) {
                    transform.setRotation(orientation2);
                    return;
                }
                return;
            }
            return;
        }
        AnimationOptions options = AnimationOptions.DEFAULT.copy();
        if (this.shape.getShapeData().getTransform() != null) {
            PointD2 offset = new PointD2();
            PointD2 size2 = new PointD2();
            PointD2[] offsetRef = {offset};
            PointD2[] sizeRef = {size2};
            AnimationOptions[] optionsRef = {options};
            // Decomposition returns its results through one-element arrays, which are then copied
            // back into the locals.
            TransformHelper.decompose(this.shape.getShapeData().getTransform(), offsetRef, sizeRef, optionsRef);
            offsetRef[0].copyTo(offset);
            sizeRef[0].copyTo(size2);
            optionsRef[0].copyTo(options);
        }
        if (options.opacity == 0.0f) {
            this.shape.getShapeData().getTransform().setRotation(-placement.getRotation());
        }
    }

    public final int compareTo3(SmartArtNode2 other) {
        // Orders mainly by index plus style index, then by index, then by style index. For
        // example, (index 2, style 1) against (index 1, style 2) ties at 3, and index 2 > 1 gives
        // 1.
        int sum1 = getIndex() + getStyleIndex();
        int sum2 = other.getIndex() + other.getStyleIndex();
        if (sum1 == sum2) {
            if (getIndex() > other.getIndex()) {
                return 1;
            }
            if (getIndex() < other.getIndex()) {
                return -1;
            }
            if (getStyleIndex() == other.getStyleIndex()) {
                return 0;
            }
            if (getStyleIndex() > other.getStyleIndex()) {
                return 1;
            }
            return -1;
        }
        // When both sums are negative and both nodes pass isTopLevelOffscreen, the order reverses.
        // Sums -3 against -1 give 1 instead of -1.
        if (sum1 < 0 && sum2 < 0 && isTopLevelOffscreen() && other.isTopLevelOffscreen()) {
            return sum1 < sum2 ? 1 : -1;
        } else if (sum1 <= sum2) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * With a nonzero rotation, the box is re-sized to the inner dimensions that
     * GeometryHelper.renderRotated returns for the node's extent. It is then offset so that the
     * rotated bounds are centered within the scaled size. With zero rotation the box is returned
     * unchanged.
     */
    private Segment2 getAdjustedRect(Segment2 box) {
        if (this.rotation != 0.0d) {
            Segment2 bounds = new Segment2();
            Segment2[] bbox = {bounds};
            Dimensions nodeDims = new Dimensions(box.getWidth(), box.getHeight());
            Dimensions innerDims = GeometryHelper.renderRotated(nodeDims, this.rotation, bbox).copy();
            bbox[0].copyTo(bounds);
            double x0 = (getScaledWidth() - bounds.getWidth()) / 2.0d;
            double x1 = x0 - bounds.getLeft();
            double y0 = (getScaledHeight() - bounds.getHeight()) / 2.0d;
            double y1 = y0 - bounds.getTop();
            double x = box.getLeft() + x1;
            double y = box.getTop() + y1;
            return new Segment2(x, y, x + innerDims.getWidth(), y + innerDims.getHeight());
        }
        return box;
    }

    /**
     * Finds the geometry's text rectangle for a box of the given size placed at the origin. Its
     * center is moved into the bounds and rotated about the bounds' center. A box of the
     * rectangle's half extents is then built around that point. The chosen text orientation is
     * returned through angle[0].
     */
    private Segment2 layoutText(Segment2 bounds, double rotation, boolean b, float[] angle) {
        RectangleF2 rectf2 = this.shape.getGeometry().getTextRectangle(PointF2.EMPTY.copy(), new PointF2((float) bounds.getWidth(), (float) bounds.getHeight())).getBounds();
        Matrix2 resultMatrix = new Matrix2();
        resultMatrix.rotateAt((float) rotation, Point2D2.from(bounds.getCenter()).toPointF().copy());
        // When b is set (vertical align 1), the text rectangle is pushed down so that its bottom
        // meets the bottom of the bounds.
        double h0 = b ? bounds.getHeight() - rectf2.getHeight() : 0.0d;
        PointF center = resultMatrix.transform(new PointF((float) (bounds.getLeft() + rectf2.getX() + (rectf2.getWidth() / 2.0f)), (float) (bounds.getTop() + rectf2.getY() + (rectf2.getHeight() / 2.0f) + (float) h0))).copy();
        double w0 = rectf2.getHeight() / 2.0f;
        double h1 = rectf2.getWidth() / 2.0f;
        double ixRotate = this.angle % 360.0d;
        angle[0] = 0.0f;
        if (getLevel() == 2) {
            // Level 2 only flips. A stored angle of 200 gives 180, and 60 gives 0.
            angle[0] = (ixRotate > 90.0d && ixRotate < 270.0d) ? 180.0f : 0.0f;
        } else {
            // sideways orientations swap the half extents
            if (ixRotate > 45.0d && ixRotate < 135.0d) {
                w0 = h1;
                h1 = rectf2.getHeight() / 2.0f;
                // For example, a stored angle of 100 falls here. Width and height halves trade
                // places and the text turns to 270.
                angle[0] = 270.0f;
            } else if (ixRotate >= 135.0d && ixRotate <= 225.0d) {
                angle[0] = 180.0f;
            } else if (ixRotate > 225.0d && ixRotate < 315.0d) {
                w0 = h1;
                h1 = rectf2.getHeight() / 2.0f;
                angle[0] = 90.0f;
            }
            if (b && ((ixRotate >= 0.0d && ixRotate <= 45.0d) || ixRotate >= 315.0d)) {
                // With b set and a near-upright angle such as 10 or 320, the orientation becomes
                // 180.
                angle[0] = angle[0] + 180.0f;
            }
        }
        return new Segment2(center.getX() - h1, center.getY() - w0, center.getX() + h1, center.getY() + w0);
    }

    private void updateShape() {
        if (this.shape == null) {
            return;
        }
        // Places the shape at the adjusted box and resizes it. Alignment values of -1 on the
        // layout node leave the placement's alignment as it is.
        ElementPlacement placement = this.shape.getPlacement();
        Segment2 box = getAdjustedRect(getBox().copy()).copy();
        placement.setLocation(new PointD2(box.getLeft(), box.getTop()));
        this.shape.setSize(new PointD2(box.getWidth(), box.getHeight()));
        if (this.node.getShapeInfo().getTransformInfo().getHorizontalAlign() != -1) {
            placement.setHorizontalAlign(this.node.getShapeInfo().getTransformInfo().getHorizontalAlign());
        }
        if (this.node.getShapeInfo().getTransformInfo().getVerticalAlign() != -1) {
            placement.setVerticalAlign(this.node.getShapeInfo().getTransformInfo().getVerticalAlign());
        }
        // A text transform is written only when a text frame exists and the level is not 0.
        if (this.shape.getTextFrameImpl() != null && getLevel() != 0) {
            // Normalized to [0, 360). A NaN placement rotation counts as 0.
            double rot = !DoubleHelper.isNaN(placement.getRotation()) ? placement.getRotation() % 360.0f : 0.0d;
            if (rot < 0.0d) {
                rot += 360.0d;
            }
            float resultAngle = 0.0f;
            Segment2 resultBox = new Segment2();
            if (this.dirty) {
                double w = getWidth29();
                double h = getHeight21();
                double offsetY = 0.0d;
                // Anchoring type 0 puts the unscaled box at the top of the scaled height, and type
                // 2 puts it at the bottom. Anything else centers it. With scaled height 100 and
                // height 40, type 2 gives offset 60 and the default gives 30.
                switch (this.shape.getTextFrameImpl().frameFormat.getAnchoringType()) {
                    case 0:
                        offsetY = 0.0d;
                        break;
                    case 2:
                        offsetY = getScaledHeight() - h;
                        break;
                    default:
                        offsetY = (getScaledHeight() - h) / 2.0d;
                        break;
                }
                Segment2 cached = new Segment2(getX(), getY() + offsetY, getX() + w, getY() + offsetY + h);
                float[] orientation = new float[1];
                layoutText(getAdjustedRect(cached).copy(), rot, placement.getVerticalAlign() == 1, orientation).copyTo(resultBox);
                resultAngle = orientation[0];
            } else {
                float[] orientation2 = new float[1];
                layoutText(box.copy(), rot, placement.getVerticalAlign() == 1, orientation2).copyTo(resultBox);
                resultAngle = orientation2[0];
            }
            // A transform with initialized extent and offset is created on first use so the writes
            // below have a target.
            if (this.shape.getShapeData().getTransform() == null) {
                Transform2D transform = new Transform2D();
                this.shape.getShapeData().setTransform(transform);
                this.shape.getShapeData().getTransform().initExtent();
                this.shape.getShapeData().getTransform().initOffset();
            }
            Transform2D xfrm = this.shape.getShapeData().getTransform();
            xfrm.getExtent().setX(resultBox.getWidth());
            xfrm.getExtent().setY(resultBox.getHeight());
            xfrm.getOffset().setX(resultBox.getLeft());
            xfrm.getOffset().setY(resultBox.getTop());
            xfrm.setRotation(resultAngle);
            // These feed getCachedWidth and getCachedHeight, so after this call they report the
            // text box instead of the scaled size.
            this.cachedX = resultBox.getWidth();
            this.cachedY = resultBox.getHeight();
        }
    }

    private void applyRotation(double angle) {
        if (this.shape == null) {
            return;
        }
        // The angle is recorded before the layout node's rotation and the flip are folded in, so
        // layoutText sees the unadjusted value.
        this.angle = angle;
        if (this.node.getShapeInfo().getTransformInfo().getRotation() != 0) {
            // The stored rotation is divided by 60000. A stored 5400000 adds 90 degrees.
            angle += this.node.getShapeInfo().getTransformInfo().getRotation() / 60000.0d;
            angle %= 360.0d;
        }
        // a single flip mirrors the angle
        if ((this.node.getShapeInfo().getTransformInfo().getHorizontalAlign() == 1) ^ (this.node.getShapeInfo().getTransformInfo().getVerticalAlign() == 1)) {
            // Exactly one of the two alignment values must equal 1. An angle of 30 becomes 330,
            // and 0 stays 0.
            angle = (360.0d - angle) % 360.0d;
        }
        this.shape.applyWidth(angle);
    }

    private static void collectBoxesForKind(SmartArtTreeNode kind, LayoutNode4 node, List<Segment2> boxes) {
        // Returns unless the node's element is the kind itself or one of the kind's children.
        // Because of this, a non-matching node also cuts off its whole subtree.
        if (kind != node.getElement() && !kind.getChildren3().containsItem(node.getElement())) {
            return;
        }
        if (node.isRenderable()) {
            boxes.addItem(node.getState().getBox().copy());
        }
        Iterator<LayoutNode4> it = node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                collectBoxesForKind(kind, child, boxes);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    private static void collectBoxesForLevel(DocumentNode level, LayoutNode4 node, List<Segment2> boxes) {
        // Every renderable node is added when level is null. Otherwise a node is added only if its
        // element is that level. The walk always continues into children.
        if (node.isRenderable() && (level == null || node.getElement() == level)) {
            boxes.addItem(node.getState().getBox().copy());
        }
        Iterator<LayoutNode4> it = node.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                collectBoxesForLevel(level, child, boxes);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Maps adjust indices to whether an opcode 11 formula named with an "ang" prefix refers to
     * them. A key referred to by several formulas counts as an angle if any of them does.
     */
    private static Dictionary<Integer, Boolean> buildFlagMap(FormulaNode[] formulas, int limit) {
        Dictionary<Integer, Boolean> flags = new Dictionary<>();
        // Only opcode 11 formulas contribute. Each key is combined with any earlier entry by OR,
        // so one "ang"-named formula among several for key 3 marks key 3 as an angle.
        for (FormulaNode formula : formulas) {
            if (formula.getOpCode() == 11) {
                // operands carry a fixed offset; out-of-range values refer to another formula
                int key = (int) (formula.getOperand2() - 27273042316901L);
                // When the adjusted operand exceeds the adjustment count, the formula is looked up
                // in the formula array instead, and its first operand supplies the key. The lookup
                // happens only when that position is positive and within the array.
                if (key > limit) {
                    key = (int) ((-27273042329612L) - formula.getOperand2());
                    key--;
                    if (formulas.length > key && key > 0) {
                        key = (int) (formulas[key].getOperand1() - 27273042316901L);
                    }
                }
                // The name check ignores case, so "Ang1" and "angle" both count.
                boolean isAngle = StringHelper.startsWith(StringHelper.toLower(formula.getName()), "ang");
                if (flags.containsKey(Integer.valueOf(key))) {
                    flags.set_Item(Integer.valueOf(key), Boolean.valueOf(isAngle || flags.get_Item(Integer.valueOf(key)).booleanValue()));
                } else {
                    flags.addItem(Integer.valueOf(key), Boolean.valueOf(isAngle));
                }
            }
        }
        return flags;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // A non-SmartArtNode2 argument throws ClassCastException.
        return compareTo3((SmartArtNode2) obj);
    }
}
