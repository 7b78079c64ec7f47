/*
 * Formula multiplying the word 256a + b by five hundredths; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordTimes005 extends Formula {
  final AbstractObdIiService delegate;

  WordTimes005(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    double val = 256d * a + b;
    // The factor is the float literal 0.05f, widened to double; b = 200 gives about 10.
    val *= 0.05f;
    return val;
  }
}
