/*
 * Sends a command whose arguments are the given values joined by single spaces, then turns its
 * responses into folder names. After the base processResponses, each response of kind 1 whose text
 * starts with a fixed prefix is split on spaces, and its third token is collected.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

class ListFoldersCommand extends ImapCommand
{
    private final IGenericEnumerable<String> values;

    public ListFoldersCommand(ClientContext context, IGenericEnumerable<String> values)
    {
        super(StringDecoder.decode(new byte[] {}), context);
        this.values = values;
    }

    @Override
    public String getArguments()
    {
        final TextBuilder2 builder = new TextBuilder2();

        for (final String value : values)
        {
            // A space goes only before the second and later values; for example, "a" and "b" give
            // "a b", and no values give an empty string.
            builder.append(builder.getLength() > 0 ? " " : "")
                .append(value);
        }

        return builder.toString();
    }

    @Override
    public void processResponses()
    {
        super.processResponses();
        final List<String> folders = new List<String>();
        for (final ResponseItem response : getResponses())
        {
            if (response.getKind() == 1)
            {
                if (StringHelper.startsWith(response.getText(), StringDecoder.decode(new byte[] {})))
                {
                    final String[] parts = StringHelper.split(response.getText(), ' ');

                    // Lines with fewer than three tokens are skipped; for text "X Y name" the
                    // collected name is "name", and a name containing spaces is cut at its first
                    // space.
                    if (parts.length >= 3)
                    {
                        folders.addItem(parts[2]);
                    }
                }
            }
        }

        // With no matching responses the result is an empty array, not null.
        setResult(folders.toArray(new String[0]));
    }
}
