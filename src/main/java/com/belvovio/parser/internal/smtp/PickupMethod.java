/*
 * Defines the delivery methods as int constants and registers each name with its value in
 * EnumBase, so the values can be handled by name.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 SMTPメールの配送方法を表わします。
 */
public final class PickupMethod extends EnumBase {
    /**
     ネットワーク経由で配送．
     */
    public static final int Network = 0;

    /**
     ユーザが指定したフォルダを経由します。
     */
    public static final int SpecifiedPickupDirectory = 1;

    /**
     IIS のピックアップフォルダを経由して配送．
     */
    public static final int PickupDirectoryFromIis = 2;

    private PickupMethod() {
        super();
    }

    static {
        // The registered numbers must match the constants above.
        register(new Registration(PickupMethod.class,Integer.class) {{
            add("Network",0L);
            add("SpecifiedPickupDirectory",1L);
            add("PickupDirectoryFromIis",2L);
        }});
    }
}
