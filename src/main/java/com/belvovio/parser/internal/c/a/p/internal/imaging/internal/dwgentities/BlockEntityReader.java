/*
 * Reads the tag stream of one block definition, filling a DxfEntity with the block's header values
 * and the entities nested in it. readEntities walks the tags until one named ENDBLK. It hands each
 * code-0 tag to readEntity, which builds an entity through ReaderFactory and a DwgEntityReader and
 * may swap it for a subclass object named by a level-100 tag that follows. addEntity puts each
 * entity into the block's last container entity, into the block's attribute map as well as its
 * entity list, or straight into the block. After ENDBLK a second loop reads the block-end
 * properties, and currentTag, shared by all methods, holds the tag to be handled next.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextAttributeDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.containers.ContainerEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.cad.internal.imaging.internal.dxf.CadObjectRegistry;
import com.belvovio.parser.internal.cad.internal.imaging.internal.dxf.ReaderFactory;

/// <summary>
/// CadEntity Reader for Block entity
/// </summary>
public class BlockEntityReader extends EntityVisitor {

    /**
     * Source of tags; each readNext call moves it forward, so every branch must either read
     * exactly once or leave the cursor where another reader stopped.
     */
    private DxfTagReader reader;

    /**
     * Lets the caller resume where reading stopped; after readEntities this is the tag named
     * AcDbBlockEnd or the first code-0 tag past ENDBLK.
     */
    public final DxfRecord getCurrentTag() {
        return currentTag;
    }

    /**
     * Cursor tag: starts as the tag passed to the constructor and afterwards is the first tag not
     * yet consumed.
     */
    private DxfRecord currentTag;

    public BlockEntityReader(DxfTagReader reader, DxfRecord startTag) {
        this.reader = reader;
        this.currentTag = startTag;
    }


    /**
     * Fills ent from tags up to ENDBLK, with isPoly sending nested entities through the polyline
     * path and PolyEntityConverter; codes without a case are passed over, except the extended-data
     * range 1000–1071.
     */
    @Override
    public void readEntities(DxfEntity ent, boolean isPoly) {
        while (!"ENDBLK".equals(currentTag.getName())) {
            // read stays true when the tag was consumed here; branches where another reader has
            // already moved the stream clear it, so that no tag is skipped.
            boolean read = true;
            switch (currentTag.getCode()) {
                case 0: {
                    // readEntity consumes the whole nested entity and leaves currentTag on the tag
                    // after it, such as the next code-0 tag or ENDBLK.
                    CadEntity entity = readEntity(isPoly);
                    if (isPoly) {
                        entity = PolyEntityConverter.convert(entity);
                    }
                    // A null result for an unknown entity type is dropped inside addEntity.
                    addEntity(ent, entity);
                    read = false;
                    break;
                }
                case 1:
                    ent.getText().setValue(currentTag.getStringValue());
                    break;
                case 2:
                    ent.setBlockName(currentTag.getStringValue());
                    break;
                case 4:
                    ent.getStyleName().read(currentTag);
                    break;
                case 5:
                    ent.setHandle(currentTag.getStringValue());
                    break;
                case 6:
                    ent.getLineTypeName().read(currentTag);
                    break;
                case 8:
                    ent.setLayerName(currentTag.getStringValue());
                    break;
                case 10:
                    ent.getPosition().setX(currentTag.getDoubleValue());
                    break;
                case 20:
                    ent.getPosition().setY(currentTag.getDoubleValue());
                    break;
                case 30:
                    ent.getPosition().setZ(currentTag.getDoubleValue());
                    break;
                case 48:
                    ent.getLinetypeScale().read(currentTag);
                    break;
                case 62:
                    ent.getColorIndex().read(currentTag);
                    break;
                case 67:
                    ent.setPaperSpace(currentTag.getIntValue());
                    break;
                case 70:
                    ent.setVisible(currentTag.getFlagValue());
                    break;
                case 71:
                    ent.getFlags2().read(currentTag);
                    break;
                case 330:
                    ent.getOwnerObject().read(currentTag);
                    break;
                case 370:
                    ent.getLineWeightEnum().read(currentTag);
                    break;
                case 420:
                    ent.getTrueColor().read(currentTag);
                    break;
                default:
                    // extended data group codes
                    if (currentTag.getCode() >= 1000 && currentTag.getCode() <= 1071) {
                        // The app-data reader consumes the whole extended-data run and returns the
                        // tag it stopped on, which becomes the cursor.
                        currentTag = ent.getAppData().read(reader, currentTag);
                        read = false;
                    }
                    break;
            }
            if (read) {
                currentTag = reader.readNext();
            }
        }

        // Block End
        currentTag = reader.readNext();

        // Stops at the tag named AcDbBlockEnd or at the next code-0 tag; every case reads exactly
        // one tag, so the loop always moves on, and unhandled codes are simply passed over.
        while (!"AcDbBlockEnd".equals(currentTag.getName()) && currentTag.getCode() != 0) {
            switch (currentTag.getCode()) {
                // Most values here go into the separate ...2 properties, so they do not overwrite
                // those taken from the block header.
                case 5:
                    ent.setOwnerHandle(currentTag.getStringValue());
                    currentTag = reader.readNext();
                    break;
                case 6:
                    ent.getLineTypeName2().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                case 8:
                    ent.getLinetypeName().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                case 48:
                    ent.getLinetypeScale2().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                case 62:
                    ent.getColorIndex2().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                case 67:
                    ent.setVisible(currentTag.getIntValue());
                    currentTag = reader.readNext();
                    break;
                case 370:
                    ent.getLineWeightEnum2().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                case 420:
                    ent.getTrueColor2().read(currentTag);
                    currentTag = reader.readNext();
                    break;
                default:
                    currentTag = reader.readNext();
                    break;
            }
        }
    }

    /**
     * Builds one entity from the code-0 tag whose string value names its type.
     */
    private CadEntity readEntity(boolean isPoly) {
        int[] result = new int[]{0};
        CadEntity baseEntity = ReaderFactory.createObject(currentTag.getStringValue(), isPoly, result);

        int typeIndex = result[0];

        // For an unknown type, tags are skipped until one at level 0, so the cursor lands on the
        // next entity start and null is returned.
        if (baseEntity == null) {
            do
                currentTag = reader.readNext();
            while (currentTag.getLevel() != 0);

            return null;
        }

        // This visitor reads the common entity data and stops at the first tag it cannot handle,
        // which getCurrent returns.
        DwgEntityReader visitor = new DwgEntityReader(reader, TextRun.terminator, 0);

        if (isPoly) // for [polyline, vertex, seqend entities]
            baseEntity.writeSpecificData(visitor);
        else {
            baseEntity.writeEntity(visitor);
        }
        currentTag = visitor.getCurrent();

        // Only a level-100 tag names a subclass; any other tag means the base entity is complete.
        if (currentTag.getLevel() != 100)
            return baseEntity;

        String className = currentTag.getName();
        CadEntity derivedEntity = CadObjectRegistry.createEntityByName(className);

        // If the registry knows no class of that name, the base entity is returned with the cursor
        // still on the subclass tag.
        if (derivedEntity == null)
            return baseEntity;

        // The derived object takes over the base fields, so the second pass only adds the subclass
        // data.
        derivedEntity.copyFrom(baseEntity);

        DwgEntityReader visitor2 = new DwgEntityReader(reader, className, 0);

        if (isPoly) // for [polyline, vertex, seqend entities]
            derivedEntity.writeSpecificData(visitor2); // read rest of data after base entity data for [polyline, vertex, seqend entities]
        else
            derivedEntity.writeEntity(visitor2);

        currentTag = visitor2.getCurrent();

        if (!"AcDbAlignedDimension".equals(className)) // check for [AcDbAlignedDimension] cause AcDbRotatedDimension is using as of as subclass for this
            return derivedEntity;

        // Example: for AcDbAlignedDimension followed by any tag other than AcDbRotatedDimension, a
        // fresh AcDbAlignedDimension copied from derivedEntity is returned; when
        // AcDbRotatedDimension follows, that data is read into derivedEntity below.
        if (!"AcDbRotatedDimension".equals(currentTag.getName())) {
            CadEntity subClass = CadObjectRegistry.createEntityByName("AcDbAlignedDimension");

            subClass.copyFrom(derivedEntity);

            return subClass;
        }

        // This reuses visitor2, so the rotated-dimension tags are read by the visitor created with
        // the aligned-dimension class name.
        if (isPoly)
            derivedEntity.writeSpecificData(visitor2);
        else
            derivedEntity.writeEntity(visitor2);

        currentTag = visitor2.getCurrent();

        return derivedEntity;
    }

    /**
     * Places a finished entity in the block; null entities are ignored.
     */
    private void addEntity(DxfEntity block, CadEntity ent) {
        if (ent == null)
            return;

        // entities of these types go into the last container entity of the block, if there is one
        if (ent.getTypeIndex() == 46 || ent.getTypeIndex() == 34) {
            // With no earlier entity, or when the last one is not a ContainerEntity, the entity
            // falls through and is added to the block itself.
            if (block.entities.size() > 0) {
                ContainerEntity cont_ent =
                        TypeUtils.tryCast(block.entities.get_Item(block.entities.size() - 1), ContainerEntity.class);
                if (cont_ent != null) {
                    cont_ent.getChildren().addItem(ent);
                    return;
                }
            }
        } else if (ent.getTypeIndex() == 5) // attribute definitions are also registered by tag
        {
            TextAttributeDefinition textDef = (TextAttributeDefinition) ent;

            // On a duplicate tag the first definition keeps the map entry, but every definition is
            // still added to the block's entity list below.
            if (!block.getAttributes().containsKey(textDef.getTag())) {
                block.getAttributes().addItem(textDef.getTag(), textDef);
            }
        }
        block.addEntity(ent);
    }
}
