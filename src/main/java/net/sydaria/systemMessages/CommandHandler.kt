/*
 * Handles the systemmessages command and its tab completion. The first argument picks a
 * subcommand. reload rereads the configuration and confirms to the sender. evaluatecondition and
 * evaluateconditionfor pick a target player, join the remaining arguments into one condition and
 * pass it to evaluateCondition, which fills in placeholders and evaluates the text with the shared
 * JEXL engine. Returning false lets Bukkit show the command's usage.
 */
package net.sydaria.systemMessages

import java.util.UUID

import me.clip.placeholderapi.PlaceholderAPI

import net.kyori.adventure.text.Component.text
import net.kyori.adventure.text.format.TextColor

import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

class CommandHandler : CommandExecutor, TabCompleter {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String?>?): Boolean {
        if (command.name == "systemmessages") {
            when (args?.getOrNull(0)) {
                "reload" -> {
                    if (sender is Player) {
                        SystemMessages.audiences.player(sender).sendActionBar(text("ahh"))
                    }
                    // Reloading recomputes both delays in ticks, but tasks already queued keep
                    // their old delay until they next reschedule.
                    SystemMessages.loadConfig()
                    val senderAudience = when (sender) {
                        is ConsoleCommandSender -> SystemMessages.audiences.console()
                        is Player -> SystemMessages.audiences.player(sender)
                        else -> return false
                    }
                    senderAudience.sendMessage(
                        text(
                            "Config reloaded!",
                            TextColor.color(0, 255, 0)
                        )
                    )
                    return true
                }
                "evaluatecondition" -> {
                    // Only players can evaluate against themselves; any other sender falls through
                    // to the final return false.
                    if (sender is Player) {
                        evaluateCondition(sender, args.drop(1).joinToString(" "), sender)
                        return true
                    }
                }
                "evaluateconditionfor" -> {
                    // The condition is everything after the player argument, e.g.
                    // 'evaluateconditionfor <name> %player_level% > 5' gives the condition
                    // '%player_level% > 5'.
                    val player = args.getOrNull(1) ?: return false
                    // Identifiers longer than a player name are treated as UUIDs
                    evaluateCondition(
                        if (player.length > 16) Bukkit.getOfflinePlayer(
                            runCatching { UUID.fromString(
                                player
                            ) }.getOrElse { return false }
                        ) else Bukkit.getOfflinePlayer(player), args.drop(2).joinToString(" "), sender
                    )
                    return true
                }
            }
        }
        return false
    }
    fun evaluateCondition(player: OfflinePlayer, condition: String, sender: CommandSender) {
        // Placeholders are resolved for the target, which may be offline, so the sender sees the
        // condition both as written and as resolved.
        val replacedCondition = PlaceholderAPI.setPlaceholders(player, condition)
        sender.sendMessage("Evaluating for player: ${player.name} (${player.uniqueId})")
        sender.sendMessage("Condition: $condition")
        sender.sendMessage("With placeholders resolved: $replacedCondition")
        try {
            // A parse or evaluation failure is reported to the sender instead of propagating; with
            // a null context only the resolved text decides the value.
            sender.sendMessage("Evaluated as boolean: ${SystemMessages.jexl.createExpression(replacedCondition).evaluate(null)}")
        } catch (exception: Exception) {
            sender.sendMessage("\"$replacedCondition\" cannot be evaluated to a boolean value. Please ensure that this is a valid Java expression.")
        }
    }

    override fun onTabComplete(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String?>?
    ): List<String>? {
        // Only the first argument is completed; returning null for later ones leaves completion to
        // Bukkit's default.
        return if (args?.size == 1) {
            listOf("reload", "evaluatecondition", "evaluateconditionfor")
        } else {
            null
        }
    }
}
