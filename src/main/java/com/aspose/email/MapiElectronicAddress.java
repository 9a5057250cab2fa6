/*
 * Holds one electronic address: display name, original display name, address type, email address
 * and fax number. Only setEmailAddress validates, choosing its check by the current address type;
 * the constructors assign fields directly. isEmpty reports whether all five text fields are blank.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

public final class MapiElectronicAddress
{
    private String displayName;
    public final String getDisplayName()
    {
        return displayName;
    }
    
    public final void setDisplayName(String value)
    {
        displayName = value;
    }
    
    private String originalDisplayName;
	
    public final String getOriginalDisplayName() {
        return originalDisplayName;
    }

    public final void setOriginalDisplayName(String value) {
        this.originalDisplayName = value;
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
    
    private String emailAddress;
    public final String getEmailAddress()
    {
        return emailAddress;
    }
    
    public final void setEmailAddress(String value)
    {
        if (!r.a(value))
        {
            // The branches are tried in order and the first matching address type wins; any
            // address type that matches none falls through to AddressValidator.
            if (r.a(addressType, zbno.a(new byte[]{}), true) == 0)
            {
                if (!f.e(r.a(r.a(value, " ", r.a), ".", r.a), zbno.a(new byte[]{})))
                {
                    throw new d(zbno.a(new byte[]{}));
                }
            }
            else if (r.a(addressType, zbno.a(new byte[]{}), true) == 0)
            {
                if (!AddressValidator.isValid(value))
                {
                    throw new d(zbno.a(new byte[]{}));
                }
            }
            else if (r.a(addressType, "", true) == 0)
            {
                if (!f.e(value, zbno.a(new byte[]{})))
                {
                    throw new d(zbno.a(new byte[]{}));
                }
            }
            else
            {
                if (!AddressValidator.isValid(value))
                {
                    throw new d(zbno.a(new byte[]{}));
                }
            }
        }
        // Values that skip validation because they pass the r.a check are still stored.
        emailAddress = value;
    }
    
    private String faxNumber;
    public final String getFaxNumber()
    {
        return faxNumber;
    }
    
    public final void setFaxNumber(String value)
    {
        faxNumber = value;
    }
    
    public MapiElectronicAddress()
    {
        
    }
    
    public MapiElectronicAddress(String displayName, String addressType, String emailAddress)
    {
        // No validation happens here, because the fields are assigned directly instead of going
        // through setEmailAddress.
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.addressType = addressType;
    }
    
    public MapiElectronicAddress(String emailAddress)
    {
        // Delegates with an empty fax number, so the email check in the two-string constructor
        // applies.
        this("", emailAddress);
    }
    
    public MapiElectronicAddress(String faxNumber, String emailAddress)
    {
        if (r.a(emailAddress))
        {
            // Throws before any field is set, and addressType is left null.
            throw new d(zbno.a(new byte[]{}));
        }
        this.faxNumber = faxNumber;
        this.emailAddress = emailAddress;
    }
    
    public static MapiElectronicAddress to_MapiElectronicAddress(String emailAddress)
    {
        // Returns null instead of throwing when the input fails the r.a check.
        return r.a(emailAddress) ? null : new MapiElectronicAddress(emailAddress);
    }
    
    public final boolean isEmpty()
    {
        if (this.originalDisplayName == null)
        {
            String emptyName = r.a;
        }
        
        // Every one of the five fields, with null handled through b.a, must compare equal to r.a
        // after r.b; a single field that does not match makes the result false.
        return r.e(r.b(b.a(displayName, r.a)), r.a) && r.e(r.b(b.a(addressType, r.a)), r.a) && r.e(r.b(b.a(emailAddress, r.a)), r.a) && r.e(r.b(b.a(faxNumber, r.a)), r.a) && r.e(r.b(b.a(originalDisplayName, r.a)), r.a);
    }
}
