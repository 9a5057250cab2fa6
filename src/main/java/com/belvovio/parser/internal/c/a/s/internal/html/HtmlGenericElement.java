/*
 * Binds the html2 HtmlElement node type to a script host that adds no members of its own:
 * defineMembers is empty and the class declares no dispatch, so only createEngine and getHost
 * carry information.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

public class HtmlGenericElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    /**
     * Resolved once at class load; createEngine returns this same instance.
     */
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.HtmlElement.class);

    public HtmlGenericElement()
    {
    }

    @Override
    public void defineMembers()
    {
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType createEngine()
    {
        return type;
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getHost()
    {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
