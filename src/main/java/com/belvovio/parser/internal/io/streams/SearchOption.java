package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * 1.	TopDirectoryOnly
 * 0	Include only the current directory in a search operation.
 * 2.	AllDirectories
 * 1	Include the current directory and all its subdirectories in a search operation. This option includes reparse points such as mounted drives and symbolic links in the search.
 *
 */
@Marker
public final class SearchOption extends EnumBase
{
    /**
     * Include only the current directory in a search operation.
     */
    public static final int TOP_DIRECTORY_ONLY = 0;
    /**
     * Include the current directory and all its subdirectories in a search
     * operation. This option includes reparse points such as mounted drives
     * and symbolic links in the search.
     */
    public static final int ALL_DIRECTORIES = 1;

    /**
     * Registers the name-to-value pairs with EnumBase. The registered names use the spelling
     * "TopDirectoryOnly" and "AllDirectories", not the Java constant names.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(SearchOption.class, Integer.class)
        {
            {
                this.addConstant("TopDirectoryOnly", (long) TOP_DIRECTORY_ONLY);
                this.addConstant("AllDirectories", (long) ALL_DIRECTORIES);
            }
        });
    }
}
