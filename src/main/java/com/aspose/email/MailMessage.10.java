package com.aspose.email;

import com.belvovio.parser.internal.runtime.platform.email.helpers.regex.RegexMatch;
import com.belvovio.parser.internal.runtime.platform.email.helpers.regex.RegexMatches;
import com.belvovio.parser.internal.runtime.platform.email.helpers.regex.RegexPattern;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.Convert;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.Counter;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.StringHelper;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.UniqueIdentifier;
import com.belvovio.parser.internal.runtime.platform.email.helpers.text.TextBuilder;
import com.belvovio.parser.internal.runtime.platform.email.helpers.text.TextEncoding;
import com.belvovio.parser.internal.runtime.platform.email.helpers.types.TypeHelper;
import com.belvovio.parser.internal.runtime.platform.email.system.DateTime;
import com.belvovio.parser.internal.runtime.platform.email.system.Disposable;
import com.belvovio.parser.internal.runtime.platform.email.system.collections.generic.ItemIterable;
import com.belvovio.parser.internal.runtime.platform.email.system.io.StreamWrapper;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailMessage extends MailMessageBase implements IMessage, IPreferredTextEncodingProvider, ItemIterable<MailMessage>, Disposable, Closeable
{
	private final String uniqueToken = StringHelper.concat(new String[]{UniqueIdentifier.create().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().toText(),
			StringDecoder.decode(new byte[]{}), Convert.toText(new Counter().next())});
	private static final String TEMPLATE_TEXT = StringDecoder.decode(new byte[]{});
	private static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});

	/**
	 * Returns all alternate views for this email.
	 */
	AlternateViewCollection alternateViews = new AlternateViewCollection();
	String plainTextBody;
	TextEncoding preferredTextEncoding;
	boolean modified;

	/**
	 * Stores all headers for this email.
	 */
	MessageHeaderState headerState;
	TextEncoding bodyEncoding;
	boolean loaded;
	StreamWrapper cachedStream;
	boolean disposed = false;
	private EmlTree emlTree;

	/**
	 * Replaces the alternate view with the given media type, keeping its linked resources, or adds the view if none matches.
	 */
	final void replaceAlternateView(String mediaType, AlternateView view)
	{
		for (int i = 0; i < alternateViews.size(); i++)
		{
			if (StringHelper.compare(alternateViews.get_Item(i).getContentType().getMediaType(), mediaType, true) == 0)
			{
				if (alternateViews.get_Item(i).getLinkedResources() != null)
				{
					for (LinkedResource resource : alternateViews.get_Item(i).getLinkedResources())
					{
						view.getLinkedResources().addItem(resource);
					}
				}
				alternateViews.set_Item(i, view);
				emlTree = null;
				cachedStream = null;
				return;
			}
		}
		alternateViews.addItem(view);
	}

	private boolean hasAlternateView(String mediaType)
	{
		for (int i = 0; i < alternateViews.size(); i++)
		{
			if (StringHelper.compare(alternateViews.get_Item(i).getContentType().getMediaType(), mediaType, true) == 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts the parts of the entity into body parts, alternate views, linked resources and attachments.
	 */
	final void distributeParts(MultipartPart entity, LeafPart[] htmlPart, LeafPart[] plainTextPart)
	{
		String contentType = entity.getContentType().getMediaType();
		switch (contentTypeMap.lookup(contentType))
		{
			case 14:
				processAlternativeParts(entity, htmlPart, plainTextPart);
				break;
			case 16:
				processMixedParts(entity, htmlPart, plainTextPart);
				break;
			default:
				processMultipartParts(entity, htmlPart, plainTextPart);
				break;
		}
	}

	private void processMultipartParts(MultipartPart multipart, LeafPart[] htmlPart, LeafPart[] plainTextPart)
	{
		if (multipart.getParts().size() < 1)
		{
			return;
		}
		String contentType = ((LeafPart)multipart.getParts().get_Item(0)).getContentType().getMediaType();
		switch (contentTypeMap.lookup(contentType))
		{
			case 14:
			{
				processAlternativeParts((MultipartPart)multipart.getParts().get_Item(0), htmlPart, plainTextPart);
				break;
			}
			case 16:
			{
				processMixedParts((MultipartPart)multipart.getParts().get_Item(0), htmlPart, plainTextPart);
				break;
			}
			case 19:
			{
				if (plainTextPart[0] == null &&
					(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition() == null ||
					!StringHelper.equalsWithComparison(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
				{
					plainTextPart[0] = (LeafPart)multipart.getParts().get_Item(0);
				}
				else
				{
					addAttachment2((LeafPart)multipart.getParts().get_Item(0));
				}
				break;
			}
			default:
			{
				if (StringHelper.hasPrefix(contentType, StringDecoder.decode(new byte[]{}), (short)5))
				{
					if (htmlPart[0] == null &&
						(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition() == null ||
						!StringHelper.equalsWithComparison(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						htmlPart[0] = (LeafPart)multipart.getParts().get_Item(0);
					}
					else
					{
						addAttachment2((LeafPart)multipart.getParts().get_Item(0));
					}
				}
				else
				{
					addAttachment2((LeafPart)multipart.getParts().get_Item(0));
				}
				break;
			}
		}
		for (int i = 1; i < multipart.getParts().size(); i++)
		{
			MultipartPart mp = TypeHelper.tryCast(multipart.getParts().get_Item(i), MultipartPart.class);
			if (mp != null)
			{
				Iterator iterator = mp.getParts().iterator();
				while (iterator.hasNext())
				{
					addAttachment2((LeafPart)iterator.next());
				}
			}
			else
			{
				addAttachment2((LeafPart)multipart.getParts().get_Item(i));
			}
		}
	}

	private void processAlternativeParts(MultipartPart alternative, LeafPart[] htmlPart, LeafPart[] plainTextPart)
	{
		for (LeafPart entity : alternative.getParts())
		{
			AlternateView av = null;
			String contentType = entity.getContentType().getMediaType();
			switch (contentTypeMap.lookup(contentType))
			{
				case 18:
				{
					if (htmlPart[0] == null && (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						htmlPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				case 19:
				{
					if (plainTextPart[0] == null &&
						(entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						plainTextPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				case 15:
				{
					processMultipartParts((MultipartPart)entity, htmlPart, plainTextPart);
					break;
				}
				case 16:
				{
					av = new AlternateView();
					av.setContentType(entity.getContentType());
					av.setContentId(entity.getContentId());
					av.setTransferEncoding(entity.getTransferEncoding());
					processRelatedParts((MultipartPart)entity, av, htmlPart, plainTextPart);
					this.getAlternateViews().addItem(av);
					break;
				}
				default:
				{
					av = new AlternateView();
					av.setContentType(entity.getContentType());
					av.setContentId(entity.getContentId());
					av.setTransferEncoding(entity.getTransferEncoding());
					this.getAlternateViews().addItem(av);
					break;
				}
			}
		}
	}

	private void processRelatedParts(MultipartPart related, AlternateView alternative, LeafPart[] htmlPart, LeafPart[] plainTextPart)
	{
		for (LeafPart entity : related.getParts())
		{
			String contentType = entity.getContentType().getMediaType();
			switch (contentTypeMap.lookup(contentType))
			{
				case 18:
				{
					if (htmlPart[0] == null)
					{
						htmlPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				case 19:
				{
					if (plainTextPart[0] == null)
					{
						plainTextPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				default:
				{
					addLinkedResource(entity, alternative.getLinkedResources());
					break;
				}
			}
		}
	}

	private void addLinkedResource(LeafPart entity, LinkedResourceCollection resources)
	{
		LinkedResource resource = new LinkedResource();
		resource.setContentId(entity.getContentId());
		resource.setContentType(entity.getContentType());
		resource.setTransferEncoding(entity.getTransferEncoding());
		resources.addItem(resource);
	}

	private void addAttachment2(LeafPart entity)
	{
		Attachment attachment = new Attachment();
		attachment.setContentType(entity.getContentType());
		attachment.getContent().copyFrom(entity.getContentDisposition());
		attachment.setTransferEncoding(entity.getTransferEncoding());
		if (StringHelper.isNullOrEmpty(attachment.getName()))
		{
			attachment.setName(entity.getName());
		}
		this.getAttachments().addItem(attachment);
	}

	private void processMixedParts(MultipartPart mixedPart, LeafPart[] htmlPart, LeafPart[] plainTextPart)
	{
		for (LeafPart entity : mixedPart.getParts())
		{
			String contentType = entity.getContentType().getMediaType();
			switch (contentTypeMap.lookup(contentType))
			{
				case 18:
				{
					if (htmlPart[0] == null && (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						htmlPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				case 19:
				{
					if (plainTextPart[0] == null &&
						(entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						plainTextPart[0] = entity;
					}
					else
					{
						addAttachment2(entity);
					}
					break;
				}
				case 14:
				{
					processAlternativeParts((MultipartPart)entity, htmlPart, plainTextPart);
					break;
				}
				default:
				{
					if ((entity.getContentDisposition() == null && StringHelper.startsWith(contentType, StringDecoder.decode(new byte[]{}))) || (entity.getContentDisposition() != null && StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
					{
						addAttachment2(entity);
					}
					else
					{
						addLinkedResource(entity, this.getLinkedResources());
					}
					break;
				}
			}
		}
	}

	/**
	 * Converts current message to mht message with specified save options
	 */
	private MailMessage toMhtMessage(MhtSaveOptions options)
	{
		int mhtOptions = options.getMhtFormatOptions();
		MailMessage mhtMessage = this.deepClone();
		if (options.getSkipInlineImages())
		{
			String pattern = StringDecoder.decode(new byte[]{});
			RegexMatches matches = new RegexPattern(pattern).matches(mhtMessage.getHtmlBody());
			if (matches.count() > 0)
			{
				TextBuilder sb = new TextBuilder(mhtMessage.getHtmlBody());
				Iterator iterator = matches.iterator();
				while (iterator.hasNext())
				{
					String groupValue = ((RegexMatch)iterator.next()).getGroups().get(1).getValue();
					if (groupValue != null)
					{
						if (!StringHelper.equalsOrdinal(groupValue, StringHelper.EMPTY))
						{
							sb.replace(groupValue, StringHelper.EMPTY);
						}
					}
				}
				mhtMessage.setHtmlBody(sb.toString());
			}
		}
		if (!StringHelper.isNullOrEmpty(mhtMessage.getHtmlBody()))
		{
			mhtMessage.setHtmlBody(StringHelper.replace(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
			MailMessage.cleanUpHtmlBody(mhtMessage);
			if (StringHelper.contains(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{})))
			{
				MailMessage.processMatchedLinks(mhtMessage, options);
				if (StringHelper.contains(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{})))
				{
					processRemainingLinks(mhtMessage, options);
				}
			}

			if (StringHelper.indexOfUsing(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), TextSupport.defaultComparison()) == -1)
			{
				if (StringHelper.indexOfUsing(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), TextSupport.defaultComparison()) > 0)
				{
					mhtMessage.setHtmlBody(StringHelper.replace(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}),
							StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName()})));
				}
				else
				{
					mhtMessage.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName(), mhtMessage.getHtmlBody()}));
				}
			}
			else if (mhtMessage.getSubjectEncodingInfo() != null && mhtMessage.bodyEncoding != null &&
				TextSupport.sameEncoding(mhtMessage.bodyEncoding, TextEncoding.getDefault()))
			{
				String updatedBody = updateCharset(mhtMessage.getHtmlBody(), mhtMessage.getSubjectEncodingInfo());
				if (!StringHelper.isNullOrEmpty(updatedBody))
				{
					mhtMessage.setHtmlBody(updatedBody);
				}
			}
			else if (mhtMessage.bodyEncoding != null)
			{
				String updatedBody = updateCharset(mhtMessage.getHtmlBody(), mhtMessage.bodyEncoding);
				if (!StringHelper.isNullOrEmpty(updatedBody))
				{
					mhtMessage.setHtmlBody(updatedBody);
				}
			}
		}
		else if (mhtMessage.plainTextBody != null)
		{
			mhtMessage.setHtmlBody((mhtMessage.getEncodingInfo() != null) ? HtmlBodyFormatter.toHtmlWithEncoding(mhtMessage.plainTextBody, mhtMessage.getEncodingInfo().equals(TextEncoding.getDefault()) ? TextEncoding.getFallback() : mhtMessage.getEncodingInfo()) : HtmlBodyFormatter.toHtml(mhtMessage.plainTextBody));
		}
		else
		{
			mhtMessage.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName()}));
		}
		if ((mhtOptions & 1) == 1)
		{
			MhtFormatter fmter = new MhtFormatter(options);
			fmter.format(mhtMessage, mhtOptions);
		}
		else
		{
			mhtMessage.setHtmlBody(MhtFormatter.applyCssStyles(mhtMessage.getHtmlBody(), options.getCssStyles()));
		}
		if ((mhtOptions & 2) != 2)
		{
			for (int i = mhtMessage.getAttachments().size() - 1; i >= 0; i--)
			{
				if (!mhtMessage.getAttachments().get_Item(i).getContentDisposition().getInline())
				{
					mhtMessage.getAttachments().removeAt(i);
				}
			}
		}
		if ((mhtOptions & 8) == 8)
		{
			for (AlternateView view : mhtMessage.getAlternateViews())
			{
				view.setTransferEncoding(3);
				Iterator iterator = view.getLinkedResources().iterator();
				while (iterator.hasNext())
				{
					((LinkedResource)iterator.next()).setTransferEncoding(3);
				}
			}
			Iterator attachments = mhtMessage.getAttachments().iterator();
			while (attachments.hasNext())
			{
				((Attachment)attachments.next()).setTransferEncoding(3);
			}
			Iterator resources = mhtMessage.getLinkedResources().iterator();
			while (resources.hasNext())
			{
				((LinkedResource)resources.next()).setTransferEncoding(3);
			}
		}
		String savedHeaderValue = mhtMessage.getHeaders().get_Item(StringDecoder.decode(new byte[]{}));
		if (!options.getSaveAllHeaders())
		{
			mhtMessage.headerState.setHeaders(MailMessage.filterHeaders(mhtMessage.getHeaders(), options));
		}
		if (!StringHelper.isNullOrEmpty(savedHeaderValue))
		{
			mhtMessage.getHeaders().set_Item(StringDecoder.decode(new byte[]{}), savedHeaderValue);
		}
		mhtMessage.getHeaders().set_Item(HeaderNameCatalog.getName(16), StringDecoder.decode(new byte[]{}));
		return mhtMessage;
	}

	private static HeaderCollection filterHeaders(HeaderCollection headers, MhtSaveOptions options)
	{
		HeaderCollection filteredHeaders = new HeaderCollection();
		for (String key : headers.getKeys())
		{
			if (options.initFormatTemplates().containsItem(key))
			{
				filteredHeaders.setValue(key, headers.getFirstValue(key));
			}
		}
		return filteredHeaders;
	}

	private static void cleanUpHtmlBody(MailMessage message)
	{
		int startIndex = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
		int endIndex = StringHelper.lastIndexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
		if (startIndex < 0 || endIndex < 0 || startIndex == endIndex)
		{
			return;
		}
		String body = StringHelper.substring(message.getHtmlBody(), 0, startIndex + StringDecoder.decode(new byte[]{}).length());
		if (StringHelper.contains(body, StringDecoder.decode(new byte[]{})))
		{
			if (!StringHelper.contains(body, StringDecoder.decode(new byte[]{})))
			{
				int innerStart = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
				int innerEnd = StringHelper.lastIndexOf(message.getHtmlBody(), "}") + 1;
				if (innerStart >= 0 && innerEnd >= 0 && innerStart < innerEnd)
				{
					int len = innerEnd - innerStart;
					body = StringHelper.remove(body, innerStart, len);
				}
			}
		}
		body = MailMessage.removeUnpairedTokens(MailMessage.removeUnpairedTokens(MailMessage.removeUnpairedTokens(body, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		message.setHtmlBody(body);
	}

	/**
	 * Removes both tokens when only one of them occurs in the text.
	 */
	private static String removeUnpairedTokens(String body, String openingToken, String closingToken)
	{
		if ((StringHelper.contains(body, openingToken) && !StringHelper.contains(body, closingToken)) || (!StringHelper.contains(body, openingToken) && StringHelper.contains(body, closingToken)))
		{
			body = StringHelper.replace(StringHelper.replace(body, openingToken, StringHelper.EMPTY), closingToken, StringHelper.EMPTY);
		}
		return body;
	}

	private static void processMatchedLinks(final MailMessage message, MhtSaveOptions options)
	{
		final TextBuilder sb = new TextBuilder(message.getHtmlBody());
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				String pattern = StringDecoder.decode(new byte[]{});
				// the reversed pattern runs over the reversed body, so matches are collected from the end
				Matcher matcher = Pattern.compile(new StringBuilder(pattern).reverse().toString())
						.matcher(new StringBuilder(message.getHtmlBody()).reverse());
				List found = new ArrayList<>();
				while (matcher.find())
				{
					found.add(new StringBuilder(matcher.group()).reverse().toString());
				}
				for (int i = 0; i < found.size(); i++)
				{
					String match = (String)found.get(i);
					if (!StringHelper.equalsOrdinal(match, StringHelper.EMPTY) && RegexPattern.isMatch(match,
							StringDecoder.decode(new byte[]{})) && i < found.size() - 1
							&& !((String)found.get(i + 1)).contains(StringDecoder.decode(new byte[]{})))
					{
						String replacement = StringHelper.replace(match, StringDecoder.decode(new byte[]{}),
								StringDecoder.decode(new byte[]{}));
						sb.replace(match, replacement);
					}
				}
			}
		};
		ExecutorService service = Executors.newSingleThreadExecutor();
		Future future = service.submit(task);
		try
		{
			if (options.getTimeout() <= 0)
			{
				future.get();
			}
			else
			{
				future.get(options.getTimeout(), TimeUnit.MILLISECONDS);
			}
		}
		catch (java.util.concurrent.TimeoutException ex)
		{
			options.invokeTimeoutHandler(message);
		}
		catch (InterruptedException ex)
		{
			// the body keeps the replacements made so far
		}
		catch (ExecutionException ex)
		{
			if (ex.getCause() != null)
			{
				throw new AsposeException(ex.getCause());
			}
		}
		finally
		{
			future.cancel(true);
			service.shutdownNow();
		}
		message.setHtmlBody(sb.toString());
	}
}
