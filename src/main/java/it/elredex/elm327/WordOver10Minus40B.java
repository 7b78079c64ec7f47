/*
 * Formula dividing the word 256a + b by 10 and subtracting 40.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordOver10Minus40B extends Formula {
  final AbstractObdIiService delegate;

  WordOver10Minus40B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 1, b = 144: 400 / 10 - 40 = 0.0.
    return (256d * a + b) / 10d - 40d;
  }
}
