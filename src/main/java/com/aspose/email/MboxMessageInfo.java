package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.DateTime;

import java.util.Date;

/**
Represents meta information related to mailbox message.
*/
public class MboxMessageInfo
{
    private final HeaderStore message;
    private final String entryId;
    private final String delimiterMark;

    MboxMessageInfo(HeaderStore message, String entryId, String delimiterMark)
    {
        this.message = message;
        this.entryId = entryId;
        this.delimiterMark = delimiterMark;
    }

    /**
    General headers of message.
    */
    public final HeaderCollection getHeaders()
    {
        return message.getHeaders();
    }

    /**
    Gets delimiter mark for current message.
    */
    public final String getDelimiterMark()
    {
        return delimiterMark;
    }

    /**
    Gets entry identifier for mailbox message.
    */
    public final String getEntryId()
    {
        return entryId;
    }

    /**
    Gets the date when message was sent.
    */
    public final Date getDate()
    {
        return DateConverter.toJavaDate(getDateTime());
    }

    DateTime getDateTime()
    {
        return( message.getSentDate());
    }

    /**
    Provides information about sender.
    */
    public final MailAddress getFrom()
    {
        return message.getFrom();
    }

    /**
    Gets message subject.
    */
    public final String getSubject()
    {
        return message.getSubject();
    }

    /**
    Provides information about message recipients.
    */
    public final MailAddressCollection getTo()
    {
        return message.getTo();
    }

    /**
    Provides information about carbon copy recipients.
    */
    public final MailAddressCollection getCC()
    {
        return message.getCc();
    }

    /**
    Provides information about blind carbon copy recipients.
    */
    public final MailAddressCollection getBcc()
    {
        return message.getBcc();
    }
}
