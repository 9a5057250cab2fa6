/*
 * Handles a separation color space. The first operand goes through the space's appendOperand to
 * get a component array. Those components are copied into the fill color value, and a new stroke
 * color is built from one gray or three RGB components. The space is found in the top resource
 * entry of the shared stack under the state's getFontName key, and a null entry leaves the state
 * unchanged. Alpha comes from the text matrix's alpha component. SetFillColorOperator3 follows the
 * same steps with the two colors swapped.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.vendor.engine.core.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ColorValue;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.SeparationColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.vendor.engine.core.internal.resources.ResourceEntry;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetStrokeColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    /**
     * Only peeked at; the stack is shared with the operator that builds this handler.
     */
    private final Stack<ResourceEntry> stateStack;

    public SetStrokeColorOperator(GraphicsStateAccessor context, Stack<ResourceEntry> stateStack) {
        this.context = context;
        this.stateStack = stateStack;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Only operand 0 is used. Null or empty operands do nothing.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = this.context.getTransform();
        ColorSpace colorSpace = (ColorSpace)this.stateStack.peek().getColorSpaces().get_Item(state.getFontName());
        ColorValue fillColor = state.getFillColor();
        if (colorSpace != null) {
            // Any non-null entry is cast to SeparationColorSpace, so an entry of another type
            // throws ClassCastException.
            SeparationColorSpace separation = (SeparationColorSpace)colorSpace;
            separation.getAlternateSpace();
            // The size of the returned array selects the stroke color branch below.
            PdfArray components = separation.appendOperand(operands.get_Item(0));

            // The fill components are replaced with every component, whatever their count, before
            // the stroke branch runs.
            fillColor.setComponents(components.toFloatArray());
            // 14 is the type code of the boxed double
            if (components.size() == 1) {
                int gray = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(0)).getFloat() * 255.0F)), 14);
                Color grayColor = Color.fromArgb(state.getTextMatrix().getAlphaComponent() & 255, gray, gray, gray);
                state.setStrokeColor(grayColor.toColorValue());
            } else if (components.size() == 3) {
                int red = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(0)).getFloat() * 255.0F)), 14);
                int green = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(1)).getFloat() * 255.0F)), 14);
                int blue = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(2)).getFloat() * 255.0F)), 14);
                // Channel values are not clamped, so a component above 1.0 gives a value above 255
                // to fromArgb.
                Color rgbColor = Color.fromArgb(state.getTextMatrix().getAlphaComponent() & 255, red, green, blue);
                state.setStrokeColor(rgbColor.toColorValue());
            }

            // The fill value is set back after the stroke, so both changes are stored in one
            // setTransform.
            state.setFillColor(fillColor);
            this.context.setTransform(state);
        }

    }
}
