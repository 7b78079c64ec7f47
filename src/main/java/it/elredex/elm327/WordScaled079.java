/*
 * Formula multiplying the word 256a + b by 0.079; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordScaled079 extends Formula {
  final AbstractObdIiService delegate;

  WordScaled079(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 3, b = 232 gives 1000 * 0.079 = 79.0.
    return (256d * a + b) * 0.079d;
  }
}
