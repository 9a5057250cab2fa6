/*
 * Converts a math limit between its model object and its markup element in both directions. The
 * element's numerator becomes the model's base and its limit becomes the model's limit, and
 * fromMathLimit reverses that mapping. Formatting travels through the lower-limit properties
 * element, which is read only when present and written only when the model's properties are not
 * empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.core.api.drawing5.internal.markup.LimLowPrElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.LimitElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathLimitConverter2 {
    public static MathLimit toMathLimit(LimitElement limit, MathContext context) {
        MathLimit mathLimit = new MathLimit(MathConverter.toMathElement(limit.getNumerator(), context), MathConverter.toMathElement(limit.getLimit(), context), false);
        if (limit.getLimLowPr() != null) {
            BorderBoxPrWriter.applyFormat(mathLimit.properties, limit.getLimLowPr().getProperties(), context);
        }
        return mathLimit;
    }

    public static LimitElement fromMathLimit(MathLimit limit, DocumentContext context) {
        final LimitElement limitProps = new LimitElement();
        MathConverter.appendMathElement(limitProps.getNumerator(), limit.getBase(), context);
        MathConverter.appendMathElement(limitProps.getLimit(), limit.getLimit(), context);
        if (!limit.properties.isEmpty()) {
            final LimLowPrElement limLowPr = limitProps.addLimLowPr();
            BorderBoxPrWriter.applyFormatDelegate(limit.properties, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    // The id combines the identity hash of this limLowPr with fixed text, so
                    // callbacks made for different elements get different ids.
                    return System.identityHashCode(limLowPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_LimLowPrElementData.AddCtrlPr()";
                }

                public RunPropertiesHolder createRunProperties() {
                    return limLowPr.addProperties();
                }

                @Override
                public Object invoke() {
                    return createRunProperties();
                }
            }, context);
        }
        return limitProps;
    }
}
