/*
 * Exposes an align string property to scripts, backed by an html2 HtmlParagraphElement node.
 * defineMembers registers "align". executeScript maps "get_align" and "set_align", by their table
 * positions 0 and 1, to getAlign and setAlign on the node taken from the engine argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlLegendElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    /**
     * The node class whose runtime type createEngine reports; executeScript casts to the same
     * class.
     */
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParagraphElement.class);

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_align",
                    "set_align");

    public HtmlLegendElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("align", 3);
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
        // ClassCastException results if engine.getObject() is not an html2 HtmlParagraphElement.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParagraphElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParagraphElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getAlign());
            case 1:
                // Converts args[0] with toString, so at least one argument is needed; the result
                // handed back is undefinedValue().
                node.setAlign(args[0].toString());
                return undefinedValue();
            default:
                throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost()
    {
        // Resolved on every call rather than held in a field.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
