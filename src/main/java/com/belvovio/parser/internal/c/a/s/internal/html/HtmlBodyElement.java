/*
 * Lets scripts read and write six string attributes of an html2 HtmlBodyElement node.
 * defineMembers registers the property names. executeScript then takes an accessor name such as
 * "get_link", finds its position in the names table and calls the matching getter or setter on the
 * node carried by the engine argument. Getters return the value through wrapString; setters
 * convert args[0] with toString and return undefinedValue().
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlBodyElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final RuntimeType type = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
            com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement.class);

    /**
     * Positions are the case labels in executeScript: each get_ name sits at an even index and its
     * set_ at the next odd one, so inserting or reordering a name shifts every later case.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_aLink",
                    "set_aLink",
                    "get_background",
                    "set_background",
                    "get_bgColor",
                    "set_bgColor",
                    "get_link",
                    "set_link",
                    "get_text",
                    "set_text",
                    "get_vLink",
                    "set_vLink"
            );

    public HtmlBodyElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("aLink", 3);
        setIntProperty("background", 3);
        setIntProperty("bgColor", 3);
        setIntProperty("link", 3);
        setIntProperty("text", 3);
        setIntProperty("vLink", 3);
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
        // engine.getObject() has to be an html2 HtmlBodyElement, otherwise the cast throws
        // ClassCastException before any dispatch.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement) engine.getObject();

        // Example: "set_bgColor" is at index 5, so args[0].toString() goes to setBgcolor and
        // control falls through to the final return; a name that matches no case throws
        // ScriptException.
        switch (names.indexOf(function))
        {
            case 0:
                return wrapString(node.getAlink());
            case 1:
                // Setters read only args[0], so they need at least one argument; extra arguments
                // are ignored.
                node.setAlink(args[0].toString());
                break;
            case 2:
                return wrapString(node.getBackground());
            case 3:
                node.setBackground(args[0].toString());
                break;
            case 4:
                return wrapString(node.getBgcolor());
            case 5:
                node.setBgcolor(args[0].toString());
                break;
            case 6:
                return wrapString(node.getLink());
            case 7:
                node.setLink(args[0].toString());
                break;
            case 8:
                return wrapString(node.getText3());
            case 9:
                node.setText2(args[0].toString());
                break;
            case 10:
                return wrapString(node.getVlink());
            case 11:
                node.setVlink(args[0].toString());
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
