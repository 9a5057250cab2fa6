/*
 * Carries a name, path and domain, taken either from a PropertyComponent's id property or from a
 * time zone, and derives getMaxAge from a URI property in the component's sections. Instances
 * built from a time zone, including the shared getEmpty instance made from the local zone, have no
 * source, so getMaxAge returns 0 for them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class CookieInfo {
    private PropertyComponent source;
    private String path;

    private static final CookieInfo empty = new CookieInfo(TimeZoneRegistry.getLocalTimeZone());

    public static CookieInfo getEmpty() {
        return empty;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String domain;

    public final String getDomain() {
        return domain;
    }

    public CookieInfo(PropertyComponent source) {
        ArgumentGuard.notNull(source, ByteStringDecoder.decode(new byte[]{}));
        this.source = source;
        name = ((TextProperty) source.getProperty(TextItemBase2.idKey)).getText();
    }

    CookieInfo(TimeZoneInfo zone) {
        if (zone != null) {
            name = zone.getName();
            path = zone.getPath();
            domain = zone.getDomain();
        } else {
            // With no zone, the name falls back to the default provider's ID, and path and domain
            // are built by StringHelper.concat with no parts.
            name = TimeZoneProvider.getDefault().getID();
            path = StringHelper.concat(new String[]{});
            domain = StringHelper.concat(new String[]{});
        }
    }

    final int getMaxAge() {
        if (source == null) {
            return 0;
        }
        // The primary section is checked first and the fallback section second. A missing URI
        // property yields 0, and the total value is narrowed by the int cast.
        TextSection section = source.getSections().findSection(SectionKinds.primarySection);
        if (section == null) {
            section = source.getSections().findSection(SectionKinds.fallbackSection);
        }

        NetworkUris targetUri = (NetworkUris) section.getProperty(TextItemBase2.uriKey);
        return targetUri != null ? (int) targetUri.getUri().getTotalValue() : 0;
    }
}
