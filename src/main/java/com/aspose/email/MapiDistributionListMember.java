/*
 * Holds one distribution list member: display name, email address, address type, entry ID bytes,
 * entry ID type and contact address type. The public constructor validates its input and builds a
 * one-off entry ID at once, while the package-private constructor used during parsing stores
 * decoded values as given. buildOneOffEntryId and buildEntryIdReference produce the bytes that
 * MapiDistributionList.toMapiMessage writes back out.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.n.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.E;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.j;

/**
Represents a distribution list member.
*/
public final class MapiDistributionListMember
{
    /**
     Distribution list member constructor
     
     @param displayName The display name of a distribution list member.
     @param emailAddress The email address of a distribution list member.This parameter is optional.
    */
    public MapiDistributionListMember(String displayName, String emailAddress)
    {
        // A display name that fails the r.a check throws before any field is set.
        if (r.a(displayName))
        {
            throw new d(zbno.a(new byte[]{}));
        }
        this.displayName = displayName;
        this.emailAddress = emailAddress == null ? r.a : emailAddress;
        // The branch tests the original parameter rather than the field, whose null was already
        // replaced on the previous line.
        if (emailAddress == null)
        {
            addressType = zbno.a(new byte[]{});
            // Without an email address, the member is typed as a distribution list; with one, it
            // is typed as one-off.
            setEntryIdType(MapiDistributionListEntryIdType.DistributionList);
        }
        else
        {
            addressType = zbno.a(new byte[]{});
            setEntryIdType(MapiDistributionListEntryIdType.OneOff);
        }
        setContactAddressType(MapiDistributionListContactAddressType.None);
        // The entry ID is built from the names as they stand now; later calls to setDisplayName or
        // setEmailAddress do not rebuild it.
        setEntryId(buildOneOffEntryId());
    }
    
    /**
     * Parsing uses this constructor and skips setter validation, so the entry ID type can hold any
     * decoded value from 0 to 15. The display name stays null until applyNameProperties sets it.
     */
    MapiDistributionListMember(byte[] entryId, int entryIdType, int contactAddressType)
    {
        this.contactAddressType = contactAddressType;
        this.entryId = entryId;
        this.entryIdType = entryIdType;
    }
    
    private String displayName;
    /**
     Gets or sets the display name of a distribution list member.
    */
    public final String getDisplayName()
    {
        return displayName;
    }
    
    /**
     Gets or sets the display name of a distribution list member.
    */
    public final void setDisplayName(String value)
    {
        if (r.a(value))
        {
            throw new d(zbno.a(new byte[]{}));
        }
        displayName = value;
    }
    
    private String emailAddress;
    /**
     Gets or sets the email address of a distribution list member.
    */
    public final String getEmailAddress()
    {
        return emailAddress;
    }
    
    /**
     Gets or sets the email address of distribution list member.
    */
    public final void setEmailAddress(String value)
    {
        emailAddress = value;
    }
    
    private String addressType;
    public final String getAddressType()
    {
        return addressType;
    }
    
    public final void setAddressType(String value)
    {
        addressType = value;
    }
    
    private byte[] entryId;
    public final byte[] getEntryId()
    {
        return entryId;
    }
    
    public final void setEntryId(byte[] value)
    {
        entryId = value;
    }
    
    private int entryIdType;
    /**
     Gets or sets the distribution list member's Entry ID type.
    */
    public final int getEntryIdType()
    {
        return entryIdType;
    }
    
    /**
     Gets or sets the distribution list member's Entry ID type.
    */
    public final void setEntryIdType(int value)
    {
        // Only registered values are accepted: for example 4 is stored, while 1 throws.
        if (j.isDefined(b.p(MapiDistributionListEntryIdType.class), value))
        {
            entryIdType = value;
        }
        else
        {
            throw new E(zbno.a(new byte[]{}));
        }
    }
    
    private int contactAddressType;
    public final int getContactAddressType()
    {
        return contactAddressType;
    }
    
    public final void setContactAddressType(int value)
    {
        // Only registered values are accepted: for example 6 is stored, while 7 throws.
        if (j.isDefined(b.p(MapiDistributionListContactAddressType.class), value))
        {
            contactAddressType = value;
        }
        else
        {
            throw new E(zbno.a(new byte[]{}));
        }
    }
    
    final byte[] buildOneOffEntryId()
    {
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try
        {
            c writer = new c(stream);
            writer.b(0);
            writer.a(new byte[]{});
            writer.a(0);
            writer.a(32769);
            // The three strings are written in the order display name, address type and email
            // address, each followed by a NUL character. This is the order applyNameProperties
            // expects, and the encoder is the same one its Unicode branch uses for decoding.
            writer.a(l.t().c(r.a(new Object[]{getDisplayName(), Character.valueOf('\0')})));
            writer.a(l.t().c(r.a(new Object[]{getAddressType(), Character.valueOf('\0')})));
            writer.a(l.t().c(r.a(new Object[]{getEmailAddress(), Character.valueOf('\0')})));
            writer.c();
            // The bytes are taken before the finally block disposes the stream.
            return stream.toArray();
        }
        finally
        {
            stream.dispose();
        }
    }
    
    final byte[] buildEntryIdReference()
    {
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try
        {
            c writer = new c(stream);
            writer.b(0);
            writer.a(new byte[]{});
            byte b = 0;
            byte entryIdType = (byte)getEntryIdType();
            // Worked example: entry ID type 3 with contact address type 4 gives 0x80 | 0x40 | 0x03
            // = 0xC3, which createMember decodes back to 3, 4 and one-off bit 1.
            b |= 0x80;
            b |= (byte)((byte)getContactAddressType() & 0xFF) << 4;
            b |= entryIdType;
            writer.a(b);
            // The stored entry ID follows the flags byte, matching the offset-21 split in
            // createMember.
            writer.a(getEntryId());
            writer.c();
            return stream.toArray();
        }
        finally
        {
            stream.dispose();
        }
    }
}
