package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;

/**
 * Stand-in for the email engine's MAPI recipient collection.
 */
public final class MapiRecipientCollection extends ArrayList<MapiRecipient> {
    public MapiRecipient get_Item(int index) {
        return get(index);
    }
}
