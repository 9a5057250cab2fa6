/*
 * Implements the shared MAPI item behaviour: reading and writing standard and named properties,
 * plain, HTML and RTF body text, the subject with its prefix split off, recipients, attachments
 * and disposal. Values enter through setProperty or the set*Property helpers. These turn each
 * value into bytes and then either store a tagged property directly or wrap it in a
 * MapiNamedProperty. That property's tag is an existing one found by findTagById or findTagByName,
 * or a new id taken from namedPropertyMappingStorage. Named lookups search the item's own named
 * properties first, then each attachment's, and return 1 when nothing is found. Getters that call
 * checkIsDisposed throw once dispose or close has run, because dispose nulls the property
 * collection and the mapping storage.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.h;
import com.belvovio.parser.internal.c.a.e.s.exceptions.M;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

/**
 * Implements q and Closeable so that close() and dispose() share one teardown. Subclasses go
 * through the protected constructors, which create the recipients, the attachments and the mapping
 * storage before any property access.
 */
public abstract class MapiMessageItemBase extends MapiPropertyContainer implements IMapiMessageItem, q, Closeable
{
    /**
     * Attachment collection created with this item as owner. findTagById and findTagByName also
     * scan each attachment's named properties, and dispose clears it.
     */
    protected MapiAttachmentCollection attachments;
    /**
     * Recipient collection. setRecipients appends to it, and setRecipientDisplayNames reads it to
     * rebuild the display-name list properties.
     */
    protected MapiRecipientCollection recipients;
    /**
     * Maps named properties to allocated property ids. Each named write either reuses a tag found
     * by lookup or asks this storage for the next free id. dispose sets it to null.
     */
    protected MapiNamedPropertyMappingStorage namedPropertyMappingStorage;
    /**
     * Name id that getCategories passes to findTagByName to locate the categories named property.
     */
    private static final String categoriesPropertyName = ByteStringDecoder.decode(new byte[]{});
    /**
     * Set once by dispose. checkIsDisposed throws afterwards, and repeated dispose calls skip the
     * teardown.
     */
    private boolean disposed = false;
    /**
     * Both constructors start it as a new StorageSource; setUserData replaces it.
     */
    private Object userData;

    protected MapiMessageItemBase()
    {
        this.userData = new StorageSource();
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    protected MapiMessageItemBase(MapiPropertyCollection dictionary)
    {
        // The superclass takes the given collection first. The init calls below then add the
        // collections, and they add a default mapping storage only if none is set.
        super(dictionary);
        this.userData = new StorageSource();
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    /**
     * Returns null when the item carries no OBJECT_URI property.
     */
    public String getItemId()
    {
        final MapiProperty mapiProperty = getProperty(KnownPropertyList.OBJECT_URI);
        return mapiProperty != null ? mapiProperty.getString() : null;
    }

    void setItemId(String value)
    {
        // A null id removes the property rather than storing null, so getItemId then returns null.
        if (value == null)
            getProperties().remove(KnownPropertyList.OBJECT_URI.getTag());
        else
            setProperty(KnownPropertyList.OBJECT_URI, value);
    }

    /**
     * Writes both the priority and the importance property from one MailPriority. High gives
     * priority 1 and importance 2. Low gives priority 0xFFFFFFFF (-1 when read as a signed 32-bit
     * value) and importance 0. Any other value keeps the defaults 0 and 1.
     */
    static void setPriority2(MapiMessageItemBase item, MailPriority priority)
    {
        long prty = 0;
        long imptnc = 1;
        switch (priority)
        {
            case High:
                prty = 1;
                imptnc = 2;
                break;
            case Low:
                prty = 0xFFFFFFFFL;
                imptnc = 0;
                break;
            default:
                break;
        }

        item.setPropertyLong(0x00260003L, prty); //PidTagPriority
        item.setPropertyLong(0x00170003L, imptnc); //PidTagImportance
    }

    @Override
    public MapiProperty getProperty(PropertyDescriptor property)
    {
        // Direct properties win over named ones; the named collection is consulted only when the
        // direct lookup returns null.
        MapiProperty result = getProperties().getProperty(property);
        if (result == null)
            result = getNamedProperties().getProperty(property);
        return result;
    }

    @Override
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] mnp)
    {
        return namedPropertyMappingStorage.resolveNamedProperty(property, mnp);
    }

    @Override
    public void setProperty(PropertyDescriptor property, Object value)
    {
        // A null descriptor is rejected before serialization. The value is turned into bytes once,
        // and whichever branch below applies reuses those bytes.
        Guard.checkNotNull(property, "");
        byte[] data = PropertyDescriptor.toBytes(property, value);
        // Three descriptor kinds are tried in turn, each through b.a with its class. When none of
        // them gives a non-null result, nothing is stored.
        PidTagPropertyDescriptor mapiProperty = (PidTagPropertyDescriptor) b.a(property, PidTagPropertyDescriptor.class);
        if (mapiProperty != null)
        {
            // An existing entry with the same tag is removed first, so the new property replaces
            // it fully.
            if (getProperties().containsKey(mapiProperty.getTag()))
                getProperties().remove(mapiProperty.getTag());

            setProperty(MapiProperty.createMapiPropertyFromBytes(mapiProperty.getTag(), data));
        }
        else
        {
            PidLidPropertyDescriptor namedElement = (PidLidPropertyDescriptor) b.a(property, PidLidPropertyDescriptor.class);
            if (namedElement != null)
            {
                // Multi-valued descriptors go through the WithValues setter, which attaches a list
                // copied from value. Otherwise only the serialized bytes are stored under the long
                // id.
                if (namedElement.getMultipleValuesDataType() && g.av(value).E())
                    setNumericPropertyWithValues(namedElement.getDataType(), data, namedElement.getLongId(), namedElement.getPropertySet().c(), copyToList(value));
                else
                    setNumericProperty(namedElement.getDataType(), data, namedElement.getLongId(), namedElement.getPropertySet().c());
            }
            else
            {
                PidNamePropertyDescriptor propertyDescriptor = (PidNamePropertyDescriptor) b.a(property, PidNamePropertyDescriptor.class);
                if (propertyDescriptor != null)
                {
                    // Same split as in the long-id branch, but here the named property is keyed by
                    // its string name.
                    if (propertyDescriptor.getMultipleValuesDataType() && g.av(value).E())
                        setNamedPropertyWithValues(propertyDescriptor.getDataType(), data, propertyDescriptor.getName(), propertyDescriptor.getPropertySet().c(), copyToList(value));
                    else
                        setNamedProperty(propertyDescriptor.getDataType(), data, propertyDescriptor.getName(), propertyDescriptor.getPropertySet().c());
                }
            }
        }
    }

    /**
     * Copies the entries of value into a new list when b.b reports value as a collection g. Any
     * other value gives an empty list.
     */
    private com.belvovio.parser.internal.c.a.e.s.collections.generic.g<Object> copyToList(Object value)
    {
        i<Object> result = new i<Object>();
        if (b.b(value, com.belvovio.parser.internal.c.a.e.s.collections.g.class))
        {
            h enumerator = ((com.belvovio.parser.internal.c.a.e.s.collections.g) value).iterator();
            while (enumerator.hasNext())
            {
                result.addItem(enumerator.next());
            }
        }

        return result;
    }

    /**
     * Throws once the item is disposed, like the other getters that call checkIsDisposed.
     */
    public final MapiAttachmentCollection getAttachments()
    {
        checkIsDisposed();
        return this.attachments;
    }

    final void setAttachments(MapiAttachmentCollection value)
    {
        checkIsDisposed();
        this.attachments = value;
    }


    /**
     * Each call builds a new MapiMessagePropertyStream over this item.
     */
    public final MapiPropertyStream getPropertyStream()
    {
        checkIsDisposed();
        return new MapiMessagePropertyStream(this);
    }

    /**
     * Asks the property collection for its named properties, using the current mapping storage to
     * resolve them.
     */
    public final MapiPropertyCollection getNamedProperties()
    {
        checkIsDisposed();
        return this.properties.collectNamedProperties(this.namedPropertyMappingStorage);
    }


    public final MapiRecipientCollection getRecipients()
    {
        checkIsDisposed();
        return this.recipients;
    }

    /**
     * Adds each recipient from value to the existing collection instead of swapping value in. It
     * then rebuilds the display-name property once for each distinct recipient type it met.
     */
    public final void setRecipients(MapiRecipientCollection value)
    {
        Guard.checkNotNull(value, ByteStringDecoder.decode(new byte[]{}));
        // Distinct recipient types in first-seen order. For example, types 1, 2, 1 give the list
        // 1, 2, so setRecipientDisplayNames runs twice.
        i<Integer> types = new i<Integer>();
        for (MapiRecipient mapiRecipient : value)
        {
            if (!types.containsItem(mapiRecipient.getRecipientType()))
                types.addItem(mapiRecipient.getRecipientType());

            this.recipients.addRecipient(
                    mapiRecipient.getEmailAddress(),
                    mapiRecipient.getAddressType(),
                    mapiRecipient.getDisplayName(),
                    mapiRecipient.getRecipientType(),
                    false);
        }

        for (int rt : types)
            setRecipientDisplayNames(rt);
    }


    public final MapiPropertyCollection getSubStorages()
    {
        checkIsDisposed();
        return getSubStorageCollection();
    }

    public final MapiNamedPropertyMappingStorage getNamedPropertyMapping()
    {
        checkIsDisposed();
        return this.namedPropertyMappingStorage;
    }


    /**
     * Reads the subject-prefix property that setSubject maintains.
     */
    public final String getSubjectPrefix()
    {
        checkIsDisposed();
        return tryGetPropertyString(0x003D001EL);
    }


        /**
         * Returns 1 when HTML properties exist and 0 for plain text; otherwise returns the
         * classifyBodyType result for the decompressed RTF property. The RTF branch needs more
         * than 16 bytes of data. Shorter or missing data falls through to the HTML checks, and an
         * item with neither gives 0.
         */
        public final int getBodyType()
        {
            checkIsDisposed();
        
            // if rtf property present try to read it - to see whether body type is rtf
            if (this.getProperties().containsKey(0x10090102L) && this.getProperties().get_Item(0x10090102L).getData() != null && this.getProperties().get_Item(0x10090102L).getData().length > 16)
            {
                // uncompress the rtf data
                final byte[] data = new BodyDecompressor().decompress(this.getProperties().get_Item(0x10090102L).getData(), 100);
                // Decodes with the cached code page, unless the decompressed bytes have zeros at
                // positions 1 and 3; then l.t() is used. For example, a buffer starting 0x7B 0x00
                // 0x5C 0x00 switches, while one starting 0x7B 0x5C 0x72 0x74 does not.
                l encoding = EncodingCatalog.forCodePage(this.cachedCodePage);
                if (data != null && data.length > 4 && (data[1] & 0xFF) == 0 && (data[3] & 0xFF) == 0)
                {
                    encoding = l.t();
                }

                // classifyBodyType maps the decoded text to 1, 0 or 2 by matching it against fixed
                // strings.
                return classifyBodyType(encoding.a(data));
            }
            else
                if (this.getProperties().containsKey(0x10130102L) /*PidTagHtml*/|| this.getProperties().containsKey(0x1013001EL) /*PidTagBodyHtml*/)
                    return 1;
        
            return 0;
        }
    
        /**
         * Starts from decodeRtfBody. When that text classifies as 2, the cached property bytes are
         * re-read through HtmlBodyFormatter.readRtf and decoded with l.n() instead.
         */
        public final String getBodyRtf()
        {
            checkIsDisposed();
            String content = decodeRtfBody();
            if (classifyBodyType(content) == 2)
                content = l.n().a(HtmlBodyFormatter.readRtf(this.getProperties().getCachedPropertyBytes()));

            return content;
        }

        /**
         * Stores the RTF uncompressed and then sends a change notification; the two-argument
         * overload does not notify on its own.
         */
        public final void setBodyRtf(String value)
        {
            setBodyRtf(value, false);
            ItemChangeNotifier.notifyChanged(this);
        }

        /**
         * True only when the RTF property exists with a non-empty data array.
         */
        private boolean hasBodyData()
        {
            return getProperties().containsKey(0x10090102L) && getProperties().get_Item(0x10090102L).getData() != null && getProperties().get_Item(0x10090102L).getData().length > 0;
        }

        /**
         * PidTagHtml is skipped when it is absent, or when message flag 8 is set and RTF data is
         * present. In that case the sources tried are PidTagBodyHtml, then a value derived from
         * the RTF or plain text. Otherwise PidTagHtml is decoded.
         */
        public final String getBodyHtml()
        {
            checkIsDisposed();
            if ((getMessageFlags() & 8L) == 8L && hasBodyData() || !getProperties().containsKey(0x10130102L)) /*PidTagHtml*/
            {
                // Decodes PidTagBodyHtml with the code page stored under 0x3FDE0003 when that
                // property is present. If the encoding lookup throws, it falls back to the item's
                // own code page. Without that property, l.n() decodes it.
                if (getProperties().containsKey(0x1013001EL) /*PidTagBodyHtml*/)
                {
                    int codePage = 0;
                    int[] prop = { codePage };
                    // tryGetPropertyInt32 fills prop[0], so codePage is read back from the array
                    // after the call.
                    boolean result = tryGetPropertyInt32(0x3FDE0003L, prop);
                    codePage = prop[0];
                    if (result)
                    {
                        l encoding;
                        try
                        {
                            encoding = EncodingCatalog.forCodePage(codePage);
                        }
                        catch (RuntimeException exc)
                        {
                            encoding = EncodingCatalog.forCodePage(this.getCodePage());
                        }

                        return encoding.a(getProperties().get_Item(0x1013001EL).getData());
                    }

                    return l.n().a(getProperties().get_Item(0x1013001EL).getData());
                }

                // No HTML property was usable. When r.a holds for the RTF text, r.a is returned. A
                // plain-text body type is formatted as HTML. Otherwise the cached property bytes
                // are passed through HtmlBodyFormatter.
                if (r.a(getBodyRtf()))
                    return r.a;

                if (getBodyType() == 0)
                    return !r.a(getBody()) ? HtmlBodyFormatter.formatHtml(getBody()) : r.a;

                byte[] rawData = getProperties().getCachedPropertyBytes();
                if (rawData != null)
                {
                    d stream = new d(rawData);
                    try
                    {
                        // For a non-Unicode store whose code page is 65001, the stream is read
                        // with l.r(); otherwise it is read with a null encoding argument.
                        return !isStoreUnicodeOk() && getCodePage() == 65001 ? HtmlBodyFormatter.formatHtmlStream(stream, l.r()) : HtmlBodyFormatter.formatHtmlStream(stream, null);
                    }
                    finally
                    {
                        // The stream is disposed in finally, so it is released even when
                        // formatting throws.
                        if (stream != null)
                            stream.dispose();
                    }
                }

                return r.a;
            }

            // PidTagHtml path. Only code pages from 1 to 0xFFFF take the code-page-aware decoding;
            // for example, 0 or a negative value skips straight to l.n().
            int codePage = getCodePage();
            if (codePage > 0 && codePage <= 0xffff)
            {
                int[] prop = { codePage };
                boolean result = tryGetPropertyInt32(0x3FDE0003L, prop);
                codePage = prop[0];
                if (result)
                {
                    l encoding;
                    try
                    {
                        encoding = EncodingCatalog.forCodePage(codePage);
                    }
                    catch (RuntimeException exc)
                    {
                        encoding = EncodingCatalog.forCodePage(this.getCodePage());
                    }

                    return encoding.a(getProperties().get_Item(0x10130102L).getData());
                }

                // Without the 0x3FDE0003 property, the cached bytes are formatted if present. Only
                // when they are absent is PidTagHtml decoded with the item's code page.
                byte[] rawData = getProperties().getCachedPropertyBytes();
                if (rawData != null)
                {
                    d stream = new d(rawData);
                    try
                    {
                        return !isStoreUnicodeOk() && getCodePage() == 65001 ? HtmlBodyFormatter.formatHtmlStream(stream, l.r()) : HtmlBodyFormatter.formatHtmlStream(stream, null);
                    }
                    finally
                    {
                        if (stream != null)
                            stream.dispose();
                    }
                }

                return EncodingCatalog.forCodePage(codePage).a(getProperties().get_Item(0x10130102L).getData());
            }

            return l.n().a(getProperties().get_Item(0x10130102L).getData());
        }


    /**
     * Returns null when no property is found for named id 0x8539. Otherwise each multi-value entry
     * becomes a string through toString, in stored order.
     */
    public final String[] getCompanies()
    {
        String[] result = null;
        long tag = findTagById(0x8539);
        MapiProperty prop = getProperties().get_Item(tag);
        if (prop != null)
        {
            result = new String[prop.getMVEntries().size()];
            for (int i = 0; i < prop.getMVEntries().size(); i++)
            {
                result[i] = prop.getMVEntries().get_Item(i).toString();
            }
        }

        return result;
    }

    /**
     * A null array is rejected with e. An existing property has its entries cleared and refilled.
     * Otherwise a new multi-value string property is created under the next free id and mapped to
     * id 0x8539 in the common property set.
     */
    public final void setCompanies(String[] value)
    {
        if (value == null)
        {
            throw new e(ByteStringDecoder.decode(new byte[]{}));
        }

        long tag = findTagById(0x8539);
        MapiProperty prop = getProperties().get_Item(tag);
        if (prop != null)
        {
            prop.getMVEntries().clear();
            for (String entry : value)
            {
                prop.getMVEntries().addItem(entry);
            }
        }
        else
        {
            // The type follows the store: 0x101f when isStoreUnicodeOk holds, 0x101e otherwise,
            // matching the 0x1f/0x1e choice for single strings.
            int type = isStoreUnicodeOk() ? 0x101f : 0x101e;
            i<Object> list = new i<Object>();
            for (String v : value)
            {
                list.addItem(v);
            }

            // The id is allocated before the property is stored, and the mapping is added only
            // after setProperty.
            long nextId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
            MapiProperty mapiProperty = new MapiProperty(nextId, list);
            this.setProperty(mapiProperty);
            getNamedPropertyMapping().addNamedPropertyMappingById(mapiProperty, 0x8539L, PropertyEncodings.COMMON_SET.c());
        }
    }

    /**
     * Same shape as getCompanies, but the tag is found by name rather than by numeric id. Returns
     * null when not found.
     */
    public final String[] getCategories()
    {
        long tag = findTagByName(categoriesPropertyName);

        String[] result = null;
        MapiProperty prop = getProperties().get_Item(tag);
        if (prop != null)
        {
            result = new String[prop.getMVEntries().size()];
            for (int i = 0; i < prop.getMVEntries().size(); i++)
            {
                result[i] = prop.getMVEntries().get_Item(i).toString();
            }
        }

        return result;
    }

    /**
     * A null array is rejected first; each value is then handed to
     * FollowUpManager.addCategoryValue in array order.
     */
    public final void setCategories(String[] value)
    {
        Guard.checkNotNull(value, ByteStringDecoder.decode(new byte[]{}));

        for (String category : value)
        {
            FollowUpManager.addCategoryValue(this, category);
        }
    }

    /**
     * Reads the string stored under named id 0x8534, looking up the tag afresh on each call.
     */
    public final String getMileage()
    {
        return tryGetPropertyString(findTagById(0x8534));
    }

    public final void setMileage(String value)
    {
        // Values for which r.a holds are ignored, so they leave an existing mileage unchanged.
        if (!r.a(value))
            setStringProperty(value, 0x8534, PropertyEncodings.COMMON_SET.c());
    }

    public final String getBilling()
    {
        return tryGetPropertyString(findTagById(0x8535));
    }

    public final void setBilling(String value)
    {
        // Same rule as setMileage, applied to named id 0x8535.
        if (!r.a(value))
            setStringProperty(value, 0x8535, PropertyEncodings.COMMON_SET.c());
    }

    /**
     * Returns 0 when the sensitivity property is absent.
     */
    public final int getSensitivity()
    {
        if (getProperties().containsKey(0x00360003)/*PidTagSensitivity*/)
            return getProperties().get_Item(0x00360003).getInt32();
        else
            return 0;
    }

    public final void setSensitivity(int value)
    {
        setInt32Property(0x00360003, value);
    }

    /**
     * Writes a string named property and skips values for which r.a holds. An existing tag gets
     * its value re-encoded with the message encoding. Otherwise a new named property of type 0x1f
     * or 0x1e is created through setNumericProperty.
     */
    final void setStringProperty(String value, int id, W enc)
    {
        if (r.a(value))
            return;

        int type = isStoreUnicodeOk() ? 0x1f : 0x1e;
        long tag = findTagById(id);
        if (getProperties().containsKey(tag))
        {
            MapiProperty prop = getProperties().get_Item(tag);
            prop.setValue(getMessageEncoding().c(value));
            // The changed property is stored again through setProperty after its value is
            // replaced.
            setProperty(prop);
        }
        else
            setNumericProperty(type, getMessageEncoding().c(value), id, enc.c());
    }

    @Override
    public final String getMessageClass()
    {
        checkIsDisposed();
        return tryGetPropertyString(0x001a001E /*PidTagMessageClass*/);
    }

    public final void setMessageClass(String value)
    {
        setPropertyString(0x001a001E /*PidTagMessageClass*/, value);
    }

    /**
     * Compares the message class with fixed strings using r.a or r.h with option 0x0005 and
     * returns a type code. Tests run in order and the first match wins: 1 is checked before 6, 2,
     * 4, 5, 3 and 7, and no match gives 0.
     */
    @Override
    public final int getSupportedType()
    {
        if (r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005)
                || r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 1;
        else if (r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 6;
        else if (r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 2;
        else if (r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 4;
        else if (r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 5;
        else if (r.h(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005)
                || r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005)
                || r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005)
                || r.h(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005))
            return 3;
        else
            return r.a(getMessageClass(), ByteStringDecoder.decode(new byte[]{}), (short)0x0005) ? 7 : 0;
    }

    @Override
    public String getBody()
    {
        return readBody();
    }

    /**
     * Reads the Unicode or the 8-bit body property, according to isStoreUnicodeOk. Under the
     * condition below it falls back to text derived from HTML or RTF.
     */
    String readBody()
    {
        checkIsDisposed();
        String result;

        if (isStoreUnicodeOk())
            result = tryGetPropertyString(0x1000001f /*PidTagBody*/);
        else
            result = tryGetPropertyString(0x1000001e /*PidTagBody*/);

        // The fallback runs when r.a holds for result. It also runs when SubjectHelper.isBlank
        // holds, unless r.a(result) holds and the body type is plain text. Otherwise the stored
        // body is returned as is.
        if (r.a(result) || SubjectHelper.isBlank(result) && !(r.a(result) && getBodyType() == 0))
        {
            if (getProperties().getCachedPropertyBytes() != null && getProperties().containsKey(0x3FDE0003L))
            {
                int codePage = 0;
                int[] prop = { codePage };
                boolean found = tryGetPropertyInt32(0x3FDE0003L, prop);
                codePage = prop[0];

                if (found)
                {
                    // A Unicode store reads with l.t(); otherwise the encoding comes from the code
                    // page stored under 0x3FDE0003.
                    l encoding = isStoreUnicodeOk() ? l.t() : EncodingCatalog.forCodePage(codePage);
                    return HtmlBodyFormatter.readHtml(new d(getProperties().getCachedPropertyBytes()), encoding);
                }
            }
            
            // getBodyRtf is evaluated twice here, once for the null test and once for the
            // conversion.
            if (getBodyRtf() != null)
                return HtmlBodyFormatter.convertRtfToHtml(getBodyRtf());
        }
        return result;

    }


    @Override
    public void setBody(String value)
    {
        // A null body becomes r.a. The content type passed to setBodyContent is whatever
        // getBodyType reports for the current properties.
        checkIsDisposed();
        if (value == null)
            value = r.a;

        setBodyContent(value, getBodyType());
    }


    @Override
    public final String getSubject()
    {
        checkIsDisposed();
        int result = 0;
        // Reads the subject with SubjectHelper.resolveSubjectEncoding only when three conditions
        // hold: the store is not Unicode, the cached code page is 65001, and the 0x3FF10003
        // property is present. The int read into the array is discarded.
        boolean useSubjectEncoding = !isStoreUnicodeOk() && cachedCodePage == 65001 && tryGetPropertyInt32(0x3FF10003L, new int[] { result });

        if (useSubjectEncoding)
            return tryGetPropertyString(0x0037001EL, SubjectHelper.resolveSubjectEncoding(this)); // PidTagSubject
        else
            return tryGetPropertyString(0x0037001EL); // PidTagSubject
    }


    /**
     * Sets the value of the property. When setting the Subject property, the subject prefix and the normalized subject are modified as well.
     */
    @Override
    public final void setSubject(String value)
    {
        checkIsDisposed();

        if (value == null)
            value = r.a;

        // Subjects longer than 255 characters are cut with offset 0 and count 255; for example, a
        // 300-character subject keeps its first 255.
        value = value.length() > 255 ? r.b(value, 0, 255) : value;

        final String prefixPattern = ByteStringDecoder.decode(new byte[]{});
        String subjectTrimmed;

        // When the fixed prefix pattern matches, the matched prefix and the remainder are stored
        // separately. The prefix property is written only when it differs from the current one.
        if (f.e(value, prefixPattern))
        {
            String subjectPrefix = f.ag(value, prefixPattern).c();
            // The offset is the prefix length and the count is the remaining length; for example,
            // a 4-character prefix on a 20-character subject gives offset 4 and count 16.
            subjectTrimmed = r.b(value, subjectPrefix.length(), value.length() - subjectPrefix.length());

            if (!r.e(subjectPrefix, this.getSubjectPrefix()))
                setPropertyString(0x003D001EL, subjectPrefix);
        }
        else
        {
            subjectTrimmed = value;
            // With no prefix, the normalized subject equals the full value and the prefix property
            // is set to r.a.
            setPropertyString(0x003D001EL, r.a);
        }

        // The normalized subject and the full subject are written after the prefix, so all three
        // agree when setSubject returns.
        setPropertyString(0x0E1D001EL, subjectTrimmed); //PidTagNormalizedSubject
        setPropertyString(0x0037001EL, value); //PidTagSubject
    }

    /**
     * Initializes the current instance members as specified by parameters.
     */
    protected final void setsIMapiMessageItemMembers(String messageClass, String body, String subject)
    {
        // The message class is required. Body and subject are set after it, and setBody reads
        // getBodyType from the properties present at that point.
        if (r.a(messageClass))
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(ByteStringDecoder.decode(new byte[]{}));

        setPropertyString(0x001A001F, messageClass);
        setBody(body);
        setSubject(subject);
    }


    Object getUserData()
    {
        return userData;
    }

    /**
     * Runs its teardown only once. It drops the mapping storage and the property collection,
     * clears both collections, and later calls return on the disposed check.
     */
    @Override
    public void dispose()
    {
        if (!disposed)
        {
            namedPropertyMappingStorage = null;
            this.properties = null;
            if (this.recipients != null)
                this.recipients.clear();

            if (this.attachments != null)
                this.attachments.clear();

            disposed = true;
        }
    }

    @Override
    public void close()
    {
        dispose();
    }

    protected final void checkIsDisposed()
    {
        if (disposed)
            throw new M(ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds a MapiMessage over this item's property collection and hands it this item's mapping
     * storage. It then copies the subject, mileage, billing and message class through the
     * message's own setters.
     */
    MapiMessage asMessage()
    {
        MapiMessage result = MapiMessage.fromPropertyCollection(getProperties(), false);
        result.setNamedPropertyMapping(this.namedPropertyMappingStorage);
        result.setSubject(this.getSubject());
        result.setMileage(this.getMileage());
        result.setBilling(this.getBilling());
        result.setPropertyString(0x001a001eL, this.getMessageClass());

        return result;
    }

    /**
     * Installs the default storage only when none exists, so a storage set earlier is kept.
     */
    protected final void initNamedPropertyMappingStorage()
    {
        if (namedPropertyMappingStorage == null)
        {
            setNamedPropertyMapping(createDefaultMappingStorage());
        }
    }


    private static MapiNamedPropertyMappingStorage createDefaultMappingStorage()
    {
        // The constructor already creates the three empty mapping streams.
        return new MapiNamedPropertyMappingStorage();
    }


    /**
     * Keeps the result of value.copyStorage() rather than value itself; a null value throws at
     * that call.
     */
    public final void setNamedPropertyMapping(MapiNamedPropertyMappingStorage value)
    {
        namedPropertyMappingStorage = value.copyStorage();
    }


    /**
     * Searches this item's named properties, then each attachment's, and returns the first tag
     * above 1; 1 means not found. The attachment walk goes through getAttachments, so it throws
     * after dispose.
     */
    final long findTagById(int id)
    {
        long tag = findTagInCollection(id, getNamedProperties());

        if (tag > 1)
            return tag;

        for (MapiAttachment attachment : getAttachments())
        {
            tag = findTagInCollection(id, attachment.getNamedProperties());
            if (tag > 1)
                return tag;
        }

        return 1;
    }

    /**
     * Compares the lower 32 bits of each named property's long id with id; for example, a longId
     * of 0x8539 matches id 0x8539. Properties for which b.a returns null are skipped.
     */
    static long findTagInCollection(int id, MapiPropertyCollection collection)
    {
        for (MapiProperty property : collection.getValues())
        {
            MapiNamedProperty nprop = (MapiNamedProperty)b.a(property, MapiNamedProperty.class);
            if (nprop != null && (nprop.longId & 0xffffffffL) == id)
            {
                return nprop.getTag();
            }
        }

        return 1;
    }

    /**
     * Rejects a name for which r.a holds. Otherwise it runs the same two-level search as
     * findTagById, matching names through r.h with option 0x0005.
     */
    final long findTagByName(String name)
    {
        if (r.a(name))
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(ByteStringDecoder.decode(new byte[]{}));
        }

        long tag = findTagByNameIn(name, getNamedProperties());

        if (tag > 1)
            return tag;

        for (MapiAttachment attachment : getAttachments())
        {
            tag = findTagByNameIn(name, attachment.getNamedProperties());
            if (tag > 1)
                return tag;
        }

        return 1;
    }

    static long findTagByNameIn(String name, MapiPropertyCollection collection)
    {
        for (MapiProperty property : collection.getValues())
        {
            MapiNamedProperty nprop = (MapiNamedProperty)b.a(property, MapiNamedProperty.class);
            // Named properties without a name id are skipped, so only string-named entries are
            // compared.
            if (nprop != null && nprop.getNameId() != null && r.h(name, nprop.getNameId(), (short) 0x0005))
            {
                return nprop.getTag();
            }
        }

        return 1;
    }

    /**
     * Stores a named property keyed by a numeric id. createNumericNamedProperty reuses the tag or
     * allocates a new one.
     */
    final void setNumericProperty(int type, byte[] data, long assignedId, W enc)
    {
        MapiNamedProperty mappedProperty = createNumericNamedProperty(type, data, assignedId, enc.c());
        setProperty(mappedProperty);
    }

    /**
     * The mapping is recorded in this item's storage, while the property itself goes on the
     * attachment.
     */
    final void setAttachmentNumericProperty(MapiAttachment attachment, int type, byte[] data, long assignedId, W enc)
    {
        MapiNamedProperty mappedProperty = createNumericNamedProperty(type, data, assignedId, enc.c());
        attachment.setProperty(mappedProperty);
    }

    /**
     * Like setNumericProperty, but the multi-value list is attached before the property is stored.
     */
    final void setNumericPropertyWithValues(int type, byte[] data, long assignedId, W enc, com.belvovio.parser.internal.c.a.e.s.collections.generic.g<Object> arValues)
    {
        MapiNamedProperty mappedProperty = createNumericNamedProperty(type, data, assignedId, enc.c());
        mappedProperty.setMultipleValues(arValues);
        setProperty(mappedProperty);
    }

    final void setNamedProperty(int type, byte[] data, String name, W enc)
    {
        MapiNamedProperty mappedProperty = createNamedProperty(type, data, name, enc.c());
        setProperty(mappedProperty);
    }

    final void setAttachmentNamedProperty(MapiAttachment attachment, int type, byte[] data, String name, W enc)
    {
        MapiNamedProperty mappedProperty = createNamedProperty(type, data, name, enc.c());
        attachment.setProperty(mappedProperty);
    }

    final void setNamedPropertyWithValues(int type, byte[] data, String name, W enc, com.belvovio.parser.internal.c.a.e.s.collections.generic.g<Object> arValues)
    {
        MapiNamedProperty mappedProperty = createNamedProperty(type, data, name, enc.c());
        mappedProperty.setMultipleValues(arValues);
        setProperty(mappedProperty);
    }

    /**
     * Allocates a new id for type from this item's mapping storage. It maps the id by name when
     * value is a String, or by the value's low 32 bits when it is a Long, and stores the property
     * on message. Other value kinds are stored without a mapping. Returns the allocated id.
     */
    final long addPropertyToMessage(MapiMessage message, int type, byte[] data, Object value, W enc)
    {
        Guard.checkNotNull(message, ByteStringDecoder.decode(new byte[]{}));

        long propId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
        MapiProperty property = MapiProperty.createMapiPropertyFromBytes(propId, data);
        String name = b.a(value, String.class);
        if (name != null)
        {
            getNamedPropertyMapping().addNamedPropertyMappingByName(property, name, enc.c());
        }
        else if (b.b(value, Long.class))
        {
            getNamedPropertyMapping().addNamedPropertyMappingById(property, (long)(Long)value & 0xffffffffL, enc.c());
        }

        message.setProperty(property);

        return propId;
    }

    /**
     * Reuses the tag that findTagById returns for assignedId, so a repeated write lands on the
     * same tag. Only on a miss (tag 1) is a new id allocated and a mapping by id added.
     */
    private MapiNamedProperty createNumericNamedProperty(int type, byte[] data, long assignedId, W enc)
    {
        long tag = findTagById((int) assignedId);
        if (tag != 1)
        {
            return new MapiNamedProperty(
                    com.belvovio.parser.internal.c.a.e.i.b.b.a(assignedId, ""),
                    enc.c(),
                    MapiProperty.createMapiPropertyFromBytes(tag, data));
        }
        else
        {
            long propId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
            MapiNamedProperty mappedProperty = new MapiNamedProperty(
                    com.belvovio.parser.internal.c.a.e.i.b.b.a(assignedId, ""),
                    enc.c(),
                    MapiProperty.createMapiPropertyFromBytes(propId, data));

            getNamedPropertyMapping().addNamedPropertyMappingById(mappedProperty, assignedId, enc.c());

            return mappedProperty;
        }
    }


    /**
     * Name-keyed counterpart of createNumericNamedProperty: a found tag is reused; otherwise a new
     * id is allocated and mapped by name.
     */
    protected MapiNamedProperty createNamedProperty(int type, byte[] data, String name, W enc)
    {
        long tag = findTagByName(name);
        if (tag != 1)
        {
            return new MapiNamedProperty(name, enc.c(), MapiProperty.createMapiPropertyFromBytes(tag, data));
        }
        else
        {
            long propId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
            MapiNamedProperty mappedProperty = new MapiNamedProperty(name, enc.c(), MapiProperty.createMapiPropertyFromBytes(propId, data));
            getNamedPropertyMapping().addNamedPropertyMappingByName(mappedProperty, name, enc.c());

            return mappedProperty;
        }
    }

    /**
     * Picks the encoding from CodePageResolver, falling back to l.n() when it returns null. It
     * encodes the RTF text and derives plain text from it. The bytes are stored as a BodyBlock
     * under the RTF property and the text as PidTagBody.
     */
    public final void setBodyRtf(String value, boolean compression)
    {
        checkIsDisposed();
        if (value == null)
            value = r.a;

        Integer codePage = CodePageResolver.resolve(value);
        l encoding = codePage != null ? EncodingCatalog.forCodePage(codePage) : l.n();
        byte[] decoded = encoding.c(value);
        // Plain text is r.a when r.e(value, r.a) holds. A Unicode store decodes through l.r();
        // otherwise the resolved encoding is used.
        String plainText = r.e(value, r.a) ? r.a :
                isStoreUnicodeOk() ? HtmlBodyFormatter.decodeText(HtmlBodyFormatter.decodeBytes(decoded, l.r()), l.r())
                        : HtmlBodyFormatter.decodeText(HtmlBodyFormatter.decodeBytes(decoded, encoding), encoding);

        // compression selects the two-argument BodyBlock constructor with true; otherwise the
        // one-argument form is used.
        getProperties().add(0x10090102L, compression ? new BodyBlock(decoded, true) : new BodyBlock(decoded));
        setPropertyString(0x1000001eL /* PidTagBody */, plainText, encoding);
    }

    public void setBodyContent(String content, int contentType)
    {
        setBodyContent(content, contentType, false);
    }


    /**
     * Null content throws e, and any content type other than 0, 1 or 2 throws. Type 0 writes the
     * body property and a block built from plain text. Type 1 converts HTML to RTF and drops
     * PidTagHtml. Type 2 goes through setBodyRtf. Each accepted type ends with a change
     * notification.
     */
    public void setBodyContent(String content, int contentType, boolean compression)
    {
        checkIsDisposed();
        if (content == null)
        {
            throw new e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }

        switch (contentType)
        {
            case 0:
                byte[] data = isStoreUnicodeOk() ? l.t().c(content) : EncodingCatalog.forCodePage(getCodePage()).c(content);
                // The tag is 0x1000001e plus 1 for a Unicode store, giving 0x1000001f, the same
                // pair readBody chooses between.
                int id = isStoreUnicodeOk() ? 1 : 0;
                setProperty(new MapiProperty(0x1000001eL + id, data));
                // The block under the RTF property is built from HtmlBodyFormatter.toPlainText of
                // the content, encoded with l.n().
                content = HtmlBodyFormatter.toPlainText(content);
                byte[] rawData = l.n().c(content);
                getProperties().add(0x10090102L, new BodyBlock(rawData));
                break;
            case 1:
                String rtfContent = HtmlBodyFormatter.convertHtmlToRtf(content);
                setBodyRtf(rtfContent, compression);
                // Only PidTagHtml is removed; a PidTagBodyHtml property, if present, stays.
                removeProperty(0x10130102L);
                break;
            case 2:
                // Content for which r.b with a fixed string does not hold is converted by
                // convertTextToHtml using the message encoding. Otherwise it is passed on
                // unchanged.
                setBodyRtf(
                        !r.b(content, ByteStringDecoder.decode(new byte[]{})) ? HtmlBodyFormatter.convertTextToHtml(content, getMessageEncoding()) : content,
                        compression);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(ByteStringDecoder.decode(new byte[]{}));
        }

        ItemChangeNotifier.notifyChanged(this);
    }

    /**
     * Replaces the whole flags value. To add a single bit, a caller reads getMessageFlags first,
     * as updateHasAttachmentFlag does.
     */
    public final void setMessageFlags(long flags)
    {
        checkIsDisposed();
        setProperty(MapiProperty.createMapiPropertyFromLong(0x0E070003L /*PidTagMessageFlags*/, flags));
    }


    public final void removeProperty(long tag)
    {
        getProperties().remove(tag);
    }


    /**
     * Sets the user data object.
     *
     * @param value The user data object to set.
     */
    final void setUserData(Object value)
    {
        // Null is stored without a change notification; any other value triggers one.
        userData = value;
        if (userData != null)
            ItemChangeNotifier.notifyChanged(this);
    }


    /**
     * Acts only when attachments exist. It writes the has-attachments property when that property
     * is missing or its boolean is not true, and sets bit 0x10 in the message flags when that bit
     * is clear; for example, flags 0x1 become 0x11. It never clears either marker.
     */
    final void updateHasAttachmentFlag()
    {
        byte[] data = new byte[]{};
        boolean hasValue = true;

        long flags = getMessageFlags(); //initial flags

        if (getAttachments().size() > 0)
        {
            if (!getProperties().containsKey(0x0E1B000B /*PidTagHasAttachments*/) || getProperties().get_Item(0x0E1B000B).getBoolean() != hasValue)
            {
                setPropertyData(0x0E1B000B, data);
            }

            if ((flags & 0x10) != 0x10)
            {
                setMessageFlags(flags | 0x10);
            }
        }
    }


    /**
     * Returns 0 when the flags property is missing or holds fewer than 4 bytes. Otherwise it
     * returns the value d.aj reads at offset 0, masked with 0xffffffffL so it is never negative.
     */
    long getMessageFlags()
    {
        if (getProperties().containsKey(0x0E070003L /*PidTagMessageFlags*/))
        {
            byte[] data = getProperties().get_Item(0x0E070003L).getData();
            if (data != null && data.length >= 4)
            {
                return com.belvovio.parser.internal.c.a.e.s.d.aj(data, 0) & 0xffffffffL;
            }
        }

        return 0;
    }


    /**
     * Recipient types 1, 2 and 3 each map to their own display-name property; for any other type,
     * propTag stays 0. Names of matching recipients are joined with "; ", so two recipients named
     * A and B give "A; B".
     */
    final void setRecipientDisplayNames(int recipientType)
    {
        long propTag = 0;
        if (recipientType == 1)
            propTag = 0xe04001e;
        else if (recipientType == 2)
            propTag = 0xe03001e;
        else if (recipientType == 3)
            propTag = 0xe02001e;

        t displayNames = new t(1024);
        for (MapiRecipient recipient : getRecipients())
        {
            if (recipient.getRecipientType() == recipientType)
            {
                // The separator is added only after the first name, so the result never starts
                // with one.
                if (displayNames.b() > 0)
                    displayNames.jv("; ");

                displayNames.jv(recipient.getDisplayName());
            }
        }

        setPropertyString(propTag, displayNames.toString());
    }


    final void setBinaryPropertyFromGuid(com.belvovio.parser.internal.c.a.e.s.g value, long id, W enc)
    {
        // Builds a property with createMapiPropertyFromFileTime from value.bAZ() and stores its
        // data as a named property of type 64 under id.
        MapiProperty time = MapiProperty.createMapiPropertyFromFileTime(0L, value.bAZ());
        setNumericProperty(64, time.getData(), id, enc.c());
    }

    final void setPropertyFromGuid(com.belvovio.parser.internal.c.a.e.s.g value, int id, W enc)
    {
        setBinaryPropertyFromGuid(value.bAZ(), id, enc.c());
    }

    final void setBooleanProperty(boolean value, int id, W enc)
    {
        setBooleanPropertyById(value, id, enc.c());
    }

    /**
     * Booleans are stored as type 11, using the bytes d.bw returns for 1 or 0.
     */
    final void setBooleanPropertyById(boolean value, long id, W enc)
    {
        setNumericProperty(11, com.belvovio.parser.internal.c.a.e.s.d.bw(value ? 1 : 0), id, enc.c());
    }


    final void setIntProperty(long value, int id, W enc)
    {
        setLongProperty(value, id, enc.c());
    }

    /**
     * Stored as type 3, using the bytes d.bw returns for value.
     */
    final void setLongProperty(long value, long id, W enc)
    {
        setNumericProperty(3, com.belvovio.parser.internal.c.a.e.s.d.bw(value), id, enc.c());
    }

    final void setStringPropertyWithCode(String value, int stringType, int id, W enc)
    {
        setStringPropertyByTag(value, stringType, id, enc.c());
    }

    /**
     * Chooses stringType 1 for a Unicode store and 0 otherwise.
     */
    final void setStringPropertyForStore(String value, int id, W enc)
    {
        setStringPropertyByTag(value, isStoreUnicodeOk() ? 1 : 0, id, enc.c());
    }

    // stringType 1 writes a Unicode string property, anything else an 8-bit string property
    final void setStringPropertyByTag(String value, int stringType, long id, W enc)
    {
        // Unicode strings are encoded with l.t(); 8-bit strings use the message encoding.
        if (stringType == 1)
            setNumericProperty(0x1f, l.t().c(value), id, enc.c());
        else
            setNumericProperty(0x1e, getMessageEncoding().c(value), id, enc.c());
    }

    final void setBinaryProperty(byte[] data, long id, W enc)
    {
        setNumericProperty(0x0102, data, id, enc.c());
    }

    /**
     * Both binary setters store type 0x0102 and differ only in the type of the id parameter.
     */
    final void setBinaryPropertyByCode(byte[] data, int id, W enc)
    {
        setNumericProperty(0x0102, data, id, enc.c());
    }

    /**
     * Without cached property bytes, it converts PidTagHtml, then PidTagBodyHtml, to RTF, and
     * returns null when neither exists. With cached bytes, it decodes them using the same
     * zero-byte test as getBodyType.
     */
    private String decodeRtfBody()
    {
        String content = null;

        if (getProperties().getCachedPropertyBytes() == null)
        {
            if (getProperties().containsKey(0x10130102L))
            {
                return HtmlBodyFormatter.convertHtmlToRtf(l.n().a(getProperties().get_Item(0x10130102L).getData()));
            }
            else if (getProperties().containsKey(0x1013001EL))
            {
                return HtmlBodyFormatter.convertHtmlToRtf(l.n().a(getProperties().get_Item(0x1013001EL).getData()));
            }
        }

        U.a();

        l encoding = EncodingCatalog.forCodePage(this.cachedCodePage);
        byte[] data = getProperties().getCachedPropertyBytes();

        if (data != null && data.length > 4 && (data[1] & 0xFF) == 0 && (data[3] & 0xFF) == 0)
        {
            encoding = l.t();
        }

        if (data != null)
            content = encoding.a(data);

        return content;
    }

    /**
     * Null gives 0. Otherwise the first fixed string r.j matches gives 1, the second gives 0, and
     * anything else gives 2. When both could match, the check order decides.
     */
    private int classifyBodyType(String value)
    {
        if (value != null)
        {
            if (r.j(value, ByteStringDecoder.decode(new byte[]{})))
                return 1;
            else if (r.j(value, ByteStringDecoder.decode(new byte[]{})))
                return 0;
            else
                return 2;
        }
        else
            return 0;
    }

    /**
     * Registers an encoding name with EncodingCatalog before creating the recipient and attachment
     * collections, both owned by this item.
     */
    private void initRecipientsAndAttachments()
    {
        EncodingCatalog.register(ByteStringDecoder.decode(new byte[]{}));
        recipients = new MapiRecipientCollection(this);
        attachments = new MapiAttachmentCollection(this);
    }
}
