/*
 * Formula multiplying the word 256a + b by 10; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordTimes10B extends Formula {
  final AbstractObdIiService delegate;

  WordTimes10B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 1, b = 0 gives 2560.0.
    return (256d * a + b) * 10d;
  }
}
