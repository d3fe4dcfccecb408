// Stand-in for the Minecraft game loop (integrated server + client on one thread), driven by text commands.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.entity.weapon.Weapon;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1761;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class Console implements Function<String, String> {
    @FunctionalInterface
    interface Command {
        void run(String[] args) throws Exception;
    }

    final Map<String, Command> commands = new LinkedHashMap<>();
    final StringBuilder out = new StringBuilder();
    final MinecraftServer server;
    final class_3218 world;
    final class_3222 player;
    final class_310 client;
    final class_638 clientWorld;
    final class_746 clientPlayer;
    class_332 hud = new class_332();
    class_1297 last;
    private List<class_2487> saved;
    private UUID savedPlayerVehicle;

    public Console(List<String> mainEntrypoints, List<String> clientEntrypoints) throws Exception {
        immersive_aircraft.Main.init();
        net.velleagle.civilian_aviation.CivilianAviation.init();
        for (String name : mainEntrypoints) ((ModInitializer) create(name)).onInitialize();
        server = new MinecraftServer();
        world = server.getOverworld();
        player = new class_3222(world);
        player.method_5814(0.5, 64, 0.5);
        world.method_8649(player);
        client = new class_310();
        clientWorld = new class_638();
        clientPlayer = new class_746(clientWorld);
        clientPlayer.setId(player.method_5628());
        clientPlayer.setUuid(player.method_5667());
        clientWorld.method_8649(clientPlayer);
        client.field_1687 = clientWorld;
        client.field_1724 = clientPlayer;
        ClientPlayNetworking.connect(server, player);
        immersive_aircraft.Main.initClient();
        net.velleagle.civilian_aviation.CivilianAviation.initClient();
        for (String name : clientEntrypoints) ((ClientModInitializer) create(name)).onInitializeClient();
        loadLang();
        sync();

        commands.put("tick", this::tick);
        commands.put("summon", this::summon);
        commands.put("inspect", this::inspect);
        commands.put("fill", this::fill);
        commands.put("setblock", a -> fill(new String[] {a[0], a[1], a[2], a[0], a[1], a[2], a[3]}));
        commands.put("tp", this::tp);
        commands.put("ride", this::ride);
        commands.put("dismount", this::dismount);
        commands.put("save", this::save);
        commands.put("reload", this::reload);
        commands.put("sounds", this::sounds);
        commands.put("particles", this::particles);
        commands.put("key", this::key);
        commands.put("damage", a -> print("%s damaged: %s", describe(entity(a[0])),
                entity(a[0]).method_5643(world.method_48963().generic(), Float.parseFloat(a[1]))));
        commands.put("hud", this::hud);
        commands.put("render", this::render);
        commands.put("classify", a -> print("classifyHeli(%s) -> %s", a[0],
                net.velleagle.civilian_aviation.sound.CivilianSoundHandler.classifyHeli(a[0])));
        commands.put("mouse", this::mouse);
        commands.put("keybind", this::keybind);
        commands.put("use", this::use);
        commands.put("vessel", this::vessel);
        commands.put("time", this::time);
        commands.put("weather", this::weather);
        commands.put("lamps", a -> LampReport.print(this, a.length > 0 ? entity(a[0]) : null));
        commands.put("call", this::call);
        commands.put("velocity", this::velocity);
        commands.put("item", this::item);
        commands.put("creative", this::creative);
    }

    /**
     * Only a class name with a public no-argument constructor is accepted, where Fabric Loader
     * also takes Class::member references to static methods and fields.
     */
    private Object create(String className) throws Exception {
        return Class.forName(className, true, getClass().getClassLoader()).getConstructor().newInstance();
    }

    // Every lang file of a registered namespace goes into the translations.
    private void loadLang() throws Exception {
        // The game loads en_us.json from every namespace in its resource packs; here only
        // minecraft and the namespaces of registered entity types and items are read, so lang
        // files under any other namespace are not loaded.
        TreeSet<String> namespaces = new TreeSet<>(List.of("minecraft"));
        for (class_2960 id : class_7923.field_41177.getIds()) namespaces.add(id.method_12836());
        for (class_2960 id : class_7923.field_41178.getIds()) namespaces.add(id.method_12836());
        for (String ns : namespaces) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    class_2561.TRANSLATIONS.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    // One command line in, the text it printed out.
    @Override
    public String apply(String line) {
        int hash = line.indexOf('#');
        String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
        if (text.isEmpty()) return "";
        print("> %s", text);
        String[] words = text.split("\\s+");
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(words[0]);
        try {
            if (command == null) print("unknown command: %s", words[0]);
            else command.run(args);
        } catch (ArrayIndexOutOfBoundsException e) {
            print("error: missing argument for %s", words[0]);
        } catch (IllegalArgumentException e) {
            print("error: %s", e.getMessage());
        } catch (Exception e) {
            print("error: %s", e);
            e.printStackTrace();
        }
        String result = out.toString();
        out.setLength(0);
        return result;
    }

    void print(String format, Object... args) {
        out.append(String.format(Locale.ROOT, format, args)).append('\n');
    }

    // --- the game loop ---

    void tick(String[] a) {
        int n = a.length > 0 ? Integer.parseInt(a[0]) : 1;
        for (int i = 0; i < n; i++) tickOnce();
        print("ticked %d (server tick %d)", n, server.method_3780());
    }

    /**
     * Client and server run in lockstep: one server tick, a full state copy, one client tick and
     * one frame, where the game ticks them on separate threads and draws frames at its own rate.
     */
    void tickOnce() {
        sendClientState();
        server.tick();
        sync();
        client.handleInputEvents();
        clientWorld.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        frame();
    }

    // What the client tells the server each tick: the player's look and the inputs of the vehicle it controls.
    void sendClientState() {
        // Move keys reach the vehicle without key bindings or packets: the twin's movement is set
        // from moveKeys, each axis 1, 0 or -1 (forward down and back up gives movementZ 1), then
        // copied to the server vehicle below; the twin is left alone until a move key has been
        // pressed or released once.
        if (player.method_5854() instanceof VehicleEntity v && v.method_5642() == player && !moveKeys.isEmpty()
                && twin(v) instanceof VehicleEntity t) {
            t.movementZ = axis("forward", "back");
            t.movementX = axis("left", "right");
            t.movementY = axis("jump", "sneak");
        }
        // The look is copied straight to the server player, where the game sends it in movement
        // packets.
        player.method_36456(clientPlayer.method_36454());
        player.method_36457(clientPlayer.method_36455());
        if (player.method_5854() instanceof VehicleEntity vehicle && vehicle.method_5642() == player
                && clientWorld.getEntityById(vehicle.method_5628()) instanceof VehicleEntity twin) {
            vehicle.movementX = twin.movementX;
            vehicle.movementY = twin.movementY;
            vehicle.movementZ = twin.movementZ;
        }
    }

    void frame() {
        // The partial tick is fixed at 1 for every frame, where the game passes the fraction of
        // the tick elapsed, from 0 to 1, so a lerp from the previous to the current value gives
        // the current one.
        client.tickCounter.tickDelta = 1f;
        class_757 renderer = client.field_1773;
        renderer.method_3188(client.tickCounter);
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                new WorldRenderContext(clientWorld, renderer.consumers, client.tickCounter, renderer.frustum));
        hud = new class_332();
        client.inGameHud.render(hud, client.tickCounter);
        HudRenderCallback.EVENT.invoker().onHudRender(hud, client.tickCounter);
    }

    // The twin sync: every server entity has a client twin (same id, UUID and type) holding its state.
    void sync() {
        // State is copied field by field each tick instead of through the game's spawn and tracker
        // packets, so the client sees exact positions, velocities and tracked data every tick
        // rather than quantized updates at intervals; client entities whose id is gone on the
        // server are discarded first.
        for (class_1297 c : clientWorld.allEntities()) {
            if (world.getEntityById(c.method_5628()) == null) c.method_31472();
        }
        for (class_1297 s : world.allEntities()) {
            class_1297 c = twin(s);
            if (c == null) {
                c = s instanceof class_1657 ? new class_1657(clientWorld) : s.method_5864().method_5883(clientWorld);
                c.setId(s.method_5628());
                c.setUuid(s.method_5667());
                clientWorld.method_8649(c);
            }
            copyState(s, c);
        }
        for (class_1297 s : world.allEntities()) syncPassengers(s, twin(s));
    }

    class_1297 twin(class_1297 serverEntity) {
        return clientWorld.getEntityById(serverEntity.method_5628());
    }

    private void copyState(class_1297 s, class_1297 c) {
        c.method_5814(s.method_23317(), s.method_23318(), s.method_23321());
        c.field_6014 = s.field_6014;
        c.field_6036 = s.field_6036;
        c.field_5969 = s.field_5969;
        if (c != clientPlayer) {
            c.method_36456(s.method_36454());
            c.method_36457(s.method_36455());
            c.field_5982 = s.field_5982;
            c.field_6004 = s.field_6004;
            c.method_5847(s.method_5791());
            c.keepPrevPose = true;
        }
        c.method_18799(s.method_18798());
        c.setOnGround(s.method_24828());
        c.field_6012 = s.field_6012;
        c.getDataTracker().copyFrom(s.getDataTracker());
        if (s instanceof class_1309 sl && c instanceof class_1309 cl) {
            cl.setHealth(sl.getHealth());
            class_1799 hand = sl.method_5998(class_1268.MAIN_HAND);
            if (!sameStack(hand, cl.method_5998(class_1268.MAIN_HAND))) cl.setStackInHand(class_1268.MAIN_HAND, hand.copy());
        }
        if (s instanceof VehicleEntity sv && c instanceof VehicleEntity cv) {
            class_1263 from = sv.getInventory(), to = cv.getInventory();
            for (int i = 0; i < from.method_5439(); i++) {
                if (!sameStack(from.method_5438(i), to.method_5438(i))) to.method_5447(i, from.method_5438(i).copy());
            }
            cv.roll = sv.roll;
            cv.prevRoll = sv.prevRoll;
            if (sv.method_5642() != player) {
                cv.movementX = sv.movementX;
                cv.movementY = sv.movementY;
                cv.movementZ = sv.movementZ;
            }
        }
    }

    private static boolean sameStack(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.method_7947() == b.method_7947()
                && Objects.equals(a.get(class_9334.field_49622), b.get(class_9334.field_49622)) && a.toString().equals(b.toString());
    }

    private void syncPassengers(class_1297 s, class_1297 c) {
        List<class_1297> want = new ArrayList<>();
        for (class_1297 p : s.method_5685()) want.add(twin(p));
        if (want.equals(c.method_5685())) return;
        c.removeAllPassengers();
        for (class_1297 p : want) if (p != null) p.startRiding(c);
    }

    // --- entities ---

    // An entity by id, @last, @p/@s (the player) or type id (the newest of that type).
    class_1297 entity(String ref) {
        // @p and @s give the player made at start-up, not the nearest player as the game's
        // selectors would.
        class_1297 found = null;
        if (ref.equals("@last")) found = last;
        else if (ref.equals("@p") || ref.equals("@s")) found = player;
        else if (ref.matches("\\d+")) found = world.getEntityById(Integer.parseInt(ref));
        else {
            class_1299<?> type = type(ref);
            for (class_1297 e : world.allEntities()) if (e.method_5864() == type) found = e;
        }
        if (found == null || found.method_31481()) throw new IllegalArgumentException("no entity " + ref);
        return found;
    }

    static class_1299<?> type(String id) {
        class_2960 key = class_2960.method_12829(id.contains(":") ? id : "minecraft:" + id);
        class_1299<?> type = key == null ? null : class_7923.field_41177.method_10223(key);
        if (type == null || !type.getName().equals(key.toString())) throw new IllegalArgumentException("unknown entity type " + id);
        return type;
    }

    void summon(String[] a) {
        // A player type makes a second server player, which the game's summon command refuses
        // since players are not summonable.
        class_1297 e = type(a[0]) == class_1299.PLAYER ? new class_3222(world) : type(a[0]).method_5883(world); // a second player
        if (e == null) throw new IllegalArgumentException("cannot summon " + a[0]);
        e.method_5814(d(a[1]), d(a[2]), d(a[3]));
        e.field_6014 = e.method_23317();
        e.field_6036 = e.method_23318();
        e.field_5969 = e.method_23321();
        if (a.length > 4) {
            float yaw = Float.parseFloat(a[4]);
            e.method_36456(yaw);
            e.field_5982 = yaw;
            e.method_5847(yaw);
        }
        if (!world.method_8649(e)) throw new IllegalStateException("spawn refused");
        last = e;
        sync();
        print("summoned %s", describe(e));
    }

    void tp(String[] a) {
        // tp x y z [yaw pitch] moves the player; tp <entity> x y z [yaw pitch]
        int i = a[0].matches("-?[\\d.]+") ? 0 : 1;
        class_1297 e = i == 0 ? player : entity(a[0]);
        e.stopRiding();
        e.method_5814(d(a[i]), d(a[i + 1]), d(a[i + 2]));
        e.field_6014 = e.method_23317();
        e.field_6036 = e.method_23318();
        e.field_5969 = e.method_23321();
        if (a.length > i + 3) {
            float yaw = Float.parseFloat(a[i + 3]), pitch = Float.parseFloat(a[i + 4]);
            e.method_36456(yaw);
            e.method_36457(pitch);
            e.field_5982 = yaw;
            e.field_6004 = pitch;
            if (e == player) {
                clientPlayer.method_36456(yaw);
                clientPlayer.method_36457(pitch);
            }
        }
        sync();
        print("teleported %s", describe(e));
    }

    // ride <vehicle> (the player boards) or ride <entity> <vehicle>
    void ride(String[] a) {
        class_1297 rider = a.length > 1 ? entity(a[0]) : player;
        class_1297 vehicle = entity(a[a.length - 1]);
        boolean ok = rider.startRiding(vehicle);
        sync();
        print(ok ? "%s rides %s" : "%s could not board %s", describe(rider), describe(vehicle));
    }

    void dismount(String[] a) {
        class_1297 rider = a.length > 0 ? entity(a[0]) : player;
        rider.stopRiding();
        sync();
        print("dismounted %s", describe(rider));
    }

    void inspect(String[] a) {
        class_1297 e = entity(a[0]);
        print("%s", describe(e));
        print("  name %s", class_2561.method_43471("entity." + e.method_5864().getName().replace(':', '.')).getString());
        print("  uuid %s, age %d, on ground %s", e.method_5667(), e.field_6012, e.method_24828());
        print("  velocity %s", vec(e.method_18798()));
        print("  yaw %.2f pitch %.2f", e.method_36454(), e.method_36455());
        if (e instanceof class_1309 l) print("  health %.2f / %.2f", l.getHealth(), l.getMaxHealth());
        if (e instanceof VehicleEntity v) print("  health %.3f", v.getHealth());
        if (e.method_5854() != null) print("  riding %s", describe(e.method_5854()));
        if (e == player) print("  client: attacks %d, item uses %d, block-breaking ticks %d", client.attacks, client.itemUses, client.blockBreaks);
        for (class_1297 p : e.method_5685()) print("  passenger %s", describe(p));
        if (!e.method_5752().isEmpty()) print("  tags %s", e.method_5752());
        if (e instanceof VehicleEntity v) {
            class_1263 inv = v.getInventory();
            Map<Integer, String> kinds = new java.util.TreeMap<>();
            for (String kind : new String[] {VehicleInventoryDescription.WEAPON, VehicleInventoryDescription.INVENTORY,
                    VehicleInventoryDescription.UPGRADE, VehicleInventoryDescription.BOILER}) {
                for (SlotDescription slot : v.getInventoryDescription().getSlots(kind)) kinds.put(slot.index(), kind);
            }
            kinds.forEach((index, kind) -> print("  slot %d %s: %s", index, kind, stack(inv.method_5438(index))));
            for (Map.Entry<Integer, List<Weapon>> w : v.getWeapons().entrySet()) {
                List<String> names = new ArrayList<>();
                for (Weapon weapon : w.getValue()) names.add(weapon.getClass().getName());
                print("  weapons slot %d: %s", w.getKey(), names);
            }
        }
        print("  data %s", e.getDataTracker().values());
        print("  client twin %s", twin(e) == null ? "missing" : describe(twin(e)));
    }

    String describe(class_1297 e) {
        return String.format(Locale.ROOT, "%s #%d at %s", e.method_5864().getName(), e.method_5628(), vec(e.method_19538()));
    }

    static String vec(class_243 v) {
        return String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)", v.field_1352, v.field_1351, v.field_1350);
    }

    static String stack(class_1799 s) {
        if (s.method_7960()) return "empty";
        return s.method_7947() + " " + class_7923.field_41178.method_10221(s.method_7909());
    }

    static double d(String s) {
        return Double.parseDouble(s);
    }

    // call <entity>[.weapon<slot>] <public method> [args]: what another mod would call; prints the result.
    void call(String[] a) throws Exception {
        String[] ref = a[0].split("\\.weapon");
        Object target = entity(ref[0]);
        if (ref.length > 1) target = ((VehicleEntity) target).getWeapons().get(Integer.parseInt(ref[1])).get(0);
        String[] args = java.util.Arrays.copyOfRange(a, 2, a.length);
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(a[1]) || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < args.length; i++) values[i] = arg(types[i], args[i]);
            Object result = m.invoke(target, values);
            sync();
            print("%s.%s -> %s", target.getClass().getSimpleName(), a[1], m.getReturnType() == void.class ? "done"
                    : result instanceof class_1297 e ? describe(e) : result);
            return;
        }
        throw new IllegalArgumentException("no public method " + a[1] + " with " + args.length + " arguments");
    }

    private Object arg(Class<?> type, String s) {
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return d(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (class_1297.class.isAssignableFrom(type)) return entity(s);
        if (type == org.joml.Vector3f.class) {
            String[] v = s.split(",");
            return new org.joml.Vector3f(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
        }
        return s;
    }

    // item <vehicle> <slot> <item id>: puts one of the item into the vehicle's inventory slot on the server.
    void item(String[] a) {
        VehicleEntity v = (VehicleEntity) entity(a[0]);
        class_2960 id = class_2960.method_12829(a[2]);
        if (id == null || !class_7923.field_41178.getIds().contains(id)) throw new IllegalArgumentException("unknown item " + a[2]);
        int slot = Integer.parseInt(a[1]);
        if (slot < 0 || slot >= v.getInventory().method_5439()) throw new IllegalArgumentException("no slot " + slot);
        v.getInventory().method_5447(slot, new class_1799(class_7923.field_41178.method_10223(id)));
        sync();
        print("slot %d of %s: %s", slot, describe(v), stack(v.getInventory().method_5438(slot)));
    }

    // creative: each registered creative tab as the creative screen shows it: its title, its icon, its entries in order.
    void creative(String[] a) {
        for (class_2960 id : class_7923.field_44687.getIds()) {
            class_1761 tab = class_7923.field_44687.method_10223(id);
            print("tab %s \"%s\" icon %s", id, tab.getDisplayName().getString(), stack(tab.getIcon()));
            for (class_1799 entry : tab.getEntries()) print("  %s", stack(entry));
        }
    }

    // velocity <entity> x y z: sets an entity's velocity on the server (blocks per tick).
    void velocity(String[] a) {
        class_1297 e = entity(a[0]);
        e.method_18800(d(a[1]), d(a[2]), d(a[3]));
        sync();
        print("velocity %s of %s", vec(e.method_18798()), describe(e));
    }

    // --- blocks ---

    void fill(String[] a) {
        // The volume cap is 1,000,000 blocks, above the game's default fill limit of 32768, and
        // each block is also set on the client world directly rather than sent to it.
        int x1 = (int) Math.floor(d(a[0])), y1 = (int) Math.floor(d(a[1])), z1 = (int) Math.floor(d(a[2]));
        int x2 = (int) Math.floor(d(a[3])), y2 = (int) Math.floor(d(a[4])), z2 = (int) Math.floor(d(a[5]));
        long volume = (long) (Math.abs(x2 - x1) + 1) * (Math.abs(y2 - y1) + 1) * (Math.abs(z2 - z1) + 1);
        if (volume > 1_000_000) throw new IllegalArgumentException("too many blocks: " + volume);
        class_2680 state = class_2680.of(a[6]);
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    world.setBlockState(new class_2338(x, y, z), state);
                    clientWorld.setBlockState(new class_2338(x, y, z), state);
                }
            }
        }
        print("placed %d %s", volume, state.getId());
    }

    // --- save and reload: every entity but the player goes through NBT ---

    void save(String[] a) {
        // As in the game, only root entities are saved; the player is not, it stays in the world
        // and its root vehicle is found again by UUID, where the game stores that vehicle in the
        // player's own data.
        saved = new ArrayList<>();
        for (class_1297 e : world.allEntities()) {
            if (e != player && e.method_5854() == null && e.method_5864().isSaveable()) saved.add(e.saveNbt(new class_2487()).copy());
        }
        savedPlayerVehicle = player.method_5854() == null ? null : player.getRootVehicle().method_5667();
        print("saved %d entities", saved.size());
    }

    void reload(String[] a) {
        if (saved == null) throw new IllegalStateException("nothing saved");
        UUID lastUuid = last == null ? null : last.method_5667();
        player.stopRiding();
        for (class_1297 e : world.allEntities()) if (e != player) e.method_31472();
        world.tickEntities(); // drops the removed ones
        last = null;
        for (class_2487 nbt : saved) {
            class_1297 e = class_1297.fromNbt(nbt.copy(), world);
            if (e != null) world.method_8649(e);
        }
        for (class_1297 e : world.allEntities()) {
            if (e.method_5667().equals(lastUuid)) last = e;
            if (e.method_5667().equals(savedPlayerVehicle)) player.startRiding(e);
        }
        sync();
        print("reloaded %d entities", saved.size());
    }

    // --- time and weather (both worlds) ---

    // time set <ticks>: the time of day on server and client
    void time(String[] a) {
        if (!a[0].equals("set")) throw new IllegalArgumentException("usage: time set <n>");
        // Both worlds are set directly, where the game sends the time to clients by packet.
        for (class_1937 w : new class_1937[] {world, clientWorld}) w.setTimeOfDay(Long.parseLong(a[1]));
        print("time of day %d", world.method_8532());
    }

    // weather clear|rain|thunder
    void weather(String[] a) {
        boolean thunder = a[0].equals("thunder"), rain = thunder || a[0].equals("rain");
        if (!rain && !a[0].equals("clear")) throw new IllegalArgumentException("usage: weather clear|rain|thunder");
        for (class_1937 w : new class_1937[] {world, clientWorld}) {
            w.setRaining(rain);
            w.setThundering(thunder);
        }
        print("weather %s", a[0]);
    }

    // use <item id> [creative]: the player uses the item in its main hand (given one if it holds another).
    void use(String[] a) {
        net.minecraft.class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(a[0].contains(":") ? a[0] : "minecraft:" + a[0]));
        net.minecraft.class_1268 hand = net.minecraft.class_1268.MAIN_HAND;
        // Creative here is only the abilities flag, not a change of game mode.
        player.method_31549().field_7477 = a.length > 1 && a[1].equals("creative");
        if (player.method_5998(hand).method_7909() != item) player.setStackInHand(hand, new class_1799(item));
        List<class_1297> before = new ArrayList<>(world.allEntities());
        int seen = player.messages.size();
        // The item's use method is called directly, skipping the client's interaction and its
        // packet.
        print("use %s: %s, hand %s", a[0], item.method_7836(world, player, hand).getResult(), stack(player.method_5998(hand)));
        for (var m : player.messages.subList(seen, player.messages.size())) print("  message %s", m.text().getString());
        for (class_1297 e : world.allEntities()) if (!before.contains(e)) print("  placed %s yaw %.1f", describe(last = e), e.method_36454());
        sync();
    }

    // mouse dx dy: the mouse moves as the game turns the local player (method_5872, which mixins may take over).
    void mouse(String[] a) {
        // The deltas go to method_5872 as they are; the game first multiplies raw mouse movement
        // by a factor from the sensitivity option.
        clientPlayer.method_5872(d(a[0]), d(a[1]));
        print("player yaw %.2f pitch %.2f", clientPlayer.method_36454(), clientPlayer.method_36455());
    }

    // --- input ---

    private final Map<String, Boolean> moveKeys = new LinkedHashMap<>();

    private float axis(String plus, String minus) {
        return (moveKeys.getOrDefault(plus, false) ? 1 : 0) - (moveKeys.getOrDefault(minus, false) ? 1 : 0);
    }

    // key <attack|use|forward|back|left|right|jump|sneak|binding translation key> down|up
    void key(String[] a) {
        boolean down = a[1].equals("down");
        // The six movement names bypass the game's key bindings and only feed moveKeys for
        // sendClientState; any other name presses a registered binding found by its translation
        // key.
        if (List.of("forward", "back", "left", "right", "jump", "sneak").contains(a[0])) {
            moveKeys.put(a[0], down);
        } else {
            class_304 k = class_304.find(a[0]);
            if (k == null) throw new IllegalArgumentException("no key binding " + a[0]);
            k.setPressed(down);
        }
        print("key %s %s", a[0], down ? "down" : "up");
    }

    // The last frame's HUD draws: texts resolved, fills with their colour.
    void hud(String[] a) {
        for (class_332.Draw d : hud.draws) {
            String what = d.text() != null ? "\"" + d.text().getString() + "\"" : String.format(Locale.ROOT, "#%08X", d.color());
            print("%s (%d, %d)-(%d, %d) %s%s", d.kind(), d.x1(), d.y1(), d.x2(), d.y2(), what,
                    d.text() != null ? String.format(Locale.ROOT, " #%06X", d.color() & 0xFFFFFF) : "");
        }
        if (hud.draws.isEmpty()) print("hud empty");
    }

    // keybind: lists the options' key bindings; keybind <translation key> <code>: another mod registers a binding.
    void keybind(String[] a) {
        if (a.length > 0) KeyBindingHelper.registerKeyBinding(new class_304(a[0], Integer.parseInt(a[1]), "key.categories.misc"));
        for (class_304 k : client.field_1690.field_1839) {
            print("key %s = %s (%s)", k.method_1431(), k.method_16007().getString(), class_2561.method_43471(k.getCategory()).getString());
        }
    }

    // vessel <entity>: a vessel's motion flags, its riders' seats, and its client twin's rock, trim and bob.
    void vessel(String[] a) {
        mcm.aircraft.Vessel v = (mcm.aircraft.Vessel) entity(a[0]);
        print("%s yaw %.1f speed %.3f power %.2f%s%s%s%s%s", describe(v), v.method_36454(), v.speedAlong(), v.getEnginePower(),
                v.isAfloat() ? " afloat" : "", v.isBeached() ? " beached" : "", v.isStopped() ? " stopped" : "",
                v.shallowAhead() ? " shallows" : "", v.isAground() ? " aground" : "");
        mcm.aircraft.Vessel t = (mcm.aircraft.Vessel) twin(v);
        for (class_1297 p : v.method_5685()) print("  seat %d %s: %s (client seat %d)", v.seatOf(p), v.seatRole(v.seatOf(p)), describe(p), t.seatOf(twin(p)));
        print("  client roll %.2f trim %.2f bob %.3f", t.getRoll(), t.method_5695(1f) - t.method_36455(), t.visualBob(1f));
    }

    // --- recorders ---

    void sounds(String[] a) {
        for (class_1937 w : new class_1937[] {world, clientWorld}) {
            for (class_1937.Sound s : w.sounds) {
                print("%s sound %s %s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f", w == world ? "server" : "client",
                        s.id(), s.category(), s.x(), s.y(), s.z(), s.volume(), s.pitch());
            }
            w.sounds.clear();
        }
        for (class_1113 s : client.method_1483().played) {
            if (s instanceof class_1109 p) print("client ui sound %s volume %.2f pitch %.2f", p.sound().getId(), p.volume(), p.pitch());
            else print("client sound %s", s);
        }
        client.method_1483().played.clear();
    }

    // What the last frame drew: per entity the renderer, its notes (parts with alpha, cancelled calls), vertices per layer.
    void render(String[] a) {
        for (class_898.Drawn d : client.entityRenderDispatcher.drawn) {
            Class<?> k = d.renderer().getClass();
            String name = k.isAnonymousClass() ? k.getSuperclass().getSimpleName() + " (subclass in " + k.getEnclosingClass().getSimpleName() + ")" : k.getSimpleName();
            print("%s: %s", describe(d.entity()), name);
            for (String note : d.notes()) print("  %s", note);
            d.vertices().forEach((layer, n) -> print("  layer %s: %d vertices", layer, n));
        }
        print("drawn %d entities, %d vertices", client.entityRenderDispatcher.drawn.size(), client.field_1773.consumers.vertexCount());
        var cam = client.field_1773.method_19418();
        print("camera at %s yaw %.2f pitch %.2f, detached %s, fov %.1f, hand %s, view bob %s", vec(cam.method_19326()), cam.getYaw(),
                cam.getPitch(), cam.isThirdPerson(), client.field_1773.fov, client.field_1773.handRendered, client.field_1773.bobbed);
        LampReport.print(this, null);
    }

    void particles(String[] a) {
        for (class_1937 w : new class_1937[] {world, clientWorld}) {
            Map<String, Integer> counts = new java.util.TreeMap<>(); // particles count: totals per effect
            for (class_1937.Particle p : w.particles) {
                if (a.length > 0) counts.merge(p.effect(), p.count(), Integer::sum);
                else print("%s particle %s x%d at (%.2f, %.2f, %.2f) delta (%.2f, %.2f, %.2f) speed %.2f", w == world ? "server" : "client",
                        p.effect(), p.count(), p.x(), p.y(), p.z(), p.dx(), p.dy(), p.dz(), p.speed());
            }
            counts.forEach((effect, n) -> print("%s particles %s x%d", w == world ? "server" : "client", effect, n));
            w.particles.clear();
        }
    }
}
