/*
 * Measures and draws text runs for rendering. layoutRuns is the core: it cuts a string at
 * bidirectional embedding boundaries and wherever shouldUseFallbackFont sends characters to a
 * different style, measures each piece through measureWithGlyphs on a lazily created off-screen
 * canvas, and fills line metrics from computeMetrics. layoutLines drives layoutRuns word by word
 * between two cursors, and the measure methods are thin wrappers that pass no cursor limit.
 * drawText paints on a caller's renderer, resizing symbol-font chunks from the shared symbolFonts
 * table and drawing a leading emoji sequence as a bitmap. calculateTabAdvance is a standalone rule
 * for tab widths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.fonts.RenderingFont;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Converts text strings into measured and renderable structures by
 * performing horizontal advances, line segmentation, and font fallback.
 */
class TextLayoutEngine {

    // Class-level fields
    final static Dictionary<String, FontCharWidths> symbolFonts = new Dictionary<String, FontCharWidths>(com.belvovio.parser.internal.c.a.s.ms.System.StringComparers.ignoreCase());
    /**
     * Supplies the presentation to each FallbackFontResolver created in layoutRuns.
     */
    private final Presentation presentation;
    /**
     * Off-screen canvas used only for measuring; getFallbackRenderer creates it on first use and
     * reuses it for this engine.
     */
    private PageRenderer fallbackRenderer = null;

    // Width ratios per character range of the symbol fonts; NaN keeps the run's font size.
    static {
        // The dictionary is static and compares keys ignoring case, so a style family of
        // "Wingdings" finds this entry; all three fonts share the same boundaries and ratios.
        symbolFonts.addItem("wingdings", new FontCharWidths(
                new int[] { 0x0, 0x80, 0x100 },
                new float[] { Float.NaN, 0.5f, Float.NaN }));
        symbolFonts.addItem("wingdings 2", new FontCharWidths(
                new int[] { 0x0, 0x80, 0x100 },
                new float[] { Float.NaN, 0.5f, Float.NaN }));
        symbolFonts.addItem("wingdings 3", new FontCharWidths(
                new int[] { 0x0, 0x80, 0x100 },
                new float[] { Float.NaN, 0.5f, Float.NaN }));
    }

    public TextLayoutEngine(Presentation presentation) {
        this.presentation = presentation;
    }

    /**
     * Walks through a string character-by-character, handling embedded
     * bidirectional control codes, and measures each run of characters
     * that share one style.
     */
    public final SizeF layoutRuns(String text, FontDescriptor descriptor, TextRunStyle style, boolean useGlyphs, int cursorLimit, LineMetrics[] metricsRef) {
        // Created only when some character needs a fallback font; at the end it is asked for the
        // fallback font whose metrics then replace the base font's.
        FallbackFontResolver resolver = null;
        // Open embedding levels, pushed as 1, 0 or -1 by the control characters below;
        // pendingDirections keeps a copy of the stack taken when a segment is cut so the next
        // segment can reopen those levels.
        List<Byte> directionStack = new List<Byte>();
        List<Byte> pendingDirections = new List<Byte>();
        float totalWidth = 0.0f;
        String fontName = descriptor.getFont().getFontFamily().getName();
        String runText = TextFrameLayout.normalizeText(text, fontName);
        // For one named font family every ellipsis character becomes three periods before
        // measuring, which also lengthens textLength.
        if (runText.length() > 0 && fontName.equalsIgnoreCase("Futura Medium")) {
            runText = runText.replaceAll("…", "...");
        }
        int textLength = runText.length();
        int index = 0;
        int runStart = 0;
        TextRunStyle currentStyle = style;
        // Set when a control character opens the first level; the next ordinary character then
        // adopts its resolved style without forcing a second cut.
        int styleChangePending = 0;
        while (index < textLength) {
            boolean isSurrogate = com.belvovio.parser.internal.c.a.s.ms.System.CharHelper.isSurrogatePair(runText, index);
            int codePoint = isSurrogate
                    ? com.belvovio.parser.internal.c.a.s.ms.System.CharHelper.convertToUtf32(runText.charAt(index), runText.charAt(index + 1))
                    : (int) runText.charAt(index);
            // Control characters and characters the descriptor can draw keep the base style; only
            // fallback characters get another style object.
            TextRunStyle resolvedStyle = style;
            int needsBreak = 0;
            // The low two bits choose the action: U+202D gives 1 and pushes 1; U+202E gives 2 and
            // pushes -1, or 0 when U+202D follows at once, which is then consumed; U+202C gives 0,
            // and every value other than 1 or 2 pops. Pushing onto an empty stack or popping the
            // last level forces a cut; other control characters just advance and stay inside the
            // current segment.
            if (com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.BIDI_CONTROL_CHARS.containsItem((char) codePoint)) {
                switch (codePoint & 0x3) {
                    case 1:
                        needsBreak = directionStack.size() == 0 ? 1 : 0;
                        styleChangePending |= needsBreak;
                        directionStack.addItem((byte) 1);
                        break;
                    case 2:
                        needsBreak = directionStack.size() == 0 ? 1 : 0;
                        styleChangePending |= needsBreak;
                        if (index + 1 < textLength && runText.charAt(index + 1) == 0x202d) {
                            directionStack.addItem((byte) 0);
                            index++;
                        } else {
                            directionStack.addItem((byte) -1);
                        }
                        break;
                    default: {
                        int size = directionStack.size();
                        if (size > 0) {
                            if (--size == 0) {
                                needsBreak = 1;
                            }
                            directionStack.removeAt(size);
                        }
                        break;
                    }
                }
                if (needsBreak == 0) {
                    index += isSurrogate ? 2 : 1;
                    continue;
                }
            } else {
                if (shouldUseFallbackFont(descriptor, style, codePoint)) {
                    if (resolver == null) {
                        resolver = new FallbackFontResolver(presentation, style);
                    }
                    resolvedStyle = resolver.resolveStyle(codePoint);
                }
                if (styleChangePending != 0) {
                    currentStyle = resolvedStyle;
                    styleChangePending = 0;
                }
            }
            // A segment ends at a forced cut or where the resolved style object differs from the
            // current one by identity; a closing U+202C is kept inside the segment it closes.
            if ((needsBreak | (currentStyle != resolvedStyle ? 1 : 0)) != 0) {
                int segmentEnd = index + (codePoint == 0x202c ? 1 : 0);
                if (runStart < segmentEnd) {
                    String prefix = "";
                    // Reopens the levels open at the previous cut: a level of -1 adds U+202E, 1
                    // adds U+202D, and 0 adds both.
                    if (pendingDirections.size() > 0) {
                        Iterator iterator = pendingDirections.iterator();
                        try {
                            while (iterator.hasNext()) {
                                byte direction = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(iterator.next(), byte.class).byteValue();
                                if (direction <= 0) {
                                    prefix = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.append(prefix, (char) 0x202e);
                                }
                                if (direction >= 0) {
                                    prefix = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.append(prefix, (char) 0x202d);
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                                ((IDisposable) iterator).dispose();
                            }
                        }
                        pendingDirections.clear();
                    }
                    String segment = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(prefix, com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.substring(runText, runStart, segmentEnd - runStart));
                    // Levels still open are remembered for the next segment and each is closed
                    // here with U+202C, so every measured string is balanced; two open levels
                    // append two U+202C characters.
                    if (directionStack.size() > 0) {
                        pendingDirections.addRange(directionStack);
                        segment = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(segment, com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.repeat((char) 0x202c, directionStack.size()));
                    }
                    // Segment widths are summed; measured heights are dropped because the returned
                    // height comes from the line metrics below.
                    totalWidth += measureWithGlyphs(getFallbackRenderer(), segment, currentStyle.getFontObject(), currentStyle, useGlyphs, cursorLimit).copy().getWidth();
                    runStart = segmentEnd;
                }
                currentStyle = resolvedStyle;
            }
            index += isSurrogate ? 2 : 1;
        }
        // Measures what remains after the last cut with the style in force at the end of the text.
        if (runStart < index) {
            String tail = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.substring(runText, runStart, index - runStart);
            totalWidth += measureWithGlyphs(getFallbackRenderer(), tail, currentStyle.getFontObject(), currentStyle, useGlyphs, cursorLimit).copy().getWidth();
        }
        // When the resolver settled on a fallback font, line metrics come from that font instead
        // of the base style's; metricsRef[0] must hold an instance, since metrics are copied into
        // it.
        if (resolver != null) {
            FontDescriptor[] resultHolder = new FontDescriptor[] { null };
            boolean hasFallback = resolver.tryGetFallbackFont(resultHolder);
            FontDescriptor fallbackDescriptor = resultHolder[0];
            if (hasFallback) {
                computeMetrics(fallbackDescriptor.getFont()).copyTo(metricsRef[0]);
                return new SizeF(totalWidth, metricsRef[0].height);
            }
        }
        computeMetrics(style.getFontObject().getFont()).copyTo(metricsRef[0]);
        return new SizeF(totalWidth, metricsRef[0].height);
    }

    /**
     * Decides whether a specific character should be rendered with a fallback
     * font based on the measuring descriptor's metrics.
     */
    public final boolean shouldUseFallbackFont(FontDescriptor descriptor, TextRunStyle style, int codePoint) {
        // Starts from true, so when the descriptor is neither scaled nor of the style's family
        // every character, even a control code, goes to fallback. Otherwise codes below 0x20 never
        // fall back and others fall back only when the character map has no glyph and the
        // descriptor cannot encode the character; a tab (0x09) stays in the base font.
        boolean result = true;
        int isMissing = descriptor.getMetrics().getFontFile().getCharMap().getGlyph(codePoint) == null ? 1 : 0;
        if (descriptor.isScaled() || com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.areEqual(style.getFontFamily(), descriptor.getFont().getName())) {
            if (codePoint < 0x20) {
                result = false;
            } else {
                result = isMissing != 0 && !descriptor.canEncode((char) codePoint);
            }
        }
        return result;
    }

    /**
     * Measures the words between two cursors, summing their widths and
     * combining their line metrics into metricsRef[0].
     */
    public final float layoutLines(ByteSource source, TextCursor2 start, TextCursor2 end, FontDescriptor descriptor, TextRunStyle style, int limit, boolean useGlyphs, AsyncDelegate<TextCursor2, TextRunStyle> nextStyle, LineMetrics[] metricsRef) {
        // The running metrics restart from EMPTY and each word's metrics are merged in with
        // LineMetrics.combine.
        LineMetrics.EMPTY.copyTo(metricsRef[0]);
        float totalWidth = 0.0f;
        while (true) {
            LayoutOptions layoutOptions = new LayoutOptions(source, start, descriptor, useGlyphs);
            // The cursor limit for layoutRuns is the start cursor's right bound, except when its
            // absolute index (portion start plus offset) equals limit or limit is
            // Integer.MIN_VALUE, which means no limit.
            int lineLimit = start.getPortion().getStartIndex() + start.getOffset() != limit && limit != Integer.MIN_VALUE ? (int) start.getBounds().getRight() : Integer.MIN_VALUE;
            TextCursor2[] cursorHolder = new TextCursor2[] { start };
            // layoutWord advances the cursor through the one-element holder, so start must be read
            // back right after.
            WordLayout wordLayout = TextLayoutHelper.layoutWord(source, cursorHolder, end, layoutOptions).getValue();
            start = cursorHolder[0];
            // For cap type 2 the word's transformer rewrites the word before it is measured.
            if (style.getCapType() == 2) {
                wordLayout.getTransformer().apply(wordLayout);
            }
            LineMetrics lineMetrics = new LineMetrics();
            LineMetrics[] lineMetricsRef = new LineMetrics[] { lineMetrics };
            SizeF lineSize = layoutRuns(wordLayout.text, descriptor, style, true, lineLimit, lineMetricsRef).copy();
            lineMetricsRef[0].copyTo(lineMetrics);
            LineMetrics.combine(metricsRef[0].copy(), lineMetrics.copy()).copyTo(metricsRef[0]);
            totalWidth += lineSize.getWidth();
            // The body runs at least once even when start is not before end; each further word's
            // style comes from nextStyle at the advanced cursor.
            if (!start.isBefore(end)) {
                return totalWidth;
            }
            style = nextStyle.invoke(start);
        }
    }

    /**
     * Same measurement as measureText, also returning the run's descent through spacings[0].
     */
    public final SizeF measureTextWithSpacing(String text, FontDescriptor descriptor, TextRunStyle style, float[] spacings) {
        LineMetrics metrics = new LineMetrics();
        LineMetrics[] metricsRef = new LineMetrics[] { metrics };
        SizeF size = layoutRuns(text, descriptor, style, true, Integer.MIN_VALUE, metricsRef).copy();
        metricsRef[0].copyTo(metrics);
        spacings[0] = metrics.descent;
        return size;
    }

    /**
     * Measures with symbol-font chunking on and no cursor limit, returning the summed width and
     * the line height from the metrics.
     */
    public final SizeF measureText(String text, FontDescriptor descriptor, TextRunStyle style) {
        LineMetrics metrics = new LineMetrics();
        LineMetrics[] metricsRef = new LineMetrics[] { metrics };
        SizeF size = layoutRuns(text, descriptor, style, true, Integer.MIN_VALUE, metricsRef).copy();
        metricsRef[0].copyTo(metrics);
        return size;
    }

    /**
     * Like measureText but takes the descriptor from the style's font object and lets the caller
     * switch symbol-font chunking.
     */
    public final SizeF measureTextWithMode(String text, TextRunStyle style, boolean useGlyphs) {
        FontDescriptor descriptor = style.getFontObject();
        LineMetrics metrics = new LineMetrics();
        LineMetrics[] metricsRef = new LineMetrics[] { metrics };
        SizeF size = layoutRuns(text, descriptor, style, useGlyphs, Integer.MIN_VALUE, metricsRef).copy();
        metricsRef[0].copyTo(metrics);
        return size;
    }

    /**
     * Equivalent to measureTextWithMode with useGlyphs set to true.
     */
    public final SizeF measureString(String text, TextRunStyle style) {
        FontDescriptor descriptor = style.getFontObject();
        LineMetrics metrics = new LineMetrics();
        LineMetrics[] metricsRef = new LineMetrics[] { metrics };
        SizeF size = layoutRuns(text, descriptor, style, true, Integer.MIN_VALUE, metricsRef).copy();
        metricsRef[0].copyTo(metrics);
        return size;
    }

    /**
     * Draws text, scaling symbol-font characters and rendering emoji
     * sequences as bitmaps where possible.
     */
    public final void drawText(PageRenderer renderer, String text, RectangleF2 bounds, TextRunStyle style) {
        // Families found in symbolFonts are drawn chunk by chunk, each with its own size,
        // advancing x by each chunk's measured width.
        FontCharWidths[] widthsHolder = new FontCharWidths[] { null };
        symbolFonts.tryGetValue(style.getFontFamily(), widthsHolder);
        FontCharWidths charWidths = widthsHolder[0];
        float x = bounds.getX();
        if (charWidths != null) {
            int index = 0;
            while (index < text.length()) {
                int[] consumed = new int[] { index };
                // nextChunk returns the next chunk and writes the index just after it into
                // consumed[0].
                String chunk = charWidths.nextChunk(text, consumed);
                index = consumed[0];
                // The chunk's first character picks the ratio; a ratio of 0.5 on an 18 pt style
                // draws the chunk at 9, while a NaN ratio leaves the style unchanged.
                float charWidth = charWidths.getWidthRatio(chunk.charAt(0)) * style.getFontSize();
                TextRunStyle effectiveStyle = style;
                if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(charWidth)) {
                    effectiveStyle = style.copy();
                    effectiveStyle.setFontSize(charWidth);
                }
                // Chunks are measured on the off-screen canvas rather than the target renderer,
                // and each is drawn with the full bounds height.
                SizeF chunkSize = getFallbackRenderer().measureString(chunk, effectiveStyle).copy();
                renderer.drawText(chunk, new RectangleF2(x, bounds.getY(), chunkSize.getWidth(), bounds.getHeight()), effectiveStyle);
                x += chunkSize.getWidth();
            }
        } else {
            // SvgSlideRenderer targets and text with emoji-as-text set always take the plain path;
            // otherwise a leading surrogate pair that forms an emoji is tried as a bitmap.
            if (!com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(renderer, SvgSlideRenderer.class)) {
                if (text.length() > 1
                        && !style.getRenderingOptions().isEmojiAsText()
                        && com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.isHighSurrogate(text.charAt(0))) {
                    int codePoint = com.belvovio.parser.internal.c.a.s.ms.System.CharHelper.convertToUtf32(text.charAt(0), text.charAt(1));
                    if (com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.isEmoji(codePoint)) {
                        // Collect the code points of the emoji sequence that starts the text.
                        List<Integer> glyphCodes = new List<Integer>();
                        // i indexes the last char consumed; each pass adds the code point read
                        // last, then reads the next one, joining surrogate pairs, and continues
                        // while it is an emoji part, a zero-width joiner (U+200D) or a modifier.
                        int i = 1;
                        do {
                            glyphCodes.addItem(codePoint);
                            i++;
                            if (i >= text.length()) {
                                break;
                            }
                            codePoint = text.charAt(i);
                            if (com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.isHighSurrogate(text.charAt(i))) {
                                codePoint = com.belvovio.parser.internal.c.a.s.ms.System.CharHelper.convertToUtf32(text.charAt(i), text.charAt(i + 1));
                                i++;
                            }
                        } while (com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.isEmojiPart(codePoint) || codePoint == 0x200d || com.belvovio.parser.internal.c.a.s.internal.imageformats.UnicodeHelper.isEmojiModifier(codePoint));
                        RenderingFont renderingFont = style.getFontObject().getMetrics();
                        Bitmap2 bitmap = renderingFont.getFontFile().renderEmoji(glyphCodes);
                        try {
                            if (bitmap != null) {
                                // The bitmap is fitted to the bounds width keeping its aspect
                                // ratio: a 128 by 128 bitmap in 16-wide bounds gives scaleX 8 and
                                // a drawn height of 16. Its top moves up by the font ascent and is
                                // centred by half the gap between line height and bounds height.
                                float scaleX = bitmap.getWidth() / bounds.getWidth();
                                float scaleY = bitmap.getHeight() / scaleX;
                                float offsetY = (renderingFont.getLineHeight() - bounds.getHeight()) / 2.0f;
                                renderer.drawImage(bitmap, bounds.getX(), bounds.getY() - renderingFont.getAscent() + offsetY, bounds.getWidth(), scaleY);
                                // Returns once the image is drawn; the finally block disposes the
                                // bitmap on both paths, and a null bitmap falls through to plain
                                // text.
                                return;
                            }
                        } finally {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                        }
                    }
                }
            }
            renderer.drawText(text, bounds.copy(), style);
        }
    }

    /**
     * Measures one string on the off-screen canvas with symbol-font chunking on and the given
     * cursor limit.
     */
    public final SizeF measureSegment(String text, FontDescriptor descriptor, TextRunStyle style, int limit) {
        return measureWithGlyphs(getFallbackRenderer(), text, descriptor, style, true, limit);
    }

    /**
     * Chunking applies only when useGlyphs is true and a non-null family is in symbolFonts; chunk
     * widths add up and the height is the tallest chunk's. Otherwise the renderer measures the
     * whole text in one call.
     */
    private static SizeF measureWithGlyphs(PageRenderer renderer, String text, FontDescriptor descriptor, TextRunStyle style, boolean useGlyphs, int limit) {
        FontCharWidths charWidths = null;
        if (style.getFontFamily() != null) {
            FontCharWidths[] widthHolder = new FontCharWidths[] { charWidths };
            symbolFonts.tryGetValue(style.getFontFamily(), widthHolder);
            charWidths = widthHolder[0];
        }
        if (charWidths != null && useGlyphs) {
            SizeF totalSize = new SizeF(0.0f, 0.0f);
            int index = 0;
            while (index < text.length()) {
                int[] consumed = new int[] { index };
                String chunk = charWidths.nextChunk(text, consumed);
                index = consumed[0];
                float charWidth = charWidths.getWidthRatio(chunk.charAt(0)) * style.getFontSize();
                TextRunStyle effectiveStyle = style;
                if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(charWidth)) {
                    effectiveStyle = style.copy();
                    effectiveStyle.setFontSize(charWidth);
                }
                SizeF chunkSize = renderer.measureText(chunk, descriptor, effectiveStyle, limit).copy();
                totalSize.setWidth(totalSize.getWidth() + chunkSize.getWidth());
                totalSize.setHeight(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(totalSize.getHeight(), chunkSize.getHeight()));
            }
            return totalSize;
        }
        return renderer.measureText(text, descriptor, style, limit);
    }

    /**
     * Computes the line height, descent share and leading of a font.
     */
    public static LineMetrics computeMetrics(FontSpec fontSpec) {
        // Line height is 1.6 times the font size, floored at 2.0 below size 1.245, where 1.6 times
        // the size would give under 1.992; size 10 gives 16.
        LineMetrics metrics = new LineMetrics();
        Font2 font = fontSpec.getFontFamily();
        if (fontSpec.getSize() < 1.245f) {
            metrics.height = 2.0f;
        } else {
            metrics.height = fontSpec.getSize() * 1.6f;
        }
        float ascent = font.getCellAscent(fontSpec.getStyle());
        float descent = font.getCellDescent(fontSpec.getStyle());
        float lineHeight = ascent + descent;
        float totalHeight = font.getLineSpacing(fontSpec.getStyle());
        // Descent and leading are shares of that height: with cell ascent 800, descent 200 and
        // line spacing 1250 at size 10, descent is 16*200/1000 = 3.2 and leading 16*250/1250 =
        // 3.2.
        metrics.descent = metrics.height * descent / lineHeight;
        metrics.leading = metrics.height * (totalHeight - lineHeight) / totalHeight;
        return metrics;
    }

    /**
     * Calculates the horizontal distance the cursor must advance to reach the
     * next tab stop, taking explicit tab stops, the default tab size and the
     * left margin into account. The alignment of the chosen tab stop is
     * returned in alignment[0].
     */
    public static float calculateTabAdvance(ByteSource source, float position, int[] alignment) {
        int stopIndex;
        EffectiveParagraphFormat paragraphFormat = source.paragraphFormat;
        alignment[0] = 0;
        // A non-positive default tab size becomes 1e-5 so the grid division at the end never
        // divides by zero.
        float tabSize = paragraphFormat.getDefaultTabSize() <= 0.0f ? (1.0e-5f) : paragraphFormat.getDefaultTabSize();
        float adjusted = position;
        // When position is off a tab multiple by more than 1e-5 and more than 0.1 short of the
        // next one, and the paragraph has no numbering, the grid step uses position rounded to a
        // whole number.
        if (position % tabSize > 1.0e-05 && (double) (tabSize - position % tabSize) > 0.1 && !NumberedListFormatter.hasNumbering(source)) {
            adjusted = (float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) (position - 0.0001f));
        }
        stopIndex = 0;
        ITabEffectiveData[] tabs = paragraphFormat.getTabs();
        if (tabs.length > 0) {
            // With the first stop at 0 and the cursor at 0, stopIndex stays 0 so that stop is
            // taken; otherwise stops at or before position, within 1e-5, are skipped.
            if (tabs[0].getPosition() != 0.0 || (double) position != 0.0) {
                while (stopIndex < tabs.length && (float) tabs[stopIndex].getPosition() <= position + 1.0e-05f) {
                    stopIndex++;
                }
            }
            if (stopIndex < tabs.length) {
                ITabEffectiveData data = tabs[stopIndex];
                // Before the left margin, a stop lying beyond the margin is not reached directly;
                // the advance goes to the margin and alignment stays 0.
                if (position < paragraphFormat.getMarginLeft() && data.getPosition() > (double) paragraphFormat.getMarginLeft()) {
                    return paragraphFormat.getMarginLeft() - position;
                }
                alignment[0] = data.getAlignment();
                if (data.getPosition() == 0.0 && (double) position == 0.0) {
                    // Float.MIN_VALUE is the smallest positive float, so a tab at 0 from position
                    // 0 still yields a nonzero advance.
                    return Float.MIN_VALUE;
                }
                return (float) (data.getPosition() - (double) position);
            }
            // When every stop has been passed, the last one still counts if it lies at least 0.001
            // ahead, or differs by more than 0.001 yet rounds no lower than position; stop 72.3
            // and position 72.6 both round to 72, giving -0.3.
            if (stopIndex == tabs.length) {
                ITabEffectiveData data = tabs[stopIndex - 1];
                if (data.getPosition() - (double) position >= 0.001
                        || com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(data.getPosition() - (double) position) > 0.001
                        && com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round(data.getPosition()) >= com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) position)) {
                    return (float) (data.getPosition() - (double) position);
                }
            }
        }
        // Without a usable explicit stop the cursor first moves to the left margin, then to grid
        // multiples.
        if (position < paragraphFormat.getMarginLeft()) {
            return paragraphFormat.getMarginLeft() - position;
        }
        // Next grid multiple after the adjusted position: tab size 72 and position 100 give
        // adjusted 100, floor(1 + 100/72) = 2, so 144 - 100 = 44; position 71.95 lies within 0.1
        // of 72, stays unrounded, and gives 0.05.
        return (float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.floor((double) (1.0f + adjusted / tabSize)) * tabSize - position;
    }

    /**
     * Creates a 32 by 32 bitmap-backed canvas on the first call and returns the same one
     * afterwards; it is used only for measuring.
     */
    private PageRenderer getFallbackRenderer() {
        if (fallbackRenderer == null) {
            fallbackRenderer = new ScaledCanvas(new Bitmap2(32, 32), 32.0f, 32.0f);
        }
        return fallbackRenderer;
    }
}
