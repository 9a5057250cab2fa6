/*
 * Builds a player that animates one shape property over a property effect's keyframe points. Each
 * pair of adjacent points becomes a phase, and every phase drives one shared setter that
 * ShapeValueSetter applies to the shape through the renderer. A lone phase is returned as it is,
 * and several phases are grouped, each scaled by its share of the total time when their durations
 * differ. Null comes back whenever nothing can be built.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncRunner;
import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncTask;
import com.belvovio.parser.internal.drawing5.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.drawing5.ms.System.AsyncResult2;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class PropertyEffectPlaying
{
	/**
	 * Returns null when the effect has other than exactly one property, when that property's name
	 * is not in knownPropertyNames, when there are fewer than two points, or when no phase parses.
	 */
	public static AudioPlayer buildPropertyAnimation(final SlideShapeRenderer renderer, final IShape shape,
		PropertyEffect effect)
	{
		if (effect.getProperties().size() != 1)
		{
			return null;
		}

		final IBehaviorProperty property = effect.getProperties().get_Item(0);
		AudioPlayer result = null;

		// Indexes 0 through 8 cover every entry of knownPropertyNames, so any other name reaches
		// default and leaves result null.
		switch (knownPropertyNames.getIndex(property.getValue()))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			{
				// All phases share this one delegate, and each invoke builds a fresh
				// ShapeValueSetter that looks the property name up again.
				SetValueHandler setValue = new SetValueHandler()
				{
					@Override
					public void invoke(float value)
					{
						new ShapeValueSetter(renderer, (Shape) shape, property.getValue()).applyValue(value);
					}
				};

				IPointCollection points = effect.getPoints();
				if (points.getCount() > 1)
				{
					List<KeyValuePair<Float, AudioPlayer>> phases = new List<KeyValuePair<Float, AudioPlayer>>();
					ShapeBounds bounds = new ShapeBounds(shape);

					// Each point from the second one on closes a phase that begins at the previous
					// point: points at times 0, 1 and 4 give phases lasting 1 and 3.
					for (int i = 1; i < points.getCount(); i++)
					{
						IPoint p1 = points.get_Item(i - 1);
						IPoint p2 = points.get_Item(i);
						float phaseDuration = (float) (p2.getTime() - p1.getTime());
						AudioPlayer phase = null;

						// A formula on the starting point drives the whole phase and the end point
						// is ignored; otherwise the phase runs from the start value to the end
						// point's formula or value.
						if (!StringHelper.isNullOrEmpty(p1.getFormula()))
						{
							Formula f = FormulaParser.parse(p1.getFormula());
							if (f != null)
							{
								phase = new FormulaPropertyAnimation(bounds, f, setValue);
							}
						}
						else
						{
							Formula f1 = parseValueFormula(p1.getValue());
							Formula f2;
							if (!StringHelper.isNullOrEmpty(p2.getFormula()))
							{
								f2 = FormulaParser.parse(p2.getFormula());
							}
							else
							{
								f2 = parseValueFormula(p2.getValue());
							}

							if (f1 != null && f2 != null)
							{
								phase = new FloatPropertyAnimation(bounds, setValue, f1, f2);
							}
						}

						// Phases whose formulas fail to parse are dropped, so phases can hold
						// fewer entries than there are point pairs.
						if (phase != null)
						{
							phases.addItem(new KeyValuePair<Float, AudioPlayer>(phaseDuration, phase));
						}
					}

					// A single phase is returned without a group; when none survived, result stays
					// null.
					if (phases.size() == 1)
					{
						result = phases.get_Item(0).getValue();
					}
					else if (phases.size() > 1)
					{
						float totalTime = 0;
						float firstTime = phases.get_Item(0).getKey();
						boolean timesAreEqual = true;

						Iterator<KeyValuePair<Float, AudioPlayer>> iterator = phases.iterator();
						try
						{
							while (iterator.hasNext())
							{
								KeyValuePair<Float, AudioPlayer> pair = iterator.next();
								totalTime += pair.getKey();
								if (pair.getKey() != firstTime)
								{
									timesAreEqual = false;
								}
							}
						}
						finally
						{
							if (ObjectCasts.isOfType(iterator, IDisposable.class))
							{
								((IDisposable) iterator).dispose();
							}
						}

						AnimationGroup group = new AnimationGroup();
						if (timesAreEqual)
						{
							Iterator<KeyValuePair<Float, AudioPlayer>> groupIterator = phases.iterator();
							try
							{
								while (groupIterator.hasNext())
								{
									group.add(groupIterator.next().getValue());
								}
							}
							finally
							{
								if (ObjectCasts.isOfType(groupIterator, IDisposable.class))
								{
									((IDisposable) groupIterator).dispose();
								}
							}
						}
						else
						{
							// Durations differ, so each phase is wrapped with its fraction of the
							// total: durations 1 and 3 give 0.25 and 0.75.
							Iterator<KeyValuePair<Float, AudioPlayer>> groupIterator = phases.iterator();
							try
							{
								while (groupIterator.hasNext())
								{
									KeyValuePair<Float, AudioPlayer> pair = groupIterator.next();
									float percent = pair.getKey() / totalTime;
									VolumePlayer vp = new VolumePlayer(pair.getValue(), percent);
									group.add(vp);
								}
							}
							finally
							{
								if (ObjectCasts.isOfType(groupIterator, IDisposable.class))
								{
									((IDisposable) groupIterator).dispose();
								}
							}
						}
						result = group;
					}
				}
			}

			default:
				break;
		}

		return result;
	}

	/**
	 * A String is parsed as a formula and a Float becomes a constant formula; any other type
	 * returns null, which drops the phase that needed it.
	 */
	private static Formula parseValueFormula(Object value)
	{
		if (ObjectCasts.isInstanceOf(value, String.class))
		{
			return FormulaParser.parse((String) value);
		}
		if (ObjectCasts.isInstanceOf(value, Float.class))
		{
			return new ConstantFormula(ObjectCasts.requireNonNull(value, float.class).floatValue());
		}
		return null;
	}

	/**
	 * Names come in plain and '#'-prefixed pairs that applyValue treats alike, and their order
	 * fixes the indexes that both switches use.
	 */
	private static final NameTable knownPropertyNames = new NameTable(
		"ppt_x",
		"#ppt_x",
		"ppt_y",
		"#ppt_y",
		"ppt_w",
		"#ppt_w",
		"ppt_h",
		"#ppt_h",
		"style.rotation");

	/**
	 * Maps one animated value onto the shape: the ppt_x and ppt_y names move it, ppt_w and ppt_h
	 * resize it, and style.rotation sets the rotation to the value as given.
	 */
	private static class ShapeValueSetter
	{
		private final SlideShapeRenderer owner;
		private final Shape shape;
		private final String propertyName;

		public ShapeValueSetter(SlideShapeRenderer owner, Shape shape, String propertyName)
		{
			this.owner = owner;
			this.shape = shape;
			this.propertyName = propertyName;
		}

		public final void applyValue(float value)
		{
			switch (knownPropertyNames.getIndex(propertyName))
			{
				case 0:
				case 1:
				{
					owner.setShapeCoordinate((IShape) shape, true, computeOffset(value, true));
					break;
				}

				case 2:
				case 3:
				{
					owner.setShapeCoordinate((IShape) shape, false, computeOffset(value, false));
					break;
				}

				case 4:
				case 5:
				{
					owner.setShapeSize(shape, true, computeScaledValue(value, true));
					break;
				}

				case 6:
				case 7:
				{
					owner.setShapeSize(shape, false, computeScaledValue(value, false));
					break;
				}

				case 8:
				{
					shape.setRotation(value);
					break;
				}

				default:
					break;
			}
		}

		/**
		 * Treats value as a fraction of the slide size and subtracts half the frame size, so the
		 * frame's centre lands there: 0.5 on a 720-wide slide with a 100-wide frame gives 360 - 50
		 * = 310.
		 */
		private float computeOffset(float value, boolean horizontal)
		{
			SizeF2 size = ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().toSizeF();
			IShapeFrame frame = shape.getFrame();
			return horizontal ? value * size.getWidth() - frame.getWidth() / 2 : value * size.getHeight() - frame.getHeight() / 2;
		}

		/**
		 * Scales the slide width or height by value, so 0.25 on a 720-wide slide gives 180.
		 */
		private float computeScaledValue(float value, boolean horizontal)
		{
			SizeF2 size = ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().toSizeF();
			return horizontal ? value * size.getWidth() : value * size.getHeight();
		}
	}

	/**
	 * beginInvoke runs invoke through AsyncRunner with the caller's callback and state, and
	 * endInvoke passes the result to AsyncRunner.completeFaulted.
	 */
	public static abstract class SetValueHandler extends DelegateBase
	{
		public abstract void invoke(float value);

		public final AsyncResult2 beginInvoke(final float value, AsyncCallback2 callback, Object state)
		{
			return AsyncRunner.run(new AsyncTask(this, callback, state)
			{
				@Override
				public void beginInvoke()
				{
					SetValueHandler.this.invoke(value);
				}
			});
		}

		public final void endInvoke(AsyncResult2 result)
		{
			AsyncRunner.completeFaulted(this, result);
		}
	}
}
