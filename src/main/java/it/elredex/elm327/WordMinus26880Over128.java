/*
 * Formula taking the word 256a + b, subtracting 26880 and dividing by 128.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordMinus26880Over128 extends Formula {
  final AbstractObdIiService delegate;

  WordMinus26880Over128(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 110, b = 0: 28160 - 26880 = 1280, and 1280 / 128 = 10.0.
    return (256d * a + b - 26880d) / 128d;
  }
}
