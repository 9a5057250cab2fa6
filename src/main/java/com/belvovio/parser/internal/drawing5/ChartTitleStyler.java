/*
 * Moves chart title settings between a title object and its markup element group, in both
 * directions. applyTitleData reads the group's shape properties, text and extension list into the
 * title. applyTitleStyle writes the title's format, overriding text, text format and layout data
 * labels back into the group, and needs a non-null group and a title that is a ChartTitle.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

class ChartTitleStyler {
	public static void applyTitleData(final IChartTitle title, final ChartElementGroup group, final MathContext context) {
		// A missing group leaves the title unchanged.
		if (group == null) {
			return;
		}

		FormatApplier.applyFormat(title.getFormat(), group.getSpPr(), context);
        ShapeTextWriter2.writeShapeText(title, group.getTx(), group.getTxPr(), context);
		((ChartTitle) title).getLayout().setDataLabels(group.getExtLst());
	}

	public static void applyTitleStyle(final IChartTitle title, final ChartElementGroup group, final DocumentContext context) {
		final ChartSeriesProperties seriesProperties = ((ChartTitle) title).getLayout();
		FormatApplier.applyFormatDelegates(title.getFormat(),
				new DelegateCallback() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(group) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser." +
								"cx_CT_AxisTitleElementData.AddSpPr()";
					}

					public ShapeProperties6 getShapeProperties() {
						return group.createSpPr();
					}

					@Override
					public Object invoke() { return getShapeProperties(); }
				}, context, null, false);
		ITextFrame textFrameForOverriding = title.getTextFrameForOverriding();
		// Overriding text is written into the "rich" text body only when the frame has at least
		// one paragraph, so an empty frame writes nothing.
		if (textFrameForOverriding != null && textFrameForOverriding.getParagraphs().getCount() != 0) {
			TextFrameMapper.captureModel(textFrameForOverriding,
					(TextBody) group.createTx().getItem("rich").getValue(), context);
		}
		ChartTextFormatMapper.applyOverridableText(
				title.getTextFormat(),
				new DelegateCallback() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(group) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser." +
								"cx_CT_AxisTitleElementData.AddTxPr()";
					}

					public TextBody getTextBody() {
						return group.createTxPr();
					}

					@Override
					public Object invoke() { return getTextBody(); }
				},
				context, title);
		group.setExtLst(seriesProperties.getDataLabels());
	}
}
