package com.belvovio.parser.internal.rendering2;

/**
 * Class to convert field type to text keeps field display result
 * and removes all tags that links to field type.
 */
final class FieldUnlinker
{
    /**
     * Each static entry point creates a fresh instance, so the once-only label update applies to a
     * single call.
     */
    private Document document;
    private java.util.ArrayList<Field> fields;

    /**
     * Indicates that list labels for the current document are already updated.
     */
    private boolean labelsUpdated;

    private FieldUnlinker(Document document)
    {
        this.document = document;
        this.fields = new java.util.ArrayList<Field>();
    }

    /**
     * Converts a single field to text; keeps field display result removes all tags that links to field type.
     */
    static void unlinkField(Field field) throws Exception
    {
        // The document is taken from the field's start node.
        Document doc = field.getStart().getDocument();

        FieldUnlinker unlinker = new FieldUnlinker(doc);

        unlinker.addField(field);
        unlinker.unlinkFields();
    }

    /**
     * Converts the specified node's fields to text; keeps field display result removes all tags that links to field types.
     */
    static void unlinkFieldsOf(Node node) throws Exception
    {
        Document docRef = node.getDocument();

        FieldUnlinker unlinker = new FieldUnlinker(docRef);

        // All fields are collected before any is unlinked, so unlinking does not run during the
        // traversal.
        for (Field field : FieldCollector.collect(node))
        {
            unlinker.addField(field);
        }

        unlinker.unlinkFields();
    }

    /**
     * Converts the collected fields to text; keeps field display result removes all tags that links to field type.
     */
    private void unlinkFields() throws Exception
    {
        for (Field field : this.fields)
        {
            // Labels are refreshed before the first list-type field is unlinked, while it is still
            // a field.
            this.updateListLabels(field);
            field.unlink();
        }
    }

    /**
     * If the specified field is of a list type,
     * update list labels in the containing document once.
     */
    private void updateListLabels(Field field) throws Exception
    {
        // The document-wide update runs at most once per unlinker. Non-list fields do not set the
        // flag, so a later list field still triggers the update.
        if (this.labelsUpdated)
        {
            return;
        }

        if (FieldTypeChecker.isListType(field.getType()))
        {
            document.updateListLabels();
            this.labelsUpdated = true;
        }
    }

    /**
     * Adds field to list.
     */
    private void addField(Field field)
    {
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.fields, field);
    }
}
