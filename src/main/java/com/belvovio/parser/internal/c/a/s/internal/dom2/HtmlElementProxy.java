/*
 * Binds six string attributes of ElementAttributes (id, title, lang, dir, className and style) to
 * script properties. execute registers each property, and executeScript maps the get_ and set_
 * names to the paired Java getters and setters, with even table positions as getters and odd ones
 * as setters. getHost reports XmlElement alongside the ElementAttributes type from createEngine.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlElementProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(ElementAttributes.class);
    /**
     * Each attribute takes two adjacent slots, getter then setter, and the case numbers in
     * executeScript depend on that order.
     */
    private final static NameTable memberNames = new NameTable(
            "get_id",
            "set_id",
            "get_title",
            "set_title",
            "get_lang",
            "set_lang",
            "get_dir",
            "set_dir",
            "get_className",
            "set_className",
            "get_style",
            "set_style"
    );

    @Override
    public void execute() {
        setIntProperty("id", 3);
        setIntProperty("title", 3);
        setIntProperty("lang", 3);
        setIntProperty("dir", 3);
        setIntProperty("className", 3);
        setIntProperty("style", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        // The cast runs before the name lookup, so an unknown name on an object of another class
        // fails with ClassCastException rather than the script error.
        ElementAttributes instance = (ElementAttributes) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                return wrapString(instance.getId());
            case 1:
                // Setters do not check args.length: with no arguments args[0] throws
                // ArrayIndexOutOfBoundsException, and extra arguments are ignored.
                instance.setId(args[0].toString());
                break;
            case 2:
                return wrapString(instance.getTitle());
            case 3:
                instance.setTitle(args[0].toString());
                break;
            case 4:
                return wrapString(instance.getLang());
            case 5:
                instance.setLang(args[0].toString());
                break;
            case 6:
                return wrapString(instance.getDir());
            case 7:
                instance.setDir(args[0].toString());
                break;
            case 8:
                return wrapString(instance.getClassName());
            case 9:
                instance.setClassName(args[0].toString());
                break;
            case 10:
                return wrapString(instance.getStyle());
            case 11:
                instance.setStyle(args[0].toString());
                break;
            default:
                // The default sits inside the switch so that the setter branches, which break out,
                // can share the single return below.
                throw new ScriptException("unknown function");
        }
        // Every setter returns undefined rather than the value just stored.
        return undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlElement.class);
    }
}
