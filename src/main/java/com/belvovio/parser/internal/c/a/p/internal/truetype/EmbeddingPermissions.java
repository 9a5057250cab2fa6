package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FlagsAttribute;

/**
 * Font embedding type permissions.
 */
public class EmbeddingPermissions {
    private int flags;
    private final boolean defaultOnly;

    EmbeddingPermissions(int flags) {
        this.flags = flags;
        this.defaultOnly = false;
    }

    EmbeddingPermissions() {
        flags = 0;
        defaultOnly = true;
    }

    /**
     * Gets integer values of flags, which defines uses with restrictions, where the embedded font has been embedded.
     *
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Gets a value indicating whether fonts can be installed on remote systems to enable document composition and
     *             editing according to the restrictions.
     * Remote system Installation and editing of the document has the same permissions as the license for the font.
     *
     * @return the is installable
     */
    public boolean isInstallable() {
        // Installable only when no restriction bit is set and the flags were actually supplied; a
        // default instance with flags 0 returns false.
        return flags == 0 && !defaultOnly;
    }

    /**
     * Gets a value indicating whether fonts can be installed on remote systems to enable viewing of the document only.
     *             Installation of the font is temporary and is removed when the document is closed
     *
     * @return  is restricted license
     */
    public boolean isRestrictedLicense() {
        // Each getter tests one bit, so several may be true at once.
        return (flags & EmbeddingFlags.RESTRICTED_LICENSE) != 0;
    }

    /**
     * Gets a value indicating whether document can only be previewed and printed.
     *
     * @return is preview and print true when document can only be previewed and printed
     */
    public boolean isPreviewAndPrint() {
        return (flags & EmbeddingFlags.PREVIEW_AND_PRINT) != 0;
    }

    /**
     * Gets a value indicating whether document may be edited, but modifications are retained for subsequent use.
     *
     * @return true when document may be edited, but modifications are retained
     */
    public boolean isEditable() {
        return (flags & EmbeddingFlags.EDITABLE) != 0;
    }

    /**
     * Gets a value indicating whether no subsetting is allowed.
     *
     * @return true when no subsetting is allowed
     */
    public boolean isNoSubsetting() {
        return (flags & EmbeddingFlags.NO_SUBSETTING) != 0;
    }

    /**
     * Gets a value indicating whether bitmap data in this font must be used. The font outlines must not to be used.
     *
     * @return true when bitmap data in this font must be used. The font outlines must not to be used
     */
    public boolean isBitmapOnly() {
        return (flags & EmbeddingFlags.BITMAP_ONLY) != 0;
    }

    /**
     * Gets a value indicating whether other reserved bits are set.
     *
     * @return true when other reserved bits are set
     */
    public boolean isReserved() {
        // Only bit 0 is tested here, not every unnamed bit.
        return (flags & 1) != 0;
    }

    /**
     * Gets a value indicating whether this instance is default.
     *
     * @return true when this instance is default
     */
    public boolean isDefault() {
        return defaultOnly;
    }

    /**
     * The font embedding permissions.
     */
    @FlagsAttribute()
    static final class EmbeddingFlags extends EnumBase {
        /**
         * Installable embedding.
         */
        public static final int INSTALLABLE = 0x0000;
        /**
         * Restricted License embedding.
         */
        public static final int RESTRICTED_LICENSE = 0x0002;
        /**
         * Preview &amp; Print embedding.
         */
        public static final int PREVIEW_AND_PRINT = 0x0004;
        /**
         * Editable embedding.
         */
        public static final int EDITABLE = 0x0008;
        /**
         * No subsetting.
         */
        public static final int NO_SUBSETTING = 0x0100;
        /**
         * Bitmap embedding only.
         */
        public static final int BITMAP_ONLY = 0x0200;

        static {
            // These registered numbers must stay in step with the constants above: 2, 4, 8, 0x100
            // and 0x200.
            register(new EnumBase.EnumInfo(EmbeddingFlags.class, Integer.class) {
                {
                    addValue("InstallableEmbedding", 0L);
                    addValue("RestrictedLicenseEmbedding", 2L);
                    addValue("PreviewAndPrintEmbedding", 4L);
                    addValue("EditableEmbedding", 8L);
                    addValue("NoSubsettingEmbedding", 256L);
                    addValue("BitmapOnlyEmbedding", 512L);
                }
            });
        }

        private EmbeddingFlags() {
        }
    }
}
