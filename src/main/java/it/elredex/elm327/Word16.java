/*
 * Formula joining a as high byte and b as low byte; c and d are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class Word16 extends Formula {
  final AbstractObdIiService delegate;

  Word16(AbstractObdIiService delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public double compute(double a, double b, double c, double d) {
    // a = 0, b = 255 gives 255.0.
    return 256d * a + b;
  }
}
