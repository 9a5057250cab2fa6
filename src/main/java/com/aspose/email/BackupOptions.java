package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * <p>Specifies backup extraction mode</p>
 **/
public final class BackupOptions extends j
{
	/**
	 * <p>No backup option is set</p>
     **/
    public static final int None = 0;
	/**
	 * <p>Recursively process all subfolders of a folder.</p>
     **/
	public static final int Recursive = 1;
	
	static
    {
        j.register(new j.c(BackupOptions.class, Integer.class) {
            {
                addConstant(zbno.a(new byte[]{}), 0L);
                addConstant(zbno.a(new byte[]{}), 1L);
            }
        });
    }

    private BackupOptions()
    {
    }
}
