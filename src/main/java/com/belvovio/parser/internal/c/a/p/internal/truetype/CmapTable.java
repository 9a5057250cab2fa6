/*
 * Base for cmap subtables: keeps the platform id, encoding id and owning table. It gives no-op
 * defaults that format classes override: read does nothing, loadChunk yields an empty chunk at
 * offset 0, and lookups give glyph 0 and an empty code list.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.text.Encoding;
import java.util.ArrayList;

public class CmapTable {

    private int platformId;
    private int encodingId;
    private CmapTable2 owner;

    CmapTable(CmapTable2 owner)
    {
        this.owner = owner;
    }

    CmapTable(int platformId, int encodingId,CmapTable2 owner)
    {
        this(owner);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    CmapTable2 getOwner() {
        return this.owner;
    }

    /**
     * Gets platformId record attribute, according to specified format.
     */

    public int getPlatformId() {
        return platformId;
    }

    void setPlatformId(int value) {
        platformId = value;
    }

    /**
     * Gets encodingId record attribute, according to specified format.
     */

    public int getEncodingId() {
        return encodingId;
    }

    void setEncodingId(int value) {
        encodingId = value;
    }


    void read(GlyphReader reader) {

    }


    /**
     * Results go out through the first slot of each array.
     */
    void loadChunk(byte[][] chunk, long[] offset) {
        chunk[0] = new byte[0x00];
        offset[0] = 0x00;
    }

    /**
     * Platform 3 with encoding 4 is treated as Big5, and every other pair is not.
     */
    boolean isNotBig5Format()
    {
        return ((this.platformId& 0xFFFF) != 3) || ((this.encodingId& 0xFFFF) != 4);
    }

     /**
      * Non-Big5 tables get the character as the two bytes of a short. Big5 tables get its Big5
      * bytes converted from Unicode, and CmapFormat2 uses their count to tell one-byte from
      * two-byte codes.
      */
     byte[] encodeChar(char character)
    {
        if (((this.platformId &0xFFFF) != 3) || ((this.encodingId &0xFFFF) != 4)) {
            return ByteConverter2.toBytes((short)character);
        }
        Encoding big5 = Encoding.getEncoding("big5");
        byte[] bytes = Encoding.getUnicode().getBytes(new char[] { character });
        return Encoding.convert(Encoding.getUnicode(), big5, bytes);
    }

    void addMapping(long key, long value)
    {

    }

    void removeMapping(long key)
    {

    }

    public long getGlyphId(long key)
    {
        return 0x00;
    }

    public  ArrayList<Long> getMappedCodes()
    {
        return new ArrayList<Long>();
    }


    void buildMap()
    {

    }


    void setCallback(CmapTable2.CmapEntry callback)
    {

    }
}
