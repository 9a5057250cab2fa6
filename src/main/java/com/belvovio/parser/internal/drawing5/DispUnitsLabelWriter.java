/*
 * Moves a chart display-units label between its parsed element and a ShapeContext, in either
 * direction. writeDispUnitsLabel reads an existing element. It marks the context enabled, then
 * passes the element's layout, shape properties and text to MeasureShape, FormatApplier and
 * ShapeTextWriter2. writeDispUnitsLabelDelegates goes the other way and acts only on an enabled
 * context. It fetches the element once and hands out lazy callbacks that add its layout, spPr, tx
 * and txPr children on demand. A context never enabled by a non-null element therefore never has
 * its label callback invoked.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.a_CT_TextBody;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.a_EG_ShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.c_CT_Tx;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.cht_CT_DispUnitsLblElementData;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.cht_CT_LayoutElementData;

class DispUnitsLabelWriter
{
	public static void writeDispUnitsLabel(ShapeContext context, final cht_CT_DispUnitsLblElementData dispUnitsLabel, XmlWriterOptions options)
	{
		// A missing label returns before anything is touched, so the context's enabled flag keeps
		// whatever value it had.
		if (dispUnitsLabel == null)
		{ return; }
		
		// The delegate writer checks this flag before doing any work.
		context.setEnabled(true);
		MeasureShape.applyLayout(context.getLayout(), dispUnitsLabel.getLayout());
		FormatApplier.applyFormat(context.getFormat(), dispUnitsLabel.getSpPr(), options);
		ShapeTextWriter2.writeShapeText(context, dispUnitsLabel.getTx(), dispUnitsLabel.getTxPr(), options);
	}

	public static void writeDispUnitsLabelDelegates(final ShapeContext context, final DelegateCallback<cht_CT_DispUnitsLblElementData> dispUnitsLabel, WriterContext writerContext)
	{
		if (!context.isEnabled())
			return;
		
		// The element is fetched once and captured by every anonymous callback below, so each add
		// call targets this same element.
		final cht_CT_DispUnitsLblElementData element = dispUnitsLabel.invoke();

		// Each callback's id joins the element's identity hash with a fixed per-child suffix, so
		// ids differ both per element and per child kind. The add call itself runs only if the
		// receiver invokes the callback.
		MeasureShape.extractLayout(context.getLayout(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddLayout()";
			}
			public cht_CT_LayoutElementData resolveLayout()
			{
				return element.addLayout();
			}


			@Override
			public Object invoke()
			{
				return resolveLayout();
			}
		});
		FormatApplier.applyFormatDelegates(context.getFormat(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddSpPr()";
			}

			public a_EG_ShapeProperties resolveSpPr()
			{
				return element.addSpPr();
			}


			@Override
			public Object invoke()
			{
				return resolveSpPr();
			}
		}, writerContext, context, false);
		// Text and text properties are supplied as two separate callbacks, which leaves
		// writeOverridableText to decide which of tx and txPr it adds.
		ShapeTextWriter2.writeOverridableText(context, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTx()";
			}

			public c_CT_Tx resolveTx()
			{
				return element.addTx();
			}


			@Override
			public Object invoke()
			{
				return resolveTx();
			}
		}, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTxPr()";
			}

			public a_CT_TextBody resolveTxPr()
			{
				return element.addTxPr();
			}


			@Override
			public Object invoke()
			{
				return resolveTxPr();
			}
		}, writerContext);
	}
}
