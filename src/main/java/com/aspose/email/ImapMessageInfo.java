package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/** 
 <span>IMAP Message Information</span>
 IMAP Specific message information
*/
public final class ImapMessageInfo extends MessageInfoBase
{
    private ImapMessageFlags flags;
    private final int sequenceNumber;
    java.lang.String uniqueId;
    private java.lang.String parentFolder;
    private long modificationSequence;
    private final a_2<java.lang.String, java.lang.String> extraParameters = new a_2<>();
    /** 
    Gets the  IMAP folder name. 
    
     @return The IMAP folder name.
    */
    public final java.lang.String getParentFolder()
    {
        return parentFolder;
    }
    final void setParentFolder(java.lang.String value)
    {
        parentFolder = value;
    }
    /** 
     Gets IMAP internal date. This value does not equal to mail sent date.
     
     @return The IMAP Internal Date
    */
    public final Date getInternalDate()
    {
        return g.E(getInternalDateValue());
    }

    /** 
     Gets IMAP internal date. This value does not equal to mail sent date.
     
     @return The IMAP Internal Date
    */
    g getInternalDateValue()
    {
        MapiProperty property = getProperties().get_Item(KnownPropertyList.IMAP_INTERNAL_DATE);
        return property != null ? property.getDateTimeValue() : g.dRf.bAZ();
    }
    final void setInternalDate(g value)
    {
        MapiProperty property = getProperties().get_Item(KnownPropertyList.IMAP_INTERNAL_DATE);
        if (property != null)
        {
            property.setValue((Object) value.bAZ());
        }
        else
        {
            getProperties().add(new MapiProperty(KnownPropertyList.IMAP_INTERNAL_DATE, value.bAZ()));
        }
    }
    /** 
     Gets the IMAP modification sequence number.
     
     @return The IMAP modification sequence.
    */
    public final long getModificationSequence()
    {
        return modificationSequence;
    }
    final void setModificationSequence(long value)
    {
        modificationSequence = value;
    }
    /** 
     Gets the collection of IMAP flags.
     
     @return The IMAP flags for this message.
    */
    public final ImapMessageFlags getFlags()
    {
        return flags;
    }
    final void setFlags(ImapMessageFlags value)
    {
        flags = value;
        setRead(ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(this.flags, ImapMessageFlags.isRead()), ImapMessageFlags.getEmpty()));
    }
    /** 
     Gets a value indicating whether the specified IMAP keyword presents.
     
     @param keyword String to check for the IMAP keyword presence.
     @return true if the specified keyword presents; otherwise, false.
    */
    public final boolean containsKeyword(java.lang.String keyword)
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.keyword(keyword)), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets a value indicating whether this message has been answered.
     
     @return Indicates whether this message has been answered
    */
    public final boolean getAnswered()
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.getAnswered()), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets a value indicating whether this message has been deleted.
     
     @return Indicates whether this message has been deleted.
    */
    public final boolean getDeleted()
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.getDeleted()), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets a value indicating whether this message has been marked as draft.
     
     @return Indicates whether this message is draft.
    */
    public final boolean getDraft()
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.getDraft()), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets a value indicating whether this message has been marked as flagged.
     
     @return Indicates whether this message is flagged.
    */
    public final boolean getFlagged()
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.getFlagged()), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets a value indicating that the message is newly arrived in folder.
     
     @return Indicates whether this message is newly arrived.
    */
    public final boolean getRecent()
    {
        return ImapMessageFlags.op_Inequality(ImapMessageFlags.op_BitwiseAnd(flags, ImapMessageFlags.getRecent()), ImapMessageFlags.getEmpty());
    }
    /** 
     Gets or set a value specifying whether the user has read this message.
     
     @return Indicates whether this message has been read.
    */
    public final boolean isRead()
    {
        MapiProperty property = getProperties().get_Item(KnownPropertyList.READ);
        boolean value = false;
        if (property != null)
        {
            value = property.getBoolean();
        }
        return value;
    }

    /** 
     Gets or set a value specifying whether the user has read this message.
     
     @return Indicates whether this message has been read.
    */
    final void setRead(boolean value)
    {
        MapiProperty property = getProperties().get_Item(KnownPropertyList.READ);
        if (property != null)
        {
            property.setValue(Boolean.valueOf(value));
        }
        else
        {
            getProperties().add(new MapiProperty(KnownPropertyList.READ, Boolean.valueOf(value)));
        }
    }
    public final java.lang.String getConversationId()
    {
        MapiProperty property = getProperties().get_Item(KnownPropertyList.CONVERSATION_ID);
        if (property != null)
        {
            try
            {
                return l.r().a(property.getData());
            }
            catch (RuntimeException e)
            {
                return K.a(property.getData());
            }
        }
        return null;
    }

    final void setConversationId(String value)
    {
        byte[] data = null;
        try
        {
            data = l.r().c(value);
        }
        catch (RuntimeException e)
        {
            data = K.dz(value);
        }
        MapiProperty property = getProperties().get_Item(KnownPropertyList.CONVERSATION_ID);
        if (property != null)
        {
            property.setValue((Object) data);
        }
        else
        {
            getProperties().add(new MapiProperty(KnownPropertyList.CONVERSATION_ID, data));
        }
    }
    /** 
     Gets the position of message in the IMAP folder. Sequence number of the first message is 1.
     
     @return The IMAP message sequence number.
    */
    public final int getSequenceNumber()
    {
        return sequenceNumber;
    }
    /** 
     Gets the IMAP unique id of the message.
     
     @return The IMAP unique id.
    */
    public final java.lang.String getUniqueId()
    {
        return uniqueId;
    }
    /** 
     a parameter to get extra key value pair.
     
     @return Key value pair
    */
    public final c<java.lang.String, java.lang.String> getExtraParameters()
    {
        return extraParameters;
    }
    ImapMessageInfo(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
        flags = ImapMessageFlags.getEmpty();
    }
    @Override
    public String toString()
    {
        return r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { getSequenceNumber(), getUniqueId(), getSubject() });
    }
}
