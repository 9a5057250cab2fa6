package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.geometry3.HatchMaskCache;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.api.shared.internal.util.MathHelper;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Represents document page data.
/// </summary>
public class DocumentPageWriter extends BaseWriter {
	/**
	 * Text runs keyed by the object id returned from addFont; writePage emits one glyph run tag
	 * per entry.
	 */
	private Dictionary<Short, TextRun> fonts = new Dictionary<Short, TextRun>();
	/**
	 * Shapes keyed by the object id returned from addShape.
	 */
	private Dictionary<Short, TextPath> shapes = new Dictionary<Short, TextPath>();
	private Dictionary<Short, SwfStateFrame> annotations = new Dictionary<Short, SwfStateFrame>();
	/**
	 * Fonts first seen on this page, written to the font table before any text that uses them.
	 */
	private List<OpenTypeFont> fontKeys = new List<OpenTypeFont>();
	/**
	 * Converted image bytes keyed by document image id; set_Item keeps one entry per id.
	 */
	private Dictionary<Short, byte[]> images = new Dictionary<Short, byte[]>();
	private Dictionary<Short, LinkInfo> hyperlinks = new Dictionary<Short, LinkInfo>();

	private short pageId;

	private int width;
	private int height;

	/// <summary>
	/// Initializes a new instance of the <see cref="DocumentPageWriter"/> class.
	/// </summary>
	/// <param name="id">The page identifier.</param>
	public DocumentPageWriter(PdfDocumentWriter document, short id, SizeF2 size) {
		super(document);

		this.pageId = id;

		// Page size is rounded to whole units, so 595.6 by 841.9 becomes 596 by 842.
		this.width = MathHelper.round(size.getWidth());
		this.height = MathHelper.round(size.getHeight());
	}

	/// <summary>
	/// Writes document page date for the specific page number.
	/// </summary>
	public final void writePage(int pageNumber, boolean writeAsTemplate) {
		FontTableWriter fontTable = new FontTableWriter(getDocument());

		Iterator fontIterator = fontKeys.iterator();
		try {
			while (fontIterator.hasNext()) {
				fontTable.writeFont((OpenTypeFont) fontIterator.next());
			}
		} finally {
			if (ObjectCasts.isInstance(fontIterator, IDisposable.class)) {
				((IDisposable) fontIterator).dispose();
			}
		}

		ImageTableWriter imageTable = new ImageTableWriter(getDocument());

		Iterator imageIterator = images.iterator();
		try {
			while (imageIterator.hasNext()) {
				KeyValuePair image = (KeyValuePair) imageIterator.next();
				imageTable.writeImage(ObjectCasts.coerce(image.getValue(),
						byte[].class), (Short) image.getKey());
			}
		} finally {
			if (ObjectCasts.isInstance(imageIterator, IDisposable.class)) {
				((IDisposable) imageIterator).dispose();
			}
		}

		GlyphRunWriter glyphRunWriter = new GlyphRunWriter(getDocument());

		Iterator textIterator = fonts.iterator();
		try {
			while (textIterator.hasNext()) {
				KeyValuePair font = (KeyValuePair) textIterator.next();
				glyphRunWriter.writeText((TextRun) font.getValue(), (Short) font.getKey());
			}
		} finally {
			if (ObjectCasts.isInstance(textIterator, IDisposable.class)) {
				((IDisposable) textIterator).dispose();
			}
		}

		FormatEntry formatEntry = new FormatEntry(getDocument());

		Iterator shapeIterator = shapes.iterator();
		try {
			while (shapeIterator.hasNext()) {
				KeyValuePair path = (KeyValuePair) shapeIterator.next();
				formatEntry.writeShape((TextPath) path.getValue(), (Short) path.getKey());
			}
		} finally {
			if (ObjectCasts.isInstance(shapeIterator, IDisposable.class)) {
				((IDisposable) shapeIterator).dispose();
			}
		}

		Iterator annotationIterator = annotations.iterator();
		try {
			while (annotationIterator.hasNext()) {
				((SwfStateFrame) ((KeyValuePair) annotationIterator.next()).getValue()).write();
			}
		} finally {
			if (ObjectCasts.isInstance(annotationIterator, IDisposable.class)) {
				((IDisposable) annotationIterator).dispose();
			}
		}

		// The page name is zero-padded to nine digits, so page 7 becomes "page000000007".
		String pagetName = StringHelper.format("page{0:D9}", new Object[] { Integer.valueOf(pageNumber) });

		if (writeAsTemplate) {
			// A template page is written as a link instead of a style entry.
			writeTemplateLink(pagetName, this.pageId);
		} else {
			// The number written here is one-based, one more than pageNumber.
			DrawParams drawParams = new DrawParams(this.pageId, null,
					(short) (pageNumber + 1), pagetName);
			new StyleWriter(getDocument()).writeEntry(drawParams);
		}

		// The tag header with code 1 and length 0 closes the page after all of its resources.
		getWriter().writeTagHeader(1, 0);
	}

	/// <summary>
	/// Adds a font resource to the page shift group.
	/// </summary>
	/// <param name="text">The text to draw.</param>
	/// <returns>Identifier of the font resource.</returns>
	public final short addFont(TextRun text) {
		OpenTypeFont font = text.getFont().getOpenTypeFont();

		// A font is queued for the font table only if the document does not already hold it.
		if (!getDocument().containsFont(font)) {
			fontKeys.addItem(font);
		}

		// encode text chars in order to generate character map
		// and use it for saving optimized subset of a font
		getDocument().getFontResource(font).encode(text.getText());

		// Each text run gets its own document-wide object id, even when it shares a font with
		// another run.
		short fontId = getDocument().nextObjectId();
		fonts.addItem(Short.valueOf(fontId), text);

		return fontId;
	}

	/// <summary>
	/// Adds a graphical based text resource to the page.
	/// </summary>
	/// <param name="path">The text shape.</param>
	/// <returns>Identifier of the graphical based text resource.</returns>
	public final short addShape(TextPath path) {
		short id = getDocument().nextObjectId();
		shapes.addItem(Short.valueOf(id), path);

		// Fills and stroke paints that carry bitmap data register their images so those images are
		// written with the page.
		if (path.getFill() != null) {
			addBrush(path.getFill());
		}

		if (path.getStroke() != null && path.getStroke().getPaint() != null) {
			addBrush(path.getStroke().getPaint());
		}

		return id;
	}

	private void addBrush(Brush2 brush) {
		// Type 1 brushes use a generated hatch mask and type 2 brushes use their own image data;
		// other types need no image.
		switch (brush.getType()) {
		case 1:
			addImage(HatchMaskCache.getMask((TwoColorBrush) brush));
			break;
		case 2:
			addImage(((ImageBrush) brush).getData());
			break;
		default:
			break;
		}
	}

	public final void addImage(byte[] data) {
		// An image the document already knows is skipped, so repeated data is converted and stored
		// only once.
		if (!getDocument().containsImage(data)) {
			short imageId = getDocument().getImageId(data);
			byte[] convertedImage = ImageDataConverter.convertImage(data,
					getDocument().getOptions().getResolution());
			// The image is converted at the resolution in the document options before it is
			// stored.
			images.set_Item(imageId, convertedImage);
		}
	}

	/// <summary>
	/// Adds a annotation to the page.
	/// </summary>
	/// <param name="annotation">The annotation.</param>
	public final void addAnnotation(SwfStateFrame annotation) {
		// A second annotation with the same id goes to addItem again; duplicates are not filtered
		// here.
		annotations.addItem(Short.valueOf(annotation.getId()), annotation);
	}

	/// <summary>
	/// Assigns hyperlink properties to the specific render object.
	/// </summary>
	/// <param name="id">The identifier of a render object in the current page.</param>
	/// <param name="hyperlink">The hyperlink properties.</param>
	public final void setHyperlink(short id, LinkInfo hyperlink) {
		// A later call for the same id replaces the earlier hyperlink.
		hyperlinks.set_Item(id, hyperlink);
	}

	/// <summary>
	/// Writes a link to the template shift group.
	/// </summary>
	/// <param name="name">The document page name.</param>
	/// <param name="id">The document page identifier.</param>
	private void writeTemplateLink(String name, short id) {
		// A single deferred block is used for two records, each closed with its own tag code, 82
		// and then 76.
		DeferredLengthBlock block = new DeferredLengthBlock(getDocument());

		block.beginBlock();
		getWriter().writeInt(1);
		getWriter().writeString(name);
		String template = EnumValueConverter.toBase64(ZebraPatternTable
				.getTemplate());
		String templatePages = EnumValueConverter
				.toBase64(AsciiEncoding.getInstance().getBytes(
						"TemplatePages"));
		String page = EnumValueConverter.toBase64(AsciiEncoding
				.getInstance().getBytes(name));
		// the last two characters of each encoded part are dropped before joining
		String textData = StringHelper.concat(template,
				StringHelper.substring(templatePages, 0,
						templatePages.length() - 2),
				StringHelper.substring(page, 0, page.length() - 2));
		getWriter().writeBytes(EnumValueConverter.toBytes(textData));
		block.endBlock(82);

		block.beginBlock();
		// The second record binds the page id to the name written in the first.
		getWriter().writeShort(1);
		getWriter().writeShort(id);
		getWriter().writeString(name);
		block.endBlock(76);
	}

	/// <summary>
	/// Gets the page width.
	/// </summary>
	public final int getWidth() {
		return this.width;
	}

	/// <summary>
	/// Gets the page height.
	/// </summary>
	public final int getHeight() {
		return this.height;
	}

	/// <summary>
	/// Gets the hyperlinks.
	/// </summary>
	public final Dictionary<Short, LinkInfo> getHyperlinks() {
		return this.hyperlinks;
	}
}
