package com.dorrabex.datas;

/**
 * The six preset frequencies of the current radio band.
 */
public class JGcp_Radio_Station_Channels {
	/**
	 * Always six slots, one per preset, whatever the band.
	 */
	public int[] channels = new int[6];
}
