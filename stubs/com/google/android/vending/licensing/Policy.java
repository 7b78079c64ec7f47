// Stand-in for the Play licensing library's (LVL) Policy and the response code a refused check
// ends in.
package com.google.android.vending.licensing;

/**
 * Declares no methods, unlike the library's interface.
 */
public interface Policy {

	int NOT_LICENSED = 0x0231;
}
