// Stand-in for Minecraft's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    MASTER("master"),
    HOSTILE("hostile"),
    PLAYERS("players"),
    /** Neutral: entities' and the weapons' sounds. */
    field_15254("neutral");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
