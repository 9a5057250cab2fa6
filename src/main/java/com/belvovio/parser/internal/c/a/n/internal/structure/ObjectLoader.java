/*
 * Loads the object graph for one class. The first member key of the class entry selects an object
 * entry, and only the last element of that entry's data list is parsed, with its root wrapped in
 * an ObjectGraph. FileParser uses it for the class behind the root-entry reference.
 */
package com.belvovio.parser.internal.c.a.n.internal.structure;

import com.belvovio.parser.internal.core.engine.document.internal.streams.ByteStream;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectGraph;
import com.belvovio.parser.internal.core.engine.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.model.ClassEntry;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectEntry;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel;
import com.belvovio.parser.internal.core.engine.document.internal.format.ObjectDocument;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.document.internal.parsing.ByteArrayUtil;

class ObjectLoader {
    private final ObjectModel model;
    private final ItemKey key;

    // region Constructor
    public ObjectLoader(com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel model, ItemKey key) {
        this.model = model;
        this.key = key;
    }
    // endregion

    // region Methods
    public final ObjectGraph readObject() {
        // Only the first member of the class is read; any further members are ignored here.
        ItemKey entryKey = Enumerable.first(((ClassEntry) model.getData().getClasses().get_Item(key)).getMembers());
        ObjectEntry entry = (ObjectEntry) model.getData().getObjects().get_Item(entryKey);

        // Only the last data element's bytes are parsed; earlier elements in the list are not
        // read.
        ByteStream content = new ByteStream(Enumerable.last(entry.getDataList()).getBytes());
        ObjectDocument objectDocument = new ByteArrayUtil().parse(content);

        return new ObjectGraph(objectDocument.getRoot());
    }
    // endregion
}
