/*
 * Builds MailMessage instances by merging a template message with values. Each constructor takes
 * the template and has initSections parse its body, its HTML body and each of its headers into
 * TemplateSection node lists. Each merge or instantiate call clears the shared TemplateContext and
 * fills it from a source message, a data row, a table, a row collection or a reader. buildMessage
 * then deep-clones the template and renders every section into the clone. For data sources,
 * markFieldPlaceholders first turns matching text nodes into FieldNodes so that the values render.
 * Routines registered in the context are available to every render, because the engine keeps a
 * single context.
 */
package com.aspose.email;

import com.belvovio.parser.internal.support.runtime.core.helpers.text.TextBuilder;
import com.belvovio.parser.internal.support.runtime.core.helpers.search.TextSearch;
import com.belvovio.parser.internal.support.runtime.core.helpers.lang.Converter;
import com.belvovio.parser.internal.support.runtime.core.helpers.lang.StringHelper;
import com.belvovio.parser.internal.support.runtime.core.helpers.types.TypeHelper;
import com.belvovio.parser.internal.support.runtime.core.helpers.writers.TextWriter;
import com.belvovio.parser.internal.support.runtime.core.system.collections.StringList;
import com.belvovio.parser.internal.support.runtime.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.support.runtime.core.system.collections.generic.KeySet;
import com.belvovio.parser.internal.support.runtime.core.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.support.runtime.core.system.exceptions.ArgumentNullException;

/**
 * TemplateEngine class, use to create MailMessage instance.
 */
public final class TemplateEngine {
    /**
     * The source message. buildMessage deep-clones it for each result and never renders into it
     * directly.
     */
    private final MailMessage template;
    /**
     * One context for all calls. It holds the routines, which survive clear(), and the values for
     * the current build, which each merge or instantiate call replaces.
     */
    private final TemplateContext context;
    /**
     * The body and HTML body sections sit under decoded keys and header sections under their
     * header names. markFieldPlaceholders edits these node lists in place, so a field marked
     * during one call stays marked for later calls.
     */
    private final Dictionary<String, TemplateSection> sections;

    public TemplateEngine(String fileName) {
        // A null or empty file name fails here, before any loading is attempted.
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        template = MailMessage.load(fileName);
        context = new TemplateContext();
        sections = new Dictionary<String, TemplateSection>();

        // Must run after the template is assigned, because initSections reads the template's body
        // and headers.
        initSections();
    }

    private void initSections() {
        TemplateSection section = null;


        // A section is added only for a non-empty body, so buildMessage leaves an empty body on
        // the clone as it is.
        if (!StringHelper.isNullOrEmpty(template.getBody())) {
            section = TemplateSection.create(StringDecoder.decode(new byte[]{}), template.getBody(), false);
            sections.addItem(StringDecoder.decode(new byte[]{}), section);
        }


        if (!StringHelper.isNullOrEmpty(template.getHtmlBody())) {
            section = TemplateSection.create(StringDecoder.decode(new byte[]{}), template.getHtmlBody(), false);
            sections.addItem(StringDecoder.decode(new byte[]{}), section);
        }


        // Each header becomes its own section keyed by the header's name, which is the key
        // buildMessage uses to find it on the clone.
        for (String key : template.getHeaders()) {
            section = TemplateSection.create(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{}), template.getHeaders().get_Item(key), false);
            sections.addItem(key, section);
        }
    }

    public TemplateEngine(MailMessage templateMessage) {
        // A null template fails before any field is assigned; after that, construction is the same
        // as in the file-name constructor.
        if (templateMessage == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        template = templateMessage;
        context = new TemplateContext();
        sections = new Dictionary<String, TemplateSection>();

        initSections();
    }

    /**
     * Registers a new custom creatorRoutine.
     */
    public final void registerRoutine(String name, TemplateRoutine creatorRoutine) {
        if (name == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (name.length() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        // Adds a new name or replaces the routine already registered under it, so registering a
        // name twice keeps the last routine.
        if (!context.getRoutines().containsKey(name)) {
            context.getRoutines().addItem(name, creatorRoutine);
        } else {
            context.getRoutines().set_Item(name, creatorRoutine);
        }
    }

    /**
     * Checks if a named routine is registered.
     */
    public final boolean isRoutineRegistered(String name) {
        if (name == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (name.length() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        return context.getRoutines().containsKey(name);
    }

    /**
     * Un-registers an existing routine.
     */
    public final void unregisterRoutine(String name) {
        if (name == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (name.length() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        // An unknown name is ignored instead of causing an error.
        if (context.getRoutines().containsKey(name)) {
            context.getRoutines().removeItemByKey(name);
        }
    }

    private void addMessageValues(MailMessage message) {
        // The body and HTML body go in under decoded keys, and each header goes in under its own
        // header name.
        context.setValue(StringDecoder.decode(new byte[]{}), (Object) message.getBody());
        context.setValue(StringDecoder.decode(new byte[]{}), (Object) message.getHtmlBody());

        for (String key : message.getHeaders()) {
            context.setValue(key, (Object) message.getHeaders().get_Item(key));
        }
    }

    /**
     * Merge template message with a source mail message.
     */
    public final MailMessage merge(MailMessage source) {
        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Clearing first keeps values from an earlier merge out of this result.
        context.clear();
        addMessageValues(source);

        return buildMessage();
    }

    private MailMessage buildMessage() {
        String temp = null;
        // Each result starts from a fresh deep clone, so results are independent of one another
        // and of the template.
        MailMessage result = template.deepClone();

        // The body and HTML body are rendered only if initSections created sections for them.
        if (sections.containsKey(StringDecoder.decode(new byte[]{}))) {
            temp = renderSection(sections.get_Item(StringDecoder.decode(new byte[]{})));
            result.setBody(temp);
        }

        if (sections.containsKey(StringDecoder.decode(new byte[]{}))) {
            temp = renderSection(sections.get_Item(StringDecoder.decode(new byte[]{})));
            result.setHtmlBody(temp);
        }

        for (String key : result.getHeaders()) {
            // A one-element array serves as the out parameter for tryGetValue. Only headers that
            // exist on the clone and have a section get rendered.
            TemplateSection sectionTemp[] = new TemplateSection[] { null };
            if (sections.tryGetValue(key, sectionTemp) && sectionTemp[0] != null) {
                temp = renderSection(sectionTemp[0]);
                result.getHeaders().set(key, temp);
            }
        }

        return result;
    }

    private String renderSection(TemplateSection section) {
        // Starts with a capacity of 1024 characters; the builder's content is what the render
        // writes.
        TextBuilder sb = new TextBuilder(1024);

        TextWriter writer = new TextWriter(sb);
        // The writer is disposed even when render throws, and the exception then propagates to the
        // caller.
        try {
            context.render(writer, section.getNodes());
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        return sb.toString();
    }

    /**
     * Merges a data row with the template message and returns the resulting message.
     */
    public final MailMessage merge(DataRow row) {
        // The row must belong to a table that has at least one column; otherwise there would be
        // nothing to bind.
        if (row == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        DataTable table = row.getTable();
        if (table == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (table.getColumns().size() == 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        context.clear();

        // Each column name is marked as a field in the template, then bound to the row's value
        // read by that name.
        for (DataColumn column : table.getColumns()) {
            markFieldPlaceholders(column.getColumnName());
            context.setValue((String) column.getColumnName(), row.get(column.getColumnName()));
        }

        return buildMessage();
    }

    /**
     * Removes all values from the template engine.
     */
    public final void reset() {
        context.clear();
    }

    /**
     * Generates a list of messages from a source data table and mapped table columns to template fields.
     */
    public final MailMessageCollection instantiate(DataTable source, DataColumnMappingCollection mapping) {
        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // A table with no rows is rejected, so a successful call always returns at least one
        // message.
        if (source.getRows().size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        if (mapping == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (mapping.size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        MailMessageCollection messages = new MailMessageCollection();

        try {
            TextBuilder errorBuilder = new TextBuilder(1024);

            for (DataRow row : source.getRows()) {
                errorBuilder.setLength(0);
                context.clear();

                // The template field name comes from DataSetColumn and the value from the row's
                // SourceColumn. For example, a mapping from source column email to field To gives
                // field To the row's email value.
                for (DataColumnMapping column : mapping) {
                    markFieldPlaceholders(column.getDataSetColumn());
                    context.setValue(column.getDataSetColumn(), row.get(column.getSourceColumn()));
                }

                messages.addItem(buildMessage());
            }
        } catch (RenderException exception) {
            throw new MailException(exception.getMessage(), exception);
        }

        return messages;
    }

    /**
     * Autoinstantiates a list of messages from a data source.
     */
    public final MailMessageCollection instantiate(DataTable source) {

        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (source.getRows().size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        MailMessageCollection messages = new MailMessageCollection();


        try {
            TextBuilder errorBuilder = new TextBuilder(1024);

            for (DataRow row : source.getRows()) {
                errorBuilder.setLength(0);
                context.clear();

                // Every column of the table is bound by its name, and its value is read by
                // ordinal.
                for (DataColumn column : source.getColumns()) {
                    markFieldPlaceholders(column.getColumnName());
                    context.setValue(column.getColumnName(), row.get(column.getOrdinal()));
                }

                messages.addItem(buildMessage());
            }

        } catch (RenderException exception) {
            throw new MailException(exception.getMessage(), exception);
        }

        return messages;
    }

    /**
     * Instantiates a list of messages from a source data rows collection and mapped table columns to template fields.
     */
    public final MailMessageCollection instantiate(DataRowCollection source, DataColumnMappingCollection mapping) {
        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (source.size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        if (mapping == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (mapping.size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        MailMessageCollection messages = new MailMessageCollection();


        try {
            TextBuilder errorBuilder = new TextBuilder(1024);

            for (DataRow dataRow : source) {
                errorBuilder.setLength(0);
                context.clear();

                // Works like the mapped table overload, but iterates the rows of the collection
                // directly.
                for (DataColumnMapping column : mapping) {
                    markFieldPlaceholders(column.getDataSetColumn());
                    context.setValue(column.getDataSetColumn(), dataRow.get(column.getSourceColumn()));
                }

                messages.addItem(buildMessage());
            }
        } catch (RenderException exception) {
            throw new MailException(exception.getMessage(), exception);
        }

        return messages;
    }

    /**
     * Instantiates a list of messages from a source data rows collection.
     */
    public final MailMessageCollection instantiate(DataRowCollection source) {
        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (source.size() <= 0) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        MailMessageCollection messages = new MailMessageCollection();


        try {
            TextBuilder errorBuilder = new TextBuilder(1024);

            for (DataRow dataRow : source) {
                errorBuilder.setLength(0);

                // A row with no table fails even midway through the loop. This exception is not a
                // RenderException, so it passes through without being wrapped.
                if (dataRow.getTable() == null) {
                    throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
                }

                context.clear();

                // Each row is bound using its own table's columns, so rows from different tables
                // can be mixed.
                for (DataColumn column : dataRow.getTable().getColumns()) {
                    markFieldPlaceholders(column.getColumnName());
                    context.setValue(column.getColumnName(), dataRow.get(column.getOrdinal()));
                }

                messages.addItem(buildMessage());
            }

        } catch (RenderException exception) {
            throw new MailException(exception.getMessage(), exception);
        }

        return messages;
    }

    /**
     * Generates a list of messages from a IDataReader source.
     */
    public final MailMessageCollection instantiate(IDataReader source) {
        if (source == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // The reader is read to the end into a DataTable first. The table overload then rejects
        // the result if the reader returned no rows.
        DataTable data = readTable(source);

        return instantiate(data);
    }

    /**
     * Get a list of the fields defined on the template.
     */
    public final KeySet<String> getTemplateFields() {
        // The dictionary acts as a set, so each name is listed once. Only FieldNodes count, so a
        // name appears here only after it has been marked as a field or parsed as one.
        Dictionary<String, Boolean> result = new Dictionary<String, Boolean>();

        for (TemplateSection section : sections.getValues()) {
            if (section == null) {
                continue;
            }

            for (TemplateNode node : section.getNodes()) {
                FieldNode field = TypeHelper.tryCast(node, FieldNode.class);

                if ((field != null) && (field.getName() != null) && (!result.containsKey(field.getName()))) {
                    result.addItem(field.getName(), true);
                }
            }
        }

        return result.getKeys();
    }

    private DataTable readTable(IDataReader source) {
        // The schema table has one row per reader column, and the cells of each row give that
        // column's name and flags.
        DataTable schemaTable = source.getSchemaTable();

        DataTable result = new DataTable();

        StringList colNames = new StringList();

        for (int rowIndex = 0; rowIndex < schemaTable.getRows().size(); rowIndex++) {
            DataColumn column = new DataColumn();

            // A column name already in the result is skipped, so the first occurrence wins;
            // colNames keeps the columns in reader order.
            if (!result.getColumns().contains(schemaTable.getRows().get(rowIndex).get(StringDecoder.decode(new byte[]{})).toString())) {
                column.setColumnName(schemaTable.getRows().get(rowIndex).get(StringDecoder.decode(new byte[]{})).toString());
                column.setUnique(Converter.toBoolean(schemaTable.getRows().get(rowIndex).get(StringDecoder.decode(new byte[]{}))));
                column.setAllowDBNull(Converter.toBoolean(schemaTable.getRows().get(rowIndex).get(StringDecoder.decode(new byte[]{}))));
                column.setReadOnly(Converter.toBoolean(schemaTable.getRows().get(rowIndex).get(StringDecoder.decode(new byte[]{}))));
                colNames.addItem(column.getColumnName());
                result.getColumns().add(column);
            }
        }

        // Reads until read() returns false and copies each named column into a new row, which is
        // added to the table.
        while (source.read()) {
            DataRow newRow = result.newRow();

            for (int colIndex = 0; colIndex < colNames.size(); colIndex++) {
                newRow.set((String) colNames.get_Item(colIndex), source.get((String) colNames.get_Item(colIndex)));
            }

            result.getRows().add(newRow);
        }

        return result;
    }


    /**
     * For every text node that contains fieldName and starts with the decoded start term wrapped
     * around the name (compared with mode 8), the node is replaced by a FieldNode that keeps its
     * prefix and suffix. If the node after it is text starting with '#', all leading '#'
     * characters are stripped from that node.
     */
    private void markFieldPlaceholders(String fieldName) {
        for (TemplateSection section : sections.getValues()) {
            if (section == null) {
                continue;
            }

            for (int index = 0; index < section.getNodes().size(); index++) {
                TextNode node = TypeHelper.tryCast(section.getNodes().get_Item(index), TextNode.class);

                // The cheap contains check runs first, so the start term is built only for nodes
                // that can match.
                if ((node != null) && (StringHelper.contains(node.getText(), fieldName))) {
                    String startTerm = StringDecoder.decode(new byte[]{}) + fieldName + StringDecoder.decode(new byte[]{});
                    if (TextSearch.startsWith(node.getText(), startTerm, 8)) {
                        section.getNodes().set_Item(index, new FieldNode(node.getPrefix(), node.getSuffix(), fieldName));

                        if (index + 1 < section.getNodes().size()) {
                            node = TypeHelper.tryCast(section.getNodes().get_Item(index + 1), TextNode.class);
                            if ((node != null) && (StringHelper.startsWith(node.getText(), "#"))) {
                                section.getNodes().set_Item(index + 1, new TextNode(node.getPrefix(), node.getSuffix(), StringHelper.trimStart(node.getText(), new char[]{'#'})));
                            }
                        }
                    }
                }
            }
        }
    }
}
