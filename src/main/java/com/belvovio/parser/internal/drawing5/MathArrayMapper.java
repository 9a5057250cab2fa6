/*
 * Converts equation-array properties between the markup form and the model. toModel fills a
 * BorderProperties from an EqArrayProperties, and fromModel builds an EqArrayProperties from a
 * MathArray. Both return null for null input, and fromModel also returns null when ky() is true.
 * Control properties go through BorderBoxPrWriter in both directions; fromModel hands over a
 * callback that creates the ctrlPr child when invoked.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.drawing5.internal.markup.EqArrayProperties;
import com.belvovio.parser.internal.drawing5.internal.markup.JustificationValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;
import com.belvovio.parser.internal.drawing5.internal.markup.SpacingRuleValue;

class MathArrayMapper {
    public static BorderProperties toModel(EqArrayProperties properties, XmlWriterOptions options) {
        if (properties == null) return null;
        final BorderProperties el = new BorderProperties();
        // When baseJc, rSpRule or rSp is absent, the matching BorderProperties field is left
        // untouched.
        if (properties.getBaseJc() != null) {
            el.setBorderWidth((EnumMapper.keepInt(properties.getBaseJc().getValue())));
        }
        el.setVisible(BooleanConverter.toBoolean(properties.getMaxDist()));
        el.setDashed(BooleanConverter.toBoolean(properties.getObjDist()));
        if (properties.getRSpRule() != null) {
            // Masking keeps the rule in 0..255 and undoes the byte cast in fromModel: a rule of
            // 200, written there as the byte -56, reads back here as 200.
            el.setTransparency((properties.getRSpRule().getValue() & 0xff));
        }
        if (properties.getRSp() != null) {
            el.setTimestamp(properties.getRSp().getValue());
        }
        BorderBoxPrWriter.applyFormat(el.getFormat(), properties.getCtrlPr(), options);
        return el;
    }

    public static EqArrayProperties fromModel(final MathArray el, DocumentContext context) {
        if (el == null)
            return null;

        if (el.ky()) return null;
        final EqArrayProperties properties = new EqArrayProperties();
        // Zero justification writes no baseJc, whereas the row spacing rule and the row spacing
        // are always written.
        if (el.getBaseJustification() != 0) {
            final JustificationValue mathJc = new JustificationValue();
            mathJc.setValue(EnumMapper.copyInt(el.getBaseJustification()));
            properties.setBaseJc(mathJc);
        }
        properties.setMaxDist(BooleanConverter.fromBoolean(el.getMaximumDistribution()));
        properties.setObjDist(BooleanConverter.fromBoolean(el.getObjectDistribution()));
        final SpacingRuleValue mathRSpRule = new SpacingRuleValue();
        mathRSpRule.setValue((byte) el.getRowSpacingRule());
        properties.setRSpRule(mathRSpRule);
        final MathLongValue mathRSp = new MathLongValue();
        mathRSp.setValue(el.getRowSpacing());
        properties.setRSp(mathRSp);
        // properties is final so the anonymous callback can capture it. The delegate id joins the
        // identity hash of properties with a fixed suffix, so callbacks for different properties
        // objects normally get different ids.
        BorderBoxPrWriter.applyFormatDelegate(el.w9(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_EqArrPrElementData.AddCtrlPr()";
            }

            public RunPropertiesHolder buildCtrlPr() {
                return properties.addCtrlPr();
            }

            @Override
            public Object invoke() {
                return buildCtrlPr();
            }
        }, context);
        return properties;
    }
}
