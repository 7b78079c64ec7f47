/*
 * Formula subtracting 125 from a, ignoring b, c and d.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ByteMinus125 extends Formula {
  final AbstractObdIiService delegate;

  ByteMinus125(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 200 yields 75.0.
    return a - 125.0;
  }
}
