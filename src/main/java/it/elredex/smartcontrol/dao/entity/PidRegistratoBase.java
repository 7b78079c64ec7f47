/*
 * Orders recorded PIDs by ascending numeric PID through Integer.compareTo; against a null argument
 * the result is -1, placing this instance first.
 */
package it.elredex.smartcontrol.dao.entity;

import java.io.Serializable;

public abstract class PidRegistratoBase implements Serializable, Comparable<PidRegistratoBase>{

	public abstract int getPid();
	
	@Override
	public int compareTo(PidRegistratoBase another) {
		int result = -1;
		if (another != null) {
			int thisPid = Integer.valueOf(this.getPid());
			int anotherPid = Integer.valueOf(another.getPid());
			result =  (Integer.valueOf(thisPid).compareTo(Integer.valueOf(anotherPid)));
		}
		return result;
	}

}
