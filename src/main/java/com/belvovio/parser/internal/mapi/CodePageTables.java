package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

/**
 * Code page tables.
 */
class CodePageTables {
    /**
     * An empty array of longs.
     */
    static final long[] EMPTY_LONGS = new long[]{};
    /**
     * An array of code pages.
     */
    static final CodePageTables.CodePageEntry[] CODE_PAGES = new CodePageTables.CodePageEntry[]{new CodePageTables.CodePageEntry(20127, 1L, false), new CodePageTables.CodePageEntry(28591, 2L, false), new CodePageTables.CodePageEntry(28592, 4L, false), new CodePageTables.CodePageEntry(20866, 8L, false), new CodePageTables.CodePageEntry(21866, 16L, false), new CodePageTables.CodePageEntry(28595, 32L, false), new CodePageTables.CodePageEntry(28597, 64L, false), new CodePageTables.CodePageEntry(28593, 128L, false), new CodePageTables.CodePageEntry(28594, 256L, false), new CodePageTables.CodePageEntry(28596, 512L, false), new CodePageTables.CodePageEntry(38598, 1024L, false), new CodePageTables.CodePageEntry(28605, 2048L, false), new CodePageTables.CodePageEntry(28599, 4096L, false), new CodePageTables.CodePageEntry(1252, 8192L, true), new CodePageTables.CodePageEntry(1250, 16384L, true), new CodePageTables.CodePageEntry(1251, 32768L, true), new CodePageTables.CodePageEntry(1253, 65536L, true), new CodePageTables.CodePageEntry(1254, 131072L, true), new CodePageTables.CodePageEntry(1257, 262144L, true), new CodePageTables.CodePageEntry(1258, 524288L, true), new CodePageTables.CodePageEntry(1256, 1048576L, true), new CodePageTables.CodePageEntry(1255, 2097152L, true), new CodePageTables.CodePageEntry(874, 4194304L, true), new CodePageTables.CodePageEntry(50220, 8388608L, false), new CodePageTables.CodePageEntry(932, 16777216L, true), new CodePageTables.CodePageEntry(949, 33554432L, true), new CodePageTables.CodePageEntry(950, 67108864L, true), new CodePageTables.CodePageEntry(936, 134217728L, true), new CodePageTables.CodePageEntry(51932, 268435456L, false), new CodePageTables.CodePageEntry(51949, 536870912L, false), new CodePageTables.CodePageEntry(50225, 1073741824L, false), new CodePageTables.CodePageEntry(52936, 2147483648L, false)};
    /**
     * An empty array of chars.
     */
    static final char[] EMPTY_CHARS = new char[]{};
    /**
     * An empty array of longs.
     */
    static final long[] EMPTY_LONG_LIST = new long[]{};

    /**
     * Gets table option A.
     *
     * @return Returns table option A.
     */
    static byte[] getTableA() {
        if (cachedTableA == null)
            cachedTableA = EmbeddedResources.readBytes(EmbeddedResources.TABLE_A);
        return cachedTableA;
    }

    /**
     * Gets table option B.
     *
     * @return Returns table option B.
     */
    static byte[] getTableB() {
        if (cachedTableB == null)
            cachedTableB = EmbeddedResources.readBytes(EmbeddedResources.TABLE_B);
        return cachedTableB;
    }

    /**
     * Caches tables option A.
     */
    private static byte[] cachedTableA;
    /**
     * Caches tables option B.
     */
    private static byte[] cachedTableB;

    /**
     * Code page.
     */
    static class CodePageEntry extends Struct {
        /**
         * Id of the code page.
         */
        public int codePage;
        /**
         * Bit flag of the code page.
         */
        public long flag;
        /**
         * Boolean attribute of the code page.
         */
        public boolean multiByte;

        /**
         * Initializes a new instance of the {@link CodePageEntry} class.
         */
        public CodePageEntry() {
        }

        /**
         * Initializes a new instance of the {@link CodePageEntry} class.
         *
         * @param codePage Id of the code page.
         * @param flag     A flag.
         * @param mb       Multibyte.
         */
        public CodePageEntry(int codePage, long flag, boolean mb) {
            this.codePage = codePage;
            this.flag = flag;
            multiByte = mb;
        }

        public void copyTo(CodePageTables.CodePageEntry other) {
            other.codePage = codePage;
            other.flag = flag;
            other.multiByte = multiByte;
        }

        public CodePageTables.CodePageEntry duplicate() {
            CodePageTables.CodePageEntry result = new CodePageTables.CodePageEntry();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone(){
            return duplicate();
        }

        private boolean matches(CodePageTables.CodePageEntry entry) {
            return entry.codePage == codePage && entry.flag == flag && entry.multiByte == multiByte;
        }

        /**
         * Returns a hash code for this instance.
         *
         * @return A hash code for this object, suitable for use in hashing algorithms and data structures like
         * a hash table.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + codePage;
            result = prime * result + (int) (flag ^ (flag >>> 32));
            result = prime * result + (multiByte ? 1231 : 1237);
            return result;
        }

        /**
         * Determines whether the specified {@link Object} instances are considered equal.
         *
         * @param obj The first {@link Object} to compare.
         * @return <code>true</code> if objects are the same instance or values of both objects are equal; otherwise,
         * <code>false</code>.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) return false;
            if (ObjectHelper.referenceEquals(this, obj)) return true;
            if (!(obj instanceof CodePageTables.CodePageEntry)) return false;
            return matches((CodePageTables.CodePageEntry) obj);
        }

        @Override
        public Object Clone(){
            return duplicate();
        }

        @Override
        public void CloneTo(Object d){
            copyTo((CodePageTables.CodePageEntry) d);
        }
    }
}
