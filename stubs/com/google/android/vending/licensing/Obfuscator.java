// Stand-in for the Play licensing library's (LVL) Obfuscator interface. The refusing stand-in
// stores no licence response, so nothing is obfuscated.
package com.google.android.vending.licensing;

/**
 * Declares no methods, unlike the library's interface.
 */
public interface Obfuscator {
}
