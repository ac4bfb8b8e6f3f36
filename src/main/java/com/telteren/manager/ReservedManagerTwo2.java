/*
 * Declares an abstract class that has no fields, constructors or methods of its own.
 */
package com.telteren.manager;

public abstract class ReservedManagerTwo2 {
}
