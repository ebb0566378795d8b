/*
 * Plain holder pairing a value and a count with the moment it was recorded.
 */
package ixdevia.blelab;

import java.util.Date;

public class RecordPoint {
	public int value;
	public Date time;
	public int count;
	public RecordPoint(int value,Date time, int count){
		this.value = value;
		this.time = time;
		this.count = count;
	}
}
