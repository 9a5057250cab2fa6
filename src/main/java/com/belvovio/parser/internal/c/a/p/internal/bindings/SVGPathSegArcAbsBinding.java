/*
 * Binds an absolute SVG arc path segment to scripts as SVGPathSegArcAbs, with SVGPathSeg as its
 * parent class name. registerMembers pairs each of seven properties with a getter and a setter:
 * five carry float values (x, y, r1, r2, angle) and two carry boolean flags. Getters box the
 * segment's value and pass it to toScriptValue. Setters first reduce the script value with
 * toPrimitive, convert it with Convert2.changeType to the target type, and unbox it, so every
 * write reaches the segment as a plain float or boolean.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class SVGPathSegArcAbsBinding extends ElementBinding2<SVGPathSegArcAbs> {
    public SVGPathSegArcAbsBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegArcAbs";
    }

    @Override
    public String getParentClassName() {
        return "SVGPathSeg";
    }

    // Exposes the arc segment's readable and writable properties to scripts.
    @Override
    protected void registerMembers(PropertyRegistry npc) {
        // Each registration wraps one getter helper and one setter helper in anonymous delegates.
        // Adding a field means adding both helpers below and a matching defineProperty call in
        // this block.
        npc.defineProperty("x", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getX(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setX(obj, value);
            }
        });
        npc.defineProperty("y", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getY(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setY(obj, value);
            }
        });
        npc.defineProperty("r1", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getR1(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setR1(obj, value);
            }
        });
        npc.defineProperty("r2", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getR2(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setR2(obj, value);
            }
        });
        npc.defineProperty("angle", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getAngle(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setAngle(obj, value);
            }
        });
        npc.defineProperty("largeArcFlag", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getLargeArcFlag(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setLargeArcFlag(obj, value);
            }
        });
        npc.defineProperty("sweepFlag", 3, new ValueGetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegArcAbs obj) {
                return getSweepFlag(obj);
            }
        }, new ValueSetter<SVGPathSegArcAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegArcAbs obj, ScriptValue value) {
                setSweepFlag(obj, value);
            }
        });
    }

    private ScriptValue getX(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getX()));
    }

    /**
     * toPrimitive runs before conversion, so an object value is reduced to a primitive first.
     * Because setX takes a float, a script number with more precision than float, such as 0.1, is
     * stored at float precision and may read back slightly different.
     */
    private void setX(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setX(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getY(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getY()));
    }

    private void setY(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setY(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(float.class)), float.class));
    }

    /**
     * r1 and r2 are read and written independently, and this binding applies no sign or range
     * check to either radius.
     */
    private ScriptValue getR1(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getR1()));
    }

    private void setR1(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setR1(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getR2(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getR2()));
    }

    private void setR2(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setR2(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getAngle(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getAngle()));
    }

    /**
     * The angle is passed through as a float with no range reduction here, so a value such as 450
     * reaches setAngle as 450.
     */
    private void setAngle(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setAngle(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(float.class)), float.class));
    }

    private ScriptValue getLargeArcFlag(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getLargeArcFlag()));
    }

    /**
     * The flags are converted to boolean instead of float, so the segment receives whatever
     * boolean Convert2.changeType produces for the primitive, never the raw script value.
     */
    private void setLargeArcFlag(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setLargeArcFlag(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    /**
     * sweepFlag follows the same path as largeArcFlag: it is boxed as a boolean on read and
     * converted through changeType to boolean on write.
     */
    private ScriptValue getSweepFlag(SVGPathSegArcAbs obj) {
        return toScriptValue(TypeHelper.box(obj.getSweepFlag()));
    }

    private void setSweepFlag(SVGPathSegArcAbs obj, ScriptValue value) {
        obj.setSweepFlag(TypeHelper.unbox(Convert2.changeType(value.toPrimitive(),
                TypeHelper.typeOf(boolean.class)), boolean.class));
    }
}
