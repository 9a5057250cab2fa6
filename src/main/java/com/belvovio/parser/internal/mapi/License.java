/*
 * Applies a license taken from a name, an InputStream or a File, and hands each request to a new
 * LicenseLoader. For a name, it passes the calling class's name to loadByName. A stream is
 * converted to the library's Stream and sent to loadFromStream. A file is opened through
 * FileSource, loaded through the stream path, and then disposed. The name, stream and file-source
 * loaders reject null with ArgumentNullException and rethrow a RuntimeException from loading as
 * InvalidOperationException. The class has no fields, so calls share no state.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.FileSource;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.File;
import java.io.InputStream;

public class License {
	
	/**
	 * Sets the license.
	 *
	 * @param licenseName
	 *            The license name
	 */
	public final void setLicense(String licenseName) {
	    String description;
	    switch (0) {
	    case 0:
	        StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
	    switch (0) {
	    case 0:
	        description = StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        description = StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
        String description_local = description;
	    // The null check runs before any LicenseLoader is created, so a null name never reaches
	    // the loader.
	    if (licenseName == null) {
	        throw new ArgumentNullException(StringExtensions.newString(new byte[] { }));
	    }
	    LicenseLoader licenseLoader = new LicenseLoader();
	    try {
	        // class name of the caller of setLicense
	        String targetTypeName = Thread.currentThread().getStackTrace()[2].getClassName();
	        // getStackTrace()[0] is getStackTrace itself and [1] is this method, so [2] is the
	        // class that called setLicense. Calling this code through an extra wrapper method
	        // would change which class name the loader receives.
	        licenseLoader.loadByName(licenseName, targetTypeName);
	        
	    } catch (RuntimeException e) {
	        // Only RuntimeException is caught here, and it is rethrown as
	        // InvalidOperationException.
	        throw new InvalidOperationException(StringHelper.join(
	                new String[] { }));
	    }
	}

	
	/**
	 * Sets the license using stream.
	 *
	 * @param stream
	 *            Stream to read license data from
	 */
	public final void setLicense(InputStream stream) {
	    // The InputStream is wrapped first, and the null check is left to loadLicenseStream.
	    loadLicenseStream(Stream.fromJava(stream));	    
	}
	
	void loadLicenseStream(Stream stream) {
	    String description;
	    switch (0) {
	    case 0:
	        StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
	    switch (0) {
	    case 0:
	        description = StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        description = StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
        if (stream == null) {
            throw new ArgumentNullException(StringExtensions.newString(new byte[] { }));
        }
        try             
        {
            // Each call uses a fresh LicenseLoader, so a failed load leaves no loader state behind
            // for the next attempt.
            new LicenseLoader().loadFromStream(stream);
        }
        catch (RuntimeException e)
        {
            throw new InvalidOperationException(StringHelper.join(new String[] { }));
        }
        String description_local = description;
	}
	
	/**
	 * Sets the license using file system path.
	 *
	 * @param licenseFile
	 *            The file containing license data
	 */
	public final void setLicense(File licenseFile)
	{
	    // getAbsolutePath is called on licenseFile before loadLicenseFile runs, so a null File
	    // raises NullPointerException here rather than ArgumentNullException.
	    loadLicenseFile(new FileSource(licenseFile.getAbsolutePath()));
	}
	
	void loadLicenseFile(FileSource fileSource)
	{
	    String description;
	    switch (0) {
	    case 0:
	        StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
	    switch (0) {
	    case 0:
	        description = StringExtensions.newString(new byte[] { });
	        break;        
	    case 1:
	        description = StringExtensions.newString(new byte[] { });
	        break; 
	    default:
	        throw new InvalidOperationException(StringExtensions.newString(new byte[] { }));
	    }
	    if (fileSource == null)
	    {
	        throw new ArgumentNullException(StringExtensions.newString(new byte[] { }));
	    }
	    try
	    {
	        FileStream licenseStream = fileSource.open(3);
	        try
	        {
	            // The file path reuses the stream path, so loading and its own null check and
	            // exception wrapping run exactly as for setLicense(InputStream).
	            loadLicenseStream(licenseStream);
	        }
	        finally
	        {
	        	// The finally block disposes the stream whether or not loading succeeded. The null
	        	// check skips disposal if open returned no stream.
	        	if (licenseStream != null) {
	        		licenseStream.dispose(); 
	        	}
	        }
	    }
	    catch (RuntimeException e)
	    {
	        // A RuntimeException from opening, loading or disposing the file stream leaves this
	        // method as InvalidOperationException.
	        throw new InvalidOperationException(StringHelper.join(new String[] { }));
	    }
	    String description_local = description;
	}
	
	
	
}
