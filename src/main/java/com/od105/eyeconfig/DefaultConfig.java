/*
 * Holds the JSON text that EyeConfig.load writes to the config directory when eyeconfig.json is
 * missing, and then parses like any file the user wrote. The loader reads only the root "debug"
 * and "eyes" keys, so "_help" is never parsed. The one example key starts with an underscore and
 * is skipped, so a fresh install loads zero item rules.
 */
package com.od105.eyeconfig;

/**
 * The default eyeconfig.json, written on first launch. JSON has no comments, hence the
 * {@code _help} array explaining each option; the example entry under "eyes" starts with
 * "_", so it stays disabled until renamed.
 */
final class DefaultConfig {

    /**
     * Goes through the same parser as a hand-written file. The chances 0.15 and 0.25 are not above
     * 1, so they stay 15% and 25%, and the wither's 1.0 stays 100%. Writing 15 instead of 0.15
     * would be divided by 100 and also mean 15%.
     */
    static final String TEXT = """
            {
              "_help": [
                "Each key inside 'eyes' is an item id. Rename '_endrem:old_eye' to 'endrem:old_eye' to enable the example.",
                "remove_defaults: true strips the item from EVERY loot table and mob drop, so only the sources below give it.",
                "remove_from: strip it only from these loot tables, structures (chests inside them) or mobs.",
                "loot_tables: add it to these loot tables (chests, mobs, anything). Find ids with /eyeconfig tables <filter>.",
                "structures: add it to every chest opened inside these structures. Stand in one and run /eyeconfig here.",
                "mobs: add it to the drops of these entities (works for modded bosses without a loot table).",
                "Entries are an id string (100%) or { id, chance (0-1 or 0-100), count (n or [min,max]), require_player }.",
                "Ids starting with '#' are tags. Apply changes with /eyeconfig reload, test chests with /eyeconfig simulate.",
                "debug: true logs every item the mod adds, handy to check your rules in game."
              ],
              "debug": false,
              "eyes": {
                "_endrem:old_eye": {
                  "remove_defaults": true,
                  "loot_tables": [
                    { "id": "minecraft:chests/desert_pyramid", "chance": 0.15 }
                  ],
                  "structures": [
                    { "id": "minecraft:trail_ruins", "chance": 0.25 }
                  ],
                  "mobs": [
                    { "id": "minecraft:wither", "chance": 1.0, "require_player": true }
                  ]
                }
              }
            }
            """;

    private DefaultConfig() {}
}
