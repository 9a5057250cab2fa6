/*
 * Groups consecutive text runs that share a font style into one line layout while tracking the
 * tallest run height and the horizontal extent covered. Each appendRun freezes the current font,
 * colors and extent into a new TextPortion. appendRunTo does the same, then lays out every portion
 * collected so far, not only the new one. setRunStyle starts a new style and resets the extent,
 * and differsFromLast and hasStyleChange let the caller decide when that is needed. lastRun is set
 * only by addRun, so differsFromLast and getParagraphStyle need at least one addRun call first.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;

import java.util.ArrayList;

final class TextRunGroup
{
    private ArrayList<TextPortion> portions = new ArrayList<TextPortion>();
    private LineLayout lineLayout;

    private TextRun2 lastRun;

    private float maxLineHeight = 0;

    private Font font;
    private Color2 baseStyle;
    private Color2 leftStyle;
    private Color2 rightStyle;
    /**
     * Horizontal extent for the current style; setRunStyle resets it to +/-Float.MAX_VALUE so the
     * first run's edges replace both ends.
     */
    private float minOffset;
    private float maxOffset;

    TextRunGroup(TextRun2 run, Color2 style) throws Exception
    {
        this.lineLayout =  new LineLayout(run);
        this.setRunStyle(run, style);
    }

    final void addRun(TextRun2 run) throws Exception
    {
        // The height comes from the run's packed offset; the group keeps the largest height seen.
        this.maxLineHeight = Math.max(this.maxLineHeight, FixedPoint.getHeight(run.getPackedOffset()));
        this.lineLayout.add(run);

        this.lastRun = run;
        this.updateOffsets(run, true);
    }

    final void setRunStyle(TextRun2 run, Color2 style) throws Exception
    {
        this.font = run.getFont();
        this.baseStyle = style;
        this.leftStyle = LineRenderer.getDefaultColor(run);
        this.rightStyle = LineRenderer.getRunTextColor(run);

        this.minOffset = Float.MAX_VALUE;
        this.maxOffset = -Float.MAX_VALUE;
        this.updateOffsets(run, true);
    }

    final void appendRun(TextRun2 run, boolean isRightToLeft) throws Exception
    {
        this.updateOffsets(run, isRightToLeft);

        TextPortion portion = new TextPortion(
                this,
                this.font,
                this.baseStyle,
                this.leftStyle,
                this.rightStyle,
                this.minOffset,
                this.maxOffset);

        ListHelper.add(this.portions, portion);
    }

    final void appendRunTo(TextRun2 run, boolean isRightToLeft, LayoutContext2 layoutContext) throws Exception
    {
        this.appendRun(run, isRightToLeft);
        for (int i = 0; i < this.portions.size(); i++)
        {
            TextPortion portion = this.portions.get(i);
            portion.layout(layoutContext);
        }
    }

    private static int getScriptKind(TextRun2 run)
    {
        // 0: lowered or plain baseline, 1: raised by position, 2: subscript or superscript flag.
        return (run.getFont().getPosition() < 0) || (run.getFont().getPosition() == 0 && !run.getFont().getSubscript() && !run.getFont().getSuperscript())
                ? 0
                : ((run.getFont().getSubscript() || run.getFont().getSuperscript()) ? 2 : 1);
    }

    /**
     * Returns true when the run cannot join the group. That happens when the hidden state differs,
     * when underline differs on visible text, or when the script kind changes. Sub- and
     * superscript runs (kind 2) always differ, and raised runs differ unless their positions
     * match. Example: two plain runs with equal underline give false.
     */
    final boolean differsFromLast(TextRun2 run)
    {
        int scriptKind = TextRunGroup.getScriptKind(run);
        int previousScriptKind = TextRunGroup.getScriptKind(this.lastRun);

        //Return false if the style is the same and the script kind matches, with the same position for raised text
        return !(run.getFont().getHidden() == this.font.getHidden()
                && (run.getFont().getHidden()
                || this.font.getHidden()
                || run.getFont().getUnderline() == this.font.getUnderline())
                && scriptKind == previousScriptKind
                && (scriptKind != 2)
                && (scriptKind != 1
                || FloatUtil.areEqual(run.getFont().getPosition(), this.lastRun.getFont().getPosition())));
    }

    /**
     * True when the color or any of emboss, engrave or shadow differs from the group's current
     * style.
     */
    final boolean hasStyleChange(TextRun2 run, Color2 style)
    {
        return !(Color2.areEqual(style, this.baseStyle)
                && run.getFont().getEmboss() == this.font.getEmboss()
                && run.getFont().getEngrave() == this.font.getEngrave()
                && run.getFont().getShadow() == this.font.getShadow());
    }

    final float getMaxLineHeight()
    {
        return this.maxLineHeight;
    }

    final LineLayout getLineLayout()
    {
        return this.lineLayout;
    }

    final ParagraphStyle getParagraphStyle()
    {
        return this.lastRun.getParagraph().getStyle();
    }

    /**
     * The low 32 bits of the packed offset hold the left edge as float bits, and the right edge
     * adds the run width. With isRightToLeft set, the extent widens on both sides to cover the
     * run.
     */
    private void updateOffsets(TextRun2 run, boolean isRightToLeft) throws Exception
    {
        float lhs = Float.intBitsToFloat((int)run.getPackedOffset());
        float rhs = Float.intBitsToFloat((int)run.getPackedOffset()) + run.getWidth();

        if (isRightToLeft)
        {
            this.minOffset = Math.min(this.minOffset, lhs);
            this.maxOffset = Math.max(this.maxOffset, rhs);
        }
        else
        {
            if (rhs > this.maxOffset)
            {
                this.maxOffset = lhs;
            }
        }
    }
}
