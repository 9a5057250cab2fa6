/*
 * Exposes TextBuffer character data to scripts. execute registers five methods and the data and
 * length properties. executeScript unwraps the receiver, looks the call name up in functionNames
 * and forwards to the matching TextBuffer operation. Getters return wrapped values directly, while
 * every mutator breaks out of the switch to the shared undefined return at the end.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextBuffer;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CharacterDataProxy extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(TextBuffer.class);
    /**
     * Entries 3 to 7 are the method names passed to print in execute, and the get_ and set_
     * entries serve the two properties. Each case number in executeScript is a position in this
     * table, so the order here must match the switch.
     */
    private static final NameTable functionNames = new NameTable("get_data", "set_data", "get_length", "substringData", "appendData", "insertData", "deleteData", "replaceData");

    @Override
    public void execute() {
        print("substringData");
        print("appendData");
        print("insertData");
        print("deleteData");
        print("replaceData");
        // data uses 3 and, like value in AttrProxy, is the one property with both get_ and set_
        // entries; length, which has only a getter entry, uses 1.
        setIntProperty("data", 3);
        setIntProperty("length", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue scriptValue, ScriptValue[] args) {
        TextBuffer textBuffer = (TextBuffer) scriptValue.unwrap();
        switch (functionNames.indexOf(name)) {
            case 0:
                return wrapString(textBuffer.getText6());
            case 1:
                textBuffer.setData(args[0].toString());
                break;
            case 2:
                return wrapNumber(textBuffer.getLength());
            case 3:
                // Each method checks its exact argument count before touching the buffer, so
                // substringData(1) or substringData(1, 2, 3) throws and leaves the text unchanged.
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                return wrapString(textBuffer.substring(args[0].asInt(), args[1].asInt()));
            case 4:
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                textBuffer.append(args[0].toString());
                break;
            case 5:
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                textBuffer.insert(args[0].asInt(), args[1].toString());
                break;
            case 6:
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                textBuffer.remove(args[0].asInt(), args[1].asInt());
                break;
            case 7:
                if (args.length != 3) {
                    throw new ScriptException("invalid arguments count.");
                }
                // For example replaceData(2, 3, "x") becomes replace(2, 3, "x"), with the first
                // two arguments converted by asInt and the third by toString.
                textBuffer.replace(args[0].asInt(), args[1].asInt(), args[2].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }

        return undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlNode.class);
    }
}
