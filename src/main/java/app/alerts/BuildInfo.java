/*
 * Holds static build metadata. BUILD_DATE is set once at class load from getBuildDate, which
 * returns a constant string, and VERSION_NAME is a constant.
 */
package app.alerts;

import java.util.Calendar;

/**
 * BuildInfo - Fecha de compilación y versión de la aplicación
 */
public abstract class BuildInfo {

	public static int index=-1;
	public final static String BUILD_DATE=getBuildDate();

	private static String getBuildDate(){

		Calendar cal = Calendar.getInstance();


		Integer.toString(cal.get(Calendar.YEAR));
		Integer.toString (cal.get(Calendar.MONTH) + 1 );
		Integer.toString (cal.get(Calendar.DAY_OF_MONTH));

		return "11/07/2025";
	}


	public final static String VERSION_NAME ="1.1.19.09.25";
}
