/*
 * Formula dividing the word 256a + b by 4 and subtracting 8192.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordQuarterMinus8192 extends Formula {
  final AbstractObdIiService delegate;

  WordQuarterMinus8192(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 128, b = 0: 32768 / 4 - 8192 = 0.0.
    return (256d * a + b) / 4d - 8192d;
  }
}
