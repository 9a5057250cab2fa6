package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ai.cF;
import com.belvovio.parser.internal.c.a.e.i.b.F;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.i.m.d;
import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Iterator;

/**
*  Contains information about a message.
*/
public final class MessageInfo
{    
    private byte[] entryId;

    private NodeId messageNodeId;

    private NodeId parentNodeId;

    private final MapiPropertyCollection properties = new MapiPropertyCollection();

    private String body;

    private int format;

    private static final e filterKinds = new e(ByteStringDecoder.decode(new byte[] {}), "", ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), "", "",
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}));

    public MessageInfo()
    {
    }

    MessageInfo(PropertyBag record, NodeId parentNodeId, byte[] pstRecordKey, int format)
    {
        ArgumentGuard.checkNotNull(record, ByteStringDecoder.decode(new byte[] {}));
        this.parentNodeId = parentNodeId;
        this.messageNodeId = new NodeId(record.getId());
        this.entryId = PropertyCodec.createEntryId(this.messageNodeId, pstRecordKey);
        this.format = format;
        for (MapiPropertyEntry entry : record)
        {
            if (entry.getRawValue() == null)
            {
                continue;
            }
            try
            {
                MapiProperty prop = entry.toMapiProperty();
                normalizeSubjectData(prop);
                this.properties.add(entry.getTag(), prop);
            }
            catch (RuntimeException ex)
            {
                // properties that cannot be read are skipped
            }
        }
    }

    MessageInfo(com.belvovio.parser.internal.c.a.e.s.collections.generic.e<MapiPropertyEntry> properties, NodeId messageNodeId, NodeId parentNodeId, byte[] pstRecordKey, int format)
    {
        this.parentNodeId = parentNodeId;
        this.messageNodeId = messageNodeId;
        this.entryId = PropertyCodec.createEntryId(messageNodeId, pstRecordKey);
        this.format = format;
        while (properties.hasNext())
        {
            MapiPropertyEntry entry = properties.next();
            if (entry == null)
            {
                continue;
            }
            MapiProperty prop = entry.toMapiProperty();
            normalizeSubjectData(prop);
            this.properties.add(prop.getTag(), prop);
        }
    }

    private void normalizeSubjectData(MapiProperty prop)
    {
        if (prop.getTag() == 3604511L)
        {
            prop.setValue(PropertyCodec.normalizeSubject(prop.getData(), 0));
        }
        else if (prop.getTag() == 3604510L)
        {
            prop.setValue(PropertyCodec.normalizeSubject(prop.getData(), 1));
        }
    }

    /**
     Returns the importance of the message described by the MessageInfo.
     
     @return Importance type enum value
    */
    public final int getImportance()
    {
        if (this.properties.containsKey(1507331L))
        {
            return this.properties.get_Item(1507331L).getInt32();
        }
        return 1;
    }

    /**
     Returns the MessageClass of the item described by this MessageInfo object.
     
     @return The MessageClass of the item described by this MessageInfo object.
    */
    public final String getMessageClass()
    {
        return (getProperties().containsKey(1703967L) ? l.t().a(getProperties().get_Item(1703967L).getData()) : (getProperties().containsKey(1703966L) ? l.n().a(getProperties().get_Item(1703966L).getData()) : r.a));
    }

    /**
     Gets the sensitivity.
     
     @value The sensitivity.
    */
    public final int getSensitivity()
    {
        if (this.properties.containsKey(3538947L))
        {
            return this.properties.get_Item(3538947L).getInt32();
        }
        return 0;
    }

    /**
     Gets the entry id byte array.
     
     @value The entry id byte array.
    */
    public final byte[] getEntryId()
    {
        return entryId;
    }

    /**
     Gets the entry id string.
     
     @value The entry id string.
    */
    public final String getEntryIdString()
    {
        return this.entryId == null ? r.a : K.a(this.entryId);
    }

    /**
     Returns the subject of the mail.
     
     @return The subject.
    */
    public final String getSubject()
    {
        return (getProperties().containsKey(3604511L) ? l.t().a(getProperties().get_Item(3604511L).getData()) : (getProperties().containsKey(3604510L) ? l.n().a(getProperties().get_Item(3604510L).getData()) : r.a));
    }

    /**
     Returns the Sent by name of the mail message.
     
     @return The name of the user on behalf of which the mail is being sent.
    */
    public final String getSenderRepresentativeName()
    {
        if (this.format == 0)
        {
            return (getProperties().containsKey(4325407L) ? l.t().a(getProperties().get_Item(4325407L).getData()) : (getProperties().containsKey(4325406L) ? l.n().a(getProperties().get_Item(4325406L).getData()) : r.a));
        }
        else
        {
            if (!getProperties().containsKey(4260098L))
            {
                return null;
            }
            byte[] binaryProp = getProperties().get_Item(4260098L).getData();
            if (binaryProp != null && binaryProp.length != 0 && binaryProp.length > 24)
            {
                // the name text follows a 24-byte header and ends at the first null character
                byte[] bracketText = new byte[binaryProp.length - 24];
                G.a(b.bG(binaryProp), 24, b.bG(bracketText), 0, bracketText.length);
                return r.a(l.t().a(bracketText), '\u0000')[0];
            }
            else
            {
                return null;
            }
        }
    }

    /**
     Returns the CC of the mail message.
     
     @return the CC by names of the mail message.
    */
    public final String getDisplayCC()
    {
        return (getProperties().containsKey(235077663L) ? l.t().a(getProperties().get_Item(235077663L).getData()) : (getProperties().containsKey(235077662L) ? l.n().a(getProperties().get_Item(235077662L).getData()) : r.a));
    }

    /**
     Returns the To names of the mail message.
     
     @return The To names.
    */
    public final String getDisplayTo()
    {
        return (getProperties().containsKey(235143199L) ? l.t().a(getProperties().get_Item(235143199L).getData()) : (getProperties().containsKey(235143198L) ? l.n().a(getProperties().get_Item(235143198L).getData()) : r.a));
    }

    public final MapiPropertyCollection getProperties()
    {
        return this.properties;
    }

    final NodeId getParentNodeId()
    {
        return parentNodeId;
    }

    final NodeId getMessageNodeId()
    {
        return this.messageNodeId;
    }

    final String getBody()
    {
        return this.body == null ? "" : this.body;
    }

    final void setBody(String value)
    {
        this.body = value;
    }

    final boolean matchesFilter(cF node)
    {
        if (node == null || node.aWV() == null)
        {
            return false;
        }

        if (node.aWV().jL(QueryFieldNames.logicalOperator) != null)
        {
            String logicalOperator = node.aWV().jL(QueryFieldNames.logicalOperator).m();
            switch (MessageInfo.filterKinds.a(logicalOperator))
            {
                case 0:
                    return matchesAllChildren(node);
                case 1:
                    return matchesAnyChild(node);
            }
        }
        else if (node.aWV().jL(QueryFieldNames.keyword) != null)
        {
            return matchesRestriction(node);
        }
        return false;
    }

    private boolean matchesAnyChild(cF node)
    {
        Iterator iterator = node.aXi().iterator();
        while (iterator.hasNext())
        {
            if (matchesFilter((cF) iterator.next()))
            {
                return true;
            }
        }

        return false;
    }

    private boolean matchesAllChildren(cF node)
    {
        Iterator iterator = node.aXi().iterator();
        while (iterator.hasNext())
        {
            if (!matchesFilter((cF) iterator.next()))
            {
                return false;
            }
        }

        return true;
    }

    private boolean matchesRestriction(cF node)
    {
        if (node.aWV() == null)
        {
            return false;
        }

        boolean hits = false;
        String contentFilterKeyword = getPropertyValue(node, QueryFieldNames.keyword);
        String pattern = getPropertyValue(node, QueryFieldNames.pattern);
        String relationalOperator = getPropertyValue(node, QueryFieldNames.relation);
        if (node.aWV().jL(QueryFieldNames.option) != null)
        {
            hits = F.a(node.aWV().jL(QueryFieldNames.option).m());
        }
        if (r.a(contentFilterKeyword) || r.a(pattern))
        {
            return false;
        }
        switch (MessageInfo.filterKinds.a(contentFilterKeyword))
        {
            case 2:
                return PropertyCodec.matchesText(this.getSubject(), pattern, relationalOperator, hits) || PropertyCodec.matchesText(this.getBody(), pattern, relationalOperator, hits) || PropertyCodec.matchesText(this.getSenderRepresentativeName(), pattern, relationalOperator, hits) || PropertyCodec.matchesText(this.getDisplayTo(), pattern, relationalOperator, hits) || PropertyCodec.matchesText(this.getDisplayCC(), pattern, relationalOperator, hits);
            case 3:
                return PropertyCodec.matchesText(this.getSubject(), pattern, relationalOperator, hits);
            case 4:
                return PropertyCodec.matchesText(this.getBody(), pattern, relationalOperator, hits);
            case 5:
                return PropertyCodec.matchesText(this.getDisplayTo(), pattern, relationalOperator, hits);
            case 6:
                return PropertyCodec.matchesText(this.getDisplayCC(), pattern, relationalOperator, hits);
            case 7:
                return PropertyCodec.matchesText(this.getSenderRepresentativeName(), pattern, relationalOperator, hits);
            case 8:
                return PropertyCodec.matchesText(this.getMessageClass(), pattern, relationalOperator, hits);
            case 9:
                return matchesHeaders(pattern, relationalOperator, hits);
            case 10:
                return matchesNumericValue(pattern, relationalOperator);
            case 11:
                return matchesImportanceValue(pattern, relationalOperator);
            case 12:
                return matchesHeaderText(pattern, relationalOperator);
            case 13:
                String value = PropertyTextExtractor.extractText(this.getProperties());
                if (value == null)
                {
                    return false;
                }
                else
                {
                    return PropertyCodec.matchesText(value, pattern, relationalOperator, false);
                }

            case 14:
                return matchesFlagValue(0x00000001, pattern, relationalOperator);
            case 15:
                return matchesFlagValue(0x00000010, pattern, relationalOperator);
            case 16:
                return matchesFlagValue(0x00000008, pattern, relationalOperator);
            case 17:
                return matchesFlagValue(0x00000002, pattern, relationalOperator);
            case 18:
                return matchesFlagValue(0x00000020, pattern, relationalOperator);
            case 19:
                return matchesFlagValue(0x00000040, pattern, relationalOperator);
            case 20:
                return matchesFlagValue(0x00000080, pattern, relationalOperator);
            case 21:
                return matchesFlagValue(0x00000100, pattern, relationalOperator);
            case 22:
                return matchesFlagValue(0x00000200, pattern, relationalOperator);
            case 23:
                return matchesFlagValue(0x00000400, pattern, relationalOperator);
            default:
                throw new com.belvovio.parser.internal.c.a.e.s.exceptions.K(r.a(ByteStringDecoder.decode(new byte[] {}), new Object[] { contentFilterKeyword }));
        }

    }

    private static String getPropertyValue(cF node, String name)
    {
        if (node.aWV() != null && node.aWV().jL(name) != null)
        {
            return node.aWV().jL(name).m();
        }
        else
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(ByteStringDecoder.decode(new byte[] {}));
        }

    }

    private boolean matchesHeaderText(String pattern, String relationalOperator)
    {
        if (!this.properties.containsKey(3735616L))
        {
            return false;
        }
        g storedTime = this.properties.get_Item(3735616L).toDateTime().bAZ();
        g requestedTime = g.w(relationalOperator, d.bnh()).bAZ();
        // longer values carry a time part in addition to the date
        int timePrecision = relationalOperator.length() > 12 ? 1 : 0;
        return PropertyCodec.matchesDate(storedTime.bAZ(), pattern, requestedTime.bAZ(), timePrecision);
    }

    private boolean matchesNumericValue(String pattern, String relationalOperator)
    {
        if (!this.properties.containsKey(235405315L))
        {
            return false;
        }
        long value = this.properties.get_Item(235405315L).getLong();
        long tempResult = 0L;
        long[] temp = new long[] { tempResult };
        com.belvovio.parser.internal.c.a.e.i.b.b.a(relationalOperator, temp);
        long numPattern = temp[0];
        if ((value > 0) && (numPattern > 0))
        {
            return PropertyCodec.matchesNumber(value, pattern, numPattern);
        }
        return false;
    }

    private boolean matchesImportanceValue(String pattern, String relationalOperator)
    {
        if (!this.properties.containsKey(1507331L))
        {
            return false;
        }
        int value = this.properties.get_Item(1507331L).getInt32();
        long tempResult = 0L;
        long[] temp = new long[] { tempResult };
        com.belvovio.parser.internal.c.a.e.i.b.b.a(relationalOperator, temp);
        long numPattern = temp[0];
        if ((value >= 0 && value <= 2) && (numPattern >= 0 && numPattern <= 2))
        {
            return PropertyCodec.matchesNumber(value, pattern, numPattern);
        }
        return false;
    }

    private boolean matchesHeaders(String pattern, String relationalOperator, boolean hits)
    {
        String transportHeader;
        if (this.properties.containsKey(271908895L))
        {
            transportHeader = this.properties.get_Item(271908895L).getString();
        }
        else if (this.properties.containsKey(271908894L))
        {
            transportHeader = this.properties.get_Item(271908894L).getString();
        }
        else
        {
            return false;
        }
        return PropertyCodec.matchesText(r.e(r.d(transportHeader, new char[] {}), new char[] {}),
        pattern, r.e(r.d(relationalOperator, new char[] {}), new char[] {}),
        hits);
    }

    private boolean matchesFlagValue(long filterFlagValue, String requestedFlagValue, String relationalOperator)
    {
        if (this.properties.containsKey(235339779L))
        {
            long messageFlags = this.properties.get_Item(235339779L).getLong();
            if (messageFlags >= 0)
            {
                return PropertyCodec.matchesFlags(messageFlags, requestedFlagValue, filterFlagValue, relationalOperator);
            }
        }

        return false;
    }
}
