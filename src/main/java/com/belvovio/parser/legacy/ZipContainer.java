package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.porting.ms.System.IO.File;
import com.belvovio.parser.internal.core.porting.ms.System.IO.Path;
import com.belvovio.parser.internal.core.porting.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.porting.ms.System.StringExtensions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Provides data access to the zip archive.
 */
public final class ZipContainer extends Container
{
    // The Password for file
    private String password;
    // The load options.
    private final LoadOptions loadOptions;

    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param filePath The full name of the archive.
     */
    public ZipContainer(String filePath)
    {
        this(File.openRead(filePath));
    }
    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param filePath The full name of the archive.
     * @param loadOptions The load options.
     */
    public ZipContainer(String filePath, LoadOptions loadOptions)
    {
        this(File.openRead(filePath), loadOptions);
    }
    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param archiveData The data of the zip archive.
     */
    ZipContainer(Stream archiveData)
    {
        this(archiveData, null);
    }
    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param archiveData The data of the zip archive.
     */
    public ZipContainer(InputStream archiveData)
    {
        this(Stream.fromJava(archiveData));
    }
    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param archiveData The data of the zip archive.
     * @param loadOptions The load options.
     */
    ZipContainer(Stream archiveData, LoadOptions loadOptions)
    {
        super(archiveData);
        // Without load options the password is the empty string, never null.
        password = loadOptions == null ? StringExtensions.Empty :  loadOptions.getPassword();
        this.loadOptions = loadOptions;
    }
    /**
     * Initializes a new instance of ZipContainer class.
     *
     * @param archiveData The data of the zip archive.
     * @param loadOptions The load options.
     */
    public ZipContainer(InputStream archiveData, LoadOptions loadOptions)
    {
        this(Stream.fromJava(archiveData), loadOptions);
    }
    
    /**
     * Gets the entity by name.
     *
     * @param entityName The name of the entity.
     * @return The entity or null.
     */
    public Entity getEntity(String entityName)
    {
        // A null or empty name matches nothing and yields null instead of scanning the entities.
        if (StringExtensions.isNullOrEmpty(entityName))
            return null;
        
        // Stored entity names use '\\' as separator, so a name given with '/' is converted first;
        // for example "docs/a.txt" becomes "docs\\a.txt".
        entityName = StringExtensions.replace(entityName, '/', '\\');
        for (Entity entity : getEntities())
            if (StringExtensions.equals(entity.toString(), entityName))
                return entity;
        
        return null;
    }
    
    @Override
    protected void dispose(boolean disposing)
    {
    }
    
    @Override
    protected List<Entity> loadEntities()
    {
        List<Entity> entities = new ArrayList<Entity>();
        
        try
        {
            ZipInputStream zip = new ZipInputStream(getContainerStream());
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                // Directory entries are skipped; their folders appear only through the paths of
                // the files inside them.
                if (!entry.isDirectory())
                {
                    // The directory part is normalised to '\\' so it matches the form used by
                    // getEntity and openStream.
                    String entryDirectory = Path.getDirectoryName(entry.getName()).replace('/', '\\');
                    String entryName = Path.getFileName(entry.getName());

                    ContainerPath path = ContainerPath.ROOT;
                    // A file at the archive top level has an empty directory name and stays under
                    // ROOT.
                    if (!entryDirectory.equals(""))
                        path = path.createDirectory(entryDirectory);

                    // The size is taken from the entry header and may be -1 when the header does
                    // not give it. The CRC is stored as upper-case hex, for example 0x1a2b becomes
                    // "1A2B".
                    entities.add(new Entity(this, entryName, path, "", new Date(entry.getTime()), entry.getSize(), new EntityParameter("crc", Long.toHexString(entry.getCrc()).toUpperCase())));
                }
                
                if (entry != null && entry.isDirectory())
                    continue;
            }
        }
        catch (IOException e)
        {
            // I/O failures are rethrown as the parser exception carrying only the message text.
            throw new BelvoVioParserException(e.getMessage());
        }
        
        return entities;
    }
    
    @Override
    protected InputStream openStream(Entity entity)
    {
        byte[] data = new byte[1024];
        
        try
        {
            // The container stream is read again from its current position on every call; each
            // open walks the archive entries in order until the first name that matches.
            ZipInputStream zip = new ZipInputStream(getContainerStream());
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                // Entry names are compared with '/' turned into '\\', the same form getEntity
                // uses, so a lookup by either separator finds the entry.
                if (entry.getName().replace('/', '\\').equals(entity.toString()))
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try
                    {
                        int len = 0;
                        // Reads the whole entry into memory in 1024-byte chunks, so the returned
                        // stream holds the full uncompressed size of the entry.
                        while ((len = zip.read(data, 0, data.length)) != -1)
                            stream.write(data, 0, len);
                        
                        zip.closeEntry();
                        stream.flush();
                        getUsageTracker().track("OpenEntityStream", 1);
                        return new ByteArrayInputStream(stream.toByteArray());
                    }
                    catch (Exception ex1)
                    {
                        throw new RuntimeException(ex1);
                    }
                    finally
                    {
                        stream.close();
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        
        // Reached only when no entry name matches the entity, for example when the entity belongs
        // to another container.
        throw new BelvoVioParserException();
    }
}
