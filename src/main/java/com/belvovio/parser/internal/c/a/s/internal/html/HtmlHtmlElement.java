/*
 * Exposes the version attribute of an html2 HtmlHtmlElement node to scripts as a string.
 * defineMembers registers "version". executeScript turns "get_version" (index 0) into getVersion
 * wrapped by wrapString. It turns "set_version" (index 1) into setVersion with args[0].toString(),
 * answering undefinedValue().
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

public class HtmlHtmlElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement.class);

    /**
     * Entry positions are the case labels in executeScript, so the getter must stay at 0 and the
     * setter at 1.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_version",
                    "set_version");

    public HtmlHtmlElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("version", 3);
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
        // Requires engine.getObject() to be an html2 HtmlHtmlElement; otherwise ClassCastException
        // is thrown.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getVersion());
            case 1:
                // Only args[0] is read, so the setter needs at least one argument.
                node.setVersion(args[0].toString());
                return undefinedValue();
            default:
                // Names absent from the table land here.
                throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException("unknown function");
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getHost()
    {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
