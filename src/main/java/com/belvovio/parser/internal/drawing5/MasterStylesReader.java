/*
 * Moves master-slide styles between an ODF document-styles part and a Presentation in both
 * directions. On reading, readStyles finds the document-styles element, stores its style sets on
 * the shared context, rebuilds masters, layouts and the handout master from master page styles,
 * and then sets slide and notes sizes from page layouts. On writing, applyMasters builds a new
 * document element, fills master styles and automatic styles from every master and the handout
 * master, lets a callback add styles, and serializes the result. Master page names containing
 * "Master<digits>-" are grouped by that number into one master with its layouts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.geometry.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.MasterStyles;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageLayoutStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPage;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.drawing5.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.IntegerParser;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class MasterStylesReader extends OdpPackageWriterBase {

	/**
	 * Group 1 captures the digits after "Master"; groupByMaster parses it as the master number.
	 */
	private static final Regex masterPattern = new Regex(StringHelper.format("Master([0-9]+)\\-", new Object[] { "index" }), 0);

	public MasterStylesReader(PackagePart part, OdpPackageContext context) {
		super(part, context);
	}

	public MasterStylesReader(PackagePart part, OdpSerializationContext context) {
		super(part, context);
	}

	final void readStyles(Presentation presentation) {
		beginRead(new String[0]);
		// Every element named document-styles is processed; addTheme must run first because
		// applyMasterSlides and applySlideSize read the document styles it stores on the context.
		while (getReader().read()) {
			if (getReader().getNodeType() == 1 && "document-styles".equals(getReader().getLocalName())) {
				getContext().getInterruptionMonitor().throwIfInterruptionRequested();
				OfficeDocumentElement element = new OfficeDocumentElement(getReader());
				addTheme(element);
				applyMasterSlides(presentation, element);
				applySlideSize(presentation);
			}
		}
		endRead();
	}

	private void addTheme(OfficeDocumentElement documentElement) {
		DocumentStyles masterStyles = new DocumentStyles(documentElement.getStyles(), documentElement.getAutomaticStyles(), documentElement.getMasterStyles());
		getContext().setDocumentStyles(masterStyles);
	}

	/**
	 * Master 0 is the template: its shapes are cleared before any clone is taken, and one clone is
	 * added per extra group so that an index exists for each group i.
	 */
	private void applyMasterSlides(Presentation presentation, OfficeDocumentElement documentElement) {
		SlideStyleIndex styleIndex = new SlideStyleIndex(getContext(), documentElement.getAutomaticStyles());
		IMasterSlide slide = presentation.getMasters().get_Item(0);
		slide.getShapes().clear();
		IGenericList<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>> masterLayoutGroups = getMasterLayoutGroups();
		if (masterLayoutGroups.size() > 1) {
			for (int i = 1; i < masterLayoutGroups.size(); i++) {
				presentation.getMasters().addClone(slide);
			}
		}
		for (int i = 0; i < masterLayoutGroups.size(); i++) {
			KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>> kvp = masterLayoutGroups.get_Item(i).Clone();
			MasterSlide master = (MasterSlide) presentation.getMasters().get_Item(i);
			resetBodyStyle(master);
			MasterSlideReader.loadMasterSlide(master, kvp.getKey(), styleIndex);
			for (int j = 0; j < kvp.getValue().size(); j++) {
				GraphicStyle layoutStyle = kvp.getValue().get_Item(j);
				ILayoutSlide layout;
				// Layout j reuses the master's existing layout at that index with its shapes
				// cleared; only when the master has fewer layouts is a new one added and given the
				// presentation's default layout data.
				if (master.getLayoutSlides().size() > j) {
					layout = master.getLayoutSlides().get_Item(j);
					layout.getShapes().clear();
				} else {
					layout = master.addLayoutSlide((byte) 11);
					((LayoutSlide) layout).getLayoutData().assign(presentation.getPresentationData().getDefaultLayoutData());
				}
				SlideLayoutLoader.loadSlideLayout(layout, layoutStyle, styleIndex);
			}
			// With no layout styles (the case for every group when any name lacks the pattern),
			// each existing layout stops showing master shapes, gets copies of the master's
			// non-placeholder shapes, and follows the master's header and footer flags.
			if (kvp.getValue().size() == 0) {
				Iterator iterator = master.getLayoutSlides().iterator();
				try {
					while (iterator.hasNext()) {
						LayoutSlide layout = (LayoutSlide) iterator.next();
						layout.setShowMasterShapes(false);
						Iterator shapeIterator = master.getShapes().iterator();
						try {
							while (shapeIterator.hasNext()) {
								Shape sh = (Shape) shapeIterator.next();
								if (sh.getPlaceholder() == null) {
									layout.getShapes().addClone(sh);
								}
							}
						} finally {
							if (ObjectCasts.isInstance(shapeIterator, IDisposable.class)) {
								((IDisposable) shapeIterator).dispose();
							}
						}
						// For placeholder types 5, 6 and 4, a flag visible on the master copies
						// the master placeholder's text into the layout's placeholder of that type
						// if one exists; a hidden flag hides the item on the layout.
						BaseSlideHeaderFooterManager hfMaschine = (BaseSlideHeaderFooterManager) layout.getHeaderFooterManager();
						if (master.getHeaderFooterManager().isSlideNumberVisible()) {
							AutoShape ph = (AutoShape) master.getPlaceholderShape((byte) 5);
							AutoShape phl = (AutoShape) layout.getPlaceholderShape((byte) 5);
							if (phl != null)
								phl.getTextFrameInternal().copyFrom((ITextFrame) ph.getTextFrameInternal());
						} else {
							hfMaschine.setSlideNumberVisibility(false);
						}
						if (master.getHeaderFooterManager().isFooterVisible()) {
							AutoShape ph = (AutoShape) master.getPlaceholderShape((byte) 6);
							AutoShape phl = (AutoShape) layout.getPlaceholderShape((byte) 6);
							if (phl != null)
								phl.getTextFrameInternal().copyFrom((ITextFrame) ph.getTextFrameInternal());
						} else {
							hfMaschine.setFooterVisibility(false);
						}
						if (master.getHeaderFooterManager().isDateTimeVisible()) {
							AutoShape ph = (AutoShape) master.getPlaceholderShape((byte) 4);
							AutoShape phl = (AutoShape) layout.getPlaceholderShape((byte) 4);
							if (phl != null)
								phl.getTextFrameInternal().copyTextFrom(ph.getTextFrameInternal());
						} else {
							hfMaschine.setDateTimeVisibility(false);
						}
					}
				} finally {
					if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
						((IDisposable) iterator).dispose();
					}
				}
			}
		}
		// A handout master in the styles sets a default handout slide; the office theme is applied
		// to its override theme while the override is disabled, then the override is enabled and
		// the handout page loaded.
		if (getContext().getDocumentStyles().getHandoutMaster() != null) {
			PresentationPage handout = getContext().getDocumentStyles().getHandoutMaster();
			IMasterHandoutSlide slide2 = presentation.getMasterHandoutSlideManager().setDefaultMasterHandoutSlide();
			slide2.getThemeManager().setOverrideThemeEnabled(false);
			OfficeThemeBuilder2.applyOfficeTheme(slide2.getThemeManager().getOverrideTheme());
			slide2.getThemeManager().setOverrideThemeEnabled(true);
			HandoutMasterLoader.loadHandoutMaster((MasterHandoutSlide) slide2, handout, styleIndex);
		}
	}

	private void resetBodyStyle(MasterSlide slide) {
		((TextStyle) slide.getBodyStyle()).reset();
	}

	private void applySlideSize(Presentation presentation) {
		float[] slideSize = readSlideSize();
		((SlideSize) presentation.getSlideSize()).setSize(slideSize[0], slideSize[1], 0);
		// Any non-zero third element maps to orientation 1.
		presentation.getSlideSize().setOrientation(slideSize[2] == 0 ? 0 : 1);
		float[] notesSize = readNotesSize();
		((NotesSize) presentation.getNotesSize()).setSizeInternal(new SizeF2(notesSize[0], notesSize[1]));
	}

	private float[] readSlideSize() {
		String pageLayoutName = "";
		// Uses the page layout named by the first master page; with no master pages the name stays
		// empty and computeSlideSize falls back to its defaults.
		if (getContext().getDocumentStyles().getMasterPages().size() > 0) {
			pageLayoutName = ((GraphicStyle) getContext().getDocumentStyles().getMasterPages().get_Item(0)).getPageLayoutName();
		}
		return computeSlideSize(pageLayoutName, false);
	}

	private float[] readNotesSize() {
		String pageStyle = "";
		GraphicStyle masterStyle = null;
		if (getContext().getDocumentStyles().getMasterPages().size() > 0) {
			masterStyle = (GraphicStyle) getContext().getDocumentStyles().getMasterPages().get_Item(0);
		}
		// Uses the first master page's notes page layout name, left empty when either is missing.
		if (masterStyle != null && masterStyle.getNotesPage() != null) {
			pageStyle = masterStyle.getNotesPage().getPageLayoutName();
		}
		return computeSlideSize(pageStyle, true);
	}

	/**
	 * Returns {width, height, orientation flag} from the first page layout whose name equals
	 * pageStyleName, using 720 by 540 when properties are missing or parseLengthOrDefault cannot
	 * read a length.
	 */
	private float[] computeSlideSize(String pageStyleName, boolean isNotesPage) {
		float[] slideSize = new float[3];
		slideSize[2] = 0;
		if (!StringHelper.isNullOrEmpty(pageStyleName)) {
			Iterator iterator = getContext().getDocumentStyles().getPageLayouts().iterator();
			try {
				while (iterator.hasNext()) {
					KeyValuePair<?, PageLayoutStyle> layout = (KeyValuePair<?, PageLayoutStyle>) iterator.next();
					if (StringHelper.areEqual(layout.getValue().getName(), pageStyleName)) {
						double defaultWidth = 720;
						double defaultHeight = 540;
						if (layout.getValue().getProperties() != null) {
							defaultWidth = CssValueHelper.parseLengthOrDefault(layout.getValue().getProperties().getWidth(), defaultWidth);
							defaultHeight = CssValueHelper.parseLengthOrDefault(layout.getValue().getProperties().getHeight(), defaultHeight);
						}
						slideSize[0] = (float) defaultWidth;
						slideSize[1] = (float) defaultHeight;
						// Only orientation 1 in the properties sets the flag; a found layout
						// otherwise keeps 0, even for a notes page.
						if (layout.getValue().getProperties() != null && layout.getValue().getProperties().getOrientation() == 1) {
							slideSize[2] = 1;
						}
						return slideSize;
					}
				}
			} finally {
				if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
		}
		// Reached for an empty name or no matching layout: slides get 793.75 by 595.25 with flag
		// 0, notes pages 595.25 by 793.75 with flag 1.
		slideSize[0] = isNotesPage ? 595.25f : 793.75f;
		slideSize[1] = isNotesPage ? 793.75f : 595.25f;
		slideSize[2] = isNotesPage ? 1 : 0;
		return slideSize;
	}

	/**
	 * The new document element is set on the serialization context before content is built, master
	 * content is written before the callback adds styles, and only then is it serialized as
	 * document-styles.
	 */
	final void applyMasters(Presentation presentation, StyleCallback styleCallback) {
		beginWrite();
		OfficeDocumentElement documentElement = new OfficeDocumentElement();
		getSerializationContext().setDocument(documentElement);
		documentElement.createStyles();
		applyMasterContent(presentation, documentElement);
		styleCallback.writeStyles(presentation);
		documentElement.writeElement(null, getXmlWriter(), "document-styles");
		endWrite();
	}

	private void applyMasterContent(Presentation presentation, OfficeDocumentElement documentElement) {
		MasterStyles masterStyles = documentElement.createMasterStyles();
		StyleCollection automaticStyles = documentElement.createAutomaticStyles();
		// One writer, writing into this document's automatic styles, and one page layout builder
		// are shared by all masters and the handout master.
		OdfWriter writer = new OdfWriter(automaticStyles, getSerializationContext(), "M");
		PageLayoutStyleBuilder pageLayoutBuilder = new PageLayoutStyleBuilder(getSerializationContext(), documentElement);
		Iterator iterator = presentation.getMasters().iterator();
		try {
			while (iterator.hasNext()) {
				MasterSlide master = (MasterSlide) iterator.next();
				// The writer's slide scope is pointed at each master before that master is
				// written.
				writer.getSlideScope().setCurrentSlide(master);
				MasterSlideWriter.writeMasterSlide(master, masterStyles, documentElement, pageLayoutBuilder, writer);
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		if (presentation.getMasterHandoutSlideManager().getMasterHandoutSlide() != null) {
			MasterHandoutSlide master = (MasterHandoutSlide) presentation.getMasterHandoutSlideManager().getMasterHandoutSlide();
			writer.getSlideScope().setCurrentSlide(master);
			HandoutMasterUpdater.updateHandoutMaster(master, masterStyles, pageLayoutBuilder, writer);
		}
	}

	/**
	 * If any master page name lacks the pattern, grouping is abandoned and each master page
	 * becomes its own group with an empty layout list; the cast requires the list to be a List.
	 */
	private IGenericList<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>> getMasterLayoutGroups() {
		IGenericList<GraphicStyle> masterStyles = getContext().getDocumentStyles().getMasterPages();
		if (!isAllKnownLayouts(masterStyles)) {
			GraphicStyle[] master = ((List<GraphicStyle>) masterStyles).toArray(new GraphicStyle[0]);
			GraphicStyle[] layouts = new GraphicStyle[0];
			IGenericList<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>> masterLayoutGroups = new List();
			for (int j = 0; j < master.length; j++) {
				masterLayoutGroups.add(new KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>(master[j],
						ArrayHelper2.toGenericList(layouts)));
			}
			return masterLayoutGroups;
		}
		return groupByMaster(masterStyles);
	}

	/**
	 * The first style seen for a master number becomes its group's key, and later styles with that
	 * number become its layouts, in order. Example: Master1-a, Master2-a, Master1-b give
	 * (Master1-a, [Master1-b]) and (Master2-a, []).
	 */
	private IGenericList<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>> groupByMaster(
			IGenericList<GraphicStyle> masterStyles) {
		IGenericList<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>> grouped = new List<KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>>();
		// Maps each master number to its group's position in grouped.
		Dictionary<Integer, Integer> groups = new Dictionary<Integer, Integer>(masterStyles.size());
		Iterator iterator = masterStyles.iterator();
		try {
			while (iterator.hasNext()) {
				GraphicStyle layout = (GraphicStyle) iterator.next();
				// Only reached after isAllKnownLayouts passed, so every name has group 1.
				int masterIndex = IntegerParser.parse(masterPattern.match(layout.getName()).getGroups().get(1).getValue());
				IGenericList<GraphicStyle> layouts = groups.containsKey(masterIndex) ? grouped.get_Item(groups.get_Item(masterIndex))
						.getValue() : new List<GraphicStyle>();
				if (!groups.containsKey(masterIndex)) {
					grouped.addItem(new KeyValuePair<GraphicStyle, IGenericList<GraphicStyle>>(layout, layouts));
					groups.addItem(masterIndex, grouped.size() - 1);
				} else {
					layouts.addItem(layout);
				}
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		return grouped;
	}

	/**
	 * An empty list returns true, which yields an empty group list and no master updates.
	 */
	private static boolean isAllKnownLayouts(IGenericList<GraphicStyle> styles) {
		Iterator iterator = styles.iterator();
		try {
			while (iterator.hasNext()) {
				GraphicStyle style = (GraphicStyle) iterator.next();
				if (!masterPattern.isMatch(style.getName())) {
					return false;
				}
			}
			return true;
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

}
