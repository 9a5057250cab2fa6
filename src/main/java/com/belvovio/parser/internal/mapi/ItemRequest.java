/*
 * Select-style command built from a decoded command name and the source text wrapped by
 * NameUtil.wrap.
 */
package com.belvovio.parser.internal.mapi;

class ItemRequest extends ImapSelectCommand2 {
    public ItemRequest(ClientContext context, String source) {
        super(DecoderStrategy.decode(new byte[] {}), context, NameUtil.wrap(source));
    }
}
