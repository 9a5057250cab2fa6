/*
 * Keeps a mail item's content as a property collection and maps the item's fields onto property
 * tags. Plain properties live in the inherited collection; named properties are reached through
 * namedPropertyMappingStorage, which hands out new property ids and records their keys. Getters
 * read raw bytes and choose a text encoding from the store's Unicode flag, code-page properties or
 * a byte-pattern test. Body setters write the text and compressed forms, then call
 * MailBodyUpdater. After dispose(), accessors that call checkIsDisposed throw, and the mapping
 * storage and property collection are set to null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.util.CodePageInit;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.io.Closeable;

/**
 * Base for message items that own a recipient collection, an attachment collection and a
 * named-property mapping. Closing the item runs the same teardown as dispose().
 */
public abstract class MapiMessageItemBase extends MapiPropertyContainer implements IMapiMessageItem, IDisposable,
        Closeable {
    /**
     * Created by the constructors with this item as owner. getNamedPropertyTag and
     * getNamedPropertyTagByName search each attachment's named properties.
     */
    protected MapiAttachmentCollection attachments;
    /**
     * Created with this item as owner. setRecipients appends to this collection; it does not
     * replace it.
     */
    protected MapiRecipientCollection recipients;
    /**
     * Allocates ids for new named properties and records the key each one maps to. Once it is set,
     * it holds a copy made by setNamedPropertyMapping.
     */
    protected MapiNamedPropertyMappingStorage namedPropertyMappingStorage;

    /**
     * Set once by dispose() and never reset, so a disposed item stays unusable.
     */
    private boolean disposed;
    /**
     * Opaque value exposed through getState2 and setState2. A non-null value set through setState2
     * triggers a body refresh.
     */
    private Object state = new CachedValueHolder();

    /**
     * Collections are created before the mapping storage, so both exist before any subclass code
     * runs.
     */
    protected MapiMessageItemBase() {
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    protected MapiMessageItemBase(MapiPropertyCollection properties) {
        super(properties);
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    /**
     * Returns null when the OBJECT_URI property is absent.
     */
    public String getItemId() {
        MapiProperty property = getProperty(KnownPropertyList.OBJECT_URI);
        return property != null ? property.getString() : null;
    }

    /**
     * A null value removes the property, so a later getItemId returns null instead of an empty
     * string.
     */
    void setItemId(String value) {
        if (value == null) {
            getProperties().remove(KnownPropertyList.OBJECT_URI.getTag());
        } else {
            this.setProperty(KnownPropertyList.OBJECT_URI, value);
        }
    }

    /**
     * Writes two long properties from the enum. High gives 1 and 2. Low gives 4294967295 (all 32
     * bits set) and 0. Any other value keeps the defaults, 0 and 1.
     */
    static void setPriority2(MapiMessageItemBase item, MailPriority priority) {
        long importance = 0L;
        long priorityLongValue = 1L;
        switch (priority) {
            case High:
                importance = 1L;
                priorityLongValue = 2L;
                break;
            case Low:
                importance = 4294967295L;
                priorityLongValue = 0L;
                break;
        }

        item.setPropertyLong(0x260003L, importance);
        item.setPropertyLong(0x170003L, priorityLongValue);
    }

    /**
     * Plain properties are searched first, so a plain property shadows a named property that
     * matches the same descriptor.
     */
    @Override
    public MapiProperty getProperty(PropertyDescriptor descriptor) {
        MapiProperty mapiProperty = getProperties().getProperty(descriptor);
        if (mapiProperty == null) {
            mapiProperty = this.getNamedProperties().getProperty(descriptor);
        }

        return mapiProperty;
    }

    @Override
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] namedProperty) {
        return this.namedPropertyMappingStorage.resolveNamedProperty(property, namedProperty);
    }

    @Override
    public void setProperty(PropertyDescriptor descriptor, Object value) {
        Preconditions.requireNonNull(descriptor, "");

        byte[] data = PropertyDescriptor.serializeValue(descriptor, value);
        PidTagPropertyDescriptor pidTagPropDesc = TypeHelper.as(descriptor, PidTagPropertyDescriptor.class);
        if (pidTagPropDesc != null) {
            if (getProperties().containsKey(pidTagPropDesc.getTag())) {
                getProperties().remove(pidTagPropDesc.getTag());
            }

            this.setProperty(MapiProperty.createMapiPropertyFromBytes(pidTagPropDesc.getTag(), data));
        } else {
            PidLidPropertyDescriptor pidLidPropDesc = TypeHelper.as(descriptor, PidLidPropertyDescriptor.class);
            if (pidLidPropDesc != null) {
                if (pidLidPropDesc.getMultipleValuesDataType() && ObjectHelper.wrap(value).isIterable()) {
                    addMultiValuePropertyById(pidLidPropDesc.getDataType(), data, pidLidPropDesc.getLongId(), pidLidPropDesc.getPropertySetHolder().toGuidValue(), toGenericList(value));
                } else {
                    addPropertyById(pidLidPropDesc.getDataType(), data, pidLidPropDesc.getLongId(), pidLidPropDesc.getPropertySetHolder().toGuidValue());
                }
            } else {
                PidNamePropertyDescriptor pidNamePropDesc = TypeHelper.as(descriptor, PidNamePropertyDescriptor.class);
                if (pidNamePropDesc != null) {
                    if (pidNamePropDesc.getMultipleValuesDataType() && ObjectHelper.wrap(value).isIterable()) {
                        addMultiValuePropertyByName(pidNamePropDesc.getDataType(), data, pidNamePropDesc.getName(),
                                pidNamePropDesc.getPropertySetHolder().toGuidValue(), toGenericList(value));
                    } else {
                        addPropertyByName(pidNamePropDesc.getDataType(), data, pidNamePropDesc.getName(), pidNamePropDesc.getPropertySetHolder().toGuidValue());
                    }
                }
            }
        }
    }

    /**
     * Copies the elements in enumeration order. A value that is not an IEnumerable gives an empty
     * list rather than an error.
     */
    private IGenericList<Object> toGenericList(Object value) {
        List<Object> result = new List<Object>();
        if (TypeHelper.isInstance(value, IEnumerable.class)) {
            IEnumerator enumerator = ((IEnumerable) value).iterator();
            while (enumerator.hasNext()) {
                result.addItem(enumerator.next());
            }
        }

        return result;
    }

    public final MapiAttachmentCollection getAttachments() {
        checkIsDisposed();

        return attachments;
    }

    final void setAttachments(MapiAttachmentCollection value) {
        checkIsDisposed();

        this.attachments = value;
    }

    /**
     * Returns a new stream object bound to this item on each call.
     */
    public final MapiPropertyStream getPropertyStream() {
        checkIsDisposed();

        return new MapiMessagePropertyStream(this);
    }

    /**
     * Builds the collection from the current properties and the mapping storage on each call, so
     * names added since the last call are included.
     */
    public final MapiPropertyCollection getNamedProperties() {
        checkIsDisposed();

        return this.properties.mapNamedProperties(namedPropertyMappingStorage);
    }

    public final MapiRecipientCollection getRecipients() {
        checkIsDisposed();

        return recipients;
    }

    /**
     * Records each distinct recipient type in first-seen order while adding the recipients. Each
     * type's display list is then rebuilt once. For example, types 1, 1, 2 lead to
     * updateRecipientNames(1) and then updateRecipientNames(2). A null argument fails before
     * anything is added.
     */
    public final void setRecipients(MapiRecipientCollection value) {
        Preconditions.requireNonNull(value, StringDecoder.decode(new byte[]{}));

        IGenericList<Integer> changedRecipientTypes = new List<Integer>();

        for (MapiRecipient recipient : value) {
            if (!changedRecipientTypes.containsItem(recipient.getRecipientType())) {
                changedRecipientTypes.addItem(recipient.getRecipientType());
            }

            recipients.addRecipient(recipient.getEmailAddress(), recipient.getAddressType(), recipient.getDisplayName(), recipient.getRecipientType(), false);
        }

        for (int i : changedRecipientTypes) {
            updateRecipientNames(i);
        }
    }

    public final MapiPropertyCollection getSubStorages() {
        checkIsDisposed();

        return this.copyQualifyingProperties();
    }

    public final MapiNamedPropertyMappingStorage getNamedPropertyMapping() {
        checkIsDisposed();

        return namedPropertyMappingStorage;
    }

    public final String getSubjectPrefix() {
        checkIsDisposed();

        return tryGetPropertyString(0x3D001EL);
    }

    /**
     * Classifies the body as 0, 1 or 2. A compressed body longer than 16 bytes is decompressed and
     * classified by getBodyFormat. Otherwise the presence of either HTML-tagged property gives 1,
     * and no body data gives 0. getBodyHtml uses a result of 0 to fall back to the plain text.
     */
    public final int getBodyType() {
        checkIsDisposed();

        if (getProperties().containsKey(0x10090102L) && getProperties().get_Item(0x10090102L).getData() != null && getProperties().get_Item(0x10090102L).getData().length > 16) {
            RtfDecompressor rtfDecompressor = new RtfDecompressor();
            // The second argument, 100, is passed through unchanged to the decompressor.
            byte[] rtfData = rtfDecompressor.decompress(getProperties().get_Item(0x10090102L).getData(), 100);
            // Starts from the encoding for the cached code page; the byte test below may replace
            // it.
            TextEncoding bodyEncoding = CharsetResolver.getEncodingByCodePage(cachedCodePage);
            // zero second and fourth bytes indicate UTF-16 data
            if (rtfData != null && rtfData.length > 4 && (rtfData[1] & 0xFF) == 0 && (rtfData[3] & 0xFF) == 0) {
                bodyEncoding = TextEncoding.getUnicode();
            }

            // The decoded text is compared against fixed markers in getBodyFormat. Text that
            // matches neither marker counts as 2.
            int format = getBodyFormat(bodyEncoding.decode(rtfData));
            return format;
        } else if (getProperties().containsKey(0x10130102L) || getProperties().containsKey(0x1013001EL)) {
            return 1;
        }

        return 0;
    }

    /**
     * For format 2 the text is rebuilt from the split records of the property bytes. Otherwise the
     * source text is returned as read.
     */
    public final String getBodyRtf() {
        checkIsDisposed();

        String bodyRtfSource = getBodyRtfSource();
        return getBodyFormat(bodyRtfSource) == 2
                ? TextEncoding.getDefault().decode(TextCodec.splitRecords(getProperties().getPropertyBytes()))
                : bodyRtfSource;
    }

    /**
     * The two-argument overload only stores the data. This overload also refreshes the item
     * through MailBodyUpdater.
     */
    public final void setBodyRtf(String value) {
        setBodyRtf(value, false);
        MailBodyUpdater.updateMapiItem(this);
    }

    /**
     * Only requires at least one byte, whereas getBodyType needs more than 16 bytes before it
     * decompresses.
     */
    private boolean hasCompressedBody() {
        return getProperties().containsKey(0x10090102L) && getProperties().get_Item(0x10090102L).getData() != null && getProperties().get_Item(0x10090102L).getData().length > 0;
    }

    public final String getBodyHtml() {
        checkIsDisposed();

        // Because && binds tighter than ||, this branch runs when the 8 flag is set together with
        // a compressed body, or whenever 0x10130102 is missing.
        if ((getMessageFlags() & 8) == 8 && hasCompressedBody() || !getProperties().containsKey(0x10130102L)) {
            // A stored 0x1013001E value is decoded first. It uses the code page from 0x3FDE0003
            // when present, and falls back to the item's code page if that lookup throws.
            if (getProperties().containsKey(0x1013001EL)) {
                int[] codePageValue = {0};
                boolean codePageFound = tryGetPropertyInt32(0x3FDE0003L, codePageValue);

                if (codePageFound) {
                    TextEncoding enc;
                    try {
                        enc = CharsetResolver.getEncodingByCodePage(codePageValue[0]);
                    } catch (RuntimeException ex) {
                        enc = CharsetResolver.getEncodingByCodePage(getCodePage());
                    }

                    return enc.decode(getProperties().get_Item(0x1013001EL).getData());
                } else {
                    return TextEncoding.getDefault().decode(getProperties().get_Item(0x1013001EL).getData());
                }
            }

            // Without a stored HTML property, the result is derived from the RTF body. An empty
            // RTF source ends with an empty string.
            String bodyRtfSource = getBodyRtf();
            if (StringHelper.isNullOrEmpty(bodyRtfSource)) {
                return StringHelper.EMPTY;
            }

            int bodyFormat = getBodyType();
            if (bodyFormat == 0) {
                String body = getBody();
                return !StringHelper.isNullOrEmpty(body) ? TextCodec.encodeText(body) : StringHelper.EMPTY;
            } else {
                byte[] propertyBytes = getProperties().getPropertyBytes();
                if (propertyBytes != null) {
                    MemoryStream ms = new MemoryStream(propertyBytes);
                    try {
                        // Code page 65001 on a store without the Unicode flag forces UTF-8
                        // decoding. In every other case null is passed, which leaves the encoding
                        // to TextCodec.
                        return !isStoreUnicodeOk() && getCodePage() == 65001
                                ? TextCodec.decodeStream(ms, TextEncoding.getUtf8())
                                : TextCodec.decodeStream(ms, null);
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                } else {
                    return StringHelper.EMPTY;
                }
            }
        } else {
            int codePage = getCodePage();
            // Code pages outside 1..65535, including 0 and negative values, skip the lookup and
            // decode with the default encoding.
            if (codePage <= 0 || codePage > 65535) {
                return TextEncoding.getDefault().decode(getProperties().get_Item(0x10130102L).getData());
            }

            // The array is seeded with the item's code page. It is used at the end if the
            // code-page property is not found and no property bytes exist.
            int[] codePageValue = {codePage};
            boolean codePageFound = tryGetPropertyInt32(0x3FDE0003L, codePageValue);

            if (codePageFound) {
                TextEncoding enc;
                try {
                    enc = CharsetResolver.getEncodingByCodePage(codePageValue[0]);
                } catch (RuntimeException ex) {
                    enc = CharsetResolver.getEncodingByCodePage(getCodePage());
                }

                return enc.decode(getProperties().get_Item(0x10130102L).getData());
            } else {
                byte[] html = getProperties().getPropertyBytes();
                if (html != null) {
                    MemoryStream ms = new MemoryStream(html);
                    try {
                        return !isStoreUnicodeOk() && getCodePage() == 65001
                                ? TextCodec.decodeStream(ms, TextEncoding.getUtf8())
                                : TextCodec.decodeStream(ms, null);
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                }

                return CharsetResolver.getEncodingByCodePage(codePageValue[0]).decode(getProperties().get_Item(0x10130102L).getData());
            }
        }
    }

    /**
     * Returns null when no companies property exists. Otherwise it returns a new array holding
     * each multi-value entry's toString() in stored order.
     */
    public final String[] getCompanies() {
        String[] stringArray = null;
        long tag = getNamedPropertyTag(34105);
        MapiProperty property = getProperties().get_Item(tag);
        if (property != null) {
            stringArray = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++) {
                stringArray[i] = property.getMVEntries().get_Item(i).toString();
            }
        }

        return stringArray;
    }

    /**
     * Replaces the entries of an existing property in place. Otherwise it creates a multi-value
     * property under a new id and maps it to index 34105 in knownOid01.
     */
    public final void setCompanies(String[] value) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        long tag = getNamedPropertyTag(34105);
        MapiProperty property = getProperties().get_Item(tag);
        if (property != null) {
            property.getMVEntries().clear();
            for (String companyName : value) {
                property.getMVEntries().addItem(companyName);
            }
        } else {
            // The type is 4126 for non-Unicode stores and 4127 (4126 | 1) for Unicode stores.
            int mvType = 4126 | (isStoreUnicodeOk() ? 1 : 0);
            List<Object> mvEntries = new List<Object>();
            for (String companyName : value) {
                mvEntries.addItem(companyName);
            }

            long pid = getNamedPropertyMapping().getNextAvailablePropertyId(mvType);
            MapiProperty mapiProperty = new MapiProperty(pid, mvEntries);
            setProperty(mapiProperty);
            getNamedPropertyMapping().addMapping(mapiProperty, 34105L, OidConstants.knownOid01.toGuidValue());
        }
    }

    public final String[] getCategories() {
        String[] stringArray = null;
        long tag = getNamedPropertyTagByName(MapiMessageItemBase.categoriesName);
        MapiProperty property = getProperties().get_Item(tag);
        if (property != null) {
            stringArray = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++) {
                stringArray[i] = property.getMVEntries().get_Item(i).toString();
            }
        }

        return stringArray;
    }

    /**
     * Each category is passed, in order, to FollowUpManager.addCategory. This method neither
     * stores the array nor clears existing categories.
     */
    public final void setCategories(String[] value) {
        Preconditions.requireNonNull(value, StringDecoder.decode(new byte[]{}));

        for (String category : value) {
            FollowUpManager.addCategory(this, category);
        }
    }

    public final String getMileage() {
        return tryGetPropertyString(getNamedPropertyTag(34100));
    }

    /**
     * A null or empty value is ignored, so the previous mileage stays. setBilling behaves the same
     * way.
     */
    public final void setMileage(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            setNamedString(value, 34100, OidConstants.knownOid01.toGuidValue());
        }
    }

    public final String getBilling() {
        return tryGetPropertyString(getNamedPropertyTag(34101));
    }

    public final void setBilling(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            setNamedString(value, 34101, OidConstants.knownOid01.toGuidValue());
        }
    }

    /**
     * Returns 0 when the property is absent.
     */
    public final int getSensitivity() {
        return getProperties().containsKey(0x360003L) ? getProperties().get_Item(0x360003L).getInt32() : 0;
    }

    public final void setSensitivity(int value) {
        this.setPropertyLong((long) 0x360003, (long) value);
    }

    /**
     * Empty input is a no-op. An existing property is re-encoded with getEncoding() and keeps its
     * tag, so type only matters when a new property is created: 31 for Unicode stores, otherwise
     * 30.
     */
    final void setNamedString(String value, int index, Guid outlookUid) {
        if (StringHelper.isNullOrEmpty(value)) {
            return;
        }

        int type = isStoreUnicodeOk() ? 31 : 30;
        long tag = getNamedPropertyTag(index);
        if (getProperties().containsKey(tag)) {
            MapiProperty property = getProperties().get_Item(tag);
            property.setValue(getEncoding().encode(value));
            setProperty(property);
        } else {
            addPropertyById(type, getEncoding().encode(value), (long) index, outlookUid.toGuidValue());
        }
    }

    @Override
    public final String getMessageClass() {
        checkIsDisposed();

        return tryGetPropertyString(0x1A001EL);
    }

    public final void setMessageClass(String value) {
        setPropertyString(0x1A001EL, value);
    }

    /**
     * Tests the message class in a fixed order and returns the code of the first test that
     * matches, or 0 if none matches. Reordering the tests changes the result for classes that
     * match more than one test. Every comparison passes mode 5 to StringHelper.
     */
    @Override
    public final int getSupportedType() {
        if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 1;
        } else if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 6;
        } else if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 2;
        } else if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 4;
        } else if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 5;
        } else if (StringHelper.endsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.endsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 3;
        } else if (StringHelper.startsWith(getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            return 7;
        }

        return 0;

    }

    @Override
    public String getBody() {
        return getBodyText();
    }

    /**
     * Reads 0x1000001F on Unicode stores and 0x1000001E otherwise. If that is empty, or
     * MapiHelper.containsKeyword flags it, the text is rebuilt. The first source is the property
     * bytes with the code page from 0x3FDE0003. The second is the decompressed RTF body. If
     * neither applies, the original string is returned.
     */
    String getBodyText() {
        checkIsDisposed();

        long tag = isStoreUnicodeOk() ? 0x1000001FL : 0x1000001EL;
        String s = tryGetPropertyString(tag);
        if (StringHelper.isNullOrEmpty(s) || MapiHelper.containsKeyword(s) || (StringHelper.isNullOrEmpty(s) && this.getBodyType() == 0)) {
            if (getProperties().getPropertyBytes() != null) {
                if (getProperties().containsKey(0x3FDE0003L)) {
                    int[] codePageValue = {0};
                    boolean codePageFound = tryGetPropertyInt32(0x3FDE0003L, codePageValue);

                    if (codePageFound) {
                        TextEncoding enc = isStoreUnicodeOk() ? TextEncoding.getUnicode() : CharsetResolver.getEncodingByCodePage(codePageValue[0]);
                        return TextCodec.encodeStream(new MemoryStream(getProperties().getPropertyBytes()), enc);
                    }
                }
            }

            if (getBodyRtf() != null) {
                return TextCodec.decompressText(getBodyRtf());
            }
        }

        return s;
    }

    /**
     * Null becomes an empty string. The body is rewritten in the format getBodyType currently
     * reports, so setting the text does not change the body type.
     */
    @Override
    public void setBody(String value) {
        checkIsDisposed();

        value = value == null ? StringHelper.EMPTY : value;
        this.setBodyContent(value, this.getBodyType());
    }

    /**
     * The container code page is used only on non-Unicode stores whose cached code page is 65001,
     * and only when the 0x3FF10003 property can be read as an int.
     */
    @Override
    public final String getSubject() {
        checkIsDisposed();
        int[] codePageValue = {0};
        boolean useContainerCodePage = false;

        if (!isStoreUnicodeOk() && cachedCodePage == 65001) {
            if (tryGetPropertyInt32(0x3FF10003L, codePageValue)) {
                useContainerCodePage = true;
            } else {
                useContainerCodePage = false;
            }
        }

        if (useContainerCodePage) {
            return tryGetPropertyString(0x37001EL, MapiHelper.getContainerCodePage(this));
        } else {
            return tryGetPropertyString(0x37001EL);
        }
    }

    /**
     * Truncates the value to 255 characters, then splits off a prefix matching the pattern. The
     * prefix property is written only when it changes, and is cleared when there is no prefix. The
     * stripped subject goes to 0xE1D001E and the full value to 0x37001E.
     */
    @Override
    public final void setSubject(String value) {
        checkIsDisposed();

        value = value == null ? StringHelper.EMPTY : value;
        value = value.length() > 255 ? StringHelper.substring(value, 0, 255) : value;
        String prefixPattern = StringDecoder.decode(new byte[]{});
        String subjectWithoutPrefix;
        if (StringSplitter.hasPrefix(value, prefixPattern)) {
            String prefix = StringSplitter.split(value, prefixPattern).getFirst();
            // Called with a start and a length. For a 10-character value with a 3-character prefix
            // this is substring(value, 3, 7), which leaves the remaining 7 characters.
            subjectWithoutPrefix = StringHelper.substring(value, prefix.length(), value.length() - prefix.length());
            if (!StringHelper.equals(prefix, getSubjectPrefix())) {
                setPropertyString(0x3D001EL, prefix);
            }
        } else {
            subjectWithoutPrefix = value;
            setPropertyString(0x3D001EL, StringHelper.EMPTY);
        }

        setPropertyString(0xE1D001EL, subjectWithoutPrefix);
        setPropertyString(0x37001EL, value);
    }

    /**
     * Validates before writing anything, so an empty class leaves the item untouched. Body and
     * subject then go through their setters, which apply the null and length rules.
     */
    protected final void setsIMapiMessageItemMembers(String messageClass, String body, String subject) {
        if (StringHelper.isNullOrEmpty(messageClass)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        setPropertyString(0x1A001FL, messageClass);

        setBody(body);
        setSubject(subject);
    }

    final Object getState2() {
        return state;
    }

    /**
     * Runs at most once. It drops the mapping storage and property collection and empties both
     * child collections, so later calls guarded by checkIsDisposed throw.
     */
    @Override
    public void dispose() {
        if (!this.disposed) {
            namedPropertyMappingStorage = null;
            properties = null;
            if (recipients != null)
                recipients.clear();
            if (attachments != null)
                attachments.clear();
            this.disposed = true;
        }
    }

    @Override
    public void close() {
        dispose();
    }

    protected final void checkIsDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Builds a message from the same properties, then re-applies subject, mileage, billing and
     * class through the setters. This runs their side effects, such as the subject prefix split,
     * on the new message.
     */
    MapiMessage toMapiMessage() {
        MapiMessage message = MapiMessage.fromProperties(getProperties(), false);
        message.setNamedPropertyMapping(namedPropertyMappingStorage);
        message.setSubject(getSubject());
        message.setMileage(this.getMileage());
        message.setBilling(this.getBilling());
        message.setPropertyString(0x1A001EL, this.getMessageClass());
        return message;
    }

    /**
     * Leaves an existing storage untouched, so a subclass can set one before this runs.
     */
    protected final void initNamedPropertyMappingStorage() {
        if (namedPropertyMappingStorage == null) {
            setNamedPropertyMapping(createNamedPropertyStorage());
        }
    }

    /**
     * Seeds the storage with three zero-length binary entries under the tags named by the local
     * variables, so each call starts from the same base set.
     */
    private static MapiNamedPropertyMappingStorage createNamedPropertyStorage() {
        MapiNamedPropertyMappingStorage result = new MapiNamedPropertyMappingStorage();
        long pidLidPrivate = 0x30102L;
        long pidNamePrivate = 0x40102L;
        long pidLidPublic = 0x20102L;
        result.getProperties().add(pidLidPrivate, new MapiProperty(pidLidPrivate, new byte[0]));
        result.getProperties().add(pidNamePrivate, new MapiProperty(pidNamePrivate, new byte[0]));
        result.getProperties().add(pidLidPublic, new MapiProperty(pidLidPublic, new byte[0]));
        return result;
    }

    /**
     * Stores value.copy() rather than value. A null argument throws NullPointerException.
     */
    public final void setNamedPropertyMapping(MapiNamedPropertyMappingStorage value) {
        namedPropertyMappingStorage = value.copy();
    }

    /**
     * Searches the item's own named properties, then each attachment's, and returns the first
     * match. A result of 1 or less counts as not found, and 1 is returned as the sentinel.
     */
    final long getNamedPropertyTag(int pid) {
        long propertyId = findNamedPropertyTag(pid, this.getNamedProperties());
        if ((long) propertyId > (long) 1) {
            return propertyId;
        }

        for (Object attachment : getAttachments()) {
            propertyId = findNamedPropertyTag(pid, ((MapiAttachment) attachment).getNamedProperties());
            if ((long) propertyId > (long) 1) {
                return propertyId;
            }
        }

        return (long) 1;
    }

    /**
     * Compares the property index as an unsigned 32-bit value, so a negative stored index never
     * equals a non-negative pid.
     */
    static long findNamedPropertyTag(int pid, MapiPropertyCollection properties) {
        for (Object property : properties.getValues()) {
            MapiNamedProperty namedProperty = TypeHelper.as((MapiProperty) property, MapiNamedProperty.class);
            if (namedProperty != null && (((long) namedProperty.propertyIndex) & 0xFFFFFFFFL) == (long) pid) {
                return namedProperty.getTag();
            }
        }

        return (long) 1;
    }

    /**
     * Same search order and sentinel as getNamedPropertyTag, but matched by name. An empty name
     * throws before searching.
     */
    final long getNamedPropertyTagByName(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        long propertyId = findNamedPropertyTagByName(name, this.getNamedProperties());
        if ((long) propertyId > (long) 1) {
            return propertyId;
        }

        for (Object attachment : getAttachments()) {
            propertyId = findNamedPropertyTagByName(name, ((MapiAttachment) attachment).getNamedProperties());
            if ((long) propertyId > (long) 1) {
                return propertyId;
            }
        }

        return (long) 1;
    }

    /**
     * A property matches when the given name ends with its name id (compared in mode 5). The first
     * match in iteration order wins.
     */
    static long findNamedPropertyTagByName(String name, MapiPropertyCollection properties) {
        for (Object property : properties.getValues()) {
            MapiNamedProperty namedProperty = TypeHelper.as((MapiProperty) property, MapiNamedProperty.class);
            if (namedProperty != null && namedProperty.getNameId() != null && StringHelper.endsWith(name, namedProperty.getNameId(), (short) 5)) {
                return namedProperty.getTag();
            }
        }

        return (long) 1;
    }

    final void addPropertyById(int type, byte[] data, long pid, Guid guid) {
        setProperty(createNamedPropertyById(type, data, pid, guid.toGuidValue()));
    }

    final void addAttachmentPropertyById(MapiAttachment attachment, int type, byte[] data, long pid, Guid guid) {
        attachment.setProperty(createNamedPropertyById(type, data, pid, guid.toGuidValue()));
    }

    /**
     * Entries are attached to the named property before it is stored, so the stored property
     * carries them.
     */
    final void addMultiValuePropertyById(int type, byte[] data, long pid, Guid guid, IGenericList<Object> entries) {
        MapiNamedProperty property = createNamedPropertyById(type, data, pid, guid.toGuidValue());
        property.addEntries(entries);
        setProperty(property);
    }

    final void addPropertyByName(int type, byte[] data, String pidName, Guid guid) {
        setProperty(createNamedProperty(type, data, pidName, guid.toGuidValue()));
    }

    final void addAttachmentPropertyByName(MapiAttachment attachment, int type, byte[] data, String pidName, Guid guid) {
        attachment.setProperty(createNamedProperty(type, data, pidName, guid.toGuidValue()));
    }

    final void addMultiValuePropertyByName(int type, byte[] data, String pidName, Guid guid, IGenericList<Object> entries) {
        MapiNamedProperty property = createNamedProperty(type, data, pidName, guid.toGuidValue());
        property.addEntries(entries);
        setProperty(property);
    }

    /**
     * Always allocates a fresh id from this item's mapping, even if the key is already mapped. A
     * String key maps by name and a Long key by its low 32 bits; any other key adds no mapping.
     * The property is stored on the given message, not on this item.
     */
    final long addPropertyToMessage(MapiMessage message, int type, byte[] data, Object key, Guid guid) {
        Preconditions.requireNonNull(message, StringDecoder.decode(new byte[]{}));

        long propertyId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
        MapiProperty property = MapiProperty.createMapiPropertyFromBytes(propertyId, data);
        String strkey = TypeHelper.as(key, String.class);
        if (strkey != null) {
            getNamedPropertyMapping().addMapping(property, strkey, guid.toGuidValue());
        } else if (TypeHelper.isInstance(key, Long.class)) {
            getNamedPropertyMapping().addMapping(property, ((Long) key).longValue() & 0xFFFFFFFFL, guid.toGuidValue());
        }

        message.setProperty(property);
        return propertyId;
    }

    /**
     * Reuses the tag already mapped for pid. Otherwise it allocates the next free id for type and
     * records the mapping, so repeated writes to one pid update the same property.
     */
    private MapiNamedProperty createNamedPropertyById(int type, byte[] data, long pid, Guid guid) {
        long tag = this.getNamedPropertyTag((int) pid);
        if (tag != (long) 1) {
            return new MapiNamedProperty((LongParser.format(pid, "")), guid.toGuidValue(), MapiProperty.createMapiPropertyFromBytes(tag, data));
        } else {
            long propertyId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
            MapiNamedProperty namedProperty = new MapiNamedProperty((LongParser.format(pid, "")), guid.toGuidValue(), MapiProperty.createMapiPropertyFromBytes(propertyId, data));
            getNamedPropertyMapping().addMapping(namedProperty, pid, guid.toGuidValue());
            return namedProperty;
        }
    }

    /**
     * Name-keyed counterpart of createNamedPropertyById with the same reuse-or-allocate rule.
     * Subclasses may override it.
     */
    protected MapiNamedProperty createNamedProperty(int type, byte[] data, String name, Guid guid) {
        long tag = this.getNamedPropertyTagByName(name);
        if (tag != 1) {
            return new MapiNamedProperty(name, guid.toGuidValue(), MapiProperty.createMapiPropertyFromBytes(tag, data));
        } else {
            long propertyId = getNamedPropertyMapping().getNextAvailablePropertyId(type);
            MapiNamedProperty namedProperty = new MapiNamedProperty(name, guid.toGuidValue(), MapiProperty.createMapiPropertyFromBytes(propertyId, data));
            getNamedPropertyMapping().addMapping(namedProperty, name, guid.toGuidValue());
            return namedProperty;
        }
    }

    /**
     * Encodes the text with the detected code page, or the default encoding when detection returns
     * null. The bytes are stored as the RTF body and a compressed text form is written to
     * 0x1000001E. Unicode stores build that text through UTF-8. This overload does not run
     * MailBodyUpdater.
     */
    public final void setBodyRtf(String value, boolean compressed) {
        checkIsDisposed();

        value = value == null ? StringHelper.EMPTY : value;

        Integer codepage = CodePageDetector.detect(value);
        TextEncoding encoding = TextEncoding.getDefault();
        if (codepage != null) {
            encoding = CharsetResolver.getEncodingByCodePage(codepage);
        }

        byte[] bytes = encoding.encode(value);
        String bodyText = StringHelper.equals(value, StringHelper.EMPTY) ? StringHelper.EMPTY : (isStoreUnicodeOk() ? TextCodec.compressTextWith(TextCodec.decodeBytes(bytes, TextEncoding.getUtf8()), TextEncoding.getUtf8()) : TextCodec.compressTextWith(TextCodec.decodeBytes(bytes, encoding), encoding));

        getProperties().add(0x10090102L, compressed ? new BodyContent(bytes, true) : new BodyContent(bytes));
        long tag = 0x1000001EL;
        setPropertyString(tag, bodyText, encoding);
    }

    public void setBodyContent(String value, int bodyType) {
        this.setBodyContent(value, bodyType, false);
    }

    /**
     * Type 0 stores plain text plus a compressed copy. Type 1 stores normalized RTF and removes
     * 0x10130102. Type 2 stores RTF, converting the value first unless it contains the marker
     * string. Other types throw before anything is written. Every accepted type ends with a
     * MailBodyUpdater refresh.
     */
    public void setBodyContent(String value, int bodyType, boolean compressed) {
        checkIsDisposed();

        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        switch (bodyType) {
            case 0:
            {
                byte[] data = isStoreUnicodeOk() ? TextEncoding.getUnicode().encode(value) : CharsetResolver.getEncodingByCodePage(getCodePage()).encode(value);
                int unicodeOffset = isStoreUnicodeOk() ? 1 : 0;
                // Adding the offset selects 0x1000001F for Unicode stores and 0x1000001E
                // otherwise, matching the encoding chosen above.
                setProperty(new MapiProperty(0x1000001EL + unicodeOffset, data));
                String compressedText = TextCodec.compressText(value);
                byte[] b = TextEncoding.getDefault().encode(compressedText);
                getProperties().add(0x10090102L, new BodyContent(b));
                break;
            }
            case 1:
                setBodyRtf(TextCodec.normalizeText(value), compressed);
                removeProperty(0x10130102L);
                break;
            case 2:
                setBodyRtf(!StringHelper.contains(value, StringDecoder.decode(new byte[]{})) ? TextCodec.decompressTextWith(value, getEncoding()) : value, compressed);
                break;
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }

        MailBodyUpdater.updateMapiItem(this);
    }

    public final void setMessageFlags(long value) {
        checkIsDisposed();

        setProperty(MapiProperty.createMapiPropertyFromLong(0xE070003L, value));
    }

    public final void removeProperty(long pid) {
        getProperties().remove(pid);
    }

    /**
     * A null value is stored without refreshing the body; any other value triggers
     * MailBodyUpdater.
     */
    final void setState2(Object value) {
        this.state = value;
        if (this.state != null)
            MailBodyUpdater.updateMapiItem(this);
    }

    /**
     * Has no effect when there are no attachments. Otherwise it writes 0xE1B000B when that
     * property is missing or false, and sets bit 0x10 in the flags if it is clear. For example,
     * flags 0x01 become 0x11.
     */
    final void updateAttachmentFlags() {
        byte[] data = {};
        long flags = getMessageFlags();
        if (getAttachments().size() > 0) {
            if (!getProperties().containsKey(0xE1B000BL) || !getProperties().get_Item(0xE1B000BL).getBoolean()) {
                setPropertyBytes(0xE1B000BL, data);
            }
            if ((flags & 0x10) != 0x10) {
                setMessageFlags(flags | 0x10);
            }
        }
    }

    /**
     * Reads the first four bytes as an unsigned 32-bit value. A missing property or data shorter
     * than four bytes gives 0.
     */
    long getMessageFlags() {
        if (getProperties().containsKey(0xE070003L)) {
            byte[] value = getProperties().get_Item(0xE070003L).getData();
            if (value != null && value.length >= 4) {
                return (long) BitConverter.toUInt32(value, 0) & 0xFFFFFFFFL;
            }
        }

        return 0;
    }

    /**
     * Types 1, 2 and 3 each select a tag; any other type leaves the tag at 0. Display names of
     * matching recipients are joined with "; ", so names A and B give "A; B". The builder starts
     * with a capacity of 1024.
     */
    final void updateRecipientNames(int recipientType) {
        long tag = 0;
        if (recipientType == 1)
        {
            tag = 0xE04001EL;
        } else if (recipientType == 2)
        {
            tag = 0xE03001EL;
        } else if (recipientType == 3)
        {
            tag = 0xE02001EL;
        }

        int bufferLen = 256 * 4;
        TextBuilder2 sb = new TextBuilder2(bufferLen);
        for (MapiRecipient recipient : this.getRecipients()) {
            if (recipient.getRecipientType() == recipientType) {
                if (sb.getSize() > 0) {
                    sb.append("; ");
                }
                sb.append(recipient.getDisplayName());
            }
        }

        setPropertyString(tag, sb.toString());
    }

    /**
     * Stores the value as file-time bytes under type 64, passing a clone of the value.
     */
    final void setDateTimeById(DateTime value, long pid, Guid guid) {
        addPropertyById(64, MapiProperty.createMapiPropertyFromFileTime(0L, value.Clone()).getData(), pid, guid.toGuidValue());
    }

    final void setDateTimeByIndex(DateTime value, int pid, Guid guid) {
        setDateTimeById(value.Clone(), (long) pid, guid.toGuidValue());
    }

    final void setBooleanByIndex(boolean value, int pid, Guid guid) {
        setBooleanById(value, (long) pid, guid.toGuidValue());
    }

    /**
     * Writes 1 or 0 as eight bytes from getBytesInt64 under type 11.
     */
    final void setBooleanById(boolean value, long pid, Guid guid) {
        addPropertyById(11, BitConverter.getBytesInt64(value ? 1 : 0), pid, guid.toGuidValue());
    }

    final void setInt64ByIndex(long value, int pid, Guid guid) {
        setInt64ById(value, (long) pid, guid.toGuidValue());
    }

    /**
     * Writes the eight bytes of the long under type 3.
     */
    final void setInt64ById(long value, long pid, Guid guid) {
        addPropertyById(3, BitConverter.getBytesInt64(value), pid, guid.toGuidValue());
    }

    final void setStringByIndex(String value, int codepage, int pid, Guid guid) {
        setStringById(value, codepage, (long) pid, guid.toGuidValue());
    }

    /**
     * Passes 1 for Unicode stores and 0 otherwise, so setStringById picks the encoding from the
     * store flag.
     */
    final void setStringByCodePage(String value, int pid, Guid guid) {
        setStringById(value, isStoreUnicodeOk() ? 1 : 0, (long) pid, guid.toGuidValue());
    }

    /**
     * Only a codepage value of 1 selects type 31 with Unicode. Any other value, such as 0 or 1252,
     * selects type 30 with getEncoding().
     */
    final void setStringById(String value, int codepage, long pid, Guid guid) {
        if (codepage == 1) {
            addPropertyById(31, TextEncoding.getUnicode().encode(value), pid, guid.toGuidValue());
        } else {
            addPropertyById(30, getEncoding().encode(value), pid, guid.toGuidValue());
        }
    }

    final void setBinaryById(byte[] value, long pid, Guid guid) {
        addPropertyById(258, value, pid, guid.toGuidValue());
    }

    final void setBinaryByIndex(byte[] value, int pid, Guid guid) {
        addPropertyById(258, value, (long) pid, guid.toGuidValue());
    }

    /**
     * When there are no property bytes, it uses 0x10130102, then 0x1013001E, decoded with the
     * default encoding. Otherwise it decodes the bytes with the cached code page, or with Unicode
     * when the UTF-16 test matches. It returns null when no source exists.
     */
    private String getBodyRtfSource() {
        if (getProperties().getPropertyBytes() == null) {
            if (getProperties().containsKey(0x10130102L)) {
                return TextCodec.normalizeText(TextEncoding.getDefault().decode(getProperties().get_Item(0x10130102L).getData()));
            } else if (getProperties().containsKey(0x1013001EL)) {
                return TextCodec.normalizeText(TextEncoding.getDefault().decode(getProperties().get_Item(0x1013001EL).getData()));
            }
        }

        CodePageInit.initialize();
        TextEncoding encoding = CharsetResolver.getEncodingByCodePage(cachedCodePage);
        byte[] bytes = getProperties().getPropertyBytes();
        // zero second and fourth bytes indicate UTF-16 data
        if (bytes != null && bytes.length > 4 && (bytes[1] & 0xFF) == 0 && (bytes[3] & 0xFF) == 0) {
            encoding = TextEncoding.getUnicode();
        }
        String rtfSourceStr = bytes != null ? encoding.decode(bytes) : null;
        return rtfSourceStr;
    }

    /**
     * A null input gives 0. Matching the first marker (ignoring case) gives 1, the second gives 0,
     * and anything else gives 2.
     */
    private int getBodyFormat(String compressedRtfText) {
        if (compressedRtfText != null) {
            if (StringHelper.equalsIgnoreCase(compressedRtfText, StringDecoder.decode(new byte[]{}))) {
                return 1;
            } else if (StringHelper.equalsIgnoreCase(compressedRtfText, StringDecoder.decode(new byte[]{}))) {
                return 0;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * The CharsetResolver name check runs before the collections are created, so an exception from
     * it leaves both fields unset.
     */
    private void initRecipientsAndAttachments() {
        CharsetResolver.checkName(StringDecoder.decode(new byte[]{}));
        this.recipients = new MapiRecipientCollection(this);
        this.attachments = new MapiAttachmentCollection(this);
    }

    /**
     * Name used to look up the categories property. It is matched through
     * findNamedPropertyTagByName's ends-with rule.
     */
    private static final String categoriesName = StringDecoder.decode(new byte[]{});
}
