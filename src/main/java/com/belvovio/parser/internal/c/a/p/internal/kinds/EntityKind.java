/*
 * Defines twenty fixed EntityKind instances, ITEM_0 to ITEM_19, each built from the int code of
 * the same number that is kept in the CODE constant beside it. Once all of them exist, the class
 * is registered with EnumBase. The CODE ints are compile-time constants, so they can serve as
 * switch case labels, while the ITEM objects are the shared instances that carry those codes.
 */
package com.belvovio.parser.internal.c.a.p.internal.kinds;

import com.belvovio.parser.internal.c.a.p.internal.types.EnumBase;

public final class EntityKind extends EnumBase<EntityKind> {
    /**
     * Codes run from 0 to 19 with no gaps, and each ITEM is built from the CODE with the same
     * suffix; a new kind should keep both lines paired in the same way.
     */
    public static final int CODE_0 = 0;
    public static final EntityKind ITEM_0 = new EntityKind(CODE_0);

    public static final int CODE_1 = 1;
    public static final EntityKind ITEM_1 = new EntityKind(CODE_1);

    public static final int CODE_2 = 2;
    public static final EntityKind ITEM_2 = new EntityKind(CODE_2);

    public static final int CODE_3 = 3;
    public static final EntityKind ITEM_3 = new EntityKind(CODE_3);

    public static final int CODE_4 = 4;
    public static final EntityKind ITEM_4 = new EntityKind(CODE_4);

    public static final int CODE_5 = 5;
    public static final EntityKind ITEM_5 = new EntityKind(CODE_5);

    public static final int CODE_6 = 6;
    public static final EntityKind ITEM_6 = new EntityKind(CODE_6);

    public static final int CODE_7 = 7;
    public static final EntityKind ITEM_7 = new EntityKind(CODE_7);

    public static final int CODE_8 = 8;
    public static final EntityKind ITEM_8 = new EntityKind(CODE_8);

    public static final int CODE_9 = 9;
    public static final EntityKind ITEM_9 = new EntityKind(CODE_9);

    public static final int CODE_10 = 10;
    public static final EntityKind ITEM_10 = new EntityKind(CODE_10);

    public static final int CODE_11 = 11;
    public static final EntityKind ITEM_11 = new EntityKind(CODE_11);

    public static final int CODE_12 = 12;
    public static final EntityKind ITEM_12 = new EntityKind(CODE_12);

    public static final int CODE_13 = 13;
    public static final EntityKind ITEM_13 = new EntityKind(CODE_13);

    public static final int CODE_14 = 14;
    public static final EntityKind ITEM_14 = new EntityKind(CODE_14);

    public static final int CODE_15 = 15;
    public static final EntityKind ITEM_15 = new EntityKind(CODE_15);

    public static final int CODE_16 = 16;
    public static final EntityKind ITEM_16 = new EntityKind(CODE_16);

    public static final int CODE_17 = 17;
    public static final EntityKind ITEM_17 = new EntityKind(CODE_17);

    public static final int CODE_18 = 18;
    public static final EntityKind ITEM_18 = new EntityKind(CODE_18);

    public static final int CODE_19 = 19;
    public static final EntityKind ITEM_19 = new EntityKind(CODE_19);

    static {
        // Static initializers run in textual order, so all twenty ITEM fields above are built
        // before register is called; a constant declared below this block would still be null at
        // that point.
        register(EntityKind.class);
    }

    /**
     * Unlike the int constructor, this one is public and passes no code, so EnumBase's no-argument
     * constructor runs implicitly.
     */
    public EntityKind() {
    }

    /**
     * Only used by the ITEM fields above, each passing its matching CODE value up to EnumBase.
     */
    protected EntityKind(int value) {
        super(value);
    }
}
