/*
 * Holds an email address and a bit set of VCardEmailType flags, and converts it to and from a
 * VCardProperty. Each instance fills its own typeMap from type-parameter names to flags. The
 * package-private constructor copies the raw value and ORs in the flag of every type name found in
 * typeMap. toEmailProperty writes the address back, adds a type parameter when the flags are in
 * range, and only then picks the property name, because that choice reads the type parameter.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.k;

/**
 Class to store email address.
*/
public final class VCardEmail
{
    /**
     * Per-instance lookup from type-parameter name to flag; the instance initializer fills it
     * before any constructor body runs, so addTypes can rely on it.
     */
    private c<String, Integer> typeMap = new a_2<String, Integer>();
    {
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.INTERNET);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.PREF);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.AOL);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.APPLELINK);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.ATTMAIL);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.CIS);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.EWORLD);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.IBMMAIL);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.MCIMAIL);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.POWERSHARE);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.PRODIGY);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.TLX);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.TLX);
        typeMap.addItem(StringDecoder.decode(new byte[]{}), VCardEmailType.X400);
        typeMap.addItem("", VCardEmailType.IM);
    }
    
    private String emailAddress;
    /**
     Gets email address
    */
    public final String getEmailAddress()
    {
        return emailAddress;
    }
    
    /**
     Sets email address
    */
    public final void setEmailAddress(String value)
    {
        emailAddress = value;
    }
    
    /**
     * Bit set of VCardEmailType flags, 0 for a new object; for example INTERNET | PREF = 1 + 2 =
     * 3.
     */
    private int emailType;
    /**
     Gets email type, can be composition of {@link VCardEmailType} flags
    */
    public final int getEmailType()
    {
        return emailType;
    }
    
    /**
     Sets email type, can be composition of {@link VCardEmailType} flags
    */
    public final void setEmailType(int value)
    {
        emailType = value;
    }
    
    /**
     Initializes a new instance of VCardEmail
    */
    public VCardEmail()
    {
    }
    
    /** 
     Initializes a new instance of VCardEmail, using email property
     
     @param emailProperty The Vcard email property.
     
    */
    VCardEmail(VCardProperty emailProperty)
    {
        this();
        if (emailProperty == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }
        
        // Uses the raw value, not a decoded one.
        setEmailAddress(emailProperty.getValue());
        addTypes(emailProperty);
    }
    
    /**
     * Walks the type names from VCardParameterReader.readTypes; a null result leaves emailType
     * unchanged, names for which r.a is true are skipped, and names whose r.h form is not a
     * typeMap key add nothing. Two names mapped to INTERNET and PREF give 1 | 2 = 3.
     */
    @SuppressWarnings({"all"})
    private void addTypes(VCardProperty property)
    {
        Iterable<String> param = VCardParameterReader.readTypes(property);
        if (param != null)
        {
            for (String v : param)
            {
                if (r.a(v))
                {
                    continue;
                }
                
                if (typeMap.containsKey(r.h(v)))
                {
                    // OR keeps earlier flags and makes a repeated name harmless, since setting a
                    // bit twice changes nothing.
                    emailType |= typeMap.get_Item(r.h(v));
                }
            }
        }
    }
    
    /** 
     Returns object of VCardProperty class.
     
     @return Object of VCardProperty class.
     
    */
    
    final VCardProperty toEmailProperty()
    {
        VCardProperty property = new VCardProperty();
        property.setValue(emailAddress);
        
        // Only positive values up to 8192 get a type parameter; 0, negative values and values
        // above 8192 are written with none.
        if (emailType > 0 && emailType <= 8192)
        {
            property.setTypeParameter(r.a(k.toString(VCardEmailType.class, emailType), " ", r.a));
        }
        
        // The name depends on whether the type parameter reads back as the empty string, so this
        // line must stay after the type parameter is set.
        property.setName("".equals(property.getTypeParameter()) ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        return property;
    }
}
