package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class MissingSatelliteAssemblyException extends SystemException2
{
  /** The name of the assembly. */
  private String assemblyName;

  /**
   * Creates an instance of the class.
   */
  public MissingSatelliteAssemblyException()
  {
    // Only the message-and-name constructor sets assemblyName; all the others leave it null.
    super("The satellite assembly was not found for the required culture.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MissingSatelliteAssemblyException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param assemblyName The assembly name.
   */
  public MissingSatelliteAssemblyException(final String message, final String assemblyName)
  {
    super(message);

    // Stored separately and not added to the message text.
    this.assemblyName = assemblyName;
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MissingSatelliteAssemblyException(final String message, final SystemException3 innerException)
  {
    super(message, innerException);
  }

  /**
   * Gets the name of the assembly.
   * @return The name of the assembly.
   */
  public String getAssemblyName()
  {
    // Null unless the two-string constructor was used.
    return this.assemblyName;
  }
}
