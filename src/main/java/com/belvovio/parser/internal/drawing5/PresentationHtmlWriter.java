/*
 * Renders a whole presentation as one HTML page. First comes the head, with styles and scripts
 * produced by other templates, then one rendered section per visible slide. Hidden SVG definitions
 * for clip paths and motion paths follow, and last come two navigation buttons placed below the
 * slide area. The slide size is read once at the start, and its width, height and viewBox strings
 * are reused for every sized SVG element and for both button positions. Each nested template
 * receives this writer and also returns text that is written here. The animation switches in the
 * global context map are adjusted before any of those templates run.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.casting.TypeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Bound to a Presentation model. getContext().getObject() supplies it, and subModel narrows the
 * context to a master or a slide.
 */
class PresentationHtmlWriter extends TemplateElement<Presentation>
{

	public PresentationHtmlWriter(TemplateContext<Presentation> context, com.belvovio.parser.internal.drawing5.internal.io.TextWriter writer)
	{
		super(context, writer);
	}

	@Override
	public void render()
	{
		final Presentation presentation = getContext().getObject();

		// Shape animation is forced off whenever transitions are off, and this happens before any
		// template is applied. The cast unboxes the stored value, so the global map must hold a
		// Boolean under animateTransitions; a missing entry would throw a NullPointerException
		// here.
		if ((boolean)getContext().getGlobal().get("animateTransitions") == false)
		{
			getContext().getGlobal().put("animateShapes", false);
		}

		// Width and height are the slide size in its internal units. They feed the SVG viewBox,
		// the dimensions of the path SVG and the button positions.
		float pptWidth = ((SlideSize)presentation.getSlideSize()).toInternalSize().getWidth();
		float pptHeight = ((SlideSize)presentation.getSlideSize()).toInternalSize().getHeight();
		String svgViewBox = "0 0 " + FloatHelper.format(pptWidth) + " " + FloatHelper.format(pptHeight);
		// Both buttons sit 40 px below the slide's bottom edge, either side of its centre. For a
		// 960 by 540 slide the previous button's left is 960/2 − 100 − 5 = 375, the next button's
		// left is 960/2 + 5 = 485, and both have top 580. That leaves room for a 100 px-wide
		// previous button with 10 px before the next one.
		String prevSlideButtonStyle = "left: " + FloatHelper.format(pptWidth / 2 - 100 - 5) + "px; "
					+ "top: " + FloatHelper.format(pptHeight + 40) + "px;";
		String nextSlideButtonStyle = "left: " + FloatHelper.format(pptWidth / 2 + 5) + "px; "
				+ "top: " + FloatHelper.format(pptHeight + 40) + "px;";

		writeLine("\r\n"
				+ "    " + "\r\n"
				+ "<!DOCTYPE html>    " + "\r\n"
				+ "    " + "\r\n"
				+ "<html");
		writeLine("     " + "\r\n"
				+ "    xmlns=\"http://www.w3.org/1999/xhtml\"");
		writeLine("    " + "\r\n"
				+ "    xmlns:svg=\"http://www.w3.org/2000/svg\"");
		writeLine("    " + "\r\n"
				+ "    xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
		writeLine(">    " + "\r\n"
				+ "<head>    " + "\r\n"
				+ "    <meta");
		writeLine(" charset=\"utf-8\"");
		writeLine(" />    " + "\r\n"
				+ "    <title>");
		// The title is escaped so that markup characters in the document properties show as text
		// inside the title element.
		writeString(escapeHtml(presentation.getDocumentProperties().getTitle()));
		writeLine("</title>" + "\r\n"
				+ "    <style>" + "\r\n");
		writeLine("    "
				+ "    ");
		writeString(TemplateProcessor.applyTemplate(Presentation.class, "styles-pres", getContext(), this.writer));
		writeLine("" + "\r\n"
				+ "    </style>" + "\r\n"
				+ "    <style>" + "\r\n");
		writeLine("    "
				+ "    ");
		// Master styles come from the first master only, so the presentation must have at least
		// one master.
		writeString(TemplateProcessor.applyTemplate(MasterSlide.class, "styles-master", getContext().subModel((MasterSlide)presentation.getMasters().get_Item(0)), this.writer));
		writeLine("" + "\r\n"
				+ "    </style>" + "\r\n"
				+ "    <script");
		// jQuery and anime.js are loaded from public CDNs ahead of the inline script blocks that
		// follow.
		writeLine(" src=\"https://code.jquery.com/jquery-3.6.0.min.js\"");
		writeLine(">" + "\r\n"
				+ "    </script>" + "\r\n"
				+ "    <script");
		writeLine(" src=\"https://cdnjs.cloudflare.com/ajax/libs/animejs/3.2.1/anime.min.js\"");
		writeLine(">" + "\r\n"
				+ "    </script>" + "\r\n"
				+ "    <script>" + "\r\n");
		writeLine("    "
				+ "    ");
		// The three script templates are emitted in this order: animation, effects, then
		// navigation.
		writeString(TemplateProcessor.applyTemplate(Presentation.class, "scripts-animation", getContext(), this.writer));
		writeLine("" + "\r\n"
				+ "    </script>" + "\r\n"
				+ "    <script>" + "\r\n");
		writeLine("    "
				+ "    ");
		writeString(TemplateProcessor.applyTemplate(Presentation.class, "scripts-effects", getContext(), this.writer));
		writeLine("" + "\r\n"
				+ "    </script>" + "\r\n"
				+ "    <script>" + "\r\n");
		writeLine("    "
				+ "    ");
		writeString(TemplateProcessor.applyTemplate(Presentation.class, "scripts-navigation", getContext(), this.writer));
		writeLine("" + "\r\n"
				+ "    </script>" + "\r\n"
				+ "</head>" + "\r\n"
				+ "<body>    " + "\r\n"
				+ "    <div");
		writeLine(" class=\"bg\"");
		writeLine(">" + "\r\n"
				+ "        <div");
		// Two full-slide overlays start with display: none; "flash" has a white background and
		// "blackboard" a black one.
		writeLine(" id=\"flash\"");
		writeLine(" class=\"slide\"");
		writeLine(" style=\"background-color: #FFFFFF; outline: 0; display: none;\"");
		writeLine(">" + "\r\n"
				+ "        </div>" + "\r\n"
				+ "        <div");
		writeLine(" id=\"blackboard\"");
		writeLine(" class=\"slide\"");
		writeLine(" style=\"background-color: #000000; outline: 0; display: none;\"");
		writeLine(">" + "\r\n"
				+ "        </div>" + "\r\n"
				+ "        " + "\r\n");
		// Slides are rendered in collection order, and a hidden slide produces no markup at all.
		Iterator iterator = presentation.getSlides().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Slide slide = (Slide)iterator.next();
				if (!slide.getHidden())
				{
					writeString(TemplateProcessor.applyTemplate(Slide.class, "slide", getContext().subModel(slide), this.writer));
				}
			}
		}
		finally
		{
			// Runs even if a slide template throws, and disposes the iterator only when it
			// implements IDisposable.
			if (TypeHelper.isInstance(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}

		writeLine("        " + "\r\n"
				+ "        <div");
		writeLine(" id=\"svgdiv\"");
		writeLine(">" + "\r\n"
				+ "            <svg");
		// A zero-size SVG that holds only definitions: nine clip paths, effectsclip through
		// effectsclip8, each given the slide's viewBox.
		writeLine(" width=\"0\"");
		writeLine(" height=\"0\"");
		writeLine(" xmlns=\"http://www.w3.org/2000/svg\"");
		writeLine(" style=\"width: 100%; height: auto;\"");
		writeLine(">" + "\r\n"
				+ "                <defs>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip\"");
		// Computed attributes go through writeTaggedConverted as prefix, suffix and value parts
		// rather than through writeLine. Every attribute built from a runtime value in this method
		// follows the same pattern.
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2356), AttributeWriter.formatPart("\"", 2379), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2366), AttributeWriter.formatPart(svgViewBox, 2366), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip1\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2441), AttributeWriter.formatPart("\"", 2464), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2451), AttributeWriter.formatPart(svgViewBox, 2451), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip2\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2526), AttributeWriter.formatPart("\"", 2549), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2536), AttributeWriter.formatPart(svgViewBox, 2536), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip3\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2611), AttributeWriter.formatPart("\"", 2634), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2621), AttributeWriter.formatPart(svgViewBox, 2621), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip4\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2696), AttributeWriter.formatPart("\"", 2719), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2706), AttributeWriter.formatPart(svgViewBox, 2706), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip5\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2781), AttributeWriter.formatPart("\"", 2804), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2791), AttributeWriter.formatPart(svgViewBox, 2791), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip6\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2866), AttributeWriter.formatPart("\"", 2889), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2876), AttributeWriter.formatPart(svgViewBox, 2876), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip7\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 2951), AttributeWriter.formatPart("\"", 2974), AttributeWriter.selectValue(AttributeWriter.formatPart("", 2961), AttributeWriter.formatPart(svgViewBox, 2961), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                    <clipPath");
		writeLine(" id=\"effectsclip8\"");
		writeTaggedConverted("viewbox", AttributeWriter.formatPart(" viewbox=\"", 3036), AttributeWriter.formatPart("\"", 3059), AttributeWriter.selectValue(AttributeWriter.formatPart("", 3046), AttributeWriter.formatPart(svgViewBox, 3046), false));
		writeLine("></clipPath>" + "\r\n"
				+ "                </defs>" + "\r\n"
				+ "            </svg>" + "\r\n"
				+ "        </div>" + "\r\n"
				+ "      " + "  <div");
		writeLine(" id=\"svgdivpaths\"");
		writeLine(">" + "\r\n"
				+ "            <svg");
		// A second SVG, sized to the slide, holds named motion paths with no fill. Every entrance
		// path ends at 0 0 and every exit path starts there, so each pair meets at the origin. For
		// example, exitCurveUpDownPath ends at -70 240, which is exactly where
		// entranceCurveUpDownPath begins.
		writeLine(" id=\"patheffects\"");
		writeTaggedConverted("width", AttributeWriter.formatPart(" width=\"", 3200), AttributeWriter.formatPart("\"", 3219), AttributeWriter.selectValue(AttributeWriter.formatPart("", 3208), AttributeWriter.formatPart(pptWidth, 3208), false));
		writeTaggedConverted("height", AttributeWriter.formatPart(" height=\"", 3220), AttributeWriter.formatPart("\"", 3241), AttributeWriter.selectValue(AttributeWriter.formatPart("", 3229), AttributeWriter.formatPart(pptHeight, 3229), false));
		writeTaggedConverted("viewBox", AttributeWriter.formatPart(" viewBox=\"", 3242), AttributeWriter.formatPart("\"", 3265), AttributeWriter.selectValue(AttributeWriter.formatPart("", 3252), AttributeWriter.formatPart(svgViewBox, 3252), false));
		writeLine(">" + "\r\n"
				+ "                <path");
		writeLine(" id=\"entranceBouncePath\"");
		writeLine(" d=\"M -310 -150 Q -200 -330 -110 -20 Q -80 -80 -60 -10 Q -40 -50 -20 0 Q -10 -30 " +
						"0 0\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"exitBouncePath\"");
		writeLine(" d=\"M 0 0 Q 110 -180 200 130 Q 230 70 250 140 Q 270 100 290 150 Q 300 120 310 150" +
						"\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"entranceSpiralPath\"");
		writeLine(" d=\"M -430 -210 C -310 -380 90 -380 200 -300 C 400 -200 350 60 110 130 C -130 150" +
						" -200 -70 20 -80 C 140 -70 70 50 0 0\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"exitSpiralPath\"");
		writeLine(" d=\"M 0 0 C -50 -10 0 -90 70 -40 C 150 40 -20 150 -110 30 C -160 -50 -70 -200 160" +
						" -150 C 370 -100 430 380 -350 400\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"entranceCenterRevolvePath\"");
		// The endpoints are 230 apart, more than twice the 40 radius. SVG scales such radii up
		// until the arc fits, so both revolve paths become half circles of radius 115.
		writeLine(" d=\"M 0 230 A 40 40 0 0 0 0 0\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"exitCenterRevolvePath\"");
		writeLine(" d=\"M 0 0 A 40 40 0 1 1 0 230\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"entranceCurveUpDownPath\"");
		writeLine(" d=\"M -70 240 C 40 260 140 180 140 70 C 140 -20 30 -70 0 0\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "                <path");
		writeLine(" id=\"exitCurveUpDownPath\"");
		writeLine(" d=\"M 0 0 C 10 -40 120 -40 130 70 C 120 160 90 220 -70 240\"");
		writeLine(" fill=\"none\"");
		writeLine("></path>" + "\r\n"
				+ "            </svg>" + "\r\n"
				+ "        </div>" + "\r\n"
				+ "    </div>" + "\r\n"
				+ "        " + "\r\n"
				+ "    <button");
		writeLine(" class=\"navigationButton\"");
		writeLine(" id=\"PrevSlide\"");
		// The style strings computed at the top position the two buttons; their labels are fixed
		// English text.
		writeTaggedConverted("style", AttributeWriter.formatPart(" style=\"", 4500), AttributeWriter.formatPart("\"", 4532), AttributeWriter.selectValue(AttributeWriter.formatPart("", 4508), AttributeWriter.formatPart(prevSlideButtonStyle, 4508), false));
		writeLine(">Prev Slide</button>    " + "\r\n"
				+ "    <button");
		writeLine(" class=\"navigationButton\"");
		writeLine(" id=\"NextSlide\"");
		writeTaggedConverted("style", AttributeWriter.formatPart(" style=\"", 4610), AttributeWriter.formatPart("\"", 4642), AttributeWriter.selectValue(AttributeWriter.formatPart("", 4618), AttributeWriter.formatPart(nextSlideButtonStyle, 4618), false));
		writeLine(">Next Slide</button>    " + "\r\n"
				+ "</body>" + "\r\n"
				+ "</html>");
	}

	/**
	 * The ampersand is replaced first, so the entities added by the later replacements are not
	 * escaped a second time. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null value
	 * passes through as null.
	 */
	private static String escapeHtml(String value)
	{
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
