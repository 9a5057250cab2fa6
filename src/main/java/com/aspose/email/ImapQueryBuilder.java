package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.F;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.nio.charset.Charset;

/** 
 Used to query builder for ImapMailQueryBuilder
*/
public final class ImapQueryBuilder extends MailQueryBuilder
{
    /** 
     Used to build RFC2822.SIZE field
    */
    private final IntComparisonField messageSize;
    public final IntComparisonField getMessageSize()
    {
        return messageSize;
    }
    /** 
     Used to get Unique Identifier
    */
    private final SequenceSetField uniqueIdField;
    public final SequenceSetField getUniqueId()
    {
        return uniqueIdField;
    }
    private ESearchOptions eSearchOptions;
    /** 
     Gets or sets an value that specifies the ESearch options.
    */
    public final ESearchOptions getESearchParameters()
    {
        return eSearchOptions;
    }
    public final void setESearchParameters(ESearchOptions value)
    {
        eSearchOptions = value;
        eSearchOptions.createQuery(this);
    }
    /** 
     Field that contains modification sequence
    */
    private final ModificationSequenceField modSeqField;
    public final ModificationSequenceField getModSeq()
    {
        return modSeqField;
    }
    /** 
     Gets the query to search messages with specific IMAP flags. You may join multiple flags by using addition (+) operator.
     
     @param flags The flag join with addition operator
     @return Created querybuilder for search
    */
    public final MailQuery hasFlags(ImapMessageFlags flags)
    {
        return buildFlagQuery(flags, true);
    }
    /** 
     Gets the query to search messages without specific IMAP flags.
     
     @param flags The flag join with addition operator
     @return Created querybuilder for search
    */
    public final MailQuery hasNoFlags(ImapMessageFlags flags)
    {
        return buildFlagQuery(flags, false);
    }
    /** 
     Search headers for particular fieldname with string and include particular inserted string into search result.
     
     @param fieldName The name of field to search
     @param fieldValue The string that will be checked in field
     @throws e fieldName is null or empty.
     @return MailQuery object to query the messages.
    */
    public final MailQuery hasHeader(String fieldName, String fieldValue)
    {
        if (r.a(fieldName))
        {
            throw new e(Converter.decode(new byte[]{}));
        }
        String condition = r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { fieldName, fieldValue, "=" });
        MailQuery query = new MailQuery(condition, false);
        getQueries().addItem(query);
        return query;
    }
    /** 
     Custom search query.
     
     @param fieldValue ASCII keyword to be executed by the server.
     @throws e fieldValue is null or empty.
     @return MailQuery object to query the messages.
    */
    public final MailQuery customSearch(String fieldValue)
    {
        if (r.a(fieldValue))
        {
            throw new e(Converter.decode(new byte[]{}));
        }
        MailQuery query = new MailQuery(Converter.decode(new byte[]{}), fieldValue, "=");
        getQueries().addItem(query);
        return query;
    }
    private MailQuery buildFlagQuery(ImapMessageFlags flags, boolean append)
    {
        String query = r.a;
        int queryCount = 0;
        for (ImapMessageFlags flag : flags.getSystemFlags())
        {
            String flagString = r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { ImapMessageFlags.op_BitwiseAnd(flags, flag), F.b(append), "=" });
            getQueries().addItem(new MailQuery(flagString, false));
            query = r.a(query, r.a(query) ? flagString : r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { "&", flagString }));
            queryCount++;
        }
        for (ImapMessageFlags flag : flags.getKeywords())
        {
            String flagString = r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { Converter.decode(new byte[]{}), append ? "=" : "!=", ImapMessageFlags.op_BitwiseAnd(flags, flag) });
            getQueries().addItem(new MailQuery(flagString, false));
            query = r.a(query, r.a(query) ? flagString : r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { "&", flagString }));
            queryCount++;
        }
        MailQuery finalQuery;
        if (queryCount == 1)
        {
            finalQuery = new MailQuery(query, false);
        }
        else
        {
            finalQuery = new MailQuery(r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { query }), false);
        }
        return finalQuery;
    }
    public ImapQueryBuilder(Charset encoding)
    {
        this(l.a(encoding));
    }
    ImapQueryBuilder(l encoding)
    {
        super(encoding);
        messageSize = new IntComparisonField(Converter.decode(new byte[]{}), this);
        uniqueIdField = new SequenceSetField(Converter.decode(new byte[]{}), this);
        modSeqField = new ModificationSequenceField(this);
    }
    public ImapQueryBuilder()
    {
        this((l)null);
    }
}
