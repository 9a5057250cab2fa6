/*
 * Looks up an audio object for a string key through whichever source the constructor supplied. The
 * package source is tried first and maps the key through its name table. Otherwise the document
 * source parses the key as a numeric id into its audio list. When neither source was given, lookup
 * throws instead of returning null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

/**
 Resolves audios
*/
class AudioResolver
{
	/**
	 * Set only by the first constructor; with the package source null, resolveAudio uses this
	 * source.
	 */
	private CellContainer documentSource;
	/**
	 * Set only by the second constructor; the third constructor leaves both sources null.
	 */
	private XmlWriterOptions packageSource;
	private final SortedList<String, ISlideComponent> componentsByName;

	public AudioResolver(CellContainer documentSource, SortedList<String, ISlideComponent> componentsByName)
	{
		this.componentsByName = componentsByName;
		this.documentSource = documentSource;
	}

	public AudioResolver(XmlWriterOptions packageSource, SortedList<String, ISlideComponent> componentsByName)
	{
		this.componentsByName = componentsByName;
		this.packageSource = packageSource;
	}

	public AudioResolver(SortedList<String, ISlideComponent> componentsByName)
	{
		this.componentsByName = componentsByName;
	}

	/**
	 Gets the components by name.
	*/
	public final SortedList<String, ISlideComponent> getComponentsByName()
	{
		return componentsByName;
	}

	/**
	 Gets the package source.
	*/
	public final XmlWriterOptions getPackageSource()
	{
		return packageSource;
	}

	public final CellContainer getDocumentSource()
	{
		return documentSource;
	}

	/**
	 Resolves audio
	 @param path Audio entry key or embedded audio id.
	 @return The {@link IAudio} instance, or {@code null} if there is none
	*/
	final IAudio resolveAudio(String path)
	{
		// The package source wins whenever it is set, even if a document source were also present.
		if (this.packageSource != null)
		{
			// An entry whose name equals "NULL" means no audio is attached, so the caller gets
			// null rather than a resolved path.
			if (com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.equals("NULL", this.packageSource.getNames().getEntry(path).getName()))
			{
				return null;
			}

			return this.packageSource.resolve(this.packageSource.getNames().getEntry(path).getPath());
		}

		if (this.documentSource != null)
		{
			// A one-element array acts as the out parameter for tryParse; for example, "12" leaves
			// 12 in slot 0 and returns true.
			int[] parsedId = new int[] {0};
			boolean failed = !com.belvovio.parser.internal.c.a.s.ms.System.Int32.tryParse(path, parsedId);
			int id = parsedId[0];
			// A key that is not a whole number, such as "abc", yields null instead of an
			// exception.
			if (failed)
			{
				return null;
			}

			com.belvovio.parser.internal.records2.AudioFileList item = this.documentSource.getPackage().getAudioList().getItem(id);
			// The id can name a list item that holds no audio; that case also returns null.
			if (item.getAudioItem() == null)
			{
				return null;
			}

			return this.documentSource.createAudio(item);
		}

		// Reached only when both sources are null, which happens after the single-argument
		// constructor.
		throw new InvalidOperationException();
	}
}
