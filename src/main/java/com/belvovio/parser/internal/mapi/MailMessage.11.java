package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.io.StreamReader;
import com.belvovio.parser.internal.c.a.e.system.io.StreamWriter;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable,
		IGenericEnumerable<MailMessage>, Closeable {

	private static final String PRESET_TEXT = StringDecoder.decode(new byte[]{});
	private static final String PRESET_LABEL = StringDecoder.decode(new byte[]{});
	private static final String PRESET_TOKEN = StringDecoder.decode(new byte[]{});
	AlternateViewCollection alternateViews = new AlternateViewCollection();
	LinkedResourceCollection linkedResources = new LinkedResourceCollection();
	String textBody;
	TextEncoding bodyEncoding;
	boolean bodyIsHtml;
	TextEncoding defaultEncoding;
	private boolean encodingDetected;
	private MailAddress sender;
	private ConversionProgressEventHandler progressHandler;

	private static void fixReversedHtmlRefs(final MailMessage message, MhtSaveOptions options) {
		final TextBuilder2 bld = new TextBuilder2(message.getHtmlBody());
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// The pattern is applied to the reversed body; matches are turned back afterwards
				String pattern = StringDecoder.decode(new byte[]{});
				String reversedPattern = new StringBuilder(pattern).reverse().toString();
				Matcher m = Pattern.compile(reversedPattern).matcher(new StringBuilder(message.getHtmlBody()).reverse());
				java.util.List<String> list = new ArrayList<String>();
				while (m.find()) {
					String val = m.group();
					list.add(new StringBuilder(val).reverse().toString());
				}

				for (int i = 0; i < list.size(); i++) {
					String val = list.get(i);
					if (!StringHelper.equalsValue(val, StringHelper.empty) && StringSplitter.containsToken(val, StringDecoder.decode(new byte[]{})) && i < list.size() - 1 && !list.get(i + 1).contains(StringDecoder.decode(new byte[]{}))) {
						String newVal = StringHelper.replace(val, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
						bld.replace(val, newVal);
					}
				}
			}
		};

		ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
		Future<?> f = taskExecutor.submit(action);

		try {
			if (options.getTimeout() <= 0) {
				f.get();
			} else {
				f.get(options.getTimeout(), TimeUnit.MILLISECONDS);
			}
		} catch (java.util.concurrent.TimeoutException e) {
			options.onTimeout(message);
		} catch (InterruptedException e) {
			// Interrupted while waiting; the task is cancelled below
		} catch (ExecutionException e) {
			if (e.getCause() != null) {
				throw new AsposeException(e.getCause());
			}
		} finally {
			f.cancel(true);
			taskExecutor.shutdownNow();
		}

		message.setHtmlBody(bld.toString());
	}

	private static void fixHtmlReferences(final MailMessage message, MhtSaveOptions options) {
		final TextBuilder2 bld = new TextBuilder2(message.getHtmlBody());
		Runnable action = new Runnable() {
			@Override
			public void run() {
				String pattern = StringDecoder.decode(new byte[]{});
				Pattern r = Pattern.compile(pattern);
				Matcher m = r.matcher(message.getHtmlBody());

				while (m.find()) {
					String val = m.group();
					String newVal = StringHelper.replace(StringHelper.replace(val, StringDecoder.decode(new byte[]{}), StringHelper.empty), StringDecoder.decode(new byte[]{}), StringHelper.empty);
					bld.replace(val, newVal);
				}
			}
		};

		ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
		Future<?> f = taskExecutor.submit(action);

		try {
			if (options.getTimeout() <= 0) {
				f.get();
			} else {
				f.get(options.getTimeout(), TimeUnit.MILLISECONDS);
			}

		} catch (java.util.concurrent.TimeoutException e) {
			options.onTimeout(message);
		} catch (InterruptedException e) {
			// Interrupted while waiting; the task is cancelled below
		} catch (ExecutionException e) {
			if (e.getCause() != null) {
				throw new AsposeException(e.getCause());
			}
		} finally {
			f.cancel(true);
			taskExecutor.shutdownNow();
		}

		message.setHtmlBody(bld.toString());
	}

	private String extractImageSource(String html, TextEncoding encoding) {
		String result = StringHelper.empty;
		int pathStart;
		if ((pathStart = StringHelper.indexOfWithCharset(html, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage())) != -1) {
			int pathEnd = StringHelper.indexOf(html, ">", pathStart);
			result = StringHelper.replace(html, StringHelper.substring(html, pathStart + StringDecoder.decode(new byte[]{}).length(), pathEnd - (pathStart + StringDecoder.decode(new byte[]{}).length())), StringHelper.concat(new Object[]{encoding.getName(), Character.valueOf('"')}));
		}
		return result;
	}

	static TextEncoding detectCharsetFromHtml(String html) {
		if (StringHelper.isNullOrEmpty(html)) {
			return null;
		}

		TextEncoding encoding = null;
		int codepageIndex;
		if ((codepageIndex = StringHelper.indexOfCharset(html, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage())) != -1) {
			int codepageEndIndex = StringHelper.indexOf(html, ">", codepageIndex);
			String charsetName = StringHelper.substring(html, codepageIndex + StringDecoder.decode(new byte[]{}).length(), codepageEndIndex - (codepageIndex + StringDecoder.decode(new byte[]{}).length()));

			try {
				encoding = CharsetResolver.getEncodingByName(StringHelper.replace(charsetName, "\"", StringHelper.empty));
			} catch (RuntimeException e) {
				// Incorrect encoding
			}
		}

		return encoding;
	}

	private void writeHtml(Stream stream, HtmlSaveOptions options) {
		try {
			progressHandler = options.getCustomProgressHandler();

			final ProgressEventHandlerInfo progressEventHandlerInfo = new ProgressEventHandlerInfo();
			String localFilePathsReplacedHtml = StringHelper.empty;
			if (defaultEncoding != null) {
				localFilePathsReplacedHtml = extractImageSource(getHtmlBody(), defaultEncoding);
			}

			String processedHtml = StringSplitter.replaceAll(StringHelper.isNullOrEmpty(localFilePathsReplacedHtml) ? getHtmlBody() : localFilePathsReplacedHtml, StringDecoder.decode(new byte[]{}), StringHelper.empty);
			HtmlFormatSettings formatSettings;
			if ((options.getHtmlFormatOptions() & 1) == 1 || (options.getHtmlFormatOptions() & 0x80) == 128 || (options.getHtmlFormatOptions() & 0x80) == 128) {
				formatSettings = new HtmlFormatSettings();

				if ((options.getHtmlFormatOptions() & 1) == 1) {
					formatSettings.setEnabled(true);
					formatSettings.setIndent((options.getHtmlFormatOptions() & 2) == 2);
					formatSettings.setWrapLines((options.getHtmlFormatOptions() & 4) == 4);
					formatSettings.setCompact((options.getHtmlFormatOptions() & 8) == 8);
					formatSettings.setLineBreaks((options.getHtmlFormatOptions() & 0x10) == 16);
					formatSettings.setSpacing((options.getHtmlFormatOptions() & 0x20) == 32);
					formatSettings.setUpperCase((options.getHtmlFormatOptions() & 0x40) == 64);
					formatSettings.setNormalized(true);
				}

				boolean processCalendars = (options.getHtmlFormatOptions() & 0x80) == 128 || (options.getHtmlFormatOptions() & 0x200) == 512;
				boolean processVCards = (options.getHtmlFormatOptions() & 0x100) == 256;

				HtmlContentBuilder contentBuilder = new HtmlContentBuilder(options);

				CalendarStream calendar = null;
				VCardPropertyList vcard = null;
				CalendarStream[] calendarReference = {calendar};
				VCardPropertyList[] vcardReference = {vcard};
				HtmlContentBuilder.collectSpecialParts(this, calendarReference, vcardReference);

				calendar = calendarReference[0];
				vcard = vcardReference[0];
				if (calendar != null && processCalendars) {
					processedHtml = contentBuilder.renderCalendar(calendar, getHtmlBody(), getMimeBody(), formatSettings.getOptions());
				} else if (vcard != null && vcard.size() > 0 && processVCards) {
					setBodyCharset(TextEncoding.initPage());
					processedHtml = contentBuilder.renderVCard(vcard);
				} else {
					final TextBuilder2 bld = contentBuilder.renderBody(this, formatSettings.getOptions());

					if (bld.getSize() > 0) {
						bld.append(StringDecoder.decode(new byte[]{}));
					}

					if (StringHelper.isNullOrEmpty(processedHtml) && !StringHelper.isNullOrEmpty(textBody)) {
						processedHtml = MailUtils.encodeTextWith(textBody, getMimeBody());
					}

					HtmlPostProcessor postProcessor = new HtmlPostProcessor();
					postProcessor.setInput(HtmlContentBuilder.encodeHtml(HtmlContentBuilder.prepareHtml(processedHtml), contentBuilder.getCharset()));
					processedHtml = postProcessor.process(bld.toString());
				}
			}

			com.belvovio.parser.internal.c.a.e.system.collections.generic.List<AttachmentBase> resources = new com.belvovio.parser.internal.c.a.e.system.collections.generic.List<AttachmentBase>();
			for (LinkedResource linkedResource : getLinkedResources()) {
				resources.addItem(linkedResource);
			}

			for (Attachment attachment : getAttachments()) {
				resources.addItem(attachment);
			}

			final AlternateView defaultView = getDefaultView();
			if (defaultView != null) {
				for (LinkedResource resource : defaultView.getLinkedResources()) {
					resources.addItem(resource);
				}
			}

			progressEventHandlerInfo.setEventType(0);
			progressEventHandlerInfo.setTotalMimePartCount(resources.size() == 0 ? 1 : resources.size() + 1);
			raiseProgress(progressEventHandlerInfo);

			if (!StringHelper.isNullOrEmpty(processedHtml)) {
				progressEventHandlerInfo.setEventType(1);
				progressEventHandlerInfo.setSavedMimePartCount(1);
				raiseProgress(progressEventHandlerInfo);
			}

			if (resources.size() > 0) {
				processedHtml = applyResourceRendering(options, progressEventHandlerInfo, processedHtml, resources);
			}

			if (StringHelper.isNullOrEmpty(processedHtml) && !StringHelper.isNullOrEmpty(textBody)) {
				processedHtml = MailUtils.encodeTextWith(textBody, getMimeBody());
			}

			if (StringHelper.indexOfWithCharset(processedHtml, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage()) < 0 && StringHelper.indexOfWithCharset(processedHtml, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage()) < 0) {
				processedHtml = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{processedHtml});
			}

			//this is procedure for progress event handler
			if (progressEventHandlerInfo.getSavedMimePartCount() == 0) {
				progressEventHandlerInfo.setEventType(1);
				progressEventHandlerInfo.setSavedMimePartCount(1);
				raiseProgress(progressEventHandlerInfo);
			}

			TextEncoding encoding = getBodyCharset();
			if (encoding == null) {
				encoding = getMimeBody();
			}

			StreamWriter writer = new StreamWriter(stream, encoding);
			StreamReader reader = new StreamReader(new MemoryStream(TextEncoding.initPage().getBytes(processedHtml)));

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}

				writer.writeLine(!StringHelper.endsWith(line, "=") ? line : StringHelper.substring(line, 0, line.length() - 1));
			}
			writer.flush();

			progressEventHandlerInfo.setEventType(2);
			raiseProgress(progressEventHandlerInfo);
		} finally {
			progressHandler = null;
		}
	}

	private String applyResourceRendering(HtmlSaveOptions options, ProgressEventHandlerInfo info, String html, List<AttachmentBase> resources) {
		if (options.getResourceRenderingMode() == 1) {
			for (AttachmentBase resource : resources) {
				html = insertAttachmentImage(html, resource);
				if (!StringHelper.isNullOrEmpty(html)) {
					info.setEventType(1);
					info.setSavedMimePartCount(info.getSavedMimePartCount() + 1);
					raiseProgress(info);
				}
			}
		} else if ((options.getResourceRenderingMode() == 2) || (options.getResourceRenderingMode() == 3)) {
			for (AttachmentBase resource : resources) {
				ResourceHtmlRenderingEventArgs eventHandler = new ResourceHtmlRenderingEventArgs();
				options.invokeResourceRendering(resource, eventHandler);
				String localFileUrl = StringHelper.empty;

				if (!StringHelper.isNullOrEmpty(eventHandler.getPathToResourceFile())) {
					if (options.getResourceRenderingMode() == 2) {
						resource.save(eventHandler.getPathToResourceFile());
					}

					localFileUrl = eventHandler.getPathToResourceFile();
				} else if (options.getSaveResourceHandler() != null) {
					String saveResourceOutputUrl = localFileUrl;
					String[] parameters = {saveResourceOutputUrl};
					options.getSaveResourceHandler().invoke(resource, parameters);
					localFileUrl = parameters[0];
				}

				html = replaceAttachmentReference(html, resource, localFileUrl, eventHandler.getCaption());
				if (!StringHelper.isNullOrEmpty(html)) {
					info.setEventType(1);
					info.setSavedMimePartCount(info.getSavedMimePartCount() + 1);
					raiseProgress(info);
				}
			}
		}

		return html;
	}

	private static String insertAttachmentImage(String html, AttachmentBase attachment) {
		String mediaType = (attachment.getContentType() != null) && !StringHelper.isNullOrEmpty(attachment.getContentType().getMediaType()) ? attachment.getContentType().getMediaType() : StringDecoder.decode(new byte[]{});
		String prefix = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mediaType});
		String attachmentBase64 = ValueConverter.encodeBase64(((MemoryStream) attachment.getStream()).toArray());
		String mask = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()});

		if (!StringHelper.contains(html, mask) && attachment.getContentIdHeader() != null) {
			mask = attachment.getContentIdHeader().getValue();
		}

		return StringHelper.replace(html, mask, StringHelper.concat(new String[]{prefix, attachmentBase64}));
	}

	private static String replaceAttachmentReference(String html, AttachmentBase attachment, String url, String caption) {
		String oldUrl = StringHelper.empty;

		if (StringHelper.contains(html, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}))) {
			oldUrl = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()});
		} else if (StringHelper.contains(html, StringDecoder.decode(new byte[]{}))) {
			oldUrl = StringDecoder.decode(new byte[]{});
		} else {
			Match match = StringSplitter.find(html, StringDecoder.decode(new byte[]{}));
			if (match.isSuccess()) {
				oldUrl = match.getValue();
			}
		}

		if (StringHelper.isNullOrEmpty(oldUrl)) {
			return html;
		}

		if (StringHelper.isNullOrEmpty(caption)) {
			return HtmlLinkReplacer.replaceFirst(html, oldUrl, url);
		}

		int urlIdx = StringHelper.lastIndexOf(html, oldUrl);
		int imgEndIdx = StringHelper.indexOf(html, ">", urlIdx);
		imgEndIdx++;
		String tempBuffer = StringHelper.insert(html, imgEndIdx, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{caption}));
		int tagBeginIdx = urlIdx;
		// Walk back to the start of the tag that holds the reference
		while (tempBuffer.charAt(--tagBeginIdx) != '<' && tagBeginIdx != 0) {
		}

		return HtmlLinkReplacer.replaceFirst(StringHelper.insert(tempBuffer, tagBeginIdx, StringDecoder.decode(new byte[]{})), oldUrl, url);
	}

	final AlternateView getDefaultView() {
		for (AlternateView v : getAlternateViews()) {
			if ((v.getContentType() != null) && !StringHelper.isNullOrEmpty(v.getContentType().getMediaType()) && StringHelper.startsWith(v.getContentType().getMediaType(), MediaTypeNames.Text.HTML, (short) 5)) {
				return v;
			}
		}

		return null;
	}

	final AlternateView getPlainTextView() {
		for (AlternateView v : getAlternateViews()) {
			if ((v.getContentType() != null) && !StringHelper.isNullOrEmpty(v.getContentType().getMediaType()) && StringHelper.startsWith(v.getContentType().getMediaType(), MediaTypeNames.Text.PLAIN, (short) 5)) {
				return v;
			}
		}
		return null;
	}

	private boolean hasInlineContent() {
		for (AttachmentBase part : getAllParts()) {
			if ((part.getContentType() != null) && ((StringHelper.endsWith(part.getContentType().getMediaType(), StringDecoder.decode(new byte[]{})) || (part.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) && StringHelper.startsWith(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5))) || ((StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType())) && (StringDecoder.decode(new byte[]{}).equals(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) || StringDecoder.decode(new byte[]{}).equals(part.getContentType().getName()) && !StringDecoder.decode(new byte[]{}).equals(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))))))) {
				return true;
			}
		}

		return false;
	}
}
