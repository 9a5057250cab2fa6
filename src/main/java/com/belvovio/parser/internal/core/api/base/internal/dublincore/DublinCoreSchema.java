/*
 * Builds Dublin Core metadata as an XmpSchema registered under the dc prefix and its namespace
 * URI. String writes pass through the overridden setProperty, which turns contributor into an
 * array, stores date as plain text and hands every other key to the base class. The add and set
 * helpers build XmpArray or LangAlternative values and store them under fixed property names
 * through the inherited overloads. Each add call builds a new one-item array rather than extending
 * one already stored. The array kind code differs by property: 2 for title and description, 0 for
 * subject and contributor, and 1 for creator and publisher.
 */
package com.belvovio.parser.internal.core.api.base.internal.dublincore;

import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.LangAlternative;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpArray;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;

public final class DublinCoreSchema extends XmpSchema
{
    /**
     * The switch in setProperty expects contributor at case 0 and date at case 1, matching the
     * order of the arguments here; any other key takes the default branch.
     */
    private static final StringIndexMap ARRAY_PROPERTIES = new StringIndexMap(
            DublinCoreNames.DC_CONTRIBUTOR,
            DublinCoreNames.DC_DATE);

    public DublinCoreSchema()
    {
        super(DublinCorePrefix.PREFIX, "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void setProperty(String key, String value)
    {
        // An empty key is rejected with the same exception as a null one, while the value itself
        // is never checked.
        if (StringUtils.isNullOrEmpty(key))
        {
            throw new ArgumentNullException2("key", "DublinCore property could not be null");
        }

        // contributor is wrapped into an array, date is stored as a plain value
        switch (ARRAY_PROPERTIES.indexOf(key))
        {
            case 0:
                // This resolves to the XmpArray overload rather than back to this method, so the
                // contributor value is stored as a one-item array without recursion.
                setProperty(key, new XmpArray(0, new String[]{value}));
                break;
            case 1:
                setTextValue(key, value);
                break;
            default:
                super.setProperty(key, value);
                break;
        }
    }

    public final void addTitle(String title)
    {
        XmpArray array = new XmpArray(2);
        array.addItem(title);
        setProperty(DublinCoreNames.DC_TITLE, array);
    }

    public final void setTitle(LangAlternative title)
    {
        setProperty(DublinCoreNames.DC_TITLE, title);
    }

    public final void addDescription(String description)
    {
        XmpArray array = new XmpArray(2);
        array.addItem(description);
        setProperty(DublinCoreNames.DC_DESCRIPTION, array);
    }

    public final void setDescription(LangAlternative description)
    {
        setProperty(DublinCoreNames.DC_DESCRIPTION, description);
    }

    public final void addSubject(String subject)
    {
        XmpArray array = new XmpArray(0);
        array.addItem(subject);
        setProperty(DublinCoreNames.DC_SUBJECT, array);
    }

    public final void setSubject(String[] subject)
    {
        if (subject == null)
            throw new ArgumentNullException2("subject");

        XmpArray array = new XmpArray(0, subject);
        setProperty(DublinCoreNames.DC_SUBJECT, array);
    }

    public final void addCreator(String creator)
    {
        XmpArray array = new XmpArray(1);
        array.addItem(creator);
        setProperty(DublinCoreNames.DC_CREATOR, array);
    }

    public final void setCreators(String[] creators)
    {
        XmpArray array = new XmpArray(1, creators);
        setProperty(DublinCoreNames.DC_CREATOR, array);
    }

    public final void addPublisher(String publisher)
    {
        XmpArray array = new XmpArray(1);
        array.addItem(publisher);
        setProperty(DublinCoreNames.DC_PUBLISHER, array);
    }

    public final void setPublishers(String[] publisher)
    {
        if (publisher == null)
            throw new ArgumentNullException2("publisher");

        XmpArray array = new XmpArray(1);
        for (String publisherItem : publisher)
        {
            array.addItem(publisherItem);
        }
        setProperty(DublinCoreNames.DC_PUBLISHER, array);
    }
}
