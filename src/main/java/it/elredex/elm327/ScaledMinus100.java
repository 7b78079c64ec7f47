/*
 * Formula scaling a by 0.78125 and then subtracting 100; b, c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ScaledMinus100 extends Formula {
  final AbstractObdIiService delegate;

  ScaledMinus100(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 128 gives 0.0.
    return 0.78125d * a - 100;
  }
}
