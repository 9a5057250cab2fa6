/*
 * Supplies the string-to-HTML tag methods for script values. execute registers thirteen method
 * names. invoke looks the called name up in a fixed name table and formats the this-object inside
 * the matching tag. Names the table does not hold go to the base wrapper's invoke.
 */
package com.belvovio.parser.internal.c.a.s.internal.scriptobjects;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptObjectWrapper;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

/// <summary>
///     Represents HTML tags functions object.
/// </summary>
public class HtmlTagFunctions extends ScriptObjectWrapper {
    /// <summary>
    ///     The tag names table.
    /// </summary>
    private static final NameTable tagNames = new NameTable(
            "anchor",
            "big",
            "blink",
            "bold",
            "fixed",
            "fontcolor",
            "fontsize",
            "italics",
            "link",
            "small",
            "strike",
            "sub",
            "sup"
    );

    @Override
    public String getClassName() {
        // Returns the fixed name "String" whatever the object holds, since every method here
        // formats its this-object as text.
        return "String";
    }

    /// <summary>
    ///     Invokes the specified operation.
    /// </summary>
    /// <param name="name">The operation name.</param>
    /// <param name="thisObj">The this object.</param>
    /// <param name="args">The arguments.</param>
    /// <returns>Operation result.</returns>
    @Override
    protected ScriptValue invoke(String name, ScriptValue thisObj, ScriptValue[] args) {
        // The case numbers are positions in tagNames, so the table order and this switch must
        // change together; for example "bold" sits at position 3 and yields <b>text</b>, while
        // "fixed" at position 4 yields <tt>text</tt>.
        switch (tagNames.indexOf(name)) {
            case 0:
                // In each two-placeholder template, {0} is the this-object and {1} is the first
                // argument. When no argument is passed, StringHelper.defaultValue is used and
                // args[0] is not read, so a call with no arguments does not index past the array.
                // Any arguments after the first are ignored.
                return wrapString(StringHelper.format("<a name=\"{1}\">{0}</a>", new Object[]{thisObj, args.length > 0 ? args[0].toString() : StringHelper.defaultValue}));

            case 1:
                return wrapString(StringHelper.format("<big>{0}</big>", new Object[]{thisObj}));

            case 2:
                return wrapString(StringHelper.format("<blink>{0}</blink>", new Object[]{thisObj}));

            case 3:
                return wrapString(StringHelper.format("<b>{0}</b>", new Object[]{thisObj}));

            case 4:
                return wrapString(StringHelper.format("<tt>{0}</tt>", new Object[]{thisObj}));

            case 5:
                // For example, a this-object of red with an argument of blue formats to <font
                // color="blue">red</font>; the argument goes in as its toString text.
                return wrapString(StringHelper.format("<font color=\"{1}\">{0}</font>", new Object[]{thisObj, args.length > 0 ? args[0].toString() : StringHelper.defaultValue}));

            case 6:
                return wrapString(StringHelper.format("<font size=\"{1}\">{0}</font>", new Object[]{thisObj, args.length > 0 ? args[0].toString() : StringHelper.defaultValue}));

            case 7:
                return wrapString(StringHelper.format("<i>{0}</i>", new Object[]{thisObj}));

            case 8:
                // Uses the same two-placeholder pattern as anchor, but puts the argument in href
                // instead of name.
                return wrapString(StringHelper.format("<a href=\"{1}\">{0}</a>", new Object[]{thisObj, args.length > 0 ? args[0].toString() : StringHelper.defaultValue}));

            case 9:
                return wrapString(StringHelper.format("<small>{0}</small>", new Object[]{thisObj}));

            case 10:
                return wrapString(StringHelper.format("<strike>{0}</strike>", new Object[]{thisObj}));

            case 11:
                return wrapString(StringHelper.format("<sub>{0}</sub>", new Object[]{thisObj}));

            case 12:
                return wrapString(StringHelper.format("<sup>{0}</sup>", new Object[]{thisObj}));
        }
        // Any index outside 0 to 12, as for a name absent from the table, ends up here and gets
        // the base class behaviour.
        return super.invoke(name, thisObj, args);
    }

    @Override
    public void execute() {
        // Registers the same thirteen names as tagNames. A name defined here but missing from the
        // table would reach super.invoke and produce no tag.
        defineMethod("anchor");
        defineMethod("big");
        defineMethod("blink");
        defineMethod("bold");
        defineMethod("fixed");
        defineMethod("fontcolor");
        defineMethod("fontsize");
        defineMethod("italics");
        defineMethod("link");
        defineMethod("small");
        defineMethod("strike");
        defineMethod("sub");
        defineMethod("sup");
    }
}
