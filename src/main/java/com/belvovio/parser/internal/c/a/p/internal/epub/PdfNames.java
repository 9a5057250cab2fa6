/*
 * Maps small integer codes to PDF name tokens for page boxes, page modes, page layouts and form
 * field types. The static initializer fills four static tables once, when the class is first
 * loaded. After that, the public getters only read them through DictionaryHelper.getValue and cast
 * the result to String. Each table has its own init method, which builds a list of key and name
 * pairs and hands it to DictionaryHelper.populate.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.core.api.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.core.api.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.core.api.p.internal.ms.System.Collections.Generic.DxfValueList;
import com.belvovio.parser.internal.core.api.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.xml.DictionaryHelper;

// Lookup tables from enum values to PDF name tokens.
public class PdfNames {
    /**
     * Each table is keyed by the integer code and holds the name with its leading slash. These
     * initializers run before the static block below because they appear earlier in the source, so
     * the init methods find non-null tables.
     */
    private static DxfValueList<Integer, String> pageBoxes = new Dictionary2<>();
    private static DxfValueList<Integer, String> pageModes = new Dictionary2<>();
    private static DxfValueList<Integer, String> pageLayouts = new Dictionary2<>();
    private static DxfValueList<Integer, String> fieldTypes = new Dictionary2<>();

    /**
     * Only static lookups are offered, so instances are never created.
     */
    private PdfNames() {
    }

    static {
        initPageBoxes();
        initPageModes();
        initPageLayouts();
        initFieldTypes();
    }

    /**
     * The int is boxed to an Integer key; for example, getPageBox(3) finds the entry added for key
     * 3 in initPageBoxes and returns "/TrimBox".
     */
    public static String getPageBox(int pageBox) {
        return (String) DictionaryHelper.getValue(pageBoxes, pageBox);
    }

    public static String getPageMode(int pageMode) {
        return (String) DictionaryHelper.getValue(pageModes, pageMode);
    }

    public static String getPageLayout(int pageLayout) {
        return (String) DictionaryHelper.getValue(pageLayouts, pageLayout);
    }

    public static String getFieldType(int fieldType) {
        return (String) DictionaryHelper.getValue(fieldTypes, fieldType);
    }

    private static void initPageBoxes() {
        // Entries are listed out of numeric order, with 4 before 3. Lookups go by the explicit
        // key, so position in this list does not decide the code.
        GenericList<DictionaryEntry2<Integer, String>> items = new GenericList<DictionaryEntry2<Integer, String>>() {{
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(0), "/MediaBox"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(1), "/CropBox"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(2), "/BleedBox"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(4), "/ArtBox"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(3), "/TrimBox"));
        }};
        DictionaryHelper.populate(items, pageBoxes, null);
    }

    private static void initPageModes() {
        GenericList<DictionaryEntry2<Integer, String>> items = new GenericList<DictionaryEntry2<Integer, String>>() {{
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(3), "/FullScreen"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(0), "/UseNone"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(4), "/UseOC"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(1), "/UseOutlines"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(2), "/UseThumbs"));
        }};
        DictionaryHelper.populate(items, pageModes, null);
    }

    private static void initPageLayouts() {
        GenericList<DictionaryEntry2<Integer, String>> items = new GenericList<DictionaryEntry2<Integer, String>>() {{
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(1), "/OneColumn"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(0), "/SinglePage"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(2), "/TwoColumnLeft"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(3), "/TwoColumnRight"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(4), "/TwoPageLeft"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(5), "/TwoPageRight"));
        }};
        DictionaryHelper.populate(items, pageLayouts, null);
    }

    private static void initFieldTypes() {
        GenericList<DictionaryEntry2<Integer, String>> items = new GenericList<DictionaryEntry2<Integer, String>>() {{
            // Field type codes run from 0 to 3 here: 0 is a button, 1 text, 2 choice and 3
            // signature, written as the PDF names /Btn, /Tx, /Ch and /Sig.
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(0), "/Btn"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(2), "/Ch"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(3), "/Sig"));
            add(new DictionaryEntry2<Integer, String>(Integer.valueOf(1), "/Tx"));
        }};
        DictionaryHelper.populate(items, fieldTypes, null);
    }
}
