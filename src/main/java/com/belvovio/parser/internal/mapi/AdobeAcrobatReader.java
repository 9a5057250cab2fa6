package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * OLE document reader for Adobe Acrobat document.
 */
class AdobeAcrobatReader extends OleDocumentReader
{
    /// <summary>
    /// Reads the bytes of the matching directory entry from the storages.
    /// </summary>
    /// <param name="rootEntry">The root entry.</param>
    /// <param name="directoryEntries">The list of directory entries.</param>
    /// <param name="storages">The storages.</param>
    /// <returns>The array of bytes, or null if no entry matches</returns>
    @Override
    public byte[] readBytes(DirectoryEntry rootEntry, DirectoryEntryCollection directoryEntries, OleStorages storages)
    {
        super.setName(this.findExtension(rootEntry, directoryEntries, storages));

        for (DirectoryEntry dirEntry : directoryEntries)
        {
            if (StringHelper.compareInCulture(dirEntry.getName(),
                    StringDecoder.decode(new byte[] {}), true, CultureInfo2
                        .getInvariantCulture()) == 0)
            {
                Stream contentStream = storages
                    .getStream(dirEntry.getName());

                long size = Math.max(0L, Math.min(dirEntry.getSize(),
                        Math.min(contentStream.getLength(), (long) Integer.MAX_VALUE)));
                byte[] result = new byte[(int) size];

                contentStream.seek(0, 0);
                contentStream.read(result, 0, result.length);

                return result;
            }
        }

        return null;
    }
    
    @Override
    public OleDocumentFormat getFormat()
    {
        return OleDocumentFormat.getAdobeAcrobatDocument();
    }
}
