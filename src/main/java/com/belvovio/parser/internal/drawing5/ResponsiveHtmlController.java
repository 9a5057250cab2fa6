/*
 * Wraps another HTML formatting controller and forwards every document, slide and shape callback
 * to it unchanged. Only writeDocumentStart adds output: after the wrapped controller's start, it
 * appends a style block whose media query fits the slide canvas to narrow screens. The numbers in
 * that block come from the slide size and orientation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/// <summary>
/// Provides functions that manage formatting of HTML output in responsive mode.
/// </summary>
public class ResponsiveHtmlController implements IResponsiveHtmlController
{
	/**
	 * Receives every forwarded callback and is set once by either constructor.
	 */
	private final IHtmlFormattingController formattingController;

	/// <summary>
	/// Creates an instance of responsive formatting controller with the default formatting controller.
	/// </summary>
	public ResponsiveHtmlController()
	{
		this.formattingController = HtmlFormatter.createDefaultController(null, true);
	}

	/// <summary>
	/// Creates an instance of responsive formatting controller that wraps the specified formatting controller.
	/// </summary>
	/// <param name="controller">
	/// The formatting controller to delegate to.
	/// </param>
	public ResponsiveHtmlController(IHtmlFormattingController controller)
	{
		this.formattingController = controller;
	}

	@Override
	public final void writeDocumentStart(IHtmlGenerator generator, IPresentation presentation)
	{
		this.formattingController.writeDocumentStart(generator, presentation);

		TextBuilder2 sbStyle = new TextBuilder2();
		sbStyle.append("<style>");

		// For an internal size of 720 by 540, sizeratio is 0.75, topshift is 540 / 0.75 / 2 - 2 =
		// 358, and maxwidth is 720 / 0.75 + 16 = 976.
		float sizeratio = ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight() / ((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth();
		float topshift = ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight() / 0.75f / 2 - 2;
		float maxwidth = ((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth() / 0.75f + 16;

		String styleTemplate = "";
		// Orientation 0 fills the template with 1 - sizeratio (0.25 above) and topshift.
		// Orientation 1 uses 1 + sizeratio and topshift + 48. Any other value keeps the empty
		// template, so only an empty style element is written.
		if (presentation.getSlideSize().getOrientation() == 0)
		{
			styleTemplate = StringHelper.replace(
				StringHelper.replace(
					".slide {\r\n              position: relative;\r\n              box-sizing: border-box; }\r\n\r\n              @media only screen and (max-width:[MAXWIDTH]px) {\n\t\t\t\t.slides-canvas { width: 100%; margin-top: calc(((100% - 100vw*[SIZERATIO])/2) - [TOPSHIFT]px); }\n\t\t\t  }\r\n            ",
					"[SIZERATIO]",
					FloatHelper.format(1 - sizeratio)),
				"[TOPSHIFT]",
				FloatHelper.format(topshift));
		}
		else if (presentation.getSlideSize().getOrientation() == 1)
		{
			styleTemplate = StringHelper.replace(
				StringHelper.replace(
					".slide {\r\n              position: relative;\r\n              box-sizing: border-box; }\r\n\r\n              @media only screen and (max-width:[MAXWIDTH]px) {\n\t\t\t\t.slides-canvas { width: 100%; margin-top: calc(((100vw*[SIZERATIO] - 100%)/2) - [TOPSHIFT]px); }\n\t\t\t  }\r\n            ",
					"[SIZERATIO]",
					FloatHelper.format(1 + sizeratio)),
				"[TOPSHIFT]",
				FloatHelper.format(topshift + 48));
		}

		// [MAXWIDTH] is filled last, on whichever template was chosen, because both templates
		// share that placeholder.
		sbStyle.append(StringHelper.replace(
			styleTemplate,
			"[MAXWIDTH]",
			FloatHelper.format(maxwidth)));

		sbStyle.append("</style>");

		// The style lands after whatever the wrapped controller wrote for the document start.
		generator.addHtml(sbStyle.toString());
	}

	@Override
	public final void writeDocumentEnd(IHtmlGenerator generator, IPresentation presentation)
	{
		// The remaining callbacks pass straight through, with nothing added for responsive output.
		this.formattingController.writeDocumentEnd(generator, presentation);
	}

	@Override
	public final void writeSlideStart(IHtmlGenerator generator, ISlide slide)
	{
		this.formattingController.writeSlideStart(generator, slide);
	}

	@Override
	public final void writeSlideEnd(IHtmlGenerator generator, ISlide slide)
	{
		this.formattingController.writeSlideEnd(generator, slide);
	}

	@Override
	public final void writeShapeStart(IHtmlGenerator generator, IShape shape)
	{
		this.formattingController.writeShapeStart(generator, shape);
	}

	@Override
	public final void writeShapeEnd(IHtmlGenerator generator, IShape shape)
	{
		this.formattingController.writeShapeEnd(generator, shape);
	}
}
