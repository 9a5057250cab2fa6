/*
 * Turns one child element of an SVG filter into a filter primitive object, or null when the child
 * is null or of no handled type. createPrimitive reads the child's computed style once, works out
 * the color-interpolation-filters flag, then tests the child against each filter element type in
 * turn. The matching branch builds the primitive from the element's animated attribute values, and
 * the flood, drop shadow and lighting branches also read computed style. Private helpers map
 * enumerated codes (edge mode, composite operator, blend mode, channel selector) to objects or
 * indices, and gather data held in child nodes: merge inputs, per-channel transfer functions and
 * light sources. No state is kept between calls, and each child-list walk disposes its iterator in
 * a finally block when that iterator is Disposable.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.types.ElementTypes;
import com.belvovio.parser.internal.c.a.p.internal.cssom.CssColorValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so nothing is shared between calls and the class needs
 * no instance.
 */
public class SvgFilterFactory
{
    /**
     * Compares the computed color-interpolation-filters value with the linearRGB keyword constant
     * through equals. Any other value gives false. Each primitive built in createPrimitive takes
     * the result as its last constructor argument.
     */
    private static boolean isLinearRgbInterpolation(ICSSStyleDeclaration style)
    {
        return style.getPropertyCSSValue("color-interpolation-filters")
                .equals(CssKeywords.Values.linearRgb);
    }

    /**
     * Offers the element's children one by one to LightSourceFactory.create, in the order the
     * child iterator yields them, and returns the first non-null result. It returns null when
     * there are no children or none produces a light source, so the lighting primitives can be
     * built with a null light source.
     */
    private static LightSource findLightSource(SVGElement node, ICSSStyleDeclaration style, int primitiveUnits, RectangleF filterRegion)
    {
        // The lighting color is read from the computed style once, before the loop, and the same
        // value goes to every candidate child. The cast requires the computed value to be a
        // CssColorValue.
        Color lightingColor = ((CssColorValue)style.getPropertyCSSValue("lighting-color"))
                .getRGBColorValue().toNative().toColor();

        Iterator iterator = node.getChildNodes().iterator();
        try
        {
            // the first child that describes a light source wins
            while (iterator.hasNext())
            {
                // Every child node, whatever its kind, goes through TypeHelper.as before reaching
                // the factory, so the factory decides which candidates yield no light source. The
                // filter region's copy() is called again for each candidate.
                LightSource lightSource = LightSourceFactory.create(TypeHelper.as((Node)iterator.next(), SVGElement.class), lightingColor.toColor(), primitiveUnits, filterRegion.copy());
                if (lightSource != null)
                {
                    return lightSource;
                }
            }
        }
        finally
        {
            // Runs on the early return inside the loop as well as after the loop, so the iterator
            // is released either way when it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        // Reached only when the loop finishes without a non-null light source.
        return null;
    }

    /**
     * Returns null for a null child and for any element that matches none of the tested types, so
     * callers must treat null as meaning no primitive was built. Each branch casts the child,
     * returns at once, and at most one primitive is made per call. filter supplies primitiveUnits
     * and filterContext supplies the region and target; only the two lighting branches and the
     * image branch read them. Unknown enumerated codes make the helper called in that branch
     * throw, so this method can also end in an exception.
     */
    public static FilterPrimitive createPrimitive(SVGFilterElement filter, SVGElement child, FilterContext filterContext, RenderContext2 context)
    {
        if (child == null)
        {
            return null;
        }

        // The computed style is fetched before any type test, so it is read even for children that
        // end up unhandled. The same declaration later gives flood-color, flood-opacity and,
        // through findLightSource, lighting-color.
        ICSSStyleDeclaration style = context.getWindow().getComputedStyle(child);
        boolean isLinearRgb = isLinearRgbInterpolation(style);

        if (ElementTypes.feGaussianBlur.isInstance(child))
        {
            SVGFEGaussianBlurElement blurElement = (SVGFEGaussianBlurElement)child;
            // The standard deviation is taken per axis as two floats, so a blur can differ
            // horizontally and vertically.
            return new GaussianBlurFilter(blurElement.getIn1().getAnimVal(), blurElement.getResult().getAnimVal(), blurElement.getStdDeviationX().getAnimVal().floatValue(), blurElement.getStdDeviationY().getAnimVal().floatValue(), isLinearRgb);
        }

        if (ElementTypes.feColorMatrix.isInstance(child))
        {
            SVGFEColorMatrixElement colorMatrixElement = (SVGFEColorMatrixElement)child;
            // The numeric type code chooses the matrix in getColorMatrix. A code outside 1 to 4
            // throws there, so this branch never builds a primitive for it.
            int type = colorMatrixElement.getType().getAnimVal().intValue();
            return new buildSpeechIcon(colorMatrixElement.getIn1().getAnimVal(), colorMatrixElement.getResult().getAnimVal(), getColorMatrix(colorMatrixElement, type), isLinearRgb);
        }

        if (ElementTypes.feComposite.isInstance(child))
        {
            SVGFECompositeElement compositeElement = (SVGFECompositeElement)child;
            // Two named inputs plus an operator object. createCompositeOperator reads k1 to k4
            // only for the arithmetic code.
            return new CompositeFilter(compositeElement.getIn1().getAnimVal(), compositeElement.getIn2().getAnimVal(), compositeElement.getResult().getAnimVal(), createCompositeOperator(compositeElement), isLinearRgb);
        }

        if (ElementTypes.feOffset.isInstance(child))
        {
            SVGFEOffsetElement offsetElement = (SVGFEOffsetElement)child;
            // The offsets dx and dy are passed as floats in that order, after the in and result
            // names.
            return new OffsetFilter(offsetElement.getIn1().getAnimVal(), offsetElement.getResult().getAnimVal(), offsetElement.getDx().getAnimVal().floatValue(), offsetElement.getDy().getAnimVal().floatValue(), isLinearRgb);
        }

        if (ElementTypes.feMerge.isInstance(child))
        {
            SVGFEMergeElement mergeElement = (SVGFEMergeElement)child;
            // The merge element passes no in name of its own. Its inputs are the in values of its
            // merge node children, and an element with none gives an empty list.
            return new MergeFilter(mergeElement.getResult().getAnimVal(), getMergeInputNames(mergeElement), isLinearRgb);
        }

        if (ElementTypes.feComponentTransfer.isInstance(child))
        {
            SVGFEComponentTransferElement componentTransferElement = (SVGFEComponentTransferElement)child;
            // The four locals are filled from one-element arrays, which readTransferFunctions uses
            // as out parameters. The inner block limits the arrays to this copy step.
            TransferFunction redFunction;
            TransferFunction greenFunction;
            TransferFunction blueFunction;
            TransferFunction alphaFunction;
            {
                TransferFunction[] redFunctions = { null };
                TransferFunction[] greenFunctions = { null };
                TransferFunction[] blueFunctions = { null };
                TransferFunction[] alphaFunctions = { null };
                readTransferFunctions(componentTransferElement, redFunctions, greenFunctions, blueFunctions, alphaFunctions);

                redFunction = redFunctions[0];
                greenFunction = greenFunctions[0];
                blueFunction = blueFunctions[0];
                alphaFunction = alphaFunctions[0];
            }

            // A channel with no matching func child keeps the identity function that
            // readTransferFunctions sets first.
            return new buildStarIcon(componentTransferElement.getIn1().getAnimVal(), componentTransferElement.getResult().getAnimVal(), redFunction, greenFunction, blueFunction, alphaFunction, isLinearRgb);
        }

        if (ElementTypes.feTurbulence.isInstance(child))
        {
            SVGFETurbulenceElement turbulenceElement = (SVGFETurbulenceElement)child;
            // Turbulence has no input, only a result name. A type code of 1 becomes true and any
            // other code false, and stitchTiles code 1 gives true in the same way. The seed goes
            // to the constructor as an int through TypeHelper.toInt32.
            return new Dispatcher(turbulenceElement.getResult().getAnimVal(), turbulenceElement.getBaseFrequencyX().getAnimVal().floatValue(), turbulenceElement.getBaseFrequencyY().getAnimVal().floatValue(), turbulenceElement.getNumOctaves().getAnimVal().intValue(), turbulenceElement.getType().getAnimVal().intValue() == 1, turbulenceElement.getStitchTiles().getAnimVal().intValue() == 1, TypeHelper.toInt32(turbulenceElement.getSeed().getAnimVal(), 13), isLinearRgb);
        }

        if (ElementTypes.feTile.isInstance(child))
        {
            SVGFETileElement tileElement = (SVGFETileElement)child;
            // Only the input and result names are passed; the tile uses no other attribute.
            return new TilingFilter(tileElement.getIn1().getAnimVal(), tileElement.getResult().getAnimVal(), isLinearRgb);
        }

        if (ElementTypes.feMorphology.isInstance(child))
        {
            SVGFEMorphologyElement morphologyElement = (SVGFEMorphologyElement)child;
            // Both radii are converted to int through TypeHelper.toInt32 before construction. The
            // boolean argument is true only for operator code 2; every other code gives false.
            return new ConvolutionFilter(morphologyElement.getIn1().getAnimVal(), morphologyElement.getResult().getAnimVal(), TypeHelper.toInt32(morphologyElement.getRadiusX().getAnimVal(), 13), TypeHelper.toInt32(morphologyElement.getRadiusY().getAnimVal(), 13), morphologyElement.getOperator().getAnimVal().intValue() == 2, isLinearRgb);
        }

        if (ElementTypes.feDisplacementMap.isInstance(child))
        {
            SVGFEDisplacementMapElement displacementMapElement = (SVGFEDisplacementMapElement)child;
            // xChannelSelector and yChannelSelector go through toChannelIndex, so codes 1 to 4
            // become 0 to 3 and anything else throws. The scale is converted to int.
            return new RasterImageBase(displacementMapElement.getIn1().getAnimVal(), displacementMapElement.getIn2().getAnimVal(), displacementMapElement.getResult().getAnimVal(), toChannelIndex(displacementMapElement.getXChannelSelector().getAnimVal().intValue()), toChannelIndex(displacementMapElement.getYChannelSelector().getAnimVal().intValue()), TypeHelper.toInt32(displacementMapElement.getScale().getAnimVal(), 13), isLinearRgb);
        }

        if (ElementTypes.feBlend.isInstance(child))
        {
            SVGFEBlendElement blendElement = (SVGFEBlendElement)child;
            // createBlendMode throws for a mode code outside 1 to 5, so such an element stops the
            // whole call instead of returning null.
            return new buildPencilIcon(blendElement.getIn1().getAnimVal(), blendElement.getIn2().getAnimVal(), blendElement.getResult().getAnimVal(), createBlendMode(blendElement), isLinearRgb);
        }

        if (ElementTypes.feDropShadow.isInstance(child))
        {
            SVGFEDropShadowElement dropShadowElement = (SVGFEDropShadowElement)child;
            // Shadow color and opacity come from the computed flood-color and flood-opacity
            // properties, not from attributes of the element. The deviations come before the
            // offsets in the argument list.
            return new DropShadowFilter(dropShadowElement.getIn1().getAnimVal(), dropShadowElement.getResult().getAnimVal(), dropShadowElement.getStdDeviationX().getAnimVal().floatValue(), dropShadowElement.getStdDeviationY().getAnimVal().floatValue(), dropShadowElement.getDx().getAnimVal().floatValue(), dropShadowElement.getDy().getAnimVal().floatValue(), ((CssColorValue)style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor(), ((CSSPrimitiveValue)style.getPropertyCSSValue("flood-opacity")).getFloatValue(1), isLinearRgb);
        }

        if (ElementTypes.feFlood.isInstance(child))
        {
            SVGFEFloodElement floodElement = (SVGFEFloodElement)child;
            // Flood reads no input; its color and opacity come from the computed style in the same
            // way as in the drop shadow branch.
            return new FloodFilter(floodElement.getResult().getAnimVal(), ((CssColorValue)style.getPropertyCSSValue("flood-color")).getRGBColorValue().toNative().toColor(), ((CSSPrimitiveValue)style.getPropertyCSSValue("flood-opacity")).getFloatValue(1), isLinearRgb);
        }

        if (ElementTypes.feConvolveMatrix.isInstance(child))
        {
            SVGFEConvolveMatrixElement convolveMatrixElement = (SVGFEConvolveMatrixElement)child;
            // The kernel array, target point and edge mode are each built by a helper. orderX and
            // orderY go to the constructor directly and also size the kernel inside
            // getKernelMatrix, so the array shape matches the passed orders. An unknown edge mode
            // code throws in createEdgeMode.
            return new ConvolveMatrixFilter(convolveMatrixElement.getIn1().getAnimVal(), convolveMatrixElement.getResult().getAnimVal(), convolveMatrixElement.getPreserveAlpha().getAnimVal().booleanValue(), getKernelMatrix(convolveMatrixElement), convolveMatrixElement.getOrderX().getAnimVal().intValue(), convolveMatrixElement.getOrderY().getAnimVal().intValue(), getTargetX(convolveMatrixElement), getTargetY(convolveMatrixElement), convolveMatrixElement.getDivisor().getAnimVal().floatValue(), convolveMatrixElement.getBias().getAnimVal().floatValue(), createEdgeMode(convolveMatrixElement), isLinearRgb);
        }

        if (ElementTypes.feDiffuseLighting.isInstance(child))
        {
            SVGFEDiffuseLightingElement diffuseLightingElement = (SVGFEDiffuseLightingElement)child;
            // The filter region is resolved against the filter target before the light source is
            // looked up among the element's own children. primitiveUnits comes from the enclosing
            // filter element, not from the primitive.
            return new DiffuseLightingFilter(diffuseLightingElement.getIn1().getAnimVal(), diffuseLightingElement.getResult().getAnimVal(), findLightSource(diffuseLightingElement, style, filter.getPrimitiveUnits().getAnimVal().intValue(), filterContext.getRegion().resolve(filterContext.getTarget()).copy()), diffuseLightingElement.getDiffuseConstant().getAnimVal().floatValue(), diffuseLightingElement.getSurfaceScale().getAnimVal().floatValue(), diffuseLightingElement.getKernelUnitLengthX().getAnimVal().floatValue(), diffuseLightingElement.getKernelUnitLengthY().getAnimVal().floatValue(), isLinearRgb);
        }

        if (ElementTypes.feSpecularLighting.isInstance(child))
        {
            SVGFESpecularLightingElement specularLightingElement = (SVGFESpecularLightingElement)child;
            // Same light source lookup as the diffuse branch; the specular exponent comes between
            // the specular constant and the surface scale.
            return new SurfaceLightingFilter(specularLightingElement.getIn1().getAnimVal(), specularLightingElement.getResult().getAnimVal(), findLightSource(specularLightingElement, style, filter.getPrimitiveUnits().getAnimVal().intValue(), filterContext.getRegion().resolve(filterContext.getTarget()).copy()), specularLightingElement.getSpecularConstant().getAnimVal().floatValue(), specularLightingElement.getSpecularExponent().getAnimVal().floatValue(), specularLightingElement.getSurfaceScale().getAnimVal().floatValue(), specularLightingElement.getKernelUnitLengthX().getAnimVal().floatValue(), specularLightingElement.getKernelUnitLengthY().getAnimVal().floatValue(), isLinearRgb);
        }

        if (ElementTypes.feImage.isInstance(child))
        {
            SVGFEImageElement imageElement = (SVGFEImageElement)child;
            // The image primitive takes the filter target together with href and
            // preserveAspectRatio. No in name is read for it.
            return new ImageFilter(imageElement.getResult().getAnimVal(), filterContext.getTarget(), imageElement.getHref().getAnimVal(), imageElement.getPreserveAspectRatio().getAnimVal(), isLinearRgb);
        }

        // Children of no handled type yield null rather than an exception.
        return null;
    }

    /**
     * Builds an orderY by orderX array from the flat kernelMatrix list. With orderX 3, row 1
     * column 2 reads list index 1 * 3 + 2 = 5. The list must hold at least orderX * orderY
     * numbers; any beyond that are never read.
     */
    private static float[][] getKernelMatrix(SVGFEConvolveMatrixElement feConvolveMatrixElement)
    {
        // The outer length is orderY, so the first index selects the row and the second the
        // column.
        float[][] matrix = new float[feConvolveMatrixElement.getOrderY().getAnimVal().intValue()][];
        {
            // kernel values are stored row by row in a flat list
            int index = 0;
            for (int i = 0; i < matrix.length; i++)
            {
                matrix[i] = new float[feConvolveMatrixElement.getOrderX().getAnimVal().intValue()];
                for (int j = 0; j < matrix[i].length; j++)
                {
                    // index is not reset between rows, so row i begins at list position i *
                    // orderX.
                    matrix[i][j] = feConvolveMatrixElement.getKernelMatrix().getAnimVal()
                            .get_Item(TypeHelper.toUInt32(index++, 9)).getValue();
                }
            }
        }

        return matrix;
    }

    /**
     * Worked example: with orderX 3, a targetX of -1 or 3 gives floor(3 / 2) = 1, while 0, 1 or 2
     * is kept. A stated 0 is kept; a targetX that is not stated also gives the centre.
     */
    private static int getTargetX(SVGFEConvolveMatrixElement feConvolveMatrixElement)
    {
        // a target not stated or outside [0, orderX) falls back to the kernel centre
        return (feConvolveMatrixElement.hasAttribute("targetX") && feConvolveMatrixElement.getTargetX().getAnimVal().longValue() >= 0L && feConvolveMatrixElement.getTargetX().getAnimVal().longValue() < feConvolveMatrixElement.getOrderX().getAnimVal().longValue())
                ? feConvolveMatrixElement.getTargetX().getAnimVal().intValue()
                : TypeHelper.toInt32(MathHelper.floor(feConvolveMatrixElement.getOrderX().getAnimVal().longValue() / 2.0F), 14);
    }

    /**
     * Returns the in value of each merge node child, in iterator order, so the order of the inputs
     * follows the order of the child nodes. Children that are not merge nodes are skipped by the
     * null check after TypeHelper.as.
     */
    private static GenericList<String> getMergeInputNames(SVGFEMergeElement feMergeElement)
    {
        GenericList<String> inputNames = new GenericList<String>();
        Iterator iterator = feMergeElement.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                SVGFEMergeNodeElement mergeNodeElement = TypeHelper.as((Node)iterator.next(), SVGFEMergeNodeElement.class);
                if (mergeNodeElement != null)
                {
                    inputNames.addItem(mergeNodeElement.getIn1().getAnimVal());
                }
            }
        }
        finally
        {
            // The iterator is released here even if reading a child's in value throws.
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        return inputNames;
    }

    /**
     * Writes slot 0 of each array, so callers must pass arrays of at least one element. Every
     * channel starts as identity. When a channel has two func children the later one wins: a first
     * func R and a second func R leave the function built from the second in redFunction[0].
     */
    private static void readTransferFunctions(SVGFEComponentTransferElement elementNode, TransferFunction[] redFunction, TransferFunction[] greenFunction, TransferFunction[] blueFunction, TransferFunction[] alphaFunction)
    {
        redFunction[0] = new IdentityTransferFunction();
        greenFunction[0] = new IdentityTransferFunction();
        blueFunction[0] = new IdentityTransferFunction();
        alphaFunction[0] = new IdentityTransferFunction();

        Iterator iterator = elementNode.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Node node = (Node)iterator.next();
                // The tests are exclusive, and a child of none of the four func types, such as
                // text, is passed over without changing any slot.
                if (TypeHelper.is(node, SVGFEFuncRElement.class))
                {
                    // Each matching child is cast to the shared transfer function element type
                    // before RenderingContext.createTransferFunction builds its function.
                    redFunction[0] = RenderingContext.createTransferFunction((SVGComponentTransferFunctionElement)node);
                }
                else if (TypeHelper.is(node, SVGFEFuncGElement.class))
                {
                    greenFunction[0] = RenderingContext.createTransferFunction((SVGComponentTransferFunctionElement)node);
                }
                else if (TypeHelper.is(node, SVGFEFuncBElement.class))
                {
                    blueFunction[0] = RenderingContext.createTransferFunction((SVGComponentTransferFunctionElement)node);
                }
                else if (TypeHelper.is(node, SVGFEFuncAElement.class))
                {
                    alphaFunction[0] = RenderingContext.createTransferFunction((SVGComponentTransferFunctionElement)node);
                }
            }
        }
        finally
        {
            // Disposes the iterator even when building a transfer function throws.
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Same rule as getTargetX, applied on the vertical axis: with orderY 4, a missing value or any
     * value outside 0..3 gives floor(4 / 2) = 2.
     */
    private static int getTargetY(SVGFEConvolveMatrixElement feConvolveMatrixElement)
    {
        // a target not stated or outside [0, orderY) falls back to the kernel centre
        return (feConvolveMatrixElement.hasAttribute("targetY") && feConvolveMatrixElement.getTargetY().getAnimVal().longValue() >= 0L && feConvolveMatrixElement.getTargetY().getAnimVal().longValue() < feConvolveMatrixElement.getOrderY().getAnimVal().longValue())
                ? feConvolveMatrixElement.getTargetY().getAnimVal().intValue()
                : TypeHelper.toInt32(MathHelper.floor(feConvolveMatrixElement.getOrderY().getAnimVal().longValue() / 2.0F), 14);
    }

    /**
     * Maps edge mode code 1 to EdgeModeDuplicate, 2 to EdgeModeWrap and 3 to buildCrossIcon. Any
     * other code, 0 included, throws ArgumentException3 with the value in its message, and the
     * exception passes up through createPrimitive.
     */
    private static EdgeMode createEdgeMode(SVGFEConvolveMatrixElement feConvolveMatrixElement)
    {
        switch (feConvolveMatrixElement.getEdgeMode().getAnimVal().intValue())
        {
            case 1:
                return new EdgeModeDuplicate();
            case 2:
                return new EdgeModeWrap();
            case 3:
                return new buildCrossIcon();
            default:
                throw new ArgumentException3(StringHelper.format("Unknown type of edgeMode : {0} is declared ", new Object[] { feConvolveMatrixElement.getEdgeMode().getAnimVal() }));
        }
    }

    /**
     * Codes 1 to 5 give the over, in, out, atop and xor operators. Code 6 builds the arithmetic
     * operator from k1 to k4, which are read only in that case. Any other code throws
     * ArgumentException4.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.compositing.FilterOperator createCompositeOperator(SVGFECompositeElement feComposite)
    {
        switch (feComposite.getOperator().getAnimVal().intValue())
        {
            case 1:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.OverOperator();
            case 2:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.InOperator();
            case 3:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.OutOperator();
            case 4:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.AtopOperator();
            case 5:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.XorOperator();
            case 6:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.ArithmeticOperator(feComposite.getK1().getAnimVal().floatValue(), feComposite.getK2().getAnimVal().floatValue(), feComposite.getK3().getAnimVal().floatValue(), feComposite.getK4().getAnimVal().floatValue());
            default:
                throw new ArgumentException4(StringHelper.format("Unknown type of operator: {0} is declared ", new Object[] { feComposite.getOperator().getAnimVal() }));

        }
    }

    /**
     * Mode code 1 gives the same OverOperator used for composite code 1, and codes 2 to 5 give
     * multiply, screen, darken and lighten. Any other code throws ArgumentException4.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.compositing.FilterOperator createBlendMode(SVGFEBlendElement feBlendElement)
    {
        switch (feBlendElement.getMode().getAnimVal().intValue())
        {
            case 1:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.OverOperator();
            case 2:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.MultiplyBlend();
            case 3:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.ScreenBlend();
            case 4:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.DarkenBlend();
            case 5:
                return new com.belvovio.parser.internal.c.a.p.internal.compositing.LightenBlend();
            default:
                throw new ArgumentException4(StringHelper.format("Unknown type of operator: {0} is declared ", new Object[] { feBlendElement.getMode().getAnimVal() }));
        }
    }

    /**
     * Turns a 1-based selector code into a 0-based index: 1 gives 0 and 4 gives 3. Codes 0 and
     * above 4 throw, and the message holds the code.
     */
    private static int toChannelIndex(int channel)
    {
        switch (channel)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                throw new ArgumentException4(StringHelper.format("Unknown type of ChannelSelector: {0} is declared ", new Object[] { Integer.valueOf(channel) }));
        }
    }

    /**
     * Returns a matrix of five rows of five for types 2, 3 and 4. Type 1 gives one row of five for
     * each five values. Unlike the other helpers it is public. Any other typeValue throws, and the
     * message shows the element's type value rather than the typeValue argument.
     */
    public static float[][] getColorMatrix(SVGFEColorMatrixElement element, int typeValue)
    {
        switch (typeValue)
        {
            case 1:
                SVGNumberList valueList = element.getValues().getAnimVal();
                // The row count uses integer division, so 20 values give 4 rows, while 22 values
                // also give 4 rows and the last 2 values are never read.
                float[][] sourceMatrix = new float[(int)valueList.getLength() / 5][];
                for (int i = 0; i < sourceMatrix.length; i++)
                {
                    sourceMatrix[i] = new float[5];
                    for (int j = 0; j < 5; j++)
                    {
                        // Value i * 5 + j becomes row i, column j: row 2, column 4 reads index 14.
                        sourceMatrix[i][j] = valueList.get_Item(TypeHelper.toUInt32(i * 5 + j, 9)).getValue();
                    }
                }

                return sourceMatrix;
            case 2:
                // Only the first number of the values list is read as the amount.
                float amount = element.getValues().getAnimVal()
                        .get_Item(TypeHelper.toUInt32(0, 9)).getValue();
                // With amount 1 the diagonal of the top block is 0.9999, 1 and 1, and every
                // off-diagonal entry is 0. With amount 0 each of the three color rows is 0.2126,
                // 0.7152, 0.0722. Alpha and the last row are identity in both cases.
                return new float[][]
                        {
                                new float[] { 0.2126F + 0.7873F * amount,	0.7152F - 0.7152F * amount,	0.0722F - 0.0722F * amount,	0,	0 },
                                new float[] { 0.2126F - 0.2126F * amount,	0.7152F + 0.2848F * amount,	0.0722F - 0.0722F * amount,	0,	0 },
                                new float[] { 0.2126F - 0.2126F * amount,	0.7152F - 0.7152F * amount,	0.0722F + 0.9278F * amount,	0,	0 },
                                new float[] { 0,					0,					    0,					    1,	0 },
                                new float[] { 0,					0,					    0,					    0,	1 }

                        };
            case 3:
                // hue rotation: luminance part plus cosine and sine weighted parts
                float angleRad = (float)(element.getValues().getAnimVal()
                        .get_Item(TypeHelper.toUInt32(0, 9)).getValue() / 180.0F * 3.141592653589793);

                // All three rows hold the same weights, 0.2126, 0.7152 and 0.0722.
                float[][] lumaMatrix =
                        {
                                new float[] { 0.2126F, 0.7152F, 0.0722F },
                                new float[] { 0.2126F, 0.7152F, 0.0722F },
                                new float[] { 0.2126F, 0.7152F, 0.0722F }
                        };

                // The cosine of the angle and a fixed 3 by 3 table are handed to
                // buildParagraphIcon.multiply; the sine part below works the same way with its own
                // table.
                float[][] cosMatrix = buildParagraphIcon.multiply((float)MathHelper.cos(angleRad),
                        new float[][]{ new float[] { 0.7873F, -0.7152F, -0.0722F },
                                new float[] { -0.2126F, 0.2848F, -0.0722F },
                                new float[] { -0.2126F, -0.7152F, 0.9278F } });

                float[][] sinMatrix = buildParagraphIcon.multiply((float)MathHelper.sin(angleRad),
                        new float[][]{ new float[] { -0.2126F, -0.7152F, 0.9278F },
                                new float[] { 0.143F, 0.14F, -0.283F },
                                new float[] { -0.7873F, 0.7152F, 0.0722F } });

                // The luminance, cosine and sine parts are joined by two calls to
                // buildParagraphIcon.add into a single 3 by 3 result.
                float[][] destMatrix = buildParagraphIcon.add(buildParagraphIcon.add(lumaMatrix, cosMatrix), sinMatrix);
                // The 3 by 3 result fills only the top-left block. The fourth and fifth columns of
                // the color rows are zero, and the alpha and last rows stay identity.
                return new float[][]
                        {
                                new float[] { destMatrix[0][0], destMatrix[0][1], destMatrix[0][2], 0, 0 },
                                new float[] { destMatrix[1][0], destMatrix[1][1], destMatrix[1][2], 0, 0 },
                                new float[] { destMatrix[2][0], destMatrix[2][1], destMatrix[2][2], 0, 0 },
                                new float[] { 0f,		            0f,		        0f,		        1, 0 },
                                new float[] { 0f,		            0f,		        0f,		        0, 1 }
                        };
            case 4:
                // The three color rows are all zero, and the fourth row holds the luminance
                // weights, whose sum is 0.2126 + 0.7152 + 0.0722 = 1.0. The last row keeps a
                // single 1 in its final column.
                return new float[][]
                        {
                                new float[] { 0, 0, 0, 0,					 0 },
                                new float[] { 0, 0, 0, 0,					 0 },
                                new float[] { 0, 0, 0, 0,					 0 },
                                new float[] { 0.2126F, 0.7152F, 0.0722F, 0, 0 },
                                new float[] { 0, 0, 0, 0, 1 }

                        };
            default:
                // Reached for any type code other than 1 to 4, 0 included, so createPrimitive
                // throws for such an element instead of returning null.
                throw new ArgumentException4(StringHelper.format("Unknown type of matrix operation: {0} is declared ", new Object[] { element.getType().getAnimVal() }));
        }
    }
}
