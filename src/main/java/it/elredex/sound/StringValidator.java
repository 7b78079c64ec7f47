/*
 * Base type for a single check that accepts or rejects a String and returns a Boolean.
 */
package it.elredex.sound;

//classe per la convalida di una stringa
public abstract class StringValidator {
    public abstract Boolean validate(String parameter);
}
