/*
 * Global settings of the stats module: a mutable debug switch and a fixed report address.
 */
package com.cm.kinfoc;

public class KinfocConfig {
	/** Lets DebugLog write to the log. */
	public static boolean debug = false;
	/** Where StatisticsReporter posts its events. */
	public static final String STATS_URL = "http://stats.example/stats/report";
}
