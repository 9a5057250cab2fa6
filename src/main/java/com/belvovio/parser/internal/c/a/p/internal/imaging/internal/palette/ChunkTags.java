package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette;

// Four-character codes, read as little-endian integers.
public final class ChunkTags {
    /**
     * Each value holds the tag's bytes in little-endian order, so 0x74706c63 is 'c','p','l','t'
     * read from the low byte upward.
     */
    public static final int TAG_CLPT = 0x74706c63; // clpt
    public static final int TAG_CMPR = 0x72706d63; // cmpr
    public static final int TAG_CPNG = 0x676e5043; // CPng
    public static final int TAG_GRP = 0x20707267; // "grp "
    public static final int TAG_LIST = 0x5453494c; // LIST
    public static final int TAG_LNKG = 0x676b6e6c; // lnkg
    public static final int TAG_OBJ = 0x206a626f; // "obj "
    public static final int TAG_PAGE = 0x65676170; // page
    /**
     * A three-letter tag with a zero fourth byte. The three case spellings are listed apart
     * because the comparison is exact.
     */
    public static final int TAG_CDR = 0x00524443; // CDR
    public static final int TAG_CDR_LOWER = 0x00726463; // cdr
    public static final int TAG_CDR_MIXED = 0x00724443; // CDr
    public static final int TAG_STLT = 0x746c7473; // stlt
    public static final int TAG_VECT = 0x74636576; // vect
    public static final int TAG_RIFF = 0x46464952; // RIFF
    public static final int TAG_ZIP_SIGNATURE = 0x04034b50; // PK\3\4

    private ChunkTags() {
    }
}
