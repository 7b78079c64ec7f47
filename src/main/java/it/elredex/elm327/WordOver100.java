/*
 * Formula dividing the word 256a + b by 100; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordOver100 extends Formula {
  final AbstractObdIiService delegate;

  WordOver100(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    double val = 256d * a + b;
    // a = 1, b = 244 gives 500, then 5.0.
    val /= 100;
    return val;
  }
}
