package com.aspose.email;

import com.belvovio.parser.internal.shaded.mail.engine.impl.common.ClassId;
import com.belvovio.parser.internal.shaded.mail.engine.impl.common.Converter;
import com.belvovio.parser.internal.shaded.mail.engine.impl.common.DoubleParser;
import com.belvovio.parser.internal.shaded.mail.engine.impl.common.StringHelper;
import com.belvovio.parser.internal.shaded.mail.engine.impl.common.VersionInfo;
import com.belvovio.parser.internal.shaded.mail.engine.impl.regex.Match;
import com.belvovio.parser.internal.shaded.mail.engine.impl.regex.Regex;
import com.belvovio.parser.internal.shaded.mail.engine.impl.text.TextBuilder;
import com.belvovio.parser.internal.shaded.mail.engine.impl.text.TextEncoding;
import com.belvovio.parser.internal.shaded.mail.engine.system.DateTime;
import com.belvovio.parser.internal.shaded.mail.engine.system.ISyncRoot;
import com.belvovio.parser.internal.shaded.mail.engine.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.shaded.mail.engine.system.collections.generic.IDeepCloneable;
import com.belvovio.parser.internal.shaded.mail.engine.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.mail.engine.system.io.StreamReader;
import com.belvovio.parser.internal.shaded.mail.engine.system.io.StreamWrapper;
import com.belvovio.parser.internal.shaded.mail.engine.system.io.StreamWriter;

import java.io.Closeable;
import java.util.regex.Matcher;

public class MailMessage extends MailMessageBase implements IMessage,
		IPreferredTextEncodingProvider, IDeepCloneable<MailMessage>, ISyncRoot, Closeable {
	private final String userAgent = StringHelper.concat(new String[]{ClassId.newId().toString(),
			StringDecoder.decode(new byte[]{}), DateTime.getNow().toDisplayString(),
			StringDecoder.decode(new byte[]{}), DoubleParser.format(new VersionInfo().getNumber())});
	private static final String reservedText = StringDecoder.decode(new byte[]{});

	AlternateViewCollection alternateViews = new AlternateViewCollection();
	
	String plainTextBody;
	
	

	
	TextEncoding bodyEncoding;

	
	
	private static final String auxiliaryText = StringDecoder.decode(new byte[]{});

	TextEncoding baseLocation;
	
	private static void replaceMatchesWithTimeout(final MailMessage message,
			MhtSaveOptions opt) {
		
		final TextBuilder tb = new TextBuilder(message.getHtmlBody());

		final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors
				.newSingleThreadExecutor();

		final Runnable task = new Runnable() {
			public void run() {

				final Matcher matcher = java.util.regex.Pattern
						.compile(StringDecoder.decode(new byte[]{}))
						.matcher(message.getHtmlBody());
				while (matcher.find()) {
					final String match = matcher.group();
					final String mi = StringHelper.replace(
							StringHelper.replace(match, StringDecoder.decode(new byte[]{}), StringHelper.EMPTY),
							StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
					tb.replace(match, mi);
				}
			}
		};
		java.util.concurrent.Future<?> future = executor.submit(task);
		try {
			if (opt.getTimeout() <= 0) {
				future.get();
			} else {
				future.get(opt.getTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		} catch (java.util.concurrent.TimeoutException e) {
			opt.invokeTimeoutHandler(message);
		} catch (InterruptedException e) {
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() != null) {
				throw new AsposeException(e.getCause());
			}
		} finally {
			future.cancel(true);
			executor.shutdownNow();
		}
		message.setHtmlBody(tb.toString());
	}
	
	private boolean disposedFlag;
	private EmlTree mimeEntity;
	private ConversionProgressEventHandler progressHandler;

	private String extractContentId(final String htmlBody,
			final TextEncoding baseLocation) {
		String baseHtml = StringHelper.EMPTY;
		int idx= StringHelper.indexOf(htmlBody, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType());
		if (idx != (-1))
		{
			String startingTheEndHtmlTag = ">";
			int getStartIndex = 
			StringHelper.indexOf(htmlBody,startingTheEndHtmlTag,idx);

			baseHtml = StringHelper.replace(htmlBody,
		StringHelper.substring(htmlBody,
		     idx + StringDecoder.decode(new byte[]{}).length(),
		     getStartIndex - (idx + StringDecoder.decode(new byte[]{}).length())),
		StringHelper.concat(new Object[]{baseLocation.getName(), Character.valueOf('"')}));
		}
		return baseHtml;
	}
	boolean isDisposed = false;

	static TextEncoding parseUri(String value) {
		if (StringHelper.isEmpty(value)) {
			return null;
		}
		TextEncoding uri = null;

		int idx = StringHelper.lastIndexOf(value, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType());
		if (idx != (-1)) {
			int startIndex = StringHelper.indexOf(value, ">", idx);
			String uriStr = StringHelper.substring(value,
					idx + StringDecoder.decode(new byte[]{}).length(),
					startIndex - (idx + StringDecoder.decode(new byte[]{}).length()));
			try {
				uri = MimeHelper.parseEncoding(StringHelper.replace(uriStr, "\"", StringHelper.EMPTY));
			} catch (RuntimeException uriEx) {
			}
		}
		return uri;
	}
	private void writeHtmlTo(StreamWrapper htmlStream, HtmlSaveOptions options)
	{
		try
		{
		
			progressHandler = options.getCustomProgressHandler();
			ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();

			String htmlText = StringHelper.EMPTY;
			if (baseLocation != null)
			{
				htmlText = extractContentId(getHtmlBody(), baseLocation);
			}
			htmlText = Regex.replace((StringHelper.isEmpty(htmlText) ? getHtmlBody() :htmlText), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);

			if ((options.getHtmlFormatOptions() & 1) == 1 ||
				(options.getHtmlFormatOptions() & 0x80) == 128 ||
				(options.getHtmlFormatOptions() & 0x80) == 128)
			{
				HtmlFormatSettings formatSettings = new HtmlFormatSettings();

				if ((options.getHtmlFormatOptions() & 1) == 1)
				{
					formatSettings.setEnabled(true);
					formatSettings.setCompact((options.getHtmlFormatOptions() & 2) == 2);
					formatSettings.setKeepLinks((options.getHtmlFormatOptions() & 4) == 4);
					formatSettings.setKeepImages((options.getHtmlFormatOptions() & 8) == 8);
					formatSettings.setKeepTables((options.getHtmlFormatOptions() & 0x10) == 16);
					formatSettings.setKeepLists((options.getHtmlFormatOptions() & 0x20) == 32);
					formatSettings.setKeepStyles((options.getHtmlFormatOptions() & 0x40) == 64);
					formatSettings.setNormalizeWhitespace(true);
				}

				boolean useICalCalendarTemplate = ((options.getHtmlFormatOptions() & 0x80) == 128) || ((options.getHtmlFormatOptions() & 0x200) == 512);
				boolean useVCardTemplate = (options.getHtmlFormatOptions() & 0x100) == 256;

				HtmlRenderer renderer = new HtmlRenderer(options);

				CalendarComponent calendar = null;
				VCardPropertyList card = null;
				CalendarComponent[] calendarArr = new CalendarComponent[]{calendar};
				VCardPropertyList[] cardArr = new VCardPropertyList[]{card};
				HtmlRenderer.collectParts(this, calendarArr,
						 cardArr);
				calendar= calendarArr[0];
				card = cardArr[0];
				if (calendar != null && useICalCalendarTemplate)
			   {
					htmlText = renderer.renderCalendar(calendar,
							getHtmlBody(), getEncodingInfo(), formatSettings.build());
			   }
			else if (card != null && card.size() > 0 && useVCardTemplate)
			{
				setBodyEncodingInfo(TextEncoding.getDefault());
				htmlText = renderer.renderCards(card);
			}
				else
				{
					TextBuilder tb = renderer.renderBody(this, formatSettings.build());
					if (tb.length() > 0)
					{
						tb.append(StringDecoder.decode(new byte[]{}));
					}
					if (StringHelper.isEmpty(htmlText) && !StringHelper.isEmpty(plainTextBody))
					{
						htmlText = HtmlBodyFormatter.format(plainTextBody, getEncodingInfo());
					}
					TextNormalizer normalizer = new TextNormalizer();
					normalizer.setPattern(HtmlRenderer
							.buildPattern(HtmlRenderer.escapeHtml(htmlText),
									renderer.getPattern()));
					htmlText = normalizer.normalize(tb.toString());
			    }

		    }

			ArrayList2<AttachmentBase> resources = new ArrayList2<AttachmentBase>();
			for (LinkedResource lr : getLinkedResources())
			{
				resources.addItem(lr);
			}
			for (Attachment a : getAttachments())
			{
				resources.addItem(a);
			}

			AlternateView v1 = getHtmlAlternateView();
			if (v1 != null)
			{
				for (LinkedResource lr : v1.getLinkedResources())
				{
					resources.addItem(lr);
				}
			}

			info.setEventType(0);
			info.setTotalMimePartCount(resources.size() == 0 ? 1 : resources.size() + 1);
			raiseProgress(info);

			if (!StringHelper.isEmpty(htmlText))
			{
				info.setEventType(1);
				info.setSavedMimePartCount(1);
				raiseProgress(info);
			}

			if (resources.size() > 0)
			{
				htmlText = renderResources(options, info, htmlText, resources);
			}

			if (StringHelper.isEmpty(htmlText) && !StringHelper.isEmpty(plainTextBody))
			{
				htmlText = HtmlBodyFormatter.format(plainTextBody, getEncodingInfo());
            }
            if (StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType()) < 0 && StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType()) < 0)
            {
                htmlText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{htmlText});
            }

			if (info.getSavedMimePartCount() == 0)
			{
				info.setEventType(1);
				info.setSavedMimePartCount(1);
				raiseProgress(info);
			}

			TextEncoding encoding = getBodyEncodingInfo();
			if (encoding == null)
			{
				encoding = getEncodingInfo();
			}
			StreamWriter writer = new StreamWriter(htmlStream, encoding);
			StreamReader htmlReader = new StreamReader(new MemoryStream(TextEncoding.getDefault().getBytes(htmlText)));
			while (true)
			{
				
				String line = htmlReader.readLine();
				if (line == null)
				{
					break;
				}
				if (!StringHelper.contains(line, "="))
				{
					writer.writeLine(line);
				}
				else
				{
					writer.writeLine(StringHelper.substring(line, 0, line.length() - 1));
				}
			}

			writer.flush();

			//Raise finished
			info.setEventType(2);
			raiseProgress(info);
		}
		finally
		{
			progressHandler = null;
		}
	}

	private String renderResources(HtmlSaveOptions options,
			ProgressEventHandlerInfo info, String htmlText,
			ArrayList2<AttachmentBase> resources) {

		if (options.getResourceRenderingMode() == 1)
		{
			for (AttachmentBase res : resources)
			{
				htmlText = embedAttachmentReference(htmlText, res);

				if (!StringHelper.isEmpty(htmlText))
				{
					info.setEventType(1);
					info.setSavedMimePartCount(info.getSavedMimePartCount()+1);
					raiseProgress(info);
				}
			}
		}
		else if (options.getResourceRenderingMode() == 2 || options.getResourceRenderingMode() == 3)
		{
			for (AttachmentBase res : resources)
			{
				ResourceHtmlRenderingEventArgs eventArgs = new ResourceHtmlRenderingEventArgs();
				options.onResourceRendering(res, eventArgs);

				String filePath = StringHelper.EMPTY;
				if (!StringHelper.isEmpty(eventArgs.getPathToResourceFile()))
				{
					if (options.getResourceRenderingMode() == 2)
					{
						res.save(eventArgs.getPathToResourceFile());
					}

					filePath = eventArgs.getPathToResourceFile();
				}
				else if (options.getSaveResourceHandler() != null)
				{
					final String[] strFilePath = new String[] { filePath};
					options.getSaveResourceHandler().invoke(res, strFilePath);
					filePath =strFilePath[0];
				}

				htmlText = replaceAttachmentPath(htmlText, res, filePath, eventArgs.getCaption());

				if (!StringHelper.isEmpty(htmlText))
				{
					info.setEventType(1);
					info.setSavedMimePartCount(info.getSavedMimePartCount()+1);
					raiseProgress(info);
				}
			}
		}
		return htmlText;
		
	}

	private static String embedAttachmentReference(String htmlText,
			AttachmentBase res) {
		String mediaType = (res.getContentType() != null && !StringHelper.isEmpty(res.getContentType().getMediaType()))? res.getContentType().getMediaType() : StringDecoder.decode(new byte[]{});

		String src = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ mediaType});
		String base64str = Converter.toBase64(((MemoryStream)res.getContentData()).toArray());

		String cid = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()});
		if (!StringHelper.containsIgnoreCase(htmlText, cid) && res.getContentUri() != null)
		{
			cid = res.getContentUri().toUriString();
		}
		htmlText = StringHelper.replace(htmlText, cid, StringHelper.concat(new String[]{src, base64str}));
		return htmlText;
		
	}
	private static String replaceAttachmentPath(String htmlText,
			AttachmentBase res, String filePath, String caption) {

		String pattern = StringHelper.EMPTY;

		if (StringHelper.containsIgnoreCase(htmlText, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()})))
		{
			pattern = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()});
		}
		else if (StringHelper.containsIgnoreCase(htmlText, StringDecoder.decode(new byte[]{})))
		{
			pattern = StringDecoder.decode(new byte[]{});
		}
		else
		{
			Match match = Regex.match(htmlText, StringDecoder.decode(new byte[]{}));
			if (match.isSuccess())
			{
				pattern = match.getValue();
			}
		}

		if (StringHelper.isEmpty(pattern))
		{
			
			return htmlText;
		}

		if (StringHelper.isEmpty(caption))
		{
			htmlText = TextReplacer.replace(htmlText, pattern, filePath);
		}
		else
		{
			int idx = StringHelper.find(htmlText, pattern);
			int startIndex =
			StringHelper.indexOf(htmlText, ">", idx);
		    String html="";
			html = StringHelper.spliceAt(htmlText, startIndex+ 1, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ caption}));
			int i = idx;
			// walk back to the opening '<' of the tag holding the reference
			do
			{
				i--;
			} while (html.charAt(i) != '<' && i != 0);

			html = StringHelper.spliceAt(html, i, StringDecoder.decode(new byte[]{}));
			htmlText = TextReplacer.replace(html, pattern, filePath);
		}
		return htmlText;
	}
	final AlternateView getHtmlAlternateView()
	{
		for (AlternateView av : getAlternateViews())
		{
			if (av.getContentType() != null && !StringHelper.isEmpty(av.getContentType().getMediaType()) && StringHelper.equalsIgnoreCase(av.getContentType().getMediaType(), MediaTypeNames.Text.HTML, (short)5))
			{
				return av;
			}
		}
		return null;
	}

	final AlternateView getPlainTextAlternateView()
	{
		for (AlternateView av : getAlternateViews())
		{
			if (av.getContentType() != null && !StringHelper.isEmpty(av.getContentType().getMediaType()) && StringHelper.equalsIgnoreCase(av.getContentType().getMediaType(), MediaTypeNames.Text.PLAIN, (short)5))
			{
				return av;
			}
		}

		return null;
	}

	private boolean hasEmbeddedContent()
	{
		for (AttachmentBase attachment : getAllAttachments())
		{
			if ((attachment.getContentType() != null && (StringHelper.contains(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{})) || (attachment.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) && StringHelper.equalsIgnoreCase(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short)5)))) || ((StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType())) && (StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getName()) && !StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))))))
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasRelatedResources()
	{
		for (AttachmentBase att : getAllAttachments())
		{
			if (att.getContentType() != null && att.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) &&
				StringHelper.equalsIgnoreCase(att.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short)5))
			{
				return true;
			}
		}

		return false;
	}

	private ArrayList2<AttachmentBase> getAllAttachments()
	{
		ArrayList2<AttachmentBase> attachments = new ArrayList2<AttachmentBase>();
		for (AlternateView alternateView : getAlternateViews())
		{
			attachments.addItem(alternateView);
		}
		for (Attachment attachment : getAttachments())
		{
			attachments.addItem(attachment);
		}
		return attachments;
	}
	private static String replaceBeforeMarker(String text, String marker, String replacement, boolean[] flag)
	{
		flag[0] = true;
		if (StringHelper.isEmpty(text) || StringHelper.isEmpty(marker) || StringHelper.isEmpty(replacement))
		{
			return text;
		}

		int idx = StringHelper.indexOf(text, marker);
		if (idx == (-1))
		{
			flag[0] = false;
			return text;
		}

		int startIndex = 0;
		String substr = StringHelper.substring(text, startIndex, idx);
		int startOpenTagIdx = StringHelper.lastIndexOf(substr, StringDecoder.decode(new byte[]{}), (short)5);
		int endOpenTagIdx = StringHelper.lastIndexOf(substr, StringDecoder.decode(new byte[]{}), (short)5);

		if (startOpenTagIdx > endOpenTagIdx)
		{
			int i = startOpenTagIdx;
			String prc = StringDecoder.decode(new byte[]{});
			return StringHelper.replace(text, StringHelper.substring(text, i, (idx + marker.length() - i)), StringHelper.format(prc, new Object[]{ replacement}));
		}

		flag[0] = false;
		return text;
	}

	private static String escapeRegexChars(String pattern)
	{
		pattern = StringHelper.replace(pattern, ".", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "+", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "[", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "]", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "$", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "^", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "(", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, ")", StringDecoder.decode(new byte[]{}));
		pattern = StringHelper.replace(pattern, "{", StringDecoder.decode(new byte[]{}));
		return StringHelper.replace(pattern, "}", StringDecoder.decode(new byte[]{}));
	}
}
