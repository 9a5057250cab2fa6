/*
 * Converts a math accent between its markup form (AccentElementData with optional accPr) and the
 * MathAccent object. Reading converts the base element first, then copies the accent character and
 * control properties when present; writing always builds a fresh accPr, fills it, attaches it, and
 * appends the base element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AccentElementData;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathCharValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.OperatorCharacterProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathAccentBuilder {
    /**
     * Throws ArgumentNullException when accElementData is null; a missing accPr or chr leaves the
     * accent's character and control properties as the MathAccent constructor set them.
     */
    public static MathAccent fromElementData(AccentElementData accElementData, MathContext options) {
        if (accElementData == null) {
            throw new ArgumentNullException("accElementData");
        }

        IMathElement element = MathConverter.toMathElement(accElementData.getElement(), options); // accent base

        final MathAccent domAccent = new MathAccent(element);

        // accPr is optional, and so is chr within it, so each is checked before use.
        if (accElementData.getAccPr() != null) {
            if (accElementData.getAccPr().getChr() != null)
                domAccent.setCharacter(accElementData.getAccPr().getChr().getValue());

            BorderBoxPrWriter.readCtrlPr(domAccent.controlProperties, accElementData.getAccPr().getCtrlPr(), options);
        }

        return domAccent;
    }

    /**
     * Both arguments must be non-null; the accPr already on accElementData is replaced by a new
     * one.
     */
    public static void toElementData(MathAccent domObject, AccentElementData accElementData, DocumentContext options) {
        if (domObject == null) {
            throw new ArgumentNullException("domObject");
        }
        if (accElementData == null) {
            throw new ArgumentNullException("accElementData");
        }

        final OperatorCharacterProperties accPr = new OperatorCharacterProperties();

        // accent
        MathCharValue charValue = new MathCharValue();
        // chr is written every time, even when the character was never set on the accent.
        charValue.setValue(domObject.getCharacter());
        accPr.setChr(charValue);

        // control properties
        BorderBoxPrWriter.writeCtrlPr(domObject.controlProperties, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(accPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_AccPrElementData.AddCtrlPr()";
            }

            public RunPropertiesHolder createCtrlPr() {
                return accPr.addCtrlPr();
            }

            @Override
            public Object invoke() {
                return createCtrlPr();
            }
        }, options);

        accElementData.setAccPr(accPr);
        // The base element goes into the element slot of accElementData, mirroring how
        // fromElementData reads it.
        MathConverter.appendMathElement(accElementData.getElement(), domObject.getBase(), options);
    }
}
