/*
 * Builds the WordprocessingML paragraph-properties element (w:pPr) for one laid-out paragraph as a
 * string, through the single static build method. Fragments are appended in a fixed order: page
 * break, bidi, borders, justification, indents, spacing, then a w:rPr block with the default font
 * size and font. Right-to-left paragraphs change several of these choices, and build swaps the
 * paragraph's own left and right indents, so it changes its input.
 */
package com.belvovio.parser.internal.c.a.p.internal.wordml;

import com.belvovio.parser.internal.core.engine.document.internal.util.XmlBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Context;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Convert2;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.core.engine.document.internal.color.ColorHelper2;
import com.belvovio.parser.internal.core.engine.document.internal.formatting.DecimalFormatter;
import com.belvovio.parser.internal.core.style.TextAlignment2;

public class ParagraphProperties extends ObjectBase
{
    /**
     * When build receives exactly this line spacing, it writes no w:line attribute. The test is
     * exact double equality, so any other value, however close, gets an exact line rule.
     */
    public static double defaultLineSpacing = 1.08;

    public ParagraphProperties(Context context)
    {
    }

    public ParagraphProperties()
    {
        prepare(this);
    }

    protected static void prepare(ParagraphProperties source)
    {

    }

    /**
     * A defaultFontSize of zero or below suppresses both the page break and the whole w:rPr block.
     * An empty defaultFont omits only w:rFonts.
     */
    public static String build(Paragraph2 paragraph,
                               double defaultFontSize,
                               String defaultFont,
                               boolean hasPageBreak,
                               PageContainer currentPage,
                               double lineSpacing)
    {
        XmlBuilder builder = new XmlBuilder();

        builder.append(Convert2.toRaw("<w:pPr>"));
        if (hasPageBreak && defaultFontSize > 0)
            builder.append(Convert2.toRaw("<w:pageBreakBefore/>"));
        if (paragraph.hasRtl)
            builder.append(Convert2.toRaw("<w:bidi/>"));

        // This reads ParentCell whenever either border exists, so bordered paragraphs need a
        // parent cell. The borders are written only if that cell reports vertical borders.
        if ((paragraph.hasTopBorder() || paragraph.hasBottomBorder()) && paragraph.ParentCell.hasVerticalBorders())
        {
            builder.append(Convert2.toRaw("<w:pBdr>"));
            if (paragraph.hasTopBorder())
                builder.append(Convert2.toRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + ColorHelper2.toHexString(paragraph.borderTop) + "\"/>"));

            if (paragraph.hasBottomBorder())
                builder.append(Convert2.toRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + ColorHelper2.toHexString(paragraph.borderBottom) + "\"/>"));

            builder.append(Convert2.toRaw("</w:pBdr>"));
        }

        // Left alignment writes no w:jc, and neither does right alignment on a right-to-left
        // paragraph.
        if (paragraph.horizontalAlignment == TextAlignment2.Center)
        {
            builder.append(Convert2.toRaw("<w:jc w:val=\"center\"/>"));
        }
        else if (paragraph.horizontalAlignment == TextAlignment2.Right)
        {
            if (!paragraph.hasRtl)
                builder.append(Convert2.toRaw("<w:jc w:val=\"right\"/>"));
        }
        else if (paragraph.horizontalAlignment == TextAlignment2.Justify)
        {
            builder.append(Convert2.toRaw("<w:jc w:val=\"both\"/>"));
        }

        // Right-to-left paragraphs mirror the left and right indents
        if (paragraph.hasRtl)
        {
            // For example, leftIndent 10 and rightIndent 30 become 30 and 10. The swap stays on
            // the paragraph object, so every check below, and later readers, see the mirrored
            // values.
            double temp = paragraph.leftIndent;
            paragraph.leftIndent = paragraph.rightIndent;
            paragraph.rightIndent = temp;
        }

        // Each attribute stays empty unless its indent passes the checks below, and empty ones
        // drop out of the w:ind concatenation.
        String rightAdj = "";
        String leftAdj = "";
        String firstLineAdj = "";

        // Indents of 3 or less are ignored. firstLine is written relative to the left indent:
        // firstLineIndent 40 with leftIndent 10 gives w:firstLine="30". Right-to-left paragraphs
        // never get one.
        if (paragraph.firstLineIndent > 3 && !paragraph.hasRtl)
        {
            firstLineAdj = " w:firstLine=\"" + DecimalFormatter.format(paragraph.firstLineIndent - paragraph.leftIndent) + "\"";
        }

        if (paragraph.rightIndent > 3)
        {
            // The right indent is kept for justified text, left-to-right text aligned right, and
            // right-to-left text aligned left.
            if (paragraph.horizontalAlignment == TextAlignment2.Justify ||
                    paragraph.horizontalAlignment == TextAlignment2.Right && !paragraph.hasRtl ||
                    paragraph.horizontalAlignment == TextAlignment2.Left && paragraph.hasRtl)
            {
                rightAdj = " w:right=\"" + DecimalFormatter.format(paragraph.rightIndent) + "\"";
            }
            else if (paragraph.ParentCell != null && !paragraph.ParentCell.hasRightBorder() &&
                    paragraph.horizontalAlignment == TextAlignment2.Left && !paragraph.hasRtl && currentPage.getWidth() - currentPage.getWidth() > 0)
            {
                rightAdj = " w:right=\"" + DecimalFormatter.format(currentPage.getWidth() - currentPage.getWidth()) + "\"";
            }
        }

        // The left indent uses the mirror rule: justified text, left-to-right text aligned left,
        // or right-to-left text aligned right.
        if (paragraph.leftIndent > 3 && (paragraph.horizontalAlignment == TextAlignment2.Justify || paragraph.horizontalAlignment == TextAlignment2.Left && !paragraph.hasRtl || paragraph.horizontalAlignment == TextAlignment2.Right && paragraph.hasRtl))
        {
            leftAdj = " w:left=\"" + DecimalFormatter.format(paragraph.leftIndent) + "\"";
        }

        // The attributes are written in the order firstLine, left, right.
        if (!Convert2.isEqual(leftAdj, "") || !Convert2.isEqual(rightAdj, "") || !Convert2.isEqual(firstLineAdj, ""))
            builder.append(Convert2.toRaw("<w:ind" + firstLineAdj + leftAdj + rightAdj + "/>"));

        // w:spacing always carries before and after. The tag stays open so that an optional w:line
        // attribute can be appended before it is closed.
        builder.append(Convert2.toRaw("<w:spacing w:before=\"" + DecimalFormatter.format(paragraph.spacingBefore) + "\""
                + " w:after=\"" + DecimalFormatter.format(paragraph.spacingAfter) + "\""));

        // lineRule exact makes w:line a fixed line height rather than a multiple.
        if (lineSpacing != defaultLineSpacing)
            builder.append(Convert2.toRaw(" w:line=\"" + DecimalFormatter.format(lineSpacing) + "\" w:lineRule=\"exact\""));

        builder.append(Convert2.toRaw("/>"));

        if (defaultFontSize > 0)
        {
            builder.append(Convert2.toRaw("<w:rPr>"));
            // w:sz is in half-points: 10.5 points gives 21, and 11.3 gives round(22.6) = 23.
            builder.append(Convert2.toRaw("<w:sz w:val =\"" + (int)Math.round(defaultFontSize * 2) + "\"/>"));
            builder.append(Convert2.toRaw("<w:szCs w:val =\"" + (int)Math.round(defaultFontSize * 2) + "\"/>"));

            // The same font name is written for ASCII, high-ANSI and complex-script text.
            if (!Convert2.isEqual(defaultFont, ""))
            {
                builder.append(Convert2.toRaw("<w:rFonts w:ascii=\""));
                builder.append(Convert2.toRaw(defaultFont));
                builder.append(Convert2.toRaw("\" w:hAnsi=\""));
                builder.append(Convert2.toRaw(defaultFont));
                builder.append(Convert2.toRaw("\" w:cs=\""));
                builder.append(Convert2.toRaw(defaultFont));
                builder.append(Convert2.toRaw("\"/>"));
            }
            builder.append(Convert2.toRaw("</w:rPr>"));
        }

        builder.append(Convert2.toRaw("</w:pPr>"));


        return builder.toString();
    }

}
