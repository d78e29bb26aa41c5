/*
 * Empty generic base for the cursor mappers; it declares no methods.
 */
package com.ralrimex.headlines.login.db;

public abstract class CursorMapper<T> {
}
