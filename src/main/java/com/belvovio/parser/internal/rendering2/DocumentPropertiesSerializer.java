package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.KeywordTable;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.OleCompoundFile;
import com.belvovio.parser.internal.chart.render.internal.Property;
import com.belvovio.parser.internal.chart.render.internal.PropertyList;
import com.belvovio.parser.internal.chart.render.internal.PropertySet;
import com.belvovio.parser.internal.chart.render.internal.PropertySetCollection;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.TimeUtil;

import java.util.HashMap;
import java.util.Map;

final class DocumentPropertiesSerializer {
    private BuiltInDocumentProperties builtInProperties;
    private CustomDocumentProperties customProperties;
    private PropertySet summaryPropertySet;
    private PropertySet documentSummaryPropertySet;
    private PropertySet userPropertySet;
    private int nextPropertyId;
    private boolean keepHyperlinks;
    private static BorderStyles baseDate = new BorderStyles(1601, 1, 1);
    private IWarningCallback warningCallback;
    private static KeywordTable documentSummaryIdMap = new KeywordTable();
    private static KeywordTable summaryIdMap = new KeywordTable();
    private static final NameIndex knownPropertyNames;

    static {
        documentSummaryIdMap.add(0x17, "Version");
        documentSummaryIdMap.add(0x11, "CharactersWithSpaces");
        documentSummaryIdMap.add(0x02, "Category");
        documentSummaryIdMap.add(0x04, "Bytes");
        documentSummaryIdMap.add(0x05, "Lines");
        documentSummaryIdMap.add(0x06, "Paragraphs");
        documentSummaryIdMap.add(0x0c, "HeadingPairs");
        documentSummaryIdMap.add(0x0d, "TitlesOfParts");
        documentSummaryIdMap.add(0x0e, "Manager");
        documentSummaryIdMap.add(0x0f, "Company");
        documentSummaryIdMap.add(0x10, "LinksUpToDate");
        documentSummaryIdMap.add(0x1b, "ContentStatus");
        documentSummaryIdMap.add(0x1a, "ContentType");
        documentSummaryIdMap.add(0x1c, "Language");
        documentSummaryIdMap.add(0x1d, "DocumentVersion");
        summaryIdMap.add(0x02, "Title");
        summaryIdMap.add(0x03, "Subject");
        summaryIdMap.add(0x04, "Author");
        summaryIdMap.add(0x05, "Keywords");
        summaryIdMap.add(0x06, "Comments");
        summaryIdMap.add(0x07, "Template");
        summaryIdMap.add(0x08, "LastSavedBy");
        summaryIdMap.add(0x0b, "LastPrinted");
        summaryIdMap.add(0x0c, "CreateTime");
        summaryIdMap.add(0x0d, "LastSavedTime");
        summaryIdMap.add(0x0e, "Pages");
        summaryIdMap.add(0x0f, "Words");
        summaryIdMap.add(0x10, "Characters");
        summaryIdMap.add(0x13, "Security");
        summaryIdMap.add(0x12, "NameOfApplication");
        knownPropertyNames = new NameIndex(
                "Title", "Subject", "Author", "Keywords", "Comments", "Template", "LastSavedBy", "LastPrinted",
                "CreateTime", "LastSavedTime", "Pages", "Words", "Characters", "Security", "NameOfApplication",
                "RevisionNumber", "TotalEditingTime",
                "Category", "Bytes", "Lines", "Paragraphs", "HeadingPairs", "TitlesOfParts", "Manager", "Company",
                "LinksUpToDate", "CharactersWithSpaces", "Version",
                "ContentStatus", "ContentType", "Language", "DocumentVersion", "HyperlinkBase", "Thumbnail");
    }

    /**
     * Creates instance of DocumentPropertiesSerializer
     */
    DocumentPropertiesSerializer() {
    }

    /**
     * Creates instance of DocumentPropertiesSerializer
     *
     * @param warningCallback Callback used to notify about issues found in the document
     */
    DocumentPropertiesSerializer(IWarningCallback warningCallback) {
        this.warningCallback = warningCallback;
    }

    /**
     * Read document properties from Compound document. Used only internally.
     *
     * @param compoundFile       The Compound document the properties are read from.
     * @param builtinProps       The document whose built-in properties will be populated.
     * @param customProps        The document whose custom properties will be populated.
     */
    final void read(OleCompoundFile compoundFile, BuiltInDocumentProperties builtinProps, CustomDocumentProperties customProps) throws Exception {
            readStreams(compoundFile.getStream("\u0005SummaryInformation"),
                    compoundFile.getStream("\u0005DocumentSummaryInformation"), builtinProps, customProps);
    }

    /**
     * Reads document properties from OLE format streams. Used only internally.
     *
     * @param summaryStream                    The "\u0005SummaryInformation" stream.
     * @param documentSummaryStream            The "\u0005DocumentSummaryInformation" stream.
     * @param builtinProps                     The document whose built-in properties will be populated.
     * @param customProps                      The document whose custom properties will be populated.
     */
    final void readStreams(ResourceStream summaryStream, ResourceStream documentSummaryStream, BuiltInDocumentProperties builtinProps,
                           CustomDocumentProperties customProps) throws Exception {
        this.builtInProperties = builtinProps;
        this.customProperties = customProps;
        readSummaryStream(summaryStream);
        readDocumentSummaryStream(documentSummaryStream);
    }

    /**
     * Reads document properties from "\u0005SummaryInformation" stream.
     */
    private void readSummaryStream(ResourceStream summaryStream) throws Exception {
        if (summaryStream == null || summaryStream.getLength() == 0) {
            return;
        }

        // Read the property set collection.
        PropertySetCollection propSetCollections = new PropertySetCollection(summaryStream, 1);
        if (propSetCollections.getPropertySets().size() == 0) {
            return;
        }

        // Only the first property set in the collection is read.
        PropertySet summaryPropSet = propSetCollections.getPropertySets().get(0);

        // Read all properties from the stream.
        PropertyList summaryProps = summaryPropSet.getProperties();
        int propertyCount = summaryProps.getCount();
        for (int i = 0; i < propertyCount; i++) {
            Property p = summaryProps.get(i);

            switch (p.getId()) {
                case 1:
                    break;
                case 2: // Title
                case 3: // Subject
                case 4: // Author
                case 5: // Keywords
                case 6: // Comments
                case 7: // Template
                case 8: // LastSavedBy
                case 18: // NameOfApplication
                    storeProperty(summaryIdMap.nameOf(p.getId()), p.getValue(), 4);
                    break;
                case 11: // LastPrinted
                case 12: // CreateTime
                case 13: // LastSavedTime
                    storeProperty(summaryIdMap.nameOf(p.getId()), p.getValue(), 1);
                    break;
                case 14: // Pages
                case 15: // Words
                case 16: // Characters
                case 19: // Security
                    storeProperty(summaryIdMap.nameOf(p.getId()), p.getValue(), 3);
                    break;
                case 9: // RevisionNumber
                    if (p.getValue() instanceof String) {
                        int revisionNumber = NumberFormatter.tryParseInt((String) p.getValue());
                        if (revisionNumber != Integer.MIN_VALUE) {
                            storeProperty("RevisionNumber", revisionNumber, 3);
                        } else {
                            warn("Invalid revision number.");
                        }
                    }
                    break;
                case 10: // TotalEditingTime
                    if (p.getValue() instanceof BorderStyles) {
                        storeProperty("TotalEditingTime", toEditingMinutes((BorderStyles) p.getValue()),
                                3);
                    } else {
                        warn("Invalid DateTime property, ignored.");
                    }
                    break;
                case 17:
                default:
                    warn("Unsupported document property 0x{0:x4}, ignored.", p.getId());
                    break;
            }
        }
    }

    /**
     * Reads document properties from "\u0005DocumentSummaryInformation" stream.
     */
    private void readDocumentSummaryStream(ResourceStream documentSummaryStream) throws Exception {
        if (documentSummaryStream == null || documentSummaryStream.getLength() == 0) {
            return;
        }

        // Read the property set collection.
        PropertySetCollection documentSummaryInformation = new PropertySetCollection(documentSummaryStream, 2);

        for (PropertySet p : documentSummaryInformation.getPropertySets()) {
            if (p.getFormatId().equals(PropertySet.DOC_SUMMARY_INFORMATION)) {
                // Built-in document summary properties.
                readPropertyList(p.getProperties());
            } else {
                // Any other property set holds the custom properties.
                readPropertyEntries(p.getProperties());
            }
        }

        // A default title is replaced with the first title of parts.
        if (builtInProperties.contains("Title")
                && MessageFormatter.areEqual(builtInProperties.getTitle(), PropertySet.DEFAULT_TITLE)
                && (builtInProperties.getTitlesOfParts().length > 0)) {
            builtInProperties.setTitle(builtInProperties.getTitlesOfParts()[0]);
        }
        if (!keepHyperlinks) {
            builtInProperties.hyperlinks = null;
        }
    }

    /**
     * Reads built in document properties from the document summary property set.
     */
    private void readPropertyList(PropertyList docSummaryProps) {
        // Read all the properties from this property set and save the corresponding properties.
        int propertyCount = docSummaryProps.getCount();
        for (int i = 0; i < propertyCount; i++) {
            Property p = docSummaryProps.get(i);

            switch (p.getId()) {
                case 1:
                case 20:
                    break;
                case 2: // Category
                case 14: // Manager
                case 15: // Company
                case 26: // ContentType
                case 27: // ContentStatus
                case 28: // Language
                case 29: // DocumentVersion
                    storeProperty(documentSummaryIdMap.nameOf(p.getId()), p.getValue(),
                            4);
                    break;
                case 3:
                case 7:
                case 8:
                case 9:
                case 11:
                    warn("Unsupported PowerPoint property 0x{0:x4}, ignored.", p.getId());
                    break;
                case 4: // Bytes
                case 5: // Lines
                case 6: // Paragraphs
                case 17: // CharactersWithSpaces
                case 23: // Version
                    storeProperty(documentSummaryIdMap.nameOf(p.getId()), p.getValue(),
                            3);
                    break;
                case 12:
                    storeProperty("HeadingPairs", p.getValue(), 6);
                    break;
                case 13:
                    storeProperty("TitlesOfParts", p.getValue(), 5);
                    break;
                case 16:
                    storeProperty("LinksUpToDate", p.getValue(), 0);
                    break;
                case 19:
                    warn("Unsupported document property 0x{0:x4}, ignored.", p.getId());
                    break;
                case 21:
                    warn("Unsupported document property 0x{0:x4}, ignored.", p.getId());
                    break;
                case 22:
                    // Decides whether the hyperlinks read from the custom properties are kept.
                    keepHyperlinks = (Boolean) p.getValue();
                    break;
                default:
                    warn("Unsupported document property 0x{0:x4}, ignored.", p.getId());
                    break;
            }
        }
    }

    /**
     * Stores the specified property when the value has the expected type.
     */
    private void storeProperty(String name, Object value, int type) {
        if (DocumentProperty.getTypeOf(value) == type) {
            builtInProperties.addProperty(name, value);
        }
    }

    /**
     * Reads custom document properties from the second property set present in "\u0005DocumentSummaryInformation"
     * stream.
     */
    private void readPropertyEntries(PropertyList userProps) throws Exception {
        ImageCache<DocumentProperty> customPropertyById = new ImageCache<DocumentProperty>();
        // Link sources by the id of the property they belong to; they are matched to the properties later.
        HashMap<Integer, String> propertyNameById = new HashMap<Integer, String>();

        int propertyCount = userProps.getCount();
        for (int i = 0; i < propertyCount; i++) {
            Property prop = userProps.get(i);

            // The hyperlink base is stored as a custom property.
            if ("_PID_LINKBASE".equals(prop.getName())) {
                if (prop.getValue() instanceof byte[]) {
                    // Unicode string with a trailing null character.
                    byte[] hyperlinkBaseBstr = (byte[]) prop.getValue();
                    builtInProperties.setHyperlinkBase((ResourceHelper.getUnicode()).getString(hyperlinkBaseBstr, 0, hyperlinkBaseBstr.length - 2));
                } else if (prop.getValue() instanceof String) {
                    builtInProperties.setHyperlinkBase((String) prop.getValue());
                }
            } else if ((prop.getId() & 0x01000000) != 0) {
                // A set 0x1000000 bit marks the link source of the custom property
                // whose id is given by the remaining bits.
                int idOfActualProperty = prop.getId() & 0xFEFFFFFF;
                if (prop.getValue() instanceof String) {
                    propertyNameById.put(idOfActualProperty, (String) prop.getValue());
                }
            } else if (!StringHelper.isNotEmpty(prop.getName())) {
                warn("Document property without name found, ignored.");
            } else if ("_PID_HLINKS".equals(prop.getName())) {
                byte[] byteData = NodeUtils.safeCast(prop.getValue(), byte[].class);
                if (byteData != null) {
                    builtInProperties.hyperlinks = new BoolHash(byteData);
                } else {
                    warn("Invalid _PID_HLINKS property, ignored.");
                }
            } else {
                DocumentProperty newProperty = customProperties.addProperty(prop.getName(), prop.getValue());
                customPropertyById.set(prop.getId(), newProperty);
            }
        }


        for (Map.Entry<Integer, String> entry : propertyNameById.entrySet()) {
            DocumentProperty dp;
            if ((dp = customPropertyById.get(entry.getKey())) != null) {
                dp.setLinkSource(entry.getValue());
            }
        }
    }

    /**
     * Writes document properties to the format streams. Used only internally.
     */
    final void write(BuiltInDocumentProperties builtinProps, CustomDocumentProperties customProps, OleCompoundFile compoundFile) throws Exception {
        this.builtInProperties = builtinProps;
        this.customProperties = customProps;
        PropertySetCollection summaryPropertySets = new PropertySetCollection();
        summaryPropertySet = new PropertySet(PropertySet.SUMMARY_INFORMATION, 1200);
        summaryPropertySets.getPropertySets().add(summaryPropertySet);
        PropertySetCollection documentSummaryPropertySets = new PropertySetCollection();
        documentSummaryPropertySet = new PropertySet(PropertySet.DOC_SUMMARY_INFORMATION, 1200);
        documentSummaryPropertySets.getPropertySets().add(documentSummaryPropertySet);
        userPropertySet = new PropertySet(PropertySet.USER_DEFINED_PROPERTIES, 1200);
        documentSummaryPropertySets.getPropertySets().add(userPropertySet);
        // Custom property ids start at 2.
        nextPropertyId = 2;
        writeSummaryProperties();
        writeUserProperties();
        // Drop the user-defined property set when it has no properties.
        if (userPropertySet.getProperties().getCount() == 0) {
            documentSummaryPropertySets.getPropertySets().remove(userPropertySet);
        }
        // Create the "\u0005SummaryInformation" stream.
        ByteArrayStream summaryStream = new ByteArrayStream();
        summaryPropertySets.write(summaryStream);
        compoundFile.putStream("\u0005SummaryInformation", summaryStream);
        // Create the "\u0005DocumentSummaryInformation" stream.
        ByteArrayStream docSummaryStream = new ByteArrayStream();
        documentSummaryPropertySets.write(docSummaryStream);
        compoundFile.putStream("\u0005DocumentSummaryInformation", docSummaryStream);
    }

    /**
     * Processes built-in document properties and adds them to the summary property sets.
     */
    private void writeSummaryProperties() {
        writeDocumentSummaryProperty(11, Boolean.FALSE);

        for (DocumentProperty prop : builtInProperties) {
            switch (knownPropertyNames.indexOf(prop.getName())) {
                case 0: // Title
                case 1: // Subject
                case 2: // Author
                case 3: // Keywords
                case 4: // Comments
                case 5: // Template
                case 6: // LastSavedBy
                case 7: // LastPrinted
                case 8: // CreateTime
                case 9: // LastSavedTime
                case 10: // Pages
                case 11: // Words
                case 12: // Characters
                case 13: // Security
                case 14: // NameOfApplication
                    String name = prop.getName();
                    writeSummaryProperty(summaryIdMap.idOf(name), prop.getStoredValue());
                    break;
                case 15: // RevisionNumber
                    writeSummaryProperty(9, prop.getStoredValue().toString());
                    break;
                case 16: // TotalEditingTime
                    writeSummaryProperty(10, fromEditingMinutes(
                            (Integer) prop.getStoredValue()));
                    break;
                case 17: // Category
                case 18: // Bytes
                case 19: // Lines
                case 20: // Paragraphs
                case 21: // HeadingPairs
                case 22: // TitlesOfParts
                case 23: // Manager
                case 24: // Company
                case 25: // LinksUpToDate
                case 26: // CharactersWithSpaces
                case 27: // Version
                case 28: // ContentStatus
                case 29: // ContentType
                case 30: // Language
                case 31: // DocumentVersion
                    Object objVal = prop.getValueProvider() == null ? prop.getStoredValue()
                        : DocumentProperty.getDefaultValue(prop.getType());
                    name = prop.getName();
                    writeDocumentSummaryProperty(documentSummaryIdMap.idOf(name), objVal);
                    break;
                case 32: // HyperlinkBase
                    // Saved as a Unicode string with a trailing null in the user-defined property set.
                    String text = prop.getStoredValue().toString();
                    if (StringHelper.isNotEmpty(text)) {
                        byte[] hyperlinkBase = new byte[(text.length() << 1) + 2];
                        ResourceHelper.getUnicode().getBytes(text, 0, text.length(), hyperlinkBase, 0);
                        addUserProperty("_PID_LINKBASE", hyperlinkBase);
                    }
                    break;
                case 33: // Thumbnail
                    NumberListParser.warn(warningCallback, 10,
                            "Thumbnail property is not supported in DOC format by Aspose.Words.");
                    break;
                default:
                    throw new IllegalStateException("Unknown built-in property encountered.");
            }
        }
    }

    /**
     * A helper method that writes the specified property to the SummaryInformation property set.
     */
    private void writeSummaryProperty(int id, Object value) {
        summaryPropertySet.getProperties().add(new Property(id, null, value));
    }

    /**
     * A helper method that writes the specified property to the DocumentSummaryInformation property set.
     */
    private void writeDocumentSummaryProperty(int id, Object value) {
        documentSummaryPropertySet.getProperties().add(new Property(id, null, value));
    }

    /**
     * A helper method that writes the specified property to the custom properties property set.
     */
    private int addUserProperty(String name, Object value) {
        int id = nextPropertyId++;
        userPropertySet.getProperties().add(new Property(id, name, value));
        return id;
    }

    /**
     * Processes custom document properties and adds them to the user-defined property set.
     */
    private void writeUserProperties() {
        for (DocumentProperty prop : customProperties) {
            int propertyId = addUserProperty(prop.getName(), prop.getStoredValue());

            // If the custom property has a link source, write it as well.
            if (StringHelper.isNotEmpty(prop.getLinkSource())) {
                userPropertySet.getProperties().add(new Property(0x01000000 | propertyId, null, prop.getLinkSource()));
            }
        }
    }

    /**
     * Converts the specified date to number of minutes from 01/01/1601.
     */
    private static int toEditingMinutes(BorderStyles editingTime) {
        if (BorderStyles.areEqual(editingTime, BorderStyles.EMPTY)) {
            return 0;
        }

        TimeUtil diff = BorderStyles.subtract(editingTime, baseDate);
        double minutes = diff.getTotalMinutes();
        if (minutes > 0 && minutes < Integer.MAX_VALUE) {
            return (int) minutes;
        }

        return 0;
    }

    /**
     * Converts the specified number of minutes from 01/01/1601 to a date. (Reverse of toEditingMinutes)
     */
    private static BorderStyles fromEditingMinutes(int n) {
        if (n == 0) {
            return BorderStyles.EMPTY;
        }

        TimeUtil offset = TimeUtil.fromMinutes(n);
        return BorderStyles.add(baseDate, offset);
    }

    private void warn(String message, Object... arguments) {
        NumberListParser.warnFormat(warningCallback, 10, message, arguments);
    }
}
