/*
 * Maps each of eight effect data classes to its shared DEFAULT instance by exact class identity.
 * Subclasses, unlisted classes and null all yield null.
 */
package com.belvovio.parser.internal.drawing5;

class ObjectTypeRegistry {
	public static Copyable resolveMapping(Class type) {
		if (type == ColorChangeData.class)
			return ColorChangeData.DEFAULT;

		if (type == ColorReplaceEffectiveData.class)
			return ColorReplaceEffectiveData.DEFAULT;

		if (type == DuotoneEffective.class)
			return DuotoneEffective.DEFAULT;

		if (type == FillOverlayData.class)
			return FillOverlayData.DEFAULT;

		if (type == GlowEffect.class)
			return GlowEffect.DEFAULT;

		if (type == InnerShadowData.class)
			return InnerShadowData.DEFAULT;

		if (type == OuterShadowEffectiveData.class)
			return OuterShadowEffectiveData.DEFAULT;

		if (type == PresetShadowEffect.class)
			return PresetShadowEffect.DEFAULT;

		return null;
	}
}
