/*
 * Converts radicals between the Radical markup node and the MathRadical model. readRadical builds
 * the model from the E and Deg children plus an optional radPr. writeRadical rebuilds a Radical
 * from the model's base, degree, hide-degree flag and properties.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Radical;
import com.belvovio.parser.internal.c.a.s.internal.markup.RadicalElement;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class MathRadicalConverter {
    /**
     * The base and the degree are both converted before radPr is checked. When radPr is absent,
     * hide-degree and the control properties keep the values MathRadical's constructor gave them.
     */
    public static MathRadical readRadical(final Radical element, XmlWriterOptions options) {
        MathRadical mathRadical = new MathRadical(
                MathConverter.toMathElement(element.getE(), options),
                MathConverter.toMathElement(element.getDeg(), options)
        );

        if (element.getRadPr() != null) {
            mathRadical.setHideDegree(BooleanConverter.toBoolean(element.getRadPr().getDegHide()));
            AsciiString.readProperties(mathRadical.properties, element.getRadPr().getCtrlPr(), options);
        }

        return mathRadical;
    }

    /**
     * Radical properties are always written, so whether the degree is hidden and the control
     * properties are kept in radPr.
     */
    public static Radical writeRadical(MathRadical mathElement, WriterContext context) {
        Radical result = new Radical();

        final RadicalElement radPr = new RadicalElement();
        radPr.setDegHide(BooleanConverter.fromBoolean(mathElement.getHideDegree()));

        // ctrlPr is created through a callback, so AsciiString.writeProperties decides whether
        // radPr gets a ctrlPr child.
        AsciiString.writeProperties(mathElement.properties, new DelegateCallback() {
            @Override
            public Object invoke() {
                return radPr.addCtrlPr();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(radPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RadPrElementData.AddCtrlPr()";
            }
        }, context);

        result.setRadPr(radPr);

        // A null base or degree appends nothing, leaving that child of result as new Radical()
        // created it.
        if (mathElement.getBase() != null) {
            MathConverter.appendMathElement(result.getE(), mathElement.getBase(), context);
        }

        if (mathElement.getDegree() != null) {
            MathConverter.appendMathElement(result.getDeg(), mathElement.getDegree(), context);
        }

        return result;
    }


}
