package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.color.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.color.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.color.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.color.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.color.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.color.ShadingPattern;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetColor;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Edits the content stream operators of a text fragment: colors, alpha states and text advances.
 */
public abstract class ContentContext {
    private static final Logger logger =
            LoggerFactory.getLogger(ContentContext.class.getName());
    private com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext layoutSettings;
    private SegmentBuilder buffer = new SegmentBuilder();
    private boolean deferred;
    protected GraphicsState2 contentStream;
    ContentStreamProcessor.OperatorRef lastOperation;
    public Rectangle[] bounds;
    private ContentStreamProcessor graphicsState;
    protected double originX;
    private boolean enabled = true;
    private GenericList<ContentStreamProcessor.OperatorRef> pendingColorSets = null;
    protected String fontName = null;
    protected String fontFamily = null;

    /**
     * hasValue stays false until setValue is called. Until then getValue returns the float default
     * of 0.
     */
    public static class PhysicalFontState {
        private float value;
        boolean hasValue = false;
        boolean locked = false;

        public float getValue() {
            return this.value;
        }

        public void setValue(float value) {
            this.hasValue = true;
            this.value = value;
        }
    }

    private class PendingState {
        ColorSpace2 style;
        boolean Closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<ContentStreamProcessor.OperatorRef>();
    }

    /**
     * Sets the color to be used on text stroke content.
     *
     * @param color A color space with all required parameters to define the stroke color.
     */
    public void setStrokeColor(ColorSpace2 color) {
        Operator colorOp = null;
        if (contentStream.getStrokeColorRef() != null) {
            Operator prevOp = contentStream.getStrokeColorRef().getOperator();
            if ((contentStream.getStrokeColorRef().getOperator() instanceof SetRGBColor) || (contentStream.getStrokeColorRef().getOperator() instanceof SetGray)
                    || (contentStream.getStrokeColorRef().getOperator() instanceof SetCMYKColor)) {
                colorOp = createStrokeOperator(color);
            }
            if ((contentStream.getStrokeColorRef().getOperator() instanceof SetColor) || (contentStream.getStrokeColorRef().getOperator() instanceof SetAdvancedColor)) {
                if (contentStream.getStrokeColorRef().getOperator() instanceof SetColor) {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.SetColorCommand());
                } else {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.ColorCommand());
                }
                appendColorOperands(color, colorOp);
            }
            // Insertion comes before removal, at the existing reference's index, so the new
            // operator takes the old color operator's place in the stream.
            getContentStream().insertOperator(contentStream.getStrokeColorRef().getIndex(), colorOp);
            getContentStream().removeOperator(contentStream.getStrokeColorRef());
            // The replaced operator is placed again after the start-font operator, so whatever
            // follows this fragment keeps the color it had before.
            if (prevOp != null) {
                this.getContentStream().insertOperatorAfter(getStartFont().getIndex(), prevOp);
            }
        } else {
            colorOp = createStrokeOperator(color);
            // A shading pattern needs an extra shading operator naming the resource holder's
            // shading, inserted at the start-font position along with the color operator.
            if (TypeHelper.isInstance(color, ShadingPattern.class)) {
                getContentStream().insertOperator(getStartFont().getIndex(), InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeShadingCommand(contentStream.getResourceHolder().getShadingName())));
            }
            this.getContentStream().insertOperator(getStartFont().getIndex(), colorOp);
            ColorSpace2 curColor = contentStream.getStrokeColor();
            if (TypeHelper.isInstance(curColor, ColorValue.class) && ((ColorValue) curColor).isBlack()) {
                curColor = new ColorValue(0, 0, 0);
            }
            contentStream.setStrokeColor(color);
            // The reference points one slot before the start-font operator, where colorOp was just
            // inserted. Later calls therefore take the replacement branch instead of inserting
            // again.
            contentStream.setStrokeRef(this.getContentStream().appendOperatorRef(this.getStartFont().getIndex() - 1,
                    colorOp));
            // The earlier stroke color is put back after the start-font operator only when there
            // was one and it is not black. A null or black previous color adds nothing.
            if ((curColor != null) && ((!(curColor instanceof ColorValue)) || !((ColorValue) curColor).isBlack())) {
                colorOp = createStrokeOperator(curColor);
                this.getContentStream().insertOperatorAfter(InternalHelper.toIndex(getStartFont()), colorOp);
                SeparationColorSpace separationColorSpace = TypeHelper.tryCast(
                        curColor, SeparationColorSpace.class);

                // A separation color with a luminance also gets a shading command after the
                // start-font operator, in addition to its color operator.
                if (separationColorSpace != null && separationColorSpace.getLuminance() != null) {
                    colorOp = InternalHelper.toOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.StrokeShadingCommand(separationColorSpace.getLuminance()));
                    this.getContentStream().insertOperatorAfter(InternalHelper.toIndex(getStartFont()), colorOp);
                }
            }
        }

        // The line model is updated after the stream edits. Both fill and stroke stops are then
        // flushed, because a stroke change affects both.
        getLine().setStrokeColor(color);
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
            // A fill shading pattern gets its own fill shading operator, named from the resource
            // holder.
            if (TypeHelper.isInstance(color, ShadingPattern.class)) {
                getContentStream().insertOperator(getStartFont().getIndex(), InternalHelper.toFillOperator(new com.belvovio.parser.internal.c.a.p.internal.commands.FillShadingCommand(contentStream.getResourceHolder().getShadingName())));
            }
            this.getContentStream().insertOperator(getStartFont().getIndex(), colorOp);
            ColorSpace2 curColor = contentStream.getFillColor();
            if (TypeHelper.isInstance(curColor, ColorValue.class) && ((ColorValue) curColor).isBlack()) {
                curColor = new ColorValue(0, 0, 0);
            }
            contentStream.setFillColor(color);
            // As with stroke, the stored reference marks the inserted fill operator, so the next
            // call replaces it in place.
            contentStream.setFillRef(this.getContentStream().appendOperatorRef(this.getStartFont().getIndex() - 1,
                    colorOp));
            // The previous fill color is restored after the fragment only when it is non-null and
            // not black.
            if ((curColor != null) && ((!TypeHelper.isInstance(curColor, ColorValue.class))
                    || !((ColorValue) curColor).isBlack())) {
                colorOp = createFillOperator(curColor);
                this.getContentStream().insertOperatorAfter(getStartFont().getIndex(), colorOp);
            }
        }

        // Only the line's fill color is recorded here. No stops are flushed, unlike the stroke
        // path.
        getLine().setFillColor(color);
    }

    // Returns a GS operator naming an ExtGState with the given alpha value, adding one if none matches
    static Operator findAlphaStateOperator(Resources rr, double v) {
        PdfDictionary2 gsStates = null;
        if (InternalHelper.getResourceDict(rr).hasEntry("ExtGState")) {
            gsStates = InternalHelper.getResourceDict(rr).getEntry("ExtGState").getDictionary();
        }

        // When the resources have no ExtGState dictionary, one is created and stored, so a state
        // added below can be found by name.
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
            // The iterator is disposed in the finally block, whether the loop ends by break, by
            // exhaustion or by an exception.
            if (TypeHelper.isInstance(entries, Disposable.class)) {
                ((Disposable) (entries)).dispose();
            }

        }

        if (alphaState == null) {
            // The new key is "gs" followed by the current entry count. For example, a dictionary
            // with 3 entries yields "gs3".
            alphaState = StringHelper.concat(new String[]{"gs", IntParser.toString(gsStates.getEntrySet().size())});
            PdfDictionary gs = new PdfDictionary(InternalHelper.getDocument(rr).getEngineDoc().getDocumentHandle());
            // Fill (ca) and stroke (CA) alpha are both set to v. A later lookup with the same v
            // can then match on both.
            gs.setEntry("ca", new PdfReal(v));
            gs.setEntry("CA", new PdfReal(v));
            gs.setEntry("TK", new PdfBoolean(false));
            gsStates.setEntry(alphaState, gs);
        }

        // The result only names the state. The dictionary entry itself now lives in the page
        // resources.
        return new GS(alphaState);
    }

    /**
     * Operand order follows the color model: R, G, B for RGB; C, M, Y, K for CMYK; a single value
     * for gray. Any other color space leaves the command with an empty operand list.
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
     * RGB, CMYK and gray map to their own stroke commands. Shading patterns and separations are
     * set by name, and any other color space falls back to black RGB.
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
     * There is no pattern or separation case here. Any color that is not RGB, CMYK or gray is
     * written as black RGB.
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
     * Removes the start-font operator and empties the text buffer, leaving no text for this
     * fragment in the stream.
     */
    public void restoreState() {
        this.getContentStream().removeOperator(this.getStartFont());
        this.getTextBuffer().setText(StringHelper.EMPTY);
    }

    public final void collectUnderlines(TextEditOptions options) {
        Rectangle background = Rectangle.getEmpty();
        if (options.getToAttemptGetUnderlineFromSource()) {
            // A one-element array lets detectUnderline hand back a rectangle. It starts out empty.
            Rectangle[] underlines = new Rectangle[]{background};
            detectUnderline(underlines);
            background = underlines[0];
        }

        this.getContentStream().removeOperator(this.getStartFont());
        this.getTextBuffer().setText(StringHelper.EMPTY);
    }

    /**
     * The start-font operator is reset before its operands are replaced. The origin then moves by
     * delta, for example 100 plus 12.5 gives 112.5, before the graphics are prepared again.
     */
    protected void appendTextAdvance(GenericList<PdfObject2> operands,
                                     double delta) {
        getStartFont().getOperator().reset();
        getStartFont().getOperator().getCommand().setOperands(operands);
        originX += delta;
        this.prepareGraphics();
    }
}
