package com.belvovio.parser.legacy;

import java.io.FileInputStream;
import java.io.InputStream;

public final class License
{
	public final void setLicense(String path)
	{
		try
		{
			// an empty path resets the current license
			if ("".equals(path))
			{
				LicenseManager.resetLicense();
				return;
			}
			
			InputStream s = null;
			try
			{
				s = new FileInputStream(path);
				setLicense(s);
			}
			finally
			{
				// The file is closed even when applying the license throws.
				if (s != null) s.close();
			}
		}
		catch(Exception e)
		{
			// Any failure surfaces as a RuntimeException with the cause attached. This includes a
			// null or missing path and errors while applying the license.
			throw new RuntimeException(e);
		}
	}
	
	public final void setLicense(InputStream stream)
	{
		new LicenseLoader().apply(PdfStreamOpener.open(stream), new LicenseInfo());
	}
}
