/*
 * Record whose children are reached by class or by record type number: the array getters collect
 * every child of one class in child order, and the single getters fetch the child with a given
 * type number and cast it. The 2040 child is cached after the first lookup and can be created and
 * added when it is missing. The table of allowed child types reaches RecordBase through
 * getAllowedChildTypes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class SlideShapes extends RecordBase {
    private ContainerRecord2040 record2040;
    /**
     * Even positions hold type numbers, among them every type the getters below look up; each is
     * followed by a second value, which is Integer.MAX_VALUE everywhere except after 4040, where
     * it is 2.
     */
    private static final int[] ALLOWED_CHILD_TYPES = {4013, Integer.MAX_VALUE, 2040, Integer.MAX_VALUE, 4016, Integer.MAX_VALUE, 4040, 2,
            4068, Integer.MAX_VALUE, 6010, Integer.MAX_VALUE, 6021, Integer.MAX_VALUE, 6020, Integer.MAX_VALUE, 6011,
            Integer.MAX_VALUE, 6013, Integer.MAX_VALUE, 6014, Integer.MAX_VALUE, 4014, Integer.MAX_VALUE};

    /**
     * Scans all children and keeps those for which castTo gives a non-null ShapeRecord3; with no
     * match it returns an empty array, not null.
     */
    public final ShapeRecord3[] getShapes() {
        List<ShapeRecord3> olap = new List<>();
        for (int i = 0; i < getChildren().size(); i++) {
            ShapeRecord3 child = ObjectCasts.castTo(getChildren().get_Item(i), ShapeRecord3.class);
            if (child == null) {
                continue;
            }

            olap.addItem(child);
        }

        return olap.toArray(new ShapeRecord3[0]);
    }

    /**
     * Once a non-null result is cached, later calls skip the lookup even if the children change.
     * When no 2040 child exists and canCreateRecord() is false, null is returned and the next call
     * looks again.
     */
    public final ContainerRecord2040 getRecord2040() {
        if (record2040 != null) {
            return record2040;
        }

        record2040 = ObjectCasts.castTo(getChildByType(2040), ContainerRecord2040.class);
        if (record2040 == null && canCreateRecord()) {
            record2040 = new ContainerRecord2040();
            addChild(record2040);
        }

        return record2040;
    }

    /**
     * Like the getters below, this neither caches nor creates; each call looks the child up again.
     */
    public final PlaceholderRecord4016 getPlaceholderRecord() {
        return ObjectCasts.castTo(getChildByType(4016), PlaceholderRecord4016.class);
    }

    public final ExternalMediaRecord getExternalMediaRecord() {
        return ObjectCasts.castTo(getChildByType(4040), ExternalMediaRecord.class);
    }

    /**
     * Same filtering as getShapes, for ShapeAtom children, in child order.
     */
    public final ShapeAtom[] getShapeAtoms() {
        List<ShapeAtom> olap = new List<>();
        for (int i = 0; i < getChildren().size(); i++) {
            ShapeAtom child = ObjectCasts.castTo(getChildren().get_Item(i), ShapeAtom.class);
            if (child == null) {
                continue;
            }

            olap.addItem(child);
        }

        return olap.toArray(new ShapeAtom[0]);
    }

    public final ClientDataRecord getClientDataRecord() {
        return ObjectCasts.castTo(getChildByType(6010), ClientDataRecord.class);
    }

    public final ExternalObjectListRecord getExternalObjectList() {
        return ObjectCasts.castTo(getChildByType(6021), ExternalObjectListRecord.class);
    }

    public final BinaryRecord6020 getBinaryRecord() {
        return ObjectCasts.castTo(getChildByType(6020), BinaryRecord6020.class);
    }

    public final ClientTextBoxRecord getClientTextBox() {
        return ObjectCasts.castTo(getChildByType(6011), ClientTextBoxRecord.class);
    }

    public final ClientRecord getClient() {
        return ObjectCasts.castTo(getChildByType(6013), ClientRecord.class);
    }

    /**
     * Same filtering as getShapes, for ClientDataAtom children, in child order.
     */
    public final ClientDataAtom[] getClientDataAtoms() {
        List<ClientDataAtom> olap = new List<>();
        for (int i = 0; i < getChildren().size(); i++) {
            ClientDataAtom child = ObjectCasts.castTo(getChildren().get_Item(i), ClientDataAtom.class);
            if (child == null) {
                continue;
            }

            olap.addItem(child);
        }

        return olap.toArray(new ClientDataAtom[0]);
    }

    public final ShapeDataContainer2 getShapeDataContainer() {
        return ObjectCasts.castTo(getChildByType(4014), ShapeDataContainer2.class);
    }

    /**
     * Returns the shared static array itself, so callers must not change its entries, or the
     * change would reach every instance.
     */
    @Override
    protected int[] getAllowedChildTypes() {
        return ALLOWED_CHILD_TYPES;
    }
}
