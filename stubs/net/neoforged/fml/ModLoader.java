// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The stand-in loader. It finds the mods on the classpath (the roots holding META-INF/neoforge.mods.toml),
 * constructs their @Mod classes for a side with a mod bus and a ModContainer, registers their
 * @EventBusSubscriber classes on the game bus, and posts the mod-bus events in the host's order.
 * The common part loads once; loading the client side afterwards adds the client-only part.
 */
public final class ModLoader {
    /** Registries in the order the host fills them. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM,
            Registries.PARTICLE_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB);
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Set<Dist> LOADED = EnumSet.noneOf(Dist.class);

    /** Loads the mods for the side (the common part first if it has not loaded yet); returns the loaded mods. */
    public static synchronized List<ModContainer> load(Dist dist) {
        if (LOADED.isEmpty()) loadCommon();
        if (dist == Dist.CLIENT && LOADED.add(Dist.CLIENT)) {
            List<Class<?>> classes = scan();
            construct(classes, Dist.CLIENT, true);
            Minecraft mc = Minecraft.getInstance();
            postModBusEvent(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
            postModBusEvent(new EntityRenderersEvent.RegisterRenderers(mc.getEntityRenderDispatcher()));
            postModBusEvent(new RegisterParticleProvidersEvent(mc.particleEngine));
            // the client's resource reload: renderers are built from the providers, baking the layers
            mc.getEntityRenderDispatcher().createRenderers(mc.getEntityModels());
        }
        return List.copyOf(MODS.values());
    }

    public static synchronized List<ModContainer> getMods() { return List.copyOf(MODS.values()); }

    /** Posts an event on every loaded mod's bus. */
    public static <T extends Event> void postModBusEvent(T event) {
        for (ModContainer mod : getMods()) mod.getEventBus().post(event);
    }

    private static void loadCommon() {
        Bootstrap.bootStrap();
        LOADED.add(Dist.DEDICATED_SERVER);
        List<Class<?>> classes = scan();
        construct(classes, Dist.DEDICATED_SERVER, false);
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) postModBusEvent(new RegisterEvent(key));
        postModBusEvent(new EntityAttributeCreationEvent());
        postModBusEvent(new RegisterSpawnPlacementsEvent());
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(false);
        for (var id : List.copyOf(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
            tab.buildContents(params);
            postModBusEvent(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), params));
        }
    }

    /**
     * Constructs the @Mod classes for the side (only the client-only ones when clientOnly) and registers the
     * matching @EventBusSubscriber classes on the game bus.
     */
    private static void construct(List<Class<?>> classes, Dist dist, boolean clientOnly) {
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !forSide(mod.dist(), dist, clientOnly)) continue;
            ModContainer container = MODS.computeIfAbsent(mod.value(), id -> new ModContainer(id, BusBuilder.builder().build()));
            newInstance(c, container, dist);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !MODS.containsKey(sub.modid()) || !forSide(sub.value(), dist, clientOnly)) continue;
            NeoForge.EVENT_BUS.register(c);
        }
    }

    private static boolean forSide(Dist[] sides, Dist dist, boolean clientOnly) {
        if (sides.length == 0) return !clientOnly;
        return Arrays.asList(sides).contains(dist);
    }

    /** Calls the mod's constructor, giving each parameter the mod bus, the container or the side as its type asks. */
    private static void newInstance(Class<?> c, ModContainer container, Dist dist) {
        try {
            // Only the first public constructor is used. NeoForge requires a mod class to have
            // exactly one.
            var ctor = c.getConstructors()[0];
            Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t ->
                    t == IEventBus.class ? container.getEventBus() : t == ModContainer.class ? container : t == Dist.class ? dist : null).toArray();
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + c.getName(), e.getCause() == null ? e : e.getCause());
        }
    }

    /** The classes under every classpath root that holds a mods.toml naming a mod. */
    private static List<Class<?>> scan() {
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    if (!m.find()) continue;
                }
                for (String name : classNames(url)) {
                    found.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                }
            }
        } catch (IOException | ClassNotFoundException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan for mods", e);
        }
        return found;
    }

    private static List<String> classNames(URL modsToml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        String s = modsToml.toString();
        if (s.startsWith("jar:")) {
            String jar = s.substring("jar:file:".length(), s.indexOf("!/"));
            try (JarFile jf = new JarFile(Paths.get(new java.net.URI("file:" + jar)).toFile())) {
                jf.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && !n.contains("-"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class") && !p.getFileName().toString().contains("-"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "")));
            }
        }
        return names;
    }

    private ModLoader() {}
}
