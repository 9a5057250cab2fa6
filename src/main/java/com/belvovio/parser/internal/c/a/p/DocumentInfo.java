/*
 * Presents a PDF document information dictionary as a string-to-string map whose entries mirror an
 * engine-side dictionary. Named properties such as title, author and the dates read from and write
 * to the engine info object, while addItem, remove and the clear methods act on the engine
 * dictionary directly. After each change that calls refreshItems, the inherited map is rebuilt
 * from the engine dictionary, so the engine holds the real values and the map is a string copy of
 * them. The text setters and addItem throw DeprecatedFeatureException when the stored PDF version
 * is exactly 2.0.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeZoneConverter;
import com.belvovio.parser.internal.c.a.p.internal.lang.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;

import java.util.Date;
import java.util.TimeZone;

/**
 * This class represents the description of Document Information Dictionary.
 */
public final class DocumentInfo extends
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, String> {
    /**
     * True if someone explicitly set Creator value.
     */
    boolean creatorSet = false;
    /**
     * True if someone explicitly set Producer value.
     */
    boolean producerSet = false;
    /**
     * The engine-side objects this class reads and writes: engineInfo serves the named properties,
     * and engineDict is its dictionary, which backs the map entries and the custom keys.
     */
    private com.belvovio.parser.internal.scriptdetection.PdfDocInfo engineInfo;
    private com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 engineDict;
    /**
     * Set from the engine document in the constructor and replaceable through setPdfVersion. It is
     * compared by exact equality with 2.0, so a value such as 1.7 passes every version check.
     */
    private double pdfVersion;

    /**
     * Document title.
     */
    public String getTitle() {
        return this.engineInfo.getTitle();
    }

    /**
     * Set document title.
     */
    public void setTitle(String value) {
        // Only an exact 2.0 blocks the change; the exception names the field, and the engine value
        // is left untouched.
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Title"}));

        this.engineInfo.setTitle(value);
        refreshItems();
    }

    /**
     * Document creator.
     */
    public String getCreator() {
        return this.engineInfo.getCreator();
    }

    /**
     * Set document creator.
     */
    public void setCreator(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Creator"}));

        // The flag is recorded before the engine write, so it is set even if that write throws.
        this.creatorSet = true;
        this.engineInfo.setCreator(value);
        refreshItems();
    }

    /**
     * Document author.
     */
    public String getAuthor() {
        return this.engineInfo.getAuthor();
    }

    /**
     * Set document author.
     */
    public void setAuthor(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Author"}));

        this.engineInfo.setAuthor(value);
        refreshItems();
    }

    /**
     * Document subject.
     */
    public String getSubject() {
        return this.engineInfo.getSubject();
    }

    /**
     * Set document subject.
     */
    public void setSubject(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Subject"}));

        this.engineInfo.setSubject(value);
        refreshItems();
    }

    /**
     * Document keywords.
     */
    public String getKeywords() {
        return this.engineInfo.getKeywords();
    }

    /**
     * Set document keywords.
     */
    public void setKeywords(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Keywords"}));

        this.engineInfo.setKeywords(value);
        refreshItems();
    }

    /**
     * Document producer.
     */
    public String getProducer() {
        return this.engineInfo.getProducer();
    }

    /**
     * Set document producer.
     */
    public void setProducer(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Producer"}));

        // The producer is written through the PdfWritableInfo view of engineInfo, so an engine
        // info of any other type fails here with ClassCastException, after producerSet has already
        // been raised.
        this.producerSet = true;
        ((com.belvovio.parser.internal.scriptdetection.PdfWritableInfo) this.engineInfo)
                .setProducer(value);
        refreshItems();
    }

    /**
     * Document creation date.
     */
    public Date getCreationDate() {
        // Goes through resize(), which returns the engine's creation DateTime2, and converts its
        // ticks to a java.util.Date.
        return DateTime2.fromTicks(this.resize().getTicks());
    }

    /**
     * Set document creation date.
     */
    public void setCreationDate(Date value) {
        this.setCreationDateTime(DateTime2.fromDate(value));
    }

    DateTime2 resize() {
        return this.engineInfo.getCreationDateTime();
    }

    void setCreationDateTime(DateTime2 value) {
        this.engineInfo.setCreationDateTime(value.getTicks());
        // The offset stored with the date is the default time zone's offset at the current
        // instant, not at the date being stored, so a date that falls in another daylight-saving
        // period still gets today's offset.
        this.engineInfo.setCreationOffset(
                TimeZoneConverter.getOffset(TimeZone.getDefault(), DateTime2.now().getTicks()));
        refreshItems();
    }

    /**
     * Creation date timezone.
     */
    public double getCreationTimeZone() {
        return TimeSpanValue.toDouble(this.getCreationOffset());
    }

    /**
     * Set creation date timezone.
     */
    public void setCreationTimeZone(double value) {
        this.setCreationOffset(TimeSpanValue.fromDouble(value));
    }

    /**
     * Creation date timezone.
     */
    TimeSpanValue getCreationOffset() {
        return this.engineInfo.getCreationOffset();
    }

    /**
     * Set creation date timezone.
     */
    void setCreationOffset(TimeSpanValue value) {
        // Writes the offset ticks to the engine without calling refreshItems, so this call does
        // not rebuild the map copy.
        this.engineInfo.setCreationOffset(value.getTicks());
    }

    /**
     * Document modification timezone.
     */
    public double getModTimeZone() {
        return TimeSpanValue.toDouble(this.getModOffset());
    }

    /**
     * Set modification date timezone.
     */
    public void setModTimeZone(double value) {
        this.setModOffset(TimeSpanValue.fromDouble(value));
    }

    /**
     * Document modification timezone.
     */
    TimeSpanValue getModOffset() {
        return this.engineInfo.getModOffset();
    }

    /**
     * Set document modification date timezone.
     */
    void setModOffset(TimeSpanValue value) {
        this.engineInfo.setModOffset(value.getTicks());
    }

    /**
     * Document modification date.
     */
    public Date getModDate() {
        return DateTime2.fromTicks(this.getModDateTime().getTicks());
    }

    DateTime2 getModDateTime() {
        return this.engineInfo.getModDateTime();
    }

    /**
     * Set document modification date.
     */
    public void setModDate(Date value) {
        this.setModDateTime(DateTime2.fromDate(value));
    }

    /**
     * Sets datetime of modification.
     */
    void setModDateTime(DateTime2 value) {
        this.engineInfo.setModDateTime(value.getTicks());
        // Follows the same rule as the creation date: the offset is the default time zone's offset
        // now, and the map copy is rebuilt afterwards.
        this.engineInfo.setModOffset(
                TimeZoneConverter.getOffset(TimeZone.getDefault(), DateTime2.now().getTicks()));
        refreshItems();
    }

    /**
     * Trapped indicator of the document.
     */
    public String getTrapped() {
        return this.engineInfo.getTrapped();
    }

    /**
     * Set trapped indicator of the document.
     */
    public void setTrapped(String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[]{"Trapped"}));

        this.engineInfo.setTrapped(value);
        refreshItems();
    }

    public DocumentInfo(IDocument document) {
        this.engineInfo = document.getEngineDoc().getInfo();
        // Turns off the engine info's auto-update; the first refreshItems call below then fills
        // the map from the dictionary.
        this.engineInfo.setAutoUpdate(false);
        this.engineDict = this.engineInfo.getDictionary();
        this.pdfVersion = document.getEngineDoc().getVersion();
        refreshItems();
    }

    /**
     * Removes all items form document information dict
     */
    @Override
    public void clear() {
        // Keys are copied into a separate list before anything is removed, so removals do not
        // disturb the keys being walked. The walk runs from last to first; for example, keys
        // [Title, Author] remove Author, then Title.
        GenericList keys = new GenericList<>(this.engineDict.getKeys());
        for (int i = this.engineDict.getKeys().size() - 1; i >= 0; --i) {
            this.engineDict.remove((String) keys.get_Item(i));
        }

        refreshItems();
    }

    private void refreshItems() {
        // The inherited map is emptied first, so keys already removed from the engine dictionary
        // do not survive in the copy.
        super.clear();
        for (Object objEntry : this.engineDict) {
            DictionaryEntry2 entry = (DictionaryEntry2) objEntry;
            // Booleans become the strings true or false; every other value is converted with its
            // own toString.
            if (entry.getValue() instanceof PdfBoolean2)
                super.addItem((String) entry.getKey(), ((PdfBoolean2) entry.getValue()).getValue() ? "true" : "false");
            else
                super.addItem((String) entry.getKey(), ((PdfObject2) entry.getValue()).toString());
        }
    }

    /**
     * Adds new name-&gt;value pair to the document information dictionary.
     */
    @Override
    public void addItem(String key, String value) {
        if (this.pdfVersion == 2.0)
            throw new com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException(
                    "Unable to add value for PDF 2.0. Use metadata to add a new element.");

        // The string is wrapped in a PdfStreamObject tied to engineDict and stored under the key,
        // and then the map copy is rebuilt.
        this.engineDict.set(key, new PdfStreamObject(this.engineDict, value));
        refreshItems();
    }

    /**
     * Removes item from document information dictionary.
     * @param key Item name
     */
    public void remove(String key) {
        // No version check applies here, so entries can be removed from a PDF 2.0 document even
        // though they cannot be added.
        this.engineDict.remove(key);
        refreshItems();
    }

    /**
     * Gets the value with the specified key in the dictionary.
     */
    @Override
    public String get_Item(String key) {
        // Reads the engine dictionary directly rather than the map copy. It returns null when the
        // key is missing or when its value matches none of the four kinds tested.
        String value = null;
        if (this.engineDict.containsKey(key)) {
            // Kinds are tried in the order string, name, boolean, number. Numbers are formatted
            // with the invariant culture, so 1.5 comes back as "1.5" whatever the default locale.
            if (this.engineDict.get(key).asString() != null)
                value = EngineDictReader.readStringValue(this.engineDict, key);
            else if (this.engineDict.get(key).asName() != null)
                value = EngineDictReader.readNameValue(this.engineDict, key);
            else if (this.engineDict.get(key).asBoolean() != null)
                value = this.engineDict.get(key).asBoolean().getValue() ? "true" : "false";
            else if (this.engineDict.get(key).asNumber() != null)
                value = DoubleParser.format(this.engineDict.get(key).asNumber().getValue(),
                        com.belvovio.parser.internal.globalization.Culture.invariant());
        }

        return value;
    }

    /**
     * Sets the value with the specified key in the dictionary.
     */
    @Override
    public void set_Item(String key, String value) {
        // Delegates to addItem, so assigning through the indexer is also refused for PDF 2.0.
        this.addItem(key, value);
    }

    /**
     * Clear custom elements of document information dictionary
     */
    public void clearCustomData() {
        GenericList keys = new GenericList<>(this.engineDict.getKeys());
        // Uses the same backward walk over a copied key list as clear, but keys in the predefined
        // set survive; for example, {Title, MyKey} loses only MyKey.
        for (int i = this.engineDict.getKeys().size() - 1; i >= 0; --i) {
            if (!isPredefinedKey((String) keys.get_Item(i)))
                this.engineDict.remove((String) keys.get_Item(i));
        }

        refreshItems();
    }

    public static boolean isPredefinedKey(String key) {
        // predefinedKeys holds the nine names at indexes 0 to 8, so any index in that range means
        // a standard key, and every other index returns false.
        switch (predefinedKeys.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;

            default:
                return false;
        }
    }

    /**
     * Changes which version checks apply to later calls; the map copy is not refreshed.
     */
    final void setPdfVersion(double value) {
        this.pdfVersion = value;
    }

    /**
     * The nine keys that isPredefinedKey treats as standard and that clearCustomData keeps.
     */
    private static final AttributeNames predefinedKeys = new AttributeNames("Title", "Creator", "Author",
            "Subject", "Keywords", "Producer", "CreationDate", "ModDate", "Trapped");
}
