/*
 * Gives the helicopter a cannon-or-missile fire mode, two per-side missile pod magazines and a
 * forward targeting sight, on top of the inherited airframe. The fire mode, a cannon shot counter
 * and a packed pod state live in synced entity data. The server ticks the magazines and
 * republishes their packed state whenever it changes, and podState unpacks it. Fire requests go
 * through fireControlled only for the weapon controller, and manualFire is true only inside that
 * call so permitsWeapon can tell manual shots apart. On the server the airframe is loaded once,
 * shortly after it spawns, with weapons and stacks of an item.
 */
package mcm.aircraft;

import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.entity.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import mcm.aircraft.client.ApacheInput;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_7923;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

import org.joml.Vector3f;

public class Ah64 extends Bell206Olive {
    /**
     * Synced mode flag: true means missile mode, false means cannon mode; written by toggleWeapon
     * and when saved data is loaded.
     */
    private static final class_2940<Boolean> MISSILES = class_2945.method_12791(Ah64.class, class_2943.field_13323);
    private static final class_2940<Integer> CANNON_SHOTS = class_2945.method_12791(Ah64.class, class_2943.field_13327);
    /**
     * Both pods packed at 13 bits each, port in the low bits; -1 means nothing has been published
     * yet.
     */
    private static final class_2940<Integer> POD_STATE = class_2945.method_12791(Ah64.class, class_2943.field_13327);
    // Per-side pod magazines (0 = port, 1 = starboard).
    private final PodMagazine[] magazines = {new PodMagazine(), new PodMagazine()};
    /**
     * Spaces shots per mode by world time; each aircraft has its own instance, so cooldowns are
     * not shared between aircraft.
     */
    private final ApacheFireControl trigger = new ApacheFireControl();
    /**
     * True only while fireControlled runs its firing step; the finally block there resets it.
     */
    private boolean manualFire;
    /**
     * World time before which toggleWeapon ignores requests.
     */
    private long nextSelect;
    /**
     * Start index for the next round-robin pod search; it may equal the list size, which floorMod
     * wraps to 0.
     */
    private int nextPod;

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(MISSILES, false);
        builder.method_56912(CANNON_SHOTS, 0);
        builder.method_56912(POD_STATE, -1);
    }

    /** Pod side a weapon hangs on: 0 = port (+X), 1 = starboard (-X). */
    public static int podSide(Weapon w) {
        // A mount exactly on the centreline (x of 0) counts as starboard.
        return w.getMount().transform().m30() > 0f ? 0 : 1;
    }

    public PodMagazine magazine(Weapon w) {
        return magazines[podSide(w)];
    }

    /** Synced {@code {rounds, reloadPct}} for a pod, or {@code null} while no pod state has been synced. */
    public int[] podState(int side) {
        int packed = field_6011.method_12789(POD_STATE);
        if (packed < 0) return null;
        // Side 1 shifts by 13, so for packed value p its bits are (p >>> 13) & 8191; side 0 reads
        // bits 0 to 12.
        int s = (packed >>> (side * 13)) & ((1 << 13) - 1);
        return new int[]{PodMagazine.packedRounds(s), PodMagazine.packedPercent(s)};
    }

    /** True when that pod side carries a missile pod. */
    public boolean hasPod(int side) {
        // Scans every weapon list, so a pod in any slot group on that side counts.
        for (List<Weapon> list : getWeapons().values())
            for (Weapon w : list)
                if (w instanceof MissilePod && podSide(w) == side) return true;
        return false;
    }

    /** Eye position used for the targeting sight. */
    public class_243 sightEye() {
        // The offset of 1.85 up and 4.5 forward in the vehicle frame turns with the airframe, so
        // it follows pitch and roll, and is then added to the entity's position.
        Vector3f eye = getVehicleNormalTransform().transform(new Vector3f(0f, 1.85f, 4.5f));
        return method_19538().method_1031(eye.x, eye.y, eye.z);
    }

    /** World point on the nose→max-range ray toward {@code dir}, clipped to the first solid block OR entity. */
    public class_243 sightPoint(Vector3f dir) {
        class_243 eye = sightEye();
        class_243 d = new class_243(dir.x, dir.y, dir.z);
        // A near-zero direction cannot be normalised, so the nose direction is used instead.
        if (d.method_1027() < 1e-6) {
            Vector3f f = getForwardDirection();
            d = new class_243(f.x, f.y, f.z);
        }
        d = d.method_1029();
        // The ray ends gunConvergeRange along the unit direction, so that config value is the
        // sight's maximum reach.
        class_243 far = eye.method_1019(d.method_1021(WeaponsConfig.gunConvergeRange));
        class_239 hit = method_37908().method_17742(new class_3959(eye, far,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        // When the block raycast reports no hit, the far end stands in as the block point.
        class_243 best = hit.method_17783() == class_239.class_240.field_1333 ? far : hit.method_17784();
        // Entity hit test along the ray up to the block-clipped distance, in 32-block segments;
        // the first segment with a hit gives the result.
        double blockDist = eye.method_1022(best);
        // Example: a block at 70 blocks gives segments 0–32, 32–64 and 64–70; a distance of 0
        // skips the loop and returns the block point.
        for (double f = 0; f < blockDist; f += 32) {
            class_243 step0 = eye.method_1019(d.method_1021(f));
            class_243 step1 = eye.method_1019(d.method_1021(Math.min(blockDist, f + 32)));
            // Each segment box is grown by 1 block so entities slightly off the ray are still
            // found.
            class_238 stepBox = new class_238(step0, step1).method_1014(1);
            // The filter rejects this aircraft itself; the last argument limits the search to the
            // segment's squared length.
            class_3966 hitEntity = class_1675.method_18075(this, step0, step1, stepBox,
                    e -> e != this && e.method_5805() && e.method_5863() && !e.method_7325() && !e.method_5794(this),
                    step0.method_1025(step1));
            if (hitEntity != null) return hitEntity.method_17784();
        }
        return best;
    }

    public boolean fireReady(boolean missile) {
        // Uses world time, the same clock that claim is scheduled with in fireControlled.
        return trigger.ready(missile, method_37908().method_8510());
    }

    public int cannonShots() {
        return field_6011.method_12789(CANNON_SHOTS);
    }

    public void cannonFired() {
        // Adds one to the synced value; nothing here resets it.
        field_6011.method_12778(CANNON_SHOTS, cannonShots() + 1);
    }

    public boolean missilesSelected() {
        return field_6011.method_12789(MISSILES);
    }

    public class_1657 weaponController() {
        // The driver is preferred when it is a player; otherwise the first player passenger in
        // list order is used, or null when no player is aboard.
        if (method_5642() instanceof class_1657 driver) return driver;
        for (class_1297 passenger : method_5685()) {
            if (passenger instanceof class_1657 p) return p;
        }
        return null;
    }

    public void toggleWeapon() {
        long now = method_37908().method_8510();
        // Debounce: a toggle at time 100 blocks further toggles until 103.
        if (now < nextSelect) return;
        nextSelect = now + 3;
        field_6011.method_12778(MISSILES, !missilesSelected());
    }

    public boolean permitsWeapon(boolean missiles) {
        // With no controller any weapon may fire; with one, only a shot made inside fireControlled
        // in the selected mode passes.
        return ApacheFireControl.permits(weaponController() != null, manualFire, missilesSelected(), missiles);
    }

    public void fireControlled(class_1657 player, Vector3f direction) {
        // Runs only on the server, only for the current weapon controller and only while the
        // aircraft is alive.
        if (method_37908().field_9236 || player != weaponController() || !method_5805()) return;
        // The direction argument is not read; each weapon gets its own copy of the nose direction,
        // so one weapon cannot alter another's input.
        Vector3f desired = getForwardDirection().normalize();
        boolean missiles = missilesSelected();
        List<Weapon> matching = new ArrayList<>();
        // Copying into a TreeMap walks slot groups in key order, so pod order and the round-robin
        // index stay stable between calls.
        for (List<Weapon> list : new TreeMap<>(getWeapons()).values()) {
            for (Weapon w : list) {
                if (missiles ? w instanceof MissilePod : w instanceof ChainGun) matching.add(w);
            }
        }
        if (matching.isEmpty()) return;
        // The cooldown is claimed before any pod is checked, so a pull with no ready pod still
        // starts the missile interval.
        if (!trigger.claim(missiles, method_37908().method_8510())) return;
        manualFire = true;
        try {
            if (missiles) {
                // Fire the next ready pod in turn, one per trigger pull, skipping pods that aren't ready.
                for (int i = 0; i < matching.size(); i++) {
                    // Example: with two pods and nextPod 1, index 1 is tried first, then 0; firing
                    // index 1 sets nextPod to 2, which wraps to 0 next time.
                    int idx = Math.floorMod(nextPod + i, matching.size());
                    MissilePod pod = (MissilePod) matching.get(idx);
                    if (!pod.ready()) continue;
                    pod.fire(new Vector3f(desired));
                    nextPod = idx + 1;
                    return;
                }
            } else {
                // Cannon mode fires every chain gun together on one claim.
                for (Weapon w : matching) w.fire(new Vector3f(desired));
            }
        } finally {
            // Reset even if a weapon throws, so later fire is not treated as manual.
            manualFire = false;
        }
    }

    @Environment(EnvType.CLIENT)
    public void clientFireWeapons(class_1297 target) {
        ApacheInput.fire(this, target);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Saves the mode and each magazine's integer state; the synced pod state is not saved and
        // is rebuilt on the next server tick.
        nbt.method_10556("ApacheMissiles", missilesSelected());
        nbt.method_10569("PodLeft", magazines[0].save());
        nbt.method_10569("PodRight", magazines[1].save());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        field_6011.method_12778(MISSILES, nbt.method_10577("ApacheMissiles"));
        // The second argument tells load whether the key exists, so a missing key can be told
        // apart from a stored 0.
        magazines[0].load(nbt.method_10550("PodLeft"), nbt.method_10545("PodLeft"));
        magazines[1].load(nbt.method_10550("PodRight"), nbt.method_10545("PodRight"));
    }

    public Ah64(class_1299<? extends AircraftEntity> entityType, class_1937 world) {
        super((class_1299) entityType, world);
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Only the configured chain gun sound changes: its volume is doubled and its pitch is
        // scaled by gunSoundPitch.
        if (sound != null && sound == ChainGun.configuredSound()) {
            super.method_5783(sound, volume * 2.0f, (float) (pitch * WeaponsConfig.gunSoundPitch));
            return;
        }
        super.method_5783(sound, volume, pitch);
    }

    @Override
    public class_1792 asItem() {
        return McmAircraft.AH64_ITEM;
    }

    @Override
    public double getZoom() {
        return 10d;
    }

    @Override
    public boolean hasDoors() {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236) {
            // Magazines tick only on the server; clients read their state through POD_STATE.
            magazines[0].tick();
            magazines[1].tick();
            // Only update the synced pod state when it changes.
            int packed = magazines[0].pack() | (magazines[1].pack() << 13);
            if (field_6011.method_12789(POD_STATE) != packed) field_6011.method_12778(POD_STATE, packed);
        }
        // Weapon offsets follow the seat of whoever controls the weapons.
        class_1657 gunner = weaponController();
        if (gunner != null) {
            // The gunner's position in the passenger list is the seat index given to each weapon;
            // this step runs on both client and server.
            int gunnerIndex = method_5685().indexOf(gunner);
            for (List<Weapon> list : getWeapons().values()) {
                for (Weapon weapon : list) {
                    weapon.setGunnerOffset(gunnerIndex);
                }
            }
        }
        // Arm the airframe once on the server shortly after it spawns; a command tag keeps it from repeating.
        if (!method_37908().field_9236 && field_6012 > 2
                && !method_5752().contains("mcm_aircraft_armed")) {
            // The tag is added before arming and is stored with the entity, so reloading the
            // entity does not arm it again.
            method_5780("mcm_aircraft_armed");
            arm();
        }
    }

    /**
     * One-off loadout: a rotary cannon in the first empty weapon slot position, missile pods in the other
     * empty weapon slots, and, if anything was fitted, up to two stacks of 64 in empty inventory slots.
     */
    private void arm() {
        class_1263 inv = getInventory();
        List<SlotDescription> weaponSlots = getInventoryDescription().getSlots(VehicleInventoryDescription.WEAPON);
        boolean any = false;
        for (int i = 0; i < weaponSlots.size(); i++) {
            int index = weaponSlots.get(i).index();
            if (!inv.method_5438(index).method_7960()) continue;
            // Only the slot at list position 0 gets the cannon, and only if it is empty; every
            // other empty slot gets a missile pod, so a filled position 0 means no cannon is
            // fitted.
            class_1792 item = i == 0
                    ? class_7923.field_41178.method_10223(class_2960.method_60655("immersive_aircraft", "rotary_cannon"))
                    : McmAircraft.MISSILE_POD;
            // A failed lookup gives null or the item compared against here, and that slot is then
            // skipped.
            if (item == null || item == class_1802.field_8162) continue;
            inv.method_5447(index, new class_1799(item));
            any = true;
        }
        // Stacks are added only when this call fitted at least one weapon.
        if (!any) return;
        int armed = 0;
        for (SlotDescription slot : getInventoryDescription().getSlots(VehicleInventoryDescription.INVENTORY)) {
            // Stops after two stacks; filled slots are skipped and do not count toward the two.
            if (armed >= 2) break;
            if (!inv.method_5438(slot.index()).method_7960()) continue;
            inv.method_5447(slot.index(), new class_1799(class_1802.field_8054, 64));
            armed++;
        }
    }
}
