/*
 * Formula joining a as high byte and b as low byte into one number.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class RawWord16 extends Formula {
  final AbstractObdIiService delegate;

  RawWord16(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 1, b = 44 gives 300.0.
    return 256d * a + b;
  }
}
