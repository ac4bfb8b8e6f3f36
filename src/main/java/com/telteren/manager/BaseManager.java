/*
 * An empty abstract base type that declares no members or behavior.
 */
package com.telteren.manager;

public abstract class BaseManager {

}
