// Stand-in for Minecraft's HolderLookup: finding the entries of one registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
        /** getOrThrow: throws IllegalStateException "Missing element ..." when there is none. */
        Holder.Reference<T> m_255043_(ResourceKey<T> key);
    }
}
