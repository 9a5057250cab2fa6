/*
 * Holds a distribution list item as a member collection plus a display name, and converts it to
 * and from a MAPI message. The constructor that takes a MapiMessage checks the message class, then
 * fills the members either from a binary stream property through parseMembers or, when that stream
 * is absent or empty, from two parallel multi-valued named properties; both routes decode each
 * entry through createMember and applyNameProperties. toMapiMessage goes the other way: it writes
 * the display name and two multi-valued properties built from the members, then copies the
 * attachments. Both save overloads go through writeTo, so each save rebuilds the message from the
 * current members and displayName fields.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.n.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.OutputStream;

/**
Represents a MAPI distribution list.
*/
public final class MapiDistributionList extends MapiMessageItemBase
{
    /** 
     Initializes a new instance of the MapiDistributionList class. 
     
    */
    public MapiDistributionList()
    {
        // The default constructor creates no member collection, so getMembers returns null until
        // the two-argument constructor or message conversion supplies one; toMapiMessage copes
        // with that through orEmpty.
        setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        setsIMapiMessageItemMembers(messageClass, r.a, r.a);
        setProperty(MapiProperty.createMapiPropertyFromLong(235339779L, 9L));
        // Usage is tracked only when the license state reports metered mode.
        if (LicenseState.isMetered())
            Metered.trackUsage();
    }
    
    /** 
     Initializes a new instance of the MapiDistributionList class. 
     
     @param displayName The distribution list Display name.
     @param members The distribution list members.
    */
    public MapiDistributionList(String displayName, MapiDistributionListMemberCollection members)
    {
        // this() runs first so the fixed properties and message class are in place; the caller's
        // collection is then kept by reference, so later changes to it show up in the next save.
        this();
        this.members = members;
        this.displayName = displayName;
    }
    
    MapiDistributionList(MapiMessage msg)
    {
        // The null test has to sit inside the super call because super must run before the
        // argument check on the next line.
        super(msg == null ? null : msg.getProperties());
        ArgumentGuard.checkNotNull(msg, zbno.a(new byte[]{}));
        // Conversion goes ahead only when the check on the message class passes; any other message
        // reaches the throw in the else branch.
        if (r.b(msg.getMessageClass(), zbno.a(new byte[]{})))
        {
            setNamedPropertyMapping(msg.getNamedPropertyMapping());
            members = new MapiDistributionListMemberCollection();
            //distribution list member in Stream
            MapiProperty streamProp = msg.getProperty(KnownPropertyList.DISTRIBUTION_LIST_STREAM);
            // The stream property takes priority; a missing, null or zero-length stream falls back
            // to the named multi-valued properties.
            if (streamProp != null && streamProp.getData() != null && streamProp.getData().length > 0)
            {
                parseMembers(streamProp.getData());
            }
            else
            {
                //distribution list member in properties
                long dlEntryTag = msg.getNamedPropertyTag(32853);
                // If the entry property is missing, no member is added and the collection stays
                // empty rather than null.
                MapiProperty dlEntryProp = msg.getProperties().get_Item(dlEntryTag);
                if (dlEntryProp != null)
                {
                    // Entries and names are parallel lists paired by index: with three entries and
                    // two names, the third entry gets a null name, and createMember then reads
                    // names from the entry bytes if it is not one-off.
                    for (int i = 0; i < dlEntryProp.getMVEntries().size(); i++)
                    {
                        long nameTag = msg.getNamedPropertyTag(32852);
                        MapiProperty nameProp = msg.getProperties().get_Item(nameTag);
                        MapiDistributionListMember member = createMember((byte[])dlEntryProp.getMVEntries().get_Item(i), 
							nameProp != null && i < nameProp.getMVEntries().size() ? (byte[])nameProp.getMVEntries().get_Item(i) : null);
						getMembers().addItem(member);
                    }
                }
            }
            // The one-element array carries the string back out of tryGetPropertyString; it starts
            // with the field's current value, which is still null at this point.
            String[] dlName = new String[]{displayName};
            // Which of the two tags is read depends on isStoreUnicodeOk.
            msg.tryGetPropertyString(msg.isStoreUnicodeOk() ? 805371935L : 805371934L, dlName);
			displayName = dlName[0];
            for (MapiAttachment attachment : msg.getAttachments())
            {
                // Each attachment is copied with deepCopy, so this item does not share attachment
                // objects with the source message.
                attachments.addMapiAttachment(attachment.deepCopy());
            }
            applyItemId(msg.getItemId());
        }
        else
        {
            throw new F(zbno.a(new byte[]{}));
        }
    }
    
    /**
     * Reads the stream layout: after seeking to offset 12, the first value read is the member
     * count and the next three are discarded. Each member then has a length-prefixed entry ID, a
     * length-prefixed name where zero means no name, and one further value that is discarded.
     */
    private void parseMembers(byte[] content)
    {
        d stream = new d(content);
        try
        {
            b reader = new b(stream);
            try
            {
                reader.a().seek(12L, 0);
                int contactCount = reader.h();
                reader.h();
                reader.h();
                reader.h();
                for (int i = 0; i < contactCount; i++)
                {
                    // Each length is bounded by the total content length, so a corrupt length
                    // cannot request a buffer larger than the whole stream; with 100 bytes of
                    // content, a length of 500 or -1 throws.
                    byte[] entryId = reader.b(checkLength(reader.h(), content.length));
                    int contactNameLength = checkLength(reader.h(), content.length);
                    MapiDistributionListMember member = createMember(entryId, contactNameLength == 0 ? null : reader.b(contactNameLength));
                    getMembers().addItem(member);
                    reader.h();
                }
            }
            finally
            {
                // The nested finally blocks dispose the reader and then the stream, even when
                // parsing throws partway through.
                reader.dispose();
            }
        }
        finally
        {
            stream.dispose();
        }
    }
    
    /**
     * Accepts any length from 0 to limit inclusive and returns it unchanged; anything outside that
     * range throws.
     */
    private static int checkLength(int length, int limit)
    {
        if (length < 0 || length > limit)
        {
            throw new F("Invalid distribution list member length.");
        }
        return length;
    }
    
    private MapiDistributionListMemberCollection members;
    /**
     Gets the distribution list members.
    */
    public final MapiDistributionListMemberCollection getMembers()
    {
        return members;
    }
    
    private String displayName;
    /**
     Gets or sets the distribution list display name.
    */
    public final String getDisplayName()
    {
        return displayName;
    }
    
    /**
     Gets or sets the distribution list display name.
    */
    public final void setDisplayName(String value)
    {
        displayName = value;
    }
    
    /**
     Saves the MapiDistributionList to a file.
     
     @param fileName The file name.
    */
    public final void save(String fileName)
    {
        c fs = new c(fileName, 2, 2);
        try
        {
            writeTo(fs);
            // Output is tracked only after writeTo returns, so a failed write is never counted.
            if (LicenseState.isMetered())
                Metered.trackOutput(fs);
        }
        finally
        {
            // The file stream is disposed even if writing fails.
            fs.dispose();
        }
    }
    
    /**
     Saves the MapiDistributionList to an output stream.
     
     @param stream The output stream.
    */
    public final void save(final OutputStream stream)
    {
        // The anonymous callback receives the library stream and hands it to writeTo, so stream
        // saves use the same path as file saves.
        com.belvovio.parser.internal.c.a.e.i.hs.b.a(new a_2(stream) {
            @Override
            public void a(e target) {
                MapiDistributionList.this.writeTo(target);
            }
        });
    }
    
    void writeTo(e stream)
    {
        // A fresh message is built on every call, so it always reflects the current members and
        // display name.
        toMapiMessage().saveToStream(stream);
    }
    
    private MapiDistributionListMember createMember(byte[] entryId, byte[] displayName)
    {
        // Byte 20 carries the flags, so at least 21 bytes are required; anything shorter, or null,
        // throws.
        if (entryId == null || entryId.length < 21)
        {
            throw new F("Invalid distribution list member entry ID.");
        }
        // byte 20 packs the entry ID type, the contact address type and the one-off bit
        int entryIdTypeFlag = (int)(entryId[20] & 0xFF & 0x0F);
        int contactAddressTypeFlag = (int)((entryId[20] & 0xFF & 0x70) >> 4);
        int isOneOffFlag = (int)((entryId[20] & 0xFF & 0x80) >> 7);
        if (isOneOffFlag == 0)
        {
            // When the one-off bit is clear, the decoded address type is discarded and replaced by
            // 3, the value of MapiDistributionListContactAddressType.None.
            contactAddressTypeFlag = 3;
        }
        // eid holds every byte after the flags byte; a 21-byte input gives an empty array.
        byte[] eid = new byte[entryId.length - 21];
        G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(entryId), 21, com.belvovio.parser.internal.c.a.e.s.b.bG(eid), 0, eid.length);
        MapiDistributionListMember member = new MapiDistributionListMember(eid, entryIdTypeFlag, contactAddressTypeFlag);
        if (isOneOffFlag == 0 && displayName == null)
        {
            // For an entry that is not one-off and has no separate name, the stripped entry bytes
            // themselves are parsed for names.
            displayName = eid;
        }
        if (displayName != null)
        {
            applyNameProperties(displayName, member);
        }
        return member;
    }
    
    private void applyNameProperties(byte[] entryId, MapiDistributionListMember member)
    {
        // Fewer than 24 bytes leaves the member's names unset, with no error.
        if (entryId.length < 24)
        {
            return;
        }
        // the byte-swapped flags word at offset 22 tells whether the names are Unicode
        int rawFlags = com.belvovio.parser.internal.c.a.e.s.d.ai(entryId, 22);
        // The two low bytes are swapped: a raw value of 0x8001 becomes 0x0180, bit 7 is set, and
        // the names are decoded with the Unicode branch.
        int flags = (int)(((rawFlags & 0xFFFF & 0xFFL) << 8 & 0xFFFFFFFFL) | ((rawFlags & 0xFFFF & 0xFF00L) >> 8));
        long wFlags = flags & 0xFFFF;
        int isUnicode = (int)((wFlags & 0x0080) >> 7);
        // The name text runs from offset 24 to the end of the array.
        byte[] name = new byte[entryId.length - 24];
        G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(entryId), 24, com.belvovio.parser.internal.c.a.e.s.b.bG(name), 0, name.length);
        String[] namePropertyList = isUnicode == 1 ? r.a(l.t().a(name), new char[]{'\0'}, (short)1) :
            r.a(l.n().a(name), new char[]{'\0'}, (short)1);
        // With two or more NUL-separated pieces, the first two become display name and address
        // type, and exactly three pieces adds the email address; a single piece sets nothing.
        if (namePropertyList.length >= 2)
        {
            member.setDisplayName(namePropertyList[0]);
            member.setAddressType(namePropertyList[1]);
            if (namePropertyList.length == 3)
            {
                member.setEmailAddress(namePropertyList[2]);
            }
        }
    }
    
    private MapiDistributionListMemberCollection orEmpty(MapiDistributionListMemberCollection c)
    {
        // Lets the save loops treat a null collection as empty without storing anything in the
        // field.
        return c == null ? new MapiDistributionListMemberCollection() : c;
    }
    
    @Override
    MapiMessage toMapiMessage()
    {
        MapiMessage message = super.toMapiMessage();
        if (getDisplayName() != null)
        {
            // An existing subject is kept; the display name fills the subject only when none is
            // set.
            if (message.getSubject() == null)
            {
                message.setSubject(getDisplayName());
            }
            message.setStringProperty(805371934L, getDisplayName());
            message.setNamedStringProperty(getDisplayName(), 32773, PropertySets.address.getId());
            message.setNamedLongProperty((long)-1, 32774L, PropertySets.address.getId());
        }
        // Each member contributes one entry: its stored entry ID, or a newly built one-off ID when
        // none is stored. Type 0 members use it as is, and every other type is wrapped through
        // buildEntryIdReference.
        g recipientEID = new i<>();
        for (MapiDistributionListMember item : orEmpty(members))
        {
            byte[] eid = item.getEntryId();
            if (eid == null)
            {
                eid = item.buildOneOffEntryId();
            }
            recipientEID.addItem(item.getEntryIdType() == 0 ? eid : item.buildEntryIdReference());
        }
        byte[] sum = new byte[8];
        // The first four bytes of the 8-byte header come from the entry count times eight, which
        // is 24 for three members; the last four stay zero.
        com.belvovio.parser.internal.c.a.e.s.b.b(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(recipientEID.size() * 8)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(sum), 0, 4);
        message.setNamedMultiValueProperty(0x1102, sum, 32853L, PropertySets.address.getId(), recipientEID);
        g recipientName = new i<>();
        for (MapiDistributionListMember item : orEmpty(members))
        {
            // Every member adds exactly one name entry, so both lists keep the same length and
            // index pairing that the message constructor relies on.
            recipientName.addItem(item.getEntryId() != null && item.getEntryIdType() == 0 ? item.getEntryId() : item.buildOneOffEntryId());
        }
        byte[] sum2 = new byte[8];
        com.belvovio.parser.internal.c.a.e.s.b.b(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(recipientName.size() * 8)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(sum2), 0, 4);
        message.setNamedMultiValueProperty(0x1102, sum2, 32852L, PropertySets.address.getId(), recipientName);
        
        for (MapiAttachment attachment : attachments)
        {
            message.getAttachments().addMapiAttachment(attachment.deepCopy());
        }
        // The long property and the message flag are set only when the built message ends up with
        // at least one attachment.
        if (message.getAttachments().size() != 0)
        {
            message.setLongProperty(236650507L, 1L);
            message.setMessageFlags(message.getFlags() | 16);
        }
        return message;
    }
    
    /**
     * Read by the default constructor when it sets the item's message class.
     */
    private final static String messageClass = zbno.a(new byte[]{});
    
}
