/*
 * Supplies a Quadrangle through its single provideImage method.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

public interface ImageProvider {

  public Quadrangle provideImage();
}
