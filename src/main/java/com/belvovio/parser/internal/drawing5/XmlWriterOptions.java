/*
 * Holds the state of one presentation load. It keeps the target presentation, an interruption
 * token and caches keyed by package part, so each part becomes an image, audio, video or custom
 * XML object at most once. Successful resolves also mark the part processed. During loading,
 * hyperlinks are collected by URL and by slide index, slides by name and comment authors by id.
 * relinkHyperlinks then points those hyperlinks at slides, so the maps and the lookup mode must be
 * filled before it runs. Warnings go to the load options' callback, if one is set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackageContext;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackagePart;

/**
 * Container with work options and data.
 */
class XmlWriterOptions extends PackageContext
{
	private Presentation presentation;
	private final InterruptionToken token;

	private byte[] bytes;

	private boolean resolved, relinked;

	/**
	 * The default of 0 makes relinkHyperlinks look up targets by slide name.
	 */
	private int lookupMode = 0;

	final Presentation getPresentation()
	{
		return presentation;
	}

	final InterruptionToken getToken()
	{
		return token;
	}

	final byte[] getBytes()
	{
		return bytes;
	}
	
	final void setBytes(byte[] value)
	{
		bytes = value;
	}

	// Temp storage.
	private final Dictionary<PackagePart, IPPImage> imagesByPart;
	private final Dictionary<PackagePart, IAudio> audiosByPart;

	private final Dictionary<PackagePart, IVideo> videosByPart;

	private final Dictionary<PackagePart, ITheme> themesByPart;

	private final Dictionary<PackagePart, ICustomXmlPart> customXmlPartsByPart;

	private final Dictionary<String, List<IHyperlink>> hyperlinksByUrl;
	private final Dictionary<Integer, List<IHyperlink>> hyperlinksBySlideIndex;
	private final Dictionary<Long, ICommentAuthor> commentAuthorsById;
	private final Dictionary<com.belvovio.parser.internal.c.a.s.ms.System.Guid, ICommentAuthor> commentAuthorsByKey;
	private final Dictionary<String, IBaseSlide> slidesByName;

	private final Dictionary<String, IPPImage> imagesByName;

	private final List<IShape> shapes = new List<IShape>();
	final List<IShape> getShapes() { return shapes; }

	private final SortedList<String, SortedList<String, PackagePart>> sortedHyperlinks;

	public XmlWriterOptions(IPresentation presentation, InterruptionToken token)
	{
		this.presentation = (Presentation) presentation;
		this.token = token;

		imagesByName = new Dictionary<String, IPPImage>();
		imagesByPart = new Dictionary<PackagePart, IPPImage>();

		audiosByPart = new Dictionary<PackagePart, IAudio>();

		videosByPart = new Dictionary<PackagePart, IVideo>();

		themesByPart = new Dictionary<PackagePart, ITheme>();

		customXmlPartsByPart = new Dictionary<PackagePart, ICustomXmlPart>();

		hyperlinksByUrl = new Dictionary<String, List<IHyperlink>>();
		hyperlinksBySlideIndex = new Dictionary<Integer, List<IHyperlink>>();
		commentAuthorsById = new Dictionary<Long, ICommentAuthor>();
		commentAuthorsByKey = new Dictionary<com.belvovio.parser.internal.c.a.s.ms.System.Guid, ICommentAuthor>();
		slidesByName = new Dictionary<String, IBaseSlide>();
		sortedHyperlinks = new SortedList<String, SortedList<String, PackagePart>>();
	}

	/**
	 * A duplicate author id depends on how Dictionary.addItem treats existing keys.
	 */
	final void indexCommentAuthors()
	{
		for (ICommentAuthor author : getPresentation().getCommentAuthors())
		{
			getCommentAuthorsById().addItem(
				((CommentAuthor) author).getIdHolder().getValue(), author);
		}
	}

	public XmlWriterOptions(IPresentation presentation, InterruptionToken token, boolean resolved)
	{
		this(presentation, token);

		setRelinked(resolved);
	}

	final IPPImage loadImageByName(String name)
	{
		return ((ImageCollection)presentation.getImages()).loadImage(name, this.imagesByName);
	}

	final IPPImage loadImage(PackagePart part)
	{
		// A null part yields the collection's placeholder image after a warning, rather than null.
		if (part == null)
		{
			this.emitWarning("Empty image part.", 1);

			return ((ImageCollection)this.presentation.getImages()).getNoImage();
		}

		// The name is lowercased before the suffix checks, so "Pic.SVG" also returns null here
		// without being cached.
		if (com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.endsWith(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.toLower(part.getName()), ".svg"))
		{
			return null;
		}

		// PDF and PICT parts are reported as unsupported and yield null, and nothing is cached.
		if (com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.endsWith(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.toLower(part.getName()), ".pdf")
			|| com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.endsWith(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.toLower(part.getName()), ".pict"))
		{
			((ImageCollection)this.getPresentation().getImages()).reportUnsupportedFormat(part.getName());

			return null;
		}

		// For example, "/ppt/media/image1.png" passes every check above and is loaded only on its
		// first request; later calls return the cached object.
		if (!this.imagesByPart.containsKey(part))
		{
			return this.addEmbeddedImage(part);
		}
		else
		{
			return this.imagesByPart.get_Item(part);
		}
	}

	/**
	 * Loads a part through the presentation's image collection, from its blob if it has one,
	 * otherwise from its raw bytes. Only a successful load is cached and marks the part processed.
	 */
	private IPPImage addEmbeddedImage(PackagePart part)
	{
		IPPImage image = null;

		try
		{
			if (part.getBlob() == null)
			{
				image = this.getPresentation().getImages().addImage(part.getBytes());
			}
			else
			{
				image = ((ImageCollection)this.getPresentation().getImages()).addImageFromBlob(part.getBlob());
			}
		}
		catch (com.belvovio.parser.internal.c.a.s.internal.imaging.ImageCorruptedException e)
		{
			// A corrupted image marks the part processed even though nothing is cached, so callers
			// can tell it was handled.
			part.setProcessed(true);

			this.emitWarning(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("Embedded image is corrupted: {0}", new Object[]{part.getName()}), 1);

			return null;
		}
		
		catch (com.belvovio.parser.internal.c.a.s.internal.imaging.ImageLoadException e)
		{
			// A load error leaves the part unprocessed and uncached, so a later call tries again.
			this.emitWarning(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("Error occured loading image: {0}", new Object[]{e.getMessage()}), 1);

			return null;
		}
		catch (Exception e)
		{
			// Any other failure is logged and reported against the part name, and null is
			// returned.
			com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.logException(e);

			 ((ImageCollection) this.getPresentation().getImages()).reportGdiError(part.getName());

			return null;
		}

		this.imagesByPart.addItem(part, image);

		part.setProcessed(true);

		return image;
	}

	final Dictionary<PackagePart, IPPImage> getImagesByPart()
	{
		return this.imagesByPart;
	}

	final IAudio resolveAudio(PackagePart part)
	{
		// The one-element arrays act as out parameters for tryGetValue; the boolean says whether
		// the key was found.
		IAudio[] temp_IAudio = new IAudio[1];
		boolean temp_boolean = this.audiosByPart.tryGetValue(part, temp_IAudio);
		IAudio audio = temp_IAudio[0];
		if (temp_boolean)
		{
			return audio;
		}

		AudioCollection audios = (AudioCollection)this.getPresentation().getAudios();
		IVideo video;
		IVideo[] temp_IVideo = new IVideo[1];
		temp_boolean = this.videosByPart.tryGetValue(part, temp_IVideo);
		video = temp_IVideo[0];
		// If the same part was already resolved as a video, the audio is built from that video's
		// blob instead of reading the part again.
		if (temp_boolean)
		{
			audio = (Audio)audios.addAudioFromBlob(((Video)video).getBlob());
		}
		else
		{
			if (part.getBlob() == null)
				audio = (Audio)audios.addAudio(part.getBytes());
			else
				audio = (Audio)audios.addAudioFromBlob(part.getBlob());
		}

		((Audio)audio).setContentType(part.loadContent().getContentType());

		// For "/ppt/media/sound1.wav" the last dot gives the extension "wav"; a name with no dot
		// gives -1, and the extension becomes null.
		int index = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.lastIndexOf(part.getName(), '.');

		((Audio)audio).setExtension(index >= 0 ? com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.substring(part.getName(), index + 1) : null);

		((Audio)audio).getMediaInfo().setFileName(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.replace(part.getName(), "/ppt/media/", ""));

		// The audio is cached only after its metadata is set, so a cache hit always returns a
		// fully populated object.
		this.audiosByPart.addItem(part, audio);
		part.setProcessed(true);
		return audio;
	}

	final Dictionary<PackagePart, IAudio> getAudiosByPart()
	{
		return this.audiosByPart;
	}

	final IVideo resolveVideo(PackagePart part)
	{
		if (!this.videosByPart.containsKey(part))
		{
			IVideo video;

			// Blob-backed parts are passed as the blob; other parts are passed as their bytes. The
			// other two arguments are null.
			if (part.getBlob() == null)
				video = ((VideoCollection)this.getPresentation().getVideos()).createVideo(part.getBytes(), null, null);
			else
				video = ((VideoCollection)this.getPresentation().getVideos()).createVideo(part.getBlob(), null, null);

			this.videosByPart.addItem(part, video);

			part.setProcessed(true);

			return video;
		}
		else
		{
			return this.videosByPart.get_Item(part);
		}
	}

	final Dictionary<PackagePart, IVideo> getVideosByPart()
	{
		return this.videosByPart;
	}

	final ICustomXmlPart resolveCustomXmlPart(PackagePart part)
	{
		if (!this.customXmlPartsByPart.containsKey(part))
		{
			// Each new custom XML part gets a fresh Guid and an empty string array.
			ICustomXmlPart customXmlPart = new CustomXmlPart(this.getPresentation(),
				part.getBytes(), com.belvovio.parser.internal.c.a.s.ms.System.Guid.newGuid().Clone(), new String[]{});

			this.customXmlPartsByPart.addItem(part, customXmlPart);

			part.setProcessed(true);

			return customXmlPart;
		}
		else
		{
			return this.customXmlPartsByPart.get_Item(part);
		}
	}

	

	final int getLookupMode()
	{
		return this.lookupMode;
	}

	final void setLookupMode(int value)
	{
		this.lookupMode = value;
	}

	final Dictionary<String, List<IHyperlink>> getHyperlinksByUrl()
	{
		return this.hyperlinksByUrl;
	}

	final Dictionary<Integer, List<IHyperlink>> getHyperlinksBySlideIndex()
	{
		return this.hyperlinksBySlideIndex;
	}

	final Dictionary<Long, ICommentAuthor> getCommentAuthorsById()
	{
		return this.commentAuthorsById;
	}

	final Dictionary<com.belvovio.parser.internal.c.a.s.ms.System.Guid, ICommentAuthor> getCommentAuthorsByKey()
	{
		return this.commentAuthorsByKey;
	}

	final Dictionary<String, IBaseSlide> getSlidesByName()
	{
		return this.slidesByName;
	}

	final SortedList<String, SortedList<String, PackagePart>> getSortedHyperlinks()
	{
		return this.sortedHyperlinks;
	}

	final Dictionary<PackagePart, ITheme> getThemesByPart()
	{
		return this.themesByPart;
	}

	public final boolean getResolved()
	{
		return this.resolved;
	}

	public final void setResolved(boolean value)
	{
		this.resolved = value;
	}

	final boolean getRelinked()
	{
		return this.relinked;
	}

	final void setRelinked(boolean value)
	{
		this.relinked = value;
	}

	/**
	 * Without load options or a callback the message is dropped, so the warning is optional and
	 * never fails the load.
	 */
	final void emitWarning(String message, int warningType)
	{
		if (this.getPresentation().getLoadOptions() != null && this.getPresentation().getLoadOptions().getWarningCallback() != null)
			(new com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning(message, warningType)).sendWarning(this.getPresentation().getLoadOptions().getWarningCallback());
	}

	/**
	 * Sets slide targets for every collected hyperlink, then removes click hyperlinks whose target
	 * is still missing. It must run after the slide and hyperlink maps are complete.
	 */
	final void relinkHyperlinks()
	{
		ISlide slide;

		for (KeyValuePair<String, List<IHyperlink>> item : this.getHyperlinksByUrl())
		{
			String hyperlink = item.getKey();

			switch (this.getLookupMode())
			{
				// Modes 0 and 3 match the URL key exactly against slide names. An unmatched key
				// leaves slide null, and that null is still assigned below.
				case 0:
				case 3:
					slide = null;

					if (this.getSlidesByName().containsKey(hyperlink))
						slide = (ISlide)this.getSlidesByName().get_Item(hyperlink);

					break;

				// Modes 1 and 2 delegate the lookup to HyperlinkConverter, which receives this
				// context.
				case 1:
				case 2:
					slide = HyperlinkConverter.getSlideByReference(hyperlink, this);
					break;

				// Any mode outside 0 to 3 aborts relinking with ArgumentOutOfRangeException.
				default:
					throw new ArgumentOutOfRangeException();
			}

			for (IHyperlink hyperlinkInternal : item.getValue())
					((Hyperlink)hyperlinkInternal).getSlideTarget().setSlide(slide);
		}

		for (KeyValuePair<Integer, List<IHyperlink>> item2 : this.getHyperlinksBySlideIndex())
		{
			// Index keys at or beyond the slide count are skipped, so their hyperlinks keep
			// whatever target they already had. For example, with 3 slides, key 3 is ignored and
			// key 2 uses the last slide.
			if (item2.getKey() < this.presentation.getSlides().size())
			{
				slide = this.presentation.getSlides().get_Item(item2.getKey());

				for (IHyperlink hyperlinkInternal2 : item2.getValue())
					((Hyperlink)hyperlinkInternal2).getSlideTarget().setSlide(slide);
			}
		}

		// Remove slide links whose target slide was not found.

		for (IHyperlinkContainer container : this.presentation.getHyperlinkQueries().getHyperlinkClicks())
		{
			IHyperlink hyperlinkClick = container.getHyperlinkClick();

			// Only click hyperlinks with action type 8 and no target slide are removed; every
			// other click hyperlink stays.
			if (hyperlinkClick.getActionType() == 8 && hyperlinkClick.getTargetSlide() == null)
				container.getHyperlinkManager().removeHyperlinkClick();
		}
	}
}
