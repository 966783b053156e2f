/*
 * Holds a Bukkit sound with its volume and pitch, built from a configuration section and played at
 * a player's location.
 */
package net.sydaria.systemMessages

import org.bukkit.Sound
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.entity.Player

class Sounds(val sound: Sound, val volume: Float, val pitch: Float) {
    companion object {
        fun playSound(player: Player, sound: Sounds) = player.playSound(player.location, sound.sound, sound.volume, sound.pitch)
        fun getSound(section: ConfigurationSection?): Sounds? {
            if (section != null) {
                try {
                    // The section's sound key names an org.bukkit.Sound constant, looked up by
                    // reflection; a missing key or unknown name throws, is logged, and yields
                    // null.
                    val unverifiedSound = Class.forName("org.bukkit.Sound")
                        .getDeclaredField(section.getString("sound")!!)[null]
                    // An absent volume or pitch is read as 0.
                    return Sounds(unverifiedSound as Sound,
                        section.getDouble("volume").toFloat(),
                        section.getDouble("pitch").toFloat())
                } catch (exception: Exception) {
                    SystemMessages.instance.logger.warning("Cannot find the sound ${section.getString("sound")}!")
                    return null
                }
            } else {
                return null
            }
        }
    }
}
