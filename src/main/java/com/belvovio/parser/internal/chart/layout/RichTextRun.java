/*
 * Splits a shared string into runs of text, each paired with a font. The string's format bytes are
 * read as four-byte entries: a 16-bit character index where a run starts, then a 16-bit font
 * index. Each entry closes the run opened by the one before it, text before the first entry's
 * index gets the default font, and the last run extends to the end of the text.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.runtime.ByteConverter;
import com.belvovio.parser.internal.chart.layout.core.runtime.collections.ListUtil;

import java.util.ArrayList;

// A run of text within a string, together with its font.
class RichTextRun {

    String text;

    Font font;

    int worksheetIndex;

    int defaultSize;

    RichTextRun() {
        super();
        defaultSize = 8;
    }

    static ArrayList splitRuns(SharedString sst, Font defaultFont, Workbook wb) {
        String origin = sst.text;
        byte[] fmt = sst.getFormatBytes();
        ArrayList runs = new ArrayList();

        int lastIndex = -1, sheetIndex = -1;
        for (int i = 0; i < fmt.length; i += 4) {
            int index = ByteConverter.toShort(fmt, i) & 0xFFFF;
            int chindex = ByteConverter.toShort(fmt, i + 2) & 0xFFFF;
            // Repeated start indexes are skipped, so no empty run is produced and the first
            // entry's font index is kept.
            if (index == lastIndex)
                continue;

            // If the first run starts past the end of the text, a single run from the start using
            // the first entry's font index is returned, and no further entries are read.
            if (i == 0 && index != 0) {
                if (index > origin.length()) {
                    addRunWithSheet(runs, origin, 0, origin.length() - 1, chindex, wb);
                    return runs;
                }

                // index != 0, text defaultFont using for [0, index)
                addRunWithFont(runs, origin, 0, index, defaultFont, wb);
            }

            if (lastIndex != -1) {
                addRunWithSheet(runs, origin, lastIndex, index, sheetIndex, wb);
            }

            // Example: for "Hello world", entries (0, 1) and (6, 5) yield "Hello " with font index
            // 1, then "world" from the tail step with index 5.
            lastIndex = index;
            sheetIndex = chindex;
        }

        // The last chunk uses the font of the last format entry.
        if (lastIndex != -1 && lastIndex < origin.length()) {
            addRunWithSheet(runs, origin, lastIndex, origin.length(), sheetIndex, wb);
        }

        return runs;
    }

    private static void addRunWithFont(ArrayList runs, String text,
                                       int start, int end, Font font, Workbook wb) {
        if (end < start) {
            return;
        }

        RichTextRun run = new RichTextRun();
        // The substring covers [start, end); with end equal to start it is empty but still added.
        run.text = text.substring(start, start + (end - start));
        run.font = font;

        ListUtil.add(runs, run);
    }

    private static void addRunWithSheet(ArrayList runs, String text,
                                        int start, int end, int chindex, Workbook wb) {
        if (start > end) {
            return;
        }

        // Clamping keeps the substring in range when format entries point past the text.
        if (start >= text.length()) {
            return;
        }

        if (end > text.length()) {
            end = text.length();
        }

        RichTextRun run = new RichTextRun();
        run.text = text.substring(start, start + (end - start));

        if (chindex < 0) {
            run.font = null;
        } else {

            // Indexes above 4 are shifted down one, so index 5 reads font 4 while 0 to 4 are used
            // as given. An index at or beyond the font count falls back to font 0.
            if (chindex > 4) {
                chindex -= 1;
            }

            if (chindex >= wb.getWorksheets().getFonts().getCount()) {
                run.font = wb.getWorksheets().getFonts().get(0);
            } else {
                run.font = wb.getWorksheets().getFonts().get(chindex);
            }
        }

        ListUtil.add(runs, run);
    }

}
