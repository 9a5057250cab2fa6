/*
 * Maps chart error bars between the ErrorBars markup node and the IErrorBarsFormat model in both
 * directions, translating each enum code through switch tables that mirror each other.
 * readErrorBars fills the model from markup, and writeErrorBars rebuilds markup from the model.
 * Both carry the extension list through the ErrorBarsFormat value store, so erb must be an
 * ErrorBarsFormat.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.common.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class ErrorBarsWriter
{
	public static void readErrorBars(IErrorBarsFormat erb,
			ErrorBars eb,
			XmlWriterOptions options)
	{
		erb.setVisible(true);

		// Markup codes 2 and 3 become model types 1 and 2, and any other code becomes 0; writing
		// turns 0 back into 1.
		if (eb.getErrBarType() != null)
		{
			switch (eb.getErrBarType().getValue())
			{
				case 2:
					erb.setType(1);
					break;

				case 3:
					erb.setType(2);
					break;

				default:
					erb.setType(0);
					break;
			}
		}

		// A fixed value is read only for codes 3, 4 and the default branch (including 2); codes 1
		// and 5 carry no value.
		if (eb.getErrValType() != null)
		{
			switch (eb.getErrValType().getValue())
			{
				case 1:
					erb.setValueType(0);
					break;

				case 3:
					erb.setValueType(2);
					erb.setValue((float) eb.getVal().getValue());
					break;

				case 4:
					erb.setValueType(3);
					erb.setValue((float) eb.getVal().getValue());
					break;

				case 5:
					erb.setValueType(4);
					break;

				default:
					erb.setValueType(1);
					erb.setValue((float) eb.getVal().getValue());
					break;
			}
		}

		FormatApplier.applyFormat(erb.getFormat(),
				eb.getSpPr(),
				options);
		
		// The end cap is only overwritten when noEndCap is present, and its flag is inverted.
		if (eb.getNoEndCap() != null)
			erb.setEndCap(!eb.getNoEndCap().getValue());

		ObjectExtensions.castTo(erb,
			ErrorBarsFormat.class).getValueStore().setExtLst(eb.getExtLst());
	}

	public static void writeErrorBars(IErrorBarsFormat erb,
			final ErrorBars eb, DocumentContext context)
	{
		switch (erb.getType())
		{
			case 1:
				eb.getErrBarType().setValue(2);
				break;

			case 2:
				eb.getErrBarType().setValue(3);
				break;

			default:
				eb.getErrBarType().setValue(1);
				break;
		}

		// A value type outside 0–4 leaves errValType untouched and adds no value.
		switch (erb.getValueType())
		{
			case 0:
				eb.getErrValType().setValue(1);
				break;

			case 1:
				eb.getErrValType().setValue(2);
				eb.addVal().setValue(erb.getValue());
				break;

			case 2:
				eb.getErrValType().setValue(3);
				eb.addVal().setValue(erb.getValue());
				break;

			case 3:
				eb.getErrValType().setValue(4);
				eb.addVal().setValue(erb.getValue());
				break;

			case 4:
				eb.getErrValType().setValue(5);
				break;
		}

		// noEndCap is always written, unlike reading, where it is optional.
		eb.addNoEndCap().setValue(!erb.hasEndCap());

		// The callback creates spPr only when the format needs it; its id is keyed on eb's
		// identity hash, so each node gets its own delegate.
		FormatApplier.applyFormatDelegates(erb.getFormat(),
				new DelegateCallback() {
					public String getDelegateId() {
						return System.identityHashCode(eb)
								+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ErrBarsElementData.AddSpPr()";
					}

					public ShapeProperties6 resolve() {
						return eb.addSpPr();
					}

					public Object invoke() {
						return this.resolve();
					}
				},
				context, null, false);

		eb.setExtLst(ObjectExtensions.castTo(erb,
			ErrorBarsFormat.class).getValueStore().getExtLst());
	}
}
