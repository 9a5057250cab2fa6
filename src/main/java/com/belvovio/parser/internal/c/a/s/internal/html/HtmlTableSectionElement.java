/*
 * Exposes an html2 HtmlTableSectionElement node to scripts: four string attributes (align, ch,
 * chOff, vAlign), a read-only rows collection, and the insertRow and deleteRow members.
 * defineMembers registers the members and properties. executeScript looks up the name in the names
 * table and either calls a node getter or setter, wraps the rows collection, or runs a row call
 * taking exactly one argument. Script names ch and chOff map to the node's getChar/setChar and
 * getCharOff/setCharOff.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlTableSectionElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableSectionElement.class);

    /**
     * Indexes 0 to 7 are get_/set_ pairs, 8 is the read-only rows getter, and 9 and 10 are
     * insertRow and deleteRow; executeScript's cases follow these positions.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_align",
                    "set_align",
                    "get_ch",
                    "set_ch",
                    "get_chOff",
                    "set_chOff",
                    "get_vAlign",
                    "set_vAlign",
                    "get_rows",
                    "insertRow",
                    "deleteRow");

    public HtmlTableSectionElement()
    {
    }

    @Override
    public void defineMembers()
    {
        print("insertRow");
        print("deleteRow");
        setIntProperty("align", 3);
        setIntProperty("ch", 3);
        setIntProperty("chOff", 3);
        setIntProperty("vAlign", 3);
        // rows is registered with 1, the value used for a property with only a get_ entry; the
        // four settable attributes use 3.
        setIntProperty("rows", 1);
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType createEngine()
    {
        return type;
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba executeScript(
            String function,
            com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba engine,
            com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba[] args)
    {
        // engine.getObject() must be an html2 HtmlTableSectionElement, or the cast throws
        // ClassCastException.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableSectionElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableSectionElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getAlign());
            case 1:
                node.setAlign(args[0].toString());
                break;
            case 2:
                return wrapString(node.getChar());
            case 3:
                node.setChar(args[0].toString());
                break;
            case 4:
                return wrapString(node.getCharOff());
            case 5:
                node.setCharOff(args[0].toString());
                break;
            case 6:
                return wrapString(node.getVAlign());
            case 7:
                node.setVAlign(args[0].toString());
                break;
            case 8:
                // The rows collection is wrapped together with the runtime type of CellNode,
                // resolved on each call.
                return wrapTyped(
                        node.getRows(),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                                com.belvovio.parser.internal.c.a.s.internal.html2.CellNode.class));
            case 9:
                // Unlike the setters, which only read args[0], both row calls check for exactly
                // one argument and throw ScriptException on any other count, including zero.
                if (args.length != 1)
                {
                    throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException(
                            "invalid arguments count.");
                }
                return wrapTyped(
                        node.getRow(
                                args[0].toInt32()),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                                com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement.class)
                );
            case 10:
                if (args.length != 1)
                {
                    throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException(
                            "invalid arguments count.");
                }
                // Example: deleteRow(2) passes 2, after toInt32, to node.removeRow and then
                // returns undefinedValue().
                node.removeRow(args[0].toInt32());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException("unknown function");
        }

        return undefinedValue();
    }

    @Override
    protected RuntimeType getHost()
    {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
