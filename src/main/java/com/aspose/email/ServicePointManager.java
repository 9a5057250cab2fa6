package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.helpers.net.ServicePointSettings;

/**
 Implicitly initializes manages the metadata and the maximum connection limit for the service points.
 <p>
 <strong>NOTE!</strong> all the new connections are being created from now on when this class is being used.
 
*/
public class ServicePointManager {
    /**
     The maximum number of concurrent connections allowed by a ServicePoint object.
     
     * @return
     */
    public static int getDefaultConnectionLimit() {
        return ServicePointSettings.getDefaultConnectionLimit();
    }

    /**
     The maximum number of concurrent connections allowed by a ServicePoint object.
     
     * @param value
     */
    public static void setDefaultConnectionLimit(int value) {
        ServicePointSettings.setDefaultConnectionLimit(value);
    }

    /**
     The maximum amount of time that a ServicePoint object can remain idle without servicing a connection.
     
     * @return
     */
    public static int getMaxServicePointIdleTime() {
        return ServicePointSettings.getMaxServicePointIdleTime();
    }

    /**
     The maximum amount of time that a ServicePoint object can remain idle without servicing a connection.
     
     * @param value
     */
    public static void setMaxServicePointIdleTime(int value) {
        ServicePointSettings.setMaxServicePointIdleTime(value);
    }

    /**
     The maximum number of ServicePoint objects maintained by the ServicePointManager object.
     
     * @return
     */
    public static int getMaxServicePoints() {
        return ServicePointSettings.getMaxServicePoints();
    }

    /**
     The maximum number of ServicePoint objects maintained by the ServicePointManager object.
     
     * @param value
     */
    public static void setMaxServicePoints(int value) {
        ServicePointSettings.setMaxServicePoints(value);
    }

    /**
     Returns a Boolean value that determines whether 100-Continue behavior is used. Returns true is the Expect100Continue property enabled; otherwise, false.
     <p>
     If you set the Expect100Continue property to false, the ServicePointManager class uses HTTP 1.0, unless you have explicitly configured the ServicePoint that you are using for your Web request to use HTTP 1.1.
     <p>
     The Expect100Continue property only applies to HTTP 1.0. If you configure a ServicePoint object to use HTTP 1.1, a request sent to a server that uses HTTP 1.0 or a request sent through an HTTP 1.0 proxy must handle 417 response messages.
     When the Expect100Continue property is set to true, an Expect header with the value 100-Continue is added to a request sent to a HTTP1.1 server.
     
     * @return
     */
    public static boolean getExpect100Continue() {
        return ServicePointSettings.getExpect100Continue();
    }

    /**
     <p>Sets a Boolean value that determines whether 100-Continue behavior is used.
     <p>
     If you set the Expect100Continue property to false, the ServicePointManager class uses HTTP 1.0, unless you have explicitly configured the ServicePoint that you are using for your Web request to use HTTP 1.1. The Expect100Continue property only applies to HTTP 1.0.
     <br>If you configure a ServicePoint object to use HTTP 1.1, a request sent to a server that uses HTTP 1.0 or a request sent through an HTTP 1.0 proxy must handle "417" response messages.
     <br>When the Expect100Continue property is set to true, an Expect header with the value 100-Continue is added to a request sent to a HTTP1.1 server.</p>
     
     * @param value
     */
    public static void setExpect100Continue(boolean value) {
        ServicePointSettings.setExpect100Continue(value);
    }

    /**
     Returns a Boolean value that determines whether the Nagle algorithm is used.
     
     * @return True if the Nagle algorithm is used; otherwise, false.
     */
    public static boolean getUseNagleAlgorithm() {
        return ServicePointSettings.getUseNagleAlgorithm();
    }

    /**
     Determines whether the Nagle algorithm is used.
     
     * @param value set True to be used it.
     */
    public static void setUseNagleAlgorithm(boolean value) {
        ServicePointSettings.setUseNagleAlgorithm(value);
    }

    /**
     Sets the data-transmission parameters used in the provider.
     
     * @param enabled whether TCP keep-alive is enabled.
     * @param keepAliveTime The number of milliseconds for the keepalive timeout.
     * @param keepAliveInterval The number of milliseconds between keepalives.
     */
    public static void setTcpKeepAlive(boolean enabled, int keepAliveTime, int keepAliveInterval) {
        ServicePointSettings.setTcpKeepAlive(enabled, keepAliveTime, keepAliveInterval);
    }
}
