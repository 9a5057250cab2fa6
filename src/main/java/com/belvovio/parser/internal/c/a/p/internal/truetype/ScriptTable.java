package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * The behavior of GSUB and GPOS tables based on language system script.
 */
class ScriptTable extends NamedTable {

    private LangSysTable defaultLangSys;
    private Dictionary2<String, LangSysTable> langSysTables;

    ScriptTable(long offset, String tag) {
        super(offset, tag);
        defaultLangSys = null;
        langSysTables = new Dictionary2<String, LangSysTable>();
    }

    /**
     * Gets the default <see cref="LangSysTable"/>.
     */
    public LangSysTable getDefaultLangSys() {
        return defaultLangSys;
    }

    /**
     * Gets the <see cref="LangSysTable"/> by specified language system tag (DFLT is reserved).
     *
     * @param tag The language system tag.
     * @return The <see cref="LangSysTable"/>.
     */
    public LangSysTable getLangSys(String tag) {
        if (langSysTables.containsKey(tag))
            return langSysTables.get_Item(tag);
        else
            return null;
    }

    /**
     * Gets the list of <see cref="LangSysTable"/>s.
     */
    public Dictionary2<String, LangSysTable> getLangSysTables() {
        return langSysTables;
    }

    @Override
    void readContent(GlyphReader reader) {
        reader.seek(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10));
        //read default language system table offset value this offset can be null.
        long defaultOffset = TypeHelper.castToUInt32(reader.readUInt16(), 8);
        //read langsys count
        int langSysCount = reader.readUInt16();
        //last check
        if (StringHelper.equals(getTag(), "DFLT")) {
            if (defaultOffset == 0l || TypeHelper.castToUInt16(Integer.valueOf(langSysCount), 8) != 0)
                throw new InvalidFormatException("Incorrect format for default script table");
        }
        //read language system tags;
        Iterable<DictionaryEntry2<String, Long>> records = readRecords(TypeHelper.castToInt32(Integer.valueOf(langSysCount), 8), reader);
        //load default language system table
        if (defaultOffset != 0l) {
            defaultLangSys = OpenTypeTable.loadTable(new LangSysTable(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10) + defaultOffset, "Default"), reader);
        }
        //load each langSyss
        for (DictionaryEntry2<String, Long> length : records) {
            LangSysTable langSysTable = new LangSysTable(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10) + ((Long) length.getValue()).longValue(), (String) length.getKey());
            ((Dictionary2) langSysTables).addItem(length.getKey(), (Object) OpenTypeTable.loadTable(langSysTable, reader));
        }
        //additional check
        if (langSysTables.size() != TypeHelper.castToUInt16(Integer.valueOf(langSysCount), 8))
            throw new TableFormatException("incorrect count of language system tables");
    }
}
