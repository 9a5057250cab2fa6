/*
 * Maps a category name to an ObjectCategory id. A defined enum id is returned first, then a lookup
 * in a small alias table keyed by the normalized name. Any name matching neither gives 1. Parse
 * failures take the same alias-then-1 path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.ObjectCategory;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

public class TypeIdResolver {
    private DictionaryMap<String, Integer> aliases;

    public TypeIdResolver() {
        initialize();
    }
    
    public final int resolve(String name) {
        try {
            int id = (int) EnumBase.parse(TypeUtils.typeOf(ObjectCategory.class), name, true);
            // Parsing can succeed yet yield a value that is not a defined member, so it is checked
            // before being returned.
            if (EnumBase.isDefined(TypeUtils.typeOf(ObjectCategory.class), id)) {
                return id;
            }
            if (this.aliases.containsKey(StringUtils.normalize(name))) {
                return this.aliases.get_Item(StringUtils.normalize(name)).intValue();
            }
            // An unknown name such as "foo" ends here with 1, whether parsing succeeded or threw.
            return 1;
        } catch (RuntimeException e) {
            if (this.aliases.containsKey(StringUtils.normalize(name))) {
                return this.aliases.get_Item(StringUtils.normalize(name)).intValue();
            }
            return 1;
        }
    }
    
    private void initialize() {
        this.aliases = new DictionaryMap<>();
        // The table holds a single alias, so a name that normalizes to "person" but fails to parse
        // resolves to 0.
        this.aliases.addItem("person", 0);
    }
}
