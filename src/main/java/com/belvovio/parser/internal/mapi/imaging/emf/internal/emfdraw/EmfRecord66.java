/*
 * Record type 66 carries no data and defines no rendering in this class.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfdraw;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public final class EmfRecord66 extends EmptyRecord
{
	@Override
	public int getRecordType( )
	{
		return 66;
	}
}
