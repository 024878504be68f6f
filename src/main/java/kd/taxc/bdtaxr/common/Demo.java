/*
 * Declares an empty public class in the common package, with no members.
 */
package kd.taxc.bdtaxr.common;

public class Demo {
}
