/*
 * Exposes nine attributes of an html2 HtmlLinkElement node to scripts: disabled as a boolean, and
 * charset, href, hreflang, media, rel, rev, target and type as strings. defineMembers registers
 * each name. executeScript looks the accessor name up in the names table and calls the node's
 * getter or setter chosen by that index. Getters return a wrapped value; setters break out of the
 * switch and return undefinedValue().
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlLinkElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final RuntimeType type = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
            com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLinkElement.class);

    /**
     * Eighteen entries in get_/set_ pairs, so a property's getter sits at an even index 2k and its
     * setter at 2k+1; executeScript's case labels depend on this order.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_disabled",
                    "set_disabled",
                    "get_charset",
                    "set_charset",
                    "get_href",
                    "set_href",
                    "get_hreflang",
                    "set_hreflang",
                    "get_media",
                    "set_media",
                    "get_rel",
                    "set_rel",
                    "get_rev",
                    "set_rev",
                    "get_target",
                    "set_target",
                    "get_type",
                    "set_type");

    public HtmlLinkElement()
    {
    }

    @Override
    public void defineMembers()
    {
        // All nine properties use the value 3, matching that every one has both a get_ and a set_
        // entry.
        setIntProperty("disabled", 3);
        setIntProperty("charset", 3);
        setIntProperty("href", 3);
        setIntProperty("hreflang", 3);
        setIntProperty("media", 3);
        setIntProperty("rel", 3);
        setIntProperty("rev", 3);
        setIntProperty("target", 3);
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
        // engine.getObject() must be an html2 HtmlLinkElement; anything else throws
        // ClassCastException at the cast.
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLinkElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLinkElement) engine.getObject();

        // Example: "get_hreflang" is at index 6, so the call returns
        // wrapString(node.getHreflang()); "set_hreflang" at 7 stores args[0].toString() and falls
        // through to the final return.
        switch (names.indexOf(function))
        {
            case 0:
                // disabled is the only boolean here: its getter is isDisabled wrapped by
                // wrapBoolean, and its setter converts with toBoolean instead of toString.
                return wrapBoolean(node.isDisabled());
            case 1:
                node.setDisabled(args[0].toBoolean());
                break;
            case 2:
                return wrapString(node.getCharset());
            case 3:
                node.setCharset(args[0].toString());
                break;
            case 4:
                return wrapString(node.getHref());
            case 5:
                // Each setter reads only args[0], so it needs at least one argument and ignores
                // the rest.
                node.setHref(args[0].toString());
                break;
            case 6:
                return wrapString(node.getHreflang());
            case 7:
                node.setHreflang(args[0].toString());
                break;
            case 8:
                return wrapString(node.getMedia());
            case 9:
                node.setMedia(args[0].toString());
                break;
            case 10:
                return wrapString(node.getRel());
            case 11:
                node.setRel(args[0].toString());
                break;
            case 12:
                return wrapString(node.getRev());
            case 13:
                node.setRev(args[0].toString());
                break;
            case 14:
                return wrapString(node.getTarget());
            case 15:
                node.setTarget(args[0].toString());
                break;
            case 16:
                return wrapString(node.getType());
            case 17:
                node.setType(args[0].toString());
                break;
            default:
                // Reached when the looked-up index matches none of the 18 cases.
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
