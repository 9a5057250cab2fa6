/*
 * Registers HTTP status names with their numeric codes in EnumBase's table when the class loads,
 * and mirrors the same numbers as int constants for direct use. Several codes carry two names,
 * such as 300 as both MultipleChoices and Ambiguous. The registered entries and the int constants
 * are separate lists and must be changed together. The private constructor leaves only static use.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
  * HTTP status codes, each registered under its name.
  */
public final class HttpStatusCode extends EnumBase
{
	/**
	 * Runs once, when the JVM initializes the class.
	 */
	static
	{
		// The entry is an anonymous subclass whose instance initializer makes the addConstant
		// calls, so it is fully filled before register receives it. Integer.class names the
		// underlying value type, while the values are passed as long literals.
		register(new EnumEntry(HttpStatusCode.class, Integer.class)
		{
			{
				// 1xx codes are informational responses.
				addConstant("Continue", 100L);
				addConstant("SwitchingProtocols", 101L);
				// 2xx codes report success, 200 through 206, each under a single name.
				addConstant("OK", 200L);
				addConstant("Created", 201L);
				addConstant("Accepted", 202L);
				addConstant("NonAuthoritativeInformation", 203L);
				addConstant("NoContent", 204L);
				addConstant("ResetContent", 205L);
				addConstant("PartialContent", 206L);
				// 3xx redirection codes. From here on, several codes are added twice: the standard
				// name first, then an alias with the same value.
				addConstant("MultipleChoices", 300L);
				// Alias with the same value, 300, as the line above.
				addConstant("Ambiguous", 300L);
				addConstant("MovedPermanently", 301L);
				// Alias of MovedPermanently, both 301.
				addConstant("Moved", 301L);
				addConstant("Found", 302L);
				// Alias of Found, both 302.
				addConstant("Redirect", 302L);
				addConstant("SeeOther", 303L);
				addConstant("RedirectMethod", 303L);
				addConstant("NotModified", 304L);
				addConstant("UseProxy", 305L);
				// 306 is registered under the name Unused and has no alias.
				addConstant("Unused", 306L);
				addConstant("TemporaryRedirect", 307L);
				// Alias of TemporaryRedirect; both name 307.
				addConstant("RedirectKeepVerb", 307L);
				// 4xx codes signal errors in the request, 400 through 417, each with a single
				// name.
				addConstant("BadRequest", 400L);
				addConstant("Unauthorized", 401L);
				addConstant("PaymentRequired", 402L);
				addConstant("Forbidden", 403L);
				addConstant("NotFound", 404L);
				addConstant("MethodNotAllowed", 405L);
				addConstant("NotAcceptable", 406L);
				addConstant("ProxyAuthenticationRequired", 407L);
				addConstant("RequestTimeout", 408L);
				addConstant("Conflict", 409L);
				addConstant("Gone", 410L);
				addConstant("LengthRequired", 411L);
				addConstant("PreconditionFailed", 412L);
				addConstant("RequestEntityTooLarge", 413L);
				addConstant("RequestUriTooLong", 414L);
				addConstant("UnsupportedMediaType", 415L);
				addConstant("RequestedRangeNotSatisfiable", 416L);
				addConstant("ExpectationFailed", 417L);
				// 5xx codes signal server-side errors, 500 through 505, each with a single name.
				addConstant("InternalServerError", 500L);
				addConstant("NotImplemented", 501L);
				addConstant("BadGateway", 502L);
				addConstant("ServiceUnavailable", 503L);
				addConstant("GatewayTimeout", 504L);
				// Last entry. The int constants below follow the same order and values.
				addConstant("HttpVersionNotSupported", 505L);
			}
		});
	}
	
	/**
	 * Equals to 100.
	 */
	public static final int CONTINUE = 100;
	/**
	 * Equals to 101.
	 */
	public static final int SWITCHING_PROTOCOLS = 101;
	/**
	 * Equals to 200.
	 */
	public static final int OK = 200;
	/**
	 * Equals to 201.
	 */
	public static final int CREATED = 201;
	/**
	 * Equals to 202.
	 */
	public static final int ACCEPTED = 202;
	/**
	 * Equals to 203.
	 */
	public static final int NON_AUTHORITATIVE_INFORMATION = 203;
	/**
	 * Equals to 204.
	 */
	public static final int NO_CONTENT = 204;
	/**
	 * Equals to 205.
	 */
	public static final int RESET_CONTENT = 205;
	/**
	 * Equals to 206.
	 */
	public static final int PARTIAL_CONTENT = 206;
	/**
	 * Equals to 300.
	 */
	public static final int MULTIPLE_CHOICES = 300;
	/**
	 * Equals to 300.
	 */
	public static final int AMBIGUOUS = 300;
	/**
	 * Equals to 301.
	 */
	public static final int MOVED_PERMANENTLY = 301;
	/**
	 * Equals to 301.
	 */
	public static final int MOVED = 301;
	/**
	 * Equals to 302.
	 */
	public static final int FOUND = 302;
	/**
	 * Equals to 302.
	 */
	public static final int REDIRECT = 302;
	/**
	 * Equals to 303.
	 */
	public static final int SEE_OTHER = 303;
	/**
	 * Equals to 303.
	 */
	public static final int REDIRECT_METHOD = 303;
	/**
	 * Equals to 304.
	 */
	public static final int NOT_MODIFIED = 304;
	/**
	 * Equals to 305.
	 */
	public static final int USE_PROXY = 305;
	/**
	 * Equals to 306.
	 */
	public static final int UNUSED = 306;
	/**
	 * Equals to 307.
	 */
	public static final int TEMPORARY_REDIRECT = 307;
	/**
	 * Equals to 307.
	 */
	public static final int REDIRECT_KEEP_VERB = 307;
	/**
	 * Equals to 400.
	 */
	public static final int BAD_REQUEST = 400;
	/**
	 * Equals to 401.
	 */
	public static final int UNAUTHORIZED = 401;
	/**
	 * Equals to 402.
	 */
	public static final int PAYMENT_REQUIRED = 402;
	/**
	 * Equals to 403.
	 */
	public static final int FORBIDDEN = 403;
	/**
	 * Equals to 404.
	 */
	public static final int NOT_FOUND = 404;
	/**
	 * Equals to 405.
	 */
	public static final int METHOD_NOT_ALLOWED = 405;
	/**
	 * Equals to 406.
	 */
	public static final int NOT_ACCEPTABLE = 406;
	/**
	 * Equals to 407.
	 */
	public static final int PROXY_AUTHENTICATION_REQUIRED = 407;
	/**
	 * Equals to 408.
	 */
	public static final int REQUEST_TIMEOUT = 408;
	/**
	 * Equals to 409.
	 */
	public static final int CONFLICT = 409;
	/**
	 * Equals to 410.
	 */
	public static final int GONE = 410;
	/**
	 * Equals to 411.
	 */
	public static final int LENGTH_REQUIRED = 411;
	/**
	 * Equals to 412.
	 */
	public static final int PRECONDITION_FAILED = 412;
	/**
	 * Equals to 413.
	 */
	public static final int REQUEST_ENTITY_TOO_LARGE = 413;
	/**
	 * Equals to 414.
	 */
	public static final int REQUEST_URI_TOO_LONG = 414;
	/**
	 * Equals to 415.
	 */
	public static final int UNSUPPORTED_MEDIA_TYPE = 415;
	/**
	 * Equals to 416.
	 */
	public static final int REQUESTED_RANGE_NOT_SATISFIABLE = 416;
	/**
	 * Equals to 417.
	 */
	public static final int EXPECTATION_FAILED = 417;
	/**
	 * Equals to 500.
	 */
	public static final int INTERNAL_SERVER_ERROR = 500;
	/**
	 * Equals to 501.
	 */
	public static final int NOT_IMPLEMENTED = 501;
	/**
	 * Equals to 502.
	 */
	public static final int BAD_GATEWAY = 502;
	/**
	 * Equals to 503.
	 */
	public static final int SERVICE_UNAVAILABLE = 503;
	/**
	 * Equals to 504.
	 */
	public static final int GATEWAY_TIMEOUT = 504;
	/**
	 * Equals to 505.
	 */
	public static final int HTTP_VERSION_NOT_SUPPORTED = 505;
	
	/**
	 * Private, so only the class itself could create an instance; everything is reached through
	 * static members.
	 */
	private HttpStatusCode() {
	}
}
