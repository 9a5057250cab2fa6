/*
 * Moves document metadata between an IDocumentProperties object and a "document-meta" XML element
 * in a package part. readProperties scans the reader for that element, parses it into an
 * OfficeMeta and maps each child to a property by its position in METADATA_ELEMENT_NAMES.
 * writeProperties goes the other way: it builds an OfficeMeta from the properties and writes it.
 * Dates, editing duration and custom properties are reached by casting to DocumentProperties, so
 * both directions expect that concrete type. Reading is bracketed by applyNames and finishReading,
 * and writing by beginWriting and finishWriting, all inherited from OdpPackageWriterBase.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.drawing5.internal.diagnostics.ExceptionHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.DocumentStatistics;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.LinkAnnotation2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeMeta;
import com.belvovio.parser.internal.c.a.s.internal.markup.UserDefinedElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.XlinkElement3;
import com.belvovio.parser.internal.drawing5.internal.packaging.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.BooleanHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.TimeSpan2;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Date;
import java.util.Iterator;

class OdpMetaDataSerializer extends OdpPackageWriterBase {
    /**
     * The position of each name is the case number in readProperties, so "generator" is 0 and
     * "user-defined" is 18; inserting or reordering a name shifts every later case. Any index
     * outside 0 to 18 reaches the default branch, which throws.
     */
    private static final NameTable METADATA_ELEMENT_NAMES = new NameTable(new String[] { "generator", "title", "description", "subject", "keyword", "initial-creator", "creator", "printed-by", "creation-date", "date", "print-date", "template", "auto-reload", "hyperlink-behaviour", "language", "editing-cycles", "editing-duration", "document-statistic", "user-defined" });

    /**
     * Every "document-meta" element found is applied in order, so a later one overwrites the
     * properties set by an earlier one.
     */
    final void readProperties(IDocumentProperties properties) {
        applyNames(new String[0]);
        while (reader().moveNext()) {
            // Only nodes of type 1 are examined; all other node types are skipped.
            if (reader().getNodeType() != 1) {
                continue;
            }
            if (!"document-meta".equals(reader().getLocalName())) {
                continue;
            }
            OfficeMeta meta = new OfficeMeta(reader());
            Iterator<NamedObject> iterator = meta.getMeta().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject metaElement = (NamedObject) iterator.next();
                    // A name's index in the table picks the branch; each handled branch continues
                    // straight to the next child.
                    switch (OdpMetaDataSerializer.METADATA_ELEMENT_NAMES.indexOf(metaElement.getName())) {
                        case 0: {
                            String application = (String) metaElement.getValue();
                            properties.setNameOfApplication(application);
                            continue;
                        }
                        case 1: {
                            String title = (String) metaElement.getValue();
                            properties.setTitle(title);
                            continue;
                        }
                        case 2: {
                            String comments = (String) metaElement.getValue();
                            properties.setComments(comments);
                            continue;
                        }
                        case 3: {
                            String subject = (String) metaElement.getValue();
                            properties.setSubject(subject);
                            continue;
                        }
                        case 4: {
                            String keywords = (String) metaElement.getValue();
                            properties.setKeywords(keywords);
                            continue;
                        }
                        // "initial-creator" becomes the author, while "creator" (case 6) becomes
                        // the last-saved-by value; writeProperties maps them back the same way.
                        case 5: {
                            String author = (String) metaElement.getValue();
                            properties.setAuthor(author);
                            continue;
                        }
                        case 6: {
                            String creator = (String) metaElement.getValue();
                            properties.setLastSavedBy(creator);
                            continue;
                        }
                        // The value is cast and then dropped; the cast still throws
                        // ClassCastException if the parsed value is not a String. Cases 11 to 14
                        // and 17 behave the same way.
                        case 7: {
                            String printedBy = (String) metaElement.getValue();
                            continue;
                        }
                        // creation-date arrives already typed as DateTime2, but "date" in case 9
                        // arrives as text and must be parsed.
                        case 8: {
                            ((DocumentProperties) properties).setCreated(ObjectCasts.requireNonNull(metaElement.getValue(), DateTime2.class).toDate());
                            continue;
                        }
                        case 9: {
                            String dateValue = (String) metaElement.getValue();
                            // The text is parsed against the culture's date-time pattern with
                            // style flag 16; a string that does not match makes parseExact fail
                            // and aborts the read.
                            DateTime2 modified = DateTime2.parseExact(dateValue, Cultures.getDateTimeFormat(), 16);
                            ((DocumentProperties) properties).setModified(modified.toDate());
                            continue;
                        }
                        case 10: {
                            ((DocumentProperties) properties).setPrinted(ObjectCasts.requireNonNull(metaElement.getValue(), DateTime2.class).toDate());
                            continue;
                        }
                        case 11: {
                            LinkAnnotation2 template = (LinkAnnotation2) metaElement.getValue();
                            continue;
                        }
                        case 12: {
                            XlinkElement3 autoReload = (XlinkElement3) metaElement.getValue();
                            continue;
                        }
                        case 13: {
                            HyperlinkTarget hyperlinkBehavior = (HyperlinkTarget) metaElement.getValue();
                            continue;
                        }
                        case 14: {
                            String language = (String) metaElement.getValue();
                            continue;
                        }
                        case 15: {
                            // The value is a Long because writeProperties stores the revision
                            // unsigned; intValue narrows it back, so 4294967295 becomes -1, which
                            // round-trips the value that was written.
                            int revisionNumber = ((Long) metaElement.getValue()).intValue();
                            properties.setRevisionNumber(revisionNumber);
                            continue;
                        }
                        case 16: {
                            ((DocumentProperties) properties).setEditingDuration(ObjectCasts.requireNonNull(metaElement.getValue(), TimeSpan2.class).copy());
                            continue;
                        }
                        case 17: {
                            DocumentStatistics statistic = (DocumentStatistics) metaElement.getValue();
                            continue;
                        }
                        case 18: {
                            UserDefinedElement element = (UserDefinedElement) metaElement.getValue();
                            // Entries without a name are skipped entirely.
                            if (!StringHelper.isNullOrEmpty(element.getName())) {
                                Object value = null;
                                // Convert the stored text by its declared value type; fall back to the raw text on failure
                                try {
                                    // Type 1 is numeric, 2 a date, 3 a duration and 4 a boolean;
                                    // any other type keeps the raw text. These codes match the
                                    // ones writeProperties assigns.
                                    switch (element.getType()) {
                                        case 1: {
                                            int intValue = 0;
                                            int[] intValue2 = { intValue };
                                            // The one-element array acts as an out parameter. For
                                            // "42" the parse succeeds and an Integer is stored;
                                            // "3.5" fails here and is parsed as a float on the
                                            // next step instead.
                                            boolean parsed = Int32.tryParse(element.getValue(), intValue2);
                                            intValue = intValue2[0];
                                            if (parsed) {
                                                value = intValue;
                                                break;
                                            }
                                            value = FloatHelper.parse(element.getValue(), Cultures.getNumberFormat());
                                            break;
                                        }
                                        case 2: {
                                            DateTime2 parsed2 = DateTime2.parseExact(element.getValue(), Cultures.getDateTimeFormat(), 16);
                                            value = parsed2.toDate();
                                            break;
                                        }
                                        case 3: {
                                            value = CssValueHelper.parseDuration(element.getValue()).copy();
                                            break;
                                        }
                                        case 4: {
                                            value = BooleanHelper.parse(element.getValue());
                                            break;
                                        }
                                        default: {
                                            value = element.getValue();
                                            break;
                                        }
                                    }
                                } catch (RuntimeException ex) {
                                    ExceptionHelper.ignoreException(ex);
                                    value = element.getValue();
                                }
                                // Every branch yields a non-null value except when the element's
                                // text itself is null, so only such entries are dropped.
                                if (value != null) {
                                    ((DocumentProperties) properties).setCustomProperty(element.getName(), value);
                                }
                            }
                            continue;
                        }
                        default: {
                            // A child name outside the table aborts the whole read with this
                            // exception.
                            throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", metaElement.getName(), "\"" }));
                        }
                    }
                }
            } finally {
                // The iterator is disposed even when a branch throws, provided it implements
                // IDisposable.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        finishReading();
    }

    /**
     * Builds the whole metadata element in memory first and only writes it at the end, inside the
     * beginWriting and finishWriting bracket.
     */
    final void writeProperties(IDocumentProperties properties) {
        beginWriting();
        OfficeMeta meta = new OfficeMeta();
        // createMeta must run before any getMeta().add call, because every add goes to the
        // container it creates.
        meta.createMeta();
        // Text properties that are null or empty are omitted, so on reading they stay at whatever
        // the target object already holds.
        if (!StringHelper.isNullOrEmpty(properties.getNameOfApplication())) {
            meta.getMeta().add(new NamedObject("generator", properties.getNameOfApplication()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getTitle())) {
            meta.getMeta().add(new NamedObject("title", properties.getTitle()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getComments())) {
            meta.getMeta().add(new NamedObject("description", properties.getComments()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getSubject())) {
            meta.getMeta().add(new NamedObject("subject", properties.getSubject()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getKeywords())) {
            meta.getMeta().add(new NamedObject("keyword", properties.getKeywords()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getAuthor())) {
            meta.getMeta().add(new NamedObject("initial-creator", properties.getAuthor()));
        }
        if (!StringHelper.isNullOrEmpty(properties.getLastSavedBy())) {
            meta.getMeta().add(new NamedObject("creator", properties.getLastSavedBy()));
        }
        // The three dates and the editing duration are written unconditionally, so they must be
        // non-null; creation-date and print-date are passed as Date objects, while "date" is
        // preformatted text with seven fractional digits and a zone suffix.
        meta.getMeta().add(new NamedObject("creation-date", ((DocumentProperties) properties).getCreated().toDate()));
        meta.getMeta().add(new NamedObject("date", XmlConvert.formatDateTime(((DocumentProperties) properties).getModified().toDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK")));
        meta.getMeta().add(new NamedObject("print-date", ((DocumentProperties) properties).getPrinted().toDate()));
        // Revision number is stored as an unsigned 32-bit value
        meta.getMeta().add(new NamedObject("editing-cycles", Long.valueOf(properties.getRevisionNumber() & 0xFFFFFFFFL)));
        meta.getMeta().add(new NamedObject("editing-duration", ((DocumentProperties) properties).getEditingDuration().copy()));
        if (properties.getCountOfCustomProperties() > 0) {
            // The count is read again on every pass; each name is looked up and its value fetched
            // by that name.
            for (int i = 0; i < properties.getCountOfCustomProperties(); i++) {
                String propName = properties.getCustomPropertyName(i);
                Object value = ((DocumentProperties) properties).getCustomProperty(propName);
                // Unnamed entries and null values are skipped, which mirrors the name check on
                // reading.
                if (!StringHelper.isNullOrEmpty(propName) && value != null) {
                    UserDefinedElement element = new UserDefinedElement();
                    element.setName(propName);
                    // timeSpan starts at zero and doubles as the out slot for TimeSpan2.tryParse
                    // below.
                    TimeSpan2 timeSpan = TimeSpan2.ZERO.copy();
                    // Booleans are written as "true" or "false" in lower case, which
                    // BooleanHelper.parse accepts on reading.
                    if (ObjectCasts.isInstanceOf(value, Boolean.class)) {
                        element.setType(4);
                        element.setValue(StringHelper.toLowerInvariant(value.toString()));
                    } else if (ObjectCasts.isInstanceOf(value, DateTime2.class)) {
                        element.setType(2);
                        element.setValue(ObjectCasts.requireNonNull(value, DateTime2.class).format("yyyy-MM-ddTHH:mm:ss"));
                    } else if (ObjectCasts.isInstanceOf(value, Date.class)) {
                        element.setType(2);
                        DateTime2 dt = DateTime2.fromDate(ObjectCasts.requireNonNull(value, Date.class));
                        element.setValue(dt.format("yyyy-MM-ddTHH:mm:ss"));
                    } else {
                        // Durations are either TimeSpan values or strings that parse as one
                        TimeSpan2[] tempVar = new TimeSpan2[] { timeSpan };
                        // result is true for a TimeSpan2 value, or for a String that
                        // TimeSpan2.tryParse accepts; the parse is attempted only for Strings. A
                        // string such as "01:30:00" is therefore written as a duration, not as
                        // text.
                        boolean result = (!ObjectCasts.isInstanceOf(value, TimeSpan2.class) && (!ObjectCasts.isInstanceOf(value, String.class) || !TimeSpan2.tryParse((String) value, tempVar))) ? false : true;
                        timeSpan = tempVar[0];
                        if (result) {
                            element.setType(3);
                            // For a TimeSpan2 value tryParse never ran, so timeSpan is still zero
                            // and the value itself is formatted; for a parsed string the parsed
                            // span is used.
                            if (TimeSpan2.isEqual(timeSpan, TimeSpan2.ZERO) && ObjectCasts.isInstanceOf(value, TimeSpan2.class)) {
                                element.setValue(CssValueHelper.formatDuration(ObjectCasts.requireNonNull(value, TimeSpan2.class).copy()));
                            } else {
                                element.setValue(CssValueHelper.formatDuration(timeSpan.copy()));
                            }
                        } else {
                            // Integer, Float and Double become type 1 and other Strings type 5;
                            // any other type, such as Long, gets its text but no type from this
                            // code.
                            element.setValue(value.toString());
                            if (ObjectCasts.isInstanceOf(value, Integer.class) || ObjectCasts.isInstanceOf(value, Float.class) || ObjectCasts.isInstanceOf(value, Double.class)) {
                                element.setType(1);
                            } else if (ObjectCasts.isInstanceOf(value, String.class)) {
                                element.setType(5);
                            }
                        }
                    }
                    meta.getMeta().add(new NamedObject("user-defined", element));
                }
            }
        }
        // The finished element is written under the name "document-meta", the name readProperties
        // looks for.
        meta.writeXml(null, getWriter(), "document-meta");
        finishWriting();
    }

    final void prepareAndWriteProperties(IDocumentProperties properties) {
        // The part is reset before writing, so the metadata is written from a reset part rather
        // than added to what it held.
        getPart().reset();
        writeProperties(properties);
    }

    /**
     * Both constructors only pass their arguments to the base class.
     */
    public OdpMetaDataSerializer(PackagePart part, ExtensionHolder extensionTrio) {
        super(part, extensionTrio);
    }

    public OdpMetaDataSerializer(PackagePart part, OdpSerializationContext context) {
        super(part, context);
    }
}
