/*
 * Gives integer codes to a fixed set of standard mail folders and registers them with the Enum
 * base, so the codes can be handled as a named enumeration. The twelve public constants run from 0
 * (NotDefined) to 11 (Tasks) without gaps. Registration happens once, in the static block, when
 * the class is first initialized.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * Known folders list.
 */
public final class KnownFolders extends Enum {

    /**
     * Not defined value. Doesn't represent any folder!
     */
    public static final int NotDefined = 0;

    /**
     * Root folder.
     */
    public static final int Root = 1;

    /**
     * Calendar folder
     */
    public static final int Calendar = 2;

    /**
     * Contacts folder
     */
    public static final int Contacts = 3;

    /**
     * Deleted Items folder
     */
    public static final int DeletedItems = 4;

    /**
     * Drafts folder
     */
    public static final int Drafts = 5;

    /**
     * Inbox folder
     */
    public static final int Inbox = 6;

    /**
     * Journal folder
     */
    public static final int Journal = 7;

    /**
     * Notes folder
     */
    public static final int Notes = 8;

    /**
     * Outbox folder
     */
    public static final int Outbox = 9;

    /**
     * Sent items folder
     */
    public static final int SentItems = 10;

    /**
     * Tasks folder
     */
    public static final int Tasks = 11;
    
    /**
     * The private constructor prevents instances; callers use the static int constants directly.
     */
    private KnownFolders() {
    }
    
    static {
        // The anonymous FlaggedEnum subclass calls addConstant from instance initializer blocks,
        // which run in source order when it is constructed, so all twelve values from NotDefined
        // through Tasks are added before Enum.register receives the object. A new folder constant
        // needs both a field above and its own addConstant line here.
        Enum.register(new FlaggedEnum(KnownFolders.class, Integer.class) {
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.NotDefined); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Root); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Calendar); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Contacts); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.DeletedItems); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Drafts); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Inbox); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Journal); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Notes); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Outbox); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.SentItems); }
            { addConstant(StringExtensions.newString(new byte[] { }), KnownFolders.Tasks); }
        });
    }

}
