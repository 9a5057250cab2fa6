/*
 * Holds a set of MAPI properties in one tag-keyed collection and offers typed getters that return
 * null when a tag is absent, try-getters that fill a one-element array, and setters. String reads
 * and writes depend on getCodePage and isStoreUnicodeOk, which inspect other properties in the
 * same collection. getCodePage caches its answer in cachedCodePage on first use, so the properties
 * that feed it should be set before any text is read or written. The byte, string, date and long
 * setters all end in setProperty(MapiProperty), which either adds a new entry or pushes data into
 * the entry already stored.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

public class MapiPropertyContainer {
    /**
     * Tag-keyed store behind every lookup here; the tag-based helpers read this field directly
     * instead of going through getProperties.
     */
    MapiPropertyCollection properties = new MapiPropertyCollection();
    /**
     * Zero means not yet computed. getCodePage fills it once and nothing in this class clears it,
     * so later changes to the code page properties are not seen.
     */
    int cachedCodePage;

    MapiPropertyContainer() {
    }

    /**
     * Starts from an empty collection and copies the given properties into it; null leaves the
     * container empty.
     */
    MapiPropertyContainer(MapiPropertyCollection newProps) {
        this();
        if (newProps != null)
            newProps.copyPropertiesTo(properties);
    }

    /**
     * Overridable view of the collection; getProperty and setProperty(PropertyDescriptor, Object)
     * go through this method, unlike the tag-based helpers, so an override decides which
     * collection those two touch.
     */
    public MapiPropertyCollection getProperties() {
        return properties;
    }

    public MapiProperty getProperty(PropertyDescriptor pd) {
        return getProperties().getProperty(pd);
    }

    public void setProperty(PropertyDescriptor pd, Object value) {
        getProperties().setProperty(pd, value);
    }

    /**
     * Builds a new collection holding only variable-length entries, keyed by their tags; the
     * property objects themselves are shared with this container.
     */
    final MapiPropertyCollection copyQualifyingProperties() {
        MapiPropertyCollection tempCollection = new MapiPropertyCollection();
        for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues()) {
            if (property.isVariableLength())
                tempCollection.add(property.getTag(), property);
        }

        return tempCollection;
    }

    /**
     * Works out the text code page in stages: PR_INTERNET_CPID first, then a fallback for
     * UTF-8/UTF-7 when the store lacks the Unicode flag, then a known-page check and a Japanese
     * correction. Example: CPID 65001, store not Unicode, no PR_MESSAGE_CODEPAGE and locale 1031
     * gives 1252, which is then kept if it is in KNOWN_CODE_PAGES.
     */
    public int getCodePage() {
        if (cachedCodePage != 0) return cachedCodePage;
        // One-element array used as an out parameter; it keeps its old value when the tag is
        // absent.
        int[] codePageHolder = {cachedCodePage};
        boolean noInternetCodePage = !tryGetPropertyInt32(1071513603L, codePageHolder); // PR_INTERNET_CPID
        cachedCodePage = codePageHolder[0];
        if (noInternetCodePage) // no internet code page specified
        {
            // Without an internet code page the answer is US-ASCII and none of the later checks
            // run.
            cachedCodePage = 20127; // 20127: US-ASCII
            return cachedCodePage;
        }

        // Only UTF-8/UTF-7 in a non-Unicode store falls back to other hints, in this order:
        // message code page, locale, then detection from the body bytes.
        if ((cachedCodePage == 65001 || cachedCodePage == 65000) && !isStoreUnicodeOk()) // UTF-8 or UTF-7
        {
            int messageCodePage = 0;
            {
                int[] messageCodePageHolder = {messageCodePage};
                boolean hasMessageCodePage = tryGetPropertyInt32(1073545219L, messageCodePageHolder); // PR_MESSAGE_CODEPAGE
                messageCodePage = messageCodePageHolder[0];
                if (hasMessageCodePage) {
                    cachedCodePage = messageCodePage;
                } else {
                    int localeId = 0;
                    {
                        int[] localeIdHolder = {localeId};
                        boolean hasLocaleId = tryGetPropertyInt32(1072758787L, localeIdHolder); // PR_MESSAGE_LOCALE_ID
                        localeId = localeIdHolder[0];
                        // A locale that is present but is neither 1031 nor 1030 leaves the
                        // internet code page as it was, and the body is not inspected.
                        if (hasLocaleId) {
                            if (localeId == 1031 || localeId == 1030) // German or Danish
                            {
                                cachedCodePage = 1252; // ANSI - Latin I
                            }
                        } else {
                            // Reached only when there is neither a message code page nor a locale;
                            // if the body is missing or its data is null, the UTF code page is
                            // kept.
                            long bodyTag = 268435486L; // PR_BODY
                            MapiProperty prop = getProperties().get_Item(bodyTag);
                            if (prop != null) {
                                byte[] data = prop.getData();
                                if (data != null) {
                                    TextEncoding enc = CodePageHelper.detectEncoding(data);
                                    // Falls back to 1252 when detection gives no encoding.
                                    cachedCodePage = enc != null ? enc.getCodePage() : 1252;
                                }
                            }
                        }
                    }
                }
            }

            // A UTF-16 result from the fallbacks above is replaced with 1252.
            if (cachedCodePage == 1200) // UTF-16
            {
                cachedCodePage = 1252; // ANSI - Latin I
            }
        }

        int[] finalCodePageHolder = {cachedCodePage};
        // An unlisted code page is replaced by PR_MESSAGE_CODEPAGE whenever that property exists,
        // even if that value is itself unlisted; the result becomes US-ASCII only when the
        // property is absent.
        boolean unknownCodePage = !MapiUtils.KNOWN_CODE_PAGES.containsItem(finalCodePageHolder[0]);
        boolean useAscii = unknownCodePage && !tryGetPropertyInt32(1073545219L, finalCodePageHolder); // PR_MESSAGE_CODEPAGE
        cachedCodePage = finalCodePageHolder[0];
        if (useAscii) {
            cachedCodePage = 20127; // 20127: US-ASCII
        }

        // correct nonexistent code page:
        if (cachedCodePage == 50932) // auto select Japanese
        {
            cachedCodePage = 50220; // ISO-2022-JP without half-width katakana
        }

        return cachedCodePage;
    }

    /**
     * Reads a string with an explicit code page. If the tag is missing and typed 0x1E (PT_STRING8)
     * or 0x1F (PT_UNICODE), it tries the same property id with the other string type, once only.
     * Example: a missing 0x1234001E looks up 0x1234001F; missing tags of other types return null.
     */
    public final String tryGetPropertyString(long tag, int codepage) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) {
            if ((tag & 0xFFFF) == 0x1E) {
                return getPropertyString((tag & 0xFFFF0000L) | 0x1F, codepage);
            } else if ((tag & 0xFFFF) == 0x1F) {
                return getPropertyString((tag & 0xFFFF0000L) | 0x1E, codepage);
            }

            return null;
        }

        return property.getString(codepage);
    }

    /**
     * Same one-step swap between 8-bit and Unicode types as the string reader, but returns the raw
     * data bytes.
     */
    public final byte[] tryGetPropertyData(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) {
            if ((tag & 0xFFFF) == 0x1E) {
                return getPropertyBytes((tag & 0xFFFF0000L) | 0x1F);
            } else if ((tag & 0xFFFF) == 0x1F) {
                return getPropertyBytes((tag & 0xFFFF0000L) | 0x1E);
            }

            return null;
        }

        return property.getData();
    }

    /**
     * Decodes in the container's own code page. In the US-ASCII case a hit on the fallback tag is
     * decoded by the property's default getString(), not with code page 20127.
     */
    public final String tryGetPropertyString(long tag) {
        int codePage = getCodePage();
        if (codePage == 20127) // 20127: US-ASCII
        {
            MapiProperty property = properties.get_Item(tag);
            if (property == null) {
                if ((tag & 0xFFFF) == 0x1E) {
                    return getPropertyString((tag & 0xFFFF0000L) | 0x1F);
                } else if ((tag & 0xFFFF) == 0x1F) {
                    return getPropertyString((tag & 0xFFFF0000L) | 0x1E);
                }

                return null;
            }

            return property.getString(codePage);
        }

        return tryGetPropertyString(tag, codePage);
    }

    /**
     * Exact-tag lookup with no type fallback; null when absent.
     */
    public final String getPropertyString(long tag, int codepage) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getString(codepage);
    }

    /**
     * Exact-tag lookup decoded with the property's own default, without consulting getCodePage.
     */
    public final String getPropertyString(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getString();
    }

    public final byte[] getPropertyBytes(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getData();
    }

    /**
     * Rejects a null property or one with null data. A new tag is added; for an existing tag the
     * data goes into the entry already stored, so that object stays in place. A named property may
     * first be swapped for a resolved one, but in this class resolveNamedProperty always declines,
     * so the value is added as given.
     */
    public void setProperty(MapiProperty value) {
        if (value == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        if (value.getData() == null)
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        if (!properties.containsKey(value.getTag())) {
            if (value.isNamed()) {
                MapiNamedProperty[] namedHolder = {null};
                boolean resolved = resolveNamedProperty(value, namedHolder);
                MapiNamedProperty newProp = namedHolder[0];
                if (resolved && newProp != null)
                    properties.add(newProp.getTag(), newProp);
                else
                    properties.add(value.getTag(), value);
            } else
                properties.add(value.getTag(), value);
        } else {
            // The incoming object is not stored in this branch; only its data reaches the existing
            // entry.
            properties.get_Item(value.getTag())
                    .setDataCopy(value.getData());
        }
    }

    /**
     * Typed getters return null for an absent tag rather than a default, so callers must handle
     * the boxed null.
     */
    public final Integer getPropertyInt32(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getInt32();
    }

    public final Long getPropertyLong(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getLong();
    }

    public final Short getPropertyShort(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getShort();
    }

    public final Boolean getPropertyBoolean(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getBoolean();
    }

    public final java.util.Date getPropertyDateTime(long key) {
        return DateTimeConverter.toJavaDate(getPropertyDateTimeValue(key));
    }

    /**
     * Returns the property's file-time value, or null when the tag is absent.
     */
    DateTime getPropertyDateTimeValue(long tag) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null) return null;
        return property.getFileDateTime();
    }

    /**
     * Uses the PST_UNICODE_OK bit (0x40000) of PR_STORE_SUPPORT_MASK when that property exists;
     * for example, a mask of 0x40001 gives true. Without it, each PT_UNICODE or PT_STRING8 entry
     * overwrites the guess during iteration, so the last string property seen decides.
     */
    public final boolean isStoreUnicodeOk() {
        long PST_UNICODE_OK = 0x40000;
        Boolean result = null;
        long storeFlags = 0;
        {
            long[] storeFlagsHolder = {storeFlags};
            boolean hasStoreFlags = tryGetPropertyLong(873267203L, storeFlagsHolder); // PR_STORE_SUPPORT_MASK
            storeFlags = storeFlagsHolder[0];
            if (hasStoreFlags) // store flags are available
            {
                result = (storeFlags & PST_UNICODE_OK) == PST_UNICODE_OK;
            } else {
                // try use property type to detect, but actually this might not be accurate.
                for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues()) {
                    if (property.getDataType() == MapiPropertyType.PT_UNICODE) {
                        if (result != null && property.getDataType() == MapiPropertyType.PT_STRING8)
                            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));

                        result = true;
                    }

                    if (property.getDataType() == MapiPropertyType.PT_STRING8) {
                        if (result != null && property.getDataType() == MapiPropertyType.PT_UNICODE)
                            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));

                        result = false;
                    }

                }

            }
        }

        // A null result, meaning no mask and no string property, maps to false.
        return result != null && result;
    }

    /**
     * Returns true only when the exact tag exists, because it checks before calling the reader
     * that can fall back; value[0] is left untouched on false.
     */
    public final boolean tryGetPropertyString(long tag, String[] value, int codepage) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null)
            return false;
        value[0] = tryGetPropertyString(tag, codepage);
        return true;
    }

    public final boolean tryGetPropertyString(long tag, String[] value) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null)
            return false;
        value[0] = tryGetPropertyString(tag);
        return true;
    }

    /**
     * Converts through tryGetPropertyTime; value[0] is written only when that returns true.
     */
    public final boolean tryGetPropertyDateTime(long tag, java.util.Date[] value) {
        DateTime[] temp = new DateTime[1];
        boolean status;
        if (status = tryGetPropertyTime(tag, temp)) {
            value[0] = DateTimeConverter.toJavaDate(temp[0]);
        }

        return status;
    }

    boolean tryGetPropertyTime(long tag, DateTime[] value) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null)
            return false;
        value[0] = property.getFileDateTime();
        return true;
    }


    /**
     * Out-parameter readers like this one return false and leave value[0] as it was when the tag
     * is missing.
     */
    public final boolean tryGetPropertyLong(long tag, long[] value) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null)
            return false;

        value[0] = property.getLong();
        return true;
    }


    public final boolean tryGetPropertyInt32(long tag, int[] value) {
        MapiProperty property = properties.get_Item(tag);
        if (property == null)
            return false;

        value[0] = property.getInt32();
        return true;
    }

    /**
     * Hook used by setProperty for named properties; this base version clears the out slot and
     * returns false, so named properties are stored under their own tags.
     */
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] mapiNamedProperty) {
        mapiNamedProperty[0] = null;
        return false;
    }

    /**
     * A Unicode store yields the Unicode encoding whatever the code page. Otherwise the code
     * page's encoding is used, cloned unless it equals the shared encoding. If that throws
     * UnsupportedOperationException, PR_MESSAGE_CODEPAGE is used instead, or failing that the
     * default encoding's code page.
     */
    final TextEncoding getEncoding() {
        if (isStoreUnicodeOk()) return TextEncoding.getUnicode();
        TextEncoding encoding = null;
        try {
            encoding = EncodingProvider.getEncodingByCodePage(getCodePage());
            if (!encoding.equals(TextEncoding.getSharedEncoding()))
                encoding = EncodingProvider.cloneEncoding(encoding);

        } catch (UnsupportedOperationException ex) {
            encoding = EncodingProvider.getEncodingByCodePage(getProperties().containsKey(1073545219L) // PR_MESSAGE_CODEPAGE
                    ? getProperties().get_Item(1073545219L).getInt32()
                    : TextEncoding.getDefault().getCodePage());
        }

        return encoding;
    }

    /**
     * Delegates to the shared factory instance and passes the key through unchanged.
     */
    public PropertyWriter createMapiNode(String key) {
        return PathResolverFactory.getInstance().create(key);
    }

    /**
     * Wraps the bytes in a new property so they pass through setProperty's checks and its
     * add-or-update logic.
     */
    final void setPropertyBytes(long tag, byte[] value) {
        MapiProperty property = new MapiProperty(tag);
        property.setData(value);
        setProperty(property);
    }

    /**
     * Only codepage 1 selects Unicode storage. Any other value, for example 1252, stores 8-bit
     * text in getEncoding(), and the number itself is not used as an encoding.
     */
    final void setPropertyString(long tag, String str, int codepage) {
        setPropertyString(tag, str, codepage == 1);
    }

    final void setPropertyString(long tag, String str, boolean unicodeStore) {
        setPropertyStringEncoded(tag, str, unicodeStore, getEncoding());
    }

    /**
     * The encoding must be non-null even when the store is Unicode, where it goes unused.
     */
    final void setPropertyString(long tag, String str, TextEncoding encoding) {
        ArgumentGuard.requireNotNull(encoding, StringDecoder.decode(new byte[]{}));
        setPropertyStringEncoded(tag, str, isStoreUnicodeOk(), encoding);
    }

    /**
     * Replaces the low 16 type bits of the tag. Unicode stores get 0x1F with Unicode bytes; others
     * get 0x1E with the given encoding. Example: 0x1234001F in a non-Unicode store is written as
     * 0x1234001E, and any existing 0x1234001F entry stays beside it.
     */
    private void setPropertyStringEncoded(long tag, String str, boolean unicodeStore, TextEncoding encoding) {
        MapiProperty property;
        if (unicodeStore) {
            property = new MapiProperty((tag & 0xFFFF0000L) | 0x1F);
            property.setData(TextEncoding.getUnicode().getBytes(str));
        } else {
            property = new MapiProperty((tag & 0xFFFF0000L) | 0x1E);
            property.setData(encoding.getBytes(str));
        }

        setProperty(property);
    }

    /**
     * Uses the container's own encoding and Unicode flag.
     */
    final void setPropertyString(long tag, String str) {
        setPropertyString(tag, str, getEncoding());
    }

    /**
     * A zero-tick time is stored as it is, and any other time is first converted to universal
     * time; a null time fails at getTicks.
     */
    final void setPropertyDateTime(long tag, DateTime time) {
        setProperty(MapiProperty.createMapiPropertyFromFileTime(tag, time.getTicks() == 0 ? time.Clone() : time.toUniversalTime().Clone()));
    }

    /**
     * Goes through setProperty, so an entry already stored under this tag stays in place and takes
     * the new data.
     */
    final void setPropertyLong(long tag, long value) {
        setProperty(MapiProperty.createMapiPropertyFromLong(tag, value));
    }
}
