package net.sydaria.systemMessages.bstats

/** bStats' Metrics class; the plug-in jar relocates org.bstats into this package. */
typealias Metrics = org.bstats.bukkit.Metrics
