/*
 * Copies a scale value and the variable-scale flag between an ICommonSlideViewProperties and a
 * ChartScale. Export reads the X numerator, while import writes the value back as N/100 on both
 * axes and clears a NaN origin.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartScale;
import com.belvovio.parser.internal.lib.office.slides.ms.System.DoubleHelper;

class SlideViewScaleMapper {
	public static void exportScale(ICommonSlideViewProperties scaleExport,
			ChartScale originalScale) {
		// Only the X numerator is read; its denominator and the Y part are ignored.
		scaleExport.setScale(ObjectCasts.InternalToInt32(Long.valueOf(originalScale.getScale().getX().getNumerator()), 11));
		scaleExport.setVariableScale(originalScale.getVarScale());
	}

	public static void importScale(ICommonSlideViewProperties importableScaleSource,
			ChartScale targetScale) {
		// Both axes get the same numerator over 100, so a scale of 75 becomes 75/100 on X and on
		// Y.
		targetScale.getScale().getX().setNumerator(importableScaleSource.getScale());
		targetScale.getScale().getY().setNumerator(importableScaleSource.getScale());

		targetScale.getScale().getX().setDenominator(100L);
		targetScale.getScale().getY().setDenominator(100L);
		targetScale.setVarScale(importableScaleSource.getVariableScale());

		if (DoubleHelper.isNaN(targetScale.getOrigin().getX())
				|| DoubleHelper.isNaN(targetScale.getOrigin().getY())) {
			targetScale.getOrigin().setX(0.0);
			targetScale.getOrigin().setY(0.0);
		}
	}
}
