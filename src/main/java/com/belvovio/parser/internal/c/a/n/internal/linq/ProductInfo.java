/*
 * Exposes fixed build metadata as static values: the release date as text and as a parsed Variant,
 * product and family names, the implementation language, and version strings built by
 * concatenation.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

public class ProductInfo {
    public static Variant getReleaseDate()
    {
        // Parses the stored text on every call with the pattern yyyy.MM.dd and the invariant
        // culture, so the text must keep that dotted layout.
        return Variant.parseExact(releaseDate, "yyyy.MM.dd", BindingFlags.getInvariantCulture());
    }

    public static String getReleaseDateText()
    {
        return releaseDate;
    }

    private static String releaseDate = "2023.04.03";

    public static String getProductName()
    {
        return productName;
    }

    private static String productName = "Aspose.Note for Java"; //$NON-NLS-1$

    public static String getLanguage()
    {
        return language;
    }

    private static String language = "Java";

    public static String getProductFamily()
    {
        return productFamily;
    }

    private static String productFamily = "Aspose.Note"; //$NON-NLS-1$

    public static final String VERSION_MAJOR = "23"; //$NON-NLS-1$
    public static final String VERSION_MINOR = "3"; //$NON-NLS-1$

    /**
     * VERSION_SHORT joins major and minor with a dot, and VERSION_FULL appends .0.0, e.g. major 1
     * and minor 2 give 1.2 and 1.2.0.0.
     */
    public static final String VERSION_SHORT = VERSION_MAJOR + "." + VERSION_MINOR;

    public static final String VERSION_FULL = VERSION_SHORT + ".0.0";
}
