/*
 * Exposes the align attribute of an html2 HtmlDivElement node to scripts as a string property.
 * defineMembers registers it, and executeScript resolves "get_align" to index 0 and "set_align" to
 * index 1 in the names table, calling getAlign or setAlign on the node held by the engine
 * argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;

public class HtmlDivElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final RuntimeType type = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
            com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDivElement.class);

    /**
     * Index order matters: executeScript's case 0 is the getter and case 1 the setter.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_align",
                    "set_align"
            );

    public HtmlDivElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("align", 3);
    }

    @Override
    public RuntimeType createEngine()
    {
        return type;
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba executeScript(
            String function,
            com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba engine,
            com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba[] args)
    {
        // Fails with ClassCastException if engine.getObject() is not an html2 HtmlDivElement.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDivElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDivElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getAlign());
            case 1:
                // Stores args[0] as text via toString; at least one argument is required, and the
                // call yields undefinedValue().
                node.setAlign(args[0].toString());
                return undefinedValue();
            default:
                // Any name outside the two-entry table reaches here.
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost()
    {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
