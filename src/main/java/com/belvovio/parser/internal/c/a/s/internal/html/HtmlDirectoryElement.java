/*
 * Exposes one boolean property, compact, of an html2 HtmlListElement node to scripts.
 * defineMembers registers the name, and executeScript maps "get_compact" and "set_compact" through
 * the names table to the node's getCompact and setCompact, wrapping the value read with
 * wrapBoolean.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlDirectoryElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    /**
     * Node type returned by createEngine, resolved once when the class loads.
     */
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlListElement.class);

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_compact",
                    "set_compact");

    public HtmlDirectoryElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("compact", 3);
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
        // The cast requires engine.getObject() to be an html2 HtmlListElement; any other object
        // throws ClassCastException.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlListElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlListElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapBoolean(node.getCompact());
            case 1:
                // args[0] is converted with toBoolean, so a setter call needs at least one
                // argument; the setter answers with undefinedValue() rather than the new value.
                node.setCompact(args[0].toBoolean());
                return undefinedValue();
            default:
                throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost()
    {
        // Built anew on each call, unlike the node type cached in the field type.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
