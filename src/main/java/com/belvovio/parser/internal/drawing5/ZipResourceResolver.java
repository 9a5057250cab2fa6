/*
 * Resolves XML entities from an in-memory map of byte arrays keyed by absolute URI string, handing
 * back a MemoryStream2 over the matching bytes, or null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.internal.common.ExceptionTrace;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.RuntimeType;
import com.belvovio.parser.internal.drawing5.ms.System.Uri;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlResolverBase;

class ZipResourceResolver extends XmlResolverBase {
    /**
     * The empty list from this initializer is replaced in the constructor.
     */
    private SortedList<String, byte[]> resources = new SortedList<String, byte[]>();

    public ZipResourceResolver(SortedList<String, byte[]> resources) {
        this.resources = new SortedList<String, byte[]>(resources);
    }

    @Override
    public Object getEntity(Uri absoluteUri, String role, RuntimeType ofObjectToReturn) {
        Object result = null;
        // Lookup uses the URI's absolute form as an exact key; a null URI or a missing key yields
        // null.
        if (absoluteUri != null && resources.containsKey(absoluteUri.getAbsoluteUri())) {
            try {
                result = new MemoryStream2(ObjectExtensions.coerce(resources.get_Item(absoluteUri.getAbsoluteUri()), byte[].class), false);
            } catch (RuntimeException ex) {
                ExceptionTrace.record(ex);
            }
        }

        return result;
    }
}
