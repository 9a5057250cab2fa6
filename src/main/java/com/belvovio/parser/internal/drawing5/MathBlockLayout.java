package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;

import java.util.Iterator;

/**
 * Lays out the elements of a math block as a single row, placing each child after the previous one
 * and adding spacing around text portions, delimiters and spaced elements.
 */
final class MathBlockLayout extends BlockLayout {
    // Format of this block, copied from the parent format.
    public final ParagraphFormatValues layoutState = new ParagraphFormatValues();

    MathBlockLayout(MathBlock mathBlock, LayoutContext2 layoutContext, ParagraphFormatValues parentFormat) {
        super(mathBlock, layoutContext);

        parentFormat.copyTo(layoutState);

        int index = 0;
        Iterator iterator = mathBlock.iterator();
        try {
            while (iterator.hasNext()) {
                IMathElement element = (IMathElement) iterator.next();
                // The first element keeps the parent's outline level. Later elements whose level
                // is 0 are raised to 1.
                ParagraphFormatValues format = parentFormat.copy();
                if (index > 0 && format.outlineLevel == 0)
                    // Elements after the first one get at least outline level 1.
                    format.outlineLevel = 1;

                createChild(element, format.copy());
                index += 1;
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this runs even when
            // creating a child throws.
            if (ObjectCasts.isAssignable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    @Override
    protected LayoutBox computeFormatState(PointF2 origin) {
        // The origin is not used; the row is always laid out from a copy of this block's format.
        return layoutRow(childrenView, layoutState.copy());
    }

    /**
     * Lay out a given collection of layout blocks as a line and returns total format box.
     *
     * @param row         A list of layout nodes to lay out.
     * @param lineFormat  The format of the row.
     * @return  An effective layout box of the row.
     */
    public static LayoutBox layoutRow(IGenericList<BlockLayout> row, ParagraphFormatValues lineFormat) {
        // An empty row gives a default box. A single child's own format state is returned as is,
        // and its layout offset is never set.
        if (row.size() == 0)
            return new LayoutBox();

        if (row.size() == 1)
            return row.get_Item(0).getFormatState();

        // Calculate effective bounds first.
        FloatRectangle unionBounds = new FloatRectangle();
        for (int index = 0; index < row.size(); index++) {
            BlockLayout child = row.get_Item(index);
            FloatRectangle.union(unionBounds.copy(), child.getFormatState().bounds.copy()).copyTo(unionBounds);
        }

        LayoutBox format = new LayoutBox();
        unionBounds.copyTo(format.bounds);

        // Adjust positions of the child nodes.
        float verticalOffset = 0;
        for (int index = 0; index < row.size(); index++) {
            BlockLayout child = row.get_Item(index);

            // The bounds of the child.
            LayoutBox childFormat = child.getFormatState().copy();

            // Extra spacing before text portions, except at outline level 2.
            if (lineFormat.outlineLevel != 2 && ObjectCasts.isInstanceOf(child, MathTextPortion.class) && index > 0) {
                MathTextPortion portion = (MathTextPortion) child;
                float[] __ref_verticalOffset = {verticalOffset};
                boolean applyExtra = MathBlockLayout.adjustLeadingSpace(portion, row.get_Item(index - 1), __ref_verticalOffset);
                verticalOffset = __ref_verticalOffset[0];
                // Extra spacing after a script is added only when leading space was applied. For
                // example, a spacing of 96 adds 7 * 96 / 96 = 7.
                if (applyExtra && ObjectCasts.isInstanceOf(row.get_Item(index - 1), MathScriptLayout.class))
                    verticalOffset += (7 * lineFormat.spacing / 96f);
            }

            // The second argument is the row's union origin minus the child's own origin.
            child.setLayoutOffset(verticalOffset, unionBounds.origin - childFormat.bounds.origin);
            verticalOffset += childFormat.weight;
            // This is written on every pass, so the final weight excludes spacing after the last
            // child; that spacing is only added when a next child exists.
            format.weight = verticalOffset;

            // Extra spacing after text portions, except at outline level 2.
            if (lineFormat.outlineLevel != 2 && ObjectCasts.isInstanceOf(child, MathTextPortion.class) && index + 1 < row.size()) {
                MathTextPortion portion = (MathTextPortion) child;

                // The first child has no predecessor, so null is passed as the previous node.
                if (index > 0) {
                    float[] __ref_verticalOffset2 = {verticalOffset};
                    adjustTrailingSpace(portion, row.get_Item(index - 1), row.get_Item(index + 1), __ref_verticalOffset2);
                    verticalOffset = __ref_verticalOffset2[0];
                } else {
                    float[] __ref_verticalOffset3 = {verticalOffset};
                    adjustTrailingSpace(portion, null, row.get_Item(index + 1), __ref_verticalOffset3);
                    verticalOffset = __ref_verticalOffset3[0];
                }
            }

            if (index + 1 < row.size()) {
                if (ObjectCasts.isInstanceOf(row.get_Item(index + 1), DelimiterLayout.class)) {
                    // The next child's element must be a MathDelimiter here, or the cast fails.
                    // Only delimiters not opening with '(' get the extra spacing.
                    if (((MathDelimiter) row.get_Item(index + 1).element).getBeginningCharacter() != '(')
                        verticalOffset += SlideMetrics.scale(lineFormat.spacing);
                }

                // After a spaced element, 0.8 of the scaled spacing is added.
                if (ObjectCasts.isInstanceOf(child, SpacedElementLayout.class))
                    verticalOffset += SlideMetrics.scale(lineFormat.spacing) * 0.8f;
            }
        }

        return format;
    }

    /**
     * Adjusts layout offset according to the previous node.
     *
     * @param portion the current portion
     * @param prev    The previous node.
     * @param offset  The adjusted offset.
     * @return  {@code true} if extra space applied.
     */
    private static boolean adjustLeadingSpace(MathTextPortion portion, BlockLayout prev, float[] offset) {
        // Empty text never gets leading space. Null text throws.
        String text = portion.text;
        if (text.length() < 1)
            return false;

        // No extra space after a preceding "=" portion.
        if (!BidiUtil.needsSpacing(text.charAt(0)) || (ObjectCasts.isInstanceOf(prev, MathTextPortion.class) && "=".equals(((MathTextPortion) prev).text)))
            return false;

        // The spaced-element check comes first, so it wins over the "=" after delimiter case. The
        // factors of the scaled font size are 0.3, 1.3 or 1.
        if (ObjectCasts.isInstanceOf(prev, SpacedElementLayout.class))
            // A smaller offset after this kind of element.
            offset[0] += SlideMetrics.scale(portion.fontSize) * 0.3f;
        else if (text.charAt(0) == '=' && ObjectCasts.isInstanceOf(prev, DelimiterLayout.class))
            // A larger offset for "=" after a delimiter.
            offset[0] += SlideMetrics.scale(portion.fontSize) * 1.3f;
        else
            offset[0] += SlideMetrics.scale(portion.fontSize);

        // A true result lets the caller add the extra spacing after a script.
        return true;
    }

    /**
     * Adjusts layout offset according to the next node.
     *
     * @param portion the current portion
     * @param prev    The previous node.
     * @param next    The next node.
     * @param offset  The adjusted offset.
     */
    private static void adjustTrailingSpace(MathTextPortion portion, BlockLayout prev, BlockLayout next, float[] offset) {
        String text = portion.text;
        if (text.length() < 1)
            return;

        // Only after a spaced character or a comma.
        char last = text.charAt(text.length() - 1);
        // Trailing space depends on the last character, while the "=" case below tests the first
        // one.
        if (!BidiUtil.needsSpacing(last) && last != ',')
            return;

        // Do not add whitespace before punctuation.
        if (ObjectCasts.isInstanceOf(next, MathTextPortion.class)) {
            MathTextPortion nextPortion = (MathTextPortion) next;
            // A next portion with null or empty text does not suppress the space.
            if (!StringHelper.isNullOrEmpty(nextPortion.text) && CharHelper.isPunctuation(nextPortion.text.charAt(0)))
                return;
        }

        // Prev is null for the first child, so it always takes the plain scaled font size.
        if (text.charAt(0) == '=' && prev != null && ObjectCasts.isInstanceOf(prev, DelimiterLayout.class))
            // A larger offset for "=" after a delimiter.
            offset[0] += SlideMetrics.scale(portion.fontSize) * 1.3f;
        else
            offset[0] += SlideMetrics.scale(portion.fontSize);
    }
}
