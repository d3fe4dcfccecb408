// Stand-in for Minecraft's EntityRendererFactory (class_5617): builds an entity renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    /** What renderers get at construction: the dispatcher and the text renderer. */
    class class_5618 {
        private final class_898 dispatcher;
        private final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.textRenderer = textRenderer;
        }

        public class_898 getRenderDispatcher() {
            return dispatcher;
        }
    }
}
