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

public abstract class ContentContext {
    public static class PhysicalFontState {
        private float value;
        boolean hasValue = false;
        boolean locked = false;

        public float getValue() {
            return value;
        }

        /**
         * Setting a value marks it as present; locked is left unchanged.
         */
        public void setValue(float value) {
            this.hasValue = true;
            this.value = value;
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());
    private OperatorRef anchor;
    private OperatorRef endFont;
    OperatorRef endItem;
    OperatorRef currentFont2;
    OperatorRef lastOperation;
    public Rectangle[] bounds;
    private ContentStreamProcessor graphicsState;
    private DrawingContext layoutSettings;
    protected double originX;
    protected double originY;
    protected GraphicsState2 contentStream;
    private SegmentBuilder buffer = new SegmentBuilder();
    private PendingState pending;
    private GenericList<OperatorRef> pendingItems = new GenericList<OperatorRef>();
    private GenericList<OperatorRef> deferredItems = new GenericList<OperatorRef>();
    private boolean deferred;
    private OperatorRef activeState = null;
    private OperatorRef fallbackFont = null;
    private boolean enabled = true;
    private OperatorRef lastState = null;
    private GenericList<OperatorRef> outlineOperators = null;
    private GenericList<OperatorRef> pendingColorSets = null;
    private GenericList<OperatorRef> pendingOpList = new GenericList<OperatorRef>();
    protected StyleInfo fontInfo = null;
    protected String fontName = null;
    protected String fontFamily = null;
    protected String encoding = null;
    protected ExtractionOptions operators = new ExtractionOptions();
    protected PositionList positions = new PositionList();
    private int fontIndex = 1;
    /**
     * -Double.MAX_VALUE marks a width or height that has not been computed yet.
     */
    private double cachedWidth = -Double.MAX_VALUE;
    private double cachedHeight = -Double.MAX_VALUE;
    private double lineSpacing = 0.0D;
    private static double tolerance = 0.1D;
    private boolean hasSpaceBefore;
    private boolean detached;
    private boolean processed;
    private boolean replaced;
    protected boolean active;
    private TextEditOptions editOptions;
    private boolean adjusted;
    private boolean refreshed;
    private PdfString currentFont;
    private double baseline;

    static ContentContext create(String fontName, OperatorRef startFont, OperatorRef endFont, ContentStreamProcessor processor, DrawingContext ctx, StyleInfo listener, double offsetX, double offsetY, GraphicsState2 line, ExtractionOptions options) {
        // A TJ start operator yields a JustifiedLine; every other operator yields an
        // IndentedSegment.
        if (StringHelper.areEqual(startFont.getOperator().getCommand().getName(), "TJ")) {
            return new JustifiedLine(fontName, startFont, endFont, processor, ctx, listener, offsetX, offsetY, line, options);
        }
        return new IndentedSegment(fontName, startFont, endFont, processor, ctx, listener, offsetX, offsetY, line, options);
    }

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

    public double getWidth() {
        if (Double.compare(this.cachedWidth, -Double.MAX_VALUE) == 0) {
            double y = 0.0D;
            // One tenth of the font size in text space, transformed by the text matrix; only the x
            // result is kept. Font size 12 gives 1.2 before the transform. The value is computed
            // once and is not recalculated if the size or matrix changes later.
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

    public double getHeight() {
        if (Double.compare(this.cachedHeight, -Double.MAX_VALUE) == 0) {
            double y = 0.0D;
            // 130/1000 of the font size, so 12 gives 1.56 before the transform. Only the
            // transformed x is kept, and the value is cached like the width.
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
     * The x offset of character i is originX plus the measured width of characters 0..i-1. Index 0
     * is originX itself.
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
     * Only when length is 1 is the line spacing, measured by the current font object, added to
     * originY. Without a font object nothing is added.
     */
    public double computeY(int i, int length) {
        if (length == 1) {
            double extra = (this.contentStream.getFontObject() != null) ? this.contentStream.getFontObject().measure(this.contentStream.getSpacing()) : 0.0D;
            return this.originY + extra;
        }
        return this.originY;
    }

    public abstract void renderText(SpacedTextRun run);

    public abstract void renderTextWithOptions(SpacedTextRun run, TextEditOptions options);

    public abstract void renderFont(PdfString data);

    /**
     * Splits the buffered text around [first, last] into up to three operators. For a text of
     * length 10 with first 3 and last 6, the parts are 0..2, 3..6 and 7..9. This context keeps the
     * middle part. Returns false, with result[0] null, when the buffer is empty.
     */
    public boolean splitRun(int first, int last, ContentContext[] result) {
        result[0] = null;
        if (this.buffer.getText().length() == 0)
            return false;
        double width = 0.0D;
        boolean hasBefore = (first > 0);
        boolean hasAfter = (last < getTextBuffer().getText().length() - 1);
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
            // The leading part gets its own context on a new operator inserted at the start index.
            // It shares the end item, origin and a duplicated line state.
            ContentContext segment = create(null, getContentStream().insertOperator(getStartFont().getIndex(), beforeOp), getEndItem(), getContentStream(), getResources(), this.fontInfo, this.originX, this.originY, this.contentStream.duplicate(), this.operators);
            segment.getTextBuffer().setText(this.buffer.getText());
            // The width of the leading part becomes the advance applied before the middle text.
            width = segment.measureWidthOf(true);
            if (this.fontInfo != null)
                this.fontInfo.record(segment);
            GenericList<ContentContext> segments = getContentStream().getPageSegments();
            if (segments != null)
                segments.addItem(segment);
            if (getEditOptions() != null && getEditOptions().getToAttemptGetUnderlineFromSource() && hasLeftFragments())
                segment.layout(true);
        }
        appendTextAdvance(middle, width);
        if (hasAfter)
            afterOp.getCommand().setOperands(after);
        // Inserting the leading operator moves the start operator, so its reference is updated
        // before the trailing part is placed after it.
        getContentStream().onRefChanged(getStartFont());
        if (hasAfter) {
            this.activeState = getContentStream().insertOperatorAfter(getStartFont().getIndex(), afterOp);
            // The trailing part begins at originX plus the width of this context's line.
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
     * Both outputs are cleared first, so a false result leaves them null. A match needs the
     * normalized base font name plus one of the accepted pairs below.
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
                fontObj = (FontObject)TypeHelper.cast(kvp.getValue(), FontObject.class);
                // Resource entries may still be raw PDF objects. Indirect ones are resolved
                // through their reference, and direct ones are built into a font object first.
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
     * A font owned by another document is first duplicated into the resources' owner. If the text
     * cannot be encoded, null is returned before any operator or origin state is touched.
     */
    public FontObject applyFont(FontObject fontObj, String currentText) {
        if (fontObj.getOwner() != ((FontMetrics2)TypeHelper.cast(getResources(), FontMetrics2.class)).getOwner())
            fontObj = FontUtils.getFontOf(((FontMetrics2)TypeHelper.cast(getResources(), FontMetrics2.class)).getOwner().getCopierFactory().getDefaultCopier().duplicate(fontObj.getReference()).getReference().getReference());
        boolean[] b = new boolean[1];
        PdfString[] binaryData = new PdfString[1];
        if (!(b[0] = fontObj.tryEncode(currentText, binaryData)))
            return null;
        PdfString raw = binaryData[0];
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
                    // An existing resource name for the same font id is reused. Only when none is
                    // found is the font registered under a new name.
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

    private void fillSegment(FontFormat font, boolean selector, boolean referenced, String text, TextEditOptions.NoCharacterAction action, FontObject existingObj, Font documentFont, FontObject[] newFontObj, String[] newName, PdfString[] encoded) {
        newFontObj[0] = FontHelper2.resolveEncodedFont(getResources(), selector, referenced, getLine().getFontObject(), font, text, action, encoded, newName);
        if (existingObj != null) {
            ((PdfFont) newFontObj[0]).copyEmbeddingStateFrom(existingObj);
        } else if (documentFont != null) {
            ((PdfFont) newFontObj[0]).setFontObject(documentFont);
        } 
        if (selector && !(font.getDescriptor().getItems()[0] instanceof FontOperand) && !(font instanceof NonEmbeddedFont))
            newFontObj[0].setEmbedded(true);
    }

    /**
     * Runs layout and rendering between saveOrigin and restoreOrigin, so the origin is restored
     * even on failure.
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
     * The current line font size is kept. In underline-from-source mode the font operator is
     * replaced; otherwise it is written.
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
     * Places a Tf for newName. With a current font object, it walks back from the operator just
     * before the start to index 1. It replaces the nearest Tf in place. If a text-showing operator
     * or BT comes first, it inserts the Tf just before the start operator instead. If neither is
     * found, this walk places nothing.
     */
    private void writeFontOperator(String newName, float newFontSize) {
        float initialFontSize = getLine().getFontSize();
        String initialFontName = getLine().getFontName();
        boolean hasFontObject = (getLine().getFontObject() != null);
        Operator addedOrReplaced = InternalHelper.toOperator(new SelectFontOperator(newName, newFontSize));
        if (hasFontObject) {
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
                    // The insertion shifts the start operator one position, so its reference must
                    // be refreshed before getStartFont().getIndex() is read again.
                    getContentStream().onRefChanged(getStartFont());
                    break;
                } 
                k--;
            } 
            // Tracks the font selected at each graphics-state level so the original font can be restored
            // for later text that would otherwise inherit the new one.
            GenericStack<Operator> graphicsStack = new GenericStack<>();
            // The null entry stands for the outermost level having no Tf yet. A Tf replaces the
            // top entry rather than pushing, so each q/Q level holds exactly one font.
            graphicsStack.push(null);
            Operator currentFont = null;
            int gStateCounter = 0;
            int i;
            GenericList<Operator> operators;
            // The operator list snapshot is taken inside startOperation/endOperation, and
            // endOperation runs even if toList throws.
            Document.startOperation();
            try {
                operators = getContentStream().getOperators().toList();
            } finally {
                Document.endOperation();
            } 
            boolean anyTextShowOperator = false;
            // The restore pass runs only if some text-showing operator follows the start operator.
            // Indices here run from 1 to size inclusive.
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
                        // q and Q are counted only after the start operator. The counter therefore
                        // measures nesting relative to the start's own graphics state.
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
                        // The scan ends when a Q leaves the graphics state that holds the start
                        // operator (counter below zero). It also ends when a Tf at the same
                        // nesting level takes over from that point.
                        if (gStateCounter < 0 || (TypeHelper.is(operator2, SelectFont.class) && gStateCounter == 0))
                            break;
                        // A later text-showing operator whose enclosing level still has the new
                        // font on top would inherit it. A Tf with the initial name and size is
                        // then placed directly after the start operator, and the scan ends. The
                        // match is by reference identity with addedOrReplaced.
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
        getLine().setFontName(newName);
    }

    private class PendingState {
        ColorSpace2 style;

        GenericList<OperatorRef> colorOperands;

        boolean closed = false;

        PendingState() {
            this.colorOperands = new GenericList<OperatorRef>();
        }
    }
}
