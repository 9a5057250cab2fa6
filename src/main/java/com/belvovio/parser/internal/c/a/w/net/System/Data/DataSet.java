/*
 * Holds a group of DataTable objects and the DataRelations between them, filled either from a JDBC
 * connection's metadata or from an XML stream. The connection constructor lists the tables, runs a
 * SELECT * for each one, sets its primary and foreign keys, and then builds relations across all
 * the gathered tables. readXml picks a diffgram, schema or plain-data path from the root element
 * and the requested XmlReadMode, then keeps scanning for further schema, diffgram or table
 * elements. The String overloads open a file, store its path in xmlPath for the schema validation
 * context, and close the stream afterwards. A schema read goes through readSchema and
 * readInlineSchema, which compile the schema, build tables into this set and set schemaWasRead.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.XmlStreamAdapter;
import com.belvovio.parser.internal.chart.render.internal.ValidationContext;
import com.belvovio.parser.internal.chart.render.internal.ExceptionLogger;
import com.belvovio.parser.internal.chart.render.internal.SchemaSet;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.SchemaDataSetBuilder;
import com.belvovio.parser.internal.chart.render.internal.SchemaException;
import com.belvovio.parser.internal.chart.render.internal.XmlNameHelper;
import com.belvovio.parser.internal.chart.render.internal.KeyFieldPath;
import com.belvovio.parser.internal.chart.render.internal.XmlReaderFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DataSet {

    /**
     * Pushed down to every table that is in the set when setEnforceConstraints is called.
     */
    private boolean enforceConstraints = true;
    private boolean schemaWasRead = false;
    private String dataSetName = "NewDataSet";
    /**
     * Appended to an element name to form the extra key recorded in keyField during schema
     * inference; for example, element "Item" gives "Item_Id".
     */
    private String idColumnSuffix = "_Id";

    /**
     * Specifies the CultureInfo of the current DataSet.
     */
    private java.util.Locale locale;

    private String namespace;
    private DataTableCollection tables = new DataTableCollection(this);

    private DataRelationCollection relations = new DataRelationCollection();

    /**
     * Last path passed to a String readXml or readXmlSchema overload. It stays set after the call,
     * and readInlineSchema uses it as the validation source; it is null if only streams were read.
     */
    private String xmlPath;

    public DataSet() {
    }

    public DataSet(Connection connection)
            throws Exception {
        this(connection, "");
    }

    /**
     * The single-argument constructor passes an empty schemaName. Each table keeps the ResultSet
     * it was built from, and DataSet.close later closes each table, which closes the connection
     * behind that result set.
     */
    public DataSet(Connection connection, String schemaName)
            throws Exception {
        if (connection == null) {
            throw new IllegalArgumentException("Connection cannot be null");
        }

        DatabaseMetaData metaData = connection.getMetaData();
        String catalog = connection.getCatalog();

        for (String tableName : DbHelper.listTableNames(metaData, schemaName, catalog)) {
            String qualifiedName = DbHelper.qualifyName(schemaName, tableName);

            // The statement is left open because the DataTable constructor loads columns and rows
            // from rs through refresh and keeps it for later refresh and close calls.
            ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM " + qualifiedName);
            DataTable table = new DataTable(rs, tableName);
            // Runs after the table is built because the key names are resolved against the columns
            // just loaded from rs.
            table.setPrimaryKeyByNames(DbHelper.getPrimaryKeyNames(metaData, catalog, schemaName, tableName));
            getTables().add(table);
            DbHelper.addForeignKeys(metaData, catalog, schemaName, table);
        }
        // Relations are built only once every table has been added, so both the parent and the
        // child table of each foreign key can be found in getTables().
        for (DataRelation relation : DbHelper.buildRelations(metaData, catalog, schemaName, getTables())) {
            getRelations().add(relation);
        }
    }

    public DataSet(String name) {
        this.dataSetName = name;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String newDataSetName) {
        this.dataSetName = newDataSetName;
    }

    public String getNamespace() {
        return namespace;
    }

    public DataTableCollection getTables() {
        return tables;
    }

    public DataRelationCollection getRelations() {
        return relations;
    }

    /**
     * Stops at the first table whose close throws; later tables are not closed.
     */
    public void close()
            throws Exception {
        for (DataTable table : tables) {
            table.close();
        }
    }

    /**
     * Only rows are removed; tables, columns and relations stay in place.
     */
    public void clear() {
        for (DataTable table : getTables()) {
            table.getRows().clear();
        }
    }

    /**
     * Clears the rows first, then removes every table and every relation through their iterators,
     * leaving an empty set that keeps its name and flags.
     */
    public void reset() {
        clear();

        Iterator<DataTable> ti = tables.iterator();
        while (ti.hasNext()) {
            ti.remove();
        }

        Iterator<DataRelation> ri = relations.iterator();
        while (ri.hasNext()) {
            ri.remove();
        }
    }

    /**
     * Returns the mode that was actually applied. A null stream returns readMode unchanged without
     * reading. The first block looks only at the event returned by the first next() call, so a
     * root element is classified only if it is that event. The loop then handles the rest of the
     * document.
     */
    public XmlReadMode readXml(InputStream xmlStream, XmlReadMode readMode)
            throws DataException {

        if (xmlStream == null) return readMode;

        boolean isSchemaFound = false;

        try {
            XMLStreamReader reader = createXmlReaderFactory().createXMLStreamReader(xmlStream);

            /* First accept diffgram or schema */
            DiffgramLoader diffgramLoader = null;
            // Captures the root element's valid name and its unprefixed attributes, and is handed
            // to every TableXmlReader created below.
            KeyFieldPath keyField = null;

            if (reader.hasNext()) {
                switch (reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        // Diffgram root. DIFF_GRAM and AUTO load it and return DIFF_GRAM. FRAGMENT
                        // skips it and goes on to the loop. Every other mode skips it and returns
                        // readMode.
                        if (reader.getLocalName().equals("diffgram") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-diffgram-v1")) {
                            switch (readMode) {
                                case DIFF_GRAM:
                                case AUTO:
                                    if (diffgramLoader == null) {
                                        diffgramLoader = new DiffgramLoader(this);
                                    }
                                    diffgramLoader.load(reader);
                                    return XmlReadMode.DIFF_GRAM;

                                case FRAGMENT:
                                    skipElement(reader);
                                    break;

                                default:
                                    skipElement(reader);
                                    return readMode;
                            }
                            break;
                        }
                        // Schema root. AUTO reads it only into an empty set and returns
                        // READ_SCHEMA; if tables already exist, it skips the schema and reports
                        // IGNORE_SCHEMA. FRAGMENT reads it and then drops through to the keyField
                        // capture and the loop.
                        if ((reader.getLocalName().equals("Schema") && reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data"))
                                || (reader.getLocalName().equals("schema") && reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))) {
                            isSchemaFound = true;
                            switch (readMode) {
                                case AUTO:
                                    if (getTables().getCount() == 0) {
                                        readSchema(reader);
                                        return XmlReadMode.READ_SCHEMA;
                                    }
                                    skipElement(reader);
                                    return XmlReadMode.IGNORE_SCHEMA;

                                case INFER_SCHEMA:
                                case IGNORE_SCHEMA:
                                    skipElement(reader);
                                    return readMode;

                                case FRAGMENT:
                                    readSchema(reader);
                                    break;

                                default:
                                    readSchema(reader);
                                    return readMode;
                            }
                        }
                        // Reached for any other root, and for a schema root in FRAGMENT mode. Only
                        // attributes with an empty prefix are copied.
                        if (keyField == null) {
                            keyField = new KeyFieldPath();
                            keyField.setName(XmlNameHelper.toValidName(reader.getLocalName()));
                            for (int i = 0; i < reader.getAttributeCount(); i++) {
                                if ("".equals(reader.getAttributePrefix(i))) {
                                    keyField.getAttributes().put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                                }
                            }
                        }
                        break;
                }
            }

            // Becomes the return value for loop paths. It is raised to READ_SCHEMA, DIFF_GRAM or
            // INFER_SCHEMA as the matching elements are met.
            XmlReadMode defaultReadMode = readMode;
            while (reader.hasNext()) {
                switch (reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        // A nested schema is read unless the mode is IGNORE_SCHEMA or
                        // INFER_SCHEMA. Setting isSchemaFound then stops later elements from
                        // taking the inference branch.
                        if ((reader.getLocalName().equals("Schema") && reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data"))
                                || (reader.getLocalName().equals("schema") && reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))) {
                            boolean isXdr = reader.getLocalName().equals("Schema");
                            switch (readMode) {

                                case IGNORE_SCHEMA:
                                case INFER_SCHEMA:
                                    skipElement(reader);
                                    break;

                                default:
                                    readSchema(reader);

                                    defaultReadMode = XmlReadMode.READ_SCHEMA;
                                    isSchemaFound = true;
                                    break;
                            }
                        } else if (reader.getLocalName().equals("diffgram") &&
                                reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-diffgram-v1")) {
                            // A nested diffgram is loaded in DIFF_GRAM, IGNORE_SCHEMA or AUTO
                            // mode. Only DIFF_GRAM returns at once; the other modes keep scanning.
                            if (readMode == XmlReadMode.DIFF_GRAM ||
                                    readMode == XmlReadMode.IGNORE_SCHEMA || readMode == XmlReadMode.AUTO) {
                                if (diffgramLoader == null) {
                                    diffgramLoader = new DiffgramLoader(this);
                                }
                                diffgramLoader.load(reader);
                                defaultReadMode = XmlReadMode.DIFF_GRAM;

                                if (readMode == XmlReadMode.DIFF_GRAM) {
                                    return defaultReadMode;
                                }
                            } else {
                                skipElement(reader);
                            }
                        } else if (!isSchemaFound &&
                                (defaultReadMode != XmlReadMode.READ_SCHEMA) &&
                                readMode != XmlReadMode.IGNORE_SCHEMA && readMode != XmlReadMode.FRAGMENT &&
                                ((getTables().getCount() == 0) || readMode == XmlReadMode.INFER_SCHEMA)) {
                            // Inference branch. It is taken only while no schema has been seen,
                            // the mode is neither IGNORE_SCHEMA nor FRAGMENT, and either the set
                            // has no tables or INFER_SCHEMA was requested. For example, AUTO on an
                            // empty set with a plain data document reaches this branch at the
                            // first child element, reads once and returns INFER_SCHEMA.
                            if (readMode == XmlReadMode.AUTO) {
                                defaultReadMode = XmlReadMode.INFER_SCHEMA;
                            }
                            // If the child element has the root's name, a null-valued key of name
                            // plus suffix is added. For example, a root "Row" with a child "Row"
                            // adds "Row_Id".
                            if (keyField != null && reader.getLocalName().equals(keyField.getName())) {
                                keyField.getAttributes().put(reader.getLocalName() + idColumnSuffix, null);
                            }
                            TableXmlReader tableReader = new TableXmlReader(this, reader, keyField, true);
                            tableReader.read();
                            return defaultReadMode;
                        } else {
                            // readMode is rewritten here, and this changes later checks in the
                            // loop. For example, AUTO after a schema becomes READ_SCHEMA, so a
                            // later diffgram is skipped. Without a schema it becomes
                            // IGNORE_SCHEMA, so a later diffgram is still loaded.
                            readMode = isSchemaFound ? XmlReadMode.READ_SCHEMA : XmlReadMode.IGNORE_SCHEMA;
                            TableXmlReader tableReader = new TableXmlReader(this, reader, keyField, false);
                            tableReader.read();
                        }
                        break;
                }
            }
        } catch (XMLStreamException e) {
            throw new DataException(e);
        } catch (SQLException e) {
            throw new DataException(e);
        } catch (SchemaException e) {
            throw new DataException(e);
        } catch (InvalidConstraintException e) {
            throw new DataException(e);
        }

        // Reached when the input runs out without an earlier return, even if tables were read in
        // the loop.
        return XmlReadMode.AUTO;
    }

    public XmlReadMode readXml(InputStream xmlStream) throws DataException {
        return readXml(xmlStream, XmlReadMode.AUTO);
    }

    public XmlReadMode readXml(ResourceStream xmlStream) throws DataException {
        return readXml(ResourceStream.toStream(xmlStream));
    }

    public XmlReadMode readXml(String xmlPath) throws DataException {
        return readXml(xmlPath, XmlReadMode.AUTO);
    }

    /**
     * xmlPath is stored before the file is opened so that an inline schema read sees it. A failure
     * while closing the stream is logged, not thrown.
     */
    public XmlReadMode readXml(String xmlPath, XmlReadMode readMode) throws DataException {
        if (xmlPath == null || xmlPath.trim().length() == 0) {
            throw new IllegalArgumentException("xmlPath cannot be empty");
        }

        InputStream inputStream = null;
        try {
            this.xmlPath = xmlPath;

            inputStream = new FileInputStream(xmlPath);
            return readXml(inputStream, readMode);
        } catch (FileNotFoundException e) {
            throw new DataException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }

    @Deprecated
    public XmlReadMode readXml(ByteArrayStream byteArrayStream) {
        return readXml(new XmlStreamAdapter(byteArrayStream));
    }

    /**
     * Unlike readXml, a null stream is rejected here. A close failure on the reader is rethrown as
     * DataException.
     */
    public void readXmlSchema(InputStream xmlStream) throws DataException {
        if (xmlStream == null) {
            throw new IllegalArgumentException("xmlStream cannot be null");
        }

        XMLStreamReader reader = null;
        try {
            reader = createXmlReaderFactory()
                    .createXMLStreamReader(xmlStream);
            readSchema(reader);
        } catch (XMLStreamException e) {
            throw new DataException(e);
        } catch (SchemaException e) {
            throw new DataException(e);
        } catch (InvalidConstraintException e) {
            throw new DataException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (XMLStreamException e) {
                    throw new DataException(e);
                }
            }
        }
    }


    /**
     * Same file handling as readXml(String). A missing file becomes a DataException in the inner
     * try, and the stream is closed in the outer finally.
     */
    public void readXmlSchema(String xmlPath) throws DataException {
        if (xmlPath == null || xmlPath.trim().length() == 0) {
            throw new IllegalArgumentException("xmlPath cannot be empty");
        }

        InputStream inputStream = null;
        try {
            this.xmlPath = xmlPath;

            try {
                inputStream = new FileInputStream(xmlPath);
                readXmlSchema(inputStream);
            } catch (FileNotFoundException e) {
                throw new DataException(e);
            }

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }

    public void readXmlSchema(ResourceStream xmlStream) throws DataException {
        readXmlSchema(ResourceStream.toStream(xmlStream));
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    /**
     * True once setLocale has been given a non-null Locale.
     */
    public boolean isLocaleSpecified() {
        if (locale != null)
            return true;
        else
            return false;
    }

    public boolean getEnforceConstraints() {
        return enforceConstraints;
    }

    /**
     * Only tables present at the time of the call receive the new value.
     */
    public void setEnforceConstraints(boolean enforceConstraints) {
        this.enforceConstraints = enforceConstraints;
        for (DataTable table : getTables()) {
            table.setEnforceConstraints(enforceConstraints);
        }
    }

    /**
     * Set only by readInlineSchema, so an XML read that never meets an inline schema leaves it
     * false.
     */
    public boolean IsSchemaWasRead() {
        return schemaWasRead;
    }

    /**
     * Must be called while the reader is on a start tag. Depth is not tracked: the first
     * END_ELEMENT whose local name equals the start tag's name ends the skip.
     */
    private static void skipElement(XMLStreamReader reader) throws XMLStreamException {
        String elementName = reader.getLocalName();

        while (reader.hasNext()) {
            switch (reader.next()) {
                case XMLStreamConstants.END_ELEMENT:
                    if (elementName.equals(reader.getLocalName())) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Examines the current event before advancing, so a caller positioned on the schema start tag
     * is handled on the first pass. A w3.org "schema" element in any namespace other than the 2001
     * one raises IllegalStateException.
     */
    private void readSchema(XMLStreamReader reader)
            throws SchemaException, XMLStreamException, DataException, InvalidConstraintException {
        int level = 0;
        boolean ignore = false;

        do {

            switch (reader.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    if (ignore) {
                        level++;
                    }
                    if (reader.getLocalName().equals("Schema") && reader.getNamespaceURI().equals("urn:schemas-microsoft-com:xml-data")) {
                        readXdsSchema();
                        return;
                    } else if (reader.getLocalName().equals("schema") && reader.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")) {
                        readInlineSchema(reader);
                        return;
                    } else if (reader.getLocalName().equals("schema") && reader.getNamespaceURI().startsWith("http://www.w3.org/")) {
                        throw new IllegalStateException("DataSetUnsupportedSchema http://www.w3.org/2001/XMLSchema");
                    }
                    ignore = false;
                    break;
                // level starts at 0, so without an ignore flag the first end tag drops it to -1
                // and the scan stops.
                case XMLStreamConstants.END_ELEMENT:
                    level--;
                    if (level <= 0) {
                        return;
                    }
                    break;
                case XMLStreamConstants.CHARACTERS:
                    // The trimmed text is parsed as a flag. While the flag is set, each start tag
                    // raises level, so the matching end tags are absorbed before the scan can
                    // stop.
                    ignore = MessageFormatter.parseFlag(reader.getText().trim());
                    break;
            }

            // Advances after each event is handled, so the do-while tests the new event. The loop
            // ends when input runs out.
            if (reader.hasNext()) {
                reader.next();
            }
        } while (reader.hasNext());
    }

    /**
     * The validation context is created from the reader positioned on the schema element. The set
     * must be compiled before the builder loads tables and relations into this DataSet.
     */
    private void readInlineSchema(XMLStreamReader reader)
            throws SchemaException, XMLStreamException, InvalidConstraintException, DataException {

        SchemaSet schemaSet = new SchemaSet();
        ValidationContext validationContext = ValidationContext.create(reader);
        validationContext.setSource(this.xmlPath);

        schemaSet.addContext(validationContext);
        schemaSet.compile();

        SchemaDataSetBuilder builder = new SchemaDataSetBuilder();
        builder.loadSchema(schemaSet, this);
        schemaWasRead = true;
    }

    private static void readXdsSchema() {
        throw new UnsupportedOperationException("readXDSSchema is not implemented yet.");
    }

    /**
     * Coalescing is off, so one text node can arrive as several CHARACTERS events, and readSchema
     * tests each piece as a separate flag. The limit works out to 8 * 1024 * 1024 = 8,388,608.
     */
    private static XmlReaderFactory createXmlReaderFactory() {
        XmlReaderFactory factory = new XmlReaderFactory();

        factory.getConfig().setSupportDtd(false);
        factory.getConfig().setReplaceEntities(false);
        factory.getConfig().setCoalescing(false);
        factory.getConfig().setSupportExternalEntities(true);
        factory.getConfig().setIgnoreComments(true);
        factory.getConfig().setIgnoreProcessingInstructions(false);
        factory.getConfig().setValidating(false);
        factory.getConfig().setLimit(8 * 1024 * 1024/* 8MB */);

        return factory;
    }
}
