/*
 * Sends a folder command whose single argument is the folder name, encoded by FolderNameEncoder
 * and substituted into a decoded format string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ImapFolderCommand extends ImapCommand {
    public ImapFolderCommand(ClientContext context, String folderName) {
        super(ByteStringDecoder.decode(new byte[]{}), context, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{FolderNameEncoder.encode(folderName)}));
    }
}
