/*
 * Provides a set of fixed layout measures on top of a shape data collection that is built with the
 * default font family, the given width and a third argument of 3. Each float getter passes its
 * constant through scale, while the two int getters return their constants unscaled.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

class SlideMetrics extends ShapeDataCollection {

	public SlideMetrics(float avgWidth) {
		super(new FontSpec(Defaults.getFontFamily().getName(), avgWidth, 3));
	}

	public final float getMetric1200() {
		return scale(1200);
	}

	public final float getMetric1070() {
		return scale(1070);
	}

	public final float getMetric133A() {
		return scale(133);
	}

	public final float getMetric133B() {
		return scale(133);
	}

	public final float getMetric585() {
		return scale(585);
	}

	public final float getMetric133C() {
		return scale(133);
	}

	public final float getMetric800() {
		return scale(800);
	}

	public final float getMetric750A() {
		return scale(750);
	}

	public final float getMetric239() {
		return scale(239);
	}

	public final float getMetric750B() {
		return scale(750);
	}

	public final float getMetric85() {
		return scale(85);
	}

	public final int getIntMetric68() {
		return 68;
	}

	public final int getIntMetric80() {
		return 80;
	}

	public final float getMetric418() {
		return scale(418);
	}

	public final float getMetric760() {
		return scale(760);
	}

	public final float getMetric320() {
		return scale(320);
	}

	public final float getMetric133D() {
		return scale(133);
	}

	public final float getMetric166() {
		return scale(166);
	}

	/**
	 * Multiplies the value by 0.22, so 1200 becomes 264 and 133 becomes about 29.26.
	 */
	public static float scale(float metric) {
		return metric * 0.22f;
	}
}
