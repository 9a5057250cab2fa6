/*
 * Models a distribution list message: a display name plus a collection of members, each decoded
 * from or encoded into binary entry IDs. The MapiMessage constructor reads members from a packed
 * member stream, or, when that is absent or empty, from two parallel multi-value named properties.
 * Each pair is decoded through createMember and applyDisplayInfo. Saving goes the other way:
 * toMapiMessage builds a message on the base class, adds the name, writes compact and long
 * entry-ID lists and copies attachments, and writeTo serialises that message to a file or stream.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.OutputStream;

public final class MapiDistributionList extends MapiMessageItemBase
{
    private MapiDistributionListMemberCollection members;
    private String displayName;
    /**
     * Message class handed to the base item setup in the no-arg constructor.
     */
    private static final String messageClass = StringDecoder.decode(new byte[]{});

    /**
     * Sets two fixed properties around the base message-class setup. Members stay null here, and
     * the saving code treats null members as an empty list.
     */
    public MapiDistributionList()
    {
        this.setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));

        this.setsIMapiMessageItemMembers(MapiDistributionList.messageClass, StringExtensions.Empty, StringExtensions.Empty);

        this.setProperty(MapiProperty.createMapiPropertyFromLong(235339779L, 9L));
        if (MeteringStatus.isEnabled())
        {
            Metered.registerUsage();
        }
    }

    public MapiDistributionList(String displayName, MapiDistributionListMemberCollection members)
    {
        this();
        this.members = members;
        this.displayName = displayName;

    }

    /**
     * Accepts only a message whose class equals the decoded constant and throws
     * InvalidOperationException otherwise. A null msg passes null properties to the base
     * constructor and is then rejected by the argument guard.
     */
    MapiDistributionList(MapiMessage msg)
    {
        super(msg == null ? null : msg.getProperties());
        ArgumentGuard.requireNonNull(msg, StringDecoder.decode(new byte[]{}));

        if (StringExtensions.areEqual(msg.getMessageClass(), StringDecoder.decode(new byte[]{})))
        {
            this.setNamedPropertyMapping(msg.getNamedPropertyMapping());
            this.members = new MapiDistributionListMemberCollection();
            MapiProperty streamProp = msg.getProperty(KnownPropertyList.DISTRIBUTION_LIST_STREAM);
            // The inline member stream wins when it holds at least one byte; only otherwise are
            // the named properties read.
            if (streamProp != null && streamProp.getData() != null && streamProp.getData().length > 0)
            {
                this.parseMemberStream(streamProp.getData());
            }
            else
            {
                long lOneOff = msg.getNamedPropertyTag(32853);
                MapiProperty prop = msg.getProperties().get_Item(lOneOff);
                // While not specified, it is possible for distribution
                // lists to contain no members.
                if (prop != null)
                {
                    // Entries of the 32853 property pair by index with entries of the 32852
                    // property. When the 32852 property is missing or shorter, the member gets no
                    // name bytes, the same as a zero-length entry in the stream.
                    for (int i = 0; i < prop.getMVEntries().size(); i++)
                    {
                        MapiDistributionListMember member;
                        long lIdTag = msg.getNamedPropertyTag(32852);
                        MapiProperty idProp = msg.getProperties().get_Item(lIdTag);
                        member = this.createMember((byte[]) prop.getMVEntries().get_Item(i), idProp != null && i < idProp.getMVEntries().size() ? (byte[]) idProp.getMVEntries().get_Item(i) : null);

                        this.getMembers().addItem(member);
                    }
                }
            }

            // One-element array used as an out holder, seeded with the current field value so the
            // field keeps it unless the lookup writes a new string.
            String[] displayName = new String[]{ this.displayName};

            // The tag is chosen by whether the store allows Unicode, picking the Unicode or the
            // 8-bit string tag.
            msg.tryGetPropertyString(msg.isStoreUnicodeOk() ? 805371935L : 805371934L, displayName);

            this.displayName = displayName[0];

            // Attachments are copied one by one, so this list holds its own attachment objects
            // rather than the source message's.
            for (MapiAttachment att : msg.getAttachments())
            {
                this.attachments.addMapiAttachment(att.copy());
            }
            this.setItemId(msg.getItemId());
        }
        else
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Layout read here: 12 header bytes skipped, an int32 record count, three int32 values
     * ignored, then per record an int32-prefixed ID, an int32-prefixed entry (length 0 means
     * absent) and one trailing int32. Every length is bounds-checked before its bytes are read.
     */
    private void parseMemberStream(byte[] data)
    {
        MemoryStream ms = new MemoryStream(data);
        try
        {
            StreamReader2 sr = new StreamReader2(ms);
            try
            {
                // Origin 0 is SeekOrigin.Begin, so this jumps to absolute offset 12.
                sr.getBaseStream().seek(12L, /*SeekOrigin.Begin*/0);
                int cRecords = sr.readInt32();

                sr.readInt32();
                sr.readInt32();
                sr.readInt32();

                for (int iRecord = 0; iRecord < cRecords; iRecord++)
                {
                    // data is stored inline with size, rather than using the
                    // storage tree
                    byte[] recordID = sr.readBytes(checkRecordSize(sr.readInt32(), sr.getBaseStream()));
                    int uiEntrySize = checkRecordSize(sr.readInt32(), sr.getBaseStream());
                    MapiDistributionListMember member;
                    if (uiEntrySize == 0)
                    {
                        member = this.createMember(recordID, null);
                    }
                    else
                    {
                        member = this.createMember(recordID, sr.readBytes(uiEntrySize));
                    }
                    this.getMembers().addItem(member);

                    // Skips the trailing int32 so the next record's ID length is read from the
                    // right place.
                    sr.readInt32();
                }
            }
            finally
            {
                // The reader is disposed before the memory stream it wraps.
                if (sr != null)
                {
                    sr.dispose();
                }
            }
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }
    }

    /**
     * Rejects a negative length or one longer than what is left in the stream. For example, with
     * length 100 and position 40, 60 bytes remain, so size 70 throws while 60 is returned
     * unchanged.
     */
    private static int checkRecordSize(int size, Stream stream)
    {
        if (size < 0 || size > stream.getLength() - stream.getPosition())
        {
            throw new InvalidOperationException("Invalid distribution list member record size.");
        }
        return size;
    }

    public final MapiDistributionListMemberCollection getMembers()
    {
        return this.members;
    }

    public final String getDisplayName()
    {
        return this.displayName;
    }

    public final void setDisplayName(String value)
    {
        this.displayName = value;
    }

    public final void save(String fileName)
    {
        // Mode 2 creates or overwrites the file, and access 2 opens it write-only.
        FileStream fs = new FileStream(fileName, /*FileMode.Create*/2, /*FileAccess.Write*/2);
        try
        {
            this.writeTo(fs);
            if(MeteringStatus.isEnabled()) Metered.registerOutput(fs);
        }
        finally
        {
            if (fs != null)
            {
                fs.dispose();
            }
        }
    }

    public final void save(OutputStream stream)
    {
        // Wraps the caller's stream in a deferred writer whose writeTo calls back into this list's
        // writeTo, and invokeFlush drives that call.
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream)
        {
            @Override
            public void writeTo(Stream data)
            {
                MapiDistributionList.this.writeTo(data);
            }
            
        });
    }

    /**
     * Each save builds a fresh MapiMessage, so member and name changes made before saving are
     * reflected.
     */
    void writeTo(Stream stream)
    {
        MapiMessage msg = this.toMapiMessage();
        msg.writeMsg(stream);
    }

    /**
     * Byte 20 of the record packs three fields: the low nibble is the entry ID type, bits 4-6 are
     * the contact address type and bit 7 is a flag. For example, 0xC3 gives type 3, address type 4
     * and flag 1, while 0x03 gives type 3 and, because the flag is 0, address type 3 (None). Bytes
     * from offset 21 on become the member's entry ID, and input shorter than 21 bytes throws.
     */
    private MapiDistributionListMember createMember(byte[] entryIDBytes, byte[] nameAndTypeBytes)
    {
        if (entryIDBytes == null || entryIDBytes.length < 21)
        {
            throw new InvalidOperationException("Invalid distribution list member entry ID.");
        }
        byte flags = entryIDBytes[20];
        // (byte)0xff widens to -1, so ANDing with it keeps the sign-extended flags and the later
        // masks alone select the bits.
        int entryIdType = (int) (flags & (byte)0xff & 0x0F);
        int contactAddressType = (int) (flags & (byte)0xff & 0x70) >> 4;
        int poflag = (int) (flags & (byte)0xff & 0x80) >> 7;

        if (poflag == 0)
        {
            contactAddressType = 3; // none
        }

        // read entry id
        byte[] entryIDb = new byte[entryIDBytes.length - 21];
        ArrayCopier.copy(Array.boxing(entryIDBytes), 21, Array.boxing(entryIDb), 0, entryIDb.length);

        MapiDistributionListMember member = new MapiDistributionListMember(entryIDb, entryIdType, contactAddressType);

        // With the flag clear and no separate name bytes, the stripped entry ID itself is parsed
        // for name, type and address.
        if ((poflag == 0) && (nameAndTypeBytes == null))
        {
            // the name and address appear within the entry ID.
            nameAndTypeBytes = entryIDb;
        }

        if (nameAndTypeBytes != null)
        {
            this.applyDisplayInfo(nameAndTypeBytes, member);
        }

        return member;
    }

    /**
     * Input shorter than 24 bytes leaves the member unchanged. Bytes 22-23 are read as a 16-bit
     * value and byte-swapped, and bit 7 of the result chooses Unicode or ANSI decoding for the
     * bytes from offset 24. For example, 0x8001 swaps to 0x0180; bit 7 is set, so the text is read
     * as Unicode. The text is then split on NUL into name, address type and an optional email.
     */
    private void applyDisplayInfo(byte[] nameAndTypeBytes, MapiDistributionListMember member)
    {
        if (nameAndTypeBytes.length < 24)
        {
            return;
        }

        //pull flags apart into components
        int flags = BitConverter.toUInt16(nameAndTypeBytes, 22);
        
        flags = (flags & 0xFFFF);
        flags = (((flags & 0xFF) << 8) | (flags & 0xFF00) >> 8 & 0xFFFF);
        // set when the strings are unicode
        flags = (flags & 0x80) >> 7;

        // remove flags from start
        byte[] nATB = new byte[nameAndTypeBytes.length - 24];
        ArrayCopier.copy(Array.boxing(nameAndTypeBytes), 24, Array.boxing(nATB), 0, nATB.length);
        String[] nameAndType;

        if (flags == 1)
        {
            nameAndType = StringExtensions.split(TextEncoding.getUnicode().getString(nATB), new char[]{'\0'}, (short) 1);
        }
        else
        {
            nameAndType = StringExtensions.split(TextEncoding.getAnsi().getString(nATB), new char[]{'\0'}, (short) 1);
        }

        // Fewer than two parts leaves the member untouched. Exactly three parts also set the
        // email, while any further parts are ignored.
        if (nameAndType.length >= 2) // need at least name and type
        {
            member.setDisplayName(nameAndType[0]);
            member.setAddressType(nameAndType[1]);

            if (nameAndType.length == 3)
            {
                member.setEmailAddress(nameAndType[2]); // set the email address if necessary
            }
        }
    }

    /**
     * Lets both saving loops in toMapiMessage run over a null collection as if it were empty.
     */
    private MapiDistributionListMemberCollection orEmptyMembers(MapiDistributionListMemberCollection member)
    {
        return (member == null) ? new MapiDistributionListMemberCollection()
                : member;
    }

    @Override
    MapiMessage toMapiMessage()
    {
        MapiMessage msg = super.toMapiMessage();
        // The subject comes from the display name only when none is set, so an existing subject is
        // kept.
        if (this.getDisplayName() != null)
        {
            if (msg.getSubject() == null)
            {
                msg.setSubject(this.getDisplayName());
            }

            msg.setStringProperty(805371934L, this.getDisplayName());
            msg.setNamedStringProperty(this.getDisplayName(), 32773, OidConstants.knownOid03.toGuid());
            msg.setNamedLongProperty(-1L, 32774L, OidConstants.knownOid03.toGuid());
        }

        // add the distribution list contact group
        IGenericList<byte[]> memberArray = new List<byte[]>();

        // One-off members (type 0) keep their full entry ID, built on the spot when none is
        // stored; all other types are written in compact form with the packed flag byte.
        for (MapiDistributionListMember member : orEmptyMembers(this.members))
        {
            byte[] entryidBytes = member.getEntryId();

            if (entryidBytes == null)
            {
                entryidBytes = member.buildEntryId();
            }

            memberArray.addItem(
                    member.getEntryIdType() == 0 ? entryidBytes : member.buildCompactEntryId());
        }

        // Eight-byte header: the first four bytes hold the member count times 8 and the rest stay
        // zero. For example, 3 members give 24.
        byte[] sizeMember = new byte[8];
        Array.copy(Array.boxing(BitConverter.getBytesInt32(memberArray.size() * 8)), 0, Array.boxing(sizeMember), 0, 4);

        msg.setNamedMultiValueProperty(4354, sizeMember, 32853L, OidConstants.knownOid03.toGuid(), memberArray);

        // Set out long entry IDs
        IGenericList<byte[]> longMemberArray = new List<byte[]>();

        for (MapiDistributionListMember member : orEmptyMembers(this.members))
        {
            // The stored ID is used only for one-off members that have one; every other member
            // gets a freshly built full entry ID.
            longMemberArray.addItem(member.getEntryId() != null && member.getEntryIdType() == 0 ? member.getEntryId() : member.buildEntryId());
        }

        // add the distribution list long entry id group
        byte[] sizeLongMember = new byte[8];
        Array.copy(Array.boxing(BitConverter.getBytesInt32(longMemberArray.size() * 8)), 0, Array.boxing(sizeLongMember), 0, 4);

        msg.setNamedMultiValueProperty(4354, sizeLongMember, 32852L, OidConstants.knownOid03.toGuid(), longMemberArray);

        // add in the attachments
        for (MapiAttachment att : this.attachments)
        {
            msg.getAttachments().addMapiAttachment(att.copy());
        }

        // mark the message as having attachments when there are any
        if (msg.getAttachments().size() != 0)
        {
            // set has attach like outlook
            msg.setLongProperty(0xe1b000bL, 1L);
            // The OR keeps all existing flag bits and adds 0x10.
            msg.setMessageFlags(msg.getFlags() | 0x10L);
        }
        return msg;
    }
}
