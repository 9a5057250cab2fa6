package com.belvovio.parser.exceptions.System.Net.NetworkInformation;

import com.belvovio.parser.exceptions.System.ComponentModel.Win32Exception;

/**
 * Some static properties and methods of the NetworkInterface,
 * IPInterfaceProperties, and IPv4InterfaceProperties classes throw this
 * exception when network availability or configuration information cannot be
 * obtained from the underlying operating system.
 */
public class NetworkInformationException extends Win32Exception {
    /**
     * The error code is whatever the no-argument Win32Exception constructor sets.
     */
    public NetworkInformationException() {
        super();
    }

    public NetworkInformationException(int errorCode) {
        super(errorCode);
    }

    /**
     * Reports the native error code, so getErrorCode and getNativeErrorCode give the same value.
     */
    @Override
    public int getErrorCode() {
        return getNativeErrorCode();
    }
}
