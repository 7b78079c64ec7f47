/*
 * Abstract base whose compute turns up to four double inputs into one double.
 */
package it.elredex.obd;

public abstract class Formula {
	abstract public double compute(double a, double b, double c, double d);
}
