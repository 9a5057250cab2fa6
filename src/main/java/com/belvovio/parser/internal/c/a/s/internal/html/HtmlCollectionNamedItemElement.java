/*
 * Gives scripts lookup into an HtmlCollection by name and by index. execute passes "namedItem" to
 * print and registers "item" through setIntProperty with 1. executeScript requires exactly one
 * argument in either case, then returns the found node wrapped with the XmlNode runtime type.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlCollection;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlCollectionNamedItemElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlCollection.class);
    /**
     * The table holds "get_item", so the script-side name item reaches case 1 only through that
     * accessor name.
     */
    private static final NameTable propertyNames = new NameTable(
        "namedItem",//0
        "get_item"//1
        );

    @Override
    public void execute() {
        this.print("namedItem");
        this.setIntProperty("item", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        HtmlCollection node = (HtmlCollection) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // namedItem
                // Both branches reject any argument count other than one with a ScriptException.
                // For example, namedItem() and item(0, 1) both fail before the collection is
                // touched.
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                String name = args[0].toString();
                // The result is wrapped with the XmlNode type rather than its concrete class.
                return this.wrapTyped(node.getNamedItem(name), ObjectCasts.typeOf(XmlNode.class));
            }
            case 1: { // item
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The index comes from asInt, and getItem receives it unchanged, with no range
                // check at this level.
                int index = args[0].asInt();
                return this.wrapTyped(node.getItem(index), ObjectCasts.typeOf(XmlNode.class));
            }
        }
        // There is no default label, so any index other than 0 or 1 leaves the switch and reaches
        // this throw.
        throw new ScriptException("unknown function");
    }

    @Override
    protected RuntimeType getHost() {
        // getHost reports DomNodeList here, whereas the element accessors in this package report
        // ElementAttributes.
        return ObjectCasts.typeOf(DomNodeList.class);
    }
}
