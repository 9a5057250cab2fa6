/*
 * Finds where a mailbox's settings service lives and fetches user settings from it. It tries a
 * stored endpoint first, then the configured domain, then a list of candidate hosts, and finally a
 * redirect probe and an SCP lookup. The single-address legacy path runs through getSettings and
 * getSettingsFollowingRedirects into getSettingsFromEndpoint, which posts a request body and
 * parses the reply into a SettingsResult subclass. The multi-address path runs through
 * getSettingsCollection, which probes hosts with tryResolveEndpoint and followRedirectChain and
 * reads capability headers into bit flags. Both paths share the endpoint, domain and external
 * fields, and a successful lookup stores the working endpoint so the next call goes straight to
 * it. Each redirect loop stops after ten hops.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.A;
import com.belvovio.parser.internal.c.a.e.s.exceptions.ac;
import com.belvovio.parser.internal.c.a.e.s.exceptions.ah;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.io.g;
import com.belvovio.parser.internal.c.a.e.s.q;
import com.belvovio.parser.internal.c.a.e.s.t;

import java.lang.reflect.Array;
import java.net.URI;

public final class AutodiscoverService extends AutodiscoverServiceBase {
    /**
     * Combined with the stored endpoint in getSettings when the hostResolver check on that
     * endpoint's host fails.
     */
    private static final String defaultDomain = StringDecoder.decode(new byte[]{});
    /**
     * Filled with a domain or host to build a candidate endpoint in getSettings, getEndpointUrls,
     * getScpEndpoint and followRedirectChain; getEndpointUrls also fills it with no arguments for
     * its last candidate.
     */
    private static final String endpointUrlTemplate = r.a(new String[]{});
    /**
     * Formatted with no arguments in discoverUrlFromDomain to give the address that is probed for
     * a redirect.
     */
    private static final String rootPath = r.a(new String[]{});
    /**
     * Filled by tryResolveEndpoint with the host that a redirect chain ends on.
     */
    private static final String wsSecurityUrlTemplate = StringDecoder.decode(new byte[]{});
    /**
     * Written into the opening piece of every request body by writeRequestBody.
     */
    private static final String requestVersion = StringDecoder.decode(new byte[]{});
    /**
     * Its jx(...).d() result decides, in getSettings and tryGetRedirectTarget, whether an address
     * is used as given.
     */
    private static final f hostResolver = new f(StringDecoder.decode(new byte[]{}), 66);
    /**
     * These five header names are read by getRedirectFlags, and each header that is present sets
     * one bit of the flags.
     */
    private static final String redirectHeaderName = StringDecoder.decode(new byte[]{});
    private static final String scpHeaderName = StringDecoder.decode(new byte[]{});
    private static final String wsSecurityHeaderName = StringDecoder.decode(new byte[]{});
    private static final String oAuthHeaderName = StringDecoder.decode(new byte[]{});
    private static final String certificateHeaderName = StringDecoder.decode(new byte[]{});

    /**
     * Used when no endpoint is stored. setEndpoint overwrites it from a non-null endpoint, and
     * setDomain with a non-null value clears the endpoint.
     */
    private String domain;
    
    /**
     * Starts true. It is set false only when the working endpoint came from the SCP-derived
     * candidates at the head of the candidate list.
     */
    private Boolean external = true;
    /**
     Indicates whether the Autodiscover endpoint URL was found without the SCP lookup.
     
     @return false if the endpoint URL came from the SCP lookup;
     otherwise, true.
     */
    public final Boolean isExternal() {
        return external;
    }
    
    final void setExternal(Boolean value) {
        external = value;
    }
    
    /**
     * When non-null, getSettings and getSettingsCollection send to this endpoint directly and skip
     * discovery.
     */
    private y endpoint;
    
    y getEndpoint() {
        return endpoint;
    }
    
    void setEndpoint(y value) {
        // Keeps domain in step with the endpoint: a non-null value replaces domain with value.f(),
        // while null leaves domain as it was.
        if (value != null) {
            domain = value.f();
        }
        
        endpoint = value;
    }
    
    /**
     * When set, this callback alone decides isEndpointAllowed; when null, isRedirectionUrlAllowed
     * decides instead.
     */
    private AutodiscoverRedirectionUrlValidationCallback redirectionUrlValidationCallback;
    
    public final AutodiscoverRedirectionUrlValidationCallback getRedirectionUrlValidationCallback() {
        return redirectionUrlValidationCallback;
    }
    
    public final void setRedirectionUrlValidationCallback(AutodiscoverRedirectionUrlValidationCallback value) {
        redirectionUrlValidationCallback = value;
    }
    
    /**
     * Created by every constructor with this service; getScpEndpoint asks it for a host for each
     * domain.
     */
    private final ScpLookup scpLookup;
    /**
     * While true, getEndpointUrls adds SCP host names to the candidates. recordRedirectTarget
     * turns it off when a redirect target repeats.
     */
    private boolean enableScpLookup = true;
    
    public final boolean getEnableScpLookup() {
        return enableScpLookup;
    }
    
    public final void setEnableScpLookup(boolean value) {
        enableScpLookup = value;
    }

    /**
     * Optional source of SCP host names per domain. When it is null, getEndpointUrls uses
     * getCachedEndpointNames instead.
     */
    private Func<String, b<String>> cache;

    final Func<String, b<String>> getCache() {
        return cache;
    }
    
    /**
     * Rule used by isEndpointAllowed when no validation callback is set. It returns false, so
     * without a callback every URL passed to isEndpointAllowed is refused.
     */
    private boolean isRedirectionUrlAllowed(String url) {
        return false;
    }
    
    /**
     * Sends one settings request to hostUrl and parses the reply into a new instance of clazz. A
     * redirect reply returns a result that holds only the redirect URL; any other reply has its
     * body loaded into the result. clazz needs an accessible no-argument constructor, otherwise
     * the failure is rethrown as an IllegalAccessError.
     */
    private <TSettings extends SettingsResult> TSettings getSettingsFromEndpoint(String smtpAddress, y hostUrl, Class<TSettings> clazz) throws RedirectException {
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{smtpAddress, hostUrl}));
        SettingsResult results;
        try {
            results = clazz.newInstance();
        }
        catch (Throwable t) {
        	throw new IllegalAccessError(t.getMessage());        	
        }
        
        EndpointRequest request = createRequest(hostUrl);
        prepareRequest(request);
        final e requestStream = request.getRequestStream();
        try {
            // With tracing on, the body is written to a memory stream first so it can be logged,
            // and is then copied to the request stream. With tracing off, it is written straight
            // to the request stream.
            if (getLogger().isEnabled(LogLevel.Trace)) {
                final d memoryStream = new d();
                final g streamWriter = new g(memoryStream);
                try {
                    writeRequestBody(smtpAddress, results, streamWriter);
                    streamWriter.flush();
                    traceMessage(ResponseUtils.formatRequestTrace(memoryStream));
                    StreamCopier.copy(memoryStream, requestStream);
                }
                finally {
                    if (streamWriter != null) {
                        streamWriter.dispose();
                    }
                }
            }
            else {
                final g streamWriter = new g(requestStream);
                try {
                    writeRequestBody(smtpAddress, results, streamWriter);
                }
                finally {
                    if (streamWriter != null) {
                        streamWriter.dispose();
                    }
                }
            }
        }
        finally {
            if (requestStream != null) {
                requestStream.dispose();
            }
        }
        // The body is fully written and the request stream disposed before the response is
        // requested.
        final EndpointResponse response = request.getResponse();
        try {
            boolean b;
            // A one-element array serves as the out parameter of tryGetRedirectTarget.
            y[] ys = { null };
			b = tryGetRedirectTarget(response, ys);
			y redirectUrl = ys[0];
            // A usable redirect ends the call at once; the response body is never read.
            if (b) {
                results.setRedirectUrl(redirectUrl);
                return (TSettings) results;
            }
            final e responseStream = response.getResponseStream();
            try {
                // With tracing on, the reply is buffered and rewound to position 0 so it can be
                // logged and then parsed from the start. Both branches position the reader with
                // readToNode(17) before loading.
                if (getLogger().isEnabled(LogLevel.Trace)) {
                    final d memStream2 = new d();
                    try {
                        StreamCopier.copy(responseStream, memStream2);
                        memStream2.setPosition(0L);
                        traceHeaders(response.getHeaders());
                        traceMessage(ResponseUtils.formatResponseHeadersTrace(response));
                        traceMessage(ResponseUtils.formatResponseBodyTrace(response, memStream2));
                        final SettingsStreamReader responseReader2 = new SettingsStreamReader(memStream2);
                        responseReader2.readToNode(17);
                        results.loadFromReader(responseReader2);
                    }
                    finally {
                        if (memStream2 != null) {
                            memStream2.dispose();
                        }
                    }
                }
                else {
                    final SettingsStreamReader responseReader3 = new SettingsStreamReader(responseStream);
                    responseReader3.readToNode(17);
                    results.loadFromReader(responseReader3);
                }
            }
            finally {
                if (responseStream != null) {
                    responseStream.dispose();
                }
            }
            return (TSettings) results;
        }
        finally {
            // The response is disposed on every exit, including the early redirect return.
            if (response != null) {
                ((q)response).dispose();
            }
        }
    }
    
    /**
     * Writes the body in six pieces in a fixed order: an opening piece with requestVersion, a
     * fixed piece, the SMTP address, the result's response schema, and two fixed closing pieces.
     */
    private void writeRequestBody(final String smtpAddress, final SettingsResult results, final g streamWriter) {
        streamWriter.write(r.a(StringDecoder.decode(new byte[]{}), new Object[]{requestVersion}));
        streamWriter.write(StringDecoder.decode(new byte[]{}));
        streamWriter.write(r.a(StringDecoder.decode(new byte[]{}), new Object[]{smtpAddress}));
        streamWriter.write(r.a(StringDecoder.decode(new byte[]{}), new Object[]{results.getResponseSchema()}));
        streamWriter.write(StringDecoder.decode(new byte[]{}));
        streamWriter.write(StringDecoder.decode(new byte[]{}));
    }
    
    /**
     * Probes a fixed address and returns its redirect target if the reply is a usable redirect,
     * otherwise null. A RedirectException that carries a response is still inspected. An A
     * exception is only traced.
     */
    private y discoverUrlFromDomain(String domain) {
        final String endpoint = r.a(rootPath, new Object[]{});
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint}));
        final EndpointRequest request = createRequest(new y(endpoint));
        request.setMethod(StringDecoder.decode(new byte[]{}));
        // Automatic redirects are turned off so the redirect reply itself comes back and its
        // target can be checked.
        request.setAllowAutoRedirect(false);
        request.setPreAuthenticate(false);
        EndpointResponse response = null;
        try {
            response = request.getResponse();
        }
        catch (RedirectException rEx) {
            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{rEx
                                    .getMessage()}));
            if (rEx.hasResponse()) {
                response = ResponseUtils.getResponse(rEx);
            }
        }
        catch (A aurEx) {
            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{aurEx
                                    .getMessage()}));
        }
        // The response is disposed whether or not a redirect target was found.
        if (response != null) {
        	final EndpointResponse localResponse = response;
            try {
            	boolean b;
            	y[] ys = { null };
    			b = tryGetRedirectTarget(localResponse, ys);
            	y redirectUrl = ys[0];
                if (b) {
                    return redirectUrl;
                }
            }
            finally {
                if (localResponse != null) {
                    ((q)localResponse).dispose();
                }
            }
        }
        traceMessage(StringDecoder.decode(new byte[]{}));
        return null;
    }
    
    /**
     * Writes the target, resolved against the response URI, into redirectUrl[0]. Returns true only
     * when the reply is a redirect with a location that r.a accepts, the r.e test of the target's
     * p() against y.g_3 passes, and the hostResolver check on its host passes. A false return from
     * those checks leaves the parsed target in the slot; an ac exception leaves the slot null.
     */
    private boolean tryGetRedirectTarget(final EndpointResponse redirectResponse, final y[] redirectUrl) {
        // The slot is cleared first, so a non-redirect reply always yields null.
        redirectUrl[0] = null;
        if (ResponseUtils.isRedirectionResponse(redirectResponse)) {
            final String location = redirectResponse.getRedirectLocation();
            if (!r.a(location)) {
                try {
                    redirectUrl[0] = new y(redirectResponse
                                            .getResponseUri(), location);
                    final com.belvovio.parser.internal.c.a.e.i.af.d hostEntry = hostResolver.jx(redirectUrl[0].b());
                    if (!r.e(redirectUrl[0].p(), y.g_3) || !hostEntry
                                            .d()) {
                        return false;
                    }
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{redirectUrl[0]}));
                    return true;
                }
                catch (ac fex) {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{location}));
                    return false;
                }
            }
        }
        return false;
    }
    
    <TSettings extends SettingsResult> TSettings getSettings(String smtpAddress, Class<TSettings> clazz) {
        // Three routes are tried in order: a stored endpoint, the domain filled into
        // endpointUrlTemplate, then full discovery. The stored endpoint is used as is when the
        // hostResolver check on its host passes; otherwise it is combined with defaultDomain. Any
        // RedirectException on a direct route becomes an AutodiscoverException.
        if (getEndpoint() != null) {
            if (hostResolver.jx(getEndpoint().b()).d()) {
                try {
                    return getSettingsFromEndpoint(smtpAddress, getEndpoint(), clazz);
                }
                catch (RedirectException e) {
                    throw new AutodiscoverException("The Autodiscover service returned an error.");
                }
            }
            final y url = new y(getEndpoint(), defaultDomain);
            try {
                return getSettingsFromEndpoint(smtpAddress, url, clazz);
            }
            catch (RedirectException e) {
                throw new AutodiscoverException("The Autodiscover service returned an error.");
            }
        }
        if (!r.a(getDomain())) {
            final y url = new y(r.a(endpointUrlTemplate, new Object[]{getDomain()}));
            try {
                return getSettingsFromEndpoint(smtpAddress, url, clazz);
            }
            catch (RedirectException e2) {
                throw new AutodiscoverException("The Autodiscover service returned an error.");
            }
        }
        // The counter starts at 1 and is passed by reference through every recursive call, so all
        // redirects share one limit. Example: nine redirects raise it from 1 to 10, and the next
        // redirect throws.
        int hop = 1;
        return getSettingsFollowingRedirects(smtpAddress, new i<String>(), new int[] {hop}, clazz);
    }
    
    /**
     * Tries each candidate URL for the address's domain, following redirects in place, then falls
     * back to the redirect probe and then to the SCP endpoint. The first isScpLookup candidates
     * are SCP-derived. Only these may return an error and still let the loop move on, and only
     * success on one of them marks the service as not external.
     */
    private <TSettings extends SettingsResult> TSettings getSettingsFollowingRedirects(final String smtpAddress, final i<String> hops, int[] currentHop, Class<TSettings> clazz) {
        final String domain = ResponseUtils.getDomainFromEmail(smtpAddress);
        int isScpLookup = 0;
        int[] localHop = {isScpLookup};
        // localHop returns the number of SCP-derived URLs at the head of the list.
        i<y> urls = getEndpointUrls(domain, localHop);
        isScpLookup = localHop[0];
        if (urls.size() == 0) {
            throw new AutodiscoverException("This Autodiscover request requires that either the Domain or Url be specified.");
        }
        // Reset before the loop; case 3 clears it only for an SCP-derived URL.
        external = true;
        int index = 0;
        v exception = null;
        
        do {
        	y url = urls.get_Item(index);
            // Example: with two SCP hosts, isScpLookup is 2, so indexes 0 and 1 count as base URLs
            // and the template URLs from index 2 on do not.
            final boolean isBaseUrl = index < isScpLookup;
            try {
            	SettingsResult result = getSettingsFromEndpoint(smtpAddress, url, clazz);
            	switch (result.getResponseType()) {
                // Type 0 is an error. From an SCP URL the error is kept and the next URL is tried;
                // from any other URL it ends the search.
                case 0: {
                    if (isBaseUrl) {
                        traceMessage(StringDecoder.decode(new byte[]{}));
                        exception = new AutodiscoverException("The Autodiscover service returned an error.", result
                                                .getError());
                        // In a do-while, continue jumps to the condition, so the loop ends here
                        // when this was the last URL.
                        index++;
                        continue;
                    }
                    throw new AutodiscoverException("The Autodiscover service returned an error.", result
                                            .getError());
                }
                // Type 1 replaces the URL at this index with the redirect target and retries
                // without advancing the index.
                case 1: {
                    if (currentHop[0] < 10) {
                        ++currentHop[0];
                        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{result.getRedirectTarget()}));
                        urls.set_Item(index, new y(result.getRedirectTarget()));
                        continue;
                    }
                    throw new AutodiscoverException("The maximum redirection hop count has been reached.");
                }
                // Type 2 names another address. The target is recorded in hops, and the whole
                // search restarts for that address with the shared counter.
                case 2: {
                    if (currentHop[0] < 10) {
                        ++currentHop[0];
                        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{result.getRedirectTarget()}));
                        recordRedirectTarget(result.getRedirectTarget(), hops);
                        return getSettingsFollowingRedirects(result.getRedirectTarget(), hops, currentHop, clazz);
                    }
                    throw new AutodiscoverException("The maximum redirection hop count has been reached.");
                }
                // Success: the URL becomes the stored endpoint, and setEndpoint also resets domain
                // from it.
                case 3: {
                    if (isBaseUrl) {
                        setExternal(Boolean.valueOf(false));
                    }
                    setEndpoint(url);
                    return (TSettings) result;
                }
                default: {
                    ResponseUtils.assertCondition(false, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    continue;
                }
            }
            }
            catch (RedirectException rdrEx) {
                if (rdrEx.hasResponse()) {
                    final EndpointResponse redirectResponse = ResponseUtils.getResponse(rdrEx);
                    final y[] localUrl = {null};
                    boolean b;
        			y redirectUrl;
        			b = tryGetRedirectTarget(redirectResponse, localUrl);
                    redirectUrl = localUrl[0];
                    if (b && currentHop[0] < 10) {
                        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{redirectUrl}));
                        // The hop is counted only when the redirect is followed; at the limit,
                        // control falls through to the logging branch.
                        currentHop[0]++;
                        urls.set_Item(index, redirectUrl);
                        continue;
                    }
                    logResponseError(redirectResponse, rdrEx);
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint, rdrEx.getMessage()}));
                    index++;
                    continue;
                }
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint, rdrEx.getMessage()}));
                index++;
            } catch (ah cEx) {
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint, cEx.getMessage()}));
                index++;
            } catch (A wEx) {
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint, wEx.getMessage()}));
                index++;
            }
        } while (index < urls.size());

        // Once the list is exhausted, the redirect probe target is tried, then the SCP endpoint.
        // Each goes through tryGetSettingsFromEndpoint.
        y discoverUrl = discoverUrlFromDomain(domain);
        // A one-element array of clazz receives the settings from tryGetSettingsFromEndpoint.
        TSettings[] results = (TSettings[]) Array.newInstance(clazz, 1);
        boolean foundDiscoveredUrl = discoverUrl != null && tryGetSettingsFromEndpoint(smtpAddress, discoverUrl, results, clazz);
        if (foundDiscoveredUrl) {
            return results[0];
        }
        
        y scpUrl = getScpEndpoint(domain);
        foundDiscoveredUrl = scpUrl != null && tryGetSettingsFromEndpoint(smtpAddress, scpUrl, results, clazz);
        if (foundDiscoveredUrl) {
            return results[0];
        }
        // The kept error comes from the last SCP URL that returned an error, and it is rethrown as
        // the cause; without one, a not-located error is thrown.
        if (exception != null) {
            throw new AutodiscoverException(exception.getMessage(), exception);
        }
        throw new AutodiscoverException("The Autodiscover service couldn't be located.");
    }
    
    /**
     * Asks scpLookup for a host for the domain and fills endpointUrlTemplate with it. Returns null
     * when r.a(scpUrl) is true.
     */
    final y getScpEndpoint(final String domain) {
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{domain}));
        final String scpUrl = scpLookup.lookup(domain);
        if (!r.a(scpUrl)) {
            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{scpUrl}));
            return new y(r.a(endpointUrlTemplate, new Object[]{scpUrl}));
        }
        traceMessage(StringDecoder.decode(new byte[]{}));
        return null;
    }
    
    /**
     * Returns true with results[0] set when settings come back from url, following up to ten
     * redirect steps. Returns false for a refused URL, a redirect target that cannot be parsed, an
     * unknown response type, or a transport failure.
     */
    private <TSettings extends SettingsResult> boolean tryGetSettingsFromEndpoint(final String smtpAddress, y url, final TSettings[] results, final Class<TSettings> settings) {
        results[0] = null;
        final i<String> redirectTargets = new i<String>();
        // Without a validation callback this check fails, and the method returns false without
        // sending anything.
        if (this
                    .isEndpointAllowed(url.toString())) {
            for (int hops = 0; hops < 10; ++hops) {
                try {
                    results[0] = getSettingsFromEndpoint(smtpAddress, url, settings);
                    switch (results[0].getResponseType()) {
                        // An error response raises AutodiscoverException from here instead of
                        // returning false.
                        case 0: {
                            throw new AutodiscoverException("The Autodiscover service returned an error.", results[0]
                                                    .getError());
                        }
                        // Type 1: the next loop pass posts to the redirect target; the break
                        // leaves only the switch.
                        case 1: {
                            try {
                                url = new y(results[0].getRedirectTarget());
                                break;
                            }
                            catch (ac urlEx) {
                                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{results[0].getRedirectTarget()}));
                                return false;
                            }
                        }
                        // Type 2 hands over to the full search for the new address. The shared hop
                        // count starts at the current loop count.
                        case 2: {
                            this.recordRedirectTarget(results[0].getRedirectTarget(), redirectTargets);
                            final int[] localHop = {hops};
                            results[0] = getSettingsFollowingRedirects(results[0].getRedirectTarget(), redirectTargets, localHop, settings);
                            hops = localHop[0];
                            return true;
                        }
                        case 3: {
                            return true;
                        }
                        default: {
                            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{url, com.belvovio.parser.internal.c.a.e.i.ht.b.sp(results[0].getResponseType()), results[0].getRedirectTarget()}));
                            return false;
                        }
                    }
                }
                catch (RedirectException rdrEx) {
                    if (rdrEx.hasResponse()) {
                        final EndpointResponse response = ResponseUtils.getResponse(rdrEx);
                        // The slot is seeded with url, but tryGetRedirectTarget clears it first,
                        // so url takes whatever that call leaves in the slot.
                        final y[] localRedirectUrl = { url };
                        boolean b;
            			b = tryGetRedirectTarget(response, localRedirectUrl);
            			url = localRedirectUrl[0];
                        if (b) {
                            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{url}));
                            continue;
                        }
                        this.logResponseError(response, rdrEx);
                    }
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{endpoint, rdrEx.getMessage()}));
                    return false;
                }
                catch (ah cEx2) {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{url, cEx2.getMessage()}));
                    return false;
                }
                catch (A wEx) {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{url, wEx.getMessage()}));
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * Adds r.d of the target to the list. If that value is already there, SCP lookup is turned off
     * instead, so later getEndpointUrls calls skip SCP hosts.
     */
    private void recordRedirectTarget(final String redirectUrl, final i<String> redirectTargets) {
        final String cleanRedirectUrl = r.d(redirectUrl);
        if (redirectTargets.containsItem(cleanRedirectUrl)) {
            this.setEnableScpLookup(false);
        }
        else {
            redirectTargets.addItem(cleanRedirectUrl);
        }
    }
    
    /**
     * Legacy path: one request through getSettings with LegacySettingsResult, converted into a
     * GetUserSettingsResponse for the requested settings.
     */
    final GetUserSettingsResponse getUserSettingsSoap(final String smtpAddress, final i<Integer> settings) {
        return getSettings(smtpAddress, LegacySettingsResult.class).convertSettings(smtpAddress, settings);
    }
    
    /**
     * Repeats the collection call for one address up to ten times. Code 1 switches to a new
     * address; code 2 moves the stored endpoint but keeps the address; any other code is returned
     * as it is.
     */
    final GetUserSettingsResponse getUserSettingsWithRedirects(final String smtpAddress, final i<Integer> settings) {
        final i<String> smtpAddresses = new i<String>();
        smtpAddresses.addItem(smtpAddress);
        final i<String> visitedSmtpAddresses = new i<String>();
        // Seeded with the starting address, so a redirect back to it turns off SCP lookup.
        visitedSmtpAddresses.addItem(r.d(smtpAddress));
        
        for (int hops = 0; hops < 10; ++hops) {
        	final GetUserSettingsResponse response = (GetUserSettingsResponse) getUsersSettingsSoap(smtpAddresses, settings).get_Item(0);
            switch (response.getErrorCode()) {
                case 1: {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{response.getRedirectTarget()}));
                    smtpAddresses.clear();
                    smtpAddresses.addItem(r.d(response.getRedirectTarget()));
                    // Clearing both endpoint and domain sends getSettingsCollection back to full
                    // discovery for the new address.
                    setEndpoint((y)null);
                    setDomain(null);
                    recordRedirectTarget(response.getRedirectTarget(), visitedSmtpAddresses);
                    break;
                }
                case 2: {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{response.getRedirectTarget()}));
                    // The next pass sends straight to this normalized endpoint.
                    setEndpoint(ResponseUtils.normalizeEndpoint(new y(response.getRedirectTarget())));
                    break;
                }
                default: {
                    return response;
                }
            }
        }
        // Reached after ten redirects of either kind.
        throw new AutodiscoverException("The Autodiscover service couldn't be located.");
    }
    
    /**
     * Validates both lists, then runs getSettingsCollection with no flags.
     * requestSettingsCollection is the request step, and the domain of the first address is the
     * name used for discovery.
     */
    final GetUserSettingsResponseCollection getUsersSettingsSoap(final i<String> smtpAddresses, final i<Integer> settings) {
        ResponseUtils.validateParam(smtpAddresses, StringDecoder.decode(new byte[]{}));
        ResponseUtils.validateParam(settings, StringDecoder.decode(new byte[]{}));
        return getSettingsCollection(smtpAddresses, settings, (Integer)null, new CollectionRequest<GetUserSettingsResponseCollection, Integer>() {
        	
            @Override
        	public GetUserSettingsResponseCollection requestCollection(i<String> smtpAddresses, i<Integer> settings, Integer flags, y[] hostUrl) {
                return requestSettingsCollection(smtpAddresses, settings, flags, hostUrl);
            }
        }, new SettingNameSource<String>() {
            @Override
            public String getSettingName() {
                // Only the first address's domain drives discovery, and it is computed only if
                // discovery is reached.
                return ResponseUtils.getDomainFromEmail(smtpAddresses.get_Item(0));
            }
        });
    }
    
    /**
     * Chooses a host the same way getSettings does: the stored endpoint, then the domain resolved
     * by resolveDomainEndpoint, then discovery over candidate hosts, the redirect probe and the
     * SCP endpoint. The request step may move the host through its array slot, and the final host
     * is stored as the endpoint for reuse.
     */
    private <TGetSettingsResponseCollection, TSettingName> TGetSettingsResponseCollection getSettingsCollection(final i<String> smtpAddresses, final i<TSettingName> settings, Integer flags, CollectionRequest<TGetSettingsResponseCollection, TSettingName> requestCallback, SettingNameSource<String> getSettingName) {
        // Requested versions below 2 are rejected.
        if (this.getRequestedServerVersion() < 2) {
            throw new AutodiscoverException(r.a("The Autodiscover service only supports {0} or a later version.",
                    new Object[]{com.belvovio.parser.internal.c.a.e.i.ht.b.sp(2)}));
        }
        if (this.getEndpoint() != null) {
            y hostUrl = this.getEndpoint();
            final y[] h = {hostUrl};
            final TGetSettingsResponseCollection tGetSettingsResponseCollection = requestCallback.requestCollection(smtpAddresses, settings, flags, h);
            // The request step may have followed redirects, so storing h[0] keeps the last host.
            this.setEndpoint(h[0]);
            return tGetSettingsResponseCollection;
        }
        if (!r.a(this.getDomain())) {
            y hostUrl = this.resolveDomainEndpoint(this.getDomain());
            final y[] h = {hostUrl};
            final TGetSettingsResponseCollection tGetSettingsResponseCollection = requestCallback.requestCollection(smtpAddresses, settings, flags, h);
            this.setEndpoint(h[0]);
            return tGetSettingsResponseCollection;
        }
        
        // Discovery starts by assuming an external endpoint; only success on an SCP-derived host
        // clears it.
        setExternal(Boolean.valueOf(true));
        y hostUrl = null;
        final String domain = getSettingName.getSettingName();
        int localHop = 0;
        int[] hop = { localHop };    
        final i<String> hostUrls = getEndpointUrlStrings(domain, hop);
        localHop = hop[0];
        
        if (hostUrls.size() == 0) {
            throw new AutodiscoverException("This Autodiscover request requires that either the Domain or Url be specified.");
        }
        
        for (int index = 0; index < hostUrls.size(); ++index) {
            final String startUrl = hostUrls.get_Item(index);
            // The first localHop hosts came from SCP names.
            final boolean isScpLookup = index < localHop;
            
            final y[] u = { hostUrl };
            // Follows probe redirects from startUrl and writes the resolved address into u[0].
            boolean b = tryResolveEndpoint(startUrl, u);
            hostUrl = u[0];
            if (b) {
                try {
                	u[0] = hostUrl;
                	final TGetSettingsResponseCollection tGetSettingsResponseCollection = requestCallback.requestCollection(smtpAddresses, settings, flags, u);
                	hostUrl = u[0];
                	this.setEndpoint(hostUrl);
                    if (isScpLookup) {
                        this.setExternal(Boolean.valueOf(false));
                    }
                    return tGetSettingsResponseCollection;
                }
                catch (AutodiscoverException ae) {
                    // try the next endpoint
                }
            }
        }
        // Fallback: the probe target's f() is resolved again and must pass isEndpointAllowed
        // before any request is sent.
        final y[] f = { discoverUrlFromDomain(domain) };
        final boolean tryGetRollupSettings = f[0] != null && isEndpointAllowed(f[0].toString()) && tryResolveEndpoint(f[0].f(), f);
        final y rollupUrl = f[0];
        if (tryGetRollupSettings) {
            f[0] = rollupUrl;
            final TGetSettingsResponseCollection tGetSettingsResponseCollection = requestCallback.requestCollection(smtpAddresses, settings, flags, f);
            this.setEndpoint(f[0]);
            return tGetSettingsResponseCollection;
        }
        
        // Last fallback: the SCP endpoint goes through the same checks as the probe target.
        f[0] = getScpEndpoint(domain);
        final boolean tryGetScpSettings = f[0] != null && isEndpointAllowed(f[0].toString()) && tryResolveEndpoint(f[0].f(), f);
        final y scpUrl = f[0];
        if (tryGetScpSettings) {
            f[0] = scpUrl;
        	final TGetSettingsResponseCollection tGetSettingsResponseCollection = requestCallback.requestCollection(smtpAddresses, settings, flags, f);
            this.setEndpoint(f[0]);
            return tGetSettingsResponseCollection;
        }
        throw new AutodiscoverException("The Autodiscover service couldn't be located.");
    }
    
    /**
     * Executes SettingsCollectionRequest against hostUrl[0] and follows redirect-to-URL replies.
     * hostUrl[0] is updated on each redirect so the caller learns the final host.
     */
    private GetUserSettingsResponseCollection requestSettingsCollection(final i<String> smtpAddresses, i<Integer> settings, Integer flags, y[] hostUrl) {
        for (int hops = 0; hops < 10; ++hops) {
            final SettingsCollectionRequest request = new SettingsCollectionRequest(this, hostUrl[0]);
            request.setSmtpAddresses(smtpAddresses);
            request.setSettings(settings);
            final GetUserSettingsResponseCollection response = request.execute();
            // Code 2 with a URL moves the host and repeats. Code 2 without a URL, or any other
            // code, is returned to the caller.
            if (response.getErrorCode() != 2 || response.getRedirectUrl() == null) {
                return response;
            }
            traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{hostUrl[0].toString(), response.getRedirectUrl()}));
            hostUrl[0] = response.getRedirectUrl();
        }
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{com.belvovio.parser.internal.c.a.e.i.ht.b.sp(10)}));
        throw new AutodiscoverException("The maximum redirection hop count has been reached.");
    }
    
    /**
     * Returns the resolved address for the domain, or throws when tryResolveEndpoint rejects it.
     */
    private y resolveDomainEndpoint(final String domain) {
        final y[] u = { null };
        final boolean tryResolveWithDomain = tryResolveEndpoint(domain, u);
        final y resolvedUrl = u[0];
        if (tryResolveWithDomain) {
            return resolvedUrl;
        }
        throw new AutodiscoverException("No appropriate Autodiscover SOAP or WS-Security endpoint is available.");
    }
    
    /**
     * Follows the redirect chain from startUrl and fills wsSecurityUrlTemplate with the host it
     * ends on. The host is accepted only if the final reply set at least one of the flag bits 0x2
     * to 0x20. discoverUrl[0] is set even when the flags reject it.
     */
    private boolean tryResolveEndpoint(final String startUrl, final y[] discoverUrl) {
        discoverUrl[0] = null;
        final String[] localStartUrl = { startUrl };
        final int[] redirectFlags = { 0 };
        final boolean b = followRedirectChain(localStartUrl, redirectFlags);
        final String s = localStartUrl[0];
        final int flags = redirectFlags[0];
        if (b) {
            discoverUrl[0] = new y(r.a(wsSecurityUrlTemplate, new Object[]{s}));
            // getRedirectFlags always sets bit 0x1, so that bit alone is not enough. Example:
            // flags 0x1 are rejected, while 0x9 (0x1 | 0x8) are accepted.
            if ((flags & 0x2) != 0x2 && (flags & 0x4) != 0x4 && (flags & 0x8) != 0x8 && (flags & 0x10) != 0x10 && (flags & 0x20) != 0x20) {
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{s}));
                return false;
            }
            return true;
        }
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{s}));
        return false;
    }
    
    /**
     * Returns an empty list, so when no cache is set, SCP lookup adds no URLs.
     */
    private b<String> getCachedEndpointNames(final String domain) {
        return new i<String>();
    }
    
    /**
     * Builds the candidate list: SCP-derived hosts first, only while enableScpLookup is on, then
     * the domain filled into endpointUrlTemplate, then the template with no arguments. The list
     * always has at least two entries.
     */
    final i<y> getEndpointUrls(final String domain, int[] numberOfScpUrls) {
        final i<y> urls = new i<y>();
        if (enableScpLookup) {
            b<String> scpLookupHosts;
            if (getCache() != null) {
                scpLookupHosts = getCache().invoke(domain);
            }
            else {
                scpLookupHosts = this.getCachedEndpointNames(domain);
            }
            for (final String item : scpLookupHosts) {
                urls.addItem(new y(item));
            }
        }
        // Counted before the two template URLs are appended. Example: three cached hosts give a
        // count of 3 in a list of 5.
        numberOfScpUrls[0] = urls.size();
        urls.addItem(new y(r.a(endpointUrlTemplate, new Object[]{domain})));
        urls.addItem(new y(r.a(endpointUrlTemplate, new Object[]{})));
        return urls;
    }
    
    /**
     * Converts each candidate to its f() string; the SCP count is the same as from
     * getEndpointUrls.
     */
    final i<String> getEndpointUrlStrings(final String domain, int[] numberOfScpUrls) {
        final i<String> endpointUrlStrings = new i<String>();
        for (final y endpointUrl : this.getEndpointUrls(domain, numberOfScpUrls)) {
            endpointUrlStrings.addItem(endpointUrl.f());
        }
        return endpointUrlStrings;
    }
    
    /**
     * Probes endpointUrlTemplate for domain[0] with automatic redirects, pre-authentication and
     * default credentials all off. A usable redirect replaces domain[0] with the target's f() and
     * probes again. Any other reply ends the chain with true and that reply's flags.
     */
    private boolean followRedirectChain(final String[] domain, final int[] redirectFlags) {
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{domain[0]}));
        
        for (int hop = 0; hop < 10; ++hop) {
            final y url = new y(r.a(endpointUrlTemplate, new Object[]{domain[0]}));
            // Reset on every hop, so only the final reply's headers count.
            redirectFlags[0] = 0;
            final EndpointRequest request = createRequest(url);
            request.setMethod(StringDecoder.decode(new byte[]{}));
            request.setAllowAutoRedirect(false);
            request.setPreAuthenticate(false);
            request.setUseDefaultCredentials(false);
            EndpointResponse response = null;
            try {
                response = request.getResponse();
            }
            catch (RedirectException rdrEx) {
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{rdrEx
                                        .getMessage()}));
                if (rdrEx.hasResponse()) {
                    response = ResponseUtils.getResponse(rdrEx);
                }
            }
            catch (A wEx) {
                traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{wEx
                                        .getMessage()}));
            }
            // With no response at all, the method returns false and redirectFlags[0] stays 0.
            if (response == null) {
                return false;
            }
            final EndpointResponse local_response = response;
            try {
            	y[] ye = { null }; 
            	boolean b = tryGetRedirectTarget(local_response, ye);
            	final y redirectTarget = ye[0];
                if (b) {
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{redirectTarget.f()}));
                    domain[0] = redirectTarget.f();
                }
                else {
                    redirectFlags[0] = this.getRedirectFlags(local_response);
                    traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{com.belvovio.parser.internal.c.a.e.i.ht.b.sp(redirectFlags[0])}));
                    return true;
                }
            }
            finally {
                if (local_response != null) {
                    ((q)local_response).dispose();
                }
            }
        }
        traceMessage(r.a(StringDecoder.decode(new byte[]{}), new Object[]{com.belvovio.parser.internal.c.a.e.i.ht.b.sp(10)}));
        throw new AutodiscoverException("The maximum redirection hop count has been reached.");
    }
    
    /**
     * Starts at 1 and ORs in one bit for each header that r.a does not reject: 0x2, 0x4, 0x8, 0x10
     * and 0x20, in field order. Example: only the WS-Security and certificate headers present
     * gives 1 | 0x8 | 0x20 = 0x29.
     */
    private int getRedirectFlags(final EndpointResponse redirectResponse) {
        int redirectFlags = 1;
        if (!r.a(redirectResponse.getHeader(redirectHeaderName))) {
            redirectFlags |= 0x2;
        }
        if (!r.a(redirectResponse.getHeader(scpHeaderName))) {
            redirectFlags |= 0x4;
        }
        if (!r.a(redirectResponse.getHeader(wsSecurityHeaderName))) {
            redirectFlags |= 0x8;
        }
        if (!r.a(redirectResponse.getHeader(oAuthHeaderName))) {
            redirectFlags |= 0x10;
        }
        if (!r.a(redirectResponse.getHeader(certificateHeaderName))) {
            redirectFlags |= 0x20;
        }
        return redirectFlags;
    }
    
    /**
     * The body is traced only when a buffer is supplied.
     */
    final void writeResponseTo(final EndpointResponse response, final d outputBuffer) {
        traceHeaders(response.getHeaders());
        traceMessage(ResponseUtils.formatResponseHeadersTrace(response));
        if (outputBuffer != null) {
            traceMessage(ResponseUtils.formatResponseBodyTrace(response, outputBuffer));
        }
    }
    
    /**
     * Every request goes through createHttpRequest with both boolean options false.
     */
    final EndpointRequest createRequest(final y endpoint) {
        return createHttpRequest(endpoint, false, false);
    }
    
    /**
     * A set callback decides alone; otherwise isRedirectionUrlAllowed decides.
     */
    private boolean isEndpointAllowed(final String url) {
        if (getRedirectionUrlValidationCallback() != null) {
            return getRedirectionUrlValidationCallback().invoke(url);
        }
        return isRedirectionUrlAllowed(url);
    }
    
    /**
     * Hands the response and exception to the base class's processWebException.
     */
    final void logResponseError(final EndpointResponse response, final RedirectException rdrEx) {
        processWebException(response, rdrEx);
    }

    /**
     * Requests server version 2, the lowest version that getSettingsCollection and
     * getUsersSettings accept.
     */
    public AutodiscoverService() {
        this(Integer.valueOf(2));
    }

    public AutodiscoverService(Integer requestedServerVersion) {
        this(null, null, requestedServerVersion);
    }

    public AutodiscoverService(String domain) {
        this(null, domain);
    }

    public AutodiscoverService(String domain, Integer requestedServerVersion) {
        this(null, domain, requestedServerVersion);
    }

    /**
     * The converted URI becomes the endpoint, and its f() becomes the domain.
     */
    public AutodiscoverService(URI url) {
        this(y.a(url));
    }

    AutodiscoverService(y url) {
        this(url, url.f());
    }

    public AutodiscoverService(URI url, Integer requestedServerVersion) {
        this(y.a(url), requestedServerVersion);
    }

    AutodiscoverService(y url, Integer requestedServerVersion) {
        this(url, url.f(), requestedServerVersion);
    }

    /**
     * Fields are assigned directly, bypassing setEndpoint, so the given domain stands even when
     * url is set.
     */
    AutodiscoverService(y url, String domain) {
        endpoint = url;
        this.domain = domain;
        scpLookup = new ScpLookup(this);
    }

    AutodiscoverService(y url, String domain, Integer requestedServerVersion) {
        super(requestedServerVersion);
        endpoint = url;
        this.domain = domain;
        scpLookup = new ScpLookup(this);
    }

    /**
     * Rejects an address that r.a flags and an empty settings list. Versions below 2 take the
     * legacy path; all others take the redirect-following collection path.
     */
    public final GetUserSettingsResponse getUserSettings(String userSmtpAddress, Integer... userSettingNames) {
        i<Integer> settings = new i<Integer>(com.belvovio.parser.internal.c.a.e.s.b.f(userSettingNames));
        if (r.a(userSmtpAddress)) {
            throw new AutodiscoverException("A valid SMTP address must be specified.");
        }
        if (settings.size() == 0) {
            throw new AutodiscoverException("At least one setting must be requested.");
        }
        if (getRequestedServerVersion() < 2) {
            return getUserSettingsSoap(userSmtpAddress, settings);
        }
        return getUserSettingsWithRedirects(userSmtpAddress, settings);
    }

    /**
     * Requires version 2 or later, then copies both inputs into lists for getUsersSettingsSoap.
     */
    public final GetUserSettingsResponseCollection getUsersSettings(com.belvovio.parser.internal.c.a.e.s.collections.generic.d<String> userSmtpAddresses,
            Integer... userSettingNames) {
        if (getRequestedServerVersion() < 2) {
            throw new AutodiscoverException(r.a("The Autodiscover service only supports {0} or a later version.",
                    new Object[]{com.belvovio.parser.internal.c.a.e.i.ht.b.sp(2)}));
        }
        return getUsersSettingsSoap(new i<String>(userSmtpAddresses),
                new i<Integer>(com.belvovio.parser.internal.c.a.e.s.b.f(userSettingNames)));
    }

    public final String getDomain() {
        return domain;
    }

    /**
     * A non-null domain clears the endpoint so the next lookup starts from the domain; null clears
     * only the domain.
     */
    public final void setDomain(String value) {
        if (value != null) {
            endpoint = null;
        }
        domain = value;
    }

    public final URI getUrl() {
        return y.a(getEndpoint());
    }

    /**
     * Goes through setEndpoint, so domain is also replaced from the new endpoint.
     */
    public final void setUrl(URI value) {
        setEndpoint(y.a(value));
    }
    
	/**
	 * Supplies the discovery name lazily; getSettingsCollection asks for it only after the
	 * endpoint and domain routes are ruled out.
	 */
	abstract static class SettingNameSource<T> extends t {
		public abstract T getSettingName();
	}

	/**
	 * One request step. hostUrl is an in-out slot that the step may move to a new host.
	 */
	private abstract static class CollectionRequest<TResult, TItem> extends t {
		public abstract TResult requestCollection(i<String> smtpAddresses, i<TItem> settings, Integer flags, y[] hostUrl);
	}

    /**
     * Single-method function, used here for the per-domain SCP host cache.
     */
    abstract static class Func<T1, T2> extends t {
        public abstract T2 invoke(T1 argument);
    }
}
