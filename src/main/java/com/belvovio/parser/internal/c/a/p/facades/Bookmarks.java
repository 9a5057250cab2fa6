package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.OutlineItemCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Contains Set of bookmarks.
 */
public final class Bookmarks extends GenericList<Bookmark> {
    /**
     * Creates bookmarks list.
     * 
     * @param outlineItemCollection Collection of OutllineItemCollection objects.
     * @return Bookmarks object.
     */
    static Bookmarks fromOutlineItemCollection(OutlineItemCollection outlineItemCollection) {
        // Builds one Bookmark per direct child, in iteration order. Each Bookmark builds its own
        // children, and an empty collection gives an empty list.
        Bookmarks bookmarks = new Bookmarks();
        {
            for (OutlineItemCollection item : outlineItemCollection) {
                bookmarks.addItem(Bookmark.fromOutlineItemCollection(item));
            }
        }
        return bookmarks;
    }
}
