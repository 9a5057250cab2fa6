/*
 * Turns a loaded HTML/CSS document into a ConvertedDocument in a fixed order. First, fonts
 * declared by type-5 CSS rules are registered in the shared ResourceCache, and certain body nodes
 * are moved up under the body element. Next, the document is styled and written as markup into an
 * in-memory stream, and FopRenderer turns that stream into lines. When the setup asks for a
 * different first page, the lines pass through LayoutAdjuster. The lines and the font dictionary
 * then go into the NodeIndex that backs the result, and the cache and CssStyle thread index are
 * reset on every exit.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.adapters.ObjectAdapter;
import com.belvovio.parser.internal.c.a.s.internal.styles.StyleApplier;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.FontSource;
import com.belvovio.parser.internal.css.StyleRule;
import com.belvovio.parser.internal.c.a.s.internal.cssom.CssDocument;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.cssom.RuleNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.naming.NameResolver;
import com.belvovio.parser.internal.c.a.s.internal.nodes.NodeIndex;
import com.belvovio.parser.internal.css2.HtmlMarkupWriter;
import com.belvovio.parser.internal.css2.XmlWriterWrapper;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.rendering.FopRenderer;
import com.belvovio.parser.internal.rendering.RenderOptions;
import com.belvovio.parser.internal.rendering.ResourceCache;
import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.StyleState;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.values.ContentValue;
import com.belvovio.parser.internal.c.a.s.internal.woff.WoffWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UriInfo;

import java.util.Iterator;

public class DocumentConverter
{
	private ValueResolver resourceLoader;
	
	/**
	 * Receives the setup name and defaults in the path-based convert, and its text is the last
	 * directory resolveFont tries.
	 */
	private StyleState fontLoader;
	
	/**
	 * Holds the generated markup between writing and rendering; each convert call replaces it with
	 * a new stream.
	 */
	private MemoryStream2 stream;
	
	public DocumentConverter(StyleState fontLoader, ValueResolver resourceLoader)
	{
		this.fontLoader = fontLoader;
		this.resourceLoader = resourceLoader;
	}
	
	/**
	 * Copies the setup name and defaults into fontLoader before creating the loader, so loading
	 * from the path already sees them; it then delegates to the document overload.
	 */
	@Deprecated
	public final ConvertedDocument convert(String path, PageSetup2 setup)
	{
		this.fontLoader.setValue(setup.getName());
		this.fontLoader.setStyle(setup.getDefaults());
		return this.convert(new HtmlDocumentLoader(this.resourceLoader, this.fontLoader, setup).loadFromPath(path),
				setup);
	}
	
	public final ConvertedDocument convert(StoreFactory doc, PageSetup2 setup)
	{
		// Fonts must be in ResourceCache before rendering; the outer finally disposes the cache,
		// so they live only for this call.
		this.embedFonts(ObjectCasts.castTo(doc, CssDocument.class));
		// Runs before the NodeIndex is built and styles are applied, so both see the rearranged
		// tree.
		this.processBody(doc);

		try
		{
			this.stream = new MemoryStream2();
			XmlWriterWrapper writer = new XmlWriterWrapper(this.stream);
			
			try
			{
				NodeIndex index = new NodeIndex(doc, new NameResolver());
				
				// A direct cast, so a document that is not an HtmlDocument throws
				// ClassCastException here.
				StyleApplier.applyStyles((HtmlDocument) doc, setup);
				
				HtmlMarkupWriter renderer = new HtmlMarkupWriter(this.fontLoader, writer, setup, this.resourceLoader,
						index);
				
				renderer.renderDocument(ObjectCasts.castTo(doc, HtmlDocument.class));
				writer.flush();

				// Rewinds to the start so the renderer reads all of the markup just flushed.
				this.stream.seek(0, 0);

				RenderOptions options = new RenderOptions();

				options.setName("Times New Roman");

				// The same dictionary instance is later handed to index.setHandlers, so entries
				// added to it during rendering reach the index.
				Dictionary fonts = new Dictionary<>();

				options.setFonts(fonts);
				options.setOutput(new ObjectAdapter(this.resourceLoader));

				options.setCompressed(setup.isEnabled());

				options.setFlattened(true);

				AnchoredPoint[] lines = FopRenderer.render(this.stream, options).toArray(new AnchoredPoint[0]);

				// Only setups with a different first page get their lines rebuilt against the page
				// margins.
				if (setup.isDifferentFirstPage())
				{
					LayoutAdjuster adjuster = new LayoutAdjuster(setup);
					lines = adjuster.adjustLines(lines);
				}

				index.setNodes(lines);
				index.setHandlers(fonts);

				return new ConvertedDocument(index);
			}
			finally
			{
				// Disposes the writer even when rendering throws; the stream itself stays in the
				// field.
				if (writer != null)
				{
					writer.dispose();
				}
			}
		}
		finally
		{
			// Runs on success and on exceptions alike, clearing font data registered by embedFonts
			// and resetting the thread index to 0.
			ResourceCache.getInstance().dispose();
			CssStyle.setThreadIndex(0);
		}
	}
	
	/**
	 * Walks every rule of every rule set and uses only rules of type 5. For each such rule it
	 * takes the first source ending in .ttf or .woff, resolves its bytes and registers them in
	 * ResourceCache. The cache key is built from the rule name, the FontFace type name with the
	 * rule specificity, and the encoding flag. Sources that fail to resolve are skipped without
	 * error.
	 */
	private void embedFonts(CssDocument doc)
	{
		Iterator ruleSetIterator = doc.getRules().iterator();
		
		try
		{
			while (ruleSetIterator.hasNext())
			{
				CssRuleSet rs = (CssRuleSet) ruleSetIterator.next();
				Iterator ruleIterator = rs.getRules().iterator();
				
				try
				{
					while (ruleIterator.hasNext())
					{
						CssRule rule = (CssRule) ruleIterator.next();
						
						if (rule.getType() != 5)
						{
							continue;
						}
						
						StyleRule fontRule = StyleRule.fromNode((RuleNode) rule);
						// Stays null when no source ends in .ttf or .woff, and then the rule
						// registers nothing.
						String srcPath = null;

						Iterator sourceIterator = fontRule.getItems().iterator();
						
						try
						{
							while (sourceIterator.hasNext())
							{
								FontSource src = (FontSource) sourceIterator.next();
								// A source matches by its URL or its path ending; the path is
								// taken when present, otherwise the URL.
								if ((src.getUrl() != null)
										&& (StringHelper.endsWith(src.getUrl(), ".ttf", (short) 5) || StringHelper
												.endsWith(src.getUrl(), ".woff", (short) 5))
										|| ((src.getPath() != null) && (StringHelper.endsWith(src.getPath(), ".ttf",
												(short) 5) || StringHelper.endsWith(src.getPath(), ".woff",
												(short) 5))))
								{
									srcPath = (src.getPath() != null) ? src.getPath() : src.getUrl();
									break;
								}
							}
						}
						finally
						{
							// Each iterator is disposed in its own finally when it implements
							// IDisposable, even if the loop throws.
							if (ObjectCasts.isDisposable(sourceIterator, IDisposable.class))
							{
								((IDisposable) sourceIterator).dispose();
							}
						}

						if (srcPath != null)
						{
							EncodedBytes buffer = this.resolveFont(srcPath, rule);
							// A font is registered only when resolution reports no exception and
							// returns data.
							if ((buffer.getException() == null) && (buffer.getData() != null))
							{
								byte[] fontData = buffer.getData();
								
								// WOFF fonts are converted to plain font data before registration
								if (StringHelper.endsWith(srcPath, ".woff", (short) 5))
								{
									// The input and output streams are disposed in nested finally
									// blocks, so a failed conversion leaks neither.
									MemoryStream2 woffStream = new MemoryStream2(fontData);
									try
									{
										MemoryStream2 originalStream = new MemoryStream2();
										try
										{
											new WoffWriter().write(woffStream, originalStream);
											fontData = originalStream.toArray();
										}
										finally
										{
											if (originalStream != null)
											{
												originalStream.dispose();
											}
										}
									}
									finally
									{
										if (woffStream != null)
										{
											woffStream.dispose();
										}
									}
								}
								
								// replace is keyed per font, so a later rule with the same key
								// overwrites the earlier data.
								ResourceCache.getInstance().replace(
										fontRule.getName(),
										TypeSerializerRegistry.getName(ObjectCasts.typeOf(FontFace.class),
												fontRule.getSpecificity()), getFlag(fontRule.getEncoding()), fontData);
							}
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(ruleIterator, IDisposable.class))
					{
						((IDisposable) ruleIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(ruleSetIterator, IDisposable.class))
			{
				((IDisposable) ruleSetIterator).dispose();
			}
		}
	}
	
	/**
	 * Absolute URIs are resolved as given. A relative path is first combined with the directory of
	 * the rule's base URL, or used as it stands when the rule has no base. If that attempt reports
	 * an exception, the unmodified path is retried under fontLoader's text, and that result is
	 * returned even if it also failed.
	 */
	private EncodedBytes resolveFont(String path, CssRule rule)
	{
		if (new UriInfo(path, 0).isAbsoluteUri())
		{
			return this.resourceLoader.resolve(this, new TextValue(path));
		}

		// Saves the argument before it is reassigned, because the fallback must combine the
		// original relative path, not the base-prefixed one.
		String relativePath = path;
		if (rule.getBase() != null)
		{
			path = PathUtil.combine(PathUtil.getDirectoryName(rule.getBase().getUrl()), path);
		}

		EncodedBytes buffer = this.resourceLoader.resolve(this, new TextValue(path));
		if (buffer.getException() == null)
		{
			return buffer;
		}

		return this.resourceLoader.resolve(this,
				new TextValue(PathUtil.combine(this.fontLoader.getText(), relativePath)));
	}
	
	private static int getFlag(ContentValue value)
	{
		return value.getFlag();
	}
	
	/**
	 * Only the first BODY element is processed; a document without one is left unchanged.
	 */
	private void processBody(StoreFactory doc)
	{
		Reference body = doc.getReference("BODY");
		if (body.getCount() == 0)
		{
			return;
		}
		Element2 bodyElement = body.getItem(0);
		this.processNodes(bodyElement, bodyElement);
	}
	
	/**
	 * Walks the children of branch: getNext yields the first node and getLast advances to the
	 * next. parent is passed through unchanged by every call, so each moved node lands under the
	 * body element, whatever its depth.
	 */
	private void processNodes(Element2 branch, Element2 parent)
	{
		Element2 node = branch.getNext();
		if (node == null)
		{
			return;
		}
		// When branch is not a StyledElement, styled is null and no child of it can be moved; its
		// children are still walked.
		StyledElement styled = ObjectCasts.castTo(branch, StyledElement.class);
		while (node != null)
		{
			// Moves a node only when its flags are 1, its display is 2 and the branch's computed
			// display value is 14; the node is cast without a check once its flags are 1.
			if ((node.getFlags() == 1) && (((StyledElement) node).getContext().getDisplay() == 2)
					&& (styled != null)
					&& (styled.getContext().getComputedStyle().getDisplayValue() == 14))
			{
				// Move the node up under the given parent and continue with its former sibling
				Element2 last = node.getLast();
				parent.insertBefore(node, parent.getPrevious());
				node = last;
				continue;
			}
			// Nodes that stay in place are searched recursively before the walk moves to their
			// sibling.
			this.processNodes(node, parent);
			node = node.getLast();
		}
	}
}
