/*
 * Reads and writes presentation metadata held in two property-set structures: a summary structure
 * for fields such as title, author and dates, and a document-summary structure for fields such as
 * company and category plus user-defined named properties. Built-in fields are fixed numeric ids
 * in each structure's primary section. Named properties live in the document-summary secondary
 * section, where a names table maps each id to its name. Getters return a default when a structure
 * or section is missing. Setters throw PptException if the structure is null or has no sections,
 * then overwrite the value under its id.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BinaryValue;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PptDocumentStructure;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PropertyList;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.Variant;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.TimeSpan2;

import java.util.Iterator;

class DocumentPropertyAccessor {
    /**
     * Holds category, company, manager, presentation format and the named properties. It may be
     * null when built by the two-argument constructor; getters then return defaults and setters
     * throw.
     */
    final PptDocumentStructure documentSummary;
    /**
     * Holds title, subject, author, keywords, comments, dates, template, revision and application
     * name, with the same null handling as documentSummary.
     */
    final PptDocumentStructure summaryInformation;

    /**
     * Stores both structures as given, with no null check and no copy, so changes made here reach
     * the caller's objects.
     */
    DocumentPropertyAccessor(PptDocumentStructure documentSummary, PptDocumentStructure summaryInformation) {
        this.documentSummary = documentSummary;
        this.summaryInformation = summaryInformation;
    }

    /**
     * Creates both structures from empty streams built by createEmpty, one per class id, so the
     * accessor works without a loaded presentation.
     */
    DocumentPropertyAccessor() {
        this.documentSummary = new PptDocumentStructure(new MemoryStream2(PptDocumentStructure.createEmpty(PptDocumentStructure.linkedClassId.toBytes())));
        this.summaryInformation = new PptDocumentStructure(new MemoryStream2(PptDocumentStructure.createEmpty(PptDocumentStructure.docClassId.toBytes())));
    }

    /**
     * Every summary string getter follows this shape: it returns "" when the structure or its
     * primary section is missing, otherwise whatever tryGetString left in the one-element array
     * for its id (2 here).
     */
    public final String getTitle() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        // A one-element array acts as an out parameter, because Java passes references by value.
        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(2L, result);

        return result[0];
    }

    /**
     * Every summary setter calls checkSummaryInformation first, so a missing structure raises
     * PptException instead of a null dereference. It then replaces any existing item under the id
     * with a new Variant.
     */
    public final void setTitle(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(2L, new Variant(value));
    }

    /**
     * Same pattern as getTitle, reading id 3.
     */
    public final String getSubject() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(3L, result);

        return result[0];
    }

    public final void setSubject(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(3L, new Variant(value));
    }

    /**
     * Same pattern as getTitle, reading id 4.
     */
    public final String getAuthor() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(4L, result);

        return result[0];
    }

    public final void setAuthor(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(4L, new Variant(value));
    }

    public final String getKeywords() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(5L, result);

        return result[0];
    }

    public final void setKeywords(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(5L, new Variant(value));
    }

    public final String getComments() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(6L, result);

        return result[0];
    }

    public final void setComments(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(6L, new Variant(value));
    }

    /**
     * Reads id 8. Ids 7 and 9 belong to getTemplate and getRevisionNumber.
     */
    public final String getLastAuthor() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(8L, result);

        return result[0];
    }

    public final void setLastAuthor(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(8L, new Variant(value));
    }

    /**
     * Returns defaultValue() when the section is missing. It returns EMPTY when hasProperty
     * reports true, and otherwise the date read under id 11.
     */
    public final DateTime2 getLastPrinted() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return DateTime2.defaultValue();
        }

        // hasProperty yields true when tryGetLong leaves its id at 0, so this branch runs when id
        // 11 reads as zero or cannot be read as a long.
        if (hasProperty(11L)) {
            return DateTime2.EMPTY;
        }

        DateTime2 result = new DateTime2();
        DateTime2[] arg = new DateTime2[]{result};
        summaryInformation.getPrimaryDocument().tryGetDateTime(11L, arg);

        // tryGetDateTime may put a new object in arg[0]; assignFrom moves that value into result,
        // and result is what the method returns.
        arg[0].assignFrom(result);

        return result;
    }

    public final void setLastPrinted(DateTime2 value) {
        checkSummaryInformation();
        // Dates are stored as file-time values. The getters turn them back into DateTime2 through
        // tryGetDateTime.
        summaryInformation.getPrimaryDocument().getItems().set_Item(11L, new Variant(value.toFileTime()));
    }

    /**
     * Edit time is stored in a date slot (id 10). The stored date's tick count becomes the span,
     * and ZERO is returned when the section or value is missing.
     */
    public final TimeSpan2 getEditTime() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return TimeSpan2.ZERO;
        }

        DateTime2 result = new DateTime2();
        DateTime2[] arg = new DateTime2[]{result};
        // The boolean is kept because, unlike in the date getters, a failed read must give ZERO
        // rather than whatever the out argument holds.
        boolean hasValue = summaryInformation.getPrimaryDocument().tryGetDateTime(10L, arg);

        arg[0].assignFrom(result);

        if (!hasValue) {
            return TimeSpan2.ZERO;
        }

        return new TimeSpan2(result.toTicks());
    }

    /**
     * Encodes a duration as a date whose ticks equal the duration's ticks, the inverse of
     * getEditTime.
     */
    public final void setEditTime(TimeSpan2 value) {
        checkSummaryInformation();

        DateTime2 result = DateTime2.fromTicks(0L);
        long ticks = value.getTicks();
        // Only spans strictly between 0 and the largest DateTime2 tick count are kept. For
        // example, a negative span or one of exactly zero leaves result at tick 0, so it is stored
        // as a zero edit time.
        if (ticks > 0L && ticks < DateTime2.MAX_VALUE.toTicks()) {
            DateTime2.fromTicks(ticks).assignFrom(result);
        }

        summaryInformation.getPrimaryDocument().getItems().set_Item(10L, new Variant(result.toFileTime()));
    }

    /**
     * Same sentinel logic as getLastPrinted, using id 12.
     */
    public final DateTime2 getCreateDate() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return DateTime2.defaultValue();
        }

        if (hasProperty(12L)) {
            return DateTime2.EMPTY;
        }

        DateTime2 result = new DateTime2();
        DateTime2[] arg = new DateTime2[]{result};
        summaryInformation.getPrimaryDocument().tryGetDateTime(12L, arg);

        arg[0].assignFrom(result);

        return result;
    }

    public final void setCreateDate(DateTime2 value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(12L, new Variant(value.toFileTime()));
    }

    /**
     * Same sentinel logic as getLastPrinted, using id 13.
     */
    public final DateTime2 getLastSavedDate() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return DateTime2.defaultValue();
        }

        if (hasProperty(13L)) {
            return DateTime2.EMPTY;
        }

        DateTime2 result = new DateTime2();
        DateTime2[] arg = new DateTime2[]{result};
        summaryInformation.getPrimaryDocument().tryGetDateTime(13L, arg);

        arg[0].assignFrom(result);

        return result;
    }

    public final void setLastSavedDate(DateTime2 value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(13L, new Variant(value.toFileTime()));
    }

    /**
     * Id 3 here refers to the document-summary section, not the summary one, so it is a different
     * property from getSubject's id 3.
     */
    final String getPresentationFormat() {
        if (documentSummary == null || documentSummary.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        documentSummary.getPrimaryDocument().tryGetString(3L, result);

        return result[0];
    }

    final void setPresentationFormat(String value) {
        // Document-summary setters use checkDocumentSummaryInformation, which tests
        // documentSummary rather than summaryInformation.
        checkDocumentSummaryInformation();
        documentSummary.getPrimaryDocument().getItems().set_Item(3L, new Variant(value));
    }

    public final String getManager() {
        if (documentSummary == null || documentSummary.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        documentSummary.getPrimaryDocument().tryGetString(14L, result);

        return result[0];
    }

    public final void setManager(String value) {
        checkDocumentSummaryInformation();
        documentSummary.getPrimaryDocument().getItems().set_Item(14L, new Variant(value));
    }

    public final String getCompany() {
        if (documentSummary == null || documentSummary.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        documentSummary.getPrimaryDocument().tryGetString(15L, result);

        return result[0];
    }

    public final void setCompany(String value) {
        checkDocumentSummaryInformation();
        documentSummary.getPrimaryDocument().getItems().set_Item(15L, new Variant(value));
    }

    /**
     * Reads id 2 of the document-summary section. The same number in the summary section is the
     * title.
     */
    public final String getCategory() {
        if (documentSummary == null || documentSummary.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        documentSummary.getPrimaryDocument().tryGetString(2L, result);

        return result[0];
    }

    public final void setCategory(String value) {
        checkDocumentSummaryInformation();
        documentSummary.getPrimaryDocument().getItems().set_Item(2L, new Variant(value));
    }

    /**
     * Application name is read from the summary structure (id 18), not the document-summary one.
     */
    public final String getApplicationName() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(18L, result);

        return result[0];
    }

    public final void setApplicationName(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(18L, new Variant(value));
    }

    public final String getTemplate() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return "";
        }

        String[] result = new String[]{null};
        summaryInformation.getPrimaryDocument().tryGetString(7L, result);

        return result[0];
    }

    public final void setTemplate(String value) {
        checkSummaryInformation();
        summaryInformation.getPrimaryDocument().getItems().set_Item(7L, new Variant(value));
    }

    /**
     * The revision is stored as text under id 9 and parsed on read. Null or empty text gives 0.
     */
    public final int getRevisionNumber() {
        if (summaryInformation == null || summaryInformation.getPrimaryDocument() == null) {
            return 0;
        }

        try {
            String[] strValue = new String[]{null};
            summaryInformation.getPrimaryDocument().tryGetString(9L, strValue);
            String strRevNumber = strValue[0];

            int revNumber;
            if (StringHelper.isNullOrEmpty(strRevNumber)) {
                revNumber = 0;
            } else {
                // Text that does not parse, for example "abc", makes Int32.parse throw; the catch
                // below swallows it and the method returns 0.
                revNumber = Int32.parse(strRevNumber);
            }

            return revNumber;
        } catch (RuntimeException e) {
            MiscUtils.ignoreException(e);
        }

        return 0;
    }

    public final void setRevisionNumber(int value) {
        checkSummaryInformation();
        // The number is formatted with the invariant culture so the stored text parses back the
        // same way in getRevisionNumber.
        summaryInformation.getPrimaryDocument().getItems().set_Item(9L, new Variant(Int32.toString(value, InvariantCulture.getCulture())));
    }

    /**
     * Counts named properties that have a value: each name in the secondary section's names table
     * counts once if its id has an entry, with "_PID_HLINKS" always skipped. getPropertyName must
     * apply the same filter so that its indexes match this count.
     */
    public final int getPropertyCount() {
        int count = 0;

        // A missing structure, secondary section or names table counts as zero properties rather
        // than an error.
        if (documentSummary == null || documentSummary.getSecondaryDocument() == null || documentSummary.getSecondaryDocument().getNames() == null) {
            return count;
        }

        Iterator iterator = documentSummary.getSecondaryDocument().getNames().getItems().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair name = (KeyValuePair) iterator.next();
                if (!StringHelper.equals((String) name.getValue(), "_PID_HLINKS")) {
                    long key = (Long) name.getKey();
                    // Names whose id has no entry are skipped, so a name left behind without a
                    // value is not counted.
                    if (documentSummary.getSecondaryDocument().hasEntry(key)) {
                        count++;
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, mirroring the Iterator
            // walks in getSectionList and getPropertyName.
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return count;
    }

    /**
     * The link base is found in two steps: the "_PID_LINKBASE" name yields a long id, and the
     * binary value under that id is returned as text. Any missing step gives the empty string.
     */
    public final String getLinkBase() {
        if (documentSummary != null && documentSummary.getSecondaryDocument() != null) {
            long[] idArg = new long[]{0L};
            boolean hasId = documentSummary.getSecondaryDocument().tryGetLong("_PID_LINKBASE", idArg);
            long id = idArg[0];

            if (hasId) {
                BinaryValue[] arg = new BinaryValue[]{null};
                documentSummary.getSecondaryDocument().tryGetBinary(id, arg);
                if (arg[0] != null) {
                    return arg[0].toString();
                }
            }
        }

        return StringHelper.EMPTY;
    }

    public final void setLinkBase(String value) {
        // A null or empty value is ignored silently; it neither clears an existing link base nor
        // checks the structure.
        if (StringHelper.isNullOrEmpty(value)) {
            return;
        }

        checkDocumentSummaryInformation();

        // Section count is compared as an unsigned value.
        if ((documentSummary.getSectionCount() & 0xffffffffL) < 2L) {
            // A structure with fewer than two sections gets its secondary section created here, so
            // the getSecondaryDocument call below has something to write to.
            documentSummary.ensureSecondaryDocument();
        }

        BinaryValue bv = new BinaryValue();
        bv.setValue(value);
        Variant prop = new Variant(bv);

        documentSummary.getSecondaryDocument().setProperty("_PID_LINKBASE", prop);
    }

    /**
     * Returns the first item of the secondary section whose value is a PropertyList, in iteration
     * order, or null if there is none or the section is missing.
     */
    public final PropertyList getSectionList() {
        PropertyList result = null;

        if (documentSummary != null && documentSummary.getSecondaryDocument() != null) {
            Iterator iterator = documentSummary.getSecondaryDocument().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair entry = (KeyValuePair) iterator.next();
                    if (ObjectCasts.isInstanceOf(entry.getValue(), PropertyList.class)) {
                        result = (PropertyList) entry.getValue();
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Each typed tryGet method reads a named property from the secondary section. If that section
     * is missing, it writes a zero, false or empty default to value[0] and returns false.
     * documentSummary itself must not be null, since it is dereferenced unchecked.
     */
    public final boolean tryGetInt(String propname, int[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetInt(propname, value);
        } else {
            value[0] = 0;
        }

        return false;
    }

    public final boolean tryGetBoolean(String propname, boolean[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetBoolean(propname, value);
        } else {
            value[0] = false;
        }

        return false;
    }

    public final boolean tryGetFloat(String propname, float[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetFloat(propname, value);
        } else {
            value[0] = 0;
        }

        return false;
    }

    public final boolean tryGetDouble(String propname, double[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetDouble(propname, value);
        } else {
            value[0] = 0;
        }

        return false;
    }

    public final boolean tryGetDateTime(String propname, DateTime2[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetDateTime(propname, value);
        } else {
            // The default date written when there is no secondary section is tick 0.
            DateTime2.fromTicks(0L).assignFrom(value[0]);
        }

        return false;
    }

    public final boolean tryGetString(String propname, String[] value) {
        if (documentSummary.getSecondaryDocument() != null) {
            return documentSummary.getSecondaryDocument().tryGetString(propname, value);
        } else {
            value[0] = StringHelper.EMPTY;
        }

        return false;
    }

    // Removes an existing property of the same name and returns the id for the new one.
    private long getOrCreatePropertyId(String propname) {
        // The structure must exist with at least one section, or PptException is thrown before any
        // change is made.
        checkDocumentSummaryInformation();
        if (documentSummary.getSecondaryDocument() == null) {
            documentSummary.ensureSecondaryDocument();
        }

        // Removing the old entry first means a name is never left mapped to two ids.
        if (documentSummary.getSecondaryDocument().getNames().getItems().containsValue(propname)) {
            documentSummary.getSecondaryDocument().remove(propname);
        }

        long id = documentSummary.getSecondaryDocument().getNextId();
        // Ids are compared unsigned and raised to at least 3, for example a next id of 1 becomes
        // 3. Ids below 3 are never handed out for named properties.
        if ((id & 0xffffffffL) < 3L) {
            id = 3L;
        }
        return id;
    }

    /**
     * Every typed setter stores the Variant under the fresh id and records the name under the same
     * id. Both writes are needed, because getters and getPropertyCount find properties through the
     * names table.
     */
    public final void setIntProperty(String propname, int value) {
        long id = getOrCreatePropertyId(propname);
        Variant prop = new Variant(value);
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    public final void setBooleanProperty(String propname, boolean value) {
        long id = getOrCreatePropertyId(propname);
        Variant prop = new Variant(value);
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    public final void setFloatProperty(String propname, float value) {
        long id = getOrCreatePropertyId(propname);
        Variant prop = new Variant(value);
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    public final void setDoubleProperty(String propname, double value) {
        long id = getOrCreatePropertyId(propname);
        Variant prop = new Variant(value);
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    public final void setDateTimeProperty(String propname, DateTime2 value) {
        long id = getOrCreatePropertyId(propname);
        // Dates are stored as file time, the same encoding the built-in date setters use.
        Variant prop = new Variant(value.toFileTime());
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    public final void setStringProperty(String propname, String value) {
        long id = getOrCreatePropertyId(propname);
        Variant prop = new Variant(value);
        documentSummary.getSecondaryDocument().getItems().set_Item(id, prop);
        documentSummary.getSecondaryDocument().getNames().getItems().set_Item(id, propname);
    }

    /**
     * Returns the name at a position in the same filtered order that getPropertyCount uses. For
     * example, names {3:"A", 4:"_PID_HLINKS", 5:"B"} that all have entries give index 1 = "B".
     * Each call walks the names twice: once for the count and once to find the name.
     */
    public final String getPropertyName(int index) {
        if (index >= 0 && index < getPropertyCount()) {
            int counter = 0;
            if (documentSummary.getSecondaryDocument() != null && documentSummary.getSecondaryDocument().getNames() != null) {
                Iterator iterator = documentSummary.getSecondaryDocument().getNames().getItems().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair name = (KeyValuePair) iterator.next();
                        String propname = (String) name.getValue();
                        if (!StringHelper.equals(propname, "_PID_HLINKS")) {
                            long key = (Long) name.getKey();
                            if (documentSummary.getSecondaryDocument().hasEntry(key)) {
                                // The counter advances only for names that pass both filters, so
                                // skipped names take no index.
                                if (counter++ == index) {
                                    return propname;
                                }
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }

        // Reached for an index below 0 or at or above the count, and also if the walk ends without
        // a match.
        throw new ArgumentOutOfRangeException("index", Integer.valueOf(index), "Property index is out of range.");
    }

    private void checkSummaryInformation() {
        // The section count is read as unsigned, so only a count of exactly zero, or a null
        // structure, is rejected.
        if (summaryInformation == null || (summaryInformation.getSectionCount() & 0xffffffffL) == 0L) {
            throw new PptException("Presentation doesn't have SummaryInformation stream.");
        }
    }

    /**
     * Returns true when tryGetLong leaves the id at 0, whether the stored value is 0 or the read
     * failed. The date getters return EMPTY in that case.
     */
    private boolean hasProperty(long pid) {
        long[] id = new long[]{0L};
        summaryInformation.getPrimaryDocument().tryGetLong(pid, id);
        return id[0] == 0L;
    }

    final void checkDocumentSummaryInformation() {
        if (documentSummary == null || (documentSummary.getSectionCount() & 0xffffffffL) == 0L) {
            throw new PptException("Presentation doesn't have DocumentSummaryInformation stream.");
        }
    }

    final PptDocumentStructure getDocumentSummary() {
        return documentSummary;
    }

    final PptDocumentStructure getSummaryInformation() {
        return summaryInformation;
    }
}
