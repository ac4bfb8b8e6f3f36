/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.telteren.manager;

public abstract class ManagerBase {
}
