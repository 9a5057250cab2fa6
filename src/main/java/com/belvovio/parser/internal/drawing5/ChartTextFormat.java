/*
 * Bundles the text-frame, paragraph and portion formats used for chart text, each created with
 * this object as its parent. copyTo and copyFrom move these settings to or from a text frame,
 * using only its first paragraph for the paragraph and default portion formats. computeVersion
 * combines the three parts' versions into one value.
 */
package com.belvovio.parser.internal.drawing5;

public class ChartTextFormat implements IChartTextFormat, ParentContainer
{
	private final ParentContainer parent;
	private final TextFrameFormat textFrameFormat;
	private final ParagraphFormat paragraphFormat;
	private final ChartPortionFormat portionFormat;

	@Override
	public final IChartTextBlockFormat getTextBlockFormat()
	{
		return this.textFrameFormat;
	}

	@Override
	public final IChartParagraphFormat getParagraphFormat()
	{
		return this.paragraphFormat;
	}

	@Override
	public final IChartPortionFormat getPortionFormat()
	{
		return this.portionFormat;
	}

	@Override
	public final void copyTo(ITextFrame destTextFrame)
	{
		// A null frame is ignored, not treated as an error.
		if (destTextFrame == null)
		{
			return;
		}
		((TextFrameFormat)destTextFrame.getTextFrameFormat()).applyFormat((ITextFrameFormat)this.textFrameFormat);
		// Adds an empty paragraph when there is none, so the first paragraph exists to receive the
		// formats.
		if (destTextFrame.getParagraphs().getCount() == 0)
		{
			destTextFrame.getParagraphs().add(new Paragraph());
		}
		((ParagraphFormat)destTextFrame.getParagraphs().get_Item(0).getParagraphFormat()).copyFrom(this.paragraphFormat);
		((PortionFormat)destTextFrame.getParagraphs().get_Item(0).getParagraphFormat().getDefaultPortionFormat()).copyFrom(this.portionFormat);
	}

	@Override
	public final void copyFrom(ITextFrame sourceTextFrame)
	{
		if (sourceTextFrame == null)
		{
			return;
		}
		this.textFrameFormat.applyFormat((ITextFrameFormat)(TextFrameFormat)sourceTextFrame.getTextFrameFormat());
		// With no paragraphs in the source, only the text-frame format is copied. The paragraph
		// and portion formats are left unchanged.
		if (sourceTextFrame.getParagraphs().getCount() > 0)
		{
			this.paragraphFormat.copyFrom((ParagraphFormat)sourceTextFrame.getParagraphs().get_Item(0).getParagraphFormat());
			this.portionFormat.copyFrom((BasePortionFormat)(PortionFormat)sourceTextFrame.getParagraphs().get_Item(0).getParagraphFormat().getDefaultPortionFormat());
		}
	}

	ChartTextFormat(ParentContainer parentImmediate)
	{
		this.parent = parentImmediate;
		this.textFrameFormat = new TextFrameFormat(this);
		this.paragraphFormat = new ParagraphFormat(this);
		this.portionFormat = new ChartPortionFormat(this);
	}

	public final ParentContainer getParent_Immediate()
	{
		return this.parent;
	}

	final long computeVersion()
	{
		// Adds the three versions as unsigned 32-bit values and wraps the sum. Example: 4294967295
		// + 1 wraps to 0, and adding 5 gives 5.
		return ((((this.textFrameFormat.getVersion() & 4294967295L) + (this.paragraphFormat.getVersion() & 4294967295L)) & 4294967295L) + (this.portionFormat
			.getVersion() & 4294967295L)) & 4294967295L;
	}
}
