/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.telteren.manager;

public abstract class ReservedWebBase {}
