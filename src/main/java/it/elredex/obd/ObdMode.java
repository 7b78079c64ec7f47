/*
 * Three OBD modes, each carrying a numeric code, 1, 2 or 9, read through getCode.
 */
package it.elredex.obd;

public enum ObdMode {
	SHOW_CURRENT_DATA_MODE(1), 
	SHOW_FREE_FRAME_DATA_MODE(2), 
	REQUEST_VEHICLE_INFORMATION_MODE(9);
	
	private final int code;
	
	ObdMode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
