/*
 * Handles the four \labelitem commands by turning a box's first text into a fixed label and
 * installing it on one level of the builder's fontSet list format. canHandle accepts only those
 * exact command strings. handle flattens the box, takes the first TextNode, wraps its text in
 * FixedText and picks the level from the command's position in bulletMatcher. The builder passed
 * to the constructor is kept, and its fontSet is read again on each handle call, so the label goes
 * to whatever format the builder holds at that moment.
 */
package com.belvovio.parser.internal.c.a.p.internal.listlabels;

import com.belvovio.parser.internal.c.a.p.internal.tex.LatexBuilder;
import com.belvovio.parser.internal.c.a.p.internal.listformats.LabelFormat;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListCommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListFormat;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.matching.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;

public final class BulletList implements ListCommandHandler
{
    /**
     * Exact command names checked by canHandle, listed in the same order as bulletMatcher.
     */
    private static final String[] bulletCommands =
            new String[]
                    {
                            "\\labelitemi",
                            "\\labelitemii",
                            "\\labelitemiii",
                            "\\labelitemiv"

                    };

    private LatexBuilder context;

    private static final AttributeNames bulletMatcher =
            new AttributeNames
                    (
                            "\\labelitemi",
                            "\\labelitemii",
                            "\\labelitemiii",
                            "\\labelitemiv"
                    );

    public BulletList(LatexBuilder lb)
    {
        context = lb;
    }

    public boolean canHandle(String value)
    {
        boolean result = false;

        // The comparison is exact and case-sensitive, so "\\labelitemii" matches only itself and
        // never the shorter \\labelitemi.
        for (String item : bulletCommands)
        {
            if (item.equals(value))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public void handle(String value, Object cmd)
    {
        // Only a Box carries label content; a null cmd also fails this instanceof check and is
        // rejected here.
        if (!(cmd instanceof Box))
        {
            throw new IllegalArgumentException("Specified object can't be processed: " + cmd);
        }

        // Takes the first text node found after flattening the box; if none exists, node is null
        // and the label text is empty.
        TextNode node = LatexTextUtils.findFirstOfType(LatexTextUtils.flattenNode((Box) cmd), TextNode.class);

        ListFormat format = context.fontSet;

        String content = node == null ? "" : node.getText();

        // Index 0 to 3 selects levels 1 to 4, so \\labelitemiii sets the third level; any other
        // index reaches the default and throws.
        switch (bulletMatcher.indexOf(value))
        {
            case 0:
                format.setLevel1Format(new FixedText(content));
                break;
            case 1:
                format.setLevel2Format(new FixedText(content));
                break;
            case 2:
                format.setLevel3Format(new FixedText(content));
                break;
            case 3:
                format.setLevel4Format(new FixedText(content));
                break;
            default:
                throw new IllegalArgumentException("Specified command can't be processed: " + value);


        }

    }

    /**
     * A label that ignores its parameter and returns the text captured at construction, so every
     * item at its level shows the same label.
     */
    private static final class FixedText implements LabelFormat
    {
        private final String text;

        public FixedText(String txt)
        {
            text = txt;
        }

        public String format(Object params)
        {
            return text;
        }

        /**
         * FixedText has no numbering style, and asking for one throws, so code that switches on
         * getStyle, such as LabelDecorator, cannot wrap it.
         */
        public Kind getStyle()
        {

            throw new ArgumentException2("This property should not be invoked. Use override instead");
        }
    }
}
