// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Objects;

/** A list that refuses nulls. */
public class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> create() { return new NonNullList<>(); }

    /**
     * Only add checks for null; the host's list also refuses null in set and insert.
     */
    @Override
    public boolean add(E e) { return super.add(Objects.requireNonNull(e)); }
}
