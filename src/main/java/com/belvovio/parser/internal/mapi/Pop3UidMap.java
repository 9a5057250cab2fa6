/*
 * Two-way lookup between POP3 message indexes and UIDs, with an entry list kept alongside for
 * iteration. Every add goes through addEntry, which updates all three collections, and
 * toMessageInfos turns the entries into Pop3MessageInfo objects in iteration order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;

class Pop3UidMap implements IGenericEnumerable<KeyValuePair<Integer, String>> {
    private Dictionary<String, Integer> privateuidToIndex = new Dictionary<>();
    private Dictionary<Integer, String> privateindexToUid;
    private List<KeyValuePair<Integer, String>> privateentries;

    public Pop3UidMap() {
        this.privateindexToUid = new Dictionary<>();
        this.privateentries = new List<>();
    }

    /**
     * Returns -1 when the UID is unknown, so callers must test for it before using the index.
     */
    public final int getIndex(String UID) {
        return this.privateuidToIndex.containsKey(UID) ? this.privateuidToIndex.get_Item(UID).intValue() : -1;
    }

    /**
     * Returns null for an index that was never added.
     */
    public final String getUid(int index) {
        return this.privateindexToUid.containsKey(Integer.valueOf(index)) ? this.privateindexToUid.get_Item(Integer.valueOf(index)) : null;
    }

    public final void add(int index, String uid) {
        addEntry(new KeyValuePair<Integer, String>(Integer.valueOf(index), uid));
    }

    /**
     * The UID-to-index map is written first; if that call throws, the index map and the entry list
     * are left unchanged.
     */
    public final void addEntry(KeyValuePair<Integer, String> entry) {
        this.privateuidToIndex.addItem(entry.getValue(), entry.getKey());
        this.privateindexToUid.addItem(entry.getKey(), entry.getValue());
        this.privateentries.addItem(entry.Clone());
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<Integer, String>> iterator() {
        return this.privateentries.iterator();
    }

    /**
     * Makes one Pop3MessageInfo per entry; for example, the entry (2, "xyz") becomes new
     * Pop3MessageInfo(2, "xyz").
     */
    public static Pop3MessageInfoCollection toMessageInfos(Pop3UidMap uidMap) {
        Pop3MessageInfoCollection messageInfos = new Pop3MessageInfoCollection();
        for (KeyValuePair<Integer, String> entry : uidMap) {
            messageInfos.addItem(new Pop3MessageInfo(entry.getKey().intValue(), entry.getValue()));
        }
        return messageInfos;
    }
}
