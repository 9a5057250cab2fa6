/*
 * Lays out a math array as a vertical stack. The constructor snapshots the format settings,
 * creates one child per argument, each with its own copy of the format state, and fixes the row
 * gap. computeFormatState then centers each child horizontally and stacks the children downward.
 * It splits the total height around the axis offset that the context derives from the snapshot
 * spacing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeHelper;

import java.util.Iterator;

final class SizeConverter extends BlockLayout {
    private final ParagraphFormatValues settings = new ParagraphFormatValues();
    private final float gap;

    public SizeConverter(MathArray model, LayoutContext2 context, ParagraphFormatValues formatState) {
        super(model, context);
        formatState.copyTo(settings);
        Iterator iterator = model.getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                createChild((IMathElement) iterator.next(), formatState.copy());
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this happens whether
            // or not the loop completes.
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // row gap, scaled from a base of 96
        gap = 68.0F * formatState.spacing / 96.0F;
    }

    @Override
    protected LayoutBox computeFormatState(MeasureContext pos) {
        ReadOnlyCollection<BlockLayout> kids = this.childrenView;
        float width = 0;
        Iterator iterator = kids.iterator();
        try {
            while (iterator.hasNext()) {
                // The widest child sets the width. With no children, both width and height stay 0.
                width = MathHelper.max(width, ((BlockLayout) iterator.next()).getFormatState().copy().weight);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        float top = 0;
        for (int i = 0; i < kids.size(); i++) {
            BlockLayout child = kids.get_Item(i);
            LayoutBox childState = child.getFormatState().copy();
            // A child of weight 30 in an array 40 wide gets a left offset of 5.
            float left = width - childState.weight;
            left /= 2;
            child.setLayoutOffset(left, top);
            top += childState.bounds.end();
            if (i + 1 < kids.size()) {
                // The gap is added only between children, so nothing follows the last one, and it
                // is reduced by the current child's span.
                float between = gap - childState.bounds.span;
                top += between;
            }
        }
        SlideMetrics metrics = getContext().scale(settings.spacing);
        LayoutBox box = new LayoutBox();
        FloatRectangle rect = splitCentered(top, metrics.getAxisOffset());
        rect.copyTo(box.bounds);
        box.weight = width;
        return box;
    }

    // splits the total height around its middle shifted by the given offset
    static FloatRectangle splitCentered(float total, float center) {
        // The two parts sum to total. For example, total 100 with center 10 gives 60 and 40.
        float pos = total / 2;
        center += pos;
        float span = total - center;
        return new FloatRectangle(center, span);
    }
}
