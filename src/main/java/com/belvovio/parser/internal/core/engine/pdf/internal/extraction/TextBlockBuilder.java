/*
 * Groups decoded glyph runs into blocks of text lines, working through the runs in the order
 * addText received them. Runs accumulate in a list until getTextBlocks is called. That call
 * rebuilds the grouping from scratch by walking the runs while keeping a current line and a
 * current block. Each run is tested against the last run of the line for vertical distance, line
 * position, style and font size, and these tests decide when the line is flushed into the block,
 * when the block is closed, and when a space run is inserted between words. Block starts also
 * consult a fixed, ordered set of list-marker regexes. The colour properties are stored and
 * returned by their getters but are never read by the grouping.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.extraction;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.operators.GlyphRun;
import com.belvovio.parser.internal.c.a.s.internal.path.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.path.PathCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.engine.pdf.ms.System.IDisposable;
import com.belvovio.parser.internal.core.engine.pdf.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.pdf.ms.System.StringHelper;

import java.util.Iterator;

public class TextBlockBuilder implements TextBlockSink
{
    private Matrix2 fillColor;
    @Override
    public final Matrix2 getFillColor()
    {
        return fillColor;
    }
    @Override
    public final void setFillColor(Matrix2 value)
    {
        fillColor = value;
    }

    private Matrix2 strokeColor;
    @Override
    public final Matrix2 getStrokeColor()
    {
        return strokeColor;
    }
    @Override
    public final void setStrokeColor(Matrix2 value)
    {
        strokeColor = value;
    }

    /**
     * Gets text blocks collection.
     */
    @Override
    public final List<PathCollection> getTextBlocks()
    {
        // Nothing is cached, so every call walks all collected runs again and returns a new list
        // of blocks.
        return groupIntoBlocks();
    }

    /**
     * Insertion order is the reading order the grouping assumes, because each run is compared with
     * the run before it.
     */
    private final List<GlyphRun> decodedTexts = new List<GlyphRun>();
    private List<RegexSplitter> patterns = new List<RegexSplitter>();

    /**
     * Initializes a new instance of the {@link TextBlockBuilder} class.
     */
    public TextBlockBuilder()
    {
        // Order matters because findMatchingPattern returns the first regex that matches. For
        // example, "I." is caught by the single-capital pattern before the roman-numeral one, so
        // the roman patterns only decide texts such as "IV.".
        patterns.addItem(new RegexSplitter("^\\."));
        patterns.addItem(new RegexSplitter("^\\d+\\."));
        patterns.addItem(new RegexSplitter("^\\[\\d+\\]"));
        patterns.addItem(new RegexSplitter("^\\d+\\)"));
        patterns.addItem(new RegexSplitter("^[A-Z]\\."));
        patterns.addItem(new RegexSplitter("^[a-z]\\."));
        patterns.addItem(new RegexSplitter("^[A-Z]\\)"));
        patterns.addItem(new RegexSplitter("^[a-z]\\)"));
        patterns.addItem(new RegexSplitter("^[IVXL]+\\."));
        patterns.addItem(new RegexSplitter("^[ivxl]+\\."));
    }

    /**
     * groupIntoBlocks passes the last run of the line as nextText, the incoming run as prevText
     * and the remembered prevText as beforePrevText.
     */
    private boolean isSameBlockStart(GlyphRun nextText, GlyphRun prevText, GlyphRun beforePrevText, float lineWidth)
    {
        boolean result = shouldStartNewBlock(nextText, prevText, beforePrevText, lineWidth);
        nextText = null;
        prevText = null;
        return result;
    }

    /**
     * Returns true when a new block should begin and flags nextText with setBlockStart. In the
     * bold branches it may instead flag nextText as merged, and in that case it returns false.
     */
    private boolean shouldStartNewBlock(GlyphRun nextText, GlyphRun prevText, GlyphRun beforePrevText, float lineWidth)
    {
        boolean result = false;

        // With no earlier run to compare against, the first comparison always starts a block.
        if (beforePrevText == null)
        {
            result = true;
        }
        else
        {
            float deltaWidth = MathHelper.abs(nextText.getY() - prevText.getY());
            // Thresholds are rounded to three decimals by scaleRound. For example, a lineWidth of
            // 12 gives maxHeight 30, so a vertical gap of 40 starts a new block.
            float maxHeight = scaleRound(2.5f, lineWidth);
            float deltaSpacing = nextText.getX() - beforePrevText.getX();
            float spacing = scaleRound(2f, nextText.getSpacing());
            float minHeight = scaleRound(0.25f, nextText.getHeight());


            // bold
            // spacing
            // leading
            // pattern matching

            if (deltaWidth > maxHeight)
            {
                result = true;
            }
            else if (deltaSpacing > spacing)
            {
                // When the earlier run is bold, a large forward shift marks the run as merged
                // rather than breaking the block.
                if (!beforePrevText.isBold())
                    result = true;
                else
                    nextText.setMerged(true);
            }
            else if (deltaSpacing < (-nextText.getSpacing()))
            {
                // A run that starts more than one spacing unit to the left of the earlier run
                // breaks the block unless the earlier run is bold.
                if (!beforePrevText.isBold())
                    result = true;
            }
            else if (MathHelper.abs(deltaSpacing) < minHeight)
            {
                // Runs that start at nearly the same X are merged after italic text.
                if (beforePrevText.isItalic())
                {
                    nextText.setMerged(true);
                }
                else if (beforePrevText.isBold())
                {
                    RegexSplitter prevMatch = findPatternMatch(beforePrevText);
                    // Both runs must match the identical regex instance. If nextText matches no
                    // pattern, nextMatch is null, so no block starts.
                    if (prevMatch != null)
                    {
                        RegexSplitter nextMatch = findPatternMatch(nextText);
                        if (prevMatch == nextMatch)
                            result = true;
                    }
                }
            }
        }

        if (result == true)
            nextText.setBlockStart(true);

        return result;
    }

    private RegexSplitter findPatternMatch(GlyphRun decodedText)
    {
        return findMatchingPattern(decodedText.getText(), patterns);
    }

    /**
     * Returns the first regex whose matchAt succeeds on the text, or null if none match.
     */
    private RegexSplitter findMatchingPattern(String text, List<RegexSplitter> regexes)
    {
        RegexSplitter result = null;

        Iterator iterator = regexes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegexSplitter regex = (RegexSplitter) iterator.next();
                if (regex.matchAt(text).isSuccess())
                {
                    result = regex;
                    break;
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // ensures this happens even when a match breaks the loop early.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return result;
    }

    /**
     * Scales and rounds to three decimals: scaleRound(2f, 1.23456) gives 2469.12, which rounds to
     * 2469 and becomes 2.469.
     */
    private float scaleRound(float value, float maxWidth)
    {
        return ((float) MathHelper.round((double) value * maxWidth * 1000.0)) / 1000;
    }

    private boolean isNear(float x, float width, float lineWidth, float maxWidth)
    {
        // True when lineWidth lies strictly within 0.1 of x, or in [x - width, x], or when x lies
        // in [lineWidth - maxWidth, lineWidth]. The caller passes maxY as lineWidth and the line's
        // widest width as maxWidth. Example: x 100, width 12, lineWidth 95 meets the middle test.
        return isWithin(x, lineWidth, 0.1f) || lineWidth <= x && lineWidth >= x - width || x <= lineWidth && x >= lineWidth - maxWidth;
    }

    private boolean isWithin(float x, float x1, float delta)
    {
        // Both bounds are strict, so isWithin(10, 10.1, 0.1) is false.
        return x1 < x + delta && x1 > x - delta;
    }

    /**
     * Keeps one open line and one open block. A finished line is added to the block as a FontInfo,
     * and a block is added to the result only when its text is non-empty.
     */
    private List<PathCollection> groupIntoBlocks()
    {
        List<PathCollection> textBlocks = new List<PathCollection>();

        PathCollection textBlock = new PathCollection();
        List<GlyphRun> line = new List<GlyphRun>();

        // end of the previous text
        float plotEnd = -1;
        float previousSpacing = -1;

        // Starts at the lowest finite float, so the first run's Y always becomes the line's maxY.
        float maxY = -3.4028235E38f;
        // Widest run width seen on the current line; -1 means none yet.
        float lineWidth = -1;
        float previousAvgExtent = -1;
        float prevMaxHeight = -1;

        float spaceFactor = 0.5f;
        float extentFactor = 0.3f;

        boolean firstLine = true;
        GlyphRun prevText = null;

        Iterator textRunnerIterator = decodedTexts.iterator();
        try
        {
            while (textRunnerIterator.hasNext())
            {
                GlyphRun textRunner = (GlyphRun) textRunnerIterator.next();
                boolean newLine = false;
                // A run with empty text gives length 0, so the extent below keeps the previous
                // value.
                int length = textRunner.getText().length();
                //inter-word spacing
                float spacingBetweenTwoNextWords = textRunner.getSpacing();

                float averageSpaceWidth;
                // Averages the current and previous spacing and halves it: spacing 4 then 6 gives
                // (6 + 4) / 2 * 0.5 = 2.5. Zero spacing yields Float.MAX_VALUE, so the leading is
                // then always the smaller gap.
                if (spacingBetweenTwoNextWords != 0 && spacingBetweenTwoNextWords != Float.NaN)
                {
                    if (previousSpacing < 0)
                        averageSpaceWidth = spacingBetweenTwoNextWords * spaceFactor;
                    else
                        averageSpaceWidth = ((spacingBetweenTwoNextWords + previousSpacing) / 2) * spaceFactor;
                }
                else
                {
                    averageSpaceWidth = Float.MAX_VALUE;
                }

                float avgExtent;
                // Height per character, averaged with the previous value: height 12 over 4
                // characters gives 3, then height 10 over 5 gives (3 + 2) / 2 = 2.5, and the
                // leading is 2.5 * 0.3 = 0.75.
                if (length == 0)
                    avgExtent = previousAvgExtent;
                else if (previousAvgExtent < 0)
                    avgExtent = textRunner.getHeight() / length;
                else
                    avgExtent = (previousAvgExtent + textRunner.getHeight() / length) / 2;

                float interFontLeading = avgExtent * extentFactor;

                // minimal X from which a gap counts as a word break
                float strayColumnMin = -3.4028235E38f;

                if (plotEnd != -1)
                {
                    // Adds the smaller of the space width and the leading to plotEnd. For example,
                    // plotEnd 50 with space 2.5 and leading 0.75 gives a threshold of 50.75.
                    if (interFontLeading > averageSpaceWidth)
                        strayColumnMin = plotEnd + averageSpaceWidth;
                    else
                        strayColumnMin = plotEnd + interFontLeading;
                }

                if (line.size() > 0)
                {
                    GlyphRun prev = line.get_Item(line.size() - 1);
                    //style check part 1
                    if (!isNear(textRunner.getY(), textRunner.getWidth(), maxY, lineWidth))
                    {
                        //text block detection construction
                        boolean same = isSameBlockStart(prev, textRunner, prevText, lineWidth);

                        // From here on, the incoming run becomes the reference for the next
                        // block-start check.
                        prevText = textRunner;

                        if (same)
                        {
                            textBlock.add(new FontInfo(line.toArray(new GlyphRun[0])));
                            //skip empty blocks
                            if (!StringHelper.isNullOrEmpty(textBlock.toText()))
                                textBlocks.addItem(textBlock);

                            textBlock = new PathCollection();
                            newLine = true;
                        }

                        //it is new  line so zero for measures
                        if (!newLine)
                        {
                            // Measures are reset only when the block stays open, so the next line
                            // collects fresh maxY and lineWidth values.
                            prevMaxHeight = -1;
                            maxY = -3.4028235E38f;
                            lineWidth = -1;
                        }
                    }

                    //style check part 2
                    if (!newLine && !isSameLine(prev, textRunner))
                    {
                        // text block detection construction
                        textBlock.add(new FontInfo(line.toArray(new GlyphRun[0])));

                        //skip empty blocks
                        if (!StringHelper.isNullOrEmpty(textBlock.toText()))
                            textBlocks.addItem(textBlock);

                        // A run not on the same line as the previous one closes both the line and
                        // the block.
                        textBlock = new PathCollection();
                        newLine = true;
                    }

                    //spacing
                    if (!newLine && strayColumnMin != -3.4028235E38f)
                    {
                        // With a threshold of 50.75, a run at X 52 gets a space run, copied from
                        // prev's position and font, appended before it.
                        if (strayColumnMin < textRunner.getX())
                        {
                            //insert a space between separated words
                            if (prev.getText() != null && !StringHelper.endsWith(prev.getText(), " "))
                                line.addItem(new GlyphRun(prev.getX(), prev.getY(), prev.getHeight(), prev.getWidth(), " ", prev.getFont(), prev.getFontSize(), prev.getColor().getValue(), prev.getSpacing()));
                        }
                    }

                    //style check part 3
                    if (!newLine)
                    {
                        // prev is passed as the first argument, so the size test asks whether prev
                        // is more than 0.1 larger.
                        if (isDifferentStyle(prev, textRunner))
                        {
                            //text block detection construction
                            textBlock.add(new FontInfo(line.toArray(new GlyphRun[0])));
                            // The line is added to the block but the block stays open, so the
                            // block continues with a new line.
                            newLine = true;
                        }
                    }

                    //style check part 4
                    if (!newLine)
                    {
                        // Any exact difference in font size ends the line, including decreases
                        // that isDifferentStyle ignores.
                        if (prev.getFontSize() != textRunner.getFontSize())
                        {
                            //text block detection construction
                            textBlock.add(new FontInfo(line.toArray(new GlyphRun[0])));
                            newLine = true;
                        }
                    }

                    // Clearing happens before the incoming run is appended below, so that run
                    // starts the new line.
                    if (newLine)
                        line.clear();

                    if (prev != null)
                    {
                        if (textRunner.getFont() != prev.getFont() || textRunner.getFontSize() != prev.getFontSize())
                        {
                            prevMaxHeight = -1;
                        }
                    }

                    // On the first comparison prevText becomes the first run, overriding the
                    // assignment made during the block-start check.
                    if (firstLine)
                    {
                        prevText = prev;
                        firstLine = false;
                    }

                }

                if (textRunner.getY() >= maxY)
                    maxY = textRunner.getY();

                // The end position is taken as X plus the run's height, and it feeds the next
                // run's word-gap threshold.
                plotEnd = textRunner.getX() + textRunner.getHeight();
                lineWidth = MathHelper.max(lineWidth, textRunner.getWidth());
                previousSpacing = spacingBetweenTwoNextWords;
                previousAvgExtent = avgExtent;
                line.addItem(textRunner);
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(textRunnerIterator, IDisposable.class))
                ((IDisposable) textRunnerIterator).dispose();
        }


        //pending
        if (line.size() > 0)
        {
            // The last open line is flushed here, because the loop only flushes a line when a
            // following run triggers it.
            textBlock.add(new FontInfo(line.toArray(new GlyphRun[0])));
            if (!StringHelper.isNullOrEmpty(textBlock.toText()))
                textBlocks.addItem(textBlock);
        }

        return textBlocks;
    }

    // <summary>
    // Checks whether the next text lies on the same line as the previous one.
    // </summary>
    // <param name="prev">First JustText instance.</param>
    // <param name="next">Second JustText instance.</param>
    // <returns>True whether objects lie on the same line.</returns>
    private boolean isSameLine(GlyphRun prev, GlyphRun next)
    {
        // True when next.X lies strictly between prev.X and prev.X plus both heights, and next.Y
        // lies in [prev.Y, prev.Y + prev width]. Example: prev X 10, Y 50, width 12, height 8 and
        // next X 20, Y 55, height 8 give 20 in (10, 26) and 55 in [50, 62], so the result is true.
        float prevTop = prev.getY();
        float prevWidth = prevTop + prev.getWidth();
        float totalHeight = prev.getHeight() + next.getHeight();
        boolean midLine = next.getX() > prev.getX() && next.getX() < prev.getX() + totalHeight;
        boolean isInsideCurrentLineHeight = prevWidth >= next.getY() && prevTop <= next.getY();
        return midLine && isInsideCurrentLineHeight;
    }

    // <summary>
    // Add decoded text to text segments.
    // </summary>
    // <param name="decodedText">The decoded text instance.</param>
    @Override
    public final void addText(GlyphRun decodedText)
    {
        if (decodedText == null)
            throw new ArgumentNullException("DecodedText instance for AddText method can not be null.");

        // Runs are not validated further, and duplicates are kept.
        decodedTexts.addItem(decodedText);
    }

    // <summary>
    // Checks whether two texts differ in font size, font family or color.
    // </summary>
    // <param name="next">Shape instance to check.</param>
    // <param name="prev">Shape instance to check.</param>
    // <returns>True whether text has different style.</returns>
    private boolean isDifferentStyle(GlyphRun next, GlyphRun prev)
    {
        // The color term is true when the colors differ, and only a size increase above 0.1
        // counts as different.
        return next.getFontSize() - prev.getFontSize() > 0.1 || !StringHelper.areEqual(next.getFont().getFamilyName(), prev.getFont().getFamilyName()) || !Color2.areEqual(next.getColor(), prev.getColor());
    }

    // <summary>
    // Clear decoded text.
    // </summary>
    @Override
    public final void clear()
    {
        // Only the collected runs are dropped; the patterns and the colour values remain.
        decodedTexts.clear();
    }
}
