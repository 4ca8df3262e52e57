package com.dorrabex.datas;

/**
 * RDS status byte of the head unit (0x5B), one field per bit, bit 0 first.
 */
public class JGcp_Radio_Rds_Icon {
	public byte eon_ta_is_being_broadcast;
	public byte ta_is_being_broadcast;
	public byte eon;
	public byte af;
	public byte ta;
	public byte tp;
	public byte tp_search;
	/**
	 * Bit 7; the eight fields cover the whole byte.
	 */
	public byte pi_search;
}
