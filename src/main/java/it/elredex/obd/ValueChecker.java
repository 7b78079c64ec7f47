package it.elredex.obd;

/**
 * Accepts or rejects a value that has already been computed.
 */
public abstract class ValueChecker {
    /**
     * @param valore da controllare
     * @return true se il valore passa il controllo
     */
	abstract public boolean isValid(double valore);
}
