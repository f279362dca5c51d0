// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/** Entries of one registry for one namespace, made and registered when their RegisterEvent is posted. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T, ?>> entries = new ArrayList<>();
    private boolean registered;

    private record Entry<T, I extends T>(DeferredHolder<T, I> holder, Function<Identifier, ? extends I> factory) {
        void make(Registry<T> registry) {
            I value = factory.apply(holder.getId());
            registry.register(holder.getId(), value);
            holder.bind(value);
        }
    }

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }
    public static Items createItems(String namespace) { return new Items(namespace); }

    public String getNamespace() { return namespace; }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(name, id -> supplier.get(), new DeferredHolder<>(key(name)));
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(String name, Function<Identifier, ? extends I> factory, H holder) {
        if (registered) throw new IllegalStateException("Cannot add " + name + " after registration");
        // Entries sit in a plain list with no name check, so this stub keeps a duplicate name,
        // unlike NeoForge, which rejects a duplicate registration with an
        // IllegalArgumentException.
        entries.add(new Entry<>(holder, factory));
        return holder;
    }

    protected ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
    }

    /** Hooks this register to the mod bus: its entries are made when its registry's RegisterEvent comes. */
    public void register(IEventBus modBus) {
        // Calling this twice adds a second listener in this stub, so each entry would be made
        // twice, unlike NeoForge, which throws IllegalStateException when a register is hooked to
        // a second bus.
        modBus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey() != registryKey) return;
            registered = true;
            Registry<T> registry = BuiltInRegistries.get(registryKey);
            for (Entry<T, ?> e : entries) e.make(registry);
        });
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) { super(Registries.BLOCK, namespace); }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> factory,
                                                                UnaryOperator<BlockBehaviour.Properties> properties) {
            ResourceKey<Block> key = key(name);
            return add(name, id -> factory.apply(properties.apply(BlockBehaviour.Properties.of().setId(key))), new DeferredBlock<>(key));
        }
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(Registries.ITEM, namespace); }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                                                             UnaryOperator<Item.Properties> properties) {
            ResourceKey<Item> key = key(name);
            return add(name, id -> factory.apply(properties.apply(new Item.Properties().setId(key))), new DeferredItem<>(key));
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return registerItem(name, factory, UnaryOperator.identity());
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ? extends Block> block) {
            return registerItem(block.getId().getPath(), p -> new BlockItem(block.get(), p));
        }
    }
}
