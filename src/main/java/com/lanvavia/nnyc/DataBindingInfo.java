/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lanvavia.nnyc;

public class DataBindingInfo {
}
