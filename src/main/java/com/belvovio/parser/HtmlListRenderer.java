package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

/**
 * Renders list items as HTML: "ul" for bulleted and "ol" for numbered items, one nested list per
 * depth level. The line end closes every list still open.
 */
final class HtmlListRenderer extends ListItemRenderer
{
    private final Stack<String> openTags = new Stack<String>();

    public HtmlListRenderer()
    {
    }

    @Override
    public String getLineEnd()
    {
        msStringBuilder builder = new msStringBuilder();
        closeTagsTo(builder, 0);
        reset();
        return builder.toString();
    }

    @Override
    protected String renderItem(Object item, RenderOptions options)
    {
        ListItem listItem = (ListItem) item;
        msStringBuilder builder = new msStringBuilder();
        writeItem(builder, listItem.getFormat());
        builder.append("<li>");
        builder.append(listItem.getText());
        builder.append("</li>");
        return builder.toString();
    }

    private static String listTagName(ListFormat2 format)
    {
        return format.getStyle() == 0 ? "ul" : "ol";
    }

    private void writeItem(msStringBuilder builder, ListFormat2 format)
    {
        String tagName = listTagName(format);

        // Lists deeper than the item are closed, and so is a list of the other kind at its depth.
        if (openTags.size() > format.getDepth())
        {
            closeTagsTo(builder, format.getDepth() + 1);
        }

        if (openTags.size() - 1 == format.getDepth() && !StringExtensions.equals(openTags.peek(), tagName))
        {
            closeTagsTo(builder, format.getDepth());
        }

        // Levels skipped on the way down are opened as bulleted lists.
        if (openTags.size() <= format.getDepth())
        {
            while (openTags.size() < format.getDepth())
            {
                openTags.push("ul");
                builder.append("<ul>");
            }

            openTags.push(tagName);
            builder.appendFormat("<{0}>", tagName);
        }
    }

    private void closeTagsTo(msStringBuilder builder, int level)
    {
        while (openTags.size() > level)
        {
            builder.appendFormat("</{0}>", openTags.pop());
        }
    }
}
