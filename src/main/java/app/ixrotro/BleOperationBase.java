/*
 * Adds no members to AbstractOperation; SwitchDelegate's set constructor uses its class as a map
 * key.
 */
package app.ixrotro;

public abstract class BleOperationBase extends AbstractOperation {
}
