/*
 * Formula expressing a as a percentage of 255, ignoring b, c and d.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class PercentOfByteH extends Formula {
  final AbstractObdIiService delegate;

  PercentOfByteH(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 230 gives about 90.2.
    return 100.0 * a / 255.0;
  }
}
