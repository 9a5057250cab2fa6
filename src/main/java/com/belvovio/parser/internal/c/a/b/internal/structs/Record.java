/*
 * Defines the contract for metafile records: each subclass reports its type, decodes its payload
 * from a byte array through write, reports the payload length and serializes the payload through
 * writeRecord, which returns the offset after its bytes. getRecordSize adds 8 leading bytes to the
 * payload size, so a caller can size a record before writing it. The public play casts the context
 * to MetafileRenderer and applies its blend state before handing off to the protected overload,
 * which subclasses override and which draws nothing here. setIndexes is an empty hook, and
 * resolveIndex maps values through an index table.
 */
package com.belvovio.parser.internal.c.a.b.internal.structs;

import com.belvovio.parser.internal.imaging.core.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.common.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

import java.io.IOException;

/**
 * The base class for metafile records.
 */
public abstract class Record implements EmfRecord2
{

    // Record type identifiers.
    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int TYPE_8 = 8;

    /**
     * Has the same value as TYPE_8, so a switch over record types cannot use both as separate case
     * labels.
     */
    public static final int TYPE_8_ALIAS = 8;

    public static final int TYPE_9 = 9;

    public static final int TYPE_10 = 10;

    public static final int TYPE_11 = 11;

    public static final int TYPE_12 = 12;

    public static final int TYPE_13 = 13;

    public static final int TYPE_14 = 14;

    public static final int TYPE_15 = 15;

    public static final int TYPE_16 = 16;

    public static final int TYPE_17 = 17;

    public static final int TYPE_18 = 18;

    public static final int TYPE_19 = 19;

    public static final int TYPE_20 = 20;

    public static final int TYPE_21 = 21;

    public static final int TYPE_22 = 22;

    public static final int TYPE_23 = 23;

    public static final int TYPE_24 = 24;

    public static final int TYPE_25 = 25;

    public static final int TYPE_26 = 26;

    public static final int TYPE_27 = 27;

    public static final int TYPE_28 = 28;

    public static final int TYPE_29 = 29;

    public static final int TYPE_30 = 30;

    public static final int TYPE_31 = 31;

    public static final int TYPE_32 = 32;

    public static final int TYPE_33 = 33;

    public static final int TYPE_34 = 34;

    public static final int TYPE_35 = 35;

    public static final int TYPE_36 = 36;

    public static final int TYPE_37 = 37;

    public static final int TYPE_38 = 38;

    public static final int TYPE_39 = 39;

    public static final int TYPE_40 = 40;

    public static final int TYPE_41 = 41;

    public static final int TYPE_42 = 42;

    public static final int TYPE_43 = 43;

    public static final int TYPE_44 = 44;

    public static final int TYPE_45 = 45;

    public static final int TYPE_46 = 46;

    public static final int TYPE_47 = 47;

    public static final int TYPE_48 = 48;

    public static final int TYPE_49 = 49;

    public static final int TYPE_50 = 50;

    public static final int TYPE_51 = 51;

    public static final int TYPE_52 = 52;

    public static final int TYPE_53 = 53;

    public static final int TYPE_54 = 54;

    public static final int TYPE_55 = 55;

    public static final int TYPE_56 = 56;

    public static final int TYPE_57 = 57;

    public static final int TYPE_58 = 58;

    public static final int TYPE_59 = 59;

    public static final int TYPE_60 = 60;

    public static final int TYPE_61 = 61;

    public static final int TYPE_62 = 62;

    public static final int TYPE_63 = 63;

    public static final int TYPE_64 = 64;

    public static final int TYPE_65 = 65;

    public static final int TYPE_66 = 66;

    public static final int TYPE_67 = 67;

    public static final int TYPE_68 = 68;

    /**
     * No constant has the value 69; the numbering goes from 68 straight to 70.
     */
    public static final int TYPE_70 = 70;

    public static final int TYPE_71 = 71;

    public static final int TYPE_72 = 72;

    public static final int TYPE_73 = 73;

    public static final int TYPE_74 = 74;

    public static final int TYPE_75 = 75;

    public static final int TYPE_76 = 76;

    public static final int TYPE_77 = 77;

    public static final int TYPE_78 = 78;

    public static final int TYPE_79 = 79;

    public static final int TYPE_80 = 80;

    public static final int TYPE_81 = 81;

    public static final int TYPE_82 = 82;

    public static final int TYPE_83 = 83;

    public static final int TYPE_84 = 84;

    public static final int TYPE_85 = 85;

    public static final int TYPE_86 = 86;

    public static final int TYPE_87 = 87;

    public static final int TYPE_88 = 88;

    public static final int TYPE_89 = 89;

    public static final int TYPE_90 = 90;

    public static final int TYPE_91 = 91;

    public static final int TYPE_92 = 92;

    public static final int TYPE_93 = 93;

    public static final int TYPE_94 = 94;

    public static final int TYPE_95 = 95;

    public static final int TYPE_96 = 96;

    public static final int TYPE_97 = 97;

    public static final int TYPE_98 = 98;

    public static final int TYPE_99 = 99;

    public static final int TYPE_100 = 100;

    public static final int TYPE_101 = 101;

    public static final int TYPE_102 = 102;

    public static final int TYPE_103 = 103;

    public static final int TYPE_104 = 104;

    public static final int TYPE_105 = 105;

    public static final int TYPE_106 = 106;

    public static final int TYPE_107 = 107;

    public static final int TYPE_108 = 108;

    public static final int TYPE_109 = 109;

    public static final int TYPE_110 = 110;

    public static final int TYPE_111 = 111;

    public static final int TYPE_112 = 112;

    public static final int TYPE_113 = 113;

    public static final int TYPE_114 = 114;

    public static final int TYPE_115 = 115;

    public static final int TYPE_116 = 116;

    public static final int TYPE_117 = 117;

    public static final int TYPE_118 = 118;

    public static final int TYPE_119 = 119;

    public static final int TYPE_120 = 120;

    public static final int TYPE_121 = 121;

    public static final int TYPE_122 = 122;

    /**
     * The subclasses shown read their fields starting right at offset, so callers pass the payload
     * position. None of them consult length.
     */
    public abstract void write(byte[] buffer,int offset,int length) throws DataFormatException2,IOException;
    /**
     * Gets the type of the record.
     *
     * @return The type of the record.
     */
    public abstract int getType();

    /**
     * Gets the size of the record data in bytes, without the 8 leading bytes.
     *
     * @return The record data size in bytes.
     */
    public abstract int getPayloadSize();

    /**
     * Example: a RectangleRecord gives 8 + 16 = 24 and an EmptyRecord gives 8 + 0 = 8.
     */
    public int getRecordSize()
    {
        return 8 + getPayloadSize();
    }


     /**
      * The subclasses shown write exactly getPayloadSize bytes at offset and return offset plus
      * that count. The 8 leading bytes counted by getRecordSize are not written by them.
      */
     public abstract int writeRecord(byte[] buffer,int offset);
    /**
     * Plays the record.
     *
     * @param graphics The graphics context to render to.
     * @param metafile The parent metafile.
     * @param index    The current record index.
     */
    public void play(GraphicsContext graphics, Metafile2 metafile, int index) throws DataFormatException2
    {
        // The cast throws ClassCastException for any other GraphicsContext.
        MetafileRenderer renderer = (MetafileRenderer) graphics;
        // The blend state is applied before the subclass draws, so an override of the protected
        // play runs with it already in effect.
        renderer.applyBlendState();
        this.play(renderer, metafile, index);
    }

    /**
     * Plays the record.
     *
     * @param graphics The renderer to render to.
     * @param metafile The parent metafile.
     * @param index    The current record index.
     */
    protected void play(MetafileRenderer graphics, Metafile2 metafile, int index) throws DataFormatException2
    {
    }

    /**
     * Defines the table of indexes
     *
     * @param indexes The index table.
     */
    public void setIndexes(int[] indexes)
    {
    }

    /**
     * Maps a value through the index table; values outside the table are returned unchanged.
     *
     * @param indexes The index table.
     * @param value   The value to map.
     * @return The mapped value.
     */
    protected int resolveIndex(int[] indexes, int value)
    {
        // Example with indexes {5, 9}: value 1 maps to 9, while 2 and -1 come back as 2 and -1. A
        // null table throws NullPointerException for a non-negative value, but a negative value
        // returns before indexes.length is read.
        return value >= 0 && value < indexes.length ? indexes[value] : value;
    }
}
