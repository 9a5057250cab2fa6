/*
 * Defines the paragraph build options as int constants from 0 to 6 and registers their names and
 * values with EnumBase when the class loads. Unlike the other enumerations here, it has no
 * NotDefined value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class BuildType extends EnumBase {
    public static final int AsOneObject = 0;
    public static final int AllParagraphsAtOnce = 1;
    public static final int ByLevelParagraphs1 = 2;
    public static final int ByLevelParagraphs2 = 3;
    public static final int ByLevelParagraphs3 = 4;
    public static final int ByLevelParagraphs4 = 5;
    public static final int ByLevelParagraphs5 = 6;

    static {
        // These entries must stay in step with the fields above, name for name and value for
        // value.
        EnumBase.register(new EnumBase.PlainEnumInfo(BuildType.class, Integer.class) {{
            addConstant("AsOneObject", 0L);
            addConstant("AllParagraphsAtOnce", 1L);
            addConstant("ByLevelParagraphs1", 2L);
            addConstant("ByLevelParagraphs2", 3L);
            addConstant("ByLevelParagraphs3", 4L);
            addConstant("ByLevelParagraphs4", 5L);
            addConstant("ByLevelParagraphs5", 6L);
        }});
    }

    private BuildType() {
    }
}
