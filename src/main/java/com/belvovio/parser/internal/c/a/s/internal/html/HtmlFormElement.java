/*
 * Exposes an html2 FormElement2 node to scripts: two read-only values, elements and length, six
 * string attributes, and the submit and reset members. defineMembers registers everything through
 * print and setIntProperty. executeScript looks up the accessor name in the names table and, by
 * its index, calls the node's getter or setter or wraps a result. Getters return wrapped values;
 * setters end at undefinedValue().
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlFormElement extends com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType type =
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                    com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2.class);

    /**
     * Indexes 0 and 1 hold only get_ entries, then six get_/set_ pairs run from 2 to 13, and
     * submit and reset take 14 and 15; executeScript's case labels follow this order exactly.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable names =
            new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                    "get_elements",
                    "get_length",
                    "get_name",
                    "set_name",
                    "get_acceptCharset",
                    "set_acceptCharset",
                    "get_action",
                    "set_action",
                    "get_enctype",
                    "set_enctype",
                    "get_method",
                    "set_method",
                    "get_target",
                    "set_target",
                    "submit",
                    "reset");

    public HtmlFormElement()
    {
    }

    @Override
    public void defineMembers()
    {
        // submit and reset are registered by the same lowercase names the table holds.
        print("submit");
        print("reset");
        // elements and length are registered with 1, matching that the table holds only a get_
        // name for each of them; the settable properties below use 3.
        setIntProperty("elements", 1);
        setIntProperty("length", 1);
        setIntProperty("name", 3);
        setIntProperty("acceptCharset", 3);
        setIntProperty("action", 3);
        setIntProperty("enctype", 3);
        setIntProperty("method", 3);
        setIntProperty("target", 3);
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
        // engine.getObject() must be an html2 FormElement2, or the cast throws ClassCastException.
        com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2 node =
                (com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2) engine.getObject();

        switch (names.indexOf(function))
        {
            case 0:
                // The elements collection is wrapped together with the runtime type of CellNode,
                // which is computed on each call.
                return wrapTyped(
                        node.getElements(),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                                com.belvovio.parser.internal.c.a.s.internal.html2.CellNode.class));
            case 1:
                // The node's length goes out through wrapNumber instead of wrapString.
                return wrapNumber(node.getLength());
            case 2:
                return wrapString(node.getName16());
            case 3:
                // Example: "set_name" is index 3, so args[0].toString() goes to setName10; setters
                // read only args[0] and need at least one argument.
                node.setName10(args[0].toString());
                break;
            case 4:
                return wrapString(node.getAcceptCharset());
            case 5:
                node.setAcceptCharset(args[0].toString());
                break;
            case 6:
                return wrapString(node.getAction());
            case 7:
                node.setAction(args[0].toString());
                break;
            case 8:
                return wrapString(node.getEnctype());
            case 9:
                node.setEnctype(args[0].toString());
                break;
            case 10:
                return wrapString(node.getMethod());
            case 11:
                node.setMethod(args[0].toString());
                break;
            case 12:
                return wrapString(node.getTarget());
            case 13:
                node.setTarget(args[0].toString());
                break;
            case 14:
            case 15:
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException("unknown function");
        }
        return undefinedValue();
    }

    @Override
    protected RuntimeType getHost()
    {
        // Computed per call, unlike the cached type field.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(
                com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
    }
}
