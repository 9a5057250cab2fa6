package com.belvovio.parser.internal.c.a.p.internal.scripting;

import com.belvovio.parser.internal.c.a.p.internal.engine.NullValue;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptEngine;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.engine.UndefinedValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementCollection;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;

/**
 * Base class for scripting objects bound to a script engine.
 */

public abstract class ScriptObject {
    /**
     * The variable for the scripting engine.
     */
    private ScriptEngine engine;

    /**
     * Initializes instances of the ScriptObject class.
     */
    public ScriptObject() {
    }

    /**
     * Sets the script engine.
     *
     * @param scriptEngine The script engine.
     */
    public void setEngine(ScriptEngine scriptEngine) {
        engine = scriptEngine;
        refresh();
    }

    /**
     * Getting scipt engine.
     *
     * @return The script engine.
     */
    public ScriptEngine getEngine() {
        return engine;
    }

    /**
     * Getting name of the script.
     *
     * @return The script name.
     */
    public String getName() {
        return null;
    }

    /**
     * Getting the undefined scipt value
     *
     * @return The undefined script value.
     */
    protected ScriptValue undefinedValue() {
        return UndefinedValue.INSTANCE;
    }

    /**
     * Getting the null scipt value
     *
     * @return The null script value.
     */
    protected ScriptValue nullValue() {
        return NullValue.INSTANCE;
    }

    /**
     * Refreshing this instance.
     */
    public void refresh() {
        build();
    }

    /**
     * Looks up the converter for the given type.
     *
     * @param typeInfo The type info.
     * @return The type converter.
     */
    protected TypeConverter lookupMember(TypeInfo2 typeInfo) {
        return engine.resolve(typeInfo);
    }

    /**
     * Adds a child script to this instance.
     *
     * @param scriptObject The Child script object.
     */
    protected void addChild(ScriptObject scriptObject) {
        engine.addChild(scriptObject);
    }

    /**
     * Builds the object.
     */
    public abstract void build();

    /**
     * Wraps a value using the converter of the given type.
     *
     * @param value    The value.
     * @param typeInfo The type info.
     * @return The script value.
     */
    protected ScriptValue callMember(Object value, TypeInfo2 typeInfo) {
        return getEngine().resolve(typeInfo).wrap(value);
    }

    /**
     * Creation of the script value object.
     *
     * @param value The string value.
     * @return The script string value, or the undefined value for null.
     */
    protected ScriptValue stringValue(String value) {
        if (value == null)
            return undefinedValue();

        return stringLiteral(value);
    }

    /**
     * Creates new string in script.
     *
     * @param value The string value.
     * @return The script string value.
     */
    protected ScriptValue stringLiteral(String value) {
        return getEngine().getStringType().create(value);
    }

    /**
     * Creates new double number in script.
     *
     * @param number The double value.
     * @return The script number value.
     */
    protected ScriptValue numberValue(double number) {
        return getEngine().getNumberType().create(number);
    }

    /**
     * Creates new boolean value in script.
     *
     * @param value The boolean value.
     * @return The script boolean value.
     */
    protected ScriptValue boolValue(boolean value) {
        return getEngine().getBoolType().create(value);
    }

    /**
     * Creates new object value in script.
     *
     * @param value The object value.
     * @return The script object value.
     */
    protected ScriptValue objectValue(Object value) {
        return getEngine().getObjectType().wrap(value);
    }

    /**
     * Creates new array value in script.
     *
     * @param values The object values.
     * @return The script values.
     */
    protected ScriptValue arrayValue(ScriptValue[] values) {
        return getEngine().getArrayType().create(values);
    }

    /**
     * Creates an array from entries read in pairs: each value is wrapped
     * with the type of the entry that follows it.
     *
     * @param entries The entries.
     * @return The script array value.
     */
    protected ScriptValue objectFromEntries(ElementCollection entries) {
        ElementEnumerator enumerator = entries.iterator();

        LineList values = new LineList();
        while (enumerator.hasNext()) {
            Object key = enumerator.next();
            Object value = enumerator.next();
            values.add(callMember(key, ObjectHelper.typeOf(value)));
        }

        ScriptValue[] pairs = new ScriptValue[values.size()];
        values.copyTo(SystemArray.wrap((Object) pairs));

        return getEngine().getArrayType().create(pairs);
    }
}
