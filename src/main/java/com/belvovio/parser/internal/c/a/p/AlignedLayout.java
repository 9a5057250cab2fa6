/*
 * Places each visible child of a box by turning its position and one of nine alignment codes into
 * a top-left corner, shifted by the box's left and top padding. It also grows the box's horizontal
 * and vertical extents to cover every placed child. arrange first arranges nested boxes so their
 * sizes are known, lets the child's node supply the offset when it is Arrangeable, and then
 * applies padding and any explicit node size. arrangeChildren does the placement only on its first
 * call. On every call it hands pending content from a shared one-slot array to chained items,
 * splitting that content when it does not fit.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.conversion.engine.layout.internal.drawing.PointF;
import com.belvovio.parser.internal.conversion.engine.layout.internal.drawing.SizeF;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.conversion.engine.layout.internal.runtime.TypeHelper;

class AlignedLayout extends LayoutBox {
    /**
     * Set at the end of the first arrangeChildren call; after that, the method skips positioning
     * and only links chained items.
     */
    private boolean laidOut = false;

    /**
     * Adds the padding on both sides to the computed extents, so an extent of 80 with left and
     * right padding of 5 becomes 90; without padding the extents stay as computed.
     */
    @Override
    protected void accumulateSpacing() {

        if (this.spacing != null) {
            this.horizontalSpacing += this.spacing.getLeft() + this.spacing.getRight();
            this.verticalSpacing += this.spacing.getTop() + this.spacing.getBottom();
        }
    }

    public AlignedLayout(BlockNode node) {
        super(node);
    }

    /**
     * Moves a child's offset by the left and top padding; without padding the offset is kept.
     */
    private PointF paddedLocation(float left, float top) {
        return new PointF((this.spacing != null ? this.spacing.getLeft() : 0) + left, (this.spacing != null ? this.spacing.getTop() : 0) + top);
    }

    /**
     * boxes is a one-slot array holding content still waiting to be placed; it is read and
     * replaced in place, so the caller sees what is left after the call, and pageMarker is passed
     * on to split.
     */
    void arrangeChildren(LayoutBox[] boxes, PageMarker pageMarker) {
        for (LayoutElement named : this.children) {
            float left;
            float top;

            if (named.isHidden()) {
                continue;
            }

            // Children are positioned only on the first pass; later passes only link chained items.
            if (!laidOut) {

                // Nested boxes are arranged first so their sizes are final before the offsets
                // below use them.
                if (TypeHelper.isInstance(named, LayoutBox.class)) {
                    ((LayoutBox) named).arrange();
                }

                // Each code picks which point of the child its position marks: 0 keeps the
                // position as the top-left corner and 4 centres the child on it, so code 4 with
                // position (100, 50) and size 40 by 20 gives left 80 and top 40; codes outside 0
                // to 8 raise ArgumentException.
                switch (named.getAlign().getValue()) {
                    case 0:
                        left = named.getPosition().getX();
                        top = named.getPosition().getY();
                        break;
                    case 1:
                        left = named.getPosition().getX() - named.getSize().getWidth() / 2.0F;
                        top = named.getPosition().getY() - named.getSize().getHeight();
                        break;
                    case 2:
                        left = named.getPosition().getX();
                        top = named.getPosition().getY() - named.getSize().getHeight();
                        break;
                    case 3:
                        left = named.getPosition().getX() - named.getSize().getWidth();
                        top = named.getPosition().getY() - named.getSize().getHeight();
                        break;
                    case 4:
                        left = named.getPosition().getX() - named.getSize().getWidth() / 2.0F;
                        top = named.getPosition().getY() - named.getSize().getHeight() / 2.0F;
                        break;
                    case 5:
                        left = named.getPosition().getX();
                        top = named.getPosition().getY() - named.getSize().getHeight() / 2.0F;
                        break;
                    case 6:
                        left = named.getPosition().getX() - named.getSize().getWidth();
                        top = named.getPosition().getY() - named.getSize().getHeight() / 2.0F;
                        break;
                    case 7:
                        left = named.getPosition().getX() - named.getSize().getWidth() / 2.0F;
                        top = named.getPosition().getY();
                        break;
                    case 8:
                        left = named.getPosition().getX() - named.getSize().getWidth();
                        top = named.getPosition().getY();
                        break;
                    default:
                        throw new ArgumentException();
                }

                // The location is stored before clamping, so a child may sit at a negative offset;
                // the clamped values below only feed the extent.
                named.setLocation(this.paddedLocation(left, top));

                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                // The extent grows to the child's right edge but never below the available width:
                // with 100 available, a child ending at 120 makes it 120, while a child ending at
                // 60 turns a smaller extent into 100.
                if (this.horizontalSpacing < left + named.getSize().getWidth()) {

                    this.horizontalSpacing = MathHelper.max(this.availableWidth(), left + named.getSize().getWidth());
                }
                if (this.verticalSpacing < top + named.getSize().getHeight()) {

                    this.verticalSpacing = MathHelper.max(this.availableHeight(), top + named.getSize().getHeight());
                }
            }

            // Chained items take content from the shared slot one after another until the slot is
            // empty.
            if (TypeHelper.isInstance(named, ChainedItem.class) && boxes[0] != null) {
                // Content taller than the item, or content that asks for a break, is split at the
                // item's height; the first part goes into the item and the rest stays in the slot
                // for the next item or a later call. Otherwise the content is given whole and the
                // slot is cleared.
                if (boxes[0].getSize().getHeight() > named.getSize().getHeight() || boxes[0].needsBreakBeforeNext()) {
                    LayoutElement[] parts = boxes[0].split(named.getSize().getHeight(), pageMarker);
                    // When split returns null, the whole content goes to the item and the slot is
                    // emptied.
                    if (parts != null) {
                        ((ChainedItem) named).setNext(TypeHelper.tryCast(parts[0], LayoutBox.class));
                        boxes[0] = TypeHelper.tryCast(parts[1], LayoutBox.class);
                    } else {
                        ((ChainedItem) named).setNext(boxes[0]);
                        boxes[0] = null;
                    }
                } else {
                    ((ChainedItem) named).setNext(boxes[0]);
                    boxes[0] = null;
                }
            }
        }

        // The flag is set only after the loop, so every child is positioned during the first call.
        if (!laidOut) {
            laidOut = true;
        }
    }

    /**
     * Runs the same placement as arrangeChildren, but on every call; the alignment becomes an
     * offset that is subtracted from the position.
     */
    @Override
    void arrange() {
        float width;
        float offsetY;
        for (LayoutElement layoutElement : this.children) {
            if (layoutElement.isHidden()) {
                continue;
            }
            if (TypeHelper.isInstance(layoutElement, LayoutBox.class)) {
                ((LayoutBox) layoutElement).arrange();
            }
            offsetY = 0;
            width = 0;
            // width and offsetY hold how far the position lies right of and below the child's
            // top-left corner: code 3 subtracts the full size and code 0 subtracts nothing.
            switch (layoutElement.getAlign().getValue()) {
                case 0:
                    break;
                case 8:
                    width = layoutElement.getSize().getWidth();
                    break;
                case 7:
                    width = layoutElement.getSize().getWidth() / 2;
                    break;
                case 6:
                    width = layoutElement.getSize().getWidth();
                    offsetY = layoutElement.getSize().getHeight() / 2;
                    break;
                case 5:
                    offsetY = layoutElement.getSize().getHeight() / 2;
                    break;
                case 4:
                    width = layoutElement.getSize().getWidth() / 2;
                    offsetY = layoutElement.getSize().getHeight() / 2;
                    break;
                case 3:
                    width = layoutElement.getSize().getWidth();
                    offsetY = layoutElement.getSize().getHeight();
                    break;
                case 2:
                    offsetY = layoutElement.getSize().getHeight();
                    break;
                case 1:
                    width = layoutElement.getSize().getWidth() / 2;
                    offsetY = layoutElement.getSize().getHeight();
                    break;
                default:
                    throw new ArgumentException();
            }
            PointF pointF = new PointF();
            SizeF sizeF = new SizeF(width, offsetY);
            // An Arrangeable node receives the offset in one-element arrays and may replace it;
            // the size read back is what gets subtracted from the position.
            Arrangeable arrangeable = TypeHelper.tryCast(layoutElement.getNode(), Arrangeable.class);
            if (arrangeable != null) {
                PointF[] pointArray = new PointF[]{pointF};
                SizeF[] sizeFArray = new SizeF[]{sizeF};
                arrangeable.arrange(pointArray, sizeFArray);
                pointArray[0].copyTo(pointF);
                sizeFArray[0].copyTo(sizeF);
            }
            float f = layoutElement.getPosition().getX() - sizeF.getWidth();
            float f2 = layoutElement.getPosition().getY() - sizeF.getHeight();
            layoutElement.setLocation(this.paddedLocation(f, f2));
            if (f < 0) {
                f = 0;
            }
            if (f2 < 0) {
                f2 = 0;
            }
            if (this.horizontalSpacing < f + layoutElement.getSize().getWidth()) {
                this.horizontalSpacing = MathHelper.max(this.availableWidth(), f + layoutElement.getSize().getWidth());
            }
            if (this.verticalSpacing < f2 + layoutElement.getSize().getHeight()) {
                this.verticalSpacing = MathHelper.max(this.availableHeight(), f2 + layoutElement.getSize().getHeight());
            }
        }
        // Padding is added only once the children's extents are known.
        this.accumulateSpacing();
        // An explicit size on the node overrides the computed one.
        if (this.getNode().getHeight() > 0.0f) {
            this.verticalSpacing = this.getNode().getHeight();
        }
        // A zero or negative width, like a zero or negative height above, leaves the computed
        // extent in place.
        if (this.getNode().getWidth() > 0.0f) {
            this.horizontalSpacing = this.getNode().getWidth();
        }
    }
}
