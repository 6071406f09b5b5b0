package net.minecraft;

/** Stand-in for Minecraft's CustomPayload: a payload that names its id. */
public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** Stand-in for CustomPayload.Id: a payload type's identifier. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
