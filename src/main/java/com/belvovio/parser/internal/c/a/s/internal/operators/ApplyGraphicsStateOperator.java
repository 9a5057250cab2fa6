/*
 * Applies a named dictionary from the current resource scope to the graphics state that the
 * accessor holds. execute reads the state and takes a name from the first operand. It looks that
 * name up in the objects of the scope on top of the resource stack. It then copies each value
 * whose key the dictionary carries into the state, leaving fields for absent keys as they were.
 * The state is handed back through setTransform only once every key has been checked.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontProgram;
import com.belvovio.parser.internal.c.a.s.internal.fonts.RenderMode;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathValues;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.pdfobjects.PageDictionary;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceScope;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ApplyGraphicsStateOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    /**
     * Shared with the caller, which pushes and pops scopes; execute only peeks at the top scope,
     * so the stack must hold at least one scope when a name operand arrives.
     */
    private final Stack<ResourceScope> resourceStack;

    public ApplyGraphicsStateOperator(GraphicsStateAccessor context, Stack<ResourceScope> resourceStack) {
        this.context = context;
        this.resourceStack = resourceStack;
    }
    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // A missing operand is an error that names the operator. A first operand of the wrong
        // type, by contrast, returns quietly below.
        if (operands == null || operands.size() < 1) {
            String message = StringHelper.format("Operand missing for operator '{0}'", new Object[]{operator.name});
            throw new ArgumentNullException(message);
        }

        GraphicsState2 state = context.getTransform();

        PdfObject obj0 = operands.get_Item(0);
        // Returning here skips setTransform, so the accessor is left exactly as it was.
        if (!ObjectCasts.isInstanceOf(obj0, PdfArray2.class)) {
            return;
        }

        String key = ((PdfArray2) obj0).getName();

        // The lookup result is cast and used without a null check, so the name is expected to
        // exist in the top scope and to map to a PageDictionary.
        PageDictionary dict = (PageDictionary) resourceStack.peek().getObjects().get_Item(key);

        // Only the entries present in the dictionary are applied to the state.
        PdfDictionary pageDictionary = dict.getDictionary();
        if (pageDictionary.hasKey(PdfArray2.MITER_LIMIT)) {
            state.setMiterLimit(dict.getFloatOffset());
        }
        if (pageDictionary.hasKey(PdfArray2.BLEND_MODE)) {
            state.setBlendMode(PathValues.fromName(dict.getFlags()));
        }
        if (pageDictionary.hasKey(PdfArray2.LINE_JOIN)) {
            state.setLineJoin(PathValues.fromInt(dict.getCount()));
        }
        if (pageDictionary.hasKey(PdfArray2.DASH_PHASE)) {
            state.setDashPhase(dict.getOffsetX());
        }
        if (pageDictionary.hasKey(PdfArray2.RENDER_MODE)) {
            String name = dict.getName();
            state.setRenderMode((int) EnumBase.parse(ObjectCasts.typeOf(RenderMode.class), name));
        }
        if (pageDictionary.hasKey(PdfArray2.SMOOTHNESS)) {
            state.setSmoothness((double) dict.getLineWidth());
        }
        if (pageDictionary.hasKey(PdfArray2.OVERPRINT)) {
            state.setOverprint(dict.isPrintable());
        }
        if (pageDictionary.hasKey(PdfArray2.KNOCKOUT)) {
            state.setKnockout(dict.isEditable());
        }
        if (pageDictionary.hasKey(PdfArray2.UNUSED_1)) {
        }
        if (pageDictionary.hasKey(PdfArray2.DASH_OFFSET)) {
            state.setDashOffset((double) dict.getAlpha());
        }
        if (pageDictionary.hasKey(PdfArray2.TEXT_RISE)) {
            state.setTextRise((double) dict.getLeading());
        }
        if (pageDictionary.hasKey(PdfArray2.CLIP_ENABLED)) {
            state.setClipEnabled(dict.isLocked());
        }
        if (pageDictionary.hasKey(PdfArray2.CLIP)) {
            // One key drives two fields: the line width comes from the width of the dictionary's
            // transform, and the clip pairs that transform with the same float offset that also
            // feeds the miter limit above.
            state.setLineWidth((float) dict.getTransform().getWidth());
            state.setClip(PathValues.fromPair(dict.getTransform(), dict.getFloatOffset()));
        }
        if (pageDictionary.hasKey(PdfArray2.FILL_COLOR)) {


            // The alpha is 255 times the pen value, e.g. 0.5 gives 127.5 before conversion to int.
            // Red, green and blue are kept from the page matrix colour, so only the alpha changes,
            // and setAlpha stores the same number.
            int fillA =  ObjectCasts.toInt32(Float.valueOf(255f * dict.getPenValue()), 13);
            state.setFillColor(Color2.fromArgb(fillA, state.getPageMatrix().getRed() & 0xff, state.getPageMatrix().getGreen() & 0xff, state.getPageMatrix().getBlue() & 0xff).toColor());
            state.setAlpha(fillA);
        }
        if (pageDictionary.hasKey(PdfArray2.STROKE_COLOR)) {
            int strokeA =  ObjectCasts.toInt32(Float.valueOf(255f * dict.getStrokeValue()), 13);
            // Stroke alpha follows the same formula but keeps the red, green and blue of the text
            // matrix colour; the same value is also passed to setFillAlpha.
            state.setStrokeColorValue(Color2.fromArgb(strokeA, state.getTextMatrix().getRed() & 0xff, state.getTextMatrix().getGreen() & 0xff, state.getTextMatrix().getBlue() & 0xff).toColor());
            state.setFillAlpha(strokeA);
        }
        if (pageDictionary.hasKey(PdfArray2.PAGE_MATRIX)) {
            state.setPageMatrix(dict.isLinked());
        }
        if (pageDictionary.hasKey(PdfArray2.UNUSED_2)) {
        }
        if (pageDictionary.hasKey(PdfArray2.FONT)) {
            // The encoding is set from the pen's name before the font is installed. A null font is
            // still stored, which clears the font in the state.
            FontProgram fp = dict.getFont();
            if (fp != null) {
                fp.setEncoding(state.getPen().getName());
            }
            state.setFont(fp);
        }
        if (pageDictionary.hasKey(PdfArray2.TEXT_MATRIX)) {
            state.setTextMatrix(dict.getAppearanceColor());
        }
        if (pageDictionary.hasKey(PdfArray2.STROKE_PATTERN)) {
            // When the dictionary also carries SHADING, the stroke pattern is skipped and only the
            // shading below is applied.
            if (!dict.getDictionary().hasKey(PdfArray2.SHADING)) {
                state.setStrokePattern(dict.getPrimary());
            }
        }
        if (pageDictionary.hasKey(PdfArray2.SHADING)) {
            state.setShading(dict.getSecondary());
        }
        // Writes the state back so the applied entries take effect for later operators.
        context.setTransform(state);
    }

}
