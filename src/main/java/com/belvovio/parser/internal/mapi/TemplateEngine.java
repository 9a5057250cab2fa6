/*
 * Turns a mail message into a reusable template and produces filled-in copies of it. The body, the
 * HTML body and each header are parsed into TemplateParts and kept in a dictionary. Every merge or
 * instantiate call clears the evaluator's variables and fills them from a message, a data row, a
 * table, a row collection or a reader. It then deep-clones the template and renders each part
 * through the evaluator. bindColumn rewrites matching text tokens into labels in place, so that
 * change stays for every later call on the same instance.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.lib.email.mapi.internal.io.BufferWriter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentNullException;

/**
 * Renders mail message template.
 */
public final class TemplateEngine
{
    /**
     * Holds both the registered routines and the current variables. It is shared by all merges;
     * variables are cleared before each merge or row, but routines stay until unregistered.
     */
    private final ExpressionEvaluator routines;
    /**
     * The template itself, stored by reference and never written to here; buildMessage deep-clones
     * it for each result.
     */
    private final MailMessage message;
    /**
     * Parsed parts, keyed by fixed names for the two bodies and by header name for headers.
     * bindColumn changes their node lists in place, so labels it creates remain for later calls.
     */
    private final Dictionary<String, TemplatePart> parts;

    /**
     * Initializes a new instance of the {@link TemplateEngine} class.
     *
     * @param fileName
     *            The mail message file path.
     */
    public TemplateEngine(String fileName)
    {
        // A null or empty path is rejected before any load is tried.
        if (StringHelper.isNullOrEmpty(fileName))
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        message = MailMessage.load(fileName);
        routines = new ExpressionEvaluator();
        parts = new Dictionary<String, TemplatePart>();

        // Must run after message is assigned, because it reads the body, HTML body and headers
        // from it.
        loadParts();
    }

    /**
     * Only a non-empty body or HTML body gets a part. Without one, buildMessage leaves that body
     * as it was cloned from the template.
     */
    private void loadParts()
    {
        if (!StringHelper.isNullOrEmpty(message.getBody()))
        {
            TemplatePart part = TemplatePart.create(EncodedStrings.decode(new byte[]{}), message.getBody(), false);
            parts.addItem(EncodedStrings.decode(new byte[]{}), part);
        }
        if (!StringHelper.isNullOrEmpty(message.getHtmlBody()))
        {
            TemplatePart part = TemplatePart.create(EncodedStrings.decode(new byte[]{}), message.getHtmlBody(), false);
            parts.addItem(EncodedStrings.decode(new byte[]{}), part);
        }
        for (String key : message.getHeaders())
        {
            // The dictionary key is the header name, while the part's own name comes from
            // formatting a fixed pattern with no arguments.
            TemplatePart part = TemplatePart.create(StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{}), message.getHeaders().get_Item(key), false);
            parts.addItem(key, part);
        }
    }

    /**
     * Initializes a new instance of the {@link TemplateEngine} class.
     *
     * @param templateMessage
     *            The message that defines the template.
     */
    public TemplateEngine(MailMessage templateMessage)
    {
        // The message is stored without copying, so later changes to it show up in messages that
        // buildMessage clones from it.
        if (templateMessage == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        this.message = templateMessage;
        routines = new ExpressionEvaluator();
        parts = new Dictionary<String, TemplatePart>();

        loadParts();
    }

    /**
     * Registers template routine with the specified name.
     *
     * @param name
     *            The function name.
     * @param routine
     *            The function delegate.
     */
    public final void registerRoutine(String name, TemplateRoutine routine)
    {
        if (name == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        // Null and empty names fail with different exception types, and the other two routine
        // methods check names the same way.
        if (name.length() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        // Adds a new name or overwrites an existing one, so the last registration for a name wins.
        if (!routines.getFunctions().containsKey(name))
            routines.getFunctions().addItem(name, routine);
        else
            routines.getFunctions().set_Item(name, routine);
    }

    /**
     * Determines whether the specified name of template routine is registered.
     *
     * @param name
     *            The function name.
     * @return A value indicating whether the specified name of template
     *         routine is registered.
     */
    public final boolean isRoutineRegistered(String name)
    {
        if (name == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (name.length() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        return routines.getFunctions().containsKey(name);
    }

    /**
     * Unregisters template routine with the specified name.
     *
     * @param name
     *            The function name.
     */
    public final void unregisterRoutine(String name)
    {
        if (name == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (name.length() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        // An unknown name is ignored rather than reported.
        if (routines.getFunctions().containsKey(name))
            routines.getFunctions().removeItemByKey(name);
    }

    /**
     * Copies the source's body, HTML body and every header into evaluator variables, using header
     * names as variable names. Headers are set last, so a header whose name equals one of the
     * fixed body keys replaces that value.
     */
    private void applyMessage(MailMessage value)
    {
        routines.setVariable(EncodedStrings.decode(new byte[]{}), (Object) value.getBody());
        routines.setVariable(EncodedStrings.decode(new byte[]{}), (Object) value.getHtmlBody());
        for (String key : value.getHeaders())
            routines.setVariable(key, (Object) value.getHeaders().get_Item(key));
    }

    /**
     * Merges the message into template.
     *
     * @param source
     *            The message to merge into template.
     * @return The merge result.
     */
    public final MailMessage merge(MailMessage source)
    {
        if (source == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        // Clearing first stops variables from an earlier merge from reaching this result.
        routines.clearVariables();
        applyMessage(source);
        // No bindColumn runs on this path, so only labels already in the parts, from parsing or
        // from an earlier table merge, receive these values.
        return buildMessage();
    }

    private MailMessage buildMessage()
    {
        // Cloning keeps the template unchanged and each result independent. Headers without a part
        // keep the template's values.
        MailMessage buildMessage = message.deepClone();

        if (parts.containsKey(EncodedStrings.decode(new byte[]{})))
            buildMessage.setBody(renderPart(parts.get_Item(EncodedStrings.decode(new byte[]{}))));
        if (parts.containsKey(EncodedStrings.decode(new byte[]{})))
            buildMessage.setHtmlBody(renderPart(parts.get_Item(EncodedStrings.decode(new byte[]{}))));
        // Iterates the clone's headers. A header with no part, or a null part, keeps its cloned
        // value.
        for (String key : buildMessage.getHeaders())
        {
            // A one-element array serves as the out slot that tryGetValue fills.
            TemplatePart[] value = {null};
            if (parts.tryGetValue(key, value))
            {
                if (value[0] != null)
                    buildMessage.getHeaders().set(key, renderPart(value[0]));
            }
        }
        return buildMessage;
    }

    private String renderPart(TemplatePart part)
    {
        // Starts with a capacity of 1024. The writer is disposed in the finally block even if
        // evaluation throws, and the text is read only after a successful render.
        TextBuilder2 textBuilder = new TextBuilder2(1024);
        BufferWriter writer = new BufferWriter(textBuilder);
        try
        {
            routines.evaluateAll(writer, part.getNodes());
        }
        finally
        {
            if (writer != null)
                writer.dispose();
        }
        return textBuilder.toString();
    }

    /**
     * Merges the data row into template.
     *
     * @param row
     *            The data row to merge into template.
     * @return The merge result.
     */
    public final MailMessage merge(DataRow row)
    {
        // The row must belong to a table that has at least one column. Otherwise there is nothing
        // to bind.
        if (row == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        DataTable tb = row.getTable();
        if (tb == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (tb.getColumns().size() == 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        routines.clearVariables();
        // Each column is bound before its value is set, so tokens naming the column become labels
        // that this same build can fill. Values are read by column name.
        for (DataColumn clm : tb.getColumns())
        {
            bindColumn(clm.getColumnName());
            routines.setVariable(clm.getColumnName(), row.get(clm.getColumnName()));
        }
        return buildMessage();
    }

    /**
     * Resets template engine. Removes all previously assigned variables.
     */
    public final void reset()
    {
        // Only variables are cleared. Registered routines and labels already created by bindColumn
        // stay.
        routines.clearVariables();
    }

    /**
     * Instantiates the message using a collection of data rows according to
     * the specified column mappings.
     *
     * @param table
     *            The data table.
     * @param mappings
     *            The column mappings collection.
     * @return The collection of templated mail messages.
     */
    public final MailMessageCollection instantiate(DataTable table, DataColumnMappingCollection mappings)
    {
        if (table == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        // An empty table or empty mappings are rejected, so a call never silently returns an empty
        // collection.
        if (table.getRows().size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        if (mappings == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (mappings.size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        MailMessageCollection c = new MailMessageCollection();
        try
        {
            TextBuilder2 tb = new TextBuilder2(1024);
            for (DataRow row : table.getRows())
            {
                tb.setLength(0);
                // Cleared for each row, so a column value from the previous row cannot carry into
                // this row's message.
                routines.clearVariables();
                for (DataColumnMapping mp : mappings)
                {
                    // A mapping with source column A and data-set column B reads the row's A value
                    // and exposes it as variable B. Tokens are bound to B.
                    bindColumn(mp.getDataSetColumn());
                    routines.setVariable(mp.getDataSetColumn(), row.get(mp.getSourceColumn()));
                }
                // Each row adds exactly one built message, in row order.
                c.addItem(buildMessage());
            }
        }
        catch (LexerException exn)
        {
            // A LexerException raised while binding or rendering any row ends the whole call as a
            // MailException with the same message and cause. Messages already built are not
            // returned, and other exceptions pass through unchanged.
            throw new MailException(exn.getMessage(), exn);
        }
        return c;
    }

    /**
     * Instantiates the message using a collection of data rows according to
     * the column names.
     *
     * @param table
     *            The data table.
     * @return The collection of templated mail messages.
     */
    public final MailMessageCollection instantiate(DataTable table)
    {
        if (table == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (table.getRows().size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        MailMessageCollection c = new MailMessageCollection();
        try
        {
            TextBuilder2 tb = new TextBuilder2(1024);
            for (DataRow row : table.getRows())
            {
                tb.setLength(0);
                routines.clearVariables();
                for (DataColumn col : table.getColumns())
                {
                    bindColumn(col.getColumnName());
                    // Values are read by ordinal, but variables and bindings still use the column
                    // name.
                    routines.setVariable(col.getColumnName(), row.get(col.getOrdinal()));
                }
                c.addItem(buildMessage());
            }
        }
        catch (LexerException exn)
        {
            throw new MailException(exn.getMessage(), exn);
        }
        return c;
    }

    /**
     * Instantiates the message using a collection of data rows according to
     * the specified column mappings.
     *
     * @param rows
     *            The collection of data rows.
     * @param mappings
     *            The column mappings collection.
     * @return The collection of templated mail messages.
     */
    public final MailMessageCollection instantiate(DataRowCollection rows, DataColumnMappingCollection mappings)
    {
        if (rows == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (rows.size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        if (mappings == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (mappings.size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        MailMessageCollection c = new MailMessageCollection();
        try
        {
            TextBuilder2 tb = new TextBuilder2(1024);
            for (DataRow row : rows)
            {
                tb.setLength(0);
                routines.clearVariables();
                for (DataColumnMapping mp : mappings)
                {
                    bindColumn(mp.getDataSetColumn());
                    routines.setVariable(mp.getDataSetColumn(), row.get(mp.getSourceColumn()));
                }
                c.addItem(buildMessage());
            }
        }
        catch (LexerException exn)
        {
            throw new MailException(exn.getMessage(), exn);
        }
        return c;
    }

    /**
     * Instantiates the message using a collection of data rows according to
     * the column names.
     *
     * @param rows
     *            The collection of data rows.
     * @return The collection of templated mail messages.
     */
    public final MailMessageCollection instantiate(DataRowCollection rows)
    {
        if (rows == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        if (rows.size() <= 0)
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
        MailMessageCollection c = new MailMessageCollection();
        try
        {
            TextBuilder2 tb = new TextBuilder2(1024);
            for (DataRow row : rows)
            {
                tb.setLength(0);
                // Rows may come from different tables, so each row is bound through its own
                // table's columns. A row without a table aborts the whole call.
                if (row.getTable() == null)
                    throw new ArgumentException(EncodedStrings.decode(new byte[]{}));
                routines.clearVariables();
                for (DataColumn col : row.getTable().getColumns())
                {
                    bindColumn(col.getColumnName());
                    routines.setVariable(col.getColumnName(), row.get(col.getOrdinal()));
                }
                c.addItem(buildMessage());
            }
        }
        catch (LexerException exn)
        {
            throw new MailException(exn.getMessage(), exn);
        }
        return c;
    }

    /**
     * Instantiates the message using the rows of a data reader according to
     * the column names.
     *
     * @param reader
     *            The data reader.
     * @return The collection of templated mail messages.
     */
    public final MailMessageCollection instantiate(IDataReader reader)
    {
        if (reader == null)
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        // The reader is read to the end into an in-memory table first. A reader with no records
        // then fails the empty-rows check in instantiate(DataTable).
        return instantiate(readTable(reader));
    }

    /**
     * Gets the fields names used in template.
     *
     * @return The field names.
     */
    public final IGenericEnumerable<String> getTemplateFields()
    {
        // Used as a set to drop duplicate labels. The result has each label name once, in the
        // dictionary's key order.
        Dictionary<String, Boolean> variables = new Dictionary<String, Boolean>();
        for (TemplatePart part : parts.getValues())
        {
            if (part == null) continue;
            for (TemplateNode node : part.getNodes())
            {
                // Only TemplateLabel nodes count. Because bindColumn adds labels, the result can
                // grow after a table-based merge.
                TemplateLabel label = TypeHelper.<TemplateLabel>cast(node, TemplateLabel.class);
                if ((label != null) && (label.getLabel() != null))
                {
                    if (!variables.containsKey(label.getLabel()))
                        variables.addItem(label.getLabel(), true);
                }
            }
        }
        return variables.getKeys();
    }

    private DataTable readTable(IDataReader reader)
    {
        // The schema table holds one row per result column. Its fixed fields give the column name
        // and the unique, allow-null and read-only flags, each turned into a boolean by
        // toBooleanDefault.
        DataTable schema = reader.getSchemaTable();
        DataTable table = new DataTable();
        ArrayList row = new ArrayList();

        // Add columns into item table
        for (int index = 0; index < schema.getRows().size(); index++)
        {
            DataColumn column = new DataColumn();
            // A column name already in the table is skipped, so the duplicate schema row adds no
            // column and no entry to the name list.
            if (!table.getColumns().contains(schema.getRows().get(index).get(EncodedStrings.decode(new byte[]{})).toString()))
            {
                column.setColumnName(schema.getRows().get(index).get(EncodedStrings.decode(new byte[]{})).toString());
                column.setUnique(com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.toBooleanDefault(schema.getRows().get(index).get(EncodedStrings.decode(new byte[]{}))));
                column.setAllowDBNull(com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.toBooleanDefault(schema.getRows().get(index).get(EncodedStrings.decode(new byte[]{}))));
                column.setReadOnly(com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.toBooleanDefault(schema.getRows().get(index).get(EncodedStrings.decode(new byte[]{}))));
                // The name list records the kept columns in schema order and drives the per-record
                // copy below.
                row.addItem(column.getColumnName());
                table.getColumns().add(column);
            }
        }

        // Add rows into item table
        while (reader.read())
        {
            DataRow newrow = table.newRow();
            for (int index = 0; index < row.size(); index++)
                newrow.set(((String) row.get_Item(index)), reader.get((String) row.get_Item(index)));
            table.getRows().add(newrow);
        }
        return table;
    }

    // Turns text tokens that reference the column into template labels.
    private void bindColumn(String columnName)
    {
        // Scans every node of every non-null part and leaves non-text nodes untouched.
        for (TemplatePart part : parts.getValues())
        {
            if (part == null) continue;
            for (int index = 0; index < part.getNodes().size(); index++)
            {
                TextToken token = TypeHelper.<TextToken>cast(part.getNodes().get_Item(index), TextToken.class);
                if (token != null)
                {
                    // A plain substring check filters tokens before the delimited pattern is built
                    // and searched.
                    if (StringHelper.contains(token.getText(), columnName))
                    {
                        // The column name is wrapped in fixed delimiters. Only a token where that
                        // wrapped form is found is replaced.
                        String patter = EncodedStrings.decode(new byte[]{}) + columnName
                                + EncodedStrings.decode(new byte[]{});
                        if (StringSplitter.indexOf(token.getText(), patter, 8))
                        {
                            // The whole token becomes a label that keeps the token's prefix and
                            // suffix. Any other text in the token is not carried over. The node is
                            // no longer a TextToken, so later bindColumn calls pass over it.
                            part.getNodes().set_Item(index, new TemplateLabel(token.getPrefix(), token.getSuffix(), columnName));
                            // The bounds check guards the look-ahead when the label is the last
                            // node.
                            if (index + 1 < part.getNodes().size())
                            {
                                token = TypeHelper.<TextToken>cast(part.getNodes().get_Item(index + 1), TextToken.class);
                                if (token != null)
                                {
                                    // Every leading '#' is trimmed from a following text token, so
                                    // text "##x" becomes "x", while prefix and suffix are kept.
                                    if (StringHelper.startsWith(token.getText(), "#"))
                                        part.getNodes().set_Item(index + 1, new TextToken(token.getPrefix(), token.getSuffix(), StringHelper.trimStart(token.getText(), new char[]{'#'})));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
