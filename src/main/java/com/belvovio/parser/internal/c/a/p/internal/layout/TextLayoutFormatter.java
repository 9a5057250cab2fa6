/*
 * Formats the laid-out pages of a style sheet. applyFormattingToAll hands each page to
 * applyFormattingToLine, which walks sections, rows and cells. For each cell it fits the cell to
 * its row, picks a horizontal alignment and a background, and stores a style index from the
 * StyleSheet. Before a non-empty cell's style is looked up, markScripts compares neighbouring
 * fragments on each line using isSuperScript and isSubScript. Through the adjust methods it stores
 * the results as flags in each fragment's font style and resizes the fragments it marks.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;

public class TextLayoutFormatter extends ObjectBase
{
    public TextLayoutFormatter(Context context)
    {
    }

    public TextLayoutFormatter()
    {
        TextLayoutFormatter.initialize(this);
    }

    protected static void initialize(TextLayoutFormatter instance)
    {
    }

    /**
     * fragment1 counts as a superscript of fragment2 when three limits all hold. It is under 80%
     * of fragment2's height, its bottom exceeds fragment2's bottom by more than 32% of that
     * height, and it lies closer than one fragment2 height. With fragment2 10 tall and its bottom
     * at 100, fragment1 needs a height under 8 and a bottom above 103.2.
     */
    public static boolean isSuperScript(TextFragment2 fragment1, TextFragment2 fragment2)
    {
        if ((fragment1.getHeight() < (fragment2.getHeight() * 0.8)) && (fragment1.bottom > (fragment2.bottom + (fragment2.getHeight() * 0.32))) && (fragment1.distanceTo(fragment2) < fragment2.getHeight()))
        {
            return true;
        }

        return false;
    }

    /**
     * Uses the same height and distance limits as isSuperScript, but fragment1's top must be less
     * than fragment2's top minus 20% of fragment2's height. For example, top 50 and height 10
     * require a top under 48.
     */
    public static boolean isSubScript(TextFragment2 fragment1, TextFragment2 fragment2)
    {
        if ((fragment1.getHeight() < (fragment2.getHeight() * 0.8)) && (fragment1.top < (fragment2.top - (fragment2.getHeight() * 0.20))) && (fragment1.distanceTo(fragment2) < fragment2.getHeight()))
        {
            // The pair is still rejected when either fragment passes isNearBaseline or starts with
            // a space.
            if (!TextLayoutFormatter.isNearBaseline(fragment1) && !TextLayoutFormatter.isNearBaseline(fragment2) && 
                !Convert2.stringEquals(fragment1.getFirstLetter(), " ") && !Convert2.stringEquals(fragment2.getFirstLetter(), " "))
            {
                // fragment1 may hold no whitespace, or exactly one that is its last letter, so one
                // word with a trailing space still qualifies.
                if ((fragment1.whiteSpaceCount == 0) || ((fragment1.whiteSpaceCount == 1) && Convert2.stringEquals(fragment1.getLastLetter(), " ")))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the isSuperScript result. When it holds, fragment1's font size becomes the smaller
     * of twice its own size and fragment2's size, both truncated to int. Sizes 6 and 14 give
     * min(12, 14) = 12, and sizes 10 and 12 give 12.
     */
    public static boolean adjustSuperScriptSize(TextFragment2 fragment1, TextFragment2 fragment2)
    {
        if (TextLayoutFormatter.isSuperScript(fragment1, fragment2))
        {
            // looking for minimal font size to create a style;
            double nextMinFontSize = Math.min(2 * (int)Convert2.getNumber(fragment1.getFontStyle(), "size", true), (int)Convert2.getNumber(fragment2.getFontStyle(), "size", true));

            int newFontSize = (int)Convert2.setNumber(fragment1.getFontStyle(), "size", (int)Math.round(nextMinFontSize));

            return true;
        }
        return false;
    }

    /**
     * Same resizing rule as adjustSuperScriptSize, gated by isSubScript instead.
     */
    public static boolean adjustSubScriptSize(TextFragment2 fragment1, TextFragment2 fragment2)
    {
        if (TextLayoutFormatter.isSubScript(fragment1, fragment2))
        {
            // looking for minimal font size to create a style;
            double nextMinFontSize = Math.min(2 * (int)Convert2.getNumber(fragment1.getFontStyle(), "size", true), (int)Convert2.getNumber(fragment2.getFontStyle(), "size", true));

            int newFontSize = (int)Convert2.setNumber(fragment1.getFontStyle(), "size", (int)Math.round(nextMinFontSize));
            return true;
        }

        return false;
    }

    /**
     * isSubScript rejects a pair when either fragment passes this check with tolerance 20.0.
     */
    public static boolean isNearBaseline(TextFragment2 fragment)
    {
        return DecimalFormatter.isClose(fragment.letters, fragment.componentPixels, 20.0);
    }

    /**
     * Each fragment is compared with the one before it on the same line. The first fragment of a
     * line is only remembered, and previousFragment resets per line, so pairs never span two
     * lines.
     */
    public static void markScripts(TableCell cell)
    {
        for (int paragraphIndex = 0; paragraphIndex < cell.paragraphs.count; paragraphIndex++)
        {
            Paragraph2 paragraph = (Paragraph2)cell.paragraphs.get(paragraphIndex);
            for (int lineIndex = 0; lineIndex < paragraph.lines.count; lineIndex++)
            {
                TextSegment line = (TextSegment)paragraph.lines.get(lineIndex);
                TextFragment2 previousFragment = null;
                for (int fragmentIndex = 0; fragmentIndex < line.componentPixels.count; fragmentIndex++)
                {
                    TextFragment2 fragment = (TextFragment2)line.componentPixels.get(fragmentIndex);
                    if (previousFragment == null)
                    {
                        previousFragment = fragment;
                        continue;
                    }

                    // need to do this before 'isSubScript'
                    Convert2.toBoolean((Boolean)Convert2.setValue(
                        fragment.getFontStyle(),
                        "isSuperScript",
                        Boolean.valueOf(TextLayoutFormatter.adjustSuperScriptSize(fragment, previousFragment))));

                    // The reverse test, with previous as superscript of fragment, runs only when
                    // neither is flagged. previousFragment's flag was written in the prior step,
                    // so an earlier mark blocks this test.
                    if (!Convert2.toBoolean((Boolean)Convert2.getValue(fragment.getFontStyle(), "isSuperScript", true)) && !Convert2.toBoolean((Boolean)Convert2.getValue(previousFragment.getFontStyle(), "isSuperScript", true)))
                    {
                        Convert2.toBoolean((Boolean)Convert2.setValue(
                            previousFragment.getFontStyle(),
                            "isSuperScript",
                            Boolean.valueOf(TextLayoutFormatter.adjustSuperScriptSize(previousFragment, fragment))));
                    }

                    // Subscript tests run only when the current fragment was not just flagged as
                    // superscript.
                    if (!Convert2.toBoolean((Boolean)Convert2.getValue(fragment.getFontStyle(), "isSuperScript", true)))
                    {
                        Convert2.toBoolean((Boolean)Convert2.setValue(
                            fragment.getFontStyle(),
                            "isSubScript",
                            Boolean.valueOf(TextLayoutFormatter.adjustSubScriptSize(fragment, previousFragment))));

                        // As with superscripts, the reverse pair is tried only when neither
                        // fragment already has the subscript flag.
                        if (!Convert2.toBoolean((Boolean)Convert2.getValue(fragment.getFontStyle(), "isSubScript", true)) 
                            && !Convert2.toBoolean((Boolean)Convert2.getValue(previousFragment.getFontStyle(), "isSubScript", true)))
                        {
                            Convert2.toBoolean((Boolean)Convert2.setValue(
                                previousFragment.getFontStyle(),
                                "isSubScript",
                                Boolean.valueOf(TextLayoutFormatter.adjustSubScriptSize(previousFragment, fragment))));
                        }
                        else
                        {
                            Convert2.toBoolean((Boolean)Convert2.getValue(
                                previousFragment.getFontStyle(),
                                "isSubScript",
                                true));
                        }
                    }

                    previousFragment = fragment;
                }
            }
        }
    }

    /**
     * Formats every page in list order, each one through applyFormattingToLine.
     */
    public static void applyFormattingToAll(StyleSheet styleSheet)
    {
        for (int pageIndex = 0; pageIndex < styleSheet.pages.count; pageIndex++)
        {
            PageContainer pg2 = (PageContainer)styleSheet.pages.get(pageIndex);
            TextLayoutFormatter.applyFormattingToLine(pg2, styleSheet);
        }
    }

    public static void applyFormattingToLine(PageContainer pg2, StyleSheet styleSheet)
    {
        // The group opened here is closed by Log.endGroup after all sections are done.
        Log.beginGroup("---- add Formatting ");
        TableRow previousRow = null;

        int rowNumber = 0;

        for (int sectionIndex = 0; sectionIndex < pg2.content.macroBlockEncoder.count; sectionIndex++)
        {
            TextSection macroBlock = (TextSection)pg2.content.macroBlockEncoder.get(sectionIndex);
            for (int rowIndex = 0; rowIndex < macroBlock.rows.count; rowIndex++)
            {
                TableRow row = (TableRow)macroBlock.rows.get(rowIndex);
                int cellNumber = 0;

                ItemList cells = row.getCells();
                for (int cellIndex = 0; cellIndex < cells.count; cellIndex++)
                {
                    TableCell cell = (TableCell)cells.get(cellIndex);
                    // Every cell takes its row's top and height, so cells in a row share one
                    // vertical extent.
                    cell.setTop(row.top);
                    cell.setHeight(row.getHeight(), true);

                    // Only the first cell of each row gets a left indent, measured from the
                    // content's left edge. For example, cell left 72 and content left 50 give 22.
                    if (cellNumber == 0)
                    {
                        cell.setLeftIndent(cell.left - pg2.content.left);
                    }

                    macroBlock.isColumnText();
                    if (macroBlock.isColumnText())
                    {
                        // column text is justified
                        cell.horizontalAlignment = TextAlignment2.Justify;
                    }
                    else
                    {
                        AlignmentDetector.detectAlignment(cell);
                    }

                    if (!cell.isFakeCell)
                    {
                        // Every shape is checked, so among several overlapping opaque shapes the
                        // last one listed sets the colour. Each matching shape is marked rendered.
                        for (int shapeIndex = 0; shapeIndex < pg2.cells.count; shapeIndex++)
                        {
                            TableCell2 lineTc = (TableCell2)pg2.cells.get(shapeIndex);
                            // take over the fill of an overlapping non-transparent shape
                            if (cell.intersects(lineTc) && (false == lineTc.backgroundColor.isTransparent))
                            {
                                cell.backgroundColor = lineTc.backgroundColor;
                                lineTc.isRendered = true;
                            }
                        }
                    }

                    // Null goes to getCellStyleIndex when the cell has no background.
                    Color2 backgroundColor = null;
                    if (cell.backgroundColor != null) 
                    {
                        backgroundColor = cell.backgroundColor;
                    }

                    // An empty cell uses the default font style with Left alignment. If the cell
                    // is shorter than the default size, the size is cut to the cell height rounded
                    // up, so height 7.3 against size 10 gives 8.
                    if (cell.componentPixels.count == 0)
                    {
                        Object s = TableCell.fontDefaults();
                        if (cell.getHeight() < (int)Convert2.getNumber(s, "size", true))
                        {
                            int newSize = (int)Convert2.setNumber(s, "size", (int)Math.ceil(cell.getHeight()));
                        }

                        cell.cellStyleIdx = styleSheet.getCellStyleIndex(s, cell, false, TextAlignment2.Left, backgroundColor);
                    }
                    else
                    {
                        // markScripts must run first because it may resize the first fragment's
                        // font style, which is the style passed to getCellStyleIndex.
                        TextLayoutFormatter.markScripts(cell);
                        
                        // The third argument is true whenever getVerticalSpan is not 1.
                        cell.cellStyleIdx = styleSheet.getCellStyleIndex(
                            cell.componentPixels.get(0).getFontStyle(),
                            cell,
                            (cell.getVerticalSpan() != 1),
                            cell.horizontalAlignment,
                            backgroundColor);
                    }

                    boolean isMultiVSpanCell = (previousRow != null);
                    cellNumber++;
                }

                previousRow = row;
            }
        }

        Log.endGroup();
    }
}
