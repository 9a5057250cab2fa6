/*
 * Holds fixed identifiers for well-known Graph folders, computed once when the class is first
 * loaded. Each one wraps a single decoded string as the container class of a MailLocation of type
 * 3, with null path parts, zero flags and no context, and converts it with
 * MailLocation.toIdentifier, so each constant is whatever that method makes of such a location.
 */
package com.belvovio.parser.internal.mapi;

public class GraphKnownFolders {

    /**
     * All constants are final and assigned only in the static block below, so each must be given
     * exactly one value there or the class will not compile.
     */
    public static final String ContactFolders;
    public static final String MailFolders;
    public static final String Archive;
    public static final String Clutter;
    public static final String Conflicts;
    public static final String ConversationHistory;
    public static final String DeletedItems;
    public static final String Drafts;
    public static final String Inbox;
    public static final String Junkemail;
    public static final String LocalFailures;
    public static final String MsgFolderRoot;
    public static final String Outbox;
    public static final String RecoverableItemsDeletions;
    public static final String Scheduled;
    public static final String SearchFolders;
    public static final String SentItems;
    public static final String ServerFailures;
    public static final String SyncIssues;

    static {
        // Each assignment is independent of the others, so their order does not matter; adding a
        // folder means a new field here plus one more assignment of the same form.
        ContactFolders

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        MailFolders

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Archive

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Clutter

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Conflicts

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        ConversationHistory

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        DeletedItems

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Drafts

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Inbox

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Junkemail

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        LocalFailures

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        MsgFolderRoot

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Outbox

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        RecoverableItemsDeletions

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        Scheduled

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        SearchFolders

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        SentItems

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        ServerFailures

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
        // Any exception thrown by the decoding or by toIdentifier here stops the class from
        // initializing, and every later use of any constant then fails.
        SyncIssues

                = MailLocation.toIdentifier(new MailLocation(3, null, null, StringDecoder.decode(new byte[]{}), 0, null));
    }


}
