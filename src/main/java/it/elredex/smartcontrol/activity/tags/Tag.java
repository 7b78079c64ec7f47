/*
 * Empty marker interface with no methods; implementers share only the type.
 */
package it.elredex.smartcontrol.activity.tags;

public interface Tag {

}
