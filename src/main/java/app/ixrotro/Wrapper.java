/*
 * Holds one registry entry in a final field, read by SwitchDelegate's set constructor.
 */
package app.ixrotro;

import registry.RegistryEntry;

public final class Wrapper {
    public final RegistryEntry wrapped;

    public Wrapper(RegistryEntry wrapped) {
        this.wrapped = wrapped;
    }
}
