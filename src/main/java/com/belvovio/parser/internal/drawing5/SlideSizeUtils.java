/*
 * Copies a slide size between an Extent and the slide size model: applySize sets the numeric size,
 * then sets it by type instead when a dimension is NaN or w9 accepts the type; extractSize fills
 * an Extent from w9().
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Extent;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;

class SlideSizeUtils {

	public static void applySize(ISlideSize slideSize, Extent size) {
		if (size == null) {
			return;
		}
		slideSize.setSize((float) size.getWidth(), (float) size.getHeight(), 0);
		if (DoubleHelper.isNaN(size.getWidth()) || DoubleHelper.isNaN(size.getHeight()) || ((SlideSize) slideSize).w9(size.getType())) {
			slideSize.setSize(size.getType(), 0);
		}
	}

	public static void extractSize(ISlideSize slideSize, DelegateCallback<Extent> callback) {
		if (slideSize == null)
			return;
		Extent ext = callback.invoke();
		ext.setWidth(((SlideSize) slideSize).w9().getWidth());
		ext.setHeight(((SlideSize) slideSize).w9().getHeight());

		// Type 16 is not written, leaving the Extent's type as the callback created it.
		if (slideSize.getType() != 16)
			ext.setType(slideSize.getType());
	}
}
