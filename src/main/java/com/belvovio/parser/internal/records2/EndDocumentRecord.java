/*
 * Container marker whose only behaviour is setting record type 1041.
 */
package com.belvovio.parser.internal.records2;

public class EndDocumentRecord extends OfficeArtContainer
{
	public EndDocumentRecord()
	{
		this.getHeader().setRecordType(1041);
	}
}
