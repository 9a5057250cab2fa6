/*
 * Sorts the parts of a slide master package into lists by the index of each content type in a
 * short fixed table and collects every presentation document part as a variant. All lists are
 * created with the object, so getters work before any part is added. addRange runs each part
 * through addPart, then either finds the theme by a fixed key when no variant exists or, with
 * several variants, moves the first one not keyed "variant" to the front.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.LoadOptions2;

import java.util.Iterator;

public class SlideMasterPartCollection extends OpcPackage
{
	private List<RelatedPart> layouts = new List<RelatedPart>();
	public final RelatedPart[] getLayouts()
	{
		return layouts.toArray(new RelatedPart[0]);
	}

	private List<RelatedPart> masters = new List<RelatedPart>();

	/**
	 * Returns the live list, so changes by the caller also change what addRange reorders and what
	 * later calls see.
	 */
	public final List<RelatedPart> getVariants()
	{
		return variants;
	}
	private List<RelatedPart> otherParts = new List<RelatedPart>();

	private List<RelatedPart> vmlDrawings = new List<RelatedPart>();

	private RelatedPart themePart;
	public final RelatedPart getTheme()
	{
		return themePart;
	}

	private List<RelatedPart> variants = new List<RelatedPart>();

	private RelatedPart presProps;
	public final RelatedPart getPresProps()
	{
		return presProps;
	}

	private RelatedPart viewProps;
	public final RelatedPart getViewProps()
	{
		return viewProps;
	}

	/**
		Initializes a new instance of the package.
	*/
	public SlideMasterPartCollection()
	{
		initialize();
	}

	/**
		Opens an existing package from the specified stream.

		@param stream Opened stream.
		@param leaveStreamOpen Leaves stream opened if set to <code>true</code>.
	*/
	public SlideMasterPartCollection(SeekableStream stream, boolean leaveStreamOpen)
	{
		addStreamPart(stream, leaveStreamOpen, LoadOptions2.DEFAULT);
	}

	/**
	 * The index in this table picks the switch case in addPart: 0 masters, 1 layouts, 2 VML
	 * drawings.
	 */
	private static final NameTable contentTypes = new NameTable(
			"application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml",
			"application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml",
			"application/vnd.openxmlformats-officedocument.vmlDrawing");

	/**
		Sorts the parts of a Slide Master and picks its theme or default variant.

		@param parts Collection of parts.
	*/
	@Override public void addRange(IGenericList<RelatedPart> parts)
	{
		// The iterator is disposed in the finally block when it implements IDisposable, even if
		// addPart throws.
		Iterator iterator = parts.iterator();
		try
		{
			while (iterator.hasNext())
				addPart((RelatedPart) iterator.next());
		}
		finally
		{
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		
		// The parts are iterated a second time here, so the range has to support more than one
		// pass; without a match on the exact key, themePart keeps its earlier value.
		if (variants.size() == 0)
		{
			Iterator partIterator = parts.iterator();
			try
			{
				while (partIterator.hasNext())
				{
					RelatedPart part = (RelatedPart) partIterator.next();
					if ("/theme/theme/theme1.xml".equals(part.getKey()))
					{
						themePart = part;
						break;
					}
				}
			}
			finally
			{
				if (ObjectCasts.isAssignable(partIterator, IDisposable.class))
					((IDisposable) partIterator).dispose();
			}

		}
		else if (variants.size() > 1)
		{
			// Put the first variant whose key is not "variant" at the top of the list.
			for (int i = 0; i < variants.size(); i++)
			{
				if (!StringHelper.equals(variants.get_Item(i).getKey(),("variant")))
				{
					variants.insertItem(0, variants.get_Item(i));
					variants.removeAt(i + 1);
					break;
				}
			}
		}
	}


	@Override public void addPart(RelatedPart part)
	{
		// Office namespace content is classified by content type and returns early; a type missing
		// from the table adds the part to none of the lists but still reaches the variant check.
		if (ObjectCasts.isInstanceOf(part.loadContent(),OfficeNamespaceBase.class))
		{
			switch (contentTypes.indexOf(part.loadContent().getContentType()))
			{
			case 0:
				masters.addItem(part);
				break;
			case 1:
				layouts.addItem(part);
				break;
			case 2:
				vmlDrawings.addItem(part);
				break;
			}

			// Tested after the switch, so any presentation document part becomes a variant
			// whatever its content type index was.
			if (ObjectCasts.isInstanceOf(part.loadContent(),PresentationDocumentPart.class))
			{
				variants.addItem(part);
			}

			return;
		}

		// For other content the first matching type decides the slot; presentation and view
		// properties keep the last part seen.
		if (ObjectCasts.isInstanceOf(part.loadContent(),GenericRelatedPart.class))
		{
			otherParts.addItem(part);
		}
		else if (ObjectCasts.isInstanceOf(part.loadContent(),PresentationPropsPartType.class))
		{
			presProps = part;
		}
		else if (ObjectCasts.isInstanceOf(part.loadContent(),ViewPropsPartType.class))
		{
			viewProps = part;
		}
		else if (part.loadContent() == null)
		{
			part.setContent(new UnknownPart());
		}
	}
}
