/*
 * Declares an empty type; it has no fields or methods.
 */
package com.tordatec.model;

public class Weather_Data {
}
