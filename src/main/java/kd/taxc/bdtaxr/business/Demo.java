/*
 * Declares an empty public class in the business package, with no fields or methods.
 */
package kd.taxc.bdtaxr.business;

public class Demo {
}
