package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1FontObject;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.fonts4.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontUtils;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleInfo;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.text.justify.ContentStreamProcessor.OperatorRef;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SelectFontOperator;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontOperand;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NonEmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;
import java.util.logging.Logger;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.command.Command;
import com.belvovio.parser.internal.c.a.p.internal.transform.TransformOperator;
import com.belvovio.parser.internal.c.a.p.internal.textstate.HorizontalScalingOperator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.internal.clipping.SetClip;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.AppendRectangle;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.EndPath;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.c.a.p.drawing.GradientAxialShading;
import com.belvovio.parser.internal.c.a.p.drawing.GradientHelper;
import com.belvovio.parser.internal.c.a.p.drawing.GradientRadialShading;
import com.belvovio.parser.internal.c.a.p.drawing.PatternColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.coloroperators.SetNonStrokingColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colors.AxialShadingPaint;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colors.Paint;
import com.belvovio.parser.internal.c.a.p.internal.colors.RadialShadingPaint;
import com.belvovio.parser.internal.c.a.p.internal.colors.ShadingPattern;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.functions.ShadingFunction;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.ConcatMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetDashPattern;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.internal.objects.ObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.CurveToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.LineToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.MoveTextSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.MoveToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.PathClose;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.PathStroke;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.ShowText;
import com.belvovio.parser.internal.c.a.p.internal.color.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.color.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.color.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetColor;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import java.util.Iterator;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CMapSubtable;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.EncodingEntry;
import com.belvovio.parser.internal.c.a.p.internal.encodings.FontEncodingInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonterrors.FontException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.fontstore.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphEncoder;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.LineWidthOperator;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.standardencodings.SymbolicEncoding;
import com.belvovio.parser.internal.c.a.p.internal.textruns.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.textstate.TextRenderingModeOperator;
import com.belvovio.parser.internal.scriptdetection.ScriptDetector;
import java.util.logging.Level;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ShadingColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.commands.Operand;
import com.belvovio.parser.internal.c.a.p.internal.engine.EngineContext;
import com.belvovio.parser.internal.c.a.p.internal.fontloading.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.SystemFonts;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.positioncommands.TextMatrixCommand;
import com.belvovio.parser.internal.c.a.p.internal.rendering.CachedFont;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontSource;
import com.belvovio.parser.internal.c.a.p.internal.rendering.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.segments.SegmentState;
import com.belvovio.parser.internal.c.a.p.internal.shadings.AxialShading;
import com.belvovio.parser.internal.pdf.internal.shading.RadialShading;
import com.belvovio.parser.internal.c.a.p.internal.showcommands.ShowTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.statecommands.RestoreStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.statecommands.SaveStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstatecommands.CharacterSpacingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstatecommands.RenderModeCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstatecommands.WordSpacingCommand;
import com.belvovio.parser.internal.c.a.p.internal.util.DoubleComparer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetCharacterSpacing;
import com.belvovio.parser.internal.c.a.p.operators.SetSpacingMoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetTextLeading;
import com.belvovio.parser.internal.c.a.p.operators.SetWordSpacing;
import com.belvovio.parser.internal.c.a.p.operators.ClosePath;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathEOFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.c.a.p.operators.TextPlaceOperator;
import com.belvovio.parser.internal.c.a.p.internal.rendering.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.TextStateGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontNameGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontMetricsGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectOwner;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import java.util.ArrayList;

public abstract class ContentContext {
    /**
     * A float that records whether it has been set. measureLength fills one, and adjustFromMeasure
     * acts on it only when hasValue is true, so a default instance is ignored there.
     */
    public static class PhysicalFontState {
        private float value;
        boolean hasValue = false;
        boolean locked = false;

        public float getValue() {
            return value;
        }

        /**
         * Setting the value also raises hasValue; there is no way to clear it again.
         */
        public void setValue(float value) {
            this.hasValue = true;
            this.value = value;
        }

        boolean applied = false;

        private float storedValue;
    }

    /**
     * Receives FontException and runtime failures at INFO level, so decoding and underline
     * detection keep going with fallback values instead of failing.
     */
    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());
    /**
     * Start reference of the segment, returned by getStartFont. Most edits insert operators at its
     * index (so they land before it) or right after it, and hasCrossingFragments compares path
     * operator indices against it.
     */
    private OperatorRef anchor;
    /**
     * End reference returned by getEndItem. Background boxes and decorations are inserted at its
     * index, and marked-content tags are closed right after it.
     */
    private OperatorRef endFont;
    OperatorRef endItem;
    OperatorRef currentFont2;
    /**
     * Text-matrix operator that layoutText inserted last; it is removed at the start of the next
     * layoutText call, so each segment carries one positioning matrix.
     */
    OperatorRef lastOperation;
    /**
     * Rectangles that isInExcludedArea checks, so findClosestLine can pass over a clipping path
     * lying inside or nearly on one of them.
     */
    public Rectangle[] bounds;
    /**
     * Content stream processor returned by getContentStream; every insert, remove and operator
     * lookup in this class goes through it.
     */
    private ContentStreamProcessor graphicsState;
    private DrawingContext layoutSettings;
    /**
     * Device-space X of the segment's first glyph. getOffsetX adds measured widths to it,
     * layoutText sets it, and appendTextAdvance shifts it.
     */
    protected double originX;
    /**
     * Device-space Y of the baseline. layoutText stores it less any super- or subscript and
     * descent shift, and saveOrigin keeps a copy in baseline.
     */
    protected double originY;
    /**
     * Line state (font, size, spacing, colors and matrices) that getLine returns; all measuring
     * reads from it.
     */
    protected GraphicsState2 contentStream;
    private SegmentBuilder buffer = new SegmentBuilder();
    /**
     * Background layer built by startPendingLayout. Its operator references are removed before a
     * new layer is made, and flushLayer rebuilds it with the stored color and flag.
     */
    private PendingState pending;
    /**
     * Operators that layout() inserted. A non-empty list makes hasLeftFragments true, causes
     * flushFillStops to redraw, and stops underline detection.
     */
    private GenericList<OperatorRef> pendingItems = new GenericList<OperatorRef>();
    /**
     * Operators that layoutRun inserted; layoutRun and flushPending remove them, and
     * flushStrokeStops redraws them when the list is non-empty.
     */
    private GenericList<OperatorRef> deferredItems = new GenericList<OperatorRef>();
    /**
     * Flag last passed to layout or layoutRun. flushFillStops and flushStrokeStops pass it again,
     * so rebuilt layers are measured the same way as the first time.
     */
    private boolean deferred;
    /**
     * Reference to the operator of the fragment split off after this one. layoutText inserts a
     * text matrix before it so the remainder starts where this segment's line ends.
     */
    private OperatorRef activeState = null;
    private OperatorRef fallbackFont = null;
    private boolean enabled = true;
    /**
     * Text-matrix operator that layoutText placed before the next text operator to put back the
     * position from the text state; it is removed before each new layout.
     */
    private OperatorRef lastState = null;
    /**
     * Operators inserted before the start by applyStyle for outline text; applyStyle removes them
     * when bit 1 of the style is cleared.
     */
    private GenericList<OperatorRef> outlineOperators = null;
    /**
     * Operators inserted after the start by applyStyle that put back the render mode and line
     * width, removed together with outlineOperators.
     */
    private GenericList<OperatorRef> pendingColorSets = null;
    /**
     * Decoration operators that addDecoration inserts before the end item.
     */
    private GenericList<OperatorRef> pendingOpList = new GenericList<OperatorRef>();
    protected StyleInfo fontInfo = null;
    protected String fontName = null;
    protected String fontFamily = null;
    protected String encoding = null;
    protected ExtractionOptions operators = new ExtractionOptions();
    protected PositionList positions = new PositionList();
    /**
     * Passed as the length argument of computeY by getOffsetY. With the default 1, the Y offset
     * includes the font measure of the line spacing. computeBounds and computeExtents use 0 to
     * lift the box by the font measure.
     */
    private int fontIndex = 1;
    /**
     * -Double.MAX_VALUE marks getWidth's cache as empty; cachedHeight uses the same sentinel.
     */
    private double cachedWidth = -Double.MAX_VALUE;
    private double cachedHeight = -Double.MAX_VALUE;
    private double lineSpacing = 0.0D;
    /**
     * Ten percent padding: startPendingLayout grows the font size by it, e.g. 12 becomes 13.2.
     * getThreshold exposes it.
     */
    private static double tolerance = 0.1D;
    /**
     * Set by setHidden. arrangeLines adds 12.6 percent to the height once when any element has it,
     * and buildBoxes keeps such a segment in the current run without making it the base.
     */
    private boolean hasSpaceBefore;
    /**
     * Set by setFlipped. arrangeLines lifts the area once for it, and buildBoxes treats it like
     * hasSpaceBefore.
     */
    private boolean detached;
    private boolean processed;
    private boolean replaced;
    protected boolean active;
    private TextEditOptions editOptions;
    /**
     * When true, transformCoordinate returns the Y component of a transformed width. computeBounds
     * sets it while measuring text whose axes are swapped.
     */
    private boolean adjusted;
    private boolean refreshed;
    private PdfString currentFont;
    /**
     * originY saved by saveOrigin; restoreOrigin lays the text out again at this baseline.
     */
    private double baseline;

    /**
     * Picks the subclass from the start operator's command name: TJ gives a JustifiedLine, and any
     * other name gives an IndentedSegment, with the same arguments.
     */
    static ContentContext create(String fontName, OperatorRef startFont, OperatorRef endFont, ContentStreamProcessor processor, DrawingContext ctx, StyleInfo listener, double offsetX, double offsetY, GraphicsState2 line, ExtractionOptions options) {
        if (StringHelper.areEqual(startFont.getOperator().getCommand().getName(), "TJ")) {
            return new JustifiedLine(fontName, startFont, endFont, processor, ctx, listener, offsetX, offsetY, line, options);
        }
        return new IndentedSegment(fontName, startFont, endFont, processor, ctx, listener, offsetX, offsetY, line, options);
    }

    /**
     * The options argument replaces the field's default ExtractionOptions, so a null argument
     * leaves the field null. The start and end references are stored before anything else.
     */
    protected ContentContext(String fontName, OperatorRef startFont, OperatorRef endFont, ContentStreamProcessor processor, DrawingContext ctx, StyleInfo listener, double offsetX, double offsetY, GraphicsState2 line, ExtractionOptions options) {
        setEndItem(endFont);
        adjustFromMeasure(startFont);
        setLayoutContext(processor);
        setLayoutSettings(ctx);
        this.fontInfo = listener;
        this.originX = offsetX;
        this.originY = offsetY;
        this.contentStream = line;
        this.fontName = fontName;
        this.operators = options;
    }

    public OperatorRef getStartFont() {
        return this.anchor;
    }

    public ContentStreamProcessor getContentStream() {
        return this.graphicsState;
    }

    public DrawingContext getResources() {
        return this.layoutSettings;
    }

    /**
     * Computes 100/1000 of the font size in text space, maps it through the matrix for the current
     * text matrix and keeps the X result. For example, size 12 gives 1.2, and a matrix scaling by
     * 2 gives 2.4. Once computed, the value is returned unchanged.
     */
    public double getWidth() {
        if (Double.compare(this.cachedWidth, -Double.MAX_VALUE) == 0) {
            double y = 0.0D;
            this.cachedWidth = 100.0D * getLine().getFontSize() / 1000.0D;
            Matrix2 mtx = this.contentStream.getMatrices().getMatrix(this.contentStream.getTextMatrix());
            double[] x;
            (x = new double[1])[0] = this.cachedWidth;
            double[] y2;
            (y2 = new double[1])[0] = y;
            mtx.transform(x[0], y2[0], x, y2);
            this.cachedWidth = x[0];
            y = y2[0];
        }
        return this.cachedWidth;
    }

    /**
     * Same as getWidth with 130/1000 of the font size, and it also keeps the X component of the
     * mapped vector. Size 12 gives 1.56 before the matrix is applied.
     */
    public double getHeight() {
        if (Double.compare(this.cachedHeight, -Double.MAX_VALUE) == 0) {
            double y = 0.0D;
            this.cachedHeight = 130.0D * getLine().getFontSize() / 1000.0D;
            Matrix2 mtx = this.contentStream.getMatrices().getMatrix(this.contentStream.getTextMatrix());
            double[] x;
            (x = new double[1])[0] = this.cachedHeight;
            double[] y2;
            (y2 = new double[1])[0] = y;
            mtx.transform(x[0], y2[0], x, y2);
            this.cachedHeight = x[0];
            y = y2[0];
        }
        return this.cachedHeight;
    }

    /**
     * Returns false for every index at this level.
     */
    public boolean isWordBreak(int i) {
        return false;
    }

    public ExtractionOptions getOperators() {
        return this.operators;
    }

    public SegmentBuilder getTextBuffer() {
        return this.buffer;
    }

    public String getText() {
        return this.fontName;
    }

    public final String getRawText() {
        return this.fontFamily;
    }

    public GraphicsState2 getLine() {
        return this.contentStream;
    }

    public StyleInfo getListener() {
        return this.fontInfo;
    }

    public double getLineSpacing() {
        return this.contentStream.getSpacing();
    }

    /**
     * Adds the measured width of characters 0 through i-1 (padding included) to originX. For
     * example, i = 3 measures characters 0 to 2; i = 0 skips measuring.
     */
    public double getOffsetX(int i) {
        if (i != 0)
            return measureRange(0, i - 1, true) + this.originX;
        return this.originX;
    }

    public double getOffsetY(int i) {
        return computeY(i, this.fontIndex);
    }

    /**
     * With length 1, the font's measure of the current line spacing is added to originY. Other
     * lengths, or a line without a font object, give the bare originY.
     */
    public double computeY(int i, int length) {
        if (length == 1) {
            double extra = (this.contentStream.getFontObject() != null) ? this.contentStream.getFontObject().measure(this.contentStream.getSpacing()) : 0.0D;
            return this.originY + extra;
        }
        return this.originY;
    }

    /**
     * Subclass hook that writes the text of a spaced run into the start operator.
     */
    public abstract void renderText(SpacedTextRun run);

    public abstract void renderTextWithOptions(SpacedTextRun run, TextEditOptions options);

    /**
     * Called by applyFont, getSegmentFont and showText after the new font operator is in place,
     * with the string encoded for that font.
     */
    public abstract void renderFont(PdfString data);

    /**
     * Splits the buffer into up to three pieces. Characters before first become a new segment
     * inserted before the start; first to last stay here; characters after last become result[0]
     * inserted after the start. For example, with "Hello", first = 1 and last = 2: "H" goes
     * before, "el" stays, and "lo" follows. Returns false, with result[0] null, when the buffer is
     * empty.
     */
    public boolean splitRun(int first, int last, ContentContext[] result) {
        result[0] = null;
        if (this.buffer.getText().length() == 0)
            return false;
        double width = 0.0D;
        boolean hasBefore = (first > 0);
        // hasAfter is false when last reaches the final character, so no third piece is made.
        boolean hasAfter = (last < getTextBuffer().getText().length() - 1);
        // Both operators are created before any piece is used, so each piece gets its own operator
        // from the subclass.
        Operator beforeOp = createOperator();
        Operator afterOp = createOperator();
        GenericList before = null, middle = null, after = null;
        if (hasBefore)
            before = collectOperands(0, first - 1);
        middle = collectOperands(first, last);
        if (hasAfter)
            after = collectOperands(last + 1, getTextBuffer().getText().length() - 1);
        if (hasBefore)
            beforeOp.getCommand().setOperands(before);
        if (hasBefore) {
            // The before piece is inserted at the start's index, which puts it ahead of this
            // segment in the stream, and it starts at this segment's current origin.
            ContentContext segment = create(null, getContentStream().insertOperator(getStartFont().getIndex(), beforeOp), getEndItem(), getContentStream(), getResources(), this.fontInfo, this.originX, this.originY, this.contentStream.duplicate(), this.operators);
            // The new segment receives this buffer's text, and its measured width becomes the
            // shift applied to this segment's origin below.
            segment.getTextBuffer().setText(this.buffer.getText());
            width = segment.measureWidthOf(true);
            // The new piece is recorded with the style listener and added to the page's segment
            // list, so later page-wide scans such as markCrossingLines see it.
            if (this.fontInfo != null)
                this.fontInfo.record(segment);
            GenericList<ContentContext> segments = getContentStream().getPageSegments();
            if (segments != null)
                segments.addItem(segment);
            // When underlines are taken from the source and this segment already has a background,
            // the piece gets its own background so the drawing still covers it.
            if (getEditOptions() != null && getEditOptions().getToAttemptGetUnderlineFromSource() && hasLeftFragments())
                segment.layout(true);
        }
        // The middle operands replace the start operator's operands, and originX moves right by
        // the before width (0 when there is no before piece).
        appendTextAdvance(middle, width);
        if (hasAfter)
            afterOp.getCommand().setOperands(after);
        // The processor is told about the start reference after the insert before it and the
        // operand change, and ahead of the insert after it, which uses the start's index.
        getContentStream().onRefChanged(getStartFont());
        if (hasAfter) {
            // Stored in activeState so layoutText can put a text matrix before the remainder that
            // matches the end of this line.
            this.activeState = getContentStream().insertOperatorAfter(getStartFont().getIndex(), afterOp);
            // The after piece starts at this segment's origin plus its line width, on the same
            // baseline, with a copy of the line state.
            result[0] = create(null, this.activeState, getEndItem(), getContentStream(), getResources(), this.fontInfo, this.originX + getLineWidth(), this.originY, this.contentStream.duplicate(), this.operators);
            if (this.fontInfo != null)
                this.fontInfo.record(result[0]);
            GenericList<ContentContext> segments = getContentStream().getPageSegments();
            if (segments != null)
                segments.addItem(result[0]);
            if (getEditOptions() != null && getEditOptions().getToAttemptGetUnderlineFromSource() && hasLeftFragments())
                result[0].layout(true);
        } 
        return true;
    }

    /**
     * Searches the named resources for a font whose base font name equals the normalized name of
     * the given font and whose kind pairs with it: Type1Font with SimpleFont, or TrueTypeFont with
     * Type1FontObject or Type0Font. On success the font and its resource key are returned through
     * the arrays. A null font or font name returns false at once.
     */
    private boolean findFontOperand(FontFormat font, FontObject[] fo, String[] existingName) {
        FontObject fontObj;
        fo[0] = null;
        existingName[0] = null;
        if (font == null || font.getFontName() == null)
            return false;
        String fontName = FontUtils.normalizeFontName(font.getFontName());
        if (getResources().getNamedResources() != null)
            for (DictionaryEntry2 kvp : getResources().getNamedResources()) {
                // Resource values that are not FontObjects are resolved: an indirect object
                // through its reference, a direct one by building a font object in this resource
                // context.
                fontObj = (FontObject)TypeHelper.cast(kvp.getValue(), FontObject.class);
                if (fontObj == null) {
                    PdfObject pdfObj = (PdfObject)kvp.getValue();
                    if (pdfObj.isIndirect()) {
                        fontObj = FontUtils.getFontOf(pdfObj.getReference());
                    } else {
                        fontObj = FontUtils.getFontOf(FontUtils.createFontObject(getResources(), getResources().getOwner().getDocument(), 0, pdfObj));
                    } 
                } 
                if (fontObj.getBaseFont() != null && StringHelper.areEqual(fontObj.getBaseFont().getName(), fontName))
                    if ((font instanceof Type1Font && fontObj instanceof SimpleFont) || (font instanceof TrueTypeFont && fontObj instanceof Type1FontObject) || (font instanceof TrueTypeFont && fontObj instanceof Type0Font)) {
                        fo[0] = fontObj;
                        existingName[0] = (String)kvp.getKey();
                        return true;
                    }  
            }  
        return false;
    }

    /**
     * Sets a font and redraws the text with it. A font owned by another document is first
     * duplicated into this one. If the text cannot be encoded, null is returned before any
     * operator is changed.
     */
    public FontObject applyFont(FontObject fontObj, String currentText) {
        if (fontObj.getOwner() != ((FontMetrics2)TypeHelper.cast(getResources(), FontMetrics2.class)).getOwner())
            fontObj = FontUtils.getFontOf(((FontMetrics2)TypeHelper.cast(getResources(), FontMetrics2.class)).getOwner().getCopierFactory().getDefaultCopier().duplicate(fontObj.getReference()).getReference().getReference());
        boolean[] b = new boolean[1];
        PdfString[] binaryData = new PdfString[1];
        if (!(b[0] = fontObj.tryEncode(currentText, binaryData)))
            return null;
        PdfString raw = binaryData[0];
        // The origin is saved here and restored in finally, so the text matrix is rewritten at the
        // old baseline even when writing the font fails.
        saveOrigin();
        String newName = null;
        try {
            if (getResources().getNamedResources() != null)
                for (DictionaryEntry2 kvp : getResources().getNamedResources()) {
                    FontObject font = (FontObject)TypeHelper.cast(kvp.getValue(), FontObject.class);
                    if (font == null) {
                        PdfObject pdfObj = (PdfObject)kvp.getValue();
                        if (pdfObj.isIndirect()) {
                            font = FontUtils.getFontOf(pdfObj.getReference());
                        } else {
                            font = FontUtils.getFontOf(FontUtils.createFontObject(getResources(), getResources().getOwner().getDocument(), 0, pdfObj));
                        } 
                    } 
                    // Fonts are matched by id. When no resource entry matches, the font is
                    // registered and the new resource name is used.
                    if (font.getId() == fontObj.getId()) {
                        newName = (String)kvp.getKey();
                        break;
                    } 
                }  
            if (newName == null)
                newName = getResources().registerFont(fontObj).getName();
            applyFontWithSize(fontObj, newName);
            renderFont(raw);
        } finally {
            restoreOrigin();
        } 
        return fontObj;
    }

    /**
     * Asks FontHelper2 for a font that can encode the text, then copies the embedding state from
     * an existing font object, or attaches the document font when no existing one is given.
     */
    private void fillSegment(FontFormat font, boolean selector, boolean referenced, String text, TextEditOptions.NoCharacterAction action, FontObject existingObj, Font documentFont, FontObject[] newFontObj, String[] newName, PdfString[] encoded) {
        newFontObj[0] = FontHelper2.resolveEncodedFont(getResources(), selector, referenced, getLine().getFontObject(), font, text, action, encoded, newName);
        if (existingObj != null) {
            ((PdfFont) newFontObj[0]).copyEmbeddingStateFrom(existingObj);
        } else if (documentFont != null) {
            ((PdfFont) newFontObj[0]).setFontObject(documentFont);
        } 
        // When the selector flag is set, the font is marked embedded unless its first descriptor
        // item is a FontOperand or the font is a NonEmbeddedFont.
        if (selector && !(font.getDescriptor().getItems()[0] instanceof FontOperand) && !(font instanceof NonEmbeddedFont))
            newFontObj[0].setEmbedded(true);
    }

    /**
     * Runs layoutSegment between saveOrigin and restoreOrigin and renders the encoded string it
     * reports, so the text keeps its baseline after the font change.
     */
    public FontObject getSegmentFont(FontFormat font, boolean selector, boolean referenced, String text, TextEditOptions.NoCharacterAction action, FontObject existingFont, Font documentFont) {
        saveOrigin();
        try {
            PdfString[] encoded = { null };
            FontObject item = layoutSegment(font, selector, referenced, text, action, existingFont, documentFont, encoded);
            renderFont(encoded[0]);
            return item;
        } finally {
            restoreOrigin();
        } 
    }

    /**
     * Keeps the current font size. When the edit options ask for underlines from the source, the
     * font operator is replaced; otherwise writeFontOperator inserts it. The line's font object is
     * updated after the operator change.
     */
    protected void applyFontWithSize(FontObject font, String newName) {
        if (getEditOptions() != null && InternalHelper.attemptsUnderlineFromSource(getEditOptions())) {
            replaceFontOperator(newName, getLine().getFontSize());
        } else {
            writeFontOperator(newName, getLine().getFontSize());
        }
        getLine().setFontObject(font);
    }

    /**
     * Writes a font-selecting operator for this segment. Earlier text keeps its font, and later
     * text gets the old font back where it would otherwise inherit the new one. The original name
     * and size are read first, before anything changes, because a restoring operator may need
     * them.
     */
    private void writeFontOperator(String newName, float newFontSize) {
        float initialFontSize = getLine().getFontSize();
        String initialFontName = getLine().getFontName();
        boolean hasFontObject = (getLine().getFontObject() != null);
        Operator addedOrReplaced = InternalHelper.toOperator(new SelectFontOperator(newName, newFontSize));
        // Without a current font object, there is nothing to preserve, so the operator is just
        // inserted before the start.
        if (hasFontObject) {
            // Walks back from the operator before the start. The first SelectFont found is
            // replaced in place. If a text-show operator or a BT operator comes first, the new
            // operator goes directly before the start, so the earlier text is not affected.
            // Indices here are 1-based, like the later loops that run from 1 to size.
            for (int k = getStartFont().getIndex() - 1; k >= 1; ) {
                Operator candidate = getContentStream().getOperator(k);
                if (candidate instanceof SelectFont) {
                    OperatorRef opReference = getContentStream().createOperatorRef(k);
                    getContentStream().removeOperator(opReference);
                    getContentStream().insertOperator(k, addedOrReplaced);
                    break;
                } 
                if (TypeHelper.is(candidate, TextShowOperator.class) || TypeHelper.is(candidate, BT.class)) {
                    getContentStream().insertOperator(getStartFont().getIndex(), addedOrReplaced);
                    getContentStream().onRefChanged(getStartFont());
                    break;
                } 
                k--;
            } 
            // Tracks the font selected at each graphics-state level so the original font can be restored
            // for later text that would otherwise inherit the new one.
            GenericStack<Operator> graphicsStack = new GenericStack<>();
            graphicsStack.push(null);
            Operator currentFont = null;
            int gStateCounter = 0;
            int i;
            GenericList<Operator> operators;
            // The operator list is taken as a snapshot inside a document operation, and its size
            // bounds both scans.
            Document.startOperation();
            try {
                operators = getContentStream().getOperators().toList();
            } finally {
                Document.endOperation();
            } 
            boolean anyTextShowOperator = false;
            // The restore pass is needed only when some text-show operator follows the start.
            for (i = getStartFont().getIndex() + 1; i <= operators.size(); i++) {
                if (TypeHelper.is(getContentStream().getOperator(i), TextShowOperator.class)) {
                    anyTextShowOperator = true;
                    break;
                } 
            } 
            if (anyTextShowOperator)
                for (i = 1; i <= operators.size(); i++) {
                    Operator operator2 = getContentStream().getOperator(i);
                    if (TypeHelper.is(operator2, SelectFont.class)) {
                        currentFont = operator2;
                        if (graphicsStack.size() > 0)
                            graphicsStack.pop();
                        graphicsStack.push(currentFont);
                    } else if (TypeHelper.is(operator2, GSave.class)) {
                        graphicsStack.push(currentFont);
                        if (i >= getStartFont().getIndex() + 1)
                            gStateCounter++;
                    } else if (TypeHelper.is(operator2, GRestore.class)) {
                        if (graphicsStack.size() > 0) {
                            graphicsStack.pop();
                            currentFont = (Operator)graphicsStack.peek();
                        } 
                        if (i >= getStartFont().getIndex() + 1)
                            gStateCounter--;
                    } 
                    if (i >= getStartFont().getIndex() + 1) {
                        // Stops once the scan leaves the start's level (the counter goes below 0)
                        // or another SelectFont overrides the font at the same level.
                        if (gStateCounter < 0 || (TypeHelper.is(operator2, SelectFont.class) && gStateCounter == 0))
                            break;
                        // A later text-show operator that still sees the new font gets the
                        // original name and size back through a SelectFont inserted right after
                        // the start.
                        if (TypeHelper.is(operator2, TextShowOperator.class) && graphicsStack.peek() == addedOrReplaced) {
                            Operator sf2 = InternalHelper.toOperator(new SelectFontOperator(initialFontName, initialFontSize));
                            getContentStream().insertOperatorAfter(getStartFont().getIndex(), sf2);
                            break;
                        } 
                    } 
                }  
        } else {
            getContentStream().insertOperator(getStartFont().getIndex(), addedOrReplaced);
            getContentStream().onRefChanged(getStartFont());
        } 
        // The line's font name is updated only after all operators are placed, so the scans above
        // read the original name.
        getLine().setFontName(newName);
    }

    /**
     * Background layer of one segment: the color it was drawn with, the references of its inserted
     * operators, and the flag passed to measureWidthOf, which flushLayer reuses when rebuilding.
     */
    private class PendingState {
        ColorSpace2 style;

        GenericList<OperatorRef> colorOperands;

        boolean closed = false;

        PendingState() {
            this.colorOperands = new GenericList<OperatorRef>();
        }

        boolean Closed;

        ColorSpace colorSpace;

        List<ContentEditor.OperatorRef> refs = new List<>();
    }

    protected StyleInfo textProperties = null;
    /**
     * Ten percent added to the font size for the top of a computeBounds box; size 10 gives 11
     * before transformation.
     */
    private static double floatError = 0.1;
    protected boolean changed;

    /**
     * A float value that remembers whether it has been set.
     */
    public static class FloatProperty
    {
        private float value;
        boolean isSet = false;
        boolean isInherited = false;

        public float getValue()
        {
            return value;
        }

        public void setValue(float value)
        {
            isSet = true;
            this.value = value;
        }
    }
    /**
     * Used only when the font description has font entries. It first looks for a matching font
     * already in the resources. When there is none, or it cannot render the string,
     * layoutSegmentInto supplies one. A found font gets its operator written; otherwise
     * fontStyle[0] is cleared and null is returned.
     */
    protected FontObject layoutSegment(FontFormat inputData, boolean cidFont, boolean modifiesPageContent, String str, TextEditOptions.NoCharacterAction noCharReplacementAction, FontObject fallbackDescription, Font fallbackFont, PdfBoolean2[] fontStyle)
    {
        FontObject fontObject = null;
        String fontName = null;
        
        if (inputData.getFontEntries() != null && inputData.getFontEntries().getFonts().length > 0)
        {
            FontObject[] refFontObject = new FontObject[] { fontObject };
            String[] refFontAlias = new String[] { fontName };
            this.findFontOperand(inputData, refFontObject, refFontAlias);
            fontObject = refFontObject[0];
            fontName = refFontAlias[0];
            
            // canRender also reports the encoded run through fontStyle, which callers render.
            if (fontObject == null || !fontObject.canRender(str, fontStyle))
            {
                refFontObject[0] = fontObject;
                refFontAlias[0] = fontName;
                this.layoutSegmentInto(inputData, cidFont, modifiesPageContent, str, noCharReplacementAction, fallbackDescription, fallbackFont, refFontObject, refFontAlias, fontStyle);
                fontObject = refFontObject[0];
                fontName = refFontAlias[0];
            }
            
            if (fontObject != null)
            {
                // When needsSubstitution holds for the current font, the old font resource is
                // replaced by the new one after the font operator is written; the old object is
                // captured first.
                boolean preserveColorSpace = this.needsSubstitution(this.contentStream.getFontObject());
                FontObject originObject = null;
                if (preserveColorSpace)
                    originObject = this.contentStream.getFontObject();

                this.applyFontWithSize(fontObject, fontName);
                if (preserveColorSpace)
                    InternalHelper.replaceFontResource(this.getContentStream().resources, originObject, fontObject, this.getResources());
                return fontObject;
            }
        }
        
        fontStyle[0] = null;
        return null;
    }

    /**
     * Run set through setTextStyle. When it is not null, showText writes it as the operands
     * instead of encoding the buffer again.
     */
    PdfBoolean2 getTextStyle()
    {
        return currentFont;
    }

    public void setTextStyle(PdfBoolean2 textStyle)
    {
        this.currentFont = textStyle;
    }
    /**
     * Sets the given font using str as its resource name, then writes the text. A stored text
     * style is written directly with no origin shift; otherwise the buffer text is encoded through
     * canRender and rendered. The early return still runs restoreOrigin in finally.
     */
    public void showText(FontObject fontDescription, String str)
    {
        this.saveOrigin();
        try
        {
            boolean preserveColorSpace = this.needsSubstitution(this.contentStream.getFontObject());
            FontObject originObject = null;
            if (preserveColorSpace)
                originObject = this.contentStream.getFontObject();

            this.applyFontWithSize(fontDescription, str);
            if (this.getTextStyle() != null)
            {
                GenericList<PdfBoolean2> fontStyle = new GenericList<PdfBoolean2>();
                fontStyle.add(this.getTextStyle());
                this.appendTextAdvance(fontStyle, 0.0);
                return;
            }
            PdfBoolean2[] fontStyle = new PdfBoolean2[] { null };
            fontDescription.canRender(this.buffer.build(), fontStyle);
            PdfBoolean2 renderStyle = fontStyle[0];
            if (preserveColorSpace)
                InternalHelper.replaceFontResource(this.getContentStream().resources, originObject, fontDescription, this.getResources());
            
            this.renderFont(renderStyle);
        }
        finally
        {
            this.restoreOrigin();
        }
    }
    /**
     * With edits required, a font operator with the current name is written at the given value as
     * its size; otherwise the applyFont overload taking a name and value is used. In both cases
     * the value is then stored as the line's word spacing, the origin is restored, and true is
     * returned.
     */
    boolean applySpacing(float value)
    {
        this.saveOrigin();
        
        boolean requiresEdit = this.getEditOptions() != null && InternalHelper.requiresEdit(this.getEditOptions());
        
        if (requiresEdit)
        {
            this.writeFontOperator(this.getLine().getFontName(), value);
        }
        else
        {
            this.applyFont(this.getLine().getFontName(), value);
        }
        
        this.getLine().setWordSpacing(value);
        
        this.restoreOrigin();
        
        return true;
    }
    /**
     * Inserts a HorizontalScalingOperator with the new value before the start. A restoring one
     * with the old size goes after the start only when the integer parts differ: 12.0 to 12.7 adds
     * none, and 12 to 14 adds one with 12.
     */
    public void setFontSize(float value)
    {
        boolean reset = ((int)value != (int)this.getLine().getFontSize());
        this.getContentStream().insertOperator(this.getStartFont().getIndex(), InternalHelper.wrapCommand(-1, (Command) new HorizontalScalingOperator(value)));
        if (reset)
            this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(), InternalHelper.wrapCommand(-1, (Command) new HorizontalScalingOperator(this.getLine().getFontSize())));
        
        this.getLine().setFontSize(value);
    }
    /**
     * Pairs with restoreOrigin around font edits: the baseline is remembered here, and
     * restoreOrigin lays the text out again at the current originX on that baseline, with no
     * descent shift.
     */
    protected void saveOrigin()
    {
        baseline = this.originY;
    }
    protected void restoreOrigin()
    {
        this.layoutText((float)this.getOffsetX(0), (float)baseline, 0);
    }
    /**
     * Accepts exactly six values. The matrix for the line's previous matrix is built before
     * setMatrix changes it, then inserted after the start, so content after this segment keeps the
     * old matrix. Any other length returns false and changes nothing.
     */
    public boolean applyMatrix(double[] matrix)
    {
        if (matrix.length == 6)
        {
            Operator m = InternalHelper.wrapCommand(new TransformOperator(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]));
            Operator m2 = InternalHelper.wrapCommand(new TransformOperator(this.getLine().getMatrix().toArray()[0], this.getLine().getMatrix().toArray()[1], this.getLine().getMatrix().toArray()[2], this.getLine().getMatrix().toArray()[3], this.getLine().getMatrix().toArray()[4], this.getLine().getMatrix().toArray()[5]));
            this.getContentStream().insertOperator(this.getStartFont().getIndex(), m);
            this.getContentStream().onRefChanged(this.getStartFont());
            this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(), m2);
            this.getLine().setMatrix(new Matrix2(matrix));
            return true;
        }
        
        return false;
    }
    /**
     * Finds the widest operator range the elements cover, adjusts the height for spacing flags,
     * maps the position and size through the first element's inverse matrix, and adds the segment
     * operators to the composer's quaternary list. The earlier quaternary operators are removed
     * first.
     */
    public static void arrangeLines(Pcl6PdfComposer composer, ContentStreamProcessor processor, ContentContext[] elements, double x, double y, double width, double height)
    {
        flushQuaternary(composer, processor);
        
        ContentStreamProcessor.OperatorRef startItem = elements[0].getStartItem();
        ContentStreamProcessor.OperatorRef lastItem = elements[elements.length - 1].endItem;

        int firstIndex = startItem.getIndex();
        int lastIndex = lastItem.getIndex();
        double realHeight = height;
        
        boolean moveUp = false;
        boolean shift = false;
        
        for (ContentContext element : elements)
        {
            int current = element.getStartItem().getIndex();
            if (current < firstIndex)
            {
                startItem = element.getStartItem();
                firstIndex = startItem.getIndex();
            }
            // An element whose start lies after the current last index supplies the new end item.
            if (current > lastIndex)
            {
                lastItem = element.endItem;
                lastIndex = lastItem.getIndex();
            }
            
            // The 12.6 percent growth is applied once, however many elements have the flag. For
            // example, a height of 10 becomes 11.26.
            if (element.hasSpaceBefore && !moveUp)
            {
                    moveUp = true;
                    realHeight += height * 0.126;
            }
            
            // For the first detached element, the area grows upward by 12.6 percent of the height
            // less the font measure of the size, and y moves down by the same amount.
            if (element.detached && !shift)
            {
                double top = height * 0.126;
                if (element.contentStream.getFontObject() != null)
                    top = top - element.getLine().getFontObject().measure(element.getLine().getSize());
                
                realHeight += top;
                y -= top;
                shift = true;
            }
        }
        
        double topPadding = 0;
        double bottomPadding = 0;
        
        double matricOffsetX = 0;
        double matricOffsetY = 0;
        
        double[] pdfBoxFix2PdfBoxFix3x = new double[] {0};
        double[] pdfBoxFix2PdfBoxFix3y = new double[] {0};
        // The translation is removed before mapping the point, so only the linear part of the
        // inverse matrix is applied to the offset.
        elements[0].contentStream.getInverseMatrix().transformPoint(x - elements[0].contentStream.getInverseMatrix().getTranslateX(), y - elements[0].contentStream.getInverseMatrix().getTranslateY(), pdfBoxFix2PdfBoxFix3x, pdfBoxFix2PdfBoxFix3y);
        matricOffsetX = pdfBoxFix2PdfBoxFix3x[0];
        matricOffsetY = pdfBoxFix2PdfBoxFix3y[0];

        double[] pdfBoxFix2PdfBoxFix3w = new double[] {0};
        double[] pdfBoxFix2PdfBoxFix3h = new double[] {0};
        
        // Width and height are mapped through the same matrix as a point, translation included.
        elements[0].contentStream.getInverseMatrix().transformPoint(width, realHeight, pdfBoxFix2PdfBoxFix3w, pdfBoxFix2PdfBoxFix3h);
        width = pdfBoxFix2PdfBoxFix3w[0];
        height = pdfBoxFix2PdfBoxFix3h[0];

        appendSegmentOperators(
            composer.quaternaryItems, processor, startItem, lastItem,
            matricOffsetX,
            matricOffsetY,
            width,
            height);
    }
    /**
     * Box of this one segment from startIndex to endIndex, as {minX, minY, maxX, maxY}.
     */
    public double[] getBounds(int startIndex, int endIndex, boolean paddingAfter)
    {
        return computeBounds(new ContentContext[] { this }, startIndex, endIndex, paddingAfter);
    }
    /**
     * Returns {minX, minY, maxX, maxY} over all elements, or four zeros for an empty array. The
     * first element starts at startIndex and the last ends at endIndex; the elements between
     * contribute their whole text. Y is put in order at the end, because flipped matrices can give
     * y2 below y1.
     */
    public static double[] computeBounds(ContentContext[] elements, int startIndex, int endIndex, boolean paddingAfter)
    {
        double[] bounds;
        
        double[] rect = new double[] { 0, 0, 0, 0 };
        if (elements.length > 0)
        {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        double t, r, b, l;
        t = r = b = l = 0;
        boolean swapMetrics = false;
        
        for (int i = elements.length - 1; i >= 0; i--)
        {
            // exactly one of the two matrices is rotated by 90 degrees: width and height trade places
            swapMetrics = ((GeometryHelper.nearlyEquals(elements[i].contentStream.getMatrix().getScaleX(), (double)0, (double)0.0001)) ^ (GeometryHelper.nearlyEquals(elements[i].contentStream.getInverseMatrix().getScaleX(), (double)0, (double)0.0001)));
            
            // lastCharIndex is -1 for an element with empty content, before the first and last
            // overrides are applied.
            int firstCharIndex = 0;
            int lastCharIndex = elements[i].buffer.getContent().length() - 1;
            if (i == 0) firstCharIndex = startIndex;
            if (i == elements.length - 1) lastCharIndex = endIndex;
            
            // With swapped axes, adjusted makes transformCoordinate return Y components. positions
            // is replaced before and after, so glyph positions measured in the other mode are not
            // reused.
            if (swapMetrics)
            {
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
            }
            
            // Padding is counted for every element except the last, unless paddingAfter asks for
            // it there too.
            double width = elements[i].measureRange(firstCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1)));
            if (i == elements.length - 1)
            {
                // The last element gets 27 percent of its final character's width added when it
                // has line spacing or its font descriptor has the flag bit with value 4. For
                // example, a final character 10 wide adds 2.7.
                if (Double.doubleToRawLongBits(elements[i].getLineSpacing2()) != 0L || (elements[i].getLine().getFontObject().getDescriptor() != null && (elements[i].getLine().getFontObject().getDescriptor().getFlags() & 4) != 0))
                    width += elements[i].measureRange(lastCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1))) * 0.27;
            }
                
            if (swapMetrics)
            {
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            
            // Box height is the size plus floatError of it, mapped through transformY; size 10
            // gives 11 before mapping.
            double top = elements[i].transformY(elements[i].contentStream.getSize() + elements[i].contentStream.getSize() * floatError);
            double tx = 0;
            double bottomPadding = 0;
            
            // fontIndex 0 lifts the box's bottom by the font measure of the size.
            if (elements[i].fontIndex == 0)
                tx = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize()));
            
            double x1, y1, x2, y2;
            if (swapMetrics)
            {
                // With swapped axes, the font measure becomes an X offset, and y1 advances by the
                // width of the characters before the first one, measured in Y mode.
                bottomPadding = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize()));
                
                // first character not from the line begin?
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
                y1 = elements[i].getOffsetY(0) + elements[i].measureRange(0, firstCharIndex - 1, true);
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            else
            {
                y1 = elements[i].getOffsetY(firstCharIndex) + tx;
            }

            x1 = elements[i].getOffsetX(firstCharIndex) + bottomPadding;

            // For swapped axes, the height runs along X and the width along Y.
            if (swapMetrics)
            {
                x2 = x1 + top;
                y2 = y1 + width;
            }
            else
            {
                x2 = x1 + width;
                y2 = y1 + top;
            }
            
            if (x1 < minX) minX = x1;
            if (y1 < minY) minY = y1;
            
            if (x2 > maxX) maxX = x2;
            if (y2 > maxY) maxY = y2;
        }
        
        rect[0] = minX;
        rect[1] = Math.min(minY, maxY);
        
        rect[2] = maxX;
        rect[3] = Math.max(minY, maxY);
        }
        
        bounds = rect;
        return bounds;
    }
    /**
     * Like computeBounds, but the height is the bare size with no 10 percent padding, the bottom
     * shift is 0.9 of the font measure for fontIndex 0 and minus 0.1 of it otherwise, and the
     * sides are not swapped. For example, a measure of 2 gives 1.8 or -0.2.
     */
    public static double[] computeExtents(ContentContext[] elements, int startIndex, int endIndex, boolean paddingAfter)
    {
        double[] bounds;
        
        double[] rect = new double[] { 0, 0, 0, 0 };
        if (elements.length > 0)
        {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        double t, r, b, l;
        t = r = b = l = 0;
        boolean swapMetrics = false;
        
        for (int i = elements.length - 1; i >= 0; i--)
        {
            int firstCharIndex = 0;
            int lastCharIndex = elements[i].buffer.getContent().length() - 1;
            
            swapMetrics = ((GeometryHelper.nearlyEquals(elements[i].contentStream.getMatrix().getScaleX(), (double)0, (double)0.0001)) ^ (GeometryHelper.nearlyEquals(elements[i].contentStream.getInverseMatrix().getScaleX(), (double)0, (double)0.0001)));
            
            if (i == 0) firstCharIndex = startIndex;
            if (i == elements.length - 1) lastCharIndex = endIndex;
            
            if (swapMetrics)
            {
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
            }
            
            double width = elements[i].measureRange(firstCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1)));
                
            if (swapMetrics)
            {
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            
            double top = elements[i].transformY(elements[i].contentStream.getSize());
            double tx = 0;
            double bottomPadding = 0;

            if (elements[i].fontIndex == 0)
                tx = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize())) - (elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize())) / 10.0);
            else
                tx = -(elements[i].transformY(elements[i].contentStream.getFontObject().measure( elements[i].contentStream.getSize()))/10);
                
            // With swapped axes, the vertical shift is dropped, and 0.9 of the font measure moves
            // the box along X.
            if (swapMetrics)
            {
                bottomPadding = 0.9 * elements[i].transformY(elements[i].contentStream.getFontObject().measure( elements[i].contentStream.getSize()));
                tx = 0;
            }

            double x1 = elements[i].getOffsetX(firstCharIndex) + bottomPadding;
            double y1 = elements[i].getOffsetY(firstCharIndex) + tx;

            double x2 = x1 + width;
            double y2 = y1 + top;
            
            if (x1 < minX) minX = x1;
            if (y1 < minY) minY = y1;
            
            if (x2 > maxX) maxX = x2;
            if (y2 > maxY) maxY = y2;
        }
        
        rect[0] = minX;
        rect[1] = Math.min(minY, maxY);
        
        rect[2] = maxX;
        rect[3] = Math.max(minY, maxY);
        }
        
        bounds = rect;
        return bounds;
    }
    /**
     * Removes every operator in the composer's primary list and clears it, so a second call does
     * nothing; layoutAndAlign calls it before adding new ones.
     */
    public static void flushPrimary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef primaryItem : composer.primaryItems)
            processor.removeOperator(primaryItem);
        
        composer.primaryItems.clear();
    }
    /**
     * Same for the secondary list, which layoutGroup empties before drawing.
     */
    public static void flushSecondary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef secondaryItem : composer.secondaryItems)
            processor.removeOperator(secondaryItem);

        composer.secondaryItems.clear();
    }

    /**
     * Same for the tertiary list, which layoutAll empties before drawing.
     */
    public static void flushTertiary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef tertiaryItem : composer.tertiaryItems)
            processor.removeOperator(tertiaryItem);

        composer.tertiaryItems.clear();
    }

    /**
     * Same for the quaternary list, which arrangeLines empties. layoutAll reads its first entry
     * beforehand.
     */
    public static void flushQuaternary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef quaternaryItem : composer.quaternaryItems)
            processor.removeOperator(quaternaryItem);

        composer.quaternaryItems.clear();
    }

    /**
     * Draws the deferred layer for this segment. Old deferred operators are removed, then the line
     * is measured. The box is placed 0.45 of the scaled size plus the descent along the normal of
     * the text direction. For example, at angle 0 with height 10 and descent 2, the box goes 6.5
     * above originY and X is unchanged.
     */
    public void layoutRun(boolean rightEdge)
    {

        this.deferred = rightEdge;

        this.flushItems(this.deferredItems);

        double totalWidth = this.measureWidthOf(rightEdge);


        double height = this.contentStream.getSize() * this.contentStream.getMatrix().toArray()[3];
        double descent = this.contentStream.getFontObject().measure(this.contentStream.getSize() * Math.abs(this.contentStream.getMatrix().toArray()[3])) * Math.abs(this.contentStream.getInverseMatrix().toArray()[3]);

        double degrees = computeAngle(this.contentStream.getMatrix());
        // The variable named sin holds the cosine of the angle.
        double sin = MathHelper.cos(degrees);

        double offsetX = 0;

        // For any matrix whose X scale is not near zero, width and height are divided by the
        // cosine and negated when that scale is negative.
        if (!GeometryHelper.nearlyEquals(this.contentStream.getMatrix().getScaleX(), 0, 0.001))
        {
            totalWidth /= sin;
            height /= sin;

            if (this.contentStream.getMatrix().getScaleX() < -0.001)
            {
                totalWidth = MathHelper.negate(totalWidth);
                height = MathHelper.negate(height);
            }
        }
        
        offsetX += -1.0 * (((descent) + ((height * 0.45)))) * MathHelper.sin(degrees);

        // The position is mapped back by removing the inverse matrix's translation and dividing by
        // its diagonal scale, so the operators are in the stream's own units.
        layoutLine(this.deferredItems, 
            this.getContentStream(), this.getStartItem(), this.getLine().getColorSpace(),
            (this.originX + offsetX - this.contentStream.getInverseMatrix().get(4)) / this.contentStream.getInverseMatrix().get(0),
            ((this.originY + ((descent + ((height * 0.45)))) * sin) - this.contentStream.getInverseMatrix().get(5)) / this.contentStream.getInverseMatrix().get(3),
            totalWidth / this.contentStream.getInverseMatrix().get(0),
            height, degrees);
    }

    public void flushPending()
    {

        this.flushItems(this.deferredItems);
    }

    /**
     * Removes the operators of the given list from the stream and empties the list.
     */
    private void flushItems(GenericList<ContentStreamProcessor.OperatorRef> targetList)
    {

        for (ContentStreamProcessor.OperatorRef operation : targetList)
            this.getContentStream().removeOperator(operation);

        targetList.clear();
    }

    /**
     * Draws one box per baseline run of the segments into the composer's tertiary list. The
     * insertion point is the earliest-starting segment's background layer, or its start when it
     * has none. An existing quaternary operator takes precedence, and it is read before the
     * tertiary list is flushed.
     */
    public static void layoutAll(Pcl6PdfComposer composer, ContentStreamProcessor processor, ContentContext[] segments, double left, double top, double right, double bottom, ColorSpace2 style, int alignment, int rotation)
    {
        ContentStreamProcessor.OperatorRef target = null;

        if (composer.quaternaryItems.size() > 0)
            target = composer.quaternaryItems.get_Item(0);

        flushTertiary(composer, processor);

        ContentStreamProcessor.OperatorRef layoutStart = segments[0].getStartItem();
        ContentContext layoutDecorator = segments[0];

        // find the segment that starts earliest in the content stream
        for (ContentContext layoutSegment : segments)
        {
            if (layoutSegment.getStartItem().getIndex() < layoutStart.getIndex())
            {
                layoutStart = layoutSegment.getStartItem();
                layoutDecorator = layoutSegment;
            }
        }

        ContentStreamProcessor.OperatorRef start;

        if (layoutDecorator.pending != null)
            start = layoutDecorator.pending.colorOperands.get_Item(0);
        else
            start = layoutDecorator.getStartItem();

        if (target != null) start = target;
        
        // alignment and rotation are passed to buildBoxes as the first and last character indices.
        for (double[] result : buildBoxes(segments, alignment, rotation))
        {
            // Shifts each box by 0.43 of its height along the normal of its angle. At angle 0 with
            // height 10, dx is 0 and dy is 4.3.
            double dx = -1.0 * (((result[3] * 0.43))) * MathHelper.sin(result[4]);
            double dy = (result[3] * 0.43)  * MathHelper.cos(result[4]);

            layoutLine(
                composer.tertiaryItems, processor, start, style,
                result[0] + dx,
                result[1] + dy,
                result[2],
                result[3],
                result[4]);
        }
    }
    /**
     * Removes each listed operator and inserts it again at the site's index. The list is emptied
     * first and then holds the new references, so it still tracks the moved operators.
     */
    static void transferItems(GenericList<ContentStreamProcessor.OperatorRef> target,  ContentStreamProcessor content, ContentStreamProcessor.OperatorRef site)
    {
        GenericList<Operator> capture = new GenericList<Operator>();
        for (ContentStreamProcessor.OperatorRef tertiaryItem : target)
        {
            content.removeOperator(tertiaryItem);
            capture.addItem(tertiaryItem.getOperator());
        }
        target.clear();

        for (Operator captureItem : capture)
            target.addItem(content.insertOperator(site.getIndex(), captureItem));
    }

    ContentStreamProcessor.OperatorRef currentItem;
    public Rectangle[] rectangles;
    private ContentStreamProcessor processor;
    private ContentStreamProcessor.OperatorRef startMarker = null;
    private ContentStreamProcessor.OperatorRef endMarker = null;
    private boolean markersEnabled = true;
    private ContentStreamProcessor.OperatorRef lastMarker = null;
    private GenericList<ContentStreamProcessor.OperatorRef> markerItems = null;
    protected StyleInfo styleInfo = null;
    protected String text = null;
    protected String originalText = null;
    protected ContextSettings settings = new ContextSettings();
    protected boolean modified;

    /**
     * Draws the fill background for this segment into pendingItems, before the end item, after
     * removing the previous one. The box is lifted 0.9 of the line height along the text normal.
     * For example, at angle 0 with line height 10, it starts 9 above originY.
     */
    public void layout(boolean drawTextMode) {
        deferred = drawTextMode;
        drainItems(pendingItems);
        double lineWidth = measureWidthOf(drawTextMode);
        double fontSize = contentStream.getFontSize() * contentStream.getTextMatrix().getElement(3);
        double lineHeight = contentStream.getFont().getLineHeight(contentStream.getFontSize() * MathHelper.abs(contentStream.getTextMatrix().getElement(3))) * MathHelper.abs(contentStream.getMatrix().getElement(3));
        double angle = computeAngle(contentStream.getTextMatrix());
        double cosA = MathHelper.cos(angle);
        // When the text matrix has a B component, width and size are divided by the cosine, and
        // made positive for a negative B.
        if (!GeometryHelper.areClose(contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            lineWidth /= cosA;
            fontSize /= cosA;
            if (contentStream.getTextMatrix().getB() < -0.001) {
                lineWidth = MathHelper.abs(lineWidth);
                fontSize = MathHelper.abs(fontSize);
            }
        }
        double dx = -1.0 * (lineHeight - lineHeight / 10.0) * MathHelper.sin(angle);
        addBackgroundOperators(pendingItems, getContentStream(), getEndItem(), getLine().getFillColorSpace(), (originX + dx - contentStream.getMatrix().getElement(4)) / contentStream.getMatrix().getElement(0), (originY + (lineHeight - lineHeight / 10.0) * cosA - contentStream.getMatrix().getElement(5)) / contentStream.getMatrix().getElement(3), lineWidth / contentStream.getMatrix().getElement(0), fontSize, angle);
    }

    public void flushItems() {
        drainItems(pendingItems);
    }

    /**
     * Removes the listed operators from the stream and empties the list, so the next layout starts
     * clean.
     */
    private void drainItems(GenericList<ContentStreamProcessor.OperatorRef> list) {
        for (ContentStreamProcessor.OperatorRef item : list) {
            getContentStream().removeOperator(item);
        }
        list.clear();
    }

    /**
     * Draws run boxes into the composer's moved list, after emptying the secondary list. The
     * insertion point is the background layer or end item of the chosen span, unless the composer
     * already has an anchor. baseItem stays group[0]'s end item, so the span chosen is the last in
     * group order whose end index is below it.
     */
    public static void layoutGroup(Pcl6PdfComposer composer, ContentStreamProcessor proc, ContentContext[] group, double pad, double dx, double dy, double dw, ColorSpace2 cs, int first, int last) {
        ContentStreamProcessor.OperatorRef afterColorOps = null;
        if (composer.anchors.size() > 0)
            afterColorOps = composer.anchors.get_Item(0);
        flushSecondary(composer, proc);
        ContentStreamProcessor.OperatorRef baseItem = group[0].getEndItem();
        ContentContext baseSpan = group[0];
        for (ContentContext spanContext : group) {
            if (spanContext.getEndItem().getIndex() < baseItem.getIndex()) {
                baseSpan = spanContext;
            }
        }
        ContentStreamProcessor.OperatorRef targetPtr;
        if (baseSpan.pending != null) {
            targetPtr = baseSpan.pending.colorOperands.get_Item(0);
        } else {
            targetPtr = baseSpan.getEndItem();
        }
        if (afterColorOps != null) {
            targetPtr = afterColorOps;
        }
        for (double[] box : buildBoxes(group, first, last)) {
            addBackgroundOperators(composer.movedOperators, proc, targetPtr, cs, box[0], box[1], box[2], box[3], box[4]);
        }
    }

    // Splits the spans into runs that share a baseline and returns one box per run as
    // {x, y, width, height, angle} in text space.
    private static GenericList<double[]> buildBoxes(ContentContext[] group, int first, int last) {
        // Runs are keyed by their rectangle in the dictionary, and each gets a copy of its span
        // list.
        GenericList<double[]> boxes = new GenericList<double[]>();
        Dictionary2<Rectangle, GenericList<ContentContext>> dict = new Dictionary2<Rectangle, GenericList<ContentContext>>();
        if (group.length == 0)
            return boxes;
        GenericList<ContentContext> span = new GenericList<ContentContext>();
        ContentContext baseSpan = group[0];
        span.addItem(baseSpan);
        int keyFirst = first;
        int keyLast = last;
        for (int i = 1; i < group.length; i++) {
            ContentContext current = group[i];
            // Detached or spaced segments join the current run without becoming the reference for
            // merging.
            if (current.detached || current.hasSpaceBefore) {
                span.addItem(current);
            } else if (current.canMergeWith(baseSpan)) {
                span.addItem(current);
                baseSpan = current;
            } else {
                // The first character index applies only to the run holding group[0]. A closed run
                // ends at its last segment's final character, and the final run ends at last.
                int firstIdx = span.containsItem(group[0]) ? first : 0;
                int lastIdx = span.get_Item(span.size() - 1).getTextBuffer().getText().length() - 1;
                double[] bounds = computeExtents(span.toArray(new ContentContext[] {}), firstIdx, lastIdx, false);
                dict.addItem(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]), new GenericList<ContentContext>(span));
                span.clear();
                span.addItem(current);
                baseSpan = current;
            }
        }
        int lastFirst = span.containsItem(group[0]) ? first : 0;
        double[] bounds = computeExtents(span.toArray(new ContentContext[] {}), lastFirst, last, false);
        dict.addItem(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]), new GenericList<ContentContext>(span));
        span.clear();
        for (DictionaryEntry2<Rectangle, GenericList<ContentContext>> bandEntry : dict) {
            Rectangle box = bandEntry.getKey();
            double dx2 = box.getWidth();
            double dy2 = box.getHeight();
            ContentContext sampleContext = bandEntry.getValue().get_Item(0);
            double angle = computeAngle(sampleContext.contentStream.getTextMatrix());
            // For rotated text the box size is divided by the cosine and made positive.
            if (!GeometryHelper.areClose(sampleContext.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
                double cosA = MathHelper.cos(angle);
                dx2 = dx2 / cosA;
                dy2 = dy2 / cosA;
                dx2 = MathHelper.abs(dx2);
                dy2 = MathHelper.abs(dy2);
            }
            double sx = 0;
            double sy = 0;
            double dx = 0;
            double dy = 0;
            // The corner is taken relative to the matrix translation. A negative B uses the
            // upper-right corner; with B near zero, a positive C adds the height and otherwise the
            // width is added.
            double ddx = box.getLLX() - sampleContext.contentStream.getMatrix().getTranslateX();
            double ddy = box.getLLY() - sampleContext.contentStream.getMatrix().getTranslateY();
            if (sampleContext.contentStream.getTextMatrix().getB() < -0.001) {
                ddx += box.getWidth();
                ddy += box.getHeight();
            } else if (GeometryHelper.areClose(sampleContext.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
                if (sampleContext.contentStream.getTextMatrix().getC() > 0) {
                    ddy += box.getHeight();
                } else {
                    ddx += box.getWidth();
                }
            }
            double[] tx = new double[] { 0 };
            double[] ty = new double[] { 0 };
            // Corner and size are mapped back through the matrix, giving {x, y, width, height,
            // angle} in text space.
            sampleContext.contentStream.getMatrix().untransform(ddx, ddy, tx, ty);
            sx = tx[0];
            sy = ty[0];
            tx = new double[] { 0 };
            ty = new double[] { 0 };
            sampleContext.contentStream.getMatrix().untransform(dx2, dy2, tx, ty);
            dx = tx[0];
            dy = ty[0];
            boxes.addItem(new double[] { sx, sy, dx, dy, angle });
        }
        return boxes;
    }

    /**
     * Tells whether another segment shares this segment's baseline within one unit. Horizontal
     * text compares originY, vertical text (angle near pi/2) compares originX, and other equal
     * angles compare the distance between the two lines through the origins. For example, at 45
     * degrees the origins (0,0) and (1,1) give a distance of 0 and merge. Different angles return
     * false.
     */
    private boolean canMergeWith(ContentContext other) {
        double angle = computeAngle(getLine().getTextMatrix());
        if (GeometryHelper.areClose(angle, 0, 0.001)) {
            return GeometryHelper.areClose(originY, other.originY, 1);
        } else if (GeometryHelper.areClose(angle, computeAngle(other.getLine().getTextMatrix()), 0.01)) {
            if (GeometryHelper.areClose(angle, Math.PI / 2, 0.01)) {
                return GeometryHelper.areClose(originX, other.originX, 1);
            } else {
                double a = MathHelper.tan(angle);
                return GeometryHelper.areClose((originY - a * originX - (other.originY - a * other.originX)) * MathHelper.cos(angle), 0, 1);
            }
        }
        return false;
    }

    /**
     * Moves the listed operators to the insertion point in the same way as transferItems.
     */
    static void replaceOperators(GenericList<ContentStreamProcessor.OperatorRef> removeList, ContentStreamProcessor proc, ContentStreamProcessor.OperatorRef post) {
        GenericList<Operator> operators = new GenericList<Operator>();
        for (ContentStreamProcessor.OperatorRef operatorRef : removeList) {
            proc.removeOperator(operatorRef);
            operators.addItem(operatorRef.getOperator());
        }
        removeList.clear();
        for (Operator op : operators) {
            removeList.addItem(proc.insertOperator(post.getIndex(), op));
        }
    }

    public void setAnchor(ContentStreamProcessor.OperatorRef anchor) {
        this.anchor = anchor;
    }

    public ContentStreamProcessor.OperatorRef getEndItem() {
        return endFont;
    }

    public void setEndItem(ContentStreamProcessor.OperatorRef endFont) {
        this.endFont = endFont;
    }

    public void setLayoutContext(ContentStreamProcessor baseLine) {
        processor = baseLine;
    }

    public void setLayoutSettings(DrawingContext layoutSettings) {
        this.layoutSettings = layoutSettings;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public TextEditOptions getEditOptions() {
        return editOptions;
    }

    public void setEditOptions(TextEditOptions options) {
        this.editOptions = options;
    }

    /**
     * Draws the aligned background for a group. When the composer detaches lines, a crossing
     * clipping path is removed while no background exists yet, and each span's own background is
     * dropped unless the composer already holds it. It then flushes the primary list, draws one
     * box, moves the composer's other lists to the same point, and rebuilds the base span's
     * layers.
     */
    public static void layoutAndAlign(Pcl6PdfComposer pcly6, ColorSpace2 cs, ContentStreamProcessor proc, ContentContext[] group, double x, double y, double width, double height) {
        ContentStreamProcessor.OperatorRef afterColorOps = null;
        if (pcly6.anchors.size() > 0)
            afterColorOps = pcly6.anchors.get_Item(0);
        if (pcly6.shouldDetachLines()) {
            for (ContentContext spanContext : group) {
                if (pcly6.backgroundOperators.size() == 0) {
                    ClippingPath clipPath = null;
                    clipPath = spanContext.findClippingPath(spanContext.findTextBlock(proc.getTextBlocks(), false));
                    // Rectangle is built from corners here, so x + width and y + height are the
                    // upper-right point.
                    if (clipPath != null && clipPath.getBounds().isIntersect(new Rectangle(x, y, x + width, y + height))) {
                        spanContext.detachLine(clipPath);
                    }
                }
                if (spanContext.pending != null) {
                    for (ContentStreamProcessor.OperatorRef operand : spanContext.pending.colorOperands) {
                        if (!pcly6.backgroundOperators.containsItem(operand)) {
                            proc.removeOperator(operand);
                        }
                    }
                    spanContext.pending = null;
                }
            }
        }
        flushPrimary(pcly6, proc);
        ContentStreamProcessor.OperatorRef baseItem = group[0].getEndItem();
        ContentContext baseSpan = group[0];
        for (ContentContext spanContext : group) {
            if (spanContext.getEndItem().getIndex() < baseItem.getIndex()) {
                baseSpan = spanContext;
            }
        }
        ContentStreamProcessor.OperatorRef targetPtr;
        if (baseSpan.pending != null) {
            targetPtr = baseSpan.pending.colorOperands.get_Item(0);
        } else {
            targetPtr = baseSpan.getEndItem();
        }
        if (afterColorOps != null) {
            targetPtr = afterColorOps;
        }
        double lx = 0, ly = 0, dx = 0, dy = 0;
        double ddx = x - baseSpan.contentStream.getMatrix().getTranslateX();
        double ddy = y - baseSpan.contentStream.getMatrix().getTranslateY();
        // A negative B uses the upper-right corner as the anchor before the point is mapped back
        // through the matrix.
        if (baseSpan.contentStream.getTextMatrix().getB() < -0.001) {
            ddx += width;
            ddy += height;
        }
        double[] tx = new double[] { 0 };
        double[] ty = new double[] { 0 };
        baseSpan.contentStream.getMatrix().untransform(ddx, ddy, tx, ty);
        lx = tx[0];
        ly = ty[0];
        tx = new double[] { 0 };
        ty = new double[] { 0 };
        baseSpan.contentStream.getMatrix().untransform(width, height, tx, ty);
        dx = tx[0];
        dy = ty[0];
        double angle = computeAngle(baseSpan.contentStream.getTextMatrix());
        if (!GeometryHelper.areClose(baseSpan.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            dx = dx / MathHelper.cos(angle);
            dy = dy / MathHelper.cos(angle);
            if (baseSpan.contentStream.getTextMatrix().getB() < -0.001) {
                dx = MathHelper.abs(dx);
                dy = MathHelper.abs(dy);
            }
        }
        ColorSpace2 bgcs = null;
        // When the composer asks for the line color, the base span's stroke color is passed as the
        // extra color.
        if (pcly6.useLineColor()) {
            bgcs = baseSpan.getLine().getStrokeColorSpace();
        }
        addBackgroundOperators(pcly6.backgroundOperators, proc, targetPtr, cs, lx, ly, dx, dy, angle, bgcs);
        replaceOperators(pcly6.movedOperators, proc, targetPtr);
        transferItems(pcly6.transferredOperators, proc, targetPtr);
        baseSpan.flushFillStops();
        baseSpan.flushStrokeStops();
    }

    /**
     * Adds transparency to the composer's background. Nothing happens for a threshold of 1 or
     * more, or when no background exists. Otherwise a GS operator for that alpha goes right after
     * the first background operator; 0.5, for example, selects a state whose ca and CA are 0.5.
     */
    public static void appendScaleOperator(double th, Pcl6PdfComposer pcly6, Resources res, ContentStreamProcessor proc) {
        if (th >= 1.0 || pcly6.backgroundOperators.size() == 0)
            return;
        Operator op = findAlphaStateOperator(res, th);
        ContentStreamProcessor.OperatorRef r = proc.insertOperatorAfter(pcly6.backgroundOperators.get_Item(0).getIndex(), op);
        pcly6.backgroundOperators.addItem(r);
    }

    /**
     * Removes the background layer's operators but keeps the PendingState, so flushLayer can still
     * rebuild it with its color.
     */
    public void flushPending2() {
        if (pending != null) {
            for (ContentStreamProcessor.OperatorRef operand : pending.colorOperands) {
                getContentStream().removeOperator(operand);
            }
            pending.colorOperands.clear();
        }
    }

    /**
     * Replaces this segment's background with a new layer in the given color. The size is padded
     * by tolerance, e.g. 12 becomes 13.2 times the text matrix's D, and the box is raised by the
     * line height. Afterwards the fill and stroke layers are redrawn when they exist.
     */
    public void startPendingLayout(ColorSpace2 cs, boolean startText) {
        if (pending != null) {
            for (ContentStreamProcessor.OperatorRef operand : pending.colorOperands) {
                getContentStream().removeOperator(operand);
            }
            pending.colorOperands.clear();
        }
        pending = new PendingState();
        pending.style = cs;
        pending.closed = startText;
        double lineWidth = measureWidthOf(startText);
        double fontSize = (contentStream.getFontSize() + contentStream.getFontSize() * tolerance) * contentStream.getTextMatrix().getElement(3);
        double lineHeight = contentStream.getFont().getLineHeight(contentStream.getFontSize() * Math.abs(contentStream.getTextMatrix().getElements()[3])) * Math.abs(contentStream.getMatrix().getElements()[3]);
        double angle = computeAngle(contentStream.getTextMatrix());
        if (!GeometryHelper.areClose(contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            lineWidth = lineWidth / MathHelper.cos(angle);
            fontSize = fontSize / MathHelper.cos(angle);
            if (contentStream.getTextMatrix().getB() < -0.001) {
                lineWidth = MathHelper.abs(lineWidth);
                fontSize = MathHelper.abs(fontSize);
            }
        }
        addBackgroundOperators(pending.colorOperands, getContentStream(), getEndItem(), cs, (originX - contentStream.getMatrix().getElements()[4]) / contentStream.getMatrix().getElements()[0], (originY + lineHeight - contentStream.getMatrix().getElements()[5]) / contentStream.getMatrix().getElements()[3], lineWidth / contentStream.getMatrix().getElements()[0], fontSize, angle, null);
        flushFillStops();
        flushStrokeStops();
    }

    // Wraps the content between the two items in a saved graphics state clipped to the given rectangle.
    private static void addClipOperators(GenericList<ContentStreamProcessor.OperatorRef> removeList, ContentStreamProcessor proc, ContentStreamProcessor.OperatorRef endItem, ContentStreamProcessor.OperatorRef beginItem, double s, double x, double y, double width) {
        // The four clipping operators are inserted at the end item's index, the restore goes right
        // after beginItem, and all five references are recorded so the clip can be removed later.
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new AppendRectangle(s, x, y, width))));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new SetClip())));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new EndPath())));
        removeList.addItem(proc.insertOperatorAfter(beginItem.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    ContentStreamProcessor.OperatorRef currentLocation;

    /**
     * A float that records whether it has been set, plus a separate isApplied flag that callers
     * manage.
     */
    public static class OptionalFloat {
        private float value;
        boolean isSet = false;
        boolean isApplied = false;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            isSet = true;
            this.value = value;
        }
    }

    /**
     * Draws a line decoration inside its own saved graphics state, with the stroke color and an
     * optional fill color. Angles other than 0, 90 and 270 degrees go through a rotation matrix
     * rounded to four places, translated to (p0, p1), with the size mapped through the current
     * transform. For example, at 45 degrees cosine and sine are both 0.7071. The painting operator
     * depends on whether a fill was given.
     */
    private static void appendUnderline(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y, double angle, Paint fill) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        if (fill != null) {
            Operator op1 = createFillOperator(fill);
            operators.addItem(processor.insertOperator(location.getIndex(), op1));
        }
        // angles other than 0, 90 and 270 degrees are drawn in a rotated coordinate system
        if (!GeometryHelper.approximatelyEquals(angle, 0.0, 1e-4) && !GeometryHelper.approximatelyEquals(angle, 1.5707963267948966, 1e-4) && !GeometryHelper.approximatelyEquals(angle, 4.71238898038469, 1e-4)) {
            double x2 = MathHelper.round(MathHelper.cos(angle), 4);
            double y2 = MathHelper.round(MathHelper.sin(angle), 4);
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new ConcatMatrix(x2, y2, -y2, x2, MathHelper.round(p0, 4), MathHelper.round(p1, 4)))));
            double tx = 0.0;
            double ty = 0.0;
            double[] tmpTx = new double[]{tx};
            double[] tmpTy = new double[]{ty};
            processor.getGraphicsState().getTransform().transformDistance(x, y, tmpTx, tmpTy);
            tx = tmpTx[0];
            ty = tmpTy[0];
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new MoveTextSet(0.0, 0.0, MathHelper.round(tx, 4), MathHelper.round(ty, 4)))));
        } else {
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveTextSet(p0, p1, x, y))));
        }
        Operator paint = (fill == null) ? InternalHelper.wrapOperator(new GraphicsState()) : InternalHelper.wrapOperator(new ShowText());
        operators.addItem(processor.insertOperator(location.getIndex(), paint));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    /**
     * Draws a line within a saved graphics state. Shading patterns also select a pattern color
     * space. A nonzero angle adds a rotation matrix at (p0, p1). The last value is |y|/20, so y =
     * 10 gives 0.5.
     */
    private static void appendLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y, double angle) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        if (TypeHelper.isInstance(line, ShadingPattern.class)) {
            operators.addItem(processor.insertOperator(InternalHelper.indexOf(location), InternalHelper.wrapOperator(new SetNonStrokingColorSpace(ObjectFactory.createName(GeometryHelper.createResourceKey(512))))));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        if (!GeometryHelper.approximatelyEquals(angle, 0.0, 1e-4)) {
            double sint = MathHelper.cos(angle);
            double cost = MathHelper.sin(angle);
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new ConcatMatrix(sint, cost, -cost, sint, p0, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new MoveTextSet(0.0, 0.0, x, MathHelper.abs(y) / 20.0))));
        } else {
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveTextSet(p0, p1, x, Math.abs(y) / 20.0))));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new GraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    /**
     * Strokes a dashed line from p0 to p0 + x at height p1 with width |y|/20 (0.6 for y = 12) and
     * a 4-on, 2-off dash. The dash is reset to solid before the state is restored.
     */
    private static void appendDashedLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetLineWidth(MathHelper.abs(y) / 20.0))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetDashPattern(new double[] { 4.0, 2.0 }, 0.0, InternalHelper.unwrapResources(processor.resources)))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveToSet(p0, p1))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new LineToSet(p0 + x, p1))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathStroke())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetDashPattern(new double[0], 0.0, InternalHelper.unwrapResources(processor.resources)))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    /**
     * Draws circles of radius 0.5 every 5 units, each from four curves whose control points sit k
     * times the radius from the ends, and strokes them all at once. For example, p0 = 0 and x = 12
     * loops for i = 0, 5 and 10, because 10 < 11, giving centers 0.5, 5.5 and 10.5.
     */
    private static void appendWavyLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetLineWidth(MathHelper.abs(y) / 20.0))));
        double r = 0.5;
        double step = 5;
        double k = 0.55;
        // each step draws a small circle from four Bezier curves
        for (double i = p0; i < p0 + x - 2 * r; i += step) {
            double c = i + r;
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveToSet(c - r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c - r, p1 + k * r, c - k * r, p1 + r, c, p1 + r))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c + k * r, p1 + r, c + r, p1 + k * r, c + r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c + r, p1 - k * r, c + k * r, p1 - r, c, p1 - r))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c - k * r, p1 - r, c - r, p1 - r * k, c - r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathClose())));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathStroke())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }
    /**
     * Rebuilds every layer that exists: the background with its stored color and flag, then the
     * fill and stroke layers.
     */
    private void flushLayer() {
        if (pending != null) {
            startPendingLayout(pending.style, pending.closed);
        }
        flushFillStops();
        flushStrokeStops();
    }

    /**
     * Redraws the fill layer only when it has operators.
     */
    private void flushFillStops() {
        if (pendingItems.size() > 0) {
            layout(deferred);
        }
    }

    /**
     * Redraws the stroke layer only when it has operators.
     */
    private void flushStrokeStops() {
        if (deferredItems.size() > 0) {
            layoutRun(deferred);
        }
    }

            /**
             * Builds a shading paint for a gradient color space. Any other color space gives
             * black. The radial check runs after the axial one, so the radial result wins if both
             * casts succeed.
             */
            public Paint createPaint(PatternColorSpace patternColorSpace, Rectangle bounds) {
        getLine().add(ObjectFactory.createResource(512, getResources(), new Object[0]));
        GradientAxialShading axialShading = TypeHelper.castOrNull(patternColorSpace, GradientAxialShading.class);
        GradientRadialShading radialShading = TypeHelper.castOrNull(patternColorSpace, GradientRadialShading.class);
        Paint paint = new ColorValue(0.0, 0.0, 0.0);
        if (axialShading != null) {
            paint = createAxialPaint(axialShading, bounds);
        }
        if (radialShading != null) {
            paint = createRadialPaint(radialShading, bounds);
        }

        return paint;
    }

    Paint createAxialPaint(GradientAxialShading axialShading, Rectangle bounds) {
        double[] domain = new double[] {};
        double[] encode = new double[] {};
        double[] decode = new double[] {};

        ShadingFunction function = ObjectFactory.createFunction(getResources(), domain, 1.0, encode, decode, null);
        TargetColorSpace tcs = ObjectFactory.createColorSpace(2);

        double[] coordinates = null;
        // The gradient runs from its own start to its end when both are set. Otherwise it runs
        // along the bottom edge of non-empty bounds, and otherwise from the text's first to its
        // last offset at the first baseline.
        if (axialShading.getStart() != null && axialShading.getEnd() != null) {
            coordinates = new double[] { axialShading.getStart().getX(), axialShading.getStart().getY(), axialShading.getEnd().getX(), axialShading.getEnd().getY() };
        } else if (bounds != null && !bounds.isEmpty())
            coordinates = new double[] { bounds.getLLX(), bounds.getLLY(), bounds.getURX(), bounds.getLLY() };
        else
            coordinates = new double[] { getOffsetX(0), getOffsetY(0), getOffsetX(getTextBuffer().getText().length()), getOffsetY(0) };

        // Background defaults to white unless the gradient supplies one.
        Paint backgroundColor = new ColorValue(1.0, 1.0, 1.0);
        if (GradientHelper.getBackgroundColor(axialShading) != null) {
            backgroundColor = InternalHelper.toPaint(GradientHelper.getBackgroundColor(axialShading));
        }
        return new AxialShadingPaint(getResources(), tcs, backgroundColor, function, coordinates);
    }

    Paint createRadialPaint(GradientRadialShading axialShading, Rectangle bounds) {
        double[] domain = new double[] {};
        double[] encode = new double[] {};
        double[] decode = new double[] {};

        ShadingFunction function = ObjectFactory.createFunction(getResources(), domain, 1.0, encode, decode, null);
        TargetColorSpace tcs = ObjectFactory.createColorSpace(2);

        double[] coordinates = null;
        // Uses the given circles when start and end are set. Otherwise the two circles share the
        // center of the bounds, or of the text box, with inner radius 0 and outer radius half the
        // diagonal: a 6 by 8 box gives radius 5.
        if (axialShading.getStart() != null && axialShading.getEnd() != null) {
            coordinates = new double[] { axialShading.getStart().getX(), axialShading.getStart().getY(), axialShading.getStartingRadius(), axialShading.getEnd().getX(), axialShading.getEnd().getY(), axialShading.getEndingRadius() };
        } else if (bounds != null && !bounds.isEmpty()) {
            double r = MathHelper.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) / 2;

            coordinates = new double[] { (bounds.getLLX() + bounds.getURX()) / 2, (bounds.getLLY() + bounds.getURY()) / 2, 0, (bounds.getLLX() + bounds.getURX()) / 2, (bounds.getLLY() + bounds.getURY()) / 2, r };
        } else {
            double x1 = getOffsetX(0);
            double y1 = getOffsetY(0);
            double x2 = getOffsetX(getTextBuffer().getText().length());
            double y2 = getOffsetY(0) + getLineSpacing();

            double r = MathHelper.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / 2;

            coordinates = new double[] { (x1 + x2) / 2, (y1 + y2) / 2, 0, (x1 + x2) / 2, (y1 + y2) / 2, r };
        }

        Paint backgroundColor = new ColorValue(1.0, 1.0, 1.0);
        if (GradientHelper.getBackgroundColor(axialShading) != null) {
            backgroundColor = InternalHelper.toPaint(GradientHelper.getBackgroundColor(axialShading));
        }

        return new RadialShadingPaint(getResources(), tcs, backgroundColor, function, coordinates);
    }

    /**
     * Sets the color to be used on text stroke content.
     *
     * @param color A color space with all required parameters to define the stroke color.
     */
    public void setStrokeColor(ColorSpace2 color) {
        // An existing stroke-color operator is replaced in place, and the previous one is inserted
        // again after the start, so later content keeps its color.
        Operator colorOp = null;
        if (contentStream.getStrokeColorRef() != null) {
            Operator prevOp = contentStream.getStrokeColorRef().getOperator();
            if ((contentStream.getStrokeColorRef().getOperator() instanceof SetRGBColor) || (contentStream.getStrokeColorRef().getOperator() instanceof SetGray)
                    || (contentStream.getStrokeColorRef().getOperator() instanceof SetCMYKColor)) {
                colorOp = createStrokeOperator(color);
            }
            // Generic color operators get a new command of the same kind, with numeric operands
            // from appendColorOperands.
            if ((contentStream.getStrokeColorRef().getOperator() instanceof SetColor) || (contentStream.getStrokeColorRef().getOperator() instanceof SetAdvancedColor)) {
                if (contentStream.getStrokeColorRef().getOperator() instanceof SetColor) {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.SetColorCommand());
                } else {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.ColorCommand());
                }
                appendColorOperands(color, colorOp);
            }
            getContentStream().insertOperator(contentStream.getStrokeColorRef().getIndex(), colorOp);
            getContentStream().removeOperator(contentStream.getStrokeColorRef());
            if (prevOp != null) {
                this.getContentStream().insertOperatorAfter(getStartFont().getIndex(), prevOp);
            }
        } else {
            // With no stroke-color operator yet, the new one goes before the start and is recorded
            // as the line's stroke reference. Shading patterns also get a shading command first.
            colorOp = createStrokeOperator(color);
            if (TypeHelper.isInstance(color, ShadingPattern.class)) {
                getContentStream().insertOperator(getStartFont().getIndex(), InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeShadingCommand(contentStream.getResourceHolder().getShadingName())));
            }
            this.getContentStream().insertOperator(getStartFont().getIndex(), colorOp);
            ColorSpace2 curColor = contentStream.getStrokeColor();
            if (TypeHelper.isInstance(curColor, ColorValue.class) && ((ColorValue) curColor).isBlack()) {
                curColor = new ColorValue(0, 0, 0);
            }
            contentStream.setStrokeColor(color);
            contentStream.setStrokeRef(this.getContentStream().appendOperatorRef(this.getStartFont().getIndex() - 1,
                    colorOp));
            // A previous color that is black, or null, gets no restoring operator after the start.
            // Separation colors also get a shading command for their luminance.
            if ((curColor != null) && ((!(curColor instanceof ColorValue)) || !((ColorValue) curColor).isBlack())) {
                colorOp = createStrokeOperator(curColor);
                this.getContentStream().insertOperatorAfter(InternalHelper.toIndex(getStartFont()), colorOp);
                SeparationColorSpace separationColorSpace = TypeHelper.tryCast(
                        curColor, SeparationColorSpace.class);

                if (separationColorSpace != null && separationColorSpace.getLuminance() != null) {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeShadingCommand(separationColorSpace.getLuminance()));
                    this.getContentStream().insertOperatorAfter(InternalHelper.toIndex(getStartFont()), colorOp);
                }
            }
        }

        getLine().setStrokeColor(color);
        // The fill and stroke layers are redrawn after the color change.
        flushFillStops();
        flushStrokeStops();
    }

    /**
     * Sets the color to be used on text fill content.
     *
     * @param color A color space with all required parameters to define the fill color.
     */
    public void setFillColor(ColorSpace2 color) {
        Operator colorOp = null;
        // Mirrors setStrokeColor for the fill color, using fill commands for generic color
        // operators; no layers are redrawn at the end.
        if (contentStream.getFillColorRef() != null) {
            Operator prevOp = contentStream.getFillColorRef().getOperator();
            if (TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetRGBColor.class) || TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetGray.class)
                    || TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetCMYKColor.class)) {
                colorOp = createStrokeOperator(color);
            }
            if (TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetColor.class)
                    || TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetAdvancedColor.class)) {
                if (TypeHelper.isInstance(contentStream.getFillColorRef().getOperator(), SetColor.class)) {
                    colorOp = InternalHelper.toFillOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillSetColorCommand());
                } else {
                    colorOp = InternalHelper.toFillOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillColorCommand());
                }
                appendColorOperands(color, colorOp);
            }
            getContentStream().insertOperator(contentStream.getFillColorRef().getIndex(), colorOp);
            getContentStream().removeOperator(contentStream.getFillColorRef());
            if (prevOp != null) {
                getContentStream().insertOperatorAfter(getStartFont().getIndex(), prevOp);
            }
        } else {
            colorOp = createFillOperator(color);
            if (TypeHelper.isInstance(color, ShadingPattern.class)) {
                getContentStream().insertOperator(getStartFont().getIndex(), InternalHelper.toFillOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillShadingCommand(contentStream.getResourceHolder().getShadingName())));
            }
            this.getContentStream().insertOperator(getStartFont().getIndex(), colorOp);
            ColorSpace2 curColor = contentStream.getFillColor();
            if (TypeHelper.isInstance(curColor, ColorValue.class) && ((ColorValue) curColor).isBlack()) {
                curColor = new ColorValue(0, 0, 0);
            }
            contentStream.setFillColor(color);
            contentStream.setFillRef(this.getContentStream().appendOperatorRef(this.getStartFont().getIndex() - 1,
                    colorOp));
            if ((curColor != null) && ((!TypeHelper.isInstance(curColor, ColorValue.class))
                    || !((ColorValue) curColor).isBlack())) {
                colorOp = createFillOperator(curColor);
                this.getContentStream().insertOperatorAfter(getStartFont().getIndex(), colorOp);
            }
        }

        getLine().setFillColor(color);
    }

    // Returns a GS operator naming an ExtGState with the given alpha value, adding one if none matches
    static Operator findAlphaStateOperator(Resources rr, double v) {
        PdfDictionary2 gsStates = null;
        // An ExtGState dictionary is created and stored in the resources when there is none.
        if (InternalHelper.getResourceDict(rr).hasEntry("ExtGState")) {
            gsStates = InternalHelper.getResourceDict(rr).getEntry("ExtGState").getDictionary();
        }

        if (gsStates == null) {
            gsStates = new PdfDictionary(
                    InternalHelper.getDocument(rr).getEngineDoc().getDocumentHandle());
            InternalHelper.getResourceDict(rr).setEntry("ExtGState", gsStates);
        }

        String alphaState = null;
        Iterator entries = gsStates.iterator();

        try {
            while (entries.hasNext()) {
                DictionaryEntry2 gsDef = (DictionaryEntry2) entries.next();
                if (!StringHelper.equals((String) gsDef.getKey(), "gs")) {
                    continue;
                }

                PdfDictionary2 gs = ((PdfObject2) gsDef.getValue()).getDictionary();
                // A reusable entry needs ca, CA and TK. ca and CA must both equal v exactly and TK
                // must not be empty, so 0.5 matches only an entry holding 0.5.
                if (!gs.hasEntry("ca") || !gs.hasEntry("CA") || !(gs.hasEntry("TK"))) {
                    continue;
                }

                GlyphEntry ca = gs.getEntry("ca").getNumber();
                GlyphEntry CA = gs.getEntry("CA").getNumber();
                PdfReal2 tk = gs.getEntry("TK").getReal();

                if (ca != null && tk != null && CA != null) {
                    if ((ca.getValue() == v & CA.getValue() == v) && !tk.isEmpty()) {
                        alphaState = (String) gsDef.getKey();
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it supports it, even if reading an entry
            // fails.
            if (TypeHelper.isInstance(entries, Disposable.class)) {
                ((Disposable) (entries)).dispose();
            }

        }

        if (alphaState == null) {
            // A new state is named gs followed by the current entry count, e.g. gs3 when three
            // entries exist, with ca and CA set to v and TK set to false.
            alphaState = StringHelper.concat(new String[]{"gs", IntParser.toString(gsStates.getEntrySet().size())});
            PdfDictionary gs = new PdfDictionary(InternalHelper.getDocument(rr).getEngineDoc().getDocumentHandle());
            gs.setEntry("ca", new PdfReal(v));
            gs.setEntry("CA", new PdfReal(v));
            gs.setEntry("TK", new PdfBoolean(false));
            gsStates.setEntry(alphaState, gs);
        }

        return new GS(alphaState);
    }

    /**
     * Operands follow the color type: three for RGB, four for CMYK, one for gray. Any other color
     * leaves the operator with an empty operand list.
     */
    private void appendColorOperands(ColorSpace2 color, Operator colorOp) {
        GenericList colorOps = new GenericList<>();
        if (color instanceof ColorValue) {
            ColorValue rgb = (ColorValue) color;
            colorOps.addItem(PdfObjectFactory.createReal(rgb.getRed()));
            colorOps.addItem(PdfObjectFactory.createReal(rgb.getGreen()));
            colorOps.addItem(PdfObjectFactory.createReal(rgb.getBlue()));
        } else if (color instanceof CmykColor) {
            CmykColor cmyk = (CmykColor) color;
            colorOps.addItem(PdfObjectFactory.createReal(cmyk.getCyan()));
            colorOps.addItem(PdfObjectFactory.createReal(cmyk.getMagenta()));
            colorOps.addItem(PdfObjectFactory.createReal(cmyk.getYellow()));
            colorOps.addItem(PdfObjectFactory.createReal(cmyk.getBlack()));
        } else if (color instanceof DeviceGrayColorSpace) {
            DeviceGrayColorSpace gray = (DeviceGrayColorSpace) color;
            colorOps.addItem(PdfObjectFactory.createReal(gray.getGray()));
        }

        colorOp.getCommand().setOperands(colorOps);
    }

    /**
     * Builds a stroke-color operator matching the color type. Patterns and separations are set by
     * name, and any other type gives black RGB.
     */
    private static Operator createStrokeOperator(ColorSpace2 color) {
        Operator colorOp;
        if (color instanceof ColorValue) {
            ColorValue rgb = (ColorValue) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeRgbCommand(rgb.getRed(),
                    rgb.getGreen(), rgb.getBlue()));
        } else if (color instanceof CmykColor) {
            CmykColor cmyk = (CmykColor) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeCmykCommand(cmyk.getCyan(),
                    cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack()));
        } else if (color instanceof DeviceGrayColorSpace) {
            DeviceGrayColorSpace gray = (DeviceGrayColorSpace) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeGrayCommand(gray.getGray()));
        } else if (TypeHelper.isInstance(color, ShadingPattern.class)) {
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.ColorCommand(color.getName()));
        } else if (TypeHelper.isInstance(color, SeparationColorSpace.class)) {
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.ColorCommand(color.getName()));
        } else {
            ColorValue col = new ColorValue(0, 0, 0);
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeRgbCommand(col.getRed(),
                    col.getGreen(), col.getBlue()));
        }

        return colorOp;
    }

    /**
     * Builds a fill-color operator for RGB, CMYK or gray; any other type, patterns included, gives
     * black RGB.
     */
    private static Operator createFillOperator(ColorSpace2 color) {
        Operator colorOp;

        if (TypeHelper.isInstance(color, ColorValue.class)) {
            ColorValue rgb = (ColorValue) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillRgbCommand(rgb.getRed(),
                    rgb.getGreen(), rgb.getBlue()));
        } else if (TypeHelper.isInstance(color, CmykColor.class)) {
            CmykColor cmyk = (CmykColor) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillCmykCommand(cmyk.getCyan(),
                    cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack()));
        } else if (TypeHelper.isInstance(color,
                DeviceGrayColorSpace.class)) {
            DeviceGrayColorSpace gray = (DeviceGrayColorSpace) color;
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillGrayCommand(gray.getGray()));
        } else {
            ColorValue col = new ColorValue(0, 0, 0);
            colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillRgbCommand(col.getRed(),
                    col.getGreen(), col.getBlue()));
        }

        return colorOp;
    }

    /**
     * Returns the first free name of the form TT0, TT1 and so on; with TT0 and TT1 taken, it
     * returns TT2.
     */
    private String findUnusedResourceName(PdfDictionary2 fontResources) {
        String fontName = StringHelper.EMPTY;
        String pattern = "TT{0}";

        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            fontName = StringHelper.format(pattern, new Object[]{i});
            if (!fontResources.hasEntry(fontName)) {
                break;
            }
        }

        return fontName;
    }

    /**
     * Removes the start operator from the stream and empties the text buffer.
     */
    public void restoreState() {
        this.getContentStream().removeOperator(this.getStartFont());
        this.getTextBuffer().setText(StringHelper.EMPTY);
    }

    public final void collectUnderlines(TextEditOptions options) {
        Rectangle background = Rectangle.getEmpty();
        // Underline detection runs first because it scans from the start operator's index, and
        // that operator is removed right after.
        if (options.getToAttemptGetUnderlineFromSource()) {
            Rectangle[] underlines = new Rectangle[]{background};
            detectUnderline(underlines);
            background = underlines[0];
        }

        this.getContentStream().removeOperator(this.getStartFont());
        this.getTextBuffer().setText(StringHelper.EMPTY);
    }

    /**
     * Replaces the start operator's operands, moves originX by delta, and lets the subclass update
     * its graphics.
     */
    protected void appendTextAdvance(GenericList<PdfObject2> operands,
                                     double delta) {
        getStartFont().getOperator().reset();
        getStartFont().getOperator().getCommand().setOperands(operands);
        originX += delta;
        this.prepareGraphics();
    }

    private ContentStreamProcessor contentProcessor;

    private ContentStreamProcessor.OperatorRef startFont = null;
    private boolean dirty;

    /// <summary>
    /// Decodes the text of the word using the current font.
    /// </summary>
    ///
    /// <param name="word">A word to get the text of.</param>
    /// <returns>The decoded text.</returns>
    protected String resolveText(PdfBoolean2 word) {
        // For fonts whose encoding is not of type 1 and not symbolic, and that are not
        // ZapfDingbats or Symbol, raw text that FontCache reports as cached is returned as is.
        if (this.contentStream.getFont() != null) {
            word.setFontObject(this.contentStream.getFont().getEncodingObject());

            FontEncodingInfo fontEncodingInfoAdapter = TypeHelper.tryCast(this.contentStream.getFont().getEncodingObject(), FontEncodingInfo.class);

            if (fontEncodingInfoAdapter != null) {
                if ((fontEncodingInfoAdapter.getFontType() != 1) &&
                        !TypeHelper.isInstance(fontEncodingInfoAdapter.getEncoding(), SymbolicEncoding.class) &&
                        !"ZapfDingbats".equals(this.contentStream.getFont().getFontName()) && !"Symbol".equals(this.contentStream.getFont().getFontName())) {
                    if (FontCache.isCached(word.getText()))
                        return word.getText();
                }
            }

            CompositeEncoding composite = TypeHelper.tryCast(word.getEncodingObject(), CompositeEncoding.class);
            if (composite != null) composite.setEncodingFlag(this.operators.getCount());

            // Starts as one replacement character per raw character, e.g. three for "abc", and
            // stays that way when decoding throws FontException.
            String result = StringHelper.repeat('\uFFFD', word.getText().length());
            try {
                result = word.getDecodedText();
                // When the decoded text equals the raw text after normalization, the raw text is
                // kept.
                if (StringHelper.equalsText(StringHelper.normalizeForCompare(word.getText()), StringHelper.normalizeForCompare(result))) {
                    result = word.getText();
                }
            } catch (FontException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

            Type1Font type1Font = TypeHelper.tryCast(this.contentStream.getFont(), Type1Font.class);
            EncodingEntry encodingEntry = TypeHelper.tryCast(word.getEncodingObject(), EncodingEntry.class);
            // Type1 fonts whose encoding uses a CMap subtable let ScriptDetector correct the
            // decoded text when the two strings are compatible.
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

    /**
     * Uses ReplaceAnyway, so tryFillRun skips its glyph check here and returns the run it built.
     */
    protected PdfBoolean2 createRun(TextRun originalRun) {
        PdfBoolean2 res[] = new PdfBoolean2[] { null };
        this.tryFillRun(originalRun.getRun(), TextEditOptions.NoCharacterAction.ReplaceAnyway, res);
        return res[0];
    }

    /**
     * Encodes a text run for the current font. Cached text for custom-encoding fonts is passed
     * through. When missing glyphs may not be replaced and encoding fails, false is returned with
     * a null run. Type0 fonts write glyphs through their CMap, other fonts convert through their
     * encoding object, and without a font the raw text is used.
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

            // When the CMap writes nothing, the raw text is wrapped as a run marked substituted.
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

    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE mean the whole text; measureWidth checks for these
     * same bounds.
     */
    public double measureWidthOf(boolean raw)
    {
        return this.measureRange(Integer.MIN_VALUE, Integer.MAX_VALUE, raw);
    }
    public abstract double measureRange(int startOffset, int endOffset, boolean raw);

    /// <summary>
    /// Measures the line or its part with characters from startOffset to endOffset.
    /// </summary>
    abstract double measureRangeInto(int startOffset, int endOffset, boolean raw, double[] positions, double[] lines, int[] lineStartPositions);

    /**
     * Records the positions of one segment's glyphs that fall in [start, end]. ioffset holds the
     * running glyph index across segments and advances by this segment's glyph count even when
     * nothing overlaps. For example, with offset 5, four glyphs (5 to 8), start 7 and end 20,
     * glyphs 2 and 3 are measured. The return value stays 0; the widths reach callers through the
     * render target.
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
        // GlyphLessFont segments return 0 after the offset has already advanced.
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
            if (prototypeTextFont != null && GeometryHelper.approxEquals(charWidth, 0.0, 0.0001))
            {
                double fontSize = prototypeTextFont.getRuns().get(0).getMetrics().getWidth();
                int baseOffset = prototypeTextFont.getBaseOffset();
                int codeIndex = MathHelper.clamp(segment.getText().charAt(index) - baseOffset, prototypeTextFont.getCodes().size() - 1);

                charWidth = transformCoordinate(((PdfObject2)prototypeTextFont.getCodes().get_Item(codeIndex)).getMetrics().getWidth() * fontSize * this.contentStream.getFontSize());
            }

            GlyphPositions.Entry metrics = new GlyphPositions.Entry();

            double wordSpacing = 0;

            // Character spacing is added to every glyph, and word spacing only where the segment
            // has a word separator, unless the run needs substitution.
            if (Float.floatToRawIntBits(this.contentStream.getCharSpacing()) != 0 && segment.getGlyphCount() > 0)
            {
                float charSpacing = this.contentStream.getCharSpacing();
                wordSpacing += transformCoordinate(charSpacing);
            }

            if (Float.floatToRawIntBits(this.contentStream.getWordSpacing()) != 0 && segment.isWordSeparatorAt(index) && !this.needsSubstitution(TypeHelper.tryCast(segment, PdfStreamObject.class)))
            {
                wordSpacing += transformCoordinate(this.contentStream.getWordSpacing());
            }

            if (Float.floatToRawIntBits(this.contentStream.getHorizontalScale()) != 100)
            {
                wordSpacing *= (this.contentStream.getHorizontalScale() * 0.01);
                charWidth *= (this.contentStream.getHorizontalScale() * 0.01);
            }

            metrics.setAdvance(wordSpacing);
            metrics.setWidth(charWidth);
            metrics.setVisible(true);

            // Each glyph's width and advance are stored at its global index in the render target.
            GlyphPositions target = this.getRenderTarget(textTransformationMatrixApplied);
            target.setEntry(offset + index, metrics.toPosition());
        }

        return lineWidth;
    }

    /**
     * Returns the same position list whatever the flag says.
     */
    protected GlyphPositions getRenderTarget(boolean textTransformationMatrixApplied) { return this.positions; }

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

        // adjusted is set by computeBounds for text whose axes are swapped, where the width runs
        // along Y.
        if (this.adjusted)
        {
            mt = dyScaled;
        }

        return mt;
    }

    /**
     * Maps a vertical distance through the text matrix combined with the CTM and returns the Y
     * result, or the X result when Y is within 0.001 of zero. For example, a 90 degree rotation
     * maps (0, 10) to (-10, 0) and returns -10.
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

        // Horizontal scaling applies only to the X component, and only when it differs from 100 by
        // more than 0.01.
        if (!(GeometryHelper.approxEquals(this.contentStream.getHorizontalScale(), 100.0, 0.01)))
        {
            dxScaled *= (this.contentStream.getHorizontalScale() / 100.00f);
        }

        // The Y component is returned unless it lies within 1e-6 of zero. For example, unrotated
        // text with width 5, scale 2 and horizontal scaling 50 gives 5.
        double mt = dyScaled;
        if (mt < 0.000001 && mt > -0.000001) {
            mt = dxScaled;
        }

        return mt;
    }

    /**
     * Applies the text matrix, then the CTM, to (value, 0) and divides X by the horizontal scaling
     * percentage. It returns Y unless Y is within 1e-6 of zero.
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
     * Clamps [start, end] to one segment's decoded characters, using and advancing the running
     * offset. For example, offset 3 with 4 characters and start 0, end 4 gives 0 and 1. It returns
     * false when the range misses the segment.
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

        // A segment with an empty key has zero width.
        if (StringHelper.equalsText(segment.getKey(), StringHelper.EMPTY)) return lineWidth;

        double charWidth = this.contentStream.getFont().measureGlyphs(segment, startCard, endCard, this.contentStream.getFontSize()) * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0];

        // With the flag, one spacing is counted per character, otherwise one per gap. For example,
        // four characters with spacing 1 and unit scales add 4 or 3.
        if (Float.floatToRawIntBits(this.contentStream.getCharSpacing()) != 0 && segment.getDecodedText().length() > 0) charWidth += (float)((textTransformationMatrixApplied ? endCard - startCard + 1 : endCard - startCard)) * (this.contentStream.getCharSpacing() * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0]);
        // Word spacing is added for each space character in the range.
        if (Float.floatToRawIntBits(this.contentStream.getWordSpacing()) != 0)
        {
            int spaces = 0;
            for (int n = startCard; n <= endCard; n++)
            {
                if (segment.getDecodedText().charAt(n) == ' ') spaces++;
            }

            charWidth += spaces * this.contentStream.getWordSpacing() * this.contentStream.getTextMatrix().getScale()[0] * this.contentStream.getCtm().getScale()[0];
        }

        if (Float.floatToRawIntBits(this.contentStream.getHorizontalScale()) != 100) charWidth *= (this.contentStream.getHorizontalScale() * 0.01);

        return charWidth;
    }

    /**
     * True only for a substituted run whose font is a Type0 font, directly or as the parent of a
     * CID font, with a composite encoding whose CMap flags are nonzero.
     */
    boolean needsSubstitution(PdfStreamObject run)
    {
        if (!run.isSubstituted()) return false;

        FontObject fontPlex = this.contentStream.getFont();

        Type0Font font0 = TypeHelper.tryCast(fontPlex, Type0Font.class);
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
        // Updates are suspended while the operators change and resumed in finally.
        this.getContentStream().suspendUpdates();
        try {
            if ((style & 1) != 0) {
                // Outline operators are built only once. The line width is 0.028 of the font size
                // scaled by the matrix, e.g. 0.28 before scaling at size 10. Fill color, line
                // width and render mode go before the start; the line's previous render mode and
                // width are put back after it.
                if (this.outlineOperators == null) {
                    double lineWidth = 0.028;
                    Matrix2 m = this.contentStream.getTextMatrix().computeMatrix(this.contentStream.getCtm());
                    double result[] = new double[] { lineWidth };
                    m.transform(result[0], result[0], result, result);
                    lineWidth = MathHelper.toFloat(result[0] * this.contentStream.getFontSize());

                    this.outlineOperators = new GenericList<ContentStreamProcessor.OperatorRef>();
                    Operator fillOperator = createFillOperator(this.contentStream.getFillColorSpace());
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        fillOperator
                        ));
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        InternalHelper.toOperator(new LineWidthOperator(lineWidth))
                        ));
                    this.outlineOperators.addItem(this.getContentStream().insertOperator(this.getStartFont().getIndex(),
                        InternalHelper.toOperator(new TextRenderingModeOperator(2))));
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
                // Clearing bit 1 removes both the operators before the start and the restoring
                // ones after it.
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

            // Bit 2 sets a line spacing of 0.3 mapped through the text matrix; without it the
            // spacing is 0. In both cases the text is laid out again with the descent shift.
            if ((style & 2) != 0) {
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

    private ContentEditor contentEditor;

    protected TextState textState;

    private TextBuffer textBuffer = new TextBuffer();

    private List<ContentEditor.OperatorRef> pendingRefs = new List<>();

    private ContentEditor.OperatorRef activeMatrixRef = null;

    protected SegmentState segmentState = null;

    protected String fittedText = null;

    protected String remainder = null;

    /**
     * Superscript and subscript each have a requested flag and an applied flag, so layoutText
     * shifts the baseline once when the request starts and reverses the shift once when it ends.
     */
    private boolean superscript;

    private boolean subscript;

    private boolean superscriptApplied;

    private boolean subscriptApplied;

    protected boolean updated;

    private PdfObject sourceObject;

    /**
     * Positions the current text fragment at the given point.
     *
     * @param x            Coordinate X.
     * @param y            Coordinate Y.
     * @param baselineMode 1 to shift the fragment by the font's descent.
     */
    public void layoutText(float x, float y, int baselineMode) {
        getContentEditor().suspendUpdates();
        try {
            double initialSizeX = 0.0;
            double initialSizeY = 0.0;
            double initialShiftX = 0.0;
            double initialShiftY = 0.0;
            double shiftY = 0.0;
            double[] outX = {0.0};
            double[] outY = {0.0};
            // The font size is mapped through the text matrix; its Y part drives the descent and
            // script shifts.
            textState.getTextMatrix().transform(0.0, textState.getFontSize(), outX, outY);
            double fontSizeX = outX[0];
            double fontSizeY = outY[0];
            // A pending script shift first divides the size by 0.583, so 7 becomes about 12.01.
            if (superscript && !superscriptApplied || subscript && !subscriptApplied) {
                fontSizeY /= 0.583;
            }
            if (baselineMode == 1) {
                shiftY = textState.getFontMetrics().getDescent(fontSizeY);
            }
            // Raises or lowers the baseline for superscript and subscript text.
            if (superscript && !superscriptApplied) {
                // Each shift is a third of the size, rounded through float; size 12 gives 3.996.
                shiftY -= (double) (float) (fontSizeY * 0.333);
                superscriptApplied = true;
            }
            if (!superscript && superscriptApplied) {
                shiftY += (double) (float) (fontSizeY * 0.333);
                superscriptApplied = false;
            }
            if (subscript && !subscriptApplied) {
                shiftY += (double) (float) (fontSizeY * 0.333);
                subscriptApplied = true;
            }
            if (!subscript && subscriptApplied) {
                shiftY -= (double) (float) (fontSizeY * 0.333);
                subscriptApplied = false;
            }
            // With a skew, the last character is measured first so its positions are current.
            if (Double.doubleToRawLongBits(getSkew()) != 0L) {
                measureRange(textBuffer.getText().length() - 1, textBuffer.getText().length() - 1, false);
            }
            double[] shiftOutX = {0.0};
            double[] shiftOutY = {0.0};
            textState.getFontMatrix().transform(0.0, shiftY, shiftOutX, shiftOutY);
            double shiftDeviceX = shiftOutX[0];
            double shiftDeviceY = shiftOutY[0];
            outX[0] = fontSizeX;
            outY[0] = fontSizeY;
            // When the text matrix scale has a B component, the X shift is not subtracted.
            if (textState.getTextMatrixScale() != null && Double.doubleToRawLongBits(textState.getTextMatrixScale().getB()) != 0L) {
                textState.getFontMatrix().inverseTransform(x - textState.getFontMatrix().getE(), y - shiftDeviceY - textState.getFontMatrix().getF(), outX, outY);
            } else {
                textState.getFontMatrix().inverseTransform(x - textState.getFontMatrix().getE() - shiftDeviceX, y - shiftDeviceY - textState.getFontMatrix().getF(), outX, outY);
            }
            double textX = outX[0];
            double textY = outY[0];
            double matrixX = textX;
            double matrixY = textY;
            // The stored origin is the requested point less the vertical shift, so later
            // measurements start from the shifted baseline.
            originX = x;
            originY = y - shiftDeviceY;
            if (lastOperation != null) {
                getContentEditor().removeOperator(lastOperation);
            }
            // When state tracking is on, the new matrix is wrapped in save and restore state
            // commands around the start.
            if (getOptions().isTrackingState()) {
                getContentEditor().insertOperator(getCurrentRef().getIndex(), InternalHelper.toOperator(new SaveStateCommand()));
            }
            TransformMatrix textMatrix;
            // With a skew, the text matrix keeps only its linear part, multiplied by a shear that
            // carries the skew in its C element.
            if (Double.doubleToRawLongBits(getSkew()) != 0L) {
                TransformMatrix linearPart = new TransformMatrix(new double[]{textState.getTextMatrix().getElements()[0], textState.getTextMatrix().getElements()[1], textState.getTextMatrix().getElements()[2],
                        textState.getTextMatrix().getElements()[3], 0.0, 0.0});
                double initialSkewX = 0.0;
                double initialSkewY = 0.0;
                double[] skewOutX = {0.0};
                double[] skewOutY = {0.0};
                textState.getTextMatrix().inverseTransform(getSkew(), getSkew(), skewOutX, skewOutY);
                double skewX = skewOutX[0];
                double skewY = skewOutY[0];
                textMatrix = linearPart.multiply(new TransformMatrix(new double[]{1.0, 0.0, skewX, 1.0, 0.0, 0.0}));
            } else {
                textMatrix = textState.getTextMatrix();
            }
            TransformMatrix newMatrix = new TransformMatrix(new double[]{textMatrix.getElements()[0], textMatrix.getElements()[1], textMatrix.getElements()[2], textMatrix.getElements()[3], matrixX, matrixY});
            // An identity linear part with a text matrix scale is premultiplied by that scale, and
            // the new translation is then put back.
            if (Double.compare(newMatrix.getA(), 1.0) == 0 && Double.doubleToRawLongBits(newMatrix.getB()) == 0L
                    && Double.doubleToRawLongBits(newMatrix.getC()) == 0L && Double.compare(newMatrix.getD(), 1.0) == 0
                    && textState.getTextMatrixScale() != null) {
                newMatrix = textState.getTextMatrixScale().multiply(newMatrix);
                newMatrix.setE(matrixX);
                newMatrix.setF(matrixY);
            }
            int previousIndex = getCurrentRef().getIndex() - 1;
            // A SetTextLeading right before a text-show start is removed, because the new matrix
            // positions the text.
            if (getContentEditor().getOperator(previousIndex) instanceof SetTextLeading && getCurrentRef().getOperator() instanceof TextShowOperator) {
                getContentEditor().removeOperator(getContentEditor().createOperatorRef(previousIndex));
            }
            lastOperation = getContentEditor()
                    .insertOperator(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(new TextMatrixCommand(newMatrix.getElements()[0],
                    newMatrix.getElements()[1], newMatrix.getElements()[2], newMatrix.getElements()[3], newMatrix.getElements()[4], newMatrix.getElements()[5])));
            // A next-line show is replaced by a plain show of the same string; the next-line move
            // would otherwise offset the text from the matrix just written.
            if (TypeHelper.isInstance(getCurrentRef().getOperator(), MoveToNextLineShowText.class)) {
                PdfString shownText = TypeHelper.cast(((Operand) getCurrentRef()
                        .getOperator().getParameters().get(0)).getValue(), PdfString.class);
                getContentEditor().removeOperator(getCurrentRef());
                Operator operator = InternalHelper.toOperator(getCurrentRef().getIndex(),
                        new ShowTextCommand(shownText));
                getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
                getCurrentRef().setOperator(operator);
            }
            // The spacing variant is split into separate word and character spacing operators,
            // each added only above 0.0001, followed by a plain show.
            if (getCurrentRef().getOperator() instanceof SetSpacingMoveToNextLineShowText) {
                PdfNumber wordSpacingValue = (PdfReal) ((Operand) getCurrentRef()
                        .getOperator().getParameters().get(0)).getValue();
                PdfNumber charSpacingValue = (PdfReal) ((Operand) getCurrentRef()
                        .getOperator().getParameters().get(1)).getValue();
                PdfString shownText = (PdfString) ((Operand) getCurrentRef()
                        .getOperator().getParameters().get(2)).getValue();
                double wordSpacing = wordSpacingValue.toDouble();
                if (Math.abs(wordSpacing) > 0.0001) {
                    SetWordSpacing spacing = new SetWordSpacing(wordSpacing);
                    getContentEditor().insertOperator(getCurrentRef().getIndex(), spacing);
                }
                double charSpacing = charSpacingValue.toDouble();
                if (Math.abs(charSpacing) > 0.0001) {
                    SetCharacterSpacing spacing = new SetCharacterSpacing(charSpacing);
                    getContentEditor().insertOperator(getCurrentRef().getIndex(), spacing);
                }
                getContentEditor().removeOperator(getCurrentRef());
                Operator operator = InternalHelper.toOperator(getCurrentRef().getIndex(),
                        new ShowTextCommand(shownText));
                getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
                getCurrentRef().setOperator(operator);
            }
            if (getOptions().isTrackingState()) {
                getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(), InternalHelper.toOperator(new RestoreStateCommand()));
            }
            ContentEditor.OperatorRef anchorRef = getCurrentRef();
            // The split-off fragment gets its own matrix at this segment's end, this origin plus
            // the line width, and becomes the anchor for the restoring matrix.
            if (activeState != null) {
                double activeX = getOffsetX(0) + getLineWidth();
                ContentEditor.OperatorRef activeRef = activeState;
                if (activeMatrixRef != null) {
                    getContentEditor().removeOperator(activeMatrixRef);
                }
                outX[0] = textX;
                outY[0] = textY;
                textState.getFontMatrix().inverseTransform(activeX - textState.getFontMatrix().getE(), computeY(0, 0) - textState.getFontMatrix().getF(), outX, outY);
                textX = outX[0];
                textY = outY[0];
                activeMatrixRef = getContentEditor()
                        .insertOperator(activeRef.getIndex(),
                        InternalHelper.toOperator(new TextMatrixCommand(textState.getTextMatrix().getElements()[0],
                        textState.getTextMatrix().getElements()[1], textState.getTextMatrix().getElements()[2], textState.getTextMatrix().getElements()[3], textX, textY)));
                anchorRef = activeState;
            }
            if (lastState != null) {
                getContentEditor().removeOperator(lastState);
            }
            outX[0] = textX;
            outY[0] = textY;
            // The text state's own position is mapped back and written before the next text
            // operator, so the following text keeps its place.
            textState.getFontMatrix().inverseTransform(textState.getX() - textState.getFontMatrix().getE(), textState.getY() - textState.getFontMatrix().getF(), outX, outY);
            double stateX = outX[0];
            double stateY = outY[0];
            Document.startOperation();
            getContentEditor().getOperators().get_Item(anchorRef.getIndex() + 1);
            Document.endOperation();
            int textOperatorIndex = findTextOperatorIndex(anchorRef);
            if (textOperatorIndex != -1) {
                lastState = getContentEditor()
                        .insertOperator(textOperatorIndex,
                        InternalHelper.toOperator(new TextMatrixCommand(textState.getTextMatrix().getValue(0),
                        textState.getTextMatrix().getValue(1), textState.getTextMatrix().getValue(2), textState.getTextMatrix().getValue(3), stateX, stateY)));
            }
            PatternColorSpace patternColorSpace = TypeHelper.cast(textState.getFillColorSpace(),
                    PatternColorSpace.class);
            ShadingColorSpace shadingColorSpace = TypeHelper.cast(textState.getFillColorSpace(),
                    ShadingColorSpace.class);
            // An axial gradient runs from originX to originX plus the width of the display text on
            // the first baseline. A radial one uses the same circles as createRadialPaint.
            if (patternColorSpace != null) {
                PdfArray coords = TypeHelper.cast(((AxialShading) patternColorSpace.getPattern()
                        .getValue()).getCoords(), PdfArray.class);
                if (coords != null) {
                    coords.getItem(0).toNumber().setValue(originX);
                    coords.getItem(1).toNumber().setValue(getOffsetY(0));
                    coords.getItem(2).toNumber().setValue(originX + measureRange(0, getTextBuffer().getDisplayText().length() - 1, true));
                    coords.getItem(3).toNumber().setValue(getOffsetY(0));
                }
            } else if (shadingColorSpace != null) {
                PdfArray coords = TypeHelper.cast(((RadialShading) shadingColorSpace.getPattern()
                        .getValue()).getCoords(), PdfArray.class);
                if (coords != null) {
                    double startX = getOffsetX(0);
                    double startY = getOffsetY(0);
                    double endX = getOffsetX(getTextBuffer().getDisplayText().length());
                    double endY = getOffsetY(0) + getLineSpacing();
                    double width = endX - startX;
                    double height = endY - startY;
                    double radius = MathHelper.sqrt(width * width + height * height) / 2.0;
                    coords.getItem(0).toNumber().setValue((startX + endX) / 2.0);
                    coords.getItem(1).toNumber().setValue((startY + endY) / 2.0);
                    coords.getItem(2).toNumber().setValue(0.0);
                    coords.getItem(3).toNumber().setValue((startX + endX) / 2.0);
                    coords.getItem(4).toNumber().setValue((startY + endY) / 2.0);
                    coords.getItem(5).toNumber().setValue(radius);
                }
            }
            flushLayer();
        } finally {
            getContentEditor().resumeUpdates();
        }
    }

    /**
     * Inserts the new spacing before the start. The old value is put back after the start only
     * when the value changes: 0 to 0.5 adds a restore, 0.5 to 0.5 adds none.
     */
    public void setCharSpacing(double charSpacing) {
        boolean changed = !DoubleComparer.areEqual(charSpacing, textState.getCharSpacing());
        getContentEditor().insertOperator(getCurrentRef().getIndex(),
                InternalHelper.toOperator(-1,
                (Command) new CharacterSpacingCommand(charSpacing)));
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new CharacterSpacingCommand(getGraphicsState()
                    .getCharSpacing())));
        }
        getGraphicsState().setCharSpacing((float) charSpacing);
    }

    /**
     * Same pattern as setCharSpacing, for word spacing.
     */
    public void setWordSpacing(double wordSpacing) {
        boolean changed = !DoubleComparer.areEqual(wordSpacing, textState.getWordSpacing());
        Operator operator = InternalHelper.toOperator(new WordSpacingCommand(wordSpacing));
        getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new WordSpacingCommand(getGraphicsState()
                    .getWordSpacing())));
        }
        getGraphicsState().setWordSpacing((float) wordSpacing);
    }

    /**
     * Same pattern for the render mode, compared exactly.
     */
    public void setRenderMode(int renderMode) {
        boolean changed = renderMode != textState.getRenderMode();
        Operator operator = InternalHelper.toOperator(new RenderModeCommand(renderMode));
        getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new RenderModeCommand(getGraphicsState()
                    .getRenderMode())));
        }
        getGraphicsState().setRenderMode(renderMode);
    }

    /**
     * Maps the stored vertical length back through the inverse text matrix and inverse font
     * matrix, and through the text matrix scale when the text matrix is the identity. The
     * resulting length goes to applySpacing. Nothing happens when the state has no value.
     */
    public void adjustFromMeasure(PhysicalFontState state) {
        if (state.hasValue) {
            double initialX = 0.0;
            double initialY = 0.0;
            double[] outX = {0.0};
            double[] outY = {0.0};
            textState.getTextMatrix().inverseTransform(0.0, state.getValue(), outX, outY);
            double textX = outX[0];
            double textY = outY[0];
            textState.getFontMatrix().inverseTransform(textX, textY, outX, outY);
            double deviceX = outX[0];
            double deviceY = outY[0];
            if (Double.compare(textState.getTextMatrix().getA(), 1.0) == 0 && Double.doubleToRawLongBits(textState.getTextMatrix().getB()) == 0L
                    && Double.doubleToRawLongBits(textState.getTextMatrix().getC()) == 0L && Double.compare(textState.getTextMatrix().getD(), 1.0) == 0
                    && textState.getTextMatrixScale() != null) {
                textState.getTextMatrixScale().inverseTransform(deviceX, deviceY, outX, outY);
                deviceX = outX[0];
                deviceY = outY[0];
            }
            applySpacing((float) Math.sqrt(deviceY * deviceY + deviceX * deviceX));
        }
    }

    /**
     * Maps (0, font size) through the font matrix and then the text matrix and stores the vector's
     * length. For example, size 10, an identity font matrix and a text matrix scaling by 2 give
     * 20.
     */
    public PhysicalFontState measureLength() {
        PhysicalFontState state = new PhysicalFontState();
        double initialX = 0.0;
        double initialY = 0.0;
        double[] outX = {0.0};
        double[] outY = {0.0};
        textState.getFontMatrix().transform(0.0, textState.getFontSize(), outX, outY);
        double fontX = outX[0];
        double fontY = outY[0];
        textState.getTextMatrix().transform(fontX, fontY, outX, outY);
        double textX = outX[0];
        double textY = outY[0];
        state.setValue((float) Math.sqrt(textY * textY + textX * textX));
        return state;
    }

    /**
     * Measures text with the metrics of Times New Roman. The range is start inclusive to end
     * exclusive, so 2 and 5 give three characters. The whole text is measured for the sentinel
     * bounds or an invalid range, and 0 is returned when no font is found.
     */
    protected double measureWidth(int start, int end) {
        CachedFont font = resolveFont();
        String measured;
        try {
            if (start > Integer.MIN_VALUE && end < Integer.MAX_VALUE) {
                measured = StringHelper.substring(text, start, end - start);
            } else {
                measured = text;
            }
        } catch (ArgumentRangeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            measured = text;
        }
        if (font != null) {
            return font.getMetrics().measureString(measured, getGraphicsState().getFontSize()) * textState.getTextMatrix().getElements()[0] * textState.getFontMatrix().getElements()[0];
        }
        return 0.0;
    }

    private CachedFont resolveFont() {
        CachedFont cached = null;
        String fontName = "Times New Roman";
        CachedFont[] found = {cached};
        boolean missing = !EngineContext.getCurrent().getFontCache().tryGet(fontName, found);
        CachedFont font = found[0];
        // On a cache miss, the font is looked up in the system fonts and the result, possibly
        // null, is stored under the name.
        if (missing) {
            FontSource source = SystemFonts.getInstance().find(fontName);
            if (source != null) {
                font = FontLoader.load(source);
            }
            EngineContext.getCurrent().getFontCache().put(fontName, font);
        }
        return font;
    }

    /**
     * Shows the part of source that fits. For example, source "Hello world" and fitted "Hello"
     * display "Hello" and keep " world" as the remainder. When source is shorter than fitted,
     * fitted itself is shown. remainder keeps its earlier value unless source is longer.
     */
    protected void setText(String source, String fitted) {
        if (source.length() >= fitted.length()) {
            String shown = encodeText(StringHelper.substring(source, 0, fitted.length()));
            getTextBuffer().setDisplayText(shown);
        } else {
            getTextBuffer().setDisplayText(fitted);
        }
        fittedText = fitted;
        if (source.length() > fittedText.length()) {
            remainder = StringHelper.substringFrom(source, fittedText.length());
        }
    }

    /**
     * Replaces each backspace character with a space.
     */
    private String encodeText(String text) {
        String result = text;
        char[] charsToReplace = {'\b'};
        for (char c : charsToReplace) {
            result = StringHelper.replace(result, c, ' ');
        }
        return result;
    }

    String getRemainder() {
        return remainder;
    }

    /**
     * Kind 0, 1 and 2 each add a different decoration, ending width units before originX and
     * raised by half the descent, into pendingOpList. Other kinds add nothing.
     */
    public void addDecoration(int kind, double width) {
        double fontHeight = textState.getFontSize() * textState.getTextMatrix().getValue(3);
        double descent = textState.getFontMetrics().getDescent(textState.getFontSize() * MathHelper.abs(textState.getTextMatrix().getValue(3))) * MathHelper.abs(textState.getFontMatrix().getValue(3));
        if (kind == 0) {
            appendSegmentOperators(pendingOpList, getContentEditor(), getEndItem(), getGraphicsState().getFillColorSpace(), (originX - width - textState.getFontMatrix().getValue(4)) / textState.getFontMatrix().getValue(0),
                    (originY + descent / 2.0 - textState.getFontMatrix().getValue(5)) / textState.getFontMatrix().getValue(3), width / textState.getFontMatrix().getValue(0), fontHeight, 0.0);
        }
        if (kind == 1) {
            appendSegmentBox(pendingOpList, getContentEditor(), getEndItem(), getGraphicsState().getFillColorSpace(), (originX - width - textState.getFontMatrix().getValue(4)) / textState.getFontMatrix().getValue(0),
                    (originY + descent / 2.0 - textState.getFontMatrix().getValue(5)) / textState.getFontMatrix().getValue(3), width / textState.getFontMatrix().getValue(0), fontHeight);
        }
        if (kind == 2) {
            appendSegmentStroke(pendingOpList, getContentEditor(), getEndItem(), getGraphicsState().getFillColorSpace(), (originX - width - textState.getFontMatrix().getValue(4)) / textState.getFontMatrix().getValue(0),
                    (originY + descent / 2.0 - textState.getFontMatrix().getValue(5)) / textState.getFontMatrix().getValue(3), width / textState.getFontMatrix().getValue(0), fontHeight);
        }
    }

    /**
     * Also lays the text out again when the origin is more than 0.001 away from (0, 0) on either
     * axis.
     */
    public void setHidden(boolean value)
    {
        hasSpaceBefore = value;
        if (MathHelper.abs(originX) > 0.001 || MathHelper.abs(originY) > 0.001)
        {
            layoutText((float) originX, (float) originY, 0);
        }
    }

    /**
     * Same re-layout rule as setHidden, for the detached flag.
     */
    public void setFlipped(boolean value)
    {
        detached = value;
        if (MathHelper.abs(originX) > 0.001 || MathHelper.abs(originY) > 0.001)
        {
            layoutText((float) originX, (float) originY, 0);
        }
    }

    private boolean canUseFont(FontObject font)
    {
        return InternalHelper.getFontEntries(getContentStream().resources) != null && font != null &&
               InternalHelper.hasFontEntries(getContentStream().resources);
    }

    private boolean marked;

    /**
     * Finds the first text operator (BT, ET, text placing or next-line show) starting at the given operator.
     *
     * @param start The operator to start from.
     * @return The index of the found operator; otherwise -1.
     */
    private int findTextOperator(OperatorRef start)
    {
        try
        {
            Document.startOperation();
            for (int i = start.getIndex(); i < getContentStream().getOperators().size() + 1; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                if (TypeHelper.isOfType(operator, BT.class) ||
                    TypeHelper.isOfType(operator, ET.class) ||
                    TypeHelper.isOfType(operator, TextPlaceOperator.class) ||
                    TypeHelper.isOfType(operator, MoveToNextLineShowText.class))
                {
                    return i;
                }
            }
            return -1;
        }
        finally
        {
            Document.endOperation();
        }
    }

    /**
     * Returns the direction of (a, b) in [0, 2pi). When a is near zero, it returns pi/2 for
     * positive b and 3pi/2 otherwise. For example, a = -1, b = 0 gives pi, and a = 1, b = -1 gives
     * 7pi/4.
     */
    private static double computeAngle(Matrix2 m)
    {
        double EPS = 1e-5;
        double tA = m.getB() > 0 ? Math.PI / 2 : 3 * Math.PI / 2;
        if (!GeometryHelper.isEqual(m.getA(), 0, EPS))
        {
            tA = MathHelper.atan(m.getB() / m.getA());
        }
        if (m.getA() < -1 * EPS)
        {
            tA += Math.PI;
        }
        if (tA < 0)
        {
            tA += 2 * Math.PI;
        }
        return tA;
    }

    /**
     * Angle of the CTM, not of the text matrix.
     */
    public final double getTextAngle()
    {
        return computeAngle(contentStream.getCtm());
    }

    /**
     * Indicates that text has non-trivial transform.
     *
     * @return true if text has non-trivial rotation or skewness
     */
    public final boolean hasTransform()
    {
        if (!GeometryHelper.isEqual(getLine().getTextMatrix().getB(), 0.0, 0.001) ||
            !GeometryHelper.isEqual(getLine().getTextMatrix().getC(), 0.0, 0.001))
        {
            return true;
        }
        if (!GeometryHelper.isEqual(getLine().getLineMatrix().getB(), 0.0, 0.001) ||
            !GeometryHelper.isEqual(getLine().getLineMatrix().getC(), 0.0, 0.001))
        {
            return true;
        }
        return false;

    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void clearState()
    {
    }

    /**
     * Tries to detect underlining next to character bounds and removes its operators.
     *
     * @param lineBounds The bounds of line.
     * @return True if underline was detected; otherwise - false.
     */
    public boolean detectUnderline(Rectangle[] lineBounds)
    {
        GenericList[] graphicsOperators = new GenericList[1];

        // The forward search runs first; the backward search runs only when it finds nothing. The
        // collected operators are removed from the stream.
        if ((collectForwardLineOps(graphicsOperators) && computeUnderlineRect(graphicsOperators, lineBounds)) ||
            (collectBackwardLineOps(graphicsOperators) && computeUnderlineRect(graphicsOperators, lineBounds)))
        {
            for (OperatorRef opRef : (GenericList<OperatorRef>) graphicsOperators[0])
            {
                getContentStream().removeOperator(opRef);
            }
            return true;
        }
        lineBounds[0] = null;
        return false;
    }

    /**
     * Looks within the 60 operators after the start for an ET operator, then collects the path
     * operators up to the next BT operator. It needs at least two operators between them and no
     * background of this segment yet.
     */
    private boolean collectForwardLineOps(GenericList<OperatorRef>[] graphicsOperators)
    {
        GenericList<OperatorRef> result = new GenericList<OperatorRef>();
        boolean ETFound = false;
        int startET = 0;
        int endET = 0;
        try
        {
            for (int i = getStartFont().getIndex() + 1; i <= getStartFont().getIndex() + 60; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                if (operator == null)
                {
                    break;
                }
                if (TypeHelper.isOfType(operator, ET.class))
                {
                    ETFound = true;
                    startET = i;
                    continue;
                }
                if (ETFound)
                {
                    endET = i;
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            operator, BT.class))
                    {
                        break;
                    }
                }
            }

            if (startET == 0 || endET - startET < 2)
            {
                graphicsOperators[0] = result;
                return false;
            }

            boolean lineFound = false;
            int startSect = endET;
            int endSect = startET + 1;
            // Path construction (LineTo, MoveTo, Re) sets both ends of the section, paint
            // operators extend the end, and a GRestore after a line ends the search.
            // ConcatenateMatrix, GSave and SetLineWidth pull the start back.
            for (int i = startET + 1; i <= endET; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                if (!com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, ConcatenateMatrix.class) &&
                    !com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, GSave.class) &&
                    !com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, SetLineWidth.class))
                {
                    if (
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    operator, LineTo.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    operator, MoveTo.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator,
                                                                                                         Re.class))
                    {
                        if (i < startSect)
                        {
                            startSect = i;
                        }
                        if (i > endSect)
                        {
                            endSect = i;
                        }
                        lineFound = true;
                    }
                    else
                    {
                        if ((
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                        operator, Fill.class) ||
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                        operator, Stroke.class) ||
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator,
                                                                                                             ClosePathStroke.class)) &&
                            i > endSect)
                        {
                            endSect = i;
                        }
                        if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                operator, GRestore.class))
                        {
                            if (i > endSect)
                            {
                                endSect = i;
                            }
                            if (lineFound)
                            {
                                break;
                            }
                        }
                    }
                }
                else if (i < startSect)
                {
                    startSect = i;
                }
            }

            if (!lineFound || endSect - startSect < 1)
            {
                graphicsOperators[0] = result;
                return false;
            }
            if (pendingItems.size() > 0)
            {
                graphicsOperators[0] = result;
                return false;
            }

            for (int i = startSect; i <= endSect; i++)
            {
                result.addItem(getContentStream().createOperatorRef(i));
            }

            // Counts save and restore operators; when they do not balance, balanceGraphicsState
            // drops the unmatched ones.
            balanceOperations:
            {
                int nestingLevel = 0;
                for (OperatorRef op : result)
                {
                    boolean isSaveState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op.getOperator(), GSave.class);
                    if (isSaveState)
                    {
                        nestingLevel++;
                        continue;
                    }
                    boolean isRestoreState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op.getOperator(), GRestore.class);
                    if (isRestoreState)
                    {
                        nestingLevel--;
                    }
                }
                if (nestingLevel == 0)
                {
                    break balanceOperations;
                }
                GenericList[] graphicsState = {result};
                balanceGraphicsState(graphicsState);
                result = graphicsState[0];
            }

            graphicsOperators[0] = result;
            return true;

        }
        catch (RuntimeException ex)
        {
            graphicsOperators[0] = result;
            logger.log(Level.INFO, "Exception occur", ex);
            return false;
        }
    }

    /**
     * Mirror of the forward search: walks back up to 60 operators for the BT operator before the
     * start, then to the previous ET, and collects from the region between them.
     */
    private boolean collectBackwardLineOps(GenericList<OperatorRef>[] graphicsOperators)
    {
        GenericList<OperatorRef> result = new GenericList<OperatorRef>();
        boolean ETFound = false;
        int startET = 0, endET = 0;
        try
        {
            for (int i = getStartFont().getIndex() - 1; i >= getStartFont().getIndex() - 60; i--)
            {
                Operator op = getContentStream().getOperator(i);
                if (op == null)
                {
                    break;
                }
                if (op instanceof BT)
                {
                    ETFound = true;
                    startET = i;
                    continue;
                }
                if (ETFound)
                {
                    endET = i;
                    if (op instanceof ET)
                    {
                        break;
                    }
                }
            }
            if (startET == 0 || startET - endET < 2)
            {
                graphicsOperators[0] = result;
                return false;
            }
            boolean lineFound = false;
            int startSect = startET - 1;
            int endSect = endET + 1;
            for (int a = endET; a <= startET - 1; a++)
            {
                Operator op = getContentStream().getOperator(a);
                if (op instanceof ConcatenateMatrix || op instanceof GSave ||
                    op instanceof SetLineWidth)
                {
                    if (a < startSect)
                    {
                        startSect = a;
                    }
                }
                else if (op instanceof LineTo || op instanceof MoveTo || op instanceof Re)
                {
                    if (a < startSect)
                    {
                        startSect = a;
                    }
                    if (a > endSect)
                    {
                        endSect = a;
                    }
                    lineFound = true;
                }
                else
                {
                    if ((
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    op, Fill.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    op, Stroke.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(op,
                                                                                                         ClosePathStroke.class)) &&
                        a > endSect)
                    {
                        endSect = a;
                    }
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op, GRestore.class))
                    {
                        if (a > endSect)
                        {
                            endSect = a;
                        }
                        if (lineFound)
                        {
                            break;
                        }
                    }
                }
            }
            if (!lineFound || endSect - startSect < 1)
            {
                graphicsOperators[0] = result;
                return false;
            }
            if (pendingItems.size() > 0)
            {
                graphicsOperators[0] = result;
                return false;
            }
            for (int a = startSect; a <= endSect; a++)
            {
                result.add(getContentStream().createOperatorRef(a));
            }
            int init = 0;
            for (OperatorRef graphicsOp : result)
            {
                if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                        graphicsOp.getOperator(), GSave.class))
                {
                    init++;
                }
                else
                {
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            graphicsOp.getOperator(), GRestore.class))
                    {
                        init--;
                    }
                }
            }
            if (init != 0)
            {
                GenericList[] graphicsState = {result};
                balanceGraphicsState(graphicsState);
                result = graphicsState[0];
            }
            graphicsOperators[0] = result;
            return true;

        }
        catch (Exception e)
        {
            graphicsOperators[0] = result;
            return false;
        }
    }

    /**
     * Drops restore operators that have no earlier save, then saves left open at the end. For
     * example, [GRestore, GSave, Re, Fill] becomes [Re, Fill].
     */
    private void balanceGraphicsState(GenericList<OperatorRef>[] graphicsState)
    {
        GenericStack<OperatorRef> stack = new GenericStack<OperatorRef>();
        {
            {
                for (OperatorRef opRef : (OperatorRef[]) graphicsState[0].toArray(new OperatorRef[0]))
                {
                    boolean isSaveState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            opRef.getOperator(), GSave.class);
                    if (isSaveState)
                    {
                        stack.push(opRef);
                        continue;
                    }
                    boolean isRestoreState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            opRef.getOperator(), GRestore.class);
                    if (!isRestoreState)
                    {
                        continue;
                    }
                    if (stack.size() > 0)
                    {
                        stack.pop();
                    }
                    else
                    {
                        graphicsState[0].removeItem(opRef);
                    }
                }
                for (OperatorRef op : stack)
                {
                    graphicsState[0].removeItem(op);
                }
            }
        }
    }

    /**
     * Builds the underline rectangle from the collected operators and accepts it only when its
     * height is above 0 and at most 20 percent of the font size, and it meets a band around the
     * text's bottom edge. For example, at size 10 a thickness of 1.5 can pass, and 2.5 is
     * rejected. lineBounds[0] is set even when the result is false.
     */
    private boolean computeUnderlineRect(GenericList<OperatorRef>[] graphicsOperators, Rectangle[] lineBounds)
    {
        double x, y; // left-bottom corner
        double w, h; // width & height

        x = y = 0;
        w = h = 0;

        double line_offset_x = 0;
        double line_offset_y = 0;
        double line_width = 0;
        double line_thickness = 0;

        {
            double scale_x = 1;
            double scale_y = 1;

            if (graphicsOperators == null || graphicsOperators[0].size() == 0)
            {
                lineBounds = null;
                return false;
            }

            // get context bounds
            double[] coords = getBounds(0, getTextBuffer().getContent().length() - 1, true);
            // The band around the bottom edge is the segment's box height, centered on the bottom.
            double font_size = Math.abs(coords[3] - coords[1]);
            Rectangle contextRect = new Rectangle(coords[0],
                    coords[1] - (font_size / 2), coords[2], coords[1] + (font_size / 2));

            // compute line offset from original coordinate system
            double prev_point_x = 0;
            for (OperatorRef opRef : (GenericList<OperatorRef>) graphicsOperators[0])
            {
                Operator op = opRef.getOperator();
                // Matrix operators add their translation, scaled so far, to the offset and
                // multiply the running scales.
                if (op instanceof ConcatenateMatrix)
                {
                    // compute offset
                    line_offset_x += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(4)).getValue() *
                                     scale_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(5)).getValue() *
                                     scale_y;

                    // compute scale
                    double line_scale_x = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().
                            get(0)).getValue();
                    double line_scale_y = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().
                            get(3)).getValue();
                    scale_x *= line_scale_x;
                    scale_y *= line_scale_y;
                }

                // A rectangle operator supplies the offset, width and thickness from its four
                // operands and ends the walk.
                if (op instanceof Re)
                {
                    // get properties
                    line_offset_x += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                     scale_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(1)).getValue() *
                                     scale_y;
                    line_width = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(2)).getValue() *
                                 scale_x;
                    line_thickness = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(3)).getValue() *
                                     scale_y;
                    break;
                }

                if (op instanceof SetLineWidth)
                {
                    // get properties (if present)
                    line_thickness = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                     scale_y;
                    continue;
                }

                if (op instanceof MoveTo)
                {
                    // start new line
                    prev_point_x = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                   scale_x;
                    line_offset_x += prev_point_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(1)).getValue() *
                                     scale_y;
                    continue;
                }

                // LineTo's width runs from the previous MoveTo point; the thickness defaults to 1
                // when no width was set.
                if (op instanceof LineTo)
                {
                    // find line width by LineTo params
                    line_width = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() -
                                 prev_point_x;
                    // set default line thickness
                    if (line_thickness <= 0)
                    {
                        line_thickness = 1;
                    }
                    continue;
                }

                // we don't want to go further
                if (op instanceof ClosePath || op instanceof ClosePathEOFillStroke
                    || op instanceof ClosePathFillStroke ||
                    op instanceof ClosePathStroke || op instanceof Stroke)
                {
                    break;
                }
            }

            // transform line coordinates to global coordinate system
            // apply text matrix
            x = 0;
            y = 0;
            double[] _w = {0};
            double[] _h = {0};
            double[] _x = {0};
            double[] _y = {0};
            // The size is mapped as a distance and the corner as a point through the text matrix.
            getLine().getTextMatrix().transformDistance(line_width, line_thickness, _w, _h);
            w = _w[0];
            h = _h[0];
            getLine().getTextMatrix().transformPoint(line_offset_x, line_offset_y, _x, _y);
            x = _x[0];
            y = _y[0];

            lineBounds[0] = new Rectangle(x, y, x + w, y + h);

            // it's a big underline!! seems to be wrong detection
            if (lineBounds[0].getHeight() > font_size * 2)
            {
                return false;
            }
            // it's a big underline if larger than 20% of font height!!
            if (lineBounds[0].getHeight() > font_size * 0.2)
            {
                return false;
            }
            // a line without height is no underline
            if (lineBounds[0].getHeight() <= 0)
            {
                return false;
            }
            // if line rect intersects with chars rect - it have to be underline
            if (contextRect.isIntersect(lineBounds[0]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks the other text segments which the given line crosses.
     *
     * @param ll The bounds of the line.
     */
    public void markCrossingLines(Rectangle ll)
    {
        // The line is narrowed by one unit on each side and given a band of a fifth of the line
        // spacing around its bottom. Other segments it meets get a background when their bottom
        // plus half the spacing lies above the line's center. Segments that already have one are
        // skipped.
        final double spacing = getLineSpacing();
        final double ADJUST = spacing / 5;
        Rectangle llAdjusted = new Rectangle(ll.getLLX() + 1, ll.getLLY() - ADJUST, ll.getURX() -
                                                          1,
                                                          ll.getLLY() + ADJUST);
        double centerY = (ll.getLLY() + ll.getURY()) / 2;
        for (ContentContext segment : getContentStream().getPageSegments())
        {
            if (segment == this)
            {
                continue;
            }

            double[] coords = segment.getBounds(0, segment.getTextBuffer().getContent().length() -
                                                   1, true);
            Rectangle segmentRect = new Rectangle(coords[0], coords[1], coords[2], coords[3]);

            double topY = segmentRect.getLLY() + spacing / 2;
            if (segment.hasLeftFragments())
            {
                continue;
            }
            if (llAdjusted.isIntersect(segmentRect) && topY > centerY)
            {
                segment.layout(true);
            }
        }
    }

    private boolean measured;
    private boolean hidden;

    /**
     * True while layout() has operators in the stream.
     */
    public boolean hasLeftFragments() {
        return this.pendingItems.size() > 0;
    }

    public void setReferenceFragment(final ContentStreamProcessor.OperatorRef fragmentRef) {
        this.activeState = fragmentRef;
    }

    /**
     * For each other segment within one line spacing of this baseline, a background is drawn when
     * the clip covers at least half its width and the clip's vertical center lies in the lower
     * third of the segment. For example, with bottom 100 and height 12, the center must lie
     * between 100 and 104.
     */
    final void suppressOverlaps(final ClippingPath clippingPath) {
        double llY = (clippingPath.getRectangle().getLLY() + clippingPath.getRectangle().getURY()) / 2.;
        final double lineSpacing = this.getLineSpacing();
        for (final ContentContext item : this.getContentStream().getPageSegments()) {
            if (item == this || !GeometryHelper.areClose(this.originY, item.originY, lineSpacing)) {
                continue;
            }
            final double[] bounds = item.getBounds(0, item.getTextBuffer().getText().length() - 1, true);
            final Rectangle rect = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
            final Rectangle intersect = clippingPath.getRectangle().intersect(rect);
            if (intersect == null || intersect.getWidth() < rect.getWidth() / 2.
                    || llY < rect.getLLY() || llY > rect.getLLY() + rect.getHeight() / 3.) {
                continue;
            }
            item.layout(true);
        }
    }

    /**
     * Returns the first path that covers this segment's box, or null.
     */
    public final ClippingPath findMatchingLine(final GenericList<ClippingPath> clippingPaths) {
        ClippingPath clippingPath = null;
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle fillingRect = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = fillingRect.getHeight();
        for (final ClippingPath clippingPath2 : clippingPaths) {
            if (clippingPath2.covers(fillingRect, height)) {
                clippingPath = clippingPath2;
                break;
            }
        }
        return clippingPath;
    }

    /**
     * Picks the path whose area is closest to the text box, among paths 0.8 to 2.5 times the box
     * height (8 to 25 for height 10). Black gray fills, white RGB fills and excluded areas are
     * skipped.
     */
    public final ClippingPath findClosestLine(final GenericList<ClippingPath> list) {
        ClippingPath clippingPath = null;
        double element = Double.MAX_VALUE;
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        final double area = MathHelper.abs(rectangle.getHeight() * rectangle.getWidth());
        double element2 = 0.;
        for (final ClippingPath clippingPath2 : list) {
            if (clippingPath2.getRectangle().getHeight() < height * 0.8 || clippingPath2.getRectangle().getHeight() > height * 2.5) {
                continue;
            }
            final DeviceGrayColorSpace colorSpace = TypeHelper.safeCast(clippingPath2.getPathBuilder().getOwner().getFillColor(), DeviceGrayColorSpace.class);
            if (colorSpace != null && colorSpace.getGray() == 0.) {
                continue;
            }
            final ColorValue color = TypeHelper.safeCast(clippingPath2.getPathBuilder().getOwner().getFillColor(), ColorValue.class);
            final double n = 0.001;
            // White fills are skipped
            if (color != null && GeometryHelper.areClose(color.getRed(), 1., n) && GeometryHelper.areClose(color.getGreen(), 1., n) && GeometryHelper.areClose(color.getBlue(), 1., n)) {
                continue;
            }
            final double n2 = clippingPath2.getRectangle().getHeight() * clippingPath2.getRectangle().getWidth();
            final double difference = MathHelper.abs(n2 - area);
            if (!(difference < element) || this.isInExcludedArea(clippingPath2)) {
                continue;
            }
            element2 = n2;
            element = difference;
            clippingPath = clippingPath2;
        }
        return clippingPath;
    }

    public static double getThreshold() {
        return ContentContext.tolerance;
    }

    /**
     * Collects subpaths that cross a band of a fifth of the box height around its bottom edge.
     * Disposed builders and builders whose bounds miss the band are skipped, and so are builders
     * without paint flag 1 or 2, unless b is true.
     */
    public final GenericList<ClippingPath> collectCandidates(final GenericList<PathBuilder> list, final boolean b) {
        final GenericList<ClippingPath> list2 = new GenericList<ClippingPath>();
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        // Band of a fifth of the height above and below the lower edge
        final Rectangle rectangle2 = new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.);
        for (final PathBuilder pathBuilder : list) {
            if (pathBuilder.isDisposed() || !b && (pathBuilder.getPaintFlags() & 0x2) == 0x0 && (pathBuilder.getPaintFlags() & 0x1) == 0x0 || !rectangle2.isIntersect(pathBuilder.getBounds())) {
                continue;
            }
            for (final ClippingPath clippingPath : pathBuilder.getSubpaths()) {
                if (!clippingPath.crosses(rectangle2, height)) {
                    continue;
                }
                list2.addItem(clippingPath);
            }
        }
        return list2;
    }

    /**
     * Removes the path's operators. The subpath is taken out of its builder when others remain;
     * otherwise the builder is disposed, so later scans skip it.
     */
    public final void detachLine(final ClippingPath clippingPath) {
        final Iterator<ContentStreamProcessor.OperatorRef> iterator2 = (Iterator<ContentStreamProcessor.OperatorRef>) clippingPath.getOperators().iterator();
        while (iterator2.hasNext()) {
            this.getContentStream().removeOperator(iterator2.next());
        }
        if (clippingPath.getPathBuilder().getSubpaths().size() > 1) {
            clippingPath.getPathBuilder().getSubpaths().removeItem(clippingPath);
        }
        else {
            clippingPath.getPathBuilder().setDisposed(true);
        }
    }

    /**
     * For each drawn path matched to segments, the first segment removes the path and every
     * matched segment draws its background. Nothing happens for an empty list or a stream without
     * text blocks.
     */
    public static void commitGroups(final GenericList<ContentContext> list) {
        if (list.size() == 0) {
            return;
        }
        final GenericList<PathBuilder> textBlocks = list.get_Item(0).getContentStream().getTextBlocks();
        if (textBlocks == null) {
            return;
        }
        final Iterator<DictionaryEntry2<ClippingPath, GenericList<ContentContext>>> iterator = groupByLine(list, textBlocks).iterator();
        try {
            while (iterator.hasNext()) {
                final DictionaryEntry2<ClippingPath, GenericList<ContentContext>> dictionaryEntry2 = iterator.next();
                dictionaryEntry2.getValue().get_Item(0).detachLine(dictionaryEntry2.getKey());
                final Iterator<ContentContext> iterator3 = dictionaryEntry2.getValue().iterator();
                try {
                    while (iterator3.hasNext()) {
                        iterator3.next().layout(true);
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator3, Disposable.class)) {
                        final Disposable disposable = (Disposable)iterator3;
                        disposable.dispose();
                    }
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                final Disposable disposable2 = (Disposable)iterator;
                disposable2.dispose();
            }
        }
    }

    /**
     * Maps each subpath of a non-disposed builder with paint flag 1 or 2 to the segments whose box
     * it crosses and covers. Subpaths with no segment are left out.
     */
    static Dictionary2<ClippingPath, GenericList<ContentContext>> groupByLine(final GenericList<ContentContext> list, final GenericList<PathBuilder> list2) {
        final Dictionary2<ClippingPath, GenericList<ContentContext>> dictionary2 = new Dictionary2<ClippingPath, GenericList<ContentContext>>();
        if (list.size() == 0 || list2.size() == 0) {
            return dictionary2;
        }
        for (int i = 0; i < list2.size(); ++i) {
            final PathBuilder pathBuilder = list2.get_Item(i);
            if (pathBuilder.isDisposed()) {
                continue;
            }
            if ((pathBuilder.getPaintFlags() & 0x2) == 0x0 && (pathBuilder.getPaintFlags() & 0x1) == 0x0) {
                continue;
            }
            final Iterator<ClippingPath> iterator2 = pathBuilder.getSubpaths().iterator();
            try {
                while (iterator2.hasNext()) {
                    final ClippingPath clippingPath = iterator2.next();
                    final GenericList<ContentContext> list3 = new GenericList<ContentContext>();
                    final Iterator<ContentContext> iterator3 = list.iterator();
                    try {
                        while (iterator3.hasNext()) {
                            final ContentContext contentContext = iterator3.next();
                            if (contentContext.matchesLine(clippingPath)) {
                                list3.addItem(contentContext);
                            }
                        }
                    }
                    finally {
                        if (TypeHelper.isInstance(iterator3, Disposable.class)) {
                            final Disposable disposable = (Disposable)iterator3;
                            disposable.dispose();
                        }
                    }
                    if (list3.size() <= 0) {
                        continue;
                    }
                    dictionary2.addItem(clippingPath, list3);
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                    final Disposable disposable = (Disposable)iterator2;
                    disposable.dispose();
                }
            }
        }
        return dictionary2;
    }

    final boolean intersectsLine(final ClippingPath clippingPath) {
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final double height = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]).getHeight();
        // Uses the same bottom band as collectCandidates, without the covering test that
        // matchesLine adds.
        return clippingPath.crosses(new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.), height);
    }

    final boolean matchesLine(final ClippingPath clippingPath) {
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        return clippingPath.crosses(new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.), height) && clippingPath.covers(rectangle, height);
    }

    public final boolean hasCrossingFragments() {
        // Candidates include unpainted paths here, and the counter is shared across all the line's
        // paths.
        final GenericList<ClippingPath> candidates = this.collectCandidates(this.graphicsState.getTextBlocks(), true);
        int n = 0;
        for (final PathBuilder pathBuilder : this.getLine().getPaths()) {
            switch (pathBuilder.getClipIndex()) {
                case 1: {
                    final Iterator<ClippingPath> iterator2 = candidates.iterator();
                    while (iterator2.hasNext()) {
                        final ClippingPath clippingPath = iterator2.next();
                        // For clip index 1, the result is true when a candidate with paint flag 2
                        // starts after the anchor, or when more than one candidate with flag 4
                        // starts before it.
                        if ((clippingPath.getPathBuilder().getPaintFlags() & 0x2) != 0x0 && InternalHelper.getIndex(clippingPath.getOperators().get_Item(0)) > InternalHelper.getIndex(this.anchor)) {
                            return true;
                        }
                        if ((clippingPath.getPathBuilder().getPaintFlags() & 0x4) != 0x0
                                && InternalHelper.getIndex(clippingPath.getOperators().get_Item(0)) < InternalHelper.getIndex(this.anchor)) {
                            ++n;
                        }
                        if (n > 1) {
                            return true;
                        }
                    }
                    break;
                }
                case 2: {
                    // For clip index 2, with a clip that starts before the anchor, a tag after it
                    // and several subpaths, each candidate subpath is counted; an odd count gives
                    // true.
                    if (InternalHelper.getIndex(pathBuilder.getClipElements().get_Item(0)) < InternalHelper.getIndex(this.anchor) && pathBuilder.getTag() > InternalHelper.getIndex(this.anchor) && pathBuilder.getSubpaths().size() > 1) {
                        for (final ClippingPath clippingPath2 : pathBuilder.getSubpaths()) {
                            if (!candidates.containsItem(clippingPath2)) {
                                continue;
                            }
                            this.getTextBuffer().refresh();
                            ++n;
                        }
                    }
                    if (n % 2 != 0) {
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    final boolean isInExcludedArea(final ClippingPath clippingPath) {
        if (this.bounds != null) {
            for (final Rectangle rectangle : this.bounds) {
                // A path counts as excluded when a stored rectangle contains it or matches it
                // within 0.5.
                if (rectangle.isInclude(clippingPath.getRectangle(), 0.) || rectangle.nearEquals(clippingPath.getRectangle(), 0.5)) {
                    return true;
                }
            }
        }
        return false;
    }

    void reset() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    boolean canFitWidth(final double n) {
        return false;
    }

    boolean canAppend(final String s) {
        return false;
    }

    protected GlyphRenderer[] createRenderers() {
        // Four renderers in fixed order: text state, font name, font, and font metrics.
        return new GlyphRenderer[] { new TextStateGlyphRenderer(this.contentStream.getFont(), this.contentStream.getTextState()), new FontNameGlyphRenderer(this.contentStream.getFont().getFontName()), new FontGlyphRenderer(this.contentStream.getFont()), new FontMetricsGlyphRenderer(this.contentStream.getFont()) };
    }

    ContentStreamProcessor.OperatorRef getReferenceFragment() {
        return this.activeState;
    }

    /**
     * Tags the segment with marked content. An empty name clears the tracking. The same name and
     * index as the last tag moves the closing EMC after this end item, so one tag spans both
     * segments. Otherwise a BDC with the index as MCID opens before the earliest of the end item
     * and the first operator of each drawn layer.
     */
    public void updateFragment(final String fontName, final int n) {
        if (StringHelper.isNullOrEmpty(fontName)) {
            this.getContentStream().setTextStart(null);
            this.getContentStream().setTextEnd(null);
            this.getContentStream().setFontName(null);
            this.getContentStream().setPendingIndex(0);
        }
        else if (StringHelper.areEqual(this.getContentStream().getFontName(), fontName) && this.getContentStream().getPendingIndex() == n) {
            if (this.getContentStream().getTextEnd() != null) {
                this.getContentStream().removeOperator(this.getContentStream().getTextEnd());
            }
            this.getContentStream().setTextEnd(this.getContentStream().insertOperatorAfter(InternalHelper.getIndex(this.endItem), new EMC()));
        }
        else {
            int index = InternalHelper.getIndex(this.getEndItem());
            if (this.pendingItems != null && this.pendingItems.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.pendingItems.get_Item(0)));
            }
            if (this.deferredItems != null && this.deferredItems.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.deferredItems.get_Item(0)));
            }
            if (this.pending != null && this.pending.colorOperands.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.pending.colorOperands.get_Item(0)));
            }
            this.getContentStream().setTextStart(this.createMarkedFragment(index, fontName, n));
            this.getContentStream().setTextEnd(this.getContentStream().insertOperatorAfter(InternalHelper.getIndex(this.endItem), new EMC()));
            this.getContentStream().setFontName(fontName);
            this.getContentStream().setPendingIndex(n);
        }
    }

    /**
     * Creates a marked-content operator carrying a dictionary whose MCID is n2, inserted at index
     * n.
     */
    private ContentStreamProcessor.OperatorRef createMarkedFragment(final int n, final String s, final int n2) {
        final PdfDictionary2 pdfDictionary2 = new PdfDictionary((PdfObjectOwner)TypeHelper.safeCast(InternalHelper.getEngineObject(this.getContentStream().resources), PdfObjectOwner.class));
        pdfDictionary2.add("MCID", new PdfReal(n2));
        return this.getContentStream().insertOperator(n, new BDC(s, pdfDictionary2));
    }

    void applyFonts(final GenericList<FontObject> list) {
    }

    /**
     * Builds a one-line message naming the font that lacks characters, the text, and the suggested
     * standard font.
     */
    public static String describeSubstitutedFont(final Font font, final Font font2, final String s) {
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.appendLine(StringHelper.format("It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.", new Object[] { font.getFontName(), s, font2.getFontName() }));
        return textBuilder2.toString();
    }

    String describeSubstitutedFont(final FontObject fontObject, final FontObject fontObject2, final String s) {
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.appendLine(StringHelper.format("It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.", new Object[] { fontObject.getFontName(), s, fontObject2.getFontName() }));
        return textBuilder2.toString();
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public abstract ContentContext splitAt(final int p0);

    public abstract boolean assignIndices(final ArrayList<Integer>[] p0);

    /**
     * Sets the active flag; nothing here clears it.
     */
    final void markFlagged() {
        this.active = true;
    }
}
