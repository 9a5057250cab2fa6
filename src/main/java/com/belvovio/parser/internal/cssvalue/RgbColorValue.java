/*
 * Read-only colour made of typed red, green, blue and alpha values. Its CSS text is built once in
 * the constructor and returned as is by getText. toTerm hands the channels to a FourEdges in
 * alpha, red, green, blue order.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.FourEdges;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.common.auxiliary.support.internal.css.constants.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class RgbColorValue extends CssNumeric {
    private TypedValue red;
    private TypedValue green;
    private TypedValue blue;
    private TypedValue alpha;
    private final String css;

    public RgbColorValue(TypedValue r, TypedValue g, TypedValue b) {
        super((short) 25);
        this.red = r;
        this.green = g;
        this.blue = b;
        // The three-channel form gets the shared opaque constant as alpha, yet its text stays
        // rgb(r, g, b) with no alpha part.
        this.alpha = CssKeywordConstants.OPAQUE;
        // The text is fixed here; the channel fields have no setters, so it stays in step with
        // them.
        this.css = StringHelper.format("rgb({0}, {1}, {2})", new Object[]{r.getText(), g.getText(), b.getText()});
    }

    /**
     * Alpha is the first parameter here but the last item in the text, as in rgba(r, g, b, a).
     */
    public RgbColorValue(TypedValue a, TypedValue r, TypedValue g, TypedValue b) {
        super((short) 25);
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        this.css = StringHelper.format("rgba({0}, {1}, {2}, {3})", new Object[]{r.getText(), g.getText(), b.getText(), a.getText()});
    }

    public static RgbColorValue rgb2(float r, float g, float b) {
        // Each float becomes a typed value through CssFunction.fromFloat, with one shared unit
        // code for every channel.
        return new RgbColorValue(CssFunction.fromFloat(r, (short) 1), CssFunction.fromFloat(g, (short) 1), CssFunction.fromFloat(b, (short) 1));
    }

    public static RgbColorValue rgba2(float r, float g, float b, float a) {
        return new RgbColorValue(CssFunction.fromFloat(r, (short) 1), CssFunction.fromFloat(g, (short) 1), CssFunction.fromFloat(b, (short) 1), CssFunction.fromFloat(a, (short) 1));
    }

    @Override
    public String getText() {
        return this.css;
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public FourEdges toTerm() {
        return new FourEdges(this.alpha, this.red, this.green, this.blue);
    }
}
