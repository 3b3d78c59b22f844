/*
 * Declares an empty final class with no members or behavior.
 */
package com.adsdk.core;

public final class ReservedStub {

}
