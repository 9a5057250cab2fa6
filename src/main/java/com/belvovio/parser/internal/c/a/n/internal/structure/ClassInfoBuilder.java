/*
 * Builds a ClassInfo for one class entry of a parsed ObjectModel. It reads every member object
 * through ObjectEntryReader, picks a kind key from the header references that point at the class's
 * type records, and collects the raw property values. The builder only holds the model, class key
 * and root key it was given. FileParser creates one builder for each class key it dequeues and
 * calls build once.
 */
package com.belvovio.parser.internal.c.a.n.internal.structure;

import com.belvovio.parser.internal.core.engine.document.internal.objects.ClassInfo;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectGraphBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.keys.KnownItemKeys;
import com.belvovio.parser.internal.core.engine.document.internal.model.ClassEntry;
import com.belvovio.parser.internal.core.engine.document.internal.model.ClassProperty;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectReference;
import com.belvovio.parser.internal.core.engine.document.internal.model.TypeRecord;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.List;

class ClassInfoBuilder {
    private final ObjectModel document;
    private final ItemKey typeId;
    /**
     * Passed unchanged to every ObjectEntryReader and stored as the root id of the resulting
     * ClassInfo.
     */
    private final ItemKey rootId;

    // region Constructor
    public ClassInfoBuilder(ObjectModel document, ItemKey typeId, ItemKey rootId) {
        this.document = document;
        this.typeId = typeId;
        this.rootId = rootId;
    }
    // endregion

    // region Methods
    public final ClassInfo build() {
        // The cast requires that the entry stored under typeId in the classes table is a
        // ClassEntry.
        ClassEntry entry = (ClassEntry) document.getData().getClasses().get_Item(typeId);
        List<ObjectGraphBuilder> members = new List<>();

        // Each member key names an object entry, and entries are read in member order, so the
        // members list lines up with entry.getMembers().
        for (Object member : entry.getMembers()) {
            ItemKey key = (ItemKey) member;
            members.addItem(new ObjectEntryReader(document, key, rootId).readAll());
        }

        final ClassEntry entryFinal = entry;
        // kind stays EMPTY when no matching type record has a header reference, and FileParser
        // then queues no further class.
        ItemKey kind = ItemKey.EMPTY;

        for (TypeRecord typeRecord : Enumerable.where(document.getData().getTypes(), new AnnotationFilter<TypeRecord>() {
            @Override
            public boolean test(TypeRecord p) {
                return p.getKey().isSameAs(entryFinal.getKey());
            }
        })) {
            final TypeRecord typeRecordFinal = typeRecord;
            // Only the first header reference whose target equals this type record's item key
            // counts; later matching references are ignored.
            ObjectReference reference = Enumerable.firstOrDefault(document.getData().getHeader().getReferences(), new AnnotationFilter<ObjectReference>() {
                @Override
                public boolean test(ObjectReference p) {
                    return p.getTarget().isSameAs(typeRecordFinal.getItemKey());
                }
            });

            if (reference != null) {
                // The first found reference sets kind, and a later one only replaces it when its
                // source owner is DEFAULT_KIND. Example: owners A then DEFAULT_KIND give
                // DEFAULT_KIND; DEFAULT_KIND then A keep DEFAULT_KIND; A then B keep A.
                if (ItemKey.EMPTY.isSameAs(kind)) {
                    kind = reference.getSource().getOwner();
                } else if (reference.getSource().getOwner().isSameAs(KnownItemKeys.DEFAULT_KIND)) {
                    kind = KnownItemKeys.DEFAULT_KIND;
                }
            }
        }

        // Only property values are kept, in property order; property names are not carried into
        // the ClassInfo.
        List<Object> values = new List<>();
        for (Object property : entry.getProperties()) {
            values.addItem(((ClassProperty) property).getValue());
        }

        return new ClassInfo(rootId, entry.getKey(), entry.getOptions(), kind, values, members);
    }

    // endregion
}
