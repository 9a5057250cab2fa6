/*
 * Script function object that implements one math operation, chosen by the name it was constructed
 * with. call matches that name against a fixed chain of names and converts the needed arguments
 * with toNumber. It computes the result with MathHelper (acos uses java.lang.Math), stores the
 * number as the context result and returns it. MathObject creates one instance per operation name.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Random;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MathFunction extends ScriptFunction {
    private Realm realm;

    public MathFunction(Realm realm, String name, ScriptObject prototype) {
        super(prototype);
        this.name = name;
        this.realm = realm;
    }

    /**
     * Each instance owns its own generator, and only the "random" instance ever draws from it.
     */
    private Random random = new Random();

    /**
     * Argument count is not checked. The one-argument operations read arguments[0], and atan2,
     * max, min and pow also read arguments[1]; fewer arguments raise
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public ScriptValue call(ScriptContext context, ScriptScope scope, ScriptValue[] arguments) {
        ScriptNumber result;
        if ("abs".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.abs(arguments[0].toNumber()));
        }
        else if ("acos".equals(name)) {
            result = realm.getValueFactory().createNumber(Math.acos(arguments[0].toNumber()));
        }
        else if ("asin".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.asin(arguments[0].toNumber()));
        }
        else if ("atan".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.atan(arguments[0].toNumber()));
        }
        else if ("atan2".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.atan2(arguments[0].toNumber(), arguments[1].toNumber()));
        }
        else if ("ceil".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.ceiling(arguments[0].toNumber()));
        }
        else if ("cos".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.cos(arguments[0].toNumber()));
        }
        else if ("exp".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.exp(arguments[0].toNumber()));
        }
        else if ("floor".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.floor(arguments[0].toNumber()));
        }
        else if ("log".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.log(arguments[0].toNumber()));
        }
        else if ("max".equals(name)) {
            // max and min take exactly two operands and ignore any further arguments, so max(3, 9,
            // 12) yields 9.
            result = realm.getValueFactory().createNumber(MathHelper.max(arguments[0].toNumber(), arguments[1].toNumber()));
        }
        else if ("min".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.min(arguments[0].toNumber(), arguments[1].toNumber()));
        }
        else if ("pow".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.pow(arguments[0].toNumber(), arguments[1].toNumber()));
        }
        else if ("random".equals(name)) {
            // Ignores all arguments and takes the next value from this instance's generator.
            result = realm.getValueFactory().createNumber(random.NextDouble());
        }
        else if ("round".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.round(arguments[0].toNumber()));
        }
        else if ("sin".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.sin(arguments[0].toNumber()));
        }
        else if ("sqrt".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.sqrt(arguments[0].toNumber()));
        }
        else if ("tan".equals(name)) {
            result = realm.getValueFactory().createNumber(MathHelper.tan(arguments[0].toNumber()));
        }
        else {
            // A name outside the chain above throws ScriptException before any result is stored.
            throw new ScriptException("unknown math function");
        }
        context.setResult(result);
        return result;
    }

    @Override
    public String toString() {
        return StringHelper.format("function {0}", new Object[]{this.getName()});
    }
}
