/*
 * Treats a car profile as the simulation profile when its id is non-null and equals
 * PK_PROFILO_FAKE, initially 3.
 */
package it.elredex.smartcontrol.dao.entity;

import java.io.Serializable;

public abstract class ProfiloAutoBase implements Serializable {
	
	private static final long serialVersionUID = -7085414636760392067L;
	
	public static long PK_PROFILO_FAKE = 3;

	public abstract Long getId();
	
	public boolean isProfiloSimulazione() {
		return getId() != null && (getId() == PK_PROFILO_FAKE);
	}

}
