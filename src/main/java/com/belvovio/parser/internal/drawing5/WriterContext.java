/*
 * Holds shared state for writing one presentation into a package: counters that hand out rising
 * ids, indexes and file numbers; caches that map images, audio, video, slides and themes to the
 * parts made for them; and the slide numbering to use. The image, audio and video methods look up
 * a cached part first. If none is cached, they create one through addPart on the package, with a
 * callback that takes numbers from this object's file counters. The state value 0, 1 or 2 decides
 * whether a new media part gets its bytes at once or is marked deferred. In state 1, copyImagesTo
 * later hands the cached parts and their media to the writer options, and any other value makes
 * the state switches throw.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * This class serves as context of the pptx document and holds various cached
 * data and doesn't belong to any part in particular.
 */
class WriterContext extends com.belvovio.parser.internal.drawing5.internal.opc.OpcWriterBase {
	/**
	 * Starts false, since the constructor calls setDeferred(false); only read and written through
	 * isDeferred and setDeferred.
	 */
	private boolean deferred;
	private final IPresentation presentation;
	private final InterruptionToken interruptionToken;
	private IPptxOptions options;
	/**
	 * Mode switch read by the media methods and copyImagesTo; 0 and 2 behave alike there, 1 defers
	 * part data, and any other value throws.
	 */
	private int state;

	private int shapeIdCounter;
	private int chartIdCounter;
	private int masterIdCounter2;
	private int connectorIdCounter;
	/**
	 * Unlike the other counters, this one starts at 1037, so the first nextNotesId call returns
	 * 1038 rather than 1.
	 */
	private int notesIdCounter = 1037;
	private int textboxIdCounter;
	private int layoutIdCounter;
	private int mediaIdCounter;
	private int textIdCounter;
	private int tableIdCounter;
	private int commentIdCounter;
	/**
	 * Slide numbers used for output; when the caller passes null, the constructor fills it with 1
	 * through the slide count.
	 */
	private final int[] slideNumbers;
	private final Dictionary<IBaseSlide, String> slideNames;
	private final Dictionary<IBaseSlide, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> slideImages;
	private final Dictionary<ITheme, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> themeImages;
	/**
	 * Keyed by the image's unique id value rather than the image object, so two image objects with
	 * the same id share one part.
	 */
	private final Dictionary<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> imageParts;
	/**
	 * Keyed by the media object itself; findAudio also scans this map to go from a part back to
	 * its audio.
	 */
	private final Dictionary<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> audioParts;
	private final Dictionary<IVideo, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> videoParts;
	private final Dictionary<ICustomXmlPart, com.belvovio.parser.internal.c.a.s.internal.opc.Relationship> customXmlParts;
	private Dictionary<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.drawing5.ms.System.Guid> relationMap;
	private int slideIndexCounter;
	private int partIndexCounter;
	private int slideImageCounter;
	private int imageIndexCounter;
	private int frameIndexCounter;
	private int masterIndexCounter;
	private int audioVideoIndexCounter;
	private int drawingIndexCounter;
	private int mediaIndexCounter;
	private int drawingIdCounter;
	private int masterIdCounter;
	private int themeIdCounter;
	private int imageFileCounter;
	private int audioVideoFileCounter;
	private int layoutIndexCounter;

	/**
	 * The part collection given here is the package that getDocumentContext and getPackage return
	 * later.
	 */
	public WriterContext(com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection part, IPresentation presentation, int[] slideNumbers, IPptxOptions options, InterruptionToken interruptionToken) {
		super(part);
		this.state = 0;
		this.presentation = presentation;
		this.options = options;
		this.interruptionToken = interruptionToken;
		this.slideNames = new Dictionary<IBaseSlide, String>();
		this.slideImages = new Dictionary<IBaseSlide, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>();
		this.imageParts = new Dictionary<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>();
		this.audioParts = new Dictionary<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>();
		this.videoParts = new Dictionary<IVideo, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>();
		this.themeImages = new Dictionary<ITheme, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>();
		this.customXmlParts = new Dictionary<ICustomXmlPart, com.belvovio.parser.internal.c.a.s.internal.opc.Relationship>();
		this.relationMap = new Dictionary<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.drawing5.ms.System.Guid>();
		this.setDeferred(false);
		// With no explicit numbering, slides are numbered in order, so a presentation with 3
		// slides gives {1, 2, 3}. A given array is stored as is, not copied.
		if (slideNumbers == null) {
			this.slideNumbers = new int[presentation.getSlides().size()];
			for (int i = 0; i < presentation.getSlides().size(); i++) {
				this.slideNumbers[i] = i + 1;
			}
		} else {
			this.slideNumbers = slideNumbers;
		}
	}

	/**
	 * Returns the stored array itself, so changes by a caller are seen by this context.
	 */
	final int[] getSlideNumbers() {
		return this.slideNumbers;
	}

	/**
	 * Does nothing in states 0 and 2. In state 1 it registers every cached image, audio and video
	 * part with the writer options and then indexes comment authors; other states throw.
	 */
	final void copyImagesTo(PptxWriterOptions writerOptions) {
		switch (this.getState()) {
		case 1:

			// Each image id is reloaded through the presentation's image collection, and ids for
			// which loadSvg returns null are skipped rather than registered.
			Iterator<KeyValuePair<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>> prIterator = this.imageParts
					.iterator();
			try {
				while (prIterator.hasNext()) {
					KeyValuePair<com.belvovio.parser.internal.drawing5.ms.System.Guid, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> pr = prIterator.next();
					PPImage image = ((ImageCollection) this.getPresentation().getImages())
							.loadSvg(pr.getKey().getValue());
					if (image != null) {
						writerOptions.getImagesByPart().addItem(pr.getValue(), image);
					}
				}
			} finally {
				// The iterator is disposed in finally, so it is released even if loading an image
				// throws.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(prIterator,
						IDisposable.class)) {
					((IDisposable) prIterator).dispose();
				}
			}

			// Audio and video parts are registered with their media objects directly, without
			// reloading.
			Iterator<KeyValuePair<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>> prIterator1 = this.audioParts
					.iterator();
			try {
				while (prIterator1.hasNext()) {
					KeyValuePair<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> pr = prIterator1.next();
					writerOptions.getAudiosByPart().addItem(pr.getValue(), pr.getKey());
				}
			} finally {
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(prIterator1,
						IDisposable.class)) {
					((IDisposable) prIterator1).dispose();
				}
			}

			Iterator<KeyValuePair<IVideo, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>> prIterator2 = this.videoParts
					.iterator();
			try {
				while (prIterator2.hasNext()) {
					KeyValuePair<IVideo, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> pr = prIterator2.next();
					writerOptions.getVideosByPart().addItem(pr.getValue(), pr.getKey());
				}
			} finally {
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(prIterator2,
						IDisposable.class)) {
					((IDisposable) prIterator2).dispose();
				}
			}

			// By this point the state is already known to be 1 from the outer switch, so this
			// branch always indexes comment authors.
			switch (this.getState()) {
			case 1:
				writerOptions.indexCommentAuthors();
				break;

			case 0:
			case 2:
				break;
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
			}
			break;

		case 0:
		case 2:
			break;
		default:
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
	}

	public final Dictionary<IBaseSlide, String> getSlideNames() {
		return slideNames;
	}

	public final Dictionary<IBaseSlide, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> getSlideImages() {
		return slideImages;
	}

	public final Dictionary<ITheme, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> getThemeImages() {
		return themeImages;
	}

	public com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection getDocumentContext() {
		return (com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection) super.getPackage();
	}

	/**
	 * Returns related part containing the picture. If part is not present, create it.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getImagePart(IPPImage image) {
		// Lookup by the image's unique id value; on a miss, addImagePart creates, caches and
		// returns a new part, so repeated calls for one image return the same part.
		if (!this.imageParts.containsKey(((PPImage) image).getUniqueId().getValue())) {
			return this.addImagePart(image);
		}

		return this.imageParts.get_Item(((PPImage) image).getUniqueId().getValue());
	}

	/**
	 * Returns related part containing the picture. If part is not present, create it.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart findOrAddImagePart(IPPImage image) {
		// The single-element array acts as an out parameter for tryGetValue. On a miss every valid
		// state leads to addImagePart; the switch only rejects unknown state values.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart[] out_result = new com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart[] { null };
		boolean res = !this.imageParts.tryGetValue(((PPImage) image).getUniqueId().getValue(), out_result);
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart result = out_result[0];
		if (res) {
			switch (this.getState()) {
			case 1:
				return this.addImagePart(image);
			case 0:
			case 2:
				return this.addImagePart(image);
			default:
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
			}
		}

		return result;
	}

	/**
	 * Finds a part already holding SVG data equal to this picture's SVG. If there is none, it
	 * swaps the picture's image for a raster copy made from the SVG and returns that copy's part.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getPictureImagePart(ISlidesPicture picture) {
		ISvgImage svgImage = picture.getImage().getSvgImage();
		PictureFrame pictureFrame = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(
				((Picture) picture).getParent_Immediate().getParent_Immediate(), PictureFrame.class);
		// For a rasterized SVG inside a picture frame, the frame's own SVG image is preferred, and
		// one is created from the frame when the frame has none.
		if (pictureFrame != null && ((SvgImage) svgImage).isRasterized()) {
			ISvgImage svgImageRasterized = pictureFrame.getSvgImage2();
			svgImage = svgImageRasterized != null ? svgImageRasterized : ((SvgImage) svgImage).createFromFrame(pictureFrame);
		}
		Iterator<IPPImage> prIterator = picture.getPresentation().getImages().iterator();
		try {
			while (prIterator.hasNext()) {
				IPPImage image = prIterator.next();
				com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart[] out_result = new com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart[] { null };
				// An image matches only if it has SVG data, already has a cached part and its SVG
				// bytes equal the picture's. The && order skips the byte comparison for images
				// without a part.
				boolean res = image.getSvgImage() != null && this.imageParts.tryGetValue(((PPImage) image).getUniqueId().getValue(), out_result)
						&& com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil.equalsBytes(image.getSvgImage().getSvgData(),
								svgImage.getSvgData());
				com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart result = out_result[0];
				if (res) {
					return result;
				}
			}
		} finally {
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(prIterator,
					IDisposable.class)) {
				((IDisposable) prIterator).dispose();
			}
		}

		((ImageCollection) picture.getPresentation().getImages()).removeImage(picture.getImage());
		// Reached only when no match was found: the old image is removed from the collection, a
		// new one is created from the SVG with scale argument 4.0F, and its part is looked up or
		// added.
		return this.findOrAddImagePart(((ImageCollection) picture.getPresentation().getImages()).createFromSvgScaled(svgImage, 4.0F));
	}

	/**
	 * Creates related part containing the picture.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart addImagePart(IPPImage image) {
		// The image format object is both the part type passed to addPart and the source of the
		// file extension in the part name.
		com.belvovio.parser.internal.c.a.s.internal.opc.GenericRelatedPart part = ((PPImage) image).getImageFormat();
		// The callback gives addPart numbers from nextImageFileNumber, so this method and
		// addImageFromStream draw image file numbers from one counter.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart imagePart = this.getDocumentContext().addPart(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { "/ppt/media/image{0}.", part.getExtension() }), new com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader.Options() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
			}

			@Override
			public int getValue() {
				return nextImageFileNumber();
			}
		}, part);
		// In state 1 only the deferred flag is set and the bytes are left off the part;
		// copyImagesTo later hands the image for that part to the writer options. States 0 and 2
		// attach the image's blob handler now.
		switch (this.getState()) {
		case 1:
			imagePart.setDeferred(true);
			break;

		case 0:
		case 2:
			imagePart.setData(((PPImage) image).getBlobHandler());
			break;
		default:
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
		// Caching after creation makes later getImagePart and findOrAddImagePart calls for the
		// same id reuse this part. addItem on an id that is already present is not guarded here,
		// so callers check first.
		this.imageParts.addItem(((PPImage) image).getUniqueId().getValue(), imagePart);
		return imagePart;
	}

	/**
	 * Creates related part from the bitmap data.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart addImageFromStream(
			com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bitmap) {
		// Chooses a part type from the bitmap's format among jpeg, png, gif, bmp, tiff, emf and
		// wmf. Any other format gets the default part type.
		com.belvovio.parser.internal.c.a.s.internal.opc.GenericRelatedPart part;
		if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.jpeg())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.JpegRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.png())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.PngRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.gif())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.GifRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.bmp())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.BmpRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.tiff())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.TiffRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.emf())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.EmfRelatedPart();
		} else if (bitmap.getFormat().equals(com.belvovio.parser.internal.imaging7.BlendMode2.wmf())) {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.WmfRelatedPart();
		} else {
			part = new com.belvovio.parser.internal.drawing5.internal.opc.DefaultRelatedPart();
		}
		// This part is not recorded in imageParts, so each call adds a new part even for the same
		// bitmap.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart imagePart = this.getDocumentContext().addPart(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { "/ppt/media/image{0}.", part.getExtension() }), new com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader.Options() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
			}

			@Override
			public int getValue() {
				return nextImageFileNumber();
			}
		}, part);
		// The bitmap is encoded in its own format into memory and the bytes are set on the part at
		// once, whatever the state. The stream is disposed in finally even if saving throws.
		com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2 memoryStream = new com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2();
		try {
			bitmap.save(memoryStream, bitmap.getFormat());
			imagePart.setData(memoryStream.toArray());
		} finally {
			if (memoryStream != null) {
				memoryStream.dispose();
			}
		}
		return imagePart;
	}

	/**
	 * Same lookup-or-create pattern as getImagePart, but keyed by the audio object.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getAudioPart(IAudio audio) {
		if (!this.audioParts.containsKey(audio)) {
			return this.addAudioPart(audio);
		}

		return this.audioParts.get_Item(audio);
	}

	/**
	 * Linear scan comparing parts by reference; returns the first audio whose part is the same
	 * object, or null when none matches or the map is empty.
	 */
	final IAudio findAudio(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart relatedPart) {
		Iterator<KeyValuePair<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart>> prIterator = this.audioParts
				.iterator();
		try {
			while (prIterator.hasNext()) {
				KeyValuePair<IAudio, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart> pr = prIterator.next();
				if (pr.getValue() == relatedPart) {
					return pr.getKey();
				}
			}
		} finally {
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(prIterator,
					IDisposable.class)) {
				((IDisposable) prIterator).dispose();
			}
		}

		return null;
	}

	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart addAudioPart(IAudio audio) {
		Audio aud = (Audio) audio;
		// Part name base: the default template is used when the audio's file name is null, empty
		// or starts with "media".
		String name = "media{0}";
		if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(aud.getFile().getFileName()) && !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.startsWith(aud.getFile().getFileName(), "media")) {
			// Example: file name "clip.mp3" gives "clip{0}", keeping the template placeholder;
			// "sound" with no dot is used whole, with no placeholder; "media3.wav" keeps
			// "media{0}".
			int index = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.lastIndexOf(aud.getFile().getFileName(), '.');
			name = index == -1 ? aud.getFile().getFileName()
					: com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { com.belvovio.parser.internal.drawing5.ms.System.StringHelper.substring(aud.getFile().getFileName(), 0, index), "{0}" });
		}
		// The full name is "/ppt/media/" + base + "." + the audio's extension. The part type is
		// looked up from the audio's content type, and numbers come from the audio/video file
		// counter shared with addVideoPart.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart audioPart = this.getDocumentContext().addPart(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { "/ppt/media/", name, ".", aud.getExtension() }), new com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader.Options() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
			}

			@Override
			public int getValue() {
				return nextAudioVideoFileNumber();
			}
		}, com.belvovio.parser.internal.c.a.s.internal.opc.ContentTypeRegistry.findPartByContentType(aud.getContentType()));
		// State 1 defers the bytes, and the audio is later handed over by copyImagesTo; states 0
		// and 2 set the binary data now.
		switch (this.getState()) {
		case 1:
			audioPart.setDeferred(true);
			break;

		case 0:
		case 2:
			audioPart.setData(audio.getBinaryData());
			break;
		default:
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
		this.audioParts.addItem(audio, audioPart);
		return audioPart;
	}

	/**
	 * Same lookup-or-create pattern as getAudioPart, keyed by the video object.
	 */
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getVideoPart(IVideo video) {
		if (!this.videoParts.containsKey(video)) {
			return this.addVideoPart(video);
		}

		return this.videoParts.get_Item(video);
	}

	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart addVideoPart(IVideo video) {
		Video vd = (Video) video;
		// Video parts always use the "media{0}" template, never the source file name, and share
		// the audio/video file counter with audio parts.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart videoPart = this.getDocumentContext().addPart(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { "/ppt/media/media{0}.", vd.getExtension() }), new com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader.Options() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
			}

			@Override
			public int getValue() {
				return nextAudioVideoFileNumber();
			}
		}, com.belvovio.parser.internal.c.a.s.internal.opc.ContentTypeRegistry.findPartByContentType(vd.getContentType()));
		// State 1 defers the bytes for copyImagesTo to hand over later; states 0 and 2 set the
		// video blob now.
		switch (this.getState()) {
		case 1:
			videoPart.setDeferred(true);
			break;

		case 0:
		case 2:
			videoPart.setData(vd.getBlob());
			break;
		default:
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		}
		this.videoParts.addItem(video, videoPart);
		return videoPart;
	}

	final Dictionary<ICustomXmlPart, com.belvovio.parser.internal.c.a.s.internal.opc.Relationship> getCustomXmlParts() {
		return this.customXmlParts;
	}

	final int getState() {
		return state;
	}

	final void setState(int value) {
		state = value;
	}

	final boolean isDeferred() {
		return this.deferred;
	}

	final void setDeferred(boolean value) {
		this.deferred = value;
	}

	public final IPresentation getPresentation() {
		return this.presentation;
	}

	/**
	 * Each next* method pre-increments its own counter, so a counter starting at 0 yields 1, 2, 3
	 * and so on. This one draws from the same counter field that the audio/video file numbers do
	 * not use.
	 */
	public final int nextMediaIndex() {
		return ++this.audioVideoIndexCounter;
	}

	public final int nextSlideIndex() {
		return ++this.slideIndexCounter;
	}

	public final int nextPartIndex() {
		return ++this.partIndexCounter;
	}

	public final int nextSlideImageIndex() {
		return ++this.slideImageCounter;
	}

	public final int nextDrawingId() {
		return ++this.drawingIdCounter;
	}

	public final int nextMasterId() {
		return ++this.masterIdCounter;
	}

	public final int nextLayoutId() {
		return ++this.layoutIdCounter;
	}

	public final int nextNotesId() {
		return ++this.notesIdCounter;
	}

	public final int nextThemeId() {
		return ++this.themeIdCounter;
	}

	public final int getThemeIdCounter() {
		return themeIdCounter;
	}

	public final void setThemeIdCounter(int value) {
		themeIdCounter = value;
	}

	public final int nextImageFileNumber() {
		return ++this.imageFileCounter;
	}

	public final int nextAudioVideoFileNumber() {
		return ++this.audioVideoFileCounter;
	}

	public final int nextTextboxIndex() {
		return ++this.textboxIdCounter;
	}

	public final int nextFrameIndex() {
		return ++this.frameIndexCounter;
	}

	/**
	 * Returns the last value handed out by nextTextboxIndex without advancing it, or 0 if none has
	 * been handed out.
	 */
	public final int currentTextboxIndex() {
		return this.textboxIdCounter;
	}

	public final int nextDrawingIndex() {
		return ++this.drawingIndexCounter;
	}

	public final int nextMasterIndex() {
		return ++this.masterIndexCounter;
	}

	public final int nextShapeId() {
		return ++this.shapeIdCounter;
	}

	public final int nextChartId() {
		return ++this.chartIdCounter;
	}

	/**
	 * Group ids have their own counter, separate from nextMasterId's counter.
	 */
	public final int nextGroupId() {
		return ++this.masterIdCounter2;
	}

	public final int nextConnectorId() {
		return ++this.connectorIdCounter;
	}

	public final int nextTextId() {
		return ++this.textIdCounter;
	}

	public final int nextTableId() {
		return ++this.tableIdCounter;
	}

	public final int nextCommentId() {
		return ++this.commentIdCounter;
	}

	public final int nextImageIndex() {
		return ++this.imageIndexCounter;
	}

	public final int nextLayoutIndex() {
		return ++this.layoutIndexCounter;
	}

	public final int nextMediaId() {
		return ++this.mediaIdCounter;
	}

	public final int nextMediaFileIndex() {
		return ++mediaIndexCounter;
	}

	public final InterruptionToken getInterruptionToken() {
		return interruptionToken;
	}

	/**
	 * The warning is sent only when options and their warning callback are both set; otherwise it
	 * is silently dropped.
	 */
	final void warn(String message, int priority) {
		if (options != null && options.getWarningCallback() != null) {
			new com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning(message, priority)
					.sendWarning(options.getWarningCallback());
		}
	}

	/**
	 * Overridden to return the presentation part collection. getDocumentContext calls
	 * super.getPackage() rather than this method, which avoids infinite recursion between the two.
	 */
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackage getPackage() {
		return getDocumentContext();
	}
}
