/*
 * Formula subtracting 125 from the first input, ignoring the other three.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ByteMinus125B extends Formula {
  final AbstractObdIiService delegate;

  ByteMinus125B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 125 yields 0.0.
    return a - 125.0;
  }
}
