/*
 * Holds the offsets read from the archive's end records and two flags that steer header scanning.
 * With the zip64 flag set, scans read 30-byte local headers from offset 0 up to the central
 * directory offset. Otherwise they read 46-byte central directory headers from the central
 * directory offset up to the end record offset.
 */
package com.belvovio.parser.internal.c.a.e;

class EntryLayout {
    private long centralDirectoryOffset;
    private long endRecordOffset;
    private boolean traversing;
    private boolean zip64;

    EntryLayout() {
        setZip64(false);
    }

    final long getScanStart() {
        return isZip64() ? 0 : getCentralDirectoryOffset();
    }

    final long getScanEnd() {
        return isZip64() ? getCentralDirectoryOffset() : getEndRecordOffset();
    }

    final int getHeaderSize() {
        return isZip64() ? 30 : 46;
    }

    // Local file header or central directory header signature.
    final int getHeaderSignature() {
        return isZip64() ? 67324752 : 33639248;
    }

    final int getNameLengthOffset() {
        return isZip64() ? 26 : 28;
    }

    /**
     * Bytes read after the file name. The reader takes 8-byte size fields from this block, and for
     * central headers the local header offset too.
     */
    final int getPostNameSize() {
        return isZip64() ? 20 : 28;
    }

    final long getCentralDirectoryOffset() {
        return this.centralDirectoryOffset;
    }

    final void setCentralDirectoryOffset(long value) {
        this.centralDirectoryOffset = value;
    }

    final long getEndRecordOffset() {
        return this.endRecordOffset;
    }

    final void setEndRecordOffset(long value) {
        this.endRecordOffset = value;
    }

    final boolean isTraversing() {
        return this.traversing;
    }

    final void setTraversing(boolean value) {
        this.traversing = value;
    }

    final boolean isZip64() {
        return this.zip64;
    }

    final void setZip64(boolean value) {
        this.zip64 = value;
    }
}
