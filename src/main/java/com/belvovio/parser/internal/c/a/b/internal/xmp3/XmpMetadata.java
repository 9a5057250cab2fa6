/*
 * Models an XMP schema bound to a prefix and namespace and adds typed setters for dates, creator
 * tool, identifiers, label and rating on top of XmpSchema. The string overload of setProperty
 * lowercases the key, looks it up in knownKeys and stores matching values in typed form. Date keys
 * are stored as text, the identifier as a one-item XmpArray and the rating as a number; any other
 * key goes to the base class. The date text setters reject null or empty input, and setRating
 * accepts only CHOICE_MIN to CHOICE_MAX.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp3;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.imaging.core.common.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpArray;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.bundled.library.core.internal.values.ParseException2;
import com.belvovio.parser.internal.imaging.core.common.internal.xmpvalues.XmpDateValue;
import com.belvovio.parser.internal.imaging.core.common.internal.xmpvalues.XmpIntValue;
import com.belvovio.parser.internal.imaging.core.common.internal.xmpvalues.XmpTextValue;

import java.util.Date;

public class XmpMetadata extends XmpSchema
{
	/**
	 * CHOICE_MIN and CHOICE_MAX bound setRating inclusively. CHOICE_UNSET lies outside that range,
	 * so passing it to setRating throws.
	 */
	public static final int CHOICE_UNSET = -1;
	public static final int CHOICE_MIN = 0;
	public static final int CHOICE_MAX = 5;
	
	/**
	 * A key's position in this list is its case label in setProperty: 0 to 2 are the date keys, 3
	 * the identifier and 4 the rating. Reordering the list changes how keys are routed, and any
	 * lookup result other than 0 to 4 falls through to the base class.
	 */
	private final static StringIndexMap knownKeys = new StringIndexMap
	(
	    XmpPropertyNames.CREATE_DATE,
	    XmpPropertyNames.METADATA_DATE,
	    XmpPropertyNames.MODIFY_DATE,
	    XmpPropertyNames.IDENTIFIER,
	    XmpPropertyNames.RATING
	);

    public XmpMetadata()
    {
        // Binds the default prefix xmp to the XMP basic namespace URI.
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }


    public XmpMetadata(String prefix, String namespaceUri)
    {
        super(prefix, namespaceUri);
    }

    final String getLabel()
    {
        return (String)getProperty(XmpPropertyNames.LABEL);
    }

    @Override
    public void setProperty(String key, String value)
    {
        // Null and empty keys are rejected before the lookup, so toLowerInvariant never receives
        // them.
        if (StringUtils.isNullOrEmpty(key))
        {
            throw new ArgumentNullException2("key", "Metadata key is not provided");
        }

        // The key is lowercased only for the lookup, and the caller's spelling is what gets
        // stored.
        switch (knownKeys.indexOf(StringUtils.toLowerInvariant(key)))
        {
            case 0:
            case 1:
            case 2:
                setTextValue(key, value);
                return;

            case 3:
            {
                // A single string becomes a one-element array, matching the array form that
                // setIdentifiers stores.
                XmpArray array = new XmpArray(0);
                array.addItem(value);
                setProperty(key, array);
                return;
            }

            case 4:
                setNumericValue(key, value);
                return;
        }

        // Keys whose lowercased form is not in knownKeys keep the base class's string handling.
        super.setProperty(key, value);
    }
	
	public final void setCreatedDate(DateTime2 dateTime)
	{
	    // The date is converted to ISO text before storing, so a null dateTime fails on
	    // toIsoString.
	    setProperty(XmpPropertyNames.CREATE_DATE, new XmpDateValue(dateTime.toIsoString()));
    }

    public final void setCreatedDateText(String text)
    {
        if (StringUtils.isNullOrEmpty(text))
        {
            throw new ArgumentNullException2("createdDate");
        }

        setTextValue(XmpPropertyNames.CREATE_DATE, text);
    }

    private void setCreatorToolValue(ParseException2 value)
    {
        setProperty(XmpPropertyNames.CREATOR_TOOL, value);
    }

    public final void setCreatorTool(String tool)
    {
        // The tool name is wrapped in a ParseException2 and stored under CREATOR_TOOL through the
        // private helper.
        setCreatorToolValue(new ParseException2(tool));
    }

    public final void setIdentifiers(String[] identifiers)
    {
        // Replaces the whole identifier property with one array built from the given strings.
        XmpArray array = new XmpArray(0, identifiers);
        setProperty(XmpPropertyNames.IDENTIFIER, array);
    }

    public final void setLabel(String label)
    {
        setProperty(XmpPropertyNames.LABEL, new XmpTextValue(label));
    }

    public final void setMetadataDate(Date date)
    {
    	// Converts through DateTime2, so both overloads store the same ISO text form.
    	setMetadataDate(DateTime2.fromDate(date));
    }

    void setMetadataDate(DateTime2 dateTime)
    {
        setProperty(XmpPropertyNames.METADATA_DATE, new XmpDateValue(dateTime.toIsoString()));
    }

    public final void setMetadataDateText(String text)
    {
        if (StringUtils.isNullOrEmpty(text))
        {
            throw new ArgumentNullException2("metadataDate");
        }

        setTextValue(XmpPropertyNames.METADATA_DATE, text);
    }

    public final void setModifiedDate(Date date)
    {
    	setModifiedDate(DateTime2.fromDate(date));
    }

    public void setModifiedDate(DateTime2 dateTime)
    {
        setProperty(XmpPropertyNames.MODIFY_DATE, new XmpDateValue(dateTime.toIsoString()));
    }

    public final void setModifiedDateText(String text)
    {
        if (StringUtils.isNullOrEmpty(text))
        {
            throw new ArgumentNullException2("modifiedDate");
        }

        setTextValue(XmpPropertyNames.MODIFY_DATE, text);
    }

    public final void setRating(int rating)
    {
        // Inclusive check: 0 and 5 are accepted, while 6 or -1 (CHOICE_UNSET) reach the exception.
        if (rating >= CHOICE_MIN && rating <= CHOICE_MAX)
        {
            setProperty(XmpPropertyNames.RATING, new XmpIntValue(rating));
        }
        else
        {
        	  // StringUtils.format fills the two placeholders with CHOICE_MIN and CHOICE_MAX, so
        	  // the message shows the range 0 to 5.
        	  throw new ArgumentOutOfRangeException2(StringUtils.format("Choise should be from {0} to {1}",
        		    CHOICE_MIN,
        		    CHOICE_MAX
        		));
        }
    }
}
