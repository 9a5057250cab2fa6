package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/** 
 Represents the quota root on an IMAP server
*/
public class ImapQuotaRoot
{
    /** 
     Gets the name of the quota root
     
     @return The name of the quota root
    */
    private final java.lang.String quotaRootName;
    public final java.lang.String getQuotaRootName()
    {
        return quotaRootName;
    }
    /** 
     Gets the name of the mailbox to which the quota root applies
     
     @return The name of the related mailbox
    */
    private final java.lang.String mailboxName;
    public final java.lang.String getMailboxName()
    {
        return mailboxName;
    }
    /** 
     Gets the list of quotas associated with the quota root
     
     @return The list of quotas associated with the quota root
    */
    private final i<ImapQuota> quotas = new i<ImapQuota>();
    public final List<ImapQuota> getQuotas()
    {
        return i.toJava(getQuotaItems());
    }
    i<ImapQuota> getQuotaItems()
    {
        return quotas;
    }
    /** 
     Initializes a new instance of the class
     
     @param mailboxName Name of the related mailbox
     @param quotaRootName Name of the quota root
    */
    ImapQuotaRoot(String mailboxName, String quotaRootName)
    {
        this.quotaRootName = quotaRootName;
        this.mailboxName = mailboxName;
    }
    /** 
     Initializes a new instance of the class
     
     @param mailboxName Name of the related mailbox
     @param quotaRootName Name of the quota root
     @param quotas List of quotas associated with the quota root
    */
    ImapQuotaRoot(String mailboxName, String quotaRootName, d<ImapQuota> quotas)
    {
        this.quotaRootName = quotaRootName;
        this.mailboxName = mailboxName;
        this.quotas.addRange(quotas);
    }
}
