/*
 * Maps font family names to substitute family names through a static table that is filled once
 * when the class loads. resolveAlias does one lookup and returns the input unchanged when the
 * table has no entry, so unknown names pass through as they are. Keys are compared without regard
 * to case.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.ms.System.CaseInsensitiveOrder;

import java.util.Map;
import java.util.TreeMap;

/**
 * Font Alias Mapping For Windows fonts
 **/

public class FontAliasMap {

    /**
     * Shared by all callers and written only in the static block below; after class loading it is
     * only read.
     */
    private static Map<String, String> aliases;

    static {
        // The comparator makes lookups ignore case, so "arial ce" or "ARIAL CE" finds the "Arial
        // CE" entry; adding a key that differs from an existing one only by case would replace
        // that entry.
        aliases = new TreeMap(CaseInsensitiveOrder.getComparator());

        aliases.put("Arabic Transparent", "Arial");
        aliases.put("Arabic Transparent Bold", "Arial Bold");
        aliases.put("Arial Baltic", "Arial");
        aliases.put("Arial CE", "Arial");
        aliases.put("Arial Cyr", "Arial");
        aliases.put("Arial Greek1", "Arial");
        aliases.put("Arial TUR", "Arial");
        aliases.put("Courier New Baltic", "Courier New");
        aliases.put("Courier New CE", "Courier New");
        aliases.put("Courier New Cyr", "Courier New");
        aliases.put("Courier New Greek", "Courier New");
        aliases.put("Courier New TUR", "Courier New");
        aliases.put("Courier", "Courier New");
        aliases.put("David Transparent", "David");
        aliases.put("FangSong_GB2312", "FangSong");
        aliases.put("Fixed Miriam Transparent", "Miriam Fixed");
        aliases.put("Helv", "MS Sans Serif");
        aliases.put("Helvetica", "Arial");
        aliases.put("KaiTi_GB2312", "KaiTi");
        aliases.put("Miriam Transparent", "Miriam");
        aliases.put("MS Shell Dlg", "Microsoft Sans Serif");
        aliases.put("MS Shell Dlg 2", "Tahoma");
        aliases.put("Rod Transparent", "Rod");
        aliases.put("Tahoma Armenian", "Tahoma");
        aliases.put("Times", "Times New Roman");
        aliases.put("Times New Roman Baltic", "Times New Roman");
        aliases.put("Times New Roman CE", "Times New Roman");
        aliases.put("Times New Roman Cyr", "Times New Roman");
        aliases.put("Times New Roman Greek", "Times New Roman");
        aliases.put("Times New Roman TUR", "Times New Roman");
        aliases.put("Tms Rmn", "MS Serif");
        aliases.put("MS Sans Serif", "Microsoft Sans Serif");
    }

    public static String resolveAlias(String fontFamily) {
        // Only one step is taken: "Helv" yields "MS Sans Serif", not the "Microsoft Sans Serif"
        // that this name itself maps to further down the table.
        String alias = aliases.get(fontFamily);
        // With no entry, the caller gets back exactly the name it passed in.
        if (alias == null)
            return fontFamily;
        return alias;
    }
}
