/*
 * Keeps running totals for a trip: distance, GPS distance and time, each updated only with values
 * that NumberUtil.isFiniteNumber accepts, plus a weighted average fed by addSample. addSample uses
 * the distance added since its previous call, so callers add distance first and then record a
 * sample.
 */
package it.elredex.smartcontrol.measurement;

import it.elredex.sound.NumberUtil;

public class TripAccumulator implements Cloneable{

	private double distance;
	private double gpsDistance;
	private double time;
	private int sampleCount;

	private double lastDistance;
	private double lastValue;
	private double totalWeight;

    @Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
    
    public TripAccumulator copy() throws CloneNotSupportedException{
		return (TripAccumulator) super.clone();
    }

    public TripAccumulator() {
    	distance=0d;
    	time=0d;
    	sampleCount=0;

    	lastDistance=0d;
    	lastValue=0d;
    	totalWeight=0d;

    }

    public double getAverage() {
        // Returns 0 until some positive weight has been added.
        return (0d < totalWeight) ? (this.distance / totalWeight) : 0d;

    }


    
    
    public void addDistance(double partialDistance) {
    	if (NumberUtil.isFiniteNumber(partialDistance)) { 
    		distance += partialDistance;
    	}
    }

	 public void addSample(double elapsedDistance,Double contemporaryData) {

		double segmentDistance= this.distance- this.lastDistance;
		// Takes the mean of the previous and current elapsed values; for example, a distance of
		// 50, last distance 30, last value 4 and elapsed value 6 give 20 / 5 = 4, which is added
		// to totalWeight.
		double segmentDuration=(this.lastValue+ elapsedDistance)/2;

		boolean speedReading=NumberUtil.isFiniteNumber(contemporaryData) && contemporaryData>0;

		if( segmentDuration>0 && speedReading){
			double c=segmentDistance/segmentDuration;
			if (NumberUtil.isFiniteNumber(c)) { 
				totalWeight += c;
			}
		}else{
			// Without both a positive duration and a positive reading, 100 is stored as the next
			// lastValue in place of the elapsed value.
			elapsedDistance=100;
		}
		if(!NumberUtil.isFiniteNumber(this.distance) || !NumberUtil.isFiniteNumber(elapsedDistance)) {
		}else{
			sampleCount++;
			lastDistance= this.distance;
			lastValue= elapsedDistance;
		}
	}
	
	
	public double getDistance(){
		return distance;
	}

	public void addGpsDistance(double partialDistance) {
		if (NumberUtil.isFiniteNumber(partialDistance)) {
			gpsDistance += partialDistance;
		}
	}

	public double getGpsDistance(){
		return gpsDistance;
	}
	

	public void addTime(double partialTime) {
		if (NumberUtil.isFiniteNumber(partialTime)) { 
			time += partialTime;
		}
	}
	

	
	public double getTime(){
		return time;
	}

	
}
