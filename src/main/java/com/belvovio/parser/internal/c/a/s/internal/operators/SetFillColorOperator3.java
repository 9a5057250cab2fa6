/*
 * Handles a separation color space. The first operand goes through the space's appendOperand to
 * get a component array. Those components are copied into the stroke color value, and a new fill
 * color is built from one gray or three RGB components. The space is found in the top resource
 * entry of the shared stack under the state's getFontName key, and a null entry leaves the state
 * unchanged. Alpha comes from the page matrix's alpha component. SetStrokeColorOperator follows
 * the same steps with fill and stroke swapped and text matrix alpha.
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

public class SetFillColorOperator3 implements ContentOperator {
    private final GraphicsStateAccessor context;
    /**
     * Only peeked at; the stack is shared with OperatorDispatcher.
     */
    private final Stack<ResourceEntry> stateStack;

    public SetFillColorOperator3(GraphicsStateAccessor context, Stack<ResourceEntry> stateStack) {
        this.context = context;
        this.stateStack = stateStack;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // Only operand 0 is used. Null or empty operands do nothing.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = this.context.getTransform();
        ColorSpace colorSpace = (ColorSpace)this.stateStack.peek().getColorSpaces().get_Item(state.getFontName());
        ColorValue strokeColor = state.getStrokeColor();
        if (colorSpace != null) {
            // Any non-null entry is cast to SeparationColorSpace, so an entry of another type
            // throws ClassCastException.
            SeparationColorSpace separation = (SeparationColorSpace)colorSpace;
            separation.getAlternateSpace();
            // The size of the returned array selects the fill color branch below.
            PdfArray components = separation.appendOperand(operands.get_Item(0));

            // The stroke components are replaced with every component, whatever their count,
            // before the fill branch runs.
            strokeColor.setComponents(components.toFloatArray());
            // 14 is the type code of the boxed double
            if (components.size() == 1) {
                int gray = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(0)).getFloat() * 255.0F)), 14);
                Color grayColor = Color.fromArgb(state.getPageMatrix().getAlphaComponent() & 255, gray, gray, gray);
                state.setFillColor(grayColor.toColorValue());
            } else if (components.size() == 3) {
                int red = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(0)).getFloat() * 255.0F)), 14);
                int green = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(1)).getFloat() * 255.0F)), 14);
                int blue = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)components.getOrNull(2)).getFloat() * 255.0F)), 14);
                Color rgbColor = Color.fromArgb(state.getPageMatrix().getAlphaComponent() & 255, red, green, blue);
                state.setFillColor(rgbColor.toColorValue());
            }

            // The stroke value is set back after the fill, so both changes are stored in one
            // setTransform.
            state.setStrokeColor(strokeColor);
            this.context.setTransform(state);
        }

    }
}
