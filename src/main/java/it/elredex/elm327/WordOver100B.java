/*
 * Formula dividing the word 256a + b by 100; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordOver100B extends Formula {
  final AbstractObdIiService delegate;

  WordOver100B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    double val = 256d * a + b;
    // a = 3, b = 232 gives 1000, then 10.0.
    val /= 100;
    return val;
  }
}
