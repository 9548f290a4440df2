/*
 * Declares an empty abstract base type with no members.
 */
package detectormodel;

public abstract class ModelAbstract {}
