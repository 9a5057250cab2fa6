package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.z;

/**
 * Represents a content type value in a MIME exchange.
 * 
 */
public class ContentType 
{
	
	private static final String defaultContentType = zbno.a(new byte[]{});
		
	/**
	 * Main type of the media type.
	*/	
	private String type;
	/**
	 * Subtype of the media type.
	 */
	private String subtype;	 
	 
	private boolean dirty;
	private String cachedString;
	private boolean stale;
	
	/*
	 *  Flag passed to the internal constructor.
	*/
	private boolean createdManually;
    /**
     * Initializes a new instance of the ContentType class.
     * 
     * 
     */
    public ContentType()
    {
    	this(defaultContentType);
    }
   
    
    /**
     * Initialize a new instance of the ContentType class by using a String that contains a content type and optional parameters.
     * 
     * 
     * @param contentType A value that contains a content type and optional parameters.
     */
    public ContentType(String contentType)
    {    	
        if (contentType == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        contentType = r.b(r.a(r.a(r.a(contentType,"\r",r.a),"\n",r.a),"\t",r.a));
        if (r.b(contentType, ";"))
        {
            contentType = r.a(zbno.a(new byte[]{}), new Object [] { contentType });
        }

        this.dirty = true;
        this.parse(contentType);
        if (zbno.a(new byte[]{}).equals(type) && zbno.a(new byte[]{}).equals(subtype) && 
        		(parameters != null && zbno.a(new byte[]{}).equals(parameters.get_Item(zbno.a(new byte[]{})))))
        {
            parameters.remove(zbno.a(new byte[]{}));
        }

        // fill in a default subtype for known main types
        if (r.a(subtype))
        {
        	String typeEnd = type==null ? "" : type;
            switch (subtypeDefaults.a(r.e(typeEnd)))
            {
                case 0:
                {
                    subtype = zbno.a(new byte[]{});
                    break;
                }
                case 1:
                {
                    subtype = zbno.a(new byte[]{});
                    break;
                }
            }
        }

    }
    
	
    /// <summary>
    /// Returns a copy of the ContentType object.
    /// </summary>
    final ContentType copy()
    {
        ContentType contentType = new ContentType();
        contentType.type = type;
        contentType.subtype = subtype;
        contentType.cachedString = this.cachedString;
        contentType.dirty = this.dirty;
        contentType.stale = this.stale;
        for (String key : this.parameters.getKeyList())
        {
            contentType.parameters.set_Item(key, this.parameters.get_Item(key));
        }

        return contentType;
    }
    
    
    private static final e subtypeDefaults = new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));

    /**
     * Initialize a new ContentType object by using the specified value that contains a content type and
     * optional parameters, and a flag that marks it as created manually.
     * 
     * 
     * @param contentType The string that contains the content type and optional parameters.
     * @param createdManually The value of the created-manually flag.
     */
    ContentType(String contentType, boolean createdManually)
    {
        this(contentType);
        this.createdManually = createdManually;
    }
    

    

    /**
     * Gets or sets the boundary value for a multipart Internet media type.
     * 
     * 
     * 
     * @return The value of the boundary parameter.
     */
    public final String getBoundary()
    {
        return getParameters().get_Item(zbno.a(new byte[]{}));
    }
    
    public final void setBoundary(String value)
    {
        if (r.a(value))
        {
            getParameters().remove(zbno.a(new byte[]{}));
        }
        else
        {
            getParameters().set_Item(zbno.a(new byte[]{}), value);
        }
    }

    /**
     * Gets or sets the value of the character set parameter in a text Internet media type.
     * 
     * 
     * 
     * @return The character set parameter value.
     */
    public final String getCharSet()
    {
        return getParameters().get_Item(zbno.a(new byte[]{}));
    }
    
    public final void setCharSet(String value)
    {
        if (r.a(value))
        {
            getParameters().remove(zbno.a(new byte[]{}));
        }
        else
        {
            getParameters().set_Item(zbno.a(new byte[]{}), value);
        }
    }

    /**
     * Gets or sets the Internet media type that this ContentType object describes.
     * Setting null, an empty string or a value not in "type/subtype" format throws.
     * 
     * @return The internet media type.
     */
    public final String getMediaType()
    {
        return r.a(new String[]{type, "/", subtype});
    }
    public final void setMediaType(String value)
    {
        if (value == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (r.e(value, r.a))
        {
            throw new d("This property cannot be set to an empty string.", zbno.a(new byte[]{}));
        }

        int index = 0;
        int[] offsetClasses = {index};

        type = HeaderValueHelper.readToken(value, offsetClasses, null);
        index = offsetClasses[0];
        if (type.length() == 0 || index >= value.length() || value.charAt(index++) != '/')
        {
            throw new z("The specified media type is invalid.");
        }

        offsetClasses = new int[] { index };
        subtype = HeaderValueHelper.readToken(value, offsetClasses, null);
    	index = offsetClasses[0];        
        if (subtype.length() == 0 || index < value.length())
        {
            throw new z("The specified media type is invalid.");
        }

        dirty = true;
        stale = false;
    }

    /**
     * Gets or sets the value of the name parameter in an Internet media type.
     * 
     * 
     * 
     * @return The name parameter value.
     */
    public final String getName()
    {
        String str = getParameters().get_Item(zbno.a(new byte[]{}));
        if (str == null)
        {
            str = ExtendedParameterReader.read(zbno.a(new byte[]{}), getParameters());
        }
        String fileName = str;
        if (ContentTypeChecker.needsDecoding(fileName))
        {
            fileName = ContentTypeChecker.decode(fileName);
        }

        return fileName;
    }
    
    public final void setName(String value)
    {
        if (r.a(value))
        {
            getParameters().remove(zbno.a(new byte[]{}));
        }
        else if (ContentTypeChecker.isAsciiValue(value, true))
        {
            getParameters().set_Item(zbno.a(new byte[]{}), value);
        }
        else
        {
            l encoding = CompareOptions.getEncoding(ContentTypeChecker.defaultEncoding);
            getParameters().set_Item(zbno.a(new byte[]{}), ContentTypeChecker.encodeValue(value, encoding, ContentTypeChecker.getEncodingMode(encoding)));
        }
    }       
    
    
    /**
	 * Gets a collection of parameters included in the content type header.
	 * 
	 * 
	 * @return A collection of name-value pairs for the content-type parameters.
	 */
	public final TrackingStringDictionary getParameters()
    {
        if (this.parameters == null && cachedString == null)
        {
            this.parameters = new TrackingStringDictionary();
        }
        
        return this.parameters;
    }

	TrackingStringDictionary parameters;
	final boolean needsRebuild()
    {
        return this.dirty || (this.parameters != null && this.parameters.isModified());
    } 
	
	
    final boolean isCreatedManually(){ return createdManually; }
    
    /**
     * Returns a string representation of this object.
     * 
     * 
     * 
     * @return A string that describes this object.
     */
    
    @Override
    public String toString()
    {
        if (cachedString == null || this.needsRebuild())
        {
            t sb = new t();
            sb.jv(this.type);
            sb.V('/');
            sb.jv(this.subtype);

            for (String key : getParameters().getKeyList())
            {
                sb.jv("; ");
                sb.jv(key);
                String paramName = key;
                sb.V('=');
                try
                {
                    String paramValue = this.parameters.get_Item(paramName);
                    if (ContentTypeChecker.isAsciiValue(paramValue, true))
                    {
                        HeaderValueHelper.appendQuoted(paramValue, sb);
                    }
                    else
                    {
                        sb.jv(paramValue);
                    }
                }
                catch (z ignored)
                {
                }
            }
            this.cachedString = sb.toString();
            this.dirty = false;
            this.parameters.setModified(false);
            this.stale = false;
        }

        return this.cachedString;
    }


    
    
    @Override
    public boolean equals(Object comparand)
    {
        if (comparand == null)
        {
            return false;
        }

        return (r.f(this.toString(), comparand.toString(), (short) 5) == 0);
    }

    @Override
    public int hashCode()
    {
        return toString().toUpperCase(java.util.Locale.ROOT).hashCode();
    }
    
    private void parse(String contentTypeString)
    {
        int offset = 0;
        boolean flag = false;
        this.parameters = new TrackingStringDictionary();
        try
        {
            this.cachedString = contentTypeString;

            int[] offsetClasses = { offset };
            this.type = HeaderValueHelper.readToken(contentTypeString, offsetClasses, null);
        	offset = offsetClasses[0];

            this.subtype = null;
            if (r.a(this.type) || (offset >= contentTypeString.length()) || (contentTypeString.charAt(offset) == ';'))
            {
                this.subtype = r.a;
            }
            else if (contentTypeString.charAt(offset++) != '/')
            {
                this.subtype = r.a;
            }

            if (this.subtype == null)
            {
                offsetClasses = new int[] { offset };
                this.subtype = HeaderValueHelper.readToken(contentTypeString, offsetClasses, null);
                offset = offsetClasses[0];

                if (r.a(this.subtype))
                {
                    flag = true;
                }
            }

            if (!flag)
            {
                this.parameters.parseParameters(contentTypeString, offset);
            }

            this.parameters.setModified(false);
        }
        catch (z ignored)
        {
        }
    }
    
}
