package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.PatternColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ShadingColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.commands.Command;
import com.belvovio.parser.internal.c.a.p.internal.commands.Operand;
import com.belvovio.parser.internal.c.a.p.internal.engine.EngineContext;
import com.belvovio.parser.internal.c.a.p.internal.fontloading.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.SystemFonts;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfString;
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
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.DoubleComparer;
import com.belvovio.parser.internal.c.a.p.internal.util.Logging;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetCharacterSpacing;
import com.belvovio.parser.internal.c.a.p.operators.SetSpacingMoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetTextLeading;
import com.belvovio.parser.internal.c.a.p.operators.SetWordSpacing;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ContentContext {

    private static final Logger logger = Logging.getLogger(ContentContext.class.getName());

    /**
     * The matrix operator inserted by the last layoutText call, which is removed on the next call.
     */
    ContentEditor.OperatorRef lastOperation;

    public Rectangle[] rectangles;

    private ContentEditor contentEditor;

    protected double originX;

    protected double originY;

    protected TextState textState;

    private TextBuffer textBuffer = new TextBuffer();

    private List<ContentEditor.OperatorRef> pendingRefs = new List<>();

    private ContentEditor.OperatorRef activeState = null;

    private ContentEditor.OperatorRef activeMatrixRef = null;

    private boolean enabled = true;

    private ContentEditor.OperatorRef lastState = null;

    private List<ContentEditor.OperatorRef> pendingOpList = new List<>();

    protected SegmentState segmentState = null;

    protected String text = null;

    protected String fittedText = null;

    protected String remainder = null;

    private boolean superscript;

    private boolean subscript;

    private boolean superscriptApplied;

    private boolean subscriptApplied;

    protected boolean updated;

    private PdfObject sourceObject;

    public static class PhysicalFontState {

        private float value;

        boolean hasValue = false;

        boolean applied = false;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            // hasValue becomes true only through setValue. adjustFromMeasure does nothing for a
            // state that was never set.
            hasValue = true;
            this.value = value;
        }
    }

    private class PendingState {

        ColorSpace colorSpace;

        boolean closed;

        List<ContentEditor.OperatorRef> refs = new List<>();
    }

    /**
     * Positions the current text fragment at the given point.
     *
     * @param x            Coordinate X.
     * @param y            Coordinate Y.
     * @param baselineMode 1 to shift the fragment by the font's descent.
     */
    public void layoutText(float x, float y, int baselineMode) {
        // All inserts and removals below run with editor updates suspended. The finally block
        // resumes updates even when layout throws.
        getContentEditor().suspendUpdates();
        try {
            double initialSizeX = 0.0;
            double initialSizeY = 0.0;
            double initialShiftX = 0.0;
            double initialShiftY = 0.0;
            double shiftY = 0.0;
            double[] outX = {0.0};
            double[] outY = {0.0};
            textState.getTextMatrix().transform(0.0, textState.getFontSize(), outX, outY);
            double fontSizeX = outX[0];
            double fontSizeY = outY[0];
            // The vertical shift is sized from fontSizeY divided by 0.583 while a superscript or
            // subscript shift is still pending. For example, 7 becomes about 12.01, and 0.333 of
            // that gives a shift of about 4.0.
            if (superscript && !superscriptApplied || subscript && !subscriptApplied) {
                fontSizeY /= 0.583;
            }
            if (baselineMode == 1) {
                shiftY = textState.getFontMetrics().getDescent(fontSizeY);
            }
            // Raises or lowers the baseline for superscript and subscript text.
            if (superscript && !superscriptApplied) {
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
            // The raw-bits test treats only +0.0 as "no skew". A skew of -0.0 still takes the
            // skewed path.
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
            // When the text-matrix scale has a nonzero b component, the horizontal part of the
            // descent shift is left out of x.
            if (textState.getTextMatrixScale() != null && Double.doubleToRawLongBits(textState.getTextMatrixScale().getB()) != 0L) {
                textState.getFontMatrix().inverseTransform(x - textState.getFontMatrix().getE(), y - shiftDeviceY - textState.getFontMatrix().getF(), outX, outY);
            } else {
                textState.getFontMatrix().inverseTransform(x - textState.getFontMatrix().getE() - shiftDeviceX, y - shiftDeviceY - textState.getFontMatrix().getF(), outX, outY);
            }
            double textX = outX[0];
            double textY = outY[0];
            double matrixX = textX;
            double matrixY = textY;
            originX = x;
            originY = y - shiftDeviceY;
            // Only the matrix operator from the previous call is removed. Repeated layouts
            // therefore keep a single inserted positioning operator rather than stacking them.
            if (lastOperation != null) {
                getContentEditor().removeOperator(lastOperation);
            }
            // When state is tracked, a save is inserted before the current operator and a restore
            // after it. Everything inserted in between stays local to that pair.
            if (getOptions().isTrackingState()) {
                getContentEditor().insertOperator(getCurrentRef().getIndex(), InternalHelper.toOperator(new SaveStateCommand()));
            }
            TransformMatrix textMatrix;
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
                // Skew is applied as a shear after the linear part of the text matrix. Translation
                // is zeroed here and supplied later from matrixX and matrixY.
                textMatrix = linearPart.multiply(new TransformMatrix(new double[]{1.0, 0.0, skewX, 1.0, 0.0, 0.0}));
            } else {
                textMatrix = textState.getTextMatrix();
            }
            TransformMatrix newMatrix = new TransformMatrix(new double[]{textMatrix.getElements()[0], textMatrix.getElements()[1], textMatrix.getElements()[2], textMatrix.getElements()[3], matrixX, matrixY});
            // When the linear part is exactly identity and a scale exists, the scale is put in
            // front. The translation is then set back to the computed text-space point.
            if (Double.compare(newMatrix.getA(), 1.0) == 0 && Double.doubleToRawLongBits(newMatrix.getB()) == 0L
                    && Double.doubleToRawLongBits(newMatrix.getC()) == 0L && Double.compare(newMatrix.getD(), 1.0) == 0
                    && textState.getTextMatrixScale() != null) {
                newMatrix = textState.getTextMatrixScale().multiply(newMatrix);
                newMatrix.setE(matrixX);
                newMatrix.setF(matrixY);
            }
            // previousIndex is read before the matrix operator is inserted, so it names the
            // operator directly ahead of the current one. A leading operator there is dropped only
            // when the current operator shows text.
            int previousIndex = getCurrentRef().getIndex() - 1;
            if (getContentEditor().getOperator(previousIndex) instanceof SetTextLeading && getCurrentRef().getOperator() instanceof TextShowOperator) {
                getContentEditor().removeOperator(getContentEditor().createOperatorRef(previousIndex));
            }
            lastOperation = getContentEditor()
                    .insertOperator(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(new TextMatrixCommand(newMatrix.getElements()[0],
                    newMatrix.getElements()[1], newMatrix.getElements()[2], newMatrix.getElements()[3], newMatrix.getElements()[4], newMatrix.getElements()[5])));
            // A ' operator moves to the next line before showing. Behind the new absolute matrix,
            // that move would displace the fragment, so the operator becomes a plain show of the
            // same string.
            if (TypeHelper.isInstance(getCurrentRef().getOperator(), MoveToNextLineShowText.class)) {
                PdfString shownText = TypeHelper.cast(((Operand) getCurrentRef()
                        .getOperator().getParameters().get(0)).getValue(), PdfString.class);
                getContentEditor().removeOperator(getCurrentRef());
                Operator operator = InternalHelper.toOperator(getCurrentRef().getIndex(),
                        new ShowTextCommand(shownText));
                getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
                getCurrentRef().setOperator(operator);
            }
            // A " operator sets word spacing, sets character spacing, moves to the next line and
            // shows. It is split into separate spacing operators plus a plain show, and spacings
            // within 0.0001 of zero are not emitted.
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
            // The active state's matrix is placed at the end of the line: the offset of the first
            // character plus the line width, at the y of computeY(0, 0). Its previous matrix is
            // removed first. The anchor then moves to the active state.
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
            textState.getFontMatrix().inverseTransform(textState.getX() - textState.getFontMatrix().getE(), textState.getY() - textState.getFontMatrix().getF(), outX, outY);
            double stateX = outX[0];
            double stateY = outY[0];
            Document.startOperation();
            getContentEditor().getOperators().get_Item(anchorRef.getIndex() + 1);
            Document.endOperation();
            // The text state's own position is re-emitted before the next text operator after the
            // anchor, when one is found. A result of -1 means none is found, and no operator is
            // inserted. The matrix from the previous call is removed beforehand.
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
            // For a pattern fill, the gradient axis runs horizontally from originX across the
            // measured width of the displayed text, at the y of the first character. The pattern
            // is read as an axial shading.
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
                // Both circles of the radial shading are centred on the text box. The inner radius
                // is 0 and the outer radius is half the diagonal. For example, a width of 80 and a
                // height of 60 give a diagonal of 100 and a radius of 50.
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

    public void setCharSpacing(double charSpacing) {
        // The comparison is against textState, but the restored value comes from the graphics
        // state.
        boolean changed = !DoubleComparer.areEqual(charSpacing, textState.getCharSpacing());
        getContentEditor().insertOperator(getCurrentRef().getIndex(),
                InternalHelper.toOperator(-1,
                (Command) new CharacterSpacingCommand(charSpacing)));
        // The restore after the current operator reads the graphics state before line 348
        // overwrites it. Moving that update above this block would make the restore repeat the new
        // value.
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new CharacterSpacingCommand(getGraphicsState()
                    .getCharSpacing())));
        }
        getGraphicsState().setCharSpacing((float) charSpacing);
    }

    public void setWordSpacing(double wordSpacing) {
        boolean changed = !DoubleComparer.areEqual(wordSpacing, textState.getWordSpacing());
        Operator operator = InternalHelper.toOperator(new WordSpacingCommand(wordSpacing));
        getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
        // As with character spacing, the restore value is taken before the graphics state is
        // updated.
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new WordSpacingCommand(getGraphicsState()
                    .getWordSpacing())));
        }
        getGraphicsState().setWordSpacing((float) wordSpacing);
    }

    public void setRenderMode(int renderMode) {
        boolean changed = renderMode != textState.getRenderMode();
        Operator operator = InternalHelper.toOperator(new RenderModeCommand(renderMode));
        getContentEditor().insertOperator(getCurrentRef().getIndex(), operator);
        // The previous render mode is restored after the current operator only when the mode
        // actually changes.
        if (changed) {
            getContentEditor().insertOperatorAfter(getCurrentRef().getIndex(),
                    InternalHelper.toOperator(-1,
                    (Command) new RenderModeCommand(getGraphicsState()
                    .getRenderMode())));
        }
        getGraphicsState().setRenderMode(renderMode);
    }

    /**
     * Maps a device-space length back through the inverse text matrix, then the inverse font
     * matrix, then the inverse scale when the text matrix is identity. The Euclidean length is
     * applied as spacing: 3 and 4 give 5.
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
            // The scale is undone only when the text matrix's linear part is exactly identity,
            // mirroring the case where layoutText applies the scale.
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
     * Measures the font size as the length of the vector (0, fontSize) after the font matrix and
     * then the text matrix. adjustFromMeasure inverts these in reverse order.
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

    protected double measureWidth(int start, int end) {
        CachedFont font = resolveFont();
        String measured;
        try {
            // Integer.MIN_VALUE as start or Integer.MAX_VALUE as end selects the whole text.
            // Otherwise end is exclusive and start..end becomes a length of end - start.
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
            // Only the horizontal scale elements of the text and font matrices are applied.
            // Rotation and skew do not enter the width.
            return font.getMetrics().measureString(measured, getGraphicsState().getFontSize()) * textState.getTextMatrix().getElements()[0] * textState.getFontMatrix().getElements()[0];
        }
        // Without a resolvable font, the width is reported as 0.
        return 0.0;
    }

    /**
     * Always resolves the same face by name. A failed system lookup is cached too, so later calls
     * do not search the system fonts again.
     */
    private CachedFont resolveFont() {
        CachedFont cached = null;
        String fontName = "Times New Roman";
        CachedFont[] found = {cached};
        boolean missing = !EngineContext.getCurrent().getFontCache().tryGet(fontName, found);
        CachedFont font = found[0];
        if (missing) {
            FontSource source = SystemFonts.getInstance().find(fontName);
            if (source != null) {
                font = FontLoader.load(source);
            }
            EngineContext.getCurrent().getFontCache().put(fontName, font);
        }
        return font;
    }

    protected void setText(String source, String fitted) {
        // The displayed text is the prefix of source with fitted's length, which keeps indexes
        // aligned with fitted. When source is shorter, fitted is shown as it is.
        if (source.length() >= fitted.length()) {
            String shown = encodeText(StringHelper.substring(source, 0, fitted.length()));
            getTextBuffer().setDisplayText(shown);
        } else {
            getTextBuffer().setDisplayText(fitted);
        }
        fittedText = fitted;
        // remainder is set only when source is longer. Otherwise it keeps its value from an
        // earlier call.
        if (source.length() > fittedText.length()) {
            remainder = StringHelper.substringFrom(source, fittedText.length());
        }
    }

    /**
     * Backspace characters become spaces one for one, so the length and character offsets are
     * unchanged.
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

    public void addDecoration(int kind, double width) {
        // The height keeps the sign of the text matrix's d element, while the descent uses its
        // absolute value.
        double fontHeight = textState.getFontSize() * textState.getTextMatrix().getValue(3);
        double descent = textState.getFontMetrics().getDescent(textState.getFontSize() * MathHelper.abs(textState.getTextMatrix().getValue(3))) * MathHelper.abs(textState.getFontMatrix().getValue(3));
        // Kinds 0, 1 and 2 choose operators, a box or a stroke. Any other kind adds nothing. The
        // decoration ends at originX and starts width before it.
        if (kind == 0) {
            // Device coordinates are mapped into text space by removing the font-matrix
            // translation (elements 4 and 5) and dividing by its scale (elements 0 and 3). The y
            // position is lowered by half the descent.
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
}
