// Stand-in for FML's ModContainer (part of the host): the loader's record of a loaded mod.
package net.neoforged.fml;

public record ModContainer(String modId) {}
