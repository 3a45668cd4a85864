/*
 * The tag is built once, by Logger.tagWithPrefix from "ConstraintTracker", when the file's class
 * is initialized.
 */
package unnamed

val tag: String = Logger.tagWithPrefix("ConstraintTracker")
