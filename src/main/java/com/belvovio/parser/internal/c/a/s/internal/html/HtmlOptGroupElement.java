/*
 * Exposes disabled as a boolean and label as a string to scripts, backed by an html2 OptionElement
 * node. defineMembers registers both names. executeScript looks up the accessor name in the names
 * table and calls getDisabled, setDisabled, getLabel or setLabel on the node from the engine
 * argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlOptGroupElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final RuntimeType type = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
            com.belvovio.parser.internal.c.a.s.internal.html2.OptionElement.class);

    /**
     * Order fixes the case labels: disabled's getter and setter are at 0 and 1, label's at 2 and
     * 3.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_disabled",
                    "set_disabled",
                    "get_label",
                    "set_label"
            );

    public HtmlOptGroupElement()
    {
    }

    @Override
    public void defineMembers()
    {
        setIntProperty("disabled", 3);
        setIntProperty("label", 3);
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
        // A ClassCastException is thrown when engine.getObject() is not an html2 OptionElement.
        com.belvovio.parser.internal.c.a.s.internal.html2.OptionElement node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.OptionElement) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                return wrapBoolean(node.getDisabled());
            case 1:
                // Converted with toBoolean from args[0]; setters need at least one argument and
                // return undefinedValue() after the switch.
                node.setDisabled(args[0].toBoolean());
                break;
            case 2:
                return wrapString(node.getLabel());
            case 3:
                node.setLabel(args[0].toString());
                break;
            default:
                // Any index matching none of the four cases ends here.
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
