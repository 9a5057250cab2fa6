package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CMapSubtable;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.EncodingEntry;
import com.belvovio.parser.internal.c.a.p.internal.encodings.FontEncodingInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonterrors.FontException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.fontstore.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphEncoder;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.LineWidthOperator;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.standardencodings.SymbolicEncoding;
import com.belvovio.parser.internal.c.a.p.internal.textruns.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.textstate.TextRenderingModeOperator;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.scriptdetection.ScriptDetector;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ContentContext {
    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());

    ContentStreamProcessor.OperatorRef activeState;

    public Rectangle[] bounds;

    private ContentStreamProcessor contentProcessor;

    protected GraphicsState2 contentStream;

    private GenericList<ContentStreamProcessor.OperatorRef> pendingItems = new GenericList<ContentStreamProcessor.OperatorRef>();

    private ContentStreamProcessor.OperatorRef startFont = null;

    private boolean enabled = true;

    private GenericList<ContentStreamProcessor.OperatorRef> outlineOperators = null;

    private GenericList<ContentStreamProcessor.OperatorRef> pendingColorSets = null;

    protected String encoding = null;

    protected String fontName = null;

    protected String fontFamily = null;

    protected ExtractionOptions operators =
        new ExtractionOptions();

    protected GlyphPositions positions = new GlyphPositions();

    private boolean detached;
    private boolean dirty;

    protected boolean active;

    private boolean adjusted;

    public static class PhysicalFontState {
        private float value;
        boolean hasValue = false;
        boolean locked = false;
        public float getValue() {
            return value;
        }
        public void setValue(float value) {
            // Setting a value also marks it present. locked is left unchanged.
            this.hasValue = true;
            this.value = value;
        }
    }

    private class PendingState {
        ColorSpace2 style;
        boolean closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<ContentStreamProcessor.OperatorRef>();
    }

    /// <summary>
    /// Decodes the text of the word using the current font.
    /// </summary>
    ///
    /// <param name="word">A word to get the text of.</param>
    /// <returns>The decoded text.</returns>
    protected String resolveText(PdfBoolean2 word) {
        if (this.contentStream.getFont() != null) {
            word.setFontObject(this.contentStream.getFont().getEncodingObject());

            FontEncodingInfo fontEncodingInfoAdapter = TypeHelper.tryCast(this.contentStream.getFont().getEncodingObject(), FontEncodingInfo.class);

            if (fontEncodingInfoAdapter != null) {
                // Fast path: a font type other than 1 with a non-symbolic encoding, and not
                // ZapfDingbats or Symbol, returns cached text undecoded.
                if ((fontEncodingInfoAdapter.getFontType() != 1) &&
                        !TypeHelper.isInstance(fontEncodingInfoAdapter.getEncoding(), SymbolicEncoding.class) &&
                        !"ZapfDingbats".equals(this.contentStream.getFont().getFontName()) && !"Symbol".equals(this.contentStream.getFont().getFontName())) {
                    if (FontCache.isCached(word.getText()))
                        return word.getText();
                }
            }

            CompositeEncoding composite = TypeHelper.tryCast(word.getEncodingObject(), CompositeEncoding.class);
            // The composite encoding is given the current operator count before decoding.
            if (composite != null) composite.setEncodingFlag(this.operators.getCount());

            // Preset to one U+FFFD per raw character, so a FontException during decoding still
            // yields text of the raw length.
            String result = StringHelper.repeat('\uFFFD', word.getText().length());
            try {
                result = word.getDecodedText();
                // When decoding changes nothing beyond what normalizeForCompare ignores, the raw
                // text is kept in its original form.
                if (StringHelper.equalsText(StringHelper.normalizeForCompare(word.getText()), StringHelper.normalizeForCompare(result))) {
                    result = word.getText();
                }
            } catch (FontException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

            Type1Font type1Font = TypeHelper.tryCast(this.contentStream.getFont(), Type1Font.class);
            EncodingEntry encodingEntry = TypeHelper.tryCast(word.getEncodingObject(), EncodingEntry.class);
            // Type1 fonts whose encoding uses a CMap subtable get a script-based correction of the
            // decoded text. Only compatible raw/decoded pairs are changed.
            if (type1Font != null && encodingEntry != null && TypeHelper.isInstance(encodingEntry.getSubtable(), CMapSubtable.class))
            {
                ScriptDetector scriptDetector = new ScriptDetector(1, 1);

                if (scriptDetector.isCompatible(word.getText(), word.getDecodedText())) {
                    result = scriptDetector.correctWordWithCache(word.getText(), word.getDecodedText(), type1Font.getBaseFontName());
                }

                return result;
            }

            return result;
        } else {
            return word.getDecodedText();
        }
    }

    protected PdfBoolean2 createRunFromText(String originalText) {
        TextRun originalRun = new TextRun(originalText);
        return createRun(originalRun);
    }

    protected PdfBoolean2 createRun(TextRun originalRun) {
        PdfBoolean2 res[] = new PdfBoolean2[] { null };
        // ReplaceAnyway rules out the only false return of tryFillRun, so the returned run is set.
        this.tryFillRun(originalRun.getRun(), TextEditOptions.NoCharacterAction.ReplaceAnyway, res);
        return res[0];
    }

    /**
     * res is a one-element out array. Apart from the missing-glyph failure, every path stores a
     * new run in it and returns true.
     */
    public boolean tryFillRun(TextRun originalRun, TextEditOptions.NoCharacterAction emptyGlyphHandling, PdfBoolean2 res[]) {
        boolean substituted = false;
        PdfBoolean2 result = null;
        if (this.contentStream.getFont() != null) {
            FontEncodingInfo fontEncodingInfoAdapter = TypeHelper.tryCast(this.contentStream.getFont().getEncodingObject(), FontEncodingInfo.class);
            if (this.contentStream.getFont().supportsCustomEncoding() && fontEncodingInfoAdapter != null) {
                if (!TypeHelper.isInstance(fontEncodingInfoAdapter.getEncoding(), SymbolicEncoding.class) &&
                        !"ZapfDingbats".equals(this.contentStream.getFont().getFontName()) && !"Symbol".equals(this.contentStream.getFont().getFontName())) {
                    if (FontCache.isCached(originalRun.getText())) {
                        res[0] = new PdfStreamObject(this.getResources(), originalRun.getText(), substituted);
                        return true;
                    }
                }
            }

            PdfBoolean2 encoded[] = new PdfBoolean2[] { result };
            // The font is only asked to encode the text when missing glyphs must not be replaced.
            boolean emptyGlyphs = emptyGlyphHandling != TextEditOptions.NoCharacterAction.ReplaceAnyway
                    && !GlyphEncoder.tryEncode(this.contentStream.getFont(), originalRun.getRun(), encoded);
            result = encoded[0];

            // With missing glyphs and no replacement allowed, the out slot is cleared and false is
            // returned; callers must check the result before using res[0].
            if (emptyGlyphs)
            {
                res[0] = null;
                return false;
            }
        }


        if (this.contentStream.getFont() instanceof Type0Font)
        {
            boolean substitutedRun = true;
            Type0Font font = (Type0Font)this.contentStream.getFont();
            PdfBoolean2 wresult[] = new PdfBoolean2[] { result };
            font.getCmap().writeGlyphs(originalRun.getRun(), wresult);
            result = wresult[0];

            // If the CMap writes no glyphs, the raw text is used and the run is marked
            // substituted.
            if (result == null)
            {
                result = new PdfStreamObject(this.getResources(), originalRun.getText(), substitutedRun);
            }
            res[0] = result;
        }
        else if (this.contentStream.getFont() != null)
        {
            String encodedText = this.contentStream.getFont().getEncodingObject().getText(originalRun.getText());
            res[0] = new PdfStreamObject(this.getResources(), encodedText, substituted);
        }
        else
        {
            res[0] = new PdfStreamObject(this.getResources(), originalRun.getText(), substituted);
        }
        return true;
    }

    public double getLineWidthValue()
    {
        return this.measureWidthOf(true);
    }

    public double measureWidthOf(boolean raw)
    {
        // The full int range selects every character of the line.
        return this.measureRange(Integer.MIN_VALUE, Integer.MAX_VALUE, raw);
    }
    public abstract double measureRange(int startOffset, int endOffset, boolean raw);

    /// <summary>
    /// Measures the line or its part with characters from startOffset to endOffset.
    /// </summary>
    abstract double measureRangeInto(int startOffset, int endOffset, boolean raw, double[] positions, double[] lines, int[] lineStartPositions);

    /**
     * Advances the caller's running glyph offset past the whole segment before any range check, so
     * the offset moves on even when this returns early. For example, offset 10 and 5 glyphs make
     * ioffset 15; a request for 12..20 then measures local glyphs 2..4.
     */
    protected double measureSegment(PdfBoolean2 segment,
                                    int[] ioffset,
                                    int start, int end,
                                    boolean textTransformationMatrixApplied)
    {
        double lineWidth = 0;
        int offset = ioffset[0];
        ioffset[0] += segment.getGlyphCount();
        int startCard;
        if (start <= offset) {
            startCard = 0;
        } else {
            if (start > (ioffset[0] - 1)) return 0.0;
            startCard = start - offset;
        }
        int endCard;
        if (end >= ioffset[0]) {
            endCard = ioffset[0] - offset - 1;
        } else {
            if (end < offset) return 0.0;
            endCard = end - offset;
        }

        RectangleF2[][] bbs = new RectangleF2[][] { null };
        // Glyph-less fonts contribute no positions, but the offset was already advanced above.
        if ("GlyphLessFont".equals(contentStream.getFont().getDescriptor().getName())) return 0.0;
        this.contentStream.getFont().getCharWidthDetailed(
            segment,
            startCard, endCard,
            this.contentStream.getFontSize(),
            bbs);

        RectangleF2[] bbox = bbs[0];
        for (int n = 0; n <= endCard - startCard; n++)
        {
            int index = startCard + n;

            double charWidth = transformCoordinate(bbox[n].getTop());

            // Zero-width glyphs of such fonts take their width from the font's code table.
            TextContainer prototypeTextFont = TypeHelper.tryCast(this.contentStream.getFont(), TextContainer.class);
            // A near-zero width (within 1e-4) from a TextContainer font is replaced by that code's
            // width times the first run's width and the font size.
            if (prototypeTextFont != null && GeometryHelper.approxEquals(charWidth, 0.0, 0.0001))
            {
                double fontSize = prototypeTextFont.getRuns().get(0).getMetrics().getWidth();
                int baseOffset = prototypeTextFont.getBaseOffset();
                // The character code is shifted by the base offset and clamped against the last
                // index of the code table.
                int codeIndex = MathHelper.clamp(segment.getText().charAt(index) - baseOffset, prototypeTextFont.getCodes().size() - 1);

                charWidth = transformCoordinate(((PdfObject2)prototypeTextFont.getCodes().get_Item(codeIndex)).getMetrics().getWidth() * fontSize * this.contentStream.getFontSize());
            }

            GlyphPositions.Entry metrics = new GlyphPositions.Entry();

            double wordSpacing = 0;

            // Raw-bit comparison: only +0.0f skips this step, -0.0f enters it.
            if (Float.floatToRawIntBits(this.contentStream.getCharSpacing()) != 0 && segment.getGlyphCount() > 0)
            {
                float charSpacing = this.contentStream.getCharSpacing();
                wordSpacing += transformCoordinate(charSpacing);
            }

            // Word spacing applies only at word separators and is left out for runs that need
            // substitution.
            if (Float.floatToRawIntBits(this.contentStream.getWordSpacing()) != 0 && segment.isWordSeparatorAt(index) && !this.needsSubstitution(TypeHelper.tryCast(segment, PdfStreamObject.class)))
            {
                wordSpacing += transformCoordinate(this.contentStream.getWordSpacing());
            }

            if (Float.floatToRawIntBits(this.contentStream.getHorizontalScale()) != 100)
            {
                // Horizontal scale is a percentage: 50 halves both the spacing and the glyph
                // width.
                wordSpacing *= (this.contentStream.getHorizontalScale() * 0.01);
                charWidth *= (this.contentStream.getHorizontalScale() * 0.01);
            }

            metrics.setAdvance(wordSpacing);
            metrics.setWidth(charWidth);
            metrics.setVisible(true);

            GlyphPositions target = this.getRenderTarget(textTransformationMatrixApplied);
            // Entries are stored at the absolute glyph index (segment offset plus local index), so
            // positions from successive segments of one line do not overlap.
            target.setEntry(offset + index, metrics.toPosition());
        }

        return lineWidth;
    }

    protected GlyphPositions getRenderTarget(boolean textTransformationMatrixApplied) { return this.positions; };

    /**
     * Transforms the passed value by Text Matrix (Tm) and Transformation Matrix (Ctm).
     *
     * @param value the value to transform.
     * @return the transformed X component, or the Y component when adjusted.
     */
    protected double transformCoordinate(double value) {
        double dx = 0;
        double dy = 0;

        Matrix2 matrix = this.contentStream.getTextMatrix().computeMatrix(this.contentStream.getCtm());

        double result[] = new double[] { 0 };
        double result2[] = new double[] { 0 };
        matrix.transform(value, 0, result, result2);

        dx = result[0];
        dy = result2[0];

        double dxScaled = dx;
        double dyScaled = dy;

        double mt = dxScaled;

        if (this.adjusted)
        {
            mt = dyScaled;
        }

        return mt;
    }

    /**
     * Transforms (0, value). When y is within 0.001 of zero, x is returned instead, which keeps
     * rotated text measurable.
     */
    protected double transformY(double value)
    {
        double dx = 0;
        double dy = 0;

        Matrix2 matrix = this.contentStream.getTextMatrix().computeMatrix(this.contentStream.getCtm());

        double result[] = new double[] { 0 };
        double result2[] = new double[] { 0 };
        matrix.transform(0, value, result, result2);

        dx = result[0];
        dy = result2[0];

        double dxScaled = dx;
        double dyScaled = dy;

        double mt = dyScaled;
        if (GeometryHelper.approxEquals(mt, 0.0, 0.001))
        {
            mt = dxScaled;
        }

        return mt;
    }

    /**
     * Scales horizontally the width specified in the current text space using the current transformation matrix.
     */
    public double scaleWidth(double width)
    {
        double dx = 0;
        double dy = 0;

        Matrix2 matrix = this.contentStream.getTextMatrix().computeMatrix(this.contentStream.getCtm());

        double result[] = new double[] { 0 };
        double result2[] = new double[] { 0 };
        matrix.transform(width, 0, result, result2);

        dx = result[0];
        dy = result2[0];

        double dxScaled = dx;
        double dyScaled = dy;

        if (!(GeometryHelper.approxEquals(this.contentStream.getHorizontalScale(), 100.0, 0.01)))
        {
            dxScaled *= (this.contentStream.getHorizontalScale() / 100.00f);
        }

        double mt = dyScaled;
        if (mt < 0.000001 && mt > -0.000001) {
            mt = dxScaled;
        }

        return mt;
    }

    /**
     * Maps (value, 0) through the text matrix and then the CTM and divides out the horizontal
     * scale. The y component is returned unless it is within 1e-6 of zero.
     */
    public double inverseTransform(double value)
    {
        double dx = 0;
        double dy = 0;

        double result[] = new double[] { 0 };
        double result2[] = new double[] { 0 };
        this.contentStream.getTextMatrix().transformBy(value, 0, result, result2);
        double dx2 = result[0];
        double dy2 = result2[0];

        // dx2 and dy2 are copied out first because the same result arrays receive the CTM output.
        this.contentStream.getCtm().transformBy(dx2, dy2, result, result2);
        dx = result[0];
        dy = result2[0];

        double dxUnsc = dx;
        double dyUnsc = dy;

        if (!(GeometryHelper.approxEquals(this.contentStream.getHorizontalScale(), 100.0, 0.01)))
        {
            dxUnsc /= (this.contentStream.getHorizontalScale() / 100.00f);
        }

        double mt = dyUnsc;
        if (mt < 0.000001 && mt > -0.000001) {
            mt = dxUnsc;
        }

        return mt;
    }

    /**
     * Same clipping as measureSegment but counted in decoded characters. Returns false when the
     * requested range misses this segment, yet ioffset has still been advanced past it.
     */
    protected boolean computeCharRange(PdfBoolean2 segment, int[] ioffset, int start, int end, int[] segmentStart, int[] segmentEnd)
    {
        segmentStart[0] = 0; segmentEnd[0] = 0;

        int offset = ioffset[0];
        ioffset[0] += segment.getDecodedText().length();
        if (start <= offset) {
            segmentStart[0] = 0;
        } else {
            if (start > (ioffset[0] - 1)) return false;
            segmentStart[0] = start - offset;
        }
        if (end >= ioffset[0]) {
            segmentEnd[0] = ioffset[0] - offset - 1;
        } else {
            if (end < offset) return false;
            segmentEnd[0] = end - offset;
        }

        return true;
    }
    /// <summary>
    /// Measures the characters from startCard to endCard of the segment considering the text properties.
    /// </summary>
    protected double measureSpan(PdfBoolean2 segment, int startCard, int endCard, boolean textTransformationMatrixApplied)
    {
        double lineWidth = 0;

        // A segment with an empty key measures as zero.
        if (StringHelper.equalsText(segment.getKey(), StringHelper.EMPTY)) return lineWidth;

        // Font-space widths are scaled by the x scale of both the text matrix and the CTM.
        double charWidth = this.contentStream.getFont().measureGlyphs(segment, startCard, endCard, this.contentStream.getFontSize()) * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0];

        // Character spacing is added once per character when the text matrix is applied, otherwise
        // once per gap between characters. For example, cards 2..5 add 4 spacings in the first
        // case and 3 in the second.
        if (Float.floatToRawIntBits(this.contentStream.getCharSpacing()) != 0 && segment.getDecodedText().length() > 0) charWidth += (float)((textTransformationMatrixApplied ? endCard - startCard + 1 : endCard - startCard)) * (this.contentStream.getCharSpacing() * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0]);
        if (Float.floatToRawIntBits(this.contentStream.getWordSpacing()) != 0)
        {
            int spaces = 0;
            for (int n = startCard; n <= endCard; n++)
            {
                // Counts only literal spaces in the decoded text. endCard must be below the
                // decoded length, or charAt throws.
                if (segment.getDecodedText().charAt(n) == ' ') spaces++;
            }

            charWidth += spaces * this.contentStream.getWordSpacing() * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0];
        }

        if (Float.floatToRawIntBits(this.contentStream.getHorizontalScale()) != 100) charWidth *= (this.contentStream.getHorizontalScale() * 0.01);

        return charWidth;
    }

    /**
     * True only for substituted runs under a Type0 font, reached directly or as a CID font's
     * parent, whose composite encoding's CMap has nonzero flags.
     */
    boolean needsSubstitution(PdfStreamObject run)
    {
        if (!run.isSubstituted()) return false;

        FontObject fontPlex = this.contentStream.getFont();

        Type0Font font0 = TypeHelper.tryCast(fontPlex, Type0Font.class);
        // A CID font is measured through its parent font.
        if (font0 == null && TypeHelper.isInstance(fontPlex, CidFont.class)) {
            font0 = (Type0Font) ((CidFont)fontPlex).getParentFont();
        }

        if (font0 == null) return false;

        CompositeEncoding composite = TypeHelper.tryCast(fontPlex.getEncodingObject(), CompositeEncoding.class);
        if (composite == null) return false;

        return composite.getEncoding().getCmap().getFlags() != 0;
    }

    protected void flushStateInternal()
    {
        this.getContentStream().flushUpdates();
    }

    protected abstract void prepareGraphics();

    protected abstract GenericList<PdfObject2> getOperators(int startAt, int length);

    protected abstract GenericList<PdfObject2> getOperatorsFor(String itemKey);

    protected abstract Operator createOperator();

    /// <summary>
    /// Bit 1 of the style inserts outline rendering operators, bit 2 sets the line spacing.
    /// </summary>
    public void applyStyle(int style) {
        // Updates are suspended while operators are inserted and relaid out. The finally block
        // resumes them even if an insertion throws.
        this.getContentStream().suspendUpdates();
        try {
            if ((style & 1) != 0) {
                // The outline operators are inserted only once, so repeated calls with bit 1 set
                // do not duplicate them.
                if (this.outlineOperators == null) {
                    double lineWidth = 0.028;
                    Matrix2 m = this.contentStream.getTextMatrix().computeMatrix(this.contentStream.getCtm());
                    double result[] = new double[] { lineWidth };
                    m.transform(result[0], result[0], result, result);
                    // The base width 0.028 is mapped through the text-space matrix and multiplied
                    // by the font size.
                    lineWidth = MathHelper.toFloat(result[0] * this.contentStream.getFontSize());

                    this.outlineOperators = new GenericList<ContentStreamProcessor.OperatorRef>();
                    Operator fillOperator = createFillOperator(this.contentStream.getFillColorSpace());
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        fillOperator
                        ));
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        InternalHelper.toOperator(new LineWidthOperator(lineWidth))
                        ));
                    // Render mode 2 is the PDF fill-then-stroke mode, which draws the outline.
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        InternalHelper.toOperator(new TextRenderingModeOperator(2))));
                    // The current render mode and line width are re-emitted after the start font
                    // operator so later content keeps its own state.
                    this.pendingColorSets = new GenericList<ContentStreamProcessor.OperatorRef>();
                    this.pendingColorSets.addItem(this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(),
                        InternalHelper.toOperator(new TextRenderingModeOperator(this.getGraphicsState().getRenderMode())
                        )));
                    this.pendingColorSets
                        .addItem(this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(),
                            InternalHelper.toOperator(new LineWidthOperator(this.getGraphicsState().getLineWidth()))
                            ));
                }
            } else {
                // Clearing bit 1 removes every inserted operator and nulls both lists, so setting
                // the bit again inserts them afresh.
                if (this.outlineOperators != null) {
                    for (ContentStreamProcessor.OperatorRef fillOperator : this.outlineOperators) {
                        this.getContentStream().removeOperator(fillOperator);
                    }
                    this.outlineOperators = null;
                }

                if (this.pendingColorSets != null) {
                    for (ContentStreamProcessor.OperatorRef fillOperator : this.pendingColorSets) {
                        this.getContentStream().removeOperator(fillOperator);
                    }
                    this.pendingColorSets = null;
                }
            }

            if ((style & 2) != 0) {
                // The 0.3 spacing is mapped through the text matrix before use. Both branches
                // relay the text out from the first line's offset.
                this.setLineSpacing(0.3);
                double result[] = new double[] { this.getLineSpacing2() };
                this.contentStream.getTextMatrix().transform(this.getLineSpacing2(), this.getLineSpacing2(), result, result);
                this.setLineSpacing(result[0]);
                layoutText((float) this.getOffsetX(0),
                    (float) this.getOffsetY(0),
                    1);
            } else {
                this.setLineSpacing(0.0);
                layoutText((float) this.getOffsetX(0),
                    (float) this.getOffsetY(0),
                    1);
            }
            this.flushLayer();
        } finally {
            this.getContentStream().resumeUpdates();
        }
    }
}
