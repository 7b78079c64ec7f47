/*
 * Describes one signal reading: a source and slot fixed at construction, a creation time taken
 * when the object is built, an optional timestamp set later, and an active flag that starts false.
 */
package it.elredex.smartcontrol.measurement;

import java.util.Date;

public class SignalReading {
	private Date timestamp;


	private Date createdAt=new Date();
	private boolean active=false;
	private ReadingSource source;
	private Integer slot;
	

	
	public SignalReading(ReadingSource source,Integer slot){
		this.source=source;
		this.slot=slot;
	}
	
	public Integer getSlot() {
		return slot;
	}
	

	public void setTimestamp(Date timestamp){
		this.timestamp=timestamp;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * equals is called on the constant, so a null source yields false rather than an exception.
	 */
	public  boolean isFromCan(){
		return ReadingSource.parametroCAN.equals(source);
	}
	

	public boolean isFromObd() {
		return ReadingSource.parametroOBD.equals(source); 
	}
	
	public boolean isActive() {
		return active;
	}
	
	public Date getTimestamp(){
		return timestamp;
	}
}
