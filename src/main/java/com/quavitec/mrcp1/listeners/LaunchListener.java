/*
 * Single-method callback with no arguments or result, invoked as launch().
 */
package com.quavitec.mrcp1.listeners;

public interface LaunchListener {
	
	void launch();
}
