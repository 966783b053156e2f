// Stand-in for a Bukkit server: runs the plug-in jars of a folder, printing what each receiver gets.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final Console console = new Console("CONSOLE");
    private long currentTick;

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, (String) yml.get("version")), new File(pluginsFolder, name));
        ((Map<?, ?>) yml.get("commands")).forEach((command, options) ->
            commands.put((String) command, new PluginCommand((String) command, (String) ((Map<?, ?>) options).get("usage"))));
        addActionBarFacet(loader);
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    /** Adventure drops action bars without server internals: this facet prints them. */
    @SuppressWarnings("unchecked")
    private static void addActionBarFacet(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> legacy = loader.loadClass("net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer");
        Object serializer = legacy.getMethod("legacySection").invoke(null);
        Method serialize = legacy.getMethod("serialize", loader.loadClass("net.kyori.adventure.text.Component"));
        Object facet = Proxy.newProxyInstance(loader, new Class<?>[] {loader.loadClass("net.kyori.adventure.platform.facet.Facet$ActionBar")},
            (proxy, method, args) -> switch (method.getName()) {
                case "createMessage" -> serialize.invoke(serializer, args[1]);
                case "sendMessage" -> ((Receiver) args[0]).print("action bar", (String) args[1]);
                default -> true;
            });
        Field field = loader.loadClass("net.kyori.adventure.platform.bukkit.BukkitAudience").getDeclaredField("ACTION_BAR");
        field.setAccessible(true);
        ((Collection<Object>) field.get(null)).add(facet);
    }

    /** join NAME LOCALE [op] | as NAME COMMAND | complete COMMAND | stop | a console command */
    public void handle(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                StandInPlayer player = new StandInPlayer(words[1], words[2], line.endsWith(" op"), offlineId(words[1]));
                players.add(player);
                call(new PlayerJoinEvent(player));
            }
            case "as" -> dispatch(getOfflinePlayer(offlineId(words[1]), null), line.split(" ", 3)[2], false);
            case "complete" -> console.print("completions", dispatch(console, line.substring(9), true).toString());
            case "stop" -> plugins.forEach(plugin -> plugin.setEnabled(false));
            default -> dispatch(console, line, false);
        }
    }

    private Object dispatch(CommandSender sender, String line, boolean complete) {
        String[] words = line.split(" ", -1), args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0]);
        // A name with no registered command throws a NullPointerException here, where Bukkit
        // answers that the command is unknown.
        return complete ? command.tabComplete(sender, words[0], args) : command.execute(sender, words[0], args);
    }

    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.tick > currentTick) continue;
            tasks.remove(task);
            if (task.period > 0) tasks.add(new Task(task.runnable, task.tick + task.period, task.period));
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void call(Event event) throws Exception {
        for (Registration registration : registrations) {
            if (registration.event.isInstance(event)) registration.executor.execute(registration.listener, event);
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Priority and ignoreCancelled are dropped, so handlers run in registration order; Bukkit
        // orders them by priority and can skip cancelled events.
        registrations.add(new Registration(event, listener, executor));
    }

    @SuppressWarnings("unchecked")
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class)) continue;
            // Only public methods are scanned and each gets NORMAL; Bukkit also scans the class's
            // declared non-public methods.
            registerEvent((Class<? extends Event>) method.getParameterTypes()[0], listener, EventPriority.NORMAL, (target, event) -> method.invoke(target, event), plugin, false);
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable runnable) { return runTaskTimer(plugin, runnable, 0, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * The live list; no quit is ever fired here, so a joined player stays in it, unlike Bukkit.
     */
    public Collection<? extends Player> getOnlinePlayers() { return players; }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public OfflinePlayer getOfflinePlayer(String name) { return getOfflinePlayer(offlineId(name), name); }
    public OfflinePlayer getOfflinePlayer(UUID id) { return getOfflinePlayer(id, null); }

    private StandInPlayer getOfflinePlayer(UUID id, String name) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(new StandInPlayer(name, null, false, id));
    }

    private static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    record Registration(Class<? extends Event> event, Listener listener, EventExecutor executor) {}

    record Task(Runnable runnable, long tick, long period) implements BukkitTask {}

    interface Receiver extends CommandSender {
        default void sendMessage(String message) { print("chat", message); }
        default Object print(String kind, String text) {
            System.out.println("[" + getName() + "] " + kind + ": " + text);
            return null;
        }
    }

    record Console(String getName) implements Receiver, ConsoleCommandSender {}

    record StandInPlayer(String getName, String getLocale, boolean isOp, UUID getUniqueId) implements Receiver, Player {
        public Location getLocation() { return new Location(); }
        public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound", sound + " " + volume + " " + pitch); }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "plugins"));
        for (File jar : server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) server.load(jar);
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; !line.equals("stop"); ) {
            String typed = line = Objects.requireNonNullElse(console.readLine(), "stop");
            try {
                thread.submit(() -> {
                    server.handle(typed);
                    return null;
                }).get();
            } catch (ExecutionException e) {
                System.out.println("Cannot run '" + typed + "': " + e.getCause());
            }
        }
        System.exit(0);
    }
}
