/*
 * Runs the classes under target/classes inside StandInServer, feeding it typed lines and ticks and
 * checking the text printed for each receiver. run reads and empties the shared buffer out, so
 * each check sees only what its own lines and ticks caused. SystemMessagesTest shares one server,
 * started once in its companion with update checks aimed at a local ReleasesStandIn, and set
 * rewrites one config key and then reloads. StartTest starts another server on the same plugins
 * folder.
 */
package net.sydaria.systemMessages

import java.io.*
import java.net.*
import java.util.concurrent.*
import kotlin.io.path.createTempDirectory
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import standin.*

val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)); System.setErr(System.out) }
/**
 * Top-level properties initialize in order on first use, so touching plugins or data has already
 * redirected output into out.
 */
val plugins: File = createTempDirectory().toFile()
val data = File(plugins, "SystemMessages")

/**
 * config.yml is in place before load enables the plug-in.
 */
fun start(config: String) = StandInServer(plugins).also {
    File(data, "messages").mkdirs()
    File(data, "config.yml").writeText(config)
    it.load(File("target/classes"))
}

/** Types the lines, runs the ticks, waits for the worker threads, gives what was printed since the last call. */
fun StandInServer.run(vararg lines: String, ticks: Int = 0): String {
    lines.forEach(::handle)
    repeat(ticks) { tick() }
    // Tasks handed to the common pool may still be printing, so this waits up to 9 seconds for
    // them.
    ForkJoinPool.commonPool().awaitQuiescence(9, TimeUnit.SECONDS)
    return out.toString().also { out.reset() }
}

/**
 * Counts occurrences: "a-b-a".count("a") splits into three pieces, giving 2.
 */
fun String.count(text: String) = split(text).size - 1

class SystemMessagesTest {
    companion object {
        val releases = ReleasesStandIn.start(0, "9.9")
        val server = start("chat-message-delay: 1\naction-bar-message-delay: 2\nenable-bstats: true\nstandardize-messages: false\n" +
            "default-locale: en_us\nupdate-check-url: http://127.0.0.1:${releases.address.port}")
        /**
         * Kept for the update test, since later run calls empty the buffer.
         */
        val startup = server.run(ticks = 1)

        /**
         * These run after start-up, so they replace any message files written then.
         */
        init {
            File(data, "messages/de_de.yml").writeText("chat-messages: [{message: deutsch}]")
            File(data, "messages/en_us.yml").writeText("""chat-messages: [{message: "<green>%player_name%", condition: "1 < 2", sound: ding},
  {message: plain}, {message: never, condition: "1 > 2"}, {message: number, condition: "1 + 1"}, {message: broken, condition: "1 >"}]
action-bar-messages: [{message: "bar %server_online%", sound: nope}]
sounds: {ding: {sound: BLOCK_NOTE_BLOCK_PLING, volume: 0.5, pitch: 2}, nope: {sound: NOPE}}""")
        }

        fun set(key: String, value: Any) {
            // (?m) makes ^ and $ match per line, so only the key's own line changes.
            File(data, "config.yml").apply { writeText(readText().replace(Regex("(?m)^$key: .*$"), "$key: $value")) }
            server.run("systemmessages reload")
        }
    }

    @Test
    fun `bStats on`() = assertTrue(File(plugins, "bStats/config.yml").exists())

    @Test
    fun `chat each second, only entries whose condition holds`() {
        // 400 ticks are 20 seconds at 20 a second, so a one-second delay gives 20 lines.
        val text = server.run("join Steve xx_xx", ticks = 400)
        assertEquals(20, text.count("[Steve] chat: plain") + text.count("[Steve] chat: §aSteve"))
        assertTrue("[Steve] sound: BLOCK_NOTE_BLOCK_PLING 0.5 2.0" in text && "'1 + 1' resulted" in text && "'1 >' resulted" in text)
    }

    @Test
    fun `action bar every two seconds, unknown sound`() {
        // 80 ticks are four seconds, which gives two action bars at a two-second delay.
        val text = server.run("join Alex xx_xx", ticks = 80)
        assertTrue(text.count("[Alex] action bar: bar ") == 2 && "WARNING: Cannot find the sound NOPE!" in text)
    }

    @Test
    fun `locale file, standardize-messages`() {
        assertTrue("[Hans] chat: deutsch" in server.run("join Hans de_de", ticks = 20))
        set("standardize-messages", true)
        val text = server.run(ticks = 2000)
        set("standardize-messages", false)
        assertTrue("deutsch" !in text && "[Hans] chat: never" in text)
    }

    @Test
    fun `reload, new delay from the next round`() {
        server.run("join Rita xx_xx")
        set("chat-message-delay", 2)
        val text = server.run("systemmessages reload", "as Rita systemmessages reload", ticks = 400)
        set("chat-message-delay", 1)
        assertTrue("[CONSOLE] chat: §2Config reloaded!" in text && "[Rita] chat: §2Config reloaded!" in text)
        // With the two-second delay, 400 ticks give 10 messages.
        assertEquals(10, text.count("[Rita] chat: §aRita") + text.count("[Rita] chat: plain"))
    }

    @Test
    fun evaluatecondition() {
        val text = server.run("join Eve xx_xx", "as Eve systemmessages evaluatecondition '%player_name%' == 'Eve'",
            "as Eve systemmessages evaluatecondition 1 +", "systemmessages evaluatecondition true")
        assertTrue("resolved: 'Eve' == 'Eve'\n[Eve] chat: Evaluated as boolean: true" in text)
        assertTrue("[Eve] chat: \"1 +\" cannot be evaluated" in text && "[CONSOLE] chat: /systemmessages" in text)
    }

    @Test
    fun `evaluateconditionfor, usage`() {
        // Taken before the join; both use the same name-based offline id, so the command by id
        // finds Max.
        val id = server.getOfflinePlayer("Max").uniqueId
        val text = server.run("join Max xx_xx", "systemmessages evaluateconditionfor Max 1 > 0", "systemmessages evaluateconditionfor $id 1",
            "systemmessages evaluateconditionfor", "systemmessages foo")
        assertEquals(2, text.count("[CONSOLE] chat: Evaluating for player: Max ($id)"))
        assertTrue("boolean: true" in text && "boolean: 1" in text && text.count("chat: /systemmessages") == 2)
    }

    @Test
    fun `tab completion`() {
        // substring(9) leaves "systemmessages ", whose split gives args [""], an empty word to
        // complete.
        assertEquals("[CONSOLE] completions: [reload, evaluatecondition, evaluateconditionfor]\n", server.run("complete systemmessages "))
    }

    @Test
    fun `update check`() {
        assertTrue("[CONSOLE] chat: There is a new update" in startup && "WARNING: There is a new update" in startup)
        val text = server.run("join Op xx_xx op", "join Guest xx_xx", ticks = 1)
        assertTrue("[Op] chat: §2There is a new update" in text && "[Guest]" !in text)
        releases.stop(0)
        // 1.0.0 is the plug-in's own version, as StartTest shows, so nothing is new.
        val same = ReleasesStandIn.start(0, "1.0.0")
        set("update-check-url", "http://127.0.0.1:${same.address.port}")
        assertFalse("update" in server.run("join Op2 xx_xx op", ticks = 1))
        same.stop(0)
        // A socket that is never accepted from takes connections but never answers.
        ServerSocket(0).use {
            set("update-check-url", "http://127.0.0.1:${it.localPort}")
            // A silent API holds up no join
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(5)) { server.handle("join Op3 xx_xx op"); server.tick() }
        }
        // run's wait gives the pending update check time to fail and print.
        assertTrue("[CONSOLE] chat: SystemMessages cannot connect to the GitHub API" in server.run())
    }
}

class StartTest {
    @Test
    fun `start keeps the config, writes the messages, no bStats when off, stop`() {
        val text = start("enable-bstats: false").run("stop")
        assertTrue("INFO: SystemMessages v1.0.0 enabled!" in text && "INFO: SystemMessages v1.0.0 disabled!" in text)
        // The plug-in must leave config.yml exactly as start wrote it.
        assertEquals("enable-bstats: false", File(data, "config.yml").readText())
        assertTrue(File(data, "messages/en_us.yml").exists() && !File(plugins, "bStats").exists())
    }
}
