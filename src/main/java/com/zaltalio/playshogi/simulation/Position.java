/*
 * Position is a mutable board square held as suji and dan. It converts to and from a packed int,
 * with suji in the upper bits and dan in the low four, and add and sub shift it by raw offsets or
 * by a direction index into the KomaMoves offset tables.
 */
package com.zaltalio.playshogi.simulation;

public class Position implements Cloneable, KomaMoves {
	
	public int suji;
	public int dan;

	public Position() {
		suji = 0;
		dan = 0;
	}
	public Position(int _suji, int _dan) {
		suji = _suji;
		dan = _dan;
	}

	public Position(int p) {
		set(p);
	}

	/**
	 * For example, p 0x57 unpacks to suji 5 and dan 7.
	 */
	public void set(int p) {
		suji = p >> 4;
		dan = p & 0x0f;
	}
	
	public boolean equals(Position p) {
		return (p.suji == suji && p.dan == dan);
	}
	
	@Override
	public boolean equals(Object o) {
		Position p = (Position)o;
		return (p == null) ? false : equals(p);
	}

	@Override
	public int hashCode() {
		// Uses the same packing as set, so new Position(p.hashCode()) rebuilds p when dan is
		// within 0 to 15.
		return suji << 4 | dan;
	}

	@Override
	public Object clone() {
		return new Position(suji, dan);
	}

	public void add(int diffSuji, int diffDan) {
		suji += diffSuji;
		dan  += diffDan;
	}
	public void sub(int diffSuji, int diffDan) {
		suji -= diffSuji;
		dan  -= diffDan;
	}
	/**
	 * direct must be a valid index into diffSuji and diffDan; sub(direct) undoes add(direct).
	 */
	public void add(int direct) {
		add(diffSuji[direct], diffDan[direct]);
	}
	public void sub(int direct) {
		sub(diffSuji[direct], diffDan[direct]);
	}
}
