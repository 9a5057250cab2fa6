/*
 * Defines authentication mechanisms as long bit flags, each a distinct single bit, so several can
 * be OR-ed into one mask and tested with AND; None is 0 and sets no bit. The static block
 * registers every constant with j through a j.c instance, in declaration order, and the private
 * constructor keeps the type from being instantiated.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

@SuppressWarnings("serial")
public final class Pop3KnownAuthenticationType extends j
{
	/**
	 * Because None is 0, AND can't detect it: mask & None is 0 for any mask, so only mask == None
	 * identifies it.
	 */
	public static final long None = 0x0;
	/**
	 * Example: Login | Plain is 0x9, and 0x9 & Plain is nonzero while 0x9 & NTLM is 0.
	 */
	public static final long Login = 0x1;
	public static final long OAUTH2 = 0x2;
	public static final long NTLM = 0x4;
	public static final long Plain = 0x8;
	public static final long GSSAPI = 0x10;
	public static final long CramMD5 = 0x20;
	public static final long External = 0x40;
	public static final long KerberosV4 = 0x80;
	public static final long Anonymous = 0x100;
	public static final long DigestMD5 = 0x200;
	public static final long GSSSPNEGO = 0x400;
	public static final long OtpMd4 = 0x800;
	public static final long OtpMd5 = 0x1000;
	public static final long OtpSha1 = 0x2000;
	public static final long SKEY = 0x4000;
	public static final long PassDssSha3Des1 = 0x8000;
	public static final long ScramSha1 = 0x10000;
	public static final long ScramSha1Plus = 0x20000;
	public static final long ScramSha224 = 0x40000;
	public static final long ScramSha224Plus = 0x80000;
	public static final long ScramSha256 = 0x100000;
	public static final long ScramSha256Plus = 0x200000;
	public static final long ScramSha384 = 0x400000;
	public static final long ScramSha384Plus = 0x800000;
	public static final long ScramSha512 = 0x1000000;
	public static final long ScramSha512Plus = 0x2000000;
	/**
	 * 1L makes the shift a long; an int 1 << 32 would shift by 0 and yield 1, colliding with
	 * Login. Bits 26 through 31 stay unused, so User and APOP sit above the 32-bit range and need
	 * long masks.
	 */
	public static final long User = 1L << 32;
	public static final long APOP = 1L << 33;
	private Pop3KnownAuthenticationType()
	{
	}
	/**
	 * Runs when the class is initialized. Reading these constants from other code doesn't trigger
	 * that, since static final primitives with constant initializers are inlined at compile time.
	 */
	static
	{
			j.register(new j.c(Pop3KnownAuthenticationType.class, Long.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), None);
				addConstant(StringDecoder.decode(new byte[]{}), Login);
				addConstant(StringDecoder.decode(new byte[]{}), OAUTH2);
				addConstant(StringDecoder.decode(new byte[]{}), NTLM);
				addConstant(StringDecoder.decode(new byte[]{}), Plain);
				addConstant(StringDecoder.decode(new byte[]{}), GSSAPI);
				addConstant(StringDecoder.decode(new byte[]{}), CramMD5);
				addConstant(StringDecoder.decode(new byte[]{}), External);
				addConstant(StringDecoder.decode(new byte[]{}), KerberosV4);
				addConstant(StringDecoder.decode(new byte[]{}), Anonymous);
				addConstant(StringDecoder.decode(new byte[]{}), DigestMD5);
				addConstant(StringDecoder.decode(new byte[]{}), GSSSPNEGO);
				addConstant(StringDecoder.decode(new byte[]{}), OtpMd4);
				addConstant(StringDecoder.decode(new byte[]{}), OtpMd5);
				addConstant(StringDecoder.decode(new byte[]{}), OtpSha1);
				addConstant(StringDecoder.decode(new byte[]{}), SKEY);
				addConstant(StringDecoder.decode(new byte[]{}), PassDssSha3Des1);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha1);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha1Plus);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha224);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha224Plus);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha256);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha256Plus);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha384);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha384Plus);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha512);
				addConstant(StringDecoder.decode(new byte[]{}), ScramSha512Plus);
				addConstant(StringDecoder.decode(new byte[]{}), User);
				addConstant(StringDecoder.decode(new byte[]{}), APOP);
			}
		});
	}
}
