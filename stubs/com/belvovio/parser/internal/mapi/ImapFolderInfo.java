package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's IMAP folder info: the folder's full name.
 */
public final class ImapFolderInfo {
    private final String name;

    ImapFolderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
