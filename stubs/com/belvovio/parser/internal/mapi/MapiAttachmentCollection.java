package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;

/**
 * Stand-in for the email engine's MAPI attachment collection.
 */
public final class MapiAttachmentCollection extends ArrayList<MapiAttachment> {
    public MapiAttachment get_Item(int index) {
        return get(index);
    }
}
