/*
 * Uses elapsedRealtime, which keeps counting through deep sleep and is not affected by wall-clock
 * changes.
 */
package com.quavitec.mrcp1.models;

import android.os.SystemClock;

/**
 * A stopwatch: getDuration() gives the milliseconds from start() to stop(), or to now while it
 * still runs.
 */
public class TimeStream {

	private long startTime, stopTime;
	private boolean running = false;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void stop() {
		stopTime = SystemClock.elapsedRealtime();
		running = false;
	}

	public long getDuration() {
		// Before the first start(), both times are 0, so the result is 0.
		return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
	}
}
