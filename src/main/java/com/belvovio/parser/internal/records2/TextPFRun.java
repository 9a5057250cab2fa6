/*
 * Holds one run of paragraph formatting: a 32-bit character start, 16-bit flags and a
 * TextParagraphFormat, serialized in that order. getSize counts the 6 fixed bytes plus the size
 * the format reports. writeTo refuses any format that carries margins or tabs.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TextPFRun {

    private long charStart;

    public long getCharStart() {
        return this.charStart;

    }

    public void setCharStart(long value) {
        this.charStart = value;
    }

    private int flags;

    public TextPFRun() {
        this.flags = 0;
        this.tabStops = new TextParagraphFormat();
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;

        // Only the low 16 bits are compared, but the whole value is replaced. setFlags(7) stores
        // 4, while 0x10003 has low bits 3 and is kept as is. readFrom does not go through this
        // clamp.
        if ((this.flags & 0xffff) > 4) {
            this.flags = 4;
        }
    }

    private TextParagraphFormat tabStops;

    public TextParagraphFormat getTabStops() {
        return this.tabStops;
    }

    void readFrom(StreamReader2 sr) {
        this.charStart = sr.readUInt32();
        this.flags = sr.readUInt16();

        // Each read creates a fresh format object, so a reference from an earlier getTabStops call
        // no longer reflects this run.
        this.tabStops = new TextParagraphFormat();
        this.tabStops.readFrom(sr);
    }

    void writeTo(StreamWriter2 sw) {
        // Precondition for writing: the format must have no margins, indent, default tab size or
        // tab stops. Otherwise an Exception is thrown before any bytes are written.
        if (this.tabStops.hasMarginsOrTabs()) {
            throw new Exception("Wrong serialized data!!!\nTextPFException within TextPFRun can't have LeftMargin, Indent, DefaultTabSize or TabStops!!!");
        }

        sw.writeUInt32(this.charStart);
        sw.writeInt16(MiscUtils.toInt16(this.flags));
        this.tabStops.writeTo(sw);
    }

    int getSize() {
        // 4 bytes of character start plus 2 bytes of flags.
        return 6 + this.tabStops.rawTabs();
    }

    boolean isSameAs(TextPFRun obj) {
        // Compares the flags through ObjectCasts.toUInt16 and then the formats; charStart is not
        // part of the comparison.
        return ObjectCasts.toUInt16(Integer.valueOf(this.flags), 8) == ObjectCasts.toUInt16(Integer.valueOf(obj.flags), 8) && (this.tabStops.isSameAs(obj.tabStops));
    }
}
