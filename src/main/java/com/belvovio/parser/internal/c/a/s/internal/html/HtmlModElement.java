/*
 * Exposes the cite and dateTime attributes of an html2 HtmlModElement node to scripts as strings.
 * defineMembers registers both names. executeScript resolves the accessor name through the names
 * table and calls getCite, setCite, getDateTime or setDateTime on the node taken from the engine
 * argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlModElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlModElement.class);

    /**
     * Indexes 0 and 1 are cite's getter and setter, and 2 and 3 are dateTime's; the switch in
     * executeScript uses these positions as its case labels.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_cite",
                    "set_cite",
                    "get_dateTime",
                    "set_dateTime"
            );

    public HtmlModElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("cite", 3);
        setIntProperty("dateTime", 3);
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
        // The cast demands that engine.getObject() be an html2 HtmlModElement and throws
        // ClassCastException otherwise.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlModElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlModElement) engine.getObject();

        // Example: "set_dateTime" has index 3, so args[0].toString() is passed to setDateTime and
        // the call ends at the undefinedValue() return below.
        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getCite());
            case 1:
                // Setters read only args[0], so each needs at least one argument.
                node.setCite(args[0].toString());
                break;
            case 2:
                return wrapString(node.getDateTime());
            case 3:
                node.setDateTime(args[0].toString());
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
