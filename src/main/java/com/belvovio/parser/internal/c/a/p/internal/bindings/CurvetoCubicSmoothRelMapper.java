/*
 * Makes the four float coordinates of an SVGPathSegCurvetoCubicSmoothRel segment (x, y, x2, y2)
 * readable and writable as script properties. defineProperties registers each name with a getter
 * and a setter that forward to private helpers in this class. On read those helpers box the float
 * into a ScriptValue, and on write they coerce the incoming ScriptValue to float. The layout
 * matches the absolute cubic mapper, but this mapper registers no x1 or y1 entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * The type argument makes every registered accessor receive an SVGPathSegCurvetoCubicSmoothRel as
 * owner.
 */
public class CurvetoCubicSmoothRelMapper extends ElementBinding2<SVGPathSegCurvetoCubicSmoothRel> {

    public CurvetoCubicSmoothRelMapper(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // A literal, kept separate from the Java class name, so it stays fixed if the class is
        // renamed.
        return "SVGPathSegCurvetoCubicSmoothRel";
    }

    @Override
    public String getBaseTypeName() {
        // Shares the base name SVGPathSeg with the other mappers here.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry reg) {
        // Each coordinate uses the argument 3 and delegates through
        // CurvetoCubicSmoothRelMapper.this, which binds the accessors to this mapper's private
        // helpers while the registry supplies the segment.
        reg.addProperty("x",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicSmoothRel owner) {
                        return CurvetoCubicSmoothRelMapper.this.getX(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicSmoothRel owner, ScriptValue value) {
                        CurvetoCubicSmoothRelMapper.this.setX(owner, value);
                    }
                });
        reg.addProperty("y",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicSmoothRel owner) {
                        return CurvetoCubicSmoothRelMapper.this.getY(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicSmoothRel owner, ScriptValue value) {
                        CurvetoCubicSmoothRelMapper.this.setY(owner, value);
                    }
                });
        // Only x2 and y2 follow x and y; adding another coordinate means another addProperty call
        // plus a helper pair below.
        reg.addProperty("x2",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicSmoothRel owner) {
                        return CurvetoCubicSmoothRelMapper.this.getX2(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicSmoothRel owner, ScriptValue value) {
                        CurvetoCubicSmoothRelMapper.this.setX2(owner, value);
                    }
                });
        reg.addProperty("y2",
                3,
                new ValueGetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegCurvetoCubicSmoothRel owner) {
                        return CurvetoCubicSmoothRelMapper.this.getY2(owner);
                    }
                },
                new ValueSetter<SVGPathSegCurvetoCubicSmoothRel, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegCurvetoCubicSmoothRel owner, ScriptValue value) {
                        CurvetoCubicSmoothRelMapper.this.setY2(owner, value);
                    }
                });
    }

    /**
     * Float.valueOf boxes the primitive first. A stored -4.0f therefore reaches TypeHelper.wrap as
     * the Float -4.0 before toScriptValue builds the script value.
     */
    private ScriptValue getX(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicSmoothRel.getX())));
    }

    /**
     * The script value is unwrapped and passed to Convert2.changeType with the float type from
     * TypeHelper.typeOf. TypeHelper.cast then yields an object whose floatValue() feeds the
     * primitive setter. The other three setters repeat this chain.
     */
    private void setX(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel, ScriptValue value) {
        svgPathSegCurvetoCubicSmoothRel.setX(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getY(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicSmoothRel.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel, ScriptValue value) {
        svgPathSegCurvetoCubicSmoothRel.setY(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Like every accessor here, this reads the segment directly and keeps no copy of the value.
     */
    private ScriptValue getX2(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicSmoothRel.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel, ScriptValue value) {
        svgPathSegCurvetoCubicSmoothRel.setX2(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getY2(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegCurvetoCubicSmoothRel.getY2())));
    }

    private void setY2(SVGPathSegCurvetoCubicSmoothRel svgPathSegCurvetoCubicSmoothRel, ScriptValue value) {
        svgPathSegCurvetoCubicSmoothRel.setY2(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
