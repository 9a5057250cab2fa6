package com.belvovio.parser.internal.c.a.p.internal.cmap;

/// <summary>
/// Represents a CID system info block.
/// </summary>
public class CIDSystemInfo {

  /// <summary>
  /// Initializes a new instance of the <see cref="CIDSystemInfo"/> class.
  /// </summary>
  /// <param name="registry">The string which identifies registry</param>
  /// <param name="ordering">The string which identifies ordering</param>
  /// <param name="supplement">The supplement number</param>
    public CIDSystemInfo(String registry, String ordering, int supplement) {
        // The values are stored unchecked; null strings are accepted.
        this.registry = registry;
        this.ordering = ordering;
        this.supplement = supplement;
    }

    private String registry;
    public String getRegistry() {
        return registry;
    }
    /**
     * The setters are protected, so outside the package and subclasses the info stays as it was
     * built.
     */
    protected void setRegistry(String value) {registry = value;}

    private String ordering;
    public String getOrdering() {
        return ordering;
    }
    protected void setOrdering(String value) {
        ordering = value;
    }

    private int supplement;
    public int getSupplement() {
        return supplement;
    }
    protected void setSupplement(int value) {
        supplement = value;
    }
}
