/*
 * Makes the six float coordinates of an SVGPathSegCurvetoCubicAbs segment (x, y, x1, y1, x2, y2)
 * readable and writable as script properties. defineProperties registers each name with a getter
 * object and a setter object, and each of those forwards to a private helper pair further down.
 * Reads box the stored float and turn it into a ScriptValue through TypeHelper.wrap and
 * toScriptValue. Writes unwrap the incoming ScriptValue, pass it to Convert2.changeType aimed at
 * float, and store the resulting primitive on the segment. The class declares no fields, so every
 * access goes straight to whichever segment the registry passes in as owner.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * The type argument fixes the owner type, so every getter and setter registered below receives an
 * SVGPathSegCurvetoCubicAbs.
 */
public class CurvetoCubicAbsMapper extends ElementBinding2<SVGPathSegCurvetoCubicAbs> {

    /**
     * The context goes unchanged to the superclass constructor; nothing else is set up here.
     */
    public CurvetoCubicAbsMapper(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The name is a literal rather than taken from the Java class, so renaming
        // SVGPathSegCurvetoCubicAbs leaves the script-facing name unchanged.
        return "SVGPathSegCurvetoCubicAbs";
    }

    @Override
    public String getBaseTypeName() {
        // Each of the three mappers in this package returns this same base name, which puts all of
        // them under one parent type.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry reg) {
        // Every coordinate is registered with the same argument 3 and a getter/setter pair. The
        // anonymous classes call through CurvetoCubicAbsMapper.this, which ties them to this
        // instance's private helpers, while the registry supplies the segment at call time.
        reg.addProperty("x",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getX(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setX(owner, value);
                    }
                });
        reg.addProperty("y",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getY(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setY(owner, value);
                    }
                });
        // x1/y1 and x2/y2 are built exactly like x and y. A new coordinate needs its own
        // addProperty call and its own helper pair.
        reg.addProperty("x1",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getX1(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setX1(owner, value);
                    }
                });
        reg.addProperty("y1",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getY1(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setY1(owner, value);
                    }
                });
        reg.addProperty("x2",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getX2(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setX2(owner, value);
                    }
                });
        reg.addProperty("y2",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicAbs owner) {
                        return CurvetoCubicAbsMapper.this.getY2(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicAbs owner, ScriptValue value) {
                        CurvetoCubicAbsMapper.this.setY2(owner, value);
                    }
                });
    }

    /**
     * The float is boxed with Float.valueOf before wrapping. For example, a stored 2.5f reaches
     * TypeHelper.wrap as the Float 2.5, and toScriptValue then builds the value the script sees.
     */
    private ScriptValue getX(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getX())));
    }

    /**
     * Coercion runs in three steps: unwrap the script value to the object it holds, then
     * Convert2.changeType it toward the type TypeHelper.typeOf gives for float, then
     * TypeHelper.cast it to the float class and call floatValue() to get the primitive. All six
     * setters repeat this chain, so changing how scripts coerce numbers means editing each of
     * them.
     */
    private void setX(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setX(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getY(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setY(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Reads and writes go directly to the segment with no caching here, so a script write is
     * visible on the next read.
     */
    private ScriptValue getX1(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getX1())));
    }

    private void setX1(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setX1(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getY1(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getY1())));
    }

    private void setY1(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setY1(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getX2(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setX2(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Last getter; same boxing path as getX, reading the segment's y2.
     */
    private ScriptValue getY2(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicAbs.getY2())));
    }

    /**
     * Last setter; same unwrap, changeType and cast chain as setX, writing y2.
     */
    private void setY2(SVGPathSegCurvetoCubicAbs svgPathSegCurvetoCubicAbs, ScriptValue value) {
        svgPathSegCurvetoCubicAbs.setY2(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
