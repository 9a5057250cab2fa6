/*
 * Reads a ClassDef table, which assigns a class value to listed glyphs, from either of its two
 * layouts, and answers lookups from the inherited glyph map. The constructor registers both format
 * readers, so the base read can pick one by format number. Format 1 gives a start glyph and one
 * class per following glyph; format 2 gives glyph ranges that share one class.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import java.util.Collection;
import java.util.Set;

class ClassDefTable extends GlyphClassTable {

    ClassDefTable(long offset, long length)
    {
        super(offset, length,"ClassDef");
        this.setFormat1Reader(new Format1Reader() {
            @Override
            public void read(GlyphReader reader) {
                 ClassDefTable.this.readFormat1(reader);
            }
        });
        this.setFormat2Reader(new Format2Reader() {
            @Override
            public void read(GlyphReader reader) {
                ClassDefTable.this.readFormat2(reader);
            }
        });
    }


    public int getFormat()
    {
        return this.format;
    }

    @Override
    protected String getTableName()
    {
        return "ClassDef";
    }


    public boolean containsGlyph(Glyph gid)
    {
        return this.glyphClasses.containsKey(gid);
    }


    public boolean containsClass(int value)
    {
        return this.glyphClasses.containsValue(TypeHelper.truncate(value,8));
    }


    /**
     * getGlyphClass gives -1 for an unlisted glyph, which is reported as class 0, so use
     * containsGlyph to tell an unlisted glyph from one given class 0.
     */
    public int getClassValue(Glyph gid)
    {
        int index = this.getGlyphClass(gid);
        if (index == -1) {
            index = 0x0000;
        }
        return index;
    }


    public Set<Glyph> getGlyphs()
    {
        return this.glyphClasses.keySet();
    }


    public Collection<Integer> getClassValues()
    {
        return this.glyphClasses.values();
    }



    private void readFormat1(GlyphReader reader)
    {
        int fGlyph = reader.readUInt16();
        int cnt = TypeHelper.truncate(reader.readUInt16(),8);
        // Glyph i of the run is the start glyph plus i, and each glyph gets its own class value,
        // read in turn.
        for (int i = 0; i < cnt; i++) {
            int glyphValue = TypeHelper.truncateBits(
                    Integer.valueOf(TypeHelper.truncate(Integer.valueOf(fGlyph),8)+i)
                    , 9);
            int c = TypeHelper.truncate(reader.readUInt16(),8);
            this.addGlyph(new GlyphChar(TypeHelper.truncate(Integer.valueOf(glyphValue),8)), c);
        }
    }


    private void readFormat2(GlyphReader reader)
    {
        int cnt = TypeHelper.truncate(reader.readUInt16(),8);
        for (int i = 0; i < cnt; i++) {
            long _from = TypeHelper.truncate(reader.readUInt16(),8);
            long _to = TypeHelper.truncate(reader.readUInt16(),8);
            long value = TypeHelper.truncate(reader.readUInt16(),8);
            // The end of each range is inclusive, so a range from 10 to 12 adds glyphs 10, 11 and
            // 12, all with the same value.
            for (long gChar = _from; gChar < _to + 0x01; gChar++) {
                this.addGlyph(new GlyphChar(gChar), (int) value);
            }
        }
    }
}
