/*
 * Checks whether a newer plugin release exists and tells server operators. The class is both a
 * repeating task, whose run performs the check and messages every online operator, and an event
 * listener that runs the same check off the main thread whenever an operator joins.
 * isUpdateAvailable makes the network request, compares the result with the running version and
 * reports any failure to the console, returning false.
 */
package net.sydaria.systemMessages

import com.google.gson.JsonParser

import java.net.HttpURLConnection
import java.net.URI

import net.kyori.adventure.text.Component.text
import net.kyori.adventure.text.format.TextColor.color

import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.scheduler.BukkitRunnable

class Listener : BukkitRunnable(), org.bukkit.event.Listener {
    val updateAvailable =
        "There is a new update available for SystemMessages. Download it here: https://modrinth.com/project/systemmessages"

    @EventHandler
    fun onPlayerJoin(e: PlayerJoinEvent) {
        if (e.player.isOp) {
            // The request runs asynchronously so a join never waits on the network.
            Bukkit.getScheduler().runTaskAsynchronously(SystemMessages.instance, Runnable {
                if (isUpdateAvailable()) {
                    SystemMessages.audiences.player(e.player).sendMessage(text(updateAvailable, color(0, 255, 0)))
                }
            })
        }
    }

    fun isUpdateAvailable() : Boolean {
        try {
            val url = URI.create(SystemMessages.instance.config.getString("update-check-url")).toURL()
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            assert (connection.responseCode == 200)
            val latestVersion =
                connection.inputStream.reader().buffered().use { JsonParser().parse(it) }.asJsonObject.get("name").asString
            // Any difference from the running version counts as an update, so a local build that
            // is newer than the release also triggers the notice.
            if (latestVersion != SystemMessages.instance.description.version) {
                SystemMessages.audiences.console().sendMessage(text(updateAvailable))
                return true
            }
        } catch (err: Exception) {
            SystemMessages.audiences.console().sendMessage(text("SystemMessages cannot connect to the GitHub API. Is the server connected to the Internet?"))
        }
        return false
    }

    override fun run() {
        if (isUpdateAvailable()) {
            for (player in Bukkit.getOnlinePlayers()) {
                if (player.isOp) {
                    SystemMessages.audiences.player(player).sendMessage(text(updateAvailable, color(0, 255, 0)))
                }
            }
            SystemMessages.instance.logger.warning(updateAvailable)
        }
    }
}
