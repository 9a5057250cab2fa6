/*
 * Handles a colour operator whose colour space name is read from the graphics state's font name,
 * looked up in the resources on top of the shared stack. For the name "Pattern", a pattern named
 * by a trailing PdfArray2 operand is resolved. A shading pattern installs shading through
 * applyColorSpace; a tiling pattern sets the colour space. The state is then stored back. If the
 * name is also a key in the resources' colour spaces, the same operands go to another operator
 * chosen by the colour space type, and that operator shares this accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.geometry.TransformMatrix;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.path.ShadingFactory;
import com.belvovio.parser.internal.c.a.s.internal.pattern.Pattern2;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ShadingPattern;
import com.belvovio.parser.internal.c.a.s.internal.pattern.TilingPattern;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.CalGrayColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.CalRgbColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.DeviceCmykColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.DeviceNColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.DeviceRgbColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.IndexedColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.LabColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.PatternColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.resources.PdfResources;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.Measurable;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;

public class ResourceOperator implements ContentOperator {
    private final GraphicsStateAccessor contextProvider;
    /**
     * Shared with the caller; only peek is used here, so pushing and popping stay with the owner
     * of the stack.
     */
    private final Stack<PdfResources> resourceStack;
    /**
     * Its measure() result sizes the flip matrix applied to shading patterns.
     */
    private final Measurable fontResource;

    public ResourceOperator(GraphicsStateAccessor contextProvider, Stack<PdfResources> resourceStack, Measurable fontResource) {
        this.contextProvider = contextProvider;
        this.resourceStack = resourceStack;
        this.fontResource = fontResource;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        ContentOperator contentOperator = null;
        GraphicsState2 graphicsState = this.contextProvider.getTransform();
        PdfResources resources = (PdfResources) resourceStack.peek();

        // The font name field carries the colour space name; only the last operand is checked for
        // a pattern name.
        if ("Pattern".equals(graphicsState.getFontName())) {
            if (ObjectCasts.isInstanceOf(operands.get_Item(operands.size() - 1), PdfArray2.class)) {
                String patternName = ((PdfArray2) operands.get_Item(operands.size() - 1)).getValue();
                Pattern2 pattern = (Pattern2) resources.getPatterns().get_Item(patternName);
                if (ObjectCasts.isInstanceOf(pattern, ShadingPattern.class)) {
                    applyColorSpace(graphicsState, (ShadingPattern) ObjectCasts.castTo(pattern, ShadingPattern.class));
                } else if (ObjectCasts.isInstanceOf(pattern, TilingPattern.class)) {
                    TilingPattern tilingPattern = (TilingPattern) ObjectCasts.castTo(pattern, TilingPattern.class);
                    graphicsState.setColorSpace(ShadingFactory.findColorSpace(tilingPattern));
                }
            }

            // Written back before delegating, so the chosen operator reads any pattern shading or
            // colour space set above.
            this.contextProvider.setTransform(graphicsState);
        }

        // The operands are handed on to the operator that matches the named colour space.
        if (resources.getColorSpaces() != null && resources.getColorSpaces().containsKey(graphicsState.getFontName())) {
            ColorSpace colorSpace = (ColorSpace) resources.getColorSpaces().get_Item(graphicsState.getFontName());
            if(colorSpace != null) {
                // Only Pattern, DeviceGray, Lab and Separation spaces get an operator; for the
                // other listed types, and for any unlisted type, `contentOperator` stays null and
                // the operands are not used.
                if (ObjectCasts.isInstanceOf(colorSpace, IndexedColorSpace.class)) {
                    contentOperator = null;

                } else if (ObjectCasts.isInstanceOf(colorSpace, PatternColorSpace.class)) {
                    contentOperator = new SetColorOperator2(this.contextProvider);
                } else if (ObjectCasts.isInstanceOf(colorSpace, DeviceGrayColorSpace.class)) {
                    contentOperator = new GrayColorOperator(this.contextProvider);
                } else if (ObjectCasts.isInstanceOf(colorSpace, DeviceRgbColorSpace.class)) {
                    contentOperator = null;

                } else if (ObjectCasts.isInstanceOf(colorSpace, DeviceCmykColorSpace.class)) {
                    contentOperator = null;

                } else if (ObjectCasts.isInstanceOf(colorSpace, LabColorSpace.class)) {
                    contentOperator = new SetDashOperator(this.contextProvider);
                } else if (ObjectCasts.isInstanceOf(colorSpace, SeparationColorSpace.class)) {
                    contentOperator = new SetStrokeColorOperator(this.contextProvider, this.resourceStack);
                } else if (ObjectCasts.isInstanceOf(colorSpace, DeviceNColorSpace.class)) {
                    contentOperator = null;

                } else if (ObjectCasts.isInstanceOf(colorSpace, CalRgbColorSpace.class)) {
                    contentOperator = null;

                } else if (ObjectCasts.isInstanceOf(colorSpace, CalGrayColorSpace.class)) {
                    contentOperator = null;

                }

                if (contentOperator != null) {
                    contentOperator.execute(operator, operands);
                }
            }
        }
    }

    /**
     * Builds the shading transform from the result of getPen().copy(), multiplied by a flip matrix
     * made from fontResource.measure(), and passes it with the pattern to both ShadingFactory
     * builders in turn.
     */
    private void applyColorSpace(GraphicsState2 state, ShadingPattern pattern) {
        TransformMatrix matrix = state.getPen().copy();
        matrix.multiply(MatrixHelper.createFlipMatrix(this.fontResource.measure()), 1);
        state.setShading(ShadingFactory.createRadial(pattern, matrix));
        state.setShading(ShadingFactory.createExponential(pattern, matrix));
    }
}
