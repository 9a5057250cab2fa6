/*
 * Creates an attribute labelled Signing Time whose value is the current UTC time, encoded as a DER
 * element. The constructor sets the identifier and copies the current time into signingTime before
 * it encodes, because encodeSigningTime() reads that field.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.internal.der.DerBuilder;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.CryptoAttribute;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifier;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.port.dotnet.system.DateTime;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.CryptographicException;

public final class CmsAttributeSet extends CmsAttribute
{
	private DateTime signingTime;

    public CmsAttributeSet()
	{
        // The field is created empty first because CloneTo writes the current time into an
        // existing object.
        this.signingTime = new DateTime();
		TypeHelper.castTo(this, CryptoAttribute.class).setIdentifier(new ObjectIdentifier("1.2.840.113549.1.9.5", "Signing Time"));
		DateTime.getUtcNow().CloneTo(this.signingTime);
		this.setValue(encodeSigningTime());
    }

    /**
     * Accepts only the years 1950 through 2049, which a two-digit year can name. A year of 1600 or
     * earlier raises ArgumentOutOfRangeException, and any other year outside the range raises
     * CryptographicException. The text is twelve digits, two each for year, month, day, hour,
     * minute and second, followed by Z. It is formatted in the invariant culture and wrapped with
     * tag 0x17.
     */
    public byte[] encodeSigningTime()
    {
        if (this.signingTime.getYear() <= 1600)
        {
            throw new ArgumentOutOfRangeException("<= 1600");
        }

        if (this.signingTime.getYear() >= 1950 && this.signingTime.getYear() < 2050)
        {
            String str = StringHelper.concat(new String[] { this.signingTime.toString("yyMMddHHmmss", CultureInfo2.getInvariant()), "Z" });
            return new DerBuilder((byte)0x17, TextEncoding.getInstance().getBytes(str)).toBytes();
        }

        throw new CryptographicException("[1950,2049]");
    }
}
