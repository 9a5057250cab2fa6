package com.belvovio.parser.internal.c.a.p.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.cmap.CMap;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CharMapper;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CharMapping;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * CMap based encoding
 */
public class GlyphEncoding extends AbstractEncoding {
    /**
     * Set only from the CMap's char mapper; every decode and encode goes through it.
     */
    private CharMapping map;

    public GlyphEncoding(CMap cmap) {
        // The CMap is kept as the detector, so getSource can cast it back.
        detector = cmap;
        initMap(cmap.getCharMapper());
    }

    private void initMap(CharMapper charMapper) {
        map = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.cast(charMapper, CharMapping.class);
    }

    public CMap getSource() {
        return (CMap) detector;
    }

    public CharMapping getMap() {
        return map;
    }

    @Override
    protected char decodeChar(long chId) {
        return (char) map.getUnicode(chId);
    }

    @Override
    protected GenericList<Long> lookupCodes(char ch) {
        return map.getCodes(ch);
    }

    @Override
    public String encodeChar(char ch) {
        // The character's codes are looked up in the map, and the first one becomes the single
        // output char.
        GenericList<Long> codes = lookupCodes(ch);
        int mapped = codes.size() == 0 ? 0 : (int) codes.get_Item(0).longValue();
        // No code from the map is treated as no mapping, and the output is a single NUL char.
        if (mapped == 0)
            return StringHelper.newString(new char[]{'\0'});
        return StringHelper.newString(new char[]{(char) mapped});
    }
}
