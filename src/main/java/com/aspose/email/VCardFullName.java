package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 Class to store full name.
*/
public final class VCardFullName
{
    private String familyName;
    /**
     Gets family name.
    */
    public final String getFamilyName()
    {
        return familyName;
    }
    
    /**
     Sets family name.
    */
    public final void setFamilyName(String value)
    {
        familyName = value;
    }
    
    private String givenName;
    /**
     Gets given name
    */
    public final String getGivenName()
    {
        return givenName;
    }
    
    /**
     Sets given name
    */
    public final void setGivenName(String value)
    {
        givenName = value;
    }
    
    private String middleName;
    /**
     Gets middle name
    */
    public final String getMiddleName()
    {
        return middleName;
    }
    
    /**
     Sets middle name
    */
    public final void setMiddleName(String value)
    {
        middleName = value;
    }
    
    private String honorificPrefixes;
    /**
     Gets Person's designation
    */
    public final String getHonorificPrefixes()
    {
        return honorificPrefixes;
    }
    
    /**
     Sets Person's designation
    */
    public final void setHonorificPrefixes(String value)
    {
        honorificPrefixes = value;
    }
    
    private String honorificPostfixes;
    /**
     Gets honorific Postfixes
    */
    public final String getHonorificPostfixes()
    {
        return honorificPostfixes;
    }
    
    /**
     Sets honorific Postfixes
    */
    public final void setHonorificPostfixes(String value)
    {
        honorificPostfixes = value;
    }
    
    /**
     Indicates whether instance is empty.
     
     @return Indicates whether instance is empty.
    */
    final boolean isEmpty()
    {
        return r.a(familyName) && r.a(givenName) && r.a(middleName) && r.a(honorificPrefixes) && r.a(honorificPostfixes);
    }
    
    /**
     
        Initializes new instance of {@link VCardFullName}
    */
    public VCardFullName()
    {
    }
    
    /**
     Initializes new instance of {@link VCardFullName}
     
     @param nameProperty The name property; may be null.
    */
    VCardFullName(VCardProperty nameProperty)
    {
        if (nameProperty == null)
        {
            return;
        }
        String[] valueParts = VCardProperty.splitComponents(nameProperty.getValue());
        
        if (valueParts.length > 0)
        {
            setFamilyName(valueParts[0]);
            if (valueParts.length > 1)
            {
                setGivenName(valueParts[1]);
                if (valueParts.length > 2)
                {
                    setMiddleName(valueParts[2]);
                    if (valueParts.length > 3)
                    {
                        setHonorificPrefixes(valueParts[3]);
                        if (valueParts.length > 4)
                        {
                            setHonorificPostfixes(valueParts[4]);
                        }
                    }
                }
            }
        }
    }

    /**
     Returns object of {@link VCardProperty} class.
     
     @return Object of {@link VCardProperty} class.
    */
    final VCardProperty toNameProperty()
    {
        VCardProperty property = new VCardProperty();
        property.setName("");
        property.setValue(VCardProperty.joinComponents(new String[]
        {
            getFamilyName(), 
            getGivenName(), 
            getMiddleName(), 
            getHonorificPrefixes(), 
            getHonorificPostfixes()
        }));
        return property;
    }
    
}
