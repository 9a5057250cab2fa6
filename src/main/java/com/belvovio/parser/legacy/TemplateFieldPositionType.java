package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.runtime.port.ms.System.EnumBase;

/// <summary>
/// Contains possible position types of a field in a document template.
/// </summary>
public final class TemplateFieldPositionType extends EnumBase
{
    /// <summary>
    /// Field position is fixed on a page.
    /// </summary>
    public static final int Fixed = 0;
    /// <summary>
    /// Field should be found by regular expression search.
    /// </summary>
    public static final int Regex = 1;
    /// <summary>
    /// Field position should be calculated relative to other field in a template.
    /// </summary>
    public static final int Related = 2;

    /**
     * Only the constants are used, so the class cannot be instantiated.
     */
    private TemplateFieldPositionType()
    {
    }

    static
    {
        // Registration lets the runtime enum helpers map names to these int constants; constant
        // values must stay unique.
        register(new SimpleEnum(TemplateFieldPositionType.class, Integer.class)
        {
            {
                this.addConstant("Fixed", (long)Fixed);
                this.addConstant("Regex", (long)Regex);
                this.addConstant("Related", (long)Related);
            }
        });
    }
}
