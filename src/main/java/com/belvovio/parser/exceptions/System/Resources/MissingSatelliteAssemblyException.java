package com.belvovio.parser.exceptions.System.Resources;

import com.belvovio.parser.exceptions.System.SystemException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Carries the name of the culture whose satellite assembly was not found, but only when it is
 * built through the (message, cultureName) constructor.
 */
public class MissingSatelliteAssemblyException extends SystemException {
    /**
     * Initializes a new instance of the MissingSatelliteAssemblyException
     * class with a predefined message.
     */
    public MissingSatelliteAssemblyException() {
        // Used when no detail is given; the culture name stays null.
        super("The satellite assembly was not found for the required culture.");
    }
 
    /**
     * Initializes a new instance of the MissingSatelliteAssemblyException
     * class with the specified message.
     * 
     * @param message
     *            String containing message associated with exception.
     */
    public MissingSatelliteAssemblyException(String message) {
        super(message);
    }
 
    /**
     * Initializes a new instance of the MissingSatelliteAssemblyException
     * class with the specified message and culture name.
     * 
     * @param message
     *            String containing message associated with exception.
     * @param cultureName
     *            The name of the culture whose satellite assembly is missing.
     */
    public MissingSatelliteAssemblyException(String message, String cultureName) {
        super(message);
        // This is the only constructor that sets the culture, so getCultureName returns null for
        // every other one.
        culture = cultureName;
    }
 
    /**
     * Initializes a new instance of the MissingSatelliteAssemblyException
     * class with the specified message and inner exception.
     * 
     * @param message
     *            String containing message associated with exception.
     * @param inner
     *            Nested inner exception.
     */
    public MissingSatelliteAssemblyException(String message, Exception inner) {
        // The inner exception is chained; no culture name is recorded.
        super(message, inner);
    }
 
    /**
     * Declared after the constructors; Java initialisation order means it is still null until a
     * constructor assigns it.
     */
    private String culture;
 
    /**
     * Gets the CultureInfo.Name of the CultureInfo of this resource.
     */
    public String getCultureName() {
        // Returns null unless the exception was built with a culture name.
        return culture;
    }
 
}
