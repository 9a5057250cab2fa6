/*
 * Names the three places font content can come from as int constants: none 0, stream 1 and
 * embedded 2. The class cannot be instantiated.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.fonts;

public final class ContentSource extends com.belvovio.parser.internal.shared.engine.graphics.system.Enum {

    public static final int none = 0;
    public static final int stream = 1;
    public static final int embedded = 2;

    private ContentSource() {
    }

    static {
        register(new ContentSource.ContentSourceSpec());
    }

    private static final class ContentSourceSpec extends com.belvovio.parser.internal.shared.engine.graphics.system.Enum.SimpleEnum {

        ContentSourceSpec() {
            super(ContentSource.class, Integer.class);

            addConstant("None", 0L);
            addConstant("Stream", 1L);
            addConstant("Embedded", 2L);
        }
    }
}
