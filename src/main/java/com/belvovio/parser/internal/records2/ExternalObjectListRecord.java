/*
 * Binary-data record created with record type 6021 through the base constructor.
 */
package com.belvovio.parser.internal.records2;

public class ExternalObjectListRecord extends BinaryDataRecord3
{
	ExternalObjectListRecord()
	{
		super(6021);
	}
}
