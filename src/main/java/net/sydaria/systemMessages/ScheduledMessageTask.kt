/*
 * Sends one randomly chosen scheduled message, of the kind named by type, to every online player,
 * then queues a fresh task of the same type. For each player the messages file is loaded from the
 * data folder. Each entry's text gets PlaceholderAPI values and is parsed with MiniMessage, and
 * its sound name is resolved through Sounds. With standardize-messages on, every player reads the
 * default-locale file and conditions are ignored. Otherwise the player's locale file is used, and
 * entries whose condition is false or cannot be evaluated are dropped.
 */
package net.sydaria.systemMessages

import java.io.File

import net.kyori.adventure.text.Component

import org.bukkit.Bukkit
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.scheduler.BukkitRunnable

import me.clip.placeholderapi.PlaceholderAPI

/**
 * type is expected to be chat-messages or action-bar-messages; it is both the list key in the
 * messages file and the way the message is shown.
 */
class ScheduledMessageTask(private val type: String) : BukkitRunnable() {
    override fun run() {
        val standardizeMessages = SystemMessages.instance.config.getBoolean("standardize-messages")
        for (player in Bukkit.getOnlinePlayers()) {
            // The file is reread for every player on every run, so edits to message files apply
            // without a reload.
            val config = YamlConfiguration.loadConfiguration(if (standardizeMessages) {
                File(
                    SystemMessages.instance.dataFolder,
                    "messages/${SystemMessages.instance.config.getString("default-locale")}.yml"
                )
            } else {
                // The per-player locale file is messages/<locale>.yml, falling back to
                // messages/<default-locale>.yml when it is absent.
                File(
                    SystemMessages.instance.dataFolder,
                    "messages/${player.locale}.yml"
                ).let {
                    if (it.exists()) {
                        it
                    } else {
                        File(
                            SystemMessages.instance.dataFolder,
                            "messages/${SystemMessages.instance.config.getString("default-locale")}.yml"
                        )
                    }
                }
            })
            // Each candidate pairs the rendered text with an optional sound; a missing or unknown
            // sound section gives null.
            val possibleMessages: MutableList<Pair<Component, Sounds?>> = mutableListOf()
            if (standardizeMessages) {
                for (messageDataDict in config.getMapList(type)) {
                    possibleMessages.add(
                        Pair(
                            SystemMessages.miniMessage
                                .deserialize(
                                    PlaceholderAPI.setPlaceholders(
                                        player,
                                        messageDataDict["message"] as String
                                    )
                                ),
                            Sounds.getSound(
                                config
                                    .getConfigurationSection("sounds.${messageDataDict["sound"]}")
                            )
                        )
                    )
                }
            } else {
                for (messageDataDict in config.getMapList(type)) {
                    if (messageDataDict.containsKey("condition")) {
                        val condition = messageDataDict["condition"] as String
                        val replacedCondition = PlaceholderAPI.setPlaceholders(player, condition)
                        try {
                            // A condition must evaluate to a Boolean; a non-Boolean result fails
                            // the cast and, like a parse error, skips the entry with a warning.
                            if (!(SystemMessages.jexl.createExpression(replacedCondition)
                                    .evaluate(null) as Boolean)) {
                                continue
                            }
                        } catch (e: Exception) {
                            SystemMessages.instance.logger.warning("The condition '$condition' resulted in the non-evaluatable statement '$replacedCondition'.\nPlease ensure that your conditions can be evaluated in Java with a boolean result.")
                            continue
                        }
                    }
                    possibleMessages.add(
                        Pair(
                            SystemMessages.miniMessage
                                .deserialize(
                                    PlaceholderAPI.setPlaceholders(
                                        player,
                                        messageDataDict["message"] as String
                                    )
                                ),
                            Sounds.getSound(
                                config
                                    .getConfigurationSection("sounds.${messageDataDict["sound"]}")
                            )
                        )
                    )
                }
            }
            // With no eligible messages the player receives nothing this round; the chosen sound
            // plays only after the text is sent.
            possibleMessages.randomOrNull()?.let {
                when (type) {
                    "chat-messages" -> {
                        SystemMessages.audiences.player(player).sendMessage(it.first)
                    }

                    "action-bar-messages" -> {
                        SystemMessages.audiences.player(player).sendActionBar(it.first)
                    }

                    else -> {
                        // This return leaves run entirely, so an unknown type is never
                        // rescheduled.
                        return
                    }
                }
                if (it.second != null) {
                    Sounds.playSound(player, it.second!!)
                }
            }
        }
        // Each run queues a new task instead of using a timer, so the delay is read afresh and a
        // reload changes the interval from the next round on; a 30-second setting becomes 600
        // ticks here.
        ScheduledMessageTask(type).runTaskLater(SystemMessages.instance, when (type) {
            "chat-messages" -> {
                SystemMessages.chatMessageDelay
            }

            "action-bar-messages" -> {
                SystemMessages.actionBarMessageDelay
            }

            else -> {
                return
            }
        })
    }
}
