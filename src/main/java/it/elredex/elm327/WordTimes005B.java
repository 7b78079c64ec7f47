/*
 * Formula multiplying the word 256a + b by 0.05; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordTimes005B extends Formula {
  final AbstractObdIiService delegate;

  WordTimes005B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 0, b = 200 gives 10.0.
    return (256d * a + b) * 0.05d;
  }
}
