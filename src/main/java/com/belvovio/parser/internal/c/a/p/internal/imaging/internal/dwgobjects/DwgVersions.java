/*
 * Holds the recognized DWG version codes and a release name for each, both filled once in the
 * static initializer. isKnownVersion tests membership in the code list. getSupportedVersions walks
 * that list in order, looks each code up in the name map and joins the names with "/".
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class DwgVersions {
    /// <summary>The list of known DWG version codes
    /// </summary>
    public static ObjectList<String> versionCodes = new ObjectList<String>();
    /// <summary>The names of known DWG versions.
    /// </summary>
    public static DictionaryMap<String, String> versionNames = new DictionaryMap<String, String>();
    static
    {
        // The insertion order here is the order in which getSupportedVersions lists the release
        // names.
        versionCodes.addItem("AC1009");
        versionCodes.addItem("AC1012");
        versionCodes.addItem("AC1014");
        versionCodes.addItem("AC1015");
        versionCodes.addItem("AC1018");
        versionCodes.addItem("AC1021");
        versionCodes.addItem("AC1024");
        versionCodes.addItem("AC1027");
        versionCodes.addItem("AC1032");

        versionNames.addItem("AC1009", "R11/R12");
        versionNames.addItem("AC1012", "R13");
        versionNames.addItem("AC1014", "R14");
        versionNames.addItem("AC1015", "R2000");
        versionNames.addItem("AC1018", "R2004");
        versionNames.addItem("AC1021", "R2007");
        versionNames.addItem("AC1024", "R2010");
        versionNames.addItem("AC1027", "R2013/R2014/R2015/R2016/R2017");
        versionNames.addItem("AC1032","R2018/R2019/R2020");
    }

    private DwgVersions() {
    }

    /**
     * The argument is compared against codes such as "AC1015", not against the release names, and
     * the match is exact.
     */
    public static boolean isKnownVersion(String versionName) {
        return versionCodes.containsItem(versionName);
    }

    public static String getSupportedVersions() {
        String result = StringUtils.EMPTY;
        {
            for (int i = 0; i < versionCodes.size(); i++) {
                // Each name gets a trailing "/", giving "R11/R12/R13/.../R2018/R2019/R2020/"
                // before the last character is cut. Several names already contain "/", so the
                // separator does not show where one entry ends and the next begins.
                result = StringUtils.concat(result, StringUtils.concat(new String[]{versionNames.get_Item(versionCodes.get_Item(i)), "/"}));
            }
        }
        // Takes a substring from the start, leaving out the final character.
        return StringUtils.substring(result, 0, result.length() - 1);
    }
}
