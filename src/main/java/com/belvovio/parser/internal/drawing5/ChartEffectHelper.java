/*
 * Sets the build step and the series or category index on a chart's build entry for an animation
 * effect. applyEffect first checks whether the effect carries no index at all while another effect
 * in the list targets the same chart with an index; in that case the build step is reset to 0 and
 * nothing else is written. Otherwise the build entry is reached through the target shape's
 * "graphicEl" node and its "chart" child, the indices are copied from the effect's sound settings,
 * and getEffectType maps those same settings to a build step from 1 to 4.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildStep;
import com.belvovio.parser.internal.drawing5.internal.markup.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class ChartEffectHelper
{
	public static void applyEffect(TargetShape targetShape, List<IEffect> effects, Effect effect, Chart chart)
	{
		if (canApply(effects, effect, chart))
		{
			resetChart(targetShape);
			return;
		}
		ElementNode graphicElement = (ElementNode)targetShape.parseLong("graphicEl").getTarget();
		BuildStep chartBuild = (BuildStep)graphicElement.getChild("chart").getTarget();
		AnimationTypes soundSettings = effect.getSoundSettings();
		// With an index set, the index kind picks which one of series or category receives it and
		// the other is left as it was; with no index, both series and category indices are copied
		// as they stand, even if either is -1.
		if (soundSettings.getIndex() != -1)
		{
			switch (soundSettings.getIndexKind())
			{
				case 0:
					chartBuild.setSeriesIndex(effect.getSoundSettings().getIndex());
					break;
				case 1:
					chartBuild.setCategoryIndex(effect.getSoundSettings().getIndex());
					break;
				default:
					// An index kind other than 0 or 1 throws here, before any index or build step
					// has been written.
					throw new ArgumentOutOfRangeException();
			}
		}
		else
		{
			chartBuild.setSeriesIndex(effect.getSoundSettings().getSeriesIndex());
			chartBuild.setCategoryIndex(effect.getSoundSettings().getCategoryIndex());
		}
		chartBuild.setBuildStep(getEffectType(soundSettings));
	}

	/**
	 * Follows the same branches as applyEffect, so the step always matches the index just written;
	 * for example index 3 with kind 1 gives step 2, and index -1 with build kind 0 gives step 3.
	 */
	private static byte getEffectType(com.belvovio.parser.internal.drawing5.AnimationTypes animationTypes)
	{
		if (animationTypes.getIndex() != -1)
		{
			switch (animationTypes.getIndexKind())
			{
				case 0:
					return 1;
				case 1:
					return 2;
				default:
					throw new ArgumentOutOfRangeException();
			}
		}
		else
		{
			switch (animationTypes.getBuildKind())
			{
				case 0:
					return 3;
				case 1:
					return 4;
				default:
					throw new ArgumentOutOfRangeException();
			}
		}
	}

	private static void resetChart(TargetShape targetShape)
	{
		com.belvovio.parser.internal.drawing5.internal.markup.ElementNode graphicElement = (com.belvovio.parser.internal.drawing5.internal.markup.ElementNode) targetShape.parseLong("graphicEl").getTarget();
		com.belvovio.parser.internal.c.a.s.internal.markup.BuildStep chartBuild = (com.belvovio.parser.internal.c.a.s.internal.markup.BuildStep) graphicElement.getChild("chart").getTarget();
		chartBuild.setBuildStep((byte) 0);
	}

	/**
	 * True only when the effect is unset and some effect in the list has an index for this same
	 * chart; an empty list always gives false.
	 */
	private static boolean canApply(List<IEffect> effects, Effect effect, Chart chart)
	{
		return isUnset(effect) && containsEffectFor(effects, chart);
	}

	/**
	 * Unset means the index, the category index and the series index are all -1; any one of them
	 * set makes this false.
	 */
	public static boolean isUnset(com.belvovio.parser.internal.drawing5.Effect effect)
	{
		boolean noIndex = effect.getSoundSettings().getIndex() == -1;
		boolean noSeriesOrCategory = effect.getSoundSettings().getCategoryIndex() == -1 && effect.getSoundSettings().getSeriesIndex() == -1;
		return noIndex && noSeriesOrCategory;
	}

	private static boolean containsEffectFor(List<IEffect> effects, Chart chart)
	{
		Iterator<IEffect> iterator = effects.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Each element is cast to Effect, so a list holding another IEffect type throws a
				// ClassCastException; charts are compared by reference, not by equality.
				Effect effect = (Effect)iterator.next();
				if (effect.getSoundSettings().getChart() == chart
						&& effect.getSoundSettings().getIndex() != -1)
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			// Runs on the early return as well, so a disposable iterator is always released.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
