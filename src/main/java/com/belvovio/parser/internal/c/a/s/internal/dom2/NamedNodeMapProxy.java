/*
 * Exposes a NamespaceCollection host object to scripts for reading by index and for membership
 * tests. initialize registers four method names and the length property. executeScript dispatches
 * on the called name's position in functionNames and wraps the collection's result as a string, a
 * count or a boolean. Positions 0 and 1 take one integer index, position 2 takes none, and
 * positions 3 and 4 take one or two strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.shaded.library.markup.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.NamespaceCollection;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class NamedNodeMapProxy extends ScriptEngineHost {
    private static final RuntimeType namedNodeMapType;
    private static final NameTable functionNames;

    @Override
    public void initialize() {
        this.print("getName");
        this.print("getNamespaceURI");
        this.print("contains");
        this.print("containsNS");
        this.setIntProperty("length", 1);
    }

    @Override
    public RuntimeType getType() {
        return NamedNodeMapProxy.namedNodeMapType;
    }

    @Override
    protected ScriptValue executeScript(final String s, final ScriptValue scriptValue, final ScriptValue[] args) {
        // The cast requires a NamespaceCollection host object; anything else throws
        // ClassCastException.
        final NamespaceCollection namespaceCollection = (NamespaceCollection)scriptValue.getHostObject();
        switch (NamedNodeMapProxy.functionNames.indexOf(s)) {
            case 0: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The index argument is converted with toInt32 and getUri is read at that index.
                // For example, getName with argument 2 returns getUri(2) wrapped as a string.
                return this.wrapString(namespaceCollection.getUri(args[0].toInt32()));
            }
            case 1: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Position 1, getNamespaceURI, returns getPrefix at the same toInt32-converted
                // index.
                return this.wrapString(namespaceCollection.getPrefix(args[0].toInt32()));
            }
            case 2: {
                // The length getter takes no arguments, so no count is checked.
                return this.wrapNumber(namespaceCollection.getCount());
            }
            case 3: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // contains tests one string with containsUri. containsNS at position 4 passes two
                // strings, in order, to contains.
                return this.wrapBoolean(namespaceCollection.containsUri(args[0].toString()));
            }
            case 4: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                return this.wrapBoolean(namespaceCollection.contains(args[0].toString(), args[1].toString()));
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }

    
    static {
        namedNodeMapType = ObjectCasts.typeOf(NamespaceCollection.class);
        // The position of a name in this table selects its case in executeScript.
        functionNames = new NameTable("getName", "getNamespaceURI", "get_length", "contains", "containsNS");
    }
}
