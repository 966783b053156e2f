/*
 * Plugin entry point that owns the state the other classes read through the companion object: the
 * plugin instance, the MiniMessage parser, the Adventure audiences, the JEXL engine and both
 * message delays in ticks. onEnable fills these in before it starts the two self-rescheduling
 * message tasks, the command handler and the update listener, so instance must be set first.
 */
package net.sydaria.systemMessages

import net.kyori.adventure.platform.bukkit.BukkitAudiences
import net.kyori.adventure.text.minimessage.MiniMessage

import org.apache.commons.jexl3.JexlBuilder
import org.apache.commons.jexl3.JexlEngine
import org.apache.commons.jexl3.introspection.JexlPermissions
import org.bstats.bukkit.Metrics
import org.bukkit.Bukkit
import org.bukkit.command.PluginCommand
import org.bukkit.plugin.java.JavaPlugin

class SystemMessages : JavaPlugin() {
    companion object {
        lateinit var instance: SystemMessages
        lateinit var miniMessage: MiniMessage
        lateinit var audiences: BukkitAudiences
        /**
         * Created with restricted permissions and shared by message conditions and the evaluate
         * commands.
         */
        val jexl: JexlEngine = JexlBuilder().permissions(JexlPermissions.RESTRICTED).create()
        var chatMessageDelay : Long = 0
        var actionBarMessageDelay : Long = 0
        fun loadConfig() {
            instance.reloadConfig()
            // Delays are configured in seconds and stored in ticks
            chatMessageDelay = instance.config.getLong("chat-message-delay") * 20
            actionBarMessageDelay = instance.config.getLong("action-bar-message-delay") * 20
        }
    }
    override fun onEnable() {
        instance = this
        audiences = BukkitAudiences.create(this)
        miniMessage = MiniMessage.miniMessage()
        // Passing false keeps existing copies, so default files are written only when absent.
        saveResource("messages/en_us.yml", false)
        saveResource("config.yml", false)
        loadConfig()
        if (config.getBoolean("enable-bstats")) {
            Metrics(this, 24719)
        }
        // Each task is started once here and then reschedules itself after every run.
        ScheduledMessageTask("chat-messages").runTaskLater(this, chatMessageDelay)
        ScheduledMessageTask("action-bar-messages").runTaskLater(this, actionBarMessageDelay)
        val commandHandler = CommandHandler()
        val command: PluginCommand? = getCommand("systemmessages")
        command?.setExecutor(commandHandler)
        command?.tabCompleter = commandHandler
        val listener = Listener()
        Bukkit.getPluginManager().registerEvents(listener, this)
        // Update check every two hours (milliseconds converted to ticks)
        listener.runTaskTimerAsynchronously(this, 0L, 7200000L / 50)
        logger.info("SystemMessages v${description.version} enabled!")
    }

    override fun onDisable() {
        audiences.close()
        logger.info("SystemMessages v${description.version} disabled!")
    }
}
