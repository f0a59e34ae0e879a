// Stand-in for Minecraft's Component (part of the host): a piece of text, here plain.
package net.minecraft.network.chat;

public record Component(String text) {
    public String getString() {
        return text;
    }
}
