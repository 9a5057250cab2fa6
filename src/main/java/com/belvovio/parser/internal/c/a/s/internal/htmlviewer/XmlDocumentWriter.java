/*
 * Emits the viewer's XML metadata as one tagged block, then a pair of blocks that names it as a
 * document descriptor. buildXml assembles the XML in memory from locale string bundles taken from
 * the options, the viewer config params, the document's links, and one page element per page with
 * its filtered hyperlinks. writeEntry draws one object id and uses it in both the metadata block
 * and the descriptor link, so the two stay tied together.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.core.api.shared.internal.xml.XmlTextWriter;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Provides a method for writing the document XML metadata.
/// </summary>
public class XmlDocumentWriter extends BaseWriter {
	/// <summary>
	/// Initializes a new instance of the <see cref="XmlDocumentWriter"/> class.
	/// </summary>			
	/// <param name="document">The document.</param>
	public XmlDocumentWriter(PdfDocumentWriter document) {
		super(document);
	}

	/// <summary>
	/// Writes XML metadata entry.
	/// </summary>
	public final void writeEntry() {
		// Taken before anything is written so the same id appears in the metadata block and in the
		// descriptor written afterwards.
		short descriptorId = getDocument().nextObjectId();

		DeferredLengthBlock block = new DeferredLengthBlock(getDocument());
		block.beginBlock();
		getWriter().writeShort(descriptorId);
		getWriter().writeInt(0);
		getWriter().writeBytes(buildXml());

		block.endBlock(87);

		writeDescriptor(descriptorId);
	}

	private byte[] buildXml() {

		MemoryStream2 stream = new MemoryStream2();
		try {

			Utf8Encoding encoding = new Utf8Encoding(false);

			XmlTextWriter xmlWriter = new XmlTextWriter(stream, encoding, false);
			xmlWriter.writeStartDocument("document");
			xmlWriter.writeStartElement("locales");
			xmlWriter.writeStartElement("locale");
			xmlWriter.writeAttribute("name", "en_US");
			// The locale font attribute is the default font's PostScript name with "_AW" appended,
			// so a font named MyFont gives MyFont_AW.
			xmlWriter.writeAttribute(
					"font",
					StringHelper.concat(new String[] { getDocument()
							.getDefaultFont().getPostScriptName(), "_AW" }));
			// Each option dictionary becomes one bundle named after its pane, in the fixed order
			// top, left, bottom, read mode, dialogs.
			writeBundle(xmlWriter, "topPane", getDocument().getOptions()
					.getTopPane());
			writeBundle(xmlWriter, "leftPane", getDocument().getOptions()
					.getLeftPane());
			writeBundle(xmlWriter, "bottomPane", getDocument().getOptions()
					.getBottomPane());
			writeBundle(xmlWriter, "readModePane", getDocument().getOptions()
					.getReadModePane());
			writeBundle(xmlWriter, "dialogs", getDocument().getOptions()
					.getDialogs());
			// These two calls close locale and then locales, so config and the page elements
			// follow as siblings of locales.
			xmlWriter.writeEndElement();
			xmlWriter.writeEndElement();

			writeConfig(xmlWriter);

			// links
			getDocument().getLinkWriter().writeLinks(xmlWriter);

			// hyperlinks
			for (int i = 0; i < getDocument().getPages().size(); i++) {
				// Pages are written in list order, and each page element carries the page's
				// rounded width and height.
				DocumentPageWriter page = (DocumentPageWriter) getDocument().getPages().get_Item(i);

				xmlWriter.writeStartElement("page");

				xmlWriter.writeAttribute("width", XmlConvert.toXml(page.getWidth()));
				xmlWriter.writeAttribute("height", XmlConvert.toXml(page.getHeight()));

				Iterator iterator = page.getHyperlinks().iterator();
				try {
					while (iterator.hasNext()) {
						KeyValuePair hyperlink = (KeyValuePair) iterator.next();
						LinkInfo hyperlinkInfo = (LinkInfo) hyperlink.getValue();

						// For a prefixed link with a title, bookmarkId is the result of splitting
						// the title at '#'. In every other case it is StringHelper.EMPTY.
						String bookmarkId = hyperlinkInfo.isPrefixed()
								&& hyperlinkInfo.getTitle() != null ? StringHelper
								.splitFirst(hyperlinkInfo.getTitle(),
										new char[] { '#' }) : StringHelper.EMPTY;

						// Non-prefixed links are always written. A prefixed link is written only
						// when its bookmarkId is a key of the document's bookmark URLs, so links
						// to unknown bookmarks are left out of the page.
						if (!hyperlinkInfo.isPrefixed()
								|| getDocument().getBookmarkUrls().containsKey(
										bookmarkId)) {
							xmlWriter.writeStartElement("hyperlink");

							xmlWriter.writeAttribute("id",
									XmlConvert.toXml(((Short) hyperlink.getKey()).shortValue()));
							xmlWriter.writeAttribute("islocal",
									XmlConvert.toXml(hyperlinkInfo.isPrefixed()));

							// The element text is the mapped bookmark URL for prefixed links and
							// the raw title otherwise, and islocal records which case applied.
							xmlWriter.text().writeValue(
									hyperlinkInfo.isPrefixed() ? ((String) getDocument()
											.getBookmarkUrls().get_Item(bookmarkId))
											.toString()
											: hyperlinkInfo.getTitle());

							xmlWriter.writeEndElement();
						}
					}
				} finally {
					if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
						((IDisposable) iterator).dispose();
					}
				}

				xmlWriter.writeEndElement();
			}

			xmlWriter.writeEndDocument();

			// The byte array is taken before the finally block disposes the stream.
			return ListHelper.toByteArray(stream);

		} finally {
			if (stream != null)
				stream.dispose();
		}
	}

	/// <summary>
	/// Writes the viewer configuration parameters.
	/// </summary>
	/// <param name="xmlWriter">The XML writer.</param>
	private void writeConfig(XmlTextWriter xmlWriter) {
		// Every param here allows override except logoImage. The two logo params appear only when
		// a logo image is set or the logo link has text.
		xmlWriter.writeStartElement("config");

		writeParam(xmlWriter, "showFullScreen",
				XmlConvert.toXml(getDocument().getOptions().isFullScreen()),
				true);
		writeParam(xmlWriter, "showPageStepper",
				XmlConvert
						.toXml(getDocument().getOptions().isPageStepper()),
				true);
		writeParam(xmlWriter, "showSearch",
				XmlConvert.toXml(getDocument().getOptions().isShowSearch()),
				true);
		writeParam(xmlWriter, "showTopPane",
				XmlConvert.toXml(getDocument().getOptions().isShowTopPane()),
				true);
		writeParam(xmlWriter, "showBottomPane", XmlConvert.toXml(getDocument()
				.getOptions().isShowBottomPane()), true);
		writeParam(xmlWriter, "showLeftPane", XmlConvert.toXml(getDocument()
				.getOptions().isShowLeftPane()), true);
		writeParam(xmlWriter, "startOpenLeftPane", XmlConvert.toXml(
				getDocument().getOptions().isStartOpenLeftPane()), true);
		writeParam(
				xmlWriter,
				"allowReadMode",
				XmlConvert.toXml(getDocument().getOptions().isAllowReadMode()),
				true);
		writeParam(xmlWriter, "enableContextMenu", XmlConvert.toXml(
				getDocument().getOptions().isEnableContextMenu()), true);
		writeParam(
				xmlWriter,
				"controlFlags",
				XmlConvert.toXml(getDocument().getOptions().getControlFlags()),
				true);
		writeParam(xmlWriter, "leftPaneTabs", XmlConvert.toXml(getDocument()
				.getOptions().getLeftPaneTabs()), true);

		// The logo image bytes are stored as Base64 text inside the param.
		if (getDocument().getOptions().getLogoImage() != null) {
			writeParam(xmlWriter, "logoImage",
					EnumValueConverter
							.toBase64(getDocument().getOptions()
									.getLogoImage()), false);
		}
		if (ListHelper.hasText(getDocument().getOptions().getLogoLink())) {
			writeParam(xmlWriter, "logoLink", getDocument().getOptions()
					.getLogoLink(), true);
		}

		xmlWriter.writeEndElement();
	}

	/**
	 * Writes one param element with name and allowOverride attributes and the value as element
	 * text.
	 */
	private static void writeParam(XmlTextWriter xmlWriter, String name,
			String value, boolean allowOverride) {
		xmlWriter.writeStartElement("param");
		xmlWriter.writeAttribute("name", name);
		xmlWriter.writeAttribute("allowOverride", XmlConvert.toXml(allowOverride));

		xmlWriter.text().writeValue(value);
		xmlWriter.writeEndElement();
	}

	private static void writeBundle(XmlTextWriter xmlWriter, String name,
			Dictionary<String, String> entries) {
		xmlWriter.writeStartElement("bundle");
		xmlWriter.writeAttribute("name", name);

		Iterator iterator = entries.iterator();
		try {
			while (iterator.hasNext()) {
				KeyValuePair entry = (KeyValuePair) iterator.next();
				String id = (String) entry.getKey();
				String value = (String) entry.getValue();

				// Entries whose value has no text are skipped, so a bundle element may be written
				// with no items.
				if (ListHelper.hasText(value)) {
					xmlWriter.writeStartElement("item");
					xmlWriter.writeAttribute("id", id);
					xmlWriter.writeAttribute("tip", value);
					xmlWriter.writeEndElement();
				}
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		xmlWriter.writeEndElement();
	}
	
	/**
	 * Writes the same two-block shape as a page template link. Block 82 carries the name with the
	 * descriptor bytes, and block 76 ties object id type to that name.
	 */
	private void writeDescriptor(short type) {
		String name = "DocumentDescriptor";
		DeferredLengthBlock block = new DeferredLengthBlock(getDocument());

		block.beginBlock();
		getWriter().writeInt(1);
		getWriter().writeString(name);
		getWriter().writeBytes(ZebraPatternTable.getDescriptor());
		block.endBlock(82);

		block.beginBlock();
		getWriter().writeShort(1);
		getWriter().writeShort(type);
		getWriter().writeString(name);
		block.endBlock(76);
	}
}
