/*
 * Applies a named ExtGState resource to the renderer's color state, text painter and soft mask
 * when the gs operator executes. execute reads the single parameter and looks the dictionary up in
 * the renderer's ExtGState resources. It copies each entry that is present: color components, dash
 * pattern, font and size, line settings, rendering intent, blend mode and both alpha values.
 * Rendering intent and blend mode names become integer codes through their position in one shared
 * name list. A dictionary soft mask is applied by rendering its group form; anything else resets
 * the mask.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphicsstate;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.command.Parameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.TextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.TextPainter;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ColorState;
import com.belvovio.parser.internal.c.a.p.internal.paint.ColorPaint;
import com.belvovio.parser.internal.c.a.p.internal.paint.Color2;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.colormodel.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.xobject.FormXObject;
import com.belvovio.parser.internal.c.a.p.internal.resources.ExtGState;
import com.belvovio.parser.internal.c.a.p.internal.resources.FormInfo;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.GS;

/// <summary>
/// Represents the gs operator, which sets graphics state
/// defined by an external resource located in ExtGState of ResourceDictionary. 
/// </summary>
public class SetGraphicsStateCommand extends ParameterizedCommand {
    /**
     * Holds the four rendering intent names at positions 0 to 3 and the blend mode names at 4 to
     * 18; both switches in execute key on these positions, so reordering or inserting a name
     * shifts every mapping.
     */
    private static final AttributeNames BLEND_MODE_NAMES = new AttributeNames(
        "AbsoluteColorimetric",
        "Perceptual",
        "RelativeColorimetric",
        "Saturation",
        "Normal",
        "Multiply",
        "Screen",
        "Overlay",
        "Darken",
        "Lighten",
        "ColorDodge",
        "ColorBurn",
        "HardLight",
        "SoftLight",
        "Difference",
        "Exclusion",
        "Hue",
        "Color",
        "Luminosity");

    /**
     * Initializes a new instance of the SetGraphicsStateCommand class.
     */
    public SetGraphicsStateCommand() {
        // Registers under the operator name "gs" with ignoreErrors false, so start runs it through
        // the asynchronous Invoker path.
        super("gs", false);
    }

    /**
     * Initializes a new instance of the SetGraphicsStateCommand class.
     */
    public SetGraphicsStateCommand(String paramName) {
        this();
        // The resource name is stored as a name object under "DictName", which gives a parameter
        // count of 1 and makes the command executable.
        addParameter(new Parameter("DictName", PdfObjectFactory.createNameFromText(paramName)));
    }

    /**
     * Gets a value indicating whether this command is executable.
     */
    @Override
    protected boolean isExecutable() {
        // Exactly one parameter is required; with none or extra operands, start and run skip
        // execute.
        return getParameterCount() == 1;
    }

    /**
     * Executes the command.
     *
     * @param renderer Graphics renderer.
     */
    @Override
    protected void execute(PageRenderer renderer) {
        // Reads the parameter by position, not by the "DictName" name, so a parameter added
        // through the base class add methods is read the same way.
        IPdfName dictName = (IPdfName)getParameter(0).getValue();
        ExtGState extGState = PdfObjectFactory.toExtGState(
            renderer.getResources().getExtGStates().get(dictName).asDictionary());
        ColorState colorState = renderer.getPainter().getColorState();

        PdfArray2 colorValues = extGState.getColorComponents();
        if (colorValues != null) {
            // A fresh array sized to the component count replaces the previous color values; three
            // entries give a float[3] filled in order.
            colorState.setColorValues(new float[colorValues.size()]);
            for (int i = 0; i < colorValues.size(); i++) {
                colorState.getColorValues()[i] = colorValues.get(i).asNumber().getFloat();
            }

        }

        GlyphEntry dashPattern = extGState.getDashPattern();
        if (dashPattern != null) {
            colorState.setDashPattern(dashPattern.getValues());
        }

        // The font entry is a two-element array of a font reference and a size; the size is
        // applied even when the reference yields no font, in which case the current font stays.
        if (extGState.getFont() != null) {
            PdfArray2 fontArray = extGState.getFont();
            FontObject fontObject = PdfObjectFactory.getFontOf(fontArray.get(0).asReference());
            GlyphEntry fontSize = fontArray.get(1).asNumber();
            if (fontObject != null) {
                renderer.getPainter().getTextPainter().setFont(fontObject.getFontObject());
            }

            renderer.getPainter().getTextPainter().setFontSize(fontSize.getValues());
        }

        GlyphEntry lineWidth = extGState.getLineWidth();
        if (lineWidth != null) {
            colorState.setLineWidth(lineWidth.getValue());
        }

        GlyphEntry lineCap = extGState.getLineCap();
        if (lineCap != null) {
            colorState.setLineCap(lineCap.getValue());
        }

        GlyphEntry lineJoin = extGState.getLineJoin();
        if (lineJoin != null) {
            colorState.setLineJoin(lineJoin.getFloat());
        }

        GlyphEntry miterLimit = extGState.getMiterLimit();
        if (miterLimit != null) {
            colorState.setMiterLimit(miterLimit.getFloat());
        }

        IPdfName renderingIntent = extGState.getRenderingIntent();
        if (renderingIntent != null) {
            // Intents map as AbsoluteColorimetric 0, Perceptual 3, RelativeColorimetric 1 and
            // Saturation 2; any other name, including a blend mode name, gives 0.
            int index = 0;
            switch (BLEND_MODE_NAMES.indexOf(renderingIntent.getName())) {
                case 0: {
                    index = 0;
                    break;
                }
                case 1: {
                    index = 3;
                    break;
                }
                case 2: {
                    index = 1;
                    break;
                }
                case 3: {
                    index = 2;
                    break;
                }
                default: {
                    break;
                }
            }
            colorState.setRenderingIntent(index);

        }

        PdfObject2 blendMode = extGState.getBlendMode();
        if (blendMode != null) {
            // A name is used directly, and an array contributes only its first element; any other
            // object type keeps "Normal".
            String blendModeName = "Normal";
            if (blendMode.isName()) {
                blendModeName = blendMode.asName().getName();
            } else if (blendMode.isArray()) {
                blendModeName = blendMode.asArray().get(0).asName().getName();
            }

            // Codes follow list positions: Normal 0, Multiply to HardLight 1 to 8, SoftLight 9,
            // Difference 10, Exclusion 11, Hue 12, Saturation 13, Color 14, Luminosity 15;
            // "Screen" at position 6 gives 2. Any other name gives 0.
            int blendModeEnum = 0;
            switch (BLEND_MODE_NAMES.indexOf(blendModeName)) {
                case 3: {
                    blendModeEnum = 13;
                    break;
                }
                case 4: {
                    blendModeEnum = 0;
                    break;
                }
                case 5: {
                    blendModeEnum = 1;
                    break;
                }
                case 6: {
                    blendModeEnum = 2;
                    break;
                }
                case 7: {
                    blendModeEnum = 3;
                    break;
                }
                case 8: {
                    blendModeEnum = 4;
                    break;
                }
                case 9: {
                    blendModeEnum = 5;
                    break;
                }
                case 10: {
                    blendModeEnum = 6;
                    break;
                }
                case 11: {
                    blendModeEnum = 7;
                    break;
                }
                case 12: {
                    blendModeEnum = 8;
                    break;
                }
                case 13: {
                    blendModeEnum = 9;
                    break;
                }
                case 14: {
                    blendModeEnum = 10;
                    break;
                }
                case 15: {
                    blendModeEnum = 11;
                    break;
                }
                case 16: {
                    blendModeEnum = 12;
                    break;
                }
                case 17: {
                    blendModeEnum = 14;
                    break;
                }
                case 18: {
                    blendModeEnum = 15;
                    break;
                }
                default: {
                    break;
                }
            }
            colorState.setBlendMode(blendModeEnum);
        }

        GlyphEntry strokeAlpha = extGState.getStrokeAlpha();
        if (strokeAlpha != null) {
            // The value is multiplied into the current alpha instead of replacing it; a current
            // 0.8 and a stroke alpha of 0.5 give 0.4, and repeated gs calls keep lowering it.
            colorState.setStrokeAlpha(colorState.getStrokeAlpha() * strokeAlpha.getFloat());
        }

        GlyphEntry fillAlpha = extGState.getFillAlpha();
        if (fillAlpha != null) {
            // Fill alpha follows the same multiply rule as stroke alpha.
            colorState.setFillAlpha(colorState.getFillAlpha() * fillAlpha.getFloat());
        }

        PdfObject2 softMask = extGState.getSoftMask();
        // An indirect soft mask is resolved first so the checks below see the target object.
        if (softMask != null && softMask.isReference()) {
            softMask = softMask.asReference().resolve();
        }

        // Only a dictionary is applied; a name, any other object type, or a missing entry resets
        // the painter's soft mask.
        if (softMask != null && !softMask.isName() && softMask.isDictionary()) {
            applySoftMask(renderer, softMask);
        } else {
            renderer.getPainter().resetSoftMask();
        }

    }

    /**
     * Needs both the group form from the G entry and a paint built from its group attributes; if
     * either is missing, the painter is left unchanged.
     */
    private void applySoftMask(PageRenderer renderer, PdfObject2 softMask) {
        PdfDictionary2 dict = softMask.asDictionary();
        FormXObject formXObject = null;
        ColorPaint paint = null;
        TargetColorSpace colorSpace = null;

        if (dict.containsKey("G")) {
            PdfObject2 group = dict.get("G");
            PdfStream stream = null;
            // G may be given inline or by reference; either way it must yield a stream before a
            // form XObject is created from it.
            if (group.isReference()) {
                stream = group.asReference().resolve().asStream();
            } else {
                stream = group.asStream();
            }

            if (stream != null) {
                formXObject = TypeHelper.cast(
                    PdfObjectFactory.createXObject(stream, renderer.getResources()), FormXObject.class);
                if (formXObject != null) {
                    // The group attributes supply the color space, backdrop and bounding box that
                    // ColorFactory uses, together with the mask dictionary, to build the paint.
                    FormInfo formInfo = PdfObjectFactory.toFormInfo(formXObject.getGroupReference());
                    if (formInfo != null) {
                        colorSpace = formInfo.getColorSpace();
                        paint = ColorFactory.createPaint(
                            renderer.getPainter(), formInfo.getBackdrop(),
                            formInfo.getBoundingBox(), formInfo.getColorSpace(),
                            dict);
                    }

                }

            }

        }

        if (formXObject != null && paint != null) {
            Color2 backdropColor = null;
            // BC is read only when S is Luminosity; for other masks backdropColor stays null and
            // setSoftMask receives null.
            if (dict.containsKey("BC")) {
                // Backdrop color of a luminosity soft mask
                if (dict.containsKey("S")) {
                    if ("Luminosity".equals(dict.getEntry("S").asName().getValue())) {
                        ColorSpace2 backdrop = PdfObjectFactory.toBackdropColorSpace(dict.get("BC").asArray(), colorSpace);
                        backdropColor = new ColorConverter().getSampledColor(backdrop, colorSpace);
                    }

                }

            }

            // The paint is installed before the nested begin calls; each finally closes in reverse
            // order: resources popped, group ended, mask cleared and paint restored.
            renderer.getPainter().setSoftMask(paint, backdropColor);
            try {
                renderer.getPainter().beginSoftMask();
                try {
                    renderer.getPainter().beginGroup();
                    PdfArray2 matrix = formXObject.getMatrix();
                    // The form Matrix supplies six numbers, passed to setTransform as elements 0
                    // to 5 in order.
                    renderer.getPainter().setTransform(
                        matrix.get(0).asNumber().getFloat(), matrix.get(1).asNumber().getFloat(),
                        matrix.get(2).asNumber().getFloat(), matrix.get(3).asNumber().getFloat(),
                        matrix.get(4).asNumber().getFloat(), matrix.get(5).asNumber().getFloat());
                    float x0 = formXObject.getBBox().get(0).asNumber().getFloat();
                    float y0 = formXObject.getBBox().get(1).asNumber().getFloat();
                    float x1 = formXObject.getBBox().get(2).asNumber().getFloat();
                    float y1 = formXObject.getBBox().get(3).asNumber().getFloat();
                    // BBox corners become origin plus size; [10 20 110 70] gives a clip at 10,20
                    // with width 100 and height 50.
                    renderer.getPainter().setClipRect(x0, y0, x1 - x0, y1 - y0);
                    renderer.getPainter().beginClip();
                    renderer.getPainter().endClip();
                    // A separate isolated text renderer draws the form content while the form's
                    // own resources are pushed on the renderer.
                    TextRunRenderer textRenderer = new TextPainter();
                    renderer.pushResources(formXObject.getResources());
                    try {
                        textRenderer.setIsolated(true);
                        boolean paintSupplied = false;
                        // When the color state has no paint, the mask paint is lent for the render
                        // and taken back afterwards if still set; a paint already present is left
                        // as it is.
                        if (renderer.getPainter().getColorState().getPaint() == null) {
                            renderer.getPainter().getColorState().setPaint(paint);
                            paintSupplied = true;
                        }

                        textRenderer.render(renderer.getDocument(), formXObject, formXObject.getResources(), renderer);
                        if (paintSupplied && renderer.getPainter().getColorState().getPaint() != null) {
                            renderer.getPainter().getColorState().setPaint((ColorPaint)null);
                        }

                    } finally {
                        // Pops the form resources pushed above, also when render throws.
                        renderer.popResources();
                    }
                } finally {
                    renderer.getPainter().endGroup();
                }

            } finally {
                renderer.getPainter().clearSoftMask();
                renderer.getPainter().restorePaint(paint);
            }

        }

    }

    /**
     * Instantiates the operator which represents this command.
     *
     * @param position Position of operator in container.
     * @return Operator.
     */
    @Override
    public Operator createOperator(int position) {
        // Produces a GS operator at the given position, replacing the base class's InternalHelper
        // operator.
        return new GS(position, this);
    }

}
