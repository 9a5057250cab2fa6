/*
 * Sorts the parts of a presentation package into per-kind lists and single-part fields, choosing
 * the slot from the index of each part's content type in a fixed table. addRange feeds every part
 * through addPart, then requires that a presentation document part was found and uses that part's
 * relationships to pick the table styles part and the theme. The lists start null and are created
 * by addPart or addRange, so the array getters need one of those to have run first. Later calls
 * add to the lists already built.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.SaveOptions2;

import java.util.Iterator;

public class PresentationPartCollection extends OpcPackage
{
	private List<RelatedPart> slides;
	public final RelatedPart[] getSlides()
	{
		return slides.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> layouts;
	public final RelatedPart[] getLayouts()
	{
		return layouts.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> masters;
	public final RelatedPart[] getMasters()
	{
		return masters.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> notesSlides;
	public final RelatedPart[] getNotesSlides()
	{
		return notesSlides.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> notesMasters;
	public final RelatedPart[] getNotesMasters()
	{
		return notesMasters.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> handoutMasters;
	public final RelatedPart[] getHandoutMasters()
	{
		return handoutMasters.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> otherParts;

	public final RelatedPart[] getOtherParts()
	{
		return otherParts.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> vmlDrawings;

	private List<RelatedPart> tags;

	private List<RelatedPart> signatures;

	public final RelatedPart[] getSignatures()
	{
		return signatures.toArray(new RelatedPart[0]);
	}

	private RelatedPart extendedProps;
	private RelatedPart coreProps;

	private RelatedPart customProps;
	public final RelatedPart getCustomProperties()
	{
		return customProps;
	}

	private RelatedPart presProps;
	public final RelatedPart getCoreProperties()
	{
		return coreProps;
	}
	public final RelatedPart getExtendedProperties()
	{
		return extendedProps;
	}

	private RelatedPart viewProps;

	private RelatedPart presentationPart;
	public final RelatedPart getPresentationPart()
	{
		return presentationPart;
	}

	private RelatedPart tableStylesPart;
	public final RelatedPart getTableStylesPart()
	{
		return tableStylesPart;
	}

	private RelatedPart themePart;
	public final RelatedPart getThemePart()
	{
		return themePart;
	}

	private RelatedPart rootProps;
	public final RelatedPart getRootPropsPart()
	{
		return rootProps;
	}

	private RelatedPart drawingProps;
	public final RelatedPart getDrawingPropsPart()
	{
		return drawingProps;
	}

	public final RelatedPart getPresPropsPart()
	{
		return presProps;
	}

	public final RelatedPart getViewPropsPart()
	{
		return viewProps;
	}

	/**
		Initializes a new instance of the package.
	*/
	public PresentationPartCollection()
	{
		initialize();
	}

	/**
		Opens an existing package from the specified stream.

		@param stream Opened stream.
		@param leaveStreamOpen Leaves stream opened if set to <code>true</code>.
		@param options Options.
	*/
	public PresentationPartCollection(SeekableStream stream, boolean leaveStreamOpen, SaveOptions2 options)
	{
		addStreamPart(stream, leaveStreamOpen, options);
	}

	public PresentationPartCollection(SeekableStream stream, SaveOptions2 options)
	{
		load(stream, options);
	}

	/**
	 * The position in this table selects the switch case in addPart, so reordering or inserting
	 * entries changes where parts go; for example the slideLayout type sits at index 1 and lands
	 * in layouts, the theme type at 14 fills themePart.
	 */
	private static final NameTable contentTypeOrder = new NameTable(
			"application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", 
			"application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", 
			"application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml", 
			"application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml", 
			"application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml", 
			"application/vnd.openxmlformats-officedocument.presentationml.slide+xml", 
			"application/vnd.openxmlformats-officedocument.vmlDrawing", 
			"application/vnd.openxmlformats-officedocument.presentationml.tags+xml", 
			"application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml", 
			"application/vnd.openxmlformats-officedocument.extended-properties+xml", 
			"application/vnd.openxmlformats-package.core-properties+xml", 
			"application/vnd.openxmlformats-officedocument.custom-properties+xml",
		    "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml", 
		    "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml", 
		    "application/vnd.openxmlformats-officedocument.theme+xml");

	/**
		Sorts the parts of a presentation and resolves its table styles and theme parts.

		@param parts Collection of parts.
	*/
	@Override public void addRange(IGenericList<RelatedPart> parts)
	{
		// Creates only the lists still missing, so parts sorted by an earlier call stay in place
		// and new ones are appended after them.
		if (otherParts == null)
			otherParts = new List<RelatedPart>();
		if (slides == null)
			slides = new List<RelatedPart>();
		if (layouts == null)
			layouts = new List<RelatedPart>();
		if (masters == null)
			masters = new List<RelatedPart>();
		if (notesSlides == null)
			notesSlides = new List<RelatedPart>();
		if (notesMasters == null)
			notesMasters = new List<RelatedPart>();
		if (handoutMasters == null)
			handoutMasters = new List<RelatedPart>();
		if (vmlDrawings == null)
			vmlDrawings = new List<RelatedPart>();
		if (tags == null)
			tags = new List<RelatedPart>();
		if (signatures == null)
			signatures = new List<RelatedPart>();
		// The finally block disposes the iterator when it implements IDisposable, even if addPart
		// throws partway through the parts.
		Iterator iterator = parts.iterator();
		try
		{
			while (iterator.hasNext())
			{
				addPart((RelatedPart) iterator.next());
			}
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Checked only after every part has been sorted, because any part in the range may be the
		// presentation document part; a part found by an earlier call also satisfies it.
		if (presentationPart == null)
		{
			throw new PackageException("Can't find presentation part.");
		}

		// The first table styles relationship of the presentation part decides; with none, the
		// part is looked up by a fixed path and whatever getPart returns is stored.
		Relationship[] relCol = presentationPart.getRelationships().getRelationshipsByType(TableStylesContentType.RELATIONSHIP_TYPE);
		if (relCol.length > 0)
		{
			tableStylesPart = getPart(relCol[0].getId());
		}
		else
		{
			tableStylesPart = getPart("/ppt/tableStyles.xml");
		}

		// A theme relationship on the presentation part overrides the theme kept by addPart;
		// without one, the first theme content type seen in addPart stays.
		Relationship[] relThemeCol = presentationPart.getRelationships().getRelationshipsByType(ThemePart.relationshipType);
		if (relThemeCol.length > 0)
		{
			themePart = getPart(relThemeCol[0].getId());
		}
	}

	@Override public void addPart(RelatedPart part)
	{
		// Make sure that lists are initialized.
		if (otherParts == null)
			otherParts = new List<RelatedPart>();
		if (slides == null)
			slides = new List<RelatedPart>();
		if (layouts == null)
			layouts = new List<RelatedPart>();
		if (masters == null)
			masters = new List<RelatedPart>();
		if (notesSlides == null)
			notesSlides = new List<RelatedPart>();
		if (notesMasters == null)
			notesMasters = new List<RelatedPart>();
		if (handoutMasters == null)
			handoutMasters = new List<RelatedPart>();
		if (vmlDrawings == null)
			vmlDrawings = new List<RelatedPart>();
		if (tags == null)
			tags = new List<RelatedPart>();
		if (signatures == null)
			signatures = new List<RelatedPart>();

		// Office namespace content is classified by content type and then returns early, so the
		// type checks further down only see other content.
		if (ObjectCasts.isInstanceOf(part.loadContent(),OfficeNamespaceBase.class))
		{
			// An index with no case below, such as a content type missing from the table, adds the
			// part to no list but still reaches the presentation part check.
			switch (contentTypeOrder.indexOf(part.loadContent().getContentType()))
			{
			case 0:
				masters.addItem(part);
				break;
			case 1:
				layouts.addItem(part);
				break;
			case 2:
				notesSlides.addItem(part);
				break;
			case 3:
				notesMasters.addItem(part);
				break;
			case 4:
				handoutMasters.addItem(part);
				break;
			case 5:
				slides.addItem(part);
				break;
			case 6:
				vmlDrawings.addItem(part);
				break;
			case 7:
				tags.addItem(part);
				break;
			case 8:
				signatures.addItem(part);
				break;
			case 9:
				// The first extended properties part is kept; each later one is marked duplicate
				// and stored nowhere.
				if (this.extendedProps == null)
				{
					this.extendedProps = part;
				}
				else
				{
					part.setDuplicate(true);
				}
				break;
			case 10:
				if (this.coreProps == null)
				{
					this.coreProps = part;
				}
				else
				{
					part.setDuplicate(true);
				}
				break;
			case 11:
				// Custom, presentation and view properties keep the last part seen, unlike
				// extended and core properties, which keep the first.
				customProps = part;
				break;
			case 12:
				presProps = part;
				break;
			case 13:
				viewProps = part;
				break;
			case 14:
				// Keeps the first theme part met; addRange may still replace it using the
				// presentation part's theme relationship.
				if (themePart == null)
				{
					themePart = part;
				}
				break;
			}

			// Tested after the switch, so a presentation document part is recorded whichever case
			// its content type matched, or none.
			if (ObjectCasts.isInstanceOf(part.loadContent(),PresentationDocumentPart.class))
			{
				presentationPart = part;
			}

			return;
		}

		// Non office namespace content goes to otherParts, rootProps or drawingProps according to
		// its type; content of any other non-null type leaves the part unrecorded.
		if (ObjectCasts.isInstanceOf(part.loadContent(),GenericRelatedPart.class))
		{
			otherParts.addItem(part);
		}
		else if (ObjectCasts.isInstanceOf(part.loadContent(),PresentationPropsPartType.class))
		{
			rootProps = part;
		}
		else if (ObjectCasts.isInstanceOf(part.loadContent(),ViewPropsPartType.class))
		{
			drawingProps = part;
		}
		else if (part.loadContent() == null)
		{
			part.setContent(new UnknownPart());
		}
	}
}
