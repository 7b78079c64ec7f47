/*
 * Declares a final class with no members.
 */
package it.elredex.smartcontrol.activity;

public final class EmptyIds {

}
