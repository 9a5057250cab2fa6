package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * Represents amp-timeago component entity for AMP HTML.
 */
public class AmpTimeago extends AmpComponent {

	private g dateTimeValue = new g();
	private String locale;
	private int cutoff;

	/**
	 * Creates an instance of AmpTimeago class.
	 * 
	 * @param dateTime The date and time to display in AMP HTML body of the message.
	 */
	public AmpTimeago(Date dateTime) {
		this(g.f(dateTime));
	}

	AmpTimeago(g dateTime) {
		this.setInternalDateTime(dateTime.bAZ());
	}

	/**
	 * Creates an instance of AmpTimeago class.
	 * 
	 * @param dateTime The date and time to display in AMP HTML body of the message.
	 * @param width The width of the amp-timeago component in AMP HTML body of the message.
	 * @param height The height of the amp-timeago component in AMP HTML body of the message.
	 */
	public AmpTimeago(Date dateTime, int width, int height) {
		this(g.f(dateTime), width, height);
	}

	AmpTimeago(g dateTime, int width, int height) {

		this.setInternalDateTime(dateTime.bAZ());
		this.getAttributes().setWidth(width);
		this.getAttributes().setHeight(height);
	}

	/**
	 * Gets the value of the date and time of the amp-timeago component.
	 * 
	 * @return The value of the date and time of the amp-timeago component.
	 */
	public final Date getDateTime() {
		
		return g.E(this.getInternalDateTime());
	}

	g getInternalDateTime() {
		
		return this.dateTimeValue.bAZ();
	}

	/**
	 * Sets the value of the date and time of the amp-timeago component.
	 * 
	 * @param value The value of the date and time of the amp-timeago component.
	 */
	public final void setDateTime(Date value) {
		
		this.setInternalDateTime(g.f(value));
	}

	void setInternalDateTime(g value) {
		
		this.dateTimeValue = value.bAZ();
	}

	/**
	 * Gets the locale of the amp-timeago component.
	 * 
	 * @return The locale of the amp-timeago component.
	 */
	public final String getLocale() {
		return this.locale;
	}

	/**
	 * Sets the locale of the amp-timeago component.
	 * 
	 * @param value The locale of the amp-timeago component.
	 */
	public final void setLocale(String value) {
		this.locale = value;
	}

	/**
	 * Gets the cutoff parameter of the amp-timeago component.
	 * 
	 * @return The cutoff parameter of the amp-timeago component.
	 */
	public final int getCutoff() {
		return this.cutoff;
	}

	/**
	 * Sets the cutoff parameter of the amp-timeago component.
	 * 
	 * @param value The cutoff parameter of the amp-timeago component.
	 */
	public final void setCutoff(int value) {
		this.cutoff = value;
	}

	/**
	 * Retrieves the script which should be included in the head HTML block.
	 */
	@Override
	public String getRequiredScript() {
		return StringDecoder.decode(new byte[]{});
	}

	/**
	 * Generates AMP portraying HTML string representing the component.
	 * 
	 * @return The AMP portraying HTML string representing the component.
	 */
	@Override
	public String toAmpHtml() {

		if (g.i(this.getInternalDateTime(), g.dRf)) {
			
			t ampHtml = new t(StringDecoder.decode(new byte[]{}));

			ampHtml.jw(this.getAttributes().toAmpHtml());

			ampHtml.jw(this.getInternalDateTime().bAY().toString(StringDecoder.decode(new byte[]{})));

			if (!r.a(this.getLocale())) {
				ampHtml.jw(r.a(StringDecoder.decode(new byte[]{}),new Object[]{this.getLocale()}));
			}

			if (this.getCutoff() > 0) {
				ampHtml.jv(r.a(StringDecoder.decode(new byte[]{}),new Object[]{Integer.valueOf(this.getCutoff())}));
			}

			ampHtml.jv(">");
			
			String tc = this.formatTimeText();

			ampHtml.jv(tc);			
			
			ampHtml.jw(StringDecoder.decode(new byte[]{}));
			
			return ampHtml.toString();
		} else {
			return r.a;
		}
	}

	/**
	 * Generates HTML string representing the component.
	 * 
	 * @return HTML string representing the component.
	 */
	@Override
	public String toHtml() {

		return r.a(StringDecoder.decode(new byte[]{}),new Object[]{this.formatTimeText()});
	}

	private String formatTimeText() {
		
		return this.getInternalDateTime().bAY().v(StringDecoder.decode(new byte[]{}),this.resolveCulture());
	}

	private b resolveCulture() {
		
		if (!r.a(this.getLocale())) {
			try {
				return b.lM(this.getLocale());
				
			} catch (RuntimeException e) {
				// unknown locale: fall back to the current culture
			}
		}

		return b.c();
	}
}
