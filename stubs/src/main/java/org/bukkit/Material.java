// Stand-in for the Bukkit API.
package org.bukkit;

/** Empty: with constants Adventure asks for server internals. */
public enum Material {}
