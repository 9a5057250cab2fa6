/*
 * Replaces fields that stem from tag ranges with the literal tag text. init keys one entry per
 * range by its start node, and onNodeAdded adds field starts copied from a tracked start to the
 * same entry. finish writes each entry's tag at every recorded non-nested field and removes that
 * field. finish then clears the map, so init must run again before further use.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.HashMap;

final class UnusedTagsTracker implements TagStore {
    private HashMap<Node, TagEntry> entries;
    private Document document;

    UnusedTagsTracker(Document mainDocument) {
        document = mainDocument;
    }

    final void init(ArrayList<TagRange> tagRanges) {
        // Map the start node of each tag range to its tag entry
        entries = new HashMap<Node, TagEntry>(tagRanges.size());
        for (TagRange tagRange : tagRanges) {
            TagEntry entry = new TagEntry(tagRange.getTag());
            entry.getStarts().add(tagRange.getStart());
            // Ranges sharing a start node keep only the last entry.
            entries.put(tagRange.getStart(), entry);
        }
    }

    final void finish() throws Exception {
        DocumentBuilder builder = new DocumentBuilder(document);

        // Replace each recorded field with the text of its tag
        for (TagEntry entry : entries.values()) {
            for (FieldStart fieldStart : entry.getStarts()) {
                // Nested fields are skipped; only top-level ones are replaced.
                if (!fieldStart.isNested()) {
                    Field _field = fieldStart.getField();
                    builder.moveToField(_field, false);
                    // The tag text is written at the field before the field is removed.
                    builder.write(entry.getTag());
                    _field.remove();
                }
            }
        }

        entries = null;
    }

    @Override
    public final void onNodeAdded(Node sourceNode, Node newNode) {
        // Only field start nodes are tracked; every other node type is ignored.
        switch (sourceNode.getNodeType()) {
        case 22/* NodeType.FIELD_START */:
            TagEntry entry;
            // If the source node is a tracked tag start, record the new field start as well
            if ((entry = NodeUtils.findEntry(entries, sourceNode)) != null) {
                entry.getStarts().add(((FieldStart)newNode));
            }
            break;
        }
    }

    static final class TagEntry {
        private java.util.ArrayList<FieldStart> _starts;
        private String _tag;

        TagEntry(String tag) {
            _tag = tag;
            _starts = new ArrayList<FieldStart>();
        }

        final String getTag() {
            return _tag;
        }

        final ArrayList<FieldStart> getStarts() {
            return _starts;
        }
    }

}
