/*
 * Maps integer codes for page boxes, page modes, page layouts and form field types to PDF name
 * tokens, each written with its leading slash. The static initializer fills four tables once, and
 * each public getter looks up its own table through getValue, which rejects any code that has no
 * entry.
 */
package com.belvovio.parser.internal.conversion.engine.pdf.internal.writer2;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods to map different properties possible values
 * objects to PDF name
 */
public class PdfNameTables {

    private static Map<Integer, String> boxes = new HashMap<Integer, String>();
    private static Map<Integer, String> pageModes = new HashMap<Integer, String>();
    private static Map<Integer, String> pageLayouts = new HashMap<Integer, String>();
    private static Map<Integer, String> fieldTypes = new HashMap<Integer, String>();

    static {
        initBoxes();
        initPageModes();
        initPageLayouts();
        initFieldTypes();
    }

    /**
     * Checks containsKey first so that an unknown code throws ArgumentException instead of
     * returning null; for example, getPageMode(5) throws because pageModes holds only keys 0 to 4.
     */
    private static <TKey, TValue> TValue getValue(Map<TKey, TValue> dictionary, TKey key) {
        if (!dictionary.containsKey(key)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.ArgumentException("sourceValue");
        }

        return dictionary.get(key);
    }

    public static String getBoxType(int boxType) {
        return getValue(boxes, Integer.valueOf(boxType));
    }

    public static String getPageMode(int pageMode) {
        return getValue(pageModes, Integer.valueOf(pageMode));
    }

    public static String getPageLayout(int pageLayout) {
        return getValue(pageLayouts, Integer.valueOf(pageLayout));
    }

    public static String getFieldType(int fieldType) {
        return getValue(fieldTypes, Integer.valueOf(fieldType));
    }

    private PdfNameTables() {
    }

    private static void initBoxes() {
        boxes.put(0, "/MediaBox");
        boxes.put(1, "/CropBox");
        boxes.put(2, "/BleedBox");
        // Keys go in out of numeric order, which does not matter for HashMap lookup: code 4 gives
        // /ArtBox and code 3 gives /TrimBox.
        boxes.put(4, "/ArtBox");
        boxes.put(3, "/TrimBox");
    }

    private static void initPageModes() {
        pageModes.put(3, "/FullScreen");
        pageModes.put(0, "/UseNone");
        pageModes.put(4, "/UseOC");
        pageModes.put(1, "/UseOutlines");
        pageModes.put(2, "/UseThumbs");
    }

    private static void initPageLayouts() {
        pageLayouts.put(1, "/OneColumn");
        pageLayouts.put(0, "/SinglePage");
        pageLayouts.put(2, "/TwoColumnLeft");
        pageLayouts.put(3, "/TwoColumnRight");
        pageLayouts.put(4, "/TwoPageLeft");
        pageLayouts.put(5, "/TwoPageRight");
    }

    private static void initFieldTypes() {
        fieldTypes.put(0, "/Btn");
        fieldTypes.put(2, "/Ch");
        fieldTypes.put(3, "/Sig");
        fieldTypes.put(1, "/Tx");
    }
}
