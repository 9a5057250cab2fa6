package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

/** 
 A base class that specifies various properties during saving mail messages.
*/
public abstract class SaveOptions
{
	/** 
	 Reports the mail message conversion progress.
	*/
	private ConversionProgressEventHandler customProgressHandler;

	/** 
	 A <b>MailMessageSaveType</b> file format into which the mail message is to be saved.
	*/
	private MailMessageSaveType mailMessageSaveType = MailMessageSaveType.getEmlFormat();

	/** 
	 Reports the mail message conversion progress.
	*/
	public final ConversionProgressEventHandler getCustomProgressHandler()
	{
		return this.customProgressHandler;
	}

	public final void setCustomProgressHandler(ConversionProgressEventHandler value)
	{
		customProgressHandler = value;
	}

	/** 
	 A <b>MailMessageSaveType</b> file format into which the mail message is to be saved.
	*/
	public final MailMessageSaveType getMailMessageSaveType()
	{
		return this.mailMessageSaveType;
	}

	public final void setMailMessageSaveType(MailMessageSaveType value)
	{
		if ((b.b(this, MsgSaveOptions.class) && (value != MailMessageSaveType.getOutlookMessageFormat() && value != MailMessageSaveType.getOutlookMessageFormatUnicode() && value != MailMessageSaveType.getOutlookTemplateFormat())) || (b.b(this, EmlSaveOptions.class) && (value != MailMessageSaveType.getEmlFormat() && value != MailMessageSaveType.getEmlxFormat())))
		{
			throw new d(StringDecoder.decode(new byte[]{}));
		}
		mailMessageSaveType = value;
	}

	/** 
	 Creates the default options for EML format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultEml_out.eml", SaveOptions.getDefaultEml());
	 </code></pre>
	*/
	public static EmlSaveOptions getDefaultEml()
	{
		return new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
	}

	/** 
	 Creates the default options for EMLX format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.src.eml");
	 msg.save("SaveOptions_getDefaultEmlx_out.emlx", SaveOptions.getDefaultEmlx());
	 </code></pre>
	*/
	public static EmlSaveOptions getDefaultEmlx()
	{
		return new EmlSaveOptions(MailMessageSaveType.getEmlxFormat());
	}

	/** 
	 Creates the default options for MSG format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultMsg_out.msg", SaveOptions.getDefaultMsg());
	 </code></pre>
	*/
	public static MsgSaveOptions getDefaultMsg()
	{
		return new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormat());
	}

	/** 
	 Creates the default options for MSGUnicode format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultMsgUnicode_out.msg", SaveOptions.getDefaultMsgUnicode());
	 </code></pre>
	*/
	public static MsgSaveOptions getDefaultMsgUnicode()
	{
		return new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormatUnicode());
	}

	/** 
	 Creates the default options for OFT format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultOft_out.oft", SaveOptions.getDefaultOft());
	 </code></pre>
	*/
	public static MsgSaveOptions getDefaultOft()
	{
		return new MsgSaveOptions(MailMessageSaveType.getOutlookTemplateFormat());
	}

	/** 
	 Creates the default options for MHT format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultMhtml_out.mht", SaveOptions.getDefaultMhtml());
	 </code></pre>
	*/
	public static MhtSaveOptions getDefaultMhtml()
	{
		return new MhtSaveOptions();
	}

	/** 
	 Creates the default options for HTML format.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultHtml_out.html", SaveOptions.getDefaultHtml());
	 </code></pre>
	*/
	public static HtmlSaveOptions getDefaultHtml()
	{
		return new HtmlSaveOptions();
	}

	/** 
	 Creates the save options by options type.

	 @param saveType are the options for saving the MailMessage.
	 @return The options for saving the MailMessage.
	 Example:
	 <pre><code>
	 MailMessage msg = MailMessage.load(dataDir + "message.msg");
	 msg.save(dataDir + "SaveOptions_getDefaultHtml_out.html", SaveOptions.createSaveOptions(MailMessageSaveType.getHtmlFormat()));
	 </code></pre>
	*/
	public static SaveOptions createSaveOptions(MailMessageSaveType saveType)
	{
		switch (formatMatcher.a(saveType.toString()))
		{
			case 0:
			case 1:
				return new EmlSaveOptions(saveType);
			case 2:
			case 3:
				return new MsgSaveOptions(saveType);
			case 4:
				return new MhtSaveOptions();
			case 5:
				return new HtmlSaveOptions();
		}
		throw new K(StringDecoder.decode(new byte[]{}));
	}

	private static final e formatMatcher = new e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

	/** 
	 Prevent an instantiation of a <see cref="SaveOptions"/>.
	*/
	protected SaveOptions()
	{
	}
}
