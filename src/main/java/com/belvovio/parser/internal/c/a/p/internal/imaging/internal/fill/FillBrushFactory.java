/*
 * Creates a fill layer from a list of resource blocks, chosen by the first solid, gradient or
 * pattern resource in array order. Pattern layers are also subscribed to the writer's
 * resourcesChanged event, so later resource changes reach FillBrush.updateFrom.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PatternFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SolidColorFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ResourceCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.PropertyChangeHandler;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;

public final class FillBrushFactory {
	private FillBrushFactory() {
	}

	/**
	 * Returns null when no block is a fill resource, which includes an empty array; the layer gets
	 * only the color model and palette, not these resources.
	 */
	public static FillBrush createFill(ColorModel2 cm, Palette pl, ResourceBlock[] resources,
			PsdImageWriter writer) {
		for (ResourceBlock res : resources) {
			if (TypeUtils.isOfType(res, SolidColorFill.class)) {
				return FillBrush.create(cm, pl);
			} else if (TypeUtils.isOfType(res, GradientSettings.class)) {
				return FillBrush.create(cm, pl);
			} else if (TypeUtils.isOfType(res, PatternFill.class)) {
				FillBrush fillLayer = FillBrush.create(cm, pl);
				// Pattern fills follow later resource changes of the writer
				FillListener listener = new FillListener(fillLayer);
				writer.resourcesChanged.remove(listener);
				writer.resourcesChanged.add(listener);
				return fillLayer;
			}
		}

		return null;
	}

	/**
	 * Forwards each resource collection change to the host layer's updateFrom.
	 */
	private final static class FillListener
			extends PropertyChangeHandler<FillBrush, ResourceCollection> {
		public FillListener(FillBrush fillLayer) {
			super(fillLayer);
		}

		@Override
		protected void onChange(FillBrush host, Object sender,
				ResourceCollection value) {
			host.updateFrom(sender, value);
		}
	}
}
