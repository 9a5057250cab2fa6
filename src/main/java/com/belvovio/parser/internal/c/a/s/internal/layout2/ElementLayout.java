/*
 * Computes where one element sits inside its container, from the container's ObjectStyle, with a
 * CssLength used to resolve every CSS value to pixels. The constructor stores the available size
 * and runs computeLayout at once, so the getters report that single pass. computeLayout takes a
 * preferred extent per axis from the size and max entries of the width and height ranges. It turns
 * the container's width and height constraints into target sizes and fits them against the
 * available size through scaleToFit and fitSize. It fills in missing extents with applyOffsets and
 * places the fitted box with the alignment offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.CssLength;
import com.belvovio.parser.internal.c.a.s.internal.css.CssValue;
import com.belvovio.parser.internal.c.a.s.internal.dimensions.DimensionStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.styling.ObjectStyle;

public class ElementLayout {
    private ObjectStyle container;
    private CssLength element;
    private Size2 availableSize = new Size2();
    private RectangleF2 result = new RectangleF2();
    /**
     * Starts at -1 by -1; computeLayout replaces it with the preferred extents (left, top), which
     * also serve as the container sizes for the alignment offsets.
     */
    private Size2 resultSize = new Size2(-1, -1);
    private boolean aligned;

    public ElementLayout(ObjectStyle container, CssLength element, Size2 source) {
        this.container = container;
        this.element = element;
        source.copyTo(this.availableSize);
        computeLayout();
    }

    protected final void computeLayout() {
        // -1 marks a dimension that is not specified
        int top = -1;
        int left = -1;
        // Each axis uses its size entry first and tries the max entry only while still -1; a
        // resolved value of type 9 counts as unset. The value named top comes from the height
        // range, left from the width range.
        CssValue topValue = this.container.getHeightRange().getSize(this.element).resolve();
        if (topValue.getType() != 9) {
            top = topValue.toPixels(this.element);
        }

        CssValue topFallback = this.container.getHeightRange().getMax(this.element).resolve();
        if (top == -1) {
            if (topFallback.getType() != 9) {
                top = topFallback.toPixels(this.element);
            }
        }

        CssValue leftValue = this.container.getWidthRange().getSize(this.element).resolve();
        if (leftValue.getType() != 9) {
            left = leftValue.toPixels(this.element);
        }

        CssValue leftFallback = this.container.getWidthRange().getMax(this.element).resolve();
        if (left == -1) {
            if (leftFallback.getType() != 9) {
                left = leftFallback.toPixels(this.element);
            }
        }

        // needsScaling is set by constraint types 125, 187 and 188 on either axis; any other type
        // except 9 gives an explicit pixel target instead.
        boolean needsScaling = false;
        int fitWidth = -1;
        int fitHeight = -1;

        CssValue widthConstraint = this.container.getWidth();
        if (widthConstraint.getType() != 9) {
            switch (widthConstraint.getType()) {
                // Type 125 takes the preferred width when known, 187 only when it is below the
                // available width, 188 only when above it; otherwise fitWidth stays -1 and fitSize
                // derives it.
                case 125:
                    if (left != -1) {
                        fitWidth = left;
                    }
                    needsScaling = true;
                    break;
                case 187:
                    if (left != -1) {
                        if (this.availableSize.getWidth() > left) {
                            fitWidth = left;
                        }
                    }
                    needsScaling = true;
                    break;
                case 188:
                    if (left != -1) {
                        if (this.availableSize.getWidth() < left) {
                            fitWidth = left;
                        }
                    }
                    needsScaling = true;
                    break;
                default:
                    fitWidth = widthConstraint.toPixels(this.element);
                    break;
            }

        }
        // The height axis applies the same rules with top and the available height.
        CssValue heightConstraint = this.container.getHeight();
        if (heightConstraint.getType() != 9) {
            switch (heightConstraint.getType()) {
                case 125:
                    if (top != -1) {
                        fitHeight = top;
                    }
                    needsScaling = true;
                    break;
                case 187:
                    if (top != -1) {
                        if (this.availableSize.getHeight() > top) {
                            fitHeight = top;
                        }
                    }
                    needsScaling = true;
                    break;
                case 188:
                    if (top != -1) {
                        if (this.availableSize.getHeight() < top) {
                            fitHeight = top;
                        }
                    }
                    needsScaling = true;
                    break;
                default:
                    fitHeight = heightConstraint.toPixels(this.element);
                    break;
            }

        }
        Size2 constraint = new Size2();
        // When scaling, the available size is first clamped to the ranges (and kept in proportion
        // under scale mode 154); otherwise it is used unchanged as the reference for fitSize.
        if (needsScaling) {
            scaleToFit(this.availableSize.copy()).copyTo(constraint);
        } else {
            this.availableSize.copyTo(constraint);
        }

        Size2 fitted = fitSize(fitWidth, fitHeight, constraint.copy()).copy();
        int width = fitted.getWidth();
        int height = fitted.getHeight();

        // An axis with no preferred extent takes the fitted size clamped by its range, so the
        // alignment offset on that axis is zero unless the clamp changed the value.
        if (left == -1) {
            left = applyOffsets(width, this.container.getWidthRange(), this.container.getWidth());
        }
        if (top == -1) {
            top = applyOffsets(height, this.container.getHeightRange(), this.container.getHeight());
        }
        this.aligned = false;
        // The switch has no default, so only align modes 57 and 42 set aligned.
        switch (this.container.getAlignMode()) {
            case 57:
                this.aligned = true;
                break;
            case 42:
                this.aligned = true;
                break;
        }
        // Offsets are measured inside the preferred extents: left 100, width 30 and horizontal
        // alignment 23 put the box at x 35.
        int offsetX = horizontalOffset(left, width);
        int offsetY = verticalOffset(top, height);
        this.resultSize = new Size2(left, top);
        RectangleF2.fromRectangle(new Rectangle2(offsetX, offsetY, width, height)).copyTo(this.result);
    }

    /**
     * Clamps a length to the range's min and max; a bound of type 9 or of -1 pixels is skipped,
     * constraint type 188 disables the min and 187 the max. Min is applied before max, so max wins
     * on conflict: value 50, min 80, max 60 gives 80, then 60.
     */
    private int applyOffsets(int value, DimensionStyle styles, CssValue constraint) {
        boolean allowGreater = constraint.getType() != 187;
        boolean allowLess = constraint.getType() != 188;

        CssValue minSource = styles.getMin(this.element).resolve();
        if (minSource.getType() != 9) {
            int min = minSource.toPixels(this.element);
            if (min != -1 && allowLess) {
                value = MathHelper.max(value, min);
            }
        }

        CssValue maxSource = styles.getMax(this.element).resolve();
        if (maxSource.getType() != 9) {
            int max = maxSource.toPixels(this.element);
            if (max != -1 && allowGreater) {
                value = MathHelper.min(value, max);
            }
        }
        return value;
    }

    /**
     * Clamps both sides with applyOffsets; under scale mode 154 one side is then shrunk so the
     * result keeps the input's proportions.
     */
    private Size2 scaleToFit(Size2 size) {
        int fittedWidth = applyOffsets(size.getWidth(), this.container.getWidthRange(), this.container.getWidth());
        int fittedHeight = applyOffsets(size.getHeight(), this.container.getHeightRange(), this.container.getHeight());
        Size2 scaled = new Size2(fittedWidth, fittedHeight);
        // Scale mode 154 keeps the aspect ratio by using the smaller ratio for both sides. For
        // example, 200x100 clamped to 100x100 gives ratios 0.5 and 1.0, so the result is 100x50.
        // Equal ratios keep both fitted sides. A zero size makes the ratio divide by zero in
        // floating point.
        if (this.container.getScaleMode() == 154) {
            double ratioW = (double) fittedWidth / size.getWidth();
            double ratioH = (double) fittedHeight / size.getHeight();
            if (ratioW < ratioH) {
                scaled.setHeight(ObjectCasts.toInt32(ratioW * size.getHeight(), 14));
            } else if (ratioW > ratioH) {
                scaled.setWidth(ObjectCasts.toInt32(ratioH * size.getWidth(), 14));
            }
        }
        return scaled;
    }

    /**
     * Turns requested sides (-1 for unknown) into a concrete size. Outside mode 154 a full pair is
     * returned unchanged. One unknown side follows available's ratio: available 200x100 with
     * height 50 gives width 100, and a zero divisor yields 0. Both unknown copies available. Under
     * mode 154 a full pair shrinks one side to match available's ratio, and a zero available side
     * gives 0x0.
     */
    private Size2 fitSize(int width, int height, Size2 available) {
        Size2 fitted = new Size2(width, height);
        if (this.container.getScaleMode() != 154 && width != -1 && height != -1) {
            return fitted;
        }
        if (width == -1 || height == -1) {
            if (width == -1 && height == -1) {
                fitted.setWidth(available.getWidth());
                fitted.setHeight(available.getHeight());
            } else if (width == -1) {
                if (available.getHeight() == 0) {
                    fitted.setWidth(0);
                } else {
                    fitted.setWidth(ObjectCasts.toInt32((double) available.getWidth() * height / available.getHeight(), 14));
                }
            } else if (height == -1) {
                if (available.getWidth() == 0) {
                    fitted.setHeight(0);
                } else {
                    fitted.setHeight(ObjectCasts.toInt32((double) available.getHeight() * width / available.getWidth(), 14));
                }
            }
        } else if (available.getWidth() != 0 && available.getHeight() != 0) {
            double ratioW = (double) width / available.getWidth();
            double ratioH = (double) height / available.getHeight();
            if (ratioW < ratioH) {
                fitted.setHeight(ObjectCasts.toInt32(ratioW * available.getHeight(), 14));
            } else if (ratioW > ratioH) {
                fitted.setWidth(ObjectCasts.toInt32(ratioH * available.getWidth(), 14));
            }
        } else {
            fitted.setWidth(0);
            fitted.setHeight(0);
        }
        return fitted;
    }

    /**
     * Type 23 centres with integer division truncating toward zero (container 100, element 30
     * gives 35), type 39 aligns to the end, anything else gives 0; the offset turns negative when
     * the element is larger by more than one.
     */
    public final int horizontalOffset(int containerSize, int elementSize) {
        int offset = 0;
        switch (this.container.getHorizontalAlignment()) {
            case 23:
                offset = (containerSize - elementSize) / 2;
                break;
            case 39:
                offset = containerSize - elementSize;
                break;
        }
        return offset;
    }

    /**
     * Same rules as horizontalOffset, except that type 3 aligns to the end here and 23 centres.
     */
    public final int verticalOffset(int containerSize, int elementSize) {
        int offset = 0;
        switch (this.container.getVerticalAlignment()) {
            case 3:
                offset = containerSize - elementSize;
                break;
            case 23:
                offset = (containerSize - elementSize) / 2;
                break;
        }
        return offset;
    }

    /**
     * Filled in by the constructor's computeLayout call, so it is usable right after construction.
     */
    public final RectangleF2 getResult() {
        return this.result;
    }

    public final Size2 getResultSize() {
        return this.resultSize;
    }

    public final boolean isAligned() {
        return this.aligned;
    }
}
