package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.external.library.common.internal.enums.EnumType;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.NamedFlag;

/// <summary>
///     Code table entry with kind, sub-kind, value and parameters.
/// </summary>
public class CodeEntry
{

	/// <summary>
	///     Code parameters.
	/// </summary>
	private final NamedFlag params = new NamedFlag();

	/// <summary>
	/// Machine instruction code.
	/// </summary>
	private byte kind;

	/// <summary>
	/// Operation sub-type.
	/// </summary>
	private byte subKind;

	/// <summary>
	/// Operation attribute.
	/// </summary>
	private int value;

	/// <summary>
	/// Gets code parameters.
	/// </summary>
	/// <value>
	/// The params.
	/// </value>
	public NamedFlag getParams()
	{
		return params;
	}

	/// <summary>
	///     Initializes a new instance of the <see cref="CodeEntry" /> class.
	/// </summary>
	/// <param name="kind">The kind.</param>
	/// <param name="subKind">The sub-kind.</param>
	/// <param name="value">The value.</param>
	/// <param name="params">The parameters.</param>
	private CodeEntry(byte kind, byte subKind, int value, NamedFlag params)
	{
		this.kind = kind;
		this.subKind = subKind;
		this.value = value;
		// The parameters are copied into this entry's own flag, so the caller's object is not
		// shared.
		params.copyFieldsTo(this.params);
	}

	/// <summary>
	///     Create default code entry.
	/// </summary>
	/// <returns>Default Entry</returns>
	public static CodeEntry createDefault()
	{
		NamedFlag nf = new NamedFlag();
		nf.enabled = true;
		nf.name = null;
		// Default entries use kind 12 with an enabled flag and no name.
		return new CodeEntry((byte)(12), (byte) 0, 0, nf.copy());
	}

	/// <summary>
	/// Gets machine instruction code.
	/// </summary>
	public byte getKind()
	{
		return kind;
	}

    public void setKind(byte value)
    {
        kind = value;
    }

	/// <summary>
	/// Gets operation sub-type code.
	/// </summary>
	public byte getSubKind()
	{
		return subKind;
	}

    public void setSubKind(byte value)
    {
        subKind = value;
    }

	/// <summary>
	/// Gets operation attribute value.
	/// </summary>
	public int getValue()
	{
		return value;
	}

    public void setValue(int value)
    {
        this.value = value;
    }

	/// <summary>
	///     Create code entry for text which will be used when parsing data as text.
	/// </summary>
	/// <param name="text">The text.</param>
	/// <returns>Text code entry</returns>
	public static CodeEntry createText(String text)
	{
		NamedFlag nf = new NamedFlag();
		nf.name = text;
		nf.enabled = false;
		// Text entries use kind 0 with the flag disabled and the name set to the text.
		return new CodeEntry((byte)(0), (byte) 0, 0, nf.copy());
	}

	/// <summary>
	///     Creates new <see cref="CodeEntry" /> instance from array.
	/// </summary>
	/// <param name="source">The source array.</param>
	/// <param name="index">The index.</param>
	/// <returns>New <see cref="CodeEntry" /> instance.</returns>
	public static CodeEntry fromArray(int[] source, int index)
	{
		// Each entry takes three ints in source, kind, sub-kind and value; index 2 reads
		// source[6..8].
		index = index * 3;
		// Kind and sub-kind are cast to byte, so values above 127 wrap.
		byte kind = (byte) source[index];
		byte subKind = (byte) source[index + 1];
		int value = source[index + 2];
		NamedFlag nf = new NamedFlag();
		nf.enabled = true;
		return new CodeEntry(kind, subKind, value, nf.copy());
	}

	/// <summary>
	///     Returns a <see cref="System.String" /> that represents this instance.
	/// </summary>
	/// <returns>A <see cref="System.String" /> that represents this instance.</returns>
	@Override
	public String toString()
	{
		// The kind is shown by its EnumType name, followed by the value.
		return StringUtils.concat(new Object[] { EnumHelper.getName(EnumType.class, kind), value });
	}
}
