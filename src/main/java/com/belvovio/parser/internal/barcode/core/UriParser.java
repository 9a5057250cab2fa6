/*
 * Splits a URI string with a regular expression and returns selected components. It also keeps a
 * lazily built, shared table of parsers keyed by lower-cased scheme. getComponents matches the
 * original string against uriRegex and re-matches the authority group against authorityRegex. It
 * then returns one component for a single-bit request, or joins several for a combined mask,
 * escaping or unescaping them per UriFormat. isSupported, register and getParser each call
 * initTable first, so the built-in schemes exist before schemeTable is read. Each table entry
 * carries its own scheme name and default port, which getComponents uses when the URI gives no
 * port.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.MalformedDataException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.common.api.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.common.api.barcode.internal.regex.RegexGroup;
import com.belvovio.parser.internal.common.api.barcode.internal.regex.RegexMatch;
import com.belvovio.parser.internal.common.api.barcode.internal.regex.RegexPattern;

public class UriParser {
    // Fields

    final static Object LOCK = new Object();
    /**
     * Maps lower-cased scheme names to UriParser instances. It stays null until initTable
     * publishes the map under LOCK, and register adds to it after that.
     */
    static KeyMap schemeTable;
    
    /**
     * A value of "*" makes validateScheme accept any scheme, and null or "*" makes getComponents
     * take the scheme from the URI itself.
     */
    String schemeName;
    /**
     * Port used when the URI's authority gives none; the built-in table registers -1 for schemes
     * such as file and news.
     */
    private int defaultPort;
    static RegexPattern uriRegex = new RegexPattern("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    
    static RegexPattern authorityRegex = new RegexPattern("^(([^@]+)@)?(.*?)(:([0-9]+))?$");
    
    static RegexMatch matchAuthority(RegexGroup group) {
        return authorityRegex.match(group.getValue());
    }

    // Constructors
    
    protected UriParser() {
        
    }

    // Methods
    
    protected void onRegister(String schemeName, int port) {
        
    }

    /**
     * A mask equal to one known bit returns that part alone, without its delimiter. Any other mask
     * falls through to the builder, which joins the parts with their delimiters.
     */
    String getComponents(UriHelper uri, int components, int format) {
        // format must be 1 to 3, the UriFormat constants; otherwise ArgumentOutOfRangeException2
        // is thrown before any matching.
        if (format < 1 || format > 3) {
            throw new ArgumentOutOfRangeException2("format");
        }

        // A null original string is matched as empty, so the groups yield empty or unmatched
        // values instead of the match failing.
        RegexMatch regexMatch = uriRegex.match(StringUtils.nullToEmpty(uri.getOriginalString()));
        String scheme = this.schemeName;
        int port = this.defaultPort;
        // A wildcard or unset parser takes the scheme from the URI and looks up that scheme's
        // default port. A named parser keeps its own port but throws SystemException2 when
        // compareText reports a different scheme in the URI.
        if (scheme == null || "*".equals(scheme)) {
            scheme = regexMatch.getGroups().getGroup(2).getValue();
            port = UriHelper.getDefaultPort(scheme);
        } else if (StringUtils.compareText(scheme, regexMatch.getGroups().getGroup(2).getValue(), true) != 0) {
            throw new SystemException2(StringUtils.concat("URI Parser: scheme mismatch: ", scheme, " vs. ", regexMatch.getGroups().getGroup(2).getValue()));
        } 

        // Integer.MIN_VALUE selects the component bits 1 through 64
        if (components == Integer.MIN_VALUE) {
            components = 127;
        }

        // Single bits: 1 scheme, 2 userinfo, 4 host, 8 explicit port, 16 path, 32 query, 64
        // fragment, 128 port with default. Only path, query and fragment pass through
        // formatComponent.
        switch (components) {
            case 1:{
                return scheme;
            }
            case 2:{
                return matchAuthority(regexMatch.getGroups().getGroup(4)).getGroups().getGroup(2).getValue();
            }
            case 4:{
                return matchAuthority(regexMatch.getGroups().getGroup(4)).getGroups().getGroup(3).getValue();
            }
            case 8: {
                // The port digits are returned only when they differ from the default port, so
                // "ex.org:80" with default 80 yields empty.
                String host = matchAuthority(regexMatch.getGroups().getGroup(4)).getGroups().getGroup(5).getValue();
                if (host != null && !StringUtils.equalsText(host, StringUtils.EMPTY) && !StringUtils.equalsText(host, IntFormatter.formatPort(port))) {
                    return host;
                } else {
                    return StringUtils.EMPTY;
                }
            }
            case 16:{
                String path = regexMatch.getGroups().getGroup(5).getValue();
                // One leading slash is dropped, so "/a/b" becomes "a/b".
                path = trimLeadingChar(path, '/');
                return formatComponent(path, format);
            }
            case 128:{
                RegexGroup portStr = matchAuthority(regexMatch.getGroups().getGroup( 4)).getGroups().getGroup(5);
                // Falls back to the default port's text when the authority has no port.
                return portStr.isSuccess() ? portStr.getValue() : IntFormatter.formatPort(port);
            }
            case 32:{
                return formatComponent( regexMatch.getGroups().getGroup( 7).getValue(), format);
            }
            case 64:{
                String fragment = regexMatch.getGroups().getGroup( 9).getValue();
                return formatComponent(fragment, format);
            }
            default: break;
        }

        // Combined masks append the parts in this order: scheme, userinfo, host, port, path and
        // query, with the fragment added afterwards.
        RegexMatch authorityMatch = matchAuthority(regexMatch.getGroups().getGroup( 4));
        BitStringBuilder bitStringBuilder = new BitStringBuilder();
        if ((components & 1) != 0) {
            bitStringBuilder.append(scheme);
            bitStringBuilder.append(UriHelper.getSchemeDelimiter(scheme));
        }

        if ((components & 2) != 0) {
            // Group 1 keeps the trailing "@", so the userinfo is appended ready to precede the
            // host.
            bitStringBuilder.append(authorityMatch.getGroups().getGroup( 1).getValue());
        }

        if ((components & 4) != 0) {
            bitStringBuilder.append(authorityMatch.getGroups().getGroup( 3).getValue());
        }

        if ((components & 0x80) != 0) {
            RegexGroup portStr = authorityMatch.getGroups().getGroup( 4);
            // Appends the URI's own ":8080", or ":" plus the default port when none is given, so
            // "ex.org" under port 80 becomes "ex.org:80".
            bitStringBuilder.append(portStr.isSuccess() ? portStr.getValue() : StringUtils.concat(":", port));
        }

        if ((components & 8) != 0) {
            String host = authorityMatch.getGroups().getGroup( 5).getValue();
            // Bit 8 appends the URI's ":port" only when its digits are present and differ from the
            // default port.
            if (host != null && !StringUtils.equalsText(host, StringUtils.EMPTY) && !StringUtils.equalsText(host, IntFormatter.formatPort(port))) {
                bitStringBuilder.append(authorityMatch.getGroups().getGroup( 4).getValue());
            }
        }

        if ((components & 0x10) != 0) {
            // A slash is inserted when the path is null or does not begin with one, so an empty
            // path after the authority becomes "/".
            if ((components & 0x30) != 0 && (regexMatch.getGroups().getGroup( 5).getValue() == null || !StringUtils.startsWith(regexMatch.getGroups().getGroup( 5).getValue(), "/"))) {
                bitStringBuilder.append("/");
            }

            bitStringBuilder.append(regexMatch.getGroups().getGroup( 5).getValue());
        }

        if ((components & 0x20) != 0) {
            // Group 6 includes the leading "?", so the query joins the path directly.
            bitStringBuilder.append(regexMatch.getGroups().getGroup( 6).getValue());
        }

        // Everything except the fragment is formatted as one string. The fragment is formatted on
        // its own after its "#" is stripped, then re-joined with "#".
        String result = formatComponent(bitStringBuilder.toString(), format);
        if ((components & 0x40) != 0) {
            String fragment = regexMatch.getGroups().getGroup( 8).getValue();
            // Only a null or empty group 8 is skipped; a bare "#" still appends "#" with an empty
            // formatted fragment.
            if (!StringUtils.isNullOrEmpty(fragment)) {
                fragment = StringUtils.substring(fragment, 1);
                result = StringUtils.concat(result, StringUtils.concat("#", formatComponent(fragment, format)));
            }
        }
        return result;
    }

    /**
     * Reports through parsingError[0], so the caller must pass an array with at least one element.
     * It stores a MalformedDataException when the uri's scheme differs from this parser's and the
     * parser is not "*", and null otherwise.
     */
    void validateScheme(UriHelper uri, MalformedDataException[] parsingError) {
        final String scheme1 = uri.getScheme();
        final String scheme2 = schemeName;
        if (!StringUtils.equalsText(scheme1, scheme2) && !"*".equals(scheme2)) {
        	parsingError[0] = new MalformedDataException("The argument Uri's scheme does not match");
        } else {
        	parsingError[0] = null;
        }
    }
    
    UriParser self() {
        return this;
    }
    
    String resolve(UriHelper baseUri, UriHelper relativeUri, MalformedDataException[] parsingError) {
        throw new NotImplementedException2();
    }

    // Internal 
    
    String getScheme() {
        return schemeName;
    }

    void setScheme(String value) {
        schemeName = value;
    }

    int getPort() {
        return defaultPort;
    }

    void setPort(int value) {
        defaultPort = value;
    }

    // Private
    
    private String trimLeadingChar(String s, char ch) {
        // An empty string returns empty directly, because charAt(0) would throw on it.
        if (s.length() == 0) {
            return StringUtils.EMPTY;
        } else if (s.charAt(0) == ch) {
            return StringUtils.substring(s, 1);
        } else {
            return s;
        }
    }

    /**
     * Empty values return empty without checking format. Otherwise, format selects escaping, plain
     * unescaping, or unescaping with its flag set to true.
     */
    private String formatComponent(String value, int format) {
        if (value.length() == 0) {
            return StringUtils.EMPTY;
        } else  {
            switch (format) {
                case UriFormat.URI_ESCAPED:
                    return UriHelper.escape(value, UriHelper.URI_ESCAPED);
                case UriFormat.UNESCAPED:
                    return UriHelper.unescape(value, false);
                case UriFormat.SAFE_UNESCAPED:
                    return UriHelper.unescape(value, true);
                default:
                    throw new ArgumentOutOfRangeException2("format");
            }
        }
    }

    /**
     * Builds the built-in map outside the lock and publishes it only if no other thread has
     * already done so. A concurrent duplicate build is then discarded rather than replacing the
     * stored map.
     */
    private static void initTable() {
        if (schemeTable != null) {
            return;
        }
       
        KeyMap keyMap = new KeyMap();
        registerScheme(keyMap, new GenericUriParser(), UriHelper.FILE, -1);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.FTP, 21);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.GOPHER, 70);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.HTTP, 80);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.HTTPS, 443);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.MAILTO, 25);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.NEWS, -1);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.NET_TCP, -1);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.NET_PIPE, -1);
        registerScheme(keyMap, new GenericUriParser(), UriHelper.NNTP, 119);
        registerScheme(keyMap, new GenericUriParser(), "ldap", 389);

        synchronized (LOCK) {
            if (schemeTable == null) {
                schemeTable = keyMap;
            }
        }
    }
    
    /**
     * Throws for a null or empty name, then looks the name up lower-cased by the current culture,
     * so "HTTP" and "http" match.
     */
    public static  boolean isSupported(String scheme) {
        if (scheme == null) {
            throw new ArgumentNullException2("schemeName");
        }
        if (scheme.length() == 0) {
            throw new ArgumentOutOfRangeException2("schemeName");
        }
        initTable();
        scheme = StringUtils.toLower(scheme, CultureInfo2.getCurrent());
        return schemeTable.get(scheme) != null;
    }
    
    /**
     * Sets the scheme and port on the given parser. Only a parser that is an IndexOutOfRangeError
     * is stored itself; any other is replaced in the map by a fresh GenericUriParser with the same
     * scheme and port. onRegister is still called on the parser that was passed in.
     */
    private static void registerScheme(KeyMap registry, UriParser parser, String scheme, int defaultPort) {
        parser.setScheme(scheme);
        parser.setPort(defaultPort);
        if (parser instanceof IndexOutOfRangeError) {
            registry.put(scheme, parser);
        } else {
            GenericUriParser uriParser = new GenericUriParser();
            uriParser.setScheme(scheme);
            uriParser.setPort(defaultPort);
            registry.put(scheme, uriParser);
        }
        parser.onRegister(scheme, defaultPort);
    }
    
    public static  void register(UriParser uriParser, String schemeName, int defaultPort) {
        if (uriParser == null) {
            throw new ArgumentNullException2("uriParser");
        }
        if (schemeName == null) {
            throw new ArgumentNullException2("schemeName");
        }
        // Accepts ports from -1 through 65534, where -1 is used as in the built-in table.
        if (!(defaultPort >= -1 && defaultPort < 65535)) {
            throw new ArgumentOutOfRangeException2("defaultPort");
        }
        
        initTable();
        schemeName = StringUtils.toLower(schemeName, CultureInfo2.getCurrent());
        // A scheme already in the table, whether built-in or registered earlier, throws
        // InvalidOperationException2 rather than being replaced.
        if (schemeTable.get(schemeName) != null) {
            String message = StringUtils.format("Scheme '{0}' is already registred.", new Object[]{schemeName});
            throw new InvalidOperationException2(message);
        }

        registerScheme(schemeTable, uriParser, schemeName, defaultPort);
    }
    
    /**
     * Returns null for a null scheme or for one not in the table. The lookup is lower-cased the
     * same way as in register and isSupported.
     */
    static UriParser getParser(String scheme) {
        if (scheme == null) {
            return null;
        }
        initTable();
        scheme = StringUtils.toLower(scheme, CultureInfo2.getCurrent());
        return (UriParser)schemeTable.get(scheme);
    }
}
