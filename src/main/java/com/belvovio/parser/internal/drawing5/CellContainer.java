/*
 * Holds the shared state for loading one presentation from a RecordReader: counters, audio and
 * picture caches, style tables, and maps from slide ids to slide loaders and from slide and shape
 * ids to loaders. Loaders add themselves through registerSlideWrapper and registerShape, and later
 * lookups such as getSlide find them through those maps. getFonts builds its list on the first
 * call and returns the same list after that. nextId gives out sequential ids from idCounter.
 * Warnings go out only when the presentation's load options have a warning callback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.records2.AudioFileList;
import com.belvovio.parser.internal.records2.LayoutRecordList;
import com.belvovio.parser.internal.records2.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.util.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Shared state used while loading a presentation.
 */
final class CellContainer extends RenderContext2 {
	int pageCount = 0;
	int frameCount = 0;
	int groupCount = 0;

	boolean hasPendingChanges = false;
	private long idCounter;
	private MathContext renderContext;

	final MathContext getRenderContext() {
		return renderContext;
	}

	private DocumentPropertyAccessor defaultMaster;

	final DocumentPropertyAccessor getDefaultMaster() {
		return defaultMaster;
	}

	final void setDefaultMaster(DocumentPropertyAccessor value) {
		defaultMaster = value;
	}

	private Guid[] resources;

	public final Guid[] getResources() {
		return resources;
	}

	public final void setResources(Guid[] value) {
		resources = value;
	}

	private List<Hyperlink> hyperlinks = new List<>();

	public final List<Hyperlink> getHyperlinks() {
		return hyperlinks;
	}

	private Cell2<Long, ShapeLoader> pictureCache = new Cell2<>(Long.class, ShapeLoader.class);

	public final Cell2<Long, ShapeLoader> getPictureCache() {
		return pictureCache;
	}

	private final Dictionary<AudioFileList, Audio> audioCache = new Dictionary<>();

	/**
	 * The audio data is added to the presentation's audio collection only the first time an atom
	 * is seen, so later references to the same atom share one Audio. The name is taken from the
	 * atom's text only when that text is non-empty and passes ListHelper.isValid.
	 */
	final IAudio getOrAddAudio(AudioFileList atom) {
		if (!audioCache.containsKey(atom)) {
			Audio audio = (Audio) ((getPresentation()).getAudios().addAudio(atom.getAudioItem().getData()));
			String maskValue = atom.getEmptyItem().getText();
			if (!StringHelper.isNullOrEmpty(maskValue) && ListHelper.isValid(maskValue)) {
				audio.getInfo().setName(maskValue);
			}
			audioCache.addItem(atom, audio);
			return audio;
		}

		return audioCache.get_Item(atom);
	}

	private Dictionary<ISlide, LayoutRecordList> slideStyles = new Dictionary<>();

	private Dictionary<Integer, FormulaCell2> indexedStyles = new Dictionary<>();

	public final Dictionary<Integer, FormulaCell2> getIndexedStyles() {
		return indexedStyles;
	}

	private List<Long> slideIds = new List<>();

	private SlideLoader currentSlideWrapper;

	/**
	 * A null value is ignored, and the previous current loader stays in place. A non-null loader
	 * is switched over to use its shape tree.
	 */
	final void setCurrentSlideWrapper(SlideLoader value) {
		if (value == null) {
			return;
		}

		currentSlideWrapper = value;
		currentSlideWrapper.setUseShapeTree(true);
	}

	/**
	 * Loaders without a persist atom are skipped. A later loader with the same slide id replaces
	 * the earlier one, so the last registration wins.
	 */
	public final void registerSlideWrapper(SlideLoader value) {
		if ((value.getPersistAtom()) == null) {
			return;
		}

		long id = (value.getPersistAtom()).getSlideId();
		if (slideWrappersById.containsKey(id)) {
			slideWrappersById.set_Item(id, value);
		} else {
			slideWrappersById.addItem(id, value);
		}
	}

	private Dictionary<Long, SlideLoader> slideWrappersById = new Dictionary<>();

	public final Dictionary<Long, SlideLoader> getSlideWrappersById() {
		return slideWrappersById;
	}

	/**
	 * The index for a slide is created the first time that slide is used. For a duplicate shape id
	 * the first loader is kept, which is the opposite of registerSlideWrapper. For example,
	 * registerShape(5, 3, a) followed by registerShape(5, 3, b) leaves a under shape id 3.
	 */
	final void registerShape(long slideId, int shapeId, SlideLoader wrapper) {
		ShapeIndex index;
		if (shapeIndexes.containsKey(slideId)) {
			index = shapeIndexes.get_Item(slideId);
		} else {
			index = new ShapeIndex();
			shapeIndexes.addItem(slideId, index);
		}
		if (!index.getShapesByIndex().containsKey(shapeId)) {
			index.getShapesByIndex().addItem(shapeId, wrapper);
		}
	}

	static class ShapeIndex {
		private SortedList<Integer, SlideLoader> shapesByIndex = new SortedList<>();

		public final SortedList<Integer, SlideLoader> getShapesByIndex() {
			return shapesByIndex;
		}
	}

	private SortedList<Long, ShapeIndex> shapeIndexes = new SortedList<>();

	final SortedList<Long, ShapeIndex> getShapeIndexes() {
		return shapeIndexes;
	}

	CellContainer(RecordReader stream, Presentation presentation, InterruptionToken token) {
		super(stream, presentation, token);

		renderContext = new MathContext(getPresentation(), token);
	}

	public final IBaseSlide getSlide(long slideId) {
		// The one-element array is an out parameter that tryGetValue fills. It stays null for an
		// unknown id, and in that case getSlide returns null.
		SlideLoader[] wrapper = new SlideLoader[] { null };
		slideWrappersById.tryGetValue(slideId, wrapper);

		return (wrapper[0] != null) ? wrapper[0].getSlide() : null;
	}

	/**
	 * Returns quietly when the load options or their callback are absent, so the warning is
	 * dropped and no error is raised.
	 */
	final void reportWarning(String message, int suggestedSeverity) {
		if (getPresentation().getLoadOptions() == null
				|| getPresentation().getLoadOptions().getWarningCallback() == null) {
			return;
		}

		new NotImplementedWarning(message, suggestedSeverity)
				.sendWarning(getPresentation().getLoadOptions().getWarningCallback());
	}

	final boolean isLegacyFormat() {
		return false;
	}

	final boolean isModernFormat() {
		return true;
	}

	final void setLabel(String value) {
	}

	private IGenericList<IFontData> fonts;

	/**
	 * The list is filled from the font cache entries at indexes 0 up to countMarked() - 1. Because
	 * it is cached, fonts marked after the first call do not show up in it.
	 */
	final IGenericList<IFontData> getFonts() {
		if (fonts == null) {
			fonts = new List<>();

			FontCache2 fontCache = getPresentation().getFontManager().getFontCache();
			int count = fontCache.countMarked();
			for (int i = 0; i < count; i++) {
				fonts.addItem(fontCache.findEntry(i).getFontData());
			}
		}

		return fonts;
	}

	final SlideLoader getCurrentSlideWrapper() {
		return currentSlideWrapper;
	}

	final long getIdCounter() {
		return idCounter;
	}

	final void setIdCounter(long value) {
		idCounter = value;
	}

	private byte[] imageBytes;

	final byte[] getImageBytes() {
		return imageBytes;
	}

	final void setImageBytes(byte[] value) {
		imageBytes = value;
	}

	/**
	 * Returns the current counter and then stores counter + 1. For example, a counter of 7 returns
	 * 7 and leaves 8 behind.
	 */
	final long nextId() {
		long v = getIdCounter();
		setIdCounter(v + 1);
		return v;
	}
}
