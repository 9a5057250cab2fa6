/*
 * Describes file attribute flags in two matching forms. The static block registers each name and
 * value with EnumBase as a flags enum backed by Integer, and the int constants repeat those values
 * for direct bitwise use. Each value is its own power of two, so values combine with OR and can be
 * tested with AND.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
@Marker
public final class FileAttributes extends EnumBase
{
    static
    {
        // Runs once when the class is first initialized, so the names are registered before any
        // lookup through EnumBase can see this type.
        EnumBase.register(new EnumBase.FlagsEnumInfo(FileAttributes.class, Integer.class)
        {
            {
                addValue("Archive", 32L);
                addValue("Compressed", 2048L);
                addValue("Device", 64L);
                addValue("Directory", 16L);
                addValue("Encrypted", 16384L);
                addValue("Hidden", 2L);
                addValue("Normal", 128L);
                addValue("NotContentIndexed", 8192L);
                addValue("Offline", 4096L);
                addValue("ReadOnly", 1L);
                addValue("ReparsePoint", 1024L);
                addValue("SparseFile", 512L);
                addValue("System", 4L);
                addValue("Temporary", 256L);
            }
        });
    }

    /**
     * These must stay equal to the registered values above. For example, READ_ONLY | HIDDEN |
     * ARCHIVE = 1 + 2 + 32 = 35, and 35 & HIDDEN is non-zero.
     */
    public static final int ARCHIVE = 32;
    public static final int COMPRESSED = 2048;
    public static final int DEVICE = 64;
    public static final int DIRECTORY = 16;
    public static final int ENCRYPTED = 16384;
    public static final int HIDDEN = 2;
    public static final int NORMAL = 128;
    public static final int NOT_CONTENT_INDEXED = 8192;
    public static final int OFFLINE = 4096;
    public static final int READ_ONLY = 1;
    public static final int REPARSE_POINT = 1024;
    public static final int SPARSE_FILE = 512;
    public static final int SYSTEM = 4;
    public static final int TEMPORARY = 256;
}
