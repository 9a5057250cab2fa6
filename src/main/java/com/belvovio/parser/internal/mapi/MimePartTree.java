/*
 * A MIME part that holds child parts, which may themselves be trees, and finds a leaf part by
 * content-type name or by content ID. Both searches go depth first in child order and return the
 * first matching leaf, or null when none matches. Tree nodes are only searched into, never matched
 * themselves.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class MimePartTree extends MimePart2 {
    private volatile List<MimePart2> children = new List<>();
    private volatile String defaultValue = StringHelper.EMPTY;
    private final Dictionary<String, String> headers = new Dictionary();
    private final List<String> names = new List<>();
    private final List<String> values = new List<>();

    final List<MimePart2> getChildren() {
        // Returns the live list, so parts that callers add become part of later searches.
        return this.children;
    }

    final MimePart2 findByName(String name) {
        MimePart2 part;
        MimePartTree subtree;
        MimePart2 match;
        // A leaf without a content type never matches a name.
        for (MimePart2 mimePart2 : getChildren()) {
            part = mimePart2;
            subtree = (MimePartTree) TypeHelper.as(part, MimePartTree.class);
            if (subtree != null) {
                match = subtree.findByName(name);
                if (match != null) {
                    return match;
                }
            } else if (part.getContentType() != null && StringHelper.areEqual(part.getContentType().getName(), name)) {
                return part;
            }
        }
        return null;
    }

    final MimePart2 findByContentId(String contentId) {
        MimePart2 part;
        MimePartTree subtree;
        MimePart2 match;
        for (MimePart2 mimePart2 : getChildren()) {
            part = mimePart2;
            subtree = (MimePartTree) TypeHelper.as(part, MimePartTree.class);
            if (subtree != null) {
                match = subtree.findByContentId(contentId);
                if (match != null) {
                    return match;
                }
            } else if (StringHelper.areEqual(part.getContentId(), contentId)) {
                return part;
            }
        }
        return null;
    }
}
