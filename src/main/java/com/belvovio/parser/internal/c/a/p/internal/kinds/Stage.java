/*
 * Defines five fixed Stage instances, ITEM_0 to ITEM_4, with codes 0 to 4 kept as matching CODE
 * constants, and registers the class with EnumBase after all of them are built.
 */
package com.belvovio.parser.internal.c.a.p.internal.kinds;

import com.belvovio.parser.internal.c.a.p.internal.types.EnumBase;

public final class Stage extends EnumBase<Stage> {
    public static final int CODE_0 = 0;
    public static final Stage ITEM_0 = new Stage(CODE_0);

    public static final int CODE_1 = 1;
    public static final Stage ITEM_1 = new Stage(CODE_1);

    public static final int CODE_2 = 2;
    public static final Stage ITEM_2 = new Stage(CODE_2);

    public static final int CODE_3 = 3;
    public static final Stage ITEM_3 = new Stage(CODE_3);

    public static final int CODE_4 = 4;
    public static final Stage ITEM_4 = new Stage(CODE_4);

    static {
        // This runs after the five ITEM fields are initialized, because static code runs in
        // textual order.
        register(Stage.class);
    }

    protected Stage() {
    }

    protected Stage(int value) {
        super(value);
    }
}
