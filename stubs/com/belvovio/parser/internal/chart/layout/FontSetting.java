package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * Stand-in for the spreadsheet engine's FontSetting: one formatting run of a rich text, read from
 * Apache POI.
 */
public class FontSetting {
    private final int startIndex;
    private final int length;
    private final Font font;

    FontSetting(int startIndex, int length, Font font) {
        this.startIndex = startIndex;
        this.length = length;
        this.font = font;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getLength() {
        return length;
    }

    public Font getFont() {
        return font;
    }

    // The runs of a rich text; text before the first run takes baseFont. Empty when it has no runs.
    static ArrayList<FontSetting> runsOf(RichTextString text, org.apache.poi.ss.usermodel.Workbook book, Font baseFont) {
        ArrayList<FontSetting> result = new ArrayList<>();
        int runs = text.numFormattingRuns();
        if (runs > 0 && text.getIndexOfFormattingRun(0) > 0)
            result.add(new FontSetting(0, text.getIndexOfFormattingRun(0), baseFont));
        for (int i = 0; i < runs; i++) {
            int start = text.getIndexOfFormattingRun(i);
            int end = i + 1 < runs ? text.getIndexOfFormattingRun(i + 1) : text.length();
            org.apache.poi.ss.usermodel.Font font = text instanceof XSSFRichTextString
                    ? ((XSSFRichTextString) text).getFontOfFormattingRun(i)
                    : book.getFontAt(((HSSFRichTextString) text).getFontOfFormattingRun(i));
            result.add(new FontSetting(start, end - start, font == null ? baseFont : Font.of(font)));
        }
        return result;
    }
}
