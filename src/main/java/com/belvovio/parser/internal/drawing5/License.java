/*
 * Loads, resets and checks the library license. A path is opened as a file stream. If that file is
 * not found, the path is retried next to the code location of DOMResourcesUtils. A license stream
 * is copied into memory and passed to TextConverter.load. Reset reloads the default and clears
 * LicenseContext. isLicensed checks by building a temporary presentation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Class License. This class cannot be inherited.
 */
public final class License implements ILicense
{
    /**
     * Sets the license.
     *
     * @param licenseStream The license stream.
     */
    @Override
    public final void setLicense(java.io.InputStream licenseStream) throws AsposeLicenseException
    {
        try
        {

            // Stays null when the caller passes no stream, so load receives null in that case.
            ByteArrayInputStream myInputStream = null;

            // Copy the contents of the input stream into memory
            if (licenseStream != null)
            {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int c;
                byte[] buff = new byte[1024];   // buffer for chunks
                // Reads 1024-byte chunks until read returns 0 or -1; a 2500-byte stream is copied
                // as 1024, 1024 and 452 bytes.
                while ((c = licenseStream.read(buff)) > 0)
                {
                    baos.write(buff, 0, c);
                }

                baos.flush();

                // The loader reads this in-memory copy, not the caller's stream.
                myInputStream = new ByteArrayInputStream(baos.toByteArray());
            }

            new com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter().load(myInputStream);
        }
        catch (java.io.IOException e)
        {
            // Any read failure on the caller's stream becomes InvalidOperationException, and the
            // IOException itself is dropped.
            throw new InvalidOperationException("License stream is not available for reading");

        }
    }

    /**
     * Sets the license.
     */
    @Override
    public final void setLicense(String licensePath) throws AsposeLicenseException
    {
        Object fileStream = null;
        try
        {
            // A null or empty path opens no file, and the stream overload is then called with
            // null.
            if (null != licensePath && !"".equals(licensePath))
                fileStream = new java.io.FileInputStream(licensePath);

            setLicense((java.io.InputStream) fileStream);
        }
        catch (java.io.FileNotFoundException e)
        {
            // On a missing file, the path is retried against the location of the JAR or class
            // folder that holds DOMResourcesUtils.
            String f = DOMResourcesUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            try
            {
                if (null != f)
                {
                    // The code-source path is URL-encoded, for example a space as %20, so it is
                    // decoded before a File is built from it.
                    String file = java.net.URLDecoder.decode(f, "UTF-8");
                    File ccc = new File(file);
                    f = ccc.getParentFile().getPath();
                    // The license path is joined to the parent directory; a location
                    // /opt/app/lib/x.jar and path a.lic give /opt/app/lib/a.lic.
                    fileStream = new java.io.FileInputStream(f + File.separator + licensePath);
                }
                // If the location was null, fileStream is still null here, so the null-stream case
                // is taken.
                setLicense((java.io.InputStream) fileStream);
            }
            catch (java.io.FileNotFoundException ee)
            {
                // A second missing file, or a location that cannot be decoded, raises the same
                // exception as an unreadable stream.
                throw new InvalidOperationException("License stream is not available for reading");
            }
            catch (UnsupportedEncodingException ee)
            {
                throw new InvalidOperationException("License stream is not available for reading");
            }
        }
    }

    /**
     * Gets the version.
     *
     * @return System.String.
     */
    public static final String getVersion()
    {
        return com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter.getVersion();
    }

    /**
     * Resets the license.
     */
    @Override
    public final void resetLicense()
    {
        com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter.loadDefault();
        com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext.reset();
    }

    /**
     * Indicates whether a license has been applied.
     *
     * @return bool.
     */
    @Override
    public final boolean isLicensed()
    {
        // The temporary presentation is disposed in finally, whether the check returns or throws.
        Presentation presentation = new Presentation();
        try
        {
            IAutoShape autoShape = presentation.getSlides().addEmptySlide(presentation.getLayoutSlides().getByType((byte) 11)).getShapes().addAutoShape(5, 10.0F, 10.0F, 200.0F, 100.0F);
            // Writes a text of 500 repeated characters and reads it back. The result is true only
            // when all 500 characters are kept.
            autoShape.getTextFrame().setText(StringHelper.repeat("", 500, 'a'));
            return autoShape.getTextFrame().getText().length() == 500;
        }
        finally
        {
            if (presentation != null)
                presentation.dispose();
        }
    }
}
