/*
 * Exposes three properties of an html2 HtmlOListElement node to scripts, each with its own
 * conversion: compact as a boolean, start as a number and type as a string. defineMembers
 * registers the names. executeScript looks up the accessor name in the names table and, by its
 * index, calls the node's getter or setter.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlOListElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement.class);

    /**
     * Pairs run get_ then set_, giving compact 0 and 1, start 2 and 3, and type 4 and 5, the same
     * numbers the switch uses as case labels.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_compact",
                    "set_compact",
                    "get_start",
                    "set_start",
                    "get_type",
                    "set_type"
            );

    public HtmlOListElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("compact", 3);
        setIntProperty("start", 3);
        setIntProperty("type", 3);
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
        // engine.getObject() has to be an html2 HtmlOListElement, or the cast throws
        // ClassCastException.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapBoolean(node.isCompact());
            case 1:
                // compact is written after toBoolean conversion; like every setter here it reads
                // only args[0], so at least one argument is required.
                node.setCompact(args[0].toBoolean());
                break;
            case 2:
                // start is read back through wrapNumber, and on write the argument is converted
                // with toInt32 before setStart.
                return wrapNumber(node.getStart());
            case 3:
                node.setStart(args[0].toInt32());
                break;
            case 4:
                return wrapString(node.getType());
            case 5:
                node.setType(args[0].toString());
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
