/*
 * Keeps one lazily created instance whose namespace type starts as ML and can be changed. getW
 * returns the main WordprocessingML namespace URI that matches the current type. NamespacesType
 * holds the two integer codes and registers their names with EnumBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public class NamespacesManager
{
    private static NamespacesManager instance;

    public String getW()
    {
        // Any type other than the two codes falls back to the same 2003 URI that ML uses.
        switch (type)
        {
            case NamespacesType.OpenXml:
                return "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
            case NamespacesType.ML:
                return "http://schemas.microsoft.com/office/word/2003/wordml";
        }

        return "http://schemas.microsoft.com/office/word/2003/wordml";
    }

    private NamespacesManager()
    {
    }
	
	private int type = NamespacesType.ML;
	
	public int getType()
	{
		return this.type;
	}

	public void setType(int value)
	{
		this.type = value;
	}

	public static NamespacesManager getInstance()
	{
		if (instance == null)
		{
			// The instance is created on the first call, and later calls return the same object,
			// including its current type.
			instance = new NamespacesManager();
		}
		return instance;
	}
			
    public static final class NamespacesType extends EnumBase
    {
        public final static int ML = 0;
        public final static int OpenXml = 1;


        static
        {
            // Registers each name with its numeric value so EnumBase can map between the two.
            EnumBase.register(new EnumBase.EnumRegistration(NamespacesType.class, Integer.class) {{
                addValue("ML", 0L);
                addValue("OpenXml", 1L);
            }});
        }

        private NamespacesType() { }
    }
}
