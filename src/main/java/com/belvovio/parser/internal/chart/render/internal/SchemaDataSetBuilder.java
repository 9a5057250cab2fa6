/*
 * Builds DataSet tables, columns, constraints and relations from the first compiled schema in a
 * SchemaSet. loadSchema is the entry point: it picks a root element, registers the root's identity
 * constraints, queues complex-typed elements, then turns each queued element into a table through
 * addElement or addTable. Table building walks attributes and content particles and adds columns
 * to the table held in currentTable, which recursive calls save and restore. Nested repeated or
 * complex children add key columns and queue RelationMapping entries, and unique constraints are
 * attached before foreign keys, with queued relations added to the DataSet last.
 */
package com.belvovio.parser.internal.chart.render.internal;

import com.belvovio.parser.internal.chart.render.engine.net.System.Data.DataColumn;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.DataException;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.DataRelation;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.DataSet;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.DataTable;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.ForeignKeyConstraint;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.InvalidConstraintException;
import com.belvovio.parser.internal.chart.render.engine.net.System.Data.UniqueConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SchemaDataSetBuilder
{
    /**
     * Set by loadSchema to the first top-level element that DataSetSchemaHelper.isRootElement
     * accepts, and replaced by setRootElement; null when no element qualifies.
     */
    private SchemaElement rootElement;
    private DataSet dataSet;
    private ValidationContext validationContext;
    /**
     * Top-level and extension elements with a complex type other than anyTypeComplex, kept without
     * duplicates. addNestedTable and addNestedReference check it so a child that gets its own
     * table is not also built inline.
     */
    private List<AttributeUse> pendingElements = new ArrayList<AttributeUse>();
    /**
     * Relation descriptions collected while tables are built. They are turned into DataRelation
     * objects only at the end of loadSchema, after every table exists.
     */
    private List<SchemaMappings.RelationMapping> pendingRelations = new ArrayList<SchemaMappings.RelationMapping>();
    /**
     * Keyed by the root's identity constraints; key and unique entries are registered before
     * keyref entries so a keyref mapping can find its target.
     */
    private Map<IdentityConstraint, SchemaMappings.ConstraintMapping> identityConstraints = new HashMap<IdentityConstraint, SchemaMappings.ConstraintMapping>();
    /**
     * Mapping of the table whose columns are being gathered. addTable saves it, replaces it and
     * restores it, so a nested addTable call does not disturb the outer table.
     */
    private SchemaMappings.TableMapping currentTable;
    /**
     * Receives each non-root complex element that addElement turns into a table.
     */
    private List<AttributeUse> deferredElements = new ArrayList<AttributeUse>();
    // Type that an element without a declared type receives after compilation.
    static ComplexType anyTypeComplex;

    /**
     * Every construction overwrites the static anyTypeComplex, so all instances share the type
     * found by the latest construction.
     */
    public SchemaDataSetBuilder()
    {
        // Compiles a small throwaway schema to obtain the type of an untyped element.
        ValidationContext ctx = new ValidationContext();
        AttributeDecl attr;
        (attr = new AttributeDecl()).setName("testFoo");
        attr.setType(new XsdNamespaces("integer", "http://www.w3.org/2001/XMLSchema"));
        ctx.getItems().add(attr);
        AttributeDecl attr1;
        (attr1 = new AttributeDecl()).setName("testBar");
        attr1.setType(new XsdNamespaces("decimal", "http://www.w3.org/2001/XMLSchema"));
        ctx.getItems().add(attr1);
        SchemaElement element;
        (element = new SchemaElement()).setName("testBar");
        ctx.getItems().add(element);
        // The element named testBar is added without a type, so the type it holds after resolve is
        // the default one the compiler assigns to untyped elements.
        ctx.resolve((ValidationContext) null);
        SchemaDataSetBuilder.anyTypeComplex = (ComplexType) element.getType();
    }

    /**
     * Throws IllegalArgumentException on an empty schema list. Only the first schema is read, and
     * it must be a ValidationContext or the cast fails. The DataSet passed in is filled in place.
     */
    public final void loadSchema(SchemaSet schemas, DataSet dataSet) throws DataException, InvalidConstraintException
    {
        if (schemas.getSchemas().isEmpty())
        {
            throw new IllegalArgumentException("SchemaSet cannot be empty.");
        }
        this.dataSet = dataSet;
        validationContext = (ValidationContext) schemas.getSchemas().get(0);
        // Cleared so this call chooses its own root. The queues and the constraint map are not
        // cleared here.
        rootElement = null;
        for (AttributeUse item : validationContext.getItems())
        {
            SchemaElement xse;
            AttributeUse item1;
            if ((xse = (item1 = item) instanceof SchemaElement ? (SchemaElement)item1 : null) != null)
            {
                // Only the first qualifying element becomes root, though every complex element is
                // still queued, root included.
                if (rootElement == null && DataSetSchemaHelper.isRootElement((SchemaElement)xse, validationContext))
                {
                    rootElement = (SchemaElement)xse;
                }
                // Elements typed as anyTypeComplex are skipped because they have no declared
                // structure to map to a table.
                if (xse.getType() instanceof ComplexType && xse.getType() != anyTypeComplex)
                {
                    if (!pendingElements.contains(item1))
                    {
                        pendingElements.add(item1);
                    }
                }
            }
        }
        if (rootElement != null)
        {
            // Non-keyref constraints are registered in a separate earlier pass so that
            // registerKeyRef can look up the key it references in identityConstraints.
            for (AttributeUse item : rootElement.getConstraints())
            {
                AttributeUse item1;
                if (!((item1 = item) instanceof KeyRefConstraint))
                {
                    DataSetSchemaHelper.registerIdentityConstraint((IdentityConstraint)item1, identityConstraints);
                }
            }
            for (AttributeUse item : rootElement.getConstraints())
            {
                AttributeUse item1;
                if ((item1 = item) instanceof KeyRefConstraint)
                {
                    DataSetSchemaHelper.registerKeyRef((KeyRefConstraint)item1, identityConstraints);
                }
            }
        }
        // Repeats the queueing scan without the root test; the contains check keeps the list free
        // of duplicates.
        for (AttributeUse item : validationContext.getItems())
        {
            SchemaElement xse;
            AttributeUse item1;
            if (((item1 = item) instanceof SchemaElement) && ((xse = (SchemaElement)item1).getType() instanceof ComplexType) && xse.getType() != anyTypeComplex)
            {
                if (!pendingElements.contains(item1))
                {
                    pendingElements.add(item1);
                }
            }
        }
        // Elements declared inside a complex type's extension particle are queued too, so they get
        // tables even though they are not top-level items.
        for (AttributeUse item : validationContext.getItems())
        {
            ComplexType type;
            AttributeUse item1;
            SchemaParticle extension;
            if (((item1 = item) instanceof ComplexType) && (extension = (type = (ComplexType)item1).getExtensionParticle()) != null)
            {
                for (AttributeUse item2 : extension.getItems())
                {
                    SchemaElement element;
                    AttributeUse item3;
                    if (((item3 = item2) instanceof SchemaElement) && ((element = (SchemaElement)item3).getType() instanceof ComplexType) && element.getType() != anyTypeComplex)
                    {
                        if (!pendingElements.contains(element))
                        {
                            pendingElements.add(element);
                        }
                    }
                }
            }
        }
        // The size is captured first so the addElement loop covers only the elements queued above.
        // Any entries beyond that point are built with addTable directly, which skips the root
        // check and the locale setting.
        final int count = pendingElements.size();
        for (int i = 0; i < count; ++i)
        {
            addElement((SchemaElement)pendingElements.get(i));
        }
        for (int i = count; i < pendingElements.size(); ++i)
        {
            addTable((SchemaElement)pendingElements.get(i));
        }
        // Top-level annotations are read without the appInfo flag.
        for (AttributeUse item : validationContext.getItems())
        {
            AttributeUse item1;
            if ((item1 = item) instanceof AnnotationDecl)
            {
                this.processKeyFields((AnnotationDecl)item1, false);
            }
        }
        // Unique constraints must exist on their tables before foreign keys run, because
        // findConstraint fetches the target UniqueConstraint from a table's constraint collection
        // by name.
        if (rootElement != null)
        {
            for (AttributeUse item : rootElement.getConstraints())
            {
                AttributeUse item1;
                if (!((item1 = item) instanceof KeyRefConstraint))
                {
                    this.addUniqueConstraint(this.identityConstraints.get(item1));
                }
            }
            for (AttributeUse item : rootElement.getConstraints())
            {
                AttributeUse item1;
                if ((item1 = item) instanceof KeyRefConstraint)
                {
                    this.addForeignKey(rootElement, this.identityConstraints.get(item1));
                }
            }
        }
        // Relations are created last so both the parent and the child tables named in each mapping
        // are already in the DataSet.
        for (SchemaMappings.RelationMapping mapping : pendingRelations)
        {
            dataSet.getRelations().add(DataSetSchemaHelper.createRelation(mapping, dataSet, rootElement));
        }
    }

    /**
     * Builds a foreign key on the child table named in childMap that points to the identity
     * constraint it references on parent. A missing table, a field whose mapping disagrees with
     * its XPath kind, or an unknown target constraint each raises IllegalStateException.
     */
    private void addForeignKey(SchemaElement parent, SchemaMappings.ConstraintMapping childMap) throws DataException, InvalidConstraintException
    {
        String tableName = childMap.tableName;
        DataTable table;
        if ((table = this.dataSet.getTables().get(tableName)) == null)
        {
            throw new IllegalStateException(FormatUtils.format("Invalid XPath selection inside selector. Cannot find: {0}", tableName));
        }
        DataColumn[] childColumns = new DataColumn[childMap.columnNames.length];
        for (int i = 0; i < childColumns.length; ++i)
        {
            String columnName = childMap.columnNames[i];
            boolean isAttribute = childMap.attributeFlags[i];
            DataColumn dc = table.getColumns().get(columnName);
            // Mapping 2 is what an attribute field must have and mapping 1 what a simple-element
            // field must have, as the messages below state.
            if (isAttribute && dc.getColumnMapping() != 2)
            {
                throw new IllegalStateException("The XPath specified attribute field, but mapping type is not attribute.");
            }
            if (!isAttribute && dc.getColumnMapping() != 1)
            {
                throw new IllegalStateException("The XPath specified simple element field, but mapping type is not simple element.");
            }
            childColumns[i] = dc;
        }
        // The key columns come from the already-added UniqueConstraint, so addUniqueConstraint
        // must have run for the target.
        UniqueConstraint targetIdentityConstraint = this.findConstraint(childMap.identityName, parent);
        ForeignKeyConstraint foreignKeyConstraint = new ForeignKeyConstraint(childMap.constraintName, targetIdentityConstraint.getColumns(), childColumns);
        table.getConstraints().add(foreignKeyConstraint);
        // With skipRelation set, only the constraint is added. Otherwise a DataRelation also links
        // the same columns, with its nested flag taken from the mapping and its key constraints
        // set to the pair just used.
        if (!childMap.skipRelation)
        {
            DataRelation relat;
            (relat = new DataRelation(childMap.constraintName, targetIdentityConstraint.getColumns(), childColumns, true)).setNested(childMap.nested);
            relat.setParentKeyConstraint(targetIdentityConstraint);
            relat.setChildKeyConstraint(foreignKeyConstraint);
            this.dataSet.getRelations().add(relat);
        }
    }

    /**
     * Unlike addForeignKey, a table that is absent is silently skipped here. A missing column or a
     * mapping mismatch still throws IllegalStateException.
     */
    private void addUniqueConstraint(SchemaMappings.ConstraintMapping cMap) throws DataException, InvalidConstraintException
    {
        String tableName = cMap.tableName;
        DataTable table;
        if ((table = this.dataSet.getTables().get(tableName)) == null)
        {
            return;
        }
        DataColumn[] columns = new DataColumn[cMap.columnNames.length];
        for (int i = 0; i < columns.length; ++i)
        {
            String columnName = cMap.columnNames[i];
            boolean isAttribute = cMap.attributeFlags[i];
            DataColumn dc;
            if ((dc = table.getColumns().get(columnName)) == null)
            {
                throw new IllegalStateException(FormatUtils.format("Invalid XPath selection inside field. Cannot find: {0}", tableName));
            }
            if (isAttribute && dc.getColumnMapping() != 2)
            {
                throw new IllegalStateException("The XPath specified attribute field, but mapping type is not attribute.");
            }
            if (!isAttribute && dc.getColumnMapping() != 1)
            {
                throw new IllegalStateException("The XPath specified simple element field, but mapping type is not simple element.");
            }
            columns[i] = table.getColumns().get(columnName);
        }
        // When primary is set, the UniqueConstraint is created as the table's primary key.
        final boolean usePrimaryKey = cMap.primary;
        String constraintName = cMap.constraintName;
        table.getConstraints().add(new UniqueConstraint(constraintName, columns, usePrimaryKey));
    }

    /**
     * Non-complex elements and elements whose name is already a table name are ignored. A root
     * element only configures the DataSet and its particle tables, while any other element becomes
     * a table of its own.
     */
    private void addElement(SchemaElement element) throws DataException
    {
        if (!this.dataSet.getTables().contains(element.getQName().getName()))
        {
            if (element.getType() instanceof ComplexType)
            {
                if (DataSetSchemaHelper.isRootElement(element, this.validationContext))
                {
                    this.setRootElement(element);
                }
                else
                {
                    // Each non-root table build resets the DataSet locale to the invariant
                    // culture.
                    this.dataSet.setLocale(CultureInfo2.getInvariantCulture().getLocale());
                    this.deferredElements.add(element);
                    this.addTable(element);
                }
            }
        }
    }

    /**
     * Names the DataSet after the element and applies locale properties. It then creates tables
     * for complex child elements in the root's content model instead of a table for the root
     * itself.
     */
    private void setRootElement(SchemaElement element) throws DataException
    {
        boolean hasLocale = false;
        this.dataSet.setDataSetName(element.getName());
        this.rootElement = element;
        if (!element.getProperties().isEmpty())
        {
            for (Map.Entry entry : element.getProperties().entrySet())
            {
                if ("UseCurrentLocale".equals(entry.getKey()))
                {
                    hasLocale = true;
                }
                if ("Locale".equals(entry.getKey()))
                {
                    CultureInfo2 info;
                    this.dataSet.setLocale((info = new CultureInfo2((String)entry.getValue())).getLocale());
                }
            }
        }
        // The invariant culture is the fallback only when UseCurrentLocale is absent and no locale
        // was set before, by the Locale property or otherwise.
        if (!hasLocale && !this.dataSet.isLocaleSpecified())
        {
            this.dataSet.setLocale(CultureInfo2.getInvariantCulture().getLocale());
        }
        ComplexType complexType;
        SchemaParticle particle;
        if ((particle = (complexType = (ComplexType)element.getType()) != null ? complexType.getParticle() : null) != null)
        {
            this.addParticleTables(particle);
        }
    }

    /**
     * The table is registered before its children are processed, so a nested reference back to the
     * same name hits the contains check instead of recursing again. Columns are gathered into
     * currentTable first and added to the DataTable at the end.
     */
    private void addTable(SchemaElement element) throws DataException
    {
        final String elementName = XmlNameHelper.toValidName(element.getQName().getName());
        if (!this.dataSet.getTables().contains(elementName))
        {
            DataTable table;
            (table = new DataTable(elementName)).setNamespace(element.getQName().getNamespace());
            SchemaMappings.TableMapping oldTableMap = this.currentTable;
            this.currentTable = new SchemaMappings.TableMapping(table);
            this.dataSet.getTables().add(table);
            ComplexType complexType = (ComplexType)element.getType();
            // Attribute columns are collected before element columns. Columns without an ordinal
            // keep this order in the pending list.
            for (AttributeUse item : complexType.getAttributeGroup().getAttributes())
            {
                this.addAttributeColumn((AttributeDecl)item);
            }
            // Other particle kinds, such as choices, produce no columns here.
            if (complexType.getParticle() instanceof SchemaElement)
            {
                this.addChildColumn(element, (SchemaElement)complexType.getParticle());
            }
            else if (complexType.getParticle() instanceof SchemaSequence)
            {
                this.addGroupColumns(element, (SchemaSequence)complexType.getParticle());
            }
            switch (complexType.getDerivation())
            {
                // For derivation 0 a text column holds the element's own simple content. For
                // element item it is named item_text, accepts nulls only when minOccurs is 0, and
                // takes its type from the base type.
                case 0:
                {
                    String colName = element.getQName().getName() + "_text";
                    DataColumn col = new DataColumn(colName);
                    boolean nullable = element.minOccurs.intValue() == 0;
                    col.setAllowDBNull(nullable);
                    col.setDataType(QNameUtil.toDataType(complexType.baseType));
                    this.currentTable.getPendingColumns().add(col);
                    break;
                }
            }
            // Orders the columns that already have an ordinal by that ordinal.
            AttrKeyMap map = new AttrKeyMap<>();
            for (Map.Entry entry : this.currentTable.getOrdinals().entrySet())
            {
                map.put(entry.getValue(), entry.getKey());
            }
            for (Object dc2 : map.values())
            {
                table.getColumns().add((DataColumn)dc2);
            }
            // Columns without an ordinal come after all ordinal-placed columns, in the order they
            // were added.
            for (DataColumn dc3 : this.currentTable.getPendingColumns())
            {
                table.getColumns().add(dc3);
            }
            // Restores the outer table's mapping so a caller that was building another table
            // continues with its own columns.
            this.currentTable = oldTableMap;
        }
    }

    /**
     * Recursively walks sequences and builds a table for each complex element found. Other
     * particle kinds are ignored.
     */
    private void addParticleTables(SchemaParticle particle) throws DataException
    {
        if (particle instanceof SchemaElement)
        {
            SchemaElement element;
            // The identity comparison with getQName skips elements whose ref is the very same
            // object as their qualified name.
            if ((element = (SchemaElement)particle).getType() instanceof ComplexType && element.getRef() != element.getQName())
            {
                this.addTable(element);
            }
        }
        else if (particle instanceof SchemaSequence)
        {
            for (AttributeUse item : ((SchemaSequence)particle).getItems())
            {
                this.addParticleTables((SchemaParticle)item);
            }
        }
    }

    /**
     * Creates a column for an attribute and adds it to the current table mapping. An Object data
     * type falls back to String.
     */
    private void addAttributeColumn(AttributeDecl attr)
    {
        DataColumn dataColumn;
        (dataColumn = new DataColumn()).setColumnName(attr.getQName().getName());
        dataColumn.setDataType(QNameUtil.toDataType(DataSetSchemaHelper.resolveType(attr.getSimpleType().baseType)));
        if (dataColumn.getDataType() == Object.class)
        {
            dataColumn.setDataType(String.class);
        }
        // use 2 gives column mapping 4 with no default. Every other use gives mapping 2 with the
        // attribute's default, and use 3 also forbids nulls.
        if (attr.getUse() == 2)
        {
            dataColumn.setColumnMapping(4);
        }
        else
        {
            dataColumn.setColumnMapping(2);
            dataColumn.setDefaultValue(DataSetSchemaHelper.getAttributeDefault(this.validationContext, attr));
        }
        if (attr.getUse() == 3)
        {
            dataColumn.setAllowDBNull(false);
        }
        // A failure while reading the length facet is only logged, so the attribute still gets a
        // column without a maximum length.
        try
        {
            applyMaxLength(dataColumn, attr.getSimpleType());
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
        attr.getQName();
        // Annotations run after the schema-derived settings, so a DataType property overrides the
        // type resolved above.
        applyAnnotations(attr, dataColumn);
        this.addColumnToTable(dataColumn);
    }

    /**
     * Flattens nested sequences into columns of the same table. The parent element is passed down
     * unchanged, so key and relation names always use the outer element.
     */
    private void addGroupColumns(SchemaElement element, SchemaSequence group) throws DataException
    {
        for (AttributeUse item : group.getItems())
        {
            AttributeUse item1;
            if ((item1 = item) instanceof SchemaElement)
            {
                this.addChildColumn(element, (SchemaElement)item1);
            }
            else if (item1 instanceof SchemaSequence)
            {
                this.addGroupColumns(element, (SchemaSequence)item1);
            }
        }
    }

    /**
     * Picks one of three mappings in this order: a complex child becomes a related table, a simple
     * child with maxOccurs other than 1 becomes a nested value table, and any other child becomes
     * a plain column. For example, a simple child with maxOccurs 5 goes to addNestedTable.
     */
    private void addChildColumn(SchemaElement element, SchemaElement childElement) throws DataException
    {
        DataColumn dataColumn;
        (dataColumn = new DataColumn()).setDefaultValue(DataSetSchemaHelper.getDefaultValue(childElement, this.validationContext));
        boolean nullable = childElement.minOccurs.intValue() == 0;
        dataColumn.setAllowDBNull(nullable);
        if (childElement.getType() instanceof ComplexType && childElement.getType() != SchemaDataSetBuilder.anyTypeComplex)
        {
            this.addNestedReference(element, childElement, dataColumn);
            return;
        }
        if (childElement.maxOccurs.intValue() != 1)
        {
            this.addNestedTable(element, childElement, dataColumn);
            return;
        }
        this.addElementColumn(childElement, dataColumn);
    }

    /**
     * Copies known annotation properties onto the column and ignores other keys. A non-numeric
     * AutoIncrementSeed or AutoIncrementStep value makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    private static void applyAnnotations(final AttributeUse attr, final DataColumn dc)
    {
        if (!attr.getProperties().isEmpty())
        {
            for (Map.Entry entry : attr.getProperties().entrySet())
            {
                if ("Caption".equals(entry.getKey()))
                {
                    dc.setCaption((String)entry.getValue());
                }
                else if ("DataType".equals(entry.getKey()))
                {
                    dc.setDataType(ValueConverter.parseType((String)entry.getValue()));
                }
                else if ("AutoIncrement".equals(entry.getKey()))
                {
                    dc.setAutoIncrement(Boolean.parseBoolean((String)entry.getValue()));
                }
                else if ("AutoIncrementSeed".equals(entry.getKey()))
                {
                    dc.setAutoIncrementSeed(Integer.parseInt((String)entry.getValue()));
                }
                else if ("AutoIncrementStep".equals(entry.getKey()))
                {
                    dc.setAutoIncrementStep(Integer.parseInt((String)entry.getValue()));
                }
                else if ("ReadOnly".equals(entry.getKey()))
                {
                    dc.setReadOnly(ValueConverter.parseBool((String)entry.getValue()));
                }
                else
                {
                    entry.getKey();
                }
            }
        }
    }

    /**
     * Does nothing when the type or its content is null. Content that is present but not a
     * ListSimpleType raises DataException. Otherwise each facet is treated as a ValueFacet, and
     * the last non-null value becomes the maximum length.
     */
    private static void applyMaxLength(DataColumn dc, SimpleType simpleType) throws DataException
    {
        if (simpleType != null && simpleType.getContent() != null)
        {
            ListSimpleType lstType;
            if ((lstType = (simpleType != null && simpleType.getContent() instanceof ListSimpleType) ? ((ListSimpleType)simpleType.getContent()) : null) == null)
            {
                throw new DataException("DataSet does not support 'list' nor 'union' simple type.");
            }
            for (AttributeUse item : lstType.getFacets())
            {
                AttributeUse item1;
                if ((item1 = item) instanceof Facet)
                {
                    String value;
                    if ((value = ((ValueFacet)item1).getValue()) != null)
                    {
                        dc.setMaxLength(Integer.parseInt(value));
                    }
                }
            }
        }
    }

    /**
     * Stores a repeated simple child in its own two-column table tied to the parent by an integer
     * key. For parent order and child note, it creates table note with columns note_Column and
     * order_Id. A child that is already queued is left to its own table build.
     */
    private void addNestedTable(SchemaElement element, SchemaElement childElement, DataColumn dc) throws DataException
    {
        if (this.pendingElements.contains(childElement))
        {
            return;
        }
        // Ensures the current table has a key column before that column's name is read for the
        // relation mapping.
        this.applyKeyColumn(element, childElement, dc);
        DataColumn keyColumn = this.currentTable.getKeyColumn();
        String nestedTableName = XmlNameHelper.toValidName(childElement.getQName().getName());
        String elementName = XmlNameHelper.toValidName(element.getQName().getName());
        DataTable table;
        (table = new DataTable()).setTableName(nestedTableName);
        table.setNamespace(childElement.getQName().getNamespace());
        DataColumn keyColumn2;
        (keyColumn2 = new DataColumn()).setColumnName(elementName + "_Id");
        keyColumn2.setNamespace(element.getQName().getNamespace());
        keyColumn2.setColumnMapping(4);
        keyColumn2.setDataType(Integer.TYPE);
        DataColumn valueColumn;
        (valueColumn = new DataColumn()).setColumnName(nestedTableName + "_Column");
        valueColumn.setNamespace(childElement.getQName().getNamespace());
        valueColumn.setColumnMapping(3);
        valueColumn.setAllowDBNull(false);
        valueColumn.setDataType(QNameUtil.toDataType(DataSetSchemaHelper.resolveType(childElement.getType())));
        // The value column is added before the key column, so it becomes the first column of the
        // nested table.
        table.getColumns().add(valueColumn);
        table.getColumns().add(keyColumn2);
        this.dataSet.getTables().add(table);
        SchemaMappings.RelationMapping map;
        (map = new SchemaMappings.RelationMapping()).setName(elementName);
        map.setParentTable(table.getTableName());
        map.setParentColumn(keyColumn.getColumnName());
        map.setChildColumn(keyColumn2.getColumnName());
        map.setParentKeyRequired(true);
        map.setChildKeyRequired(true);
        this.pendingRelations.add(map);
    }

    /**
     * Links a complex child to the current table. An annotation with a key field is only read;
     * otherwise, when no identity constraint covers the child table, a shared key column and a
     * relation mapping using the same column name on both sides are added.
     */
    private void addNestedReference(SchemaElement element, SchemaElement childElement, DataColumn dc) throws DataException
    {
        if (this.pendingElements.contains(childElement))
        {
            return;
        }
        String tableName = XmlNameHelper.toValidName(childElement.getQName().getName());
        // A child table named like the DataSet would clash with the DataSet's own element name, so
        // it is rejected with IllegalArgumentException.
        if (tableName.equals(this.dataSet.getDataSetName()))
        {
            throw new IllegalArgumentException("Nested element must not have the same name as DataSet's name.");
        }
        if (childElement.getAnnotation() != null && hasKeyField(childElement.getAnnotation()))
        {
            this.processKeyFields(childElement.getAnnotation(), true);
        }
        else if (!DataSetSchemaHelper.hasIdentityConstraint(tableName, this.identityConstraints))
        {
            this.applyKeyColumn(element, childElement, dc);
            SchemaMappings.RelationMapping relMap;
            (relMap = new SchemaMappings.RelationMapping()).setName(XmlNameHelper.toValidName(element.getQName().getName()));
            relMap.setParentTable(tableName);
            relMap.setParentColumn(dc.getColumnName());
            relMap.setChildColumn(dc.getColumnName());
            relMap.setChildKeyRequired(true);
            relMap.setParentKeyRequired(true);
            this.pendingRelations.add(relMap);
        }
        // Only anonymous children are built here, nested inside the current table's build. Named
        // types are left to the top-level queue.
        if (childElement.getRef() == XsdNamespaces.ANONYMOUS_REF)
        {
            this.addTable(childElement);
        }
    }

    /**
     * Fills in the column prepared by addChildColumn as a simple-element column (mapping 1). The
     * length facet is read only for simple types, since applyMaxLength ignores null.
     */
    private void addElementColumn(SchemaElement element, DataColumn dc) throws DataException
    {
        dc.setColumnName(XmlNameHelper.toValidName(element.getQName().getName()));
        dc.setNamespace(element.getQName().getNamespace());
        dc.setColumnMapping(1);
        dc.setDataType(QNameUtil.toDataType(DataSetSchemaHelper.resolveType(element.getType())));
        applyMaxLength(dc, (element.getType() instanceof SimpleType) ? ((SimpleType)element.getType()) : null);
        element.getQName();
        applyAnnotations(element, dc);
        this.addColumnToTable(dc);
    }

    /**
     * Gives dc the current table's key column, creating one if needed. It throws DataException
     * when the table already has a primary key.
     */
    private void applyKeyColumn(SchemaElement element, SchemaElement childElement, DataColumn dc) throws DataException
    {
        if (this.currentTable.getTable().getPrimaryKey().length > 0)
        {
            throw new DataException(FormatUtils.format("There is already primary key columns in the table \"{0}\".", this.currentTable.getTable().getTableName()));
        }
        // When a key column already exists, dc copies its name, mapping, namespace, type,
        // auto-increment and nullability. dc is not added to the table again in that case.
        if (this.currentTable.getKeyColumn() != null)
        {
            dc.setColumnName(this.currentTable.getKeyColumn().getColumnName());
            dc.setColumnMapping(this.currentTable.getKeyColumn().getColumnMapping());
            dc.setNamespace(this.currentTable.getKeyColumn().getNamespace());
            dc.setDataType(this.currentTable.getKeyColumn().getDataType());
            dc.setAutoIncrement(this.currentTable.getKeyColumn().getAutoIncrement());
            dc.setAllowDBNull(this.currentTable.getKeyColumn().getAllowDBNull());
            childElement.getQName();
            applyAnnotations(childElement, dc);
        }
        else
        {
            int index = 0;
            String colName;
            // Appends a counter until the column name is unused in the current table.
            for (colName = XmlNameHelper.toValidName(element.getQName().getName()) + "_Id"; this.currentTable.containsColumn(colName); colName = FormatUtils.format("{0}_{1}", colName, index++))
            {
            }
            dc.setColumnName(colName);
            dc.setColumnMapping(4);
            dc.setNamespace(element.getQName().getNamespace());
            dc.setDataType(Integer.TYPE);
            // A newly created key is a non-null, auto-incrementing int column with mapping 4.
            dc.setAutoIncrement(true);
            dc.setAllowDBNull(false);
            childElement.getQName();
            applyAnnotations(childElement, dc);
            this.addColumnToTable(dc);
            // Recorded on the mapping so later children of the same table reuse this column
            // instead of creating another.
            this.currentTable.addColumn(dc);
        }
    }

    /**
     * A column with a negative ordinal goes to the pending list, which addTable appends after the
     * ordinal-placed columns.
     */
    private void addColumnToTable(DataColumn dc)
    {
        if (dc.getOrdinal() < 0)
        {
            this.currentTable.getPendingColumns().add(dc);
        }
        else
        {
            this.currentTable.getOrdinals().put(dc, dc.getOrdinal());
        }
    }

    /**
     * Returns false for a null annotation or one with no KeyField item.
     */
    private static boolean hasKeyField(final AnnotationDecl annotation)
    {
        if (annotation == null)
        {
            return false;
        }
        for (AttributeUse item : annotation.getItems())
        {
            AttributeUse item1;
            if ((item1 = item) instanceof KeyField)
            {
                return true;
            }
        }
        return false;
    }

    // Only reads the key field paths; nothing is built from them.
    private void processKeyFields(AnnotationDecl annotation, boolean appInfo)
    {
        for (AttributeUse item : annotation.getItems())
        {
            KeyField kf;
            AttributeUse item1;
            if ((kf = ((item1 = item) instanceof KeyField) ? ((KeyField)item1) : null) != null)
            {
                for (KeyFieldPath keyPath : kf.getPaths())
                {
                    String sqlTable = keyPath.getName();
                    String sqlColumn = keyPath.getName();
                }
            }
        }
    }

    /**
     * Finds the table-level UniqueConstraint that a keyref targets. It matches a non-keyref
     * constraint of element by name, takes the table from the selector XPath and uses a
     * ConstraintName property, if present, as the constraint's name in that table.
     */
    private UniqueConstraint findConstraint(String childIdentityName, SchemaElement element)
    {
        for (AttributeUse item : element.getConstraints())
        {
            IdentityConstraint constraint;
            AttributeUse item1;
            // Every item is cast to IdentityConstraint, so the element's constraint list must hold
            // only identity constraints.
            if (!((constraint = (IdentityConstraint)(item1 = item)) instanceof KeyRefConstraint) && constraint.getName().equals(childIdentityName))
            {
                String tableName = DataSetSchemaHelper.getTableName(constraint.getSelector().getXPath());
                DataTable table = this.dataSet.getTables().get(tableName);
                String constraintName = constraint.getName();
                if (constraint.getProperties() != null)
                {
                    for (Map.Entry entry : constraint.getProperties().entrySet())
                    {
                        if ("ConstraintName".equals(entry.getKey()))
                        {
                            constraintName = (String)entry.getValue();
                        }
                    }
                }
                return (UniqueConstraint)table.getConstraints().get(constraintName);
            }
        }
        // No non-keyref constraint with the requested name exists on the element.
        throw new IllegalStateException(new StringBuilder("Target identity constraint was not found: ").append(childIdentityName).toString());
    }
}
