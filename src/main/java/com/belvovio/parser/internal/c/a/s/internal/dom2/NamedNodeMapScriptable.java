/*
 * Lets scripts call into a NamedNodeMap. execute passes the callable method names to print and the
 * length property to setIntProperty, and createEngine returns the NamedNodeMap runtime type.
 * executeScript turns each call's name into a table index and forwards the script arguments to the
 * matching map method. Returned nodes are wrapped back into script values, and a null result
 * becomes the script undefined value.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.reflection.NameIndex;
import com.belvovio.parser.internal.c.a.s.internal.reflection.Types;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.xml.NamedNodeMap;

public class NamedNodeMapScriptable extends ScriptEngineHost {
    /**
     * Computed once for the class and returned by createEngine for every instance.
     */
    private static final RuntimeType namedNodeMapTypeRef = Types.typeOf(NamedNodeMap.class);
    /**
     * A name's position is its case number in executeScript, so inserting or reordering names here
     * shifts every later case; get_length sits at index 4.
     */
    private static final NameIndex namedNodeMapMethodNameTable = new NameIndex("getNamedItem", "setNamedItem", "removeNamedItem", "item", "get_length", "getNamedItemNS", "setNamedItemNS", "removeNamedItemNS");

    @Override
    public void execute() {
        print("getNamedItem");
        print("setNamedItem");
        print("removeNamedItem");
        print("item");
        print("getNamedItemNS");
        print("setNamedItemNS");
        print("removeNamedItemNS");
        setIntProperty("length", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return namedNodeMapTypeRef;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue engine, ScriptValue[] args) {
        // The target is cast before the name is looked up, so a target that is not a NamedNodeMap
        // throws ClassCastException even for an unknown name.
        NamedNodeMap map = (NamedNodeMap) engine.getTarget();
        switch (namedNodeMapMethodNameTable.indexOf(name)) {
            case 0:
                // Each method case checks the exact argument count first; for example,
                // getNamedItem called with zero or two arguments throws before the map is touched.
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 item = map.getNamedItem(args[0].toString());
                // A null lookup becomes undefined; otherwise the item is wrapped with the type
                // ObjectUtils.getType reports for it, not a fixed declared type.
                if (item == null) return undefinedValue();
                else return wrap(item, ObjectUtils.getType(item));
            case 1:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // The script argument is unwrapped and cast to XmlNode, so a value that does not
                // unwrap to a node throws ClassCastException.
                Element2 r1 = map.setNamedItem((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap());
                if (r1 == null) return undefinedValue();
                else return wrap(r1, ObjectUtils.getType(r1));
            case 2:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 r2 = map.removeNamedItem(args[0].toString());
                if (r2 == null) return undefinedValue();
                else return wrap(r2, ObjectUtils.getType(r2));
            case 3:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 r3 = map.item(args[0].toInt());
                if (r3 == null) return undefinedValue();
                else return wrap(r3, ObjectUtils.getType(r3));
            case 4:
                // There is no count check here, so any arguments passed with length are ignored.
                return wrap(map.getLength());
            case 5:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                Element2 r4 = map.getNamedItemNS(args[0].toString(), args[1].toString());
                if (r4 == null) return undefinedValue();
                else return wrap(r4, ObjectUtils.getType(r4));
            case 6:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 r5 = map.setNamedItemNS((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap());
                if (r5 == null) return undefinedValue();
                else return wrap(r5, ObjectUtils.getType(r5));
            case 7:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                Element2 r6 = map.removeNamedItemNS(args[0].toString(), args[1].toString());
                if (r6 == null) return undefinedValue();
                else return wrap(r6, ObjectUtils.getType(r6));
            default:
                // Reached by any index outside 0 to 7.
                throw new ScriptException("unknown function");
        }
    }
}
