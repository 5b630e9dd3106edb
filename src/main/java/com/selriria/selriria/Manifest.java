/*
 * Exposes the app's C2D_MESSAGE permission name as a static string constant.
 */
package com.selriria.selriria;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.selriria.selriria.permission.C2D_MESSAGE";
	}
}
