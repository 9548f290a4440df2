/*
 * Declares an abstract type with no fields or methods, usable only as a base class.
 */
package detectormodel;

public abstract class ModelBase {}
