package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 * The class is responsible for getting or setting calendar or event colors.
 */
public class Colors {
	/**
	 * Initialize instance of the Colors class.
	 */
	public Colors() {
	}

	/**
	 * Initialize instance of the Colors class.
	 * 
	 * @param background background color.
	 * @param foreground foreground color.
	 */
	public Colors(String background, String foreground) {
		this.background = background;
		this.foreground = foreground;
	}

	//  Background color.

	private String background;

	//  Gets background color.
	public final String getBackground() {
		return background;
	}

	//  Sets background color.
	public final void setBackground(String value) {
		background = value;
	}

	//  Foreground color.

	private String foreground;

	//  Gets foreground color.
	public final String getForeground() {
		return foreground;
	}

	//  Sets foreground color.
	public final void setForeground(String value) {
		foreground = value;
	}

	//  Returns string that represents instance.
	@Override
	public String toString() {
		return r.a(ByteStringDecoder
				.decode(new byte[] {}),
				new Object[] { getBackground(), getForeground() });
	}
}
