/*
 * Reads a value either as a named keyword, kept as text, or as a linear-gradient function, turned
 * into a LinearGradient. For the function, the first argument gives an integer from
 * CssIntegerType, the second an optional DirectionValue, and each remaining argument a
 * ColorStopValue. isEmptyGradient is true when neither form was stored.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssIntegerType;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.gradients.CssPositionBase;
import com.belvovio.parser.internal.c.a.s.internal.gradients.LinearGradient;
import com.belvovio.parser.internal.cssvalue.FunctionValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;

public class GradientValue extends CssValue {

    private String text;
    private CssPositionBase gradient;
    private static final NameTable LINEAR_GRADIENT_NAME = new NameTable("linear-gradient");

    public GradientValue(Value value) {
        super(value);
        if (isNamedKeyword()) {
            text = getText();
        } else if (ObjectCasts.isInstanceOf(value, FunctionValue.class)) {
            FunctionValue func = ObjectCasts.castTo(value, FunctionValue.class);
            // The function name is lower-cased before lookup, so case differences are ignored. Any
            // name other than linear-gradient leaves gradient null.
            switch (LINEAR_GRADIENT_NAME.indexOf(StringHelper.toLowerInvariant(func.getName()))) {
                case 0:
                    Value[] v = func.getArguments();
                    // The first argument must be a KeywordValue whose keyword names a
                    // CssIntegerType member. The parsed result is cast to int.
                    int angle = (int) EnumBase.parse(ObjectCasts.typeOf(CssIntegerType.class),
                            ((KeywordValue) v[0]).getKeyword());
                    DirectionValue direction = null;
                    // v[0] and v[1] are indexed directly, so the function needs at least two
                    // arguments. A null second argument leaves direction null.
                    if (v[1] != null) {
                        direction = new DirectionValue(v[1]);
                    }
                    List<ColorStopValue> positions = new List<ColorStopValue>();
                    // Color stops start at index 2. With exactly two arguments, the stop list
                    // stays empty.
                    for (int pos = 2; pos < v.length; pos++) {
                        positions.addItem(new ColorStopValue(v[pos]));
                    }
                    gradient = new LinearGradient(angle, direction, positions);
                    break;
                default:

                    break;
            }
        }
    }

    public final String getText5() {
        return text;
    }

    public final CssPositionBase getGradient() {
        return gradient;
    }

    /**
     * True when the constructor stored neither text nor a gradient, for example for an
     * unrecognised function name or a value of some other kind.
     */
    public final boolean isEmptyGradient() {
        return StringHelper.isNullOrEmpty(this.getText5()) && this.getGradient() == null;
    }
}
