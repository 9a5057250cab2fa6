/*
 * Provides an abstract text encoding that converts between char arrays, strings and byte arrays,
 * plus a static registry that resolves an encoding from a numeric code page or a name. Subclasses
 * supply four range-based primitives (byte count, bytes, char count, chars), and the
 * array-returning overloads size their result with the count primitive and then fill it with the
 * matching conversion primitive. Name lookup tries a small built-in name table, then a
 * case-insensitive map keyed by getNetName, then an alias map built in the static initializer, and
 * every hit resolves through getEncoding(int). That method picks a concrete class by code page or
 * wraps table data in InternalEncoding. Shared instances sit in one map guarded by one lock
 * object, and the common singletons are created lazily with double-checked locking over volatile
 * fields. java.nio interop goes through toJava, which caches the Charset named by the encoding
 * data and backs getMaxByteCount and getMaxCharCount.
 */
package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.ICloneable;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10000;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10001;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10002;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10003;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10004;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10005;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10006;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10007;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10008;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10010;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10017;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10021;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10029;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10079;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10081;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP10082;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1026;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1047;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1140;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1141;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1142;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1143;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1144;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1145;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1146;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1147;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1148;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1149;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1250;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1251;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1252;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1253;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1254;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1255;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1256;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1257;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1258;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP1361;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20000;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20001;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20002;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20003;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20004;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20005;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20105;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20106;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20107;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20108;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20261;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20269;
import com.belvovio.parser.internal.codecs.ms.core.System.Text.CP20273;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20277;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20278;
import com.belvovio.parser.internal.codecs.ms.core.System.Text.CP20280;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20284;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20285;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20290;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20297;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20420;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20423;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20424;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20833;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20838;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20866;
import com.belvovio.parser.internal.codecs.ms.core.System.Text.CP20871;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20880;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20905;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20924;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20932;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20936;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP20949;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP21025;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP21866;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28592;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28593;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28594;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28595;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28596;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28597;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28598;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28599;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28603;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP28605;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP29001;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP37;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP38598;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP437;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP500;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP50220;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP50221;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP50222;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP50225;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP50227;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP51932;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP51936;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP51949;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP52936;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP54936;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57002;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57003;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57004;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57005;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57006;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57007;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57008;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57009;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57010;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP57011;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP708;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP720;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP737;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP775;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP850;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP852;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP855;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP857;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP858;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP860;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP861;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP862;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP863;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP864;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP865;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP866;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP869;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP870;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP874;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP875;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP932;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP936;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP949;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.CP950;
import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Base type for every encoding the registry hands out. Instances are normally shared, so
 * is_readonly guards the public fallback setters, and writable copies come from deepClone or from
 * the getEncoding overloads that take fallbacks. It implements Cloneable so that the clone
 * override below can be reached through memberwiseClone without the JVM's clone check rejecting
 * the class.
 */
@SerializableAttribute
public abstract class Encoding implements ICloneable, Cloneable
{
	/**
	 * Numeric identifier compared by equals, used by clone to look up a fresh instance, and
	 * returned by getCodePage; the data constructor copies it from EncodingData.
	 */
	protected int codePage;
	/**
	 * Copied from the data by the data constructor and carried over by clone; getWindowsCodePage
	 * returns it unchanged.
	 */
	protected int windows_code_page;
	/**
	 * When true, setDecoderFallback and setEncoderFallback throw InvalidOperationException. It
	 * starts true, but the data constructor overwrites it with the data's single-byte flag, and
	 * several static getters force it back to true.
	 */
	protected boolean is_readonly = true;

    /**
     * Lazily filled by toJava on first use and then reused for every later CharsetEncoder or
     * CharsetDecoder; clone copies the reference so a copy does not look the Charset up again.
     */
    protected Charset mCharset = null;

	/**
	 * Descriptor that supplies names, flags, the Java charset name and the hash code. Subclasses
	 * using the no-argument constructor leave it null, so they must set it before isSingleByte,
	 * hashCode, toJava or the name getters that fall back to it are called.
	 */
	protected EncodingData mData;

	/**
	 * Capability flags copied from the data by the data constructor and exposed only through their
	 * getters.
	 */
	protected boolean is_mail_news_display;
	protected boolean is_mail_news_save;
	protected boolean is_browser_save = false;
	protected boolean is_browser_display = false;
	/**
	 * getBodyName and getEncodingName fall back to mData when their field is null; getHeaderName
	 * returns header_name with no fallback.
	 */
	protected String body_name, encoding_name, header_name;
	protected String web_name;

	/**
	 * Cache of shared instances keyed by boxed code page, read and written only while holding
	 * gEncodingsSyncRoot. The lazy singleton getters and the default branch of getEncoding(int)
	 * are the places that add entries.
	 */
	private static HashMap gEncodings = new HashMap();
	/**
	 * Single lock object shared by the cache and by every lazy singleton getter, so singleton
	 * creation and cache updates never interleave.
	 */
	private static Object gEncodingsSyncRoot = new Object();

	/**
	 * Leaves every field at its default, including a null mData and null fallbacks, for subclasses
	 * that fill the state in themselves.
	 */
	protected Encoding()
	{
	}

	protected Encoding(EncodingData data)
	{
		// Checked before any field is touched, so a null descriptor leaves no half-initialized
		// state behind.
		if (data == null)
			throw new ArgumentNullException("data");

		mData = data;
		web_name = data.getWebName();
		codePage = data.getCodePage();
		windows_code_page = data.getWindowsCodePage();
		body_name = data.getBodyName();
		header_name = data.getHeaderName();
		is_browser_display = mData.isBrowserDisplay();
		is_browser_save = mData.isBrowserSave();
		is_mail_news_display = mData.isMailNewsDisplay();
		is_mail_news_save = mData.isMailNewsSave();
		// The read-only flag follows the data's single-byte flag here, so the default of true is
		// replaced for every instance built through this constructor.
		is_readonly = mData.isSingleByte();
	}

	/**
	 * Delegates all descriptive state to the data constructor via EncodingData.valueOf, then
	 * chooses default fallbacks by code page. Java requires the this(...) call first, so the
	 * fallback switch can only run after the data fields are set.
	 */
	protected Encoding(int codePage)
	{
		this(EncodingData.valueOf(codePage));
		switch (codePage)
		{
			// Unicode encodings
			case 1200:
			case 1201:
			case 12000:
			case 12001:
			case 65000:
			case 65001:
				// The Unicode family (1200, 1201, 12000, 12001, 65000, 65001) gets the standard
				// safe fallbacks for both directions.
				decoder_fallback = DecoderFallback.getStandardSafeFallback();
				encoder_fallback = EncoderFallback.getStandardSafeFallback();
				break;
			// 20127 and 54936 get the same replacement fallbacks as the default branch, so listing
			// them separately does not change their behavior.
			case 20127:
			case 54936:
				decoder_fallback = DecoderFallback.getReplacementFallback();
				encoder_fallback = EncoderFallback.getReplacementFallback();
				break;
			default:
				decoder_fallback = DecoderFallback.getReplacementFallback();
				encoder_fallback = EncoderFallback.getReplacementFallback();
				break;
		}
	}

	/**
	 * Returns its argument unchanged, so an exception built with __("ArgRange_Array") carries that
	 * key text itself as its message.
	 */
	protected static String __(String arg)
	{
		return arg;
	}
	/**
	 * Reports the flag that the public fallback setters check; it is independent of isSingleByte
	 * even though the data constructor seeds one from the other.
	 */
	public boolean isReadOnly()
	{
		return is_readonly;
	}

	/**
	 * Reads the flag from mData on every call rather than from a field, so it needs a non-null
	 * descriptor.
	 */
	public boolean isSingleByte()
	{
		return mData.isSingleByte();
	}

	/**
	 * Only the code-page constructor, the setters, setFallbackInternal and the fallback-taking
	 * getEncoding overloads assign these; an instance built through the data constructor alone
	 * starts with both null.
	 */
	private DecoderFallback decoder_fallback;
	private EncoderFallback encoder_fallback;

	/**
	 * May return null for instances that never received a fallback; ForwardingDecoder checks for
	 * that before copying it.
	 */
	public DecoderFallback getDecoderFallback()
	{
		return decoder_fallback;
	}
	public void setDecoderFallback(DecoderFallback value)
	{
		// The read-only check runs before the null check, so passing null to a read-only encoding
		// reports InvalidOperationException, not ArgumentNullException.
		if (isReadOnly())
		{
			throw new InvalidOperationException("This Encoding is readonly.");
		}
		if (value == null)
		{
			throw new ArgumentNullException();
		}
		decoder_fallback = value;
	}

	public EncoderFallback getEncoderFallback()
	{
		return encoder_fallback;
	}
	/**
	 * Same ordering as setDecoderFallback: read-only first, then null.
	 */
	public void setEncoderFallback(EncoderFallback value)
	{
		if (isReadOnly())
		{
			throw new InvalidOperationException("This Encoding is readonly.");
		}
		if (value == null)
		{
			throw new ArgumentNullException();
		}
		encoder_fallback = value;
	}

	/**
	 * Internal path for subclasses that skips the read-only check. A null argument leaves the
	 * matching fallback unchanged instead of throwing, so either side can be updated alone.
	 */
	protected void setFallbackInternal(EncoderFallback e, DecoderFallback d)
	{
		if (e != null)
		{
			encoder_fallback = e;
		}
		if (d != null)
		{
			decoder_fallback = d;
		}
	}

	/**
	 * Re-encodes a whole byte array: the source encoding decodes every byte to chars, then the
	 * destination encoding encodes those chars. All three arguments are null-checked before any
	 * decoding starts.
	 */
	public static byte[] convert(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes)
	{
		if (srcEncoding == null)
			throw new ArgumentNullException("srcEncoding");
		if (dstEncoding == null)
			throw new ArgumentNullException("dstEncoding");
		if (bytes == null)
			throw new ArgumentNullException("bytes");

		// The intermediate char array is sized by the source's getCharCount, and the output is
		// sized by the destination's getByteCount; only the output array is returned.
		return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0,
				bytes.length));
	}

	/**
	 * Same as the whole-array convert, restricted to count bytes starting at index, with the range
	 * validated here before either encoding sees it.
	 */
	public static byte[] convert(Encoding srcEncoding,
	                             Encoding dstEncoding, byte[] bytes, int index, int count)
	{
		if (srcEncoding == null)
			throw new ArgumentNullException("srcEncoding");
		if (dstEncoding == null)
			throw new ArgumentNullException("dstEncoding");
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		// index may equal bytes.length, which is valid only together with count 0 and yields an
		// empty result.
		if (index < 0 || index > bytes.length)
			throw new ArgumentOutOfRangeException("index",
					__("ArgRange_Array"));
		// The check uses subtraction so index + count cannot overflow. Example: length 10, index
		// 8, count 3 gives 10 - 8 = 2, which is less than 3, so it throws.
		if (count < 0 || bytes.length - index < count)
			throw new ArgumentOutOfRangeException("count",
					__("ArgRange_Array"));

		return dstEncoding.getBytes(srcEncoding.getChars(bytes, index,
				count));
	}

	/**
	 * Two encodings are equal when they share a code page and both fallbacks compare equal through
	 * ObjectExtensions.equals; read-only state, names and the concrete class are not compared.
	 */
	public boolean equals(Object value)
	{
		// Anything that is not an Encoding, including null, makes enc null and the result false.
		Encoding enc = value instanceof Encoding ? (Encoding) value : null;
		return (enc != null && codePage == enc.codePage &&
				ObjectExtensions.equals(getDecoderFallback(), enc.getDecoderFallback()) &&
				ObjectExtensions.equals(getEncoderFallback(), enc.getEncoderFallback()));
	}

	/**
	 * Subclass contract: the exact number of bytes getBytes would write for the same char range.
	 * The array-returning getBytes overloads size their output with it, so a larger result than
	 * the real one leaves trailing zero bytes and a smaller one overruns the array.
	 */
	public abstract int getByteCount(char[] chars, int index, int count);

	public int getByteCount(String s)
	{
		if (s == null)
			throw new ArgumentNullException("s");

		// An empty string returns 0 at once, without converting it or calling the abstract method.
		if (s.length() == 0)
			return 0;

		// The string is turned into a char array so the range-based abstract method can be reused
		// with the full length.
		char[] chars = StringExtensions.toCharArray(s);
		return getByteCount(chars, 0, chars.length);
	}

	public int getByteCount(char[] chars)
	{
		if (chars == null)
			throw new ArgumentNullException("chars");

		// Counts the whole array by passing index 0 and the full length.
		return getByteCount(chars, 0, chars.length);
	}

	/**
	 * Subclass contract: encode the char range into bytes starting at byteIndex and return how
	 * many bytes were written.
	 */
	public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (s == null)
			throw new ArgumentNullException("s");
		
		// Range checks on charIndex and charCount are left to the subclass implementation, because
		// this overload forwards them unchanged.
		return getBytes(StringExtensions.toCharArray(s), charIndex, charCount, bytes, byteIndex);
	}

	public byte[] getBytes(String s)
	{
		if (s == null)
			throw new ArgumentNullException("s");
		
		char[] chars = StringExtensions.toCharArray(s);
		// Encodes the whole string through the array-returning overload below, which does the
		// sizing.
		return getBytes(chars, 0, chars.length);
	}

	/**
	 * Two passes: count first, then encode into a new array of exactly that size starting at 0.
	 * Example: if getByteCount reports 6 for three chars, a 6-byte array is allocated and filled.
	 * No null check is made here, so null handling is up to the subclass methods.
	 */
	public byte[] getBytes(char[] chars, int index, int count)
	{
		byte[] bytes = new byte[getByteCount(chars, index, count)];
		getBytes(chars, index, count, bytes, 0);
		return bytes;
	}

	/**
	 * Whole-array form of the two-pass encode; chars.length is read directly, so the array must
	 * not be null.
	 */
	public byte[] getBytes(char[] chars)
	{
			byte[] bytes = new byte[getByteCount(chars, 0, chars.length)];
			getBytes(chars, 0, chars.length, bytes, 0);
			return bytes;
	}

	/**
	 * Subclass contract: the exact number of chars getChars would produce for the byte range; the
	 * array-returning decode overloads depend on it for sizing.
	 */
	public abstract int getCharCount(byte[] bytes, int index, int count);

	public int getCharCount(byte[] bytes)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		
		return getCharCount(bytes, 0, bytes.length);
	}

	/**
	 * Subclass contract: decode the byte range into chars starting at charIndex and return how
	 * many chars were written.
	 */
	public abstract int getChars(byte[] bytes, int byteIndex, int byteCount,
								 char[] chars, int charIndex);

	/**
	 * Two passes like getBytes: size with getCharCount, then decode into a new array from position
	 * 0.
	 */
	public char[] getChars(byte[] bytes, int index, int count)
	{
		char[] chars = new char[getCharCount(bytes, index, count)];
		getChars(bytes, index, count, chars, 0);
		return chars;
	}

	/**
	 * Whole-array decode with an explicit null check before bytes.length is read.
	 */
	public char[] getChars(byte[] bytes)
	{
			if (bytes == null)
				throw new ArgumentNullException("bytes");

			char[] chars = new char[getCharCount(bytes, 0, bytes.length)];
			getChars(bytes, 0, bytes.length, chars, 0);
			return chars;
	}

	/**
	 * Each call builds a new adapter bound to this encoding; it copies the fallback at
	 * construction time, so a later change to this encoding's fallback does not reach decoders
	 * already created.
	 */
	public Decoder getDecoder()
	{
		return new ForwardingDecoder(this);
	}
	
	/**
	 * Same as getDecoder but for encoding; each call returns a new adapter.
	 */
	public Encoder getEncoder()
	{
		return new ForwardingEncoder(this);
	}

	/**
	 * Adapts the stateless Encoding methods to the Decoder API. No bytes are carried from one call
	 * to the next, so each call decodes its range as a complete unit.
	 */
	private static final class ForwardingDecoder extends Decoder
	{
		private Encoding encoding;

		public ForwardingDecoder(Encoding enc)
		{
			encoding = enc;
			final DecoderFallback decoderFallback = encoding.getDecoderFallback();
			// The encoding may have no fallback (data-constructor instances), in which case the
			// decoder keeps whatever fallback its base class gives it.
			if (decoderFallback != null)
			{
				setFallback(decoderFallback);
			}
		}

		/**
		 * Delegates directly; the count comes from the encoding, not from any decoder state.
		 */
		@Override
		public int getCharCount(byte[] bytes, int index, int count)
		{
			return encoding.getCharCount(bytes, index, count);
		}

		@Override
		public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
		{
			return encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
		}
	}

	/**
	 * Adapts the stateless Encoding methods to the Encoder API, forwarding each call unchanged.
	 */
	private static final class ForwardingEncoder extends Encoder
	{
		private Encoding encoding;

		public ForwardingEncoder(Encoding enc)
		{
			encoding = enc;
			final EncoderFallback encoderFallback = encoding.getEncoderFallback();
			if (encoderFallback != null)
			{
				setFallback(encoderFallback);
			}
		}

		/**
		 * flush is ignored, because the encoding keeps no pending chars between calls; each call
		 * counts its range on its own.
		 */
		@Override
		public int getByteCount(char[] chars, int index, int count, boolean flush)
		{
			return encoding.getByteCount(chars, index, count);
		}

		/**
		 * flush is ignored here too; the result is whatever the encoding's range-based getBytes
		 * writes.
		 */
		@Override
		public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
		{
			return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
		}
	}

	/**
	 * Resolves a code page to an Encoding. Out-of-range values throw; 0 means the platform
	 * default; listed code pages map to fixed classes or lazy singletons; 1, 2, 3 and 42 are
	 * rejected; anything else is built from table data and cached, or fails with
	 * NotSupportedException.
	 */
	public static Encoding getEncoding(int codepage)
	{
		// Only 0 to 65535 inclusive is accepted, so 70000 or -1 throws before any lock is taken.
		if (codepage < 0 || codepage > 0xFFFF)
			throw new ArgumentOutOfRangeException("codepage",
					"Valid values are between 0 and 65535, inclusive.");

		Encoding result;
		// First cache read under the lock; a hit skips the switch entirely.
		synchronized (gEncodingsSyncRoot)
		{
			result = (Encoding) gEncodings.get(codepage);
		}
		if (result == null)
		{
			// The cache is read again under a fresh lock, because another thread may have stored
			// the entry between the two synchronized blocks.
			synchronized (gEncodingsSyncRoot)
			{
				result = (Encoding) gEncodings.get(codepage);
				if (result == null)
				{
					switch (codepage)
					{
						// getDefault takes the same lock again; Java monitors are reentrant, so
						// this nested acquisition from inside this block does not deadlock.
						case 0:
							return getDefault();
						// Cases that construct a class directly return a new instance on each call
						// and never store it in gEncodings, so repeated lookups of 37 give
						// distinct objects.
						case 37:
							return new CP37();
						case 437:
							return new CP437();
						case 500:
							return new CP500();
						case 708:
							return new CP708();
						case 720:
							return new CP720();
						case 737:
							return new CP737();
						case 775:
							return new CP775();
						case 850:
							return new CP850();
						case 852:
							return new CP852();
						case 855:
							return new CP855();
						case 857:
							return new CP857();
						case 858:
							return new CP858();
						case 860:
							return new CP860();
						case 861:
							return new CP861();
						case 862:
							return new CP862();
						case 863:
							return new CP863();
						case 864:
							return new CP864();
						case 865:
							return new CP865();
						case 866:
							return new CP866();
						case 869:
							return new CP869();
						case 870:
							return new CP870();
						case 874:
							return new CP874();
						case 875:
							return new CP875();
						case 932:
							return new CP932();
						case 936:
							return new CP936();
						case 949:
							return new CP949();
						case 950:
							return new CP950();
						case 1026:
							return new CP1026();
						case 1047:
							return new CP1047();
						case 1140:
							return new CP1140();
						case 1141:
							return new CP1141();
						case 1142:
							return new CP1142();
						case 1143:
							return new CP1143();
						case 1144:
							return new CP1144();
						case 1145:
							return new CP1145();
						case 1146:
							return new CP1146();
						case 1147:
							return new CP1147();
						case 1148:
							return new CP1148();
						case 1149:
							return new CP1149();
						// Cases routed to a static getter return that getter's shared instance,
						// which the getter also stores in gEncodings under its code page.
						case 1200:
							return getUnicode();
						case 1201:
							return getBigEndianUnicode();
						case 1250:
							return new CP1250();
						case 1251:
							return new CP1251();
						case 1252:
							return new CP1252();
						case 1253:
							return new CP1253();
						case 1254:
							return new CP1254();
						case 1255:
							return new CP1255();
						case 1256:
							return new CP1256();
						case 1257:
							return new CP1257();
						case 1258:
							return new CP1258();
						case 1361:
							return new CP1361();
						case 10000:
							return new CP10000();
						case 10001:
							return new CP10001();
						case 10002:
							return new CP10002();
						case 10003:
							return new CP10003();
						case 10004:
							return new CP10004();
						case 10005:
							return new CP10005();
						case 10006:
							return new CP10006();
						case 10007:
							return new CP10007();
						case 10008:
							return new CP10008();
						case 10010:
							return new CP10010();
						case 10017:
							return new CP10017();
						case 10021:
							return new CP10021();
						case 10029:
							return new CP10029();
						case 10079:
							return new CP10079();
						case 10081:
							return new CP10081();
						case 10082:
							return new CP10082();
						case 12000:
							return getUTF32();
						case 12001:
							return getUTF32BE();
						case 20000:
							return new CP20000();
						case 20001:
							return new CP20001();
						case 20002:
							return new CP20002();
						case 20003:
							return new CP20003();
						case 20004:
							return new CP20004();
						case 20005:
							return new CP20005();
						case 20105:
							return new CP20105();
						case 20106:
							return new CP20106();
						case 20107:
							return new CP20107();
						case 20108:
							return new CP20108();
						case 20127:
							return getASCII();
						case 20261:
							return new CP20261();
						case 20269:
							return new CP20269();
						case 20273:
							return new CP20273();
						case 20277:
							return new CP20277();
						case 20278:
							return new CP20278();
						case 20280:
							return new CP20280();
						case 20284:
							return new CP20284();
						case 20285:
							return new CP20285();
						case 20290:
							return new CP20290();
						case 20297:
							return new CP20297();
						case 20420:
							return new CP20420();
						case 20423:
							return new CP20423();
						case 20424:
							return new CP20424();
						case 20833:
							return new CP20833();
						case 20838:
							return new CP20838();
						case 20866:
							return new CP20866();
						case 20871:
							return new CP20871();
						case 20880:
							return new CP20880();
						case 20905:
							return new CP20905();
						case 20924:
							return new CP20924();
						case 20932:
							return new CP20932();
						case 20936:
							return new CP20936();
						case 20949:
							return new CP20949();
						case 21025:
							return new CP21025();
						case 21866:
							return new CP21866();
						case 28591:
							return getISOLatin1();
						case 28592:
							return new CP28592();
						case 28593:
							return new CP28593();
						case 28594:
							return new CP28594();
						case 28595:
							return new CP28595();
						case 28596:
							return new CP28596();
						case 28597:
							return new CP28597();
						case 28598:
							return new CP28598();
						case 28599:
							return new CP28599();
						case 28603:
							return new CP28603();
						case 28605:
							return new CP28605();
						case 29001:
							return new CP29001();
						case 38598:
							return new CP38598();
						case 50220:
							return new CP50220();
						case 50221:
							return new CP50221();
						case 50222:
							return new CP50222();
						case 50225:
							return new CP50225();
						case 50227:
							return new CP50227();
						case 51932:
							return new CP51932();
						case 51936:
							return new CP51936();
						case 51949:
							return new CP51949();
						case 52936:
							return new CP52936();
						case 54936:
							return new CP54936();
						case 57002:
							return new CP57002();
						case 57003:
							return new CP57003();
						case 57004:
							return new CP57004();
						case 57005:
							return new CP57005();
						case 57006:
							return new CP57006();
						case 57007:
							return new CP57007();
						case 57008:
							return new CP57008();
						case 57009:
							return new CP57009();
						case 57010:
							return new CP57010();
						case 57011:
							return new CP57011();
						case 65000:
							return getUTF7();
						case 65001:
							return getUTF8();
						// These code pages are refused with ArgumentException even though they
						// pass the range check.
						case 1:
						case 2:
						case 3:
						case 42:
							throw new ArgumentException(codepage + " is not a supported code page.");
						default:
							// Fallback for code pages with no case: look the number up in the
							// EncodingData map filled by the static initializer.
							EncodingData encodingData = (EncodingData)gCodePageToEncodingDataMap.get(codepage);
							if (encodingData != null)
							{
								// A table-backed instance is wrapped in InternalEncoding and
								// cached, so later calls for the same number return the cached
								// object from the first cache read.
								result = new InternalEncoding(encodingData);
								gEncodings.put(codepage, result);
							}
							else
								throw new NotSupportedException(StringExtensions.format("No data is available for encoding {0}.", codepage));
					}
				}
			}
		}
		// Reached only on a cache hit or through the default branch; every other case returns from
		// inside the switch.
		return result;
	}

	/**
	 * Copies through memberwiseClone and marks the copy writable, so callers can change its
	 * fallbacks without touching the encoding they copied from.
	 */
	public Object deepClone()
	{
		Encoding copy = (Encoding) memberwiseClone();
		copy.is_readonly = false;
		return copy;
	}

	/**
	 * Returns a writable copy of the code page's encoding with the given fallbacks. Both fallbacks
	 * are null-checked first, so invalid arguments fail before any lookup or copying.
	 */
	public static Encoding getEncoding(int codepage,
	                                   EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		if (encoderFallback == null)
			throw new ArgumentNullException("encoderFallback");
		if (decoderFallback == null)
			throw new ArgumentNullException("decoderFallback");
		Object copy = getEncoding(codepage).deepClone();

		Encoding encoding = copy instanceof Encoding ? (Encoding) copy : null;

		// Fields are assigned directly rather than through the setters, so the read-only check and
		// its exception never apply here.
		encoding.is_readonly = false;
		encoding.encoder_fallback = encoderFallback;
		encoding.decoder_fallback = decoderFallback;

		return encoding;
	}

	/**
	 * Same as the code-page overload, but the encoding is found through getEncoding(String), so
	 * unknown names throw ArgumentException after the fallbacks are checked.
	 */
	public static Encoding getEncoding(String name,
									   EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		if (encoderFallback == null)
			throw new ArgumentNullException("encoderFallback");
		if (decoderFallback == null)
			throw new ArgumentNullException("decoderFallback");

		Object copy = getEncoding(name).deepClone();
		Encoding encoding = copy instanceof Encoding ? (Encoding) copy : null;

		encoding.is_readonly = false;
		encoding.encoder_fallback = encoderFallback;
		encoding.decoder_fallback = decoderFallback;

		return encoding;
	}

	/**
	 * Built on the first getEncodings call and reused afterward; callers receive the same array
	 * each time.
	 */
	static EncodingInfo[] encoding_infos;

	/**
	 * Lists descriptors for a fixed set of code pages in ascending order. Code page 0 and the
	 * rejected values 1, 2, 3 and 42 are not in the list.
	 */
	public static EncodingInfo[] getEncodings()
	{
		if (encoding_infos == null)
		{
			int[] codePages = new int[]{
					37,
					437,
					500,
					708,
					720,
					737,
					775,
					850,
					852,
					855,
					857,
					858,
					860,
					861,
					862,
					863,
					864,
					865,
					866,
					869,
					870,
					874,
					875,
					932,
					936,
					949,
					950,
					1026,
					1047,
					1140,
					1141,
					1142,
					1143,
					1144,
					1145,
					1146,
					1147,
					1148,
					1149,
					1200,
					1201,
					1250,
					1251,
					1252,
					1253,
					1254,
					1255,
					1256,
					1257,
					1258,
					1361,
					// Macintosh
					10000,
					10001,
					10002,
					10003,
					10004,
					10005,
					10006,
					10007,
					10008,
					10010,
					10017,
					10021,
					10029,
					10079,
					10081,
					10082,
					// Unicode
					12000,
					12001,
					20000,
					20001,
					20002,
					20003,
					20004,
					20005,
					20105,
					20106,
					20107,
					20108,
					20127,
					20261,
					20269,
					20273,
					20277,
					20278,
					20280,
					20284,
					20285,
					20290,
					20297,
					20420,
					20423,
					20424,
					20833,
					20838,
					// Cyrillic
					20866,
					20871,
					20880,
					20905,
					20924,
					20932,
					20936,
					20949,
					21025,
					21866,
					28591,
					28592,
					28593,
					28594,
					28595,
					28596,
					28597,
					28598,
					28599,
					28603,
					28605,
					29001,
					38598,
					50220,
					50221,
					50222,
					// Korean
					50225,
					50227,
					// Japan
					51932,
					// GB2312
					51936,
					// Korean
					51949,
					// HZ-GB2312
					52936,
					// GB18030
					54936,
					// ISCII
					57002,
					57003,
					57004,
					57005,
					57006,
					57007,
					57008,
					57009,
					57010,
					57011,
					// UTF-7
					65000,
					// UTF-8
					65001,
			};

			// One EncodingInfo per code page, in the same order as the list above.
			encoding_infos = new EncodingInfo[codePages.length];
			for (int i = 0; i < codePages.length; ++i)
			{
				encoding_infos[i] = new EncodingInfo(codePages[i]);
			}
		}
		return encoding_infos;
	}

	/**
	 * Delegates with form 1, so the answer is true only for an ASCIIEncoding.
	 */
	public boolean isAlwaysNormalized()
	{
		return isAlwaysNormalized(1);
	}

	/**
	 * Only form 1 is recognized; any other form, or any encoding that is not an ASCIIEncoding,
	 * gives false.
	 */
	public boolean isAlwaysNormalized(int form)
	{
		return form == 1 && this instanceof ASCIIEncoding;
	}

	/**
	 * Code page to EncodingData, used by the default branch of getEncoding(int).
	 */
	private static final HashMap gCodePageToEncodingDataMap = new HashMap();
	/**
	 * Alias name to code page. String.CASE_INSENSITIVE_ORDER makes lookups ignore case, so
	 * "Shift_JIS" finds the stored "shift_jis" and resolves to 932.
	 */
	private static final TreeMap gCharsetAliasNameToCodePage = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Raw comma-separated alias lists keyed by code page; read only while the static initializer
	 * fills gCharsetAliasNameToCodePage.
	 */
	private static final HashMap charsetAliases = new HashMap();
	/**
	 * Name from getNetName to EncodingData, compared case-insensitively; getEncoding(String)
	 * consults it before the aliases.
	 */
	private static final TreeMap gCharsetNameToEncodingDataMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Name from getJavaName to EncodingData, compared case-insensitively.
	 */
	private static final TreeMap gJavaCharsetNameToEncodingDataMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	private static final char[] EmptyCharArray = new char[0];

	/**
	 * Runs once at class load, before any lookup can use the maps. It indexes every EncodingData
	 * value three ways, then expands the alias lists into the case-insensitive alias map.
	 */
	static
	{
		// If two values share a code page or a name, the later put replaces the earlier one in
		// that map.
		for (EncodingData data : EncodingData.values())
		{
			gCodePageToEncodingDataMap.put(data.getCodePage(), data);
			gCharsetNameToEncodingDataMap.put(data.getNetName(), data);
			gJavaCharsetNameToEncodingDataMap.put(data.getJavaName(), data);
		}

		// Each entry is one string of aliases separated by commas, with or without a following
		// space; the loop below splits, trims and lowercases them.
		charsetAliases.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
		charsetAliases.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
		charsetAliases.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
		charsetAliases.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
		charsetAliases.put(720, "dos-720");
		charsetAliases.put(737, "ibm737, CP737, ibm-737, 737");
		charsetAliases.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
		charsetAliases.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
		charsetAliases.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
		charsetAliases.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
		charsetAliases.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
		charsetAliases.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
		charsetAliases.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
		charsetAliases.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
		charsetAliases.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
		charsetAliases.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
		charsetAliases.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
		charsetAliases.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
		charsetAliases.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
		charsetAliases.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
		charsetAliases.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
		charsetAliases.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
		charsetAliases.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
		charsetAliases.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
		charsetAliases.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
		charsetAliases.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
		charsetAliases.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
		charsetAliases.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
		charsetAliases.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
		charsetAliases.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
		charsetAliases.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
		charsetAliases.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
		charsetAliases.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
		charsetAliases.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
		charsetAliases.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
		charsetAliases.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
		charsetAliases.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
		charsetAliases.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
		charsetAliases.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
		charsetAliases.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
		charsetAliases.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
		charsetAliases.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
		charsetAliases.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
		charsetAliases.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
		charsetAliases.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
		charsetAliases.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
		charsetAliases.put(1255, "windows-1255, cp1255, ms-hebr");
		charsetAliases.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
		charsetAliases.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
		charsetAliases.put(1258, "windows-1258, cp1258");
		charsetAliases.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
		charsetAliases.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
		charsetAliases.put(10001, "x-mac-japanese");
		charsetAliases.put(10002, "x-mac-chinesetrad");
		charsetAliases.put(10003, "x-mac-korean");
		charsetAliases.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
		charsetAliases.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
		charsetAliases.put(10006, "x-mac-greek, x-macgreek, MacGreek");
		charsetAliases.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
		charsetAliases.put(10008, "x-mac-chinesesimp");
		charsetAliases.put(10010, "x-mac-romanian, x-macromania, MacRomania");
		charsetAliases.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
		charsetAliases.put(10021, "x-mac-thai, x-macthai, MacThai");
		charsetAliases.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
		charsetAliases.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
		charsetAliases.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
		charsetAliases.put(10082, "x-mac-croatian");
		charsetAliases.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
		charsetAliases.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
		charsetAliases.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
		charsetAliases.put(20001, "x-cp20001");
		charsetAliases.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
		charsetAliases.put(20003, "x-cp20003");
		charsetAliases.put(20004, "x-cp20004");
		charsetAliases.put(20005, "x-cp20005");
		charsetAliases.put(20105, "x-IA5, irv");
		charsetAliases.put(20106, "x-IA5-German, din_66003, german");
		charsetAliases.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
		charsetAliases.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
		charsetAliases.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
		charsetAliases.put(20261, "x-cp20261");
		charsetAliases.put(20269, "x-cp20269");
		charsetAliases.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
		charsetAliases.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
		charsetAliases.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
		charsetAliases.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
		charsetAliases.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
		charsetAliases.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
		charsetAliases.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
		charsetAliases.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
		charsetAliases.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
		charsetAliases.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
		charsetAliases.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
		charsetAliases.put(20833, "x-EBCDIC-KoreanExtended");
		charsetAliases.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
		charsetAliases.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
		charsetAliases.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
		charsetAliases.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
		charsetAliases.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
		charsetAliases.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
		charsetAliases.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
		charsetAliases.put(20936, "x-cp20936");
		charsetAliases.put(20949, "x-cp20949");
		charsetAliases.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
		charsetAliases.put(21866, "koi8-u, koi8-ru, koi8_u");
		charsetAliases.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
		charsetAliases.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
		charsetAliases.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
		charsetAliases.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
		charsetAliases.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
		charsetAliases.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
		charsetAliases.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
		charsetAliases.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
		charsetAliases.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
		charsetAliases.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
		charsetAliases.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
		charsetAliases.put(29001, "x-Europa");
		charsetAliases.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
		charsetAliases.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
		charsetAliases.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
		charsetAliases.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
		charsetAliases.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
		charsetAliases.put(50227, "x-cp50227, cp50227");
		charsetAliases.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
		charsetAliases.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
		charsetAliases.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
		charsetAliases.put(52936, "hz-gb-2312");
		charsetAliases.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
		charsetAliases.put(57002, "x-iscii-de");
		charsetAliases.put(57003, "x-iscii-be");
		charsetAliases.put(57004, "x-iscii-ta");
		charsetAliases.put(57005, "x-iscii-te");
		charsetAliases.put(57006, "x-iscii-as");
		charsetAliases.put(57007, "x-iscii-or");
		charsetAliases.put(57008, "x-iscii-ka");
		charsetAliases.put(57009, "x-iscii-ma");
		charsetAliases.put(57010, "x-iscii-gu");
		charsetAliases.put(57011, "x-iscii-pa");
		charsetAliases.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
		charsetAliases.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

		// Walks every code page that has an alias list. A name listed under two code pages, such
		// as "logical" under 28598 and 38598, ends up mapped to whichever code page this loop
		// visits last.
		for (Object key : charsetAliases.keySet())
		{
			int codePage = (Integer)key;

			// Splitting on commas alone means embedded spaces survive until trim. Example: the
			// 20127 list contains "us,ascii7", which splits into "us" and "ascii7" as two separate
			// aliases.
			String[] aliases = ((String)charsetAliases.get(codePage)).split(",");
			for (String alias : aliases)
			{
				// Lowercasing is not needed for matching, since the map ignores case, but trim is:
				// without it " ascii" would never equal "ascii".
				alias = alias.toLowerCase().trim();
				// Skips empty pieces, such as one produced by a trailing comma.
				if (alias.equals(""))
					continue;
				// Stores the trimmed alias; the name passed to getEncoding(String) is not trimmed,
				// so a caller's leading or trailing space prevents a match.
				gCharsetAliasNameToCodePage.put(alias, codePage);
			}
		}
	}

	// Each code page number is followed by its lowercase names, '-' written as '_'
	private static final Object[] encodings = new Object[]{
		// US-ASCII
		20127,
		"ascii",
		"us_ascii",
		"us",
		"ansi_x3.4_1968",
		"ansi_x3.4_1986",
		"cp367",
		"csascii",
		"ibm367",
		"iso_ir_6",
		"iso646_us",
		"iso_646.irv:1991",
		// UTF-7
		65000,
		"utf_7",
		"csunicode11utf7",
		"unicode_1_1_utf_7",
		"unicode_2_0_utf_7",
		"x_unicode_1_1_utf_7",
		"x_unicode_2_0_utf_7",
		// UTF-8
		65001,
		"utf_8",
		"unicode_1_1_utf_8",
		"unicode_2_0_utf_8",
		"x_unicode_1_1_utf_8",
		"x_unicode_2_0_utf_8",
		// UTF-16, little endian
		1200,
		"utf_16",
		"UTF_16LE",
		"ucs_2",
		"unicode",
		"iso_10646_ucs2",
		// UTF-16, big endian
		1201,
		"unicodefffe",
		"utf_16be",
		// UTF-32, little endian
		12000,
		"utf_32",
		"UTF_32LE",
		"ucs_4",
		// UTF-32, big endian
		12001,
		"UTF_32BE",
		// Latin1 or ISO-8859-1
		28591,
		"iso_8859_1",
		"latin1",
	};

	/**
	 * Resolves a charset name in three stages: the built-in name table, the getNetName map, then
	 * the alias map. Every hit is converted to a code page and handed to getEncoding(int), so the
	 * caching and singleton rules of that method apply. Null or empty names throw
	 * ArgumentException.
	 */
	public static Encoding getEncoding(String name)
	{
		if (name != null && name.length() > 0)
		{
			int codepage = 0;
			// The table mixes Integer markers and String names; each string belongs to the most
			// recent Integer before it.
			for (Object enc : encodings)
			{
				if (enc instanceof Integer)
				{
					// Remembers the current code page for the names that follow it.
					codepage = (Integer)enc;
				}
				else
				{
					String encodingName = (String)enc;
					// The name is lowercased and '-' becomes '_' before an exact comparison with
					// each entry. Example: "UTF-8" becomes "utf_8", which matches the entry after
					// 65001, so getEncoding(65001) runs. The conversion is repeated for every
					// string entry in the table.
					if (encodingName.equals(name.toLowerCase().replace('-', '_')))
						return getEncoding(codepage);
				}
			}
			// Not found: try the .NET charset name, then the aliases.
			EncodingData netData = (EncodingData)gCharsetNameToEncodingDataMap.get(name);
			// The getNetName map ignores case but does no '-' to '_' rewriting, so it sees the
			// caller's name as given.
			if (netData != null)
			{
				return getEncoding(netData.getCodePage());
			}
			// Last resort: the case-insensitive alias map built in the static initializer.
			if (gCharsetAliasNameToCodePage.containsKey(name))
			{
				return getEncoding((Integer)gCharsetAliasNameToCodePage.get(name));
			}

			// Reached only when all three stages fail; the message contains the name as given.
			throw new ArgumentException(StringExtensions.format("'{0}' is not a supported encoding", name));
		}
		else
		{
			// null and "" both end here, before any table is searched.
			throw new ArgumentException(
					"The argument cannot be null or empty string.\r\nParameter name: charsetName");
		}
	}

	/**
	 * Uses the descriptor's hash, so an instance with a null mData throws NullPointerException
	 * here.
	 */
	public int hashCode()
	{
		return mData.hashCode();
	}

	/**
	 * Multiplies by the maxBytesPerChar of a newly created CharsetEncoder and truncates to int.
	 * Example: a value of 2.0 gives 20 for 10 chars, and 1.5 with 3 chars gives 4.5, truncated to
	 * 4.
	 */
	public int getMaxByteCount(int charCount)
	{
		return (int)(charCount * createCharsetEncoder().maxBytesPerChar());
	}

	/**
	 * Same scheme with the decoder's maxCharsPerByte; each call builds a new decoder through
	 * toJava.
	 */
	public int getMaxCharCount(int byteCount)
	{
		return (int)(byteCount * createCharsetDecoder().maxCharsPerByte());
	}

	/**
	 * Returns a new empty array on each call, so callers may modify it freely.
	 */
	public byte[] getPreamble()
	{
		return new byte[0];
	}

	/**
	 * Decodes the range with the two-pass getChars and wraps the chars in a String.
	 */
	public String getString(byte[] bytes, int index, int count)
	{
		return StringExtensions.newString(getChars(bytes, index, count));
	}

	/**
	 * Null-checks before reading bytes.length, then decodes the whole array.
	 */
	public String getString(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		return getString(bytes, 0, bytes.length);
	}

	/**
	 * Prefers the field set at construction and asks mData only when it is null.
	 */
	public String getBodyName()
	{
		String s = body_name;
		if (body_name == null)
		{
			s = mData.getBodyName();
		}
		return s;
	}

	public int getCodePage()
	{
		return codePage;
	}

	/**
	 * encoding_name is preferred; when it is null the data's description is returned.
	 */
	public String getEncodingName()
	{
		String s = encoding_name;
		if (encoding_name == null)
		{
			s = mData.getDescription();
		}
		return s;
	}

	/**
	 * No fallback to mData here, unlike getBodyName.
	 */
	public String getHeaderName()
	{
		return header_name;
	}

	public boolean isBrowserDisplay()
	{
		return is_browser_display;
	}

	public boolean isBrowserSave()
	{
		return is_browser_save;
	}

	public boolean isMailNewsDisplay()
	{
		return is_mail_news_display;
	}

	public boolean isMailNewsSave()
	{
		return is_mail_news_save;
	}

	/**
	 * Set only by the data constructor, so it is null for instances built without data.
	 */
	public String getWebName()
	{
		return web_name;
	}

	public int getWindowsCodePage()
	{
		return windows_code_page;
	}

	/**
	 * volatile so the unlocked first null check in getASCII sees a fully built instance once
	 * another thread has published it inside the lock.
	 */
	static volatile Encoding asciiEncoding;
	/**
	 * Double-checked lazy singleton: the unlocked read makes the common path lock-free, and the
	 * second check inside the lock stops two threads from both creating an instance.
	 */
	public static Encoding getASCII()
	{
		if (asciiEncoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (asciiEncoding == null)
				{
					asciiEncoding = new ASCIIEncoding();
					// Registering under 20127 lets getEncoding(20127) find the singleton through
					// its first cache read.
					gEncodings.put(20127, asciiEncoding);
				}
			}
		}
		return asciiEncoding;
	}

	static volatile Encoding bigEndianEncoding;
	/**
	 * Same double-checked pattern as getASCII; the instance is registered under the code page it
	 * reports itself rather than a fixed number.
	 */
	public static Encoding getBigEndianUnicode()
	{
		if (bigEndianEncoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (bigEndianEncoding == null)
				{
					bigEndianEncoding = new UnicodeEncoding(true, true);
					gEncodings.put(bigEndianEncoding.getCodePage(), bigEndianEncoding);
				}
			}
		}
		return bigEndianEncoding;
	}

	static volatile Encoding defaultEncoding;

	/**
	 * Lazily resolves the JVM's default charset to an Encoding and caches it. The nested
	 * getEncoding call takes gEncodingsSyncRoot again, which reentrant monitors allow.
	 */
	public static Encoding getDefault()
	{
		if (defaultEncoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (defaultEncoding == null)
				{
					// Example: a default charset named "UTF-8" is normalized to "utf_8", matches
					// the 65001 entry, and comes back as the getUTF8 singleton; a name such as
					// "windows-1252" misses the built-in table and reaches 1252 through the name
					// maps.
					defaultEncoding = getEncoding(Charset.defaultCharset().name());
					// Stored under its own code page; code page 0 itself is never stored by this
					// method, so getEncoding(0) keeps reaching this getter.
					gEncodings.put(defaultEncoding.getCodePage(), defaultEncoding);
				}
			}
		}
		return defaultEncoding;
	}

	static volatile Encoding isoLatin1Encoding;
	/**
	 * Private because it is reached only through getEncoding(28591); it registers under 28591 like
	 * the other singletons.
	 */
	private static Encoding getISOLatin1()
	{
		if (isoLatin1Encoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (isoLatin1Encoding == null)
				{
					isoLatin1Encoding = new Latin1Encoding();
					gEncodings.put(28591, isoLatin1Encoding);
				}
			}
		}
		return isoLatin1Encoding;
	}

	static volatile Encoding utf7Encoding;
	/**
	 * Double-checked lazy singleton registered under 65000.
	 */
	public static Encoding getUTF7()
	{
		if (utf7Encoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (utf7Encoding == null)
				{
					utf7Encoding = new UTF7Encoding();
					gEncodings.put(65000, utf7Encoding);
				}
			}
		}
		return utf7Encoding;
	}

	static volatile Encoding utf8EncodingWithMarkers;
	/**
	 * Double-checked lazy singleton registered under 65001, which getEncoding(65001) also returns.
	 */
	public static Encoding getUTF8()
	{
		if (utf8EncodingWithMarkers == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (utf8EncodingWithMarkers == null)
				{
					utf8EncodingWithMarkers = new UTF8Encoding(true);
					// Forces read-only after construction, whatever flag the constructor left, so
					// the shared instance's fallbacks cannot be changed through the public
					// setters.
					utf8EncodingWithMarkers.is_readonly = true;
					gEncodings.put(65001, utf8EncodingWithMarkers);
				}
			}
		}
		return utf8EncodingWithMarkers;
	}

	static volatile Encoding utf8EncodingWithoutMarkers;
	/**
	 * Separate double-checked singleton that is not put in gEncodings, so getEncoding(65001) never
	 * returns it.
	 */
	public static Encoding getUTF8Unmarked()
	{
		if (utf8EncodingWithoutMarkers == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (utf8EncodingWithoutMarkers == null)
				{
					utf8EncodingWithoutMarkers = new UTF8Encoding(false, false);
				}
			}
		}
		return utf8EncodingWithoutMarkers;
	}

	static volatile Encoding utf8EncodingUnsafe;
	/**
	 * Package-private singleton with a custom decoder fallback, not registered in gEncodings.
	 */
	static Encoding getUTF8UnmarkedUnsafe()
	{
		if (utf8EncodingUnsafe == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (utf8EncodingUnsafe == null)
				{
					utf8EncodingUnsafe = new UTF8Encoding(false, false);
					// The flag is lowered because setDecoderFallback throws on read-only
					// encodings, and raised again before the instance is published through the
					// volatile field.
					utf8EncodingUnsafe.is_readonly = false;
					// The fallback is a replacement fallback built from StringExtensions.Empty.
					utf8EncodingUnsafe.setDecoderFallback(new DecoderReplacementFallback(StringExtensions.Empty));
					utf8EncodingUnsafe.is_readonly = true;
				}
			}
		}
		return utf8EncodingUnsafe;
	}

	static volatile Encoding unicodeEncoding;
	/**
	 * Double-checked lazy singleton registered under 1200.
	 */
	public static Encoding getUnicode()
	{
		if (unicodeEncoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (unicodeEncoding == null)
				{
					unicodeEncoding = new UnicodeEncoding(false, true);
					gEncodings.put(1200, unicodeEncoding);
				}
			}
		}
		return unicodeEncoding;
	}

	static volatile Encoding utf32Encoding;
	/**
	 * Double-checked lazy singleton registered under 12000.
	 */
	public static Encoding getUTF32()
	{
		if (utf32Encoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (utf32Encoding == null)
				{
					utf32Encoding = new UTF32Encoding(false, true);
					gEncodings.put(12000, utf32Encoding);
				}
			}
		}
		return utf32Encoding;
	}

	static volatile Encoding bigEndianUTF32Encoding;
	/**
	 * Double-checked lazy singleton registered under 12001.
	 */
	public static Encoding getUTF32BE()
	{
		if (bigEndianUTF32Encoding == null)
		{
			synchronized (gEncodingsSyncRoot)
			{
				if (bigEndianUTF32Encoding == null)
				{
					bigEndianUTF32Encoding = new UTF32Encoding(true, true);
					gEncodings.put(12001, bigEndianUTF32Encoding);
				}
			}
		}
		return bigEndianUTF32Encoding;
	}

	/**
	 * Decodes into a caller array with an explicit capacity. The byte range is copied, decoded
	 * with the two-pass getChars, and written out only if it fits, so on failure the target array
	 * is left untouched.
	 */
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (chars == null)
			throw new ArgumentNullException("chars");
		// Only negative counts are rejected here; byteIndex and charIndex are not validated, so
		// out-of-range indexes surface as ArrayIndexOutOfBoundsException from the copy loops.
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount");
		if (byteCount < 0)
			throw new ArgumentOutOfRangeException("byteCount");

		// Copying into a fresh array lets the range be decoded through the whole-array path
		// starting at 0.
		byte[] byteRange = new byte[byteCount];
		for (int i = 0; i < byteCount; i++)
			byteRange[i] = bytes[byteIndex + i];

		char[] decoded = this.getChars(byteRange, 0, byteCount);
		int decodedCount = decoded.length;

		// Capacity check before any write. Example: bytes that decode to 5 chars with charCount 4
		// throw here, and chars keeps its old contents.
		if (decodedCount > charCount)
			throw new ArgumentException("charCount is less than the number of characters produced", "charCount");

		for (int i = 0; i < decodedCount; i++)
			chars[charIndex + i] = decoded[i];

		// Returns the number of chars actually written, which may be less than charCount.
		return decodedCount;
	}

	/**
	 * Encoding counterpart of the six-argument getChars: copy the char range, encode it with the
	 * two-pass getBytes, check it against byteCount, then copy it out.
	 */
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (chars == null)
			throw new ArgumentNullException("chars");
		if (charCount < 0)
			throw new ArgumentOutOfRangeException("charCount");
		if (byteCount < 0)
			throw new ArgumentOutOfRangeException("byteCount");

		// The copy turns the range into a standalone array so the whole-array encode path can be
		// used.
		char[] charRange = new char[charCount];
		for (int i = 0; i < charCount; i++)
			charRange[i] = chars[charIndex + i];

		byte[] encoded = this.getBytes(charRange, 0, charCount);
		int encodedCount = encoded.length;

		// Example: three chars that encode to 6 bytes with byteCount 4 throw here before anything
		// is written to bytes.
		if (encodedCount > byteCount)
			throw new ArgumentException("byteCount is less that the number of bytes produced", "byteCount");

		for (int i = 0; i < encodedCount; i++)
			bytes[byteIndex + i] = encoded[i];

		// Equal to encodedCount, the number of bytes written.
		return encoded.length;
	}

	/**
	 * Wraps clone so callers need not handle the checked exception; a CloneNotSupportedException
	 * becomes an unchecked IllegalStateException.
	 */
	protected Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the copy by looking up an instance for the same code page instead of calling
	 * Object.clone, then copies the windows code page, read-only flag, cached Charset and
	 * descriptor onto it. Fallbacks and the name fields are not copied here; they are whatever the
	 * looked-up instance already holds.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		Encoding enc = Encoding.getEncoding(codePage);
		enc.windows_code_page = windows_code_page;
		enc.is_readonly = is_readonly;
        enc.mCharset = mCharset;

        enc.mData = mData;
		return enc;
	}

    /**
     * Creates a new java.nio decoder for this encoding's Charset, set to replace malformed and
     * unmappable input instead of throwing.
     */
    protected CharsetDecoder createCharsetDecoder()
    {
        final CharsetDecoder decoder = toJava(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        // Decoded replacements show up as "?" rather than the decoder's default replacement
        // string.
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Creates a new java.nio encoder with replace actions; unlike the decoder it keeps the
     * encoder's default replacement bytes.
     */
    protected CharsetEncoder createCharsetEncoder()
    {
        final CharsetEncoder encoder = toJava(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    /**
     * Maps a java.nio Charset back through its display name and getEncoding(String); null gives
     * null, and a name no lookup stage knows throws ArgumentException.
     */
    public static Encoding fromJava(Charset charset)
    {
        return charset == null ? null : getEncoding(charset.displayName());
    }

    /**
     * Returns the java.nio Charset named by the descriptor's Java name, looked up once and cached
     * in mCharset. A null encoding gives null.
     */
    public static Charset toJava(Encoding encoding)
    {
        if (encoding == null)
            return null;

        // Cache hit: no Charset.forName call is made after the first successful lookup.
        if (encoding.mCharset != null)
        {
            return encoding.mCharset;
        }

        try
        {
            // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException,
            // both subclasses of IllegalArgumentException, so the single catch below covers a
            // badly formed name and a charset the JVM lacks.
            encoding.mCharset = Charset.forName(encoding.mData.getJavaName());
        }
        catch (IllegalArgumentException e)
        {
            // The failure is rethrown unchecked with the code page in the message, and mCharset
            // stays null, so the next call tries the lookup again.
            throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
        }

        return encoding.mCharset;
    }
}
