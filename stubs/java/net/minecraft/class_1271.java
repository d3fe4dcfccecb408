// Stand-in for Minecraft's TypedActionResult (class_1271): the outcome of an item use (its value is not kept).
package net.minecraft;

public final class class_1271<T> {
    private final String result;

    private class_1271(String result) {
        this.result = result;
    }

    public static <T> class_1271<T> pass(T value) {
        return new class_1271<>("pass");
    }

    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>("fail");
    }

    /** Success that swings the hand, or a consumed use without the swing. */
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(swingHand ? "success" : "consume");
    }

    /** One of "success", "consume", "pass", "fail". */
    public String getResult() {
        return result;
    }
}
