// Stand-in for Civilian Aviation's Bell206Olive: a light helicopter flying as a plain rotorcraft, with the library's engine sound.
package net.velleagle.civilian_aviation.entity;

import immersive_aircraft.entity.Rotorcraft;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.velleagle.civilian_aviation.sound.CivilianSoundHandler;

public class Bell206Olive extends Rotorcraft {
    public Bell206Olive(class_1299<? extends Bell206Olive> type, class_1937 world) {
        super(type, world, true);
    }

    /** The stand-in library registers no item of its own; subclasses name theirs. */
    @Override
    public class_1792 asItem() {
        return class_1802.field_8162;
    }

    public boolean hasDoors() {
        return true;
    }

    @Override
    public double getZoom() {
        return 8.0;
    }

    /** The engine sound the handler picks for this helicopter type. */
    @Override
    protected class_3414 getEngineSound() {
        class_3414 sound = CivilianSoundHandler.engineSound(this);
        return sound != null ? sound : super.getEngineSound();
    }
}
