package com.belvovio.parser.internal.c.a.s.internal.x509;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.asn.AttributeValue;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

/// <summary>
/// Represents an X.509 extension.
/// </summary>
public class CriticalExtension extends AttributeValue
{
	//#region Fields

	private boolean critical;

	//#endregion

	//#region Constructors

	/**
	 * Prevents a default instance of the <see cref="CriticalExtension"/> class from being created.
	 */
	protected CriticalExtension()
	{
	}

	/**
	 * Initializes a new instance of the <see cref="CriticalExtension"/> class.
	 *
	 * @param oid      The oid for the <see cref="AttributeValue"/>.
	 * @param data     A <see cref="T:System.Byte"/> array that contains the data for the <see cref="AttributeValue"/>.
	 * @param critical A <see cref="Boolean"/> value that represents the critical state of the X.509 extension.
	 */
	public CriticalExtension(String oid, byte[] data, boolean critical)
	{
		super(oid, data);

		this.critical = critical;
	}

	//#endregion

	//#region Properties

	public boolean isCritical()
	{
		return this.critical;
	}

	public void setCritical(boolean value)
	{
		this.critical = value;
	}

	//#endregion

	//#region Methods

	/**
	 * Copies the data and the critical state from another <see cref="CriticalExtension"/>.
	 *
	 * @param asnEncodedData The extension to copy from.
	 */
	@Override
	public void copyFrom(AttributeValue asnEncodedData)
	{
		// Null is rejected first, so the cast and the copy below always get a value.
		if (asnEncodedData == null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException("encodedData");
		}

		// castTo yields null for anything that is not a CriticalExtension. That case is rejected
		// before any field of this object is touched.
		CriticalExtension x509 = ObjectCasts.castTo(asnEncodedData, CriticalExtension.class);
		if (x509 == null)
		{
			throw new ArgumentException(StringHelper.format("Expected a X509Extension instance.",
				new Object[0]));
		}

		// The base data is copied first, then the critical flag. Both happen only after the
		// argument has passed the checks above.
		super.copyFrom(asnEncodedData);
		this.critical = x509.isCritical();
	}

	/**
	 * Formats each byte with the "X2" format and joins the results.
	 *
	 * @param data The bytes to format.
	 * @return A <see cref="String"/> that contains the formatted data, or an empty string when data is null or empty.
	 */
	public String formatBytes(byte[] data)
	{
		// Null and empty input both give the empty string, never null.
		if (data == null || data.length == 0)
		{
			return StringHelper.EMPTY;
		}

		TextBuilder2 sb = new TextBuilder2();
		for (int index = 0; index < data.length; index++)
		{
			// "X2" writes each byte as two uppercase hex digits with no separator. For example,
			// {0x0A, 0xFF} gives "0AFF".
			sb.append(UByteHexFormatter.format(data[index], "X2"));
		}

		return sb.toString();
	}

	//#endregion
}
