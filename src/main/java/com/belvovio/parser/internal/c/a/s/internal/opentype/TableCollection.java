/*
 * Holds one object for each of ten font tables: OS/2, CFF, cmap, hmtx, head, loca, name, post,
 * kern and GPOS. Each is created empty in the constructor and exposed through a getter with no
 * setter, so the same instances last as long as the collection.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class TableCollection {

    private Os2Table os2;
    private ByteValueLookup cff;
    /**
     * Six tables (cmap, hmtx, head, loca, name and post) share the OutlineData type. The getters
     * return these same objects, so callers modify them in place.
     */
    private OutlineData cmap;
    private OutlineData hmtx;
    private OutlineData head;
    private OutlineData loca;
    private OutlineData name;
    private OutlineData post;
    private IndexTable kern;
    private GlyphEncoding gpos;

    public TableCollection() {
        os2 = new Os2Table();
        cff = new ByteValueLookup();
        cmap = new OutlineData();
        hmtx = new OutlineData();
        head = new OutlineData();
        loca = new OutlineData();
        name = new OutlineData();
        post = new OutlineData();
        kern = new IndexTable();
        gpos = new GlyphEncoding();
    }

    public final Os2Table getOs2Table() {
        return os2;
    }

    public final ByteValueLookup getCffTable() {
        return cff;
    }

    public final OutlineData getCmapTable() {
        return cmap;
    }

    public final OutlineData getHmtxTable() {
        return hmtx;
    }

    public final OutlineData getHeadTable() {
        return head;
    }

    public final OutlineData getLocaTable() {
        return loca;
    }

    public final OutlineData getNameTable() {
        return name;
    }

    public final OutlineData getPostTable() {
        return post;
    }

    public final IndexTable getKernTable() {
        return kern;
    }

    public final GlyphEncoding getGposTable() {
        return gpos;
    }
}
