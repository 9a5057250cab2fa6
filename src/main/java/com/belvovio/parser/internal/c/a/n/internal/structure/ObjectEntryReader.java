/*
 * Reads one object entry of the model into an ObjectGraphBuilder of records. readAll walks the
 * entry's info list in pairs and takes two data elements per pair. It decodes the class id from
 * the header element and hands the content element to readPlain or readBlob. dataIndex and
 * blobIndex are cursors shared across the whole walk, so data elements and blob declarations are
 * consumed strictly in order, and a shortfall raises an incorrect-structure exception. readAll
 * does not reset the cursors, so a second call on the same instance continues from where the first
 * stopped.
 */
package com.belvovio.parser.internal.c.a.n.internal.structure;

import com.belvovio.parser.internal.core.engine.document.internal.streams.ByteStream;
import com.belvovio.parser.internal.core.engine.document.internal.readers.StreamReader;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectBlobRecord;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectGraphBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectRecord;
import com.belvovio.parser.internal.core.engine.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectDataBlobDeclaration;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectData;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectDataInfo;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectDataItem;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectEntry;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel;
import com.belvovio.parser.internal.c.a.n.internal.format.ClassId;
import com.belvovio.parser.internal.core.engine.document.internal.format.ObjectDocument;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.linq.ExceptionFactory;
import com.belvovio.parser.internal.core.engine.document.internal.parsing.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.List;

class ObjectEntryReader {
    private final ObjectModel document;
    /**
     * Position of the next unread element in the entry's data list; only nextObjectData advances
     * it.
     */
    private int dataIndex;
    /**
     * Position of the next unread blob declaration; only nextBlobDeclaration advances it, once per
     * blob-flagged object.
     */
    private int blobIndex;
    private final ItemKey rootId;
    private final ObjectEntry objectGraph;
    private ObjectGraphBuilder result;

    // region Constructor
    public ObjectEntryReader(com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel document, ItemKey entryKey, ItemKey rootId) {
        this.document = document;
        this.rootId = rootId;
        // The entry is looked up once here; the cast requires an ObjectEntry stored under
        // entryKey.
        this.objectGraph = (ObjectEntry) this.document.getData().getObjects().get_Item(entryKey);
        dataIndex = 0;
        blobIndex = 0;
    }
    // endregion

    // region Methods
    public final ObjectGraphBuilder readAll() {
        result = new ObjectGraphBuilder();

        // Infos come in pairs and only the second of each pair, at i + 1, is read. Example: four
        // infos give two passes reading infos 1 and 3 and consuming data elements 0 to 3.
        for (int i = 0; i < objectGraph.getInfos().size(); i += 2) {
            ObjectDataInfo info = (ObjectDataInfo) objectGraph.getInfos().get_Item(i + 1);
            ObjectData elemHead = nextObjectData();
            ObjectData elemContent = nextObjectData();

            // For type code 4 the content element comes before the header element.
            if (info.getTypeCode() == 4) {
                // The swap happens after both reads, so the cursor still advances by two; only the
                // role of each element changes.
                ObjectData p = elemHead;
                elemHead = elemContent;
                elemContent = p;
            }

            // Only the header element is decoded for the class id, and its hasReserved2 flag
            // decides whether the content is read as a blob.
            final ClassId classId = new StreamReader(elemHead.getBytes()).readObjectHeader();

            if (classId.getHasReserved2()) {
                readBlob(classId, info, elemContent);
            } else {
                readPlain(classId, info, elemContent);
            }
        }

        return result;
    }

    private void readPlain(ClassId classId, ObjectDataInfo info, ObjectData content) {
        final ObjectDocument objectDocument = new ByteArrayUtil().parse(new ByteStream(content.getBytes()));

        // Names and values are filled in the same item order, so index k of each list describes
        // the same data item.
        List<String> names = new List<>(content.getItems().size());
        List<Object> values = new List<>(content.getItems().size());

        for (Object dataItem : content.getItems()) {
            ObjectDataItem objectDataItem = (ObjectDataItem) dataItem;
            names.addItem(objectDataItem.getKey());
            values.addItem(objectDataItem.getValue());
        }

        // A plain object yields one record carrying the parsed root, the class id value, the
        // shared root id and the content's type id.
        result.add(new ObjectRecord(info.getId(), objectDocument.getRoot(), classId.getValue(), rootId, content.getTypeId(), values, names));
    }

    private void readBlob(ClassId classId, ObjectDataInfo info, ObjectData content) {
        final ObjectDocument objectDocument = new ByteArrayUtil().parse(new ByteStream(content.getBytes()));
        // Each blob-flagged object consumes the next blob declaration in order, separately from
        // the data cursor.
        ObjectDataBlobDeclaration declaration = nextBlobDeclaration();

        // Takes the first root property whose descriptor type is 13348, or null when none matches;
        // it becomes the blob record's length argument.
        Property length = Enumerable.firstOrDefault(objectDocument.getRoot().getProperties(), new AnnotationFilter<Property>() {
            @Override
            public boolean test(Property p) {
                return p.getDescriptor().getType() == 13348;
            }
        });

        // A blob object yields two records: the blob record first, then an object record with null
        // values and names, since the content's item list is not read here.
        result.add(new ObjectBlobRecord(declaration.getBlobId(), declaration.getData(), classId.getValue(), length));
        result.add(new ObjectRecord(info.getId(), objectDocument.getRoot(), classId.getValue(), rootId, content.getTypeId(), null, null));
    }

    private ObjectData nextObjectData() {
        if (dataIndex < objectGraph.getDataList().size()) {
            return (ObjectData) objectGraph.getDataList().get_Item(dataIndex++);
        }

        // Raised when the info pairs ask for more data elements than the entry's data list holds.
        throw ExceptionFactory.createIncorrectStructureException("Expected ObjectData element is missed");
    }

    private ObjectDataBlobDeclaration nextBlobDeclaration() {
        if (blobIndex < objectGraph.getBlobDeclarations().size()) {
            return (ObjectDataBlobDeclaration) objectGraph.getBlobDeclarations().get_Item(blobIndex++);
        }

        throw ExceptionFactory.createIncorrectStructureException("Expected ObjectDataBlobDeclaration element is missed");
    }

    // endregion
}
