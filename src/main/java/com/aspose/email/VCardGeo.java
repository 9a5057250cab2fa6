/*
 * Holds a geographic position as two floats and converts it to and from a VCardProperty. The
 * package-private constructor splits the raw value into components and passes the first to p.a for
 * the latitude and the second for the longitude. Each call returns its result through a
 * one-element float array. toGeoProperty formats both numbers with p.a and b.c(), then joins them
 * in the same order. Both fields default to 0.0, so missing components leave 0.0.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.p;
import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

/**
 Class to store geo information.
*/
public final class VCardGeo
{
    private float latitude;
    /**
     Gets latitude.
    */
    public final float getLatitude()
    {
        return latitude;
    }
    
    /**
     Sets latitude.
    */
    public final void setLatitude(float value)
    {
        latitude = value;
    }
    
    private float longitude;
    /**
     Gets longitude.
    */
    public final float getLongitude()
    {
        return longitude;
    }
    
    /**
     Sets longitude.
    */
    public final void setLongitude(float value)
    {
        longitude = value;
    }
    
    /**
     
        Initializes a new instance of VCardGeo
    */
    public VCardGeo()
    {
    }
    
    /**
     Initializes a new instance of VCardGeo
     
     @param geoProperty Contact geo property.
    */
    VCardGeo(VCardProperty geoProperty)
    {
        if (geoProperty == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }
        
        // One component sets only the latitude; an empty array leaves both fields at 0.0.
        String[] valueParts = VCardProperty.splitComponents(geoProperty.getValue());
        if (valueParts.length > 0)
        {
            // The array is seeded with the field's current value, 0.0 in a new object, and p.a's
            // result is read back from slot 0.
            float[] referenceTemp1 = new float[]{latitude};
            p.a(valueParts[0], 167, b.c(), referenceTemp1);
            latitude = referenceTemp1[0];
            if (valueParts.length > 1)
            {
                float[] referenceTemp2 = new float[]{longitude};
                p.a(valueParts[1], 167, b.c(), referenceTemp2);
                longitude = referenceTemp2[0];
            }
        }
    }

    /**
     Returns object of {@link VCardProperty} class.
     
     @return  Object of {@link VCardProperty} class.
    */
    final VCardProperty toGeoProperty()
    {
        Object part0;
        // The casts below need p.a to return a String here; anything else throws
        // ClassCastException.
        part0 = p.a(latitude, b.c());
        Object part1;
        part1 = p.a(longitude, b.c());
        
        String[] valueParts = new String[]
        {
            ((String)part0), 
            ((String)part1)
        };
        VCardProperty property = new VCardProperty();
        property.setName(StringDecoder.decode(new byte[]{}));
        // Always two components, latitude first, matching the order the constructor reads.
        property.setValue(VCardProperty.joinComponents(valueParts));
        return property;
    }
    
}
