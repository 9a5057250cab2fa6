/*
 * Splits one page's HTML tree into a main document part and a list of StreamEntry chunks, all
 * during construction. build first breaks long single-text spans into smaller copies. It then lets
 * the chunk writer prepare the tree and gives each element whose tag is in BLOCK_TAGS an 'aid'
 * value. Next, splitOversizedChildren walks from the page root, moves element children into chunks
 * and records each chunk's byte offset and its parent or previous-sibling id. Finally adjacent
 * small chunks are merged and the remaining tree is serialized into an HtmlPart that receives the
 * same chunk list.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.rendering2.internal.TextEncoder;
import com.belvovio.parser.internal.rendering2.ref.Ref;
import com.belvovio.parser.internal.rendering2.ref.RefBoolean;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.ArrayList;

final class HtmlPageSplitter
{
	private DocumentSource source;
	private HtmlSaveOptions options;
	private int pageIndex;
	private ChunkWriter chunkWriter;
	
	/**
	 * Child node at index 1 of the source root; build edits this tree in place, so chunked
	 * children are removed from it.
	 */
	private HtmlElement rootElement;
	private HtmlPart document;
	/**
	 * Filled in removal order by splitOversizedChildren, then replaced by the merged list in
	 * build.
	 */
	private ArrayList<StreamEntry> chunks;
	private ArrayList<HtmlElement> oversizedSpans;
	
	// Tags of the elements that get an 'aid' attribute.
	private static String[] BLOCK_TAGS = new String[] {
		"a", "abbr", "address", "article", "aside", "audio", "b", "bdo", "blockquote", "body", "button", "cite",
		"code", "dd", "del", "details", "dfn", "div", "dl", "dt", "em", "fieldset", "figcaption", "figure", "footer",
		"h1", "h2", "h3", "h4", "h5", "h6", "header", "hgroup", "i", "ins", "kbd", "label", "legend", "li", "map",
		"mark", "meter", "nav", "ol", "output", "p", "pre", "progress", "q", "rp", "rt", "samp", "section", "select",
		"small", "span", "strong", "sub", "summary", "sup", "textarea", "time", "ul", "var", "video",
	};
 	
	/**
	 * The source root must have at least two child nodes. All splitting happens in the
	 * constructor, so the instance is complete once it returns.
	 */
	HtmlPageSplitter(DocumentSource source, HtmlSaveOptions options, ChunkWriter chunkWriter, int pageIndex) throws Exception
	{
		this.source = source;
		this.options = options;
		this.chunkWriter = chunkWriter;
		this.pageIndex = pageIndex;
		
		rootElement = (HtmlElement) source.getRootElement().getChildNodes().get(1);
		if("frameset".equals(rootElement.getName()))
			throw new IllegalStateException("Documents with frames aren't supported.");
		
		oversizedSpans = new ArrayList<HtmlElement>();
		chunks = new ArrayList<StreamEntry>();
		build();
	}
	
	/**
	 * Shifts offsets and page indexes of this page chunks. 
	 */
	final void shiftOffsets(int pageIndex, int newPageLength)
	{
		// Each chunk's size is set to a counter that starts at newPageLength and rises by one per
		// chunk. Its offset is the running sum of the earlier chunks' getNameIndex values.
		// Example: newPageLength 10 and chunks with getNameIndex 100 and 50 give sizes 10 and 11
		// and offsets 0 and 100.
		document.setOffset(pageIndex);
		int offset = 0;
		for(StreamEntry chunk : chunks)
		{
			chunk.setSize(newPageLength);
			chunk.setOffset(offset);
			chunk.setTypeId(chunk.getTypeId() + pageIndex);
			
			newPageLength++;
			offset += chunk.getNameIndex();
		}
	}
	
	final void emitChunks()
	{
		// Size and type id are read at call time, so values set by shiftOffsets are what reach the
		// writer.
		for(StreamEntry chunk : chunks)
			chunkWriter.writeChunk(chunk.getName(), chunk.getSize(), chunk.getTypeId());
	}
	
	final void bindChunkPages()
	{
		// Each chunk's name is overwritten in place by the writer's resolved name.
		for(StreamEntry chunk : chunks)
			chunk.setName(chunkWriter.resolveName(chunk.getName()));
	}

	final HtmlPart getDocument() { return document; }
	final ArrayList<StreamEntry> getChunks() { return chunks; }

	/**
	 * Concatenates the text of the document and of all chunks.
	 */
	final String buildHtml()
	{
		StringBuilder builder = new StringBuilder();
		NodeUtils.add(builder, document.getName());
		for(StreamEntry chunk: chunks)
			NodeUtils.add(builder, chunk.getName());
		return builder.toString();
	}
	
	final int getTotalLength()
	{
		// Sums the same per-chunk getNameIndex values that shiftOffsets accumulates into offsets,
		// plus the document's own.
		int result = document.getNameIndex();
		for(StreamEntry chunk: chunks)
			result += chunk.getNameIndex();
		return result;
	}
	
	/**
	 * Collects 'span' elements holding a single text node whose serialized form is longer than 8192 characters.
	 */
	private void collectOversizedSpans(HtmlElement element) throws Exception
	{
		// Same shape test as in splitOversizedChildren, but the limit here is on characters of the
		// serialized form, not encoded bytes.
		if("span".equals(element.getName()) &&
			element.getChildNodes().getCount() == 1 &&
			element.getChildNodes().get(0) instanceof HtmlText)
		{
			String serialized = GeometryUtils.serialize(element, options);
			if(serialized.length() > 8192)
				ListHelper.addItem(oversizedSpans, element);
		}
		
		for(HtmlNode child : element.getChildNodes())
			if(child instanceof HtmlElement)
				collectOversizedSpans((HtmlElement) child);
	}
	
	private void splitLargeText() throws Exception
	{
		// Spans are gathered in a separate pass first, so the tree is not changed while
		// collectOversizedSpans walks it.
		for(HtmlElement span : oversizedSpans)
		{
			// Replaces the span by copies of it, each holding a piece of the text that encodes into at most 4096 bytes.
			HtmlElement parent = span.getParent();
			// The position is kept so the copies take the original span's place, in order, because
			// index advances after each insert.
			int index = parent.getChildNodes().indexOf(span);
			parent.getChildNodes().removeChild(span);
			HtmlText text = (HtmlText) span.getChildNodes().get(0);
			
			// Pieces are cut from the serialized text, so the new text nodes hold that serialized
			// form.
			String html = GeometryUtils.serialize(text, options);
			TextEncoder encoder = options.getResources().getEncoder();
			
			char[] chars = html.toCharArray();
			int charsUsed, bytesUsed;
			char[] value = chars;
			int charIndex = 0, startIndex = 0, charCount = value.length;
			// The 4096-byte output buffer caps how many characters each call can consume, and that
			// sets the size of each piece.
			byte[] bytes = new byte[4096];
			charsUsed = 0;
			bytesUsed = 0;
			boolean completed = false;
			do {
				RefInt charsUsedRef = new RefInt(charsUsed);
				RefInt bytesUsedRef = new RefInt(bytesUsed);
				RefBoolean completedRef = new RefBoolean(completed);
				// Input starts at startIndex and covers the rest of the text. The output always
				// starts at buffer position 0 because charIndex stays 0. The loop ends once the
				// encoder reports completed.
				encoder.convert(chars, startIndex, charCount - startIndex, bytes, charIndex, bytes.length, true, charsUsedRef, bytesUsedRef, completedRef);
				charsUsed = charsUsedRef.get();
				bytesUsed = bytesUsedRef.get();
				completed = completedRef.get();
				
				String substr = new String(chars, startIndex, charsUsed);
				HtmlText newText = new HtmlText(substr);
				HtmlElement newSpan = (HtmlElement) span.copy();
				newSpan.getChildNodes().addChild(newText);
				parent.getChildNodes().insertChild(index, newSpan);
				index++;
				startIndex += charsUsed;
			} while(!completed);
			
		}
	}
	
	/**
	 * Pre-order walk; aidIndex is shared across the recursion, so ids rise in document order
	 * within a page. Example: pageIndex 2 gives base 2000000, and the third tagged element is
	 * formatted from 2000002.
	 */
	private static void assignSpanIds(HtmlElement element, long pageIndex, RefInt aidIndex)
	{
		if(ArrayHelper2.indexOf(BLOCK_TAGS, element.getName(), 0, BLOCK_TAGS.length) != -1)
		{
			String aid = IdFormatter.format(pageIndex + aidIndex.get(), 1);
			HtmlAttribute attr = new HtmlAttribute("aid", aid);
			element.getAttributes().add(attr);
			aidIndex.set(aidIndex.get() + 1);
		}
		
		for(HtmlNode child : element.getChildNodes())
			if(child instanceof HtmlElement)
				assignSpanIds((HtmlElement) child, pageIndex, aidIndex);
	}
	
	/**
	 * Joins consecutive chunks while their combined length stays within 8192 and no keys sit between them.
	 */
	private static ArrayList<StreamEntry> mergeSmallChunks(ArrayList<StreamEntry> chunks)
	{
		// A chunk with child keys opens a new group because it is the first chunk of a parent. The
		// chunk after one with keys also opens a new group, so parent boundaries are never merged
		// over. Example: with no keys, getNameIndex values 3000 and 4000 total 7000, which is
		// within 8192, so they merge.
		ArrayList<StreamEntry> result = new ArrayList<StreamEntry>();
		if(chunks.isEmpty())
			return result;
		ListHelper.addItem(result, chunks.get(0));
		for(int i = 1; i < chunks.size(); i++)
		{
			StreamEntry chunk = chunks.get(i);
			StreamEntry resultLast = result.get(result.size() - 1);
			if(chunk.getChildKeys().size() > 0 || chunk.getNameIndex() + resultLast.getNameIndex() > 8192 || resultLast.getKeys().size() > 0)
				ListHelper.addItem(result, chunk);
			else
				resultLast.merge(chunk);
		}
		
		return result;
	}

	private void splitOversizedChildren(HtmlElement element, int offset, Ref<String> parentPropName, Ref<String> parentPropID) throws Exception
	{
		Attribute2 attr = element.getAttributes().getAttribute("aid");
		// Chunks from this element's own children carry "P" plus this element's aid. The element
		// must already have an 'aid' attribute.
		parentPropName.set("P");
		parentPropID.set(element.getAttributes().getAttribute("aid").getValue());
		int start = chunks.size();
		
		// Children moved into chunks are removed, so the index only advances past children that stay.
		int i = 0;
		while(i < element.getChildNodes().getCount())
		{
			HtmlNode node = element.getChildNodes().get(i);
			String serialized = GeometryUtils.serialize(node, options);
			if(!(node instanceof HtmlElement))
			{
				offset += options.getResources().getByteCount(serialized);
				i++;
				continue;
			}
			
			HtmlElement child = (HtmlElement) node;
			Attribute2 childAttr;
			// The child's 'aid' is fetched inside the condition; chunking by descent needs a child
			// that has its own id.
			if(options.getResources().getByteCount(serialized) > 8192 && (childAttr = child.getAttributes().getAttribute("aid")) != null)
			{
				if("span".equals(child.getName()) &&
					child.getChildNodes().getCount() == 1 &&
					child.getChildNodes().get(0) instanceof HtmlText)
				{
					StreamEntry entry = new StreamEntry(serialized, options.getResources(), parentPropName.get(), parentPropID.get(), pageIndex, offset);
					ListHelper.addItem(chunks, entry);
					element.getChildNodes().removeChild(child);
				}
				else
				{
					// Descend into the child; its content starts after the end of its start tag.
					int contentStart = MessageFormatter.indexOf(serialized, ">", StringComparison.ORDINAL);
					// Keeps the start tag up to and including its first '>'. Example: "<div
					// aid=\"5\">" has '>' at index 12, so the 13 characters before the content are
					// measured.
					String substr = serialized.substring(0, contentStart + 1 + 0);
					int nestedOffset = offset + options.getResources().getByteCount(substr);
					// The shared refs are set to "S" and the child's id on return, so later
					// sibling chunks point back to that child.
					splitOversizedChildren(child, nestedOffset, parentPropName, parentPropID);
					i++;
				}
			}
			else
			{
				// Every other element child moves into a chunk whatever its size, while text nodes
				// stay in the tree.
				int byteCount = options.getResources().getByteCount(serialized);
				StreamEntry entry = new StreamEntry(serialized, options.getResources(), parentPropName.get(), parentPropID.get(), pageIndex, offset);
				ListHelper.addItem(chunks, entry);
				element.getChildNodes().removeChild(child);
			}
			
			// Each element child advances the offset by its full byte length, whether it moves
			// into a chunk or stays. Text nodes that stay add their byte length above.
			offset += options.getResources().getByteCount(serialized);
		}
		
		// chunks.get(start) is the first chunk added during this call, including nested calls. The
		// first chunk gets this element's id as a child key and the last gets it as a key;
		// mergeSmallChunks reads both to keep groups apart.
		if(chunks.size() > start)
		{
			StreamEntry firstChunk = chunks.get(start);
			ListHelper.addItem(firstChunk.getChildKeys(), parentPropID.get());
			
			StreamEntry lastChunk = chunks.get(chunks.size() - 1);
			ListHelper.addItem(lastChunk.getKeys(), parentPropID.get());
		}
		
		parentPropName.set("S");
		parentPropID.set(element.getAttributes().getAttribute("aid").getValue());
	}
	
	/**
	 * Initializes <see cref="document"/> and <see cref="chunks"/>
	 */
	private void build() throws Exception
	{
		// Long text is split before ids are assigned, so each new span copy receives its own
		// 'aid'.
		collectOversizedSpans(rootElement);
		splitLargeText();
		
		chunkWriter.prepare(rootElement);
		
		// The 'aid' values of each page start at pageIndex * 1000000.
		long pageIndexLong = pageIndex * 1000000L;
		RefInt aidIndex = new RefInt(0);
		
		assignSpanIds(rootElement, pageIndexLong, aidIndex);
		int spanIDs = aidIndex.get();
		
		// The root's children are stripped here so that only the markup before the root element's
		// content is measured.
		String rootElementStr = serializeStrippedRoot();
		
		int bodyIndex = MessageFormatter.indexOf(rootElementStr, "<body", StringComparison.ORDINAL);
		String bodyTagEnd = rootElementStr.substring(0, MessageFormatter.indexOf(rootElementStr, ">", bodyIndex, StringComparison.ORDINAL) + 1 + (0));
		// Byte length up to the end of the tag starting "<body", used as the byte offset where the
		// root element's content begins.
		int headElementByteLength = options.getResources().getByteCount(bodyTagEnd);
		
		rootElement.getAttributes().getAttribute("aid");
		String propName = "";
		String propID = "";
		
		Ref<String> propName_ref = new Ref<String>(propName);
		Ref<String> propID_ref = new Ref<String>(propID);
		splitOversizedChildren(rootElement, headElementByteLength, propName_ref, propID_ref);
		propName = propName_ref.get();
		propID = propID_ref.get();

		// Merging happens before the HtmlPart is built, so the document holds the merged list.
		chunks = mergeSmallChunks(chunks);						
		// Serialized after the chunked children were removed, so only the content that stayed is
		// included.
		String documentHtml = GeometryUtils.serialize(source.getRootElement(), options);
		document = new HtmlPart(documentHtml, options.getResources(), pageIndex, chunks);
	}
	
	/**
	 * Temporarily removes all child nodes of the root element, serializes the document, and puts the children back.
	 */
	private String serializeStrippedRoot() throws Exception
	{
		// Children are copied to a separate list first, so nodes are not removed while the child
		// collection is being iterated.
		ArrayList<HtmlNode> children = new ArrayList<HtmlNode>();
		for(HtmlNode child : rootElement.getChildNodes())
			ListHelper.addItem(children, child);		

		for(HtmlNode child : children)
			rootElement.getChildNodes().removeChild(child);
			
		String text = GeometryUtils.serialize(source.getRootElement(), options);
		// Every child was removed, so appending them back in list order restores the original
		// order.
		for(HtmlNode child : children)
			rootElement.getChildNodes().addChild(child);
		
		return text;
	}
}
