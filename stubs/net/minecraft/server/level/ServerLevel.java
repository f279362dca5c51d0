// Stand-in for the host (Minecraft 26.1 / NeoForge), written from the nature mod's calls; not the maker's code.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** The server's level: it ticks time, random block ticks and entities, and sends particles. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Vanilla's default: each block has this many chances in 4096 per tick to be random-ticked. */
    private static final int RANDOM_TICK_SPEED = 3;

    public ServerLevel() {
        this(Level.OVERWORLD);
    }

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    @Override public ServerLevel getLevel() { return this; }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        // Returns count, where the host returns how many players the particles went to.
        recordParticles(particle, x, y, z, count);
        return count;
    }

    /** One game tick: time moves on, blocks that ask for it are random-ticked, every entity ticks. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        dayTime++;
        for (BlockPos pos : List.copyOf(randomTickers)) {
            if (random.nextInt(4096) < RANDOM_TICK_SPEED) {
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
        tickEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
