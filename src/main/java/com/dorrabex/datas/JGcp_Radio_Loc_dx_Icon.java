package com.dorrabex.datas;

/**
 * LOC/DX status byte of the head unit (0x5A), one field per bit, bit 0 first.
 */
public class JGcp_Radio_Loc_dx_Icon {
	public byte _int;
	public byte stereo_signal_detected;
	public byte stereo_switch;
	/**
	 * Bit 3, the last one held; the top four bits have no field.
	 */
	public byte loc_dx;
}
