package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Specifies the options for emptying folder.
*/
public final class EmptyFolderOptions extends j
{

	/** 
	 No action on subfolders.
	*/
	public static final int None = 0;
	/** 
	 Delete subfolders too.
	*/
	public static final int DeleteSubfolders = 1;
	/** 
	 Delete folder permanently.
	*/
	public static final int DeletePermanently = 2;

	static
	{
		j.register(new j.c(EmptyFolderOptions.class, Integer.class)
		{
			{
				addConstant(zbno.a(new byte[]{}), None);
				addConstant(zbno.a(new byte[]{}), DeleteSubfolders);
				addConstant(zbno.a(new byte[]{}), DeletePermanently);
			}
		});
	}

	private EmptyFolderOptions()
	{
	}
}
