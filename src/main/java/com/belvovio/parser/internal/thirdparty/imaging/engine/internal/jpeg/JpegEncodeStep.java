/*
 * Defines three integer codes for JPEG encoding steps and registers each under its display name
 * through EnumBase when the class loads.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class JpegEncodeStep extends EnumBase
{
	static
	{
		register(new EnumEntry(JpegEncodeStep.class, Integer.class)
		{
			{
				addConstant("PrepareEntropyTables", PREPARE_ENTROPY_TABLES);
				addConstant("Encode", ENCODE);
				addConstant("OptimizeQTables", OPTIMIZE_QTABLES);
			}
		});
	}

	/**
	 * Not instantiable: callers use only the static integer codes.
	 */
	private JpegEncodeStep()
	{
	}

	public final static int PREPARE_ENTROPY_TABLES = 0;
	public final static int ENCODE = 1;
	public final static int OPTIMIZE_QTABLES = 2;
}
