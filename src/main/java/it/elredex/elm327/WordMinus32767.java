/*
 * Formula taking the word 256a + b and subtracting 32767 from it.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordMinus32767 extends Formula {
  final AbstractObdIiService delegate;

  WordMinus32767(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 128, b = 0: 32768 - 32767 = 1.0.
    return 256d * a + b - 32767d;
  }
}
