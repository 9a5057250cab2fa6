package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Special folders types with IMAP specification
*/
public final class ImapSpecialFolderTypes extends j
{
    /** 
     Indicates the folder is not specified type [0]
    */
    public static final int NotSpecified = 0;
    /** 
     Indicates all mails will be downloaded disregarding folder type and folder content. [1]
    */
    public static final int All = 1;
    /** 
     The folder is archive type [2]
    */
    public static final int Archive = 2;
    /** 
     The folder is Drafts type [3]
    */
    public static final int Drafts = 3;
    /** 
     The folder is Flagged type [4]
    */
    public static final int Flagged = 4;
    /** 
     The folder is Junk type [5]
    */
    public static final int Junk = 5;
    /** 
     The folder is Sent type [6]
    */
    public static final int Sent = 6;
    /** 
     The folder is Trash type [7]
    */
    public static final int Trash = 7;
    /** 
     The folder is \Important type [8]
    */
    public static final int Important = 8;

    private ImapSpecialFolderTypes()
    {
    }

    static
    {
        j.register(new j.e(ImapSpecialFolderTypes.class, Integer.class) {
            {
                addConstant(Converter.decode(new byte[]{}), (long)NotSpecified);
                addConstant(Converter.decode(new byte[]{}), (long)All);
                addConstant(Converter.decode(new byte[]{}), (long)Archive);
                addConstant(Converter.decode(new byte[]{}), (long)Drafts);
                addConstant(Converter.decode(new byte[]{}), (long)Flagged);
                addConstant(Converter.decode(new byte[]{}), (long)Junk);
                addConstant(Converter.decode(new byte[]{}), (long)Sent);
                addConstant(Converter.decode(new byte[]{}), (long)Trash);
                addConstant(Converter.decode(new byte[]{}), (long)Important);
            }
        });
    }
}
