/*
 * Formula subtracting 40 from a, ignoring b, c and d.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ByteMinus40 extends Formula {
  final AbstractObdIiService delegate;

  ByteMinus40(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 90 yields 50.0.
    return a - 40.0;
  }
}
