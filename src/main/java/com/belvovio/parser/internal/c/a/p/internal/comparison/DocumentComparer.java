/*
 * Compares a generated document at one path against an expected "etalon" document at another, with
 * the checks chosen by DocumentFormat, and reports a list of deviation messages plus an overall
 * flag. XLSX/XLSM, ODS and DOCX files go through loadDocument, which first checks that the file
 * exists. They are then wrapped in WorkbookWriter, ContentDocument or WordDocument objects whose
 * serialized XML parts are compared. XMLSpreadSheet2003, CSV and HTML files are read and compared
 * as raw text. Every comparison goes through textEquals, and every result is a ComparisonResult
 * with the fields Deviations and IsEqual, which isEqual reads back.
 */
package com.belvovio.parser.internal.c.a.p.internal.comparison;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.c.a.p.internal.files.DocumentLoader;
import com.belvovio.parser.internal.c.a.p.internal.filesystem.FileSystem;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.opendocument.ContentDocument;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparisonResult;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringUtil;
import com.belvovio.parser.internal.c.a.p.internal.sharedstrings.WorkbookWriter;
import com.belvovio.parser.internal.c.a.p.internal.threading.Task;
import com.belvovio.parser.internal.c.a.p.internal.wordprocessing.WordDocument;

public class DocumentComparer extends ObjectBase {
    /**
     * This constructor does not call init; the no-argument one does, though init has no body here.
     */
    public DocumentComparer(Context context) {
    }

    public DocumentComparer() {
        init(this);
    }

    protected static void init(DocumentComparer instance) {
    }

    // Compares both texts with carriage returns removed.
    public static boolean textEquals(String first, String second) {
        // A null on either side throws a RuntimeException built by Task.newException rather than
        // counting as equal. Splitting on "\r" and joining with "" is what strips the carriage
        // returns, so "a\r\nb" and "a\nb" compare equal.
        if (first != null && second != null) {
            ItemList firstLines = (ItemList) StringUtil.split(first.toString(), "\r");
            ItemList secondLines = (ItemList) StringUtil.split(second.toString(), "\r");

            return Convert2.areEqual(firstLines.join(""), secondLines.join(""));
        } else
            throw (RuntimeException) Task.newException("Text is absent");
    }

    public static ImageData loadDocument(String path) {
        // The existence check runs before DocumentLoader is called, so a missing file is reported
        // together with its absolute path.
        ensureFileExists(path);
        return DocumentLoader.loadImage(path);
    }

    public static void ensureFileExists(String path) {
        // The message carries both the path as given and its absolute form, for locating relative
        // paths.
        if (FileSystem.exists(path) == false) {
            throw (RuntimeException) Task.newException("File " + path + " NOT EXISTS (absolute path: " + FileSystem.absolutePath(path) + ")");
        }
    }

    public boolean isEqual(String etalon, String output, DocumentFormat format) {
        // Runs a full compare and reads back only its IsEqual field, so both documents are still
        // loaded and compared and the deviation list is discarded.
        return Convert2.toBoolean((Boolean) Convert2.getObjectProperty(compare(etalon, output, format), "IsEqual", true));
    }

    /**
     * The deviation messages accumulate in one list and the flag only ever goes from true to
     * false, so one call can report several independent mismatches. A format with no case below
     * falls through to the final return.
     */
    public Object compare(String etalon, String output, DocumentFormat format) {
        ItemList deviations = new ItemList();
        boolean isEqual = true;
        switch (format) {
            case XLSX:
            case XLSM:
                // Both books are built with identical arguments and differ only in the loaded
                // package, so their serialized parts can be compared text to text.
                WorkbookWriter outputBook = new WorkbookWriter(Convert2.asString((Object) null), loadDocument(output), null, null, (DocumentFormat) null);
                WorkbookWriter etalonBook = new WorkbookWriter(Convert2.asString((Object) null), loadDocument(etalon), null, null, (DocumentFormat) null);
                // Shared strings and sheet count mismatches add deviations and clear isEqual.
                if (!textEquals(outputBook.getSharedStringsXML().toString(), etalonBook.getSharedStringsXML().toString())) {
                    deviations.add("SharedStrings.xml is not equal to etalon");
                    isEqual = false;
                }
                if (outputBook.sheets.count != etalonBook.sheets.count) {
                    deviations.add("Count of sheets is not the same");
                    isEqual = false;
                }
                // A styles mismatch adds one deviation and skips every sheet and drawing
                // comparison, so those parts are checked only when the styles match.
                boolean stylesEqual = textEquals(outputBook.styles.toXml(outputBook).toString(), etalonBook.styles.toXml(etalonBook).toString());
                if (!stylesEqual) {
                    isEqual = false;
                    deviations.add("Styles.xml is not equal to etalon");
                } else {
                    // Iterates up to the smaller count of the two books and indexes both by the
                    // same position.
                    for (int i = 0, count = Math.min(outputBook.sheets.count, etalonBook.sheets.count); i < count; i++) {
                        // Sheet messages are numbered from 1 and carry the output path. With 3
                        // output sheets and 2 etalon sheets, pages 1 and 2 are compared, and the
                        // extra sheet shows up only as the sheet-count deviation.
                        if (!textEquals(outputBook.sheets.get_Item(i).toXml((WorkbookWriter) null).toString(), etalonBook.sheets.get_Item(i).toXml((WorkbookWriter) null).toString())) {
                            deviations.add("Page " + (i + 1) + " not equal to etalon [" + output + "]");
                            isEqual = false;
                        }
                    }
                    if (outputBook.drawings.count != etalonBook.drawings.count) {
                        deviations.add("Count of drawings is not the same");
                        isEqual = false;
                    }
                    // Drawings follow the same min-count rule as sheets, and the count mismatch is
                    // reported separately above.
                    for (int i = 0, count = Math.min(outputBook.drawings.count, etalonBook.drawings.count); i < count; i++) {
                        if (!textEquals(outputBook.drawings.get_Item(i).toXml((WorkbookWriter) null).toString(), etalonBook.drawings.get_Item(i).toXml((WorkbookWriter) null).toString())) {
                            deviations.add("Drawings " + (i + 1) + " not equal to etalon [" + output + "]");
                            isEqual = false;
                        }
                        // Each drawing's relations part is checked on its own, so a single drawing
                        // can add two deviations.
                        if (!textEquals(outputBook.drawings.get_Item(i).relations.toXml((WorkbookWriter) null).toString(), etalonBook.drawings.get_Item(i).relations.toXml((WorkbookWriter) null).toString())) {
                            deviations.add("Drawing Rels " + (i + 1) + " not equal to etalon [" + output + "]");
                            isEqual = false;
                        }
                    }
                }
                // Same result shape as every other branch: the names Deviations and IsEqual are
                // paired by position with the list and the flag.
                return new ComparisonResult(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations, isEqual}, new String[0], new double[0]);
            case ODS:
                ContentDocument outputODS = new ContentDocument(Convert2.asString((Object) null), loadDocument(output));
                ContentDocument etalonODS = new ContentDocument(Convert2.asString((Object) null), loadDocument(etalon));
                // For ODS only the content part is compared, so a mismatch adds exactly one
                // deviation.
                isEqual = textEquals(etalonODS.getContent().toString(), outputODS.getContent().toString());
                if (!isEqual) {
                    deviations.add("Content.xml is not equal to etalon");
                }
                return new ComparisonResult(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations, isEqual}, new String[0], new double[0]);
            case XMLSpreadSheet2003:
            case CSV:
            case HTML:
                // These formats are read directly through DocumentLoader.readText, without the
                // ensureFileExists check used by the other branches.
                isEqual = textEquals(DocumentLoader.readText(output), DocumentLoader.readText(etalon));
                if (!isEqual) {
                    deviations.add("Output document is not equal to etalon");
                }
                return new ComparisonResult(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations, isEqual}, new String[0], new double[0]);
            case DOCX:
                WordDocument outputD = new WordDocument(Convert2.asString((Object) null), loadDocument(output));
                WordDocument etalonD = new WordDocument(Convert2.asString((Object) null), loadDocument(etalon));
                // The three DOCX parts are checked independently; each mismatch adds its own
                // deviation, and the flag is false if any of them differs.
                isEqual = textEquals(etalonD.getDocumentXml().toString(), outputD.getDocumentXml().toString());
                if (!isEqual) {
                    deviations.add("word/document.xml is not equal to etalon");
                }
                if (!textEquals(etalonD.getStyles().getXml().toString(), outputD.getStyles().getXml().toString())) {
                    isEqual = false;
                    deviations.add("word/styles.xml is not equal to etalon");
                }
                if (!textEquals(etalonD.getNumberingXml().toString(), outputD.getNumberingXml().toString())) {
                    isEqual = false;
                    deviations.add("word/numbering.xml is not equal to etalon");
                }
                return new ComparisonResult(new String[]{"Deviations", "IsEqual"}, new Object[]{deviations, isEqual}, new String[0], new double[0]);
        }
        // Reached only for a format with no case above: it reports equality with an empty
        // deviation list and never opens either file.
        return new ComparisonResult(new String[]{"Deviations", "IsEqual"}, new Object[]{new ItemList(new String[0]), true}, new String[0], new double[0]);
    }

    @Override
    public Object getObjectProperty(String name, boolean throwOnError, boolean forRead, boolean forWrite) {
        boolean handled = true;
        if (name != null) switch (name) {
            case "compare":
                handled = false;
                return new DynamicMember(this, "compare");
            case "isEqual":
                handled = false;
                return new DynamicMember(this, "isEqual");
        }
        if (handled)
            return super.getObjectProperty(name, throwOnError, forRead, forWrite);
        else
            throw null;
    }

    @Override
    public Object invokeMethod(String method, Object[] args) {
        boolean handled = true;
        if (method != null) switch (method) {
            case "compare":
                handled = false;
                // The arguments are positional (etalon, output, format), and args[2] must be a
                // DocumentFormat or the cast throws a ClassCastException.
                return compare(Convert2.asString(args[0]), Convert2.asString(args[1]), (DocumentFormat) args[2]);
            case "isEqual":
                handled = false;
                return isEqual(Convert2.asString(args[0]), Convert2.asString(args[1]), (DocumentFormat) args[2]);
        }
        if (handled)
            return super.invokeMethod(method, args);
        else
            throw null;
    }
}
