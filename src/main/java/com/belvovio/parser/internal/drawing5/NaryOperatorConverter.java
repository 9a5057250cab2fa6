/*
 * Converts n-ary operator settings between the markup NaryProperties and the math model, in both
 * directions. Each direction maps the operator character, limit location, grow flag and the two
 * hide flags through their converter helpers, then handles the control-character run properties
 * through BorderBoxPrWriter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.NaryProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class NaryOperatorConverter {
    public static MathNaryOperatorProperties toNaryOperator(NaryProperties naryProperties, MathContext context) {
        // A missing properties element gives null, not a default object.
        if (naryProperties == null) {
            return null;
        }
        MathNaryOperatorProperties result = new MathNaryOperatorProperties();
        result.setOperator(OperatorCharConverter.convert(naryProperties.getCharacter()));
        result.setLimitLocation(LimitLocationConverter.convert(naryProperties.getLimitLocation()));
        result.setGrowToMatchOperandHeight(BooleanConverter.convert(naryProperties.getGrow()));
        result.setHideSubscript(BooleanConverter.convert(naryProperties.getSubHide()));
        result.setHideSuperscript(BooleanConverter.convert(naryProperties.getSupHide()));
        // Run properties of the control character are read into the result's base properties using
        // the math context.
        BorderBoxPrWriter.readControlProperties(result.getBaseProperties(), naryProperties.getControlProperties(), context);
        return result;
    }

    /**
     * Unlike toNaryOperator there is no null check, so element must be non-null.
     */
    public static NaryProperties fromNaryOperator(MathNaryOperator element, DocumentContext context) {
        NaryProperties result = new NaryProperties();
        result.setCharacter( OperatorCharConverter.convert( element.getOperator()));
        result.setLimitLocation( LimitLocationConverter.convert( element.getLimitLocation()));
        result.setGrow( BooleanConverter.convert( element.getGrowToMatchOperandHeight()));
        result.setSubHide( BooleanConverter.convert( element.getHideSubscript()));
        result.setSupHide( BooleanConverter.convert( element.getHideSuperscript()));
        // The writer is given a callback instead of a holder; invoking it adds a
        // control-properties holder to result and returns that holder.
        BorderBoxPrWriter.applyFormatDelegate(element.getControlCharacterProperties(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                // The id begins with result's identity hash, so it varies with the result object
                // being filled.
                return System.identityHashCode(result) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_NaryPrElementData.AddCtrlPr()";
            }
            public RunPropertiesHolder addControlProperties() {
                return result.addControlProperties();
            }

            @Override
            public Object invoke() {
                return this.addControlProperties();
            }
        }, context);
        return result;
    }
}
