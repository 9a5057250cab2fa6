/*
 * Copies trendline settings between the chart model and its markup data, in both directions.
 * applyTrendline reads a TrendlineData into an ITrendline, setting optional values only when the
 * data carries them. extractTrendline writes the trendline back, creating optional elements only
 * for values that apply. Both routes keep the label's fill, line, text format and start cap, and
 * the extension list, on the trendline's extension style, so the values that one route reads are
 * the ones the other writes back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.TrendlineData;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

class TrendlineConverter
{
	public static void applyTrendline(ITrendline trendline, TrendlineData trendlineData, MathContext options)
	{
		if (trendlineData == null)
		{
			return;
		}

		// The cast requires the concrete Trendline class; its extension style is where the label
		// and extension values below are kept.
		ShapeStyle2 trendStyle = ((Trendline)trendline).getExtensionData();
		trendline.setTrendlineName(trendlineData.getName());
		FormatApplier.applyFormat(trendline.getFormat(), trendlineData.getShapeProperties(), options);
		trendline.setTrendlineType(trendlineData.getTrendlineType().getValue());
		// Each optional value is copied only when its element is present, so a missing element
		// leaves the trendline's current value in place.
		if (trendlineData.getOrder() != null)
		{
			trendline.setOrder(trendlineData.getOrder().getValue());
		}

		if (trendlineData.getPeriod() != null)
		{
			trendline.setPeriod(trendlineData.getPeriod().getValue());
		}

		if (trendlineData.getForward() != null)
		{
			trendline.setForward(trendlineData.getForward().getValue());
		}

		if (trendlineData.getBackward() != null)
		{
			trendline.setBackward(trendlineData.getBackward().getValue());
		}

		if (trendlineData.getIntercept() != null)
		{
			trendline.setIntercept(trendlineData.getIntercept().getValue());
		}

		if (trendlineData.getDispRSqr() != null)
		{
			trendline.setDisplayRSquaredValue(trendlineData.getDispRSqr().getValue());
		}

		if (trendlineData.getDispEq() != null)
		{
			trendline.setDisplayEquation(trendlineData.getDispEq().getValue());
		}

		if (trendlineData.getTrendlineLabel() != null)
		{
			// The label text and text properties go through ShapeTextWriter2. The label's fill,
			// line, text format and start cap are kept on the extension style for extractTrendline
			// to write back.
			ShapeTextWriter2.writeShapeText(trendline, trendlineData.getTrendlineLabel().getText(), trendlineData.getTrendlineLabel().getTextProperties(), options);
			trendStyle.setFillPaint(trendlineData.getTrendlineLabel().getFillPaint());
			trendStyle.setLinePen(trendlineData.getTrendlineLabel().getLinePen());
			trendStyle.setTextFormat(trendlineData.getTrendlineLabel().getTextFormat());
			trendStyle.setStartCap(trendlineData.getTrendlineLabel().getStartCap());
		}

		// This runs whether or not a label exists, so the extension list is always carried over.
		trendStyle.setEndCap(trendlineData.getExtLst());
	}

	public static void extractTrendline(final ITrendline trendline, final TrendlineData trendlineData, final DocumentContext parser)
	{
		if (trendline == null)
		{
			return;
		}

		ShapeStyle2 trendStyle = ((Trendline)trendline).getExtensionData();
		trendlineData.setName(trendline.getTrendlineName());
		// Shape properties are added to the data through a callback, so the element is created
		// only if the callback is invoked.
		FormatApplier.applyFormatDelegates(trendline.getFormat(), new DelegateCallback() {
		
			@Override
			public String getDelegateId()
			{
				// The id joins the identity hash of this data object with a fixed suffix, so
				// callbacks for different data objects get different ids.
				return System.identityHashCode(trendlineData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineElementData.AddSpPr()";
			}

			public ShapeProperties6 shapeProperties()
			{
				return trendlineData.addShapeProperties();
			}

			@Override
			public Object invoke()
			{
				return shapeProperties();
			}
		}, parser, null, false);

		trendlineData.getTrendlineType().setValue(trendline.getTrendlineType());
		// Order is written only for type 4 and period only for type 3. Forward, backward and
		// intercept are written unless they are NaN, which marks them as unset.
		if (trendline.getTrendlineType() == 4)
		{
			trendlineData.addOrder().setValue(trendline.getOrder());
		}

		if (trendline.getTrendlineType() == 3)
		{
			trendlineData.addPeriod().setValue(trendline.getPeriod());
		}

		if (!DoubleHelper.isNaN(trendline.getForward()))
		{
			trendlineData.addForward().setValue(trendline.getForward());
		}

		if (!DoubleHelper.isNaN(trendline.getBackward()))
		{
			trendlineData.addBackward().setValue(trendline.getBackward());
		}

		if (!DoubleHelper.isNaN(trendline.getIntercept()))
		{
			trendlineData.addIntercept().setValue(trendline.getIntercept());
		}

		// Both display flags are always written, even when they are false.
		trendlineData.addDispRSqr().setValue(trendline.getDisplayRSquaredValue());
		trendlineData.addDispEq().setValue(trendline.getDisplayEquation());
		// A label element is added only when there is override text with at least one paragraph,
		// text formatting, or any label value kept on the extension style. Otherwise no label is
		// written.
		if ((trendline.getTextFrameForOverriding() != null && trendline.getTextFrameForOverriding().getParagraphs().getCount() != 0) || ChartTextFormatMapper.hasTextFormatting(trendline.getTextFormat()) || trendStyle.getFillPaint() != null || trendStyle.getLinePen() != null || trendStyle.getTextFormat() != null || trendStyle.getStartCap() != null)
		{
			trendlineData.addTrendlineLabel();
			ShapeTextWriter2.writeOverridableText(trendline, new DelegateCallback() {
			
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(trendlineData.getTrendlineLabel()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTx()";
				}
		
				public TextElement textElement()
				{
					return trendlineData.getTrendlineLabel().addText();
				}

				@Override
				public Object invoke()
				{
					return textElement();
				}
			}, new DelegateCallback() {
			
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(trendlineData.getTrendlineLabel()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTxPr()";
				}

				public TextBody textBody()
				{
					return trendlineData.getTrendlineLabel().addTextProperties();
				}

				@Override
				public Object invoke()
				{
					return textBody();
				}
			}, parser);
			// These write back the values that applyTrendline stored on the extension style.
			trendlineData.getTrendlineLabel().setFillPaint(trendStyle.getFillPaint());
			trendlineData.getTrendlineLabel().setLinePen(trendStyle.getLinePen());
			trendlineData.getTrendlineLabel().setTextFormat(trendStyle.getTextFormat());
			trendlineData.getTrendlineLabel().setStartCap(trendStyle.getStartCap());
		}

		trendlineData.setExtLst(trendStyle.getEndCap());
	}
}
