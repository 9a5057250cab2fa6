package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericSet;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

/**

 Layout element that contains child layout elements.
 */
abstract class LayoutBox extends LayoutElement {
    private AttributeValueParser.LayoutType displayType = new AttributeValueParser.LayoutType();
    /**

     True when the declared height of the box is zero.
     */
    protected boolean leftEmpty;
    /**

     True when the declared width of the box is zero.
     */
    protected boolean topEmpty;
    /**

     Padding of the box taken from its metrics.
     */
    protected Padding2 spacing;
    /**

     Accumulated width of the content.
     */
    float horizontalSpacing;
    /**

     Accumulated height of the content.
     */
    float verticalSpacing;
    /**

     References to the metrics of the underlying elements
     */
    protected BoxMetrics metrics;
    GenericList<LayoutElement> children = new GenericList<LayoutElement>();
    private boolean layoutDone = false;
    private BreakInfo breakInfo;
    private AttributeValueParser.SpanType breakBeforeType = AttributeValueParser.SpanType.AUTO;
    private AttributeValueParser.SpanType breakAfterType = AttributeValueParser.SpanType.AUTO;
    private static GenericSet<String> nameParts = new GenericSet<String>();

    /**

     Utility function to update spacing properties
     */
    protected void accumulateSpacing() {
        if (spacing != null) {
            horizontalSpacing += spacing.getLeft() + spacing.getRight();
            verticalSpacing += spacing.getBottom();
        }
    }

    /**

     Creates a LayoutBox object.
     @param aBox Underlying DocumentElement of the LayoutElement.
     @throws ArgumentException The underlying document element does not provide box metrics.
     */
    LayoutBox(BlockNode aBox) {

        // The node is cast to BoxNode for the base class, but construction still fails below
        // unless it also provides BoxMetrics and is a BlockNode.
        super((BoxNode) aBox);
        aBox.attachLayout(this);
        // get the box metrics
        metrics = TypeHelper.tryCast(aBox, BoxMetrics.class);
        if (metrics == null) {
            throw new ArgumentException();
        }
        // a zero declared size is computed from the content
        leftEmpty = Float.floatToRawIntBits(metrics.getHeight()) == 0;
        topEmpty = Float.floatToRawIntBits(metrics.getWidth()) == 0;
        spacing = metrics.getPadding();
        BlockNode blockNode = TypeHelper.tryCast(aBox, BlockNode.class);
        if (blockNode == null) {
            throw new ArgumentException();
        }
        displayType = blockNode.getDisplayType();
        ContainerNode containerNode = TypeHelper.tryCast(aBox, ContainerNode.class);
        if (containerNode != null) {
            if (displayType.equals(AttributeValueParser.LayoutType.INLINE) || displayType.equals(AttributeValueParser.LayoutType.INLINE_BLOCK)) {
                // set break type to inline
                breakBeforeType = AttributeValueParser.SpanType.ALWAYS;
            }
            // Set break info
            breakInfo = TypeHelper.tryCast(containerNode.getInfo(BreakInfo.infoKey()), BreakInfo.class);
            // An explicit breakBefore style replaces any BreakInfo attached to the container; its
            // targetType, target and startNew entries are read without null checks.
            StyleProperties breakStyle = TypeHelper.tryCast(containerNode.getStyle().getProperty("breakBefore"), StyleProperties.class);
            if (breakStyle != null) {
                // set specified target information
                breakInfo = new BreakInfo();
                breakInfo.setTargetType((AttributeValueParser.AreaType) breakStyle.getProperty("targetType").getValue());
                breakInfo.setTarget((String) breakStyle.getProperty("target").getValue());
                breakInfo.setStartNew(TypeHelper.unbox(breakStyle.getProperty("startNew").getValue(), boolean.class).booleanValue());
            }
            PageInfo2 pageInfo = TypeHelper.tryCast(containerNode.getInfo(PageInfo2.infoKey()), PageInfo2.class);
            // Page info overrides the ALWAYS break set for inline and inline-block boxes just
            // above.
            if (pageInfo != null) {
                breakBeforeType = pageInfo.getBreakBefore();
                breakAfterType = pageInfo.getBreakAfter();
            }
        }
    }

    /**

     Computes the width available for the content of
     the box.
     */
    protected float availableWidth() {
        // Padding is subtracted in every case, so a declared width of 100 with left and right
        // padding of 10 each leaves 80.
        float avail = (spacing != null) ? spacing.getLeft() + spacing.getRight() : 0;
        // without a declared width use the maximum width, or a very large value when none is set
        return (topEmpty ? (Float.floatToRawIntBits(metrics.getMaxWidth()) == 0 ? TypeHelper.toFloat(Long.valueOf(0xFFFFFFFFL), 10) : metrics.getMaxWidth()) : metrics.getWidth()) - avail;
    }

    /**

     Computes the height available for the content of
     the box.
     */
    protected float availableHeight() {
        float avail = (spacing != null) ? spacing.getTop() + spacing.getBottom() : 0;
        // without a declared height use the maximum height, or a very large value when none is set
        return (leftEmpty ? (Float.floatToRawIntBits(metrics.getMaxHeight()) == 0 ? TypeHelper.toFloat(Long.valueOf(0xFFFFFFFFL), 10) : metrics.getMaxHeight()) : metrics.getHeight()) - avail;
    }

    /**

     Computes metrics for the element; if the layout has been fixed
     (e.g. during splitting), returns the constant metrics.
     */
    @Override
    protected SizeF2 getSize() {
        // Boxes produced by split are frozen, so their size stays exactly what split assigned
        // instead of being recomputed from content.
        if (layoutDone) {
            // if the layout needs not be updated, return frozen bounds
            return super.getSize();
        }
        // compute dynamic size
        float newheight = 0;
        // Containers with no accumulated content get zero height; other elements fall back to
        // their minimum height.
        if (leftEmpty) {
            if (TypeHelper.isInstanceOf(getElement(), ContainerNode.class)) {
                // Since accumulated height is  available at this point, just use it.
                newheight = (verticalSpacing > 0) ? verticalSpacing : 0;
            } else {
                newheight = (verticalSpacing > 0) ? verticalSpacing : metrics.getMinHeight();
            }
        } else {
            // box metrics may be set...
            newheight = metrics.getHeight();
        }
        float newwidth = 0;
        if (topEmpty) {
            // Floats take exactly the accumulated content width and ignore the minimum width.
            if (TypeHelper.isInstanceOf(getElement(), FloatBox.class)) {
                newwidth = horizontalSpacing;
            } else {
                // use the larger of the minimum width and the accumulated width
                newwidth = MathHelper.max(metrics.getMinWidth(), horizontalSpacing);
            }
        } else {
            // use declared width
            newwidth = metrics.getWidth();
        }
        return new SizeF2(newwidth, newheight);
    }

    /**

     Lays out child elements in the container, sets metrics.
     */
    abstract void arrange();

    /**

     Adds a layoutelement to the children list.
     @param o Item to be added.
     */
    void addChild(LayoutElement o) {
        children.addItem(o);
    }

    /**

     Display type of the underlying element.
     */
    AttributeValueParser.LayoutType getBoxType() {
        return displayType;
    }

    /**

     Associated BreakInfo with this box (block).
     */
    BreakInfo getBreakInfo() {
        return breakInfo;
    }

    /**

     Associated BreakInfo with this box (block).
     */
    void setBreakInfo(BreakInfo value) {
        breakInfo = value;
    }

    /**

     Check children to see whether the box needs to be broken after
     the first element.
     */
    final boolean needsBreakBeforeNext() {
        final float EPSILON = 1E-2f;
        // A break between children needs at least two of them, and the first must be an
        // AlignedLayout without its own break.
        if (children.size() < 2) {
            return false;
        }
        final AlignedLayout firstChild = TypeHelper.tryCast(children.get_Item(0), AlignedLayout.class);
        // do we have anything to look at?
        if (firstChild == null) {
            return false;
        }
        if (firstChild.getBreakInfo() != null) {
            return false;
        }
        // get the rect of the first child
        final RectangleF2 firstBounds = new RectangleF2(firstChild.getLocation().copy(), firstChild.getSize().copy());
        // go through the children from 2nd to end and compare them with the first one
        for (int who = 1; who < children.size(); who++) {
            final AlignedLayout lob2 = TypeHelper.tryCast(children.get_Item(who), AlignedLayout.class);
            if (lob2 != null) {
                // rectangle of another child
                final RectangleF2 bounds = new RectangleF2(lob2.getLocation().copy(), lob2.getSize().copy());
                // if the child has a break property and lines up with the first child, break here
                if (lob2.getBreakInfo() != null && lob2.getBreakInfo().getTargetType().equals(AttributeValueParser.AreaType.PAGE) && lob2.getBreakInfo().isActive() && MathHelper.abs(bounds.getTop() - firstBounds.getTop()) < EPSILON && MathHelper.abs(bounds.getHeight() - firstBounds.getHeight()) < EPSILON) {
                    return true;
                }
                bounds.union(firstBounds);
            }
        }
        return false;
    }

    /**

     splits the element, or returns null if this is not possible (or not appropriate)

     @param height Available height.
     @return Fragments of the element: preferredspace and rest
     */
    @Override
    LayoutElement[] split(float height, final PageMarker pageMarker) {
        final float EPSILON = 1E-2f;
        boolean mustBreak = needsBreakBeforeNext();
        // no split is needed if the box fits and no break is forced
        if ((getSize().getHeight() - height) <= EPSILON) {
            if (!mustBreak) {
                // contained in available height
                return null;
            }
        }
        // set result at this point
        float target = height;
        boolean fin = false;
        int index;
        LayoutBox lob;
        BreakInfo breakInfo = null;
        final Dictionary2<Integer, LayoutElement[]> split = new Dictionary2<Integer, LayoutElement[]>();
        // The outer loop runs again after a child that cannot be split moves the target up, so
        // earlier children are checked against the new target; it stops once the target reaches
        // zero or a full pass finishes without such a move.
        while (target > 0 && !fin) {
            fin = true;
            for (index = 0; index < children.size(); index++) {
                final LayoutElement child = children.get_Item(index);
                // ignore floats
                if (child.isFloat()) {
                    continue;
                }
                final RectangleF2 rect = new RectangleF2(child.getLocation().copy(), child.getSize().copy());
                lob = TypeHelper.tryCast(child, LayoutBox.class);
                // Each BreakInfo is marked handled when used, so one break cannot end more than
                // one page.
                if (rect.getTop() < target && lob != null && lob.getBreakInfo() != null && !lob.getBreakInfo().isHandled()) {
                    // This is true unless the target equals the page anchor name or the same
                    // name prefixed with "#".
                    if (((!lob.getBreakInfo().isHandled() && !StringHelper.isNullOrEmpty(lob.getBreakInfo().getTarget())) && lob.getBreakInfo().getTargetType().equals(AttributeValueParser.AreaType.PAGE)) && lob.getBreakInfo().isActive() && (!StringHelper.areEqual(lob.getBreakInfo().getTarget(), StringHelper.concat(new String[]{"#", pageMarker.getAnchorName()})) && !StringHelper.areEqual(lob.getBreakInfo().getTarget(), pageMarker.getAnchorName()))) {
                        if (!mustBreak) {
                            target = rect.getTop();
                        }
                        breakInfo = lob.getBreakInfo();
                        lob.getBreakInfo().setHandled(true);
                        break; // exit the loop, as the target is set and we will break on this element
                    } else if (!lob.getBreakInfo().isHandled() && lob.getBreakInfo().getTargetType().equals(AttributeValueParser.AreaType.PAGE) && lob.getBreakInfo().isActive()) {
                        if (!mustBreak) {
                            target = rect.getTop();
                        }
                        breakInfo = lob.getBreakInfo();
                        // A page break found by this second branch never starts a new page.
                        breakInfo.setStartNew(false);
                        lob.getBreakInfo().setHandled(true);
                        break; // exit the loop, as the target is set and we will break on this element
                    }
                }
                // Handle explicit page break
                if (lob != null && lob.breakAfterType.equals(AttributeValueParser.SpanType.ALWAYS)) {
                    // skip the break unless this or the next element crosses the available height
                    if (index + 1 < children.size() && !(rect.getTop() < height && rect.getBottom() > (height + EPSILON))) {
                        final RectangleF2 gestorabrect = new RectangleF2(children.get_Item(index + 1).getLocation()
                                .copy(), children.get_Item(index + 1).getOriginalSize().copy());
                        if (gestorabrect.getTop() < height && gestorabrect.getBottom() > (height + EPSILON)) {
                            // stop looking
                        } else {
                            continue;
                        }
                    }
                    // A null first half means the whole child moves to the second box, and a
                    // target of 0 makes every following child move there too.
                    final LayoutElement[] twinsies = new LayoutElement[]{null, child};
                    split.set_Item(children.indexOf(child), twinsies);
                    target = 0;
                    // reset so the break is applied only once
                    lob.breakAfterType = AttributeValueParser.SpanType.AUTO;
                } else if ((rect.getTop() < target) && (rect.getBottom() > (height + EPSILON))) {
                    // doesn't fit; try to split this child (if allowed)
                    if (child.isBreakable()) {
                        // The available height is made relative to the child's own top before the
                        // child is split.
                        final LayoutElement[] twoReturned = child.split((height
                                - child.getLocation().getY()), pageMarker);
                        if (twoReturned != null) {
                            split.set_Item(children.indexOf(child), twoReturned);
                            // The cut now falls at the bottom of the child's first fragment.
                            target = child.getLocation().getY() + twoReturned[0]
                                    .getSize().getHeight();
                        } else {
                            // the child could not be split; so break before this child
                            target = rect.getTop();
                            fin = false;
                            break;
                        }
                    } else {
                        // unsplittable; break before this child
                        target = rect.getTop();
                        fin = false;
                        break;
                    }
                }
            }
        }
        // create two new boxes,
        // transfer all children that are completely above or that have been split
        final LayoutBox firstInfo = LayoutFactory.getInstance().createBox((BlockNode) this.getElement());
        firstInfo.breakBeforeType = this.breakBeforeType;
        final LayoutBox secondInfo = LayoutFactory.getInstance().createBox((BlockNode) this.getElement());
        secondInfo.breakBeforeType = this.breakBeforeType;
        secondInfo.breakAfterType = this.breakAfterType;
        for (final LayoutElement child : children) {
            if (child.isFloat()) {
                continue;
            }
            final RectangleF2 rect = new RectangleF2(child.getLocation().copy(), child.getSize().copy());
            // Children crossing the cut go to the first box whole, or as their split halves when a
            // split was recorded.
            if ((rect.getTop() < target) && (rect.getBottom() > (height + EPSILON))) {
                index = children.indexOf(child);
                if (split.containsKey(index)) {
                    final LayoutElement[] twinsies = TypeHelper.cast(split.get_Item(index), LayoutElement[].class);
                    if (twinsies != null) {
                        if (twinsies.length > 0) {
                            firstInfo.addChild(twinsies[0]);
                            if (twinsies.length > 1) {
                                secondInfo.addChild(twinsies[1]);
                            }
                        }
                    }
                } else {
                    firstInfo.addChild(child);
                }
            } else {
                // A fragment pair recorded for a child that no longer crosses the cut is still
                // distributed, so break-after children land in the second box.
                if (split.containsKey(children.indexOf(child))) {
                    final LayoutElement[] twinsies = TypeHelper.cast(split.get_Item(children.indexOf(child)), LayoutElement[].class);
                    if (twinsies != null) {
                        if (twinsies.length > 0) {
                            if (twinsies[0] instanceof LayoutElement) {
                                firstInfo.addChild(twinsies[0]);
                            }
                            if (twinsies.length > 1) {
                                secondInfo.addChild(twinsies[1]);
                            }
                        }
                    }
                    // completely above the target
                } else if (rect.getTop() < target) {
                    firstInfo.addChild(child);
                    // Adjust target size
                    if (mustBreak) {
                        // With a forced break the cut moves to the top of each child kept above
                        // it.
                        target = rect.getTop();
                    }
                } else {
                    // Children below the cut are moved up by the target so their position is
                    // relative to the start of the second box.
                    child.setLocation(new PointF2(child.getLocation().getX(), child.getLocation()
                            .getY() - target));
                    secondInfo.addChild(child);
                }
            }
        }
        firstInfo.setLocation(getLocation().copy());
        float heightToUse = target;
        // fix the size
        if ((firstInfo.children.size() != 0) && FloatParser.areEqual(target, 0)) {
            float maxcheight = 0;
            for (final LayoutElement layoutElement : firstInfo.children) {
                final LayoutElement ue = layoutElement;
                maxcheight = MathHelper.max(maxcheight, ue.getLocation().getY()
                        + ue.getSize().getHeight());
            }
            heightToUse = maxcheight;
        }
        firstInfo.setSize(new SizeF2(getSize().getWidth(), heightToUse));
        firstInfo.layoutDone = true;
        // adjust origin and bounds of the second part
        secondInfo.setLocation(new PointF2(getLocation().getX(), (secondInfo.children.size() == 0) ? 0 : spacing.getTop()));
        // The second box gets whatever height remains, for example a 500 box cut at 300 leaves
        // 200.
        secondInfo.setSize(new SizeF2(getSize().getWidth(), getSize().getHeight() - heightToUse));
        secondInfo.layoutDone = true;
        // The BreakInfo that caused the split moves to the second box, where the next page begins.
        secondInfo.setBreakInfo(breakInfo);
        return new LayoutElement[]{firstInfo, secondInfo};
    }

    /**

     Accepts pluggable algorithms on the tree structure.
     */
    void accept(LayoutVisitor visitor) {
        visitor.visit(this);
    }

    /**

     Prepares the box for rendering.
     */
    void prepare() {
    }

    /**

     Indicates if we can try computing a page or column break
     inside this box.
     */
    @Override
    boolean isBreakable() {
        // An AUTO break type can always be split; any other type can only be split as a
        // multi-column container with a splittable child.
        if (breakBeforeType.equals(AttributeValueParser.SpanType.AUTO)) {
            return true;
        }
        // otherwise the box is breakable only when one of its children is
        ContainerNode node = TypeHelper.tryCast(this.getElement(), ContainerNode.class);
        if (node != null) {
            if (node.getDisplayType().equals(AttributeValueParser.LayoutType.MULTI_COLUMN)) {
                for (LayoutElement child : children) {
                    if (child.isBreakable()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String joinNames() {
        String joined = StringHelper.EMPTY;
        for (String name : nameParts) {
            joined = StringHelper.append(joined, StringHelper.concat(new String[]{name, "."}));
        }
        return joined;
    }

    private boolean containsTarget(Anchor anchor) {
        if (anchor == null) {
            // A missing anchor counts as contained, so that edge is treated as inside this
            // fragment.
            return true; // a missing anchor counts as contained
        }
        for (LayoutElement c : this.children) {
            if (c.getElement().equals(anchor)) {
                return true;
            }
        }
        return false;
    }

    private Anchor findFirstAnchor() {
        DocumentElement2 container = (DocumentElement2) this.getElement();
        if (container.getChildNodes().getCount() == 0) {
            return null;
        }
        for (Element2 elment : container.getChildNodes()
                .getItems()) {
            // The first BoxNode child is taken as the anchor and cast to Anchor without a check.
            if (TypeHelper.isInstanceOf(elment, BoxNode.class)) {
                return (Anchor) elment;
            }
        }
        return null;
    }

    private Anchor findLastAnchor() {
        DocumentElement2 container = (DocumentElement2) this.getElement();
        if (container.getChildNodes().getCount() == 0) {
            return null;
        }
        for (int i = container.getChildNodes().getCount() - 1; i >= 0; i--) {
            if (TypeHelper.isInstanceOf(container.getChildNodes().getItems()
                    .get_Item(i), BoxNode.class)) {
                return (Anchor) container.getChildNodes().getItems()
                        .get_Item(i);
            }
        }

        return null;
    }

    /**

     Renders the elements at its original (unmodified) position.
     @param er ElementRenderer to be passed to the underlying DocumentElement.
     @param targetsize Specifies the size of the resulting area.
     */
    void render(ElementRenderer er, SizeF2 targetsize) {
        // First, get the real size that contains all elements in the item
        float maxRight = 0.0f;
        float maxBottom = 0.0f;
        for (LayoutElement le : this.children) {
            if (!le.isFloat()) {
                maxRight = MathHelper.max(maxRight, le.getLocation().getX() + le.getSize().getWidth());
                maxBottom = MathHelper.max(maxBottom, le.getLocation().getY() + le.getSize().getHeight());
            }
        }
        SizeF2 contentSize = new SizeF2(maxRight, maxBottom);
        if (spacing != null) {
            contentSize.setWidth(contentSize.getWidth() + (spacing.getLeft() + spacing.getRight()));
            contentSize.setHeight(contentSize.getHeight() + (spacing.getTop()
                    + spacing.getBottom()));
        }
        // flags: bit 0 - first anchor is inside, bit 1 - last anchor is inside
        int code = 0;
        if (containsTarget(findFirstAnchor())) {
            code = code | 0x01;
        }
        if (containsTarget(findLastAnchor())) {
            code = code | 0x02;
        }
        try {
            // The flags tell the renderer which edges of the element to draw for this fragment.
            er.setEdgeFlags(code);
            SizeF2 preferredSize = new SizeF2((this.computeBounds()
                    .getWidth() > 0) ? computeBounds().getWidth() : getSize().getWidth(), MathHelper.max(getSize().getHeight(),
                    this.computeBounds()
                            .getHeight()));
            // A partial fragment adds only the padding on the side it owns; code 3 keeps the size
            // computed from the bounds.
            switch (code) {
                case 0:
                    preferredSize = new SizeF2(getSize()
                            .getWidth(), maxBottom);
                    break;
                case 1:
                    preferredSize = new SizeF2(getSize()
                            .getWidth(), maxBottom
                            + ((spacing != null) ? spacing.getTop()
                            : 0.0f));
                    break;
                case 2:
                    preferredSize = new SizeF2(getSize()
                            .getWidth(), maxBottom
                            + ((spacing != null) ? spacing.getBottom()
                            : 0.0f));
                    break;

            }
            getElement().render(er, getLocation().copy(),
                    preferredSize.copy());
        } finally {
            // The flags are reset to both edges even if rendering throws, so later elements are
            // not affected.
            er.setEdgeFlags(3);
        }
        // translate to the box location
        RenderNodeList list = new RenderNodeList();
        list.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, getLocation().getX(), getLocation().getY()));
        er.pushTransform(list);
        // Check alignment
        if (SizeF2.notEqual(getSize(), contentSize)) {
            AlignmentInfo info = TypeHelper.tryCast(((Element2) this.getElement()).findInfo(AlignmentInfo.infoKey()),
                    AlignmentInfo.class);
            if (info != null) {
                if (contentSize.getHeight() < computeBounds()
                        .getHeight()) {
                    // Apply vertical alignment
                    switch (info.getVerticalAlignment().getValue()) {
                        // A vertical value of 1 aligns the content to the bottom, and 2 centers
                        // it.
                        case 1:
                            list.getTransform().translate(0.0f,
                                    computeBounds().getHeight() - contentSize.getHeight());
                            break;
                        case 2:
                            list.getTransform().translate(0.0f,
                                    (computeBounds().getHeight() - contentSize.getHeight()) / 2.0f);
                            break;
                        default:
                            break;
                    }
                }
                if (contentSize.getWidth() < computeBounds().getWidth()) {
                    // Apply horizontal alignment
                    switch (info.getHorizontalAlignment().getValue()) {
                        // A horizontal value of 1 centers the content, and 5 aligns it to the
                        // right.
                        case 1:
                            list.getTransform().translate((computeBounds()
                                    .getWidth() - contentSize.getWidth()) / 2.0f, 0.0f);
                            break;
                        case 5:
                            list.getTransform().translate(computeBounds()
                                    .getWidth() - contentSize.getWidth(), 0.0f);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        for (LayoutElement le : this.children) {
            if (!le.isFloat()) {
                // Chained items render their element at the origin with zero size, then render
                // their content under their own translation.
                if (le instanceof ChainedItem) {
                    ChainedItem i = (ChainedItem) le;
                    i.getElement().render(er, new PointF2(0.0f, 0.0f),
                            new SizeF2(0.0f, 0.0f));
                    list = new RenderNodeList();
                    list.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, i.getLocation().getX(),
                            i.getLocation().getY()));
                    er.pushTransform(list);
                    i.getContent()
                            .render(er, targetsize.copy());
                    er.popTransform();
                } else if (le instanceof LayoutBox) {
                    LayoutBox lob = (LayoutBox) le;
                    lob.render(er, targetsize.copy());
                } else {
                    le.getElement().render(er, le.getLocation().copy(),
                            le.getOriginalSize().copy());
                }
            }
        }
        // This pops the box transform pushed before the alignment offsets.
        er.popTransform();
    }
}
