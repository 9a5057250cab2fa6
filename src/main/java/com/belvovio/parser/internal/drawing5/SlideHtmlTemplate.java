/*
 * Renders one slide as an HTML div and writes each of its shapes into it through per-type
 * templates. reset reads the slide from the context, the animateTransitions flag from the global
 * settings, the visible-slide count used as the slide index, and a map of shape animations. It
 * then writes the div's opening tag with an id, transition data attributes and a display style.
 * Next it passes the master slide's non-placeholder shapes, the layout slide's non-placeholder
 * shapes and all of the slide's own shapes, in that order, to writeShape, and closes the div.
 * writeShape works out each shape's origin, builds its data-animation attributes and hands both to
 * the matching template in a sub-model.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.drawing5.TemplateWriter;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Template for Slide.
/// </summary>
class SlideHtmlTemplate extends TemplateElement<Slide>
{
	/**
	 * A shape with no entry in shapeAnimations is still written, just without animation
	 * attributes. A shape that matches none of the five type checks produces no output.
	 */
	public final void writeShape(IShape shape, Slide slide, boolean animateTransitions, int startAnimationIndex, Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>> shapeAnimations)
	{
		// Get slide margin.
		int slideMargin = (Integer)((getContext().getGlobal().get("slideMargin")));
		// With transitions on, every slide is placed as slide 1, so offsetY is 0 and x is 0.
		// Otherwise the visible-slide index moves the shape down.
		int slideIndex = animateTransitions ? 1 : startAnimationIndex;

		// Calculate shape position.
		int offsetY = ObjectCasts.convert(Float.valueOf(((SlideSize)slide.getPresentation().getSlideSize()).toInternalSize().getHeight() + (slideMargin + 1) / 2.0F), 13) * (slideIndex - 1) + (!animateTransitions ? slideMargin * slideIndex : 0);
		// Without transitions, offsetY is (slide height plus (margin+1)/2 as a float, converted by
		// ObjectCasts.convert) times the index minus one, plus one margin per slide. For example,
		// if that converted term is 545, with margin 10 and index 3, offsetY = 545*2 + 30 = 1120,
		// and x is the margin.
		Point2 shapePoint = new Point2(animateTransitions == false ? slideMargin : 0, offsetY);

		// Check if animations are available for this shape.
		String animatedAttributes = "";
		// Seven attributes are built from the tuple in order: type, subtype, duration, delay,
		// click target, extra and index. Each value is quoted and followed by a space.
		if (shapeAnimations.containsKey(shape))
		{
			Tuple7<String, String, Float, Float, String, String, Integer> shapeAnimation = shapeAnimations.get_Item(shape);
			animatedAttributes = StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(animatedAttributes,
					StringHelper.concatAll(new String[]{"data-animation-type=\"", shapeAnimation.getFirst(), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-subtype=\"", shapeAnimation.getSecond(), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-duration=\"", FloatHelper.toString(shapeAnimation.getThird()), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-delay=\"", FloatHelper.toString(shapeAnimation.getFourth()), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-clickTarget=\"", shapeAnimation.getFifth(), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-extra=\"", shapeAnimation.getSixth(), "\" "})),
					StringHelper.concatAll(new String[]{"data-animation-index=\"", Int32.toString(shapeAnimation.getSeventh()), "\" "}));
		}

		// Check type of shape requested.
		if (ObjectCasts.isInstance(shape, AutoShape.class) && (((AutoShape)((AutoShape)shape)).getShapeType() == 5 || ((AutoShape)((AutoShape)shape)).getShapeType() == -1))
		{
			// Create sub-model for the particular shape.
			TemplateContext context = getContext().subModel((AutoShape)shape);
			// The origin and the attribute string go into the sub-model's local scope before the
			// template is applied. An AutoShape whose shape type is neither 5 nor -1 skips this
			// branch and is tested against the remaining types.
			context.getLocal().put("origin", shapePoint.getValue());
			context.getLocal().put("animationAttributes", animatedAttributes);
			TemplateProcessor.applyTemplate(AutoShape.class, "autoshape", context, writer);
		}
		else if (ObjectCasts.isInstance(shape, VideoFrame.class))
		{
			// Create sub-model for the particular shape.
			TemplateContext context = getContext().subModel((VideoFrame)shape);
			// Same two local values as the auto-shape branch, here for the video-frame template.
			context.getLocal().put("origin", shapePoint.getValue());
			context.getLocal().put("animationAttributes", animatedAttributes);
			TemplateProcessor.applyTemplate(VideoFrame.class, "videoframe", context, writer);
		}
		else if (ObjectCasts.isInstance(shape, PictureFrame.class))
		{
			// Create sub-model for the particular shape.
			TemplateContext context = getContext().subModel((PictureFrame)shape);
			// Same two local values, here for the picture-frame template.
			context.getLocal().put("origin", shapePoint.getValue());
			context.getLocal().put("animationAttributes", animatedAttributes);
			TemplateProcessor.applyTemplate(PictureFrame.class, "pictureframe", context, writer);
		}
		else if (ObjectCasts.isInstance(shape, Table.class))
		{
			// Create sub-model for the particular shape.
			TemplateContext context = getContext().subModel((Table)shape);
			// Same two local values, here for the table template.
			context.getLocal().put("origin", shapePoint.getValue());
			context.getLocal().put("animationAttributes", animatedAttributes);
			TemplateProcessor.applyTemplate(Table.class, "table", context, writer);
		}
		else if (ObjectCasts.isInstance(shape, Shape.class))
		{
			// Create sub-model for the particular shape.
			TemplateContext context = getContext().subModel((Shape)shape);
			// Shape is tested last, so a shape reaching this branch has failed every more specific
			// check above.
			context.getLocal().put("origin", shapePoint.getValue());
			context.getLocal().put("animationAttributes", animatedAttributes);
			TemplateProcessor.applyTemplate(Shape.class, "shape", context, writer);
		}
	}

	/**
	 * Only forwards the slide context and the writer to the base template.
	 */
	public SlideHtmlTemplate(TemplateContext<Slide> context, TemplateWriter writer)
	{
		super(context, writer);
	}

	/**
	 * The index from countVisibleSlides sets both the div id and, when transitions are off, the
	 * vertical offset of every shape.
	 */
	@Override
	public void reset()
	{
		// Get current slide instance.
		Slide slide = (Slide)getContext().getObject();

		// Get settings.
		boolean animateTransitions = (Boolean)(getContext().getGlobal().get("animateTransitions"));

		// Start animation index.
		int startAnimationIndex = SlideAnimations.countVisibleSlides(slide);

		// Get animations for the slide.
		Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>> shapeAnimations = SlideAnimations.buildAnimationMap(slide);

		// For example, index 4 gives the id slide-4.
		String slideIdData = "slide-" + Int32.toString(startAnimationIndex);
		// With transitions on, the slide div starts hidden with display: none; otherwise it is
		// shown as a block.
		String slideStyle = "display: " + (animateTransitions ? "none" : "block") + ";";

		writeLine("\r\n    \r\n");
		writeLine("    \r\n<div");
		// The id is written through writeTaggedConverted, with slideIdData as the attribute value
		// rather than as literal text.
		writeTaggedConverted("id", TemplateValues.tagged(" id=\"", 3408), TemplateValues.tagged("\"", 3421), TemplateValues.attributeValue(TemplateValues.tagged("", 3413), TemplateValues.tagged(slideIdData, 3413), false));
		writeLine(" class=\"slide master-bg\"");
		writeLine(" \r\n     data-transition-type=\"");
		// Type and speed are written as enum constant names through EnumHelper.getName; direction
		// and extra come as strings from SlideAnimations.
		write(EnumHelper.getName(TransitionType.class, slide.getSlideShowTransition().getType()));
		writeLine("\"");
		writeLine("\r\n     data-transition-speed=\"");
		write(EnumHelper.getName(TransitionSpeed.class, slide.getSlideShowTransition().getSpeed()));
		writeLine("\"");
		writeLine("\r\n     data-transition-direction=\"");
		write(SlideAnimations.getTransitionDirection(slide.getSlideShowTransition()));
		writeLine("\"");
		writeLine("\r\n     data-transition-extra=\"");
		write(SlideAnimations.getTransitionOption(slide.getSlideShowTransition()));
		writeLine("\"");
		// The style attribute is written the same way as the id, using slideStyle.
		writeTaggedConverted("style", TemplateValues.tagged("\r\n     style=\"", 3763), TemplateValues.tagged("\"", 3788), TemplateValues.attributeValue(TemplateValues.tagged("", 3777), TemplateValues.tagged(slideStyle, 3777), false));
		writeLine(">\r\n    \r\n");

		// Master-slide shapes are written first; placeholders are skipped in both the master loop
		// and the layout loop.
		Iterator iterator = slide.getLayoutSlide().getMasterSlide().getShapes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				IShape shape = (IShape)iterator.next();
				// Skip placeholder shapes.
				if (shape.getPlaceholder() != null)
				{
					continue;
				}
				writeShape(shape, slide, animateTransitions, startAnimationIndex, shapeAnimations);
			}
		}
		finally
		{
			// Each loop disposes its iterator in a finally block when it implements IDisposable,
			// even if writeShape throws.
			if (ObjectCasts.isOfType(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writeLine("\r\n");

		// Non-placeholder shapes of the layout slide come next, after the master's.
		Iterator layoutIterator = slide.getLayoutSlide().getShapes().iterator();
		try
		{
			while (layoutIterator.hasNext())
			{
				IShape shape = (IShape)layoutIterator.next();
				// Skip placeholder shapes.
				if (shape.getPlaceholder() != null)
				{
					continue;
				}
				writeShape(shape, slide, animateTransitions, startAnimationIndex, shapeAnimations);
			}
		}
		finally
		{
			if (ObjectCasts.isOfType(layoutIterator, IDisposable.class))
			{
				((IDisposable)layoutIterator).dispose();
			}
		}
		writeLine("        \r\n");

		// The slide's own shapes are written last, and unlike the two loops above, this one
		// includes placeholders.
		Iterator slideIterator = slide.getShapes().iterator();
		try
		{
			while (slideIterator.hasNext())
			{
				writeShape((IShape)slideIterator.next(), slide, animateTransitions, startAnimationIndex, shapeAnimations);
			}
		}
		finally
		{
			if (ObjectCasts.isOfType(slideIterator, IDisposable.class))
			{
				((IDisposable)slideIterator).dispose();
			}
		}

		writeLine("\r\n</div>\r\n");
	}
}
