package com.od105.eyeconfig;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

/**
 * Mod entry point. Through eyeconfig.json, items (such as End Remastered eyes) can be
 * removed from their default loot and added to loot tables, structure chests or mob drops.
 */
@Mod(EyeConfigMod.MOD_ID)
public class EyeConfigMod {

    public static final String MOD_ID = "eyeconfig";
    public static final Logger LOGGER = LogUtils.getLogger();

    public EyeConfigMod(IEventBus modBus) {
        // The loot modifier that applies the rules to every rolled table, named by
        // data/eyeconfig/loot_modifiers/loot_rules.json.
        DeferredRegister<MapCodec<? extends IGlobalLootModifier>> lootModifiers =
                DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);
        lootModifiers.register("loot_rules", () -> EyeLootModifier.CODEC);
        lootModifiers.register(modBus);

        // Registers MobDrops' static event handlers on the game bus.
        NeoForge.EVENT_BUS.register(MobDrops.class);

        // read the config before the server starts, validate it once it has started
        NeoForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) -> EyeConfig.load());
        // Validation waits until the server has started, so the registries and reloadable loot
        // tables it checks exist. Loading happens earlier, at about-to-start, so the rules exist
        // before any loot rolls.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> logValidation(e.getServer()));
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> EyeCommands.register(e.getDispatcher()));
    }

    /**
     * Writes validation results to the log only. /eyeconfig reload also shows them in chat.
     */
    static void logValidation(MinecraftServer server) {
        List<String> warnings = Validation.check(server);
        for (String w : warnings) {
            LOGGER.warn("[validation] {}", w);
        }
        if (warnings.isEmpty()) {
            LOGGER.info("All {} item rule(s) look valid", EyeConfig.entries().size());
        }
    }
}
