/*
 * Declares the C2D message permission name as a compile-time string constant.
 */
package com.BelleTec.RapidClash.resources;

public final class Manifest {
	public final static class permission {
		public final static String C2D_MESSAGE = "com.BelleTec.RapidClash"+".permission.C2D_MESSAGE";
	}
}
