/*
 * Lets script code read and write the seven fields of an SVGPathSegArcRel: five floats (x, y, r1,
 * r2, angle) and two boolean flags. registerProperties pairs each property name with an anonymous
 * getter and setter, and these do nothing but forward to a private method of this class. A read
 * passes the field through TypeHelper.toObject and then the inherited toScriptValue. A write takes
 * the raw value out of the ScriptValue, converts it with Convert2.changeType to the field's
 * primitive type, and casts it before calling the segment's setter. getTypeName and
 * getParentTypeName give the binding's script type name and the name of the type it sits under.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class ArcRelBinding extends ElementBinding2<SVGPathSegArcRel> {
    public ArcRelBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegArcRel";
    }

    @Override
    public String getParentTypeName() {
        return "SVGPathSeg";
    }

    /**
     * Every property here is registered with the same flag value 3 and with both a getter and a
     * setter. The anonymous classes hold no state and call straight into the private methods
     * below, so a change to how a field is converted only needs that private method edited.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("x", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getX(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setX(thisObj, value); }
                });
        registry.defineProperty("y", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getY(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setY(thisObj, value); }
                });
        registry.defineProperty("r1", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getR1(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setR1(thisObj, value); }
                });
        registry.defineProperty("r2", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getR2(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setR2(thisObj, value); }
                });
        registry.defineProperty("angle", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getAngle(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setAngle(thisObj, value); }
                });
        registry.defineProperty("largeArcFlag", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getLargeArcFlag(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setLargeArcFlag(thisObj, value); }
                });
        registry.defineProperty("sweepFlag", 3,
                new ValueGetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGPathSegArcRel thisObj) { return getSweepFlag(thisObj); }
                },
                new ValueSetter<SVGPathSegArcRel, ScriptValue>() {
                    @Override
                    public void set(SVGPathSegArcRel thisObj, ScriptValue value) { setSweepFlag(thisObj, value); }
                });
    }

    /**
     * Reads the float x from the segment and hands it to script through TypeHelper.toObject and
     * toScriptValue. No rounding or range check happens on the way.
     */
    private ScriptValue getX(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getX()));
    }

    /**
     * The raw script value is converted to float by Convert2.changeType and then cast with
     * TypeHelper.cast. Nothing here catches a failed conversion or cast, so whatever either call
     * throws reaches the caller of the setter and x is left unchanged.
     */
    private void setX(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setX(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getY(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getY()));
    }

    private void setY(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setY(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    /**
     * r1 and r2 go through the same float path as x and y. This class does not check them for sign
     * or size, so any value the conversion produces is stored as it is.
     */
    private ScriptValue getR1(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getR1()));
    }

    private void setR1(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setR1(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getR2(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getR2()));
    }

    private void setR2(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setR2(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    /**
     * angle is read and written like the coordinates and is stored as given. This class does not
     * bring it into any range.
     */
    private ScriptValue getAngle(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getAngle()));
    }

    private void setAngle(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setAngle(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getLargeArcFlag(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getLargeArcFlag()));
    }

    /**
     * The two arc flags use the same conversion path as the floats but target boolean.
     * Convert2.changeType alone decides how a non-boolean script value, such as a number or a
     * string, becomes true or false.
     */
    private void setLargeArcFlag(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setLargeArcFlag(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getSweepFlag(SVGPathSegArcRel obj) {
        return toScriptValue(TypeHelper.toObject(obj.getSweepFlag()));
    }

    /**
     * Mirrors setLargeArcFlag for the sweep flag. The two flags are set separately, so a script
     * can change one without touching the other.
     */
    private void setSweepFlag(SVGPathSegArcRel obj, ScriptValue value) {
        obj.setSweepFlag(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }
}
