/*
 * Reads a font's family and full names from a byte name table and a byte string table, then
 * normalizes both. If either table is null, the result is null rather than an object.
 */
package com.belvovio.parser.internal.rendering2;

final class FontNames
{

	static FontNames parse(byte[] nameTable, byte[] stringTable, com.belvovio.parser.internal.chart.render.internal.ResourceHelper resourceHelper)
	{
		if (nameTable == null || stringTable == null)
		{
			return null;
		}

		String fullName = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(readString(nameTable, stringTable, 104, resourceHelper));
		String familyName = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(readString(nameTable, stringTable, 96, resourceHelper));

		return new FontNames(familyName, fullName);
	}

	private String family;
	private String fullName;

	private FontNames(String family, String fullName)
	{
		this.family = family;
		this.fullName = fullName;
	}

	final String getFamily()
	{
		return family;
	}

	final String getFullName()
	{
		return fullName;
	}

	private static String readString(byte[] nameTable, byte[] stringTable, int byteLength, com.belvovio.parser.internal.chart.render.internal.ResourceHelper resourceHelper)
	{
		// get offset
		int offset = com.belvovio.parser.internal.chart.render.internal.NodeUtils.readInt32(nameTable, byteLength + 8);

		int a = offset;
		// Scans to the first zero byte, or to the end of the table if none is found. For example,
		// offset 10 with a zero at 15 reads 5 bytes, not counting the terminator.
		while (a < stringTable.length && stringTable[a] != 0)
		{
			a++;
		}

		return resourceHelper.getString(stringTable, offset, a - offset);
	}
}
