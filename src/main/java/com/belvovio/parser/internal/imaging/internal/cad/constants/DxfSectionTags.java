/*
 * Collects DXF group codes, section and table markers and entity names as text constants, plus one
 * helper that appends an enum value's registered name to a prefix.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * DXF tag and name constants.
 */
public final class DxfSectionTags
{
    /**
     * The group codes here are strings, "0", "2", "3", "9" and "100", so they are matched as text;
     * comparing one with an int code needs a conversion to text first.
     */
    public static final String ZeroGroupCode = "0";
    public static final String EndSectionMarker = "ENDSEC";
    public static final String EndTableMarker = "ENDTAB";
    public static final String EndBlockMarker = "ENDBLK";

    public static final String ThreeGroupCode = "3";

    public static final String EofMarker = "EOF";
    public static final String Underscore = "_";
    public static final String TwoGroupCode = "2";
    public static final String SectionMarker = "SECTION";
    public static final String ThumbnailImageName = "THUMBNAILIMAGE";
    public static final String HeaderSectionName = "HEADER";
    public static final String TablesSectionName = "TABLES";
    public static final String TableMarker = "TABLE";
    public static final String HundredGroupCode = "100";
    public static final String NineGroupCode = "9";
    public static final String DollarSign = "$";
    public static final String DictionaryName = "DICTIONARY";

    public static final String StandardName = "STANDARD";

    /**
     * A method rather than a constant field, so callers are not compiled with the literal inlined
     * and read "BYLAYER" at run time.
     */
    public static String getByLayerName()
    {
        return "BYLAYER";
    }

    public static final String Face3dName = "3DFACE";
    public static final String CoordinationModelName = "Coordination Model";
    public static final String Solid3dName = "3DSOLID";

    public static final String MLeaderName = "MLEADER";

    public static final String Dwf3dPrecName = "3DDWFPREC";

    public static final String WfPrec3ddName = "WFPREC3DD";

    public static final String DwgCodePageName = "DWGCODEPAGE";
    public static final String AcadVerName = "ACADVER";
    /**
     * Not final, so it is not a compile-time constant; every reader sees whatever value was last
     * assigned, and it differs in case from StandardName.
     */
    public static String DefaultStyleName = "Standard";

    public static final String CustomPropertyTagName = "CUSTOMPROPERTYTAG";
    public static final String CustomPropertyName = "CUSTOMPROPERTY";

    /**
     * Appends the name of the given enum value to the given name.
     */
    public static String getQualifiedName(Object typeObj, String name)
    {
        // getType supplies the class under which EnumBase.getName looks up typeObj's registered
        // name; that name goes through StringUtils.normalize and is then joined after name by
        // concat.
        Class<?> type = ObjectUtils.getType(typeObj);
        return StringUtils.concat(new String[]{name, StringUtils.normalize(EnumBase.getName(type, typeObj))});
    }

    private DxfSectionTags()
    {
    }
}
