/*
 * Builds one command line from a decoded template filled with a name, a value and an integer kind,
 * and sends it through the behaviour inherited from the quota-list command.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class FormattedCommand extends ImapQuotaListCommand {
    private final String name;
    private final String value;
    private final int kindCode;

    public FormattedCommand(ClientContext client, String name, String value, int kind) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.name = name;
        this.value = value;
        this.kindCode = kind;
    }

    @Override
    public String getCommandText() {
        // The arguments go in at positions 0, 1 and 2 in that order; the kind is boxed because the
        // formatter takes an object array.
        return StringHelper.format(
                StringDecoder.decode(new byte[]{}),
                new Object[]{this.name, this.value, TypeHelper.box(this.kindCode)}
        );
    }
}
