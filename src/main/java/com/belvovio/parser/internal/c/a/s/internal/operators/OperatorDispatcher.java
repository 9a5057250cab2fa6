/*
 * Routes a color operator to a handler chosen by the runtime type of a color space. The color
 * space is found in the resource entry at the top of the shared stack, under the key returned by
 * the state's getFontName. A new handler is built on every call and given the same operator and
 * operands. The separation and resource handlers also receive the stack. Nothing happens when the
 * top entry has no color space map, the key is absent, the mapped value is null, or the type
 * matches none of the tested classes.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.DeviceCmykColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.GrayColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.IccColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.IndexedColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.LabColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.PatternColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ResourceColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.RgbColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.SeparationColorSpace;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ShadingColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.vendor.engine.core.internal.resources.ResourceEntry;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class OperatorDispatcher implements ContentOperator {
    private final GraphicsStateAccessor context;
    /**
     * Shared with the handlers that look up resources. This class only peeks at it and never
     * pushes or pops.
     */
    private final Stack<ResourceEntry> stateStack;

    public OperatorDispatcher(GraphicsStateAccessor context, Stack<ResourceEntry> stateStack) {
        this.context = context;
        this.stateStack = stateStack;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        GraphicsState2 state = this.context.getTransform();
        ResourceEntry resources = this.stateStack.peek();
        // The map must contain the exact name returned by getFontName, otherwise the operator is
        // dropped.
        if (resources.getColorSpaces() != null && resources.getColorSpaces().containsKey(state.getFontName())) {
            ColorSpace colorSpace = (ColorSpace)resources.getColorSpaces().get_Item(state.getFontName());
            if (colorSpace != null) {
                // picks the operator that matches the current color space
                ContentOperator handler = null;
                // The first matching instanceof test wins, so if a class satisfies more than one
                // test, the order of the branches decides its handler. Example: a
                // SeparationColorSpace goes to SetFillColorOperator3, which casts it back to
                // SeparationColorSpace.
                if (ObjectCasts.isInstanceOf(colorSpace, GrayColorSpace.class)) {
                    handler = new SetGrayColorOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, IccColorSpace.class)) {
                    handler = new ColorOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, DeviceCmykColorSpace.class)) {
                    handler = new SetCmykFillColorOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, PatternColorSpace.class)) {
                    handler = new SetFillColorOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, RgbColorSpace.class)) {
                    handler = new SetRgbColorSpaceOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, SeparationColorSpace.class)) {
                    handler = new SetFillColorOperator3(this.context, this.stateStack);
                } else if (ObjectCasts.isInstanceOf(colorSpace, LabColorSpace.class)) {
                    handler = new SetLabColorOperator(this.context);
                } else if (ObjectCasts.isInstanceOf(colorSpace, ResourceColorSpace.class)) {
                    handler = new SetResourceOperator(this.context, this.stateStack);
                } else if (!ObjectCasts.isInstanceOf(colorSpace, IndexedColorSpace.class) && ObjectCasts.isInstanceOf(colorSpace, ShadingColorSpace.class)) {
                    handler = new SetFillColorOperator2(this.context);
                }

                // handler stays null when no branch matched, and the operator then has no effect.
                if (handler != null) {
                    handler.execute(operator, operands);
                }

            }
        }
    }
}
