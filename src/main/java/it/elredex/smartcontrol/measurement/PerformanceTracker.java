/*
 * Tracks one performance measurement at a time for a given ConfigurazioneMisura and keeps each
 * completed one in a sorted list. Callers set start values and a start time (through start(),
 * setStartTime or syncStartTime), and optionally a start reading. They then feed samples through
 * processSample, which follows the peak value and calls reset when a sample moves away from the
 * peak by more than 10 in the wrong direction, or when the start reading is over five seconds old.
 * finishMeasurement takes the last sample and end value, builds a MisuraPrestazione from the
 * difference and the elapsed time, stores it and clears the per-run fields. processSample and
 * reset synchronize on a shared lock; the other methods do not.
 */
package it.elredex.smartcontrol.measurement;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.Viaggio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PerformanceTracker implements Serializable{

	private Date startTime;
	private Date endTime;
	private Double startSpeed;
	private Double endSpeed;
	private Double currentSpeed;
	private Double latestValue;
	private boolean finished;
	private Measurement startReading;
	private Double referenceValue;
	private Double peakValue;
	private Date lastUpdate;
	private boolean ready;
	private Double previousDistance;
	private Measurement previousMeasurement;
	/**
	 * Used only as a monitor for synchronized blocks, never through lock() or unlock().
	 */
	Lock lock= new ReentrantLock();
	
	/**
	 * Raw list of finished MisuraPrestazione objects; only finishMeasurement appends to it and
	 * re-sorts it, and reset leaves it alone.
	 */
	List measurements= new ArrayList();
	
	private ConfigurazioneMisura configuration;
	

	public PerformanceTracker(ConfigurazioneMisura configuration) {
		this.configuration=configuration;
	}

    private double millisPerSecond(){
    	return 1000d;
    }
    
	/**
	 * The sample is processed first, so if it triggers a timeout or a peak-drop reset, the start
	 * value and start time become null and the result records distance 0 and time 0.
	 */
	public MisuraPrestazione finishMeasurement(double distanzaPercorsa,double velocitaAttuale,ProfiloUtente profiloUtente,Viaggio viaggio){
        processSample(velocitaAttuale);
		setEndSpeed(distanzaPercorsa);
    	setEndTime(new Date());
    	
        MisuraPrestazione misuraPrestazione=new MisuraPrestazione();
        misuraPrestazione.setConfigurazioneMisura(configuration);
        misuraPrestazione.setProfiloUtente(profiloUtente);
        misuraPrestazione.setDistanzaPercorsa(getDistance());
        // Converts milliseconds to seconds; a run from 0 ms to 4500 ms stores 4.5.
        misuraPrestazione.setTempoImpiegato((double)getElapsedTime()/millisPerSecond());
        misuraPrestazione.setTsInizioMisura(this.startTime);
        misuraPrestazione.setViaggio(viaggio);
        measurements.add(misuraPrestazione);
        
		this.lastUpdate=new Date();
		
		// Collections.sort on this raw list needs MisuraPrestazione objects to be mutually
		// Comparable; otherwise it throws ClassCastException.
		Collections.sort(measurements);
		
		// Clears only the per-run values; the peak, latest value, start reading and reference
		// value remain until reset().
		this.startSpeed=null;
		this.endSpeed=null;
		this.currentSpeed=null;
		this.startTime=null;
		this.endTime=null;
        return misuraPrestazione;
	}

	/**
	 * Difference between the end value (or, while unfinished, the current value) and the start
	 * value, and 0 when no start value is set; for example, a start of 120.0 and an end of 520.0
	 * give 400.0.
	 */
	public Double getDistance() {
		Double distance=0d;
		if (startSpeed!=null){
			if (endSpeed!=null){
				distance= endSpeed-startSpeed;
			}else{
				distance= currentSpeed-startSpeed;
			}
		}
		return distance;
	}


	public void setStartReading(Measurement startReading) {
		this.startReading = startReading;
	}

	public void setStartSpeed(Double startSpeed) {
		this.startSpeed = startSpeed;
		// Also seeds the current value, so getDistance reads 0 right after a start.
		this.currentSpeed=startSpeed;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		this.finished=false;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}


    // Places the start time halfway between the start reading and now
    public void syncStartTime() {
        Measurement otherReading= getStartReading();   
        if (otherReading!=null){
            Date oaDate= otherReading.getStartDate();
            if (oaDate!=null){
            	Date today= new Date();
            	long now=today.getTime();
            	long servertime= oaDate.getTime();
            	long diff=now-servertime;
            	Calendar cal= new GregorianCalendar();
            	cal.setTime(otherReading.getStartDate());
            	// The (int) cast applies to diff before the division; for example, a reading
            	// stamped 2000 ms ago moves the start time to 1000 ms after the reading's start
            	// date.
            	int millis= (int)diff/2;
            	cal.add(Calendar.MILLISECOND, millis);
            	// setStartTime also clears finished.
            	this.setStartTime(cal.getTime());
            }
        }

    }
	public void setEndSpeed(Double endSpeed) {
		this.endSpeed = endSpeed;
		this.currentSpeed=endSpeed;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}


	/**
	 * Milliseconds from the start time to the end time, or to now while running; 0 without a start
	 * time.
	 */
	public long getElapsedTime() {
		long duration=0;
		if (startTime!= null){
			if (endTime!=null){
				duration=endTime.getTime()-startTime.getTime();
			} else{
				Date now=new Date();
				duration=now.getTime()-startTime.getTime();
			}
		}
		return duration;
	}

	public void setCurrentSpeed(Double currentSpeed) {
		this.currentSpeed = currentSpeed;
	}

	public void processSample(Double value) {
		
		synchronized(lock){
		
			this.latestValue=value;
		
	        if(configuration.getValoreIniziale()==0){
	        	configuration.getValoreFinale();
	        }
	        

	        // A missing or NaN peak is simply replaced by the sample, even if the sample is itself
	        // null or NaN.
	        if(peakValue==null || peakValue.isNaN()){
	        	peakValue=value;
	        }else if (value!=null && !value.isNaN()){
	        	// range is peak minus sample: positive when the sample falls below the peak,
	        	// negative when it rises above it.
	        	double range=peakValue-value;

	        	// Rising measurements keep the maximum; a fall of more than 10 below it, such as a
	        	// peak of 80 and a sample of 69, restarts the run.
	        	if (getConfiguration().isAccelerazione() || getConfiguration().isMisurazioneDistanza()){
	        		if (value>peakValue){
	        			peakValue=value;
	        		}else if(range>10){
	        			reset();
						setFinished(false);
	        		}
	        	}else if (getConfiguration().isFrenata()){
	        		if (value<peakValue){
	        			peakValue=value;
	        		}else if(Math.abs(range)>10){
	        			reset();
	        			setFinished(false);
	        		}
	        	}
	        }
	        
	        
	        // Runs after the peak check, so if that check already reset the run, the start reading
	        // is null and this step is skipped; otherwise a start reading more than 5000 ms old
	        // also restarts the run.
	        if (getStartReading()!=null){
		        Date now= new Date();
		        long lapsedTime= (now.getTime()-getStartReading().getStartDate().getTime());
		        long max=(long)(5*millisPerSecond());
		        
		        if(lapsedTime>max){
					reset();
					setFinished(false);
				}
	        }
		}
	}

	/**
	 * Avvia la misura dall'istante attuale.
	 */
	public void start() {
		// Goes through setStartTime, which also clears finished.
		setStartTime(new Date());
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Double getPreviousDistance() {
		return previousDistance;
	}

	public void setPreviousDistance(Double previousDistance) {
		this.previousDistance = previousDistance;
	}

	public Measurement getPreviousMeasurement() {
		return previousMeasurement;
	}

	public void setPreviousMeasurement(Measurement previousMeasurement) {
		this.previousMeasurement = previousMeasurement;
	}

	/**
	 * True from the moment a start time is set until an end time is set; finishMeasurement and
	 * reset both return it to false.
	 */
	public boolean isRunning(){
		return startTime!=null && endTime==null;
	}

	public void setReferenceValue(Double referenceValue) {
		this.referenceValue = referenceValue;
	}

	public boolean isFinished() {
		return finished;
	}

	
	public ConfigurazioneMisura getConfiguration() {
		return configuration;
	}

	
	
	public Double getLatestValue() {
		return latestValue;
	}

	/**
	 * Clears the run state under the same lock; finished, ready, the previous distance and
	 * measurement, the configuration and the stored list are kept, so callers must set finished
	 * themselves.
	 */
	public void reset(){
		synchronized (lock) {
			startSpeed=null;
			endSpeed=null;
		    currentSpeed=null;
			startTime=null;
			endTime=null;
			lastUpdate=null;
			startReading=null;
			referenceValue=null;
			peakValue=null;
			latestValue=null;
		}
        
	}

	
	/**
	 * Returns the live list rather than a copy, so changes made by callers show up inside the
	 * tracker.
	 */
	public List getMeasurements() {
		return measurements;
	}

	
	public Date getLastUpdate() {
		return lastUpdate;
	}
	
	public Measurement getStartReading() {
		return startReading;
	}

	
	public Double getReferenceValue() {
		return referenceValue;
	}

}
