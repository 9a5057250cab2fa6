/*
 * Keeps the ordered list of shapes that belong to one group shape, and creates, positions,
 * reorders, clones and removes them. Each public add or insert method builds a shape through a
 * factory method and hands it to placeShape. placeShape rejects NaN coordinates, puts the shape
 * into shapeList at the end (index -1) or at the given index, registers it and sets its frame. The
 * package-level create methods that call appendShape themselves add a shape at the end without
 * registering it or giving it a position. Index-based operations work on shapeList, so its order
 * is the order callers see through get_Item, indexOf and iteration; removal also strips the
 * shape's animation effects from the owning slide's timeline.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.MemoryStream2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.SeekableStream;
import com.belvovio.parser.internal.shaded.office.slides.internal.packaging.PartProperties;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.EnumHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.Guid;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.Int32;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.Predicate2;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.StringHelper;

import java.io.InputStream;
import java.util.Iterator;

public final class ShapeCollection extends DomObject<GroupShape> implements IShapeCollection
{
	
	/**
	 * The shapes of this collection, in order. Every add, insert, reorder and remove changes this
	 * one list, and size, get_Item, indexOf, toArray, copyTo and the iterators all read it
	 * directly.
	 */
	final List<IShape> shapeList = new List<IShape>();
	/**
	 * Lookup of shape-type values for createAutoShapeOfType. Only membership is read: listed types
	 * get line style 1, fill style 0 and font scheme color 1, and all other types take the second
	 * style branch.
	 */
	private static final Dictionary<Integer, Integer> templateShapeTypes = GeometryShape.toLookup(1, 2, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104);
	
	/**
	 * The parent group passed here is what getParentGroup and getParentGroupShape return. The
	 * methods below reach the presentation, the slide and its timeline through it.
	 */
	ShapeCollection(GroupShape parentImmediate)
	{
		super(parentImmediate);
	}
	
	@Override
	public final int size()
	{
		return shapeList.size();
	}
	
	@Override
	public final IShape get_Item(int index)
	{
		return shapeList.get_Item(index);
	}
	
	/**
	 * Adds the shape after the last one. It neither registers the shape nor sets its frame;
	 * placeShape does both for the public add methods.
	 */
	final void appendShape(Shape shape)
	{
		shapeList.addItem(shape);
	}
	
	/**
	 * Inserts at index and moves later shapes one place back. The public insert methods reject
	 * negative indexes before this call is reached.
	 */
	final void insertShape(int index, Shape shape)
	{
		shapeList.insertItem(index, shape);
	}
	
	/**
	 * Builds a bare shape, appends it and returns it with no frame or name. None of the public add
	 * or insert methods use this path.
	 */
	final Shape createShape()
	{
		Shape shape = new Shape(this);
		appendShape(shape);
		
		ShapeXmlImporter.doNothing(shape);
		return shape;
	}
	
	/**
	 * Builds a chart without adding it to the collection, so the caller must pass it to
	 * placeShape. With initWithSample the sample filler populates the chart for the given type.
	 * Otherwise, for types that have a view rotation, both rotation angles are set to 0.
	 */
	final Chart createChart(int type, boolean initWithSample)
	{
		Chart chart = new Chart(this, type);
		if (initWithSample)
			new ChartSampleDataFiller().fill(chart, type);
		else
		{
			if (ChartTypeCharacterizer.hasViewRotation(type)) {
				chart.getViewSettings().setRotationX(0);
				chart.getViewSettings().setRotationY(0);
			}
		}
		chart.setName("ChartObject");
		return chart;
	}
	
	/**
	 * Same as createStyledChart with style 0.
	 */
	final Chart createChartOfType(int type)
	{
		return createStyledChart(type, 0);
	}
	
	/**
	 * Unlike createChart, this applies the style index and then appends the chart at once, with no
	 * frame and no sample data.
	 */
	final Chart createStyledChart(int type, int style)
	{
		Chart chart = new Chart(this, type);
		chart.initStyle(style);
		appendShape(chart);
		
		ShapeXmlImporter.doNothing(chart);
		return chart;
	}
	
	/**
	 * Sample data is filled in by default; the overload below takes the flag explicitly.
	 */
	@Override
	public final IChart addChart(int type, float x, float y, float width, float height)
	{
		return addChart(type, x, y, width, height, true);
	}
	
	@Override
	public final IChart addChart(int type, float x, float y, float width, float height, boolean initWithSample)
	{
		// createChart only builds the chart, so the placeShape call with -1 is what appends it,
		// registers it and gives it its frame.
		Chart chart = createChart(type, initWithSample);
		placeShape(-1, chart, x, y, width, height);
		return chart;
	}
	
	final Ink createInk()
	{
		Ink ink = new Ink(this);
		appendShape(ink);
		
		ShapeXmlImporter.doNothing(ink);
		return ink;
	}
	
	final SmartArt createSmartArt()
	{
		SmartArt smartArt = new SmartArt(this);
		appendShape(smartArt);
		
		ShapeXmlImporter.doNothing(smartArt);
		return smartArt;
	}
	
	@Override
	public final ISmartArt addSmartArt(float x, float y, float width, float height, int layoutType)
	{
		SmartArt smartArt = createSmartArtLayout(layoutType);
		placeShape(-1, smartArt, x, y, width, height);
		// The layout is refreshed only after placeShape has added the SmartArt and set its frame.
		smartArt.getLayoutData().refresh();
		
		
		return smartArt;
	}
	
	/**
	 * Rejects layout type 134, the case the error message calls Custom. Any other value goes to
	 * the SmartArt constructor together with the parent's presentation, and the result is named
	 * but not added to the collection.
	 */
	final SmartArt createSmartArtLayout(int layoutType)
	{
		if (layoutType == 134)
			throw new ArgumentException("Can't create SmartArt with Custom layout type", "layoutType");
		SmartArt art = new SmartArt(this, getParentGroupShape().getPresentation(), layoutType);
		art.setName("New Diagram");
		return art;
	}
	
	@Override
	public final IChart insertChart(int type, float x, float y, float width, float height, int index)
	{
		return insertChart(type, x, y, width, height, index, true);
	}
	
	@Override
	public final IChart insertChart(int type, float x, float y, float width, float height, int index, boolean initWithSample)
	{
		// Only negative indexes are rejected here; any other index is passed on through placeShape
		// to insertShape.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		Chart chart = createChart(type, initWithSample);
		placeShape(index, chart, x, y, width, height);
		return chart;
	}
	
	/**
	 * Resolves the file extension of the embedded data to a key of the OLE content-type registry,
	 * and uses that key as the frame's prog id. Example: extension "XLSX" becomes "xlsx" with part
	 * name ".xlsx". If "xlsx" is not a key but some entry's part name equals ".xlsx", that entry's
	 * key is used instead. If no entry matches, "xlsx" is registered with a new part info for
	 * ".xlsx".
	 */
	final OleObjectFrame createOleObjectFrame(float width, float height, IOleEmbeddedDataInfo embeddedData)
	{
		String extension = StringHelper.toLowerInvariant(embeddedData.getEmbeddedFileExtension());
		String fullPartName = StringHelper.concat(new String[]{".", extension});
		String partExtension = extension;
		
		// An unknown extension is looked up by its part name and registered when no entry matches.
		if (!OleContentTypes.getRegistry().containsKey(extension))
		{
			// Stays empty when no registry entry has the wanted part name, which the check after
			// the loop tests.
			String matchedExtension = StringHelper.EMPTY;
			Iterator iterator = OleContentTypes.getRegistry().getKeys().iterator();
			try
			{
				while (iterator.hasNext())
				{
					String cur = (String) iterator.next();
					if (StringHelper.areEqual(((PackagePartInfo) OleContentTypes.getRegistry().get_Item(cur)).getPartName(), fullPartName))
					{
						matchedExtension = cur;
						break;
					}
				}
			}
			finally
			{
				// The iterator is disposed in finally when it implements IDisposable, including
				// when the loop leaves early through break.
				if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}
			if (StringHelper.isNullOrEmpty(matchedExtension))
			{
				partExtension = extension;
				// After this registration, later calls with the same extension take the direct
				// containsKey path and skip the search.
				OleContentTypes.getRegistry().addItem(extension, new PackagePartInfo(fullPartName, new PartProperties(), "0", "package"));
			}
			else
				partExtension = matchedExtension;
		}
		
		// The embedded data info is built from the same resolved key as the prog id, so both refer
		// to one registry entry.
		OleObjectFrame oleObject = createOleObjectFrameByProgId(width, height, partExtension);
		oleObject.setEmbeddedDataInfo(OleContentTypes.createEmbeddedData(partExtension, embeddedData));
		oleObject.setEmbeddedData(embeddedData);
		return oleObject;
	}
	
	/**
	 * Linked variant: the prog id is taken as given and only the link path is stored. No embedded
	 * data is attached, and the frame is not added to the collection.
	 */
	final OleObjectFrame createLinkedOleObjectFrame(float width, float height, String progID, final String path)
	{
		OleObjectFrame oleObject = createOleObjectFrameByProgId(width, height, progID);
		
		oleObject.setLinkPathLong(path);
		return oleObject;
	}
	
	/**
	 * Creates an OLE frame with its aspect ratio locked and a substitute picture taken from the
	 * presentation's images. An image whose width and height equal the frame size converted to 96
	 * DPI is reused. Otherwise the OLE template image is drawn into a bitmap of that size, saved
	 * to a memory stream, wrapped as a new image and added to the image collection. Later frames
	 * of the same size can then share it. The frame itself is not added to the shape list here.
	 */
	final OleObjectFrame createOleObjectFrameByProgId(float width, float height, String oleType)
	{
		OleObjectFrame oleObject = new OleObjectFrame(this);
		oleObject.setName("OleObject");
		oleObject.getGraphicalObjectLock().setAspectRatioLocked(true);
		oleObject.setObjectProgId(oleType);
		
		Presentation presentation = (Presentation) getParentGroup().getPresentation();
		
		ImageCollection images = (ImageCollection) presentation.getImages();
		
		// Determine the OLE template size at 96 DPI and reuse an existing image of that size.
		final SizeF2[] size = new SizeF2[]
		{scaleToPixels(width, height)};
		// The search walks the presentation's images with the predicate; the code treats a null
		// result as no matching image.
		PPImage oleImage = (PPImage) images.getImages().find(new Predicate2()
		{
			@Override
			public boolean invoke(Object obj_image)
			{
				return matches((PPImage) obj_image);
			}
			
			public boolean matches(PPImage image)
			{
				// Width and height are compared as converted integers, so an image matches only
				// when both dimensions match exactly.
				return image.getWidth() == ObjectCasts.castToPrimitive(Float.valueOf(size[0].getWidth()), 13)
						&& image.getHeight() == ObjectCasts.castToPrimitive(Float.valueOf(size[0].getHeight()), 13);
			}
		});
		if (oleImage == null)
		{
			// Render the OLE template at the required size and add it to the presentation images.
			SizeF2 scaledSize = ImageUtils.scaleToDpi(96, new SizeF2(width, height)).truncate();
			// The template image is drawn onto a new bitmap whose size is the 96-DPI size
			// truncated, then converted to integers.
			Bitmap2 image = new Bitmap2(images.getOleTemplate().getImage(), ObjectCasts.castToPrimitive(Float.valueOf(scaledSize.getWidth()), 13), ObjectCasts.castToPrimitive(Float.valueOf(scaledSize.getHeight()), 13));
			
			// The stream and the bitmap are disposed in nested finally blocks, so neither stays
			// open if saving or building the image throws. str.toArray() is read before the stream
			// is disposed.
			try
			{
				MemoryStream2 str = new MemoryStream2();
				try
				{
					image.save(str, BlendMode2.getDefault());
					oleImage = new PPImage(presentation, str.toArray());
				}
				finally
				{
					if (str != null)
					{ str.dispose(); }
				}
			}
			finally
			{
				if (image != null)
				{ image.dispose(); }
			}
			
			// Storing the rendered image lets the next frame of the same converted size find it in
			// the search above.
			images.getImages().addItem(oleImage);
		}
		oleObject.getSubstitutePictureFormat().getPicture().setImage(oleImage);
		return oleObject;
	}
	
	/**
	 * Converts a size in points to 96 DPI through ImageUtils; it is used only to build the size
	 * for the image search.
	 */
	private static SizeF2 scaleToPixels(float width, float height)
	{
		return ImageUtils.scaleToDpi(96, new SizeF2(width, height));
	}
	
	@Override
	public final IOleObjectFrame addOleObjectFrame(float x, float y, float width, float height, IOleEmbeddedDataInfo dataInfo)
	{
		// Creation happens first so that registry lookups and image rendering finish before
		// placeShape adds the frame to the list.
		Shape shape = createOleObjectFrame(width, height, dataInfo);
		
		placeShape(-1, shape, x, y, width, height);
		return (IOleObjectFrame) shape;
	}
	
	@Override
	public final IOleObjectFrame addOleObjectFrame(float x, float y, float width, float height, String oleType, final String path)
	{
		Shape shape = createLinkedOleObjectFrame(width, height, oleType, path);
		
		placeShape(-1, shape, x, y, width, height);
		return (IOleObjectFrame) shape;
	}
	
	@Override
	public final IOleObjectFrame insertOleObjectFrame(int index, float x, float y, float width, float height, IOleEmbeddedDataInfo dataInfo)
	{
		// Only negative indexes are rejected; the rest follows the add path with the index passed
		// to placeShape.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Shape shape = createOleObjectFrame(width, height, dataInfo);
		
		placeShape(index, shape, x, y, width, height);
		return (IOleObjectFrame) shape;
	}
	
	@Override
	public final IOleObjectFrame insertOleObjectFrame(int index, float x, float y, float width, float height, String oleType, final String path)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Shape shape = createLinkedOleObjectFrame(width, height, oleType, path);
		
		placeShape(index, shape, x, y, width, height);
		return (IOleObjectFrame) shape;
	}
	
	/**
	 * Appends an OLE frame with its aspect ratio locked, but with no name, prog id or substitute
	 * picture.
	 */
	final OleObjectFrame createEmptyOleObjectFrame()
	{
		OleObjectFrame oleObjectFrame = new OleObjectFrame(this);
		oleObjectFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		appendShape(oleObjectFrame);
		
		ShapeXmlImporter.doNothing(oleObjectFrame);
		return oleObjectFrame;
	}
	
	/**
	 * This and the two factories after it append a zoom frame of their kind with the aspect ratio
	 * locked and nothing else set: no target, no frame, no name.
	 */
	final ZoomFrame createZoomFrame()
	{
		ZoomFrame zoomFrame = new ZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		appendShape(zoomFrame);
		
		ShapeXmlImporter.doNothing(zoomFrame);
		return zoomFrame;
	}
	
	final SectionZoomFrame createSectionZoomFrame()
	{
		SectionZoomFrame zoomFrame = new SectionZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		appendShape(zoomFrame);
		
		ShapeXmlImporter.doNothing(zoomFrame);
		return zoomFrame;
	}
	
	final SummaryZoomFrame createSummaryZoomFrame()
	{
		SummaryZoomFrame zoomFrame = new SummaryZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		appendShape(zoomFrame);
		
		ShapeXmlImporter.doNothing(zoomFrame);
		return zoomFrame;
	}
	
	/**
	 * Both add overloads delegate to the matching insert with -1, which placeShape reads as
	 * append.
	 */
	@Override
	public final IZoomFrame addZoomFrame(float x, float y, float width, float height, ISlide slide)
	{
		return insertZoomFrame(-1, x, y, width, height, slide);
	}
	
	@Override
	public final IZoomFrame addZoomFrame(float x, float y, float width, float height, ISlide slide, IPPImage image)
	{
		return insertZoomFrame(-1, x, y, width, height, slide, image);
	}
	
	/**
	 * The slide must belong to the same presentation as the parent group; the check compares
	 * references. The target is set through setTargetSlide. A pos of -1 appends, and any other
	 * value goes to insertShape.
	 */
	@Override
	public final IZoomFrame insertZoomFrame(int pos, float x, float y, float width, float height, ISlide slide)
	{
		if (slide.getPresentation() != parentImmediate.getPresentation())
			throw new ArgumentException("Referenced slide does not belong to the current presentation.");
		ZoomFrame zoomFrame = new ZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		zoomFrame.setTargetSlide(slide);
		placeShape(pos, zoomFrame, x, y, width, height);
		return zoomFrame;
	}
	
	@Override
	public final IZoomFrame insertZoomFrame(int pos, float x, float y, float width, float height, ISlide slide, IPPImage image)
	{
		if (slide.getPresentation() != parentImmediate.getPresentation())
			throw new ArgumentException("Referenced slide does not belong to the current presentation.");
		ZoomFrame zoomFrame = new ZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		zoomFrame.assignTargetSlide(slide);
		zoomFrame.assignTargetSlideId(((Slide) slide).getSlideId());
		zoomFrame.assignSlideData(((Slide) slide).getSlideData());
		zoomFrame.setImage(image);
		placeShape(pos, zoomFrame, x, y, width, height);
		return zoomFrame;
	}
	
	@Override
	public final ISectionZoomFrame addSectionZoomFrame(float x, float y, float width, float height, ISection section)
	{
		return insertSectionZoomFrame(-1, x, y, width, height, section);
	}
	
	@Override
	public final ISectionZoomFrame addSectionZoomFrame(float x, float y, float width, float height, ISection section, IPPImage image)
	{
		return insertSectionZoomFrame(-1, x, y, width, height, section, image);
	}
	
	/**
	 * The frame is built only when the section is non-null, has a starting slide, and that slide
	 * is in the same presentation as the parent. Every other case, including a null section,
	 * throws the same ArgumentException.
	 */
	@Override
	public final ISectionZoomFrame insertSectionZoomFrame(int pos, float x, float y, float width, float height, ISection section)
	{
		if ((section != null) &&
				(section.getStartedFromSlide() != null) &&
				(section.getStartedFromSlide().getPresentation() == parentImmediate.getPresentation()))
		{
			SectionZoomFrame zoomFrame = new SectionZoomFrame(this);
			zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
			zoomFrame.setTargetSection(section);
			placeShape(pos, zoomFrame, x, y, width, height);
			return zoomFrame;
		}
		else
			throw new ArgumentException("Referenced slide of section does not belong to the current presentation.");
	}
	
	@Override
	public final ISectionZoomFrame insertSectionZoomFrame(int pos, float x, float y, float width, float height, ISection section, IPPImage image)
	{
		if ((section != null) &&
				(section.getStartedFromSlide() != null) &&
				(section.getStartedFromSlide().getPresentation() == parentImmediate.getPresentation()))
		{
			SectionZoomFrame zoomFrame = new SectionZoomFrame(this);
			zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
			zoomFrame.assignTargetSection(section);
			zoomFrame.assignTargetSlide(section.getStartedFromSlide());
			zoomFrame.setImage(image);
			placeShape(pos, zoomFrame, x, y, width, height);
			return zoomFrame;
		}
		else
			throw new ArgumentException("Referenced slide of section does not belong to the current presentation.");
	}
	
	@Override
	public final ISummaryZoomFrame addSummaryZoomFrame(float x, float y, float width, float height)
	{
		return insertSummaryZoomFrame(-1, x, y, width, height);
	}
	
	/**
	 * Needs at least one section in the presentation. It places the frame, finds the section that
	 * holds the parent's slide, and adds every other section to the frame's summary collection in
	 * section order.
	 */
	@Override
	public final ISummaryZoomFrame insertSummaryZoomFrame(int pos, float x, float y, float width, float height)
	{
		SectionCollection sections = (SectionCollection) getParentGroup().getPresentation().getSections();
		
		// Check if there is at least one section in the presentation
		if (sections.size() < 1)
			throw new PptxEditException("There are no sections in the presentation, or the target slide does not belong to any section.");
		
		// Create the summary zoom frame
		SummaryZoomFrame zoomFrame = new SummaryZoomFrame(this);
		zoomFrame.getGraphicalObjectLock().setAspectRatioLocked(true);
		placeShape(pos, zoomFrame, x, y, width, height);
		
		// Find the section that contains the slide of this collection
		ISection section = sections.findSectionOfSlide((ISlide) getParentGroup().getSlide());
		
		if (section == null)
			throw new PptxEditException("There are no sections in the presentation, or the target slide does not belong to any section.");
		
		ISummaryZoomSectionCollection summaryZoomSections = zoomFrame.getSummaryZoomCollection();
		
		// Sections are compared by reference. Example: with sections S0, S1, S2 and the slide in
		// S1, the loop adds S0 and S2 in that order.
		for (int i = 0; i < getParentGroup().getPresentation().getSections().size(); i++)
		{
			if (section != getParentGroup().getPresentation().getSections().get_Item(i))
				summaryZoomSections.addSummaryZoomSection(sections.get_Item(i));
		}
		
		return zoomFrame;
	}
	
	/**
	 * Builds a linked video frame named "New picture" with the file path as its link and a media
	 * click hyperlink. It is not added to the collection.
	 */
	final VideoFrame createVideoFrame(final String videoFilePath)
	{
		VideoFrame video = new VideoFrame(this);
		video.setShapeType(5);
		video.getPictureFormat().setPictureFillMode(1);
		video.setName("New picture");
		
		video.setHyperlinkClick(Hyperlink.getMedia());
		video.setLinkPathLong(videoFilePath);
		return video;
	}
	
	/**
	 * Appends a video frame with the same shape type, fill mode and hyperlink as the linked path,
	 * but with no name, link or video.
	 */
	final VideoFrame createEmptyVideoFrame()
	{
		VideoFrame videoFrame = new VideoFrame(this);
		videoFrame.setShapeType(5);
		videoFrame.getPictureFormat().setPictureFillMode(1);
		videoFrame.setHyperlinkClick(Hyperlink.getMedia());
		appendShape(videoFrame);
		
		ShapeXmlImporter.doNothing(videoFrame);
		return videoFrame;
	}
	
	@Override
	public final IVideoFrame addVideoFrame(float x, float y, float width, float height, String videoFileFullName)
	{
		Shape shape = createVideoFrame(videoFileFullName);
		
		placeShape(-1, shape, x, y, width, height);
		return (IVideoFrame) shape;
	}
	
	/**
	 * Embedded variant: it stores the video, then sets media defaults computed from the frame's
	 * own media properties, so the properties must exist before that call.
	 */
	final VideoFrame createVideoFrameFromVideo(IVideo avideo)
	{
		VideoFrame video = new VideoFrame(this);
		video.setShapeType(5);
		video.getPictureFormat().setPictureFillMode(1);
		video.setName("New video");
		
		video.setHyperlinkClick(Hyperlink.getMedia());
		video.setEmbeddedVideo(avideo);
		video.getMediaProperties().setDefaults(MediaDefaults.create(video.getMediaProperties()));
		
		return video;
	}
	
	/**
	 * Appends an embedded video frame directly, without the name and media defaults that
	 * createVideoFrameFromVideo sets.
	 */
	final VideoFrame createEmbeddedVideoFrame(IVideo avideo)
	{
		VideoFrame video = new VideoFrame(this);
		video.setShapeType(5);
		video.getPictureFormat().setPictureFillMode(1);
		video.setHyperlinkClick(Hyperlink.getMedia());
		video.setEmbeddedVideo(avideo);
		appendShape(video);
		
		ShapeXmlImporter.doNothing(video);
		return video;
	}
	
	@Override
	public final IVideoFrame addVideoFrame(float x, float y, float width, float height, IVideo video)
	{
		Shape shape = createVideoFrameFromVideo(video);
		
		placeShape(-1, shape, x, y, width, height);
		return (IVideoFrame) shape;
	}
	
	@Override
	public final IVideoFrame insertVideoFrame(int index, float x, float y, float width, float height, String videoFileFullName)
	{
		// Only negative indexes are rejected; the linked-file path is then built and placed at
		// index.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Shape shape = createVideoFrame(videoFileFullName);
		
		placeShape(index, shape, x, y, width, height);
		return (IVideoFrame) shape;
	}
	
	/**
	 * Rejects any shape type missing from PictureFrame.validShapeTypes and names the type in the
	 * message. The frame starts at the origin with integer width and height. The public methods
	 * then replace that frame through placeShape with the float values.
	 */
	final PictureFrame createPictureFrame(int shapeType, IPPImage image, int width, int height)
	{
		PictureFrame frame;
		if (!PictureFrame.validShapeTypes.containsKey(shapeType))
			throw new PptxEditException(StringHelper.concat(new String[]{"Incorrect ShapeType value for PictureFrame specified: ", EnumHelper.format(ShapeType.class, shapeType)}));
		
		frame = new PictureFrame(this);
		frame.setShapeType(shapeType);
		frame.getPictureFormat().setPictureFillMode(1);
		frame.setName("New picture");
		
		frame.setFrame(new ShapeFrame(0f, 0f, width, height, (byte) 0, (byte) 0, 0));
		frame.initImage(image);
		
		return frame;
	}
	
	/**
	 * Builds the template with audio type 2 and appends it without a name or position.
	 */
	final AudioFrame createAudioFrameCD()
	{
		AudioFrame audio = createAudioFrameTemplate(2);
		
		appendShape(audio);
		
		ShapeXmlImporter.doNothing(audio);
		return audio;
	}
	
	/**
	 * Uses the same audio type 2 as createAudioFrameCD, but names the frame and positions it
	 * through placeShape.
	 */
	@Override
	public final IAudioFrame addAudioFrameCD(float x, float y, float width, float height)
	{
		AudioFrame audio = createNamedAudioFrame(2, "New Audio");
		
		placeShape(-1, audio, x, y, width, height);
		return audio;
	}
	
	@Override
	public final IAudioFrame insertAudioFrameCD(int index, float x, float y, float width, float height)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		AudioFrame audio = createNamedAudioFrame(2, "New Audio");
		
		placeShape(index, audio, x, y, width, height);
		return audio;
	}
	
	/**
	 * Linked audio uses type 0, gets a name and stores the file path as its link. It is not added
	 * to the collection.
	 */
	final AudioFrame createLinkedAudioFrame(final String audioFileFullName)
	{
		AudioFrame audio = createNamedAudioFrame(0, "New Audio");
		
		audio.setLinkPathLong(audioFileFullName);
		return audio;
	}
	
	/**
	 * Same type and link as createLinkedAudioFrame, but unnamed and appended directly.
	 */
	final AudioFrame addLinkedAudioFrame(final String audioFileFullName)
	{
		AudioFrame audio = createAudioFrameTemplate(0);
		audio.setLinkPathLong(audioFileFullName);
		
		appendShape(audio);
		
		ShapeXmlImporter.doNothing(audio);
		return audio;
	}
	
	@Override
	public final IAudioFrame addAudioFrameLinked(float x, float y, float width, float height, String fileFullName)
	{
		Shape shape = createLinkedAudioFrame(fileFullName);
		
		placeShape(-1, shape, x, y, width, height);
		return (IAudioFrame) shape;
	}
	
	@Override
	public final IAudioFrame insertAudioFrameLinked(int index, float x, float y, float width, float height, String fileFullName)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Shape shape = createLinkedAudioFrame(fileFullName);
		
		placeShape(index, shape, x, y, width, height);
		return (IAudioFrame) shape;
	}
	
	/**
	 * Embedded audio from a stream uses type 1. The stream is set before the media defaults are
	 * computed from the frame's media properties.
	 */
	final AudioFrame createEmbeddedAudioFrame(final SeekableStream asorStrm)
	{
		AudioFrame audio = createNamedAudioFrame(1, "New Audio");
		
		audio.setEmbeddedAudioStream(asorStrm);
		audio.getMediaProperties().setDefaults(MediaDefaults.create(audio.getMediaProperties()));
		
		return audio;
	}
	
	@Override
	public final IAudioFrame addAudioFrameEmbedded(float x, float y, float width, float height, InputStream audioDataStream)
	{
		// The Java stream is wrapped with SeekableStream.fromJava, and the package overload below
		// does the rest.
		return addEmbeddedAudioFrame(x, y, width, height, SeekableStream.fromJava(audioDataStream));
	}
	
	IAudioFrame addEmbeddedAudioFrame(float x, float y, float width, float height, final SeekableStream audioDataStream)
	{
		AudioFrame audio = createEmbeddedAudioFrame(audioDataStream);
		
		placeShape(-1, audio, x, y, width, height);
		return audio;
	}
	
	@Override
	public final IAudioFrame insertAudioFrameEmbedded(int index, float x, float y, float width, float height, InputStream audioDataStream)
	{
		return insertEmbeddedAudioFrame(index, x, y, width, height, SeekableStream.fromJava(audioDataStream));
	}
	
	IAudioFrame insertEmbeddedAudioFrame(int index, float x, float y, float width, float height, final SeekableStream audioDataStream)
	{
		// Only negative indexes are rejected before the embedded frame is built and placed at
		// index.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		AudioFrame audio = createEmbeddedAudioFrame(audioDataStream);
		
		placeShape(index, audio, x, y, width, height);
		return audio;
	}
	
	/**
	 * Builds an embedded frame from an audio object with type 1, a name and media defaults,
	 * without adding it to the collection.
	 */
	final AudioFrame createAudioFrameFromAudio(final IAudio avideo)
	{
		AudioFrame audio = createNamedAudioFrame(1, "New Audio");
		audio.setEmbeddedAudio(avideo);
		audio.getMediaProperties().setDefaults(MediaDefaults.create(audio.getMediaProperties()));
		
		return audio;
	}
	
	/**
	 * Appends an embedded frame of type 1 directly, without a name or media defaults.
	 */
	final AudioFrame appendEmbeddedAudioFrame(final IAudio audio)
	{
		AudioFrame audioFrame = createAudioFrameTemplate(1);
		audioFrame.setEmbeddedAudio(audio);
		
		appendShape(audioFrame);
		
		ShapeXmlImporter.doNothing(audioFrame);
		return audioFrame;
	}
	
	@Override
	public final IAudioFrame addAudioFrameEmbedded(float x, float y, float width, float height, IAudio audio)
	{
		Shape shape = createAudioFrameFromAudio(audio);
		
		placeShape(-1, shape, x, y, width, height);
		return (IAudioFrame) shape;
	}
	
	@Override
	public final IAudioFrame insertAudioFrameEmbedded(int index, float x, float y, float width, float height, IAudio audio)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Shape shape = createAudioFrameFromAudio(audio);
		
		placeShape(index, shape, x, y, width, height);
		return (IAudioFrame) shape;
	}
	
	/**
	 * Adds a name to the shared template; every public add and insert audio path uses this.
	 */
	private AudioFrame createNamedAudioFrame(int audioType, String shapeName)
	{
		AudioFrame audio = createAudioFrameTemplate(audioType);
		
		audio.setName(shapeName);
		return audio;
	}
	
	/**
	 * Template shared by all audio factories. It sets the audio type, shape type 5 and picture
	 * fill mode 1, and locks rotation and aspect ratio. applyTemplate runs only after those
	 * settings.
	 */
	private AudioFrame createAudioFrameTemplate(int audioType)
	{
		AudioFrame audio = new AudioFrame(this);
		
		audio.getMediaProperties().setAudioType(audioType);
		audio.setShapeType(5);
		
		audio.getPictureFormat().setPictureFillMode(1);
		audio.getPictureFrameLock().setRotationLocked(true);
		audio.getPictureFrameLock().setAspectRatioLocked(true);
		
		audio.applyTemplate();
		
		return audio;
	}
	
	/**
	 * Appends a legacy diagram with no frame or name.
	 */
	final LegacyDiagram createLegacyDiagram()
	{
		LegacyDiagram legacyDiagram = new LegacyDiagram(this);
		appendShape(legacyDiagram);
		
		ShapeXmlImporter.doNothing(legacyDiagram);
		return legacyDiagram;
	}
	
	/**
	 * remove relies on this returning a negative value for a shape that is not in the list.
	 */
	@Override
	public final int indexOf(IShape item)
	{
		return shapeList.indexOf(item);
	}
	
	@Override
	public final IShape[] toArray()
	{
		return shapeList.toArray(new IShape[0]);
	}
	
	/**
	 * Copies a range into a new array, casting each element to Shape. Example with size 5: start 3
	 * and count 2 copy items 3 and 4. Count 3 throws because 3 + 3 > 5, and count 0 gives an empty
	 * array.
	 */
	@Override
	public final IShape[] toArray(int startIndex, int count)
	{
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("startIndex");
		if ((count < 0) ||
				((startIndex + count) > size()))
			throw new ArgumentOutOfRangeException("count");
		
		Shape[] slides = new Shape[count];
		for (int i = 0; i < count; i++)
		{
			slides[i] = (Shape) shapeList.get_Item(i + startIndex);
		}
		
		return slides;
	}
	
	@Override
	public final void reorder(int newIndex, IShape item)
	{
		// newIndex must be an existing position, so a collection of size 0 always throws here.
		if ((newIndex < 0) ||
				(newIndex >= size()))
			throw new PptxEditException("Index must lay within [0..Count-1] range.");
		// The cast means items of another IShape implementation fail with a ClassCastException
		// before this check.
		if (((Shape) item).getParentCollection() != this)
			throw new PptxEditException("Trying to move a shape from other collection.");
		
		// A shape whose parent is still this collection but that is no longer in the list gives -1
		// and is rejected.
		int oldIndex = shapeList.indexOf(item);
		if (oldIndex < 0)
			throw new PptxEditException("Trying to move removed shapes.");
		
		if (newIndex == oldIndex)
			return;
		
		// Under the list's sync root, the items between the two positions move one step toward the
		// old position, overwriting it, and the moved item fills the freed slot. Example:
		// [A,B,C,D] moving D from 3 to 1 writes C to 3 and B to 2, then D to 1, giving [A,D,B,C].
		synchronized (shapeList.getSyncRoot())
		{
			// Shift the intermediate items by one position.
			if (newIndex < oldIndex)
			{
				for (int i = oldIndex; i > newIndex; i--)
					shapeList.set_Item(i, shapeList.get_Item(i - 1));
			}
			else
			{
				for (int i = oldIndex; i < newIndex; i++)
					shapeList.set_Item(i, shapeList.get_Item(i + 1));
			}
			
			shapeList.set_Item(newIndex, item);
		}
	}
	
	/**
	 * Moves several shapes so that they occupy destIndex to destIndex + items.length - 1 in
	 * argument order. The bounds check comes before the empty check, so an empty items array still
	 * needs destIndex to be within 0 to size.
	 */
	@Override
	public final void reorder(int destIndex, IShape... items)
	{
		if ((destIndex < 0) ||
				(destIndex > (size() - items.length)))
			throw new PptxEditException("Index must lay within [0..Count - slides.Length] range.");
		
		if (items.length == 0)
			return;
		
		// The dictionary rejects shapes from another collection and duplicates before anything is
		// moved, and it gives constant-time membership checks for the position scan.
		Dictionary<IShape, Object> check = new Dictionary<IShape, Object>(items.length);
		for (int i = 0; i < items.length; i++)
		{
			if (((Shape) items[i]).getParentCollection() != this)
				throw new PptxEditException("Trying to move a shape from other presentation.");
			
			if (check.containsKey(items[i]))
				throw new PptxEditException(StringHelper.concat(new String[]{"Trying to move the same shape twice. Shape index: ", Int32.toString(i)}));
			
			check.set_Item(items[i], items[i]);
		}
		
		// Collect the current positions of the moved shapes.
		int shapeCount = shapeList.size();
		int checkedSlideCount = 0;
		int[] checkedShapes = new int[items.length];
		for (int i = 0; i < shapeCount; i++)
		{
			if (check.containsKey(shapeList.get_Item(i)))
				checkedShapes[checkedSlideCount++] = i;
		}
		
		if (checkedSlideCount < items.length)
			throw new PptxEditException("Trying to move removed slide.");
		
		synchronized (shapeList.getSyncRoot())
		{
			// Shift the shapes lying before the destination range towards the start.
			for (int i = 0; i < (checkedShapes.length - 1); i++)
			{
				// Worked example: [A,B,C,D,E] with items B and D and destIndex 2 gives positions
				// [1,3]. For i 0, min is 1 and max is 1, so C is copied to 1; max then equals
				// destIndex - 1 and the loop ends. The second loop has num 3 and raises min from 3
				// to 4, so it copies nothing. The final writes put B at 2 and D at 3, giving
				// [A,C,B,D,E].
				int sourcePosMin = checkedShapes[i] - i;
				int sourcePosMax = checkedShapes[i + 1] - i - 2;
				if (sourcePosMax >= destIndex)
					sourcePosMax = destIndex - 1;
				
				for (int inserted = sourcePosMin; inserted <= sourcePosMax; inserted++)
					shapeList.set_Item(inserted, shapeList.get_Item(inserted + i + 1));
				
				// The destination range has been reached, exit the loop.
				if (sourcePosMax == (destIndex - 1))
					break;
			}
			
			// Shift the shapes lying after the destination range towards the end.
			int num = destIndex + items.length - 1;
			for (int i = 0, source = checkedShapes.length - 1; i < (checkedShapes.length - 1); i++, source--)
			{
				int sourcePosMax = checkedShapes[source] + i;
				int sourcePosMin = checkedShapes[source - 1] + i + 2;
				if (sourcePosMin <= num)
					sourcePosMin = num + 1;
				for (int inserted = sourcePosMax; inserted >= sourcePosMin; inserted--)
					shapeList.set_Item(inserted, shapeList.get_Item(inserted - i - 1));
				
				// The destination range has been reached, exit the loop.
				if (sourcePosMin == (num + 1))
					break;
			}
			
			// Put the moved shapes into the destination range.
			for (int i = 0; i < items.length; i++)
				shapeList.set_Item(destIndex + i, items[i]);
		}
	}
	
	/**
	 * Appends a named auto shape with grouping locked and an empty text frame, but with no frame
	 * or shape type set.
	 */
	final AutoShape createAutoShape()
	{
		AutoShape autoShape = new AutoShape(this);
		autoShape.setName("New shape");
		autoShape.getAutoShapeLock().setGroupingLocked(true);
		((AutoShape) autoShape).addTextFrame("");
		appendShape(autoShape);
		return autoShape;
	}
	
	/**
	 * Only the styled path sets a name, a shape style, a centered text frame and a default frame;
	 * an unstyled shape gets nothing but its shape type.
	 */
	final AutoShape createAutoShapeOfType(int shapeType, boolean styled)
	{
		AutoShape autoShape = new AutoShape(this);
		if (styled)
		{
			autoShape.setName("New shape");
			autoShape.initShapeStyle();
			autoShape.getShapeStyle().getLineColor().setSchemeColor(4);
			autoShape.getShapeStyle().getFillColor().setSchemeColor(4);
			autoShape.getShapeStyle().getEffectColor().setSchemeColor(4);
			autoShape.getShapeStyle().setEffectStyleIndex(0L);
			autoShape.getShapeStyle().setFontCollectionIndex((byte) 1);
			
			if (templateShapeTypes.containsKey(shapeType))
			{
				autoShape.getShapeStyle().setLineStyleIndex(1);
				autoShape.getShapeStyle().setFillStyleIndex((short) 0);
				autoShape.getShapeStyle().getFontColor().setSchemeColor(1);
			}
			else
			{
				autoShape.getShapeStyle().getLineColor().getColorTransform().add(1, 0.5f);
				autoShape.getShapeStyle().setLineStyleIndex(2);
				autoShape.getShapeStyle().setFillStyleIndex((short) 1);
				autoShape.getShapeStyle().getFontColor().setSchemeColor(14);
			}
			
			// Add a text frame with a centered anchor.
			autoShape.addTextFrame("");
			((TextFrame) autoShape.getTextFrame()).frameFormat.setAnchoringFlag((byte) 0);
			autoShape.getTextFrame().getTextFrameFormat().setAnchoringType((byte) 1);
			autoShape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().setAlignment(1);
			
			// The styled shape starts with a 100 by 100 frame at the origin, which placeShape
			// replaces in the public methods.
			autoShape.setRawFrame(new ShapeFrame(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
		}
		
		// The shape type is set last in both branches, after the style and text frame are in
		// place.
		autoShape.setShapeType(shapeType);
		return autoShape;
	}
	
	/**
	 * Rejects any shape type missing from Connector.validShapeTypes. A styled connector always
	 * gets line style 1, fill style 0 and font scheme color 1, plus a 100 by 100 default frame.
	 */
	final Connector createConnectorOfType(int shapeType, boolean styled)
	{
		Connector connector;
		if (!Connector.validShapeTypes.containsKey(shapeType))
			throw new PptxEditException(StringHelper.concat(new String[]{"Incorrect ShapeType value for Connector specified: ", EnumHelper.format(ShapeType.class, shapeType)}));
		connector = new Connector(this);
		if (styled)
		{
			connector.setName("New connector");
			connector.initShapeStyle();
			connector.getShapeStyle().getLineColor().setSchemeColor(4);
			connector.getShapeStyle().getFillColor().setSchemeColor(4);
			connector.getShapeStyle().getEffectColor().setSchemeColor(4);
			connector.getShapeStyle().setEffectStyleIndex(0L);
			connector.getShapeStyle().setFontCollectionIndex((byte) 1);
			connector.getShapeStyle().setLineStyleIndex(1);
			connector.getShapeStyle().setFillStyleIndex((short) 0);
			connector.getShapeStyle().getFontColor().setSchemeColor(1);
			
			connector.setRawFrame(new ShapeFrame(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
		}
		connector.setShapeType(shapeType);
		return connector;
	}
	
	/**
	 * Adds a name and turns on the first-row and horizontal-banding flags on top of buildTable.
	 * The totals come back through the one-element arrays.
	 */
	final Table createTable(double[] columnWidths, double[] rowHeights, double[] totalWidth, double[] totalHeight)
	{
		Table table = buildTable(columnWidths, rowHeights, totalWidth, totalHeight);
		table.setName("New Table");
		table.setFirstRow(true);
		table.setHorizontalBanding(true);
		return table;
	}
	
	/**
	 * Validates the size arrays and writes the summed width and height into element 0 of the two
	 * out arrays. It then builds a table with grouping locked and the requested grid. The table is
	 * not added to the collection.
	 */
	private Table buildTable(double[] columnWidths, double[] rowHeights, double[] totalWidth, double[] totalHeight)
	{
		if (columnWidths == null)
			throw new ArgumentNullException("columnWidths");
		if (rowHeights == null)
			throw new ArgumentNullException("rowHeights");
		if ((columnWidths.length == 0) ||
				(rowHeights.length == 0))
			throw new PptxEditException("Table must contain at least one row and one column.");
		
		// Sum up the table size; non-positive sizes count as 2.
		totalWidth[0] = 0;
		totalHeight[0] = 0;
		// The totals are reset first, so earlier values in the out arrays are dropped. Example:
		// widths {100, 0, -5} sum to 100 + 2 + 2 = 104, and heights {20, 30} sum to 50.
		for (int i = 0; i < columnWidths.length; i++)
		{
			if (columnWidths[i] > 0)
				totalWidth[0] += columnWidths[i];
			else
				totalWidth[0] += 2;
		}
		for (int i = 0; i < rowHeights.length; i++)
		{
			if (rowHeights[i] > 0)
				totalHeight[0] += rowHeights[i];
			else
				totalHeight[0] += 2;
		}
		
		Table table = new Table(this);
		table.getGraphicalObjectLock().setGroupingLocked(true);
		ColumnCollection columns = (ColumnCollection) table.getColumns();
		RowCollection rows = (RowCollection) table.getRows();
		// The table starts with two 480 columns, two 29.2 rows and empty text in the first cell.
		// initGrid then applies the requested widths and heights.
		columns.addColumn(480.0);
		columns.addColumn(480.0);
		rows.addRow(29.2);
		rows.addRow(29.2);
		table.getCellAt(0, 0).getTextFrame().setText("");
		
		table.initGrid(columnWidths, rowHeights);
		
		// Apply the default text style of the presentation's table style when a style id is set.
		Guid tableStyleId = ((Presentation) getParentGroupShape().getPresentation()).getTableStyleContext().getTableStyles().getDefaultStyle().getStyleId();
		// The default text style is looked up only when the presentation's default table style id
		// differs from Guid.EMPTY.
		if (Guid.notEquals(tableStyleId, Guid.EMPTY))
		{
			((Table) table).setDefaultTextStyle(((Presentation) getParentGroupShape().getPresentation()).getTableStyleContext().getTextStyle(tableStyleId.format()));
		}
		
		return table;
	}
	
	/**
	 * Appends an auto shape with nothing set: no name, text frame, shape type or frame.
	 */
	final AutoShape createEmptyAutoShape()
	{
		AutoShape autoShape = new AutoShape(this);
		appendShape(autoShape);
		
		ShapeXmlImporter.doNothing(autoShape);
		return autoShape;
	}
	
	/**
	 * Styled defaults to true.
	 */
	@Override
	public final IAutoShape addAutoShape(int shapeType, float x, float y, float width, float height)
	{
		return addAutoShape(shapeType, x, y, width, height, true);
	}
	
	@Override
	public final IAutoShape addAutoShape(int shapeType, float x, float y, float width, float height, boolean styled)
	{
		AutoShape shape = createAutoShapeOfType(shapeType, styled);
		placeShape(-1, shape, x, y, width, height);
		return shape;
	}
	
	@Override
	public final IAutoShape addMathShape(float x, float y, float width, float height)
	{
		// The math shape uses shape type 5 and is placed like any auto shape.
		AutoShape shape = createMathShape(5);
		placeShape(-1, shape, x, y, width, height);
		return shape;
	}
	
	/**
	 * Shared placement step for the public add and insert methods. The NaN checks run before the
	 * list changes, so a rejected call leaves the collection untouched.
	 */
	private void placeShape(int index, Shape shape, float x, float y, float width, float height)
	{
		if (FloatHelper.isNaN(x))
			throw new ArgumentException("Value of x paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(y))
			throw new ArgumentException("Value of y paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(width))
			throw new ArgumentException("Value of width paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(height))
			throw new ArgumentException("Value of height paramenter must be defined (not a float.NaN).");
		
		// -1 appends; any other value goes to insertShape, and the callers that take an index
		// reject negatives first.
		if (index == -1)
			appendShape(shape);
		else
			insertShape(index, shape);
		
		// The shape is in the list before registerShape, setFrame and updateLineFormat run, in
		// that order.
		shape.registerShape();
		shape.setFrame(new ShapeFrame(x, y, width, height, (byte) 0, (byte) 0, 0));
		shape.updateLineFormat();
	}
	
	@Override
	public final IAutoShape insertAutoShape(int index, int shapeType, float x, float y, float width, float height)
	{
		return insertAutoShape(index, shapeType, x, y, width, height, true);
	}
	
	@Override
	public final IAutoShape insertAutoShape(int index, int shapeType, float x, float y, float width, float height, boolean styled)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		AutoShape shape = createAutoShapeOfType(shapeType, styled);
		placeShape(index, shape, x, y, width, height);
		return shape;
	}
	
	/**
	 * Appends a group shape with a 100 by 100 frame at the origin, without registering it.
	 */
	final GroupShape createGroupShape()
	{
		GroupShape groupShape = new GroupShape(this);
		appendShape(groupShape);
		
		groupShape.setFrame(new ShapeFrame(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
		return groupShape;
	}
	
	@Override
	public final IGroupShape addGroupShape()
	{
		GroupShape groupShape = createEmptyGroupShape();
		// The group always gets a 100 by 100 frame at the origin.
		placeShape(-1, groupShape, 0, 0, 100, 100);
		
		return groupShape;
	}
	
	@Override
	public final IGroupShape addGroupShape(ISvgImage svg, float x, float y, float width, float height)
	{
		// The given coordinates are used only as bounds for the SVG import; the group itself is
		// placed by addGroupShape(). With a null svg the result is an empty group.
		RectangleF2 bounds = new RectangleF2(x, y, width, height);
		
		IGroupShape shapes = addGroupShape();
		
		if (svg != null)
			new LayoutSource().importSvg(shapes, svg.getSvgContent(), bounds.toRectangle());
		
		return shapes;
	}
	
	@Override
	public final IGroupShape insertGroupShape(int index)
	{
		// Only negative indexes are rejected; the group is then placed at index with the fixed 100
		// by 100 frame.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		GroupShape groupShape = createEmptyGroupShape();
		placeShape(index, groupShape, 0, 0, 100, 100);
		
		return groupShape;
	}
	
	/**
	 * Builds a group shape without adding it to the list; addGroupShape and insertGroupShape place
	 * it.
	 */
	final GroupShape createEmptyGroupShape()
	{
		return new GroupShape(this);
	}
	
	/**
	 * Built through GraphicalObject.create rather than a constructor, then appended with no frame.
	 */
	final GraphicalObject createGraphicalObject()
	{
		GraphicalObject graphicalObject = GraphicalObject.create(this);
		appendShape(graphicalObject);
		
		ShapeXmlImporter.doNothing(graphicalObject);
		return graphicalObject;
	}
	
	/**
	 * Appends a connector with no frame, name or shape type.
	 */
	final Connector createConnector()
	{
		Connector connector = new Connector(this);
		appendShape(connector);
		
		ShapeXmlImporter.doNothing(connector);
		return connector;
	}
	
	@Override
	public final IConnector addConnector(int shapeType, float x, float y, float width, float height)
	{
		return addConnector(shapeType, x, y, width, height, true);
	}
	
	@Override
	public final IConnector addConnector(int shapeType, float x, float y, float width, float height, boolean styled)
	{
		Connector connector = createConnectorOfType(shapeType, styled);
		
		placeShape(-1, connector, x, y, width, height);
		return connector;
	}
	
	@Override
	public final IConnector insertConnector(int index, int shapeType, float x, float y, float width, float height)
	{
		return insertConnector(index, shapeType, x, y, width, height, true);
	}
	
	@Override
	public final IConnector insertConnector(int index, int shapeType, float x, float y, float width, float height, boolean styled)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		Connector connector = createConnectorOfType(shapeType, styled);
		
		placeShape(index, connector, x, y, width, height);
		return connector;
	}
	
	/**
	 * Appends a picture frame with no image, frame or shape type.
	 */
	final PictureFrame createPictureFrameEmpty()
	{
		PictureFrame pictureFrame = new PictureFrame(this);
		appendShape(pictureFrame);
		
		ShapeXmlImporter.doNothing(pictureFrame);
		return pictureFrame;
	}
	
	@Override
	public final IPictureFrame addPictureFrame(int shapeType, float x, float y, float width, float height, IPPImage image)
	{
		// Width and height are converted to integers for the initial frame; placeShape then sets
		// the float frame.
		PictureFrame pictureFrame = createPictureFrame(shapeType, image, ObjectCasts.castToPrimitive(Float.valueOf(width), 13), ObjectCasts.castToPrimitive(Float.valueOf(height), 13));
		
		placeShape(-1, pictureFrame, x, y, width, height);
		return pictureFrame;
	}
	
	@Override
	public final IPictureFrame insertPictureFrame(int index, int shapeType, float x, float y, float width, float height, IPPImage image)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		PictureFrame pictureFrame = createPictureFrame(shapeType, image, ObjectCasts.castToPrimitive(Float.valueOf(width), 13), ObjectCasts.castToPrimitive(Float.valueOf(height), 13));
		
		placeShape(index, pictureFrame, x, y, width, height);
		return pictureFrame;
	}
	
	/**
	 * Appends a table with no rows, columns, name or frame set here.
	 */
	final Table createEmptyTable()
	{
		Table table = new Table(this);
		appendShape(table);
		
		ShapeXmlImporter.doNothing(table);
		return table;
	}
	
	/**
	 * Like addTable but unstyled. The table is appended, and its frame is set to the summed size
	 * at the origin without calling registerShape.
	 */
	final Table createTableWithSize(double[] columnWidths, double[] rowHeights)
	{
		double totalWidth = 0.0;
		double totalHeight = 0.0;
		double[] totalWidthRef = {0.0};
		double[] totalHeightRef = {0.0};
		
		Table curTable = buildTable(columnWidths, rowHeights, totalWidthRef, totalHeightRef);
		totalWidth = totalWidthRef[0];
		totalHeight = totalHeightRef[0];
		appendShape(curTable);
		
		ShapeXmlImporter.doNothing(curTable);
		curTable.setFrame(new ShapeFrame(0, 0, totalWidth, totalHeight, (byte) 0, (byte) 0, 0));
		return curTable;
	}
	
	/**
	 * The summed sizes from buildTable become the frame size, so the width passed to placeShape is
	 * the table width, cast to float.
	 */
	@Override
	public final ITable addTable(float x, float y, double[] columnWidths, double[] rowHeights)
	{
		double totalWidth = 0.0;
		double totalHeight = 0.0;
		double[] totalWidthRef = {0.0};
		double[] totalHeightRef = {0.0};
		
		Table table = createTable(columnWidths, rowHeights, totalWidthRef, totalHeightRef);
		totalWidth = totalWidthRef[0];
		totalHeight = totalHeightRef[0];
		
		placeShape(-1, table, x, y, (float) totalWidth, (float) totalHeight);
		return table;
	}
	
	@Override
	public final ITable insertTable(int index, float x, float y, double[] columnWidths, double[] rowHeights)
	{
		// Only negative indexes are rejected; the table is then built and placed at index like
		// addTable.
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		double totalWidth = 0.0;
		double totalHeight = 0.0;
		double[] totalWidthRef = {0.0};
		double[] totalHeightRef = {0.0};
		
		Table table = createTable(columnWidths, rowHeights, totalWidthRef, totalHeightRef);
		totalWidth = totalWidthRef[0];
		totalHeight = totalHeightRef[0];
		
		placeShape(index, table, x, y, (float) totalWidth, (float) totalHeight);
		return table;
	}
	
	/**
	 * Removes the shape's animation effects, detaches the shape, then takes it out of the list. An
	 * out-of-range index fails in get_Item before any effect is touched.
	 */
	@Override
	public final void removeAt(int index)
	{
		// Remove the animation effects that refer to the shape before removing it.
		Shape removedShape = (Shape) get_Item(index);
		Shape shape = removedShape;
		// Effects are removed only when the parent group has a slide and that slide has a
		// timeline. Each interactive sequence is cleared of the shape; the main sequence is
		// cleared only when it holds at least one effect.
		if (this.getParentGroupShape().getSlide() != null && this.getParentGroupShape().getSlide().getTimeline() != null)
		{
			Iterator sequences = this.getParentGroupShape().getSlide().getTimeline().getInteractiveSequences().iterator();
			try
			{
				while (sequences.hasNext())
					((Sequence) sequences.next()).removeByShape(shape);
			}
			finally
			{
				if (ObjectCasts.isInstanceOf(sequences, IDisposable.class))
					((IDisposable) sequences).dispose();
			}
			
			if (this.getParentGroupShape().getSlide().getTimeline().getMainSequence().getCount() > 0)
				this.getParentGroupShape().getSlide().getTimeline().getMainSequence().removeByShape(shape);
		}
		
		// detach runs while the shape is still in the list, and the list entry is removed
		// afterwards.
		shape.detach();
		shapeList.removeAt(index);
	}
	
	/**
	 * A shape that is not in the list is ignored without an error.
	 */
	@Override
	public final void remove(IShape o)
	{
		int index = shapeList.indexOf(o);
		if (index >= 0)
			removeAt(index);
	}
	
	@Override
	public final void clear()
	{
		// Removes from the back, so each index is still valid when its turn comes and no items
		// shift during the loop.
		for (int i = size() - 1; i >= 0; i--)
			removeAt(i);
	}
	
	/**
	 * Both iterators come straight from shapeList, so they see the live list.
	 */
	@Override
	public final IGenericEnumerator<IShape> iterator()
	{
		return shapeList.iterator();
	}
	@Override
	public final IGenericEnumerator<IShape> iteratorJava(){
		return shapeList.iteratorJava();
	}
	
	/**
	 * Returns the parent group passed to the constructor.
	 */
	@Override
	public final IGroupShape getParentGroup()
	{
		return parentImmediate;
	}
	
	final GroupShape getParentGroupShape()
	{
		return parentImmediate;
	}
	
	/**
	 * Clones the source with the given frame. The NaN checks match placeShape, but the clone is
	 * not placed through it: the cloner takes the frame, and registerShape runs afterwards.
	 */
	@Override
	public final IShape addClone(IShape source, float x, float y, float width, float height)
	{
		if (FloatHelper.isNaN(x))
			throw new ArgumentException("Value of x paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(y))
			throw new ArgumentException("Value of y paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(width))
			throw new ArgumentException("Value of width paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(height))
			throw new ArgumentException("Value of height paramenter must be defined (not a float.NaN).");
		
		Shape shape = (Shape) ShapeCloner.cloneInto(this, source, new ShapeFrame(x, y, width, height, (byte) 0, (byte) 0, 0));
		shape.registerShape();
		return shape;
	}
	
	@Override
	public final IShape addClone(IShape source, float x, float y)
	{
		if (FloatHelper.isNaN(x))
			throw new ArgumentException("Value of x paramenter must be defined (not a float.NaN).");
		if (FloatHelper.isNaN(y))
			throw new ArgumentException("Value of y paramenter must be defined (not a float.NaN).");
		
		IShapeFrame frame = source.getFrame();
		// Keeps the source frame's width and height and takes only the position from the
		// arguments.
		Shape shape = (Shape) ShapeCloner.cloneInto(this, source, new ShapeFrame(x, y, frame.getWidth(), frame.getHeight(), (byte) 0, (byte) 0, 0));
		shape.registerShape();
		return shape;
	}
	
	@Override
	public final IShape addClone(IShape source)
	{
		// A null frame is passed to the cloner, and the line format is updated only when the clone
		// has one.
		Shape shape = (Shape) ShapeCloner.cloneInto(this, source, null);
		shape.registerShape();
		
		if (shape.getLineFormat() != null)
			shape.updateLineFormat();
		return shape;
	}
	
	/**
	 * addClone leaves the clone in shapeList, and this method moves it. Example: size 3 puts the
	 * clone at 3; removeItem takes it out and insertItem puts it at index 1, moving the old items
	 * 1 and 2 to 2 and 3.
	 */
	@Override
	public final IShape insertClone(int index, IShape source, float x, float y, float width, float height)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		IShape sourceShape = addClone(source, x, y, width, height);
		shapeList.removeItem(sourceShape);
		shapeList.insertItem(index, sourceShape);
		return sourceShape;
	}
	
	@Override
	public final IShape insertClone(int index, IShape source, float x, float y)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		IShape sourceShape = addClone(source, x, y);
		shapeList.removeItem(sourceShape);
		shapeList.insertItem(index, sourceShape);
		return sourceShape;
	}
	
	@Override
	public final IShape insertClone(int index, IShape source)
	{
		if (index < 0)
			throw new ArgumentOutOfRangeException("index must be zero-based.");
		
		IShape sourceShape = addClone(source);
		shapeList.removeItem(sourceShape);
		shapeList.insertItem(index, sourceShape);
		return sourceShape;
	}
	
	/**
	 * Builds a named auto shape whose text frame gets a copy of the default margins. The portions
	 * of the first paragraph are replaced by one math portion. The shape is not added to the list.
	 */
	final AutoShape createMathShape(int shapeType)
	{
		AutoShape autoShape = new AutoShape(this);
		autoShape.setName("New math shape");
		((AutoShape) autoShape).addTextFrame("");
		((TextFrameFormat) autoShape.getTextFrameInternal().getTextFrameFormat()).setMargins(Margins.DEFAULT.copy());
		
		MathPortion mathPortion = new MathPortion();
		
		// Replace the portions of the first paragraph with a single math portion.
		autoShape.getTextFrame().getParagraphs().get_Item(0).getPortions().clear();
		autoShape.getTextFrame().getParagraphs().get_Item(0).getPortions().add(mathPortion);
		
		autoShape.setShapeType(shapeType);
		return autoShape;
	}
	
	/**
	 * Copies the shapes in list order into the given array, starting at index.
	 */
	@Override
	public final void copyTo(ArrayHelper2 array, int index)
	{
		shapeList.copyTo(array, index);
	}
	
	/**
	 * Reports false, and none of the methods here lock on this object.
	 */
	@Override
	public final boolean isSynchronized()
	{
		return false;
	}
	
	/**
	 * Returns the collection itself, while reorder locks on shapeList.getSyncRoot().
	 */
	@Override
	public final Object getSyncRoot()
	{
		return this;
	}
}
