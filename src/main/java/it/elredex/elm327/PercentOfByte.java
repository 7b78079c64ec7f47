/*
 * Formula expressing a as a percentage of 255, ignoring b, c and d.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class PercentOfByte extends Formula {
  final AbstractObdIiService delegate;

  PercentOfByte(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 51 gives 20.0.
    return 100.0 * a / 255.0;
  }
}
