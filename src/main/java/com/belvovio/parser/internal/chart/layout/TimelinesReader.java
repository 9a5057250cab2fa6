/*
 * Parses a timelines XML part into Timeline objects added to the worksheet's collection.
 * readTimelines checks the root, then hands each timeline child to readTimeline and skips the
 * others. readTimeline reads attributes through the name table, registers the timeline's cache
 * reference in the context, and keeps an extLst child as raw XML.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.text.lookup.AttributeNameSet;

class TimelinesReader
{
	PivotCacheStore sheet = null;
	private PivotSheetContext context;
	private String cacheName;
	private TimelineCollection timelines;
	private Timeline currentTimeline;
	private String timelineSourceName;
	private static final AttributeNameSet attributeNames = new AttributeNameSet("name", "cache", "caption", "showHeader", "showSelectionLabel", "showTimeLevel", "showHorizontalScrollbar", "level", "selectionLevel", "scrollPosition", "style");

	TimelinesReader(PivotCacheStore sheet, PivotSheetContext context, String cacheName, String timelineSourceName)
	{
		this.sheet = sheet;
		this.context = context;
		this.cacheName = cacheName;
		this.timelines = this.context.worksheet.getTimelines();
		this.timelineSourceName = timelineSourceName;
	}

	void readTimelines(XmlReader2 reader) throws Exception
	{
		readTimelinesRoot(reader);
		if (reader.isEmptyElement())
			return;
		if ("timelines".equals(reader.getLocalName()) && reader.getNodeType() == 1)
			skipTimelineExtension(reader);
		reader.read();
		while (HtmlParser.hasNextChild(reader))
		{
			reader.moveToContent();
			if ("timeline".equals(reader.getLocalName()))
			{
				readTimeline(reader);			
			}
			else
				reader.skip();
		}
	}

	private void readTimeline(XmlReader2 reader) throws Exception
	{
		// The timeline joins the collection before its attributes are read.
		currentTimeline = new Timeline(timelines);
		currentTimeline.sourceName = timelineSourceName;
		timelines.add(currentTimeline);
		if (reader.hasAttributes())
		{
			while (reader.moveToNextAttribute())
			{
				// Indexes follow the order of attributeNames; unknown names match no case and are
				// ignored.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						currentTimeline.setName(reader.getStringValue());
						continue;
					case 1:
						currentTimeline.setCacheName(reader.getStringValue());
						continue;
					case 2:
						currentTimeline.setCaption(reader.getStringValue());
						continue;
					case 3:
						currentTimeline.showHeader = reader.getBooleanValue(false);
						continue;
					case 4:
						currentTimeline.showSelectionLabel = reader.getBooleanValue(false);
						continue;
					case 5:
						currentTimeline.showTimeLevel = reader.getBooleanValue(false);
						continue;
					case 6:
						currentTimeline.showHorizontalScrollbar = reader.getBooleanValue(false);
						continue;
					case 7:
						currentTimeline.level = TimelineParser.toLevel(reader.getIntValue(0));
						continue;
					case 8:
						currentTimeline.selectionLevel = TimelineParser.toLevel(reader.getIntValue(0));
						continue;
					case 9:
						currentTimeline.scrollPosition = TimelineParser.toScrollPosition(reader.getValue());
						continue;
					case 10:
						currentTimeline.setStyleName(reader.getStringValue());
						continue;
				}
			}
			// Returns the reader from the last attribute to the element, so the empty-element test
			// and child reading below work.
			reader.moveToElement();
		}
		// Keyed by the cache name taken from the cache attribute.
		context.timelineCaches.put(currentTimeline.cacheName, currentTimeline.cacheReference);
		if (reader.isEmptyElement()) 
		{ 
			reader.skip(); 
			return; 
		}
		reader.read();
		while (HtmlParser.hasNextChild(reader))
		{
			reader.moveToContent();
			// Only extLst is kept, as its outer XML; every other child is skipped.
			if (!"extLst".equals(reader.getLocalName()))
			{
				reader.skip();
				continue;
			}
			if (!reader.isEmptyElement())
				currentTimeline.extensionList = reader.readOuterXml();
			else
				reader.skip();
		}
	}

	private void skipTimelineExtension(XmlReader2 reader) throws Exception
	{
		if (reader.isEmptyElement())	
		{
			reader.skip();
			return;
		}
		reader.moveToElement();
	}

	private void readTimelinesRoot(XmlReader2 reader) throws Exception
	{
		// moveToContent passes over leading non-content nodes; anything but a node of type 1 named
		// timelines raises CellsException code 6.
		reader.moveToContent();
		if (reader.getNodeType() == 1 && "timelines".equals(reader.getLocalName()))
			return;
		throw new CellsException(6, "timelines root element eror");
	}
}
