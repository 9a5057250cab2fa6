package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
* Indicates folder types in which the messages are considered by Outlook to be a regular messages.
*/
public final class StandardIpmFolder extends j
{
    /**
     * Inbox folder.
     */
    public static final int Inbox = 0;
    /**
     * Deleted items folder.
     */
    public static final int DeletedItems = 1;
    /**
     * Outbox folder.
     */
    public static final int Outbox = 2;
    /**
     * Sent items folder.
     */
    public static final int SentItems = 3;
    /**
     * Appointments folder.
     */
    public static final int Appointments = 4;
    /**
     * Contacts folder.
     */
    public static final int Contacts = 5;
    /**
     * Drafts folder.
     */
    public static final int Drafts = 6;
    /**
     * Journal folder.
     */
    public static final int Journal = 7;
    /**
     * Notes folder.
     */
    public static final int Notes = 8;
    /**
     * Tasks folder.
     */
    public static final int Tasks = 9;
    /**
     * Synchronization issues folder.
     */
    public static final int SyncIssues = 10;
    /**
     * Junk mail folder.
     */
    public static final int JunkEmail = 11;
    /**
     * Unspecified folder type.
     */
    public static final int Unspecified = 12;
    /**
     * RSS Feeds folder.
     */
    public static final int RssFeeds = 13;

    private StandardIpmFolder()
    {
    }

    static
    {
        com.aspose.email.StandardIpmFolder.register(new com.belvovio.parser.internal.c.a.e.s.j.e(StandardIpmFolder.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), (long)0l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)1l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)2l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)3l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)4l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)5l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)6l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)7l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)8l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)9l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)10l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)11l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)12l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)13l);

            }
        });
    }
}
