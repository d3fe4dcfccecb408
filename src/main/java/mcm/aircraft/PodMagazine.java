package mcm.aircraft;

/**
 * A pod's missile magazine: a capacity, an interval between launches,
 * and a magazine reload once it runs dry.
 */
public final class PodMagazine {

    /**
     * While this is -1, init() fills the magazine before any read. load() resets it to -1 when no
     * saved data is present.
     */
    private int rounds = -1; // lazily filled from config on first use
    private int reload;
    private int interval;

    private static int capacity() {
        return Math.max(1, WeaponsConfig.missilePodCapacity);
    }

    private void init() {
        if (rounds < 0) {
            rounds = capacity();
        }
        // A lowered capacity clamps at once; a raised one takes effect on the next reload.
        if (rounds > capacity()) {
            rounds = capacity();
        }
    }

    /** One gameplay tick: the launch interval and the magazine reload clock. */
    public void tick() {
        init();
        if (interval > 0) {
            interval--;
        }
        // The refill happens only as the clock reaches zero. Until then ready() stays false.
        if (reload > 0 && --reload == 0) {
            rounds = capacity();
        }
    }

    public boolean ready() {
        init();
        return rounds > 0 && reload <= 0 && interval <= 0;
    }

    /** Spend one round; starts the launch interval, and the magazine reload once dry. */
    public void consume() {
        init();
        if (rounds > 0) {
            rounds--;
        }
        // At least 1 tick even when configured to 0, so a launch always blocks the next ready()
        // until a tick passes.
        interval = Math.max(1, WeaponsConfig.missilePodInterval);
        if (rounds <= 0) {
            rounds = 0;
            // At least 1 tick, so a dry magazine always enters a reload.
            reload = Math.max(1, WeaponsConfig.missileReloadTicks);
        }
    }

    public int rounds() {
        init();
        return rounds;
    }

    public boolean reloading() {
        return reload > 0;
    }

    public int percent() {
        if (reload <= 0) {
            return 100;
        }
        int total = Math.max(1, WeaponsConfig.missileReloadTicks);
        // Capped at 99 during a reload, so 100 means not reloading. With a total of 100 and 25
        // ticks left, this gives 75.
        return Math.max(0, Math.min(99, (total - reload) * 100 / total));
    }

    /** One synced int: rounds in bits 0..5, percent in bits 6..12. */
    public int pack() {
        // Rounds above 63 are reported as 63. Percent is 0 to 100, which fits the 7 bits read back
        // by packedPercent.
        return (Math.min(63, rounds()) & 0x3F) | (percent() << 6);
    }

    public static int packedRounds(int packed) {
        return packed & 0x3F;
    }

    public static int packedPercent(int packed) {
        return (packed >> 6) & 0x7F;
    }

    /** Saved form: bits 0..7 rounds, higher bits the reload clock. */
    public int save() {
        return (Math.max(0, rounds()) & 0xFF) | (Math.max(0, reload) << 8);
    }

    public void load(int packed, boolean present) {
        if (!present) {
            rounds = -1;
            reload = 0;
            return;
        }
        rounds = packed & 0xFF;
        reload = Math.max(0, packed >>> 8);
        // A save that is empty and not reloading restarts a full reload, so the magazine cannot
        // stay empty forever.
        if (rounds <= 0 && reload <= 0) {
            reload = Math.max(1, WeaponsConfig.missileReloadTicks);
        }
        init();
    }
}
