/*
 * Replaces placeholder tokens in field code text with values gathered beforehand. initialize must
 * run first: it scans the content with the tokenizer pattern and asks the subclass to build an
 * entry for each match. It keeps one entry per unique key, groups the entries by field type and
 * records a placeholder-to-value map. resolveField then lets the entries of the field's type that
 * match the field prepare and apply themselves against the shared context. After that it rebuilds
 * the field's resolved code text with known placeholders substituted. Both maps are null until
 * initialize has run.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.api.rendering2.ref.Ref;

import java.util.ArrayList;
import java.util.HashMap;

abstract class FieldCodeResolver {

    /**
     * The shared context is handed to every entry's apply and is also used to resolve a field's
     * code text before substitution.
     */
    private com.belvovio.parser.internal.chart.render.internal.ResourceHelper context;
    private com.belvovio.parser.internal.chart.render.internal.PatternWrapper tokenizer;
    /**
     * Maps a field type to its entries, in the order they were first found.
     */
    private com.belvovio.parser.internal.chart.render.internal.ImageCache<ArrayList<FieldCodeEntry>> entriesByKey;
    /**
     * Maps placeholder text to its resolved value; it is filled only in initialize.
     */
    private HashMap<String, String> resolvedValues;
    protected FieldCodeResolver(com.belvovio.parser.internal.chart.render.internal.ResourceHelper context, String pattern) {
        this.context = context;
        tokenizer = new com.belvovio.parser.internal.chart.render.internal.PatternWrapper(pattern);
    }

    // Pre-scans the content for field code tokens, creates entries, maps them by key, and initializes resolved values.
    final void initialize(String content)
    {
        com.belvovio.parser.internal.chart.render.internal.SparseLongList<FieldCodeEntry> unique = new com.belvovio.parser.internal.chart.render.internal.SparseLongList<FieldCodeEntry>();
        for (com.belvovio.parser.internal.chart.render.internal.NodeTextIndex patternMatch = tokenizer.match(content); patternMatch.isSuccess(); patternMatch = patternMatch.nextMatch())
        {
            FieldCodeEntry entry;
            // A null from createEntry means the match is ignored.
            if ((entry = createEntry(patternMatch.getValue())) != null)
            {
                // When two matches produce the same unique key, only the first entry is kept.
                if (!unique.containsKey(entry.getUniqueKey()))
                {
                    unique.add(entry.getUniqueKey(), entry);
                }
            }
        }
        entriesByKey = new com.belvovio.parser.internal.chart.render.internal.ImageCache<ArrayList<FieldCodeEntry>>();
        resolvedValues = new HashMap<String, String>(unique.getCount());
        for (int index = 0; index < unique.getCount(); ++index)
        {
            FieldCodeEntry entry = unique.getByIndex(index);
            ArrayList<FieldCodeEntry> list;
            // A list is created the first time its field type appears.
            if ((list = entriesByKey.get(entry.getFieldType())) == null)
            {
                list = new ArrayList<FieldCodeEntry>();
                entriesByKey.add(entry.getFieldType(), list);
            }
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(list,entry);
            com.belvovio.parser.internal.chart.render.internal.NodeUtils.put(resolvedValues, entry.getPlaceholder(), entry.getResolvedValue());
        }
    }

    /// Resolves the field content by notifying matching entries and substituting resolved values for pattern matches.
    final String resolveField(com.belvovio.parser.internal.chart.render.internal.FieldNode field, int fieldType)
    {
        // Entries are applied before substitution, so the field is processed by its entries before
        // its text is rebuilt.
        notifyEntries(field, fieldType);
        return substituteValues(field);
    }

    protected abstract FieldCodeEntry createEntry(String value);

    /// Notifies field code entries of the given field type that match the given field.
    private void notifyEntries(com.belvovio.parser.internal.chart.render.internal.FieldNode field, int fieldType)
    {
        ArrayList<FieldCodeEntry> list;
        // If no entries exist for the type, nothing is applied, but substitution still happens.
        if ((list = entriesByKey.get(fieldType)) == null)
        {
            return;
        }
        // Walks the list backwards, so the most recently added entries are applied first.
        for (int i = list.size() - 1; i >= 0; --i)
        {
            FieldCodeEntry entry;
            if ((entry = list.get(i)).appliesTo(field))
            {
                entry.prepare(field);
                entry.apply(field, context);
            }
        }
    }

    /// Substitutes resolved field values into the field's content string based on pattern matches.
    private String substituteValues(com.belvovio.parser.internal.chart.render.internal.FieldNode field)
    {
        String content = context.resolveText(field.getCode());
        StringBuilder tempBuilder = new StringBuilder(content.length());
        int lastPosition = 0;
        for (com.belvovio.parser.internal.chart.render.internal.NodeTextIndex patternMatch = tokenizer.match(content); patternMatch.isSuccess(); patternMatch = patternMatch.nextMatch())
        {
            Ref<String> value = new Ref<String>(null);
            boolean foundValue = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryGetValue(resolvedValues, patternMatch.getValue(), value);
            String resolvedValue = value.get();
            // A match with no known value is not copied here; because lastPosition stays put, it
            // is carried over unchanged with the next copied span.
            if (foundValue)
            {
                // Example: for content "A {x} B", a match at index 2 of length 3 with value "5"
                // appends "A " and then "5" and sets lastPosition to 5; the tail " B" then gives
                // "A 5 B".
                tempBuilder.append(content, lastPosition, patternMatch.getIndex());
                com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(tempBuilder,resolvedValue);
                lastPosition = patternMatch.getIndex() + patternMatch.getLength();
            }
        }
        // Copies whatever follows the last replaced match, or the whole content if nothing was
        // replaced.
        tempBuilder.append(content, lastPosition, content.length());
        return tempBuilder.toString();
    }
}
