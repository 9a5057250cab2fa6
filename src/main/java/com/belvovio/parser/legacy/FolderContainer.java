/*
 * Exposes a directory tree on disk as a container of file entities. loadEntities checks that the
 * root exists, then walks it recursively, recording each file with its name and its ContainerPath
 * relative to the root. openStream later resolves an entity back to a full file path and opens it
 * for reading.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.IO.DirectoryNotFoundException;

public final class FolderContainer extends Container 
{
	public FolderContainer(String directory)
	{
		if (directory == null)
		{
			// A null directory is rejected here, but whether it exists is checked only when
			// entities are loaded.
			throw new ArgumentNullException("directory");
		}
		
		this.directory = directory;
	}
	
	@Override
	protected java.util.List<Entity> loadEntities()
	{
		if(!com.belvovio.parser.internal.core.compat.ms.System.IO.Directory.exists(this.directory))
		{
			throw new DirectoryNotFoundException();
		}
		
		return this.listEntities(ContainerPath.ROOT);
	}	
	
	@Override
	protected java.io.InputStream openStream(Entity entity)
	{
		return com.belvovio.parser.internal.core.compat.ms.System.IO.Stream.toJava(openEntityStream(entity));
	}
	
	com.belvovio.parser.internal.core.compat.ms.System.IO.Stream openEntityStream(Entity entity)
	{
        com.belvovio.parser.internal.core.compat.ms.System.IO.FileStream fileStream = com.belvovio.parser.internal.core.compat.ms.System.IO.File.openRead(com.belvovio.parser.internal.core.compat.ms.System.IO.Path.combine(this.resolvePath(entity.getPath()), entity.getName()));
        // The quota is consumed only after the file has opened, so a failed open does not use it.
        this.getOperationCounter().consume("OpenEntityStream", 1);

        return fileStream;
	}
	
	private String resolvePath(ContainerPath path)
	{
		// Joins the root directory with the string form of the relative container path.
		return com.belvovio.parser.internal.core.compat.ms.System.IO.Path.combine(this.directory, path.toString());
	}
	
	private java.util.List<Entity> listEntities(ContainerPath path)
	{
		// A folder's files come first, then each subfolder's entries, depth first; for example, a
		// root with a.txt and a folder d holding b.txt yields a.txt at ROOT, then b.txt at path d.
		java.util.List<Entity> entities = this.listFiles(path);
        com.belvovio.parser.internal.core.compat.ms.System.IO.DirectoryInfo directories = new com.belvovio.parser.internal.core.compat.ms.System.IO.DirectoryInfo(this.resolvePath(path));
        for (com.belvovio.parser.internal.core.compat.ms.System.IO.DirectoryInfo directory : directories.getDirectories())
        {
            entities.addAll(this.listEntities(path.createDirectory(directory.getName())));
        }
        return entities;		
	}
	
	private java.util.List<Entity> listFiles(ContainerPath path)
	{
		java.util.List<Entity> entities = new java.util.ArrayList<Entity>();
		com.belvovio.parser.internal.core.compat.ms.System.IO.DirectoryInfo directory = new com.belvovio.parser.internal.core.compat.ms.System.IO.DirectoryInfo(this.resolvePath(path));
		for(com.belvovio.parser.internal.core.compat.ms.System.IO.FileInfo file : directory.getFiles())
		{
			entities.add(new Entity(this, file.getName(), path));
		}
		
		return entities;
	}

	private final String directory;
}
