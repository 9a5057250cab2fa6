/*
 * Publishes six named numeric constants on the SVGRenderingIntent script class, with values 0
 * through 5 in the order listed. The binding's type parameter is Integer, and it registers no
 * getters, setters or methods.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class SVGRenderingIntentBinding extends ElementBinding2<Integer> {
	public SVGRenderingIntentBinding(HtmlContext htmlContext) {
		super(htmlContext);
	}

	@Override
	public String getClassName() {
		return "SVGRenderingIntent";
	}

	@Override
	protected void registerProperties(PropertyRegistry propertyRegistry) {
		// Each constant is registered with a value built by toNumber from a double, rather than
		// with a getter delegate as the other bindings use.
		propertyRegistry.register("RENDERING_INTENT_UNKNOWN", toNumber(0.0));
		propertyRegistry.register("RENDERING_INTENT_AUTO", toNumber(1.0));
		propertyRegistry.register("RENDERING_INTENT_PERCEPTUAL", toNumber(2.0));
		propertyRegistry.register("RENDERING_INTENT_RELATIVE_COLORIMETRIC", toNumber(3.0));
		propertyRegistry.register("RENDERING_INTENT_SATURATION", toNumber(4.0));
		propertyRegistry.register("RENDERING_INTENT_ABSOLUTE_COLORIMETRIC", toNumber(5.0));
	}

}
