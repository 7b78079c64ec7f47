/*
 * Formula subtracting 40 from the first input, ignoring the other three.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ByteMinus40B extends Formula {
  final AbstractObdIiService delegate;

  ByteMinus40B(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 40 yields 0.0.
    return a - 40.0;
  }
}
