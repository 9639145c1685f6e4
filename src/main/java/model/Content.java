/*
 * Declares an empty marker interface with no methods.
 */
package model;

public interface Content {
}
