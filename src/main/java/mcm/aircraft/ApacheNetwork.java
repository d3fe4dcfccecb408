/*
 * Defines two client-to-server packets for this helicopter, one toggling the fire mode and one
 * asking for a shot with an aim direction, and registers their server handlers. Each handler acts
 * only when the sender rides an Ah64 whose id matches the packet, controls its weapons and passes
 * the liveness and player-state checks. A fire request is then checked for mode, aim and rate. It
 * is clamped to the turret limits, raycast once for a sight point, and fired inside an aim
 * override that lasts only for the fireControlled call.
 */
package mcm.aircraft;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.joml.Vector3f;

public final class ApacheNetwork {
    /**
     * Minimum ticks between admitted fire packets per player; a value of 1 rejects a second packet
     * in the same tick.
     */
    private static final int MIN_FIRE_INTERVAL = 1;
    /**
     * Weak keys let an entry go once its player object is no longer referenced elsewhere.
     */
    private static final Map<class_3222, Integer> lastFire = new WeakHashMap<>();

    private ApacheNetwork() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(Select.ID, Select.CODEC);
        PayloadTypeRegistry.playC2S().register(Fire.ID, Fire.CODEC);
        // execute moves the work onto the server thread before any entity state is read.
        ServerPlayNetworking.registerGlobalReceiver(Select.ID, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();
            // Drops packets that name an entity other than the vehicle the sender rides.
            if (!(player.method_5854() instanceof Ah64 apache)
                    || apache.method_5628() != payload.entity()
                    || apache.weaponController() != player
                    || !player.method_5805()
                    || player.method_7325()) {
                return;
            }
            apache.toggleWeapon();
        }));
        ServerPlayNetworking.registerGlobalReceiver(Fire.ID, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();
            // The packet's mode must match the synced mode and the aim's squared length must lie
            // between 0.81 and 1.21; admit is evaluated last, so a packet rejected earlier does
            // not record a tick.
            if (!(player.method_5854() instanceof Ah64 apache)
                    || apache.method_5628() != payload.entity()
                    || apache.weaponController() != player
                    || !player.method_5805()
                    || player.method_7325()
                    || apache.missilesSelected() != payload.missile()
                    || !ApacheFireControl.validAim(payload.x(), payload.y(), payload.z())
                    || !admit(player, context.server().method_3780())) {
                return;
            }
            // An admitted packet whose weapon is still cooling down is dropped here, before the
            // clamp and raycast work, and its tick stays recorded.
            if (!apache.fireReady(payload.missile())) return;
            Vector3f aim = ApacheFireControl.clampAim(apache.getVehicleNormalTransform(),
                    new Vector3f(payload.x(), payload.y(), payload.z()), payload.missile());
            if (!Float.isFinite(aim.x) || !Float.isFinite(aim.y) || !Float.isFinite(aim.z)) {
                // A non-finite clamp result falls back to the nose direction.
                aim = apache.getForwardDirection().normalize();
            }
            Vector3f finalAim = aim;
            // Raycast the sight point once here and pass it along with the aim, so each muzzle
            // can aim at that point.
            class_243 sight = null;
            // A raycast failure leaves sight null, and the override then carries only the
            // direction.
            try { sight = apache.sightPoint(finalAim); } catch (RuntimeException ignored) { /* fall back to the aim direction */ }
            final class_243 sightPt = sight;
            // The override is set only around fireControlled and is cleared even if that call
            // throws.
            ApacheFireControl.withAim(apache, finalAim, sightPt, () -> apache.fireControlled(player, finalAim));
        }));
    }

    private static boolean admit(class_3222 player, int tick) {
        Integer previous = lastFire.get(player);
        if (previous != null) {
            // Example: a shot admitted at tick 500 blocks another at 500 and admits one at 501;
            // when the tick is lower than the stored one, the request is admitted and the stored
            // tick replaced.
            int elapsed = tick - previous;
            // A negative age is not treated as an early request.
            if (elapsed >= 0 && elapsed < MIN_FIRE_INTERVAL) return false;
        }
        lastFire.put(player, tick);
        return true;
    }

    public record Select(int entity) implements class_8710 {
        public static final class_8710.class_9154<Select> ID = new class_8710.class_9154<>(McmAircraft.id("apache_select"));
        /**
         * Carries only the entity id, as an int.
         */
        public static final class_9139<class_9129, Select> CODEC = class_9139.method_56438(
                (payload, buffer) -> buffer.writeInt(payload.entity()),
                buffer -> new Select(buffer.readInt()));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record Fire(int entity, boolean missile, float x, float y, float z) implements class_8710 {
        public static final class_8710.class_9154<Fire> ID = new class_8710.class_9154<>(McmAircraft.id("apache_fire"));
        /**
         * The write and read orders must match: the int id, the boolean mode, then the x, y and z
         * floats.
         */
        public static final class_9139<class_9129, Fire> CODEC = class_9139.method_56438((payload, buffer) -> {
            buffer.writeInt(payload.entity());
            buffer.writeBoolean(payload.missile());
            buffer.writeFloat(payload.x());
            buffer.writeFloat(payload.y());
            buffer.writeFloat(payload.z());
        }, buffer -> new Fire(buffer.readInt(), buffer.readBoolean(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat()));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
