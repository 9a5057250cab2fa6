package com.belvovio.parser.legacy;

/**
 * Provides methods to format lists to strings in a HTML format.
 */
public final class HtmlListFormatter extends ListFormatter
{
    /**
     * Closes list representation in a HTML format.
     */
    @Override
    public String closeList()
	{
        // With no list open there is nothing to close.
        if (this.openTags.size() == 0)
		{
            return com.belvovio.parser.internal.core.compat.ms.System.Strings.Empty;
		}

        com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder builder = new com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder();
        // Closes every open level, innermost first.
        this.closeTagsTo(builder, 0);
        return builder.toString();
    }

    /**
     * Serialize {@link ListItem} to the string in a HTML format.
     * @param listItem The {@link ListItem} to convert to string.
     * @param documentPartOptions The description of the document part.
     * @return The representation of the list item.
     */
    @Override
    protected String formatText(ListItem listItem, DocumentPartOptions documentPartOptions)
	{
        com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder builder = new com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder();
        this.writeItem(builder, listItem.getOptions());
        builder.append("<li>");
        builder.append(listItem.getText());
        builder.append("</li>");
        return builder.toString();
    }

    private static String listTagName(ListItemOptions options)
	{
        // Style 0 gives an unordered list; any other value gives an ordered one.
        return options.getStyle() == 0 ? "ul" : "ol";
    }

    private void writeItem(com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder builder, ListItemOptions options)
	{
        String tagName = listTagName(options);

        // close all tags that are deeper than needed
        if (this.openTags.size() > options.getDepth())
		{
            this.closeTagsTo(builder, options.getDepth() + 1);
		}

        // close all tags with wrong types
        if (this.openTags.size() - 1 == options.getDepth() && !com.belvovio.parser.internal.core.compat.ms.System.Strings.equals(this.openTags.peek(), tagName))
		{
            this.closeTagsTo(builder, options.getDepth());
		}

        // Open unclosed tags
        if (this.openTags.size() <= options.getDepth())
		{
            // Add fallback tags up to level needed
            while (this.openTags.size() < options.getDepth())
			{
                String fallbackTagType = "ul";
                this.openTags.push(fallbackTagType);
                builder.append("<ul>");
            }

            this.openTags.push(tagName);
            builder.appendFormat("<{0}>", tagName);
        }
    }

    private void closeTagsTo(com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder builder, int level)
	{
        while (this.openTags.size() > level)
		{
            String startTagName = this.openTags.pop();
            // Empty entries are popped without writing a closing tag.
            if (!com.belvovio.parser.internal.core.compat.ms.System.Strings.isNullOrEmpty(startTagName))
            {
                String endTagName = startTagName;
                builder.appendFormat("</{0}>", endTagName);
            }
        }
    }

    private final com.belvovio.parser.internal.core.compat.ms.System.Collections.Generic.Stack<String> openTags = new com.belvovio.parser.internal.core.compat.ms.System.Collections.Generic.Stack<String>();
}
