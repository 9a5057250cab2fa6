/*
 * Handles the four \labelenum commands, setting the label format for one level of the builder's
 * colorSet list format. handle accepts either a String naming a numbering command or a Box whose
 * first text becomes a fixed label. A String is resolved through formatsByName to one of the
 * ListNumbering formats. Both routes end in applyFormat, which maps the command's position in
 * enumMatcher to a level setter and throws when no level index 0 to 3 results. canHandle lets a
 * caller check a command before calling handle.
 */
package com.belvovio.parser.internal.c.a.p.internal.listlabels;

import com.belvovio.parser.internal.c.a.p.internal.tex.LatexBuilder;
import com.belvovio.parser.internal.c.a.p.internal.listformats.LabelFormat;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListCommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListFormat;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.matching.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.utils.CommandParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;

import java.util.HashMap;
import java.util.Map;

public final class EnumerateList implements ListCommandHandler
{
    /**
     * Command names accepted by canHandle, in the same order as enumMatcher.
     */
    private static final String[] enumCommands =
            new String[]
                    {
                            "\\labelenumi",
                            "\\labelenumii",
                            "\\labelenumiii",
                            "\\labelenumiv"
                    };

    /**
     * Static and shared by all instances: each constructor writes the same five keys with the same
     * values, so repeated construction leaves the map unchanged.
     */
    private static final Map<String, LabelFormat> formatsByName = new HashMap<String, LabelFormat>();

    private LatexBuilder context;

    private static final AttributeNames enumMatcher =
            new AttributeNames
                    (
                            "\\labelenumi",
                            "\\labelenumii",
                            "\\labelenumiii",
                            "\\labelenumiv"
                    );

    public EnumerateList(LatexBuilder lb)
    {
        context = lb;

        formatsByName.put("\\arabic", ListNumbering.arabic);
        formatsByName.put("\\alph", ListNumbering.alphaLower);
        formatsByName.put("\\Alph", ListNumbering.alphaUpper);
        formatsByName.put("\\roman", ListNumbering.romanLower);
        formatsByName.put("\\Roman", ListNumbering.romanUpper);
    }


    public void handle(String target, Object param)
    {
        LabelFormat labelFormat = null;

        // A text parameter names one of the predefined numbering formats
        if (param instanceof String)
        {
            // The string is reduced to its command name before lookup, so it must resolve to one
            // of the five keys or findFormat throws.
            String format = CommandParser.getCommandName(((String) param));
            labelFormat = findFormat(format);
            // The ListNumbering format is stored without a LabelDecorator, so its label is the
            // bare number or letter; for example, \\alph gives "b" for serial 1, without the
            // parentheses LabelDecorator adds.
            applyFormat(target, labelFormat);

            return;
        }

        // Declared final so the anonymous label below can capture it; a Box without any TextNode
        // leaves it null, and the label then formats to an empty string.
        final TextNode node;
        if (param instanceof Box)
        {
            node = LatexTextUtils.findFirstOfType(LatexTextUtils.flattenNode((Box) param), TextNode.class);
            labelFormat = new LabelFormat()
            {
                @Override
                public String format(Object params)
                {
                    return node == null ? "" : node.getText();
                }

                @Override
                public Kind getStyle()
                {
                    // Returns null because the label is fixed text and matches no numbering kind.
                    return null;
                }
            };
        }
        else
        {
            // Anything that is neither a String nor a Box, including null, is rejected.
            throw new IllegalArgumentException("Specified object can't be processed: " + param);
        }

        applyFormat(target, labelFormat);
    }

    public boolean canHandle(String cmd)
    {
        boolean result = false;

        for (String item : enumCommands)
        {
            if (item.equals(cmd))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    private LabelFormat findFormat(String value)
    {
        // Linear scan by exact key match; a name that matches no key, such as \\fnsymbol, falls
        // through to the exception instead of yielding null.
        for (Map.Entry<String, LabelFormat> pair : formatsByName.entrySet())
        {
            if (value.equals(pair.getKey()))
            {
                return pair.getValue();
            }
        }

        throw new IllegalArgumentException("Specified format command can't be processed: " + value);
    }

    private void applyFormat(String cmd, LabelFormat labelFormat)
    {
        // colorSet is read on every call, so the label goes to whatever list format the builder
        // holds at that moment.
        ListFormat format = context.colorSet;

        // Index 0 to 3 chooses levels 1 to 4; for example, \\labelenumii with \\Roman sets
        // romanUpper as the second level's format.
        switch (enumMatcher.indexOf(cmd))
        {
            case 0:
                format.setLevel1Format(labelFormat);
                break;
            case 1:
                format.setLevel2Format(labelFormat);
                break;
            case 2:
                format.setLevel3Format(labelFormat);
                break;
            case 3:
                format.setLevel4Format(labelFormat);
                break;
            default:
                throw new IllegalArgumentException("Specified command can't be processed: " + cmd);
        }
    }
}
