/*
 * Writes a Bookmark node as its Name and Origin point, and builds a new Bookmark from those two
 * values on read. NodeSerializer picks this class through canSerialize, then calls writeNode or
 * readNode; readNode returns null unless both values were read.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;

/**
 * A brush serializer implementation for bookmarks.
 */
public class BookmarkSerializer extends NodeSerializer {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode) {
        return apsNode instanceof Bookmark;
    }

    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
        Bookmark bookmark = (Bookmark) TypeHelper.cast(node, Bookmark.class);
        context.getElementWriter().writeValue("Name", bookmark.getName());
        context.getElementWriter().writeProperty("Origin", bookmark.getOrigin().toPoint());
    }

    @Override
    protected ApsNode readNode(ObjectReader reader) {
        String name = null;
        PointF2 origin = new PointF2();

        // One-element arrays serve as out-parameters: the reader puts the value it reads in slot
        // 0, which is copied back below.
        String[] refName = {name};
        PointF2[] refOrigin = {origin};
        // True only when both reads succeed; && skips the Origin read once the Name read fails.
        boolean hasErrors = reader.readString("Name", refName)
                && reader.readPoint("Origin", refOrigin);

        name = refName[0];
        // copy the value read back into the local instance
        refOrigin[0].assign(origin);

        if (hasErrors) {
            return new Bookmark(origin.toPoint(), name);
        } else {
            return null;
        }
    }
}
