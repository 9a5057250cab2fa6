/*
 * Exposes a TextNode to scripts. execute registers splitText and replaceWholeText as functions and
 * elementContentWhitespace and wholeText as properties. executeScript routes each name to splitAt,
 * isBlank, getText7 or insertText on the cast TextNode. Both function branches require one
 * argument and wrap the returned node under the fixed TextNode type, and getHost reports
 * TextBuffer alongside the TextNode type from createEngine.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextBuffer;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class TextProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(TextNode.class);
    /**
     * Functions and property getters share this table: the get_ prefix marks the property entries,
     * and case numbers follow the table order.
     */
    private final static NameTable memberNames = new NameTable(
            "splitText",
            "get_elementContentWhitespace",
            "get_wholeText",
            "replaceWholeText"
    );

    @Override
    public void execute() {
        print("splitText");
        print("replaceWholeText");
        setIntProperty("elementContentWhitespace", 1);
        setIntProperty("wholeText", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        TextNode instance = (TextNode) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The split offset arrives through toInt, and scripts receive the node that
                // splitAt returns.
                return wrapTyped(
                        instance.splitAt(args[0].toInt()),
                        ObjectCasts.typeOf(TextNode.class)
                );
            case 1:
                return wrapBoolean(instance.isBlank());
            case 2:
                return wrapString(instance.getText7());
            case 3:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The single argument is converted with toString before insertText, and its
                // returned node is what the script gets back.
                return wrapTyped(
                        instance.insertText(args[0].toString()),
                        ObjectCasts.typeOf(TextNode.class)
                );
        }
        throw new ScriptException("unknown function");
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(TextBuffer.class);
    }
}
