/*
 * Application entry point that adds nothing to DYBApplication's startup.
 */
package com.solnomex.kuaida;

import com.dorrivan.integrate.util.DYBApplication;

public class AppAplication extends DYBApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
