/*
 * Formula expressing the word 256a + b as a percentage of 255, not of 65535.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordPercent extends Formula {
  final AbstractObdIiService delegate;

  WordPercent(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    double val = 256d * a + b;
    // a = 0, b = 255 gives 100.0; a = 1, b = 0 gives about 100.4.
    val = val * 100d / 255d;
    return val;
  }
}
