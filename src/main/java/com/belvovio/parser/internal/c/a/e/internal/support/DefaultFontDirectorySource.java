/*
 * Supplies the directories to search for font files, chosen by the platform value that
 * PlatformType reports. On Windows it returns the Fonts folder under the WINDIR environment
 * variable, and on macOS a fixed list of five user, local, network and system folders. On Linux it
 * collects the dir entries of up to three fontconfig files, and only if none yields an entry does
 * it use those fallback directories from the directories field that exist. One lazily created
 * shared instance is handed out through getInstance, and a failure to read one file or directory
 * is traced and skipped rather than thrown.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.IDictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.internal.diagnostics.Assert;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.io.DirectoryUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.PathUtil;

import java.util.Iterator;

public class DefaultFontDirectorySource implements FontDirectorySource
{
    private static FontDirectorySource instance;

    private DefaultFontDirectorySource()
    {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static FontDirectorySource getInstance()
    {
        if (instance == null)
        {
            instance = new DefaultFontDirectorySource();
        }

        return instance;
    }

    @Override
    public final String[] getDirectories()
    {
        // Each call detects the platform again and rebuilds the array; nothing is cached between
        // calls.
        switch (PlatformType.getPlatformType())
        {
            case PlatformType.WINDOWS:
                // The array always has one entry; after a SecurityException while reading WINDIR,
                // that entry is the empty string from getWindowsFontDirectory.
                String winFontDir = getWindowsFontDirectory();
                return new String[] { winFontDir };
            case PlatformType.LINUX:
                return readFontConfigFiles();
            case PlatformType.OSX:
                // The order is user, local, network, system, classic, and only the first entry
                // depends on the user.home system property.
                return new String[]{
                        PathUtil.combine(System.getProperty("user.home"), "Library/Fonts/"),	// User Fonts
                        "/Library/Fonts/",	                                                    // Local Fonts
                        "/Network/Library/Fonts/",	                                            // Network Fonts
                        "/System/Library/Fonts/",	                                            // System Fonts
                        "/System Folder/Fonts/"	                                                // Classic System Fonts
                };
            // Reached only if getPlatformType returns a value other than the three constants.
            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    @Override
    public final void readSettings(IDictionary dictionary)
    {
    }

    /**
     * Candidates are tried in a fixed order, system file first, and their directories are appended
     * in that order, so entries from /etc/fonts/fonts.conf come before the user-specific ones.
     */
    private String[] readFontConfigFiles()
    {
        // There are three possible locations of fontconfig files
        String[] fontConfigPaths = new String[]
                {
                        "/etc/fonts/fonts.conf",
                        PathUtil.combine(System.getProperty("user.home"), ".fonts.conf"),           // An user-specific setting
                        PathUtil.combine((System.getProperty("user.home")) , ".config/fontconfig/fonts.conf")
                };
        List result = new List();
        // Try to read from fontconfig file
        for (String path : fontConfigPaths)
        {
            // The try sits inside the loop so that a missing or malformed file loses only its own
            // entries, and the remaining paths are still read.
            try
            {
                if (FileUtil.exists(path))
                {
                    result.addRange(readConfigDirectories(path));
                }
            }
            catch (Exception ex)
            {
                Assert.trace(StringHelper.format("Error occurs on reading file: '{0}'.{1}", new Object[]{path, ex.getMessage()}));
            }
        }
        // The fallback applies only when no config file gave a single dir entry; if any did, the
        // fallback list is ignored, and the directories taken from config files are not checked
        // for existence.
        if (result.isEmpty())
        {
            // If there is not found any fonts configuration file or file doesn't
            // contains font's path information. Add a default font directories found
            // in os installation.
            for (String directory : directories)
            {
                try
                {
                    // Only directories that exist at call time are kept; for example, with just
                    // /usr/share/fonts and the home .fonts folder present, the result holds those
                    // two, in field order.
                    if (DirectoryUtil.exists(directory))
                    {
                        result.addItem(directory);
                    }
                }
                catch (Exception ex)
                {
                    String errorMessage = StringHelper.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", new Object[]{directory, ex.getMessage()});
                    Assert.trace(errorMessage);
                }
            }
        }

        // Returns an empty array, not null, when neither source gave a directory.
        return (String[])result.toArray(new String[]{});
    }

    // Fallback font directories, used when no fontconfig file yields any directory
    protected final String[] directories =
            {
                    "/usr/share/fonts",
                    PathUtil.combine(System.getProperty("user.home"), ".fonts"),
                    "/usr/local/share/fonts",
                    "/usr/X11R6/lib/X11/fonts",
                    "/usr/openwin/lib/X11/fonts",
                    "/opt/kde3/share/fonts",
                    "/usr/share/X11/fonts",
                    "/run/current-system/sw/share/X11-fonts",
            };

    /**
     * Loads the XML file and returns the inner text of every dir element in document order. Load
     * or parse errors are not caught here; they reach the per-file catch in readFontConfigFiles.
     */
    private String[] readConfigDirectories(String path)
    {
        List result = new List();
        ConfigXmlDocument configXmlDocument = new ConfigXmlDocument();
        configXmlDocument.load(path);
        // Add all the dir nodes
        Iterator enumerator = configXmlDocument.getElementsByTagName("dir").iterator();
        try
        {
            while (enumerator.hasNext())
            {
                ConfigXmlNode node = (ConfigXmlNode)enumerator.next();

                String directory = node.getInnerText();
                // Simple ~ support: the leading "~" and the next character are replaced by the home directory
                if (StringHelper.startsWith(directory, "~"))
                {
                    // ~username is not supported. No easy way to find homedir root
                    String homeDir = System.getProperty("user.home");
                    // Example: "~/.fonts" loses its first two characters and becomes the home
                    // directory combined with ".fonts".
                    directory = PathUtil.combine(homeDir, StringHelper.remove(directory, 0, 2));
                }
                result.addItem(directory);
            }
        }
        finally {
            // Runs even when reading a node throws, so an enumerator that holds resources is
            // released before the exception leaves.
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        return (String[])result.toArray(new String[]{});
    }

    /**
     * Builds the path from the WINDIR environment variable plus "Fonts"; a SecurityException while
     * reading the variable yields the empty string instead of an exception.
     */
    private String getWindowsFontDirectory()
    {
        try
        {
            String windir = ContactLabels.getEnvironmentVariable("WINDIR");
            return PathUtil.combine(windir, "Fonts");
        }
        catch (SecurityException ex)
        {
            return StringHelper.EMPTY;
        }
    }
}
