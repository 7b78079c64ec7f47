/*
 * Formula that hands back a unchanged and never reads b, c or d when computing.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class IdentityPassD extends Formula {
  final AbstractObdIiService delegate;

  IdentityPassD(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    return a;
  }
}
