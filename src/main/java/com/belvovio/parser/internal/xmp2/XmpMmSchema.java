package com.belvovio.parser.internal.xmp2;

import com.belvovio.parser.internal.lib.core.shared.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.xmp3.XmpSchema;

/**
 * Schema of the xmpMM (media management) namespace.
 */
public final class XmpMmSchema extends XmpSchema
{
	/**
	 * Names are matched by index, so the order here must stay aligned with the case labels in
	 * setStringProperty.
	 */
	private static final NameTable NAMES = new NameTable(new String[] { "xmpMM:DerivedFrom", "xmpMM:DocumentID", "xmpMM:InstanceID", "xmpMM:OriginalDocumentID" });

	public XmpMmSchema()
	{
		super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
	}
	
	@Override
	public void setStringProperty(String name, String value)
	{
		// Names not in the table, or null if indexOf treats it as absent, fall through to the base
		// schema.
		switch (NAMES.indexOf(name))
		{
			// DerivedFrom cannot be assigned from a plain string.
			case 0:
				// DerivedFrom is not a simple string value, so a plain string assignment is
				// rejected rather than silently stored.
				throw new NotSupportedException("Use index operator to assign the value.");
			// Document ID.
			case 1:
				this.setDocumentId(value);
				break;			
			// Instance ID.
			case 2:
				this.setInstanceId(value);
				break;			
			// Original document ID.
			case 3:
				this.setOriginalDocumentId(value);
				break;
			default:
				super.setStringProperty(name, value);
				break;
		}
	}
	
	/**
	 * Sets the document ID.
	 */
	public final void setDocumentId(String value)
	{
		this.setTypedProperty(XmpMmNames.DOCUMENT_ID, value);
	}
	
	/**
	 * Sets the instance ID.
	 */
	public final void setInstanceId(String value)
	{
		this.setTypedProperty(XmpMmNames.INSTANCE_ID, value);
	}
	
	/**
	 * Sets the original document ID.
	 */
	public final void setOriginalDocumentId(String value)
	{
		this.setTypedProperty(XmpMmNames.ORIGINAL_DOCUMENT_ID, value);
	}
}
