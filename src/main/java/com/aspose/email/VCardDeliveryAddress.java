/*
 * Holds one vCard delivery address as seven text components plus an integer set of type flags, and
 * converts it to and from a VCardProperty. The package-private constructor takes the flags from
 * the property's parameters through VCardParameterReader.readAddressType and splits the decoded
 * value into components that fill the fields by position. toAdrProperty joins the fields back in
 * that same order and adds a type parameter only when the flag value is in range. Fields can also
 * be set through the public accessors, which do no checking.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.k;

/** 
 Class to store delivery address.
*/
public final class VCardDeliveryAddress
{
    
    private String poBox;
    /** 
     Gets the post office box.
    */
    
    public final String getPoBox()
    {
        return poBox;
    }
    
    /** 
     Sets the post office box.
    */
    public final void setPoBox(String value)
    {
        poBox = value;
    }
    
    private String extendedAddress;
    /** 
     A extended address
    */
    
    public final String getExtendedAddress()
    {
        return extendedAddress;
    }
    
    /** 
     A extended address
    */
    public final void setExtendedAddress(String value)
    {
        extendedAddress = value;
    }
    
    private String street;
    /** 
     Street
    */
    
    public final String getStreet()
    {
        return street;
    }
    
    /** 
     Street
    */
    public final void setStreet(String value)
    {
        street = value;
    }
    
    private String locality;
    /** 
     Locality
    */
    
    public final String getLocality()
    {
        return locality;
    }
    
    /** 
     Locality
    */
    public final void setLocality(String value)
    {
        locality = value;
    }
    
    private String region;
    /** 
     Region
    */
    
    public final String getRegion()
    {
        return region;
    }
    
    /** 
     Region
    */
    public final void setRegion(String value)
    {
        region = value;
    }
    
    private String postalCode;
    /** 
     Postal code
    */
    
    public final String getPostalCode()
    {
        return postalCode;
    }
    
    /** 
     Postal code
    */
    public final void setPostalCode(String value)
    {
        postalCode = value;
    }
    
    private String countryName;
    /** 
     Country name
    */
    
    public final String getCountryName()
    {
        return countryName;
    }
    
    /** 
     Country name
    */
    public final void setCountryName(String value)
    {
        countryName = value;
    }
    
    /**
     * Bit set built from VCardDeliveryAddressType constants, for example HOME | WORK = 16 + 32 =
     * 48; 0 means no type and leaves toAdrProperty without a type parameter.
     */
    private int addressType;
    /** 
     Address type
    */
    
    public final int getAddressType()
    {
        return addressType;
    }
    
    /** 
     Address type
    */
    public final void setAddressType(int value)
    {
        addressType = value;
    }
    
    /** 
     
        {@link VCardDeliveryAddress} constructor
    */
    
    public VCardDeliveryAddress()
    {
    }
    
    /**
     * Throws e on a null property. Components are assigned by position, so a value split into 4
     * parts sets poBox, extendedAddress, street and locality and leaves region, postalCode and
     * countryName null; parts past the seventh are ignored.
     */
    VCardDeliveryAddress(VCardProperty adrProperty)
    {
        this();
        if (adrProperty == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }
        
        // The type flags come from the property's parameters, not from its value, so they are set
        // even when the value has no components.
        addressType = VCardParameterReader.readAddressType(adrProperty);
        String[] valueParts = VCardProperty.splitComponents(adrProperty.getDecodedValue());
        // Each nested check guards the next index, so a shorter array never reads past its end and
        // an empty array leaves every text field null.
        if (valueParts.length > 0)
        {
            setPoBox(valueParts[0]);
            if (valueParts.length > 1)
            {
                setExtendedAddress(valueParts[1]);
                if (valueParts.length > 2)
                {
                    setStreet(valueParts[2]);
                    if (valueParts.length > 3)
                    {
                        setLocality(valueParts[3]);
                        if (valueParts.length > 4)
                        {
                            setRegion(valueParts[4]);
                            if (valueParts.length > 5)
                            {
                                setPostalCode(valueParts[5]);
                                if (valueParts.length > 6)
                                {
                                    setCountryName(valueParts[6]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /** 
     Returns object of VCardProperty class.
     
     @return Object of VCardProperty class.
     
    */
    
    final VCardProperty toAdrProperty()
    {
        // The array order must match the constructor's positional order, or a read-then-write
        // round trip would move components between fields; null fields are handed to
        // joinComponents as they are.
        VCardProperty property = new VCardProperty();
        property.setName(StringDecoder.decode(new byte[]{}));
        property.setValue(VCardProperty.joinComponents(new String[]
        {
            getPoBox(), 
            getExtendedAddress(), 
            getStreet(), 
            getLocality(), 
            getRegion(), 
            getPostalCode(), 
            getCountryName()
        }));
        // 127 is the sum of all seven flags (1 + 2 + 4 + 8 + 16 + 32 + 64), so any combination of
        // defined flags passes; 0, negative values and values above 127 are written without a type
        // parameter.
        if (addressType > 0 && addressType <= 127)
        {
            property.setTypeParameter(r.a(k.toString(VCardDeliveryAddressType.class, addressType), " ", r.a));
        }
        
        return property;
    }
    
}
