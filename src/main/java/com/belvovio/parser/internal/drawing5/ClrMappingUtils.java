/*
 * Keeps a theme's or a chart's colour-index map in step with its colour-mapping element, in both
 * directions. The write methods copy a handler's twelve colour slots and extension list into a
 * ColorIndexMap and turn it on; the read methods copy a map back into a handler. The enabled flag
 * joins the two sides: a write sets it, and the lazy reads and the override read check it to
 * decide whether a mapping is emitted at all. The slot indices 0 to 11 must match between
 * writeClrMappingBody and readClrMappingBody, or colours would move to other slots on a round
 * trip.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.IHandler;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.OptionalHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ClrMappingUtils {
    /**
     * The switch in writeClrMappingOverride treats "masterClrMapping" as case 0 and
     * "overrideClrMapping" as case 1, so the order of names here must not change.
     */
    private static final NameTable clrMappingAttrs = new NameTable("masterClrMapping",
            "overrideClrMapping");

    public static void writeChartClrMapping(Chart chart, IHandler mapping) {
        writeClrMappingBody(chart.getColorMapping(), mapping);
    }

    public static void writeThemeClrMapping(IThemeManager themeManager, IHandler mapping) {
        // The cast means any IThemeManager that is not a BaseThemeManager fails here with a
        // ClassCastException.
        writeClrMappingBody(((BaseThemeManager) themeManager).getColorMapping(), mapping);
    }

    public static void writeThemeClrMappingOverride(IThemeManager themeManager, OptionalHandler tagName) {
        ColorIndexMap map = ((BaseThemeManager) themeManager).getColorMapping();
        // Disabling first means the map stays off when tagName is null, carries no mapping, or
        // names the master choice; only the override branch turns it back on, through
        // writeClrMappingBody.
        map.setEnabled(false);
        writeClrMappingOverride(map, tagName);
    }

    static void writeClrMappingOverride(ColorIndexMap map, OptionalHandler tagName) {
        if (tagName == null) {
            return;
        }
        if (tagName.getMapping() != null) {
            switch (clrMappingAttrs.indexOf(tagName.getMapping().getName())) {
                case 0:
                    break;
                case 1:
                    writeClrMappingBody(map, (IHandler) tagName.getMapping().getValue());
                    break;
                default:
                    // Any child name other than the two in clrMappingAttrs stops the load, and the
                    // exception message quotes the name it found.
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{
                            "Unknown element \"", tagName.getMapping().getName(), "\""}));
            }
        }
    }

    static void writeClrMappingBody(ColorIndexMap map, IHandler mapping) {
        // The map is cleared to disabled before the null check, so a missing mapping element
        // leaves it off rather than keeping a previous state.
        map.setEnabled(false);
        if (mapping == null) {
            return;
        }
        map.setEnabled(true);
        map.setHandler(mapping.getExtLst());
        map.setByte(0, mapping.getBg1Color());
        map.setByte(1, mapping.getTx1Color());
        map.setByte(2, mapping.getBg2Color());
        map.setByte(3, mapping.getTx2Color());
        map.setByte(4, mapping.getAccent1Color());
        map.setByte(5, mapping.getAccent2Color());
        map.setByte(6, mapping.getAccent3Color());
        map.setByte(7, mapping.getAccent4Color());
        map.setByte(8, mapping.getAccent5Color());
        map.setByte(9, mapping.getAccent6Color());
        map.setByte(10, mapping.getHlinkColor());
        map.setByte(11, mapping.getFolHlinkColor());
    }

    public static void readThemeClrMapping(IThemeManager themeManager, IHandler mapping) {
        readClrMappingBody(((BaseThemeManager) themeManager).getColorMapping(), mapping);
    }

    static void readClrMappingOverride(ColorIndexMap map, OptionalHandler tagName) {
        // A map that is null or disabled is written as the master choice with no body, and an
        // enabled one as an override whose body is filled from the map; tagName is used without a
        // null check.
        if (map == null || !map.isEnabled()) {
            tagName.select("masterClrMapping");
        } else {
            readClrMappingBody(map, (IHandler) tagName.select("overrideClrMapping").getValue());
        }
    }

    public static void readChartClrMappingLazy(Chart chart, DelegateCallback<IHandler> mappingFactory) {
        // The factory runs only for an enabled mapping, so no handler is created for a chart whose
        // map is off.
        if (!chart.getColorMapping().isEnabled()) {
            return;
        }
        IHandler mapping = mappingFactory.invoke();
        readClrMappingBody(chart.getColorMapping(), mapping);
    }

    static void readClrMappingBodyLazy(ColorIndexMap map, DelegateCallback<IHandler> mappingFactory) {
        if (!map.isEnabled()) {
            return;
        }
        readClrMappingBody(map, mappingFactory.invoke());
    }

    static void readClrMappingBody(ColorIndexMap map, IHandler mapping) {
        mapping.setExtLst(map.getHandler());
        mapping.setBg1Color(map.getByte(0));
        mapping.setTx1Color(map.getByte(1));
        mapping.setBg2Color(map.getByte(2));
        mapping.setTx2Color(map.getByte(3));
        mapping.setAccent1Color(map.getByte(4));
        mapping.setAccent2Color(map.getByte(5));
        mapping.setAccent3Color(map.getByte(6));
        mapping.setAccent4Color(map.getByte(7));
        mapping.setAccent5Color(map.getByte(8));
        mapping.setAccent6Color(map.getByte(9));
        mapping.setHlinkColor(map.getByte(10));
        mapping.setFolHlinkColor(map.getByte(11));
    }
}
