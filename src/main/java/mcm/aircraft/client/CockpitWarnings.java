package mcm.aircraft.client;

import immersive_aircraft.entity.AircraftEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mcm.aircraft.Vessel;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;

/**
 * Passive aircraft warning system. Everything is decided on the client every
 * tick from entity state and a local terrain scan:
 * <ul>
 * <li>TERRAIN: a ray along the velocity vector; warns when terrain intercepts
 * the flight path shortly ahead</li>
 * <li>SINK: descent rate against the ground clearance below and ahead of the
 * aircraft (time to contact)</li>
 * <li>LOW ALTITUDE: clearance while descending</li>
 * <li>DAMAGE: hit tone + hull integrity warning/caution</li>
 * <li>FUEL: out (red) / low (amber)</li>
 * <li>HIT: measurable health loss</li>
 * </ul>
 *
 * Every rule, threshold, tone cadence, sound id and volume is read from
 * {@link WarningsConfig}. Conditions persist for a short hold time so alarms
 * can't chatter.
 */
public final class CockpitWarnings {
    private CockpitWarnings() { }

    // Kinds (slot indices); order is also priority order within a group.
    private static final int PULL_UP = 0, CRITICAL = 1, FUEL_OUT = 2;
    /**
     * KINDS sizes every per-kind array. tones() walks indices from 0 upward, so a lower index
     * always sounds first.
     */
    private static final int LOW_ALT = 3, DAMAGE = 4, FUEL_LOW = 5, KINDS = 6;

    // Display colors (ARGB).
    private static final int RED = 0xFFFF4A4A, RED_SOFT = 0xFFFF9A9A, AMBER = 0xFFFFB627, AMBER_SOFT = 0xFFFFD98A;
    /**
     * 20 ticks is one second at the client's 20 ticks per second.
     */
    private static final int HOLD = 20; // display/tone hold ticks

    private static AircraftEntity current;
    /**
     * Incremented once per client tick and never reset. It drives holds, tone cadence, HUD blink
     * and scan parity.
     */
    private static int tick;

    // Local velocity estimate from position deltas.
    private static double lastX, lastY, lastZ, vx, vy, vz;
    private static float lastHealth;
    private static int hitTicks;
    private static float hitAmount;

    public static void register() {
        WarningsConfig.load();
        ClientTickEvents.END_CLIENT_TICK.register(CockpitWarnings::tick);
        HudRenderCallback.EVENT.register((g, delta) -> hud(g));
    }

    // --- state ----------------------------------------------------------------
    private static int lastHitTone = -1_000;

    private static final int[] holdUntil = new int[KINDS], lastTone = new int[KINDS];
    private static final boolean[] active = new boolean[KINDS], wasActive = new boolean[KINDS], sound = new boolean[KINDS];
    private static boolean muted;

    // Continuous scan results (+inf = no ground found within range).
    private static double agl = Double.POSITIVE_INFINITY;
    private static double clearance = Double.POSITIVE_INFINITY;
    private static double descent;
    private static double terrainSeconds = Double.POSITIVE_INFINITY;
    private static boolean terrainCause;
    private static boolean altPullUpSound;
    private static boolean altCautionSound;
    private static int secondBeepTick = -1;
    private static String secondBeepId;
    private static float secondBeepPitch;

    /**
     * tick and lastTone survive a reset. Onset detection reads wasActive, which is cleared here,
     * so a new entry still sounds at onset.
     */
    private static void reset() {
        current = null;
        vx = vy = vz = 0;
        hitTicks = 0;
        secondBeepTick = -1;
        terrainSeconds = clearance = agl = Double.POSITIVE_INFINITY;
        descent = 0;
        Arrays.fill(holdUntil, 0);
        Arrays.fill(active, false);
        Arrays.fill(wasActive, false);
    }

    private static void tick(class_310 client) {
        tick++;
        AircraftEntity aircraft = null;
        if (WarningsConfig.enabled && client.field_1724 != null && client.field_1687 != null
                && client.field_1724.method_5854() instanceof AircraftEntity a
                // Vessels are excluded.
                && !(a instanceof Vessel)
                // Pilot only unless the crew option is enabled.
                && a.method_5805()
                && (WarningsConfig.crew || a.method_5642() == client.field_1724)) {
            aircraft = a;
        }
        // Entering, leaving or switching aircraft lands here. Seeding the last position and health
        // makes the first delta zero and keeps the entry health from counting as a hit.
        if (aircraft != current) {
            reset();
            current = aircraft;
            if (aircraft != null) {
                var p = aircraft.method_19538();
                lastX = p.field_1352;
                lastY = p.field_1351;
                lastZ = p.field_1350;
                lastHealth = aircraft.getHealth();
                // No holds from previous entry carry over
                for (int i = 0; i < KINDS; i++)
                    holdUntil[i] = 0;
            }
        }
        // tick keeps advancing on this early return, so existing holds still run out. active[] is
        // not recomputed, so the HUD keeps its last state.
        if (aircraft == null || client.method_1493())
            return;

        // --- local velocity estimate (smoothed, teleports rejected) ----------
        var p = aircraft.method_19538();
        double dx = p.field_1352 - lastX, dy = p.field_1351 - lastY, dz = p.field_1350 - lastZ;
        lastX = p.field_1352;
        lastY = p.field_1351;
        lastZ = p.field_1350;
        // 400 is 20², so a jump of more than 20 blocks in one tick counts as a teleport and zeroes
        // the velocity instead of producing a spike.
        if (dx * dx + dy * dy + dz * dz > 400) {
            vx = vy = vz = 0;
        } else {
            // Half-step moving average. A constant delta d starting from rest gives 0.5d, 0.75d,
            // 0.875d.
            vx += (dx - vx) * 0.5;
            vy += (dy - vy) * 0.5;
            vz += (dz - vz) * 0.5;
        }
        // Per-tick deltas times 20 give blocks per second, e.g. 0.5 per tick is 10 m/s. descent is
        // positive while sinking.
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz) * 20;
        descent = -vy * 20;

        // --- terrain scan, every other tick (ground radar + velocity-vector ray)
        if ((tick & 1) == 0)
            scan(client.field_1687, aircraft, p, speed);

        // --- conditions ---------------------------------------------------------
        boolean engineOn = aircraft.getEngineTarget() > 0;
        // agl is refreshed only on even ticks, so this can lag the entity's own flag by one tick.
        boolean grounded = aircraft.method_24828() || agl < 1.0;
        // Re-checked every tick: on the ground, or with the engine off while
        // low or nearly stationary, tones are muted when muteOnGround is set.
        muted = WarningsConfig.muteOnGround
                && (grounded || !engineOn && (agl < 2.0 || speed < 1.0));

        // Altitude warnings are airborne-only.
        boolean pull = false, caution = false;
        // The flags are rebuilt from scratch each tick. Each outranking kind is set before its
        // lower one (PULL_UP before LOW_ALT, CRITICAL before DAMAGE, FUEL_OUT before FUEL_LOW),
        // because the lower one reads the higher one's active[] from this same tick.
        altCautionSound = altPullUpSound = terrainCause = false;
        if (!grounded) {
            // Example: 30 m of clearance at 10 m/s is 3 s. The 0.05 guard keeps zero or negative
            // descent from being divided.
            double ttcSink = descent > 0.05 ? clearance / descent : Double.POSITIVE_INFINITY;
            // With no ground in scan range, clearance is infinite and the sink rule never arms.
            boolean sinkArmed = WarningsConfig.sinkEnabled && descent >= WarningsConfig.sinkMinRate
                    && Double.isFinite(clearance);
            // Within one rule, warning is checked before caution. Rules OR together, and their
            // sound flags accumulate with |=.
            if (sinkArmed && ttcSink < WarningsConfig.sinkWarningSeconds) {
                pull = true;
                altPullUpSound |= WarningsConfig.sinkSound;
            } else if (sinkArmed && ttcSink < WarningsConfig.sinkCautionSeconds) {
                caution = true;
                altCautionSound |= WarningsConfig.sinkSound;
            }
            if (WarningsConfig.terrainEnabled && Double.isFinite(terrainSeconds)) {
                if (terrainSeconds < WarningsConfig.terrainWarningSeconds) {
                    pull = true;
                    terrainCause = true;
                    altPullUpSound |= WarningsConfig.terrainSound;
                } else if (terrainSeconds < WarningsConfig.terrainCautionSeconds) {
                    caution = true;
                    terrainCause = true;
                    altCautionSound |= WarningsConfig.terrainSound;
                }
            }
            if (WarningsConfig.lowAltEnabled && clearance < WarningsConfig.lowAltMeters
                    && descent >= WarningsConfig.lowAltDescent) {
                caution = true;
                altCautionSound |= WarningsConfig.lowAltSound;
            }
        }
        set(PULL_UP, pull, altPullUpSound);
        set(LOW_ALT, caution && !active[PULL_UP], altCautionSound); // pull-up outranks caution

        // Health loss = a hit: HUD strip plus a hit tone (not while muted).
        float health = aircraft.getHealth();
        // The HUD prints health × 100 as a percent, so 0.0005 is 0.05 % and smaller drops are
        // ignored. The strip lasts 40 ticks. The tone plays at most every 6 ticks, and lastHitTone
        // starts at -1000 so the first hit always sounds.
        if (health < lastHealth - 0.0005f) {
            hitTicks = 40;
            hitAmount = lastHealth - health;
            if (WarningsConfig.hitEnabled && WarningsConfig.hitSound && !muted && tick - lastHitTone >= 6) {
                play(WarningsConfig.toneHit, 0.7f);
                lastHitTone = tick;
            }
        }
        // Updated every tick, so healing raises the baseline for the next hit.
        lastHealth = health;
        if (hitTicks > 0)
            hitTicks--;
        set(CRITICAL, WarningsConfig.damageEnabled && health < WarningsConfig.damageWarning, WarningsConfig.damageSound);
        set(DAMAGE, WarningsConfig.damageEnabled && !active[CRITICAL] && health < WarningsConfig.damageCaution,
                WarningsConfig.damageSound);

        set(FUEL_OUT, WarningsConfig.fuelEnabled && engineOn && aircraft.getFuelUtilization() <= 0, WarningsConfig.fuelSound);
        set(FUEL_LOW, WarningsConfig.fuelEnabled && engineOn && !active[FUEL_OUT] && aircraft.isFuelLow(),
                WarningsConfig.fuelSound);

        tones();
        // Copied after tones(), so the next tick's onset test compares against this tick.
        System.arraycopy(active, 0, wasActive, 0, KINDS);
    }

    /** Condition with hold time: active until HOLD ticks after it last held. */
    private static void set(int kind, boolean condition, boolean soundOn) {
        if (condition) {
            // Example: true at tick 100 keeps the kind active through tick 119; it drops at 120
            // unless retriggered.
            holdUntil[kind] = tick + HOLD;
            sound[kind] = soundOn; // sound flag from the latest trigger
        }
        active[kind] = tick < holdUntil[kind];
    }

    /**
     * Terrain detection: ground radar straight down plus three points along
     * the horizontal velocity for the clearance, then a ray along the velocity
     * vector for the time until terrain is reached.
     */
    private static void scan(class_1937 world, AircraftEntity aircraft,
            class_243 p, double speed) {
        double range = WarningsConfig.scanRange;
        // The ray starts 0.5 up so the block the aircraft rests on is still hit. Subtracting 0.5
        // gives height above ground, clamped at 0.
        double x = p.field_1352, y = p.field_1351 + 0.5, z = p.field_1350; // half a block above the position
        // Clearance: straight down at the aircraft, plus a forecast along the
        // velocity vector (1-3 s ahead).
        double e = down(world, aircraft, x, y, z, range);
        agl = Double.isFinite(e) ? Math.max(0, e - 0.5) : Double.POSITIVE_INFINITY;
        // When no ground is found this is -inf, so the inbound test reduces to the sink-rate
        // check.
        double groundY = Double.isFinite(agl) ? p.field_1351 - agl : Double.NEGATIVE_INFINITY;
        double fwdClearance = agl;
        double hx = vx, hz = vz;
        double hLen = Math.sqrt(hx * hx + hz * hz);
        // Probes only above 2 blocks/s of horizontal speed. hx * 20 * k is k seconds of travel,
        // e.g. 0.5 per tick probes 10, 20 and 30 blocks ahead.
        if (hLen * 20 > 2) {
            for (int k = 1; k <= 3; k++) {
                double e2 = down(world, aircraft, x + hx * 20 * k, y, z + hz * 20 * k, range);
                // Probes that find no ground leave the clearance unchanged; otherwise the lowest
                // point wins.
                if (Double.isFinite(e2))
                    fwdClearance = Math.min(fwdClearance, Math.max(0, e2 - 0.5));
            }
        }
        clearance = fwdClearance;
        terrainSeconds = Double.POSITIVE_INFINITY;
        // Speed in m/s times 3.6 is km/h. The 0.1 floor keeps the divisions below away from zero.
        if (speed * 3.6 >= WarningsConfig.terrainMinSpeedKmh && speed > 0.1) {
            // Example: 50 m/s with a 5 s window gives 275, capped at 256 blocks.
            double look = Math.min(256, speed * Math.max(WarningsConfig.terrainCautionSeconds,
                    WarningsConfig.terrainWarningSeconds) * 1.1);
            // Seconds to cover look. The end point is velocity per second times that time, so the
            // ray length equals look.
            double lookSeconds = look / speed;
            var start = new class_243(x, p.field_1351 + 0.3, z);
            var end = start.method_1031(vx * 20 * lookSeconds, vy * 20 * lookSeconds, vz * 20 * lookSeconds);
            class_3965 hit = world.method_17742(new class_3959(start, end,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1347, aircraft));
            // Only warn when the hit lies clearly above the ground under the
            // aircraft, or when the aircraft is sinking.
            boolean inbound = hit.method_17784().field_1351 > groundY + 2 || descent >= WarningsConfig.sinkMinRate;
            // A miss leaves the time infinite. Otherwise time is distance over speed, e.g. 120 m
            // at 40 m/s is 3 s.
            if (hit.method_17783() != class_239.class_240.field_1333 && inbound)
                terrainSeconds = hit.method_17784().method_1020(start).method_1033() / speed;
        }
    }

    /** Ground distance below a point, or +inf. */
    private static double down(class_1937 world, class_1297 aircraft,
            double x, double y, double z, double range) {
        var start = new class_243(x, y, z);
        var end = new class_243(x, y - range, z);
        class_3965 hit = world.method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1347, aircraft));
        // Measured from the given y, so the caller's 0.5 offset is included in the result.
        return hit.method_17783() == class_239.class_240.field_1333 ? Double.POSITIVE_INFINITY
                : y - hit.method_17784().field_1351;
    }

    /**
     * Tones from rules + live config: only the highest-priority active kind
     * sounds; each kind repeats at its configured interval, and the pull-up
     * tone is followed by a second beep 3 ticks later.
     */
    private static void tones() {
        // The pending beep is resolved before the mute check, so it is cleared rather than kept
        // when muted or when pull-up has ended.
        if (secondBeepTick >= 0 && tick >= secondBeepTick) {
            if (!muted && active[PULL_UP])
                play(secondBeepId, secondBeepPitch);
            secondBeepTick = -1;
        }
        if (muted || WarningsConfig.volume <= 0)
            return;
        // Only the first active kind is considered; every path through it returns.
        for (int i = 0; i < KINDS; i++) {
            if (!active[i])
                continue;
            if (!sound[i])
                return; // sound disabled for this kind; lower kinds stay silent
            int repeat = switch (i) {
                case PULL_UP -> WarningsConfig.warningRepeatTicks;
                case CRITICAL, FUEL_OUT -> WarningsConfig.criticalRepeatTicks;
                case LOW_ALT -> WarningsConfig.cautionRepeatTicks;
                default -> WarningsConfig.reminderTicks;
            };
            // On onset, then again every `repeat` ticks (0 = onset only).
            boolean fire = !wasActive[i] || repeat > 0 && tick - lastTone[i] >= repeat;
            if (!fire)
                return; // one active warning sounds at a time (priority order)
            lastTone[i] = tick;
            switch (i) {
                case PULL_UP -> { // two-stage pull-up cue
                    play(WarningsConfig.toneWarning, 1.5f);
                    secondBeepTick = tick + 3;
                    secondBeepId = WarningsConfig.toneWarning;
                    secondBeepPitch = 1.5f;
                }
                case CRITICAL -> play(WarningsConfig.toneDamage, 0.6f);
                case DAMAGE -> play(WarningsConfig.toneDamage, 0.8f);
                case LOW_ALT -> play(WarningsConfig.toneCaution, 0.9f);
                default -> play(WarningsConfig.toneFuel, i == FUEL_OUT ? 0.6f : 0.9f);
            }
            return;
        }
    }

    private static final Map<String, class_3414> SOUNDS = new HashMap<>();

    /** Plays a configurable sound id at the warnings volume. */
    private static void play(String sound, float pitch) {
        if (sound == null || sound.isEmpty())
            return;
        // HashMap.computeIfAbsent stores no mapping for a null result, so an unusable id is parsed
        // again on each call. Usable ids stay cached for the life of the class.
        var event = SOUNDS.computeIfAbsent(sound, s -> {
            var id = class_2960.method_12829(s);
            return id == null ? null : class_3414.method_47908(id);
        });
        if (event == null)
            return;
        // Swallowed so a failing sound cannot abort the tick.
        try {
            class_310.method_1551().method_1483().method_4873(
                    class_1109.method_4757(event, pitch, (float) WarningsConfig.volume));
        } catch (RuntimeException ignored) {}
    }

    // --- HUD drawing ---------------------------------------------------------
    private record Line(class_2561 text, int color, float scale, boolean blink) { }

    private static void hud(class_332 g) {
        var client = class_310.method_1551();
        // Draws only while tick() is tracking an aircraft.
        if (current == null || !WarningsConfig.hud || client.field_1690.field_1842 || client.field_1724 == null)
            return;
        var lines = new ArrayList<Line>();
        // ROOT keeps a decimal point regardless of the user's locale.
        var loc = Locale.ROOT;
        // Priority order: pull-up > low altitude; damage hit strip; damage >
        // fuel.
        if (active[PULL_UP]) {
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.pull_up", "PULL UP"), RED, 2.0f, true));
            lines.add(new Line(detail(), RED_SOFT, 1.0f, false));
        } else if (active[LOW_ALT]) {
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.low_alt", "LOW ALTITUDE"), AMBER, 1.5f, false));
            lines.add(new Line(detail(), AMBER_SOFT, 1.0f, false));
        }
        if (hitTicks > 0)
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.hit", "HIT -%s%%",
                    String.format(loc, "%.0f", hitAmount * 100)), RED, 1.0f, true));
        float hull = current.getHealth() * 100f;
        if (active[CRITICAL])
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.critical", "CRITICAL DAMAGE  HULL %s%%",
                    String.format(loc, "%.0f", hull)), RED, 1.0f, false));
        else if (active[DAMAGE])
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.damage", "DAMAGE  HULL %s%%",
                    String.format(loc, "%.0f", hull)), AMBER, 1.0f, false));
        if (active[FUEL_OUT])
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.fuel_out", "NO FUEL"), RED, 1.0f, false));
        else if (active[FUEL_LOW])
            lines.add(new Line(class_2561.method_48322("hud.mcm_aircraft.warn.fuel_low", "FUEL LOW"), AMBER, 1.0f, false));
        if (lines.isEmpty())
            return;
        // The first line is always shown at least enlarged.
        if (lines.get(0).scale() == 1.0f)
            lines.set(0, new Line(lines.get(0).text(), lines.get(0).color(), 1.5f, lines.get(0).blink()));

        class_327 font = client.field_1772;
        int w = g.method_51421(), h = g.method_51443();
        int cx = w / 2;
        int height = 0, maxw = 0;
        for (var l : lines) {
            // Line height is ceil(10 × scale) + 1: 2.0 gives 21, 1.5 gives 16, 1.0 gives 11.
            height += (int) Math.ceil(10 * l.scale()) + 1;
            maxw = Math.max(maxw, (int) Math.ceil(font.method_27525(l.text()) * l.scale()));
        }
        // Below the screen center (further down while the Apache sight is
        // visible), pushed up so it stays 80 px above the bottom edge.
        int y = h / 2 + (ApacheSight.visible() ? 38 : 26);
        // Example: h = 240 and height 48 give y = 146. Since 194 > 160, y becomes max(134, 112) =
        // 134. The h / 2 + 14 floor can still let a tall box pass the 80 px margin.
        if (y + height > h - 80)
            y = Math.max(h / 2 + 14, h - 80 - height);
        // The frame takes the color of the first, highest-priority line.
        int frame = lines.get(0).color();
        g.method_25294(cx - maxw / 2 - 6, y - 3, cx + maxw / 2 + 6, y + height + 2, 0x90000000);
        g.method_25294(cx - maxw / 2 - 6, y - 3, cx + maxw / 2 + 6, y - 2, frame);
        g.method_25294(cx - maxw / 2 - 6, y + height + 1, cx + maxw / 2 + 6, y + height + 2, frame);
        // Bright for 14 of every 20 ticks. Blinking lines are hidden for 6 ticks but keep their
        // space, so the lines below don't jump.
        boolean bright = (tick % 20) < 14;
        for (var l : lines) {
            if (l.blink() && !bright) {
                y += (int) Math.ceil(10 * l.scale()) + 1;
                continue;
            }
            class_4587 m = g.method_51448();
            // Push/pop keeps this line's scale from leaking into the following lines.
            m.method_22903();
            m.method_46416(cx, y, 0.0f);
            m.method_22905(l.scale(), l.scale(), 1.0f);
            g.method_27534(font, l.text(), 0, 0, l.color());
            m.method_22909();
            y += (int) Math.ceil(10 * l.scale()) + 1;
        }
    }

    private static class_2561 detail() {
        var loc = Locale.ROOT;
        // The terrain reading is shown only when the terrain rule raised pull-up or caution this
        // tick.
        if (terrainCause && Double.isFinite(terrainSeconds))
            return class_2561.method_48322("hud.mcm_aircraft.warn.terrain", "TERRAIN  %s s",
                    String.format(loc, "%.1f", terrainSeconds));
        // Shows "---" when no ground is in range. Sink is clamped at 0, so climbing reads 0.0.
        String ra = Double.isFinite(clearance) ? String.format(loc, "%.0f", clearance) : "---";
        return class_2561.method_48322("hud.mcm_aircraft.warn.altitude", "RA %s m   SINK %s m/s",
                ra, String.format(loc, "%.1f", Math.max(0, descent)));
    }
}
