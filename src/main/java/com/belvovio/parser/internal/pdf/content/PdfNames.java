/*
 * Maps the integer codes for page boxes, page modes, page layouts and form field types to PDF name
 * strings. The static initializer runs the four init methods once, when the class is first used,
 * so the shared tables are filled before any getter reads them. Each init method builds a local
 * table and passes it, together with the matching static field, to DictionaryHelper.fill. Each
 * getter then reads one static table through DictionaryHelper.getValue.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.lib.core.internal.common.DictionaryHelper;

public class PdfNames {
    private static final Dictionary<Integer, String> boxNames = new Dictionary<Integer, String>();
    private static final Dictionary<Integer, String> pageModeNames = new Dictionary<Integer, String>();
    private static final Dictionary<Integer, String> pageLayoutNames = new Dictionary<Integer, String>();
    private static final Dictionary<Integer, String> fieldTypeNames = new Dictionary<Integer, String>();

    static {
        initBoxNames();
        initPageModeNames();
        initPageLayoutNames();
        initFieldTypeNames();
    }

    public static String getBoxName(int box) {
        // For example, getBoxName(3) looks up the code added as 3, "/TrimBox". Codes 0 to 4 are
        // mapped, and 3 and 4 are added out of numeric order.
        return DictionaryHelper.getValue(boxNames, box);
    }

    public static String getPageModeName(int pageMode) {
        return DictionaryHelper.getValue(pageModeNames, pageMode);
    }

    public static String getPageLayoutName(int pageLayout) {
        return DictionaryHelper.getValue(pageLayoutNames, pageLayout);
    }

    public static String getFieldTypeName(int fieldType) {
        return DictionaryHelper.getValue(fieldTypeNames, fieldType);
    }

    private static void initBoxNames()
    {
        // The explicit first argument sets each code, not the order of the addItem calls, so
        // reordering these lines changes nothing.
        Dictionary<Integer, String> namesCaseSensitive = new Dictionary<Integer, String>();
        namesCaseSensitive.addItem(0, "/MediaBox");
        namesCaseSensitive.addItem(1, "/CropBox");
        namesCaseSensitive.addItem(2, "/BleedBox");
        namesCaseSensitive.addItem(4, "/ArtBox");
        namesCaseSensitive.addItem(3, "/TrimBox");

        DictionaryHelper.fill(namesCaseSensitive, boxNames, null);
    }

    private static void initPageModeNames()
    {
        Dictionary<Integer, String> namesCaseSensitive = new Dictionary<Integer, String>();
        namesCaseSensitive.addItem(3, "/FullScreen");
        // Mode codes 0 to 4 map to "/UseNone", "/UseOutlines", "/UseThumbs", "/FullScreen" and
        // "/UseOC" in numeric order, even though they are added in a different order.
        namesCaseSensitive.addItem(0, "/UseNone");
        namesCaseSensitive.addItem(4, "/UseOC");
        namesCaseSensitive.addItem(1, "/UseOutlines");
        namesCaseSensitive.addItem(2, "/UseThumbs");

        DictionaryHelper.fill(namesCaseSensitive, pageModeNames, null);
    }

    private static void initPageLayoutNames()
    {
        // Layout codes run from 0 to 5, so 0 gives "/SinglePage" and 1 gives "/OneColumn",
        // although "/OneColumn" is added first.
        Dictionary<Integer, String> namesCaseSensitive = new Dictionary<Integer, String>();
        namesCaseSensitive.addItem(1, "/OneColumn");
        namesCaseSensitive.addItem(0, "/SinglePage");
        namesCaseSensitive.addItem(2, "/TwoColumnLeft");
        namesCaseSensitive.addItem(3, "/TwoColumnRight");
        namesCaseSensitive.addItem(4, "/TwoPageLeft");
        namesCaseSensitive.addItem(5, "/TwoPageRight");

        DictionaryHelper.fill(namesCaseSensitive, pageLayoutNames, null);
    }

    private static void initFieldTypeNames()
    {
        // Field type codes 0 to 3 map, in numeric order, to "/Btn", "/Tx", "/Ch" and "/Sig".
        Dictionary<Integer, String> namesCaseSensitive = new Dictionary<Integer, String>();
        namesCaseSensitive.addItem(0, "/Btn");
        namesCaseSensitive.addItem(2, "/Ch");
        namesCaseSensitive.addItem(3, "/Sig");
        namesCaseSensitive.addItem(1, "/Tx");

        DictionaryHelper.fill(namesCaseSensitive, fieldTypeNames, null);
    }
}
