/*
 * Holds one laid-out run of text on a line: its style, bounds, position, width, cursors, and the
 * formatting and fill data handed in by the layout code. Most state is fixed in the constructor;
 * curPos, width, text, and the left and right offsets can be changed by the layout code.
 * Justification measures every character through a static width cache shared by all portions and
 * keyed by run style and character, then writes evenly spaced character positions into the run.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.unicode.CharTraits;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class TextPortion {
    private final TextRunStyle run;
    private final Hyperlink hyperlink;
    private final WordLayout state = new WordLayout();
    private final boolean first;
    private final boolean last;
    private final LineInfo paragraphFormat;
    private final FillOptions section;
    private final byte flags;
    private final LineFlags textBox;
    private final ILineFormatEffectiveData lineFormat;
    private final LayoutPoint point = new LayoutPoint();
    private final IFillFormatEffectiveData fillFormat;
    private final byte spacingMode;
    private final byte alignment;
    private final EffectivePortionFormat2 shapeData;
    private final float spacing;
    private final TextMetrics metrics;
    private String text;
    private RectangleF2 bounds = new RectangleF2();
    private float curPos;
    private float width;
    private final float lineHeight;
    private final String sourceText;
    /**
     * Static and created lazily on first measurement, with room for 1024 entries;
     * clearCharWidthCache empties it but keeps the instance.
     */
    private static TimestampedCache<KeyValuePair<TextRunStyle, String>, Float> charWidthCache;
    public final MathPortionHolder holder;
    public final TextCursor2 startCursor;
    public final TextCursor2 endCursor;
    public final TextCursor2 cursor;
    private float leftOffset;
    private float rightOffset;
    public final TextCursor2 lastCursor;

    /**
     * bounds, wordLayout and pointIn are copied into this portion's own objects, so later changes
     * to the caller's copies do not reach it; the bounds location is then replaced by textRun's
     * position.
     */
    public TextPortion(MathPortionHolder portionHolder, RectangleF2 boundsIn, Hyperlink hyperlink, TextRunStyle textRun, WordLayout wordLayout, TextCursor2 startCursor, TextCursor2 endCursor, boolean textFirst, boolean textLast, TextCursor2 textCursor, LineInfo lineInfo, FillOptions fillOptions, byte lFlags, LineFlags lineFlags, ILineFormatEffectiveData lineFormatData, LayoutPoint pointIn, IFillFormatEffectiveData fillFormatData, byte align, EffectivePortionFormat2 effectivePortionFormat, TextCursor2 cursor2, int charCount, float letterSpace, String srcText, float width, float height, byte spaceMode, float spaceFactor, String s) {
        this.holder = portionHolder;
        boundsIn.copyTo(this.bounds);
        this.run = textRun;
        this.hyperlink = hyperlink;
        wordLayout.copyTo(this.state);
        this.lastCursor = cursor2;
        this.startCursor = startCursor;
        this.endCursor = endCursor;
        this.first = textFirst;
        this.last = textLast;
        this.cursor = textCursor;
        this.paragraphFormat = lineInfo;
        this.section = fillOptions;
        this.flags = lFlags;
        this.textBox = lineFlags;
        this.lineFormat = lineFormatData;
        pointIn.copyTo(this.point);
        this.fillFormat = fillFormatData;
        this.alignment = align;
        this.shapeData = effectivePortionFormat;
        this.text = srcText;
        this.width = width;
        this.lineHeight = height;
        this.spacingMode = spaceMode;
        this.spacing = spaceFactor;
        this.sourceText = s;
        // For a null or empty source text the metrics are built from a count of 1 and the owner's
        // space width instead of the measured characters.
        this.metrics = StringHelper.isNullOrEmpty(this.sourceText) ? new TextMetrics(1, portionHolder.owner.getSpaceWidth()) : new TextMetrics(this, charCount, letterSpace);
        updateBounds(textRun.getPosition());
        // The right offset starts as the metrics width divided by the metrics count.
        setRightOffset(getMetrics().getWidth() / getMetrics().getCount());
    }

    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendFormat("Text: {0}, CurPos: {1}, Rect: {2}",
                new Object []{ sourceText, curPos, bounds.Clone() });
        // first and last come from the run's nullable flags and are appended only when the flag is
        // set and true.
        if (Nullable2.areNotEqual(getRun().getIsFirst(), null) && Nullable2.areEqual(getRun().getIsFirst(), new Nullable2<Boolean>(true)))
            sb.append(", first");
        if (Nullable2.areNotEqual(getRun().getIsLast(), null) && Nullable2.areEqual(getRun().getIsLast(), new Nullable2<Boolean>(true)))
            sb.append(", last");
        return sb.toString();
    }

    public final RectangleF2 getBounds()
    {
		return this.bounds;
    }

    public final TextRunStyle getRun()
    {
		return this.run;
    }

    public final Hyperlink getHyperlink()
    {
		return this.hyperlink;
    }

    public final WordLayout getState()
    {
		return this.state;
    }

    public final boolean isFirst()
    {
		return this.first;
    }

    public final boolean isLast()
    {
		return this.last;
    }

    public final LineInfo getParagraphFormat()
    {
		return this.paragraphFormat;
    }

    public final FillOptions getSection()
    {
		return this.section;
    }

    public final byte getFlags()
    {
		return this.flags;
    }

    public final LineFlags getTextBox()
    {
		return this.textBox;
    }

    public final ILineFormatEffectiveData getLineFormat()
    {
		return this.lineFormat;
    }

    public final LayoutPoint getPoint()
    {
		return this.point;
    }

    public final IFillFormatEffectiveData getFillFormat()
    {
		return this.fillFormat;
    }

    public final byte getAlignment()
    {
		return this.alignment;
    }

    public final String getText()
    {
		return this.text;
    }
    public final void setText(String value)
    {
			this.text = value;
    }

    public final float getCurPos()
    {
		return this.curPos;
    }

    public final float getWidth()
    {
		return this.width;
    }

    public final float getLeftOffset() {
        return leftOffset;
    }

    public final void setLeftOffset(float value) {
            leftOffset = value;
    }

    public final float getRightOffset() {
        return rightOffset;
    }

    public final void setRightOffset(float value) {
            rightOffset = value;
    }

    public final float getLineHeight()
    {
		return this.lineHeight;
    }

    public final byte getSpacingMode()
    {
		return this.spacingMode;
    }

    public final float getSpacing()
    {
		return this.spacing;
    }

    public final TextMetrics getMetrics()
    {
		return this.metrics;
    }

    /**
     * Only the location moves; the bounds' width and height stay as they were.
     */
    public final void updateBounds(LayoutPoint wordBounds_max)
    {
        bounds.setLocation(new PointF2(wordBounds_max.x, wordBounds_max.y));
    }

    public final void setCurPos(float value)
    {
			this.curPos = value;
    }

    public final void setWidth(float value)
    {
			this.width = value;
    }

    public final String getSourceText()
    {
		return this.sourceText;
    }

    /**
     * True when the source text is empty after trimming, for example "   " or "".
     */
    public final boolean isWhitespace()
    {
        return StringHelper.areEqual(StringHelper.trim(sourceText), StringHelper.EMPTY);
    }

    /**
     * True only for a one-character text whose character CharTraits.isSpecial accepts.
     */
    public final boolean isSingleChar()
    {
        return sourceText.length() == 1 && CharTraits.isSpecial(sourceText.charAt(0));
    }

    /**
     * Scales horizontally only: curPos, the bounds' width and its x are multiplied by factor, and
     * y is kept.
     */
    public final void scale(float factor)
    {
        curPos *= factor;

        bounds.setWidth(bounds.getWidth() * factor);
        bounds.setLocation(new PointF2(bounds.getLocation().getX() * factor, bounds.getLocation().getY()));
    }

    public static void clearCharWidthCache()
    {
        if (charWidthCache != null)
            charWidthCache.clear();
    }

    /**
     * Does nothing for an empty or null source text, so measureCharWidths is never reached with
     * one.
     */
    public final void justify(TextLayoutEngine engine)
    {
        if (StringHelper.isNullOrEmpty(getSourceText()))
            return;

		int length = this.getSourceText().length();
		float[] charPositions = new float[length];
		float[] charLengths = measureCharWidths(engine);
        final float[] oSummaryWidth = new float[] { 0f };
        int i;
        int j;
        // The sum of the measured character widths gives the width the text needs with no extra
        // spacing.
        for (i = 0, j = charLengths.length; i < j; i++)
            oSummaryWidth[0] += charLengths[i];
        // free width is spread evenly between the characters
        float extraSpace = this.getBounds().getWidth() - oSummaryWidth[0];
        // Together with the division below this gives free/(length-1), the gap between
        // neighbouring characters. Example: bounds width 100, five characters of 16 each: free is
        // 20, then 20 + 20/4 = 25, then 25/5 = 5.
        extraSpace += extraSpace / (length - 1);
        extraSpace /= length;

        // Positions start at curPos and each one is the previous position plus the previous width
        // plus the gap; with the example above they are 0, 21, 42, 63, 84, so the last character
        // ends at 100.
        float charPos = this.getCurPos();
        for (i = 0, j = charPositions.length; i < j; i++) {
            charPositions[i] = charPos;
            charPos += extraSpace + charLengths[i];
    }

		// The positions are stored on the shared run style, not on this portion.
		this.run.setCharPositions(charPositions);
    }
   
    /**
     * Returns one width per character of the source text, in order, taking each from the cache
     * when it is there and measuring it with the engine when it is not.
     */
    private float[] measureCharWidths(TextLayoutEngine engine)
    {
		float[] result = null;

        // Throws InvalidOperationException for an empty or null source text.
        if (StringHelper.isNullOrEmpty(getSourceText()))
            throw new InvalidOperationException("It's not allowed to call GetCharLengths for an empty string");

        if (charWidthCache == null)
        {
            charWidthCache = new TimestampedCache<KeyValuePair<TextRunStyle, String>, Float>(KeyValuePair.class, Float.class, 1024, new EntryEqualityComparer());
        }

		int length = this.getSourceText().length();
		result = new float[length];

        for (int i = 0; i < length; i++)
        {
			char ch = this.getSourceText().charAt(i);
            // The key pairs the run style with the single character, so the same character in a
            // different style is measured separately.
            KeyValuePair<TextRunStyle, String> key = new KeyValuePair<TextRunStyle, String>(this.run, CharHelper.charToString(ch));
            Float[] value = new Float[] {0f};
            // The key is cloned for the lookup and again for the insert, so the key object built
            // here is never itself stored in the cache.
            boolean found = charWidthCache.tryGetValue(key.Clone(), value);

            if (found)
            {
				result[i] = value[0];
            }
            else
            {
				// A miss measures the character alone through the engine with this run's style and
				// caches the width for later portions.
				float width = engine.measureString(CharHelper.charToString(ch), run).getSize().getWidth();
				result[i] = width;
                charWidthCache.put(key.Clone(), width);
                if (charWidthCache.count() == 1024)
                {
                }
            }
        }

		return result;
    }

}
