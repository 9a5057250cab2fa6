package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.TextResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encodings.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.EngineDataEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfObjectEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PathBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartObjectLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.TextResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.TextResourceLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rotation.TextLayerBinding;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
* Text layer factory. 
* 
*/
public final class TextLayerFactory
{
	/**
	* Text compression types.
	* 
	*/
	public static final class CompressionType extends EnumBase
	{
		private static final class CompressionTypeBinding extends EnumRegistration
		{
			CompressionTypeBinding()
			{
				super(CompressionType.class, Integer.class);
				addConstant("Full", 0L);
				addConstant("Compressed", 1L);
			}
		}
		
		public static final int Full = 0;
		public static final int Compressed = 1;
		
		static
		{
			EnumBase.register(new CompressionTypeBinding());
		}
		
		private CompressionType()
		{
		}
	}
	
	
	private TextLayerFactory()
	{
	}
	
	/**
	* Resource block signature ("8BIM").
	* 
	*/
	
	public static int getFormatId()
	{
		return 0x3842494D;
	}
	
	/**
	* Build text map.
	* 
	* @param fontList Source text to parse into the map.
	* @param defaultFont Key to store the text under.
	* @param text Text content.
	* @return Text map.
	* 
	*/
	public static DictionaryMap<String, Object> buildTextMap(String fontList, String defaultFont, String text)
	{
		DictionaryMap<String, Object> textMap = parseTextMapBytes(CodePages.getEncoding("Windows-1251").getBytes(fontList));
		
		if (!StringUtils.endsWith(text, "\n"))
		{
			text = StringUtils.concat(text, "\n");
		}
		
		ColorFactory.putEntry(textMap, defaultFont, PdfObjectEncoder.encodeText(text));
		return textMap;
	}
	
	/**
	* Update text bounds.
	* 
	* @param textMap Text map.
	* @param bounds Bounding rectangle.
	* @param layer Layer descriptor.
	* @param scale Scale factor.
	* @return True if updated.
	* 
	*/
	public static boolean updateTextBounds(DictionaryMap<String, Object> textMap, RectangleF2 bounds, DescriptorEntry layer, double scale)
	{
		DictionaryMap<String, Object> map = ColorFactory.getNestedMap(textMap, layer.getPath());
		if (!map.containsKey(StringUtils.split(layer.getKey(), '.')[0]))
		{
			return false;
		}
		
		ObjectList<Object> boundsList = ColorFactory.getList(map, layer.getKey());
		if (boundsList == null || boundsList.size() <= 0)
		{
			return false;
		}
		
		double left = MathUtils.round(bounds.getLeft() / scale, 5);
		double top = MathUtils.round(bounds.getTop() / scale, 5);
		double right = MathUtils.round(bounds.getRight() / scale, 5);
		double bottom = MathUtils.round(bounds.getBottom() / scale, 5);
		
		boundsList.set_Item(18, left);
		boundsList.set_Item(16, left);
		boundsList.set_Item(14, left);
		boundsList.set_Item(12, left);
		boundsList.set_Item(10, left);
		boundsList.set_Item(8, left);
		boundsList.set_Item(6, left);
		boundsList.set_Item(4, left);
		
		boundsList.set_Item(27, top);
		boundsList.set_Item(25, top);
		boundsList.set_Item(23, top);
		boundsList.set_Item(21, top);
		boundsList.set_Item(19, top);
		boundsList.set_Item(17, top);
		boundsList.set_Item(15, top);
		boundsList.set_Item(13, top);
		
		boundsList.set_Item(30, right);
		boundsList.set_Item(28, right);
		boundsList.set_Item(26, right);
		boundsList.set_Item(24, right);
		boundsList.set_Item(22, right);
		boundsList.set_Item(20, right);
		boundsList.set_Item(2, right);
		boundsList.set_Item(0, right);
		
		boundsList.set_Item(31, bottom);
		boundsList.set_Item(29, bottom);
		boundsList.set_Item(11, bottom);
		boundsList.set_Item(9, bottom);
		boundsList.set_Item(7, bottom);
		boundsList.set_Item(5, bottom);
		boundsList.set_Item(3, bottom);
		boundsList.set_Item(1, bottom);
		
		return true;
	}
	
	/**
	* Parse text map.
	* 
	* @param text Text string.
	* @return Text map.
	* 
	*/
	public static DictionaryMap<String, Object> parseTextMap(String text)
	{
		return parseTextMapBytes(CodePages.getEncoding("Windows-1251").getBytes(text));
	}
	
	/**
	* Create text layer.
	* 
	* @param layerIndex Layer index.
	* @param writer Writer.
	* @param text Text content.
	* @param bounds Bounds.
	* @return Text frame.
	* 
	*/
	public static TextFrame createTextLayer(int layerIndex, PsdImageWriter writer, String text, Rectangle2 bounds)
	{
		int textIndex = resolveTextIndex(writer, text, new RectangleF2(PointF2.getEmpty().Clone(), Size2.to_SizeF(bounds.getSize()).Clone()));
		String normalized = StringUtils.concat(new Object[] { StringUtils.trimChars(text, new char[] { '\r' }), Character.valueOf('\r') });
		ResourceBlock[] items = buildItemArray(layerIndex, bounds.Clone(), normalized, textIndex);
		
		TextFrame layer = TextFrame.createEmpty();
		layer.initContent(items);
		layer.setTop(bounds.getTop());
		layer.setLeft(bounds.getLeft());
		layer.setBottom(bounds.getBottom());
		layer.setRight(bounds.getRight());
		layer.getHeader().setWidth(bounds.getWidth());
		layer.getHeader().setHeight(bounds.getHeight());
		layer.setBitDepth((byte)8);
		layer.setRawText(normalized);
		layer.setOpacity((byte)-1);
		layer.setVisible(true);

		int channelSize = bounds.getWidth() * bounds.getHeight();
		layer.setChannels(new ChannelData[]
		{
			new ChannelData((short)-1, new byte[channelSize], new byte[channelSize]),
			new ChannelData((short)0, new byte[channelSize], new byte[channelSize]),
			new ChannelData((short)1, new byte[channelSize], new byte[channelSize]),
			new ChannelData((short)2, new byte[channelSize], new byte[channelSize])
		});
		layer.setBinding(new TextLayerBinding(layer, writer, (SmartObjectLayer)items[0]));
		return layer;
	}
	
	private static DictionaryMap<String, Object> parseTextMapBytes(byte[] bytes)
	{
		TokenReader reader = new TokenReader(bytes);
		return (DictionaryMap<String, Object>)new ColorFactory(reader).parse();
	}
	
	private static int resolveTextIndex(PsdImageWriter writer, String text, RectangleF2 bounds)
	{
		if (writer.getResources() == null)
		{
			writer.setResources(new ResourceBlock[]
			{
				createPatternBlock(),
				createDefaultTextResource(),
				createFontMaskBlock()
			});
		}
		
		TextResourceBlock resource = writer.getLayerMetadata();
		if (resource == null)
		{
			resource = createDefaultTextResource();
			ObjectList<ResourceBlock> resources = new ObjectList<ResourceBlock>(writer.getResources());
			resources.addItem(resource);
			writer.setResources(resources.toArray(new ResourceBlock[0]));
		}
		
		return resource.resizeChannels(text, bounds);
	}
	
	private static TextResourceBlock createDefaultTextResource()
	{
		TextResourceBlock resource = new TextResourceBlock();
		resource.setName(TextResourceLoader.readTextResource("DefaultTxt2Resource"));
		resource.setId(0);
		return resource;
	}
	
	private static ResourceBlock createFontMaskBlock()
	{
		int signature = ItemFactory.hashLatin1("FMsk");
		PathBlock block = new PathBlock(getFormatId(), signature);
		block.setData(new byte[] { 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 50 });
		return block;
	}
	
	private static ResourceBlock createPatternBlock()
	{
		int signature = ItemFactory.hashLatin1("Patt");
		PathBlock block = new PathBlock(getFormatId(), signature);
		block.setData(new byte[0]);
		return block;
	}
	
	private static TextResource createDescriptorBlock(Rectangle2 rect)
	{
		EngineDataEncoder encoder = new EngineDataEncoder(rect.Clone());
		TextResource item = new TextResource(new DescriptorKey("EngineData"));
		item.setBytes(encoder.encode());
		return item;
	}
	
	private static DescriptorItem[] createBoundsDescriptors(int left, int top, int right, int bottom)
	{
		return new DescriptorItem[]
		{
			ByteBlock.create(new DescriptorKey("Left"), 0x23506E74, left),
			ByteBlock.create(new DescriptorKey("Top "), 0x23506E74, top),
			ByteBlock.create(new DescriptorKey("Rght"), 0x23506E74, right),
			ByteBlock.create(new DescriptorKey("Btom"), 0x23506E74, bottom)
		};
	}
	
	private static SmartObjectLayer createEngineData(Rectangle2 rect, String text, int textIndex)
	{
		final DescriptorKey engineDataKey = new DescriptorKey("EngineData");

		SmartObjectLayer layer = new SmartObjectLayer(engineDataKey, new DescriptorKey(0));
		layer.setItems(new DescriptorItem[]
		{
			UnicodeStringItem.create(new DescriptorKey("Txt "), text),
			new ObjectBlock(new DescriptorKey("textGridding"), new DescriptorKey("textGridding"), new DescriptorKey("None")),
			new ObjectBlock(new DescriptorKey("Ornt"), new DescriptorKey("Ornt"), new DescriptorKey("Hrzn")),
			new ObjectBlock(new DescriptorKey("AntA"), new DescriptorKey("Annt"), new DescriptorKey("Anno")),
			new ArrayBlock(new DescriptorKey("bounds"), new DescriptorKey("bounds"), "\u0000", createBoundsDescriptors(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom())),
			new ArrayBlock(new DescriptorKey("boundingBox"), new DescriptorKey("boundingBox"), "\u0000", createBoundsDescriptors(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom())),
			IntResourceItem.create(new DescriptorKey("TextIndex"), textIndex),
			createDescriptorBlock(rect.Clone())
		});
		layer.setVersion((short)50);
		layer.setType((short)1);
		layer.setTransform(new double[] { 1, 0, 0, 1, rect.getLeft(), rect.getTop() });
		layer.setPixelDepth(16);
		layer.setSourceName("\u0000");
		layer.setLabel("\u0000");
		layer.setFlags((short)1);
		return layer;
	}
	
	private static ResourceBlock[] buildItemArray(int layerIndex, Rectangle2 bounds, String text, int textIndex)
	{
		ObjectList<ResourceBlock> items = new ObjectList<ResourceBlock>();
		items.addItem(createEngineData(bounds.Clone(), text, textIndex));
		items.addItem(ItemFactory.createNamedItem(text));
		items.addItem(ItemFactory.createIntItem(0));
		items.addRange(ItemFactory.buildStandardItems(layerIndex));
		return items.toArray(new ResourceBlock[0]);
	}
}
