/*
 * Makes the x and y floats of an SVGPathSegLinetoAbs segment readable and writable as script
 * properties. Each name is registered with a getter and a setter that forward to private helpers,
 * which box the float on read and coerce an incoming ScriptValue to float on write.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class LinetoAbsMapper extends ElementBinding2<SVGPathSegLinetoAbs> {

    public LinetoAbsMapper(HtmlContext context) {
        super(context);
    }

    /**
     * A literal name that does not follow the Java class if it is renamed.
     */
    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoAbs";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry reg) {
        // Both coordinates pass the argument 3. The anonymous accessors call through
        // LinetoAbsMapper.this to reach the private helpers, and the registry hands them the
        // segment.
        reg.addProperty("x",
                3,
                new ValueGetter<SVGPathSegLinetoAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegLinetoAbs owner) {
                        return LinetoAbsMapper.this.getX(owner);
                    }
                },
                new ValueSetter<SVGPathSegLinetoAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegLinetoAbs owner, ScriptValue value) {
                        LinetoAbsMapper.this.setX(owner, value);
                    }
                });
        reg.addProperty("y",
                3,
                new ValueGetter<SVGPathSegLinetoAbs, ScriptValue>() {
                    @Override
                    public ScriptValue getValue(SVGPathSegLinetoAbs owner) {
                        return LinetoAbsMapper.this.getY(owner);
                    }
                },
                new ValueSetter<SVGPathSegLinetoAbs, ScriptValue>() {
                    @Override
                    public void setValue(SVGPathSegLinetoAbs owner, ScriptValue value) {
                        LinetoAbsMapper.this.setY(owner, value);
                    }
                });
    }

    /**
     * The float is boxed before wrapping, so a stored 7.0f reaches TypeHelper.wrap as the Float
     * 7.0.
     */
    private ScriptValue getX(SVGPathSegLinetoAbs svgPathSegLinetoAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegLinetoAbs.getX())));
    }

    /**
     * Unwrap, then Convert2.changeType toward float, then TypeHelper.cast and floatValue(). The
     * result is stored straight on the segment.
     */
    private void setX(SVGPathSegLinetoAbs svgPathSegLinetoAbs, ScriptValue value) {
        svgPathSegLinetoAbs.setX(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private ScriptValue getY(SVGPathSegLinetoAbs svgPathSegLinetoAbs) {
        return toScriptValue(TypeHelper.wrap(Float.valueOf(svgPathSegLinetoAbs.getY())));
    }

    private void setY(SVGPathSegLinetoAbs svgPathSegLinetoAbs, ScriptValue value) {
        svgPathSegLinetoAbs.setY(TypeHelper.cast(Convert2.changeType(value.unwrap(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
