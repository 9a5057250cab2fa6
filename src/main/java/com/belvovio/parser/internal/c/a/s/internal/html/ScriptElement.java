/*
 * Exposes seven HtmlScriptElement attributes to scripts as read-write properties: text, htmlFor,
 * event, charset, defer, src and type. execute registers each name. executeScript finds the
 * accessor's index in the name table and switches on it. Getters return the wrapped node value
 * immediately, and setters write args[0] and then return the undefined value. Every property is a
 * string except defer, which is a boolean.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ScriptElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlScriptElement.class);
    /**
     * Getter names take even indices and setter names the following odd ones. Inserting a name
     * anywhere but the end shifts every later case label.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_text",//0
        "set_text",//1
        "get_htmlFor",//2
        "set_htmlFor",//3
        "get_event",//4
        "set_event",//5
        "get_charset",//6
        "set_charset",//7
        "get_defer",//8
        "set_defer",//9
        "get_src",//10
        "set_src",//11
        "get_type",//12
        "set_type"//13
        );

    @Override
    public void execute() {
        // All seven properties have both accessors and are registered with 3.
        this.setIntProperty("text", 3);
        this.setIntProperty("htmlFor", 3);
        this.setIntProperty("event", 3);
        this.setIntProperty("charset", 3);
        this.setIntProperty("defer", 3);
        this.setIntProperty("src", 3);
        this.setIntProperty("type", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The input is unwrapped and cast first, so a non-script object throws ClassCastException
        // before the identifier is checked.
        HtmlScriptElement node = (HtmlScriptElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_text
                String value = node.getText();
                return this.wrapString(value);
            }
            case 1: { // set_text
                // The setter takes toString of the first argument, so a non-string value is stored
                // as its text form. A call with no arguments throws
                // ArrayIndexOutOfBoundsException.
                String value = args[0].toString();
                node.setText(value);
                break;
            }
            case 2: { // get_htmlFor
                // The script name htmlFor maps to getHtmlFor and setHtmlFor without renaming.
                String value = node.getHtmlFor();
                return this.wrapString(value);
            }
            case 3: { // set_htmlFor
                String value = args[0].toString();
                node.setHtmlFor(value);
                break;
            }
            case 4: { // get_event
                String value = node.getEvent();
                return this.wrapString(value);
            }
            case 5: { // set_event
                String value = args[0].toString();
                node.setEvent(value);
                break;
            }
            case 6: { // get_charset
                String value = node.getCharset();
                return this.wrapString(value);
            }
            case 7: { // set_charset
                String value = args[0].toString();
                node.setCharset(value);
                break;
            }
            case 8: { // get_defer
                // defer is the only boolean here, converted on write with asBoolean and returned
                // through wrapBoolean.
                boolean value = node.isDefer();
                return this.wrapBoolean(value);
            }
            case 9: { // set_defer
                boolean value = args[0].asBoolean();
                node.setDefer(value);
                break;
            }
            case 10: { // get_src
                String value = node.getSrc();
                return this.wrapString(value);
            }
            case 11: { // set_src
                // src is stored exactly as the script supplies it, with no resolution or
                // validation at this level.
                String value = args[0].toString();
                node.setSrc(value);
                break;
            }
            case 12: { // get_type
                String value = node.getType();
                return this.wrapString(value);
            }
            case 13: { // set_type
                String value = args[0].toString();
                node.setType(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Only setters reach this point, because each getter returns inside its own case.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
