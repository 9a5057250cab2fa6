/*
 * Converts between a markup limit element and a MathLimit, in both directions. toMathLimit
 * converts the equation and lim children through MathConverter into a new MathLimit and applies
 * any upper-limit control properties to its w9. fromMathLimit appends the base and limit into a
 * new element, and writes the upper-limit properties only when the format holder is not
 * null-format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ControlPropertiesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.LimitElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathLimitConverter {

    public static MathLimit toMathLimit(final LimitElement2 limitElement, MathContext context) {
        MathLimit mathLimit = new MathLimit(MathConverter.toMathElement(limitElement.getEquation(),
                context), MathConverter.toMathElement(limitElement.getLim(), context), true);

        // Without upper-limit properties, no format is applied.
        if (limitElement.getLimUpperPr() != null)
            BorderBoxPrWriter.applyFormat(mathLimit.w9, limitElement.getLimUpperPr()
                    .getControlProperties(), context);

        return mathLimit;
    }

    public static LimitElement2 fromMathLimit(final MathLimit mathLimit, DocumentContext context) {
        final LimitElement2 limitElement = new LimitElement2();

        MathConverter.appendMathElement(limitElement.getEquation(), mathLimit.getBase(),
                context);
        MathConverter.appendMathElement(limitElement.getLim(), mathLimit.getLimit(), context);

        final PortionFormatHolder formatHolder = mathLimit.w9;
        // createLimUpperPr is called only when there is a format, so an unformatted limit produces
        // no upper-limit properties child.
        if (!formatHolder.isPortionFormatNull()) {
            final RunPropertiesHolder controlProperties = limitElement.createLimUpperPr();
            // The callback adds control properties to the holder each time invoke is called. Its
            // id combines the holder's identity hash with fixed text, so callbacks for different
            // holders get different ids.
            BorderBoxPrWriter.applyFormatDelegate(formatHolder, new DelegateCallback() {

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(controlProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_LimUppPrElementData.AddCtrlPr()";
                }

                public ControlPropertiesElement addControlProperties() {
                    return controlProperties.addControlProperties();
                }

                @Override
                public Object invoke() {
                    return addControlProperties();
                }
            }, context);
        }

        return limitElement;
    }
}
