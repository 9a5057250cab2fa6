package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/** 
 IMAPMessageInfo collection base class which is superclass of imap collection class
*/
@Deprecated
public class ImapMessageInfoCollectionBase extends a_2<ImapMessageInfo>
{
    /** 
     Initialize new instance of IMAPMessageInfoCollection class.
    */
    public ImapMessageInfoCollectionBase()
    {
    }
    public ImapMessageInfoCollectionBase(g<ImapMessageInfo> collection)
    {
        super(collection);
    }
}
