/*
 * Formula joining a as high byte and b as low byte; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class Word16C extends Formula {
  final AbstractObdIiService delegate;

  Word16C(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 255, b = 255 gives 65535.0.
    return 256d * a + b;
  }
}
