/*
 * Four int modes, 0 to 3, combining add or replace with applying to a single file or to all,
 * registered with EnumBase the same way as the other constant classes in this package.
 */
package com.belvovio.parser.internal.imaging.internal.encoding;

public final class FolderOperationMode
        extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase {

    private FolderOperationMode() {
    }

    public static final int AddFolderForSingleFile = 0;

    public static final int AddFolderForAll = 1;

    public static final int ReplaceFolderForSingleFile = 2;

    public static final int ReplaceFolderForAll = 3;

    /**
     * Each name is added with its value widened to long, in declaration order, and the static
     * block registers this once at class initialization; a new mode needs an entry here too.
     */
    private static final class FolderOperationModeRegistration extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase.EnumRegistration {
        public FolderOperationModeRegistration() {
            super(FolderOperationMode.class, Integer.class);
            this.addConstant("AddFolderForSingleFile", (long) FolderOperationMode.AddFolderForSingleFile);
            this.addConstant("AddFolderForAll", (long) FolderOperationMode.AddFolderForAll);
            this.addConstant("ReplaceFolderForSingleFile", (long) FolderOperationMode.ReplaceFolderForSingleFile);
            this.addConstant("ReplaceFolderForAll", (long) FolderOperationMode.ReplaceFolderForAll);
        }
    }

    static {
        register(new FolderOperationMode.FolderOperationModeRegistration());
    }
}
