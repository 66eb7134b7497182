/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.alralor.jeecrashcourse;

public class DataBindingTriggerClass {
}
