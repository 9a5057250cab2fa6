package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Enumerates deletion types.
 */
public final class DeletionType extends j
{
    /**
     * Use the default deletion: either soft or permanent, depending on the provider.
     */
    public static final int Default = 0;

    /**
     * Moves email to the 'MailFolderType.Deleted' folder.
     */
    public static final int MoveToDeletedItems = 1;
    
    /**
     * Deletes email permanently
     */
    public static final int Permanently = 2;

    private DeletionType()
    {
    }
    
    static {
    	register(new e(DeletionType.class, Integer.class) {
    		{
    			addConstant(zbno.a(new byte[]{}), 0L);
    			addConstant(zbno.a(new byte[]{}), 1L);
    			addConstant(zbno.a(new byte[]{}), 2L);
    		}
        });
    }
}
