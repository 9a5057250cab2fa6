/*
 * Builds the script Math object: a plain object holding eighteen named function properties and
 * seven numeric constants. Each function property is a MathFunction constructed with the same name
 * as its key. MathFunction.call dispatches on that name, so a key and its name argument must
 * match, or calls throw "unknown math function". All the function objects share the realm's global
 * object prototype.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class MathObject extends ScriptObject {
    private Realm realm;


    @Override
    public String getClassName() {
        // Reports the lowercase class name "object".
        return "object";
    }

    public MathObject(Realm realm) {
        super(realm.getGlobal().getObjectPrototype());
        this.realm = realm;

        // Creates one MathFunction per operation; each has its own random generator field,
        // although only the "random" entry uses it.
        this.put("abs", new MathFunction(realm, "abs", realm.getGlobal().getObjectPrototype()));
        this.put("acos", new MathFunction(realm, "acos", realm.getGlobal().getObjectPrototype()));
        this.put("asin", new MathFunction(realm, "asin", realm.getGlobal().getObjectPrototype()));
        this.put("atan", new MathFunction(realm, "atan", realm.getGlobal().getObjectPrototype()));
        this.put("atan2", new MathFunction(realm, "atan2", realm.getGlobal().getObjectPrototype()));
        this.put("ceil", new MathFunction(realm, "ceil", realm.getGlobal().getObjectPrototype()));
        this.put("cos", new MathFunction(realm, "cos", realm.getGlobal().getObjectPrototype()));
        this.put("exp", new MathFunction(realm, "exp", realm.getGlobal().getObjectPrototype()));
        this.put("floor", new MathFunction(realm, "floor", realm.getGlobal().getObjectPrototype()));
        this.put("log", new MathFunction(realm, "log", realm.getGlobal().getObjectPrototype()));
        this.put("max", new MathFunction(realm, "max", realm.getGlobal().getObjectPrototype()));
        this.put("min", new MathFunction(realm, "min", realm.getGlobal().getObjectPrototype()));
        this.put("pow", new MathFunction(realm, "pow", realm.getGlobal().getObjectPrototype()));
        this.put("random", new MathFunction(realm, "random", realm.getGlobal().getObjectPrototype()));
        this.put("round", new MathFunction(realm, "round", realm.getGlobal().getObjectPrototype()));
        this.put("sin", new MathFunction(realm, "sin", realm.getGlobal().getObjectPrototype()));
        this.put("sqrt", new MathFunction(realm, "sqrt", realm.getGlobal().getObjectPrototype()));
        this.put("tan", new MathFunction(realm, "tan", realm.getGlobal().getObjectPrototype()));

        // The constants are computed once, when the object is built, and stored as number values;
        // for example, SQRT1_2 is sqrt(0.5), about 0.7071, and SQRT2 is about 1.4142.
        this.put("E", realm.getValueFactory().createNumber(Math.E));
        this.put("LN2", realm.getValueFactory().createNumber(MathHelper.log(2)));
        this.put("LN10", realm.getValueFactory().createNumber(MathHelper.log(10)));
        this.put("LOG2E", realm.getValueFactory().createNumber(MathHelper.logBase(Math.E, 2)));
        this.put("PI", realm.getValueFactory().createNumber(Math.PI));
        this.put("SQRT1_2", realm.getValueFactory().createNumber(MathHelper.sqrt(0.5)));
        this.put("SQRT2", realm.getValueFactory().createNumber(MathHelper.sqrt(2)));

    }

}
