/*
 * Holds the settings of an alphabetical index source element, read from XML and written back out.
 * The reader constructor applies setDefaults first. It then fills fields from text: and fo:
 * attributes, and collects an optional title template plus any number of entry templates from
 * child elements. writeElement emits the start tag, writes each attribute only when it differs
 * from its default or is non-null, then writes the title template and the entry templates under
 * the text prefix, and closes the element. Attribute names and child names share one NameTable,
 * whose positions must match the Key constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class AlphabeticalIndexSource extends ElementBase
{
    /**
     * An int code produced by IndexScopeConverter.parse. The default is documentKey, the code for
     * "document", and only a different code is written out.
     */
    private int indexScope;
    private boolean relativeTabStopPosition;
    private boolean ignoreCase;
    private String mainEntryStyleName;
    private boolean alphabeticalSeparators;
    private boolean combineEntries;
    private boolean combineEntriesWithDash;
    private boolean combineEntriesWithPp;
    private boolean useKeysAsEntries;
    private boolean capitalizeEntries;
    private boolean commaSeparated;
    private String language;
    private String country;
    private String sortAlgorithm;

    /**
     * Set only when an index-title-template child is read. While it is null, no title template
     * element is written.
     */
    private TextStyleProperties indexTitleTemplate;

    /**
     * Entry templates in the order their children appear, and writeElement emits them in that same
     * order. The list is created by setDefaults, so every constructor must call setDefaults before
     * anything is added to it.
     */
    private List<IndexTemplate> entries;

    public AlphabeticalIndexSource()
    {
        this.setDefaults();
    }

    /**
     * Calling setDefaults before readAttributes does two things: attributes missing from the input
     * keep their default values, and the entries list exists before readChildren adds templates to
     * it.
     */
    public AlphabeticalIndexSource(XmlReader2 reader)
    {
        this.setDefaults();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The attribute name is looked up by its position in attributeNames. Booleans go
                // through XmlConvert.toBoolean, the scope goes through IndexScopeConverter, and
                // the four string fields are stored exactly as given. A name whose index matches
                // no case falls to default and returns false.
                switch (attributeNames.indexOf(name))
                {

                    case indexScopeKey:
                        indexScope = IndexScopeConverter.parse(value);
                        return true;
                    case relativeTabStopPositionKey:
                        relativeTabStopPosition = XmlConvert.toBoolean(value);
                        return true;
                    case ignoreCaseKey:
                        ignoreCase = XmlConvert.toBoolean(value);
                        return true;
                    case mainEntryStyleNameKey:
                        mainEntryStyleName = value;
                        return true;
                    case alphabeticalSeparatorsKey:
                        alphabeticalSeparators = XmlConvert.toBoolean(value);
                        return true;
                    case combineEntriesKey:
                        combineEntries = XmlConvert.toBoolean(value);
                        return true;
                    case combineEntriesWithDashKey:
                        combineEntriesWithDash = XmlConvert.toBoolean(value);
                        return true;
                    case combineEntriesWithPpKey:
                        combineEntriesWithPp = XmlConvert.toBoolean(value);
                        return true;
                    case useKeysAsEntriesKey:
                        useKeysAsEntries = XmlConvert.toBoolean(value);
                        return true;
                    case capitalizeEntriesKey:
                        capitalizeEntries = XmlConvert.toBoolean(value);
                        return true;
                    case commaSeparatedKey:
                        commaSeparated = XmlConvert.toBoolean(value);
                        return true;
                    case languageKey:
                        language = value;
                        return true;
                    case countryKey:
                        country = value;
                        return true;
                    case sortAlgorithmKey:
                        sortAlgorithm = value;
                        return true;
                    default:
                        return false;
                }
            }
        }
       );

        // Child elements are looked up by local name in the same NameTable as the attributes, so
        // "index-title-template" maps to index 14 and "alphabetical-index-entry-template" to index
        // 15.
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {

                    // A second title template child replaces the first one. Entry templates
                    // accumulate instead: three entry-template children give three items in
                    // entries.
                    case indexTitleTemplateKey:
                        indexTitleTemplate = new TextStyleProperties(reader);
                        break;
                    case alphabeticalIndexEntryTemplateKey:
                        IndexTemplate template = new IndexTemplate(reader);
                        entries.addItem(template);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        }
       );
    }

    /**
     * Static fields initialise in textual order, so documentValue has to appear above documentKey,
     * which parses it when the class loads.
     */
    private static final java.lang.String documentValue = "document";

    public static final int documentKey = IndexScopeConverter.parse(documentValue);
    private static final String indexScopeValue = "text:index-scope";
    private static final String relativeTabStopPositionValue = "text:relative-tab-stop-position";
    private static final String ignoreCaseValue = "text:ignore-case";
    private static final String mainEntryStyleNameValue = "text:main-entry-style-name";
    private static final String alphabeticalSeparatorsValue = "text:alphabetical-separators";
    private static final String combineEntriesValue = "text:combine-entries";
    private static final String combineEntriesWithDashValue = "text:combine-entries-with-dash";
    private static final String combineEntriesWithPpValue = "text:combine-entries-with-pp";
    private static final String useKeysAsEntriesValue = "text:use-keys-as-entries";
    private static final String capitalizeEntriesValue = "text:capitalize-entries";
    private static final String commaSeparatedValue = "text:comma-separated";
    private static final java.lang.String languageValue = "fo:language";
    private static final java.lang.String countryValue = "fo:country";
    private static final String sortAlgorithmValue = "text:sort-algorithm";
    private static final String indexTitleTemplateValue = "index-title-template";
    private static final String alphabeticalIndexEntryTemplateValue = "alphabetical-index-entry-template";
    /**
     * The argument order fixes each name's index, from indexScopeValue at 0 to
     * alphabeticalIndexEntryTemplateValue at 15. The Key constants below must equal these
     * positions, so a new name must be appended here and given the next key number.
     */
    private static final NameTable attributeNames = new NameTable(indexScopeValue, relativeTabStopPositionValue, ignoreCaseValue, mainEntryStyleNameValue, alphabeticalSeparatorsValue, combineEntriesValue, combineEntriesWithDashValue, combineEntriesWithPpValue, useKeysAsEntriesValue, capitalizeEntriesValue, commaSeparatedValue, languageValue, countryValue, sortAlgorithmValue, indexTitleTemplateValue, alphabeticalIndexEntryTemplateValue
    );

    /**
     * The keys are compile-time constants, which lets them serve as switch case labels in the
     * handlers.
     */
    private static final int indexScopeKey = 0;

    private static final int relativeTabStopPositionKey = 1;

    private static final int ignoreCaseKey = 2;

    private static final int mainEntryStyleNameKey = 3;

    private static final int alphabeticalSeparatorsKey = 4;

    private static final int combineEntriesKey = 5;

    private static final int combineEntriesWithDashKey = 6;

    private static final int combineEntriesWithPpKey = 7;

    private static final int useKeysAsEntriesKey = 8;

    private static final int capitalizeEntriesKey = 9;

    private static final int commaSeparatedKey = 10;

    private static final int languageKey = 11;

    private static final int countryKey = 12;

    private static final int sortAlgorithmKey = 13;

    private static final int indexTitleTemplateKey = 14;

    private static final int alphabeticalIndexEntryTemplateKey = 15;

    /**
     * These defaults are the values writeElement leaves out. relativeTabStopPosition,
     * combineEntries and combineEntriesWithPp start true, the other booleans start false, and the
     * four string fields and indexTitleTemplate stay null.
     */
    private void setDefaults()
    {
        this.indexScope = AlphabeticalIndexSource.documentKey;
        this.relativeTabStopPosition = true;
        this.ignoreCase = false;
        this.alphabeticalSeparators = false;
        this.combineEntries = true;
        this.combineEntriesWithDash = false;
        this.combineEntriesWithPp = true;
        this.useKeysAsEntries = false;
        this.capitalizeEntries = false;
        this.commaSeparated = false;
        this.entries = new List<IndexTemplate>();
    }

    /**
     * Attributes are written before any child element, because they must directly follow the start
     * tag. Each attribute is skipped when it equals its default, so an instance built with the
     * no-argument constructor writes an empty element. For example, ignoreCase true together with
     * combineEntries false produces only text:ignore-case="true" and text:combine-entries="false".
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        if (this.indexScope != documentKey)
        {
            writer.writeMappedAttribute(indexScopeValue, IndexScopeConverter.format(this.indexScope));
        }
        // This branch runs only when the value is false, so it writes "false"; the ternary keeps
        // the same shape as the other boolean attributes.
        if (this.relativeTabStopPosition != true)
        {
            writer.writeMappedAttribute(relativeTabStopPositionValue, this.relativeTabStopPosition ? "true" : "false");
        }
        if (this.ignoreCase != false)
        {
            writer.writeMappedAttribute(ignoreCaseValue, this.ignoreCase ? "true" : "false");
        }
        // String attributes have no default value; null means "not present", and any non-null
        // value, including an empty one, is written.
        if (this.mainEntryStyleName != null)
        {
            writer.writeMappedAttribute(mainEntryStyleNameValue, this.mainEntryStyleName);
        }
        if (this.alphabeticalSeparators != false)
        {
            writer.writeMappedAttribute(alphabeticalSeparatorsValue, this.alphabeticalSeparators ? "true" : "false");
        }
        if (this.combineEntries != true)
        {
            writer.writeMappedAttribute(combineEntriesValue, this.combineEntries ? "true" : "false");
        }
        if (this.combineEntriesWithDash != false)
        {
            writer.writeMappedAttribute(combineEntriesWithDashValue, this.combineEntriesWithDash ? "true" : "false");
        }
        if (this.combineEntriesWithPp != true)
        {
            writer.writeMappedAttribute(combineEntriesWithPpValue, this.combineEntriesWithPp ? "true" : "false");
        }
        if (this.useKeysAsEntries != false)
        {
            writer.writeMappedAttribute(useKeysAsEntriesValue, this.useKeysAsEntries ? "true" : "false");
        }
        if (this.capitalizeEntries != false)
        {
            writer.writeMappedAttribute(capitalizeEntriesValue, this.capitalizeEntries ? "true" : "false");
        }
        if (this.commaSeparated != false)
        {
            writer.writeMappedAttribute(commaSeparatedValue, this.commaSeparated ? "true" : "false");
        }
        if (this.language != null)
        {
            writer.writeMappedAttribute(languageValue, this.language);
        }
        if (this.country != null)
        {
            writer.writeMappedAttribute(countryValue, this.country);
        }
        if (this.sortAlgorithm != null)
        {
            writer.writeMappedAttribute(sortAlgorithmValue, this.sortAlgorithm);
        }
        // Both kinds of child are written with the fixed "text" prefix, whatever prefix was passed
        // in for this element.
        if (this.indexTitleTemplate != null)
        {
            this.indexTitleTemplate.writeElement("text", writer, indexTitleTemplateValue);
        }

        // Walks entries in insertion order. The finally block below runs even if one template's
        // writeElement throws.
        Iterator iterator = this.entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((IndexTemplate) iterator.next()).writeElement("text", writer, alphabeticalIndexEntryTemplateValue);
            }
        }
        finally
        {
            // Release the iterator when it holds resources
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the element opened at the top of the method, after all attributes and children
        // have been written.
        writer.writeEndElement();
    }
}
