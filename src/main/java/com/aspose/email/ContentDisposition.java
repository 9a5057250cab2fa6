/*
 * Holds a disposition header value as a type token plus a dictionary of named parameters. The
 * constructors parse the header text through parseDisposition, and the accessors read and write
 * individual parameters: a file name that is encoded or decoded as needed, three dates and a size.
 * toString rebuilds the header text from the parts whenever the dirty flag is set or the
 * dictionary reports changes, then caches it. equals and hashCode are both based on that rebuilt
 * string.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

public class ContentDisposition
{       
   
    /**
     * The token read from the start of the header text. It is changed by setDispositionType and
     * setInline and written first by toString.
     */
    private String dispositionType;
    /**
     * Replaced by a fresh dictionary on each parseDisposition call. Both constructors call that
     * method, so the field is non-null once construction finishes.
     */
    private TrackingStringDictionary parameters;
    /**
     * Set whenever the type changes and during construction, which forces toString to rebuild the
     * text; toString clears it after rebuilding.
     */
    private boolean dirty;
    private boolean modified;
    /**
     * Holds the raw header text given at construction, and later the text rebuilt and cached by
     * toString.
     */
    private String text;
    
    /**
     * Starts from the no-argument constructor, which gives the copy its own new dictionary. It
     * then overwrites the scalar fields and re-adds each key and value, so later parameter changes
     * on either object do not affect the other.
     */
    final ContentDisposition copy()
    {
        ContentDisposition copy = new ContentDisposition();
        copy.dispositionType = this.dispositionType;
        copy.text = this.text;
        copy.dirty = this.dirty;
        copy.modified = this.modified;
        for (String key : this.parameters.getKeyList())
            copy.parameters.set_Item(key, this.parameters.get_Item(key));
        return copy;
    }
    
    
    /**
    * Creates an empty disposition.
    */
    public ContentDisposition()
    {
        // Setting dirty means the first toString call rebuilds the text from the parsed parts
        // instead of returning the input as it was given.
        dirty = true;
        text = zbno.a(new byte[]{});
        parseDisposition();
    }

    /**
     * Creates a disposition and parses the disposition header.
     * 
     * @param disposition Disposition header string; must not be null.
     */
    public ContentDisposition(String disposition)
    {
        // Null is rejected before parsing, because parseDisposition reads the text directly.
        if (disposition == null)
            throw new e(zbno.a(new byte[]{}));

        dirty = true;
        text = disposition;
        parseDisposition();
    }
    
    
    
    /**
     * Gets or sets the disposition-type of the disposition header.
     * Setting null or an empty string throws.
     * 
     * @return The disposition-type.
     */
    public final String getDispositionType()
    {
        return dispositionType;
    }    
    public final void setDispositionType(String value)
    {
        if (value == null)
            throw new e(zbno.a(new byte[]{}));

        // Both rejections throw before any field changes, so a failed set leaves the type and the
        // dirty flag as they were.
        if (r.e(value, r.a))
            throw new d("This property cannot be set to an empty string.", zbno.a(new byte[]{}));

        dirty = true;
        dispositionType = value;
    }
    
    /**
     * Gets the disposition parameters included in the disposition header.
     *
     * @return A collection of name-value pairs for the disposition parameters.
     */
    public final TrackingStringDictionary getParameters()
    {
        // Only a fallback, since both constructors already assign the dictionary.
        if (parameters == null)
        parameters = new TrackingStringDictionary();
        
        return parameters;
    }
    
    /**
     * Gets or sets the file name of a message attachment.
     * 
     * @return The value of the filename disposition parameter.
     */
    public final String getFileName()
    {
        // The plain parameter is read first, and ExtendedParameterReader is consulted over the
        // same dictionary only when it is absent. At most one decoding is applied, and
        // needsDecoding is checked before needsAlternateDecoding; a value that needs neither is
        // returned as it is.
        String value = getParameters().get_Item(zbno.a(new byte[]{}));
        if (value == null)
        {
            value = ExtendedParameterReader.read(zbno.a(new byte[]{}), getParameters());            
        }
        String fileName = value;
        if (ContentTypeChecker.needsDecoding(fileName))
        {
            fileName = ContentTypeChecker.decode(fileName);
            return fileName;
        }
        if (ContentTypeChecker.needsAlternateDecoding(fileName))
        {
            fileName = ContentTypeChecker.decodeAlternate(fileName);
            return fileName;
        }
        return fileName;
    }
    public final void setFileName(String value)
    {        
        if (r.a(value))
        {
            getParameters().remove(zbno.a(new byte[]{}));
        }
        else
        {
            // values that cannot be stored as they are get encoded
            if (!ContentTypeChecker.isAsciiValue(value, true))
            {
            	 // The stored parameter holds the encoded form made with the default encoding and
            	 // its mode, not the text that was passed in.
            	 l encoding = CompareOptions.getEncoding(ContentTypeChecker.defaultEncoding);
                getParameters().set_Item(zbno.a(new byte[]{}), ContentTypeChecker.encodeValue(value, encoding, ContentTypeChecker.getEncodingMode(encoding)));
            }
            else
                getParameters().set_Item(zbno.a(new byte[]{}), value);
        }
    }
    
    /**
     * Gets or sets the creation date for a file attachment.
     */
    public final Date getCreationDate()
    {
        return DateConverter.toDate(parseCreationDate());
    }    
    /**
     * A missing parameter gives g.dRf.bAZ(). Otherwise g.a is tried first on the value after r.c
     * is applied to it, and only if it fails is HeaderValueHelper.parseDate used, starting at
     * offset 0.
     */
    g parseCreationDate()
    {
        String str = getParameters().get_Item(zbno.a(new byte[]{}));
        if (str == null)
        {
            return g.dRf.bAZ();
        }
        g result = new g();
        // The one-element array lets g.a hand back the parsed value as an out-parameter.
        g[] dt = {result};
        boolean found = false;
        found = g.a(r.c(str, new char[]{}), dt);
        dt[0].F(result);
        if (found)
        {
            return result.bAY();
        }
        try
        {
            return HeaderValueHelper.parseDate(str, new int[]{0});
        }
        catch(java.lang.RuntimeException ex)
        {
            // A parse failure is not passed on; the caller gets the same value as for a missing
            // parameter, so the two cases cannot be told apart.
            return g.dRf.bAZ();
        }
    }
    public final void setCreationDate(java.util.Date value)
    {
        storeCreationDate(g.f(value));
    }
    void storeCreationDate(g dateTime)
    {
        // The value is stored as text formatted by HeaderValueHelper.formatDate, so the parse
        // methods read it back through their string parsing.
        getParameters().set_Item(zbno.a(new byte[]{}), HeaderValueHelper.formatDate(dateTime.bAZ(), null));
    }
    
    /**
     * Gets or sets the modification date for a file attachment.
     */
    public final Date getModificationDate()
    {
        return DateConverter.toDate(parseModificationDate());
    }    
    /**
     * Follows the same order and fallbacks as parseCreationDate but reads a different parameter.
     */
    g parseModificationDate()
    {
        String str = getParameters().get_Item(zbno.a(new byte[]{}));
        if (str == null)
        {
            return g.dRf.bAZ();
        }
        g result = new g();
        g[] dt = {result};
        boolean found = false;
        found = g.a(r.c(str, new char[]{}), dt);
        dt[0].F(result);
        if (found)
        {
            return result.bAY();
        }
        try
        {
            return HeaderValueHelper.parseDate(str, new int[]{0});
        }
        catch(java.lang.RuntimeException ex)
        {
            return g.dRf.bAZ();
        }
    }
    public final void setModificationDate(java.util.Date value)
    {        
        storeModificationDate(g.f(value));
    }
    void storeModificationDate(g dateTime)
    {        
        getParameters().set_Item(zbno.a(new byte[]{}), HeaderValueHelper.formatDate(dateTime.bAZ(), null));
    }
    
    /**
     * Gets or sets a value that indicates whether a file attachment should be displayed inline.
     *
     * @return true if the file attachment should be displayed inline; otherwise, false.
     */
    public final boolean getInline()
    {
        // A null type gives false, because equals is called on the constant.
        return DispositionTypeNames.INLINE.equals(this.dispositionType);
    }
    public final void setInline(boolean value)
    {
        dirty = true;
        // Passing false replaces whatever type was set with ATTACHMENT, not only an inline one.
        this.dispositionType = value ? DispositionTypeNames.INLINE : DispositionTypeNames.ATTACHMENT;
    }
    
    /**
     * Gets or sets the date that the file was last read.
     */
    public final Date getReadDate()
    {
        return DateConverter.toDate(parseReadDate());
    }
    

    /**
     * Follows the same order and fallbacks as parseCreationDate but reads a different parameter.
     */
    g parseReadDate()
    {
        String str = getParameters().get_Item(zbno.a(new byte[]{}));
        if (str == null)
        {
            return g.dRf.bAZ();
        }
        g result = new g();
        g[] dt = {result};
        boolean found = false;
        
        found = g.a(r.c(str, new char[]{}), dt);
        dt[0].F(result);
        
        if (found)
        {
            return result.bAY();
        }
        try
        {
            return HeaderValueHelper.parseDate(str, new int[]{0});
        }
        catch(java.lang.RuntimeException ex)
        {
            return g.dRf.bAZ();
        }
    }
    public final void setReadDate(java.util.Date value)
    {
        storeReadDate(g.f(value));
    }
    
    void storeReadDate(g dateTime)
    {
        getParameters().set_Item(zbno.a(new byte[]{}), HeaderValueHelper.formatDate(dateTime.bAZ(), null));
    }
    
    /**
     * Gets or sets the size of a file attachment in bytes; -1 if not set.
     */
    public final long getSize()
    {
        // The size is kept as parameter text and parsed on each call with the culture returned by
        // b.c(). An absent parameter yields -1.
        String str = getParameters().get_Item(zbno.a(new byte[]{}));
        if (str != null)
        {
            return com.belvovio.parser.internal.c.a.e.i.b.b.f(str, b.c());
        }
        else
        {
            return -1L;
        }
    }
    public final void setSize(long value)
    {
        getParameters().set_Item(zbno.a(new byte[]{}), com.belvovio.parser.internal.c.a.e.i.b.b.a(value, b.c()));
    }
    
    /**
     *  Returns the string representation of this disposition.
     */
    @Override
    public String toString()
    {
        // The text is rebuilt when nothing is cached, when the type has changed, or when the
        // dictionary reports edits. For example, a freshly constructed object is dirty, so its
        // first call rebuilds, and later calls return the cache until a setter changes something.
        if (text == null || this.dirty || (this.parameters != null && this.parameters.isModified()))
        {
            t sb = new t();
            sb.jv(this.dispositionType);

            // Each parameter is appended as "; key=" followed by its value. Values that pass the
            // ASCII check are quoted; all others, such as file names encoded by setFileName, are
            // appended as they are.
            for (String key : getParameters().getKeyList())
            {
                sb.jv("; ");
                sb.jv(key);
                String paramName = key;
                sb.V('=');
                String paramValue = parameters.get_Item(paramName);
                if (ContentTypeChecker.isAsciiValue(paramValue, true))
                {
                    HeaderValueHelper.appendQuoted(paramValue, sb);
                }
                else
                {
                    sb.jv(paramValue);
                }
            }

            text = sb.toString();
            // Clearing the flags is what lets later calls reuse the cached text. The dictionary is
            // non-null here because getParameters was called above.
            this.dirty = false;
            this.parameters.setModified(false);
            this.modified = false;
        }

        return text;
    }

    @Override
    public boolean equals(Object comparand)
    {
        if (comparand == null)
        {
            return false;
        }

        // The comparand's own toString is used, so any object, including a plain String, whose
        // text r.f matches against this header can compare equal.
        return (r.f(this.toString(), comparand.toString(), (short) 5) == 0);
    }

    @Override
    public int hashCode()
    {
        // Upper-casing with the root locale makes strings that differ only in letter case hash the
        // same, whatever the default locale is.
        return this.toString().toUpperCase(java.util.Locale.ROOT).hashCode();
    }

    private void parseDisposition()
    {
        parameters = new TrackingStringDictionary();
        int offset = 0;

        // readToken reports the position just past the token through this array, and the
        // parameters are parsed from there.
        int[] offsetClasses = { offset };
        this.dispositionType = HeaderValueHelper.readToken(text, offsetClasses, null);
        offset = offsetClasses[0];
        parameters.parseParameters(text, offset);
        // Resetting the flag keeps the parsed parameters themselves from counting as edits in
        // toString's rebuild check.
        parameters.setModified(false);
    }

   
}
