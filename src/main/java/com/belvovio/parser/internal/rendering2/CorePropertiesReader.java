/*
 * Reads the package's core-properties part into the document's built-in properties.
 * readCoreProperties opens the part through the package context and walks each direct child of
 * coreProperties. It maps the child's local name to its position in corePropertyNames and switches
 * on that index to call the matching setter. Keywords go to readKeywords, which consumes the whole
 * keywords element and merges nested value entries with any plain keyword text.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

final class CorePropertiesReader {
    /**
     * Replacement subject, used only when the subject read from the part equals the literal tested
     * in readCoreProperties; the field is not final, so it can be reassigned at runtime.
     */
    private static String defaultSubject = "pkTG3BQAzllhnvwiWHycse8sPeygHAwyBuWzcFMts/A=";
    /**
     * The position of each name is the case label in both switch statements, so inserting or
     * reordering a name shifts every case. Only readKeywords handles value (index 15).
     */
    private static final NameIndex corePropertyNames = new NameIndex("title", "subject", "creator", "keywords", "description", "lastModifiedBy", "revision", "lastPrinted", "created", "modified", "category", "contentStatus", "contentType", "language", "version", "value");

    static void readCoreProperties(PackageReaderContext packageContext) throws Exception {
        // A null reader means there is no part to read, and the document's properties are left as
        // they were.
        XmlPullReader reader = packageContext.openPartReader(packageContext.getPackageInfo().getCorePropertiesPart());
        if (reader == null) {
            return;
        }

        BuiltInDocumentProperties properties = packageContext.getDocument().getBuiltInDocumentProperties();
        // Each branch either reads the current child's content or skips the element, so the next
        // iteration starts at the following sibling.
        while (reader.readNextChild("coreProperties")) {
            switch (corePropertyNames.indexOf(reader.getLocalName())) {
                case 0:
                    properties.setTitle(reader.readText(false));
                    break;
                case 2:
                    properties.setAuthor(reader.readString());
                    break;
                case 1:
                    String subject = reader.readString();
                    // Only this exact literal is swapped for defaultSubject; any other subject
                    // text is stored as read.
                    if ("mUH(kgm**\\5=X_cv".equals(subject)) {
                        subject = defaultSubject;
                    }
                    properties.setSubject(subject);
                    break;
                case 3:
                    readKeywords(properties, reader);
                    break;
                case 4:
                    properties.setComments(reader.readText(false));
                    break;
                case 5:
                    properties.setLastSavedBy(reader.readString());
                    break;
                case 6:
                    // The revision is stored as a number from readInt, not as text.
                    properties.setRevisionNumber(reader.readInt());
                    break;
                case 7:
                    // The three date fields pass their raw text through NumberFormatter.parseDate
                    // and are stored as date values.
                    properties.setLastPrintedValue(NumberFormatter.parseDate(reader.readString()));
                    break;
                case 8:
                    properties.setCreatedTimeValue(NumberFormatter.parseDate(reader.readString()));
                    break;
                case 9:
                    properties.setLastSavedTimeValue(NumberFormatter.parseDate(reader.readString()));
                    break;
                case 10:
                    properties.setCategory(reader.readString());
                    break;
                case 11:
                    properties.setContentStatus(reader.readString());
                    break;
                case 12:
                    properties.setContentType(reader.readString());
                    break;
                case 13:
                    // Language and version have no dedicated setter, so they are written through
                    // the property entries named Language and DocumentVersion.
                    properties.get("Language").setValue(reader.readString());
                    break;
                case 14:
                    properties.get("DocumentVersion").setValue(reader.readString());
                    break;
                default:
                    // Any name whose index matches no case, including value at this level, is
                    // skipped together with its content.
                    reader.skipElement();
            }
        }
    }

    /**
     * Walks the contents of a keywords element. Each value child's text is appended to a buffer
     * followed by ", ", and any other node overwrites the keywords property with its raw value.
     * The buffer is merged into the property at the end.
     */
    private static void readKeywords(BuiltInDocumentProperties properties, XmlPullReader reader) {
        StringBuilder keywords = new StringBuilder();

        while (reader.readNext("keywords", 3)) {
            switch (corePropertyNames.indexOf(reader.getLocalName())) {
                case 15:
                    reader.getUnderlyingReader().moveToContent();
                    NodeUtils.append(keywords, reader.readString());
                    // Every entry carries a trailing separator, so entries a and b build "a, b, ".
                    NodeUtils.append(keywords, ", ");
                    break;
                default:
                    properties.setKeywords(reader.getValue());
                    break;
            }
        }
        // Example: entries a and b with no other keyword text give "a, b"; if keyword text k was
        // also found, the result is "a, b, k", with the trailing separator joining the two parts.
        if (keywords.length() != 0) {
            // Без уже заданных ключевых слов отбрасывается завершающий ", ".
            properties.setKeywords(properties.getKeywords().length() > 0 ? keywords.toString() + properties.getKeywords() : keywords.substring(0, 0 + (keywords.length() - 2)));
        }
    }




}
