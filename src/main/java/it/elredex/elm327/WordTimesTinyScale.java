/*
 * Formula multiplying the word 256a + b by 0.0000305; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WordTimesTinyScale extends Formula {
  final AbstractObdIiService delegate;

  WordTimesTinyScale(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 128, b = 0 gives 32768 * 0.0000305 = 0.999424.
    return (256d * a + b) * 0.0000305d;
  }
}
