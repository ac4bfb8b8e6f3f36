/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.telteren.manager;

public abstract class ManagerStubTen {
}
