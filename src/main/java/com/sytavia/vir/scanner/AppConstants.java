/*
 * Declares a final class that has no members, so it defines no constants or values.
 */
package com.sytavia.vir.scanner;

public final class AppConstants {
}
