/*
 * Reads the script list at componentPixels: a 16-bit script count, then that many tag and offset
 * records. Each script table sits at the list position plus its record offset, is loaded, and is
 * stored under its tag. getScript returns null for tags not present.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * The list of scripts of the font
 */
class ScriptListTable extends OpenTypeTable {

    private Dictionary2<String, ScriptTable> scripts;

    ScriptListTable(long offset) {
        super(offset);
        scripts = new Dictionary2<String, ScriptTable>();
    }

    /**
     * Gets the script by specified tag.
     *
     * @param tag The script tag.
     * @return The script table.
     */
    public ScriptTable getScript(String tag) {
        return scripts.containsKey(tag) ? scripts.get_Item(tag) : null;
    }

    /**
     * Gets the list of scripts.
     */
    public Dictionary2<String, ScriptTable> getScripts() {
        return scripts;
    }

    @Override
    void readContent(GlyphReader reader) {
        reader.seek(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10));
        //read script count
        int scriptCount = reader.readUInt16();
        Iterable<DictionaryEntry2<String, Long>> records = readRecords(TypeHelper.castToInt32(Integer.valueOf(scriptCount), 8), reader);
        //load each records
        for (DictionaryEntry2<String, Long> record : records) {
            // Script offsets are relative to the start of this list, not to the file.
            ScriptTable table = new ScriptTable(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10) + ((Long) record.getValue()).longValue(), (String) record.getKey());
            ((Dictionary2) scripts).addItem(record.getKey(), (Object) OpenTypeTable.loadTable(table, reader));
        }
        // The loaded dictionary must hold exactly the declared count of scripts, otherwise the
        // table is rejected.
        if (scripts.size() != TypeHelper.castToUInt16(Integer.valueOf(scriptCount), 8))
            throw new TableFormatException("incorrect count of script tables");
    }
}
