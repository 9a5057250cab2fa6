package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.GlowEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;

/// <summary>
/// Handles copying between <see cref="GlowEffect" /> and <see cref="IGlow" />
/// </summary>
class GlowEffectHelper
{
	/// <summary>
	/// Applies values from <paramref name="source" /> to <paramref name="target" />
	/// </summary>
	/// <param name="target">An <see cref="IGlow" /> to write values to</param>
	/// <param name="source">A <see cref="GlowEffect" /> to read values from</param>
	public static void applyGlow(IGlow target, GlowEffect source)
	{
		// A null source leaves the target unchanged.
		if (source == null)
		{
			return;
		}

		ColorWriter.applyColor(target.getColor(), source.getColor());
		target.setRadius(source.getRadius());
	}

	/// <summary>
	/// Writes the values of <paramref name="target" /> into the glow effect supplied by <paramref name="source" />
	/// </summary>
	/// <param name="target">An <see cref="IGlow" /> to read values from</param>
	/// <param name="source">A supplier for the <see cref="GlowEffect" /> to write values to</param>
	public static void applyGlowFromSupplier(IGlow target, DelegateCallback<GlowEffect> source)
	{
		// A null target returns before the supplier is invoked, so no effect is obtained.
		if (target == null)
		{
			return;
		}

		final GlowEffect effect;
		// The supplier is invoked exactly once, and the same effect receives both the colour and
		// the radius.
		effect = source.invoke();

		ColorWriter.applyColorDelegate(target.getColor(), new NamedObject.NodeFactory()
		{
			@Override
			public String getDelegateId()
			{
				// Combining the effect's identity hash with a fixed suffix gives each effect
				// instance its own delegate id.
				return System.identityHashCode(effect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GlowEffectElementData.AddColor(System.String)";
			}


			@Override
			public NamedObject create(String output)
			{
				return effect.addColor(output);
			}
		});

		// The radius is written after the colour.
		effect.setRadius(target.getRadius());
	}
}
