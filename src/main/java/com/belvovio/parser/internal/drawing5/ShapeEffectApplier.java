package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
* Applies a set effect to the shape.
*/
final class ShapeEffectApplier extends EffectBase implements AudioPlayer
{
	//The animated property name
	private final String value;
	//The text range the effect applies to
	private final com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer> savedValue = new com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer>();
	//The animation to perform
	public final SetEffect effect;

	/**Table of known animation properties*/
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable KNOWN_PROPERTIES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("style.visibility", "fill.type", "hidden", "visible", "solid", "style.fontWeight");

	/**
	* Creates the applier for the whole shape.
	*
	* @param shape The shape to apply the effect to.
	* @param effect The effect; null is returned unless it sets exactly one property.
	*/
	public static ShapeEffectApplier forEffect(IShape shape, SetEffect effect)
	{
		// Returns null unless the effect sets exactly one property; the range (-1, -1) marks the
		// whole shape.
		return (effect.getProperties().size() != 1) ? null : new ShapeEffectApplier(shape, new com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer>(-1, -1), effect, effect.getProperties().get_Item(0).getValue());
	}

	/**
	* @param shape IShape
	* @param _source Pair<int>
	* @param effect SetEffect
	* @type ShapeEffectApplier
	*/
	public static ShapeEffectApplier forEffectWithState(IShape shape, com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer> _source, SetEffect effect)
	{
		// The caller's range is copied, so later changes to it do not affect this applier.
		return (effect.getProperties().size() != 1) ? null : new ShapeEffectApplier(shape, _source.copy(), effect, effect.getProperties().get_Item(0).getValue());
	}

	/**
	* @param shape IShape
	* @param _source Pair<int>
	* @param _effect SetEffect
	* @param _value string
	*/
	private ShapeEffectApplier(IShape shape, com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer> _source, SetEffect _effect, String _value)
	{
		super(shape);
		// A negative first value selects whole-shape handling in applyEffect.
		_source.copyTo(savedValue);
		this.effect = _effect;
		this.value = _value;
	}

	/**
	* @param time float
	*/
	@Override
	public final void onFrame(float time)
	{
		// Each frame re-applies the same fixed target value, so the result does not depend on
		// time.
		this.applyEffect();
	}

	/** @type void */
	@Override
	public final void onStart()
	{
		this.applyEffect();
	}

	/**
	 * Whole-shape effects set hidden state or fill; range effects act on text in an AutoShape.
	 */
	private void applyEffect()
	{
		// A negative range start means the effect targets the whole shape
		if (this.savedValue.first < 0)
		{
			this.applyToShape(this.shape);
		}
		else
		{
			// A copy of the range is passed so the stored range cannot be changed by the callee.
			this.applyToAutoShape(this.savedValue.copy());
		}
	}

	/**
	* @param _shape IShape
	*/
	private void applyToShape(IShape _shape)
	{
		// Verify known property identifier
		switch (KNOWN_PROPERTIES.indexOf(this.value))
		{
			// Index 0 is the visibility property; its target must be the names at index 2 or 3,
			// other values do nothing.
			case 0:
			{
				// Verify style property state value
				switch (KNOWN_PROPERTIES.indexOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(effect.getTo(), String.class)))
				{
					case 2:
					{
						_shape.setHidden(true);
						break;
					}
					case 3:
					{
						_shape.setHidden(false);
						break;
					}
                }

                break;
            }
            // Index 1 is the fill type; only the target name at index 4 sets fill type 1.
            case 1:
            {
                // Verify fill type value
                switch (KNOWN_PROPERTIES.indexOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(effect.getTo(), String.class)))
                {
                    case 4:
                    {
                        _shape.getFillFormat().setFillType((byte)1);
                        break;
                    }
                }

                break;
            }
        }
    }

	/**
	* @param value Pair<int>
	*/
	private void applyToAutoShape(com.belvovio.parser.internal.c.a.s.internal.pairs.Pair<Integer> value)
	{
		// Verify known property identifier
		switch (KNOWN_PROPERTIES.indexOf(this.value))
		{
			// The visibility property on a range selects or deselects the text range;
			// non-AutoShape shapes are left unchanged.
			case 0:
			{
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(this.shape, AutoShape.class))
				{
					// Verify style property state value
					TextFrameHost textFrame = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.shape, AutoShape.class).getTextFrame().textFrame;
					switch (KNOWN_PROPERTIES.indexOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(effect.getTo(), String.class)))
					{
						case 2:
						{
							textFrame.selectRange(value.first, value.second, true);
							break;
						}
						case 3:
						{
							textFrame.selectRange(value.first, value.second, false);
							break;
						}
                    }
                }

                break;
            }
            // Index 5 is the font weight property; only the target "bold" applies, setting bold on
            // every paragraph's default portion format.
            case 5:
            {
                // The whole-shape path has no case for index 5, so font weight takes effect only
                // when a range is given.
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(this.shape, AutoShape.class) && "bold".equals(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(effect.getTo(), String.class)))
                {
                    Iterator enumerator = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.shape, AutoShape.class).getTextFrame().getParagraphs().iterator();
                    try
                    {
                        while (enumerator.hasNext())
                        {
                            IParagraph item = (IParagraph)enumerator.next();
                            item.getParagraphFormat()
                            .getDefaultPortionFormat()
                            .setFontBold((byte)1);
                        }
                    }
                    finally
                    {
                        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(enumerator,
							IDisposable.class))
                        {
                            ((IDisposable)enumerator).dispose();
                        }
                    }
                }

                break;
            }
        }
    }
}
