/*
 * Reads a script table at its stored offset: a default language-system offset and a count of named
 * records. It then loads the default entry and each named entry as a CmapSubtable, at offsets
 * relative to the table start. The DFLT tag gets a stricter header check. The number of loaded
 * named systems must equal the count read, or FontLoadException is thrown.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ScriptListTable extends FontTableBase {

    private CmapSubtable defaultLangSys = null;
    private Dictionary<String, CmapSubtable> langSystems = new Dictionary<>();

    public ScriptListTable(long offset, String tag) {
        super(offset, tag);
    }

    public final CmapSubtable getDefaultLangSys() {
        return defaultLangSys;
    }

    @Override
    public void read(BigEndianReader reader) {
        reader.seek(offset & 0xFFFFFFFFL);
        // Both the offset and the count are unsigned 16-bit values. An offset of 0 means there is
        // no default language system.
        long defaultOffset = reader.readUnsignedShort() & 0xFFFF;
        int langsysCount = reader.readUnsignedShort();
        if (StringHelper.equals(getTag(), "DFLT")) {
            // A DFLT script must have a default entry and no named language systems.
            if (defaultOffset == 0 || (langsysCount & 0xFFFF) != 0) {
                throw new FontLoadException("Incorrect format for default script table");
            }
        }
        // readNamedOffsets reads the count records from the current position, so it must come
        // right after the two header reads.
        Dictionary parsedOffsets = readNamedOffsets(langsysCount & 0xFFFF, reader);

        if (defaultOffset != 0) {
            // Offsets are relative to the table start. For example, a table at 1000 with a default
            // offset of 16 loads its default entry at 1016.
            defaultLangSys = FontTable.load(new CmapSubtable((offset & 0xFFFFFFFFL) + defaultOffset, "Default"),
                    reader);
        }

        Iterator iterator = parsedOffsets.iterator();
        try {
            // Each entry is stored under its tag. Its value is cast to Long, so readNamedOffsets
            // must produce Long offsets.
            while (iterator.hasNext()) {
                KeyValuePair langsys = (KeyValuePair) iterator.next();
                ((Dictionary) langSystems).addItem(langsys.getKey(),
                        (Object) FontTable.load(new CmapSubtable((offset & 0xFFFFFFFFL) + ((Long) langsys.getValue()).longValue(),
                                (String) langsys.getKey()), reader));
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // langSystems is never cleared, so this check also counts any entries left from an earlier
        // read on the same object.
        if (langSystems.size() != (langsysCount & 0xFFFF)) {
            throw new FontLoadException("incorrect count of language system tables");
        }
    }
}
