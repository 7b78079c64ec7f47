/*
 * Formula subtracting 125 from a; b, c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ByteMinus125C extends Formula {
  final AbstractObdIiService delegate;

  ByteMinus125C(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 0 yields -125.0.
    return a - 125d;
  }
}
