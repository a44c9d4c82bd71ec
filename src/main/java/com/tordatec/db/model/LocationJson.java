/*
 * Declares an empty type; it has no fields or methods.
 */
package com.tordatec.db.model;

public class LocationJson {
}
