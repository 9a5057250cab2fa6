/*
 * Declares one static PropertyAccessor per text property, each built from a default value, an
 * AsyncDelegate getter and a PropertySetter. Twenty-one accessors target PortionFormatBase and two
 * target FontInfo. Each delegate's invoke casts its Object argument to the target type and
 * forwards to the typed get, which calls the matching getter on the target. Each setter hands its
 * value unchanged to the matching setter. The accessors hold no per-target state, so every read
 * and write goes straight to the object passed in.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;

// Accessors for portion and font properties, each with its default value.
class FormatProperties
{
	/**
	 * The default is Float.NaN. A NaN can never be matched with primitive ==, since NaN never
	 * equals itself, but Float.equals does treat two boxed NaN values as equal.
	 */
	public final static PropertyAccessor<Float, PortionFormatBase> spacing = new PropertyAccessor<Float, PortionFormatBase>(Float.NaN, new AsyncDelegate()
	{
		public final Float get(PortionFormatBase target)
		{
			return target.getSpacing();
		}

		// invoke is the untyped entry point; a target that is not a PortionFormatBase fails here
		// with ClassCastException before any getter runs.
		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Float, PortionFormatBase>()
	{
		// The Float goes to setSpacing as given, with no range check or conversion in between.
		public final void set(Float value, PortionFormatBase target)
		{
			target.setSpacing(value);
		}
	});
	/**
	 * Follows the same NaN default and get-then-cast pattern as spacing; only the target's getter
	 * and setter differ.
	 */
	public final static PropertyAccessor<Float, PortionFormatBase> kerningMinimalSize = new PropertyAccessor<Float, PortionFormatBase>(Float.NaN, new AsyncDelegate()
	{
		public final Float get(PortionFormatBase target)
		{
			return target.getKerningMinimalSize();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Float, PortionFormatBase>()
	{
		public final void set(Float value, PortionFormatBase target)
		{
			target.setKerningMinimalSize(value);
		}
	});
	/**
	 * Each get re-reads the target's escapement, so a value set through another route is seen on
	 * the next call.
	 */
	public final static PropertyAccessor<Float, PortionFormatBase> escapement = new PropertyAccessor<Float, PortionFormatBase>(Float.NaN, new AsyncDelegate()
	{
		public final Float get(PortionFormatBase target)
		{
			return target.getEscapement();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Float, PortionFormatBase>()
	{
		public final void set(Float value, PortionFormatBase target)
		{
			target.setEscapement(value);
		}
	});
	/**
	 * The last of the four Float accessors, all of which default to NaN.
	 */
	public final static PropertyAccessor<Float, PortionFormatBase> fontHeight = new PropertyAccessor<Float, PortionFormatBase>(Float.NaN, new AsyncDelegate()
	{
		public final Float get(PortionFormatBase target)
		{
			return target.getFontHeight();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Float, PortionFormatBase>()
	{
		public final void set(Float value, PortionFormatBase target)
		{
			target.setFontHeight(value);
		}
	});
	/**
	 * The two language-id accessors default to null, not to an empty string.
	 */
	public final static PropertyAccessor<String, PortionFormatBase> alternativeLanguageId = new PropertyAccessor<String, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final String get(PortionFormatBase target)
		{
			return target.getAlternativeLanguageId();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<String, PortionFormatBase>()
	{
		public final void set(String value, PortionFormatBase target)
		{
			target.setAlternativeLanguageId(value);
		}
	});
	/**
	 * Independent of alternativeLanguageId: each of the pair reads and writes only its own getter
	 * and setter.
	 */
	public final static PropertyAccessor<String, PortionFormatBase> languageId = new PropertyAccessor<String, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final String get(PortionFormatBase target)
		{
			return target.getLanguageId();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<String, PortionFormatBase>()
	{
		public final void set(String value, PortionFormatBase target)
		{
			target.setLanguageId(value);
		}
	});
	/**
	 * The four font accessors carry IFontData references with a null default. The setter passes
	 * whatever reference it gets, null included, to setSymbolFont.
	 */
	public final static PropertyAccessor<IFontData, PortionFormatBase> symbolFont = new PropertyAccessor<IFontData, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final IFontData get(PortionFormatBase target)
		{
			return target.getSymbolFont();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<IFontData, PortionFormatBase>()
	{
		public final void set(IFontData value, PortionFormatBase target)
		{
			target.setSymbolFont(value);
		}
	});
	/**
	 * Reads and writes the complex-script font slot only; the other three font accessors stay
	 * untouched by it.
	 */
	public final static PropertyAccessor<IFontData, PortionFormatBase> complexScriptFont = new PropertyAccessor<IFontData, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final IFontData get(PortionFormatBase target)
		{
			return target.getComplexScriptFont();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<IFontData, PortionFormatBase>()
	{
		public final void set(IFontData value, PortionFormatBase target)
		{
			target.setComplexScriptFont(value);
		}
	});
	/**
	 * Same IFontData pattern and null default as the symbol and complex-script font accessors.
	 */
	public final static PropertyAccessor<IFontData, PortionFormatBase> eastAsianFont = new PropertyAccessor<IFontData, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final IFontData get(PortionFormatBase target)
		{
			return target.getEastAsianFont();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<IFontData, PortionFormatBase>()
	{
		public final void set(IFontData value, PortionFormatBase target)
		{
			target.setEastAsianFont(value);
		}
	});
	/**
	 * The last IFontData accessor. Like the other three, its invoke casts to PortionFormatBase,
	 * not to FontInfo.
	 */
	public final static PropertyAccessor<IFontData, PortionFormatBase> latinFont = new PropertyAccessor<IFontData, PortionFormatBase>(null, new AsyncDelegate()
	{
		public final IFontData get(PortionFormatBase target)
		{
			return target.getLatinFont();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<IFontData, PortionFormatBase>()
	{
		public final void set(IFontData value, PortionFormatBase target)
		{
			target.setLatinFont(value);
		}
	});
	/**
	 * The ten Byte accessors from here through fontBold all default to (byte) -1, autoboxed to a
	 * Byte when passed to the constructor.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> strikethroughType = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getStrikethroughType();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setStrikethroughType(value);
		}
	});
	/**
	 * Another Byte-typed property with the shared -1 default; the delegate returns whatever Byte
	 * the target reports.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> textCapType = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getTextCapType();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setTextCapType(value);
		}
	});
	/**
	 * Byte-typed with default -1; the underline fill and underline line each have a separate
	 * accessor below.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> fontUnderline = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getFontUnderline();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setFontUnderline(value);
		}
	});
	/**
	 * Separate from fontUnderline and hardUnderlineLine; setting one of the three leaves the
	 * others to their own setters.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> hardUnderlineFill = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getHardUnderlineFill();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setHardUnderlineFill(value);
		}
	});
	/**
	 * Pairs with hardUnderlineFill: same Byte type and -1 default, but a different getter and
	 * setter on the target.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> hardUnderlineLine = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getHardUnderlineLine();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setHardUnderlineLine(value);
		}
	});
	/**
	 * Although the name reads like a flag, the property is typed Byte with the shared -1 default,
	 * not Boolean.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> proofDisabled = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getProofDisabled();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setProofDisabled(value);
		}
	});
	/**
	 * Byte with default -1 like its neighbours; the setter passes the boxed value unchanged to
	 * setNormaliseHeight.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> normaliseHeight = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getNormaliseHeight();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setNormaliseHeight(value);
		}
	});
	/**
	 * Same Byte pattern; invoke casts to PortionFormatBase, so a FontInfo target fails with
	 * ClassCastException.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> kumimoji = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getKumimoji();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setKumimoji(value);
		}
	});
	/**
	 * Italic is also a Byte with default -1 rather than a Boolean, matching fontBold.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> fontItalic = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getFontItalic();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setFontItalic(value);
		}
	});
	/**
	 * The last of the ten Byte accessors; like the rest it defaults to (byte) -1.
	 */
	public final static PropertyAccessor<Byte, PortionFormatBase> fontBold = new PropertyAccessor<Byte, PortionFormatBase>((byte) -1, new AsyncDelegate()
	{
		public final Byte get(PortionFormatBase target)
		{
			return target.getFontBold();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Byte, PortionFormatBase>()
	{
		public final void set(Byte value, PortionFormatBase target)
		{
			target.setFontBold(value);
		}
	});
	/**
	 * The only Boolean accessor on PortionFormatBase, with a default of false.
	 */
	public final static PropertyAccessor<Boolean, PortionFormatBase> updating = new PropertyAccessor<Boolean, PortionFormatBase>(false, new AsyncDelegate()
	{
		public final Boolean get(PortionFormatBase target)
		{
			return target.isUpdating();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((PortionFormatBase) o);
		}
	}, new PropertyAccessor.PropertySetter<Boolean, PortionFormatBase>()
	{
		// The Boolean is passed to setUpdating exactly as given.
		public final void set(Boolean value, PortionFormatBase target)
		{
			target.setUpdating(value);
		}
	});
	/**
	 * The two accessors below target FontInfo, so their invoke casts to FontInfo, and passing a
	 * PortionFormatBase fails with ClassCastException. The typeface default is null.
	 */
	public final static PropertyAccessor<String, FontInfo> typeface = new PropertyAccessor<String, FontInfo>(null, new AsyncDelegate()
	{
		public final String get(FontInfo target)
		{
			return target.getTypeface();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((FontInfo) o);
		}
	}, new PropertyAccessor.PropertySetter<String, FontInfo>()
	{
		public final void set(String value, FontInfo target)
		{
			target.setTypeface(value);
		}
	});
	/**
	 * visible is the only accessor whose default is true; every other Boolean or Byte default is
	 * false or -1.
	 */
	public final static PropertyAccessor<Boolean, FontInfo> visible = new PropertyAccessor<Boolean, FontInfo>(true, new AsyncDelegate()
	{
		public final Boolean get(FontInfo target)
		{
			return target.isVisible();
		}

		@Override
		public Object invoke(Object o)
		{
			return get((FontInfo) o);
		}
	}, new PropertyAccessor.PropertySetter<Boolean, FontInfo>()
	{
		public final void set(Boolean value, FontInfo target)
		{
			target.setVisible(value);
		}
	});
}
