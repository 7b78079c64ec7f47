/*
 * Holds a fixed pid and interval plus a mutable counter; only the counter changes after
 * construction.
 */
package it.elredex.smartcontrol.measurement;

/**
 * A pid read by the acquisition loop: it is read when its counter, decremented once per cycle,
 * reaches zero; the counter then restarts from the interval.
 */
public class MonitoredParam {
	private int pid;
	private int counter;
	private int interval;

	public MonitoredParam(int pid, int counter, int interval) {
		this.pid = pid;
		// The counter passed in sets the delay before the first read, independently of interval,
		// which applies only after each read.
		this.counter = counter;
		this.interval = interval;
	}

	public int getPid() {
		return pid;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getInterval() {
		return interval;
	}
}
