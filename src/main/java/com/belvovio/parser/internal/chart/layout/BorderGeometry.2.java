package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.port.system.CharHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.StringHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.collections.ListHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Brush2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Font;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.PointF;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Range;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.RectangleF;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.TextSource;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.WordSplitter;

import java.util.ArrayList;

// Text layout helpers: splitting text into word and whitespace segments, measuring and placing
// each character, arranging lines for alignment, and drawing the runs with their underlines.
final class BorderGeometry {
    static Font defaultFont = new Font("Arial", 8.0F);
    static String maxWidthKey = "MAXWIDTH";
    static String endLineMarker = "ENDLINE";

    /**
     * Splits the paragraph into alternating non-whitespace and whitespace segments and lays out
     * each one in order through layoutSegment. Leading and trailing non-whitespace is kept, and a
     * paragraph with no whitespace is laid out as one segment. Offsets passed on are absolute
     * (paragraphStart plus the index in para), so the font lookup stays aligned. This assumes
     * normalize keeps the length.
     */
    private static void layoutWords(RTFCanvas canvas, String text, int paragraphStart, int length,
                                    boolean isParagraphEmpty, float maxWidth, SizeF2 sizeOfSample,
                                    int alignmentType, float maxHeight, ArrayList list,
                                    FontSettingCollection fontSettings, TextParagraph text1,
                                    float[] oPointAndLineAndTotalH, boolean lineWrapping) throws Exception {
        String para = StringHelper.normalize(text.substring(paragraphStart, paragraphStart + length));
        WordSplitter wordSp = new WordSplitter("(\\s){1,}");
        RegexMatchCollection wordMatch = wordSp.match(para);
        if (wordMatch.getCount() > 0) {
            String space = "";
            for (int i = 0; i < wordMatch.getCount(); i++) {
                if (i == 0) {
                    if (wordMatch.get(i).getIndex() != 0)
                        layoutSegment(canvas,
                                para.substring(0, 0 + wordMatch.get(i).getIndex()),
                                paragraphStart, fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample,
                                alignmentType, list, text1, oPointAndLineAndTotalH, lineWrapping);
                } else
                    layoutSegment(canvas,
                            para.substring(
                                    wordMatch.get(i - 1).getIndex() + wordMatch.get(i - 1).getLength(),
                                    wordMatch.get(i - 1).getIndex() + wordMatch.get(i - 1)
                                            .getLength()
                                            + (wordMatch.get(i).getIndex() - (wordMatch.get(i - 1)
                                            .getIndex() + wordMatch.get(i - 1).getLength()))),
                            paragraphStart + wordMatch.get(i - 1).getIndex()
                                    + wordMatch.get(i - 1).getLength(),
                            fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample, alignmentType,
                            list, text1, oPointAndLineAndTotalH, lineWrapping);
                layoutSegment(canvas, wordMatch.get(i).getValue(),
                        paragraphStart + wordMatch.get(i).getIndex(), fontSettings, isParagraphEmpty, maxHeight,
                        maxWidth, sizeOfSample, alignmentType, list, text1, oPointAndLineAndTotalH,
                        lineWrapping);
            }
            layoutSegment(canvas,
                    para.substring(
                            wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch.get(wordMatch.getCount() - 1).getLength(),
                            wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch.get(wordMatch.getCount() - 1).getLength()
                                    + (para.length()
                                    - (wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch
                                    .get(wordMatch.getCount() - 1).getLength()))),
                    paragraphStart + wordMatch.get(wordMatch.getCount() - 1).getIndex()
                            + wordMatch.get(wordMatch.getCount() - 1).getLength(),
                    fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample, alignmentType, list,
                    text1, oPointAndLineAndTotalH, lineWrapping);

        } else {
            layoutSegment(canvas, para, paragraphStart, fontSettings, isParagraphEmpty, maxHeight, maxWidth,
                    sizeOfSample, alignmentType, list, text1, oPointAndLineAndTotalH, lineWrapping);
        }
    }


    /**
     * Adds one TextRun per character of textSource, all at the same vertical position maxHeight,
     * carrying the line height taken from the previous run or measured from a sample glyph.
     */
    private static void collectCharacters(RTFCanvas canvas, TextSource textSource,
                                          FontSettingCollection settings, int level, float maxHeight,
                                          ArrayList list, float[] oPointAndTotalH) throws Exception {
        float lineHeight = 0;
        // peri is only a search cursor for findFontSetting; its value after the lookup is never
        // read here.
        float lineRight = 0;
        int peri = 0;
        // 关联上一段的字符
        if (0 < list.size()) {
            TextRun run = (TextRun) list.get(list.size() - 1);
            lineHeight = run.lineHeight;
            // contains MaxWidth
            if (StringHelper.equals(maxWidthKey, run.text)) {
                list.remove(run);
            }
        } else {
            peri = 0;
            int[] i = new int[]{peri};
            FontSetting setting = findFontSetting(settings, textSource.getStart(), i);
            peri = i[0];
            // Only the first character picks the font that is used to measure the sample line
            // height.
            Font font = MathUtil.adjustFont(textSource.getText().substring(0, 1), setting.getFont(), null, null);
            SizeF2 sizeOfSample = canvas.measureString("我",
                    font,
                    new PointF(), new Range(Range.defaultRange()));
            lineHeight = roundDown(sizeOfSample.getHeight());
        }
        for (int i = 0; i < textSource.getLength(); i++) {
            oPointAndTotalH[0] = maxHeight;
            TextRun run = new TextRun();
            run.text = textSource.getText().substring(i, i + 1);
            run.x = oPointAndTotalH[1];
            run.y = oPointAndTotalH[0];
            run.lineHeight = lineHeight;
            ListHelper.add(list, run);
        }
    }

    /**
     * Lays out the characters of one segment in a vertical column. oPointAndLineAndTotalH[0] is
     * the running position along the column and [1] is the column position. The list ends either
     * with an ENDLINE marker after a wrap or with a MAXWIDTH marker.
     */
    private static void layoutSegment(RTFCanvas canvas, String text, int paragraphStart,
                                      FontSettingCollection settings, boolean isParagraphEmpty,
                                      float maxHeight, float maxWidth, SizeF2 sizeOfSample,
                                      int alignmentType, ArrayList list, TextParagraph textParagraph,
                                      float[] oPointAndLineAndTotalH, boolean lineWrapping)
            throws Exception {
        if (StringHelper.isEmpty(text)) return;
        int j = list.size();
        boolean oRemoveLastSpace = false;
        float max = 0;
        if (0 < list.size()) {
            int quantity = 1;
            TextRun run1 = (TextRun) list.get(list.size() - 1);
            // contains MaxWidth
            if (StringHelper.equals(maxWidthKey, run1.text)) {
                // The MAXWIDTH marker carries the height of the open line in lineHeight; it is
                // taken into max and removed so this segment continues on that line.
                j = j - 1;
                max = run1.lineHeight;
                list.remove(run1);
            }
            // 上一行行尾为endline
            else if (StringHelper.equals(endLineMarker, run1.text)) {
                quantity = 2;
            }

            // With quantity 2 the check skips the trailing ENDLINE and looks at the character
            // before it. A space there allows the word-wrap rewind below.
            if (' ' == ((TextRun) list.get(list.size() - quantity)).text.charAt(0)) {
                oRemoveLastSpace = true;
            }
        }

        int letters = 0;//除去结尾的字母数量
        int spaces = 0;//除去结尾的空字符数量
        float end = 0;
        int peri = 0;
        boolean flag = false;
        Range range1 = new Range(Range.defaultRange());

        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            int[] index = new int[]{peri};
            FontSetting setting = findFontSetting(settings, paragraphStart + i, index);
            peri = index[0];
            Font font = MathUtil.adjustFont(ch, setting.getFont(), null, null);
            SizeF2 charSize = canvas.measureString(ch,
                    font,
                    new PointF(), range1);

            SizeF2 baseSizeForTruthWidth = canvas.measureString("我", font);

            // for punctuation, OadvanceW = height
            float width = baseSizeForTruthWidth.getWidth();
            if ('\n' != ch.charAt(0)) {
                if (CjkCharClassifier.isPunctuation(ch.charAt(0))) {
                    width = charSize.getHeight();
                }
            }
            baseSizeForTruthWidth.setHeight(roundDown(baseSizeForTruthWidth.getHeight()));
            float advanceW = roundDown(width);

            if (CjkCharClassifier.isAsciiLetter(ch.charAt(0))) {
                letters++;
            } else
                letters = 0;

            if (' ' == ch.charAt(0) || '\u3000' == ch.charAt(0)) {
                spaces++;
            } else
                spaces = 0;

            // Wrap only when lineWrapping is on and the next advance would pass maxHeight +
            // maxWidth. The check oPointAndLineAndTotalH[0] != maxHeight keeps at least one
            // character on every line, so a glyph wider than the limit cannot loop forever.
            if (oPointAndLineAndTotalH[0] + advanceW > (maxHeight + maxWidth) && oPointAndLineAndTotalH[0] != maxHeight && lineWrapping) {
                oPointAndLineAndTotalH[0] = maxHeight;

                if (' ' == ch.charAt(0) || '\u3000' == ch.charAt(0)) {
                    spaces--;
                    int min = list.size() - spaces;
                    for (int w = min; w < list.size(); w++) {
                        end -= ((TextRun) list.get(w)).advance;
                    }
                    // Trailing spaces that would start the new line are dropped, and their
                    // advances are taken off the running width in end first, so alignment sees
                    // only the visible width.
                    ListHelper.removeRange(list, min, spaces);
                    TextRun run1 = new TextRun();
                    run1.text = endLineMarker;
                    run1.lineHeight = max;
                    ListHelper.add(list, run1);
                    flag = true;
                    break;
                } else {
                    // word wrapping
                    if (0 < letters && oRemoveLastSpace) {
                        // Word wrap: rewind i to the first letter of the current ASCII word and
                        // remove that word's runs, so the whole word is laid out again on the next
                        // line. This only happens when the previous segment ended in a space, so a
                        // single long word is never split here.
                        i = i - letters;
                        letters--;
                        int min = list.size() - letters;
                        for (int w = min; w < list.size(); w++) {
                            end -= ((TextRun) list.get(w)).advance;
                        }
                        ListHelper.removeRange(list, list.size() - letters, letters);
                        oRemoveLastSpace = false;
                    } else {
                        float iInsert = 0;
                        // needToFill estimates the remaining text at one full-width sample glyph
                        // per character. With 3 characters left and a 12-wide sample it is 36; if
                        // end is 50, centring shifts by (50 - 36) / 2 = 7 and right alignment
                        // shifts by 14.
                        float needToFill = (text.length() - i) * baseSizeForTruthWidth.getWidth();

                        if (textParagraph.getAlignmentType() == 1802 && needToFill < end) {
                            iInsert = (end - needToFill) / 2;
                            oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + iInsert;
                        } else if (textParagraph.getAlignmentType() == 259 && needToFill < end) {
                            iInsert = (end - needToFill);
                            oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + iInsert;
                        }

                        // i-- makes the character that overflowed be laid out again at the start
                        // of the new line instead of being lost.
                        i--;
                    }
                }

                letters = 0;
                TextRun run = new TextRun();
                run.text = endLineMarker;
                run.lineHeight = max;
                ListHelper.add(list, run);
                // The new line starts with the height of the character that caused the wrap, not
                // zero.
                max = baseSizeForTruthWidth.getHeight();
                end = 0;
            } else {
                if ('\n' != ch.charAt(0) &&
                        baseSizeForTruthWidth.getHeight() > max) {
                    max = baseSizeForTruthWidth.getHeight();
                }

                TextRun run = new TextRun();
                run.text = ch;
                run.x = oPointAndLineAndTotalH[1];
                run.y = oPointAndLineAndTotalH[0];
                run.font = font;
                run.color = setting.getFont().getColor();
                run.height = charSize.getHeight();
                run.width = charSize.getWidth();
                run.advance = advanceW;
                ListHelper.add(list, run);

                oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + advanceW;
                end += advanceW;
            }
        }
        // When the loop finishes without breaking, the MAXWIDTH marker records the open line's
        // tallest height so the next segment or arrangeLines can pick it up. After a break the
        // ENDLINE already holds it.
        if (!flag) {
            TextRun run = new TextRun();
            run.text = maxWidthKey;
            run.lineHeight = max;
            ListHelper.add(list, run);
        }
    }

    /**
     * Returns the free space for centre alignment (1802, half the space) or right alignment (259,
     * the whole space), and 0 otherwise or when the line overfills. Example: width 100, x 10, line
     * used 60, line start 20 gives space 30, which is 15 when centred.
     */
    private static float calculateAlignmentOffset(int pAlign, float width, float x, float xCurrentRight, float xCurrentLef) {
        float offset = 0;
        float space = (width - xCurrentRight + x - xCurrentLef);
        if (space > 0) {
            if (pAlign == 1802)
                offset = space / 2;
            else if (pAlign == 259)
                offset = space;
        }
        return offset;
    }

    /**
     * Regroups runs into lines at every MAXWIDTH, ENDLINE or newline marker. Each line's runs are
     * shifted by the alignment offset and given the line's height. Index 3 tracks the widest line,
     * index 2 the total height, and index 1 the column position. Type 2 moves columns toward
     * smaller values and the other type toward larger ones. MAXWIDTH and ENDLINE markers are
     * dropped, and only newline runs are kept.
     */
    private static void arrangeLines(ArrayList l, int arrangeType, int pAlign, float width,
                                     float x, float[] oPointAndLineAndTotal) {
        //再排版
        float oRight = 0;
        float offset = 0;
        float xCurrentLeft = 0;
        float maxLineHeight = 0;
        ArrayList listTem1 = new ArrayList();
        ArrayList list1 = new ArrayList();
        if (arrangeType == 2) {
            for (int i = 0; i < l.size(); i++) {
                TextRun run = (TextRun) l.get(i);
                if (StringHelper.equals(maxWidthKey, run.text)
                        || StringHelper.equals(endLineMarker, run.text)
                        || "\n".equals(run.text)
                ) {
                    if (xCurrentLeft > oPointAndLineAndTotal[3])
                        oPointAndLineAndTotal[3] = xCurrentLeft;

                    maxLineHeight = run.lineHeight;
                    oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] - maxLineHeight;
                    for (int j = 0; j < listTem1.size(); j++) {
                        TextRun run1 = (TextRun) listTem1.get(j);
                        if (0 == j) {
                            offset = calculateAlignmentOffset(pAlign, width, x, xCurrentLeft, run1.y);
                        }
                        run1.y = run1.y + offset;
                        run1.lineHeight = maxLineHeight;
                        run1.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run1);
                    }
                    listTem1 = new ArrayList();

                    oPointAndLineAndTotal[3] = oPointAndLineAndTotal[3] + offset;
                    xCurrentLeft = 0;
                    offset = 0;

                    // A MAXWIDTH marker adds height only when it is the last run. A MAXWIDTH in
                    // the middle only joins segments, and that line's height is counted later by
                    // its ending marker.
                    if (StringHelper.equals(maxWidthKey, run.text)&& l.size()-1==i) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] +maxLineHeight;
                    } else if (StringHelper.equals(endLineMarker, run.text)) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                    }
                    else if ("\n".equals(run.text)) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                        run.lineHeight = maxLineHeight;
                        run.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run);
                    }
                } else {
                    xCurrentLeft = xCurrentLeft + run.advance;
                    ListHelper.add(listTem1, run);
                }
            }
        } else {
            for (int i = 0; i < l.size(); i++) {
                TextRun run = (TextRun) l.get(i);
                if (StringHelper.equals(maxWidthKey, run.text)
                        || StringHelper.equals(endLineMarker, run.text)
                        || "\n".equals(run.text)) {
                    if (xCurrentLeft > oPointAndLineAndTotal[3])
                        oPointAndLineAndTotal[3] = xCurrentLeft;

                    maxLineHeight = run.lineHeight;
                    for (int j = 0; j < listTem1.size(); j++) {
                        TextRun run1 = (TextRun) listTem1.get(j);
                        if (0 == j) {
                            offset = calculateAlignmentOffset(pAlign, width, x, xCurrentLeft, run1.y);
                        }
                        run1.y = run1.y + offset;
                        run1.lineHeight = maxLineHeight;
                        ListHelper.add(list1, run1);
                    }
                    listTem1 = new ArrayList();

                    oPointAndLineAndTotal[3] = oPointAndLineAndTotal[3] + offset;
                    xCurrentLeft = 0;
                    offset = 0;

                    if (StringHelper.equals(maxWidthKey, run.text)&& l.size()-1 ==i) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] +maxLineHeight;
                    } else if (StringHelper.equals(endLineMarker, run.text)) {
                        oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] + maxLineHeight;
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                    }
                   else if ("\n".equals(run.text)) {
                        oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] + maxLineHeight;
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                        run.lineHeight = maxLineHeight;
                        run.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run);
                    }
                } else {
                    xCurrentLeft = xCurrentLeft + run.advance;
                    run.x = oPointAndLineAndTotal[1];
                    ListHelper.add(listTem1, run);
                }
            }
        }
        //为了l的指针not changed
        l.clear();
        for (int k = 0; k < list1.size(); k++)
            ListHelper.add(l, list1.get(k));
    }

    /**
     * Searches forward from the cursor index2[0] for the setting covering index and leaves the
     * cursor on it, so sequential lookups stay linear. Empty settings are skipped. If none
     * matches, the first setting is used, so the collection must not be empty.
     */
    private static FontSetting findFontSetting(FontSettingCollection settings, int index, int[] index2) {
        while (index2[0] < settings.getCount()) {
            FontSetting setting = settings.get(index2[0]);
            if (setting.getLength() == 0 || setting.getStartIndex() > index || setting.getStartIndex() + setting.getLength() <= index)
                index2[0]++;
            else
                return setting;

        }
        return settings.get(0);
    }

    /**
     * Draws each run, shifted by the two alignment ratios. With no brush given, each run uses its
     * own color and positions are centred on the run's line height instead of the sample height.
     * Newline runs are not drawn.
     */
    private static void drawLines(RTFCanvas canvas, Font font, Brush2 brush, SizeF2 sizeOfSample,
                                  ArrayList list, float fontAlignRatio, float fontAlignMoveRatio,
                                  boolean drawUnderline) throws Exception {
        boolean oEmptyBrush = false;
        if (brush == null) {
            oEmptyBrush = true;
        }
        for (int i = 0; i < list.size(); i++) {
            TextRun run = (TextRun) list.get(i);
            run.x += fontAlignRatio;
            run.y += fontAlignMoveRatio;
            if (oEmptyBrush) {
                brush = new SolidBrush2(run.color);
            }
            String text = run.text;
            int oRotate = 90;
            Font tempFont = run.font == null ? font : run.font;

            if ('\n' != text.charAt(0)) {
                if (CjkCharClassifier.isPunctuation(text.charAt(0))) {
                    // Punctuation is drawn rotated inside a saved graphics state, so the transform
                    // does not leak to later runs.
                    GraphicsState2 stateID = canvas.save();
                    if ('\u3002' == text.charAt(0)) {
                        // U+3002 is mirrored horizontally about its cell and rotated 90 degrees,
                        // which is a different transform from other punctuation.
                        Matrix2 matrix = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, 2 * run.x + run.height, 0.0F);
                        matrix.rotateAt(oRotate, new PointF(run.x + run.height / 2, run.y + run.width / 2));
                        canvas.transform(matrix);
                        canvas.drawString(text, tempFont, brush, run.x + (run.height - run.width) / 2, run.y - (run.height - run.width) / 2);
                    } else {
                        // U+FF70 is rotated the other way (-90 degrees).
                        if ('\uff70' == text.charAt(0))
                            oRotate = -90;
                        float newFromX = run.x;
                        float newFromY = run.y;
                        if (oEmptyBrush) {
                            newFromX = run.x - (run.height - run.lineHeight) / 2;
                            newFromY = run.y - (run.width - run.height) / 2;
                        }
                        canvas.translate(newFromX + run.height / 2, newFromY + run.width / 2);
                        canvas.rotate(oRotate);
                        canvas.drawString(text, tempFont, brush, -run.height / 2, -run.width / 2);
                        RectangleF rectangle = new RectangleF(-run.height / 2, -run.width / 2, run.height, run.width);
                        if (drawUnderline && !CharHelper.isSpecial(text.charAt(0))) {
                            drawUnderlines(canvas, text, tempFont, brush, rectangle, null);
                        }
                    }
                    canvas.restore(stateID);
                } else {
                    RectangleF rectangle = new RectangleF(run.x - (run.height - sizeOfSample.getHeight()) / 2, run.y, run.height, run.width);
                    if (oEmptyBrush)
                        canvas.drawString(text, tempFont, brush, run.x - (run.height - run.lineHeight) / 2, run.y);
                    else
                        canvas.drawString(text, tempFont, brush, run.x - (run.height - sizeOfSample.getHeight()) / 2, run.y);
                    if (drawUnderline && !CharHelper.isSpecial(text.charAt(0))) {
                        drawUnderlines(canvas, text, tempFont, brush, rectangle, null);
                    }
                }
            }
        }
    }
}
