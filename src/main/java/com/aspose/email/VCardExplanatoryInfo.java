/*
 * Holds the vCard's miscellaneous properties: categories, note, product id, revision, sort string,
 * sound, UID, free-busy URL, extra URLs and version. The package-private constructor takes each
 * matching property from a VCardPropertyList and removes it, so the caller's list keeps only what
 * this class did not claim. writeProperties appends properties in a fixed order: note, revision,
 * UID, version, sound, URLs, categories, free-busy URL. Revision and version are added on every
 * call, and the others only when their field holds a value. noteIndex carries a read note's index
 * back onto the written note property.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.util.Date;

/** 
 Class to store explanatory information.
*/
public final class VCardExplanatoryInfo
{
    
    /**
     * Starts as an empty a_2; the constructor appends to it rather than replacing it, and
     * setCategories may set null, which writeProperties checks for.
     */
    private a_2 categories = new a_2();
    /** 
     Gets information to create prmotion category.
    */
    
    public final a_2 getCategories()
    {
        return categories;
    }
    
    /** 
     Gets information to create prmotion category.
    */
    public final void setCategories(a_2 value)
    {
        categories = value;
    }
    
    private String note;
    /** 
     Gets additional relevant text.
    */
    
    public final String getNote()
    {
        return note;
    }
    
    /** 
     Gets additional relevant text.
    */
    public final void setNote(String value)
    {
        note = value;
    }
    
    private String prodId;
    /** 
     Gets the identifier for the product that created the vCard object.
    */
    
    public final String getProdId()
    {
        return prodId;
    }
    
    /** 
     Gets the identifier for the product that created the vCard object.
    */
    public final void setProdId(String value)
    {
        prodId = value;
    }
    
    
    /**
     * The stored revision is a g held by this object; getRevision turns it into a Date through
     * g.E, and setRevision turns a Date into a g through g.f before applyRevision.
     */
    private g revisionValue = new g();    
    public final Date getRevision()
    {
        return g.E(getRevisionField());
    }
    
    g getRevisionField()
    {
        return revisionValue;
    }
    
    public final void setRevision(Date value)
    {
        applyRevision(g.f(value));
    }
    
    void applyRevision(g value)
    {
        // F is called on the incoming value with the stored revisionValue as its argument, the
        // same step the constructor takes after readDateTime.
        value.F(this.revisionValue);
    }
    
    private String sortString;
    /** 
     Gets a general key, e.g family name, given name or middle name, organization, etc.
     
 <remarks>SORT-STRING is present to facilitate client-side sorting.</remarks>
    */
    
    public final String getSortString()
    {
        return sortString;
    }
    
    /** 
     Gets a general key, e.g family name, given name or middle name, organization, etc.
     
 <remarks>SORT-STRING is present to facilitate client-side sorting.</remarks>
    */
    public final void setSortString(String value)
    {
        sortString = value;
    }
    
    private VCardSound sound;
    /** 
     Gets or sets Sound.
    */
    
    public final VCardSound getSound()
    {
        return sound;
    }
    
    /** 
     Gets or sets Sound.
    */
    public final void setSound(VCardSound value)
    {
        sound = value;
    }
    
    private String uid;
    /** 
     Gets or sets UID.
    */
    
    public final String getUid()
    {
        return uid;
    }
    
    /** 
     Gets or sets UID.
    */
    public final void setUid(String value)
    {
        uid = value;
    }
    
    private String fbUrl;
    
    public final String getFbUrl()
    {
        return fbUrl;
    }
    
    public final void setFbUrl(String value)
    {
        fbUrl = value;
    }
    
    private VCardUrlCollection urls = new VCardUrlCollection();
    /** 
     Gets non-standard urls.
    */
    
    public final VCardUrlCollection getUrls()
    {
        return urls;
    }
    
    /** 
     Gets non-standard urls.
    */
    public final void setUrls(VCardUrlCollection value)
    {
        urls = value;
    }
    
    /**
     * Stays -1 until the constructor reads a note property and stores its index; writeProperties
     * puts this index on the new note property, so a note set only through setNote is written with
     * -1.
     */
    private int noteIndex = -1;
    private String version;
    /** 
     Gets version.
    */
    
    public final String getVersion()
    {
        return version;
    }
    
    /** 
     
        ctor. Initializes new instance of {@link VCardExplanatoryInfo}
    */
    public VCardExplanatoryInfo()
    {
    }
    
    /**
     * Throws e on a null list. Each block checks for a property, reads it and then removes it,
     * which mutates the caller's list; anything missing leaves its field at its default.
     */
    VCardExplanatoryInfo(VCardPropertyList propertyList)
    {
        if (propertyList == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            // splitList's items are appended to the existing categories, which start empty.
            categories.addRange(VCardProperty.splitList(propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue()));
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            // The note takes the decoded value, while most other fields here take the raw value
            // through getValue.
            note = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getDecodedValue();
            noteIndex = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getIndex();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            prodId = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            // The one-element array lets readDateTime hand a g back through its argument; F is
            // then called on that result with revisionValue as the argument.
            g[] referenceTemp1 = new g[]
            {
                revisionValue
            };
            propertyList.getProperty(StringDecoder.decode(new byte[]{})).readDateTime(referenceTemp1);
            referenceTemp1[0].F(revisionValue);
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            sortString = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            // The whole property goes to VCardSound, so all parsing of the sound value happens
            // there.
            sound = new VCardSound(propertyList.getProperty(StringDecoder.decode(new byte[]{})));
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            uid = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            fbUrl = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
        // Every matching property is returned at once; null means none, and then nothing is
        // removed. Each property becomes one VCardUrl, added in array order.
        VCardProperty[] propertyArr = propertyList.getProperties(StringDecoder.decode(new byte[]{}));
        if (propertyArr != null)
        {
            for (int i = 0; i < propertyArr.length; i++)
            {
                urls.addItem(new VCardUrl(propertyArr[i]));
            }
            
            propertyList.removeProperties(StringDecoder.decode(new byte[]{}));
        }
        
        
        // The version is only read here; writeProperties writes a fixed value instead of this
        // field.
        if (propertyList.hasProperty(StringDecoder.decode(new byte[]{})))
        {
            version = propertyList.getProperty(StringDecoder.decode(new byte[]{})).getValue();
            propertyList.removeProperty(StringDecoder.decode(new byte[]{}));
        }
        
    }
    
    /** 
     Writes explanatory info to property list
     
     @param propertyList Property list.
    */
    final void writeProperties(VCardPropertyList propertyList)
    {
        // Throws e on a null list before adding anything.
        if (propertyList == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }
        
        // The note is written only when r.a is false for it, with the index remembered from
        // reading.
        if (!r.a(note))
        {
            VCardProperty noteProp = new VCardProperty();
            noteProp.setName(StringDecoder.decode(new byte[]{}));
            noteProp.setIndex(noteIndex);
            noteProp.setValue(note);
            propertyList.addProperty(StringDecoder.decode(new byte[]{}), noteProp);
        }
        
        // Added on every call; its value comes from g.bAL(), not from revisionValue.
        VCardProperty revisionProp = new VCardProperty();
        revisionProp.setName(StringDecoder.decode(new byte[]{}));
        revisionProp.setValue(g.bAL().bAY().toString(StringDecoder.decode(new byte[]{})));
        propertyList.addProperty(StringDecoder.decode(new byte[]{}), revisionProp);
        if (!r.a(uid))
        {
            VCardProperty uidProperty = new VCardProperty();
            uidProperty.setName(StringDecoder.decode(new byte[]{}));
            uidProperty.setValue(uid);
            propertyList.addProperty(StringDecoder.decode(new byte[]{}), uidProperty);
        }
        
        // Added on every call with a fixed value, whatever the version field holds.
        VCardProperty verProp = new VCardProperty();
        verProp.setName(StringDecoder.decode(new byte[]{}));
        verProp.setValue(StringDecoder.decode(new byte[]{}));
        propertyList.addProperty(StringDecoder.decode(new byte[]{}), verProp);
        
        if (sound != null)
        {
            propertyList.addProperty(StringDecoder.decode(new byte[]{}), sound.toProperty());
        }
        
        if (urls != null)
        {
            // URL properties go in through addItem rather than through addProperty with a key.
            for (VCardUrl url : urls)
            {
                propertyList.addItem(url.toProperty());
            }
        }
        
        // The size check also ensures at least one separator exists for the trim below to remove.
        if (categories != null && categories.size() > 0)
        {
            // 1024 is only the builder's starting capacity; longer category text still fits. Each
            // category is added together with a separator through d.
            t txtBuilder = new t(1024);
            for (String category : categories)
            {
                txtBuilder.d(StringDecoder.decode(new byte[]{}), category);
            }
            
            // drop the trailing separator
            txtBuilder.a(txtBuilder.b() - 1);
            
            VCardProperty categoriesProperty = new VCardProperty();
            categoriesProperty.setName(StringDecoder.decode(new byte[]{}));
            categoriesProperty.setValue(txtBuilder.toString());
            propertyList.addProperty(StringDecoder.decode(new byte[]{}), categoriesProperty);
        }
        
        // Like the note and UID, the free-busy URL is written only when r.a is false for it.
        if (!r.a(fbUrl))
        {
            VCardProperty fburlProp = new VCardProperty();
            fburlProp.setName(StringDecoder.decode(new byte[]{}));
            fburlProp.setValue(fbUrl);
            propertyList.addProperty(StringDecoder.decode(new byte[]{}), fburlProp);
        }
        
    }
}
