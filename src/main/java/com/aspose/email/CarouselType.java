package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * This enumeration represents types of carousel.
 */
public final class CarouselType extends j {
	private CarouselType() {
	}

	/**
	 * Represents a carousel.
	 */

	public static final int Carousel = 0;

	/**
	 * Represents a slides.
	 */

	public static final int Slides = 1;

	static {
		j.register(new j.e(CarouselType.class, Integer.class) {
			{
				addConstant(ByteStringDecoder.decode(
						new byte[] {}),
						0);
				addConstant(ByteStringDecoder.decode(
						new byte[] {}),
						1);
			}
		});
	}
}
