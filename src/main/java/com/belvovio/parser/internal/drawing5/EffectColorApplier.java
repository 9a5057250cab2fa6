/*
 * Copies the color values of an animation color effect between the effect model and its animClr
 * markup element, in both directions. applyColorValues reads the from and to points, direction,
 * color space and the optional "by" offset into the effect. writeColorValues creates an animClr
 * node, writes the same data back, and returns the node's behavior through a one-element array.
 * The "by" components are scaled by 100 between markup and model, and a hue is folded into [0,
 * 360) on both paths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.ElementTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.HslColorElement;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.PointElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RgbColor;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class EffectColorApplier {
	/**
	 * Index 0 is "rgb" and index 1 is "hsl"; the switch in applyColorValues depends on this order.
	 */
	private static final NameTable colorFontFormat = new NameTable("rgb", "hsl");

	public static void applyColorValues(IColorEffect effect, AnimateColor animColor) {
		// A null element throws before any effect field is changed.
		if (animColor == null) {
			throw new InvalidOperationException();
		}
		ColorWriter.readColor(effect.getFrom(), animColor.getFrom());
		ColorWriter.readColor(effect.getTo(), animColor.getTo());
		effect.setDirection(animColor.getDirection());
		effect.setColorSpace(animColor.getColorSpace());
		if (animColor.getBy() != null) {
			// The name of the chosen child picks the decoding, and any name other than rgb or hsl
			// throws with that name in the message.
			switch (colorFontFormat.indexOf(animColor.getBy().getChoice().getName())) {
				case 0:
					RgbColor rgbColor = (RgbColor)animColor.getBy().getChoice().getValue();
					// Markup percentages become fractions, e.g. a red of 5000 is stored as 50.
					effect.getBy().setValue0(rgbColor.getRed() / 100f);
					effect.getBy().setValue1(rgbColor.getGreen() / 100f);
					effect.getBy().setValue2(rgbColor.getBlue() / 100f);
					break;
				case 1:
					HslColorElement hslColor = (HslColorElement)animColor.getBy().getChoice().getValue();
					effect.getBy().setValue0(hslColor.getHue());
					// Java % keeps the sign of the dividend, so a hue of -30 stays -30 here and
					// becomes 330 below, while 400 becomes 40.
					effect.getBy().setValue0(effect.getBy().getValue0() % 360f);
					if (effect.getBy().getValue0() < 0f) {
						effect.getBy().setValue0(effect.getBy().getValue0() + 360f);
					}
					effect.getBy().setValue1(hslColor.getSaturation() / 100f);
					effect.getBy().setValue2(hslColor.getLuminance() / 100f);
					break;
				default:
					throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{
						"Unknown element \"", animColor.getBy().getChoice().getName(), "\""}));
			}
		}
	}

	public static void writeColorValues(IColorEffect effect, ElementTree.NodeFactory nodeFactory, AnimationBehavior[] animBe) {
		// animBe acts as an out-parameter; slot 0 receives the behavior of the new node for the
		// caller to fill.
		AnimateColor animColor = (AnimateColor)nodeFactory.getNode("animClr").getValue();
		animBe[0] = animColor.getBehavior();
		animColor.setColorSpace((byte)effect.getColorSpace());
		// The from and to points are written only when their color type is not -1.
		if (effect.getFrom().getColorType() != -1) {
			PointElement pointElement = animColor.createFrom();
			ColorWriter.writeColor(effect.getFrom(), pointElement);
		}
		if (effect.getTo().getColorType() != -1) {
			PointElement pointElement = animColor.createTo();
			ColorWriter.writeColor(effect.getTo(), pointElement);
		}
		animColor.setDirection((byte)effect.getDirection());
		// The by element is written only when all three components are non-NaN and the color space
		// is not -1; a NaN in any one component skips it.
		if (!FloatHelper.isNaN(effect.getBy().getValue0()) &&
			!FloatHelper.isNaN(effect.getBy().getValue1()) &&
			!FloatHelper.isNaN(effect.getBy().getValue2()) && animColor.getColorSpace() != -1) {
			animColor.createBy();
			// A color space of 1 writes hsl, and any other value writes rgb.
			if (animColor.getColorSpace() == 1) {
				HslColorElement hslColor = (HslColorElement)animColor.getBy()
					.selectChoice("hsl").getValue();
				// The hue is normalized in place, so the effect itself keeps the folded value,
				// e.g. 370 is stored back as 10.
				effect.getBy().setValue0(effect.getBy().getValue0() % 360f);
				if (effect.getBy().getValue0() < 0f) {
					effect.getBy().setValue0(effect.getBy().getValue0() + 360f);
				}
				hslColor.setHue(effect.getBy().getValue0());
				hslColor.setSaturation(effect.getBy().getValue1() * 100f);
				hslColor.setLuminance(effect.getBy().getValue2() * 100f);
			} else {
				RgbColor rgbColor = (RgbColor)animColor.getBy()
					.selectChoice("rgb").getValue();
				// This is the inverse of the read scaling: a component of 0.5 is written as 50.
				rgbColor.setRed(effect.getBy().getValue0() * 100f);
				rgbColor.setGreen(effect.getBy().getValue1() * 100f);
				rgbColor.setBlue(effect.getBy().getValue2() * 100f);
			}
		}
	}
}
