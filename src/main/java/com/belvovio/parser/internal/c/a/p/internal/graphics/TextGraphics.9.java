package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text measurement and layout on top of a {@link Canvas}.
 */
class TextGraphics extends Canvas {

    private Integer defaultGap = Integer.valueOf(3);
    private int lineSpacing = 4;
    private int lineCount;
    private int resolution = 1;
    private TextGraphics.TransformState clipHolder;

    Rectangle bounds;

    /** Layout extent used where no limit applies. */
    static int INFINITE_EXTENT = 999999;

    /**
     * Returns a zero rectangle when there are no lines or the first line has no segments.
     * Otherwise the rectangle grows to cover every segment whose right edge stays within maxx.
     */
    private RectangleF2 calculateBounds(List<TextGraphics.LineInfo> lineBreaks, float maxx, float maxy) {
        RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
        if (!lineBreaks.isEmpty() && !lineBreaks.get(0).segments.isEmpty()) {
            // Heights are measured from the top of the first segment of the first line, so the
            // result spans from that line down to the lowest segment counted.
            float firstY = lineBreaks.get(0).segments.get(0).y;
            for (TextGraphics.LineInfo line : lineBreaks) {
                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                for (TextGraphics.TextSegment segment : line.segments) {
                    if (rect == null) {
                        rect = new RectangleF2(segment.x, segment.y, segment.segmentWidth, segment.segmentHeight);
                    }

                    // Segments that run past maxx are left out of the bounds entirely, not clipped
                    // to maxx.
                    if (segment.x + segment.segmentWidth <= maxx) {
                        if (rect.getX() > segment.x) {
                            rect.setX(segment.x);
                        }

                        if (rect.getY() > segment.y) {
                            rect.setY(segment.y);
                        }

                        // Width is measured from the start of the segment's own line, not from
                        // rect's x. For a line starting at 10 with a segment at 40 of width 20,
                        // the width is at least 30.
                        if (rect.getWidth() < segment.x + segment.segmentWidth - lineX) {
                            rect.setWidth(segment.x + segment.segmentWidth - lineX);
                        }

                        if (rect.getHeight() < segment.y + segment.segmentHeight - firstY) {
                            rect.setHeight(segment.y + segment.segmentHeight - firstY);
                        }
                    }
                }
            }

            return rect;
        } else {
            return rect;
        }
    }

    private LineLayout[] buildTabLayouts(List<TextGraphics.LineInfo> lineBreaks, RectangleF2 rect, TextStyle style, ParagraphOptions options) {
        // Needs at least two segments in the first line, because the row height below is read from
        // segment 1.
        if (!lineBreaks.isEmpty() && lineBreaks.get(0).segments.size() >= 2) {
            TabStop[] tabs = options.getTabStops();
            LineLayout[] layouts = new LineLayout[tabs.length];
            float firstY = lineBreaks.get(0).segments.get(0).y;
            float leftSpace = firstY - rect.getY();
            // Vertical slack is the space below the text block. The block is taken as line count
            // times the height of segment 1 of the first line, so every line is assumed to be that
            // tall.
            float rightSpace = rect.getY() + rect.getHeight() - (firstY + lineBreaks.size() * lineBreaks.get(0).segments.get(1).segmentHeight);
            for (TextGraphics.LineInfo line : lineBreaks) {
                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                float leftIndent = lineX - rect.getX();
                // Without measured trailing spaces, 0.463 em is also removed from the right slack.
                // At size 20 that is 9.26 units.
                float rightIndent = rect.getX() + rect.getWidth() - (lineX + line.width + (options.isMeasureTrailingSpaces() ? 0.0F : 0.463F * style.getSize()));
                int index = 0;
                for (TextGraphics.TextSegment segment : line.segments) {
                    ++index;
                    // Alignment 2 moves text by the full right slack, and alignment 1 moves it by
                    // half. Line alignment uses the same codes vertically.
                    if (options.getAlignment() == 2) {
                        if (index == 1 && segment.tabbed) {
                            // A tabbed first segment under alignment 2 is placed so the line ends
                            // flush at the right edge of rect.
                            segment.x = rect.getX() + rect.getWidth() - (line.width - (segment.x - rect.getX()) + (options.isMeasureTrailingSpaces() ? 0.0F : 0.463F * style.getSize()));
                        } else {
                            segment.x += rightIndent - leftIndent;
                        }
                    } else if (options.getAlignment() == 1) {
                        segment.x += (rightIndent - leftIndent) / 2.0F;
                    }

                    if (options.getLineAlignment() == 2) {
                        segment.y += rightSpace - leftSpace;
                    } else if (options.getLineAlignment() == 1) {
                        segment.y += (rightSpace - leftSpace) / 2.0F;
                    }

                    if (segment.x + segment.segmentWidth <= rect.getWidth() + rect.getX()) {
                        ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                        tabFormat.setAlignment(0);
                        tabFormat.setLineAlignment(0);

                        for (int i = 0; i < tabs.length; ++i) {
                        }
                    }
                }
            }
            return layouts;
        } else {
            return new LineLayout[0];
        }
    }

    private void drawAt(Color2 brush, float x, float y) {
        Bitmap2 rc = new Bitmap2(brush, 2.0F);
        this.drawOutline(rc, new RectangleF2(x - 1.0F, y - 1.0F, 2.0F, 2.0F));
    }

    private void layoutLines(List<TextGraphics.LineInfo> lineBreaks, RectangleF2 rect, TextStyle style, Brush2 brush, ParagraphOptions options, boolean updatePositions) {
        // Same precondition as in buildTabLayouts: the first line must have two or more segments,
        // or nothing is laid out.
        if (!lineBreaks.isEmpty() && lineBreaks.get(0).segments.size() >= 2) {
            float firstHangingIndent = TextMeasurer2.computeIndent(options, style.getSize(), 0.0D);
            float hangingIndent = TextMeasurer2.computeHangingIndent(options, this.getGraphics2D().getFontRenderContext(), style, 0.0D);
            // Segments that overflow rect are drawn only when no-clip is set and layout bounds
            // exist. Otherwise they are skipped.
            boolean unclipped = options.isNoClip() && options.hasLayoutBounds();
            float firstY = lineBreaks.get(0).segments.get(0).y;
            float leftSpace = firstY - rect.getY();
            float rightSpace = rect.getY() + rect.getHeight() - (firstY + lineBreaks.size() * lineBreaks.get(0).segments.get(1).segmentHeight);
            for (TextGraphics.LineInfo line : lineBreaks) {
                if ((!options.isMeasureTrailingSpaces() || !options.isNoClip()) && options.hasLayoutBounds()) {
                    // Drop the width of a trailing space or tab from the line once it overflows
                    float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                    for (int i = 1; i < line.segments.size(); i++) {
                        TextGraphics.TextSegment segment = line.segments.get(i);
                        // Only the first overflowing segment is checked, and at most one preceding
                        // space or tab is removed from the width.
                        if (segment.x + segment.segmentWidth - lineX > line.width - hangingIndent) {
                            TextGraphics.TextSegment previous = line.segments.get(i - 1);
                            if (!previous.text.equalsIgnoreCase(" ") && !previous.text.equalsIgnoreCase("\t")) {
                                break;
                            }
                            line.width -= previous.segmentWidth;
                            break;
                        }
                    }
                }

                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                float leftIndent = lineX - rect.getX();
                // Right slack includes the hanging indent, so alignment also shifts text to leave
                // room for it.
                float rightIndent = rect.getX() + rect.getWidth() - (lineX + line.width + hangingIndent);
                int index = 0;
                int tabIndex = 0;
                float tabOffset = line.tabWidths.isEmpty() ? 0.0F : line.tabWidths.get(0);
                float tabStartX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                for (TextGraphics.TextSegment segment : line.segments) {
                    ++index;
                    // Overflow is tested before the right-to-left remapping and tested again after
                    // it, because the remapping moves the segment.
                    if (!unclipped && segment.x + segment.segmentWidth > rect.getWidth() + rect.getX()) {
                        continue;
                    }

                    if (options.isDirectionRightToLeft() && !options.isDirectionVertical()) {
                        if (segment.tabbed) {
                            tabStartX = segment.x;
                            tabIndex++;
                            if (line.tabWidths.size() > tabIndex) {
                                tabOffset += line.tabWidths.get(tabIndex);
                            }
                        }
                        // Right-to-left mirrors each segment against the right edge of rect,
                        // keeping its distance from the start of its tab run. With rect x=0,
                        // width=200, tabOffset=50, segment x=30, tabStartX=10 and no indent, the
                        // new x is 200-50+30-10 = 170.
                        segment.x = rect.getX() + rect.getWidth() - tabOffset + segment.x - tabStartX - firstHangingIndent;
                        if (!unclipped && segment.x + segment.segmentWidth > rect.getWidth() + rect.getX()) {
                            continue;
                        }

                        // In right-to-left the horizontal shifts are subtracted instead of added,
                        // so alignment works from the mirrored side.
                        if (options.getAlignment() == 2) {
                            if (index == 1 && segment.tabbed) {
                                segment.x = rect.getX();
                            } else {
                                segment.x -= rightIndent - leftIndent;
                            }
                        } else if (options.getAlignment() == 1) {
                            segment.x -= (rightIndent - leftIndent) / 2.0F;
                        }

                        if (options.getLineAlignment() == 2) {
                            segment.y += rightSpace - leftSpace;
                        } else if (options.getLineAlignment() == 1) {
                            segment.y += (rightSpace - leftSpace) / 2.0F;
                        }

                        // Empty segments still take part in tab and alignment tracking but are
                        // never measured.
                        if (segment.text.length() == 0) {
                            continue;
                        }

                        if (index == 1) {
                            tabStartX = segment.x;
                        }

                        if (!unclipped && !(segment.x + segment.segmentWidth <= rect.getWidth() + rect.getX())) {
                            continue;
                        }

                        // Each segment is measured with its own clone of the options. Alignment is
                        // reset there so the shifts already applied to x and y are not applied a
                        // second time.
                        ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                        tabFormat.setAlignment(0);
                        tabFormat.setLineAlignment(0);
                        // Bit 1 of the format flags is cleared for this measurement only. The
                        // caller's options keep it.
                        tabFormat.setFormatFlags(tabFormat.getFormatFlags() & ~1);
                        // The width limit is INFINITE_EXTENT because overflow was already decided
                        // above.
                        PointF2 pos = this.measureString(segment.text, style, brush, segment.x, segment.y, INFINITE_EXTENT, segment.segmentHeight, tabFormat, updatePositions);
                        // When updatePositions is set, the segment takes the position returned by
                        // the measurement and is marked as positioned.
                        if (updatePositions) {
                            segment.setPosition(pos.getX(), pos.getY());
                        }
                        continue;
                    }

                    if (options.getAlignment() == 2) {
                        if (index == 1 && segment.tabbed) {
                            segment.x = rect.getX() + rect.getWidth() - (line.width - (segment.x - rect.getX()) + hangingIndent);
                        } else {
                            segment.x += rightIndent - leftIndent;
                        }
                    } else if (options.getAlignment() == 1) {
                        segment.x += (rightIndent - leftIndent) / 2.0F;
                    }

                    if (options.getLineAlignment() == 2) {
                        segment.y += rightSpace - leftSpace;
                    } else if (options.getLineAlignment() == 1) {
                        segment.y += (rightSpace - leftSpace) / 2.0F;
                    }

                    if (segment.tabbed) {
                        ++tabIndex;
                    }

                    // Left-to-right segments are drawn when their start lies inside rect, even if
                    // their end overflows. The width limit passed below clips them.
                    if (segment.text.length() == 0 || !unclipped && !(segment.x < rect.getWidth() + rect.getX())) {
                        continue;
                    }

                    ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                    tabFormat.setAlignment(0);
                    tabFormat.setLineAlignment(0);
                    if (options.isDirectionVertical()) {
                        // Vertical text swaps axes. Each line's x is moved by segment height times
                        // (2*lineIndex - lineCount), so lines are spread to both sides of the
                        // computed offset.
                        float offset = rect.getHeight() + rect.getX() - (segment.y - rect.getY()) + segment.segmentHeight * (2 * lineBreaks.indexOf(line) - lineBreaks.size());
                        PointF2 pos = this.drawString(segment.text, style, brush, offset, rect.getY() + segment.x - rect.getX(), segment.segmentHeight, options.isNoClip() ? INFINITE_EXTENT : rect.getWidth() + rect.getX() - segment.x, tabFormat, updatePositions);
                        if (updatePositions) {
                            segment.setPosition(pos.getX(), pos.getY());
                        }
                        continue;
                    }

                    // Text is clipped at the right edge of rect only when clipping applies and
                    // layout bounds exist.
                    PointF2 pos = this.drawString(segment.text, style, brush, segment.x, segment.y, !options.isNoClip() && options.hasLayoutBounds() ? rect.getWidth() + rect.getX() - segment.x : INFINITE_EXTENT, segment.segmentHeight, tabFormat, updatePositions);
                    if (updatePositions) {
                        segment.setPosition(pos.getX(), pos.getY());
                    }
                }
            }
        }
    }

    private SizeF2 measureText(String text, TextStyle s, ParagraphOptions opt) {
        float w = INFINITE_EXTENT;
        float h = INFINITE_EXTENT;
        // Empty or null text measures as an empty size.
        if (text != null && !text.isEmpty()) {
            TextMeasurer2 tm = new TextMeasurer2(this, text, s, this.getGraphics2D().getFontRenderContext(), opt, w, h);
            float maxwidth = 0.0F;

            for (GlyphRun runs = tm.nextGlyphRun(); runs != null; runs = tm.nextGlyphRun()) {
                float lineend = 0.0F;
                // The width is the widest glyph run's advance. The height comes from the measurer
                // as a whole.
                float width = runs.getLayout().getAdvance();
                if (width > maxwidth) {
                    maxwidth = width;
                }
            }

            float maxheight = tm.getHeight();
            // For vertical text, width and height are swapped so the result is in page
            // orientation.
            if (opt != null && opt.isDirectionVertical()) {
                float temp = maxheight;
                maxheight = maxwidth;
                maxwidth = temp;
            }

            if (opt == null || !opt.isNoClip()) {
                if (maxwidth > w) {
                    maxwidth = w;
                }

                if (maxheight > h) {
                    maxheight = h;
                }
            }

            // The result is divided by the scale factor for the current resolution index, which
            // converts device units back to layout units.
            return new SizeF2((float) (maxwidth / ImageDefaults.getScaleFactors()[this.resolution]), (float) (maxheight / ImageDefaults.getScaleFactors()[this.resolution]));
        } else {
            return SizeF2.SizeHelper.emptySize();
        }
    }

    /**
     * Determines if a tab is used in the text.
     *
     * @param trueText   The text to analyse.
     * @param denomField The format of the text.
     * @return Whether the text holds a tab and the format defines tab stops.
     */
    private static boolean containsTabs(String trueText, ParagraphOptions denomField) {
        // Both a null format and text without a tab character count as "no tabs".
        if (denomField == null || !trueText.contains("\t")) {
            return false;
        } else {
            float[] tabValues = denomField.getTabStopOffsets(new float[]{0.0F});
            // An empty tab-stop list, or one holding only a single zero offset, counts as having
            // no tab stops.
            if (tabValues.length != 0 && (tabValues.length != 1 || tabValues[0] != 0.0F)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Finds all strings of numbers in a given blob of text.
     *
     * @param text    The text to search.
     * @param numbers Will hold a list of each of the numbers found.
     * @param indices Will hold the position of each of the numbers found.
     */
    private static void findNumbers(String text, MutableValue<List<String>> numbers, MutableValue<List<Integer>> indices) {
        // A match is an optional sign followed by digits, with at most one fractional part after a
        // comma or period. For example, "-12.5" and "3,40" each match as one number.
        Pattern p = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235);
        Matcher m = p.matcher(text);

        // The index is added after each group. Both lists therefore stay parallel and in text
        // order.
        for (m.reset(); m.find(); indices.value.add(Integer.valueOf(m.start(1)))) {
            numbers.value.add(m.group(1));
        }

    }

    /**
     * Localises any numbers in the text for the given language.
     *
     * @param text        The text to localise.
     * @param options     The format of the text.
     * @param overridable Holder of the text's font.
     * @return Localised text.
     */
    private String localizeDigits(String text, ParagraphOptions options, MutableValue<TextStyle> overridable) {
        int lcid = options.getLanguage();
        // Digits are replaced only for a positive language id with substitution method 2 or 3. Any
        // other input is returned unchanged.
        if (lcid > 0 && (options.getDigitSubstitutionMethod() == 3 || options.getDigitSubstitutionMethod() == 2)) {
            Culture culture = new Culture(lcid);
            String trueText = text;
            // Any culture whose name ends in "IN" is replaced: method 2 maps to en-IN and method 3
            // maps to mr-IN.
            if (culture.getName().endsWith("IN")) {
                if (options.getDigitSubstitutionMethod() == 2) {
                    culture = new Culture("en-IN");
                } else {
                    culture = new Culture("mr-IN");
                }
            }

            MutableValue<List<String>> numbers = new MutableValue<>(new ArrayList<>());
            MutableValue<List<Integer>> indices = new MutableValue<>(new ArrayList<>());
            findNumbers(trueText, numbers, indices);
            List<int[]> segments = new ArrayList<>();
            if (culture.getName().startsWith("ar")) {
                // Group numbers separated only by whitespace; each group is written in reverse order
                int segmentStart = 0;
                int segmentEnd = segmentStart;

                // Neighbouring numbers stay in one group when only whitespace separates them. For
                // "1 2 a 3" the groups are {0,1} and {2,2}.
                for (int i = 0; i < indices.value.size() - 1; ++i) {
                    String betweenText = trueText.substring(indices.value.get(i) + numbers.value.get(i).length(), indices.value.get(i + 1));
                    String[] blank = betweenText.split("[\\s]+");
                    // This is true when the gap holds any non-whitespace character. An empty gap
                    // also gives one empty piece and does not split the group.
                    if (blank.length == 1 && blank[0].length() > 0 || blank.length > 1) {
                        segments.add(new int[]{segmentStart, segmentEnd});
                        segmentStart = i + 1;
                    }

                    segmentEnd = i + 1;
                }

                // With no numbers found, no groups are added and the text keeps its original
                // digits.
                if (!indices.value.isEmpty()) {
                    segments.add(new int[]{segmentStart, segmentEnd});
                }
                culture.getNumberFormat().setLcid(lcid);

                for (int[] segment : segments) {
                    String newText = "";

                    // A group is rebuilt from its last number back to its first. The original
                    // separators are copied between the numbers in reverse order.
                    for (int x = 0; x <= segment[1] - segment[0]; ++x) {
                        String normalNumber = numbers.value.get(segment[1] - x).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());

                        for (int z = 0; z < 10; ++z) {
                            // Each ASCII digit is replaced by the culture's native digit of the
                            // same value.
                            normalNumber = normalNumber.replaceAll((new Integer(z)).toString(), culture.getNumberFormat().getNativeDigits()[z]);
                        }

                        // Inside a group of two or more numbers, a leading sign is moved to the
                        // end of its number.
                        if (segment[1] > segment[0] && (normalNumber.startsWith("+") || normalNumber.startsWith("-"))) {
                            normalNumber = normalNumber.substring(1) + normalNumber.charAt(0);
                        }

                        newText = newText + normalNumber;
                        if (x < segment[1] - segment[0]) {
                            newText = newText + trueText.substring(indices.value.get(segment[1] - x - 1) + numbers.value.get(segment[1] - x - 1).length(), indices.value.get(segment[1] - x));
                        }
                    }

                    trueText = trueText.substring(0, indices.value.get(segment[0])) + newText + trueText.substring(indices.value.get(segment[1]) + numbers.value.get(segment[1]).length());
                }
            } else {
                for (int i = 0; i < numbers.value.size(); ++i) {
                    // Only the first comma or period is replaced by the culture's decimal
                    // separator.
                    String normalNumber = numbers.value.get(i).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());

                    for (int x = 0; x < 10; ++x) {
                        normalNumber = normalNumber.replaceAll((new Integer(x)).toString(), culture.getNumberFormat().getNativeDigits()[x]);
                    }

                    trueText = trueText.substring(0, indices.value.get(i)) + normalNumber + trueText.substring(indices.value.get(i) + numbers.value.get(i).length());
                }
            }

            return trueText;
        } else {
            return text;
        }
    }

    /**
     * Collapses doubled combining Cyrillic marks (U+0483 to U+0486) into a single mark.
     *
     * @param trueText original text
     * @return Modified text
     */
    private static String collapseCyrillicMarks(final String trueText) {

        final String[] collapseList = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};

        String text = trueText;

        String oldText;

        for (String collapsePair : collapseList) {
            do {
                oldText = text;
                // The replacement repeats until the length stops changing, so a run of any length
                // collapses to one mark. For example, three U+0483 marks become one.
                text = text.replaceAll(collapsePair, collapsePair.substring(1));
            }
            while (text.length() != oldText.length());
        }

        return text;
    }


    /**
     * Adjusts a measured size for the given font and the script of the text.
     *
     * @param style    The text's style.
     * @param fontName Font name.
     * @param text     The text.
     * @param dim      Measured size (width or height)
     * @return Adjusted size (width or height)
     */
    private float adjustForFont(TextStyle style, String fontName, String text, float dim) {
        if (text != null && text.length() != 0) {

            final String[] keys = new String[]{"Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"};
            final FontNameParser.Script[][] list = new FontNameParser.Script[][]{{FontNameParser.Script.CJK}
                    , {FontNameParser.Script.CJK}
                    , {FontNameParser.Script.CJK}
                    , {null}
                    , {null}
                    , {null}
                    , {FontNameParser.Script.HINDI, FontNameParser.Script.TAMIL, FontNameParser.Script.TELUGU}};

            final float[][] offsets = new float[][]{{-0.11F}, {-0.11F}, {-0.11F}, {-0.12F}, {-0.055F}, {-0.075F}, {-0.18F, -0.05F, -0.05F}};

            for (int n = 0; n < keys.length; ++n) {
                // Font names match regardless of case. The first listed script found in the text
                // decides the offset, and a font whose entry is only null never changes the value.
                if (keys[n].equalsIgnoreCase(fontName)) {
                    for (int option = 0; option < list[n].length; ++option) {
                        if (FontNameParser.containsScript(text, list[n][option])) {
                            // The offset scales with the style height. Arial with Hindi text at
                            // height 20 gives dim - 3.6.
                            return dim + offsets[n][option] * style.getHeight();
                        }
                    }
                }
            }

            return dim;
        } else {
            return dim;
        }
    }

    private void drawStyledText(String trueText, TextStyle f, Brush2 brush, float x, float y, float maxx, float maxy, ParagraphOptions paraFormat) {
        if (f != null) {
            if (paraFormat != null) {
                MutableValue<TextStyle> overridable = new MutableValue<>(f);
                trueText = this.localizeDigits(trueText, paraFormat, overridable);
                f = overridable.value;
            }

            String originalName = f.getName();
            // Digits are localised first, so the fallback font is chosen for the digits that will
            // actually be drawn.
            f = this.substituteCalibri(FontNameParser.resolveFallbackFont(f, trueText));
            trueText = stripNulls(trueText);
            trueText = collapseCyrillicMarks(trueText);
            trueText = mapIfListed(f.getName(), trueText);
            // The vertical offset is keyed on the font name from before fallback and substitution,
            // but it uses the style that results from them.
            y = adjustForFont(f, originalName, trueText, y);
        }

        renderString(trueText, f, brush, x, y, maxx, maxy, paraFormat, false);
    }

    private SizeF2 adjustSize(TextStyle style, SizeF2 size, ParagraphOptions format) {
        float width = format != null && format.isDirectionVertical() ? size.getHeight() : size.getWidth();
        // The size is adjusted only when trailing spaces are measured and the width is finite and
        // below INFINITE_EXTENT. Any other size is returned as is.
        if (!(width >= 2.14748365E9F) && !(width >= Float.POSITIVE_INFINITY) && !(width >= INFINITE_EXTENT) && format != null && format.isMeasureTrailingSpaces()) {
            float height = format != null && format.isDirectionVertical() ? size.getWidth() : size.getHeight();
            float computedWidth = width;
            float widthFactor = -0.1F;
            float adjustedWidth;
            // No-clip with layout bounds makes the width unbounded.
            if (format.isNoClip() && format.hasLayoutBounds()) {
                adjustedWidth = Float.POSITIVE_INFINITY;
            } else {
                FontMetrics metrics = this.getGraphics2D().getFontMetrics(TextStyle.toAwtFont(style));
                if (metrics.getFont().isItalic()) {
                    // The factor is negative, so the width grows by a tenth of the maximum
                    // advance. A width of 100 with a max advance of 30 becomes 103.
                    adjustedWidth = computedWidth - widthFactor * metrics.getMaxAdvance();
                } else {
                    adjustedWidth = computedWidth - widthFactor * metrics.getMaxAdvance();
                }
            }

            // For vertical text the adjusted value goes back into the height slot.
            return format != null && format.isDirectionVertical() ? new SizeF2(height, adjustedWidth) : new SizeF2(adjustedWidth, height);
        } else {
            return size;
        }
    }

    /**
     * A quick way to determine if a context is capable of monospaced characters.
     *
     * @param context The context to get metrics from.
     * @param font    The font to get metrics for.
     * @return Whether the font is monospaced.
     */
    private static boolean isMonospaced(Canvas context, TextStyle font) {
        return getMonospaceWidth(context, font) != -1.0F;
    }

    /**
     * A quick way to determine if a context is capable of monospaced characters
     * and if so, how wide they are.
     *
     * @param context The context to get metrics from.
     * @param font    The font to get metrics for.
     * @return The advance width if the font is monospaced or -1 if it isn't.
     */
    private static float getMonospaceWidth(Canvas context, TextStyle font) {
        FontMetrics metrics = Canvas.graphicsOf(context).getFontMetrics(TextStyle.toAwtFont(font));
        int[] widths = metrics.getWidths();
        // Entries 0, 1, 2, 5 and 8 of the width table are sampled only when the table has more
        // than eight entries.
        int[] numIdx = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] letters = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int advance = 0;

        for (int idx : numIdx) {
            // Zero widths are ignored, and the first non-zero width becomes the reference that
            // every later width must equal.
            if (advance == 0 && widths[idx] != 0) {
                advance = widths[idx];
            }

            if (advance != 0 && widths[idx] != advance) {
                return -1.0F;
            }
        }

        // If the table gave no reference, the width of a space is used. A zero there is replaced
        // by the first non-zero letter width.
        if (advance == 0) {
            advance = metrics.charWidth(letters[0]);
        }

        for (char letter : letters) {
            int width = metrics.charWidth(letter);
            if (advance == 0 && width != 0) {
                advance = width;
            }

            if (advance != 0 && width != advance) {
                return -1.0F;
            }
        }

        // This can still return 0 when every sampled width is 0. That value is not -1, so
        // isMonospaced reports true.
        return advance;
    }

    class LineInfo {
        List<TextGraphics.TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextGraphics.TextSegment lastSegment = null;
        float width = 0.0F;

        @Override
        public String toString() {
            String rc = "line: width=" + this.width + " tabs widthes: ";

            for (int i = 0; i < this.tabWidths.size(); ++i) {
                rc = rc + i + "-" + this.tabWidths.get(i) + " ";
            }

            return rc;
        }
    }

    class TextSegment {
        float x = 0.0F;
        float y = 0.0F;
        float segmentWidth = 0.0F;
        float segmentHeight = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Marks the segment as placed by measurement, in addition to setting its coordinates.
         */
        public void setPosition(float newx, float newy) {
            this.x = newx;
            this.y = newy;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.segmentWidth + ", " + this.segmentHeight + "), pos=" + this.position + ", text=[" + this.text + "], tabbed=" + this.tabbed;
        }
    }
}
