/*
 * Converts a math function element, made of a function name and its argument, between the
 * OfficeMath element data and the MathFunction model, in both directions. readFunction and
 * writeFunction both hand each child to MathConverter and hand formatting to BorderBoxPrWriter, so
 * the two paths mirror each other. Control properties read from the function-properties element
 * end up in MathFunction.properties, and non-empty properties are written back into a newly
 * created element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.OfficeMath.ControlPropsHolder;
import com.belvovio.parser.internal.drawing5.internal.OfficeMath.RunPropertiesHolder;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class MathFunctionConverter {
    public static MathFunction readFunction(com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathFunctionElementData sourceMathFunction, XmlWriterOptions options) {

        IMathElement functionName = MathConverter.toMathElement(sourceMathFunction.getFunctionName(), options);
        IMathElement argument = MathConverter.toMathElement(sourceMathFunction.getArgument(), options);

        MathFunction pictureFunction = new MathFunction(functionName, argument);

        // The function-properties element is optional; without it the new function keeps the
        // properties its constructor set up.
        if (sourceMathFunction.getFunctionProperties() != null) {
            BorderBoxPrWriter.applyFormat(pictureFunction.properties, sourceMathFunction.getFunctionProperties().getCtrlPr(), options);
        }

        return pictureFunction;
    }

    public static com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathFunctionElementData writeFunction(MathFunction pictureFunction, WriterContext context) {
        com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathFunctionElementData sourceMathFunction = new com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathFunctionElementData();
        // Children are appended into the containers the new data object already exposes: the name
        // first, then the base as the argument.
        MathConverter.appendMathElement(sourceMathFunction.getFunctionName(), pictureFunction.getName(), context);
        MathConverter.appendMathElement(sourceMathFunction.getArgument(), pictureFunction.getBase(), context);

        // Empty properties produce no function-properties element at all, which matches the null
        // check in readFunction.
        if (!pictureFunction.properties.isEmpty()) {
            final ControlPropsHolder controlProps = sourceMathFunction.createFunctionProperties();
            BorderBoxPrWriter.applyFormatDelegate(pictureFunction.properties, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    // The id joins the identity hash of this particular holder to a fixed suffix,
                    // so callbacks built for different holders normally get different ids.
                    return System.identityHashCode(controlProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_FuncPrElementData.AddCtrlPr()";
                }

                // Each call adds another control-properties entry to the holder, so the number
                // created depends on how often BorderBoxPrWriter invokes the callback.
                public RunPropertiesHolder createRunProperties() {
                    return controlProps.addCtrlPr();
                }

                @Override
                public Object invoke() {
                    return createRunProperties();
                }
            }, context);
        }

        return sourceMathFunction;
    }
}
