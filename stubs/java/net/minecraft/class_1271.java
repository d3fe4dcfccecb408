// Stand-in for Minecraft's TypedActionResult (class_1271): the outcome of an item use plus its value.
package net.minecraft;

public final class class_1271<T> {
    private final String result;
    private final T value;

    private class_1271(String result, T value) {
        this.result = result;
        this.value = value;
    }

    public static <T> class_1271<T> pass(T value) {
        return new class_1271<>("pass", value);
    }

    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>("fail", value);
    }

    /** Success that swings the hand, or a consumed use without the swing. */
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(swingHand ? "success" : "consume", value);
    }

    /** One of "success", "consume", "pass", "fail". */
    public String getResult() {
        return result;
    }

    public T getValue() {
        return value;
    }
}
