// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A world held in memory: blocks and block entities by position, entities, players, time of day, rain,
 * biomes by column, light, and a record of the sounds and particles it played.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    /**
     * Every level here, the nether included, spans y -64 to 319; in Minecraft the range comes from
     * the dimension type, and the nether's differs.
     */
    private static final int MIN_Y = -64, MAX_Y = 319;

    /** A sound played, as the stand-in records it. */
    public record SoundPlayed(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    /** Particles sent or added, as the stand-in records them. */
    public record ParticlesSent(ParticleOptions particle, double x, double y, double z, int count) {}

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    protected final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    protected final Set<BlockPos> randomTickers = new HashSet<>();
    private int topY = MIN_Y;
    private final Map<Long, int[]> heights = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final List<SoundPlayed> soundsPlayed = new ArrayList<>();
    private final List<ParticlesSent> particlesSent = new ArrayList<>();
    private final Map<Long, ResourceKey<Biome>> biomeOverrides = new HashMap<>();
    private ResourceKey<Biome> defaultBiome = Biomes.PLAINS;
    protected long dayTime;
    protected long gameTime;
    private boolean raining;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    @Override public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    @Override public int getMinY() { return MIN_Y; }
    @Override public int getMaxY() { return MAX_Y; }
    /**
     * Any position in that height range counts as loaded, whereas Minecraft asks whether its chunk
     * is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y; }

    // ---- time and weather ----

    /** The overworld's time of day in ticks (0 = morning, 6000 = noon, 18000 = midnight), counting up across days. */
    public long getOverworldClockTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public long getGameTime() { return gameTime; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour or shape updates and no client sync follow,
        // unlike Minecraft.
        if (!isLoaded(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!state.isAir() && pos.getY() > topY) {
            topY = pos.getY();
            heights.clear();
        }
        heights.remove(column(pos.getX(), pos.getZ()));
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        if (state.isRandomlyTicking()) randomTickers.add(pos); else randomTickers.remove(pos);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            }
            state.onPlace(this, pos, old);
        } else {
            BlockEntity be = blockEntities.get(pos);
            if (be != null) be.setBlockState(state);
        }
        return true;
    }

    /** Breaks a block as the world does: its break sound, and its drop when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Plays the break sound directly rather than the break level event with its particles, and
        // drops the block's own item instead of its loot table drops.
        playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0F, 0.8F);
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) {
            ItemStack stack = new ItemStack(state.getBlock().asItem());
            if (!stack.isEmpty()) Block.popResource(server, pos, stack);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    /** The y just above the column's top block of the given kind. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int[] col = heights.computeIfAbsent(column(x, z), c -> new int[Heightmap.Types.values().length]);
        int i = type.ordinal();
        if (col[i] == 0) {
            int y = topY;
            while (y >= MIN_Y && !type.isOpaque(getBlockState(new BlockPos(x, y, z)))) y--;
            col[i] = y + 1 - MIN_Y + 1;
        }
        return col[i] + MIN_Y - 1;
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    // ---- light ----

    /**
     * Sky light: 15 under open sky, less the further a covered spot is from one (at the same height).
     * Block light: the strongest light source, less one per block of distance.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Block light ignores walls, falling by one per block of Manhattan distance; in Minecraft
        // opaque blocks stop it.
        if (layer == LightLayer.BLOCK) {
            int best = 0;
            for (BlockPos src : lightSources) {
                int light = getBlockState(src).getLightEmission() - src.distManhattan(pos);
                if (light > best) best = light;
            }
            return best;
        }
        // Sky light looks only sideways at the same height and starts one lower than Minecraft's
        // spread: one block from open sky gives 15 - 1 - 1 = 13, where Minecraft gives 14.
        if (canSeeSky(pos)) return 15;
        for (int r = 1; r < 15; r++) {
            for (int dx = -r; dx <= r; dx++) {
                int dz = r - Math.abs(dx);
                if (canSeeSky(pos.offset(dx, 0, dz)) || canSeeSky(pos.offset(dx, 0, -dz))) return Math.max(0, 15 - r - 1);
            }
        }
        return 0;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - skyDarken, getBrightness(LightLayer.BLOCK, pos));
    }

    // ---- biomes ----

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes are kept per column, with no change by height, unlike Minecraft's
        // three-dimensional biome cells.
        ResourceKey<Biome> key = biomeOverrides.getOrDefault(column(pos.getX(), pos.getZ()), defaultBiome);
        return new Holder.Reference<>(key, new Biome(), BiomeTags.tagsOf(key));
    }

    /** Sets the biome of every column not set by setBiome. */
    public void setDefaultBiome(ResourceKey<Biome> biome) { this.defaultBiome = biome; }

    /** Sets the biome of one column. */
    public void setBiome(int x, int z, ResourceKey<Biome> biome) { biomeOverrides.put(column(x, z), biome); }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // No join event is posted and no duplicate id is checked, only the same object, unlike
        // NeoForge.
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** Called by Entity.discard: the entity leaves this level. */
    public void onEntityRemoved(Entity entity) {
        if (entities.remove(entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    /** Ticks every entity that is not riding (riders tick after their vehicle), each between EntityTickEvent.Pre and Post. */
    protected void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
                e.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
            // Only direct passengers tick; their own passengers never do, whereas Minecraft ticks
            // them in turn.
            for (Entity passenger : e.getPassengers()) {
                passenger.tickCount++;
                passenger.rideTick();
            }
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** The nearest player within the distance of the entity, spectators left out. */
    @Nullable
    public Player getNearestPlayer(Entity from, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            // Dead players are skipped too, which Minecraft's no-spectators filter does not do.
            if (p.isSpectator() || !p.isAlive()) continue;
            double d = p.distanceToSqr(from);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    // ---- sounds and particles (recorded) ----

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound; it reaches no player, and except is ignored.
        soundsPlayed.add(new SoundPlayed(sound, source, x, y, z, volume, pitch));
    }

    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side with its velocity dropped; in Minecraft a server level adds no
        // particle here.
        particlesSent.add(new ParticlesSent(particle, x, y, z, 1));
    }

    protected void recordParticles(ParticleOptions particle, double x, double y, double z, int count) {
        particlesSent.add(new ParticlesSent(particle, x, y, z, count));
    }

    /** Every sound this level has played, oldest first. */
    public List<SoundPlayed> soundsPlayed() { return soundsPlayed; }

    /** Every particle burst this level has sent or added, oldest first. */
    public List<ParticlesSent> particlesSent() { return particlesSent; }
}
