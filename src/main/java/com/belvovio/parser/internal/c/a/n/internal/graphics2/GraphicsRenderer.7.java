package com.belvovio.parser.internal.c.a.n.internal.graphics2;
import com.belvovio.parser.internal.core.drawing.render.internal.util.Ref2;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({
        "rawtypes", "unchecked"
})
class GraphicsRenderer extends RenderCanvas
{
    static int NO_LIMIT = 999_999;
    private Integer columnCount = 3;
    com.belvovio.parser.internal.core.drawing.render.internal.geometry.GraphicsPath path;
    private int alignment2 = 1;
    private float lineWidth = 1.0f;
    private IntPoint offset = new IntPoint(0, 0);
    private com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush currentState = null;

    private java.lang.String localizeDigits(String text, StringFormat2 stringFormat, Ref2<FontObject> fontObjectRef2)
    {
        int languageID = stringFormat.getTrailingMargin();
        // Only a positive trailing margin combined with a leading margin of 2 or 3 triggers digit
        // substitution; every other combination returns the text unchanged.
        if ((languageID <= 0) || ((stringFormat.getLeadingMargin() != 3) && (stringFormat.getLeadingMargin() != 2)))
        {
            return text;
        }
        com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags(languageID);
        java.lang.String lcid = nfi.getLanguageTag();
        // For tags ending in "IN", a leading margin of 2 switches to "en-IN" and 3 to "mr-IN",
        // whatever the language ID chose.
        if (lcid.endsWith("IN"))
        {
            if (stringFormat.getLeadingMargin() == 2)
            {
                nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags("en-IN");
            }
            else
            {
                nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags("mr-IN");
            }
        }
        Ref2<List<java.lang.String>> strRef2 = new Ref2<>(new ArrayList<java.lang.String>());
        Ref2<List<java.lang.Integer>> startRef2 = new Ref2<>(new ArrayList<java.lang.Integer>());
        findNumbers(text, strRef2, startRef2);
        List<int[]> ranges = new ArrayList<int[]>();
        if (nfi.getLanguageTag().startsWith("ar"))
        {
            // Numbers separated only by whitespace are grouped and written in reverse order
            int rangeStart = 0;
            int rangeEnd = 0;
            int i = 0;
            for (i = 0; i < startRef2.value.size() - 1; i++)
            {
                java.lang.String[] arr = text.substring(startRef2.value.get(i).intValue() + strRef2.value.get(i).length(),
                                startRef2.value.get(i + 1).intValue()).split("[\\s]+");
                // Any non-whitespace text between two numbers ends the current run; split on
                // whitespace alone yields an empty single element, which keeps the numbers
                // grouped.
                if ((arr.length == 1 && arr[0].length() > 0) || arr.length > 1)
                {
                    ranges.add(new int[]
                            {
                                    rangeStart, rangeEnd
                            });
                    rangeStart = i + 1;
                }
                // rangeEnd always follows the last visited number, so the final range added after
                // the loop closes at the last index.
                rangeEnd = i + 1;
            }
            // Adds the trailing range even when no number was found; with an empty list this range
            // is {0, 0} and the loop below then indexes an empty list.
            ranges.add(new int[]
                    {
                            rangeStart, rangeEnd
                    });
            nfi.getNumberFormat().setCulture(languageID);

            for (int[] range : ranges)
            {
                java.lang.String subStr = "";
                for (i = 0; i <= range[1] - range[0]; i++)
                {
                    // Walks the range backwards, from index range[1] down to range[0], so the last
                    // number of the run is written first.
                    java.lang.String s = strRef2.value.get(range[1] - i);
                    // Only the first '.' or ',' is replaced by the culture's decimal separator;
                    // digits are then mapped one by one, 0 through 9.
                    s = s.replaceFirst("[\\.,]", nfi.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j++)
                    {
                        // Digit names are substituted in ascending order, so a digit name that
                        // itself contains ASCII digits would be rewritten again on a later pass.
                        s = s.replaceAll(new java.lang.Integer(j).toString(), nfi.getNumberFormat().getDigitNames()[j]);
                    }

                    // Inside a run of two or more numbers a leading sign is moved to the end, for
                    // example "-12" becomes "12-", so it stays beside its number after reversal.
                    if (range[1] > range[0] && (s.startsWith("+") || s.startsWith("-")))
                    {
                        s = s.substring(1) + s.charAt(0);
                    }

                    subStr += s;
                    if (i < range[1] - range[0])
                    {
                        // Copies the original separator text between the next two numbers in
                        // reverse order, so the gaps move with the numbers they divide.
                        subStr += text.substring(startRef2.value.get(range[1] - i - 1).intValue() + strRef2.value.get(range[1] - i - 1).length(),
                                startRef2.value.get(range[1] - i).intValue());
                    }
                }
                // Splices the reordered run back in place of the span from the first number's
                // start to the last number's end; ranges are processed in ascending order, so
                // indices stay valid only while each replacement keeps the run's length.
                text = text.substring(0, startRef2.value.get(range[0]).intValue()) + subStr +
                        text.substring(startRef2.value.get(range[1]).intValue() + strRef2.value.get(range[1]).length());
            }
        }
        else
        {
            // Each replacement must keep the number's length, because later start offsets were
            // computed on the original text.
            for (int i = 0; i < strRef2.value.size(); i++)
            {
                java.lang.String s = strRef2.value.get(i);
                s = s.replaceFirst("[\\.,]", nfi.getNumberFormat().getDecimalSeparator());
                for (int j = 0; j < 10; j++)
                {
                    s = s.replaceAll(new java.lang.Integer(j).toString(), nfi.getNumberFormat().getDigitNames()[j]);
                }

                text = text.substring(0, startRef2.value.get(i).intValue()) + s +
                        text.substring(startRef2.value.get(i).intValue() + strRef2.value.get(i).length());
            }
        }
        return text;
    }

    // Collects every signed or unsigned integer or decimal number in input, appending its text and
    // its start offset in order of appearance to the two parallel lists.
    private static void findNumbers(java.lang.String input, Ref2<List<java.lang.String>> numberStrRef2,
                                    Ref2<List<java.lang.Integer>> numberStartRef2)
    {
        java.util.regex.Matcher mRe =
                java.util.regex.Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                        java.util.regex.Pattern.UNIX_LINES | java.util.regex.Pattern.CASE_INSENSITIVE |
                                java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL |
                                java.util.regex.Pattern.UNICODE_CASE | java.util.regex.Pattern.CANON_EQ).matcher(input);

        mRe.reset();
        while (mRe.find())
        {
            numberStrRef2.value.add(mRe.group(1));
            numberStartRef2.value.add(mRe.start(1));
        }
    }

    private static boolean hasTabStops(java.lang.String text, StringFormat2 stringFormat)
    {
        if (stringFormat != null && text.contains("\t"))
        {
            float[] ret = stringFormat.getTabStops(new float[]
                    {
                            0
                    });
            // A tab array that is empty or holds a single zero counts as having no tab stops.
            return (ret.length != 0) && (ret.length != 1 || ret[0] != 0);
        }

        return false;
    }

    // Shifts segments for horizontal and vertical alignment like alignLines, but without drawing;
    // needs at least two segments on the first line, because the second segment's height sets the
    // line height.
    private Region2[] alignTabStops(List<LineInfo> lines, Rectangle3 layout, FontObject font, StringFormat2 stringFormat)
    {
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
        {
            return new Region2[0];
        }

        CharacterRange[] characterRange = stringFormat.getRanges();
        Region2[] regions = new Region2[characterRange.length];

        float startHeight = lines.get(0).segments.get(0).y;
        float headMargin = startHeight - layout.getY();
        // The block height is assumed to be the line count times the height of the first line's
        // second segment, so all lines are treated as equally tall.
        float tailMargin = (layout.getY() + layout.getHeight()) - (startHeight + (lines.size() * lines.get(0).segments.get(1).height));
        for (LineInfo line : lines)
        {
            float curLineStartWidth = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftMargin = curLineStartWidth - layout.getX();
            float rightMargin = (layout.getX() + layout.getWidth()) -
                    (curLineStartWidth + line.width + (stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize())));
            int index = 0;
            for (TextSegment segment : line.segments)
            {
                index++;
                if (stringFormat.getAlignment() == 2)
                {
                    // In right alignment (2), a leading tabbed segment is pinned so that the line
                    // ends at the layout's right edge.
                    if (index == 1 && segment.tabbed)
                    {
                        segment.x = layout.getX() + layout.getWidth() - (line.width -
                                (segment.x - layout.getX())
                                + (stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize())));
                    }
                    else
                    {
                        segment.x += (rightMargin - leftMargin);
                    }
                }
                else if (stringFormat.getAlignment() == 1)
                {
                    segment.x += (rightMargin - leftMargin) / 2;
                }

                if (stringFormat.getLineAlignment() == 2)
                {
                    segment.y += (tailMargin - headMargin);
                }
                else if (stringFormat.getLineAlignment() == 1)
                {
                    segment.y += (tailMargin - headMargin) / 2;
                }

                if (segment.x + segment.segmentWidth <= layout.getWidth() + layout.getX())
                {
                    StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                    sft.setAlignment(0);
                    sft.setLineAlignment(0);
                    for (int i = 0; i < characterRange.length; i++)
                    {
                    }
                }
            }
        }

        return regions;
    }

    // Returns the union of all segments that end within rightBound, measured from each line's left
    // edge and the first line's top; with no lines or no segments it returns an empty rectangle at
    // the origin.
    private Rectangle3 computeContentBounds(List<LineInfo> lines, float rightBound, float bottomBound)
    {
        // res starts at the origin, so the minimum X and Y can never go above 0.
        Rectangle3 res = new Rectangle3(0, 0, 0, 0);
        if (lines.isEmpty() || lines.get(0).segments.isEmpty())
        {
            return res;
        }

        float lineTop = lines.get(0).segments.get(0).y;
        for (LineInfo line : lines)
        {
            float lineLeft = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            for (TextSegment segment : line.segments)
            {
                // res is created above and never set to null, so this branch is not taken.
                if (res == null)
                {
                    res = new Rectangle3(segment.x, segment.y, segment.segmentWidth, segment.height);
                }

                if (segment.x + segment.segmentWidth <= rightBound)
                {
                    if (res.getX() > segment.x)
                    {
                        res.setX(segment.x);
                    }

                    if (res.getY() > segment.y)
                    {
                        res.setY(segment.y);
                    }

                    if (res.getWidth() < ((segment.x + segment.segmentWidth) - lineLeft))
                    {
                        res.setWidth((segment.x + segment.segmentWidth) - lineLeft);
                    }

                    if (res.getHeight() < ((segment.y + segment.height) - lineTop))
                    {
                        res.setHeight((segment.y + segment.height) - lineTop);
                    }
                }
            }
        }

        return res;
    }

    // Adds the next segment of the text to the lines; returns the tab index to use next,
    // 0 after a line break, or -1 when the text is used up or does not fit any more.
    private int layoutSegment(java.lang.String text, List<LineInfo> lines, int index, FontObject font,
                               Rectangle3 layout, StringFormat2 stringFormat)
    {
        // Each call adds at most one segment: a single space, a line break, or one word that may
        // start with a tab.
        Rectangle3 boundRect = layout.getBounds();
        if (lines.isEmpty())
        {
            lines.add(new LineInfo());
        }

        LineInfo lastLine = lines.get(lines.size() - 1);
        TextSegment lastSeg = null;
        if (lastLine.segments.isEmpty())
        {
            TextSegment firstSeg = new TextSegment();
            firstSeg.x = boundRect.getX();
            firstSeg.y = boundRect.getY();
            lastLine.segments.add(firstSeg);
        }

        lastSeg = lastLine.segments.get(lastLine.segments.size() - 1);
        // The next piece begins right after the text the last segment consumed; a first segment of
        // empty text starts at offset 0.
        int start = lastSeg.position + lastSeg.text.length();

        if (start >= text.length())
        {
            return -1;
        }

        float lineH;
        float tmp;
        StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
        // Flag bit 2 is cleared on the copy used for measuring, and the caller's format is left
        // unchanged.
        sft.setFormatFlags(sft.getFormatFlags() & ~2);
        java.lang.String tail = text.substring(start);
        lineH = measureTextWithin(" ", font, NO_LIMIT, sft).getHeight();
        TextSegment segment = new TextSegment();
        segment.position = start;
        segment.x = lastSeg.x;
        segment.y = lastSeg.y;
        segment.height = lineH;
        if (tail.startsWith(" "))
        {
            segment.text = tail.substring(0, 1);
            segment.x += lastSeg.segmentWidth;
        }
        else if (tail.startsWith("\n"))
        {
            // A line break is skipped by position only; the new line starts with an empty segment
            // one line height lower.
            segment.position += 1;
            segment.x = boundRect.getX();
            segment.y += lineH;
            LineInfo newLine = new LineInfo();
            newLine.segments.add(segment);
            lines.add(newLine);
            return 0;
        }
        else
        {
            // The word ends before the next space, line break or tab
            int pos = tail.length();
            // A space at offset 0 does not end the word, hence the check for a value above zero.
            tmp = tail.indexOf(" ");
            if (tmp > 0)
            {
                pos = (int)tmp;
            }

            tmp = tail.indexOf("\n");
            if (tmp > 0 && tmp < pos)
            {
                pos = (int)tmp;
            }

            // The search begins at offset 1, so a leading tab stays in this segment and any later
            // tab ends it.
            tmp = (tail.substring(1)).indexOf("\t") + 1;
            if (tmp > 0 && tmp < pos)
            {
                pos = (int)tmp;
            }

            segment.text = tail.substring(0, pos);
            segment.x += lastSeg.segmentWidth;
        }

        int prevIndex = index;
        float[] startTabOffset = new float[]
                {
                        0
                };
        float[] tabStops = stringFormat != null ? stringFormat.getTabStops(startTabOffset) : null;
        if (segment.text.startsWith("\t"))
        {
            if (tabStops == null || tabStops.length == 0)
            {
                segment.segmentWidth = measureText(segment.text, font, sft).getWidth();
            }
            else
            {
                segment.text = segment.text.substring(1);
                segment.position += 1;
                segment.segmentWidth = measureText(segment.text, font, sft).getWidth();

                // A tab stop is measured from the last tabbed segment of the line, or from the
                // layout's left edge; the first stop of each cycle also adds the start offset.
                tmp = tabStops[index % tabStops.length] + ((lastLine.lastSegment == null) ? boundRect.getX() : (lastLine.lastSegment.x));
                if (index % tabStops.length == 0)
                {
                    tmp += startTabOffset[0];
                }

                // If the tab stop is already behind the current x, only vertical text jumps
                // relative to the last segment; otherwise a zero tab width is recorded.
                if (tmp > segment.x)
                {
                    lastLine.tabWidths.add(tmp - segment.x);
                    segment.x = tmp;
                }
                else
                {
                    if (stringFormat.isDirectionVertical())
                    {
                        tmp = tabStops[index % tabStops.length] + lastSeg.x;
                        if (index % tabStops.length == 0)
                        {
                            tmp += startTabOffset[0];
                        }

                        lastLine.tabWidths.add(tmp - segment.x);
                        segment.x = tmp;
                    }
                    else
                    {
                        lastLine.tabWidths.add(0f);
                    }
                }

                lastLine.lastSegment = segment;
                // index counts the tab stops used and picks the next stop cyclically modulo the
                // number of stops.
                index++;
                segment.tabbed = true;
            }
        }
        else
        {
            segment.segmentWidth = measureText(segment.text, font, sft).getWidth();
        }

        // Every line keeps at least one tab width entry, because the code below always updates the
        // last entry.
        if (lastLine.tabWidths.isEmpty())
        {
            lastLine.tabWidths.add(0f);
        }

        if (stringFormat.isNoWrap())
        {
            lastLine.segments.add(segment);
            if (segment.text.length() == 0)
            {
                return index;
            }

            if (!(segment.x + segment.segmentWidth <= (boundRect.getWidth() +
                    boundRect.getX())) && !stringFormat.isNoClip())
            {
                tmp = stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize());
                float rightPart = measureText(segment.text.substring(0, 1), font, sft).getWidth();
                if (stringFormat.isDirectionVertical() && segment.x + rightPart + tmp < (boundRect.getWidth() +
                        boundRect.getX()))
                {
                    // Keep as many leading characters as fit into the layout
                    int charCount;
                    // Grows the visible prefix one character at a time until it reaches the right
                    // edge; the segment then keeps charCount - 1 characters.
                    for (charCount = 2; charCount < segment.text.length(); charCount++)
                    {
                        float partWidth = measureText(segment.text.substring(0, charCount), font, sft).getWidth();
                        if (segment.x + partWidth + tmp >= (boundRect.getWidth() + boundRect.getX()))
                        {
                            break;
                        }

                        rightPart = partWidth;
                    }

                    segment.segmentWidth = rightPart;
                    segment.text = segment.text.substring(0, charCount - 1);
                    lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                    lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                    1) + segment.segmentWidth);
                    return index;
                }

                // When clipping, a tab stop taken by this segment is undone so the next call
                // reuses the same stop.
                if (index > prevIndex)
                {
                    lastLine.tabWidths.remove(lastLine.tabWidths.size() - 1);
                }

                segment.tabbed = false;
                index = prevIndex;
            }
            else
            {
                lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                1) + segment.segmentWidth);
            }
        }
        else if (segment.x + segment.segmentWidth <= (boundRect.getWidth() +
                boundRect.getX()))
        {
            lastLine.segments.add(segment);
            lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
            lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                            1) + segment.segmentWidth);
        }
        else if (segment.y + segment.height + lineH <= (boundRect.getHeight() +
                boundRect.getY()))
        {
            LineInfo newLine = new LineInfo();
            // A tabbed segment that does not fit pulls the preceding untabbed word down with it
            // onto the new line, and the tab index restarts at 0.
            if (segment.tabbed && lastSeg != null && !lastSeg.tabbed && lastLine.segments.size() > 1)
            {
                lastLine.segments.remove(lastSeg);
                lastLine.width -= lastSeg.segmentWidth;
                lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                1) - lastSeg.segmentWidth);
                index = 0;
                // index has just been set to 0 and prevIndex is never negative, so this always
                // uses the layout's left edge.
                lastSeg.x = (prevIndex < index ? (boundRect.getX() + tabStops[0]) : boundRect.getX());
                lastSeg.y += lineH;
                newLine.segments.add(lastSeg);
                newLine.width = lastSeg.x + lastSeg.segmentWidth - lastLine.segments.get(0).x;
                newLine.tabWidths.add(lastSeg.segmentWidth + (prevIndex < index ? tabStops[0] : 0));
            }
            else
            {
                segment.x = boundRect.getX();
                segment.y += lineH;
                newLine.segments.add(segment);
                newLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                newLine.tabWidths.add(segment.segmentWidth + 0);
            }

            lines.add(newLine);
        }
        else
        {
            // Text that fits neither the width nor the remaining height is dropped, and -1 ends
            // the layout.
            segment.text = "";
            segment.x = 0;
            segment.y = 0;
            segment.segmentWidth = 0;
            segment.height = 0;
            return -1;
        }

        return index;
    }

    // Applies alignment to each segment and draws it; when updateSegments is set, each segment
    // gets the position the drawing call returns.
    private void alignLines(List<LineInfo> lines, Rectangle3 layout, FontObject font, BrushBase brush,
                            StringFormat2 stringFormat, boolean updateSegments)
    {
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
        {
            return;
        }

        float verticalOffset = com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2.computeSpacing(stringFormat, font.getEmSize(), 0.0);
        float horizontalOffset = com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2.computeMetricSpacing(stringFormat, output().getFontRenderContext(), font, 0.0);

        // Text may run past the layout only when it is both unclipped and unwrapped.
        boolean overflow = stringFormat.isNoClip() && stringFormat.isNoWrap();

        float startHeight = lines.get(0).segments.get(0).y;
        float headMargin = startHeight - layout.getY();
        float tailMargin = (layout.getY() + layout.getHeight()) - (startHeight + (lines.size() * lines.get(0).segments.get(1).height));
        float tmp;
        for (LineInfo line : lines)
        {
            // nowrap character's clipping
            if ((!stringFormat.isGenericDefault() || !stringFormat.isNoClip()) && stringFormat.isNoWrap())
            {
                float lineStartPosition = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                for (int i = 1; i < line.segments.size(); i++)
                {
                    TextSegment segment = line.segments.get(i);
                    // For unwrapped lines, a space or tab just before the first overflowing
                    // segment is removed from the line width so trailing blanks do not count for
                    // alignment.
                    if ((segment.x + segment.segmentWidth - lineStartPosition) > (line.width - horizontalOffset))
                    {
                        TextSegment prev = line.segments.get(i - 1);
                        if (prev.text.equalsIgnoreCase(" ") || prev.text.equalsIgnoreCase("\t"))
                        {
                            line.width -= prev.segmentWidth;
                        }

                        break;
                    }
                }
            }

            float curLineStartWidth = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftMargin = curLineStartWidth - layout.getX();
            float rightMargin = (layout.getX() + layout.getWidth()) -
                    (curLineStartWidth + line.width + horizontalOffset);
            int tabCounter = 0;
            int index = 0;
            // For right-to-left lines, shiftPosWidth adds up the widths of the tab groups passed
            // so far and sets the right-edge anchor of each group.
            float shiftPosWidth = line.tabWidths.isEmpty() ? 0 : line.tabWidths.get(0);
            float lineStartPosition = line.segments.isEmpty() ? 0 : line.segments.get(0).x;

            for (TextSegment segment : line.segments)
            {
                index++;
                if (!overflow && segment.x + segment.segmentWidth > (layout.getWidth() + layout.getX()))
                {
                    continue;
                }

                if (stringFormat.isDirectionRightToLeft() && !stringFormat.isDirectionVertical())
                {
                    if (segment.tabbed)
                    {
                        lineStartPosition = segment.x;

                        tabCounter++;
                        if (line.tabWidths.size() > tabCounter)
                        {
                            shiftPosWidth += line.tabWidths.get(tabCounter);
                        }
                    }

                    // Mirror the position from the right edge of the layout
                    segment.x = (layout.getX() + layout.getWidth() - shiftPosWidth) + segment.x -
                            lineStartPosition - verticalOffset;

                    // Overflow check
                    if (!overflow && segment.x + segment.segmentWidth > (layout.getWidth() +
                            layout.getX()))
                    {
                        continue;
                    }

                    if (stringFormat.getAlignment() == 2)
                    {
                        if (index == 1 && segment.tabbed)
                        {
                            segment.x = layout.getX();
                        }
                        else
                        {
                            // Right-to-left alignment moves toward the left, so the margin
                            // difference is subtracted rather than added.
                            segment.x -= (rightMargin - leftMargin);
                        }
                    }
                    else if (stringFormat.getAlignment() == 1)
                    {
                        segment.x -= (rightMargin - leftMargin) / 2;
                    }

                    if (stringFormat.getLineAlignment() == 2)
                    {
                        segment.y += (tailMargin - headMargin);
                    }
                    else if (stringFormat.getLineAlignment() == 1)
                    {
                        segment.y += (tailMargin - headMargin) / 2;
                    }

                    if (segment.text.length() == 0)
                    {
                        continue;
                    }

                    if (index == 1)
                    {
                        lineStartPosition = segment.x;
                    }

                    if (!overflow && !(segment.x + segment.segmentWidth <= (layout.getWidth() +
                            layout.getX())))
                    {
                        continue;
                    }

                    StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                    sft.setAlignment(0);
                    sft.setLineAlignment(0);
                    // Flag bit 1 is cleared for this copy only, and only before drawing
                    // right-to-left segments.
                    sft.setFormatFlags(sft.getFormatFlags() & ~1);
                    PointF2 p = renderText(segment.text, font, brush, segment.x, segment.y, NO_LIMIT,
                            segment.height, sft, updateSegments);
                    if (updateSegments)
                    {
                        segment.setPosition(p.getX(), p.getY());
                    }

                    continue;
                }

                if (stringFormat.getAlignment() == 2)
                {
                    if (index == 1 && segment.tabbed)
                    {
                        segment.x = layout.getX() + layout.getWidth() - (line.width -
                                (segment.x - layout.getX())
                                + horizontalOffset);
                    }
                    else
                    {
                        segment.x += (rightMargin - leftMargin);
                    }
                }
                else if (stringFormat.getAlignment() == 1)
                {
                    segment.x += (rightMargin - leftMargin) / 2;
                }

                if (stringFormat.getLineAlignment() == 2)
                {
                    segment.y += (tailMargin - headMargin);
                }
                else if (stringFormat.getLineAlignment() == 1)
                {
                    segment.y += (tailMargin - headMargin) / 2;
                }

                if (segment.tabbed)
                {
                    tabCounter++;
                }

                if (segment.text.length() == 0)
                {
                    continue;
                }

                // Left-to-right segments are drawn when they start inside the layout; the width
                // limit below clips the rest when wrapping is off.
                if (!overflow && !(segment.x < (layout.getWidth() + layout.getX())))
                {
                    continue;
                }

                StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                sft.setAlignment(0);
                sft.setLineAlignment(0);

                if (stringFormat.isDirectionVertical())
                {
                    // Vertical text swaps axes: the line's y becomes the drawing x, offset by its
                    // line index relative to the line count, and segment x becomes the drawing y.
                    tmp = layout.getHeight() + layout.getX() - (segment.y - layout.getY()) +
                            segment.height * (2 * lines.indexOf(line) - lines.size());
                    PointF2 nextPos = drawText(segment.text, font, brush, tmp,
                            layout.getY() + segment.x - layout.getX(), segment.height,
                            stringFormat.isNoClip() ? NO_LIMIT :
                                    (layout.getWidth() + layout.getX() - segment.x), sft, updateSegments);
                    if (updateSegments)
                    {
                        segment.setPosition(nextPos.getX(), nextPos.getY());
                    }

                    continue;
                }

                PointF2 nextPos = drawText(segment.text, font, brush, segment.x, segment.y,
                        !stringFormat.isNoClip() && stringFormat.isNoWrap() ?
                                (layout.getWidth() + layout.getX() - segment.x) : NO_LIMIT,
                        segment.height, sft, updateSegments);

                if (updateSegments)
                {
                    segment.setPosition(nextPos.getX(), nextPos.getY());
                }
            }
        }
    }

    private void addBorder(ArgbColor argbColor, float fX, float fY)
    {
        Pen2 pen = new Pen2(argbColor, 2f);
        drawShape(pen, new Rectangle3(fX - 1, fY - 1, 2, 2));
    }

    // Returns an empty size for null or empty text; otherwise width is the widest chunk advance
    // and height is the layout height, swapped for vertical text and capped at NO_LIMIT unless
    // clipping is off.
    private Size2 measureText(java.lang.String text, FontObject font, StringFormat2 stringFormat)
    {
        float width = NO_LIMIT;
        float height = NO_LIMIT;
        if (text == null || text.isEmpty())
        {
            return Size2.EMPTY.copy();
        }

        com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2 textLayout = new com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2(this, text, font,
                output().getFontRenderContext(), stringFormat, width, height);
        float measuredWidth = 0;
        com.belvovio.parser.internal.core.drawing.render.internal.text.TextChunk textChunk;
        // The widest chunk advance is taken as the width
        while ((textChunk = textLayout.nextChunk()) != null)
        {
            float advance = textChunk.getGlyph().getAdvance();
            if (advance > measuredWidth)
            {
                measuredWidth = advance;
            }
        }

        float measuredHeight = textLayout.getHeight();
        if (stringFormat != null && stringFormat.isDirectionVertical())
        {
            float swap = measuredHeight;
            measuredHeight = measuredWidth;
            measuredWidth = swap;
        }

        if (stringFormat == null || !stringFormat.isNoClip())
        {
            if (measuredWidth > width)
            {
                measuredWidth = width;
            }

            if (measuredHeight > height)
            {
                measuredHeight = height;
            }
        }

        // Both sides are divided by the scale table entry chosen by alignment2, which stays 1 in
        // this class.
        return new Size2((float)(measuredWidth / com.belvovio.parser.internal.core.drawing.render.internal.fonts.FontMath.getScaleTable()[alignment2]),
                (float)(measuredHeight /
                        com.belvovio.parser.internal.core.drawing.render.internal.fonts.FontMath.getScaleTable()[alignment2]));
    }

    // tabWidths holds one running width for each tab group of the line; lastSegment is the most
    // recent tabbed segment and anchors the next tab stop.
    class LineInfo
    {
        List<TextSegment> segments;
        List<Float> tabWidths;
        TextSegment lastSegment;
        float width;

        LineInfo()
        {
            segments = new ArrayList<TextSegment>();
            tabWidths = new ArrayList<Float>();
            lastSegment = null;
            width = 0;
        }

        @Override
        public String toString()
        {
            String res = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
            {
                res += i + "-" + tabWidths.get(i) + " ";
            }

            return res;
        }
    }

    class TextSegment
    {
        float x;
        float y;
        float segmentWidth;
        float height;
        java.lang.String text;
        int position;
        boolean tabbed;
        /**
         * positioned turns true only through setPosition, after a drawing call has reported where
         * the segment ended up.
         */
        boolean positioned;

        TextSegment()
        {
            this.x = 0;
            this.y = 0;
            this.segmentWidth = 0;
            this.height = 0;
            this.text = "";
            this.position = 0;
            this.tabbed = false;
            this.positioned = false;
        }

        public void setPosition(float x, float y)
        {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text +
                "], tabbed=" + tabbed;
        }
    }
}
