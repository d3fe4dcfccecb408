package mcm.aircraft.client;

import immersive_aircraft.entity.weapon.Weapon;

import java.util.TreeMap;

import mcm.aircraft.Ah64;
import mcm.aircraft.ApacheNetwork;
import mcm.aircraft.ChainGun;
import mcm.aircraft.MissilePod;
import mcm.aircraft.WeaponsConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_9779;

import org.joml.Vector3f;

/**
 * Client input for the Apache's weapons: the mode key (Pointblack's fire-mode
 * bind when it is registered, otherwise this mod's own) toggles between the
 * cannon and the missiles, and the attack key fires the selected weapon.
 */
public final class ApacheInput {
    /** Pointblack's fire-mode key if registered, else this mod's select key. */
    private static class_304 modeKey(class_310 client) {
        // Looked up by its translation key.
        for (var key : client.field_1690.field_1839) {
            // Scans every key binding on each call, which means every tick and every HUD frame.
            if ("key.pointblack.firemode".equals(key.method_1431())) {
                return key;
            }
        }
        return select;
    }
    private static class_304 select;
    private static Ah64 lastAircraft;
    /** Aircraft tick of the next permitted shot. */
    private static int nextShot;
    private static boolean switchHeld;

    public static void register() {
        select = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mcm_aircraft.apache_weapon",
                345, // right control
                "key.categories.mcm_aircraft"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ApacheSight.tick(client);
            // Captured every tick so the rising edge is never missed.
            boolean switchDown = modeKey(client).method_1434();
            if (client.field_1755 == null && client.field_1724 != null
                    && client.field_1724.method_5854() instanceof Ah64 aircraft
                    && aircraft.weaponController() == client.field_1724) {
                if (switchDown && !switchHeld) {
                    // Only the press edge sends a request with the aircraft's id. The selection
                    // itself is not changed here.
                    ClientPlayNetworking.send(new ApacheNetwork.Select(aircraft.method_5628()));
                }
                if (client.field_1690.field_1886.method_1434()) {
                    fire(aircraft, client.field_1724);
                }
            }
            // This updates even when the player is not the gunner, so a key already held on
            // boarding does not count as a new press.
            switchHeld = switchDown;
            // Leaving the aircraft forgets it, so after boarding again the shot pacing restarts
            // from that aircraft's current tick.
            if (client.field_1724 == null || client.field_1724.method_5854() != lastAircraft) {
                lastAircraft = null;
            }
        });
        HudRenderCallback.EVENT.register((class_332 drawContext, class_9779 tickCounter) -> {
            class_310 client = class_310.method_1551();
            ApacheSight.hud(drawContext);
            // ApacheSight.hud draws before these checks, so the sight renders even when the weapon
            // line does not.
            if (client.field_1724 == null || client.field_1690.field_1842 || client.field_1755 != null
                    || !(client.field_1724.method_5854() instanceof Ah64 aircraft)
                    || aircraft.weaponController() != client.field_1724) {
                return;
            }
            class_5250 mode = (aircraft.missilesSelected()
                    ? class_2561.method_43471("hud.mcm_aircraft.missile")
                    : class_2561.method_43471("hud.mcm_aircraft.cannon"));
            class_5250 line = class_2561.method_43469("hud.mcm_aircraft.weapon", mode, modeKey(client).method_16007());
            // The mode line is centred 65 px above the bottom, and the pod line sits 11 px higher
            // at 76.
            drawContext.method_27534(client.field_1772, line,
                    drawContext.method_51421() / 2, drawContext.method_51443() - 65, 0xFFF1CD);
            // Pod status line, hidden while the sight is shown.
            String podLine = ApacheSight.podText(aircraft);
            if (podLine != null && !ApacheSight.visible()) {
                drawContext.method_27534(client.field_1772, class_2561.method_43470(podLine),
                        drawContext.method_51421() / 2, drawContext.method_51443() - 76, 0xFFF1CD);
            }
        });
    }

    public static void fire(Ah64 aircraft, class_1297 gunner) {
        // Repeats the tick handler's checks, so a direct call also needs the attack key held, the
        // gunner seat and no open screen.
        if (!(class_310.method_1551().field_1690.field_1886.method_1434() && gunner == aircraft.weaponController()
                && class_310.method_1551().field_1755 == null)) {
            return;
        }
        // Shots are paced by the aircraft's tick count; a new aircraft resets it.
        if (lastAircraft != aircraft) {
            lastAircraft = aircraft;
            nextShot = 0;
        }
        if (aircraft.field_6012 < nextShot) {
            return;
        }
        // The deadline is set before any matching weapon is found. With missiles selected the gap
        // is WeaponsConfig.gunFireInterval ticks, and never less than 1. The cannon can fire every
        // tick.
        nextShot = aircraft.field_6012 + (aircraft.missilesSelected() ? Math.max(1, WeaponsConfig.gunFireInterval) : 1);
        // A sorted copy makes "first weapon" follow key order rather than the map's own iteration
        // order.
        var weapons = new TreeMap<>(aircraft.getWeapons()).entrySet();
        // Fire only the first weapon of the selected kind, then stop.
        for (var entry : weapons) {
            for (Weapon weapon : entry.getValue()) {
                if (aircraft.missilesSelected() ? weapon instanceof MissilePod : weapon instanceof ChainGun) {
                    weapon.setGunnerOffset(aircraft.method_5685().indexOf(gunner));
                    Vector3f dir = ApacheSight.fireDirection(aircraft);
                    // The aim direction is computed on the client and sent along with the entity
                    // id.
                    ClientPlayNetworking.send(new ApacheNetwork.Fire(
                            aircraft.method_5628(), aircraft.missilesSelected(), dir.x(), dir.y(), dir.z()));
                    return;
                }
            }
        }
    }
}
