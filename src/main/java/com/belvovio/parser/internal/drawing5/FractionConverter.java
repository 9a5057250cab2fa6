/*
 * Converts fractions between the markup FractionElement and the model MathFraction in both
 * directions, sending numerator and denominator through MathConverter. Reading applies the
 * optional properties block: its type is mapped through EnumMapper.zeroToOne and its control
 * formatting through BorderBoxPrWriter. Writing emits that block only for fractions whose
 * isLinear() is false, so a linear fraction is written with neither type nor control formatting.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class FractionConverter {
	public static MathFraction toFraction(com.belvovio.parser.internal.c.a.s.internal.markup.FractionElement markupFraction, DeserializationContext context) {
		final com.belvovio.parser.internal.c.a.s.internal.markup.MathElement media = markupFraction.getNumerator();
		final com.belvovio.parser.internal.c.a.s.internal.markup.MathElement thumb = markupFraction.getDenominator();
		MathFraction fraction = new MathFraction(
				MathConverter.toMathElement(media, context),
				MathConverter.toMathElement(thumb, context));
		// A missing properties block leaves the fraction with whatever type and formatting its
		// constructor gave it.
		if (markupFraction.getFractionProperties() != null) {
			if (markupFraction.getFractionProperties().getType() != null) {
				fraction.setFractionType(EnumMapper.zeroToOne(markupFraction.getFractionProperties().getType().getValue()));
			}
			// Runs even when the type was null, so control formatting is not lost along with a
			// missing type.
			BorderBoxPrWriter.applyFormat(
					fraction.properties,
					markupFraction.getFractionProperties().getCtrlProperties(), context);
		}
		return fraction;
	}

	public static com.belvovio.parser.internal.c.a.s.internal.markup.FractionElement toModel(MathFraction fraction, SerializationContext context) {
		final com.belvovio.parser.internal.c.a.s.internal.markup.FractionElement fractSep = new com.belvovio.parser.internal.c.a.s.internal.markup.FractionElement();
		MathConverter.appendMathElement(fractSep.getNumerator(),
						fraction.getNumerator(), context);
		MathConverter.appendMathElement(fractSep.getDenominator(),
						fraction.getDenominator(), context);

		if (!fraction.isLinear()) {
			final com.belvovio.parser.internal.c.a.s.internal.markup.FractionProperties element = new com.belvovio.parser.internal.c.a.s.internal.markup.FractionProperties();
			final com.belvovio.parser.internal.c.a.s.internal.markup.MathIntegerValue fractType = new com.belvovio.parser.internal.c.a.s.internal.markup.MathIntegerValue();
			fractType.setValue(EnumMapper.passInt(fraction.getFractionType()));
			element.setType(fractType);
			// The callback creates the control-properties holder only when invoke is called. Its
			// id joins the identity hash of this properties element with a fixed text, which ties
			// the id to this one instance.
			BorderBoxPrWriter.applyFormatDelegate(fraction.properties,
							new DelegateCallback() {
								@Override
								public String getDelegateId() {
									return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_FPrElementData.AddCtrlPr()";
								}

								public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder addCtrlProperties() {
									return element.addCtrlProperties();
								}

								@Override
								public Object invoke() {
									return addCtrlProperties();
								}
							}, context);

			fractSep.setFractionProperties(element);
		}

		return fractSep;
	}
}
