package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.OutputStream;

/**
 * Creates AMP MailMessage.
 */
public class AmpMessage extends MailMessage {

	/**
	 * Key of the AMP alternate view.
	 */
	static final String ampKey = StringDecoder.decode(new byte[]{});
	private final String defaultAmpHtml = r.a(StringDecoder.decode(new byte[]{}),new Object[]{com.belvovio.parser.internal.c.a.e.i.b.T.b()});
	String ampHtmlBody;

	/**
	 * Gets AMP portraying HTML of the AmpMessage body.
	 * 
	 * @return The AMP portraying HTML of the AmpMessage body.
	 */
	public String getAmpHtmlBody() {
		return this.ampHtmlBody;
	}

	/**
	 * Sets AMP portraying HTML of the AmpMessage body.
	 * 
	 * @param value The AMP portraying HTML of the AmpMessage body.
	 */
	public void setAmpHtmlBody(String value) {
		this.ampHtmlBody = value;
		this.toAmpMessage();
	}

	/**
	 * Adds the AmpComponent to the AmpMessage body.
	 * 
	 * @param component The component to add.
	 */
	public final void addAmpComponent(AmpComponent component) {

		if (r.a(this.ampHtmlBody))
			this.ampHtmlBody = this.defaultAmpHtml;

		TextNormalizer tc = new TextNormalizer();
		tc.load(this.ampHtmlBody);
		tc.setMode(1);

		if (!r.a(component.getRequiredScript()))
			tc.load(tc.addScript(component.getRequiredScript()));

		this.ampHtmlBody = tc.insert(component.toAmpHtml());
		this.toAmpMessage();

		if (!r.a(this.getHtmlBody()))
		{
			tc.load(this.getHtmlBody());
			this.setHtmlBody(tc.insert(component.toHtml()));
		}
	}

	/**
	 * Save AmpMessage to stream in desired format specified with SaveOptions.
	 * 
	 * @param stream The message stream to save to.
	 * @param options The options specifying format to save AmpMessage.
	 */
	@Override
	public void save(final OutputStream stream, final SaveOptions options) {
		b.a(new a_2(stream) {
		@Override
		public void a(e streamWrapper)
		{
		saveToStream(streamWrapper, options);
		}
		});																								
		}

	@Override
	void saveToStream(e streamWrapper, SaveOptions options)
	{
		EmlSaveOptions eso;
		eso = (EmlSaveOptions) com.belvovio.parser.internal.c.a.e.i.ht.b.a(options,EmlSaveOptions.class);
		if (eso != null)
			toAmpMessage();
		super.saveToStream(streamWrapper, options);
	}


	private void toAmpMessage() {

		AlternateView ampView;
		if (r.a(this.ampHtmlBody)) {
			ampView = getAlternateViews().findByKey(ampKey);
			if (ampView != null) {
				getAlternateViews().removeItem(ampView);
			}
		} else {
			ContentType contentType = new ContentType(r.a(new String[]{}));
			ampView = AlternateView.createAlternateViewFromString(this.ampHtmlBody, contentType);
			
			if (this.getAlternateViews().containsKey(ampKey)) {
				this.replaceAlternateView(ampKey, ampView);
			} else {

				AlternateView htmlView = this.getHtmlAlternateView();
				if (htmlView == null) {
					AlternateView plainView = this.getPlainTextAlternateView();
					this.getAlternateViews().addItem(ampView);
					if (plainView == null) {
						String plainText = new HtmlToTextConverter().convert(this.ampHtmlBody, false);
						this.setBody(plainText);
					}
				} else {
					int index = this.getAlternateViews().indexOfItem(htmlView);
					this.getAlternateViews().insertItem(index, ampView);
				}
			}
		}
	}
}
