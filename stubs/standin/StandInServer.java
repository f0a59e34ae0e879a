// Stand-in for the host: a NeoForge 1.21.1 server reduced to loading the mod as FML does and holding one player.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class StandInServer {
    static final String USAGE = "usage: dim <id> | fall <blocks> | tick <n>";

    public final IEventBus gameBus = BusBuilder.builder().build();
    public final ServerPlayer player =
            new ServerPlayer("Player", new Level(new ResourceKey<>(ResourceLocation.tryParse("overworld"))));

    private StandInServer() {}

    /**
     * Loads the mod as FML does, with config/ under gameDir: the mod id from META-INF/neoforge.mods.toml, its
     * {@code @Mod} class constructed with a mod bus, its {@code @EventBusSubscriber} classes registered on the game
     * bus, then FMLCommonSetupEvent posted on the mod bus.
     */
    public static StandInServer load(Path gameDir) throws Exception {
        FMLPaths.loadGameDir(gameDir);
        URL modsToml = StandInServer.class.getResource("/META-INF/neoforge.mods.toml");
        List<Config> mods = new TomlParser().parse(modsToml).get("mods");
        // Only the first [[mods]] entry is used, whereas FML loads every entry.
        String modId = mods.get(0).get("modId");

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .map(StandInServer::classNamed)
                    .toList();
        }

        IEventBus modBus = BusBuilder.builder().build();
        StandInServer server = new StandInServer();
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Only an (IEventBus, ModContainer) constructor is tried; FML also accepts other
                // sets of these parameters, such as none or the bus alone.
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
            }
        }
        for (Class<?> subscriber : classes) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            // Every match goes on the game bus; FML also reads the annotation's bus and side,
            // which this stub lacks.
            if (annotation != null && annotation.modid().equals(modId)) server.gameBus.register(subscriber);
        }
        // Only this lifecycle event is posted; FML posts others as well, such as
        // FMLConstructModEvent and FMLLoadCompleteEvent.
        modBus.post(new FMLCommonSetupEvent());
        return server;
    }

    private static Class<?> classNamed(String name) {
        try {
            return Class.forName(name, false, StandInServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one typed command and returns what it printed. */
    public String run(String command) {
        String[] words = command.trim().split("\\s+");
        try {
            switch (words.length == 2 ? words[0] : "") {
                case "dim" -> {
                    ResourceLocation dimension = ResourceLocation.tryParse(words[1]);
                    if (dimension == null) return USAGE;
                    player.setLevel(new Level(new ResourceKey<>(dimension)));
                    return "moved to " + dimension;
                }
                case "fall" -> {
                    return fall(Float.parseFloat(words[1]));
                }
                case "tick" -> {
                    int ticks = Integer.parseInt(words[1]);
                    for (int i = 0; i < ticks; i++) {
                        player.tick();
                        gameBus.post(new PlayerTickEvent.Post(player));
                    }
                    return ticks + " ticks passed, effects " + player.getActiveEffects();
                }
                default -> {
                    return USAGE;
                }
            }
        } catch (NumberFormatException e) {
            return USAGE;
        }
    }

    /** Lands a fall as the game does: damage is ceil((distance - 3) * multiplier) as LivingFallEvent leaves them. */
    private String fall(float distance) {
        LivingFallEvent fall = gameBus.post(new LivingFallEvent(player, distance, 1.0F));
        String outcome = "cancelled";
        if (!fall.isCanceled()) {
            // The safe distance is fixed at 3 here; the game reads it, and an extra damage factor,
            // from the entity's attributes.
            float damage = Math.max(0, (int) Math.ceil((fall.getDistance() - 3) * fall.getDamageMultiplier()));
            if (damage > 0) {
                DamageSource source = new DamageSource(Set.of(DamageTypeTags.IS_FALL));
                // Only Pre is posted, with the raw amount; in the game, reductions such as
                // Resistance and Feather Falling are applied before it.
                damage = gameBus.post(new LivingDamageEvent.Pre(player, source, damage)).getNewDamage();
                player.hurt(damage);
            }
            outcome = damage + " damage";
        }
        return "fall of " + distance + " blocks: " + outcome + ", health " + player.getHealth()
                + ", effects " + player.getActiveEffects();
    }

    /** Starts in the working directory and takes commands on standard input until it ends. */
    public static void main(String[] args) throws Exception {
        StandInServer server = load(Path.of(""));
        System.out.println("Stand-in server ready; " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println(server.run(line));
        }
    }
}
