/*
 * Gives TimeZoneRegistry its bundled zone data: openResource fetches a named resource stream
 * relative to this class, and readZoneEntries reads that stream as a bundle and returns its
 * entries.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.reflection.AssemblyInfo;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class ZoneResourceLoader {
    static final String resourcePrefix;

    static Stream openResource(String zoneName) {
        return AssemblyInfo.getInstance().getResourceStream(TypeHelper.getType(ZoneResourceLoader.class), zoneName);
    }

    static IGenericEnumerable<BundleReader.BundleEntry> readZoneEntries(Stream stream) {
        // The empty string is passed to BundleReader.read as its second argument.
        return BundleReader.read(stream, "").getEntries();
    }

    static {
        // Built in the static block from an empty string and a decoded one, so the value is in
        // place before the first caller passes it to openResource.
        resourcePrefix = StringHelper.concat(new String[]{"", StringDecoder.decode(new byte[]{})});
    }
}
