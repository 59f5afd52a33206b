/*
 * Single-method callback that hands a boolean status to whoever implements it.
 */
package com.quavitec.mrcp1.listeners;

public interface DialogSharedListener {
	
	void shared(boolean status);

}
