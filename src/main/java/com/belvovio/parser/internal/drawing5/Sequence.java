/*
 * Keeps an ordered list of animation effects in its EffectSettings, together with an optional
 * trigger shape and the timeline it belongs to. Every addEffect overload goes through
 * createEffect, which lets SlideTimingConverter parse a preset into a new effect appended to that
 * list and then takes the last item. Shape and paragraph effects can also be linked to a
 * TextAnimation registered on the shared timeline, so remove, removeAt and clear undo those links
 * as well as the list entries.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

public final class Sequence implements ISequence
{
	private AnimationTimeLine timeLine;
	private EffectSettings settings;
	Shape triggerShape;

	@Override
	public final IShape getTriggerShape()
	{
		return this.triggerShape;
	}
	
	@Override
	public final void setTriggerShape(IShape value)
	{
		this.triggerShape = (Shape)value;
	}


	@Override
	public final int getCount()
	{
		return this.getSettings().getEffectList().size();
	}

	Sequence(AnimationTimeLine parent)
	{
		this.settings = new EffectSettings();
		this.timeLine = parent;
	}

	final EffectSettings getSettings()
	{
		return this.settings;
	}


	@Override
	public final void remove(IEffect item)
	{
		// An effect tied to a text animation is also listed in that animation's shape effects, so
		// it is dropped there before it leaves this sequence's list.
		if (item != null && item.getTextAnimation() != null)
		{
			((TextAnimation)item.getTextAnimation()).getShapeEffects().getEffectList().removeItem(item);
		}
		this.getSettings().getEffectList().removeItem(item);
	}

	@Override
	public final void removeAt(int index)
	{
		// The item is read first because removeAt takes only the index, and the text-animation
		// link must be undone while the effect is still known.
		IEffect item = this.getSettings().getEffectList().get_Item(index);
		if (item != null && ((Effect)item).getTextAnimation() != null)
		{
			((TextAnimation)((Effect)item).getTextAnimation()).getShapeEffects().getEffectList().removeItem(item);
		}
		this.getSettings().getEffectList().removeAt(index);
	}

	@Override
	public final void clear()
	{
		// Text animations on the timeline that point at this sequence are gathered in a first pass
		// and removed in a second, so the animations list is not changed while it is being
		// iterated.
		List<TextAnimation> losingAnimations = new List<TextAnimation>();
		Iterator iterator = this.timeLine.animations.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextAnimation animation = (TextAnimation)iterator.next();
				if (animation.getSequence() == this)
				{
					losingAnimations.addItem(animation);
				}
			}
		}
		finally
		{
			// Iterators are disposed in finally only when they implement IDisposable; every loop
			// below closes its iterator the same way.
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		Iterator losingIterator = losingAnimations.iterator();
		try
		{
			while (losingIterator.hasNext())
			{
				TextAnimation animation = (TextAnimation)losingIterator.next();
				this.timeLine.animations.getItems().removeItem(animation);
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(losingIterator, IDisposable.class))
			{
				((IDisposable)losingIterator).dispose();
			}
		}
		this.getSettings().getEffectList().clear();
	}

	@Override
	public final IEffect get_Item(int index)
	{
		return (Effect)this.getSettings().getEffectList().get_Item(index);
	}

	@Override
	public final IGenericEnumerator<IEffect> iterator()
	{
		return this.getSettings().getEffectList().iterator();
	}

	public final IGenericEnumerator<IEffect> iteratorJava()
	{
		return this.getSettings().getEffectList().iteratorJava();
	}

	
	@Override
	public final void removeByShape(IShape shape)
	{
		// Shapes are matched by reference. Removal is deferred until the scan is done and goes
		// through remove, so text-animation lists are updated too.
		List<Effect> losingEffect = new List<Effect>();
		Iterator iterator = this.getSettings().getEffectList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Effect effect = (Effect)iterator.next();
				if (effect.getSoundSettings().getShape() == shape)
				{
					losingEffect.addItem(effect);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		Iterator losingIterator = losingEffect.iterator();
		try
		{
			while (losingIterator.hasNext())
			{
				this.remove((Effect)losingIterator.next());
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(losingIterator, IDisposable.class))
			{
				((IDisposable)losingIterator).dispose();
			}
		}
	}

	
	@Override
	public final IEffect[] getEffectsByShape(IShape shape)
	{
		List<Effect> foundEffects = new List<Effect>();
		Iterator iterator = this.getSettings().getEffectList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Effect effect = (Effect)iterator.next();
				if (effect.getSoundSettings().getShape() == shape)
				{
					foundEffects.addItem(effect);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		IEffect[] foundEffectsArray = new IEffect[foundEffects.size()];
		foundEffects.copyTo(foundEffectsArray);
		return foundEffectsArray;
	}

	
	@Override
	public final IEffect[] getEffectsByParagraph(IParagraph paragraph)
	{
		List<Effect> foundEffects = new List<Effect>();
		Iterator iterator = this.getSettings().getEffectList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Effect effect = (Effect)iterator.next();
				// Only the start and end paragraphs of an effect's range are compared, by
				// reference, so an effect whose range covers the paragraph only in its middle is
				// not returned.
				if (effect.getStartParagraph() == (Paragraph) paragraph ||
						effect.getEndParagraph() == (Paragraph) paragraph)
				{
					foundEffects.addItem(effect);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		IEffect[] foundEffectArray = new IEffect[foundEffects.size()];
		foundEffects.copyTo(foundEffectArray);
		return foundEffectArray;
	}

	
	@Override
	public final int getCount(IShape shape)
	{
		// Counts effects whose target is this exact object; a null shape counts effects that have
		// no target shape.
		int count = 0;

		Iterator iterator = this.getSettings().getEffectList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (((Effect)iterator.next()).getSoundSettings().getShape() == shape)
					count += 1;
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		return count;
	}

	/**
	 * The target shape sits on the settings only while addEffectNode runs and is reset to null
	 * afterwards. The new effect is read as the last list item, so this relies on buildEffects
	 * appending it at the end. The trigger type goes to setRepeatCount before building and onto
	 * the effect's timing after.
	 */
	final Effect createEffect(IShape shape, int filterType, int subFilterType, int presetId, int triggerType)
	{
		this.getSettings().setTargetShape(shape);
		
		this.getSettings().setRepeatCount(triggerType);

		this.addEffectNode(shape, filterType, subFilterType, presetId);

		this.getSettings().setTargetShape((IShape) null);

		Effect effect = (Effect)this.getSettings().getEffectList().get_Item(this.getSettings().getEffectList().size() - 1);
		effect.getTiming().setTriggerType(triggerType);
		return effect;
	}


    private void addEffectNode(IShape shape, int filterType, int subtype, int presetId)
    {
		// The preset XML for the filter type, subtype and preset id is formatted with "p" and "a"
		// as its two arguments and parsed into a parallel time node.
		ParallelTimeNode par = PropertyFactory.create(StringHelper.format(AnimationTypes.getPresetXml(filterType, subtype, presetId, (Shape)shape), new Object[]{"p", "a"}));
        // Maps the shape's encoded id to the shape so the resolver can find the target while
        // effects are built; a value that is not a Shape leaves the map empty.
        SortedList<String, Object> imgs = new SortedList<String, Object>();
        Shape autoShape = ObjectCasts.castTo(shape, Shape.class);
        if (autoShape != null)
        {
            imgs.set_Item(XmlConvert.encodeId(autoShape.getId()), shape);
        }
        SlideTimingConverter.buildEffects(this, null, par, new AudioResolver(imgs));
    }
    

	@Override
	public final IEffect addEffect(IShape shape, int effectType, int subtype, int triggerType)
	{
		int presetId = AnimationTypes.getPresetId(effectType, subtype);
		Effect effect = createEffect(shape, effectType, subtype, presetId, triggerType);
		
		// Only auto shapes get a TextAnimation, registered on the timeline and cross-linked with
		// the effect so remove can find it later; for other shapes the effect lives only in this
		// sequence.
		if (ObjectCasts.isInstanceOf(shape, AutoShape.class))
		{
			TextAnimation animation = new TextAnimation();
			animation.setSequence(this);
			this.timeLine.animations.addItem(animation);
			animation.getShapeEffects().setEffect(effect);
			animation.getShapeEffects().setShape(shape);
			animation.buildType = 0;
			animation.getShapeEffects().getEffectList().addItem(effect);
			effect.getSoundSettings().setTextAnimation(animation);
		}
		
		// The effect starts at the timeline's current time, and an end time earlier than that
		// start is raised to it: current time 5 with end 3 gives start 5 and end 5.
		effect.getSoundSettings().setStartTime(this.timeLine.getTimeSettings().getCurrentTime());
		if (effect.getSoundSettings().getStartTime() > effect.getSoundSettings().getEndTime())
		{
			effect.getSoundSettings().setEndTime(effect.getSoundSettings().getStartTime());
		}
		
		return effect;
	}

	
	@Override
	public final IEffect addEffect(IParagraph paragraph, int effectType, int subtype, int triggerType)
	{	
	      ((Paragraph)paragraph).prepare();
	      	
	      IShape shape = ObjectCasts.castTo(((Paragraph)paragraph).getParagraphs().getParent().getValue(), IShape.class);
	      if (shape == null)
	      	throw new InvalidOperationException("Paragraph should be assigned to the IShape");
	      
	      int presetId = AnimationTypes.getPresetId(effectType, subtype);
	      Effect effect = createEffect(shape, effectType, subtype, presetId, triggerType);
	      // Unlike the shape overload, this always creates a TextAnimation and marks it dirty.
	      TextAnimation animation = new TextAnimation();
	      animation.setSequence(this);
	      animation.dirty = true;
	      this.timeLine.animations.addItem(animation);
	      animation.getShapeEffects().setEffect(effect);
	      animation.getShapeEffects().setShape(shape);
	      animation.getShapeEffects().getEffectList().addItem(effect);
	      effect.getSoundSettings().setTextAnimation(animation);
	      effect.getSoundSettings().setStartTime(this.timeLine.getTimeSettings().getCurrentTime());
	      if (effect.getSoundSettings().getStartTime() > effect.getSoundSettings().getEndTime())
	      {
	      	effect.getSoundSettings().setEndTime(effect.getSoundSettings().getStartTime());
	      }
	      
	      // The range starts and ends at the paragraph's own index, so index 2 gives the range 2
	      // to 2 and the effect covers only this paragraph.
	      int index = ((Paragraph)paragraph).getIndex();
	      effect.setParagraphRange(index, index, ((Paragraph)paragraph).getParagraphs());
	      return effect;
	}

	@Override
	public final IEffect addEffect(IChart chart, int type, int index, int effectType, int subtype, int triggerType)
	{
		// A negative index is rejected before the effect is built, so the sequence is left
		// unchanged.
		if (index < 0)
		{
			throw new ArgumentOutOfRangeException( "index");
		}
		
	    Effect ef = (Effect)this.addEffect(chart, effectType, subtype, triggerType);

		ef.getSoundSettings().setElementType(type);
		
		ef.getSoundSettings().setElementIndex(index);

		return ef;
	}

	@Override
	public final IEffect addEffect(IChart chart, int type, int seriesIndex, int categoriesIndex, int effectType, int subtype, int triggerType)
	{
		// Both indices are checked before any effect is added; the chart type, series index and
		// category index are written onto the effect after it is created.
		if (seriesIndex < 0)
		{
			throw new ArgumentOutOfRangeException( "seriesIndex");
		}
		if (categoriesIndex < 0)
		{
			throw new ArgumentOutOfRangeException( "categoriesIndex");
		}
		
	    Effect ef = (Effect)this.addEffect(chart, effectType, subtype, triggerType);

		ef.getSoundSettings().setChartType(type);
		
		ef.getSoundSettings().setSeriesIndex(seriesIndex);

		ef.getSoundSettings().setCategoriesIndex(categoriesIndex);

		return ef;
	}
	
	final AnimationTimeLine getTimeLine()
	{
		return this.timeLine;
	}
}
