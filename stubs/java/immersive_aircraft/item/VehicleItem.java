// Stand-in for Immersive Aircraft's VehicleItem: places its vehicle where the player looks.
package immersive_aircraft.item;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3468;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5712;

public class VehicleItem extends class_1792 {
    private final VehicleConstructor constructor;
    /** True: the look ray stops at fluid surfaces (vehicles placed on water). */
    private final boolean placeOnFluids;

    public VehicleItem(class_1792.class_1793 settings, VehicleConstructor constructor, boolean placeOnFluids) {
        super(settings);
        this.constructor = constructor;
        this.placeOnFluids = placeOnFluids;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        class_3965 hit = method_7872(world, player,
                placeOnFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348);
        if (hit.method_17783() == class_239.class_240.field_1333) {
            return class_1271.method_22431(stack);
        }
        class_243 pos = hit.method_17784();
        VehicleEntity vehicle = constructor.create(world);
        vehicle.readItemTag(stack);
        vehicle.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        vehicle.method_36456(player.method_36454());
        if (!world.method_8587(vehicle, vehicle.method_5829())) {
            player.method_7353(class_2561.method_43471("immersive_aircraft.tooltip.no_space")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        if (!world.method_8608()) {
            world.method_8649(vehicle);
            world.method_33596(player, class_5712.field_28738, class_2338.method_49638(pos));
            if (!player.method_31549().field_7477) stack.method_7934(1);
        }
        player.method_7259(class_3468.field_15372.method_14956(this));
        return class_1271.method_29237(stack, world.method_8608());
    }

    @FunctionalInterface
    public interface VehicleConstructor {
        VehicleEntity create(class_1937 world);
    }
}
